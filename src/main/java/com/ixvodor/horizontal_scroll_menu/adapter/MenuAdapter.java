/*
 * The contract a menu data source fulfils: how many items it has, and how to fill one row's icon
 * and title.
 */
package com.ixvodor.horizontal_scroll_menu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public interface MenuAdapter {

    /**
     * 获取数据源的大小
     */
    int getCount();

    /**
     * 填充指定位置条目的图标和标题
     */
    void getView(int i, ImageView iconImageView, TextView titleTextView);

}
