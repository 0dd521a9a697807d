/*
 * Draws the scanning frame in onDraw and animates it by scheduling its own redraw of the box every
 * 30 ms. Each pass moves the scan line down 5 pixels and wraps it back to the top when it leaves
 * the box. drawViewfinder forces a full redraw.
 */
package com.ixvodor.wewinprinterprofessional.scancode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 取景框：居中的方框外部变暗，框内一条扫描线上下移动
 */
public final class ErcodeScanView extends View {

    private static final long ANIMATION_DELAY = 30L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int scanLineTop;

    public ErcodeScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // 方框边长为宽高较小值的 3/5
        int side = Math.min(width, height) * 3 / 5;
        // For example, a 1080×1920 view gives a side of 648 and a box of left 216, top 636, right
        // 864 and bottom 1284.
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setStyle(Paint.Style.FILL);
        // This is black with alpha 0x60, which darkens the area outside the box.
        paint.setColor(0x60000000);
        // The four rectangles cover the area above, left of, right of and below the box without
        // overlapping it.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);

        // This also places the line at the top on the first draw and after the view is resized.
        if (scanLineTop < frame.top || scanLineTop >= frame.bottom) {
            scanLineTop = frame.top;
        }
        canvas.drawLine(frame.left, scanLineTop, frame.right, scanLineTop, paint);
        scanLineTop += 5;

        // Only the box area is invalidated for the next animation step.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * 重画取景框
     */
    public void drawViewfinder() {
        invalidate();
    }
}
