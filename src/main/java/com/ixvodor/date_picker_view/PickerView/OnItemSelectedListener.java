/*
 * Callback that receives the index of the item a PickerView reports as selected.
 */
package com.ixvodor.date_picker_view.PickerView;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
