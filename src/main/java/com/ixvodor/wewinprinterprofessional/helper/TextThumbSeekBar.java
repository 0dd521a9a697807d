/*
 * A SeekBar that paints its current value as centered black text over the thumb. The number shown
 * is the progress plus the absolute value of a stored minimum, which defaults to 1 and is changed
 * through setMix. Each draw works out the text position from padding, thumb offset and a fixed
 * thumb width, so the label follows the thumb along the track.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class TextThumbSeekBar extends SeekBar {
    private TextPaint mTextPaint;
    private int mThumbSize;
    private int mSeekBarMin = 1;
    public TextThumbSeekBar(Context context) {
        this(context,null);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        this(context,attrs,android.R.attr.seekBarStyle);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A fixed 33dp thumb width, used only to keep the label centered on the thumb at both ends
        // of the track.
        mThumbSize = (int)ConversionUtils.dp2px(context,33);
        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(ConversionUtils.dp2px(context, 14));
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //最小值取绝对值后加到进度上作为显示的数字

        int mMin = mSeekBarMin < 0 ? mSeekBarMin * -1 : mSeekBarMin;

        String text = String.valueOf(getProgress() + mMin);
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), bounds);
        // Track length is the view width minus the padding on each side, where each side is
        // padding minus thumb offset.
        int left = getPaddingLeft() - getThumbOffset();
        int right = getPaddingRight() - getThumbOffset();
        int mSeekBarLen = getWidth() - left - right;
        float pro = (float) getProgress() / getMax();
        // With pro as the fraction of max, x is left + thumbSize/2 at pro 0 and left + length -
        // thumbSize/2 at pro 1. The y baseline sits half the text height below the vertical
        // center, which centers the glyphs.
        canvas.drawText(text, left + mSeekBarLen * pro + mThumbSize * (0.5F - pro),
                getHeight() / 2.0F + bounds.height() / 2.0F, mTextPaint);
    }

    /**
     * Only stores the value; the label changes on the next redraw.
     */
    public void setMix(int seekBarMin) {
        mSeekBarMin = seekBarMin;
    }
}
