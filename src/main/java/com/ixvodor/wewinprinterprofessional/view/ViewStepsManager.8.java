package com.ixvodor.wewinprinterprofessional.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewEventChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.utils.FontSizeManager;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies editor commands to the children of the editor layout. A CustomView counts as selected
 * exactly when its line is shown. Every command that changes state ends in doOperateSave, and
 * several commands refuse to act while a locked view is present.
 */
public class ViewStepsManager implements ICustomViewEventChangedListener {

    /**
     * Direction of a font size step. big enlarges and small shrinks.
     */
    public enum ScaleViewType {
        big(0),
        small(1),
        ;

        private final int value;
        ScaleViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final ViewsEditorLayout mViewsEditorLayout;
    private final Context mContext;
    private MainActivity mMainActivity;

    public void setAllViewNoFocus(CustomView currentFocusView) {
        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View view = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if (view instanceof CustomView) {
                // Passing null removes the line from every view. The clicked view itself is never
                // touched here.
                if (currentFocusView == null || !currentFocusView.equals(view)) { // 当前控件不是点击的控件
                    CustomView customView = (CustomView) view;
                    // Views sharing the clicked view's non-empty mirror id stay selected, so
                    // mirrored copies behave as one unit.
                    if (currentFocusView != null && !currentFocusView.getCustomViewAttribute().getMirrorId().isEmpty() // 当前控件与点击控件为镜像关系，则保持选中状态，不失去焦点
                            && currentFocusView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId())) {
                        customView.getCustomViewAttribute().setShowLine(true);
                    } else { // 无镜像关系的控件，全部失去焦点，不显示控件线
                        customView.getCustomViewAttribute().setShowLine(false);
                        customView.postInvalidate();
                    }
                }
            }
        }
    }

    /**
     * Switching between single and multiple selection clears every current selection.
     */
    public void setAllViewFocusChange(boolean isMultiple) {
        mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(isMultiple);
        setAllViewNoFocus(null);
    }

    public void setViewContentAlign(CustomView customView, Paint.Align currentSelectAlign, boolean needUpdateStack) {
        if (customView == null) return;
        // An unchanged alignment returns early, so it causes neither a redraw nor a save.
        if (currentSelectAlign == customView.getCustomTextAttribute().getTextAlign()) { // 当前方向不需要重复设置
            return;
        }
        customView.getCustomTextAttribute().setTextAlign(currentSelectAlign, false);
        customView.postInvalidate();
        // Callers pass false when the change should not be stored on its own as a separate step.
        if (!needUpdateStack) return;
        doOperateSave();
    }

    public void setViewRotate() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        // The whole rotation is refused while any locked view is present, even though locked views
        // are also skipped in the loop below.
        if (hasViewLocked()) { // 如果有锁定的元素，则不进行旋转
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }
        List<String> mirrorIdList = new ArrayList<>(); // 已经有同样对象的镜像id集合，防止多次加
        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View view = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                // Only views that are both selected and unlocked are rotated.
                if (!customView.getCustomViewAttribute().isShowLine() || customView.getCustomViewAttribute().isLocked()) { // 未选中的控件或者已经锁定控件
                    continue;
                }
                // Each press adds a quarter turn, wrapped to 0..359. For example, 270 becomes 0.
                float newRotateDegree = (customView.getCustomViewAttribute().getViewDegree() + 90) % 360;
                if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !mirrorIdList.contains(customView.getCustomViewAttribute().getMirrorId())) { // 有相同对象存在，则设置不相同旋转角度的控件
                    for (int j = 0; j < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); j++) {
                        View view2 = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(j);
                        if (view2 instanceof CustomView) {
                            CustomView customView2 = (CustomView) view2;
                            if (customView != customView2 &&  customView.getCustomViewAttribute().getMirrorId().equals(customView2.getCustomViewAttribute().getMirrorId())) {
                                // A mirror partner is set half a turn from the view's new angle.
                                // The value passed can exceed 360: a view going to 270 sends 450
                                // to its partner.
                                customView2.getCustomViewAttribute().setViewDegree(newRotateDegree + 180, true);
                                customView2.postInvalidate();
                                mirrorIdList.add(customView.getCustomViewAttribute().getMirrorId()); // 已经添加镜像id
                            }
                        }
                    }
                } else if (mirrorIdList.contains(customView.getCustomViewAttribute().getMirrorId())) {
                    continue;
                }
                customView.getCustomViewAttribute().setViewDegree(newRotateDegree, true);
                customView.postInvalidate();
            }
        }
        // The save runs on the main thread 200 ms later, which leaves time for the redraws posted
        // above to run before the state is stored.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doOperateSave();
            }
        }, 200);
    }

    public void setViewLocked() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        // Both flags are read before the loop because the loop changes lock states. Reading them
        // inside would see a half-updated selection.
        boolean allViewLocked = hasAllViewsLocked();
        boolean hasViewLocked = hasViewLocked();

        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View view = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine()) { // 未选中
                    continue;
                }
                boolean isLocked = customView.getCustomViewAttribute().isLocked();
                // In multi-select, the whole selection ends up in one state. If all are locked
                // they all unlock, if only some are locked they all unlock, and if none are locked
                // they all lock. In single mode each view simply toggles.
                if (mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) { // 多选锁定状态
                    if (allViewLocked) {
                        customView.getCustomViewAttribute().setLocked(false);
                    } else {
                        customView.getCustomViewAttribute().setLocked(!hasViewLocked);
                    }
                } else {
                    customView.getCustomViewAttribute().setLocked(!isLocked);
                }
                customView.postInvalidate();
            }
        }

        doOperateSave();
    }

    /**
     * Steps the font size of every selected, unlocked Text or Code view by one named size, up or
     * down, and carries each view's mirror partners along. It returns the size name only while
     * every view it read shared one name, and "" when names differ, when a lock blocks it or when
     * nothing qualified.
     */
    public String setViewFontScale(ScaleViewType scaleViewType) {
        // The lock check comes before any change. The method has no check for a selected view:
        // with no selection nothing is resized, but the save still runs and "" is returned.
        if (hasViewLocked()) { // 如果有锁定的元素，则不改变字体大小
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return "";
        }
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        FontSizeManager fontSizeManager = new FontSizeManager();
        List<String> mirrorIdList = new ArrayList<>(); // 已经有同样对象的镜像id集合，防止多次加
        String currentFontSizeName = "";
        // Stays true only while every size name seen matches the first one recorded.
        boolean isPermissionChange = true; // 字体大小是否一样
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View view = editorLayout.getChildAt(i);
            boolean isShowLine = false; // 是否展示有线刷选中状态
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (customView.getCustomViewAttribute().isShowLine()) { // 展示出有线刷状态，即选中控件
                    isShowLine = true;
                }

                // Only Text and Code views have their font scaled. Their mirror partners are
                // resized whatever their own type, lock or selection.
                if (isShowLine
                        && !customView.getCustomViewAttribute().isLocked()
                        && (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text
                        || customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code)) { // 选中的文本类型控件且未锁定控件
                    // A mirror id is handled once. When its partners are first met they are all
                    // resized here, and the id is recorded so that partners met later in the outer
                    // loop are skipped at the else branch. A lone view carrying a mirror id still
                    // records nothing and is resized on its own.
                    if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !mirrorIdList.contains(customView.getCustomViewAttribute().getMirrorId())) { // 有镜像控件存在，则同步修改镜像控件的字号
                        for (int j = 0; j < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); j++) {
                            View view2 = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(j);
                            if (view2 instanceof CustomView) {
                                CustomView customView2 = (CustomView) view2;
                                if (customView != customView2 && customView.getCustomViewAttribute().getMirrorId().equals(customView2.getCustomViewAttribute().getMirrorId())) {
                                    // Partners also count toward the same-name check, so a
                                    // mirrored pair with different names makes the method return
                                    // "".
                                    if (isPermissionChange) {
                                        if (currentFontSizeName.isEmpty()) {
                                            currentFontSizeName = customView2.getCustomTextAttribute().getTextSizeName();
                                        } else {
                                            isPermissionChange = currentFontSizeName.equals(customView2.getCustomTextAttribute().getTextSizeName());
                                        }
                                    }
                                    FontSizeManager.FontSizeParam fontSizeParam = fontSizeManager.getFontSizeParam(customView2.getCustomTextAttribute().getTextSizeName());
                                    FontSizeManager.FontSizeParam nextFontSizeParam;
                                    if (scaleViewType == ScaleViewType.big) { // 放大
                                        nextFontSizeParam = fontSizeManager.getNextFontSizeParam(fontSizeParam);
                                        while (nextFontSizeParam.getSize() == fontSizeParam.getSize() && nextFontSizeParam.getSize() != fontSizeManager.getMaxFontSize()) { // 字号大小还是原来大小
                                            nextFontSizeParam = fontSizeManager.getNextFontSizeParam(nextFontSizeParam);
                                        }
                                    } else { // 缩小
                                        nextFontSizeParam = fontSizeManager.getLastFontSizeParam(fontSizeParam);
                                        while (nextFontSizeParam.getSize() == fontSizeParam.getSize() && nextFontSizeParam.getSize() != fontSizeManager.getMinFontSize()) { // 字号大小还是原来大小
                                            nextFontSizeParam = fontSizeManager.getLastFontSizeParam(nextFontSizeParam);
                                        }
                                    }
                                    customView2.getCustomTextAttribute().setTextSize(nextFontSizeParam.getSize(), false);
                                    customView2.getCustomTextAttribute().setTextSizeName(nextFontSizeParam.getName(), true);
                                    // 如果是放大并且条码最大，则不继续放大
                                    if (scaleViewType == ScaleViewType.big && customView2.getCustomCodeBarAttribute().isBarCodeMaxFontSize()) {
                                        // 不修改更新到下一号字体大小
                                        customView2.getCustomCodeBarAttribute().setBarCodeMaxFontSize(false);
                                        nextFontSizeParam = fontSizeManager.getLastFontSizeParam(nextFontSizeParam);
                                        customView2.getCustomTextAttribute().setTextSize(nextFontSizeParam.getSize(), false);
                                        customView2.getCustomTextAttribute().setTextSizeName(nextFontSizeParam.getName(), true);
                                    }
                                    customView2.postInvalidate();
                                    mirrorIdList.add(customView.getCustomViewAttribute().getMirrorId()); // 已经添加镜像id
                                }
                            }
                        }
                    } else if (mirrorIdList.contains(customView.getCustomViewAttribute().getMirrorId())) {
                        continue;
                    }
                    if (isPermissionChange) {
                        if (currentFontSizeName.isEmpty()) {
                            currentFontSizeName = customView.getCustomTextAttribute().getTextSizeName();
                        } else {
                            isPermissionChange = currentFontSizeName.equals(customView.getCustomTextAttribute().getTextSizeName());
                        }
                    }
                    FontSizeManager.FontSizeParam fontSizeParam = fontSizeManager.getFontSizeParam(customView.getCustomTextAttribute().getTextSizeName());
                    FontSizeManager.FontSizeParam nextFontSizeParam;
                    if (scaleViewType == ScaleViewType.big) { // 放大
                        nextFontSizeParam = fontSizeManager.getNextFontSizeParam(fontSizeParam);
                        // Size names can share one numeric size, so the loop keeps stepping until
                        // the size really changes. It stops at the maximum even when that equals
                        // the current size, so the loop cannot run past the end of the table.
                        while (nextFontSizeParam.getSize() == fontSizeParam.getSize() && nextFontSizeParam.getSize() != fontSizeManager.getMaxFontSize()) { // 字号大小还是原来大小
                            nextFontSizeParam = fontSizeManager.getNextFontSizeParam(nextFontSizeParam);
                        }
                    } else { // 缩小
                        nextFontSizeParam = fontSizeManager.getLastFontSizeParam(fontSizeParam);
                        // Same as the enlarge loop, but it stops once the minimum size is reached.
                        while (nextFontSizeParam.getSize() == fontSizeParam.getSize() && nextFontSizeParam.getSize() != fontSizeManager.getMinFontSize()) { // 字号大小还是原来大小
                            nextFontSizeParam = fontSizeManager.getLastFontSizeParam(nextFontSizeParam);
                        }
                    }
                    customView.getCustomTextAttribute().setTextSize(nextFontSizeParam.getSize(), false);
                    customView.getCustomTextAttribute().setTextSizeName(nextFontSizeParam.getName(), true);
                    // 如果是放大并且条码最大，则不继续放大
                    if (scaleViewType == ScaleViewType.big && customView.getCustomCodeBarAttribute().isBarCodeMaxFontSize()) {
                        // 不修改更新到下一号字体大小
                        customView.getCustomCodeBarAttribute().setBarCodeMaxFontSize(false);
                        nextFontSizeParam = fontSizeManager.getLastFontSizeParam(nextFontSizeParam);
                        customView.getCustomTextAttribute().setTextSize(nextFontSizeParam.getSize(), false);
                        customView.getCustomTextAttribute().setTextSizeName(nextFontSizeParam.getName(), true);
                    }
                    customView.postInvalidate();
                    // The name kept for the return value becomes the new size name only when the
                    // last child of the layout was itself scaled. Otherwise it stays the name read
                    // before the change.
                    if (i == editorLayout.getChildCount() - 1) {
                        currentFontSizeName = nextFontSizeParam.getName();
                    }
                }
            }
        }
        doOperateSave();
        return isPermissionChange ? currentFontSizeName : "";
    }

    public void setViewLabelBasedHorizontalCenterAlign() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        if (hasViewLocked()) { // 如果有锁定的元素，则不进行水平居中
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }

        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int centerViewCount = 0;
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View view = editorLayout.getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine() || customView.getCustomViewAttribute().isLocked()) { // 未选中的控件或者已经锁定控件
                    continue;
                }
                // The view is centred on the layout's horizontal midpoint. Its vertical position
                // stays as it was.
                float editorLayoutHorizontalCenter = (editorLayout.getWidth() / 2.0f);
                float viewCenterPointX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                PointF pivotPoint = new PointF(editorLayoutHorizontalCenter, customView.getCustomViewAttribute().getViewCenterPoint()[1]);
                customView.moveViewByCenterPoint(pivotPoint);
                customView.postInvalidate();

                // The count only includes views whose centre actually moved, compared by exact
                // float equality. When nothing moved, no save is made, so a repeated press adds no
                // empty step.
                if (editorLayoutHorizontalCenter != viewCenterPointX) {
                    centerViewCount++;
                }
            }
        }

        if (centerViewCount <= 0) {
            return;
        }
        doOperateSave();
    }

    public void setViewLabelBasedVerticalCenterAlign() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        if (hasViewLocked()) { // 如果有锁定的元素，则不进行垂直居中
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }

        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int centerViewCount = 0;
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View view = editorLayout.getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine() || customView.getCustomViewAttribute().isLocked()) { // 未选中的控件或者已经锁定控件
                    continue;
                }
                // The view is centred on the layout's vertical midpoint. Its horizontal position
                // stays as it was.
                float editorLayoutVerticalCenterPoint = (editorLayout.getHeight() / 2.0f);
                float viewCenterPointY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                PointF pivotPoint = new PointF(customView.getCustomViewAttribute().getViewCenterPoint()[0], editorLayoutVerticalCenterPoint);
                customView.moveViewByCenterPoint(pivotPoint);
                customView.postInvalidate();

                if (editorLayoutVerticalCenterPoint != viewCenterPointY) {
                    centerViewCount++;
                }
            }
        }

        if (centerViewCount <= 0) {
            return;
        }
        doOperateSave();
    }

    public void setViewLabelBasedLeftAlign() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        if (hasViewLocked()) { // 如果有锁定的元素，则不进行左对齐
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }

        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int leftAlignViewCount = 0;
        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View view = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine() || customView.getCustomViewAttribute().isLocked()) { // 未选中的控件或者已经锁定控件
                    continue;
                }
                // The view's bounds extend past its content by half a control button. For example,
                // a view width of 200 with a half button of 10 gives a target centre of 90, which
                // puts the content edge at 0.
                float editorLayoutHorizontalLeft = customView.getWidth() / 2.0f - customView.getViewButtonHalfWidth();
                // A mirrored copy that is not the primary one is mirrored across the label, so
                // left alignment sends it to the right edge instead.
                if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) { // 镜像号且不是主镜像，则需要反过来，靠右
                    editorLayoutHorizontalLeft = editorLayout.getWidth() - (customView.getWidth() / 2.0f) + customView.getViewButtonHalfWidth();
                }

                float viewCenterPointX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                PointF pivotPoint = new PointF(editorLayoutHorizontalLeft, customView.getCustomViewAttribute().getViewCenterPoint()[1]);
                customView.moveViewByCenterPoint(pivotPoint);
                customView.postInvalidate();

                if (editorLayoutHorizontalLeft != viewCenterPointX) {
                    leftAlignViewCount++;
                }
            }
        }

        if (leftAlignViewCount <= 0) {
            return;
        }

        doOperateSave();
    }

    public void setViewLabelBasedRightAlign() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        if (hasViewLocked()) { // 如果有锁定的元素，则不进行右对齐
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }

        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int rightAlignViewCount = 0;
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View view = editorLayout.getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine() || customView.getCustomViewAttribute().isLocked()) { // 未选中的控件或者已经锁定控件
                    continue;
                }
                // The target centre for the right edge follows the same rule. For example, a
                // layout width of 500 and a view width of 200 with a half button of 10 gives 500 -
                // 100 + 10 = 410.
                float editorLayoutHorizontalRight = (editorLayout.getWidth() - (customView.getWidth() / 2.0f)) + customView.getViewButtonHalfWidth();
                if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) { // 镜像号且不是主镜像，则需要反过来，靠左
                    editorLayoutHorizontalRight = (customView.getWidth() / 2.0f) - customView.getViewButtonHalfWidth();
                }

                float viewCenterPointX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                PointF pivotPoint = new PointF(editorLayoutHorizontalRight, customView.getCustomViewAttribute().getViewCenterPoint()[1]);
                customView.moveViewByCenterPoint(pivotPoint);
                customView.postInvalidate();

                if (editorLayoutHorizontalRight != viewCenterPointX) {
                    rightAlignViewCount++;
                }
            }
        }

        if (rightAlignViewCount <= 0) {
            return;
        }

        doOperateSave();
    }

    public void setViewLabelBasedDownAlign() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        if (hasViewLocked()) { // 如果有锁定的元素，则不进行下对齐
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }

        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int downAlignViewCount = 0;
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View view = editorLayout.getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine() || customView.getCustomViewAttribute().isLocked()) { // 未选中的控件或者已经锁定控件
                    continue;
                }
                // The target centre for the bottom edge uses the same button offset vertically. A
                // non-primary mirror copy goes to the top instead.
                float editorLayoutVerticalTop = (editorLayout.getHeight() - (customView.getHeight() / 2.0f)) + customView.getViewButtonHalfHeight();
                if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) { // 镜像号且不是主镜像，则需要反过来，靠上
                    editorLayoutVerticalTop = (customView.getHeight() / 2.0f) - customView.getViewButtonHalfHeight();
                }

                float viewCenterPointY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                PointF pivotPoint = new PointF(customView.getCustomViewAttribute().getViewCenterPoint()[0], editorLayoutVerticalTop);
                customView.moveViewByCenterPoint(pivotPoint);
                customView.postInvalidate();

                if (editorLayoutVerticalTop != viewCenterPointY) {
                    downAlignViewCount++;
                }
            }
        }

        if (downAlignViewCount <= 0) {
            return;
        }

        doOperateSave();
    }

    public void setViewLabelBasedUpAlign() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        if (hasViewLocked()) { // 如果有锁定的元素，则不进行上对齐
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }

        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int upAlignViewCount = 0;
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View view = editorLayout.getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine() || customView.getCustomViewAttribute().isLocked()) { // 未选中的控件或者已经锁定控件
                    continue;
                }
                // The target centre for the top edge is half the view height minus the half button
                // height. A non-primary mirror copy goes to the bottom instead.
                float editorLayoutVerticalTop = (customView.getHeight() / 2.0f) - customView.getViewButtonHalfHeight();
                if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) { // 镜像号且不是主镜像，则需要反过来，靠下
                    editorLayoutVerticalTop = (editorLayout.getHeight() - (customView.getHeight() / 2.0f)) + customView.getViewButtonHalfHeight();
                }

                float viewCenterPointY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                PointF pivotPoint = new PointF(customView.getCustomViewAttribute().getViewCenterPoint()[0], editorLayoutVerticalTop);
                customView.moveViewByCenterPoint(pivotPoint);
                customView.postInvalidate();

                if (editorLayoutVerticalTop != viewCenterPointY) {
                    upAlignViewCount++;
                }
            }
        }

        if (upAlignViewCount <= 0) {
            return;
        }

        doOperateSave();
    }

}
