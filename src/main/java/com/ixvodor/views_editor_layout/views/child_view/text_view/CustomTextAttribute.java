/*
 * Keeps the text styling and content of one editor view and turns them into a ready Paint for
 * drawing. Most setters compare the old and new value and call the view listener only on a real
 * change. The size and alignment setters also take a sync flag and send Code views to the code
 * callback instead of the text one. Size name, size and paint are filled in lazily from
 * FontSizeManager and from the view attribute read through CustomAllAttributeManager. The manager,
 * paint, typeface and listener are transient, so after deserialization the manager must be set
 * again before any paint or size lookup.
 */
package com.ixvodor.views_editor_layout.views.child_view.text_view;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.utils.FontSizeManager;
import com.ixvodor.views_editor_layout.views.child_view.CustomAllAttributeManager;

import java.io.Serializable;

public class CustomTextAttribute implements Serializable {
    private boolean TextBold = false;
    private boolean TextDeleteLine = false;
    private boolean TextItalic = false;
    private boolean TextUnderLine = false;
    private String TextFontName = "";// 字体名称
    /**
     * Empty means not yet chosen; getTextSizeName then derives a name from the size and caches it.
     */
    private String TextSizeName = "";
    /**
     * Zero means unset; getTextSize replaces it with the default font size on first read, so
     * setting 0 restores the default.
     */
    private float TextSize = 0;
    private Paint.Align TextAlign = Paint.Align.LEFT;

    private String HintString = "";
    private String TextString = "";//文本内容


    /**
     * Set by setTextSize and setTextString on every call to whether that call changed the value,
     * so passing a repeated value clears them.
     */
    private boolean isTextSizeChanged = false;
    private boolean isTextChanged = false;
    private boolean isShowDateString = false;
    private boolean isShowNumString = false;
    private boolean isShowTextByVertical = false;

    /**
     * Transient, so Java deserialization leaves it null instead of DEFAULT; getTextPaint falls
     * back to a normal default face in that case.
     */
    private transient Typeface TextTypeface = Typeface.DEFAULT;
    private String[] TextStringList = null;
    /**
     * Created once on demand and reused, so each getTextPaint call restyles the same object.
     */
    private transient Paint TextPaint = null;
    private transient ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener;
    private transient CustomAllAttributeManager mCustomAllAttributeManager;

    /**
     * Without a manager, the paint and size getters cannot read the view attribute.
     */
    public CustomTextAttribute(CustomAllAttributeManager customAllAttributeManager) {
        this.mCustomAllAttributeManager = customAllAttributeManager;
    }

    public void setHintString(String hintString) {
        boolean propertyChanged = !HintString.equals(hintString);
        HintString = hintString;
        if (propertyChanged && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    /**
     * The changed flag is stored even when no listener is set, so it reflects the last call alone.
     */
    public void setTextString(String textString) {
        boolean isTextChanged = !TextString.equals(textString);
        TextString = textString;
        setTextChanged(isTextChanged);
        if (isTextChanged && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    /**
     * Rebuilds the style of the paint from the current fields on each call. The size comes from
     * the size name: with no name and a size of 0, the default size is read, its name is looked
     * up, and that entry's pixel value is scaled. For example, 20 pixels at a scale multiple of
     * 1.5 gives a text size of 30.
     */
    public Paint getTextPaint() {
        if (TextPaint == null) {
            TextPaint = new Paint();
            TextPaint.setStrokeWidth(2f);
        }
        // While the view is printing, anti-aliasing and dithering are switched off on the shared
        // paint.
        if (mCustomAllAttributeManager.getCustomViewAttribute().isPrinting()) {
            TextPaint.setAntiAlias(false);
            TextPaint.setDither(false);
        }
        Typeface typeface = getTextTypeface();
        if (typeface == null) {//字体为空时使用默认字体
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        TextPaint.setTypeface(typeface);
        FontSizeManager fontSizeManager = new FontSizeManager(mCustomAllAttributeManager.getCustomViewAttribute().isInternationalEdition());
        FontSizeManager.FontSizeParam fontSizeParam = fontSizeManager.getFontSizeParam(getTextSizeName());
        TextPaint.setTextSize(fontSizeParam.getPixels() * mCustomAllAttributeManager.getCustomViewAttribute().getViewScaleMultiple());
        TextPaint.setFakeBoldText(isTextBold());
        // A negative skew slants the glyphs to the right, giving a synthetic italic alongside the
        // fake bold above.
        TextPaint.setTextSkewX(isTextItalic() ? -0.25f : 0);
        TextPaint.setUnderlineText(isTextUnderLine());
        TextPaint.setStrikeThruText(isTextDeleteLine());
        TextPaint.setTextAlign(getTextAlign());
        return TextPaint;
    }

    /**
     * A null paint is ignored. A different instance replaces the cached one, and the comparison is
     * by identity, so restyling the same object does not notify.
     */
    public void setTextPaint(Paint textPaint) {
        if (textPaint == null) {
            return;
        }
        boolean isPropertyChanged = this.TextPaint != textPaint;
        this.TextPaint = textPaint;
        if (isPropertyChanged && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    /**
     * Compared by identity, so an equal but separate Typeface instance still counts as a change.
     */
    public void setTextTypeface(Typeface textTypeface) {
        boolean typefaceChanged = TextTypeface != textTypeface;
        TextTypeface = textTypeface;
        if (typefaceChanged && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    public float getTextSize() {
        if (TextSize == 0) {
            FontSizeManager fontSizeManager = new FontSizeManager(mCustomAllAttributeManager.getCustomViewAttribute().isInternationalEdition());
            TextSize = fontSizeManager.getDefaultFontSize();
        }
        return TextSize;
    }

    /**
     * The size-changed flag is updated whether or not sync2Others is set. The listener is called
     * only when the size changed and sync2Others is true; it goes to the code callback for Code
     * views and to the text callback otherwise.
     */
    public void setTextSize(float textSize, boolean sync2Others) {
        boolean propertyChanged = TextSize != textSize;
        TextSize = textSize;
        setTextSizeChanged(propertyChanged);
        if (propertyChanged && sync2Others && mICustomViewPropertyChangedListener != null) {
            if (mCustomAllAttributeManager.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
                mICustomViewPropertyChangedListener.OnCodeAttributeChanged();
            } else {
                mICustomViewPropertyChangedListener.OnTextAttributeChanged();
            }
        }
    }

    /**
     * Once a name is cached, it is kept until setTextSizeName changes it; setTextSize does not
     * clear it.
     */
    public String getTextSizeName() {
        if (TextSizeName.isEmpty()) {
            FontSizeManager fontSizeManager = new FontSizeManager(mCustomAllAttributeManager.getCustomViewAttribute().isInternationalEdition());
            FontSizeManager.FontSizeParam fontSizeParam = fontSizeManager.getFontSizeParam(getTextSize());
            TextSizeName = fontSizeParam.getName();
        }
        return TextSizeName;
    }

    /**
     * Unlike setTextSize, this leaves the size-changed flag alone.
     */
    public void setTextSizeName(String textSizeName, boolean sync2Others) {
        boolean propertyChanged = !TextSizeName.equals(textSizeName);
        TextSizeName = textSizeName;
        if (propertyChanged && sync2Others && mICustomViewPropertyChangedListener != null) {
            if (mCustomAllAttributeManager.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
                mICustomViewPropertyChangedListener.OnCodeAttributeChanged();
            } else {
                mICustomViewPropertyChangedListener.OnTextAttributeChanged();
            }
        }
    }

    public void setTextBold(boolean textBold) {
        boolean propertyChanged = TextBold != textBold;
        TextBold = textBold;
        if (propertyChanged && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    public void setTextItalic(boolean textItalic) {
        boolean propertyChanged = TextItalic != textItalic;
        TextItalic = textItalic;
        if (propertyChanged && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    public void setTextUnderLine(boolean textUnderLine) {
        boolean propertyChanged = TextUnderLine != textUnderLine;
        TextUnderLine = textUnderLine;
        if (propertyChanged && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    public void setTextDeleteLine(boolean textDeleteLine) {
        boolean propertyChanged = TextDeleteLine != textDeleteLine;
        TextDeleteLine = textDeleteLine;
        if (propertyChanged && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    /**
     * Same routing as setTextSize: the stored value always changes, but notification also needs
     * sync2Others.
     */
    public void setTextAlign(Paint.Align textAlign, boolean sync2Others) {
        boolean propertyChanged = TextAlign != textAlign;
        TextAlign = textAlign;
        if (propertyChanged) {
            if (sync2Others && mICustomViewPropertyChangedListener != null) {
                if (mCustomAllAttributeManager.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
                    mICustomViewPropertyChangedListener.OnCodeAttributeChanged();
                } else {
                    mICustomViewPropertyChangedListener.OnTextAttributeChanged();
                }
            }
        }
    }

    public void setShowTextByVertical(boolean showTextByVertical) {
        boolean isPropertyChanged = this.isShowTextByVertical != showTextByVertical; // 标记属性是否变换了
        this.isShowTextByVertical = showTextByVertical;
        if (isPropertyChanged && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    private Typeface getTextTypeface() {
        return TextTypeface;
    }

    public String getHintString() {
        return this.HintString;
    }

    public Paint.Align getTextAlign() {
        return this.TextAlign;
    }

    public String getTextFontName() {
        return TextFontName;
    }

    public String getTextString() {
        return TextString;
    }

    public String[] getTextStringList() {
        return TextStringList;
    }

    public boolean isShowDateString() {
        return isShowDateString;
    }

    public boolean isShowNumString() {
        return isShowNumString;
    }

    public boolean isShowTextByVertical() {
        return isShowTextByVertical;
    }

    public boolean isTextBold() {
        return TextBold;
    }

    public boolean isTextChanged() {
        return isTextChanged;
    }

    public boolean isTextDeleteLine() {
        return TextDeleteLine;
    }

    public boolean isTextItalic() {
        return TextItalic;
    }

    public boolean isTextSizeChanged() {
        return isTextSizeChanged;
    }

    public boolean isTextUnderLine() {
        return TextUnderLine;
    }

    /**
     * Replaces the typeface without calling the listener, unlike setTextTypeface.
     */
    public void modifyTextTypeface(Typeface textTypeface) {
        this.TextTypeface = textTypeface;
    }


    /**
     * Needed after deserialization, since the manager field is transient.
     */
    public void setCustomAllAttributeManager(CustomAllAttributeManager customAllAttributeManager) {
        this.mCustomAllAttributeManager = customAllAttributeManager;
    }

    public void setIViewAttributeChangedListener(ICustomViewPropertyChangedListener iViewPropertyChangedListener) {
        this.mICustomViewPropertyChangedListener = iViewPropertyChangedListener;
    }

    /**
     * These flag, font name and list setters store the value without notifying the listener.
     */
    public void setShowDateString(boolean showDateString) {
        isShowDateString = showDateString;
    }

    public void setShowNumString(boolean showNumString) {
        isShowNumString = showNumString;
    }

    public void setTextChanged(boolean textChanged) {
        isTextChanged = textChanged;
    }

    public void setTextFontName(String textFontName) {
        TextFontName = textFontName;
    }

    public void setTextSizeChanged(boolean textSizeChanged) {
        isTextSizeChanged = textSizeChanged;
    }

    public void setTextStringList(String[] textStringList) {
        TextStringList = textStringList;
    }

}
