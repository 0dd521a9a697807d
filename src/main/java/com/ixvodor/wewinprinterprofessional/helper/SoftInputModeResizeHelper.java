/*
 * Keeps an activity's content view sized to the area the soft keyboard leaves visible.
 * assistActivity creates an instance that registers a global layout listener on the first child of
 * the content frame. On each layout pass the listener measures the visible window frame; when that
 * height has changed, it sets the child's layout height and requests a new layout. The listener
 * keeps the instance reachable, so callers need not hold a reference.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Description:键盘弹出导致的部分相关问题
 * <P>
 * 监听布局变化，在键盘弹出或收起时调整界面内容的高度
 * </P>
 */
public class SoftInputModeResizeHelper {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private SoftInputModeResizeHelper(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The content frame must already have a child, so assistActivity must be called after the
        // activity's layout has been set.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    public static void assistActivity(Activity activity) {
        new SoftInputModeResizeHelper(activity);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A shortfall of more than a quarter of the root height is taken as the keyboard
            // showing. Example: with root 2000 and visible 1200, the difference of 800 exceeds
            // 500, so the height becomes 1200. With visible 1900, the difference is 100, so the
            // height goes back to 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.setTop(0);
            mChildOfContent.requestLayout();
            // usableHeightPrevious starts at 0, so the first layout pass always applies a height.
            // Later passes with an unchanged height do nothing, which stops the requested layout
            // from looping.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
