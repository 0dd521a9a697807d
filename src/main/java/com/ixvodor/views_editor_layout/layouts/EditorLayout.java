/*
 * Hosts the editor's CustomView children and turns touches on them into drags, taps, double taps,
 * long presses and flings, each reported through the touched view's property-changed listener. On
 * a down event the touched child is found by hit-testing each child's rect widened by its button
 * half-size. A rectangle-type line may pass the touch to another child beneath it, and a child
 * whose touch mode is not NONE keeps the gesture for itself. Drags run through a ViewDragHelper
 * whose callback records the captured view on this layout, clamps its movement to the usable
 * region (or defers to the enclosing ViewsEditorLayout in multiple mode) and reports the new
 * location on release. A GestureDetector fed from a touch listener holds single taps for 400 ms so
 * a double tap can cancel them, and it shares the stopSingleTap flag with the drag callback so a
 * tap already reported at capture is not reported twice.
 */
package com.ixvodor.views_editor_layout.layouts;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.utils.ConversionUtils;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public class EditorLayout extends FrameLayout {
    
    /**
     * The view that tryCaptureView chose and recorded; onViewReleased clears it first. The clamp
     * and position callbacks act only while the view they receive is this one.
     */
    private CustomView mCustomView;
    
    /**
     * Bounds for dragging. setUsableRegion rebuilds it on every changed layout, and
     * getUsableRegion falls back lazily to the layout's own size.
     */
    private RectF mUsableRegion;
    
    /**
     * Gets the down event from onInterceptTouchEvent and every event that reaches onTouchEvent.
     */
    private ViewDragHelper mViewDragHelper;
    /**
     * Built in onAttachedToWindow and fed only by the touch listener set there, so gestures are
     * recognised only once the view is attached.
     */
    private GestureDetector mGestureDetector;
    /* 按下时的点 */
    private PointF startLocalPoint, startGlobalPoint;
    /**
     * Nearest ViewsEditorLayout ancestor, found on attach. While it is null, the
     * disallow-intercept requests and the usable-region update are skipped.
     */
    private ViewsEditorLayout mViewsEditorLayout;
    
    /**
     * Set when a drag capture has already reported a single tap. The delayed single-tap runnable
     * checks it, skips the duplicate and clears it; scroll and long press also clear it when no
     * tap is pending.
     */
    private boolean stopSingleTap;
    
    public EditorLayout(Context context) {
        super(context);
        // The start points are allocated once and overwritten in place on each down, so callers of
        // the getters always see the latest press rather than a snapshot.
        startLocalPoint = new PointF();
        
        startGlobalPoint = new PointF();
        
        stopSingleTap = false;

        // The callback keeps this layout so it can read the start points and record the captured
        // view.
        mViewDragHelper = ViewDragHelper.create(this, new ViewDragCallback(this));
    }
    
    /**
     * Created lazily from the current size. If first asked for while width and height are still 0,
     * it stays empty until a changed layout replaces it through setUsableRegion.
     */
    public RectF getUsableRegion() {
        if (mUsableRegion == null) {
            mUsableRegion = new RectF(0, 0, getWidth(), getHeight());
        }
        return mUsableRegion;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        ViewParent parent = getParent();
        
        // Walks the whole ancestor chain, not just the direct parent, and keeps the first
        // ViewsEditorLayout it finds.
        while (parent != null) {
            
            if (parent instanceof ViewsEditorLayout) {
                
                mViewsEditorLayout = (ViewsEditorLayout) parent;
                break;
            }
            
            parent = parent.getParent();
        }
        
        setLongClickable(true);
        // Recreated on each attach, together with its own per-gesture state such as the pending
        // single-tap runnable.
        mGestureDetector = new GestureDetector(new OnSimpleOnGestureListener(this));
        
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the detector reports an event as handled, View dispatch skips onTouchEvent
                // for it. That happens for a double tap's second down, because onDoubleTap returns
                // true. onDown itself always yields false, so ordinary down events still reach the
                // drag helper.
                boolean handled = mGestureDetector.onTouchEvent(event);
                if (handled && event.getAction() == MotionEvent.ACTION_UP) {
                    
                    // A handled up is also reported as a click, so click listeners see it.
                    performClick();
                }
                return handled;
            }
        });
    }
    
    /**
     * Decides on each down whether this layout, the touched child or the drag helper owns the
     * gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The FrameLayout result is discarded; interception is decided entirely below.
        super.onInterceptTouchEvent(ev);
        if (mViewDragHelper == null) return false;
        
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                // Both coordinate sets are needed. Local points are hit-tested against child
                // rects, and raw points are compared with global visible rects when a rectangle
                // line passes the touch through.
                final PointF currentPoint = new PointF(ev.getX(), ev.getY());
                final PointF currentRawPoint = new PointF(ev.getRawX(), ev.getRawY());
                
                CustomView mCustomView = getSelectedCustomView(null,
                                                               currentPoint, currentRawPoint);
                // With no child under the finger, intercepting sends the down to onTouchEvent.
                // That method finds no child there either and returns false, which declines the
                // rest of the gesture.
                if (mCustomView == null) {
                    
                    return true;
                }
                
                // isCanDispatchTouch has just set the touch mode through getViewTouchMode. A
                // non-NONE mode means the finger is on one of the view's own controls, so the
                // child keeps the gesture and the outer editor layout is told not to intercept.
                if (mCustomView.getTouchMode() != CustomView.NONE) {
                    
                    if (mViewsEditorLayout != null) {
                        
                        mViewsEditorLayout.requestDisallowInterceptTouchEvent(true);
                    }
                    
                    return false;
                }
                
                // Any settle still running from an earlier drag is stopped, so the new press
                // starts from where the view now is.
                if (mViewDragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
                    
                    mViewDragHelper.abort();
                }
                // The start points are stored before processTouchEvent because the helper may call
                // tryCaptureView while handling this down, and tryCaptureView reads them.
                startLocalPoint.set(ev.getX(), ev.getY());
                startGlobalPoint.set(ev.getRawX(), ev.getRawY());
                
                mViewDragHelper.processTouchEvent(ev);
                // falls through: the drag helper decides whether to intercept
                
            default:

                // Reached by the down case falling through as well as by move events. The helper
                // intercepts once its state has become dragging.
                return mViewDragHelper.shouldInterceptTouchEvent(ev);
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancelling on up or cancel resets the helper's pointer tracking before the next
                // gesture; the event itself is not intercepted.
                mViewDragHelper.cancel();
                return false;
        }
    }
    
    @Override
    public boolean performClick() {
        // Always reports the click as handled, whatever the superclass returns.
        super.performClick();
        return true;
    }
    
    /**
     * Runs for gestures this layout intercepted or that no child consumed. It accepts a gesture
     * only when its down lands on a child, then feeds every event to the drag helper.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        
        // getAction is used rather than getActionMasked, so these checks ignore secondary-pointer
        // up and down events.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            
            performClick();
        }
        
        if (mViewDragHelper == null) return false;
        
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final PointF currentPoint = new PointF(ev.getX(), ev.getY());
            final PointF currentRawPoint = new PointF(ev.getRawX(), ev.getRawY());
            
            CustomView mCustomView = getSelectedCustomView(null,
                                                           currentPoint, currentRawPoint);
            // Returning false on a down with no child under it declines the gesture, so its later
            // events never come here.
            if (mCustomView == null) {
                return false;
            } else {
                
                if (mViewsEditorLayout != null) {
                    
                    // Once a child is under the finger, the outer editor layout must not take the
                    // gesture away mid-drag.
                    mViewsEditorLayout.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        
        // Every event of an accepted gesture goes to the helper, which captures, moves and
        // releases the view through ViewDragCallback.
        mViewDragHelper.processTouchEvent(ev);
        
        return true;
    }
    
    /**
     * Besides laying out children, this keeps the template-loading flag and the usable region in
     * step with the layout's size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        int width = getMeasuredWidth();

        int height = getMeasuredHeight();
        
        // Skipped until the view is measured; a zero height would also make the layout ratio below
        // divide by zero.
        if (width != 0 && height != 0) {
            
            RectF mEditorLayoutRect = new RectF(left, top,
                                                right, bottom);
            
            // Bitmap aspect ratio, width over height. The cast applies to the width, so the
            // division is done in float; for example, 400 by 200 gives 2.0.
            float mBitmap_ratio = ConversionUtils.MathFloat((float) mViewsEditorLayout.getViewsEditorLayoutAttribute()
                                                                                          .getImageViewCustom()
                                                                                          .getBitmap_Width() / mViewsEditorLayout.getViewsEditorLayoutAttribute()
                                                                                                                                    .getImageViewCustom()
                                                                                                                                    .getBitmap_Height(),
                                                            1, 1);
            // The layout's ratio goes through the same ConversionUtils call as the bitmap's, so
            // both are compared in the same form.
            float mEditorLayoutRect_radio = ConversionUtils.MathFloat(mEditorLayoutRect.width() / mEditorLayoutRect.height(),
                                                                      1, 1);

            // While a template loads, the flag stays set until the two converted ratios match. For
            // example, a 400x200 bitmap in an 800x400 layout gives 2.0 both ways, the same
            // conversion yields equal values, and the flag clears.
            if (mViewsEditorLayout.isLoadingTemplate()) {
                
                mViewsEditorLayout.setLoadingTemplate(mBitmap_ratio != mEditorLayoutRect_radio);
            }
            
            // Only on a changed layout, so repeated passes at the same bounds neither rebuild the
            // region nor notify the RFID child again.
            if (changed) {
                setUsableRegion(left, top, right, bottom);
                
                CustomView mRFIDInput = null;
                
                // Stops at the first RFID child by index; any later RFID child is not notified.
                for (int i = 0; i < getChildCount(); i++) {
                    final View child = getChildAt(i);
                    if (child instanceof CustomView) {
                        
                        CustomView customView = (CustomView) child;
                        if (customView.getCustomViewAttribute()
                                       .getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                            mRFIDInput = customView;
                            break;
                        }
                    }
                }
                if (mRFIDInput == null) return;
                
                if (mRFIDInput.getICustomViewPropertyChangedListener() != null) {
                    mRFIDInput.getICustomViewPropertyChangedListener()
                              .OnRfidAttributeChanged();
                }
            }
        }
    }
    
    /**
     * Resolves which child a touch belongs to. A non-null selectedView that does not pass the
     * touch on is kept as is. Otherwise children are scanned by index: each one whose widened rect
     * holds the point either passes the touch through and is marked, or becomes the result and
     * ends the scan. Returns null only when selectedView was null and no child claims the point.
     */
    private CustomView getSelectedCustomView(CustomView selectedView,
                                             PointF currentPoint,
                                             PointF currentRawPoint) {
        
        // Checking the current selection first keeps a press on it from being handed to another
        // child.
        if (selectedView != null && !isCanDispatchTouch(selectedView,
                                                        currentPoint,
                                                        currentRawPoint)) {
            
            return selectedView;
        }

        for (int i = 0; i < getChildCount(); i++) {
            
            // The cast requires every child to be a CustomView.
            CustomView childView = (CustomView) getChildAt(i);
            
            // Widening by the button half-size counts touches just outside the rect as hits. For
            // example, 100,100–200,150 with half-sizes of 20 becomes 80,80–220,170, so a touch at
            // 85,90 still selects the view.
            RectF extendViewRectF = childView.getViewRectF();
            
            extendViewRectF.left -= childView.getViewButtonHalfWidth();
            extendViewRectF.top -= childView.getViewButtonHalfHeight();
            extendViewRectF.right += childView.getViewButtonHalfWidth();
            extendViewRectF.bottom += childView.getViewButtonHalfHeight();
            
            if (currentPoint != null && extendViewRectF.contains(currentPoint.x,
                                                                 currentPoint.y)) {
                if (isCanDispatchTouch(childView, currentPoint, currentRawPoint)) {
                    
                    // Marked so that isCanDispatchTouch, when run for later children, does not
                    // pick this view as the one beneath.
                    childView.setDispatchTouch(true);

                } else {
                    
                    selectedView = childView;
                    break;
                }
            }
        }
        
        // The marks matter only during this one resolution, so all of them are cleared before
        // returning.
        for (int i = 0; i < getChildCount(); i++) {
            
            View childView = getChildAt(i);
            if (childView instanceof CustomView) {
                CustomView customView = (CustomView) childView;
                
                customView.setDispatchTouch(false);
            }
        }
        
        return selectedView;
    }
    
    /**
     * Bounds are turned into a local size before mapping. For example, left 50, right 650, top 20
     * and bottom 420 give the corners 0,0 and 600,400. Without an editor ancestor, the earlier
     * region or the lazy default is kept.
     */
    private void setUsableRegion(int left, int top, int right, int bottom) {
        
        if (mViewsEditorLayout == null) return;
        
        PointF originLeft = new PointF(0, 0);
        PointF originRight = new PointF(right - left,
                                        bottom - top);
                
        PointF originLeftPoint = mViewsEditorLayout.getFocusViewCenterPointByModelTransparent(originLeft);
        PointF originRightPoint = mViewsEditorLayout.getFocusViewCenterPointByModelTransparent(originRight);
        
        mUsableRegion = new RectF(originLeftPoint.x, originLeftPoint.y,
                                  originRightPoint.x, originRightPoint.y);
    }
    
    /**
     * Decides whether dragging is blocked. In single mode only the given view's locked flag
     * counts. In multiple mode the given view is not examined, and any child that both shows its
     * line and is locked blocks the drag.
     */
    private boolean hasLockedView(CustomView mCustomView) {
        
        CustomView tmpView;
        
        if (!mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            return mCustomView.getCustomViewAttribute().isLocked();
        }
        
        for (int i = 0; i < getChildCount(); i++) {
            
            View childView = getChildAt(i);
            if (childView instanceof CustomView) {
                tmpView = (CustomView) childView;
                if (tmpView.getCustomViewAttribute()
                           .isShowLine() && tmpView.getCustomViewAttribute()
                                                   .isLocked()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns true when a touch on selectedView should go to another child instead. That happens
     * only for rectangle-type lines whose touch mode at the point is NONE, when the raw point lies
     * inside the global visible rect of another unmarked child that does not fully contain the
     * rectangle. For example, a rectangle drawn around a smaller child passes taps on that child
     * to it.
     */
    private boolean isCanDispatchTouch(CustomView selectedView,
                                       PointF currentPoint,
                                       PointF currentRawPoint) {
        
        if (currentPoint == null || currentRawPoint == null) return false;
        
        // Called for its side effect: it sets the view's touch mode for this point, which the
        // caller and onInterceptTouchEvent read afterwards.
        selectedView.getViewTouchMode(currentPoint, true);
        if (selectedView.getTouchMode() != CustomView.NONE) return false;
        
        if (selectedView.getCustomViewAttribute()
                        .getCustomViewType() == EditorEnum.CustomViewType.Line && selectedView.getCustomLineAttribute()
                                                                                   .getLineType() == EditorEnum.LineType.Rectangle) {
            
            View childView;
            Rect childViewRect;
            int childCount;
            
            childCount = getChildCount();
            
            // With no other child, there is nothing to pass the touch to.
            if (childCount <= 1) return false;
            
            // Raw coordinates are used because they are compared with global visible rects, not
            // with this layout's local space.
            float x = currentRawPoint.x;
            float y = currentRawPoint.y;
            
            for (int i = 0; i < childCount; i++) {
                
                childView = getChildAt(i);
                
                if (!childView.equals(selectedView) && childView instanceof CustomView) {
                    CustomView mCustomView = (CustomView) childView;
                    // Views already marked as passing the touch on are not valid targets, which
                    // stops two overlapping pass-through views from handing the touch to each
                    // other.
                    if (mCustomView.isDispatchTouch()) continue;
                    childViewRect = new Rect();
                    mCustomView.getGlobalVisibleRect(childViewRect);
                    
                    if (childViewRect.contains(ConversionUtils.MathFloat(x),
                                               ConversionUtils.MathFloat(y))) {
                        Rect selectedViewRect = new Rect();
                        selectedView.getGlobalVisibleRect(selectedViewRect);
                        
                        // A child that encloses the whole rectangle does not take the touch, so
                        // the rectangle stays selectable when it lies inside a larger view.
                        if (!childViewRect.contains(selectedViewRect)) {
                            
                            return true;
                        }
                    }
                }
            }
        }
        
        return false;
    }

    public CustomView getCustomView() {
        return mCustomView;
    }

    public PointF getStartGlobalPoint() {
        return startGlobalPoint;
    }

    public PointF getStartLocalPoint() {
        return startLocalPoint;
    }

    public ViewsEditorLayout getViewsEditorLayout() {
        return mViewsEditorLayout;
    }

    public boolean isStopSingleTap() {
        return stopSingleTap;
    }

    /**
     * Set by tryCaptureView and cleared by onViewReleased; the gesture listener's onDown also
     * reads it as its candidate.
     */
    public void setCustomView(CustomView mCustomView) {
        this.mCustomView = mCustomView;
    }

    public void setStopSingleTap(boolean stopSingleTap) {
        this.stopSingleTap = stopSingleTap;
    }
        
    /**
     * Drag policy for the helper. tryCaptureView records the chosen view on the layout. The clamp
     * and position callbacks act only on that view and hold it in place when it is locked or RFID.
     * onViewReleased clears the record and reports either a failed drag or a finished move.
     */
    private static class ViewDragCallback extends ViewDragHelper.Callback {
        
        private EditorLayout mEditorLayout;

        private ViewDragCallback(EditorLayout mEditorLayout) {
            this.mEditorLayout = mEditorLayout;
        }

        @Override
        public boolean tryCaptureView(View view, int i) {
            // RFID views are never captured, so they cannot be dragged.
            if (!(view instanceof CustomView)) return false;
            
            CustomView mSelectedCustomView = (CustomView) view;
            
            if (mSelectedCustomView.getCustomViewAttribute()
                                   .getCustomViewType() == EditorEnum.CustomViewType.RFID) return false;
            
            // Re-resolves the candidate against the press point. It is kept unless it passes the
            // touch through, in which case another child that claims the point may replace it.
            CustomView currentSelectedView = mEditorLayout.getSelectedCustomView(mSelectedCustomView,
                                                                                 mEditorLayout.getStartLocalPoint(),
                                                                                 mEditorLayout.getStartGlobalPoint());

            if (mSelectedCustomView != currentSelectedView) {
                
                mSelectedCustomView = currentSelectedView;
            }
            
            // Moves the view to the end of the child list, so it draws on top and comes last in
            // index scans.
            mSelectedCustomView.bringToFront();
            
            // By default, the grab area starts at the children-view offset and spans the maximum
            // view rect size.
            int left = mSelectedCustomView.getChildrenViewLeft(false);
            int top = mSelectedCustomView.getChildrenViewTop(false);
            Rect touchModeRect = new Rect(left,
                                          top,
                                          left + mSelectedCustomView.getViewRectMaxWidth(),
                                          top + mSelectedCustomView.getViewRectMaxHeight());
            
            // Plain lines use the view's whole frame as the grab area instead.
            if (mSelectedCustomView.getCustomViewAttribute()
                                   .getCustomViewType() == EditorEnum.CustomViewType.Line && mSelectedCustomView.getCustomLineAttribute()
                                                                                                     .getLineType() == EditorEnum.LineType.Line) {
                
                touchModeRect = new Rect(mSelectedCustomView.getLeft(),
                                         mSelectedCustomView.getTop(),
                                         mSelectedCustomView.getRight(),
                                         mSelectedCustomView.getBottom());
            }
            
            PointF startLocalPoint = mEditorLayout.getStartLocalPoint();
            
            // Capture happens only when the press began inside the grab area, and the resolved
            // view is the one recorded, even when it differs from the helper's candidate.
            if (touchModeRect.contains(ConversionUtils.MathFloat(startLocalPoint.x),
                                       ConversionUtils.MathFloat(startLocalPoint.y))) {
                

                mEditorLayout.setCustomView(mSelectedCustomView);
                
                return true;
            }
            
            return false;
        }
        
        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            
            // Captures of any view other than the recorded one are ignored.
            if (mEditorLayout.getCustomView() == null || capturedChild != mEditorLayout.getCustomView()) return;
            
            CustomView mSelectedCustomView = mEditorLayout.getCustomView();
            
            // Locked and RFID views get no tap report from here.
            if (mEditorLayout.hasLockedView(mSelectedCustomView)) return;
            
            if (mSelectedCustomView.getCustomViewAttribute()
                                   .getCustomViewType() == EditorEnum.CustomViewType.RFID) return;
            
            // A view that is not showing its line has its tap reported straight away on capture.
            // stopSingleTap is set so the gesture listener's delayed single tap does not report it
            // a second time.
            if (!mSelectedCustomView.getCustomViewAttribute()
                                    .isShowLine()) {
                mEditorLayout.setStopSingleTap(true);
                if (mSelectedCustomView.getICustomViewPropertyChangedListener() != null) {
                    mSelectedCustomView.getICustomViewPropertyChangedListener()
                                       .OnSingleTapEvent(mEditorLayout.getStartLocalPoint());
                }
            }
            
            super.onViewCaptured(capturedChild, activePointerId);
        }
        
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top leaves the view in place; this applies to any child other
            // than the recorded one, and to locked or RFID views.
            if (mEditorLayout.getCustomView() == null || child != mEditorLayout.getCustomView()) return child.getTop();
            
            CustomView mSelectedCustomView = mEditorLayout.getCustomView();
            
            if (mEditorLayout.hasLockedView(mSelectedCustomView)) return mSelectedCustomView.getTop();
            
            if (mSelectedCustomView.getCustomViewAttribute()
                                   .getCustomViewType() == EditorEnum.CustomViewType.RFID) return mSelectedCustomView.getTop();
            
            ViewsEditorLayout mViewsEditorLayout = mEditorLayout.getViewsEditorLayout();
            // In multiple mode the editor decides how far the vertical step may go. Otherwise, a
            // view flagged as over the label size gets the looser limits below.
            boolean canBeDraggedFreely = mViewsEditorLayout.getViewsEditorLayoutAttribute()
                                                           .isMultiple();
            
            if (canBeDraggedFreely) {
                // If the editor changes the step, the helper's proposed top is corrected by the
                // difference; for example, dy 10 adjusted to 4 moves the view 4 px. If it returns
                // dy unchanged, the bounded clamp below is used.
                Point point = mViewsEditorLayout.doCheckDraggingCenterPoint(0, dy);
                canBeDraggedFreely = point.y != dy;
                if (canBeDraggedFreely) {
                    return top + point.y - dy;
                }
            } else {
                
                canBeDraggedFreely = mSelectedCustomView.getCustomViewAttribute()
                                                        .isOverLabelSize();
            }
            
            if (!canBeDraggedFreely) {
                
                // Form views keep half their scaled line width inside the bounds, converted to
                // whole pixels; for example, line width 4 at scale 1.5 gives 3.
                int borderWidth = 0;
                float mLineWidth = 0;
                
                if (mSelectedCustomView.getCustomViewAttribute()
                                       .getCustomViewType() == EditorEnum.CustomViewType.Form) {
                    
                    mLineWidth = mSelectedCustomView.getCustomFormAttribute()
                                                    .getLineWidth();
                    borderWidth = ConversionUtils.MathFloat(mLineWidth * mSelectedCustomView.getCustomViewAttribute()
                                                                                            .getViewScaleMultiple() / 2f);
                }
                
                // The top may not go above the larger of the two negative limits. The lowest top
                // is the usable height minus half of (view height plus max rect height). For
                // example, usable height 1000, view height 300, max rect 200 and no border give
                // 1000 - 250 = 750, so a proposed top of 800 becomes 750.
                int topBound = Math.max(-mSelectedCustomView.getViewButtonHalfHeight() + borderWidth,
                                        -mSelectedCustomView.getChildrenViewTop(true));
                int bottomBound = ConversionUtils.MathFloat(mEditorLayout.getUsableRegion()
                                                                 .height()
                                                                   - (mSelectedCustomView.getHeight()
                                                                              + mSelectedCustomView.getViewRectMaxHeight())
                                                                                 / 2f
                                                                   - borderWidth);
                
                if (top < topBound) top = topBound;
                if (top > bottomBound) top = bottomBound;
                
            } else {
                
                // In the looser mode, only part of the max rect must stay inside: the smaller of
                // the max rect height and four button half-heights.
                int preferrableHeight = Math.min(mSelectedCustomView.getViewRectMaxHeight(),
                                                 mSelectedCustomView.getViewButtonHalfHeight() * 4);
                
                // With view height 300, max rect 200 and half-height 20, the kept part is 80. The
                // lowest allowed top is then -(50 + 200 - 80) = -170, and for usable height 1000
                // the highest is 1000 - 50 - 80 = 870.
                if (top < -((mSelectedCustomView.getHeight() - mSelectedCustomView.getViewRectMaxHeight()) / 2
                        + mSelectedCustomView.getViewRectMaxHeight()
                                      - preferrableHeight)) {
                    top = -((mSelectedCustomView.getHeight() - mSelectedCustomView.getViewRectMaxHeight()) / 2
                            + mSelectedCustomView.getViewRectMaxHeight()
                                          - preferrableHeight);
                }
                
                if (top > ConversionUtils.MathFloat(mEditorLayout.getUsableRegion()
                                                                 .height()
                                                            - (mSelectedCustomView.getHeight() - mSelectedCustomView.getViewRectMaxHeight()) / 2f
                                                  - preferrableHeight)) {
                    top = ConversionUtils.MathFloat(mEditorLayout.getUsableRegion()
                                                         .height()
                                                            - (mSelectedCustomView.getHeight() - mSelectedCustomView.getViewRectMaxHeight()) / 2f
                                          - preferrableHeight);
                }
            }
            
            return top;
        }
        
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Mirrors the vertical clamp, using widths and left edges; the worked numbers in
            // clampViewPositionVertical apply the same way.
            if (mEditorLayout.getCustomView() == null || child != mEditorLayout.getCustomView()) return child.getLeft();
            
            CustomView mSelectedCustomView = mEditorLayout.getCustomView();
            
            if (mEditorLayout.hasLockedView(mSelectedCustomView)) return mSelectedCustomView.getLeft();
            
            if (mSelectedCustomView.getCustomViewAttribute()
                                   .getCustomViewType() == EditorEnum.CustomViewType.RFID) return mSelectedCustomView.getLeft();
            
            
            ViewsEditorLayout mViewsEditorLayout = mEditorLayout.getViewsEditorLayout();
            boolean canBeDraggedFreely = mViewsEditorLayout.getViewsEditorLayoutAttribute()
                                                           .isMultiple();
            
            if (canBeDraggedFreely) {
                // A changed horizontal step is applied as a correction to the proposed left; an
                // unchanged one falls through to the bounded clamp.
                Point point = mViewsEditorLayout.doCheckDraggingCenterPoint(dx, 0);
                canBeDraggedFreely = point.x != dx;
                if (canBeDraggedFreely) return left + point.x - dx;
                
            } else {
                
                canBeDraggedFreely = mSelectedCustomView.getCustomViewAttribute()
                                                        .isOverLabelSize();
            }
            
            if (!canBeDraggedFreely) {
                
                int borderWidth = 0;
                float mLineWidth = 0;
                
                if (mSelectedCustomView.getCustomViewAttribute()
                                       .getCustomViewType() == EditorEnum.CustomViewType.Form) {
                    
                    mLineWidth = mSelectedCustomView.getCustomFormAttribute()
                                                    .getLineWidth();
                    borderWidth = ConversionUtils.MathFloat(mLineWidth * mSelectedCustomView.getCustomViewAttribute()
                                                                                            .getViewScaleMultiple() / 2f);
                }
                
                // Here the border is subtracted after the conversion to int. For example, usable
                // width 800, view width 300, max rect 200 and border 3 give 800 - 250 - 3 = 547.
                int leftBound = Math.max(-mSelectedCustomView.getViewButtonHalfWidth() + borderWidth,
                                         -mSelectedCustomView.getChildrenViewLeft(true));
                int rightBound = ConversionUtils.MathFloat(mEditorLayout.getUsableRegion()
                                                                .width()
                                                                   - (mSelectedCustomView.getWidth() + mSelectedCustomView.getViewRectMaxWidth()) / 2f)
                                                         - borderWidth;
                
                if (left < leftBound) left = leftBound;
                if (left > rightBound) left = rightBound;
                
            } else {
                
                // Keeps at least the smaller of the max rect width and four button half-widths
                // inside the usable width.
                int preferrableWidth = Math.min(mSelectedCustomView.getViewRectMaxWidth(),
                                                mSelectedCustomView.getViewButtonHalfWidth() * 4);
                
                if (left < -((mSelectedCustomView.getWidth() - mSelectedCustomView.getViewRectMaxWidth()) / 2
                        + mSelectedCustomView.getViewRectMaxWidth() - preferrableWidth)) {
                    
                    left = -((mSelectedCustomView.getWidth() - mSelectedCustomView.getViewRectMaxWidth()) / 2
                            + mSelectedCustomView.getViewRectMaxWidth() - preferrableWidth);
                }
                
                if (left > ConversionUtils.MathFloat(mEditorLayout.getUsableRegion()
                                                                 .width()
                                                                                  - (mSelectedCustomView.getWidth() - mSelectedCustomView.getViewRectMaxWidth()) / 2f
                                                     - preferrableWidth)) {
                    left = ConversionUtils.MathFloat(mEditorLayout.getUsableRegion()
                                                          .width()
                                                             -
                                                                              (mSelectedCustomView.getWidth() - mSelectedCustomView.getViewRectMaxWidth()) / 2f
                                                  - preferrableWidth);
                }
            }
            return left;
        }
        
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Only the recorded view, when neither locked nor RFID, stores offsets and reports
            // dragging.
            if (mEditorLayout.getCustomView() == null || changedView != mEditorLayout.getCustomView()) return;
            
            CustomView mSelectedCustomView = mEditorLayout.getCustomView();
            
            if (mEditorLayout.hasLockedView(mSelectedCustomView)) return;
            
            if (mSelectedCustomView.getCustomViewAttribute()
                                   .getCustomViewType() == EditorEnum.CustomViewType.RFID) return;
            
            // These hold only the latest step, not a running total. onViewReleased only tests them
            // for non-zero to tell whether the view moved.
            mSelectedCustomView.setMoveOffsetX(dx);
            mSelectedCustomView.setMoveOffsetY(dy);
            
            if (mSelectedCustomView.getICustomViewPropertyChangedListener() != null) {
                mSelectedCustomView.getICustomViewPropertyChangedListener()
                                   .OnDraggingEvent(left, top);
            }
            
            super.onViewPositionChanged(changedView, left, top, dx, dy);
        }
        
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            
            // Cleared first, so the clamp and position callbacks ignore the view until the next
            // capture, whatever happens below.
            mEditorLayout.setCustomView(null);
            
            if (!(releasedChild instanceof CustomView)) return;

            CustomView mCustomView = (CustomView) releasedChild;

            if (mCustomView.getCustomViewAttribute()
                           .getCustomViewType() == EditorEnum.CustomViewType.RFID) return;
            
            
            // Under a lock the view never moved. A non-zero release velocity is taken as an
            // attempted hand drag and reported as failed; a still release reports nothing.
            if (mEditorLayout.hasLockedView(mCustomView)) {
                
                boolean isDraggingByHand = Math.abs(xvel) != 0 || Math.abs(yvel) != 0;
                
                if (isDraggingByHand) {
                    if (mCustomView.getICustomViewPropertyChangedListener() != null) {
                        mCustomView.getICustomViewPropertyChangedListener()
                                   .OnDragFailedEvent();
                    }
                }
                return;
            }
            
            // Zero offsets mean no move was stored since the last reported one, so no location
            // change is reported.
            if (mCustomView.getMoveOffsetX() == 0 && mCustomView.getMoveOffsetY() == 0) {
                return;
            }
            
            // The offsets are reset before notifying, so the next release starts from zero.
            mCustomView.setMoveOffsetX(0);
            mCustomView.setMoveOffsetY(0);
            
            if (mCustomView.getICustomViewPropertyChangedListener() != null) {
                mCustomView.getICustomViewPropertyChangedListener()
                           .OnLocationChanged();
            }
            
            super.onViewReleased(releasedChild, xvel, yvel);
        }
    }

    /**
     * Turns gestures on this layout into listener calls on the view resolved at the down. Single
     * taps are held for 400 ms and dropped when a double tap or a capture-time tap report comes
     * first.
     */
    private static class OnSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        
        private EditorLayout mEditorLayout;
        /**
         * View resolved in onDown. Every event helper below reports to it and does nothing when it
         * is null.
         */
        private CustomView mCustomView;
        /**
         * Set by a double tap and cleared by the pending single-tap runnable, which then skips its
         * report.
         */
        private boolean isDoubleClickTap = false;
        /**
         * Bound to the main looper, so the delayed tap runs on the UI thread.
         */
        private Handler singleTapHandler;

        private Runnable singleTapRunnable;

        private OnSimpleOnGestureListener(EditorLayout mEditorLayout) {
            singleTapHandler = new Handler(Looper.getMainLooper());
            this.mEditorLayout = mEditorLayout;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Passes the currently captured view, if any, as the candidate so an ongoing selection
            // is kept. Both branches return false, because the superclass does, so ordinary downs
            // are left for onTouchEvent and the drag helper.
            mCustomView = mEditorLayout.getSelectedCustomView(mEditorLayout.getCustomView(),
                                                              new PointF(e.getX(), e.getY()),
                                                              new PointF(e.getRawX(), e.getRawY()));
            if (mCustomView == null) return false;
            
            return super.onDown(e);
        }
        
        @Override
        public void onShowPress(MotionEvent e) {
            
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            
            //取消点击事件，在DoubleTap事件出现前，会先出发onSingeTap，这时就需要取消onSingleTap回调
            if (singleTapRunnable != null) singleTapHandler.removeCallbacks(singleTapRunnable);
            
            // For example, a tap at 0 ms schedules this for 400 ms. A second tap in between runs
            // onDoubleTap, which sets isDoubleClickTap, so at 400 ms the runnable resets the flags
            // instead of reporting a single tap.
            singleTapRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isDoubleClickTap && !mEditorLayout.isStopSingleTap()) {
                        singleTapEvent();
                    } else {
                        isDoubleClickTap = false;
                        mEditorLayout.setStopSingleTap(false);
                    }
                    // Clearing the reference tells onScroll and onLongPress that no tap is
                    // pending.
                    singleTapRunnable = null;
                }
            };
            
            singleTapHandler.postDelayed(singleTapRunnable, 400);
            
            return super.onSingleTapUp(e);
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // stopSingleTap is cleared only when no tap is pending; a pending runnable must still
            // see the flag so it can skip the duplicate report.
            if (singleTapRunnable == null) mEditorLayout.setStopSingleTap(false);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        
        @Override
        public void onLongPress(MotionEvent e) {
            // Same rule as onScroll; the long press itself is reported at once, not delayed.
            if (singleTapRunnable == null) mEditorLayout.setStopSingleTap(false);
            longPressEvent();
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            
            // Flings are reported without the single-tap delay.
            moveOverEvent();
            
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning true marks the event handled, so the touch listener keeps it from reaching
            // onTouchEvent.
            doubleTapEvent();
            return true;
        }
        
        /**
         * 单击事件
         */
        private void singleTapEvent() {
            // Reports the press point recorded by onInterceptTouchEvent on the last down.
            if (mCustomView == null) return;
            if (this.mCustomView.getICustomViewPropertyChangedListener() != null) {
                this.mCustomView.getICustomViewPropertyChangedListener()
                                .OnSingleTapEvent(mEditorLayout.getStartLocalPoint());
            }
        }
        
        /**
         * 双击事件
         */
        private void doubleTapEvent() {
            if (mCustomView == null) return;
            // The flag is set even when no listener is attached, so the single tap is still
            // suppressed.
            isDoubleClickTap = true;
            if (this.mCustomView.getICustomViewPropertyChangedListener() != null) {
                this.mCustomView.getICustomViewPropertyChangedListener()
                                .OnDoubleTapEvent(mEditorLayout.getStartLocalPoint());
            }
        }
        
        /**
         * 长按事件
         */
        private void longPressEvent() {
            // Like the other helpers, this quietly ignores gestures that started away from every
            // child.
            if (mCustomView == null) return;
            if (this.mCustomView.getICustomViewPropertyChangedListener() != null) {
                this.mCustomView.getICustomViewPropertyChangedListener()
                                .OnLongPressEvent();
            }
        }
        
        /**
         * 甩动事件
         */
        private void moveOverEvent() {
            if (mCustomView == null) return;
            if (this.mCustomView.getICustomViewPropertyChangedListener() != null) {
                this.mCustomView.getICustomViewPropertyChangedListener()
                                .OnMoveOverEvent();
            }
        }
    }
}
