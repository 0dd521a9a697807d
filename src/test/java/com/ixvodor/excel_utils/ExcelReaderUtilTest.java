/*
 * Writes small xls and xlsx workbooks with Apache POI and reads them back through ExcelReaderUtil
 * in each reader mode. The checks cover sheet and header names, row counts, merged cells, a
 * formatted number, blank rows and the row listener of event mode. getCellValue takes a sheet
 * index, a 1-based column, a 1-based data row and a header flag; with the header, data row 1 is
 * sheet row 2.
 */
package com.ixvodor.excel_utils;

import static org.junit.Assert.assertEquals;

import com.ixvodor.excel_utils.ExcelReaderUtil.ExcelReaderMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExcelReaderUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Sheet "S1": header Name,(blank),Code; A2:A3 merged "M"; B2:C2 merged 12.7; C3 "y". */
    private String write(Workbook wb, String name) throws Exception {
        // S2 stays empty; it only adds a second sheet name.
        Sheet s = wb.createSheet("S1");
        wb.createSheet("S2");
        Row r0 = s.createRow(0), r1 = s.createRow(1), r2 = s.createRow(2);
        r0.createCell(0).setCellValue("Name");
        r0.createCell(2).setCellValue("Code");
        r1.createCell(0).setCellValue("M");
        r1.createCell(1).setCellValue(12.7);
        // Blank cells inside the merged ranges; the reads of C2 and A3 expect the values of B2 and
        // A2.
        r1.createCell(2);
        r2.createCell(0);
        r2.createCell(2).setCellValue("y");
        s.addMergedRegion(CellRangeAddress.valueOf("A2:A3"));
        s.addMergedRegion(CellRangeAddress.valueOf("B2:C2"));
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        return f.getPath();
    }

    @Test
    public void readsXlsAndXlsxInBothModes() throws Exception {
        // Fixes the locale so the number text does not depend on the machine's locale.
        Locale.setDefault(Locale.US);
        String[] paths = {write(new HSSFWorkbook(), "a.xls"), write(new XSSFWorkbook(), "a.xlsx")};
        for (String path : paths) {
            for (ExcelReaderMode mode : ExcelReaderMode.values()) {
                ExcelReaderUtil util = new ExcelReaderUtil(mode, path);
                String msg = mode + " " + path;
                assertEquals(msg, Arrays.asList("S1", "S2"), util.getSheetNameList());
                // The blank header in column B becomes its 1-based column number followed by "
                // Column".
                assertEquals(msg, Arrays.asList("Name", "2 Column", "Code"), util.getColNameList(0, true));
                // Rows 2 and 3 follow the header.
                assertEquals(msg, 2, util.getRowsCount(0, true));
                assertEquals(msg, "12.7", util.getCellValue(0, 2, 1, true));
                // A3 lies in A2:A3, so it reads the "M" from A2.
                assertEquals(msg, "M", util.getCellValue(0, 1, 2, true));
                // C2 lies in B2:C2, so it reads the 12.7 from B2.
                assertEquals(msg, "12.7", util.getCellValue(0, 3, 1, true));
                assertEquals(msg, "y", util.getCellValue(0, 3, 2, true));
            }
        }
    }

    @Test
    public void eventModeListenerBoundAfterConstructionGetsEveryRow() throws Exception {
        for (String path : new String[]{write(new HSSFWorkbook(), "a.xls"), write(new XSSFWorkbook(), "a.xlsx")}) {
            ExcelReaderUtil util = new ExcelReaderUtil(ExcelReaderMode.event, path);
            List<String> rows = new ArrayList<>();
            // The listener gets the sheet index, the 0-based row and the cell texts, header row
            // included; blank cells come as empty strings, and merged cells are not filled.
            util.setIExcelRowReaderByEvent((sheet, row, cells) -> rows.add(sheet + ":" + row + cells));
            // Every row arrives even though the listener is set after construction.
            assertEquals(path, Arrays.asList("0:0[Name, , Code]", "0:1[M, 12.7, ]", "0:2[, , y]"), rows);
            assertEquals(path, 2, util.getRowsCount(0, true));
        }
    }

    @Test
    public void aFormattedNumberKeepsEveryDecimalAndNoGroupingInEveryReader() throws Exception {
        Locale.setDefault(Locale.US);
        for (Workbook wb : new Workbook[]{new HSSFWorkbook(), new XSSFWorkbook()}) {
            Cell c = wb.createSheet("S1").createRow(0).createCell(0);
            // The "0.0000" format would display 1234.5679; the reader must return the stored
            // 1234.56789 with no thousands separator.
            c.setCellValue(1234.56789);
            c.setCellStyle(wb.createCellStyle());
            c.getCellStyle().setDataFormat(wb.createDataFormat().getFormat("0.0000"));
            File f = tmp.newFile(wb instanceof HSSFWorkbook ? "c.xls" : "c.xlsx");
            try (FileOutputStream out = new FileOutputStream(f)) {
                wb.write(out);
            }
            for (ExcelReaderMode mode : ExcelReaderMode.values()) {
                // Column 1, data row 1 without a header is cell A1.
                assertEquals(mode + " " + f, "1234.56789", new ExcelReaderUtil(mode, f.getPath()).getCellValue(0, 1, 1, false));
            }
        }
    }

    @Test
    public void eventModeWithoutHeaderChecksMergeAtTheRowItReads() throws Exception {
        ExcelReaderUtil util = new ExcelReaderUtil(ExcelReaderMode.event, write(new HSSFWorkbook(), "a.xls"));
        // data row 1 is sheet row 0: C1 lies outside the merged B2:C2
        assertEquals("Code", util.getCellValue(0, 3, 1, false));
        // A3 lies inside A2:A3, so it reads "M".
        assertEquals("M", util.getCellValue(0, 1, 3, false));
    }

    @Test
    public void eventModeKeepsARowOfBlankCellsInPlace() throws Exception {
        Workbook wb = new XSSFWorkbook();
        Sheet s = wb.createSheet("S1");
        s.createRow(0).createCell(0).setCellValue("h");
        s.createRow(1).createCell(0);
        s.createRow(2).createCell(0).setCellValue("c");
        File f = tmp.newFile("b.xlsx");
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        ExcelReaderUtil util = new ExcelReaderUtil(ExcelReaderMode.event, f.getPath());
        assertEquals("", util.getCellValue(0, 1, 1, true));
        assertEquals("c", util.getCellValue(0, 1, 2, true));
    }
}
