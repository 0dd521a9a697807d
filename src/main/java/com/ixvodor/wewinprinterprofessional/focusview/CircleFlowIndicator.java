/*
 * Draws the page dots for a ViewFlow that calls setViewFlow, onScrolled and onSwitched on it. The
 * number of dots comes from the flow's adapter count at draw time. The filled dot's x is
 * interpolated from the flow's horizontal scroll, so it slides between dots while the user drags.
 */
package com.ixvodor.wewinprinterprofessional.focusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of circles under a ViewFlow: one inactive circle per page, and an active circle that
 * follows the scroll position.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
    /**
     * Fill is chosen only when the type equals 1; every other value means stroke.
     */
    private static final int STYLE_FILL = 1;
    private final float radius;
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow viewFlow;
    private int currentScroll = 0;
    private int flowWidth = 0;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4dp in pixels, e.g. 8px at density 2, and it sets both the dot spacing and
        // the view height.
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the circle colours and styles: a type of 1 fills the circle, any other type draws
     * its outline.
     */
    public void initColors(int activeColor, int inactiveColor, int activeType, int inactiveType) {
        mPaintActive.setStyle(activeType == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaintActive.setColor(activeColor);
        mPaintInactive.setStyle(inactiveType == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaintInactive.setColor(inactiveColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewFlow != null ? viewFlow.getViewsCount() : 0;
        float circleSeparation = 4 * radius;
        // The row is centred: at width 200, radius 8 and 3 dots, the spacing is 32, left is
        // (200-64)/2 = 68 and the dots are at 68, 100 and 132.
        float left = (getWidth() - (count - 1) * circleSeparation) / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * circleSeparation, cy, radius, mPaintInactive);
        }
        if (count > 0) {
            // One page width of scroll moves the active dot one spacing, e.g. scroll 300 at page
            // width 600 gives half a spacing; before layout the width is 0 and the dot stays on
            // the first position.
            float offset = flowWidth > 0 ? currentScroll * circleSeparation / flowWidth : 0;
            canvas.drawCircle(left + offset, cy, radius, mPaintActive);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one diameter plus vertical padding and 1px, and the width takes whatever
        // the parent offers.
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        // view must be non-null, and its width may still be 0 here; onScrolled refreshes it later.
        flowWidth = view.getChildWidth();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        // h is the flow's scrollX, the same unit as the child width used in onDraw.
        currentScroll = h;
        flowWidth = viewFlow.getChildWidth();
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        // The scroll is rebuilt from the page index, so the dot lands exactly on its circle after
        // a switch.
        currentScroll = position * viewFlow.getChildWidth();
        invalidate();
    }
}
