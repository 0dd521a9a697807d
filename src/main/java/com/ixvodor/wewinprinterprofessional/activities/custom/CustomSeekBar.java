/*
 * Draws the seek bar's integer progress as a label beside the thumb. The text is nudged by a
 * quarter of a digit's width, in a direction that depends on whether the value has one digit or
 * more. The bar listens to its own changes and invalidates on each one so the label tracks the
 * thumb. spToPx sets the 14 sp label size.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;

public class CustomSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    private Paint mPaint;
    private int processValue = 0;
    private int top = 0;
    private int parentTop = 0;
    private int parentLeft = 0;

    public CustomSeekBar(Context context) {
        super(context);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        // Text size comes from spToPx, so the label follows the user's font scale.
        mPaint.setTextSize(spToPx(getContext(), 14));
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#202020"));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        processValue = getProgress();
        // A seek bar keeps only one change listener, so any outside call to
        // setOnSeekBarChangeListener replaces this one and onProgressChanged below no longer runs.
        this.setOnSeekBarChangeListener(this);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.top = getThumb().getBounds().top;
        this.parentTop = top;
        this.parentLeft = left;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The width of a single "0" glyph is the unit for the horizontal nudge; the label text
        // itself is not measured.
        int width = (int) mPaint.measureText("0");
        int left = getThumb().getBounds().left;
        int top = getThumb().getBounds().top;
        // With a "0" that is 24 px wide, progress 5 draws at left + 20 dp + 6 and progress 42 at
        // left + 20 dp - 6, so two-digit labels sit 12 px further left than one-digit ones. Values
        // of 100 or more use the same offset as two digits.
        if (getProgress() < 10) {//个位数
            // The baseline y is fixed at 24 dp from the view's top, so the label does not move
            // vertically with the thumb.
            canvas.drawText(String.valueOf(getProgress()), left + ConversionUtils.dp2px(getContext(), 20) + width / 4, ConversionUtils.dp2px(getContext(), 24), mPaint);
        } else {
            canvas.drawText(String.valueOf(getProgress()), left + ConversionUtils.dp2px(getContext(), 20) - width / 4, ConversionUtils.dp2px(getContext(), 24), mPaint);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        processValue = progress;
        // The redraw makes onDraw read getProgress again to paint the new label.
        invalidate(); //不停的刷新当前的view组件
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 根据手机分辨率从 sp 转成 px
     *
     * @param fpValue sp值
     * @return px
     */
    public int spToPx(Context context, float fpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; for
        // example, 14 sp at scaledDensity 2.75 is 38.5, which becomes 39.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (fpValue * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率  从 px 转成 sp
     *
     * @param pxValue px值
     * @return sp
     */
    public int pxToSp(Context context, float pxValue) {
        // Reverses spToPx with the same rounding; for example, 39 px at scaledDensity 2.75 is
        // about 14.18, and adding 0.5 gives 14.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}
