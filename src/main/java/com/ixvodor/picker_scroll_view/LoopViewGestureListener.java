/*
 * Forwards each fling's vertical velocity to the picker's scrollBy and returns true to mark the
 * fling handled.
 */
package com.ixvodor.picker_scroll_view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final PickerView mPickerView;

	LoopViewGestureListener(PickerView loopview) {
		this.mPickerView = loopview;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float x, float y) {
		mPickerView.scrollBy(y);
		return true;
	}
}
