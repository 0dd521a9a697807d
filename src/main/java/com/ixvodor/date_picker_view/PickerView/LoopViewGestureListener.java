/*
 * Passes the vertical fling velocity from an Android GestureDetector to PickerView.scrollBy and
 * ignores horizontal speed. Returning true reports the fling as handled.
 */
package com.ixvodor.date_picker_view.PickerView;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final PickerView mPickerView;

    LoopViewGestureListener(PickerView loopview) {
        mPickerView = loopview;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mPickerView.scrollBy(velocityY);
        return true;
    }
}
