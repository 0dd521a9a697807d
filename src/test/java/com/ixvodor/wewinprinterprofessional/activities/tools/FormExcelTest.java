/*
 * Tests the editor's Excel import paths under Robolectric. Apache POI writes workbooks into the
 * cache directory, and the tests then chain the screens by hand. Each started intent is taken from
 * a shadow and used to build the next activity, and results are passed back innermost first with
 * receiveResult. settle gives the worker threads that read the files time by alternating looper
 * time with real sleep. The cases are an unreadable file, code types set by DataSourceCreate, a
 * column screen surviving a restart, and table cells bound and then reimported.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.excelactivities.ExcelFormImportActivity;
import com.ixvodor.wewinprinterprofessional.activities.excelactivities.ExcelImportActivity;
import com.ixvodor.wewinprinterprofessional.activities.excelactivities.ExcelListActivity;
import com.ixvodor.wewinprinterprofessional.activities.excelactivities.excelReimportActivity;
import com.ixvodor.wewinprinterprofessional.activities.excelactivities.excelTutorialActivity;
import com.ixvodor.wewinprinterprofessional.activities.excelactivities.reimportExcelListActivity;
import com.ixvodor.wewinprinterprofessional.focusview.ViewFlow;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FormExcelTest {
    /**
     * Writes a two-row sheet: row 0 holds the headers Name and Code, and row 1 holds row1's first
     * two values. Any further values are ignored.
     */
    private static void sheet(XSSFWorkbook book, String name, String... row1) {
        XSSFSheet sheet = book.createSheet(name);
        sheet.createRow(0).createCell(0).setCellValue("Name");
        sheet.getRow(0).createCell(1).setCellValue("Code");
        sheet.createRow(1).createCell(0).setCellValue(row1[0]);
        sheet.getRow(1).createCell(1).setCellValue(row1[1]);
    }

    // the Excel screens read on worker threads
    private static void settle() {
        // Twenty rounds of 100 ms looper time plus 20 ms sleep, about 2 s of looper time and 0.4 s
        // of real time, for the readers to finish and post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Passes null as the convert view, so the adapter builds a new row view for index instead of
     * reusing one.
     */
    private static View row(Activity screen, int index) {
        ListView list = screen.findViewById(R.id.excelColumnList);
        return list.getAdapter().getView(index, null, list);
    }

    /** selects the cell and taps the panel's Excel key: the file list it starts */
    private static Intent excelKey(Editor e, CustomView form, int col) {
        // Cell (col, 0) is in the table's first row. Adding the table's offset inside the element
        // to the cell's centre puts the double tap on that cell.
        View cell = ((CustomFormView) form.getChildrenView()).getCustomFormViewItem(col, 0);
        form.OnDoubleTapEvent(new PointF(form.getChildrenViewLeft(false) + cell.getLeft() + cell.getWidth() / 2f,
                form.getChildrenViewTop(false) + cell.getTop() + cell.getHeight() / 2f));
        Editor.idle();
        e.click(R.id.formAddDataSource);
        // formAddDataSource starts the file list for a result, and its intent is returned so the
        // caller can build that screen and later answer it.
        return shadowOf(e.main).getNextStartedActivityForResult().intent;
    }

    /** selects the cell, taps the panel's Excel key, opens the file and imports its column */
    private static void bind(Editor e, CustomView form, int col, File xlsx) {
        Intent listIntent = excelKey(e, form, col);
        // The key's intent gets the workbook's file URI as its data, as if that file had been
        // chosen.
        Activity list = Robolectric.buildActivity(ExcelListActivity.class, new Intent(listIntent).setData(Uri.fromFile(xlsx))).setup().get();
        Intent importIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity importer = Robolectric.buildActivity(ExcelFormImportActivity.class, importIntent).setup().get();
        settle();
        importer.findViewById(R.id.hasColumnNameCheckBox).performClick(); // the first row names the columns
        // With the header box checked, rows 0 and 1 are the Name and Code columns. For col 0 row 1
        // is clicked first, for col 1 row 0, so the column being bound is always clicked last.
        row(importer, 1 - col).performClick(); // fills the other row too
        row(importer, col).performClick();
        importer.findViewById(R.id.importButton).performClick();
        // Each result is delivered against the intent that started its screen: the importer's to
        // the list, then the list's to the main activity.
        shadowOf(list).receiveResult(importIntent, Activity.RESULT_OK, shadowOf(importer).getResultIntent());
        shadowOf(e.main).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        Editor.idle();
    }

    @Test
    public void aFileThatIsNoWorkbookShowsItCannotBeOpened() throws Exception {
        // A plain text file is used in a workbook's place, so the importer must fail to read it
        // and show that in its dialog.
        File txt = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "goods.txt");
        Files.write(txt.toPath(), "Name,Code".getBytes());
        Editor e = new Editor();
        e.main.functionFormClick();
        Editor.idle();
        // Only the list and the importer are built; after settle, the test reads the content of
        // the latest dialog.
        Activity list = Robolectric.buildActivity(ExcelListActivity.class, new Intent(excelKey(e, e.element(0), 0)).setData(Uri.fromFile(txt))).setup().get();
        Robolectric.buildActivity(ExcelFormImportActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup();
        settle();
        assertEquals(e.main.getString(R.string.excel_import_fail_tips),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aColumnBoundAsDataMatrixOrPdfCodeGetsThatCodeType() throws Exception {
        File xlsx = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "codes.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            sheet(book, "Fruit", "Apple", "111");
            book.write(out);
        }
        Editor e = new Editor();
        // Each call adds one element from the file without any screens; the two calls differ only
        // in the commented code type.
        e.main.DataSourceCreate(null, xlsx.getPath(), null, 2, true, 1, 1, 0, 5, 0); // 5: Data Matrix
        e.main.DataSourceCreate(null, xlsx.getPath(), null, 2, true, 1, 1, 0, 4, 0); // 4: PDF417
        Editor.idle();
        assertEquals(EditorEnum.CodeType.DMCode, e.element(0).getCustomCodeAttribute().getCodeType());
        // Element 1 comes from the second call: it must be a Code element holding 111, the data
        // cell under the header.
        assertEquals(EditorEnum.CustomViewType.Code, e.element(1).getCustomViewAttribute().getCustomViewType());
        assertEquals(EditorEnum.CodeType.PDFCode, e.element(1).getCustomCodeAttribute().getCodeType());
        assertEquals("111", e.element(1).getCustomCodeAttribute().getCodeString());
    }

    @Test
    public void theColumnScreenLeftAndReturnedToKeepsItsColumns() throws Exception {
        File xlsx = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "rows.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            sheet(book, "Fruit", "Apple", "111");
            book.write(out);
        }
        Editor e = new Editor();
        e.main.functionExcelClick();
        Intent listIntent = shadowOf(e.main).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(ExcelListActivity.class, new Intent(listIntent).setData(Uri.fromFile(xlsx))).setup().get();
        ActivityController<ExcelImportActivity> importer = Robolectric.buildActivity(ExcelImportActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup();
        settle();
        // The controller runs the lifecycle steps of leaving the screen and coming back;
        // afterwards the list must still show the sheet's two columns, Name and Code.
        importer.pause().stop().restart().start().resume(); // the user leaves the screen and comes back
        settle();
        assertEquals(2, ((RecyclerView) importer.get().findViewById(R.id.excelColumnList)).getAdapter().getItemCount());
    }

    @Test
    public void tableCellsTakeTheColumnsOfASheetAndReimportChangesTheirValues() throws Exception {
        File xlsx = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "goods.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            sheet(book, "Fruit", "Apple", "111");
            sheet(book, "Veg", "Leek", "222");
            book.write(out);
        }
        Editor e = new Editor();
        e.main.functionFormClick();
        Editor.idle();
        CustomView form = e.element(0);
        CustomFormView table = (CustomFormView) form.getChildrenView();
        // Columns 0 and 1 are each bound by a separate pass through the screens; the cells then
        // hold Apple and 111 from the first sheet, Fruit.
        bind(e, form, 0, xlsx);
        bind(e, form, 1, xlsx);
        assertEquals("Apple", table.getCustomFormViewItem(0, 0).getCustomFormItemAttribute().getText());
        assertEquals("111", table.getCustomFormViewItem(1, 0).getCustomFormItemAttribute().getText());

        // Reimport starts its own screen for a result; the intent is kept so the result can be
        // matched to it later.
        e.click(R.id.formReplaceDataSource);
        Intent reimportIntent = shadowOf(e.main).getNextStartedActivityForResult().intent;
        Activity reimport = Robolectric.buildActivity(excelReimportActivity.class, reimportIntent).setup().get();
        settle();
        // its file list offers the tutorial, whose pages turn on a timer and slide as the screen is drawn
        reimport.findViewById(R.id.excelReimportButton).performClick();
        // The file list and the tutorial are only opened and checked; no result is sent back from
        // either.
        Activity files = Robolectric.buildActivity(reimportExcelListActivity.class, shadowOf(reimport).getNextStartedActivityForResult().intent).setup().get();
        files.findViewById(R.id.openTutorialButton).performClick();
        Activity tutorial = Robolectric.buildActivity(excelTutorialActivity.class, shadowOf(files).getNextStartedActivityForResult().intent).setup().get();
        ViewFlow pages = tutorial.findViewById(R.id.excel_import_help_viewFlow);
        View screen = tutorial.getWindow().getDecorView();
        // Drawing into a bitmap the size of the screen is what makes the flow lay out and slide.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 rounds of 100 ms give 6 s of looper time for the timer to turn pages and the draws to
        // move them; the selected page must then show the second intro text.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.draw(new Canvas(frame));
        }
        assertEquals(tutorial.getString(R.string.excel_import_tutorial_intro_2),
                ((TextView) pages.getSelectedView().findViewById(R.id.textView)).getText().toString());

        reimport.findViewById(R.id.chooseSheetButton).performClick();
        // The sheet choice opens as a dialog or popup; picking Veg switches the source to the
        // second sheet.
        e.pick("Veg");
        settle();
        reimport.findViewById(R.id.reimportButton).performClick();
        // The reimport result goes straight to the main activity, which must replace the bound
        // cells with Veg's row: Leek and 222.
        shadowOf(e.main).receiveResult(reimportIntent, Activity.RESULT_OK, shadowOf(reimport).getResultIntent());
        Editor.idle();
        assertEquals("Leek", table.getCustomFormViewItem(0, 0).getCustomFormItemAttribute().getText());
        assertEquals("222", table.getCustomFormViewItem(1, 0).getCustomFormItemAttribute().getText());
    }
}
