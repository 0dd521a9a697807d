/*
 * Tests HwScanResultActivity, which scans a picture file named by the "path" extra, and the
 * editor's route to it. picture renders a ZXing BitMatrix to a PNG in the cache directory.
 * tapTheFirstMark starts the activity, joins its worker thread, draws the ScanResultView once
 * off-screen, taps the centre of the first mark and returns the result intent. The last test
 * chains the editor's scan key, CommonActivity's album button and the result screen, handing each
 * started intent to the next activity and feeding each result back.
 */
package com.ixvodor.wewinprinterprofessional.activities.hwscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.MainActivityTest;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HwScanResultActivityTest {

    // the code drawn black on white, with a white margin, saved as a PNG file
    private static File picture(BitMatrix m, String name) throws Exception {
        // A 20 px margin is added on each side, so a 300×300 matrix becomes a 340×340 bitmap; set
        // modules are drawn black at an offset of 20.
        Bitmap b = Bitmap.createBitmap(m.getWidth() + 40, m.getHeight() + 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    b.setPixel(x + 20, y + 20, Color.BLACK);
                }
            }
        }
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless and ignores the quality value, so the pixels read back are exactly
            // the ones drawn.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    // the result screen scans the picture; tapping its first mark finishes it with that code's text
    private static Intent tapTheFirstMark(Intent intent) throws Exception {
        HwScanResultActivity activity = Robolectric.buildActivity(HwScanResultActivity.class, intent).setup().get();
        // Waits up to 10 s for the scanning thread, then idles the looper so that results posted
        // back from it are applied.
        activity.thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        ScanResultView view = activity.scanResultView;
        // Draws the view onto an off-screen bitmap before its marks are read.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        float[] mark = view.getList().get(0);
        long t = SystemClock.uptimeMillis();
        // Entries 0 and 2 of the mark are averaged for x and entries 1 and 3 for y, which gives
        // the mark's centre. A single DOWN event is enough, because the next line asserts the
        // activity is already finishing.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (mark[0] + mark[2]) / 2, (mark[1] + mark[3]) / 2, 0));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void tappingTheMarkOfAQrInThePictureReturnsItsText() throws Exception {
        File png = picture(new QRCodeWriter().encode("LABEL-42", BarcodeFormat.QR_CODE, 300, 300), "qr.png");
        Intent result = tapTheFirstMark(new Intent().putExtra("path", png.getPath()));
        assertEquals("LABEL-42", result.getStringExtra(HwScanResultActivity.SCAN_RESULT));
    }

    @Test
    public void aFileThatIsNoPictureTakesTheLoadingRingAway() throws Exception {
        GlobalDialogManager.getInstance().dismiss(); // a ring that an earlier test left marked as showing
        File txt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        // The file holds text and no image, so scanning finds nothing; the loading dialog fragment
        // tagged "loadingDialog" must still be removed once the thread ends.
        Files.write(txt.toPath(), "LABEL-42".getBytes());
        HwScanResultActivity activity = Robolectric.buildActivity(HwScanResultActivity.class, new Intent().putExtra("path", txt.getPath())).setup().get();
        activity.thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("loadingDialog"));
    }

    @Test
    public void aPictureOfALevelBarCodeScansFromTheEditorsScanKey() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity editor = MainActivityTest.openEditor();
        // With camera permission granted, the scan key starts CommonActivity for a result; that
        // intent is captured and used to build the scanner directly.
        editor.findViewById(R.id.btn_function_2_2).performClick();
        MainActivityTest.idle();
        Intent scanKey = shadowOf(editor).getNextStartedActivityForResult().intent;

        CommonActivity scan = Robolectric.buildActivity(CommonActivity.class, scanKey).setup().get();
        scan.findViewById(R.id.scan_albums).performClick();
        // The album button starts a picker, and the picker is answered with a file Uri of the
        // generated PNG.
        Intent album = shadowOf(scan).getNextStartedActivityForResult().intent;
        File png = picture(new Code128Writer().encode("SCAN-128", BarcodeFormat.CODE_128, 300, 80), "level.png");
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // After the album result, CommonActivity starts the result screen. Its intent builds a
        // real HwScanResultActivity through tapTheFirstMark, and that activity's result is fed
        // back to CommonActivity, which must then finish.
        Intent resultScreen = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(resultScreen, Activity.RESULT_OK, tapTheFirstMark(resultScreen));
        assertTrue(scan.isFinishing());

        // CommonActivity's result intent is returned to the editor as the scan key's result, and
        // the dialog that follows must show the decoded text.
        shadowOf(editor).receiveResult(scanKey, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        MainActivityTest.idle();
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.resultTextView);
        assertEquals("SCAN-128", shown.getText().toString());
    }
}
