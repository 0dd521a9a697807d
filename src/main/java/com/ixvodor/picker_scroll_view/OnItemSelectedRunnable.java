/*
 * Passes the picker's current getSelectedIndex result to its onItemSelectedListener, which must be
 * set before this runs.
 */
package com.ixvodor.picker_scroll_view;

final class OnItemSelectedRunnable implements Runnable {
	private final PickerView mPickerView;

	OnItemSelectedRunnable(PickerView loopview) {
		this.mPickerView = loopview;
	}

	@Override
	public final void run() {
		mPickerView.onItemSelectedListener.onItemSelected(mPickerView.getSelectedIndex());
	}
}
