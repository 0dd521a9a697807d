package com.ixvodor.views_editor_layout.views.child_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import com.ixvodor.views_editor_layout.R;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.utils.BitmapHelper;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.utils.ConversionUtils;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormItemAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;
import java.util.List;

/**
 * 编辑器自定义View控件
 */
public class CustomView extends LinearLayout implements ICustomViewPropertyChangedListener {

    private Context mContext;
    private ViewsEditorLayout mViewsEditorLayout;
    private boolean isInitView;
    private Paint mPaint;
    private CustomAllAttributeManager mCustomAllAttributeManager;
    private Bitmap rightCenterButtonBitmap;
    private Bitmap bottomCenterButtonBitmap;
    private Bitmap lockedButtonBitmap;
    private Bitmap rightBottomButtonBitmap;
    private Point viewRightCenterPoint;
    private Point viewBottomCenterPoint;
    private Point viewRightBottomPoint;
    private int touchMode;
    private Bitmap formItemColButtonBitmap;
    private Bitmap formItemRowButtonBitmap;
    private Point[] columnButtonPointArray;
    private Point[] rowButtonPointArray;
    private int[] touchFormItemPosition;

    /**
     * 多个FormItemView选择合并
     */
    public void doMergeFormViewItem(Runnable onMerged, Runnable onNothingSelected, Runnable onBlocked) {
        if (getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.Form) {
            return;
        }

        List<CustomFormViewItem> formViewItemList = ((CustomFormView) getChildrenView()).getCustomFormViewItemSelectedList();
        // A merge needs at least two selected items. With fewer, onNothingSelected runs and
        // nothing changes.
        if (formViewItemList.size() <= 1) {
            if (onNothingSelected != null) {
                onNothingSelected.run();
            }
            return;
        }
        // The value -1 means "not set yet", which only works because column and row numbers are
        // never negative.
        int minCol = -1;
        int minRow = -1;
        int maxCol = -1;
        int maxRow = -1;
        for (CustomFormViewItem formViewItem : formViewItemList) {
            CustomFormItemAttribute formItemAttribute = formViewItem.getCustomFormItemAttribute();
            if (minCol == -1) {
                minCol = formItemAttribute.getColNum();
            } else {
                minCol = Math.min(formItemAttribute.getColNum(), minCol);
            }
            if (minRow == -1) {
                minRow = formItemAttribute.getRowNum();
            } else {
                minRow = Math.min(formItemAttribute.getRowNum(), minRow);
            }
            if (maxCol == -1) {
                maxCol = formItemAttribute.getColNum();
            } else {
                maxCol = Math.max(formItemAttribute.getColNum(), maxCol);
            }
            if (maxRow == -1) {
                maxRow = formItemAttribute.getRowNum();
            } else {
                maxRow = Math.max(formItemAttribute.getRowNum(), maxRow);
            }
            // Cells already covered by a selected merged cell widen the bounding box, so
            // re-merging a merged cell keeps its whole area.
            if (formItemAttribute.isMergedFormViewItem()) {
                for (CustomFormItemAttribute item : formItemAttribute.getFormItemAttributeList()) {
                    if (item != null) {
                        minCol = Math.min(item.getColNum(), minCol);
                        minRow = Math.min(item.getRowNum(), minRow);
                        maxCol = Math.max(item.getColNum(), maxCol);
                        maxRow = Math.max(item.getRowNum(), maxRow);
                    }
                }
            }
        }
        // 检查选择区域内的合并表格是否都已选中
        for(int n = 0; n < ((CustomFormView)getChildrenView()).getChildCount(); n++){
            CustomFormViewItem childItem = ((CustomFormViewItem)((CustomFormView)getChildrenView()).getChildAt(n));
            CustomFormItemAttribute childItemAttribute = childItem.getCustomFormItemAttribute();
            if(childItemAttribute.getColNum() < minCol || childItemAttribute.getColNum() > maxCol || childItemAttribute.getRowNum() < minRow || childItemAttribute.getRowNum() > maxRow){
                continue;
            }
            if (childItemAttribute.isMergedFormViewItem()) {
                if (!childItemAttribute.isSelected()) {
                    if (onBlocked != null) {
                        onBlocked.run();
                    }
                    return;
                }
            } else if (childItem.getVisibility() == View.GONE) {
                boolean isInheritItem = false;
                for (CustomFormViewItem item : ((CustomFormView) getChildrenView()).getCustomFormViewItemSelectedList()) {
                    if (item.getCustomFormItemAttribute().isMergedFormViewItem()) {
                        for (CustomFormItemAttribute itemAttribute : item.getCustomFormItemAttribute().getFormItemAttributeList()) {
                            if (itemAttribute.getColNum() == childItemAttribute.getColNum() && itemAttribute.getRowNum() == childItemAttribute.getRowNum()) {
                                isInheritItem = true;
                                break;
                            }
                        }
                    }
                    if (isInheritItem) {
                        break;
                    }
                }
                if (!isInheritItem) {
                    if (onBlocked != null) {
                        onBlocked.run();
                    }
                    return;
                }
            }
        }
        // Every selected merge is split first, so its covered cells are visible single cells again
        // before the larger rectangle is rebuilt. Callbacks are null so the caller gets only one
        // notification.
        doSplitFormViewItem(null, null);
        // The top-left cell of the rectangle becomes the visible main cell. The other cells are
        // hidden and only recorded in its attribute list.
        CustomFormViewItem mainFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(minCol, minRow);
        CustomFormItemAttribute mainFormItemAttribute = mainFormViewItem.getCustomFormItemAttribute();
        // One slot per cell in the rectangle, minus the main cell. For example, 3 columns by 2
        // rows gives 5 slots. A position with no item leaves its slot null, which is why the split
        // loop skips null entries.
        CustomFormItemAttribute[] childFormItemAttributeArray = new CustomFormItemAttribute[(maxRow - minRow + 1) * (maxCol - minCol + 1) - 1];
        int newWidth = mainFormItemAttribute.getWidth();
        int newHeight = mainFormItemAttribute.getHeight();
        int childIndex = 0;
        for (int row = minRow; row < maxRow + 1; row++) {
            for (int col = minCol; col < maxCol + 1; col++) {
                CustomFormViewItem childFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(col, row);
                if (childFormViewItem == null || childFormViewItem == mainFormViewItem) {
                    continue;
                }
                CustomFormItemAttribute childFormItemAttribute = childFormViewItem.getCustomFormItemAttribute();
                // Covered cells lose their text but take the main cell's style and data range, so
                // after a split they match the merged look.
                childFormItemAttribute.setText("");
                childFormItemAttribute.setBold(mainFormItemAttribute.isBold());
                childFormItemAttribute.setItalic(mainFormItemAttribute.isItalic());
                childFormItemAttribute.setDeleteLine(mainFormItemAttribute.isDeleteLine());
                childFormItemAttribute.setUnderLine(mainFormItemAttribute.isUnderLine());
                childFormItemAttribute.setFontName(mainFormItemAttribute.getFontName());
                childFormItemAttribute.setFontSizeName(mainFormItemAttribute.getFontSizeName());
                childFormItemAttribute.setHorizontalAlign(mainFormItemAttribute.getHorizontalAlign());
                childFormItemAttribute.setVerticalAlign(mainFormItemAttribute.getVerticalAlign());
                childFormItemAttribute.setDataSourceStartNum(mainFormItemAttribute.getDataSourceStartNum());
                childFormItemAttribute.setDataSourceEndNum(mainFormItemAttribute.getDataSourceEndNum());
                childFormItemAttribute.setSelected(false, true);
                childFormItemAttributeArray[childIndex] = childFormItemAttribute;
                childFormViewItem.setVisibility(View.GONE);
                childIndex++;
                // Width is summed along the first row only and height down the first column only,
                // starting from the main cell. For example, column widths 100 and 120 with row
                // heights 40 and 50 give 220 by 90.
                if (row == minRow) {
                    newWidth += childFormItemAttribute.getWidth();
                }
                if (col == minCol) {
                    newHeight += childFormItemAttribute.getHeight();
                }
            }
        }
        GridLayout.LayoutParams lp = (GridLayout.LayoutParams) mainFormViewItem.getLayoutParams();
        // The spans stretch the main cell over the whole rectangle in the GridLayout.
        lp.rowSpec = GridLayout.spec((minRow), maxRow - minRow + 1, GridLayout.FILL);
        lp.columnSpec = GridLayout.spec(minCol, maxCol - minCol + 1, GridLayout.FILL);
        lp.width = newWidth;
        lp.height = newHeight;
        mainFormViewItem.setMaxWidth(lp.width);
        mainFormViewItem.setMaxHeight(lp.height);
        mainFormViewItem.setLayoutParams(lp);
        mainFormItemAttribute.setSelected(true, true);
        // The stored list of covered cells is what doSplitFormViewItem reads back to restore each
        // one.
        mainFormViewItem.getCustomFormItemAttribute().setFormItemAttributeList(childFormItemAttributeArray);

        if (onMerged != null) {
            onMerged.run();
        }
    }

    /**
     * 选择合并表格项拆分
     */
    public void doSplitFormViewItem(Runnable onSplit, Runnable onNothingSelected) {
        if (getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.Form) {
            return;
        }

        List<CustomFormViewItem> formViewItemList = ((CustomFormView) getChildrenView()).getCustomFormViewItemSelectedList();
        // An empty selection runs onNothingSelected. A non-empty one without merged items is
        // handled after the loop.
        if (formViewItemList.size() < 1) {
            if (onNothingSelected != null) {
                onNothingSelected.run();
            }
            return;
        }
        boolean canSplit = false;
        for (CustomFormViewItem formViewItem : formViewItemList) {
            CustomFormItemAttribute formItemAttribute = formViewItem.getCustomFormItemAttribute();
            // Unmerged selected items are skipped. If none are merged, onNothingSelected runs
            // instead of onSplit.
            if (!formItemAttribute.isMergedFormViewItem()) {
                continue;
            }
            for (CustomFormItemAttribute item : formItemAttribute.getFormItemAttributeList()) {
                if (item != null) {
                    CustomFormViewItem childFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(item.getColNum(), item.getRowNum());
                    if (childFormViewItem != null) {
                        GridLayout.LayoutParams lp = (GridLayout.LayoutParams) childFormViewItem.getLayoutParams();
                        lp.rowSpec = GridLayout.spec(item.getRowNum(), 1, GridLayout.FILL);
                        lp.columnSpec = GridLayout.spec(item.getColNum(), 1, GridLayout.FILL);
                        // Restored cells take the current view size, while the main cell below
                        // goes back to the single-cell size kept in its attribute.
                        lp.width = childFormViewItem.getWidth();
                        lp.height = childFormViewItem.getHeight();
                        childFormViewItem.setMaxWidth(lp.width);
                        childFormViewItem.setMaxHeight(lp.height);
                        childFormViewItem.setLayoutParams(lp);
                        // Restored cells get an empty data source path and every number reset to
                        // 1.
                        childFormViewItem.getCustomViewDataSourceAttribute().setDataSourcePath("");
                        childFormViewItem.getCustomViewDataSourceAttribute().setDataSourceSheetNum(1);
                        childFormViewItem.getCustomViewDataSourceAttribute().setDataSourceStartNum(1);
                        childFormViewItem.getCustomViewDataSourceAttribute().setDataSourceEndNum(1);
                        childFormViewItem.getCustomViewDataSourceAttribute().setDataSourceColNum(1);
                        item.setSelected(false, true);
                        childFormViewItem.setVisibility(View.VISIBLE);
                    }
                }
            }
            GridLayout.LayoutParams lp = (GridLayout.LayoutParams) formViewItem.getLayoutParams();
            lp.rowSpec = GridLayout.spec(formItemAttribute.getRowNum(), 1, GridLayout.FILL);
            lp.columnSpec = GridLayout.spec(formItemAttribute.getColNum(), 1, GridLayout.FILL);
            lp.width = formItemAttribute.getWidth();
            lp.height = formItemAttribute.getHeight();
            formViewItem.setMaxWidth(lp.width);
            formViewItem.setMaxHeight(lp.height);
            formViewItem.setLayoutParams(lp);
            // After a split the former main cell stays selected and its covered cells are
            // deselected.
            formItemAttribute.setSelected(true, true);
            formItemAttribute.setFormItemAttributeList(null);
            canSplit = true;
        }
        if (canSplit) {
            if (onSplit != null) {
                onSplit.run();
            }
        } else {
            if (onNothingSelected != null) {
                onNothingSelected.run();
            }
        }
    }

    /**
     * 深拷贝视图属性对象
     */
    public CustomAllAttributeManager doCloneAllAttribute() {
        // The result is a separate deep copy, so changing it does not affect this view's
        // attributes.
        return mCustomAllAttributeManager.Clone();
    }

    /**
     * 检查View最大宽度
     */
    public int checkViewMaxWidth() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        // 控件限制框的宽度
        int viewLayoutWidth = 0;
        // 控件左上角点
        Point viewLeftTopPoint;
        // 根据方向计算编辑范围
        Point point = CommonUtils.rotationPoint(new Point(0,0), new Point(editorLayout.getWidth(), editorLayout.getHeight()), -getCustomViewAttribute().getViewDegree());
        int px = point.x;
        int py = point.y;
        viewLayoutWidth = Math.abs(px);
        // A negative rotated coordinate means the editor origin lies on the far side. The offset
        // shifts the view's corner into the same non-negative range before subtracting.
        int viewLayoutOriginWidthOffset = (px < 0)?Math.abs(px):0;
        int viewLayoutOriginHeightOffset = (py < 0)?Math.abs(py):0;
        // While initializing, or with no stored top-left point, the view's own left and top are
        // used as the corner.
        if(isInitView || getViewLeftTopPoint() == null){
            viewLeftTopPoint = CommonUtils.rotationPoint(new Point(0,0), new Point(this.getLeft(), this.getTop()), -getCustomViewAttribute().getViewDegree());
        }else{
            // Mirrored views use the stored point as is. Others subtract half a button, since
            // their stored point includes the button margin.
            if(!getCustomViewAttribute().getMirrorId().isEmpty()){
                viewLeftTopPoint = CommonUtils.rotationPoint(new Point(0,0), new Point(this.getLeft() + getViewLeftTopPoint().x, this.getTop() + getViewLeftTopPoint().y), -getCustomViewAttribute().getViewDegree());
            }else{
                viewLeftTopPoint = CommonUtils.rotationPoint(new Point(0,0), new Point(this.getLeft() + getViewLeftTopPoint().x - getViewButtonHalfWidth(), this.getTop() + getViewLeftTopPoint().y - getViewButtonHalfHeight()), -getCustomViewAttribute().getViewDegree());
            }
        }
        viewLeftTopPoint.set(viewLeftTopPoint.x + viewLayoutOriginWidthOffset, viewLeftTopPoint.y + viewLayoutOriginHeightOffset);
        if(viewLeftTopPoint.x != -getViewButtonHalfWidth()){
            // The space left is the rotated editor width minus the view's left offset and half a
            // button. For example, 400 − (50 + 10) = 340.
            viewLayoutWidth -= viewLeftTopPoint.x + getViewButtonHalfWidth();
        }
        return viewLayoutWidth;
    }

    /**
     * 检查View最大高度
     */
    public int checkViewMaxHeight() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        // 控件限制框的高度
        int viewLayoutHeight = 0;
        // 控件左上角点
        Point viewLeftTopPoint;
        // 根据方向计算编辑范围
        Point point = CommonUtils.rotationPoint(new Point(0,0), new Point(editorLayout.getWidth(), editorLayout.getHeight()), -getCustomViewAttribute().getViewDegree());
        int px = point.x;
        int py = point.y;
        viewLayoutHeight = Math.abs(py);
        int viewLayoutOriginWidthOffset = (px < 0)?Math.abs(px):0;
        int viewLayoutOriginHeightOffset = (py < 0)?Math.abs(py):0;
        if(isInitView || getViewLeftTopPoint() == null){
            viewLeftTopPoint = CommonUtils.rotationPoint(new Point(0,0), new Point(this.getLeft(), this.getTop()), -getCustomViewAttribute().getViewDegree());
        }else{
            if(!getCustomViewAttribute().getMirrorId().isEmpty()){
                viewLeftTopPoint = CommonUtils.rotationPoint(new Point(0,0), new Point(this.getLeft() + getViewLeftTopPoint().x, this.getTop() + getViewLeftTopPoint().y), -getCustomViewAttribute().getViewDegree());
            }else{
                viewLeftTopPoint = CommonUtils.rotationPoint(new Point(0,0), new Point(this.getLeft() + getViewLeftTopPoint().x - getViewButtonHalfWidth(), this.getTop() + getViewLeftTopPoint().y - getViewButtonHalfHeight()), -getCustomViewAttribute().getViewDegree());
            }
        }
        viewLeftTopPoint.set(viewLeftTopPoint.x + viewLayoutOriginWidthOffset, viewLeftTopPoint.y + viewLayoutOriginHeightOffset);
        // The space left is the rotated editor height minus the view's top offset and half a
        // button. For example, 300 − (40 + 10) = 250.
        if(viewLeftTopPoint.y != -getViewButtonHalfHeight()){
            viewLayoutHeight -= viewLeftTopPoint.y + getViewButtonHalfHeight();
        }
        return viewLayoutHeight;
    }

    /**
     * 获取当前控件触摸模式
     */
    public void getViewTouchMode(PointF touchPoint, boolean isReverse) {
        // Touches on a locked view, a view with its frame hidden, or one with no child view always
        // give mode 0.
        if (touchPoint == null || getChildrenView() == null || getCustomViewAttribute().isLocked() || !getCustomViewAttribute().isShowLine()) {
            touchMode = 0;
            return;
        }
        // The touch point is shifted by half a button so it is in the same frame as the stored
        // button points. Those points are then offset by the child view position.
        PointF buttonPoint = new PointF(touchPoint.x + getViewButtonHalfWidth(), touchPoint.y + getViewButtonHalfHeight());
        // The hit radius is the full button size, using the larger half. For example, halves of 20
        // and 16 give a radius of 40.
        int buttonMaxRange = ConversionUtils.MathFloat(Math.max(getViewButtonHalfWidth(), getViewButtonHalfHeight()) * 2);
        // -------------------------------------------------------------------------------------
        // 检查是否为编辑按钮区域内
        if (viewRightCenterPoint != null && CommonUtils.isPointInCircle(buttonPoint, new PointF(viewRightCenterPoint.x + getChildrenViewLeft(!isReverse), viewRightCenterPoint.y + getChildrenViewTop(!isReverse)), buttonMaxRange) && getCustomViewAttribute().isShowRightCenterButton()) {
            touchMode = 1;
            return;
        }
        if (viewRightBottomPoint != null && CommonUtils.isPointInCircle(buttonPoint, new PointF(viewRightBottomPoint.x + getChildrenViewLeft(!isReverse), viewRightBottomPoint.y + getChildrenViewTop(!isReverse)), buttonMaxRange) && getCustomViewAttribute().isShowRightBottomButton()) {
            touchMode = 2;
            return;
        }
        if (viewBottomCenterPoint != null && CommonUtils.isPointInCircle(buttonPoint, new PointF(viewBottomCenterPoint.x + getChildrenViewLeft(!isReverse), viewBottomCenterPoint.y + getChildrenViewTop(!isReverse)), buttonMaxRange) && getCustomViewAttribute().isShowBottomCenterButton()) {
            touchMode = 3;
            return;
        }
        // 检查是否为表格列按钮区域内
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form && !getCustomFormAttribute().isAverageColumnWidth() && columnButtonPointArray != null) {
            for (int n = 0; n < columnButtonPointArray.length; n++) {
                if (CommonUtils.isPointInCircle(buttonPoint, new PointF(columnButtonPointArray[n].x + getChildrenViewLeft(!isReverse), columnButtonPointArray[n].y + getChildrenViewTop(!isReverse)), buttonMaxRange)) {
                    touchMode = 4;
                    touchFormItemPosition = new int[]{n, 0};
                    return;
                }
            }
        }
        // 检查是否为表格行按钮区域内
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form && !getCustomFormAttribute().isAverageRowHeight() && rowButtonPointArray != null) {
            for (int n = 0; n < rowButtonPointArray.length; n++) {
                if (CommonUtils.isPointInCircle(buttonPoint, new PointF(rowButtonPointArray[n].x + getChildrenViewLeft(!isReverse), rowButtonPointArray[n].y + getChildrenViewTop(!isReverse)), buttonMaxRange)) {
                    touchMode = 5;
                    touchFormItemPosition = new int[]{0, n};
                    return;
                }
            }
        }
        touchMode = 0;
    }

    /**
     * 初始化绘图控件
     */
    private void initViewPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setARGB(255, 138, 43, 226);
        mPaint.setStrokeWidth(2f);
    }

    /**
     * 初始化控件的默认属性
     */
    private void initViewAttributes(CustomAllAttributeManager customAllAttributeManager) {
        // LinearLayout is a ViewGroup and skips onDraw by default. This turns drawing back on so
        // the frame and buttons can be painted.
        setWillNotDraw(false);
        setClickable(true);
        setLongClickable(true);
        // A new view gets fresh attributes with the editor's international setting. A restored
        // view reuses the given manager as is.
        if (customAllAttributeManager == null) {
            mCustomAllAttributeManager = new CustomAllAttributeManager();
            // 适配国际版属性
            mCustomAllAttributeManager.getCustomViewAttribute().setInternationalEdition(mViewsEditorLayout.getViewsEditorLayoutAttribute().isInternationalEdition());
        } else {
            mCustomAllAttributeManager = customAllAttributeManager;
        }
        // 设置变化通知监听接口
        mCustomAllAttributeManager.setICustomViewPropertyChangedListener(this);
        // 文字和条码控件输入提示初始化
        getCustomTextAttribute().setHintString(mContext.getResources().getString(R.string.ixvodor__input_text_hint));
        getCustomCodeAttribute().setHintString(mContext.getResources().getString(R.string.ixvodor__input_code_hint));
        // RFID控件特殊性	
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
            setClickable(false);
            setLongClickable(false);
        }
        // 禁止被Layout布局类型影响
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 初始化按钮位图
     */
    private void initButtonBitmap() {
        // 公共按钮位图		
        rightCenterButtonBitmap = BitmapHelper.scalingBitmapByMatrix(BitmapFactory.decodeResource(getResources(), R.drawable.ixvodor__view_main_edit_right_xxx), getViewButtonHalfWidth() * 2, getViewButtonHalfHeight() * 2);
        bottomCenterButtonBitmap = BitmapHelper.scalingBitmapByMatrix(BitmapFactory.decodeResource(getResources(), R.drawable.ixvodor__view_main_edit_bottom_xxx), getViewButtonHalfWidth() * 2, getViewButtonHalfHeight() * 2);
        lockedButtonBitmap = BitmapHelper.scalingBitmapByMatrix(BitmapFactory.decodeResource(getResources(), R.drawable.ixvodor__view_main_edit_locked_xxx), getViewButtonHalfWidth() * 2, getViewButtonHalfHeight() * 2);
        rightBottomButtonBitmap = BitmapHelper.scalingBitmapByMatrix(BitmapFactory.decodeResource(getResources(), R.drawable.ixvodor__view_main_edit_control_xxx), getViewButtonHalfWidth() * 2, getViewButtonHalfHeight() * 2);
        // 表单控件编辑位图
        int formItemColButtonId = getResources().getIdentifier("ixvodor__view_" + getCustomViewAttribute().getStylePackage() + "_form_col_button", "drawable", getContext().getPackageName());
        int[] colButtonSize = BitmapHelper.getBitmapWidthHeight(mContext, formItemColButtonId);
        float colButtonBitmapProportion = (float) (colButtonSize[0]) / (colButtonSize[1]);
        // 宽小于高
        if (colButtonBitmapProportion < 1) {
            colButtonSize[1] = getViewButtonHalfHeight();
            colButtonSize[0] = ConversionUtils.MathFloat(colButtonSize[1] * colButtonBitmapProportion);
        } else {
            colButtonSize[0] = getViewButtonHalfWidth();
            colButtonSize[1] = ConversionUtils.MathFloat(colButtonSize[0] / colButtonBitmapProportion);
        }
        formItemColButtonBitmap = BitmapHelper.scalingBitmapByMatrix(BitmapFactory.decodeResource(getResources(), formItemColButtonId), colButtonSize[0], colButtonSize[1]);
        int formItemRowButtonId = getResources().getIdentifier("ixvodor__view_" + getCustomViewAttribute().getStylePackage() + "_form_row_button", "drawable", getContext().getPackageName());
        int[] rowButtonSize = BitmapHelper.getBitmapWidthHeight(mContext, formItemRowButtonId);
        float rowButtonBitmapProportion = (float) (rowButtonSize[0]) / (rowButtonSize[1]);
        // 宽小于高
        if (rowButtonBitmapProportion < 1) {
            rowButtonSize[1] = getViewButtonHalfHeight();
            rowButtonSize[0] = ConversionUtils.MathFloat(rowButtonSize[1] * rowButtonBitmapProportion);
        } else {
            rowButtonSize[0] = getViewButtonHalfWidth();
            rowButtonSize[1] = ConversionUtils.MathFloat(rowButtonSize[0] / rowButtonBitmapProportion);
        }
        formItemRowButtonBitmap = BitmapHelper.scalingBitmapByMatrix(BitmapFactory.decodeResource(getResources(), formItemRowButtonId), rowButtonSize[0], rowButtonSize[1]);
    }

}
