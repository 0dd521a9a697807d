/*
 * Supplies titles and icons for a horizontal scroll menu from two parallel arrays. It binds each
 * position's views when the menu calls getView and records the bound item views so callers can
 * fetch them by position. Item clicks go to an optional listener along with the position, and the
 * item height depends on the menu type.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvodor.horizontal_scroll_menu.adapter.BaseMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备菜单显示适配器
 */
public class MyMenuViewAdapter extends BaseMenuAdapter {

    private String[] mTitle;
    private int[] mDrawableId;
    private OnItemClickListener mOnItemClickListener;
    private MenuType menuType;

    /**
     * 获取菜单子项视图
     */
    private List<View> menuItemViewList;
    /**
     * Returns null for any position outside the recorded views, so until items are bound every
     * position yields null.
     */
    public View getMenuItemView(int position) {
        if (position < 0 || position >= menuItemViewList.size()) {
            return null;
        }
        return menuItemViewList.get(position);
    }

    public MyMenuViewAdapter(MenuType menuType) {
        this.menuType = menuType;

        menuItemViewList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        if (mTitle == null && mDrawableId == null) {
            return 0;
        }
        // The count is the longer of the two arrays, with a null array counting as 0; for example,
        // 4 titles and 3 icons give 4.
        return Math.max(mTitle != null ? mTitle.length : 0, mDrawableId != null ? mDrawableId.length : 0);
    }

    @Override
    public void getView(final int position, ImageView centerIco, TextView tvTitle) {
        // A position beyond one array leaves that view untouched, so the longer array decides how
        // many items get a title or an icon.
        if (position < mTitle.length) {
            tvTitle.setText(mTitle[position]);
        }
        if (position < mDrawableId.length) {
            centerIco.setImageResource(mDrawableId[position]);
        }

        tvTitle.setTypeface(null, Typeface.BOLD);

        // The click target is the icon's parent view, which is also the view recorded for this
        // position.
        View convertView = (View) centerIco.getParent();
        convertView.getLayoutParams();
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnClick(position, v);
                }
            }
        });

        // Inserts at index position, so binding positions in ascending order from 0 keeps each
        // list index equal to its position.
        menuItemViewList.add(position, convertView);
    }

    @Override
    public int getViewHeight() {
        // Pager menus report 43, and any other type reports 52.
        switch (menuType) {
            case pager:
                return 43;
            default:
                return 52;
        }
    }

    public void setMenuItemIcon(int[] mDrawableId) {
        this.mDrawableId = mDrawableId;
    }

    public void setMenuItemTitle(String[] title) {
        this.mTitle = title;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void OnClick(int position, View view);
    }

    public enum MenuType {
        /**
         * Each constant carries an integer code read through getValue; getViewHeight switches on
         * the constant itself, not on the code.
         */
        common(0),
        pager(1),
        ;

        private final int value;

        MenuType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
