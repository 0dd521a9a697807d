package com.ixvodor.picker_scroll_view;

/**
 * Callbacks for scroll progress and scroll state changes, with pickerNum telling which of several
 * PickerViews fired.
 */
public interface OnItemScrollListener {

    /**
     * 当发生 Item 滚动时会回调此方法
     * @param picker_view 发生 Item 滚动的 PickerView
     * @param pickerNum 发生 Item 滚动的 PickerView 的序号
     * @param totalScrollY 当前的滑动偏移量
     * @param translateY 当前的滑动偏移量，距离用户所向方向最近的 item，已经开始显示的 item 向特定方向位移的距离
     */
    void onItemScrolling(PickerView picker_view, int pickerNum, int totalScrollY, int translateY);

    /**
     * 当 Item 滚动状态发生变化时会回调此方法
     * @param picker_view 发生 Item 滚动的 PickerView
     * @param pickerNum 发生 Item 滚动的 PickerView 的序号
     * @param lastState 变化前的状态
     * @param currentState 变化后的状态
     * @param totalScrollY 结束时的滚动偏移量
     */
    void onItemScrollStateChanged(PickerView picker_view, int pickerNum, int lastState, int currentState, int totalScrollY);
}
