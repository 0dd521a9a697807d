/*
 * Reads an .xlsx workbook by streaming its sheet XML and feeding the inherited .xls record
 * listener the records a .xls file would produce, in the same order. process first sends a
 * workbook BOF, one BoundSheetRecord per sheet name and an SSTRecord. It then wraps each sheet in
 * a sheet BOF and an EOF while SheetHandler turns its rows, cells and merged ranges into records.
 * SheetHandler tracks the current and previous row and column, so gaps in the XML still produce
 * blank-cell and end-of-row records. It adds every cell's text to the shared SSTRecord, and each
 * label carries an index into it.
 */
package com.ixvodor.excel_utils.event;

import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.poi.hssf.eventusermodel.HSSFListener;
import org.apache.poi.hssf.eventusermodel.dummyrecord.LastCellOfRowDummyRecord;
import org.apache.poi.hssf.eventusermodel.dummyrecord.MissingCellDummyRecord;
import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.BoundSheetRecord;
import org.apache.poi.hssf.record.EOFRecord;
import org.apache.poi.hssf.record.LabelSSTRecord;
import org.apache.poi.hssf.record.MergeCellsRecord;
import org.apache.poi.hssf.record.SSTRecord;
import org.apache.poi.hssf.record.common.UnicodeString;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.util.XMLHelper;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.SharedStrings;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 基于事件去解析（Excel2007专用）
 * <p>
 * The sheets are read with SAX and every cell is handed to the Excel2003 record handler as the
 * record a .xls file would hold (a label for a value, a missing cell for a blank, an end-of-row
 * record per row), so both formats fill the same model and share all the queries.
 */
public class ExcelXlsxReaderWithEvent extends ExcelXlsReaderWithEvent {

    @Override
    public void process(String filePath) {
        // A null or missing path only prints a message: nothing is thrown and no records are sent.
        if (filePath == null || !new File(filePath).exists()) {
            System.out.println("获取指定路径（" + filePath + "）的文件失败，解析Excel失败！");
            return;
        }
        OPCPackage pkg = null;
        try {
            // Opened read-only; revert in the finally block closes the package without writing
            // anything back.
            pkg = OPCPackage.open(filePath, PackageAccess.READ);
            XSSFReader xssfReader = new XSSFReader(pkg);
            HSSFListener listener = new asyncProcessRecord();
            BOFRecord bof = new BOFRecord();
            bof.setType(BOFRecord.TYPE_WORKBOOK);
            listener.processRecord(bof);
            // 所有表名须在第一个表开始之前给出
            XSSFReader.SheetIterator sheets = (XSSFReader.SheetIterator) xssfReader.getSheetsData();
            while (sheets.hasNext()) {
                // next must be called before getSheetName returns that sheet's name; the stream
                // itself is not needed here, so it is closed at once.
                sheets.next().close();
                listener.processRecord(new BoundSheetRecord(sheets.getSheetName()));
            }
            // 所有单元格的值都以字符串表的形式交给处理器
            SSTRecord sstRecord = new SSTRecord();
            // This SSTRecord is sent empty; the same object is handed to SheetHandler, which
            // appends each cell's text to it while the sheets are parsed.
            listener.processRecord(sstRecord);
            XMLReader parser = XMLHelper.newXMLReader();
            // One parser and one handler serve every sheet; startDocument resets the row counter
            // at the start of each parse.
            parser.setContentHandler(new SheetHandler(listener, sstRecord,
                    xssfReader.getSharedStringsTable(), xssfReader.getStylesTable()));
            // getSheetsData is called again because the first iterator has been used up.
            sheets = (XSSFReader.SheetIterator) xssfReader.getSheetsData();
            while (sheets.hasNext()) {
                try (InputStream sheet = sheets.next()) {
                    listener.processRecord(BOFRecord.createSheetBOF());
                    parser.parse(new InputSource(sheet));
                    listener.processRecord(EOFRecord.instance);
                }
            }
        } catch (Throwable t) {
            // Any failure, Errors included, surfaces as an unchecked exception that carries the
            // cause.
            throw new IllegalStateException("事件模式处理异常，原因：" + t.getMessage(), t);
        } finally {
            if (null != pkg) {
                pkg.revert();
            }
        }
    }

    /**
     * 单个Sheet表的解析
     */
    private static class SheetHandler extends DefaultHandler {

        private final HSSFListener listener;

        private final SSTRecord sstRecord;

        private final SharedStrings sharedStrings;

        private final StylesTable stylesTable;

        /**
         * Text of the current cell, collected across characters calls.
         */
        private final StringBuilder value = new StringBuilder();

        // 是否在<v>或<t>内
        private boolean isValue;

        /**
         * Whether the current cell had a v or t element; a cell without one is reported as
         * missing.
         */
        private boolean hasValue;

        private String cellType;

        private int styleIndex;

        private int thisRow;

        private int thisColumn;

        private int lastRow;

        private int lastColumn;

        SheetHandler(HSSFListener listener, SSTRecord sstRecord, SharedStrings sharedStrings, StylesTable stylesTable) {
            this.listener = listener;
            this.sstRecord = sstRecord;
            this.sharedStrings = sharedStrings;
            this.stylesTable = stylesTable;
        }

        @Override
        public void startDocument() {
            // Starting at -1 makes the gap loop for the first row begin at row 0.
            lastRow = -1;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            switch (localName) {
                case "row":
                    String r = attributes.getValue("r");
                    // Row numbers in the XML start at 1, while records use 0-based rows. A row
                    // without an r attribute follows the previous one.
                    thisRow = r == null ? lastRow + 1 : Integer.parseInt(r) - 1;
                    // 文件中没有的空行
                    for (int i = lastRow + 1; i < thisRow; i++) {
                        listener.processRecord(new LastCellOfRowDummyRecord(i, -1));
                    }
                    lastColumn = -1;
                    break;
                case "c":
                    String ref = attributes.getValue("r");
                    // CellReference gives a 0-based column, so "C5" is column 2. A cell without an
                    // r attribute follows the previous one.
                    thisColumn = ref == null ? lastColumn + 1 : new CellReference(ref).getCol();
                    // 文件中没有的空单元格
                    for (int i = lastColumn + 1; i < thisColumn; i++) {
                        listener.processRecord(new MissingCellDummyRecord(thisRow, i));
                    }
                    cellType = attributes.getValue("t");
                    String s = attributes.getValue("s");
                    // A missing s attribute means style 0.
                    styleIndex = s == null ? 0 : Integer.parseInt(s);
                    value.setLength(0);
                    hasValue = false;
                    break;
                case "v":
                // t covers inline strings, whose text sits in a t element instead of v.
                case "t":
                    isValue = true;
                    hasValue = true;
                    break;
                case "mergeCell":
                    CellRangeAddress[] regions = {CellRangeAddress.valueOf(attributes.getValue("ref"))};
                    // Each mergeCell element becomes its own record holding one region.
                    listener.processRecord(new MergeCellsRecord(regions, 0, 1));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            switch (localName) {
                case "v":
                case "t":
                    isValue = false;
                    break;
                case "c":
                    if (hasValue) {
                        LabelSSTRecord label = new LabelSSTRecord();
                        label.setRow(thisRow);
                        label.setColumn((short) thisColumn);
                        // addString returns the index the label must carry; getCellValue converts
                        // the text first.
                        label.setSSTIndex(sstRecord.addString(new UnicodeString(getCellValue(value.toString()))));
                        listener.processRecord(label);
                    } else {
                        listener.processRecord(new MissingCellDummyRecord(thisRow, thisColumn));
                    }
                    lastColumn = thisColumn;
                    break;
                case "row":
                    // lastColumn is -1 here when the row had no cells.
                    listener.processRecord(new LastCellOfRowDummyRecord(thisRow, lastColumn));
                    lastRow = thisRow;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (isValue) {
                // SAX may split one text node over several calls, so the pieces are appended.
                value.append(ch, start, length);
            }
        }

        /**
         * 单元格的值转为字符串（日期、数字的格式同Excel2003）
         */
        private String getCellValue(String strValue) {
            // A missing t attribute or the value "n" means the cell holds a number.
            if (cellType != null && !cellType.equals("n")) {
                switch (cellType) {
                    case "s":
                        // For "s" the stored value is an index into the shared strings table.
                        return sharedStrings.getItemAt(Integer.parseInt(strValue)).getString();
                    case "b":
                        // Booleans are stored as 1 or 0 and come out as true or false.
                        return String.valueOf(strValue.equals("1"));
                    default: // inlineStr、str（公式结果）、e
                        return strValue;
                }
            }
            double d = Double.parseDouble(strValue);
            XSSFCellStyle style = stylesTable.getStyleAt(styleIndex);
            final int format = style.getDataFormat();
            final String formatString = style.getDataFormatString();
            final boolean isDate = DateUtil.isADateFormat(format, formatString);
            // These four formats are treated as dates even when isADateFormat does not report them
            // as such.
            final boolean isLanguage = format == 31 || format == 32 || format == 57 || format == 58;
            if (isDate || isLanguage) {
                SimpleDateFormat sdf;
                if (format == 14 || format == 22 || format == 31 || format == 57
                        || format == 58) {
                    if (format == 22) {  //日期+时间
                        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
                    } else if (format == 31) {  //年月日
                        sdf = new SimpleDateFormat("yyyy年M月d日", Locale.US);
                    } else if (format == 57) {  //年月
                        sdf = new SimpleDateFormat("yyyy年M月", Locale.US);
                    } else if (format == 58) { //月日
                        sdf = new SimpleDateFormat("M月d日", Locale.US);
                    } else {  //日期
                        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    }
                } else if (format == 20 || format == 32) {
                    if (format == 32) {
                        sdf = new SimpleDateFormat("h时mm分", Locale.US);
                    } else {
                        sdf = new SimpleDateFormat("HH:mm", Locale.US);
                    }
                } else {
                    // Any other date format falls through to DataFormatter below.
                    sdf = null;
                }
                if (sdf != null) {
                    // getJavaDate converts the Excel serial day number to a Date in the default
                    // time zone.
                    return sdf.format(DateUtil.getJavaDate(d));
                }
                return new DataFormatter().formatRawCellContents(d, format, formatString).trim();
            }
            DecimalFormat decimalFormat = new DecimalFormat();
            // Pattern "0" with unbounded fraction digits prints plain digits, with no grouping or
            // exponent: 3.50 gives 3.5, and 1.0E10 gives 10000000000.
            decimalFormat.applyPattern("0");
            decimalFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
            return decimalFormat.format(d);
        }
    }
}
