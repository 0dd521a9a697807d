/*
 * Builds every pager page once, in the constructor: one page per grid adapter, each with an
 * empty-list tip and a pull-to-refresh header, followed by a final page with album and camera
 * buttons. Button and refresh events go to the listener passed in, which may be null. The pages
 * are then served from the stored list by position. instantiateItem and destroyItem clamp the
 * position into range before they add or remove a view, and the view itself serves as the page
 * key.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixvodor.wewinprinterprofessional.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图翻页适配器
 */
public class GraphicViewPagerAdapter extends PagerAdapter {
    /**
     * Pages in display order; the upload page always comes last, so its index equals the number of
     * grid adapters.
     */
    private final List<View> views;

    public GraphicViewPagerAdapter(Context context, List<GraphicGridViewAdapter> pagerAdapters, GraphicViewPagerListener mGraphicViewPagerListener, boolean isGuest) {
        views = new ArrayList<>();

        if (pagerAdapters != null && pagerAdapters.size() > 0) {
            for (int i = 0; i < pagerAdapters.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.graphic_show_viewpager_item, null);
                GridView gridView = view.findViewById(R.id.graphicShowGrid);
                TextView tips = view.findViewById(R.id.showViewPagerTips);
                GraphicGridViewAdapter pagerAdapter = pagerAdapters.get(i);
                gridView.setAdapter(pagerAdapter);
                // Tip visibility is decided once, from the adapter's count at construction, so
                // later data changes do not update it here.
                if (pagerAdapter.getCount() == 0) {
                    tips.setVisibility(View.VISIBLE);
                } else {
                    tips.setVisibility(View.GONE);
                }

                //刷新图形加载
                RefreshLayout refreshLayout = view.findViewById(R.id.refreshGraphicsLayout);
                refreshLayout.setRefreshHeader(new ClassicsHeader(context));
                // Nothing here ends the refresh; the layout is handed to the listener so it can do
                // that.
                refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        if (mGraphicViewPagerListener != null) {
                            mGraphicViewPagerListener.OnGraphicsLayoutRefreshListener(refreshLayout);
                        }
                    }
                });

                views.add(view);
            }
        }

        //添加图形上传按钮
        View view = LayoutInflater.from(context).inflate(R.layout.graphic_show_upload_item, null);
        views.add(view);
        Button chooseAlbumButton = view.findViewById(R.id.graphicUploadButton);
        chooseAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGraphicViewPagerListener != null) {
                    mGraphicViewPagerListener.OnChooseAlbumClickListener();
                }
            }
        });

        //添加拍照按钮
        Button takePhotoButton = view.findViewById(R.id.graphicTakePhotoButton);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGraphicViewPagerListener != null) {
                    mGraphicViewPagerListener.OnTakePhotoClickListener();
                }
            }
        });
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so an identity comparison matches a page
        // to its key.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Keeps the default answer, which reports every page as unchanged, so notifyDataSetChanged
        // does not rebuild the pages.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        // Example: with 3 pages, position 5 becomes 2 and -1 becomes 0; the list is never empty,
        // because the upload page is always added.
        if (position >= views.size()) {
            position = views.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }
        ((ViewPager) container).removeView(views.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull View container, int position) {
        if (position >= views.size()) {
            position = views.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }

        ((ViewPager) container).addView(views.get(position));

        return views.get(position);
    }

    //自定义一个ViewPager监听接口
    public interface GraphicViewPagerListener {
        /**
         * Fired by the upload page's album button; every callback is skipped while the listener is
         * null.
         */
        void OnChooseAlbumClickListener();

        void OnTakePhotoClickListener();

        /**
         * Fired from the pull-to-refresh of any grid page, receiving that page's layout.
         */
        void OnGraphicsLayoutRefreshListener(RefreshLayout refreshLayout);
    }
}
