package com.ixvodor.wewinprinterprofessional.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.View;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewEventChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormItemAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.activities.tools.ISettingAlignInterface;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies editing steps (equal spacing, nudging, code, image, text and form settings) to the
 * CustomView children of the editor layout held in mViewsEditorLayout. Most setters call
 * doOperateSave only when their isOperateSave flag is true. The spacing methods call it only when
 * something counted as moved.
 */
public class ViewStepsManager implements ICustomViewEventChangedListener {

    private final Context mContext;
    private final ViewsEditorLayout mViewsEditorLayout;
    private MainActivity mMainActivity;

    //region==================================================View====================================================
    public void setViewObjectBasedHorizontalEqualization() {
        // Spreads the selected views so the horizontal gaps between neighbours are equal, keeping
        // the leftmost and rightmost views in place. Nothing happens with one child or fewer,
        // without focus, or outside multiple-selection mode. It also stops, with a message, when
        // hasViewLocked reports a lock.
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int childrenCount = editorLayout.getChildCount();
        if (childrenCount <= 1) return;
        boolean hasViewFocus = hasViewFocus();
        if (!(hasViewFocus && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple())) return;

        boolean hasViewLocked = hasViewLocked();
        if (hasViewLocked) {
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }
        int doViewCount = 0;
        int totalSpacing = 0;
        List<CustomView> sortViewList = new ArrayList<>();
        for (int i = 0; i < childrenCount; i++) {
            View childView = editorLayout.getChildAt(i);
            if (childView instanceof CustomView) {
                CustomView customView = (CustomView) childView;
                boolean hasViewSelected = customView.getCustomViewAttribute().isShowLine();
                if (hasViewSelected && !customView.getCustomViewAttribute().isLocked()) {
                    // Mirror copies (non-empty mirror id, not the selected side) are left out of
                    // sorting. They are repositioned from their source in the mirror pass below.
                    boolean canViewScroll = (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected());
                    if (canViewScroll) {
                        // Insertion sort by left edge: the new view goes before the first view
                        // with a strictly larger left, so views with equal left keep child order.
                        if (sortViewList.size() != 0) {
                            int viewIndex = sortViewList.size();
                            for (int index = 0; index < sortViewList.size(); index++) {
                                CustomView compareCustomView = sortViewList.get(index);
                                if (customView.getLeft() < compareCustomView.getLeft()) {
                                    viewIndex = index;
                                    break;
                                }
                            }
                            sortViewList.add(viewIndex, customView);
                        } else {
                            sortViewList.add(customView);
                        }
                        // doViewCount always equals sortViewList.size(), since both grow together.
                        doViewCount += 1;
                    }
                }
            }
        }
        // At least three views are needed, because the two end views never move and only the
        // middle ones are placed.
        if (sortViewList.size() <= 2) return;
        for (int i = 0; i < sortViewList.size() - 1; i++) {
            if (i + 1 < sortViewList.size()) {
                // A gap runs from a right edge to the next left edge and goes negative where views
                // overlap, so the total can be negative. Example: A [0,10], B [30,40], C [100,110]
                // give gaps 20 and 60, total 80.
                totalSpacing += sortViewList.get(i + 1).getLeft() - sortViewList.get(i).getRight();
            }
        }
        // The equal gap is the total spread over count minus one gaps; for the example, 80 / 2 =
        // 40.
        float contentWidth = (float) totalSpacing / (float) (doViewCount - 1);
        int doViewMoveCount = 0;
        for (int index = 0; index < sortViewList.size(); index++) {
            if (index != 0 && index != sortViewList.size() - 1) {
                CustomView compareCustomView = sortViewList.get(index - 1);
                CustomView doCustomView = sortViewList.get(index);
                // This is the view's own centre before moving, used below to tell whether the move
                // changed anything.
                float compareViewCenterX = doCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                boolean canViewScroll = (doCustomView.getCustomViewAttribute().getMirrorId().isEmpty() || doCustomView.getCustomViewAttribute().isMirrorSelected());
                if (!canViewScroll) continue;
                // The new centre is the previous view's right edge plus the gap plus half this
                // view's width. Example: 10 + 40 + 5 = 55, so B spans [50,60] and both gaps become
                // 40.
                float finalX = compareCustomView.getRight() + ConversionUtils.MathFloat(contentWidth) + (doCustomView.getWidth() / 2f);
                float finalY = doCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                doCustomView.moveViewByCenterPoint(new PointF(finalX, finalY));
                float centerX = doCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                // A view counts as moved only if its centre actually changed after
                // moveViewByCenterPoint.
                if (compareViewCenterX != centerX) {
                    doViewMoveCount += 1;
                }
            }
        }
        // Mirror pass over all children, selected or not: each copy is placed at the point
        // reflection of its source through the layout centre. Example: in a 200 x 100 layout, a
        // source centred at (50,30) puts the copy at (150,70).
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View childView = editorLayout.getChildAt(i);
            if (childView instanceof CustomView) {
                CustomView customView = (CustomView) childView;
                boolean isMirrorView = (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected());
                if (!isMirrorView) continue;
                for (int index = 0; index < editorLayout.getChildCount(); index++) {
                    View doChildView = editorLayout.getChildAt(index);
                    if (doChildView instanceof CustomView) {
                        CustomView doCustomView = (CustomView) doChildView;
                        boolean canMirroringView = (doCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId()) && doCustomView.getCustomViewAttribute().isMirrorSelected());
                        if (!canMirroringView) continue;
                        float finalY = editorLayout.getHeight() - doCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                        float finalX = editorLayout.getWidth() - doCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                        customView.moveViewByCenterPoint(new PointF(finalX, finalY));
                        // Every matched copy adds to the count whether or not it changed position,
                        // so any mirror pair in the layout leads to doOperateSave.
                        doViewMoveCount += 1;
                    }
                }
            }
        }
        if (doViewMoveCount <= 0) return;
        doOperateSave();
    }

    public void setViewObjectBasedVerticalEqualization() {
        // Vertical counterpart of the horizontal method: it sorts by top edge, measures
        // bottom-to-next-top gaps and keeps the topmost and bottommost views fixed. The same
        // guards, mirror handling and save rule apply.
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int childrenCount = editorLayout.getChildCount();
        if (childrenCount <= 1) return;
        boolean hasViewFocus = hasViewFocus();
        if (!(hasViewFocus && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple())) return;

        boolean hasViewLocked = hasViewLocked();
        if (hasViewLocked) {
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }
        int doViewCount = 0;
        int totalSpacing = 0;
        List<CustomView> sortViewList = new ArrayList<>();
        for (int i = 0; i < childrenCount; i++) {
            View childView = editorLayout.getChildAt(i);
            if (childView instanceof CustomView) {
                CustomView customView = (CustomView) childView;
                boolean hasViewSelected = customView.getCustomViewAttribute().isShowLine();
                if (hasViewSelected && !customView.getCustomViewAttribute().isLocked()) {
                    boolean canViewScroll = (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected());
                    if (canViewScroll) {
                        if (sortViewList.size() != 0) {
                            int viewIndex = sortViewList.size();
                            for (int index = 0; index < sortViewList.size(); index++) {
                                CustomView compareCustomView = sortViewList.get(index);
                                if (customView.getTop() < compareCustomView.getTop()) {
                                    viewIndex = index;
                                    break;
                                }
                            }
                            sortViewList.add(viewIndex, customView);
                        } else {
                            sortViewList.add(customView);
                        }
                        doViewCount += 1;
                    }
                }
            }
        }
        if (sortViewList.size() <= 2) return;
        for (int i = 0; i < sortViewList.size() - 1; i++) {
            if (i + 1 < sortViewList.size()) {
                totalSpacing += sortViewList.get(i + 1).getTop() - sortViewList.get(i).getBottom();
            }
        }
        // Example: A [0,20], B [50,70], C [130,150] give gaps 30 and 60, so each gap becomes 45
        // and B's centre is set to 20 + 45 + 10 = 75.
        float contentHeight = (float) totalSpacing / (float) (doViewCount - 1);
        int doViewMoveCount = 0;
        for (int index = 0; index < sortViewList.size(); index++) {
            if (index != 0 && index != sortViewList.size() - 1) {
                CustomView compareCustomView = sortViewList.get(index - 1);
                CustomView doCustomView = sortViewList.get(index);
                float compareViewCenterY = doCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                boolean canViewScroll = (doCustomView.getCustomViewAttribute().getMirrorId().isEmpty() || doCustomView.getCustomViewAttribute().isMirrorSelected());
                if (!canViewScroll) continue;
                float finalY = compareCustomView.getBottom() + ConversionUtils.MathFloat(contentHeight) + (doCustomView.getHeight() / 2f);
                float finalX = doCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                doCustomView.moveViewByCenterPoint(new PointF(finalX, finalY));
                float centerY = doCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                if (compareViewCenterY != centerY) {
                    doViewMoveCount += 1;
                }
            }
        }
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View childView = editorLayout.getChildAt(i);
            if (childView instanceof CustomView) {
                CustomView customView = (CustomView) childView;
                boolean isMirrorView = (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected());
                if (!isMirrorView) continue;
                for (int index = 0; index < editorLayout.getChildCount(); index++) {
                    View doChildView = editorLayout.getChildAt(index);
                    if (doChildView instanceof CustomView) {
                        CustomView doCustomView = (CustomView) doChildView;
                        boolean canMirroringView = (doCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId()) && doCustomView.getCustomViewAttribute().isMirrorSelected());
                        if (!canMirroringView) continue;
                        float finalY = editorLayout.getHeight() - doCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                        float finalX = editorLayout.getWidth() - doCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                        customView.moveViewByCenterPoint(new PointF(finalX, finalY));
                        doViewMoveCount += 1;
                    }
                }
            }
        }
        if (doViewMoveCount <= 0) return;
        doOperateSave();
    }

    /**
     * 设置选择对象的移动方向
     *
     * @param viewAlign 操作方向
     */
    public boolean setViewMovePosition(ISettingAlignInterface.ViewAlign viewAlign) {
        // Returns false without focus or with a locked view. Returns true only when at least one
        // selected, unlocked view's centre changed; moves of mirror copies do not count. This
        // method never calls doOperateSave.
        boolean hasViewFocus = hasViewFocus();
        if (!hasViewFocus) return false;
        boolean hasViewLocked = hasViewLocked();
        if (hasViewLocked) {
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return false;
        }
        int divX = 0, divY = 0;
        // Each direction becomes a unit step on one axis; any other value leaves both at zero.
        switch (viewAlign) {
            case LEFT:
                divX = -1;
                break;
            case RIGHT:
                divX = 1;
                break;
            case UP:
                divY = -1;
                break;
            case DOWN:
                divY = 1;
                break;
            default:
                break;
        }
        // The offset returned here is added to the centre of every selected, unlocked view.
        Point point = mViewsEditorLayout.doCheckDraggingCenterPoint(divX, divY);
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int doViewCount = 0;
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View childView = editorLayout.getChildAt(i);
            if (childView instanceof CustomView) {
                CustomView customView = (CustomView) childView;
                boolean hasViewSelected = customView.getCustomViewAttribute().isShowLine();
                if (hasViewSelected && !customView.getCustomViewAttribute().isLocked()) {
                    float centerX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                    float centerY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                    float finalX = centerX + point.x;
                    float finalY = centerY + point.y;
                    customView.moveViewByCenterPoint(new PointF(finalX, finalY));
                    customView.postInvalidate();
                    // Copies sharing this view's mirror id move by the opposite offset, so source
                    // and copy stay reflected through the layout centre. A view with an empty
                    // mirror id matches no copy, since copies require a non-empty id.
                    for (int index = 0; index < editorLayout.getChildCount(); index++) {
                        View doChildView = editorLayout.getChildAt(index);
                        if (doChildView instanceof CustomView) {
                            CustomView doCustomView = (CustomView) doChildView;
                            boolean isMirrorView = (!doCustomView.getCustomViewAttribute().getMirrorId().isEmpty() && !doCustomView.getCustomViewAttribute().isMirrorSelected());
                            boolean canMirroringView = doCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId());
                            if (!(isMirrorView && canMirroringView)) continue;
                            float doFinalX = doCustomView.getCustomViewAttribute().getViewCenterPoint()[0] - point.x;
                            float doFinalY = doCustomView.getCustomViewAttribute().getViewCenterPoint()[1] - point.y;
                            doCustomView.moveViewByCenterPoint(new PointF(doFinalX, doFinalY));
                            doCustomView.postInvalidate();
                        }
                    }
                    if (centerX != customView.getCustomViewAttribute().getViewCenterPoint()[0] || centerY != customView.getCustomViewAttribute().getViewCenterPoint()[1]) {
                        doViewCount += 1;
                    }
                }
            }
        }

        return doViewCount > 0;
    }

    //endregion

    //region==================================================二维码对象==============================================

    public boolean setCodeViewScaleWidth(CustomView customView, int doWidth, boolean isOperateSave) {
        // There is no null check here, so customView must not be null, and the method always
        // returns true. For PDF codes the height follows the original proportion, and for QR and
        // DM codes the height equals the width. Other code types keep their height.
        EditorEnum.CodeType codeType = customView.getCustomCodeAttribute().getCodeType();
        if (codeType == EditorEnum.CodeType.PDFCode) {
            // Example: width 300 with proportion 2.5 gives height 120 before
            // ConversionUtils.MathFloat makes it an int.
            float newHeight = doWidth / customView.getCustomImageAttribute().getImageOriginalProportion();
            int viewTopHeight = ConversionUtils.MathFloat(newHeight);
            customView.getCustomViewAttribute().setViewStartHeight(viewTopHeight, false);
        }
        if (codeType == EditorEnum.CodeType.QRCode || codeType == EditorEnum.CodeType.DMCode) {
            customView.getCustomViewAttribute().setViewStartHeight(doWidth, false);
        }
        // Only the last of the two size calls passes true. setImageViewScaleWidth and
        // setViewTextSize follow the same false-then-true pattern.
        customView.getCustomViewAttribute().setViewStartWidth(doWidth, true);
        customView.postInvalidate();
        if (isOperateSave) doOperateSave();
        return true;
    }

    /**
     * 设置反白
     *
     * @param customView 操作对象
     * @param antiWhite  设置状态
     */
    public void setCodeViewAntiWhite(CustomView customView, boolean antiWhite, boolean isOperateSave) {
        // Does nothing for null or non-code views.
        if (customView == null) return;
        EditorEnum.CustomViewType customViewType = customView.getCustomViewAttribute().getCustomViewType();
        if (customViewType != EditorEnum.CustomViewType.Code) return;
        customView.getCustomCodeAttribute().setCodeAntiWhite(antiWhite);
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    /**
     * 设置自由变形
     *
     * @param customView 操作对象
     * @param freeZoom   设置状态
     */
    public void setCodeViewFreeZoom(CustomView customView, boolean freeZoom, boolean isOperateSave) {
        if (customView == null) return;
        EditorEnum.CustomViewType customViewType = customView.getCustomViewAttribute().getCustomViewType();
        if (customViewType != EditorEnum.CustomViewType.Code) return;
        customView.getCustomCodeAttribute().setFreeZoom(freeZoom);
        if (!isOperateSave) return;
        doOperateSave();

    }

    /**
     * 设置容错率
     *
     * @param customView           操作对象
     * @param errorCorrectionLevel 设置结果
     */
    public void setCodeViewFaultTolerance(CustomView customView, ErrorCorrectionLevel errorCorrectionLevel, boolean isOperateSave) {
        if (customView == null) return;
        EditorEnum.CustomViewType customViewType = customView.getCustomViewAttribute().getCustomViewType();
        if (customViewType != EditorEnum.CustomViewType.Code) return;
        customView.getCustomCodeAttribute().setErrorCorrectionLevel(errorCorrectionLevel);
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }
    //endregion

    //region==================================================图片对象=============================================

    public void setImageViewScaleWidth(CustomView customView, int doWidth, int doHeight, boolean isOperateSave) {
        // Width and height are set independently, with no aspect ratio applied. Non-image views
        // are ignored.
        if (customView == null) return;
        EditorEnum.CustomViewType customViewType = customView.getCustomViewAttribute().getCustomViewType();
        if (customViewType != EditorEnum.CustomViewType.Image) return;
        customView.getCustomViewAttribute().setViewStartWidth(doWidth, false);
        customView.getCustomViewAttribute().setViewStartHeight(doHeight, true);
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    //endregion

    //region==================================================文本对象=============================================

    /**
     * 设置文字字体样式
     *
     * @param customView       操作对象
     * @param textTypefaceName 字体样式
     */
    public void setViewTextTypeface(CustomView customView, String textTypefaceName, boolean isOperateSave) {
        if (customView == null) {
            return;
        }
        String viewTextFontName = customView.getCustomTextAttribute().getTextFontName();
        // The comparison uses the untrimmed name while the stored name is trimmed, so a name
        // differing only in surrounding spaces is applied again. textTypefaceName must not be
        // null.
        boolean isEqualsName = textTypefaceName.equals(viewTextFontName);
        if (isEqualsName) {
            return;
        }
        // Both the cache lookup and the stored name use the trimmed name.
        Typeface typeface = BaseApplication.fontStyleListCache.get(textTypefaceName.trim());
        customView.getCustomTextAttribute().setTextFontName(textTypefaceName.trim());
        customView.getCustomTextAttribute().setTextTypeface(typeface);
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    /**
     * 设置字体大小
     *
     * @param customView 操作对象
     * @param textSize   字体大小
     */
    public void setViewTextSize(CustomView customView, float textSize, String fontSizeName, boolean isOperateSave) {
        // Both checks come before the null check of customView. fontSizeName must not be null.
        if (textSize <= 0 || fontSizeName.isEmpty()) {
            return;
        }
        if (customView == null) {
            return;
        }
        customView.getCustomTextAttribute().setTextSize(textSize, false);
        customView.getCustomTextAttribute().setTextSizeName(fontSizeName, true);
        if (!isOperateSave) return;
        doOperateSave();
    }

    /**
     * 设置字体样式
     *
     * @param customView    操作对象
     * @param textBold      粗体
     * @param textItalic    斜体
     * @param textUnderLine 下划线
     * @param textDeleteLine    删除线
     */
    public void setViewTextFontStyle(CustomView customView, boolean textBold, boolean textItalic, boolean textUnderLine, boolean textDeleteLine, boolean isOperateSave) {
        if (customView == null) {
            return;
        }
        customView.getCustomTextAttribute().setTextBold(textBold);
        customView.getCustomTextAttribute().setTextItalic(textItalic);
        customView.getCustomTextAttribute().setTextUnderLine(textUnderLine);
        customView.getCustomTextAttribute().setTextDeleteLine(textDeleteLine);
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    //endregion

    //region==================================================格式化对象=============================================

    /**
     * 设置水平对齐方式
     *
     * @param customView           操作对象
     * @param horizontalAlignValue 格式化对齐方式
     */
    public void setFormViewTextHorizontalAlign(CustomView customView, EditorEnum.HorizontalAlign horizontalAlignValue, boolean isOperateSave) {
        if (customView == null) {
            return;
        }
        // The child view must be a CustomFormView, otherwise the cast throws ClassCastException.
        // Only the selected cells change. With none selected, the view is still redrawn, and saved
        // when isOperateSave is true.
        CustomFormView customFormView = (CustomFormView) customView.getChildrenView();
        List<CustomFormViewItem> customFormViewItemSelectedList = customFormView.getCustomFormViewItemSelectedList();
        for (CustomFormViewItem customFormViewItem : customFormViewItemSelectedList) {
            CustomFormItemAttribute customFormItemAttribute = customFormViewItem.getCustomFormItemAttribute();
            EditorEnum.HorizontalAlign horizontalAlign = customFormItemAttribute.getHorizontalAlign();
            if (horizontalAlign == horizontalAlignValue) {
                continue;
            }
            customFormItemAttribute.setHorizontalAlign(horizontalAlignValue);
        }
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    /**
     * 设置垂直对齐方式
     *
     * @param customView         操作对象
     * @param verticalAlignValue 格式化对齐方式
     */
    public void setFormViewTextVerticalAlign(CustomView customView, EditorEnum.VerticalAlign verticalAlignValue, boolean isOperateSave) {
        if (customView == null) {
            return;
        }
        // Same rules as horizontal alignment: form views only, selected cells only.
        CustomFormView customFormView = (CustomFormView) customView.getChildrenView();
        List<CustomFormViewItem> customFormViewItemSelectedList = customFormView.getCustomFormViewItemSelectedList();
        for (CustomFormViewItem customFormViewItem : customFormViewItemSelectedList) {
            CustomFormItemAttribute customFormItemAttribute = customFormViewItem.getCustomFormItemAttribute();
            EditorEnum.VerticalAlign verticalAlign = customFormItemAttribute.getVerticalAlign();
            if (verticalAlign == verticalAlignValue) {
                continue;
            }
            customFormItemAttribute.setVerticalAlign(verticalAlignValue);
        }
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }


    /**
     * 设置格式化文字大小
     *
     * @param customView  操作对象
     * @param fontSizeName 字体大小
     */
    public void setFormViewTextSize(CustomView customView, String fontSizeName, boolean isOperateSave) {
        // fontSizeName must not be null, and an empty name changes nothing. Cells get the name
        // only, not a numeric size.
        if (fontSizeName.isEmpty()) {
            return;
        }
        if (customView == null) {
            return;
        }
        CustomFormView customFormView = (CustomFormView) customView.getChildrenView();
        List<CustomFormViewItem> customFormViewItemSelectedList = customFormView.getCustomFormViewItemSelectedList();
        for (CustomFormViewItem customFormViewItem : customFormViewItemSelectedList) {
            CustomFormItemAttribute customFormItemAttribute = customFormViewItem.getCustomFormItemAttribute();
            customFormItemAttribute.setFontSizeName(fontSizeName);
        }
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    /**
     * 设置格式化字体样式
     *
     * @param customView    操作对象
     * @param textBold      粗体
     * @param textItalic    斜体
     * @param textUnderLine 下滑线
     * @param textDeleteLine    删除线
     */
    public void setFormViewTextFontStyle(CustomView customView, boolean textBold, boolean textItalic, boolean textUnderLine, boolean textDeleteLine, boolean isOperateSave) {
        if (customView == null) {
            return;
        }
        CustomFormView customFormView = (CustomFormView) customView.getChildrenView();
        List<CustomFormViewItem> customFormViewItemSelectedList = customFormView.getCustomFormViewItemSelectedList();
        for (CustomFormViewItem customFormViewItem : customFormViewItemSelectedList) {
            CustomFormItemAttribute customFormItemAttribute = customFormViewItem.getCustomFormItemAttribute();
            customFormItemAttribute.setBold(textBold);
            customFormItemAttribute.setItalic(textItalic);
            customFormItemAttribute.setUnderLine(textUnderLine);
            customFormItemAttribute.setDeleteLine(textDeleteLine);
        }
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    /**
     * 设置格式化字体类型
     *
     * @param customView       操作对象
     * @param textTypefaceName 字体样式
     */
    public void setFormViewTextTypeface(CustomView customView, String textTypefaceName, boolean isOperateSave) {
        if (customView == null) {
            return;
        }
        CustomFormView customFormView = (CustomFormView) customView.getChildrenView();
        List<CustomFormViewItem> customFormViewItemSelectedList = customFormView.getCustomFormViewItemSelectedList();
        for (CustomFormViewItem customFormViewItem : customFormViewItemSelectedList) {
            CustomFormItemAttribute customFormItemAttribute = customFormViewItem.getCustomFormItemAttribute();
            String viewFontStyleName = customFormItemAttribute.getFontName();
            // Same untrimmed-versus-trimmed comparison as setViewTextTypeface, applied per cell.
            boolean isEqualsName = textTypefaceName.equals(viewFontStyleName);
            if (isEqualsName) {
                continue;
            }
            Typeface typeface = BaseApplication.fontStyleListCache.get(textTypefaceName.trim());
            customFormItemAttribute.setFontName(textTypefaceName.trim());
            customFormItemAttribute.setTextTypeface(typeface);
        }
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    /**
     * 设置格式化 列数
     *
     * @param customView 操作对象
     * @param doCount    设置列数
     */
    public boolean setFormViewColumnCount(CustomView customView, int doCount, boolean isOperateSave) {
        // Returns true only when the column count was changed. Growing needs at least one column's
        // width free to the right of the form. Shrinking needs at least two columns now.
        if (customView == null) {
            return false;
        }
        int viewColumnCount = ((CustomFormView) customView.getChildrenView()).getColumnCount();
        if (viewColumnCount == doCount) {
            return false;
        }
        // Width of the last column, read from the cell at column index count - 1 and row 0.
        int customFormViewItemWidth = ((CustomFormView) customView.getChildrenView()).getCustomFormViewItem(viewColumnCount - 1, 0).getCustomFormItemAttribute().getWidth();
        if (doCount > viewColumnCount) {
            int gridViewFreeWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth() - customView.getRight();
            // Example: layout width 400 and form right edge 330 leave 70, so a last column 80 wide
            // is refused with a message. The check is the same however many columns are added.
            if (gridViewFreeWidth < customFormViewItemWidth) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.tool_form_params_error_tips5)).showMessage();
                return false;
            }
        } else if (viewColumnCount < 2) {
            return false;
        }
        customView.getCustomFormAttribute().setColumnNumbers(doCount);
        customView.postInvalidate();
        if (isOperateSave)
            doOperateSave();
        return true;
    }

    /**
     * 设置格式化 行数
     *
     * @param customView 操作对象
     * @param doCount    操作行数
     */
    public boolean setFormViewRowCount(CustomView customView, int doCount, boolean isOperateSave) {
        // Row counterpart: growing needs free height below the form of at least the last row's
        // height (cell at column 0, row count - 1). Shrinking needs at least two rows.
        if (customView == null) {
            return false;
        }
        int viewRowCount = ((CustomFormView) customView.getChildrenView()).getRowCount();
        if (viewRowCount == doCount) {
            return false;
        }
        int customFormViewItemHeight = ((CustomFormView) customView.getChildrenView()).getCustomFormViewItem(0, viewRowCount - 1).getCustomFormItemAttribute().getHeight();
        if (doCount > viewRowCount) {
            int gridViewFreeHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight() - customView.getBottom();
            if (gridViewFreeHeight < customFormViewItemHeight) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.tool_form_params_error_tips6)).showMessage();
                return false;
            }
        } else if (viewRowCount < 2) {
            return false;
        }
        customView.getCustomFormAttribute().setRowNumbers(doCount);
        customView.postInvalidate();
        if (isOperateSave)
            doOperateSave();
        return true;
    }


    //endregion


}
