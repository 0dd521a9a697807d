/*
 * Draws dashed guide lines over its area when turned on: two vertical and two horizontal lines,
 * placed from a four-value array set by the caller. onLayout records the layout bounds that serve
 * as the lines' lengths, and onDraw reads the flag and the array on each frame.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixvodor.wewinprinterprofessional.R;

import java.util.Arrays;

public class LineViewCustom extends View {

    /**
     * Order is x1, y1, x2, y2: entries 0 and 2 are x positions of vertical lines, and entries 1
     * and 3 are y positions of horizontal lines. Any array passed to setLines needs at least four
     * entries, or drawing throws.
     */
    private float[] lines = {0,0,0,0};

    private Paint mPaint;
    private boolean isDrawLines = false;
    /**
     * Layout bounds in the parent's coordinates; onDraw uses bottom and right as line lengths in
     * the view's own coordinates.
     */
    int left;
    int top;
    int right;
    int bottom;
    public LineViewCustom(Context context) {
        this(context,null);
    }

    public LineViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.edit_view_move_show_line_color));
        mPaint.setStyle(Paint.Style.STROKE);
        // Dashes are 10 px on and 10 px off, starting at phase 0.
        mPaint.setPathEffect(new DashPathEffect(new float[]{10,10}, 0));
        mPaint.setStrokeWidth(3f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.left = left;
        this.right = right;
        this.bottom= bottom;
        this.top = top;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: lines {50,80,200,120} draws verticals at x=50 and x=200 from 0 to bottom, and
        // horizontals at y=80 and y=120 from 0 to right.
        if(isDrawLines){
            canvas.drawLines(new float[]{lines[0],0,lines[0],bottom,lines[2],0,lines[2],bottom},
                    mPaint);
            canvas.drawLines(new float[]{0,lines[1],right,lines[1],0,lines[3],right,lines[3]},
                    mPaint);
        }
    }

    @Override
    public String toString() {
        return "LineViewCustom{" +
                "lines=" + Arrays.toString(lines) +
                ", isDrawLines=" + isDrawLines +
                ", left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }

    public Paint getPaint() {
        return mPaint;
    }

    public boolean isDrawLines() {
        return isDrawLines;
    }

    /**
     * None of the setters call invalidate(), so the caller must trigger a redraw after changing
     * the flag, the lines or the paint.
     */
    public void setDrawLines(boolean drawLines) {
        isDrawLines = drawLines;
    }

    public void setLines(float[] lines) {
        this.lines = lines;
    }

    public void setPaint(Paint paint) {
        mPaint = paint;
    }
}
