package com.ixvodor.views_editor_layout.views.child_view;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.utils.ConversionUtils;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormItemAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper around one editable child view that keeps the child's form grid and cells in step with
 * their stored attributes. Both callbacks lock on this view.
 */
public class CustomView extends LinearLayout implements ICustomViewPropertyChangedListener {
    private ViewsEditorLayout mViewsEditorLayout;//代表编辑器的视图编辑每层的视图对象
    private boolean isInitView;//控件当前是否初始化
    private boolean isCopyView;//控件当前类型是否时复制的,如果是复制的控件需要特殊处理下确保格式与复制源相同
    private CustomAllAttributeManager mCustomAllAttributeManager;//控件所有属性管理类
    private int viewRectMaxWidth;
    private int viewRectMaxHeight;
    private int touchMode;//触摸模式,0为无

    /**
     * 控件格式属性发生改变的回调
     */
    @Override
    public synchronized void OnFormAttributeChanged() {
        if (getChildrenView() == null)
            return;

        // Only form children have rows and columns; other child types are ignored.
        if (!(getChildrenView() instanceof CustomFormView))
            return;

        // isCopyView is consumed on the first form change and cleared at once. The local copy
        // keeps it for this pass, so a copied form neither marks new cells (last argument of
        // createCustomFormItem) nor passes true to setViewSize, and it keeps the copy's layout.
        boolean isTempCopyView = false;//当前是否为复制的视图
        if (isCopyView) {
            isTempCopyView = true;
            isCopyView = false;
        }

        int viewWidth = getCustomViewAttribute().getViewStartWidth();//视图真实的宽度
        int viewHeight = getCustomViewAttribute().getViewStartHeight();//视图真实的高度

        CustomFormView customFormView = (CustomFormView) getChildrenView();
        // isInitView is one-shot: the first call builds the grid from defaults, and later calls
        // adjust the existing grid.
        if (isInitView) {
            // 初始化时是没有行列的数据的，所以重新赋值
            isInitView = false;

            // 设置初始坐标
            setLeft(-getViewButtonHalfWidth() + ConversionUtils.MathFloat((getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple()) / 2));
            setTop(-getViewButtonHalfHeight() + ConversionUtils.MathFloat((getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple()) / 2));

            EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();

            // On first build the form is 32 scaled units per row, and each column is twice the
            // average row height. Each total is capped by the usable region. With 3 rows, scale 2
            // and usable height 150, 192 is cut to 150, the average is 50, and 4 columns give 400
            // before the width cap.
            viewHeight = ConversionUtils.MathFloat(getCustomFormAttribute().getRowNumbers() * 32 * getCustomViewAttribute().getViewScaleMultiple());
            viewHeight = editorLayout.getUsableRegion().height() < viewHeight ? ConversionUtils.MathFloat(editorLayout.getUsableRegion().height()) : viewHeight;
            float averageHeight = ((float) viewHeight) / getCustomFormAttribute().getRowNumbers();
            viewWidth = ConversionUtils.MathFloat(averageHeight * 2f * getCustomFormAttribute().getColumnNumbers());
            viewWidth = editorLayout.getUsableRegion().width() < viewWidth ? ConversionUtils.MathFloat(editorLayout.getUsableRegion().width()) : viewWidth;

            customFormView.removeAllViews();//先清除所有
            customFormView.setColumnCount(getCustomFormAttribute().getColumnNumbers());
            customFormView.setRowCount(getCustomFormAttribute().getRowNumbers());

            List<CustomFormViewItem> mergedList = new ArrayList<>();
            int lastColWidth = 0;
            int lastRowHeight = 0;
            for (int i = 0; i < getCustomFormAttribute().getRowNumbers(); i++) {
                for (int j = 0; j < getCustomFormAttribute().getColumnNumbers(); j++) {
                    // Each cell size is converted to int on its own, so a row's sum can differ
                    // from viewWidth. For 100 across 3 columns with cells of 33, the row is 99.
                    // That is why the first row's widths and the first column's heights are summed
                    // and used as the final size.
                    int width = ConversionUtils.MathFloat(viewWidth / ((float) getCustomFormAttribute().getColumnNumbers()));
                    int height = ConversionUtils.MathFloat(viewHeight / ((float) getCustomFormAttribute().getRowNumbers()));

                    CustomFormViewItem viewItem = createCustomFormItem(j, i, width, height, customFormView, true);
                    if (i == 0) {
                        lastColWidth += width;
                    }
                    if (j == 0) {
                        lastRowHeight += height;
                    }

                    CustomFormItemAttribute itemAttribute = viewItem.getCustomFormItemAttribute();//获取格子属性
                    // Merge cells are sized only after the loop, because their size is the sum of
                    // covered cells that may not exist yet.
                    if (!itemAttribute.isMergedFormViewItem()) {
                        //非合并数据
                        GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) viewItem.getLayoutParams();
                        layoutParams.width = itemAttribute.getWidth();
                        layoutParams.height = itemAttribute.getHeight();
                        viewItem.setMaxWidth(layoutParams.width);
                        viewItem.setMaxHeight(layoutParams.height);
                        viewItem.setLayoutParams(layoutParams);
                    } else {
                        mergedList.add(viewItem);
                    }
                }
            }

            //重设合并单元格的宽高
            for (CustomFormViewItem viewItem : mergedList) {
                if (viewItem == null)
                    continue;
                CustomFormItemAttribute formItemAttribute = viewItem.getCustomFormItemAttribute();
                if (formItemAttribute == null)
                    continue;
                //合并格的宽高
                int mergedWidth = formItemAttribute.getWidth();
                int mergedHeight = formItemAttribute.getHeight();
                CustomFormItemAttribute[] formItemAttributeList = formItemAttribute.getFormItemAttributeList();
                for (CustomFormItemAttribute itemAttribute : formItemAttributeList) {
                    if (itemAttribute == null)
                        continue;

                    // Covered cells' copies are synced with the stored attributes, but only to
                    // positive values, so a zero stored size never shrinks a covered cell.
                    CustomFormItemAttribute mergedItemAttribute = getCustomFormItemAttribute(itemAttribute.getColNum(), itemAttribute.getRowNum());
                    if (itemAttribute.getWidth() != mergedItemAttribute.getWidth() && mergedItemAttribute.getWidth() > 0) {
                        itemAttribute.setWidth(mergedItemAttribute.getWidth(), false);
                    }
                    if (itemAttribute.getHeight() != mergedItemAttribute.getHeight() && mergedItemAttribute.getHeight() > 0) {
                        itemAttribute.setHeight(mergedItemAttribute.getHeight(), false);
                    }

                    // Only covered cells in the merge cell's own column add height, and only those
                    // in its own row add width. The span is measured along the row and column
                    // through the merge origin, starting from the merge cell's own size.
                    if (formItemAttribute.getColNum() == itemAttribute.getColNum()) {
                        mergedHeight += itemAttribute.getHeight();
                    }
                    if (formItemAttribute.getRowNum() == itemAttribute.getRowNum()) {
                        mergedWidth += itemAttribute.getWidth();
                    }

                    //隐藏被合并的其它格
                    CustomFormViewItem cFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(itemAttribute.getColNum(), itemAttribute.getRowNum());
                    if (cFormViewItem == null)
                        continue;
                    // Covered cells are hidden and given zero size so the GridLayout reserves no
                    // space for them under the enlarged merge cell.
                    cFormViewItem.setVisibility(View.GONE);
                    cFormViewItem.getLayoutParams().width = 0;
                    cFormViewItem.getLayoutParams().height = 0;
                }

                //合并格重新设置宽高
                GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) viewItem.getLayoutParams();
                layoutParams.width = mergedWidth;
                layoutParams.height = mergedHeight;
                viewItem.setMaxWidth(layoutParams.width);
                viewItem.setMaxHeight(layoutParams.height);
                viewItem.setLayoutParams(layoutParams);
            }
            mergedList.clear();

            // The final form size is the summed first row and first column, not the requested
            // size, so the outer view matches the cells exactly.
            viewWidth = lastColWidth != viewWidth ? lastColWidth : viewWidth;
            viewHeight = lastRowHeight != viewHeight ? lastRowHeight : viewHeight;

            float viewPointX = ((float) viewWidth) / 2 + getViewButtonHalfWidth();
            float viewPointY = ((float) viewHeight) / 2 + getViewButtonHalfHeight();
            // The editor may move the centre point to keep the view inside its area. When it does,
            // left and top are recomputed from the moved origin. The returned centre is stored
            // either way.
            PointF deletionPointF = mViewsEditorLayout.getFocusViewCenterPointByModelTransparent(new PointF(viewPointX, viewPointY));
            if (deletionPointF.x != viewPointX || deletionPointF.y != viewPointY) {
                PointF originPointF = mViewsEditorLayout.getFocusViewCenterPointByModelTransparent(new PointF(-getViewButtonHalfWidth(), -getViewButtonHalfHeight()));
                setLeft(ConversionUtils.MathFloat(originPointF.x + ConversionUtils.MathFloat((getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple()) / 2)));
                setTop(ConversionUtils.MathFloat(originPointF.y + ConversionUtils.MathFloat((getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple()) / 2)));
            }

            getCustomViewAttribute().setViewCenterPoint(new float[]{deletionPointF.x, deletionPointF.y});
        } else {
            // True when either the row count or the column count differs from the current grid.
            // Only then are the cell views rebuilt; otherwise the existing ones are reused.
            boolean isFormNumNotEqual_rows = getCustomFormAttribute().getColumnNumbers() != customFormView.getColumnCount()
                    || getCustomFormAttribute().getRowNumbers() != customFormView.getRowCount();
            boolean hasMoreRows = getCustomFormAttribute().getRowNumbers() > customFormView.getRowCount();
            boolean hasMoreColumns = getCustomFormAttribute().getColumnNumbers() > customFormView.getColumnCount();

            // Shrink order matters. Removed rows and columns are first stripped from every merge
            // list, while the old counts are still readable, and only then dropped from the
            // attribute manager.
            if (getCustomFormAttribute().getRowNumbers() < customFormView.getRowCount() || getCustomFormAttribute().getColumnNumbers() < customFormView.getColumnCount()) {
                for (int i = 0; i < customFormView.getRowCount(); i++) {
                    for (int j = 0; j < customFormView.getColumnCount(); j++) {
                        CustomFormItemAttribute itemAttribute = getCustomFormItemAttribute(j, i);
                        //从合并格中去除已被删除的行列
                        if (itemAttribute.isMergedFormViewItem()) {
                            List<CustomFormItemAttribute> mergedItemAttributeList = new ArrayList<>();
                            for (CustomFormItemAttribute itemAttribute_i : itemAttribute.getFormItemAttributeList()) {
                                if (!((getCustomFormAttribute().getRowNumbers() < customFormView.getRowCount() && itemAttribute_i.getRowNum() >= getCustomFormAttribute().getRowNumbers())
                                        || (getCustomFormAttribute().getColumnNumbers() < customFormView.getColumnCount() && itemAttribute_i.getColNum() >= getCustomFormAttribute().getColumnNumbers()))) {
                                    mergedItemAttributeList.add(itemAttribute_i);
                                }
                            }
                            // The filtered list is copied back into an array because the attribute
                            // keeps its covered cells as an array.
                            CustomFormItemAttribute[] customFormItemAttributes = new CustomFormItemAttribute[mergedItemAttributeList.size()];
                            int m = 0;
                            for (CustomFormItemAttribute attribute : mergedItemAttributeList) {
                                customFormItemAttributes[m] = attribute;
                                m++;
                            }
                            itemAttribute.setFormItemAttributeList(customFormItemAttributes);
                        }
                    }
                }

                if (getCustomFormAttribute().getRowNumbers() < customFormView.getRowCount()) {
                    //去掉最后一行所有保存的item
                    mCustomAllAttributeManager.removeCustomFormItemAttributeLastRowList();
                }
                if (getCustomFormAttribute().getColumnNumbers() < customFormView.getColumnCount()) {
                    //去掉最后一列所有保存的item
                    mCustomAllAttributeManager.removeCustomFormItemAttributeLastColumnList();
                }
            }

            if (isFormNumNotEqual_rows) {
                customFormView.removeAllViews();//先清除所有
                customFormView.setColumnCount(getCustomFormAttribute().getColumnNumbers());
                customFormView.setRowCount(getCustomFormAttribute().getRowNumbers());
            }

            List<CustomFormViewItem> mergedList = new ArrayList<>();
            int lastColWidth = 0;
            int lastRowHeight = 0;
            for (int i = 0; i < getCustomFormAttribute().getRowNumbers(); i++) {
                for (int j = 0; j < getCustomFormAttribute().getColumnNumbers(); j++) {
                    CustomFormViewItem viewItem;
                    if (isFormNumNotEqual_rows) {
                        //先去旧的属性列表里面寻找属性
                        CustomFormItemAttribute itemAttribute1 = getCustomFormItemAttribute(j, i);
                        // A stored size is reused only when both width and height are non-zero.
                        // Otherwise the manager supplies the size of the last row or column item,
                        // and a default is used if that is zero too.
                        if (itemAttribute1 != null && itemAttribute1.getWidth() != 0 && itemAttribute1.getHeight() != 0) {
                            // New cells are flagged only when the grid grew and the view is not a
                            // copy.
                            viewItem = createCustomFormItem(j, i, itemAttribute1.getWidth(), itemAttribute1.getHeight(), customFormView, (hasMoreRows || hasMoreColumns) && !isTempCopyView);
                        } else {
                            //如果没有找到旧的属性
                            int[] ints = mCustomAllAttributeManager.getCustomFormViewLastItemSize(j,
                                    i, hasMoreColumns, hasMoreRows);
                            int width = ints[0];
                            int height = ints[1];
                            if (width == 0 || height == 0) {
                                EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
                                // Default cell: 32 scaled units tall and twice as wide, each
                                // shrunk to fit the usable region. With scale 1, 5 rows and a
                                // usable height of 100, 32 * 5 = 160 exceeds 100, so height
                                // becomes 20 and width 40.
                                height = ConversionUtils.MathFloat(getCustomViewAttribute().getViewScaleMultiple() * 32.0F);
                                height = editorLayout.getUsableRegion().height() < getCustomFormAttribute().getRowNumbers() * height
                                        ? ConversionUtils.MathFloat(editorLayout.getUsableRegion().height() / getCustomFormAttribute().getRowNumbers()) : height;
                                width = height * 2;
                                width = editorLayout.getUsableRegion().width() < getCustomFormAttribute().getColumnNumbers() * width
                                        ? ConversionUtils.MathFloat(editorLayout.getUsableRegion().width() / getCustomFormAttribute().getColumnNumbers()) : width;
                            }
                            viewItem = createCustomFormItem(j, i, width, height, customFormView, (hasMoreRows || hasMoreColumns) && !isTempCopyView);
                        }
                    } else {
                        viewItem = customFormView.getCustomFormViewItem(j, i);
                    }

                    CustomFormItemAttribute itemAttribute = viewItem.getCustomFormItemAttribute();
                    // Even row heights and column widths are applied only when the grid size is
                    // unchanged and no touch is in progress (touchMode 0), so an ongoing drag
                    // resize is not overwritten.
                    if (!isFormNumNotEqual_rows && touchMode == 0) {
                        if (getCustomFormAttribute().isAverageRowHeight()) {
                            itemAttribute.setHeight(ConversionUtils.MathFloat(((float) viewHeight) / getCustomFormAttribute().getRowNumbers()), false);
                        }
                        if (getCustomFormAttribute().isAverageColumnWidth()) {
                            itemAttribute.setWidth(ConversionUtils.MathFloat(((float) viewWidth) / getCustomFormAttribute().getColumnNumbers()), false);
                        }
                    }

                    if (i == 0) {
                        lastColWidth += itemAttribute.getWidth();
                    }
                    if (j == 0) {
                        lastRowHeight += itemAttribute.getHeight();
                    }

                    // Text, paint and alignment are refreshed for every cell before its layout
                    // params are set.
                    OnFormItemAttributeChanged(j, i);

                    if (!itemAttribute.isMergedFormViewItem()) {
                        //非合并数据
                        GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) viewItem.getLayoutParams();
                        layoutParams.width = itemAttribute.getWidth();
                        layoutParams.height = itemAttribute.getHeight();
                        viewItem.setMaxWidth(layoutParams.width);
                        viewItem.setMaxHeight(layoutParams.height);
                        viewItem.setLayoutParams(layoutParams);
                    } else {
                        mergedList.add(viewItem);
                    }
                }
            }

            //重设合并单元格的宽高
            for (CustomFormViewItem viewItem : mergedList) {
                if (viewItem == null)
                    continue;
                CustomFormItemAttribute formItemAttribute = viewItem.getCustomFormItemAttribute();
                if (formItemAttribute == null)
                    continue;
                //合并格的宽高
                int mergedWidth = formItemAttribute.getWidth();
                int mergedHeight = formItemAttribute.getHeight();
                CustomFormItemAttribute[] formItemAttributeList = formItemAttribute.getFormItemAttributeList();
                for (CustomFormItemAttribute itemAttribute : formItemAttributeList) {
                    if (itemAttribute == null)
                        continue;

                    //同步被合并格的宽高，并累加到合并格的宽高
                    CustomFormItemAttribute itemAttribute1 = getCustomFormItemAttribute(itemAttribute.getColNum(), itemAttribute.getRowNum());
                    if (itemAttribute.getWidth() != itemAttribute1.getWidth() && itemAttribute1.getWidth() > 0) {
                        itemAttribute.setWidth(itemAttribute1.getWidth(), false);
                    }
                    if (itemAttribute.getHeight() != itemAttribute1.getHeight() && itemAttribute1.getHeight() > 0) {
                        itemAttribute.setHeight(itemAttribute1.getHeight(), false);
                    }

                    if (formItemAttribute.getColNum() == itemAttribute.getColNum()) {
                        mergedHeight += itemAttribute.getHeight();
                    }
                    if (formItemAttribute.getRowNum() == itemAttribute.getRowNum()) {
                        mergedWidth += itemAttribute.getWidth();
                    }

                    //隐藏被合并的其它格
                    CustomFormViewItem cFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(itemAttribute.getColNum(), itemAttribute.getRowNum());
                    if (cFormViewItem == null)
                        continue;
                    cFormViewItem.setVisibility(View.GONE);
                    cFormViewItem.getLayoutParams().width = 0;
                    cFormViewItem.getLayoutParams().height = 0;
                }

                //合并格重新设置宽高
                GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) viewItem.getLayoutParams();
                layoutParams.width = mergedWidth;
                layoutParams.height = mergedHeight;
                viewItem.setMaxWidth(layoutParams.width);
                viewItem.setMaxHeight(layoutParams.height);
                viewItem.setLayoutParams(layoutParams);
            }
            mergedList.clear();

            viewWidth = lastColWidth != viewWidth ? lastColWidth : viewWidth;
            viewHeight = lastRowHeight != viewHeight ? lastRowHeight : viewHeight;
        }

        // The size is pushed when it changed or while printing. Otherwise it is pushed only when
        // no maximum rect is set yet, and then without the flag.
        if (viewWidth != getCustomViewAttribute().getViewStartWidth()
                || viewHeight != getCustomViewAttribute().getViewStartHeight()
                || getCustomViewAttribute().isPrinting()) {
            setViewSize(viewWidth, viewHeight, !isTempCopyView);
        } else {
            if (viewRectMaxWidth == 0 && viewRectMaxHeight == 0) {
                setViewSize(viewWidth, viewHeight, false);
            }
        }
    }

    /**
     * 格子改变时回调
     */
    @Override
    public synchronized void OnFormItemAttributeChanged(int colNum, int rowNum) {
        if (getChildrenView() == null)
            return;

        // The child is cast without a type check. This callback expects a CustomFormView child,
        // unlike OnFormAttributeChanged, which checks first.
        CustomFormViewItem viewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(colNum, rowNum);
        if (viewItem == null)
            return;

        CustomFormItemAttribute itemAttribute = viewItem.getCustomFormItemAttribute();
        if (itemAttribute == null)
            return;

        viewItem.getPaint().set(itemAttribute.getTextPaint());
        viewItem.setText(itemAttribute.getText());

        int operation;
        // Any alignment other than Left or Right, including centre, is centred horizontally.
        switch (itemAttribute.getHorizontalAlign()) {
            default:
                operation = Gravity.CENTER_HORIZONTAL;// 设置水平居中
                break;
            case Left:
                operation = Gravity.START;// 设置居左
                break;
            case Right:
                operation = Gravity.END;// 设置居右
                break;
        }

        int direction;
        // Any alignment other than Top or Bottom is centred vertically.
        switch (itemAttribute.getVerticalAlign()) {
            default:
                direction = Gravity.CENTER_VERTICAL;// 设置垂直居中
                break;
            case Top:
                direction = Gravity.TOP;// 设置居上
                break;
            case Bottom:
                direction = Gravity.BOTTOM;// 设置居下
                break;
        }

        int verticality = Gravity.TOP;
        // Bottom alignment falls back to top when the wrapped text is taller than the cell, so the
        // first lines stay visible.
        if (direction == Gravity.BOTTOM) {//如果居下就判断是否超出高度了，如果超出高度就居上
            List<String> strings = CommonUtils.autoSplit(itemAttribute.getText(), false, itemAttribute.getTextPaint(), viewItem.getWidth());
            verticality = viewItem.getLineHeight() * strings.size() > viewItem.getHeight() ? verticality : direction;
        } else {
            verticality = direction;
        }

        viewItem.setGravity(operation | verticality);// 设置对齐方式

        // Text wraps inside the cell instead of scrolling sideways.
        viewItem.setHorizontallyScrolling(false);

        // A merge cell pushes font and alignment to all cells it covers; text and sizes are not
        // copied.
        if (itemAttribute.isMergedFormViewItem()) {
            //如果是合并格则把属性刷新到所有引用格里面
            CustomFormItemAttribute[] formItemAttributeList = itemAttribute.getFormItemAttributeList();
            for (CustomFormItemAttribute attribute : formItemAttributeList) {
                attribute.setBold(itemAttribute.isBold());
                attribute.setItalic(itemAttribute.isItalic());
                attribute.setDeleteLine(itemAttribute.isDeleteLine());
                attribute.setUnderLine(itemAttribute.isUnderLine());
                attribute.setFontName(itemAttribute.getFontName());
                attribute.setFontSizeName(itemAttribute.getFontSizeName());
                attribute.setHorizontalAlign(itemAttribute.getHorizontalAlign());
                attribute.setVerticalAlign(itemAttribute.getVerticalAlign());
            }
        }

        // Redraws after text, paint or alignment changes.
        invalidate();
    }
}
