/*
 * Builds one inflated menu row per data position and collects the rows in a sparse array keyed by
 * position. Subclasses supply the count and fill each row's icon and title through getView, and
 * they also declare a row height.
 */
package com.ixvodor.horizontal_scroll_menu.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvodor.horizontal_scroll_menu.R;

public abstract class BaseMenuAdapter implements MenuAdapter {
    /**
     * One array instance is cleared and refilled on every call, so an array returned earlier
     * changes when the method is called again.
     */
    private SparseArray<View> mMenuArray = new SparseArray<>();

    public abstract int getViewHeight();

    /**
     * 生成每个条目的视图
     *
     * @param context 上下文对象
     * @return 以位置为键的条目视图
     */
    public SparseArray<View> getMenuItemViewList(Context context) {
        mMenuArray.clear();
        int count = getCount();
        for (int position = 0; position < count; position++) {
            ImageView iconImageView;
            TextView titleTextView;

            // Inflating with a null parent means the row has no layout params until a container
            // adds it.
            View view = LayoutInflater.from(context).inflate(R.layout.ixvodor__menu_layout, null);
            iconImageView = (ImageView) view.findViewById(R.id.iv_icon);
            titleTextView = (TextView) view.findViewById(R.id.tv_title);
            getView(position, iconImageView, titleTextView);
            // Positions arrive in increasing order, so append keeps the keys sorted without a
            // search.
            mMenuArray.append(position, view);
        }
        return mMenuArray;
    }
}
