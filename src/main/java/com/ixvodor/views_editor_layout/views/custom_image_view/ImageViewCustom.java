/*
 * Shows a template background image and tells a listener the ratio of its laid-out width to the
 * template's real width. setImageBitmap with real sizes records those sizes, marks the image as
 * changed and requests layout. onLayout then calls doOperateCallBack when the bounds changed or a
 * new image is pending, and passes the stored callback along. The ratio is reported only once a
 * listener is set and both the real width and the view width are positive.
 */
package com.ixvodor.views_editor_layout.views.custom_image_view;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 模板背景图片显示框：记住模板真实大小，布局后通知显示大小与真实大小的比例
 */
public class ImageViewCustom extends AppCompatImageView {

    public interface ICustomImageViewPropertyChangedListener {
        /**
         * 图片测量改变事件
         * @param scale 显示宽度 / 模板真实宽度
         * @param callBack 继续执行的回调方法
         */
        void OnImageMeasureChangeEvent(float scale, Runnable callBack);
    }

    private ICustomImageViewPropertyChangedListener mICustomImageViewPropertyChangedListener;
    // 模板真实宽高
    private int bitmap_Width = 0;
    private int bitmap_Height = 0;
    private Runnable mCallBack;
    // 新图片尚未通知
    private boolean isImageChanged = false;

    public ImageViewCustom(Context context) {
        super(context);
    }

    /**
     * 设置模板图片
     * @param bitmap 显示的图片
     * @param realWidth 模板真实宽度
     * @param realHeight 模板真实高度
     */
    public void setImageBitmap(Bitmap bitmap, int realWidth, int realHeight) {
        bitmap_Width = realWidth;
        bitmap_Height = realHeight;
        // This is set before setImageBitmap so that any layout pass after this call sees the
        // pending image.
        isImageChanged = true;
        setImageBitmap(bitmap);
        // 图片像素大小不变时不会自动重新布局，仍需布局以通知新的比例
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 大小改变或换了模板（显示大小可能不变，真实大小变了）
        if (changed || isImageChanged) {
            // The flag is cleared before notifying, so later layouts notify again only when the
            // bounds change or another image is set.
            isImageChanged = false;
            doOperateCallBack();
        }
    }

    // 按当前显示大小通知缩放比例
    public void doOperateCallBack() {
        if (mICustomImageViewPropertyChangedListener == null || bitmap_Width <= 0 || getWidth() <= 0) {
            return;
        }
        // E.g. a view 600 px wide showing a 1200-wide template reports 0.5. The height is not
        // used.
        mICustomImageViewPropertyChangedListener.OnImageMeasureChangeEvent((float) getWidth() / bitmap_Width, mCallBack);
    }

    public void setICustomImageViewPropertyChangedListener(ICustomImageViewPropertyChangedListener listener) {
        this.mICustomImageViewPropertyChangedListener = listener;
    }

    public void setCallBack(Runnable callBack) {
        this.mCallBack = callBack;
    }

    public int getBitmap_Width() {
        return bitmap_Width;
    }

    public int getBitmap_Height() {
        return bitmap_Height;
    }
}
