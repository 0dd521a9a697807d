/*
 * Turns a fling velocity into repeated scroll steps. Each run subtracts a speed-based step from
 * the picker's totalScrollY, pins it at the ends when not looping, slows the speed by 20 and posts
 * to the picker's handler. Near zero speed it cancels the picker's future instead.
 */
package com.ixvodor.picker_scroll_view;

final class InertiaTimerTask implements Runnable {
	private final PickerView mPickerView;
	private final float velocityY;
	private float times = 2147483647f;

	InertiaTimerTask(PickerView loopview, float velocityY) {
		this.mPickerView = loopview;
		this.velocityY = velocityY;
	}

	@Override
	public final void run() {
		// The max-float sentinel marks the first run, where speed is capped to ±2000.
		if (times == 2147483647f) {
			if (Math.abs(velocityY) > 2000f) {
				if (velocityY > 0.0f) {
					times = 2000f;
				} else {
					times = -2000f;
				}
			} else {
				times = velocityY;
			}
		}
		if (Math.abs(times) >= 0.0f && Math.abs(times) <= 20f) {
			mPickerView.handler.sendEmptyMessageDelayed(2001, 60L);
			mPickerView.cancelFuture();
			mPickerView.handler.sendEmptyMessage(2000);
			return;
		}
		// For example, times 1500 moves 15 pixels, then slows to 1480.
		int i = (int) ((times * 10f) / 1000f);
		mPickerView.totalScrollY -= i;
		if (!mPickerView.isLoop) {
			float itemHeight = mPickerView.lineSpacingMultiplier * mPickerView.itemTextHeight;
			// An end pins the offset. The ±40 speed gives zero-pixel steps, then stops the next
			// run.
			if (mPickerView.totalScrollY <= (int) ((float) (-mPickerView.initPosition) * itemHeight)) {
				times = 40f;
				mPickerView.totalScrollY = (int) ((float) (-mPickerView.initPosition) * itemHeight);
			} else if (mPickerView.totalScrollY >= (int) ((float) (mPickerView.pickers.size() - 1 - mPickerView.initPosition) * itemHeight)) {
				mPickerView.totalScrollY = (int) ((float) (mPickerView.pickers.size() - 1 - mPickerView.initPosition) * itemHeight);
				times = -40f;
			}
		}
		if (times < 0.0f) {
			times += 20f;
		} else {
			times -= 20f;
		}
		mPickerView.handler.sendEmptyMessage(1000);
	}
}
