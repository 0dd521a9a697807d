package com.ixvodor.wewinprinterprofessional.activities.hwscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HwScanResultActivityTest {

    @Test
    public void tappingTheMarkOfAQrInThePictureReturnsItsText() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("LABEL-42", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap qr = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++) qr.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        HwScanResultActivity activity = Robolectric.buildActivity(HwScanResultActivity.class,
                new Intent().putExtra("path", png.getPath())).setup().get();
        activity.thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        ScanResultView view = activity.scanResultView;
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        float[] mark = view.getList().get(0);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (mark[0] + mark[2]) / 2, (mark[1] + mark[3]) / 2, 0));

        assertTrue(activity.isFinishing());
        assertEquals("LABEL-42", shadowOf(activity).getResultIntent().getStringExtra(HwScanResultActivity.SCAN_RESULT));
    }
}
