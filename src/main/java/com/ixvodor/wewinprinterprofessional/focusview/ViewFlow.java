/*
 * Pages an Adapter horizontally by laying out each loaded child at its adapter position times the
 * view width and scrolling to the selected page. Only a window of pages around the current page,
 * and around the target while snapping, exists as children; fillViews rebuilds that window. Touch
 * drags scroll directly, and release or the auto timer calls snapToScreen. That call starts a
 * Scroller, and computeScroll commits mNextScreen to mCurrentScreen when the animation ends. An
 * attached FlowIndicator is told about every scroll change and every page switch.
 */
package com.ixvodor.wewinprinterprofessional.focusview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * Horizontal pager over an Adapter: one page per item, swiped by touch or moved on by a timer.
 * Only the pages within the side buffer of the current page are kept as child views.
 */
public class ViewFlow extends AdapterView<Adapter> {
    /**
     * Compared against the velocity in pixels per second, because the tracker is computed over
     * 1000 ms.
     */
    private static final int SNAP_VELOCITY = 1000;
    private static final int INVALID_SCREEN = -1;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private float mLastMotionX;
    private boolean mIsBeingDragged = false;

    private Adapter mAdapter;
    private ImageAdapter mImageAdapter;
    private int mCurrentScreen = 0;
    /**
     * Holds the page being snapped to, and is INVALID_SCREEN while no snap is pending.
     */
    private int mNextScreen = INVALID_SCREEN;
    /**
     * The adapter position of child 0, used to map between children and pages.
     */
    private int mFirstPosition = 0;
    private int mSideBuffer = 2;
    private FlowIndicator mIndicator;

    private long mTimeSpan = 3000;
    private boolean mAutoFlow = false;

    //页面切换事件
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    //条目单击事件
    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews(true);
        }

        @Override
        public void onInvalidated() {
            fillViews(true);
        }
    };

    //定时切换到下一页
    private final Runnable mAutoFlowRunnable = new Runnable() {
        // Wraps to the first page after the last, e.g. with 3 pages page 2 goes to 0; it reposts
        // itself every time, even with a single page, until the callbacks are removed.
        @Override
        public void run() {
            if (getViewsCount() > 1) {
                snapToScreen((mCurrentScreen + 1) % getViewsCount());
            }
            postDelayed(this, mTimeSpan);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    //设置当前页两侧保留的页数
    public void setSideBuffer(int buffer) {
        // The rebuild is forced so the new buffer takes effect at once; with no adapter the window
        // is empty and no views are requested.
        mSideBuffer = buffer;
        fillViews(true);
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        // The indicator is given this flow right away, so it should be set after the flow exists
        // but can come before or after the adapter.
        mIndicator.setViewFlow(this);
    }

    //设置自动切换的间隔（毫秒）
    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        mAutoFlow = true;
        // Removing first keeps a single pending timer when this is called repeatedly or from
        // restartAutoFlow.
        removeCallbacks(mAutoFlowRunnable);
        postDelayed(mAutoFlowRunnable, mTimeSpan);
    }

    //设置图片和图片下方的文本
    public void setItems(int[] images, String[] titles) {
        mImageAdapter = new ImageAdapter(getContext());
        mImageAdapter.setSelectImageIdList(images);
        mImageAdapter.setSelectTextList(titles);
        // Replaces any earlier adapter; mImageAdapter stays set so setItemImageScaleType can reach
        // it.
        setAdapter(mImageAdapter);
    }

    //设置图片的缩放类型
    public void setItemImageScaleType(ImageView.ScaleType scaleType) {
        if (mImageAdapter != null) {
            mImageAdapter.setSelectImageScaleType(scaleType);
            mImageAdapter.notifyDataSetChanged();
        }
    }

    public int getViewsCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    public int getChildWidth() {
        return getWidth();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // The old adapter's observer is removed so its changes no longer rebuild this view.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Re-clamps the current page to the new adapter's count and rebuilds all children.
        setSelection(mCurrentScreen);
    }

    @Override
    public View getSelectedView() {
        int index = mCurrentScreen - mFirstPosition;
        // The current page may lie outside the loaded children, in which case null is returned.
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    public void setSelection(int position) {
        mScroller.forceFinished(true);
        mNextScreen = INVALID_SCREEN;
        // Example: position 9 with 5 pages gives 4; with 0 pages min gives -1 and max brings it
        // back to 0.
        mCurrentScreen = Math.max(0, Math.min(position, getViewsCount() - 1));
        fillViews(true);
        // Before layout the width is 0, so this lands at 0 and onLayout scrolls to the right page
        // later.
        scrollTo(mCurrentScreen * getWidth(), 0);
        if (mIndicator != null) {
            mIndicator.onSwitched(getSelectedView(), mCurrentScreen);
        }
    }

    /**
     * Rebuilds the child views for the pages within the side buffer of the current page and, while
     * scrolling, of the next page and the pages between them. Unless
     * forced, a window of loaded pages that did not change is kept.
     */
    private void fillViews(boolean force) {
        int from = mNextScreen == INVALID_SCREEN ? mCurrentScreen : Math.min(mCurrentScreen, mNextScreen);
        int to = mNextScreen == INVALID_SCREEN ? mCurrentScreen : Math.max(mCurrentScreen, mNextScreen);
        // Example: current 5, next 7, buffer 2, 10 pages gives from 5, to 7, first 3, last 9, so 7
        // children.
        int first = Math.max(0, from - mSideBuffer);
        int last = Math.min(getViewsCount() - 1, to + mSideBuffer);
        // Unforced calls keep the children when the window is unchanged, which keeps a snap from
        // recreating pages that are already loaded.
        if (!force && first == mFirstPosition && last - first + 1 == getChildCount()) {
            return;
        }
        removeAllViewsInLayout();
        mFirstPosition = first;
        for (int position = first; position <= last; position++) {
            // No view is passed for reuse, so each rebuild asks the adapter for new page views.
            View child = mAdapter.getView(position, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout avoids a layout request per child; the single requestLayout below
            // covers them all.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every page is measured at exactly the pager's own size.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Pages sit side by side at their adapter positions, so a scrollX of page times width
            // shows that page.
            int left = (mFirstPosition + i) * width;
            getChildAt(i).layout(left, 0, left + width, b - t);
        }
        // Re-aligns after a size change, but not during an animation or drag, where it would cut
        // the movement short.
        if (mScroller.isFinished() && !mIsBeingDragged) {
            scrollTo(mCurrentScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                // A touch that lands while a snap is still animating is claimed at once, so the
                // user can catch the moving page.
                mIsBeingDragged = !mScroller.isFinished();
                // The timer stops for the whole gesture and restarts on release when auto flow was
                // started.
                removeCallbacks(mAutoFlowRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal movement beyond the touch slop takes the gesture away from the child
                // pages.
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                restartAutoFlow();
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastMotionX = ev.getX();
                mIsBeingDragged = true;
                removeCallbacks(mAutoFlowRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging stops at the first and the last page.
                int maxScroll = Math.max(0, (getViewsCount() - 1) * getWidth());
                // Moving the finger left raises scrollX, which shows the next page.
                int scrollX = (int) (getScrollX() + mLastMotionX - ev.getX());
                scrollTo(Math.max(0, Math.min(scrollX, maxScroll)), 0);
                mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                int width = Math.max(1, getWidth());
                // Without a fling the nearest page wins, e.g. width 400 and scrollX 650 give
                // (650+200)/400 = 2.
                int whichScreen = (getScrollX() + width / 2) / width;
                // A fast fling moves one page from the current page, in the direction the finger
                // moved, overriding the nearest-page result.
                if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                    whichScreen = mCurrentScreen - 1;
                } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getViewsCount() - 1) {
                    whichScreen = mCurrentScreen + 1;
                }
                snapToScreen(whichScreen);
                // The tracker is recycled at the end of every gesture, and the next event obtains
                // a new one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mIsBeingDragged = false;
                restartAutoFlow();
                break;
        }
        return true;
    }

    private void restartAutoFlow() {
        if (mAutoFlow) {
            startAutoFlowTimer();
        }
    }

    private void snapToScreen(int whichScreen) {
        // Clamped so a timer or fling can never target a page outside 0..count-1.
        mNextScreen = Math.max(0, Math.min(whichScreen, getViewsCount() - 1));
        // The pages on the way to the next page are loaded before the scroll starts.
        fillViews(false);
        int delta = mNextScreen * getWidth() - getScrollX();
        // The animation runs 2 ms per pixel, e.g. one 400px page takes 800 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame scrolls to the Scroller's position; the branch below runs once the animation
        // has ended.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mNextScreen != INVALID_SCREEN) {
            // The current page changes only here, after the scroll finishes, and the window then
            // shrinks back around it.
            mCurrentScreen = mNextScreen;
            mNextScreen = INVALID_SCREEN;
            fillViews(false);
            if (mIndicator != null) {
                mIndicator.onSwitched(getSelectedView(), mCurrentScreen);
            }
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            // Every scroll change, whether from a drag, an animation or scrollTo, is passed on,
            // which keeps the indicator's dot in step.
            mIndicator.onScrolled(h, v, oldh, oldv);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting timer so it does not run after the view leaves the window.
        removeCallbacks(mAutoFlowRunnable);
    }
}
