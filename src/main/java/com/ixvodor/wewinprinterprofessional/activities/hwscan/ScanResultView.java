/*
 * Overlay view that draws an icon at the centre of each detected code and turns taps on those
 * icons into index callbacks. Graphics are added under a lock, and setCameraInfo supplies the
 * source image size. onDraw recomputes the canvas-to-image scale, clears the shared location list
 * and lets each graphic append its icon bounds, so location i belongs to graphic i. Each graphic's
 * constructor installs a touch listener that hit-tests against that list, so taps only match after
 * a draw has filled it.
 */
package com.ixvodor.wewinprinterprofessional.activities.hwscan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.huawei.hms.ml.scan.HmsScan;
import com.ixvodor.wewinprinterprofessional.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 【华为方案-自定义View】识别到的二维码的位置会在图片上进行标记
 */
public class ScanResultView extends View {
    /**
     * Guards the graphic list and the image size, which the worker thread writes while the UI
     * thread draws.
     */
    private final Object lock = new Object();
    private final List<HmsScanGraphic> hmsScanGraphics = new ArrayList<>();
    protected float previewWidth;
    /**
     * Both scale factors stay at 1 until a non-zero image size has been set and a draw has run.
     */
    protected float widthScaleFactor = 1.0f;
    protected float previewHeight;
    protected float heightScaleFactor = 1.0f;
    private IScanResultInterface mIScanResultInterface;
    /**
     * Replaced by each graphic's constructor with the list it is given, emptied and refilled on
     * every draw, and read by the touch hit-test.
     */
    private List<float[]> locationList = new ArrayList<>();

    public ScanResultView(Context context) {
        super(context);
    }

    public ScanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 清除所有的图标
     */
    public void clear() {
        synchronized (lock) {
            hmsScanGraphics.clear();
        }
        // postInvalidate can be called from any thread, unlike invalidate.
        postInvalidate();
    }

    /**
     * Adding does not redraw; the caller invalidates once all graphics are added.
     */
    public void add(HmsScanGraphic hmsScanGraphic) {
        synchronized (lock) {
            hmsScanGraphics.add(hmsScanGraphic);
        }
    }

    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            // Skipped until setCameraInfo runs, which avoids dividing by zero. For example, a
            // 1080-pixel-wide image on a 540-pixel canvas gives a widthScaleFactor of 0.5.
            if ((previewWidth != 0) && (previewHeight != 0)) {
                widthScaleFactor = canvas.getWidth() / previewWidth;
                heightScaleFactor = canvas.getHeight() / previewHeight;
            }
            // Clearing before the graphics redraw keeps exactly one entry per drawn graphic;
            // without it, entries would pile up on every redraw and the indices would no longer
            // match.
            locationList.clear();
            for (HmsScanGraphic hmsScanGraphic : hmsScanGraphics) {
                hmsScanGraphic.drawGraphic(canvas);
            }
        }
    }

    /**
     * Returns the live list rather than a copy, which is how the activity makes every graphic
     * share one list.
     */
    public List<float[]> getList() {
        return locationList;
    }

    public void setIScanResultInterface(IScanResultInterface mIScanResultInterface) {
        this.mIScanResultInterface = mIScanResultInterface;
    }

    /**
     * 自定义类，用于在图片上标记{@link HmsScan}位置
     */
    public static class HmsScanGraphic {
        private static final float TEXT_SIZE = 35;
        private static final float STROKE_WIDTH = 4.0f;
        private static final int TEXT_COLOR = Color.WHITE;
        private final Paint rectPaint;
        private final Paint textPaint;
        private final HmsScan hmsScan;
        private ScanResultView scanResultView;

        public HmsScanGraphic(ScanResultView view, HmsScan hmsScan, List<float[]> list) {
            // Delegates with white as the default marker colour.
            this(view, hmsScan, Color.WHITE, list);
        }

        public HmsScanGraphic(
                ScanResultView scanResultView, HmsScan hmsScan, int color, List<float[]> list) {
            this.scanResultView = scanResultView;
            this.hmsScan = hmsScan;
            // Points the view's location list at the caller's list; the activity passes the view's
            // own list after the first graphic, so all graphics share one list.
            this.scanResultView.locationList = list;
            rectPaint = new Paint();
            rectPaint.setColor(color);
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setStrokeWidth(STROKE_WIDTH);

            textPaint = new Paint();
            textPaint.setColor(TEXT_COLOR);
            textPaint.setTextSize(TEXT_SIZE);

            // Each new graphic replaces the view's touch listener, but the handler reads only view
            // state, so whichever graphic was added last behaves the same. Returning false leaves
            // the event unconsumed.
            this.scanResultView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dispatchTouchEvent(event);
                    return false;
                }
            });
        }

        /**
         * 在码的位置绘制标记图标，并记录图标所在区域。
         *
         * @param canvas 此{@link View}的画布。
         */
        public void drawGraphic(Canvas canvas) {
            if (hmsScan == null) {
                return;
            }
            // Maps the rotated-frame rect back to the view: top and bottom become x mirrored from
            // the right edge, left and right become y. viewRect.left ends up larger than
            // viewRect.right, so only its center is used.
            RectF rect = new RectF(hmsScan.getBorderRect());
            RectF viewRect = new RectF();
            viewRect.left = canvas.getWidth() - scaleX(rect.top);
            viewRect.top = scaleY(rect.left);
            viewRect.right = canvas.getWidth() - scaleX(rect.bottom);
            viewRect.bottom = scaleY(rect.right);

            Bitmap bitmap = ImageUtils.getBitmap(R.drawable.icon_scan_result);
            // The icon is centred on the code, with its half sizes found by integer division; a
            // 49-pixel-wide icon spans 24 pixels on each side of the centre.
            float left = viewRect.centerX() - bitmap.getWidth() / 2;
            float top = viewRect.centerY() - bitmap.getHeight() / 2;
            float right = viewRect.centerX() + bitmap.getWidth() / 2;
            float bottom = viewRect.centerY() + bitmap.getHeight() / 2;
            float[] location = {left, top, right, bottom};
            // Appended in draw order, so this entry's index matches the graphic's index in
            // hmsScanGraphics and in the activity's scanResult.
            scanResultView.locationList.add(location);
            canvas.drawBitmap(bitmap, left, top, rectPaint);
        }

        public float scaleX(float horizontal) {
            return horizontal * scanResultView.widthScaleFactor;
        }

        public float scaleY(float vertical) {
            return vertical * scanResultView.heightScaleFactor;
        }

        /**
         * 判断点击的区域
         *
         * @param event 触摸事件
         * @return 始终返回 false
         */
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Touch coordinates are truncated to whole pixels before the hit-test.
            int x = (int) event.getX();
            int y = (int) event.getY();
            for (int i = 0; i < scanResultView.hmsScanGraphics.size(); i++) {
                float[] location = scanResultView.getList().get(i);
                // The strict comparisons leave out taps exactly on an icon's edge, and every icon
                // that contains the point fires the callback with its own index.
                if ((y > location[1] && y < location[3]) && (x > location[0] && x < location[2])) {
                    if (scanResultView.mIScanResultInterface != null) {
                        scanResultView.mIScanResultInterface.clickPosition(i);
                    }
                }
            }
            return false;
        }
    }

}
