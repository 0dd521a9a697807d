/*
 * A full-size RelativeLayout that marks one target view's rectangle as a hole and can place an
 * explanatory view beside it. setCropTransparentView stores the target. It then runs a chain of
 * posted runnables that add an empty transparent placeholder over the target's rectangle and
 * position the intro view against that placeholder using CropTransparentParams. The hole is a
 * rounded-rectangle Path given to the wrapping background drawable, and resetBackgroundHoleArea
 * rebuilds it after every layout so it follows size changes. The layout consumes every touch.
 */
package com.ixvodor.crop_transparent_layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 用于遮盖背景并在矩形透明区域指定位置显示 提示布局.
 *
 */
public class CropTransparentLayout extends RelativeLayout {

    /**
     * While this is null, resetBackgroundHoleArea builds no path and the background is left as it
     * was.
     */
    private View mView = null; // 透明显示区域(View的位置区域将会被挖空)
    private Context mContext;
    /**
     * Wraps the background supplied by the attributes and receives the hole path through
     * setSrcPath.
     */
    private CropTransparentDrawable background;

    public CropTransparentLayout(Context context) {
        this(context, null);
    }

    public CropTransparentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropTransparentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The super constructor has already applied any XML background, so getBackground() returns
        // it and it is kept inside the wrapper rather than replaced.
        background = new CropTransparentDrawable(getBackground());
        setBackground(background);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 保证背景总是尺寸改变之后才改变背景，否则可能造成背景和布局尺寸不一致
        resetBackgroundHoleArea();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed and reported as a click, so touches are not passed on to views
        // behind this layout.
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * @param view 被指定矩形透明区域(当前View位置区域将会被指定以及透明)
     */
    public void setCropTransparentView(View view) {
        // With no intro view only the placeholder is added, so the default params are never read.
        setCropTransparentView(view, null, new CropTransparentParams());
    }

    /**
     * @param mView             需要指定的View
     * @param introView         提示描述文字的View（可以是TextView）
     * @param cropTransparentParams 显示位置
     */
    public void setCropTransparentView(final View mView, final View introView, CropTransparentParams cropTransparentParams) {
        // A null target leaves the current children and hole unchanged.
        if (null == mView) {
            return;
        }
        // Removes the placeholder and intro view from an earlier call so repeated calls do not
        // stack children.
        removeAllViews();
        this.mView = mView;
        // Posted so the target has been laid out and its window position and size are available.
        mView.post(new Runnable() {

            @Override
            public void run() {
                // add transparent view
                final View transparentView = new View(mContext);
                // The placeholder takes the target's rectangle as its size and margins. For
                // example, a target at window (40, 300) sized 200x80 under a visible 60 px status
                // bar gives leftMargin 40, topMargin 240 and a 200x80 size.
                Rect rect = getViewRectFromScreen(CropTransparentLayout.this.mView);
                RelativeLayout.LayoutParams holeParams = new RelativeLayout.LayoutParams(rect.width(), rect.height());
                holeParams.leftMargin = rect.left;
                holeParams.topMargin = rect.top;
                transparentView.setLayoutParams(holeParams);
                transparentView.setBackgroundColor(Color.TRANSPARENT);
                // An id is required so the intro view's ALIGN_LEFT, ALIGN_RIGHT, ALIGN_TOP and
                // BELOW rules can reference the placeholder.
                transparentView.setId((int) System.currentTimeMillis());
                addView(transparentView);

                if (null != introView) {
                    // addView converts params that are not RelativeLayout params, and the cast
                    // further down relies on that.
                    addView(introView);
                    introView.bringToFront();
                    // Waits for the placeholder's layout pass so its getTop, getWidth and
                    // getHeight hold real values when read below.
                    transparentView.post(new Runnable() {

                        @Override
                        public void run() {
                            resetBackgroundHoleArea();
                            // A further post gives the intro view time to be measured, since its
                            // width and height feed the centring and above-the-hole margins.
                            introView.post(new Runnable() {

                                @Override
                                public void run() {
                                    RelativeLayout.LayoutParams introParams = (LayoutParams) introView
                                            .getLayoutParams();
                                    // Clears every rule and margin the switches may set, so params
                                    // reused from an earlier call keep no stale rules. topMargin
                                    // is not cleared here because each vertical case assigns it.
                                    introParams.addRule(
                                            RelativeLayout.ALIGN_PARENT_TOP,
                                            0);
                                    introParams.addRule(
                                            RelativeLayout.ALIGN_PARENT_BOTTOM,
                                            0);
                                    introParams.addRule(
                                            RelativeLayout.ALIGN_PARENT_LEFT,
                                            0);
                                    introParams.addRule(
                                            RelativeLayout.ALIGN_PARENT_RIGHT,
                                            0);
                                    introParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                                    introParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                                    introParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                                    introParams.addRule(RelativeLayout.BELOW, 0);
                                    introParams.leftMargin = 0;
                                    introParams.rightMargin = 0;
                                    introParams.bottomMargin = 0;
                                    switch (cropTransparentParams.getHorizontalAlign()) {
                                        case Center:
                                            introParams.addRule(
                                                    RelativeLayout.ALIGN_LEFT,
                                                    transparentView.getId());
                                            // Centres the intro over the hole. A 200-wide
                                            // placeholder and a 120-wide intro give leftMargin 40;
                                            // an intro wider than the hole gets a negative margin.
                                            introParams.leftMargin = (transparentView
                                                    .getWidth() - introView
                                                    .getWidth()) / 2;
                                            break;
                                        case Right:
                                            introParams.addRule(
                                                    RelativeLayout.ALIGN_RIGHT,
                                                    transparentView.getId());
                                            break;
                                        case Left:
                                        // Left, and any other value, aligns the left edges.
                                        default:
                                            introParams.addRule(
                                                    RelativeLayout.ALIGN_LEFT,
                                                    transparentView.getId());
                                            break;
                                    }

                                    switch (cropTransparentParams.getVerticalAlign()) {
                                        case Middle:
                                            introParams.addRule(
                                                    RelativeLayout.ALIGN_TOP,
                                                    transparentView.getId());
                                            // For example, an 80-tall placeholder and a 40-tall
                                            // intro give topMargin 20.
                                            introParams.topMargin = (transparentView
                                                    .getHeight() - introView
                                                    .getHeight()) / 2;
                                            break;
                                        case Bottom:
                                            introParams.addRule(
                                                    RelativeLayout.BELOW,
                                                    transparentView.getId());
                                            // Places the intro 5 px below the hole.
                                            introParams.topMargin = 5;
                                            break;
                                        case Top:
                                        default:
                                            // No rule is added here, so the intro is measured from
                                            // the layout's top and ends 5 px above the
                                            // placeholder. A placeholder top of 240 and an intro
                                            // height of 50 give topMargin 185.
                                            introParams.topMargin = transparentView
                                                    .getTop() - introView.getHeight() - 5;
                                            break;
                                    }

                                    // A negative offset is added as its magnitude to the opposite
                                    // margin: -20 adds 20 to rightMargin. Non-negative offsets are
                                    // added to the leftMargin or topMargin set above.
                                    if (cropTransparentParams.getHorizontalOffsetValue() < 0) {
                                        introParams.rightMargin += Math.abs(cropTransparentParams.getHorizontalOffsetValue());
                                    } else {
                                        introParams.leftMargin += cropTransparentParams.getHorizontalOffsetValue();
                                    }

                                    if (cropTransparentParams.getVerticalOffsetValue() < 0) {
                                        introParams.bottomMargin += Math.abs(cropTransparentParams.getVerticalOffsetValue());
                                    } else {
                                        introParams.topMargin += cropTransparentParams.getVerticalOffsetValue();
                                    }
                                    introView.setLayoutParams(introParams);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void resetBackgroundHoleArea() {
        Path path = null;
        // Without a target nothing is built and the background keeps its previous path.
        if (null != mView) {
            path = new Path();
            final Rect targetRect = getViewRectFromScreen(mView);
            // Both corner radii are half the larger side passed through dp2Px. A 100x60 rectangle
            // gives 50, which becomes 100 at density 2.
            final float r = Math.max(targetRect.width(), targetRect.height());
            path.addRoundRect(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom, dp2Px(mContext, r / 2.0f), dp2Px(mContext, r / 2.0f), Path.Direction.CW);
        }
        if (null == path) {
            return;
        }

        background.setSrcPath(path);
    }


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, so 50 at density 2 gives 100.5,
     * which becomes 100.
     */
    private int dp2Px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 获取view在窗口中的位置区域，状态栏显示时减去状态栏高度
     *
     * @param view
     * @return 返回Rect代表View的位置区域
     */
    private Rect getViewRectFromScreen(View view) {
        Rect rt = new Rect();
        int[] xy = new int[2];
        // Window coordinates include the status bar area while the bar is visible, so its height
        // is subtracted from the top.
        view.getLocationInWindow(xy);
        rt.left = xy[0];
        int statusBarHeight = 0;
        if (getContext() instanceof Activity) {
            // The system dimension is looked up by name. A missing resource (id 0) or a hidden bar
            // leaves the offset at 0.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0 && isStatusBarShown()) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        rt.top = xy[1] - statusBarHeight;
        rt.right = rt.left + view.getWidth();
        rt.bottom = rt.top + view.getHeight();
        return rt;
    }

    /**
     * 查看当前activity是否显示statusbar
     *
     * @return 是否显示状态栏
     */
    private boolean isStatusBarShown() {
        // A context that is not an Activity has no window to inspect and counts as having no
        // status bar.
        if (!(mContext instanceof Activity)) {
            return false;
        }
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        // Clearing the FLAG_FULLSCREEN bit leaves the flags unchanged only when it was already
        // clear, so true means not fullscreen.
        return (lp.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN) ==
                lp.flags;
    }
}
