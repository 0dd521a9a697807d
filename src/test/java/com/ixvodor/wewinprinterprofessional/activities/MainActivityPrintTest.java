/*
 * Drives MainActivity's print paths end to end under Robolectric on a tall 411dp screen. Before
 * each test the editor is opened. A test binds rows from an .xlsx file written with Apache POI,
 * connects the app over loopback to a StandInPrinter served on its own thread, builds the preview
 * from the intent the editor started and feeds its result back. The assertions then compare the
 * labels the printer received (count, copies, cut way and dots) with the editor's render. Waits go
 * through await, which advances the main looper while the worker threads run, and tearDown closes
 * the app's connection before the printer.
 */
package com.ixvodor.wewinprinterprofessional.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.standin.StandInPrinter;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.ViewsEditorLayoutAttribute;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterLanguageHelper;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.personalactivities.PersonalCenterActivity;
import com.ixvodor.wewinprinterprofessional.entity.ExcelSelectedBean;
import com.ixvodor.wewinprinterprofessional.entity.ExcelSelectedItemBean;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
public class MainActivityPrintTest {
    /**
     * Gives each test a fresh directory for its .xlsx file, which is removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity activity;
    /**
     * Set only by connectPrinter; tearDown skips closing when it is still null.
     */
    private StandInPrinter printer;

    @Before
    public void setUp() throws Exception {
        activity = MainActivityTest.openEditor();
    }

    @After
    public void tearDown() throws Exception {
        if (printer != null) {
            BaseApplication.operateApi.doCloseConnection();
            printer.close();
        }
    }

    private static void idle() throws InterruptedException {
        MainActivityTest.idle();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round grants 50 ms of looper time and 50 ms of real sleep, and the sleep is what
        // lets the printer thread and the app's workers make progress.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        idle();
    }

    private static int darkPixels(Bitmap b) {
        int n = 0;
        // Samples every second pixel in each direction, so it sees about a quarter of the pixels;
        // it is only compared with another count taken the same way.
        for (int x = 0; x < b.getWidth(); x += 2) {
            for (int y = 0; y < b.getHeight(); y += 2) {
                if (Color.red(b.getPixel(x, y)) < 128 && Color.alpha(b.getPixel(x, y)) > 128) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void printKeyOpensThePreviewShowingTheLabelWithItsText() throws Exception {
        click(R.id.printButton);
        // Clears the activity started by the first print click, so the later
        // getNextStartedActivity returns the one from the second click.
        shadowOf(activity).clearNextStartedActivities();
        BaseApplication app = (BaseApplication) activity.getApplication();
        // Copied so the count for the empty label is not affected by anything the app draws
        // afterwards.
        Bitmap empty = app.getPreviewImage().copy(Bitmap.Config.ARGB_8888, false);
        click(R.id.btn_function_1_1);
        ((EditText) activity.findViewById(R.id.contentEditText)).setText("HELLO WORLD");
        idle();
        activity.findViewById(R.id.paramsLayout).findViewById(R.id.confirm).performClick();
        idle();
        click(R.id.printButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingPrintPreviewActivity.class.getName(), intent.getComponent().getClassName());
        SettingPrintPreviewActivity preview = Robolectric.buildActivity(SettingPrintPreviewActivity.class, intent).setup().get();
        ImageView image = preview.findViewById(R.id.previewImage);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The preview shows the very bitmap object that the application holds, not a copy of it.
        assertSame(app.getPreviewImage(), shown);
        assertTrue(darkPixels(shown) > darkPixels(empty));
        // a page request as the preview sends it: MainActivity draws the row and the preview shows it
        app.getMainActivityHandler().sendMessage(Message.obtain(null, 1, 1));
        idle();
        // A new bitmap has replaced the application's preview image, and the preview's ImageView
        // now shows that same new object.
        assertNotSame(shown, app.getPreviewImage());
        assertSame(app.getPreviewImage(), ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    /** a text bound to column A of a sheet made here, as the Excel screens hand it back */
    private void bindRows(String... texts) throws Exception {
        File file = tmp.newFile("rows.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = book.createSheet("S1");
            for (int i = 0; i < texts.length; i++) {
                // Rows start at index 0, so texts[i] goes into row i+1 of column A, with no header
                // row.
                sheet.createRow(i).createCell(0).setCellValue(texts[i]);
            }
            book.write(out);
        }
        // Opens the Excel picker; the intent it starts is only needed as the request that the
        // result answers.
        activity.functionExcelClick();
        Intent excelList = shadowOf(activity).getNextStartedActivity();
        ExcelSelectedItemBean column = new ExcelSelectedItemBean();
        column.setColumnIndex(1);
        column.setTypeList(new HashSet<>(Collections.singleton(0)));
        column.setValueList(new ArrayList<>(Arrays.asList(texts)));
        column.setFirstValue(texts[0]);
        ExcelSelectedBean bean = new ExcelSelectedBean();
        bean.setFilePath(file.getPath());
        bean.setExcelSelectedItemBeanList(new ArrayList<>(Collections.singletonList(column)));
        // Hands the bean to the activity as the picker's result; its file path points at the sheet
        // written above.
        shadowOf(activity).receiveResult(excelList, Activity.RESULT_OK, new Intent().putExtra("ExcelSelectedBean", bean));
        idle();
    }

    /** the stand-in P70 printer, connected as the app reconnects its saved network printer */
    private void connectPrinter() throws Exception {
        printer = new StandInPrinter("P70-TEST", 0, 0, null);
        // serve runs on a new thread so the test thread can go on to connect the app.
        new Thread(printer::serve).start();
        activity.connectPrinterWithAsyncByNetwork("P70-TEST", "127.0.0.1", printer.getPort(), 1, 2000);
        await(BaseApplication.operateApi::isConnected);
    }

    /** Print in the preview that the editor's Print key opened */
    private void print(Intent previewIntent, SettingPrintPreviewActivity preview) {
        preview.findViewById(R.id.printButton).performClick();
        // The preview activity is built separately from MainActivity, so its result intent has to
        // be passed back by hand.
        shadowOf(activity).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
    }

    private Intent openPreview() throws Exception {
        click(R.id.printButton);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void awaitLabels(int count) throws Exception {
        // Both conditions are needed, because the label count can reach its target while the app
        // still reports that it is printing.
        await(() -> printer.labels().size() == count && !BaseApplication.operateApi.isPrinting());
    }

    private static boolean dark(int pixel) {
        // Counts a pixel as dark when it is mostly opaque and its darkest channel is below 128, so
        // strongly coloured pixels count too, unlike darkPixels, which checks only red.
        return Color.alpha(pixel) > 128 && Math.min(Color.red(pixel), Math.min(Color.green(pixel), Color.blue(pixel))) < 128;
    }

    @Test
    public void aDataSourceLabelPrintsEachRowInItsCopiesAsItsRenderWithTheChosenCutWay() throws Exception {
        bindRows("ROW-A", "ROW-B", "ROW-A");
        Intent previewIntent = openPreview();
        Bitmap render = ((BaseApplication) activity.getApplication()).getPreviewImage().copy(Bitmap.Config.ARGB_8888, false);
        connectPrinter();
        SettingPrintPreviewActivity preview = Robolectric.buildActivity(SettingPrintPreviewActivity.class, previewIntent).setup().get();
        EditText startRow = preview.findViewById(R.id.startRowNumInputEdit);
        preview.findViewById(R.id.startRowNumIncreaseButton).performClick();
        // Increasing and then reducing returns the start row to 1, which checks both buttons.
        assertEquals("2", startRow.getText().toString());
        preview.findViewById(R.id.startRowNumReduceButton).performClick();
        assertEquals("1", startRow.getText().toString());
        // One copy more, which gives the 2 copies per label asserted below.
        preview.findViewById(R.id.printPaperNumIncreaseButton).performClick();
        View cutWay = preview.findViewById(R.id.preview_cut_paper_layout);
        // The cut-way control gets its listener only some time after setup, so the click waits
        // until it has one.
        await(cutWay::hasOnClickListeners);
        cutWay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView ways = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Child 4 is the fifth option, which matches setting_cutting_options5 checked below.
        ways.getChildAt(4).performClick();
        // the choice outlives the printer's next status polls (the P70 reports its cutter)
        for (int i = 0; i < 2; i++) {
            // Clearing the map and waiting until it is filled again proves that a new status poll
            // has arrived; two rounds cover two polls.
            preview.mCheckStatusObjectHashMap = null;
            await(() -> preview.mCheckStatusObjectHashMap != null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(preview.getString(R.string.setting_cutting_options5), ((TextView) preview.findViewById(R.id.cutWaySelectedButton)).getText().toString());
        print(previewIntent, preview);
        // Six labels, two per row in row order: indices 0-1 are row 1, 2-3 row 2 and 4-5 row 3.
        // Rows 1 and 3 both read ROW-A, so they print the same dots.
        awaitLabels(6);
        List<StandInPrinter.Label> labels = printer.labels();
        assertFalse(Arrays.equals(labels.get(0).dots, labels.get(2).dots));
        assertArrayEquals(labels.get(0).dots, labels.get(4).dots);
        // cut after the job: the last label only, the others cut by hand
        assertEquals(1, labels.get(3).cutWay);
        assertEquals(3, labels.get(5).cutWay);

        // row 1 at its template's own dots (203 dpi, as the P70), turned by the print direction,
        // centred on the P70's 108-byte line
        ViewsEditorLayoutAttribute label = ((ViewsEditorLayout) activity.findViewById(R.id.viewsEditorLayout)).getViewsEditorLayoutAttribute();
        Matrix turn = new Matrix();
        // getPrintDirect counts quarter turns, so the render is rotated 90 degrees for each step.
        turn.setRotate(90 * BaseApplication.operateApi.getPrintDirect());
        // The render is scaled to the label's size in dots and then turned, which gives the bitmap
        // the printed dots should match.
        Bitmap scaled = Bitmap.createScaledBitmap(render, label.getLabelWidth(), label.getLabelHeight(), true);
        Bitmap expected = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), turn, false);
        StandInPrinter.Label printed = labels.get(0);
        // 864 dots is the full line, 108 bytes at 8 dots per byte.
        assertEquals(864, printed.width);
        assertEquals(expected.getHeight(), printed.height);
        assertEquals(2, printed.copies);
        int darkDots = 0, mismatches = Integer.MAX_VALUE;
        // The centring offset is tried one dot either side and the smallest mismatch is kept; for
        // example, an expected width of 400 tries left = 231, 232 and 233.
        for (int shift = -1; shift <= 1; shift++) {
            int left = (864 - expected.getWidth()) / 2 + shift, wrong = 0;
            // darkDots counts printed dots only, so it is the same for every shift, and the last
            // pass's value is the one checked.
            darkDots = 0;
            for (int y = 0; y < printed.height; y++) {
                for (int x = 0; x < printed.width; x++) {
                    // Any dot outside the expected bitmap's columns should be blank.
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
        // Passes when the wrong dots are fewer than a tenth of the dark dots; for example, 500
        // dark dots allow at most 49 wrong.
        assertTrue("mismatches " + mismatches + " of " + darkDots, mismatches < darkDots / 10);
    }

    @Test
    public void aFaultAfterTheFirstLabelIsShownAndTheNextEditorStartPrintsTheRestOfTheRows() throws Exception {
        bindRows("ROW-A", "ROW-B", "ROW-C", "ROW-B", "ROW-B");
        Intent previewIntent = openPreview();
        connectPrinter();
        printer.failAfter(1, new int[]{0xFF, 0xF7}); // motor overheated, which ends the job
        SettingPrintPreviewActivity preview = Robolectric.buildActivity(SettingPrintPreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.startRowNumIncreaseButton).performClick();
        ((EditText) preview.findViewById(R.id.printRowNumInputEdit)).setText("3");
        print(previewIntent, preview); // rows 2 to 3
        // the app's own toast (the SDK's are plain text)
        String fault = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("电机过热！");
        // Only a toast with a custom view containing toastMessage is the app's, and its text must
        // equal the fault text.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(
                toast -> toast.getView() != null && fault.contentEquals(((TextView) toast.getView().findViewById(R.id.toastMessage)).getText())));
        // Only the label printed before the fault has reached the printer.
        awaitLabels(1);

        printer.failAfter(-1, null);
        // Starting a new MainActivity brings up a dialog with a confirm button, which is awaited
        // and then tapped to resume.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.ixvodor.dialog.R.id.confirm_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(com.ixvodor.dialog.R.id.confirm_btn).performClick();
        // Two labels in all: the one printed before the fault and one more after confirming.
        awaitLabels(2);
        // row 3 only: rows 2, 4 and 5 would print the first label again
        assertFalse(Arrays.equals(printer.labels().get(0).dots, printer.labels().get(1).dots));
    }

    @Test
    public void aRequestRefusedWhileAJobWaitsForPaperLeavesThatJobToPrintItsRest() throws Exception {
        bindRows("ROW-A", "ROW-B", "ROW-C");
        Intent previewIntent = openPreview();
        connectPrinter();
        printer.failAfter(1, StandInPrinter.OUT_OF_PAPER);
        SettingPrintPreviewActivity preview = Robolectric.buildActivity(SettingPrintPreviewActivity.class, previewIntent).setup().get();
        print(previewIntent, preview);
        // The first label has arrived, and the printer now reports that it is out of paper.
        await(() -> printer.labels().size() == 1);
        // a status frame that reports the printer busy (status 0x0B) refuses the next request
        byte[] busy = new byte[36];
        busy[4] = 0x0B;
        // Passing the frame straight to the status handler sets the busy state before the next
        // request, without waiting for a poll.
        BaseApplication.operateApi.OnPrinterAutoCheckStatusEvent(busy);
        // A new print request made while the printer reports busy, which the app answers with a
        // dialog.
        BaseApplication.operateApi.doOperatePrinter(activity);
        await(() -> ShadowDialog.getLatestDialog().findViewById(com.ixvodor.dialog.R.id.confirm_btn) != null);
        // Confirming, then turning the paper fault off, lets the waiting job print its two
        // remaining rows, three labels in all.
        ShadowDialog.getLatestDialog().findViewById(com.ixvodor.dialog.R.id.confirm_btn).performClick();
        printer.failAfter(-1, null);
        awaitLabels(3);
    }

    @Test
    public void aSavedRecordChosenToPrintIsOpenedAndPrinted() throws Exception {
        bindRows("ROW-A", "ROW-B");
        click(R.id.saveButton);
        // Saving stores a record in SQLite, and the id of the first record is read back to answer
        // the template screen with.
        int recordId = new SQLiteService(activity).getAllRecordData(BaseActivity.systemLanguageType).get(0).getRecordDataId();
        click(R.id.templateButton);
        Intent templates = shadowOf(activity).getNextStartedActivity();
        connectPrinter();
        // The template screen's result with doPrint set makes MainActivity open the record and
        // print it directly, without a preview activity being built.
        shadowOf(activity).receiveResult(templates, Activity.RESULT_OK, new Intent().putExtra("recordDataId", recordId).putExtra("doPrint", true));
        awaitLabels(2);
        // Two rows with different texts give two labels whose dots differ.
        assertFalse(Arrays.equals(printer.labels().get(0).dots, printer.labels().get(1).dots));
    }

    @Test
    public void personalKeyOpensThePersonalCentre() throws Exception {
        click(R.id.personalButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
        // Building the activity from the started intent checks that it can be set up, not only
        // that it was requested.
        assertNotNull(Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get());
    }
}
