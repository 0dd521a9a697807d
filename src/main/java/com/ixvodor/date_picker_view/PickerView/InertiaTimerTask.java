/*
 * Turns a fling velocity into a slowing scroll on the owning PickerView. Each run shifts
 * totalScrollY by a step proportional to the remaining speed in times, lowers that speed by 20
 * toward zero, and posts message 1000 to the view's handler. Once the speed is 20 or less, it
 * calls cancelFuture and posts 2000 and a delayed 2001 instead.
 */
package com.ixvodor.date_picker_view.PickerView;

// 惯性滚动
final class InertiaTimerTask implements Runnable {
    private final float velocityY;
    private float times;
    private final PickerView mPickerView;

    InertiaTimerTask(PickerView loopview, float velocityY) {
        this.mPickerView = loopview;
        this.velocityY = velocityY;
        this.times = 2147483647f;
    }

    @Override
    public final void run() {
        // The max-float value marks the first run. The starting speed is the fling velocity
        // clamped to ±2000.
        if (this.times == 2147483647f) {
            // 第一次immediately scrolled
            if (Math.abs(this.velocityY) > 2000f) {
                if (this.velocityY > 0.0f) {
                    this.times = 2000f;
                } else {
                    this.times = -2000f;
                }
            } else {
                this.times = this.velocityY;
            }
        }

        if (Math.abs(this.times) >= 0f && Math.abs(this.times) <= 20f) {
            mPickerView.handler.sendEmptyMessageDelayed(2001, 60);
            mPickerView.cancelFuture();
            mPickerView.handler.sendEmptyMessage(2000);
            return;
        }
        // Speed to pixels for this run: 2000 gives 20 and 150 gives 1. The int cast drops
        // fractions.
        int dy = (int) (this.times * 10 / 1000);
        mPickerView.totalScrollY -= dy; // 滑动slowly
        if (!mPickerView.isLoop) {
            // 非循环模式下
            float itemHeight = mPickerView.lineSpacingMultiplier * mPickerView.itemTextHeight;
            // Without looping, reaching either end pins the offset there and sets the speed to
            // ±40. After the decrement the speed is ±20, so the next run stops.
            if (mPickerView.totalScrollY <= (int) ((-mPickerView.initPosition) * itemHeight)) {
                times = 40;
                mPickerView.totalScrollY = (int) ((-mPickerView.initPosition) * itemHeight);
            } else if (mPickerView.totalScrollY >= (int) ((mPickerView.pickers.size() - 1 - mPickerView.initPosition) * itemHeight)) {
                mPickerView.totalScrollY = (int) ((mPickerView.pickers.size() - 1 - mPickerView.initPosition) * itemHeight);
                times = -40;
            }
        }
        if (times < 0) {
            times += 20;
        } else {
            times -= 20;
        }
        mPickerView.handler.sendEmptyMessage(1000);
    }
}
