/*
 * A Drawable wrapper that draws another drawable with a path cut out of it, and passes bounds,
 * alpha and colour filter on to that drawable.
 */
package com.ixvodor.crop_transparent_layout;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

/**
 * Draws the wrapped background everywhere except inside the path, which stays transparent.
 */
public class CropTransparentDrawable extends Drawable {

    private final Drawable mBackground; // may be null: then nothing is drawn
    private Path mSrcPath = null;

    public CropTransparentDrawable(Drawable background) {
        mBackground = background;
    }

    public void setSrcPath(Path path) {
        mSrcPath = path;
        // Requests a redraw so the new hole appears at once.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (null == mBackground) {
            return;
        }
        // save and restore keep the clip from affecting anything the canvas draws after this
        // drawable.
        canvas.save();
        if (null != mSrcPath) {
            // DIFFERENCE removes the path from the clip, so the background is drawn only outside
            // the path; the path is in canvas coordinates.
            canvas.clipPath(mSrcPath, Region.Op.DIFFERENCE);
        }
        mBackground.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (null != mBackground) {
            mBackground.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (null != mBackground) {
            mBackground.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (null != mBackground) {
            mBackground.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // The hole is always transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
