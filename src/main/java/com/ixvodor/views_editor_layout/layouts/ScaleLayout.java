/*
 * Lets the user pinch to scale the child views and drag to pan the layout. Touches with more than
 * one finger are intercepted from the children. onTouchEvent then feeds the scale detector, whose
 * callback calls zoomTo, and turns focus-point movement into scrollBy. zoomTo scales every child
 * about its top-left corner and scrolls again so the pinch focus stays under the fingers. The
 * overridden scrollTo clamps every scroll to the scaled content, including those made through
 * scrollBy. viewsLayoutScale and lastTouchPoint are shared across these steps.
 */
package com.ixvodor.views_editor_layout.layouts;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可双指缩放、拖动平移的布局：缩放子视图（以左上角为支点），平移用自身滚动
 */
public class ScaleLayout extends FrameLayout {
    // 缩放范围
    private static final float minViewsLayoutScale = 1f;
    private static final float maxViewsLayoutScale = 3f;
    // 当前缩放倍率
    private float viewsLayoutScale = 1f;
    private final ScaleGestureDetector mScaleGestureDetector;
    // 上一次触摸点（多指时为各指中点）
    private final PointF lastTouchPoint = new PointF();

    public ScaleLayout(Context context) {
        super(context);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous event, so multiplying it by
                // the current scale accumulates it; e.g. 1.5 times 1.2 gives 1.8 before clamping.
                zoomTo(viewsLayoutScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** 多指触控时拦截，交给缩放、平移 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            // Recording the focus here means the first move delivered to onTouchEvent pans from
            // where the fingers are now, not from an old point.
            lastTouchPoint.set(getTouchFocusPoint(ev));
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        PointF focusPoint = getTouchFocusPoint(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The pan runs opposite to the finger motion: a focus moving from x 200 to 180 scrolls
            // by +20.
            scrollBy(Math.round(lastTouchPoint.x - focusPoint.x), Math.round(lastTouchPoint.y - focusPoint.y));
        }
        // This is updated on every action, including pointer down and up, so a change in finger
        // count moves the midpoint without making the content jump.
        lastTouchPoint.set(focusPoint);
        return true;
    }

    // 各指中点（抬起的手指不算）
    private PointF getTouchFocusPoint(MotionEvent event) {
        // On ACTION_POINTER_UP the lifting pointer is still reported, so it is skipped to get the
        // midpoint of the fingers that remain.
        int upIndex = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == upIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        return new PointF(sumX / count, sumY / count);
    }

    // 以焦点为中心缩放，倍率限制在范围内
    private void zoomTo(float scale, float focusX, float focusY) {
        float oldScale = viewsLayoutScale;
        viewsLayoutScale = Math.max(minViewsLayoutScale, Math.min(maxViewsLayoutScale, scale));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(viewsLayoutScale);
            child.setScaleY(viewsLayoutScale);
        }
        // This keeps the content point under the focus fixed. With scroll 0 and focus 100, a scale
        // going from 1 to 2 moves content point 100 to 200, so the new scroll is 200 - 100 = 100.
        scrollTo(Math.round((getScrollX() + focusX) / oldScale * viewsLayoutScale - focusX),
                Math.round((getScrollY() + focusY) / oldScale * viewsLayoutScale - focusY));
    }

    /** 平移不超出缩放后的内容 */
    @Override
    public void scrollTo(int x, int y) {
        int maxScrollX = 0, maxScrollY = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child's scaled right or bottom edge minus the layout size gives a scroll limit.
            // The largest over all children is used, never below 0; e.g. a 500-wide child at left
            // 0 at scale 2 in a 500-wide layout allows 500.
            maxScrollX = Math.max(maxScrollX, Math.round((child.getLeft() + child.getWidth() * viewsLayoutScale)) - getWidth());
            maxScrollY = Math.max(maxScrollY, Math.round((child.getTop() + child.getHeight() * viewsLayoutScale)) - getHeight());
        }
        super.scrollTo(Math.max(0, Math.min(maxScrollX, x)), Math.max(0, Math.min(maxScrollY, y)));
    }

    public float getViewsLayoutScale() {
        return viewsLayoutScale;
    }

    public void setViewsLayoutScale(float scale) {
        zoomTo(scale, 0, 0);
    }
}
