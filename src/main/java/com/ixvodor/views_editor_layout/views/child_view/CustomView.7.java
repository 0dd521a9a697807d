package com.ixvodor.views_editor_layout.views.child_view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.utils.ConversionUtils;
import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormItemAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;

public class CustomView extends LinearLayout implements ICustomViewPropertyChangedListener {

    private ViewsEditorLayout mViewsEditorLayout;

    private Context mContext;

    private CustomAllAttributeManager mCustomAllAttributeManager;

    /**
     * The drag mode, from 1 to 5, is described at setSettingParam and setFormSettingParam.
     */
    private int touchMode;

    private int[] touchFormItemPosition;

    // touchMode 4: column width drag, 5: row height drag
    private void setFormSettingParam(PointF[] touchPoint) {
        if (touchMode != 4 && touchMode != 5) {
            return;
        }
        if (touchFormItemPosition == null) return;

        PointF downTouchPoint = touchPoint[0];
        PointF moveTouchPoint = touchPoint[1];

        EditorLayout editorLayout = this.mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        // Every point goes through the same rotation by the negated view degree. Touch offsets and
        // bounds are then compared along the view's own axes, not the screen axes.
        Point downTouchPoint2 = CommonUtils.rotationPoint(new Point(0, 0), new Point(ConversionUtils.MathFloat(downTouchPoint.x), ConversionUtils.MathFloat(downTouchPoint.y)), -getCustomViewAttribute().getViewDegree());
        Point moveTouchPoint2 = CommonUtils.rotationPoint(new Point(0, 0), new Point(ConversionUtils.MathFloat(moveTouchPoint.x), ConversionUtils.MathFloat(moveTouchPoint.y)), -getCustomViewAttribute().getViewDegree());
        Point editorLayoutRightPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(editorLayout.getWidth(), editorLayout.getHeight()), -getCustomViewAttribute().getViewDegree());
        Point customViewLeftPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(this.getLeft() + getViewButtonHalfWidth(), this.getTop() + getViewButtonHalfHeight()), -getCustomViewAttribute().getViewDegree());
        Point customViewRightPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(this.getRight() - getViewButtonHalfWidth(), this.getBottom() - getViewButtonHalfHeight()), -getCustomViewAttribute().getViewDegree());

        // touchFormItemPosition holds the column at index 0 and the row at index 1.
        CustomFormItemAttribute customFormItemAttribute = getCustomFormItemAttribute(touchFormItemPosition[0], touchFormItemPosition[1]);
        if (customFormItemAttribute == null) return;

        int oldViewWidth = customFormItemAttribute.getWidth();
        int oldViewHeight = customFormItemAttribute.getHeight();

        // This is the room between the view and the far edge of the editor in the rotated frame.
        // When the rotated editor corner lies on the negative side, the distance to the view's
        // right point is used.
        int margWidth = editorLayoutRightPoint.x > 0 ? (editorLayoutRightPoint.x - customViewLeftPoint.x) : Math.abs(customViewRightPoint.x);
        int margHeight = editorLayoutRightPoint.y > 0 ? (editorLayoutRightPoint.y - customViewLeftPoint.y) : Math.abs(customViewRightPoint.y);

        int viewWidth = 0;
        int viewHeight = 0;
        if (touchMode == 4) {
            float viewWidthOffset = Math.abs(moveTouchPoint2.x - downTouchPoint2.x);
            //向左移动视图宽度减少，相反增大
            if (downTouchPoint2.x > moveTouchPoint2.x) {
                viewWidthOffset *= -1f;
            }
            // Only 70% of the drag distance is applied. A 100 px drag changes the column by 70 px.
            viewWidth = ConversionUtils.MathFloat(oldViewWidth + viewWidthOffset * 0.7f);
            // The column may widen only by the room still free in front of the view. With
            // margWidth 500, getWidth() 340 and a half button width of 20, the content is 300 wide
            // and 200 is free, so a column of 100 is capped at 300.
            viewWidth = Math.min(margWidth - getWidth() + getViewButtonHalfWidth() * 2 + oldViewWidth, viewWidth);
            viewHeight = oldViewHeight;
        }

        //缩放高度
        if (touchMode == 5) {
            float viewHeightOffset = Math.abs(moveTouchPoint2.y - downTouchPoint2.y);
            //向上移动视图高度减少，相反增高
            if (downTouchPoint2.y > moveTouchPoint2.y) {
                viewHeightOffset *= -1f;
            }
            viewHeight = ConversionUtils.MathFloat(oldViewHeight + viewHeightOffset * 0.7f);
            viewHeight = Math.min(margHeight - getHeight() + getViewButtonHalfHeight() * 2 + oldViewHeight, viewHeight);
            viewWidth = oldViewWidth;
        }

        //最小宽高
        viewHeight = Math.max(viewHeight, ConversionUtils.MathFloat(getCustomViewAttribute().getViewScaleMultiple() * 32));
        // The minimum width is twice the minimum height. With a scale multiple of 1.5, the height
        // floor is 48 and the width floor is 96.
        viewWidth = Math.max(viewWidth, ConversionUtils.MathFloat(getCustomViewAttribute().getViewScaleMultiple() * 32) * 2);

        // Row height and column width are rounded down to a multiple of the row and column counts.
        // For example, a width of 103 with 4 columns becomes 100.
        if (viewHeight % getCustomFormAttribute().getRowNumbers() > 0) {
            viewHeight = viewHeight - viewHeight % getCustomFormAttribute().getRowNumbers();
        }

        if (viewWidth % getCustomFormAttribute().getColumnNumbers() > 0) {
            viewWidth = viewWidth - viewWidth % getCustomFormAttribute().getColumnNumbers();
        }

        // Nothing is written and no listener is called when rounding and clamping leave the size
        // unchanged. Repeated move events of the same size are therefore ignored.
        if (viewWidth == oldViewWidth && viewHeight == oldViewHeight) return;

        CustomFormViewItem changeCustomFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(touchFormItemPosition[0], touchFormItemPosition[1]);

        if (touchMode == 4) {
            customFormItemAttribute.setWidth(viewWidth, false);
            // A column width is shared, so the new width goes to the item at this column in every
            // row. The touched item was already set above and is skipped.
            for (int rowIndex = 0; rowIndex < getCustomFormAttribute().getRowNumbers(); rowIndex++) {
                int colIndex = customFormItemAttribute.getColNum();
                CustomFormViewItem customFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(colIndex, rowIndex);

                if (customFormViewItem != null) {
                    if (customFormViewItem != changeCustomFormViewItem) {
                        customFormViewItem.getCustomFormItemAttribute().setWidth(viewWidth, false);
                    }
                }
            }
        }

        if (touchMode == 5) {
            customFormItemAttribute.setHeight(viewHeight, false);
            // A row height is shared, so the new height goes to the item at this row in every
            // column. The touched item was already set above and is skipped.
            for (int colIndex = 0; colIndex < getCustomFormAttribute().getColumnNumbers(); colIndex++) {
                int rowIndex = customFormItemAttribute.getRowNum();
                CustomFormViewItem customFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(colIndex, rowIndex);

                if (customFormViewItem != null) {
                    if (customFormViewItem != changeCustomFormViewItem) {
                        customFormViewItem.getCustomFormItemAttribute().setHeight(viewHeight, false);
                    }
                }
            }
        }

        if (getICustomViewPropertyChangedListener() != null) {
            getICustomViewPropertyChangedListener().OnFormAttributeChanged();
        }

    }

    /**
     * Builds one grid item at (colIndex, rowIndex), adds it to customFormView and stores its
     * attribute back in the manager at the same position. A stored attribute is reused; otherwise
     * a new one is created.
     */
    private CustomFormViewItem createCustomFormItem(int colIndex, int rowIndex, int parentWidth, int parentHeight, CustomFormView customFormView, boolean isCreate){
        CustomFormViewItem customFormViewItem = new CustomFormViewItem(this.mContext, this);

        CustomFormItemAttribute customFormItemAttribute = getCustomFormItemAttribute(colIndex, rowIndex);

        if (customFormItemAttribute == null) customFormItemAttribute = new CustomFormItemAttribute(this.mCustomAllAttributeManager);

        // The default font size name is set only when the item is first created. Reused attributes
        // keep their font size.
        if (isCreate) {
            if (LanguageUtils.isChineseLanguage() && !(mViewsEditorLayout.getViewsEditorLayoutAttribute().isInternationalEdition())) {
                customFormItemAttribute.setFontSizeName("8");
            } else {
                customFormItemAttribute.setFontSizeName("22");
            }
        }

        GridLayout.LayoutParams layoutParams;

        // size of a merged item: the parent size plus the sizes of the merged cells
        int mergedWidth = parentWidth;
        int mergedHeight = parentHeight;

        GridLayout.Spec rowSpec;
        GridLayout.Spec columnSpec;
        if (customFormItemAttribute.isMergedFormViewItem()) {
            CustomFormItemAttribute[] customFormItemAttributes = customFormItemAttribute.getFormItemAttributeList();
            final int len = customFormItemAttributes.length;
            int rightColNum = -1 ;
            int bottomRowNum = -1;
            // colIndex and rowIndex are taken as the top-left of a merged item. The span reaches
            // to the largest column and row number among the merged cells. Heights of merged cells
            // in the same column and widths of merged cells in the same row are added to the
            // parent size.
            for (int i = 0; i < len; i++) {
                CustomFormItemAttribute tempCustomFormItemAttribute = customFormItemAttributes[i];
                if (tempCustomFormItemAttribute != null) {
                    if (rightColNum == -1) {
                        rightColNum = tempCustomFormItemAttribute.getColNum();
                    }else{
                        rightColNum = Math.max(tempCustomFormItemAttribute.getColNum(), rightColNum);
                    }

                    if (bottomRowNum == -1) {
                        bottomRowNum = tempCustomFormItemAttribute.getRowNum();
                    } else {
                        bottomRowNum = Math.max(tempCustomFormItemAttribute.getRowNum(), bottomRowNum);
                    }

                    if (colIndex == tempCustomFormItemAttribute.getColNum()) {
                        mergedHeight += tempCustomFormItemAttribute.getHeight();
                    }
                    if (rowIndex == tempCustomFormItemAttribute.getRowNum()) {
                        mergedWidth += tempCustomFormItemAttribute.getWidth();
                    }
                }
            }
            // The span counts from this item to the rightmost merged column, inclusive. For
            // example, column 1 merged through column 3 spans 3 columns.
            columnSpec = GridLayout.spec(colIndex, rightColNum - colIndex + 1, GridLayout.FILL);
            rowSpec = GridLayout.spec(rowIndex, bottomRowNum - rowIndex + 1, GridLayout.FILL);
        } else {
            columnSpec = GridLayout.spec(colIndex, 1, GridLayout.FILL);
            rowSpec = GridLayout.spec(rowIndex, 1, GridLayout.FILL);
        }
        layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
        layoutParams.setGravity(Gravity.CENTER);

        customFormItemAttribute.setColNum(colIndex, false);
        customFormItemAttribute.setRowNum(rowIndex, false);

        // A parent size of 0 means the view's start size is split evenly. For example, a start
        // width of 300 over 4 columns gives 75 per item.
        int itemWidth = parentWidth == 0 ? ConversionUtils.MathFloat((float) getCustomViewAttribute().getViewStartWidth() / getCustomFormAttribute().getColumnNumbers()) : parentWidth;
        int itemHeight = parentHeight == 0 ? ConversionUtils.MathFloat((float) getCustomViewAttribute().getViewStartHeight() / getCustomFormAttribute().getRowNumbers()) : parentHeight;

        customFormItemAttribute.setWidth(itemWidth, false);
        customFormItemAttribute.setHeight(itemHeight, false);
        customFormViewItem.setCustomFormItemAttribute(customFormItemAttribute);

        if (customFormItemAttribute.isMergedFormViewItem()) {
            layoutParams.width = mergedWidth;
            layoutParams.height = mergedHeight;
        } else {
            layoutParams.width = customFormItemAttribute.getWidth();
            layoutParams.height = customFormItemAttribute.getHeight();
        }
        // The item is capped at the size of its layout cell. For a merged item this is the
        // combined size of the merged cells.
        customFormViewItem.setMaxWidth(layoutParams.width);
        customFormViewItem.setMaxHeight(layoutParams.height);
        customFormViewItem.setGravity(Gravity.CENTER);
        customFormView.addView(customFormViewItem, layoutParams);

        this.mCustomAllAttributeManager.setCustomFormItemAttribute(colIndex, rowIndex, customFormItemAttribute);

        return customFormViewItem;
    }

    /**
     * Handles a touch on a form: only the first item under the touch changes selection. Exclusive
     * choice and single choice both leave exactly that item selected; multiple choice toggles it.
     */
    private void checkFormViewItemChoice(PointF touchPoint, boolean isExclusiveChoice){
        if(getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.Form) return;

        CustomFormView customFormView = (CustomFormView)  getChildrenView();
        for (int i = 0; i < customFormView.getChildCount(); i++) {
            View view = customFormView.getChildAt(i);
            if (view instanceof CustomFormViewItem) {
                CustomFormViewItem customFormViewItem = ((CustomFormViewItem) view);
                // Item hit tests expect coordinates relative to the form's content, not to this
                // view.
                float x = touchPoint.x - getChildrenViewLeft(false);
                float y = touchPoint.y - getChildrenViewTop(false);
                if(customFormViewItem.isSelectedView(new PointF(x, y))){
                    if (isExclusiveChoice) {
                        customFormViewItem.getCustomFormItemAttribute().setSelected(true, true);
                        for (int k = 0; k < customFormView.getChildCount(); k++) {
                            View formViewItem = customFormView.getChildAt(k);
                            if(formViewItem instanceof CustomFormViewItem) {
                                if (customFormViewItem != formViewItem) {
                                    ((CustomFormViewItem) formViewItem).getCustomFormItemAttribute().setSelected(false, true);
                                }
                            }
                        }
                        // The exclusive branch returns without invalidating the item.
                        return;
                    }

                    if (getCustomFormAttribute().isMultipleChoice()) {
                        customFormViewItem.getCustomFormItemAttribute().setSelected(!customFormViewItem.getCustomFormItemAttribute().isSelected(),true);
                    } else {
                        customFormViewItem.getCustomFormItemAttribute().setSelected(true,  true);
                        for (int k = 0; k < customFormView.getChildCount(); k++) {
                            View formViewItem = customFormView.getChildAt(k);
                            if(formViewItem instanceof CustomFormViewItem) {
                                if (customFormViewItem != formViewItem) {
                                    ((CustomFormViewItem) formViewItem).getCustomFormItemAttribute().setSelected(false, true);
                                }
                            }
                        }
                    }
                    customFormViewItem.invalidate();
                    return;
                }
            }
        }

        // After an exclusive touch that hit nothing, item (0, 0) is selected if nothing else is,
        // so a selection always remains.
        if (isExclusiveChoice && customFormView.getCustomFormViewItemSelectedList().size() <= 0) {
            customFormView.getCustomFormViewItem(0, 0).getCustomFormItemAttribute().setSelected(true, true);
        }
    }

    // touchMode 1: width drag, 2: width and height drag, 3: height drag
    private void setSettingParam(PointF[] touchPoint){
        PointF downTouchPoint = touchPoint[0];
        PointF moveTouchPoint = touchPoint[1];

        EditorLayout editorLayout = this.mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        Point downTouchPoint2 = CommonUtils.rotationPoint(new Point(0, 0), new Point(ConversionUtils.MathFloat(downTouchPoint.x), ConversionUtils.MathFloat(downTouchPoint.y)), -getCustomViewAttribute().getViewDegree());
        Point moveTouchPoint2 = CommonUtils.rotationPoint(new Point(0, 0), new Point(ConversionUtils.MathFloat(moveTouchPoint.x), ConversionUtils.MathFloat(moveTouchPoint.y)), -getCustomViewAttribute().getViewDegree());
        Point editorLayoutLeftPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(0, 0), -getCustomViewAttribute().getViewDegree());
        Point editorLayoutRightPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(editorLayout.getWidth(), editorLayout.getHeight()), -getCustomViewAttribute().getViewDegree());
        Point customViewLeftPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(this.getLeft() + getViewButtonHalfWidth(), this.getTop() + getViewButtonHalfHeight()), -getCustomViewAttribute().getViewDegree());
        Point customViewRightPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(this.getRight() - getViewButtonHalfWidth(), this.getBottom() - getViewButtonHalfHeight()), -getCustomViewAttribute().getViewDegree());

        // The new size is always the start size plus the drag offset, not the current size plus
        // the offset. Move events therefore do not add up.
        int oldViewWidth = getCustomViewAttribute().getViewStartWidth();
        int oldViewHeight = getCustomViewAttribute().getViewStartHeight();

        EditorEnum.CustomViewType customViewType = getCustomViewAttribute().getCustomViewType();

        int margWidth = 0;
        int margHeight = 0;

        Log.i("LineView", "line do scale");
        int lineWidth = 0;
        if(customViewType == EditorEnum.CustomViewType.Form) {
            // Half of the scaled form border width is subtracted from the room. This keeps the
            // border line inside the editor.
            lineWidth = ConversionUtils.MathFloat(getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple() / 2.0f);
        }

        margWidth = (editorLayoutRightPoint.x > 0 ? (editorLayoutRightPoint.x - customViewLeftPoint.x) : Math.abs(customViewRightPoint.x)) - lineWidth;
        margHeight = (editorLayoutRightPoint.y > 0 ? (editorLayoutRightPoint.y - customViewLeftPoint.y) : Math.abs(customViewRightPoint.y)) - lineWidth;

        // This span is four half buttons, or the view's own span if that is smaller.
        int buttonWidth = Math.min(Math.abs(customViewRightPoint.x - customViewLeftPoint.x),  getViewButtonHalfWidth() * 4);
        int buttonHeight = Math.min(Math.abs(customViewRightPoint.y - customViewLeftPoint.y),  getViewButtonHalfHeight() * 4);

        int overLabelWidth = 0;
        int overLabelHeight = 0;
        if (getCustomViewAttribute().isOverLabelSize()) {
            // This is the button span plus the length of the view lying beyond the editor edge. It
            // is only used when isOverLabelSize is set; otherwise it stays 0 and sets no floor.
            overLabelWidth = buttonWidth + Math.abs(editorLayoutRightPoint.x > 0 ? (customViewLeftPoint.x) :(editorLayoutRightPoint.x - customViewRightPoint.x));
            overLabelHeight = buttonHeight + Math.abs(editorLayoutRightPoint.y > 0 ? (customViewLeftPoint.y) : (editorLayoutRightPoint.y - customViewRightPoint.y));
        }

        int viewWidth = 0;
        int viewHeight = 0;

        //缩放宽度
        if (touchMode == 1) {
            float viewWidthOffset = Math.abs(moveTouchPoint2.x - downTouchPoint2.x);
            //向左移动视图宽度减少，相反增大
            if (downTouchPoint2.x > moveTouchPoint2.x) {
                viewWidthOffset *= -1f;
            }
            viewWidth = ConversionUtils.MathFloat(oldViewWidth + viewWidthOffset);

            //view 是否完全超出界限，如果是，不能再向超出方向拖动
            boolean isTwoRightAllOutsideWidth = editorLayoutRightPoint.x > 0 && customViewLeftPoint.x < editorLayoutLeftPoint.x && customViewRightPoint.x > editorLayoutLeftPoint.x;
            boolean isTwoLeftAllOutsideWidth = editorLayoutRightPoint.x < 0 && Math.abs(customViewLeftPoint.x) < Math.abs(editorLayoutRightPoint.x) && Math.abs(customViewRightPoint.x) > Math.abs(editorLayoutRightPoint.x);
            boolean isTwoAllOutSideWidth = isTwoRightAllOutsideWidth || isTwoLeftAllOutsideWidth;

            // The view straddles the editor edge: its left point lies before the edge and its
            // right point lies past it. Here the width is kept at least overLabelWidth, so at
            // least a button span of the view stays inside the editor.
            if (isTwoAllOutSideWidth) {
                viewWidth = Math.max(overLabelWidth, viewWidth);
            }

            viewWidth = Math.min(margWidth, viewWidth);
            viewHeight = oldViewHeight;
        }

        //缩放高度
        if (touchMode == 3) {
            float viewHeightOffset = Math.abs(moveTouchPoint2.y - downTouchPoint2.y);
            //向上移动视图高度减少，相反增高
            if (downTouchPoint2.y > moveTouchPoint2.y) {
                viewHeightOffset *= -1f;
            }
            viewHeight = ConversionUtils.MathFloat(oldViewHeight + viewHeightOffset);

            //view 是否完全超出界限，如果是，不能再向超出方向拖动
            boolean isTwoBottomAllOutSideHeight = editorLayoutRightPoint.y > 0 && customViewLeftPoint.y < editorLayoutLeftPoint.y && customViewRightPoint.y > editorLayoutLeftPoint.y;
            boolean isTwoTopAllOutsideHeight = editorLayoutRightPoint.y < 0 && Math.abs(customViewLeftPoint.y) < Math.abs(editorLayoutRightPoint.y) && Math.abs(customViewRightPoint.y) > Math.abs(editorLayoutRightPoint.y);
            boolean isTwoAllOutSideHeight = isTwoBottomAllOutSideHeight || isTwoTopAllOutsideHeight;

            if (isTwoAllOutSideHeight) {
                viewHeight = Math.max(overLabelHeight, viewHeight);
            }

            viewHeight = Math.min(margHeight, viewHeight);
            viewWidth = oldViewWidth;
        }

        if (touchMode == 2) {
            float viewWidthOffset = Math.abs(moveTouchPoint2.x - downTouchPoint2.x);
            float viewHeightOffset = Math.abs(moveTouchPoint2.y - downTouchPoint2.y);

            //向左移动视图宽度减少，相反增大
            if (downTouchPoint2.x > moveTouchPoint2.x) {
                viewWidthOffset *= -1f;
            }
            //向上移动视图高度减少，相反增高
            if (downTouchPoint2.y > moveTouchPoint2.y) {
                viewHeightOffset *= -1f;
            }

            viewWidth = ConversionUtils.MathFloat(oldViewWidth + viewWidthOffset);
            viewHeight = ConversionUtils.MathFloat(oldViewHeight + viewHeightOffset);

            //view 是否完全超出界限，如果是，不能再向超出方向拖动
            boolean isTwoRightAllOutsideWidth = editorLayoutRightPoint.x > 0 && customViewLeftPoint.x < editorLayoutLeftPoint.x && customViewRightPoint.x > editorLayoutLeftPoint.x;
            boolean isTwoLeftAllOutsideWidth = editorLayoutRightPoint.x < 0 && Math.abs(customViewLeftPoint.x) < Math.abs(editorLayoutRightPoint.x) && Math.abs(customViewRightPoint.x) > Math.abs(editorLayoutRightPoint.x);
            boolean isTwoAllOutSideWidth = isTwoRightAllOutsideWidth || isTwoLeftAllOutsideWidth;
            if (isTwoAllOutSideWidth) {
                viewWidth = Math.max(overLabelWidth, viewWidth);
            }
            viewWidth = Math.min(margWidth, viewWidth);

            //view 是否完全超出界限，如果是，不能再向超出方向拖动
            boolean isTwoBottomAllOutSideHeight = editorLayoutRightPoint.y > 0 && customViewLeftPoint.y < editorLayoutLeftPoint.y && customViewRightPoint.y > editorLayoutLeftPoint.y;
            boolean isTwoTopAllOutsideHeight = editorLayoutRightPoint.y < 0 && Math.abs(customViewLeftPoint.y) < Math.abs(editorLayoutRightPoint.y) && Math.abs(customViewRightPoint.y) > Math.abs(editorLayoutRightPoint.y);
            boolean isTwoAllOutSideHeight = isTwoBottomAllOutSideHeight || isTwoTopAllOutsideHeight;
            if (isTwoAllOutSideHeight) {
                viewHeight = Math.max(overLabelHeight, viewHeight);
            }
            viewHeight = Math.min(margHeight, viewHeight);
        }

        // Images and QR or DM codes keep their original proportion (width / height). When the
        // height hit the room cap, the width follows the height; otherwise the height follows the
        // width. For example, proportion 2 and width 200 give height 100.
        if(getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Image || (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code && (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode || getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode))){
            if (viewHeight == margHeight) {
                viewWidth = ConversionUtils.MathFloat(viewHeight * getCustomImageAttribute().getImageOriginalProportion());
            } else {
                viewHeight = ConversionUtils.MathFloat(viewWidth / getCustomImageAttribute().getImageOriginalProportion());
            }
        }

        int textHeight = viewHeight;
        if(getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text) {
            // For text the dragged height is replaced by the height the text needs when laid out
            // at the new width.
            int[] spaceSizes = CommonUtils.getPaintMeasureTextSizeByMaxWidth(getCustomTextAttribute().getTextString(), getCustomTextAttribute().isShowTextByVertical(), getCustomTextAttribute().getTextPaint(), viewWidth);
            textHeight = spaceSizes[1];
        }
        // A PDF code's height always follows its width through the original proportion, whatever
        // height was dragged.
        int codeHeight = getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code && getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode ? ConversionUtils.MathFloat(viewWidth / getCustomImageAttribute().getImageOriginalProportion()) : textHeight;

        int[] viewWidthHeight = checkViewMinWidthHeight(viewWidth, codeHeight);

        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            int formItemMinWidth = ConversionUtils.MathFloat(getCustomViewAttribute().getViewScaleMultiple() * 32.0f * 2);
            int formItemMinHeight = ConversionUtils.MathFloat(getCustomViewAttribute().getViewScaleMultiple() * 32.0f);

            int rowNumbers = getCustomFormAttribute().getRowNumbers();
            int columnNumbers = getCustomFormAttribute().getColumnNumbers();
            // While a form shrinks in width, columns whose first-row item is already at the
            // minimum width cannot give up space. The shrink is therefore split only over the
            // remaining columns.
            if (touchMode == 1 && viewWidthHeight[0] < getCustomViewAttribute().getViewStartWidth()) {
                for (int colIndex = 0; colIndex < getCustomFormAttribute().getColumnNumbers(); colIndex++) {
                    CustomFormItemAttribute customFormItemAttribute = getCustomFormItemAttribute(colIndex, 0);
                    if (customFormItemAttribute.getWidth() <= formItemMinWidth) {
                        columnNumbers--;
                    }
                }
                // When every column is already at its minimum, the width is reset to the start
                // width, so the form does not shrink at all.
                if (columnNumbers == 0) {
                    columnNumbers = getCustomFormAttribute().getColumnNumbers();
                    viewWidthHeight[0] = getCustomViewAttribute().getViewStartWidth();
                }
            }
            if (touchMode == 3 && viewWidthHeight[1] < getCustomViewAttribute().getViewStartHeight()) {
                for (int rowIndex = 0; rowIndex < getCustomFormAttribute().getRowNumbers(); rowIndex++) {
                    CustomFormItemAttribute customFormItemAttribute = getCustomFormItemAttribute(0, rowIndex);
                    if (customFormItemAttribute.getHeight() <= formItemMinHeight) {
                        rowNumbers--;
                    }
                }
                if (rowNumbers == 0) {
                    rowNumbers = getCustomFormAttribute().getRowNumbers();
                    viewWidthHeight[1] = getCustomViewAttribute().getViewStartHeight();
                }
            }

            //宽高向下截断为列数、行数的整数倍
            if (viewWidthHeight[0] % columnNumbers > 0) {
                viewWidthHeight[0] = viewWidthHeight[0] - viewWidthHeight[0] % columnNumbers;
            }
            if (viewWidthHeight[1] % rowNumbers > 0) {
                viewWidthHeight[1] = viewWidthHeight[1] - viewWidthHeight[1] % rowNumbers;
            }

            int viewStartWidth = getCustomViewAttribute().getViewStartWidth();
            int viewStartHeight = getCustomViewAttribute().getViewStartHeight();

            int viewEndWidth = viewWidthHeight[0];
            int viewEndHeight = viewWidthHeight[1];

            // The size change is split evenly per column or row. For example, start 300 and end
            // 260 with 3 shrinkable columns rounds 260 down to 258, which gives (258 - 300) / 3 =
            // -14 per column.
            int recommendFormItemWidthOffset = (viewEndWidth - viewStartWidth) / columnNumbers;
            int recommendFormItemHeightOffset = (viewEndHeight - viewStartHeight) / rowNumbers;

            CustomFormView customFormView = ((CustomFormView) getChildrenView());
            for (int rowIndex = 0; rowIndex < getCustomFormAttribute().getRowNumbers(); rowIndex++) {
                for (int columnIndex = 0; columnIndex < getCustomFormAttribute().getColumnNumbers(); columnIndex++) {

                    CustomFormViewItem customFormViewItem = customFormView.getCustomFormViewItem(columnIndex, rowIndex);
                    if(customFormViewItem != null){
                        CustomFormItemAttribute customFormItemAttribute = customFormViewItem.getCustomFormItemAttribute();

                        if (touchMode == 1) {
                            int currentFormItemWidth = customFormItemAttribute.getWidth() + recommendFormItemWidthOffset;
                            // Only a shrink is floored at the minimum. Columns already at the
                            // minimum stay there while the others absorb the change.
                            if(recommendFormItemWidthOffset < 0){
                                currentFormItemWidth = Math.max(currentFormItemWidth, formItemMinWidth);
                            }
                            customFormViewItem.getCustomFormItemAttribute().setWidth(currentFormItemWidth, false);
                        }

                        if (touchMode == 3) {
                            int currentFormItemHeight = customFormItemAttribute.getHeight() + recommendFormItemHeightOffset;
                            if(recommendFormItemHeightOffset < 0){
                                currentFormItemHeight = Math.max(currentFormItemHeight, formItemMinHeight);
                            }
                            customFormViewItem.getCustomFormItemAttribute().setHeight(currentFormItemHeight, false);
                        }
                    }

                }
            }
        }

        // The form items are resized before the view size is set. The form refresh below then sees
        // the new item sizes.
        setViewSize(viewWidthHeight[0], viewWidthHeight[1], true);

        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
            OnCodeAttributeChanged();
        }

        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            OnFormAttributeChanged();
        }

        // Only the selected view of a mirror group passes its size on, and only to views with the
        // same mirror id that are not selected. Those views get the size and a code refresh but no
        // form redistribution.
        if (!getCustomViewAttribute().getMirrorId().isEmpty() && getCustomViewAttribute().isMirrorSelected()) {
            for (int i = 0; i < editorLayout.getChildCount(); i++) {
                View view = editorLayout.getChildAt(i);
                if (view instanceof CustomView) {
                    CustomView customView = ((CustomView) view);

                    if (customView.getCustomViewAttribute().getMirrorId().equals(getCustomViewAttribute().getMirrorId()) && !customView.getCustomViewAttribute().isMirrorSelected()) {
                        customView.setViewSize(viewWidthHeight[0], viewWidthHeight[1], true);

                        if (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
                            customView.OnCodeAttributeChanged();
                        }
                    }
                }
            }
        }
    }

}
