/*
 * Holds the state of one form cell: its grid position and size, text style, alignment, text,
 * selection flag and data-source settings, and builds the Paint that draws the cell's text. Most
 * setters compare the old and new values and call the attached listener only when something
 * actually changed. Position and selection setters take a flag that can suppress that call, and
 * width and height report a form-wide change instead of a cell change. The Paint, typeface,
 * manager and listener are transient, so after deserialization the manager and listener have to be
 * set again before getTextPaint runs or before change callbacks are expected.
 */
package com.ixvodor.views_editor_layout.views.child_view.grid_view;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.utils.FontSizeManager;
import com.ixvodor.views_editor_layout.views.child_view.CustomAllAttributeManager;

import java.io.Serializable;

public class CustomFormItemAttribute implements Serializable {

    { //默认参数
        // The instance initializer runs before the constructor body. Row and column start at -1,
        // so the first placement at any real index counts as a change.
        rowNum = -1;
        colNum = -1;
        width = 0;
        height = 0;
        isBold=false;
        isItalic=false;
        isUnderLine=false;
        isDeleteLine=false;
        horizontalAlign = EditorEnum.HorizontalAlign.Center;
        verticalAlign = EditorEnum.VerticalAlign.Middle;
        // Text, font name and font size name start non-null because their setters call equals on
        // the current value.
        text="";
        TextPaint=null;
        TextTypeface=null;
        fontName = "";
        // A non-empty default means getFontSizeName returns this value directly and does not look
        // up a default in FontSizeManager.
        fontSizeName = "8";
        isSelected = false;
        DataSourcePath="";
        DataSourceStartNum=1;
        DataSourceEndNum=1;
        DataSourceColNum=1;
        DataSourceSheetNum=0;
        DataSourceSelectedNum=1;
        DataSourceHasTitle=true;
        dataSourceNewlineMode=EditorEnum.DataSourceNewlineMode.FixedLengthNewline;
    }

    /**
     * Row and column are grid indices. Width and height are the size stored for the cell in the
     * grid, not the view's measured size.
     */
    private int rowNum; //记录在GridView中的所在行
    private int colNum; //记录在GridView中的所在列
    private int width; //记录在GridView中的宽度
    private int height; //记录在GridView中的高度

    /**
     * The listener is not set here, so setters called before setIViewAttributeChangedListener
     * change state without notifying anyone.
     */
    public CustomFormItemAttribute(CustomAllAttributeManager customAllAttributeManager) {
        this.mCustomAllAttributeManager = customAllAttributeManager;
    }

    /**
     * The change test is taken before assignment. Setting row 2 when it is already 2 sends no
     * callback. Passing false lets a caller move the cell without triggering a redraw callback.
     */
    public void setRowNum(int rowNum,boolean isExecuteListener) {
        boolean isChanged=this.rowNum!= rowNum;
        this.rowNum = rowNum;
        if (isChanged && isExecuteListener) {
            if (mICustomViewPropertyChangedListener != null) {
                // The callback takes the column first, then the row.
                mICustomViewPropertyChangedListener.OnFormItemAttributeChanged(getColNum(),rowNum);
            }
        }
    }

    public void setColNum(int colNum,boolean isExecuteListener) {
        boolean isChanged=this.colNum!= colNum;
        this.colNum = colNum;
        if (isChanged && isExecuteListener) {
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFormItemAttributeChanged(colNum,getRowNum());
            }
        }
    }

    /**
     * A size change fires the form-wide callback, not the per-cell one that position changes use.
     */
    public void setWidth(int width,boolean isExecuteListener) {
        boolean isChanged=this.width!= width;
        this.width = width;
        if (isChanged && isExecuteListener) {
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFormAttributeChanged();
            }
        }
    }

    public void setHeight(int height,boolean isExecuteListener) {
        boolean isChanged=this.height!= height;
        this.height = height;
        if (isChanged && isExecuteListener) {
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFormAttributeChanged();
            }
        }
    }

    //---------------------------------------------------------------------------
    private boolean isBold; //是否加粗
    private boolean isItalic; //是否倾斜
    private boolean isUnderLine; //是否下划线
    private boolean isDeleteLine; //是否删除线

    /**
     * The style setters below have no suppression flag. Every real change notifies the listener
     * with this cell's column and row.
     */
    public void setBold(boolean bold) {
        boolean isChanged=this.isBold!= bold;
        isBold = bold;
        if (isChanged) {
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFormItemAttributeChanged(getColNum(),getRowNum());
            }
        }
    }

    public void setItalic(boolean italic) {
        boolean isChanged=this.isItalic!=italic;
        isItalic = italic;
        if (isChanged) {
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFormItemAttributeChanged(getColNum(),getRowNum());
            }
        }
    }

    public void setUnderLine(boolean underLine) {
        boolean isChanged=this.isUnderLine!=underLine;
        isUnderLine = underLine;
        if (isChanged) {
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFormItemAttributeChanged(getColNum(),getRowNum());
            }
        }
    }

    public void setDeleteLine(boolean deleteLine) {
        boolean isChanged=this.isDeleteLine!=deleteLine;
        isDeleteLine = deleteLine;
        if (isChanged) {
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFormItemAttributeChanged(getColNum(),getRowNum());
            }
        }
    }

    //---------------------------------------------------------------------------
    private EditorEnum.HorizontalAlign horizontalAlign; //水平对齐方式
    private EditorEnum.VerticalAlign verticalAlign; //垂直对齐方式

    public void setHorizontalAlign(EditorEnum.HorizontalAlign horizontalAlign) {
        // Enum values are compared by reference, which is exact for enum constants.
        boolean isChanged=this.horizontalAlign!= horizontalAlign;
        this.horizontalAlign = horizontalAlign;
        if (isChanged) {
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFormItemAttributeChanged(getColNum(),getRowNum());
            }
        }
    }

    public void setVerticalAlign(EditorEnum.VerticalAlign verticalAlign) {
        boolean isChanged = this.verticalAlign != verticalAlign;
        this.verticalAlign = verticalAlign;
        if (isChanged) {
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFormItemAttributeChanged(getColNum(), getRowNum());
            }
        }
    }

    //---------------------------------------------------------------------------
    private String text; //文字内容

    public void setText(String text) {
        // The current text must be non-null for this comparison. The initializer guarantees that
        // until a caller stores something else.
        boolean isChanged=!this.text.equals(text);
        this.text = text;
        if (isChanged) {
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFormItemAttributeChanged(getColNum(),getRowNum());
            }
        }
    }

    /**
     * One Paint is created lazily and every property is re-applied on each call, so it always
     * reflects the current style and scale. Font size example: if FontSizeManager gives 10 px for
     * the size name and the view scale multiple is 1.5, the text size is 15.
     */
    public Paint getTextPaint() {
        if (TextPaint==null){ //建立FormViewItem绘制用的TextPaint对象
            TextPaint = new Paint();
        }
        // While printing, anti-aliasing and dithering are switched off on this Paint.
        if (mCustomAllAttributeManager.getCustomViewAttribute().isPrinting()){
            TextPaint.setAntiAlias(false);
            TextPaint.setDither(false);
        }
        Typeface tf=getTextTypeface();
        // Falls back to a normal default Typeface when none was set. This also covers the state
        // after deserialization, because the typeface field is transient.
        if (tf==null){
            tf=Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        TextPaint.setTypeface(tf);
        TextPaint.setStrokeWidth(2.0f);
        // A new FontSizeManager is built on every call. The international-edition flag decides
        // which size table it uses.
        FontSizeManager mFontSizeManager=new FontSizeManager(mCustomAllAttributeManager.getCustomViewAttribute().isInternationalEdition());
        FontSizeManager.FontSizeParam mFontSizeParam= mFontSizeManager.getFontSizeParam(getFontSizeName());
        float dFontSize=mFontSizeParam.getPixels();
        float multiple=mCustomAllAttributeManager.getCustomViewAttribute().getViewScaleMultiple();
        TextPaint.setTextSize(dFontSize* multiple);
        TextPaint.setFakeBoldText(isBold()); //设置是否加粗体BOLD
        // A negative skew slants glyph tops to the right, which imitates italic without an italic
        // font.
        float dValue=isItalic()? -0.25f:0.0f;
        TextPaint.setTextSkewX(dValue); //设置是否斜体ITALIC
        TextPaint.setUnderlineText(isUnderLine()); //设置是否下划线
        TextPaint.setStrikeThruText(isDeleteLine()); //设置是否删除线
        return TextPaint;
    }

    /**
     * This field is transient and rebuilt on demand by getTextPaint.
     */
    private transient Paint TextPaint; //文字绘制参数对象

    //---------------------------------------------------------------------------
    private transient Typeface TextTypeface; //字体样式

    public void setTextTypeface(Typeface textTypeface) {
        // Typefaces are compared by reference, so an equal but different Typeface instance still
        // counts as a change.
        boolean isChanged=TextTypeface!=textTypeface;
        TextTypeface = textTypeface;
        if (isChanged) {
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFormItemAttributeChanged(getColNum(),getRowNum());
            }
        }
    }

    //---------------------------------------------------------------------------
    private String fontName; //字体名称

    public void setFontName(String fontName) {
        boolean isChanged=!this.fontName.equals(fontName);
        this.fontName = fontName;
        if (isChanged) {
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFormItemAttributeChanged(getColNum(),getRowNum());
            }
        }
    }

    //---------------------------------------------------------------------------
    private String fontSizeName; //字体大小

    /**
     * An empty size name is replaced by the manager's default size name. That value is cached in
     * the field without calling the listener.
     */
    public String getFontSizeName() {
        if (fontSizeName.isEmpty()){
            FontSizeManager mFontSizeManager=new FontSizeManager(mCustomAllAttributeManager.getCustomViewAttribute().isInternationalEdition());
            fontSizeName=mFontSizeManager.getFontSizeParam(mFontSizeManager.getDefaultFontSize()).getName();
        }
        return fontSizeName;
    }

    public void setFontSizeName(String fontSizeName) {
        // The comparison reads the raw field, so an empty stored name differs from any non-empty
        // argument.
        boolean isChanged=!this.fontSizeName.equals(fontSizeName);
        this.fontSizeName = fontSizeName;
        if (isChanged) {
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFormItemAttributeChanged(getColNum(),getRowNum());
            }
        }
    }

    //---------------------------------------------------------------------------
    private boolean isSelected; //是否选中（供背景色模拟用）

    /**
     * CustomFormViewItem reads this flag to paint the selection highlight. Passing false for the
     * listener flag lets bulk selection updates skip per-cell callbacks.
     */
    public void setSelected(boolean selected,boolean isExecuteListener) {
        boolean isChanged=this.isSelected!=selected;
        isSelected = selected;
        if (isChanged && isExecuteListener){
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFormItemAttributeChanged(getColNum(), getRowNum());
            }
        }
    }

    //---------------------------------------------------------------------------
    private EditorEnum.DataSourceNewlineMode dataSourceNewlineMode; //数据源换行模式
    /**
     * The data-source fields below have plain setters that never notify the listener.
     */
    private String DataSourcePath; //数据源文件名及文件所在路径
    private int DataSourceStartNum; //数据源开始数字
    private int DataSourceEndNum; //数据源结束数字
    private int DataSourceColNum; //数据源固定列数
    private int DataSourceSheetNum; //数据源Excel文件内的SHEET_NUM位置
    private int DataSourceSelectedNum; //数据源选中行数
    private boolean DataSourceHasTitle; //数据源文件是否含有标题行

    //---------------------------------------------------------------------------
    // 辅助变量

    private transient CustomAllAttributeManager mCustomAllAttributeManager; //全局的属性管理类
    /**
     * Only one listener is held. Each call to the setter replaces the previous one.
     */
    private transient ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener; //属性改变监听器
    public void setIViewAttributeChangedListener(ICustomViewPropertyChangedListener listener){ //设置属性改变监听器
        mICustomViewPropertyChangedListener=listener;
    }

    /** 仅用于FormItem存储合并的FormItem用 **/
    private CustomFormItemAttribute[] mFormItemAttributeList;
    /**
     * The array reference is stored as given.
     */
    public void setFormItemAttributeList(CustomFormItemAttribute[] attributeList) {
        mFormItemAttributeList = attributeList;
    }
    public CustomFormItemAttribute[] getFormItemAttributeList() {
        return mFormItemAttributeList;
    }
    /**
     * A null or empty array means the cell holds no merged cells.
     */
    public boolean isMergedFormViewItem() { //判断FormItemAttribute是否保存了合并的FormItem
        return (mFormItemAttributeList!=null && mFormItemAttributeList.length>0);
    }

    /** Getter和Setter **/

    public void setCustomAllAttributeManager(CustomAllAttributeManager mCustomAllAttributeManager) {
        // This must be called again after deserialization, because getTextPaint dereferences the
        // manager on every call.
        this.mCustomAllAttributeManager = mCustomAllAttributeManager;
    }

    /**
     * Returns only the explicitly set typeface. getTextPaint supplies the fallback.
     */
    private Typeface getTextTypeface() {
        return TextTypeface;
    }

    public int getColNum() {
        return colNum;
    }

    public int getDataSourceColNum() {
        return DataSourceColNum;
    }

    public void setDataSourceColNum(int dataSourceColNum) {
        DataSourceColNum = dataSourceColNum;
    }

    public int getDataSourceEndNum() {
        return DataSourceEndNum;
    }

    public void setDataSourceEndNum(int dataSourceEndNum) {
        DataSourceEndNum = dataSourceEndNum;
    }

    public EditorEnum.DataSourceNewlineMode getDataSourceNewlineMode() {
        return dataSourceNewlineMode;
    }

    public void setDataSourceNewlineMode(EditorEnum.DataSourceNewlineMode dataSourceNewlineMode) {
        this.dataSourceNewlineMode = dataSourceNewlineMode;
    }

    public String getDataSourcePath() {
        return DataSourcePath;
    }

    public void setDataSourcePath(String dataSourcePath) {
        DataSourcePath = dataSourcePath;
    }

    public int getDataSourceSelectedNum() {
        return DataSourceSelectedNum;
    }

    public void setDataSourceSelectedNum(int dataSourceSelectedNum) {
        DataSourceSelectedNum = dataSourceSelectedNum;
    }

    public int getDataSourceSheetNum() {
        return DataSourceSheetNum;
    }

    public void setDataSourceSheetNum(int dataSourceSheetNum) {
        DataSourceSheetNum = dataSourceSheetNum;
    }

    public int getDataSourceStartNum() {
        return DataSourceStartNum;
    }

    public void setDataSourceStartNum(int dataSourceStartNum) {
        DataSourceStartNum = dataSourceStartNum;
    }

    public String getFontName() {
        return fontName;
    }

    public int getHeight() {
        return height;
    }

    public EditorEnum.HorizontalAlign getHorizontalAlign() {
        return horizontalAlign;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isDataSourceHasTitle() {
        return DataSourceHasTitle;
    }

    public void setDataSourceHasTitle(boolean dataSourceHasTitle) {
        DataSourceHasTitle = dataSourceHasTitle;
    }

    public boolean isDeleteLine() {
        return isDeleteLine;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isUnderLine() {
        return isUnderLine;
    }

    public int getRowNum() {
        return rowNum;
    }

    public String getText() {
        return text;
    }

    public EditorEnum.VerticalAlign getVerticalAlign() {
        return verticalAlign;
    }

    /**
     * Returns the stored grid width set through setWidth.
     */
    public int getWidth() {
        return width;
    }
}
