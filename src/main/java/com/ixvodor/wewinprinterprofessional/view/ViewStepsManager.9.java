package com.ixvodor.wewinprinterprofessional.view;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewEventChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;

/**
 * Handles the canvas alignment commands for a multi-selection of editor children. Each alignment
 * runs the same three passes: measure the participating views, move them, then put every
 * unselected mirror copy back opposite its selected partner.
 */
public class ViewStepsManager implements ICustomViewEventChangedListener {
    private final ViewsEditorLayout mViewsEditorLayout;
    private final Context mContext;
    /**
     * This is the host for the lock warning dialog. It is not final, unlike the other fields.
     */
    private MainActivity mMainActivity;

    /**
     * 画布左对齐
     */
    public void setViewObjectBasedLeftAlign() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        // Alignment needs more than one child, a focused view and multiple-selection mode.
        // Otherwise the call does nothing and shows no message.
        if (editorLayout.getChildCount() > 1 && hasViewFocus() && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            if (hasViewLocked()) {
                // When hasViewLocked reports true, a message is shown and nothing is moved or
                // saved.
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                return;
            }
            int minLeft = 0;
            boolean isFirst = false;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    // A child takes part only when its showLine flag is set and it is not locked.
                    // Non-CustomView children are never touched.
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        // An unselected mirror copy is left out of both the bounds and the move.
                        // Its position is recomputed from its selected partner in the mirror pass,
                        // so counting it here would skew the aligned edge.
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        // The first participating view seeds the extreme, so the initial 0 cannot
                        // win Math.min. If nothing participates, minLeft stays 0, but the move
                        // loop then moves nothing either.
                        if (!isFirst) {
                            minLeft = customView.getLeft();
                            isFirst = true;
                        } else {
                            minLeft = Math.min(customView.getLeft(), minLeft);
                        }
                    }
                }
            }
            int count = 0;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        // A view whose left edge is already at minLeft is skipped, so it does not
                        // count as a change.
                        if (minLeft == customView.getLeft()) {
                            continue;
                        }
                        float oldX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                        // The target center x is minLeft plus half the width, which puts the left
                        // edge on minLeft. For example, minLeft 40 and width 100 give a center x
                        // of 90.
                        PointF pointF = new PointF(minLeft + customView.getWidth() / 2.0f, customView.getCustomViewAttribute().getViewCenterPoint()[1]);
                        customView.moveViewByCenterPoint(pointF);
                        // postInvalidate queues the redraw instead of drawing immediately.
                        customView.postInvalidate();
                        float newX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                        // Only a real change of center counts, so that a no-op alignment skips the
                        // save.
                        if (oldX != newX) {
                            count++;
                        }
                    }
                }
            }
            // 未选中的镜像对象移动到其选中镜像对象的对称位置
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    // Only unselected mirror copies are handled here. The showLine and locked
                    // flags are not checked, so a copy is repositioned even when it took no part
                    // in the alignment.
                    if (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected()) {
                        continue;
                    }
                    for (int index = 0; index < editorLayout.getChildCount(); index++) {
                        View childView = editorLayout.getChildAt(index);
                        if (childView instanceof CustomView) {
                            CustomView mirrorCustomView = (CustomView) childView;
                            if (mirrorCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId())
                                    && mirrorCustomView.getCustomViewAttribute().isMirrorSelected()) {
                                // The partner's center is reflected through the canvas center on
                                // both axes, whatever the alignment direction. For example, on a
                                // 400 x 300 canvas a selected center at (120, 80) places its copy
                                // at (280, 220).
                                float newY = editorLayout.getHeight() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                                float newX = editorLayout.getWidth() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                                PointF pointF = new PointF(newX, newY);
                                customView.moveViewByCenterPoint(pointF);
                                // This counts every reposition, even when the copy lands where it
                                // already was. So any unselected mirror with a selected partner
                                // makes the method save. If several selected views share the
                                // mirror id, the copy is moved once per partner and the last one
                                // in child order wins.
                                count++;
                            }
                        }
                    }
                }
            }
            // Nothing moved in either pass, so no save step is recorded.
            if (count <= 0) {
                return;
            }
            // This is reached only after all passes, so the moved views and their mirror copies
            // are saved together.
            doOperateSave();
        }
    }

    /**
     * 画布水平居中对齐
     */
    public void setViewObjectBasedHorizontalCenterAlign() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        if (editorLayout.getChildCount() > 1 && hasViewFocus() && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            if (hasViewLocked()) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                return;
            }
            // Both extremes come from participating views only and are seeded together by the
            // first one.
            int minLeft = 0, maxRight = 0;
            boolean isFirst = false;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        if (!isFirst) {
                            minLeft = customView.getLeft();
                            maxRight = customView.getRight();
                            isFirst = true;
                        } else {
                            minLeft = Math.min(customView.getLeft(), minLeft);
                            maxRight = Math.max(customView.getRight(), maxRight);
                        }
                    }
                }
            }
            // The midpoint of the combined horizontal extent. For example, minLeft 40 and maxRight
            // 240 give 140.
            float xValue = (minLeft + maxRight) / 2.0f;
            int count = 0;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                final View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        // Unlike the edge alignments, there is no early skip here. A view already
                        // centered still goes through the move, and the readback below keeps it
                        // from counting.
                        float oldX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                        PointF pointF = new PointF(xValue, customView.getCustomViewAttribute().getViewCenterPoint()[1]);
                        customView.moveViewByCenterPoint(pointF);
                        customView.postInvalidate();
                        float newX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                        // A change is counted only if the stored center actually moved.
                        if (oldX != newX) {
                            count++;
                        }
                    }
                }
            }
            // 未选中的镜像对象移动到其选中镜像对象的对称位置
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected()) {
                        continue;
                    }
                    for (int index = 0; index < editorLayout.getChildCount(); index++) {
                        View childView = editorLayout.getChildAt(index);
                        if (childView instanceof CustomView) {
                            CustomView mirrorCustomView = (CustomView) childView;
                            if (mirrorCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId())
                                    && mirrorCustomView.getCustomViewAttribute().isMirrorSelected()) {
                                float newY = editorLayout.getHeight() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                                // This uses the same point reflection as the other alignments.
                                // Both coordinates flip even though only x was aligned.
                                float newX = editorLayout.getWidth() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                                PointF pointF = new PointF(newX, newY);
                                customView.moveViewByCenterPoint(pointF);
                                count++;
                            }
                        }
                    }
                }
            }
            if (count <= 0) {
                return;
            }
            // This runs once, after the mirror pass, and only when count is positive.
            doOperateSave();
        }
    }

    /**
     * 画布上下居中对齐
     */
    public void setViewObjectBasedVerticalCenterAlign() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        if (editorLayout.getChildCount() > 1 && hasViewFocus() && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            if (hasViewLocked()) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                return;
            }
            // Top and bottom are seeded together from the first participating view, so the initial
            // zeros never take part.
            int minTop = 0, maxBottom = 0;
            boolean isFirst = false;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        if (!isFirst) {
                            minTop = customView.getTop();
                            maxBottom = customView.getBottom();
                            isFirst = true;
                        } else {
                            minTop = Math.min(customView.getTop(), minTop);
                            maxBottom = Math.max(customView.getBottom(), maxBottom);
                        }
                    }
                }
            }
            // The midpoint of the combined vertical extent. For example, minTop 20 and maxBottom
            // 180 give 100.
            float yValue = (minTop + maxBottom) / 2.0f;
            int count = 0;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                final View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        float oldY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                        PointF pointF = new PointF(customView.getCustomViewAttribute().getViewCenterPoint()[0], yValue);
                        customView.moveViewByCenterPoint(pointF);
                        customView.postInvalidate();
                        // The target is compared with the old center, not with a value read back
                        // after the move. So a view counts whenever yValue differs from its
                        // previous center.
                        if (yValue != oldY) {
                            count++;
                        }
                    }
                }
            }
            // 未选中的镜像对象移动到其选中镜像对象的对称位置
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected()) {
                        continue;
                    }
                    for (int index = 0; index < editorLayout.getChildCount(); index++) {
                        View childView = editorLayout.getChildAt(index);
                        if (childView instanceof CustomView) {
                            CustomView mirrorCustomView = (CustomView) childView;
                            if (mirrorCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId())
                                    && mirrorCustomView.getCustomViewAttribute().isMirrorSelected()) {
                                float newY = editorLayout.getHeight() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                                // Both axes are reflected here as well, not just y.
                                float newX = editorLayout.getWidth() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                                PointF pointF = new PointF(newX, newY);
                                customView.moveViewByCenterPoint(pointF);
                                count++;
                            }
                        }
                    }
                }
            }
            if (count <= 0) {
                return;
            }
            doOperateSave();
        }
    }

    /**
     * 画布右对齐
     */
    public void setViewObjectBasedRightAlign() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        if (editorLayout.getChildCount() > 1 && hasViewFocus() && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            if (hasViewLocked()) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                return;
            }
            // maxRight is seeded from the first participating view, so a canvas of views that all
            // lie left of 0 still gets a correct maximum.
            int maxRight = 0;
            boolean isFirst = false;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        if (!isFirst) {
                            maxRight = customView.getRight();
                            isFirst = true;
                        } else {
                            maxRight = Math.max(customView.getRight(), maxRight);
                        }
                    }
                }
            }
            int count = 0;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        // A view already flush with maxRight is skipped and not counted.
                        if (maxRight == customView.getRight()) {
                            continue;
                        }
                        float oldX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                        // This is a shift by an offset, not an absolute target. Because maxRight
                        // is the maximum, dx is never negative. For example, a right edge at 180
                        // and maxRight 240 give a shift of 60.
                        PointF pointF = new PointF(maxRight - customView.getRight(), 0.0f);
                        customView.moveViewByCenterOffset(pointF.x, pointF.y);
                        customView.postInvalidate();
                        // The center is read back after the offset move, so only an actual
                        // displacement counts.
                        float newX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                        if (oldX != newX) {
                            count++;
                        }
                    }
                }
            }
            // 未选中的镜像对象移动到其选中镜像对象的对称位置
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected()) {
                        continue;
                    }
                    for (int index = 0; index < editorLayout.getChildCount(); index++) {
                        View childView = editorLayout.getChildAt(index);
                        if (childView instanceof CustomView) {
                            CustomView mirrorCustomView = (CustomView) childView;
                            if (mirrorCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId())
                                    && mirrorCustomView.getCustomViewAttribute().isMirrorSelected()) {
                                float newY = editorLayout.getHeight() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                                // This reflects through the canvas center on both axes, like the
                                // other alignments.
                                float newX = editorLayout.getWidth() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                                PointF pointF = new PointF(newX, newY);
                                customView.moveViewByCenterPoint(pointF);
                                count++;
                            }
                        }
                    }
                }
            }
            if (count <= 0) {
                return;
            }
            doOperateSave();
        }
    }

    /**
     * 画布底部对齐
     */
    public void setViewObjectBasedDownAlign() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        if (editorLayout.getChildCount() > 1 && hasViewFocus() && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            if (hasViewLocked()) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                return;
            }
            // maxBottom is seeded from the first participating view so the initial 0 is never
            // compared.
            int maxBottom = 0;
            boolean isFirst = false;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        if (!isFirst) {
                            maxBottom = customView.getBottom();
                            isFirst = true;
                        } else {
                            maxBottom = Math.max(customView.getBottom(), maxBottom);
                        }
                    }
                }
            }
            int count = 0;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        // A view already flush with maxBottom is skipped and not counted.
                        if (maxBottom == customView.getBottom()) {
                            continue;
                        }
                        float oldY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                        // This is a vertical offset, never negative because maxBottom is the
                        // maximum. For example, a bottom at 150 and maxBottom 210 give a shift of
                        // 60.
                        PointF pointF = new PointF(0.0f, maxBottom - customView.getBottom());
                        customView.moveViewByCenterOffset(pointF.x, pointF.y);
                        customView.postInvalidate();
                        // The center is read back after the offset move, so only an actual
                        // displacement counts.
                        float newY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                        if (oldY != newY) {
                            count++;
                        }
                    }
                }
            }
            // 未选中的镜像对象移动到其选中镜像对象的对称位置
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected()) {
                        continue;
                    }
                    for (int index = 0; index < editorLayout.getChildCount(); index++) {
                        View childView = editorLayout.getChildAt(index);
                        if (childView instanceof CustomView) {
                            CustomView mirrorCustomView = (CustomView) childView;
                            if (mirrorCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId())
                                    && mirrorCustomView.getCustomViewAttribute().isMirrorSelected()) {
                                float newY = editorLayout.getHeight() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                                // This reflects through the canvas center on both axes, like the
                                // other alignments.
                                float newX = editorLayout.getWidth() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                                PointF pointF = new PointF(newX, newY);
                                customView.moveViewByCenterPoint(pointF);
                                count++;
                            }
                        }
                    }
                }
            }
            if (count <= 0) {
                return;
            }
            doOperateSave();
        }
    }

    /**
     * 画布顶部对齐
     */
    public void setViewObjectBasedUpAlign() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        if (editorLayout.getChildCount() > 1 && hasViewFocus() && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            if (hasViewLocked()) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                return;
            }
            // minTop is seeded from the first participating view so the initial 0 cannot win
            // Math.min.
            int minTop = 0;
            boolean isFirst = false;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        if (!isFirst) {
                            minTop = customView.getTop();
                            isFirst = true;
                        } else {
                            minTop = Math.min(customView.getTop(), minTop);
                        }
                    }
                }
            }
            int count = 0;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        // A view whose top is already at minTop is skipped and not counted.
                        if (minTop == customView.getTop()) {
                            continue;
                        }
                        float oldY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                        // The target center y is minTop plus half the height, which puts the top
                        // edge on minTop. For example, minTop 20 and height 60 give 50.
                        PointF pointF = new PointF(customView.getCustomViewAttribute().getViewCenterPoint()[0], minTop + customView.getHeight() / 2.0f);
                        customView.moveViewByCenterPoint(pointF);
                        customView.postInvalidate();
                        float newY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                        // Only a real change of the stored center counts toward the save.
                        if (oldY != newY) {
                            count++;
                        }
                    }
                }
            }
            // 未选中的镜像对象移动到其选中镜像对象的对称位置
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected()) {
                        continue;
                    }
                    for (int index = 0; index < editorLayout.getChildCount(); index++) {
                        View childView = editorLayout.getChildAt(index);
                        if (childView instanceof CustomView) {
                            CustomView mirrorCustomView = (CustomView) childView;
                            if (mirrorCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId())
                                    && mirrorCustomView.getCustomViewAttribute().isMirrorSelected()) {
                                float newY = editorLayout.getHeight() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                                // This reflects through the canvas center on both axes, like the
                                // other alignments.
                                float newX = editorLayout.getWidth() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                                PointF pointF = new PointF(newX, newY);
                                customView.moveViewByCenterPoint(pointF);
                                count++;
                            }
                        }
                    }
                }
            }
            if (count <= 0) {
                return;
            }
            doOperateSave();
        }
    }
}
