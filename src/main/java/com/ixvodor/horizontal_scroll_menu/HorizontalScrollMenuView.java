/*
 * Lays the adapter's item views out in one horizontal row inside HorizontalScrollViewCustom, with
 * a gap of mMiddle between items and half a gap at the outer ends. addMenu adds the views and
 * posts runnables that record each measured width, and the last item's runnable totals the widths
 * and gaps into mMenuAllItemViewWidth. A scroll listener maps the scroll offset to the item index
 * mMenuIndex. goNextPage and goLastPage step that index and send message 0 to MyHandler, which
 * scrolls to that item's left edge, pulled back near the end. Building needs setAdapter and then
 * notifyDataSetChanged, and paging is accurate only once the posted measurements have run.
 */
package com.ixvodor.horizontal_scroll_menu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

import com.ixvodor.horizontal_scroll_menu.adapter.BaseMenuAdapter;
import com.ixvodor.horizontal_scroll_menu.util.DensityUtil;
import com.ixvodor.horizontal_scroll_menu.view.HorizontalScrollViewCustom;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollMenuView extends RelativeLayout {
    private Context mContext;
    private int mViewHeight;
    private int screenWidth;//屏幕宽度
    private int mMarginLeft;
    private int mMarginRight;
    private int mPaddingLeft;
    private int mPaddingRight;

    /**
     * Created on the constructing thread; goNextPage and goLastPage queue their scrolls on it
     * instead of scrolling directly.
     */
    private MyHandler mMyHandler;

    private LinearLayout ll_menu;
    private BaseMenuAdapter mBaseMenuAdapter;
    private HorizontalScrollViewCustom mHorizontalScrollViewCustom;
    /**
     * Gap between items in pixels, 35 dp by default; setMenuItemMiddlePadding replaces it for the
     * next build.
     */
    private int mMiddle;

    private List<Integer> mMenuItemViewWidthList = new ArrayList<Integer>();//记录每一项menu的实际宽度
    private int mMenuAllItemViewWidth = 0;//记录所有menu项的宽度
    private int mMenuIndex;//记录当前是第几项
    public HorizontalScrollMenuView(Context context) {
        this(context, null);
    }

    public HorizontalScrollMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mMyHandler = new MyHandler();
        mMiddle = DensityUtil.dip2px(35);
        initView();
        initEvent();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.ixvodor__horizontal_scroll_layout, this, true);
        ll_menu = rootView.findViewById(R.id.ll_menu);
        mHorizontalScrollViewCustom = rootView.findViewById(R.id.horizontal_ll_view);
        screenWidth = DensityUtil.getWindowWidth(mContext);
        // Posted because the layout params only exist once the view has a parent. Until this runs,
        // the margin and padding fields stay 0, which widens the visible width that MyHandler
        // subtracts.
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
        // The scroll view takes the adapter's height, converted from dp in setAdapter.
        mHorizontalScrollViewCustom.getLayoutParams().height = mViewHeight;
        ll_menu.removeAllViews();
        //重新加载时清空上次记录的宽度
        mMenuItemViewWidthList.clear();
        mMenuAllItemViewWidth = 0;
        final SparseArray<View> menuItemViewList = mBaseMenuAdapter.getMenuItemViewList(mContext);
        int size = menuItemViewList.size();
        for (int i = 0; i < size; i++) {
            final View view = menuItemViewList.get(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            // The first item gets half the gap on its left, every other item the full gap, and the
            // last item also gets half on its right.
            lp.leftMargin = i == 0 ? DensityUtil.MathFloat(mMiddle / 2.0f) : mMiddle;
            if(i==size-1){
                lp.rightMargin = DensityUtil.MathFloat(mMiddle / 2.0f);
            }
            view.setLayoutParams(lp);
            if (i == size - 1) {
                // Widths are known only after layout, so each item posts a runnable. The last
                // item's runnable also totals the list, adding half a gap at each end and a full
                // gap before every item after the first.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mMenuItemViewWidthList.add(view.getMeasuredWidth());
                        // With widths 100, 120 and 80, a 40 px gap and a half gap of 20, the total
                        // is 20 + 100 + 40 + 120 + 40 + 80 + 20 = 420.
                        for(int j  = 0;j< mMenuItemViewWidthList.size();j++){
                            if(j==0||j== mMenuItemViewWidthList.size()-1){
                                mMenuAllItemViewWidth+= DensityUtil.MathFloat(mMiddle/2.0f);
                            }
                            if(j>0){
                                mMenuAllItemViewWidth +=  mMiddle;
                            }
                            mMenuAllItemViewWidth += mMenuItemViewWidthList.get(j);
                        }
                    }
                });
            }else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mMenuItemViewWidthList.add(view.getMeasuredWidth());
                    }
                });
            }
            ll_menu.addView(view);
        }
    }

    private void initEvent() {
        mHorizontalScrollViewCustom.setHorizontalScrollViewListener(new HorizontalScrollViewCustom.HorizontalScrollViewListener() {
            @Override
            public void onScrollChanged(HorizontalScrollViewCustom scrollView, HorizontalScrollViewCustom.ScrollType scrollType, int l, int t, int oldl, int oldt) {
                // Walks the item slots, each one its width plus a half gap at the ends or a full
                // gap otherwise, and picks the first slot whose running end passes the offset l.
                // With the widths above, the ends are 120, 280 and 380, so l = 150 selects item 1.
                // An offset at or past 380, or below 0, leaves mMenuIndex unchanged.
                int scrollWidth = 0;
                for(int j  = 0;j< mMenuItemViewWidthList.size();j++){
                    scrollWidth += mMenuItemViewWidthList.get(j) +
                            (j == 0||j== mMenuItemViewWidthList.size()-1?
                            DensityUtil.MathFloat(mMiddle/2.0f):
                            mMiddle);
                    if(l>=0&& l < scrollWidth){
                        mMenuIndex = j;
                        break;
                    }
                }
            }
        });
    }

    public void setAdapter(BaseMenuAdapter baseMenuAdapter) {
        if (baseMenuAdapter == null) {
            return;
        }
        mBaseMenuAdapter = baseMenuAdapter;
        mViewHeight = DensityUtil.dip2px(baseMenuAdapter.getViewHeight());
    }

    public void notifyDataSetChanged() {
        // Rebuilds the row and restarts width recording from the current adapter and gap.
        this.addMenu();
    }

    /**
     * Takes dp and is used on the next addMenu.
     */
    public void setMenuItemMiddlePadding(int middle) {
        mMiddle = DensityUtil.dip2px(middle);
    }

    public View getMenuItem(int index) {
        // Reads the row's child at that position; getChildAt returns null for an index outside the
        // row.
        return ll_menu.getChildAt(index);
    }

    public void setMenuItem(int index, int imgResId, String title) {
        // An index outside the row returns early; the icon and title change only when the item
        // contains those ids.
        View itemView = ll_menu.getChildAt(index);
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

    public void setMenuItemEnabled(int index,boolean enabled){
        getMenuItem(index).setEnabled(enabled);
        getMenuItem(index).setClickable(enabled);
    }

    /**
     * goNextPage raises mMenuIndex up to the last recorded item and goLastPage lowers it down to 0.
     */
    public void goNextPage(){
        // Bounded by the number of recorded widths, so the index does not move before measurements
        // run. The message is sent even when the index did not move, which scrolls back to the
        // current item.
        if(mMenuIndex < mMenuItemViewWidthList.size()-1){
            mMenuIndex ++ ;
        }
        mMyHandler.sendEmptyMessage(0);
    }

    public void goLastPage(){
        if(mMenuIndex > 0){
            mMenuIndex -- ;
        }
        mMyHandler.sendEmptyMessage(0);
    }

    /**
     * An inner class with a no-argument Handler constructor, so it uses the constructing thread's
     * Looper and reads its own menu's state.
     */
    class MyHandler extends Handler{
        private MyHandler() {}

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                int scrollWidth = 0;
                // Sums the slots before mMenuIndex, stopping when j reaches it. Index 0 gives
                // offset 0, and with the widths above, index 2 gives 120 + 160 = 280.
                for(int j  = 0;j< mMenuItemViewWidthList.size() && j!=mMenuIndex;j++){
                    scrollWidth += mMenuItemViewWidthList.get(j) +
                            (j == 0||j== mMenuItemViewWidthList.size()-1?
                                    DensityUtil.MathFloat(mMiddle/2.0f):
                                    mMiddle);
                }
                // The width still beyond the visible area after scrolling to that item; the
                // visible width is the screen width minus this view's own margins and padding.
                int remainingWidth=mMenuAllItemViewWidth - scrollWidth - (screenWidth-mMarginLeft-mMarginRight-mPaddingLeft-mPaddingRight);
                // When less than the last item plus half a gap remains, the offset is pulled back
                // to the end: 325 - 115 = 210 = 510 - 300. With no width recorded yet, the offset
                // stays 0.
                if(!mMenuItemViewWidthList.isEmpty() && remainingWidth< mMenuItemViewWidthList.get(mMenuItemViewWidthList.size()-1)+DensityUtil.MathFloat(mMiddle/2.0f)){
                    scrollWidth+=remainingWidth;
                }
                mHorizontalScrollViewCustom.smoothScrollTo(scrollWidth,0);
            }
        }
    }
}
