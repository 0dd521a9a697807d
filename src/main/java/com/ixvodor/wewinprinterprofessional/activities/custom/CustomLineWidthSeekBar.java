/*
 * Draws the seek bar's current value above the thumb as a decimal by dividing the integer progress
 * by ten, so progress 15 shows as 1.5. The bar registers itself as its own change listener and
 * invalidates on each progress change, so the label follows the thumb. The sp-to-px helper sets
 * the label's text size.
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

public class CustomLineWidthSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    private Paint mPaint;
    private int processValue = 0;
    private int top = 0;
    private int parentTop = 0;
    private int parentLeft = 0;

    public CustomLineWidthSeekBar(Context context) {
        super(context);
        init();
    }

    public CustomLineWidthSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomLineWidthSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        // Text size is 14 sp converted to pixels through spToPx, so the label scales with the
        // system font setting.
        mPaint.setTextSize(spToPx(getContext(), 14));
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#202020"));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        processValue = getProgress();
        // A seek bar holds a single change listener, so a later outside call to
        // setOnSeekBarChangeListener replaces this one and onProgressChanged here stops running.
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
        int top = getThumb().getBounds().top;//获取滑块的顶部坐标
        int width = (int) mPaint.measureText("0");//文字长度
        int left = getThumb().getBounds().left; //滑块左边的坐标
        // x starts at the thumb's left edge plus 20 dp and moves back a quarter of the width of a
        // "0" glyph. y is fixed at 24 dp from the view's top, whatever the thumb's top is. The
        // division is done in float, so progress 7 draws "0.7" and progress 30 draws "3.0".
        canvas.drawText(String.valueOf((float) getProgress() / 10), left + ConversionUtils.dp2px(getContext(), 20) - width / 4, ConversionUtils.dp2px(getContext(), 24), mPaint);//绘制文字
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        processValue = progress;
        // invalidate leads to onDraw, which reads getProgress directly for the label.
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
