/*
 * Loads a three-frame GIF resource into a GifView and checks the pixel at the center of each drawn
 * frame while the system clock moves forward.
 */
package com.ixvodor.gif_view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GifViewTest {

    @Test
    public void playsTheFramesOfTheGif() {
        Context context = RuntimeEnvironment.getApplication();
        GifView view = new GifView(context);
        view.setGifResource(context.getResources().getIdentifier("icon_template_download_gif_96", "mipmap", context.getPackageName()));
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Gives the view its size before drawing, matching the 96-pixel canvas.
        view.layout(0, 0, 96, 96);
        Canvas canvas = new Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        assertEquals(3, view.getCurrentAnimationTotalFrames());
        int[] colors = {0xfff49c00, 0xff0a9773, 0xff007aff, 0xfff49c00};
        // Each draw is followed by a 200 ms clock step; the fourth expected value equals the
        // first, so playback returns to the first frame after the last one.
        for (int color : colors) {
            view.draw(canvas);
            assertEquals(color, view.getMovie().getPixel(48, 48));
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        }
    }
}
