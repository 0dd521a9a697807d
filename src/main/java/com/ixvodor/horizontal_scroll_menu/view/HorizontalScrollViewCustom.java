/*
 * A horizontal scroll view that tracks whether scrolling is finger-driven, still moving after
 * release, or stopped, and reports that state with every scroll change. A touch move sets the
 * touching state and cancels polling. Lifting the finger starts a runnable that samples scrollX
 * every 50 ms and reports the no-touch state until two samples match. At that point the scroll
 * counts as over.
 */
package com.ixvodor.horizontal_scroll_menu.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewCustom extends HorizontalScrollView {
    private static final int scrollDelay = 50; // 设置延迟时间
    private Handler mHandler = new Handler(); // 定义handler
    /**
     * The sentinel makes the first poll differ from the real offset. After that, the field keeps
     * the last sampled offset between gestures.
     */
    private int currentX = -9999999; // 初始化currentX
    private ScrollType scrollType = ScrollType.SCROLL_OVER; // 初始化滚动状态，默认为滚动结束


    public HorizontalScrollViewCustom(Context context) {
        super(context);
    }

    public HorizontalScrollViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 定义滚动状态的枚举类
     */
    public enum ScrollType {
        SCROLL_OVER, SCROLLING_NO_TOUCH, SCROLLING_ON_TOUCH
    }

    /**
     * 定时检查滚动位置，位置不再变化时视为滚动结束
     */
    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            // Two equal samples 50 ms apart end the scroll. For example, samples of 120, 180 and
            // 180 give no-touch, no-touch and then over.
            if (getScrollX() == currentX) {
                scrollType = ScrollType.SCROLL_OVER;
                // This also drops any other pending post of this runnable.
                mHandler.removeCallbacks(this);
            } else {
                scrollType = ScrollType.SCROLLING_NO_TOUCH;
                currentX = getScrollX();
                mHandler.postDelayed(this, scrollDelay);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Other actions only pass through to the superclass.
            case MotionEvent.ACTION_UP:
                // 手指离开时触发, 启动 scrollRunnable runnable
                mHandler.post(scrollRunnable);
                // A click is reported on every release, including one that ends a drag.
                performClick();
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指拖动时，取消scrollRunnable runnable
                scrollType = ScrollType.SCROLLING_ON_TOUCH;
                mHandler.removeCallbacks(scrollRunnable);
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Returns true whatever the superclass returned.
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The reported state is whatever was set at the moment of the change. Scroll frames
        // between release and the first poll therefore still carry the touching state.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, scrollType, l, t, oldl, oldt);
        }
    }

    /**
     * 滚动监听接口
     */
    public interface HorizontalScrollViewListener {
        void onScrollChanged(HorizontalScrollViewCustom horizontalScrollView, ScrollType scrollType, int l, int t,
                             int oldl, int oldt);
    }

    private HorizontalScrollViewListener scrollViewListener = null;

    /**
     * Passing null stops the callbacks.
     */
    public void setHorizontalScrollViewListener(HorizontalScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

}
