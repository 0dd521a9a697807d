package com.ixvodor.wewinprinterprofessional.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.widget.EditText;

import com.ixvodor.standin.StandInPrinter;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.ViewsEditorLayoutAttribute;
import com.ixvodor.wewinprinterprofessional.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
public class PrintToStandInPrinterTest {
    private StandInPrinter printer;

    @After
    public void tearDown() throws Exception {
        BaseApplication.operateApi.doCloseConnection();
        if (printer != null) {
            printer.close();
        }
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean dark(int pixel) {
        return Color.alpha(pixel) > 128 && Math.min(Color.red(pixel), Math.min(Color.green(pixel), Color.blue(pixel))) < 128;
    }

    @Test
    public void twoCopiesOfATextLabelReachTheP70PrinterAsItsRender() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("wewinprinterParam", 0).edit()
                .putString(BaseActivity.ShareKeyName.firstShowAppIntro.toString(), "1").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewsEditorLayout layout = activity.findViewById(R.id.viewsEditorLayout);
        for (int i = 0; i < 50 && layout.getOperateStepsManager().getOperateStepCount() == 0; i++) {
            MainActivityTest.idle();
        }
        activity.findViewById(R.id.btn_function_1_1).performClick();
        MainActivityTest.idle();
        ((EditText) activity.findViewById(R.id.contentEditText)).setText("HELLO WORLD");
        MainActivityTest.idle();
        activity.findViewById(R.id.paramsLayout).findViewById(R.id.confirm).performClick();
        MainActivityTest.idle();
        activity.findViewById(R.id.printButton).performClick();
        MainActivityTest.idle();
        Intent previewIntent = shadowOf(activity).getNextStartedActivity();
        Bitmap render = ((BaseApplication) activity.getApplication()).getPreviewImage().copy(Bitmap.Config.ARGB_8888, false);

        // the stand-in under a P70 name (started after the editing, as MainActivityTest.idle waits for
        // the app's threads), connected the way the app connects a network printer
        printer = new StandInPrinter("P70-TEST", 0, 0, new File("target/printed"));
        new Thread(printer::serve).start();
        activity.connectPrinterWithAsyncByNetwork("P70-TEST", "127.0.0.1", printer.getPort(), 1, 2000);
        await(() -> BaseApplication.operateApi.isConnected());

        SettingPrintPreviewActivity preview = Robolectric.buildActivity(SettingPrintPreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.printPaperNumIncreaseButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        preview.findViewById(R.id.printButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(activity).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        await(() -> printer.labels().size() == 2 && !BaseApplication.operateApi.isPrinting());

        // the label at its template's own dots (203 dpi, as the P70), turned by the print direction,
        // centred on the P70's 108-byte line
        ViewsEditorLayoutAttribute label = layout.getViewsEditorLayoutAttribute();
        Matrix turn = new Matrix();
        turn.setRotate(90 * BaseApplication.operateApi.getPrintDirect());
        Bitmap scaled = Bitmap.createScaledBitmap(render, label.getLabelWidth(), label.getLabelHeight(), true);
        Bitmap expected = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), turn, false);
        for (StandInPrinter.Label printed : printer.labels()) {
            assertEquals(864, printed.width);
            assertEquals(expected.getHeight(), printed.height);
            assertEquals(2, printed.copies);
            int darkDots = 0, mismatches = Integer.MAX_VALUE;
            for (int shift = -1; shift <= 1; shift++) {
                int left = (864 - expected.getWidth()) / 2 + shift, wrong = 0;
                darkDots = 0;
                for (int y = 0; y < printed.height; y++) {
                    for (int x = 0; x < printed.width; x++) {
                        boolean dark = x >= left && x < left + expected.getWidth() && dark(expected.getPixel(x - left, y));
                        if (printed.isDark(x, y)) {
                            darkDots++;
                        }
                        if (printed.isDark(x, y) != dark) {
                            wrong++;
                        }
                    }
                }
                mismatches = Math.min(mismatches, wrong);
            }
            assertTrue(darkDots > 100);
            assertTrue("mismatches " + mismatches + " of " + darkDots, mismatches < darkDots / 10);
        }
        assertTrue(new File("target/printed/label-2.png").isFile());
    }
}
