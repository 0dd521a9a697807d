/*
 * Item decoration that reserves an 8 dp gap to the right of each item, below it, or on both sides,
 * and paints that gap white. getItemOffsets and onDraw test the mode the same way, so the painted
 * strips match the reserved space.
 */
package com.ixvodor.wewinprinterprofessional.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.wewinprinterprofessional.utils.DensityUtils;

/**
 * Gap drawn right of (VERTICAL), below (HORIZONTAL) or on both sides (BOTH) of every item.
 */
public class DividerLine extends RecyclerView.ItemDecoration {
    public enum LineDrawMode {
        HORIZONTAL, VERTICAL, BOTH
    }

    private final LineDrawMode mode;
    private final int size;
    private final Paint paint = new Paint();

    public DividerLine(Context context, LineDrawMode mode) {
        this.mode = mode;
        // dip2px rounds the result, so at density 2 the gap is 16 pixels.
        this.size = DensityUtils.dip2px(context, 8);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offsets are left, top, right and bottom: right is set for VERTICAL and BOTH, and
        // bottom is set for HORIZONTAL and BOTH.
        outRect.set(0, 0, mode != LineDrawMode.HORIZONTAL ? size : 0, mode != LineDrawMode.VERTICAL ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mode != LineDrawMode.HORIZONTAL) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
            if (mode != LineDrawMode.VERTICAL) {
                // The bottom strip runs to getRight() + size, so in BOTH mode it also fills the
                // corner below the right strip.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            }
        }
    }
}
