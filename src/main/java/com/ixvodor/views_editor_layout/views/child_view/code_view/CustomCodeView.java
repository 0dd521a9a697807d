/*
 * Draws a barcode or QR code image onto the canvas from a bitmap cache that is filled from outside
 * through setViewCacheBitmap, placing it with the owning CustomView's matrix and paint. When
 * attached to a window, it walks up the parent chain to find the owning CustomView. It then sets
 * which resize handles that view shows, based on code type and mirror state, and asks the view's
 * listener to load the code. Each draw copies the cached bitmap, stamps a centered logo on QR
 * codes, paints the copy and recycles it, so this class leaves the cache itself unaltered.
 */
package com.ixvodor.views_editor_layout.views.child_view.code_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewParent;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.utils.BitmapHelper;
import com.ixvodor.views_editor_layout.utils.ConversionUtils;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

/** 绘制码图视图
 * description: 自定义码图类
 **/
public class CustomCodeView extends View {
    /** 绑定视图 */
    private CustomView mCustomView;

    /**
     * 码图缓存位图
     */
    private Bitmap viewCacheBitmap;

    public CustomCodeView(Context context) {
        this(context, null);
    }

    /**
     * The binding passed here is replaced in onAttachedToWindow if an ancestor CustomView is
     * found. The one-argument constructor passes null and leaves the lookup to attachment.
     */
    public CustomCodeView(Context context, CustomView customView) {
        super(context);
        mCustomView = customView;
        //通知OnDraw方法调用
        setWillNotDraw(false);
    }

    /** 绘制码图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawNewCode(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 在挂载到窗口以后再初始化视图
        // 获取绑定的自定义视图
        ViewParent parent = getParent();
        // Walks every ancestor, not just the direct parent, so the code view may sit inside
        // intermediate layouts; the first CustomView found wins.
        while (parent != null) {
            if (parent instanceof CustomView) {
                mCustomView = (CustomView) parent;
                break;
            }
            parent = parent.getParent();
        }

        // With no CustomView ancestor and none given to the constructor, handle setup and code
        // loading are both skipped.
        if (mCustomView == null) {
            return;
        }

        initViews();

        // 加载条码
        mCustomView.getICustomViewPropertyChangedListener().OnCodeAttributeChanged();
    }

    /** 初始化视图
     */
    private void initViews() {
        if (mCustomView == null) {
            return;
        }

        // Barcodes show the right-center and bottom-center handles, while other code types show
        // the right-center handle and hide the right-bottom one. In both branches, a view with a
        // non-empty mirror id that is not the selected mirror hides all four handles.
        if (mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.BarCode) {
            mCustomView.getCustomViewAttribute().setShowRightCenterButton(true);
            mCustomView.getCustomViewAttribute().setShowBottomCenterButton(true);

            if (!mCustomView.getCustomViewAttribute().getMirrorId().isEmpty() && !mCustomView.getCustomViewAttribute().isMirrorSelected()) {
                mCustomView.getCustomViewAttribute().setShowRightCenterButton(false);
                mCustomView.getCustomViewAttribute().setShowBottomCenterButton(false);
                mCustomView.getCustomViewAttribute().setShowRightBottomButton(false);
                mCustomView.getCustomViewAttribute().setShowRightTopButton(false);
            }
        } else {
            mCustomView.getCustomViewAttribute().setShowRightCenterButton(true);
            mCustomView.getCustomViewAttribute().setShowRightBottomButton(false);

            if (!mCustomView.getCustomViewAttribute().getMirrorId().isEmpty() && !mCustomView.getCustomViewAttribute().isMirrorSelected()) {
                mCustomView.getCustomViewAttribute().setShowRightCenterButton(false);
                mCustomView.getCustomViewAttribute().setShowBottomCenterButton(false);
                mCustomView.getCustomViewAttribute().setShowRightBottomButton(false);
                mCustomView.getCustomViewAttribute().setShowRightTopButton(false);
            }
        }
    }

    /** 绘制码图
     * @param canvas 画布对象
     */
    public void drawNewCode(Canvas canvas) {
        // Declared outside the try so the finally block can recycle the per-frame copy even when
        // drawing throws.
        Bitmap bitmap = null;
        try {
            //保存Canvas之前的状态
            canvas.save();
            // A non-positive start width or height means there is nothing to size the code
            // against. The early return still passes through finally, so the saved canvas state is
            // restored.
            if (mCustomView.getCustomViewAttribute().getViewStartWidth() <= 0 || mCustomView.getCustomViewAttribute().getViewStartHeight() <= 0) {
                return;
            }

            // Drawing works on a mutable ARGB_8888 copy because the logo is painted into the
            // bitmap, and the cache must stay unmarked for the next frame. Without a usable cache
            // nothing is drawn.
            if (viewCacheBitmap != null && !viewCacheBitmap.isRecycled()) {
                bitmap = viewCacheBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                return;
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                drawLogoBitmap(bitmap);

                //开始绘制图像
                canvas.drawBitmap(bitmap, mCustomView.getViewMatrix(), mCustomView.getPaint());
                // The copy is recycled right after drawing, and the isRecycled check in finally
                // prevents a second recycle.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including a null binding, is only printed to standard output, and the
            // frame is left without the code image.
            System.out.println("绘制码图至画布异常，原因：" + throwable.getMessage());
        } finally {
            //恢复Canvas到最初保存的状态
            canvas.restore();

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Paints the logo decoded from the image attribute's hex string over the center of a QR code
     * bitmap, on a white backing rectangle. Other code types, and an empty or null hex string,
     * leave the bitmap untouched.
     */
    private void drawLogoBitmap(Bitmap bitmap) {
        if (mCustomView.getCustomCodeAttribute().getCodeType() != EditorEnum.CodeType.QRCode) {
            return;
        }

        String hexString = mCustomView.getCustomImageAttribute().getImageBitmapHexString();

        Bitmap logoBitmap = null;
        if (hexString != null && !hexString.isEmpty()) {
            logoBitmap = BitmapHelper.HexString2Bitmap(hexString);
        }

        //在二维码上绘制logo
        if (logoBitmap != null && bitmap != null) {
            //二维码属性 - 设置LOGO最大显示百分比
            float percent = 0.07F;
            // The logo's longer side is a fraction of the code's side chosen by error-correction
            // level: 7% by default, 15% for M, 25% for Q and 30% for H. A stronger level therefore
            // allows a larger logo.
            switch (mCustomView.getCustomCodeAttribute().getErrorCorrectionLevel()) {
                case M:
                    percent = 0.15F;
                    break;
                case Q:
                    percent = 0.25F;
                    break;
                case H:
                    percent = 0.3F;
                    break;
            }
            // LOGO宽高比
            float logoRatio = (float) logoBitmap.getWidth() / logoBitmap.getHeight();
            // 实际LOGO宽高
            int logoW;
            int logoH;
            // Example: for a 400x400 code at level H and a 200x100 logo, the ratio is 2, logoW is
            // MathFloat(400 * 0.3) and logoH is MathFloat(logoW / 2), giving roughly 120 by 60.
            if (logoBitmap.getWidth() >= logoBitmap.getHeight()) {
                // 根据最大宽度计算高度
                logoW = ConversionUtils.MathFloat(bitmap.getWidth() * percent);
                logoH = ConversionUtils.MathFloat(logoW / logoRatio);
            } else {
                // 根据最大高度计算宽度
                logoH = ConversionUtils.MathFloat(bitmap.getHeight() * percent);
                logoW = ConversionUtils.MathFloat(logoH * logoRatio);
            }

            // 计算要绘制的位置
            Canvas canvas = new Canvas(bitmap);
            // Integer halving centers the logo, with an odd leftover pixel falling to the right or
            // bottom. Continuing the example, left = (400 - 120) / 2 = 140 and top = (400 - 60) /
            // 2 = 170.
            int left = (bitmap.getWidth() - logoW) / 2;
            int top = (bitmap.getHeight() - logoH) / 2;

            Paint whitePaint = new Paint();
            whitePaint.setColor(Color.WHITE);
            // The white rectangle blanks the code modules under the logo, so transparent logo
            // pixels show white instead of code pattern.
            canvas.drawRect(left, top, left + logoW, top + logoH, whitePaint);

            // 缩放 LOGO 图像到所需大小
            Bitmap scaledLogo = Bitmap.createScaledBitmap(logoBitmap, logoW, logoH, false);

            // 绘制 LOGO
            canvas.drawBitmap(scaledLogo, left, top, new Paint());

            // createScaledBitmap can return logoBitmap itself when the size already matches, which
            // is why the later recycle of logoBitmap checks isRecycled first.
            if (!scaledLogo.isRecycled()) {
                scaledLogo.recycle();
            }
        }

        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
        }
    }

    public Bitmap getViewCacheBitmap() {
        return viewCacheBitmap;
    }

    /**
     * The bitmap is stored as given. drawNewCode draws nothing until it is set.
     */
    public void setViewCacheBitmap(Bitmap viewCacheBitmap) {
        this.viewCacheBitmap = viewCacheBitmap;
    }
}
