/*
 * Draws a ruler with ticks and numeric labels, horizontal when orientation is 0 and vertical
 * otherwise. Tick values run from start to end in steps of the line space. They are mapped
 * linearly onto a span of real width or height pixels, offset by startX or startY. Tick lengths
 * and text size are converted from dp to pixels once in init; onMeasure sizes the view from them,
 * and onDraw builds a fresh Paint on each frame. Most setters request a layout or a redraw, but
 * the real-size and start setters do neither.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;

public class RulerViewCustom extends View {

    private int mWidth;
    private int mHeight;
    private int mStartX = 12;
    private int mStartY = 12;
    /**
     * Pixel span across which the whole start-to-end range is spread; together with mStartX and
     * mStartY it sets where each tick lands.
     */
    private int mRealWith = 1000;
    private int mRealHeight = 500;
    private int mOrientation = 0;
    private int mLineColor = Color.parseColor("#A1A1A1");
    private float mLineWidth = 2;
    /**
     * Step between ticks; it must be positive, because zero or a negative step keeps the draw loop
     * from ending.
     */
    private int mLineSpace = 1;
    private int mLineLength = 3;
    private int mLineMiddleLength = 5;
    /**
     * The long and middle lengths share the same default, so 5-step and 10-step ticks are equally
     * long unless one of them is changed.
     */
    private int mLineLongLength = 5;
    private int mLineStart = 0;
    private int mLineEnd = 100;
    /**
     * Added to each tick value only for its label, which shifts the printed numbers without moving
     * the ticks.
     */
    private int mLineValue = 0;
    private float mTextSize = 10;
    private int mTextColor = Color.parseColor("#BCBCBC");
    private Typeface mTypeface = Typeface.DEFAULT;
    private String mFormat = "%d";

    /**
     * This constructor skips init, so the tick lengths and text size stay as raw numbers and are
     * not converted from dp.
     */
    public RulerViewCustom(Context context) {
        super(context);
    }

    public RulerViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RulerViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Across the ruler the view gets only the long-tick length plus two text sizes, while
        // along the ruler it takes 80% of the offered size. Example: an offered width of 1000
        // gives mWidth 800; with 10 px long ticks and 20 px text the height is 50.
        if (mOrientation == 0) {
            mWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.8);
            mHeight = (int) (mLineLongLength + mTextSize * 2);
        } else {
            mWidth = (int) (mLineLongLength + mTextSize * 2);
            mHeight = (int) (MeasureSpec.getSize(heightMeasureSpec) * 0.8);
        }
        setMeasuredDimension(mWidth, mHeight);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint mPaint = new Paint();
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setTypeface(mTypeface);
        mPaint.setTextSize(mTextSize);
        mPaint.setAntiAlias(true);

        canvas.setDensity(DisplayMetrics.DENSITY_HIGH);

        if (mOrientation == 0) {

            float textX, textY;
            String textLabel;
            // Each tick lands at (i - start) / (end - start) * realWidth + startX, so end must
            // differ from start or the ratio is not a number. Example with defaults 0..100, width
            // 1000 and startX 12: i = 25 gives x = 262. Multiples of 10 get a long tick and a
            // label, other multiples of 5 a middle tick, and the rest a short tick.
            for (int i = mLineStart; i <= mLineEnd; i += mLineSpace) {
                float x = (float) (i - mLineStart) / (mLineEnd - mLineStart) * mRealWith + mStartX;
                if (i % 10 == 0) {
                    canvas.drawLine(x, 0, x, mLineLongLength, mPaint);
                    // The label baseline sits one text size below the long tick, and subtracting
                    // half the label's width centres the text on the tick.
                    textLabel = String.format(mFormat, i + mLineValue);
                    float textWidth = mPaint.measureText(textLabel);
                    textX = x - textWidth / 2;
                    textY = mLineLongLength + mTextSize;
                    canvas.drawText(textLabel, textX, textY, mPaint);
                } else if (i % 5 == 0) {
                    canvas.drawLine(x, 0, x, mLineMiddleLength, mPaint);
                } else {
                    canvas.drawLine(x, 0, x, mLineLength, mPaint);
                }
            }
        } else {
            String textLabel;
            for (int i = mLineStart; i <= mLineEnd; i += mLineSpace) {
                // Uses the same linear mapping as the horizontal case, with mRealHeight and
                // mStartY along the y axis.
                float y = (float) (i - mLineStart) / (mLineEnd - mLineStart) * mRealHeight + mStartY;
                if (i % 10 == 0) {
                    canvas.drawLine(0, y, mLineLongLength, y, mPaint);

                    Paint.FontMetrics metrics = mPaint.getFontMetrics();
                    // 计算文字高度
                    float fontHeight = metrics.bottom - metrics.top + metrics.leading;
                    textLabel = String.format(mFormat, i + mLineValue);
                    float textWidth = mPaint.measureText(textLabel);
                    // save and restore keep the -90 degree turn from affecting later ticks; the
                    // label is drawn in the rotated frame, so it reads bottom to top beside its
                    // tick.
                    canvas.save();
                    canvas.rotate(-90, mLineLongLength, y);
                    canvas.drawText(textLabel, mLineLongLength - textWidth / 2, y + mTextSize, mPaint);
                    canvas.rotate(90, mLineLongLength, y + (fontHeight / 4));
                    canvas.restore();
                } else if (i % 5 == 0) {
                    canvas.drawLine(0, y, mLineLongLength, y, mPaint);
                } else {
                    canvas.drawLine(0, y, mLineLength, y, mPaint);
                }
            }
        }
    }

    /**
     * The dp values are truncated to whole pixels; the text size is truncated both before and
     * after conversion.
     */
    private void init(Context context, AttributeSet attrs) {
        mLineLongLength = (int) ConversionUtils.dp2px(context,mLineLongLength);
        mLineMiddleLength = (int) ConversionUtils.dp2px(context,mLineMiddleLength);
        mLineLength = (int) ConversionUtils.dp2px(context,mLineLength);
        mTextSize = (int) ConversionUtils.dp2px(context,(int)mTextSize);
    }

    /**
     * Orientation decides which axis is measured, so a new layout pass is needed.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    public void setLineColor(int lineColor) {
        mLineColor = lineColor;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setLineSpace(int lineSpace) {
        mLineSpace = lineSpace;
        requestLayout();
    }

    public void setLineLength(int lineLength) {
        mLineLength = lineLength;
        requestLayout();
    }

    public void setLineStart(int lineStart) {
        mLineStart = lineStart;
        requestLayout();
    }

    public void setLineEnd(int lineEnd) {
        mLineEnd = lineEnd;
        requestLayout();
    }

    public void setLineValue(int lineValue) {
        mLineValue = lineValue;
        invalidate();
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        requestLayout();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
        invalidate();
    }

    public void setFormat(String format) {
        mFormat = format;
        invalidate();
    }

    public int getRealHeight() {
        return mRealHeight;
    }

    public int getRealWith() {
        return mRealWith;
    }

    public int getStartX() {
        return mStartX;
    }

    public int getStartY() {
        return mStartY;
    }

    /**
     * These four setters neither request a layout nor invalidate, so a change shows only after a
     * redraw that something else triggers.
     */
    public void setRealHeight(int realHeight) {
        mRealHeight = realHeight;
    }

    public void setRealWith(int realWith) {
        mRealWith = realWith;
    }

    public void setStartX(int startX) {
        mStartX = startX;
    }

    public void setStartY(int startY) {
        mStartY = startY;
    }
}
