/*
 * Callbacks for a PickerView's scroll-state changes and for scrolling in progress, with the middle
 * item index and offsets.
 */
package com.ixvodor.date_picker_view.PickerView;

/**
 * Interface which listens on item scrolls.
 */
public interface OnItemScrollListener {
    void onItemScrollStateChanged(PickerView recyclerView, int scrollState, int middleItemIndex, int directionX, int indexCount);

    void onItemScrolling(PickerView recyclerView, int middleItemIndex, int dX, int dY);
}
