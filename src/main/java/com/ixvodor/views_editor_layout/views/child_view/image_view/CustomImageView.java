/*
 * Draws an image element. On each onDraw, the bitmap given through setViewCacheBitmap is copied,
 * resized to the enclosing CustomView's starting width and height, and drawn through that
 * CustomView's matrix and paint. The enclosing CustomView comes from the constructor or, on
 * attach, from the nearest CustomView ancestor, and all size, print and mirror state is read from
 * its attributes. Temporary bitmaps are recycled after each draw, while the cached bitmap is never
 * recycled here.
 */
package com.ixvodor.views_editor_layout.views.child_view.image_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewParent;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;

/**
 * 图片View，主要作用在于绘制BitmapView
 */
public class CustomImageView extends View {

    /**
     * 最外层的父控件，CustomView
     */
    private CustomView mCustomView;

    /**
     * 控件的缓存bitmap
     */
    private Bitmap viewCacheBitmap;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, CustomView parentCustomView) {
        super(context);
        //保存最外层的父控件
        this.mCustomView = parentCustomView;
        //能够进入到重绘处理，必须设置该属性值为false
        this.setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制缩放后的新bitmap
        drawNewBitmap(canvas);
    }

    /**
     * 控件附加到窗口时，对控件进行初始化处理
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //获取ImageView的CustomView对象
        ViewParent parent = this.getParent();
        // Walks up the parent chain and keeps the nearest CustomView ancestor, replacing any view
        // passed to the constructor. If no ancestor is found, the constructor's value stays, and
        // only when that is also null are setup and the callback skipped.
        while (parent != null) {
            if (parent instanceof CustomView) {
                this.mCustomView = (CustomView) parent;
                break;
            }
            parent = parent.getParent();
        }
        if (this.mCustomView == null) {
            return;
        }

        //初始化属性
        this.initViews();

        //触发初始化的属性改变监听
        mCustomView.getICustomViewPropertyChangedListener().OnImageAttributeChanged();
    }

    private void initViews() {
        if (mCustomView == null) {
            return;
        }
        //显示右侧中间的按钮
        mCustomView.getCustomViewAttribute().setShowRightCenterButton(true);
        //存在镜像，并且未被选中镜像，要取消显示右侧中间的按钮
        if (!mCustomView.getCustomViewAttribute().getMirrorId().isEmpty() && !mCustomView.getCustomViewAttribute().isMirrorSelected()) {
            // Hidden for a mirrored copy that is not the selected one, meaning the mirror id is
            // non-empty and isMirrorSelected is false.
            mCustomView.getCustomViewAttribute().setShowRightCenterButton(false);
        }
    }

    /**
     * 根据外层CustomView给定的Matrix属性，绘制图片
     *
     * @param canvas 画布
     */
    public void drawNewBitmap(Canvas canvas) {
        Bitmap bitmap = null;
        try {
            canvas.save();
            //控件初始宽高有效时才进行绘制
            if (mCustomView.getCustomViewAttribute().getViewStartWidth() > 0 && mCustomView.getCustomViewAttribute().getViewStartHeight() > 0) {
                //获取缓存bitmap的副本
                if (viewCacheBitmap != null && !viewCacheBitmap.isRecycled()) {
                    // Works on a copy so that scaling and the recycle in the finally block never
                    // touch the cached bitmap.
                    bitmap = viewCacheBitmap.copy(Bitmap.Config.ARGB_4444, true);
                } else {//不存在缓存，则提前返回
                    // The finally block still restores the canvas on this early return.
                    return;
                }

                //按控件初始宽高缩放bitmap对象
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Example: a start size of 200x100 with a 400x200 cache gives a 200x100
                    // bitmap, which the parent's matrix then maps to its current position and
                    // scale.
                    bitmap = this.createNewBitmapByScale(bitmap);
                } else {
                    return;
                }

                //绘制新bitmap到指定位置
                if (bitmap != null && !bitmap.isRecycled()) {
                    //使用外层控件的matrix属性，绘制bitmap
                    canvas.drawBitmap(bitmap, mCustomView.getViewMatrix(), mCustomView.getPaint());
                }
            }
        } catch (Throwable e) {
            // Any failure, including a missing CustomView, is only printed, so the draw pass
            // carries on.
            System.out.println("绘制图片至画布异常，原因：" + e.getMessage());
        } finally {
            canvas.restore();
            //回收临时创建的bitmap对象
            if (bitmap != null && !bitmap.isRecycled()) {
                // Recycles whichever bitmap the local variable ended up holding: the scaled
                // result, or the copy if scaling returned its input.
                bitmap.recycle();
            }
        }
    }

    /**
     * 按控件初始宽高创建新图片，并回收原图片
     *
     * @param bitmap 原图片
     * @return 新图片
     */
    private Bitmap createNewBitmapByScale(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap newBitmap;
        try {
            //获取控件的初始化宽高值，而不是实时的宽高值
            int bitmapWidth = mCustomView.getCustomViewAttribute().getViewStartWidth();
            int bitmapHeight = mCustomView.getCustomViewAttribute().getViewStartHeight();
            int oldBitmapWidth = bitmap.getWidth();
            int oldBitmapHeight = bitmap.getHeight();
            //根据所能获取到的控件初始化宽高值，去拉伸bitmap缓存
            if (oldBitmapWidth == bitmapWidth && oldBitmapHeight == bitmapHeight && !mCustomView.getCustomViewAttribute().isPrinting()) {//不存在放大缩小
                // With the same size and no printing, a plain copy is made, so the input can be
                // recycled below in either case.
                newBitmap = bitmap.copy(Bitmap.Config.ARGB_4444, true);
            } else {//发生了缩放处理，打印时不进行过滤
                // Filtering is turned off while printing, so pixels are not smoothed. Printing
                // also forces this branch even when the sizes are equal.
                newBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, !mCustomView.getCustomViewAttribute().isPrinting());
            }
        } catch (Exception e) {//处理其中的异常，直接返回原缓存bitmap
            // On failure the input is returned without being recycled, so drawNewBitmap draws it
            // and then recycles it in its finally block.
            return bitmap;
        }
        //最后回收原bitmap
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * 给控件设置待绘制图片bitmap
     *
     * @param cacheBitmap 待绘制图片bitmap
     */
    public void setViewCacheBitmap(Bitmap cacheBitmap) {
        // A null bitmap is ignored, and the previous cache keeps being drawn.
        if (cacheBitmap == null) {
            return;
        }
        this.viewCacheBitmap = cacheBitmap;
    }

}
