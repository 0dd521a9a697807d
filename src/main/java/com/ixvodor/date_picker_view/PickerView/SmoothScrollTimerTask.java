/*
 * Runnable that eases a PickerView scroll to a target offset in shrinking steps. Each run adds a
 * tenth of the remaining offset, and at least one pixel, to totalScrollY and posts handler message
 * 1000. Once nothing remains, it calls cancelFuture and posts 3000.
 */
package com.ixvodor.date_picker_view.PickerView;

final class SmoothScrollTimerTask implements Runnable {

	// 剩余的Y偏移量
	private int realTotalOffset;
	// 初始Y滑动偏移量
	private int offset;
	// 每次滑动偏移量
	private int realOffset;

	private final PickerView mPickerView;

	SmoothScrollTimerTask(PickerView pickerView, int offset) {
		this.mPickerView = pickerView;
		this.offset = offset;
		this.realTotalOffset = Integer.MAX_VALUE;
		this.realOffset = 0;
	}

	@Override
	public final void run() {
		// MAX_VALUE marks a task that has not run yet, so the first run copies offset into the
		// remainder. For example, offset 25 gives steps of 2, 2, 2 and then 1 each run until 0
		// remains.
		if (this.realTotalOffset == Integer.MAX_VALUE) {
			this.realTotalOffset = this.offset;
		}
		// 分为多次滑动，每次滑动剩余偏移量的十分之一
		this.realOffset = (int) ((float) this.realTotalOffset * 0.1F);

		//不足一个像素时，按剩余偏移量的正负每次滑动1个像素
		if (this.realOffset == 0) {
			if (this.realTotalOffset < 0) {
				this.realOffset = -1;
			} else {
				this.realOffset = 1;
			}
		}

		//剩余偏移量为0时，取消异步任务，发送3000消息
		if (Math.abs(this.realTotalOffset) <= 0) {
			mPickerView.cancelFuture();
			mPickerView.handler.sendEmptyMessage(3000);
		} else {
			mPickerView.totalScrollY += this.realOffset;
			//滑动，发送1000消息
			mPickerView.handler.sendEmptyMessage(1000);
			//减去偏移量
			this.realTotalOffset -= this.realOffset;
		}
	}
}
