/*
 * Builds a paged horizontal menu: the adapter's item views are cut into pages of mPageSize items,
 * each page a horizontal LinearLayout. The pages go to a ViewPager through MenuPagerAdapter, with
 * one indicator dot per page and a left and a right arrow. setAdapter only stores the adapter and
 * the item height. Nothing is built until notifyDataSetChanged runs addMenu, so setPageSize and
 * setMenuArrowCanClick must be called before it to shape the pages. The listener added in the
 * constructor keeps the dots and arrow visibility in step with the selected page, and the view's
 * own margins and padding, read after layout, narrow the width each item gets.
 */
package com.ixvodor.horizontal_scroll_menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixvodor.horizontal_scroll_menu.adapter.BaseMenuAdapter;
import com.ixvodor.horizontal_scroll_menu.adapter.MenuPagerAdapter;
import com.ixvodor.horizontal_scroll_menu.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollMenuPagerView extends RelativeLayout {

    private Context mContext;
    private int mViewHeight;
    private int mPageSize;
    private int mMarginLeft;
    private int mMarginRight;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int screenWidth;

    /**
     * Indicator dots, one per page, rebuilt by addMenu; onPageSelected and setImageBackground
     * index into it by page position.
     */
    private ImageView[] ivPoints;

    private ImageView layoutScroll_arrow_left;
    private ImageView layoutScroll_arrow_right;
    private ViewGroup points;
    private BaseMenuAdapter mBaseMenuAdapter;
    private ViewPager mViewPager;
    /**
     * 条目间距，默认为20dp
     */
    private int mMiddle;
    /**
     * 箭头能否点击，默认为false
     */
    private boolean isCanClick = false;

    public HorizontalScrollMenuPagerView(Context context) {
        this(context, null);
    }

    public HorizontalScrollMenuPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollMenuPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Defaults to five items per page and a 20 dp gap; both can be replaced before the next
        // addMenu.
        mPageSize = 5;
        mMiddle = DensityUtil.dip2px(20);
        initView();
        initEvent();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.ixvodor__horizontal_scroll_pager_layout, this, true);
        mViewPager = rootView.findViewById(R.id.obh_view);
        points = rootView.findViewById(R.id.points);
        layoutScroll_arrow_left = rootView.findViewById(R.id.layoutScroll_arrow_left);
        layoutScroll_arrow_right = rootView.findViewById(R.id.layoutScroll_arrow_right);
        screenWidth = DensityUtil.getWindowWidth(mContext);
        // Posted because the layout params only exist once the view has a parent. Until this runs,
        // the four margin and padding fields stay 0, so an addMenu that runs earlier computes page
        // widths from the full screen width.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                mMarginLeft = lp.leftMargin;
                mMarginRight = lp.rightMargin;
                mPaddingLeft = getPaddingLeft();
                mPaddingRight = getPaddingRight();
            }
        });
    }

    private void addMenu() {
        if (mBaseMenuAdapter == null) {
            return;
        }
        // The pager is inset by the gap on both sides, and pages are separated by the same gap,
        // which is why the page widths below subtract it.
        mViewPager.setPadding(mMiddle, 0, mMiddle, 0);
        mViewPager.setPageMargin(mMiddle);
        mViewPager.getLayoutParams().height = mViewHeight;
        SparseArray<View> menuItemViewList = mBaseMenuAdapter.getMenuItemViewList(mContext);
        // The page count rounds up: 12 items at 5 per page give ceil(2.4) = 3 pages, and the last
        // page holds 2 items. No items give 0 pages, no dots and a hidden right arrow.
        int pageNumber = (int) Math.ceil(menuItemViewList.size() * 1.0 / mPageSize);
        int margin = mMiddle;
        int maxHeight = 0;
        List<View> views = new ArrayList<>();
        for (int i = 0; i < pageNumber; i++) {
            //分页数据
            //每一页的布局
            LinearLayout pageLayout = new LinearLayout(mContext);
            pageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pageLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The usable width loses one gap on the first and last page and two gaps on middle
            // pages. With a 1080 px screen, no margins or padding, a 60 px gap and 3 pages, page 0
            // gets 1020 and a slot width from 1020 / 5 = 204, while page 1 gets 960 and 192.
            int width = (screenWidth-mMarginLeft-mMarginRight-mPaddingLeft-mPaddingRight) - margin * (i == 0 || i == pageNumber - 1 ? 1 : 2);
            int itemViewWidth = DensityUtil.MathFloat(width / (mPageSize * 1.0f));
            // Takes items from i * mPageSize up to the next page start or the item count, so the
            // second page of 12 items at 5 per page holds indexes 5 to 9.
            for (int j = i * mPageSize; j < Math.min((i + 1) * mPageSize, menuItemViewList.size()); j++) {
                View itemView = menuItemViewList.get(j);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                // Only a partly filled last page uses the fixed slot width, so its real items line
                // up with the equally wide blank views added below; full pages share their width
                // through weight 1.
                if (i == pageNumber - 1 && menuItemViewList.size() % mPageSize > 0) {
                    lp.width = itemViewWidth;
                } else {
                    lp.weight = 1;
                }
                itemView.setLayoutParams(lp);
                pageLayout.addView(itemView);
            }
            //用空白View补齐一页的条目数
            int emptyCount = mPageSize - pageLayout.getChildCount();
            // A last page with 2 of 5 items gets 3 blank views; a full page gets none.
            for (int k = 0; k < emptyCount; k++) {
                View emptyView = new View(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                emptyView.setLayoutParams(lp);
                pageLayout.addView(emptyView);
            }
            views.add(pageLayout);
            maxHeight = Math.max(pageLayout.getMeasuredHeight(), maxHeight);
        }
        mViewPager.setAdapter(new MenuPagerAdapter(views));
        // Old dots are removed so that repeated notifyDataSetChanged calls leave one dot per
        // current page.
        if (points.getChildCount() > 0) {
            points.removeAllViews();
        }
        ivPoints = new ImageView[pageNumber];
        for (int d = 0; d < ivPoints.length; d++) {
            ImageView imageView = new ImageView(mContext);
            // This size and the 3 px margins below are raw pixels, not dp.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            if (d == 0) {//默认选中第一张图片
                imageView.setBackgroundResource(R.mipmap.pager__selected_indicator);
            } else {
                imageView.setBackgroundResource(R.mipmap.pager__normal_indicator);
            }
            ivPoints[d] = imageView;
            //加入到ViewGroup当中
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layoutParams);
            lp.leftMargin = 3;
            lp.rightMargin = 3;
            points.addView(imageView, lp);
        }
        // The right arrow shows only when there is a later page to move to. The left arrow starts
        // hidden because page 0 is shown first.
        if(pageNumber<=1){
            layoutScroll_arrow_right.setVisibility(GONE);
        }else{
            layoutScroll_arrow_right.setVisibility(VISIBLE);
        }
        layoutScroll_arrow_left.setVisibility(GONE);
        // Arrow clickability is fixed from isCanClick when the menu is built, and listeners are
        // attached only when it is true, so setMenuArrowCanClick takes effect at the next addMenu.
        layoutScroll_arrow_left.setClickable(isCanClick);
        layoutScroll_arrow_left.setFocusable(isCanClick);
        layoutScroll_arrow_right.setClickable(isCanClick);
        layoutScroll_arrow_right.setFocusable(isCanClick);
        if (isCanClick) {
            layoutScroll_arrow_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // arrowScroll moves the pager one page toward the given side; goLastPage and
                    // goNextPage make the same call.
                    mViewPager.arrowScroll(FOCUS_LEFT);
                }
            });
            layoutScroll_arrow_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.arrowScroll(FOCUS_RIGHT);
                }
            });
        }
    }

    private void initEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With 3 pages, position 0 shows only the right arrow, position 2 only the left,
                // and position 1 both; a single page shows neither.
                setImageBackground(position);
                if(ivPoints.length<=1){
                    layoutScroll_arrow_right.setVisibility(GONE);
                    layoutScroll_arrow_left.setVisibility(GONE);
                }else if(position ==0){
                    layoutScroll_arrow_right.setVisibility(VISIBLE);
                    layoutScroll_arrow_left.setVisibility(GONE);
                }else if(position == ivPoints.length-1){
                    layoutScroll_arrow_right.setVisibility(GONE);
                    layoutScroll_arrow_left.setVisibility(VISIBLE);
                }else {
                    layoutScroll_arrow_right.setVisibility(VISIBLE);
                    layoutScroll_arrow_left.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 设置选中的tip的背景
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Only the entry at selectItems gets the selected drawable; an index outside the array
        // leaves every dot in the normal state.
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.mipmap.pager__selected_indicator);
            } else {
                ivPoints[i].setBackgroundResource(R.mipmap.pager__normal_indicator);
            }
        }
    }

    /**
     * A null adapter is ignored and the previous one is kept. The adapter gives the item height in
     * dp, which is converted here and applied in addMenu.
     */
    public void setAdapter(BaseMenuAdapter baseMenuAdapter) {
        if (baseMenuAdapter == null) {
            return;
        }
        mBaseMenuAdapter = baseMenuAdapter;
        mViewHeight = DensityUtil.dip2px(baseMenuAdapter.getViewHeight());
    }

    public void notifyDataSetChanged() {
        // Rebuilds the pages, dots and arrows from scratch using the current adapter, page size,
        // gap and arrow setting.
        this.addMenu();
    }

    /**
     * 向前跳转一页
     */
    public void goLastPage() {
        mViewPager.arrowScroll(FOCUS_LEFT);
    }

    /**
     * 向后跳转一页
     */
    public void goNextPage() {
        mViewPager.arrowScroll(FOCUS_RIGHT);
    }

    public void setPageMargin(int pageMargin) {
        // Takes dp. The page margin changes at once, but the pager's side padding and the item
        // widths keep the old gap until the next addMenu.
        this.mMiddle = DensityUtil.dip2px(pageMargin);
        mViewPager.setPageMargin(mMiddle);
        mViewPager.postInvalidate();
    }

    public View getMenuItem(int index) {
        // Requires an adapter. The item is looked up in the adapter's SparseArray by key, which
        // returns null when no item has that index.
        return mBaseMenuAdapter.getMenuItemViewList(mContext).get(index);
    }

    public void setMenuItem(int index, int imgResId, String title) {
        // An index with no item returns early; the icon and title change only when the item layout
        // contains those ids.
        View itemView = mBaseMenuAdapter.getMenuItemViewList(mContext).get(index);
        if (itemView == null) {
            return;
        }
        ImageView iv = itemView.findViewById(R.id.iv_icon);
        if (iv != null) {
            iv.setImageResource(imgResId);
        }
        TextView tv = itemView.findViewById(R.id.tv_title);
        if (tv != null) {
            tv.setText(title);
        }
        itemView.postInvalidate();
    }

    public void setMenuItemEnabled(int index, boolean enabled) {
        // Sets the enabled state and clickability from the same value; requires an adapter and an
        // existing index.
        getMenuItem(index).setEnabled(enabled);
        getMenuItem(index).setClickable(enabled);
    }

    /**
     * 设置两侧的箭头是否能点击
     *
     * @param isCanClick true-可以点击；false-不可以点击
     */
    public void setMenuArrowCanClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
    }

    /**
     * 设置每页的条目数
     * @param pageSize
     */
    public void setPageSize(int pageSize){
        // Read only in addMenu, so it reshapes the pages at the next notifyDataSetChanged; for
        // example, 12 items at a size of 4 give 3 full pages.
        this.mPageSize = pageSize;
    }
}
