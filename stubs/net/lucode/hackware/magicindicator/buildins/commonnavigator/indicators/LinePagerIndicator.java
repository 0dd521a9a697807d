// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by any registry: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/** A line along the bottom, under the current title (MODE_MATCH_EDGE: the title's full width), sliding with the pager. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<View> titles;
    private int position;
    private float offset, lineHeight, roundRadius;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    /** Only MODE_MATCH_EDGE is drawn. */
    public void setMode(int mode) { }

    public void setLineHeight(float lineHeight) { this.lineHeight = lineHeight; }

    /**
     * Only the first colour is used, whereas MagicIndicator blends the line between the given
     * colours as it slides from one title to the next.
     */
    public void setColors(Integer... colors) { paint.setColor(colors[0]); }

    public void setRoundRadius(float roundRadius) { this.roundRadius = roundRadius; }

    @Override
    public void onPositionDataProvide(List<View> titleViews) { titles = titleViews; }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles == null || position >= titles.size() || lineHeight <= 0) {
            return;
        }
        View from = titles.get(position), to = titles.get(Math.min(position + 1, titles.size() - 1));
        line.set(from.getLeft() + (to.getLeft() - from.getLeft()) * offset, getHeight() - lineHeight,
                from.getRight() + (to.getRight() - from.getRight()) * offset, getHeight());
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
