/*
 * Pages a fixed list of prebuilt views for a ViewPager. Each page's key object is the view itself:
 * it is added to the container on instantiate and removed on destroy, so isViewFromObject only has
 * to compare identities.
 */
package com.ixvodor.horizontal_scroll_menu.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MenuPagerAdapter extends PagerAdapter {

    private List<View> viewLists;

    public MenuPagerAdapter(List<View> viewLists){
        this.viewLists = viewLists;
    }


    /**
     * 滑动过程中销毁一面时调用
     */
    @Override
    public void destroyItem(ViewGroup container,int position,Object object){
        container.removeView(viewLists.get(position));

    }

    /**
     * 初始化时显示的界面
     */
    @Override
    public Object instantiateItem(ViewGroup container,int position){
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return viewLists != null ? viewLists.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
