/*
 * Draws the drawable into a 100 by 100 bitmap with a rounded-rectangle path from 20 to 80, and
 * checks that the area inside the path is cleared while the rest keeps the wrapped color.
 */
package com.ixvodor.crop_transparent_layout;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make the canvas write real pixels, which the getPixel checks then read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTransparentDrawableTest {
    @Test
    public void holeStaysTransparent() {
        CropTransparentDrawable drawable = new CropTransparentDrawable(new ColorDrawable(0x99000000));
        drawable.setBounds(0, 0, 100, 100);
        Path path = new Path();
        path.addRoundRect(20, 20, 80, 80, 10, 10, Path.Direction.CW);
        drawable.setSrcPath(path);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));

        // The point (50, 50) lies inside the path and (5, 5) lies outside it.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 50));
        assertEquals(0x99000000, bitmap.getPixel(5, 5));
    }
}
