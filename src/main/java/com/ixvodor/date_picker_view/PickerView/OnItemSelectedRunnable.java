/*
 * Runnable that reads the PickerView's selected index when it runs and passes it to the view's
 * item-selected listener.
 */
package com.ixvodor.date_picker_view.PickerView;

final class OnItemSelectedRunnable implements Runnable {
    private final PickerView mPickerView;

    OnItemSelectedRunnable(PickerView loopview) {
        mPickerView = loopview;
    }

    @Override
    public final void run() {
        mPickerView.onItemSelectedListener.onItemSelected(mPickerView.getSelectedIndex());
    }
}
