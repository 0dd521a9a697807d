/*
 * Reads a legacy binary .xls workbook through the Apache POI event API and builds an in-memory
 * ExcelReaderWorkbook of sheets, rows, merged regions and per-column value types, which the public
 * query methods then read. process opens the file and chains FormatTrackingHSSFListener over
 * MissingRecordAwareHSSFListener over the inner asyncProcessRecord listener, so every record
 * passes format tracking and gap filling before the inner listener sees it. The inner listener
 * shares state with the enclosing object: a workbook BOF creates the model, each worksheet BOF
 * appends a sheet and advances sheetIndex, and cell records fill cellListInRow. Each end-of-row
 * dummy record commits the row, notifies the optional IExcelRowReader and updates the column
 * types. The query methods are meant to run after process returns; before that the model is null
 * and they return empty results.
 */
package com.ixvodor.excel_utils.event;

import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.excel_utils.model.ExcelReaderRow;
import com.ixvodor.excel_utils.model.ExcelReaderSheet;
import com.ixvodor.excel_utils.model.ExcelReaderWorkbook;
import com.ixvodor.excel_utils.utils.LanguageUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.eventusermodel.EventWorkbookBuilder;
import org.apache.poi.hssf.eventusermodel.FormatTrackingHSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFEventFactory;
import org.apache.poi.hssf.eventusermodel.HSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFRequest;
import org.apache.poi.hssf.eventusermodel.MissingRecordAwareHSSFListener;
import org.apache.poi.hssf.eventusermodel.dummyrecord.LastCellOfRowDummyRecord;
import org.apache.poi.hssf.eventusermodel.dummyrecord.MissingCellDummyRecord;
import org.apache.poi.hssf.model.HSSFFormulaParser;
import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.BlankRecord;
import org.apache.poi.hssf.record.BoolErrRecord;
import org.apache.poi.hssf.record.BoundSheetRecord;
import org.apache.poi.hssf.record.EOFRecord;
import org.apache.poi.hssf.record.FormulaRecord;
import org.apache.poi.hssf.record.LabelRecord;
import org.apache.poi.hssf.record.LabelSSTRecord;
import org.apache.poi.hssf.record.MergeCellsRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.SSTRecord;
import org.apache.poi.hssf.record.StringRecord;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.DateUtil;

/**
 * 基于事件去解析（Excel2003专用）
 */
public class ExcelXlsReaderWithEvent {

    /**
     * When true, formula cells yield their cached results; when false, process adds a
     * SheetRecordCollectingListener and formula cells become their formula text in double quotes,
     * parsed against the stub workbook.
     */
    private boolean outputFormulaValues = true;

    /**
     * Shared string table of the workbook; LabelSSTRecord cells look up their text in it by index,
     * and get an empty string if it has not arrived yet.
     */
    private SSTRecord sstRecord;

    /**
     * Outer listener created by process; NumberRecord and FormulaRecord handling asks it for the
     * cell's format index and formatted text, so it must exist before any record is delivered.
     */
    private FormatTrackingHSSFListener formatListener;

    /**
     * Zero-based index of the worksheet being read, -1 until the first worksheet BOF; it selects
     * both the name in orderedBSRs and the model sheet that rows and merged regions go to.
     */
    private int sheetIndex = -1;

    /**
     * Number of bound sheets; at an EOF record, sheetIndex equal to sheetsCount - 1 marks the end
     * of the last sheet.
     */
    private int sheetsCount = 0;

    /**
     * Raw BoundSheetRecords, sorted by BOF position at the first worksheet BOF so that sheet names
     * line up with the order of the sheet streams.
     */
    private ArrayList boundSheetRecords = new ArrayList();

    /**
     * Only set in formula-text mode; it supplies the stub HSSFWorkbook needed to turn parsed
     * formula tokens back into text.
     */
    private EventWorkbookBuilder.SheetRecordCollectingListener workbookBuildingListener;

    /**
     * Taken from the collecting listener at the first worksheet BOF and kept for formula parsing.
     */
    private HSSFWorkbook stubWorkbook;

    /**
     * Null before process runs or when no workbook BOF was seen, in which case each query method
     * returns 0, an empty list, an empty string or NULL.
     */
    private ExcelReaderWorkbook mExcelReaderWorkbook;

    /**
     * Parses the whole file synchronously: processWorkbookEvents returns only after every record
     * has gone through the listener chain. A null or missing path prints a message and returns
     * without building a model; any failure while reading is printed and rethrown as a
     * RuntimeException, and the file system is closed in every case.
     */
    public void process(String filePath) {
        if (filePath == null || !new File(filePath).exists()) {
            System.out.println("获取指定路径（" + filePath + "）的文件失败，解析Excel失败！");
            return;
        }
        POIFSFileSystem fs = null;
        try {
            fs = new POIFSFileSystem(new File(filePath));
            // The missing-record wrapper sits inside the format tracker, so the inner listener
            // also receives MissingCellDummyRecord and LastCellOfRowDummyRecord entries, which
            // keep cells arriving in column order and mark each row's end.
            MissingRecordAwareHSSFListener listener = new MissingRecordAwareHSSFListener(
                    new asyncProcessRecord());
            formatListener = new FormatTrackingHSSFListener(listener);
            HSSFEventFactory factory = new HSSFEventFactory();
            HSSFRequest request = new HSSFRequest();
            if (outputFormulaValues) {
                request.addListenerForAllRecords(formatListener);
            } else {
                // The collecting listener keeps workbook-level records so a stub workbook can be
                // produced for formula parsing, and passes each record on to formatListener.
                workbookBuildingListener = new EventWorkbookBuilder.SheetRecordCollectingListener(formatListener);
                request.addListenerForAllRecords(workbookBuildingListener);
            }
            factory.processWorkbookEvents(request, fs);
        } catch (Throwable t) {
            System.out.println("事件模式处理异常，原因：" + t.getMessage());
            throw new RuntimeException(t);
        } finally {
            // Close failures are only printed, so they do not replace an exception thrown by the
            // read itself.
            if (null != fs) {
                try {
                    fs.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取指定表的数据行数量
     *
     * @param sheetIndex 指定表的索引位置
     * @param hasColName 是否存在列标题 true=存在，false=不存在
     * @return 数据行数量
     */
    public int getRowsCount(int sheetIndex, boolean hasColName) {
        if (mExcelReaderWorkbook == null) {
            return 0;
        }
        int totalRows = mExcelReaderWorkbook.getSheet(sheetIndex).getRowsCount();
        // The header row is not counted, so an empty sheet with a header flag gives 0.
        return hasColName ? Math.max(0, totalRows - 1) : totalRows;
    }

    /**
     * 获取当前Excel文件内的所有表名的List
     *
     * @return 表名列表
     */
    public List<String> getSheetNameList() {
        List<String> sheetNameList = new ArrayList<>();
        if (mExcelReaderWorkbook == null) {
            return sheetNameList;
        }
        // Names come back in the order the sheets were added, which is the BOF order of the sheet
        // streams.
        for (ExcelReaderSheet sheet : mExcelReaderWorkbook.getSheetList()) {
            sheetNameList.add(sheet.getSheetName());
        }
        return sheetNameList;
    }

    /**
     * 获取指定Sheet表的列名（或列的标题）
     *
     * @param sheetIndex 指定表的索引位置
     * @param hasColName 是否存在列标题
     * @return 列名列表
     */
    public List<String> getColNameList(int sheetIndex, boolean hasColName) {
        List<String> colNameList = new ArrayList<>();
        if (mExcelReaderWorkbook == null) {
            return colNameList;
        }
        ExcelReaderSheet sheet = mExcelReaderWorkbook.getSheet(sheetIndex);
        if (sheet.getRowsCount() < 1) {
            return colNameList;
        }
        // 获取第一行数据（即列名）
        ExcelReaderRow row = sheet.getRow(0);
        // Columns run 1..colsCount, where colsCount is one more than the largest column index seen
        // in the sheet, so a header shorter than later rows still yields a name for every column.
        for (int i = 1; i <= sheet.getColsCount(); i++) {
            String cellValue = "";
            // 处理合并单元格
            if (hasColName) {
                if (ExcelReaderWithEventUtil.hasMergedCell(sheet)) {
                    // isMergedCell takes (column, row) while getMergedRegionValue takes (row,
                    // column); both address row 0, column i - 1 here.
                    if (ExcelReaderWithEventUtil.isMergedCell(sheet, i - 1, 0)) {
                        cellValue = ExcelReaderWithEventUtil.getMergedRegionValue(sheet, 0, i - 1);
                    } else {
                        cellValue = row.getCell(i - 1);
                    }
                } else {
                    cellValue = row.getCell(i - 1);
                }
                // An empty header cell falls back to a generated name; e.g. the third column with
                // an empty header becomes 第3列 when LanguageUtils.isChineseLanguage() is true and 3
                // Column otherwise.
                if (cellValue.isEmpty()) {
                    if (LanguageUtils.isChineseLanguage()) {
                        cellValue = "第" + i + "列";
                    } else {
                        cellValue = i + " Column";
                    }
                }
            } else {
                // Without a header row every column gets a generated name and row 0 is never read.
                if (LanguageUtils.isChineseLanguage()) {
                    cellValue = "第" + i + "列";
                } else {
                    cellValue = i + " Column";
                }
            }
            colNameList.add(cellValue);
        }
        return colNameList;
    }

    /**
     * 获取指定Sheet表指定行、列上的数据
     *
     * @param sheetIndex 指定表的索引位置
     * @param colIndex   列号（从1开始）
     * @param rowIndex   行号（从1开始）
     * @param hasColName 是否存在列标题
     * @return 单元格的值
     */
    public String getCellValue(int sheetIndex, int colIndex, int rowIndex, boolean hasColName) {
        // Both indices are 1-based, so 0 or negative values return an empty string before the
        // model is touched.
        if (mExcelReaderWorkbook == null || sheetIndex < 0 || colIndex - 1 < 0 || rowIndex - 1 < 0) {
            return "";
        }
        ExcelReaderSheet sheet = mExcelReaderWorkbook.getSheet(sheetIndex);
        // 判断请求的行索引是否大于当前Sheet所拥有的最大行数
        int maxRowIndex = hasColName ? rowIndex + 1 : rowIndex;
        // With a header, data row r sits at model row r (row 0 is the header), so r + 1 rows must
        // exist; e.g. a header plus five data rows gives 6 rows, rowIndex 5 reads model row 5 and
        // rowIndex 6 returns an empty string. Without a header, row r sits at model row r - 1.
        if (maxRowIndex > sheet.getRowsCount()) {
            return "";
        }
        ExcelReaderRow row = hasColName ? sheet.getRow(rowIndex) : sheet.getRow(rowIndex - 1);
        // A cell inside a merged region returns what getMergedRegionValue reports for that
        // position, using the same row mapping as the plain lookup below.
        if (ExcelReaderWithEventUtil.hasMergedCell(sheet) && ExcelReaderWithEventUtil.isMergedCell(sheet, colIndex - 1, hasColName ? rowIndex : rowIndex - 1)) {
            if (hasColName) {
                return ExcelReaderWithEventUtil.getMergedRegionValue(sheet, rowIndex, colIndex - 1);
            } else {
                return ExcelReaderWithEventUtil.getMergedRegionValue(sheet, rowIndex - 1, colIndex - 1);
            }
        }
        return row.getCell(colIndex - 1);
    }

    /**
     * 获取指定Sheet表指定Col的值类型
     *
     * @param sheetIndex 指定表的索引位置
     * @param colIndex   列号（从1开始）
     */
    public ExcelReaderUtil.ColValueType getColValueType(int sheetIndex, int colIndex) {
        ExcelReaderUtil.ColValueType valueType = ExcelReaderUtil.ColValueType.NULL;
        // Falls back to NULL when there is no model, the sheet index is out of range or the column
        // lies beyond the stored list.
        if (mExcelReaderWorkbook == null || sheetIndex < 0 || sheetIndex >= mExcelReaderWorkbook.getSheetList().size()) {
            return valueType;
        }
        // The list was stored at the sheet's EOF from checkColType: NOT_NULL means some value was
        // non-empty, NULL means row 0 and every later value were empty, JUST_FIRST means row 0 was
        // filled but row 1 and all later rows were empty.
        List<ExcelReaderUtil.ColValueType> list = mExcelReaderWorkbook.getSheet(sheetIndex).getColValueTypeList();
        if ((colIndex - 1) >= list.size()) {
            return valueType;
        }
        // A colIndex below 1 is clamped to the first column.
        return list.get(colIndex < 1 ? 0 : colIndex - 1);
    }

    /**
     * Row and column of a formula whose string result is carried in the following StringRecord.
     */
    private int nextRow;

    private int nextColumn;

    /**
     * Set by such a formula; the next StringRecord is used only while this is true, and it clears
     * the flag.
     */
    private boolean outputNextStringRecord;

    /**
     * 判断当前行是否为空行
     */
    private boolean isNotBlankRow = false;

    /**
     * Largest row index seen so far in the current sheet; a blank row's end overwrites it with
     * that row's own index, and at each row end it is the index given to rowReader and
     * checkColType.
     */
    private int lastRowIndex = 0;

    /**
     * Largest column index seen in the current sheet across all rows; colsCount is set to this
     * plus one.
     */
    private int lastColIndex = 0;

    /**
     * Values of the row being read, indexed by column. Each cell record inserts at its own column
     * with add(index, value), which requires all lower columns to be present already; the
     * gap-filling listener adds empty entries for missing cells to keep that true.
     */
    private List<String> cellListInRow = new ArrayList<>();

    // 存放空行的索引
    private List<Integer> blankRowIndexList = new ArrayList<>();

    /**
     * Inner listener called once per record during processWorkbookEvents, after format tracking
     * and gap filling; it reads and writes the enclosing reader's fields, so its state belongs to
     * the single process call in progress.
     */
    class asyncProcessRecord implements HSSFListener {

        @Override
        public void processRecord(Record record) {
            // -1 means the record carries no cell position, so the row and column maxima below are
            // left alone.
            int thisRow = -1;
            int thisColumn = -1;
            String thisStr = null;
            switch (record.getSid()) {
                // boundsheet表格
                case BoundSheetRecord.sid:
                    boundSheetRecords.add(record);
                    break;
                case BOFRecord.sid:
                    BOFRecord br = (BOFRecord) record;
                    // A new workbook BOF replaces any earlier model and sheet records and restarts
                    // sheet numbering at -1.
                    if (br.getType() == BOFRecord.TYPE_WORKBOOK) {
                        // 新的工作簿开始
                        mExcelReaderWorkbook = new ExcelReaderWorkbook();
                        sheetIndex = -1;
                        boundSheetRecords.clear();
                        orderedBSRs = null;
                    }
                    // Each worksheet BOF starts a new sheet: per-sheet counters, pending blank
                    // rows and column types are reset, and a sheet named from the next sorted
                    // bound sheet record is appended.
                    if (br.getType() == BOFRecord.TYPE_WORKSHEET) {
                        if (workbookBuildingListener != null && stubWorkbook == null) {
                            // Only in formula-text mode, and only once; later sheets reuse the
                            // same stub workbook.
                            stubWorkbook = workbookBuildingListener.getStubHSSFWorkbook();
                        }
                        // 按BOF位置排序的表记录
                        if (orderedBSRs == null) {
                            // Sorted once per workbook at the first worksheet BOF; later sheets
                            // reuse the sorted array.
                            orderedBSRs = BoundSheetRecord.orderByBofPosition(boundSheetRecords);
                        }
                        sheetIndex++;
                        // 总sheet数
                        sheetsCount = orderedBSRs.length;
                        // 清空上次读取数据残留的数据
                        lastColIndex = 0;
                        lastRowIndex = 0;
                        blankRowIndexList.clear();
                        colValueTypeList.clear();
                        String sheetName = orderedBSRs[sheetIndex].getSheetname();
                        ExcelReaderSheet sheet = new ExcelReaderSheet();
                        sheet.setSheetName(sheetName);
                        // 将新的Sheet表，添加至Workbook中
                        if (mExcelReaderWorkbook != null) {
                            mExcelReaderWorkbook.addSheet(sheet);
                        }
                    }
                    break;
                // 空白单元格
                case BlankRecord.sid:
                    BlankRecord blankRec = (BlankRecord) record;
                    thisRow = blankRec.getRow();
                    thisColumn = blankRec.getColumn();
                    // A blank cell contributes an empty string but does not mark the row as having
                    // content.
                    cellListInRow.add(thisColumn, "");
                    break;
                // 单元格为数字类型(双精度浮点型)
                case NumberRecord.sid:
                    NumberRecord numrec = (NumberRecord) record;
                    thisRow = numrec.getRow();
                    thisColumn = numrec.getColumn();
                    // 用于转化为日期格式
                    double d = numrec.getValue();
                    // 拿到单元格保存数字的格式  number
                    final int format = formatListener.getFormatIndex(numrec);
                    // isDate covers POI's built-in date format indices; isLanguage adds indices
                    // 31, 32, 57 and 58, which get the Chinese date patterns below.
                    final boolean isDate = DateUtil.isInternalDateFormat(format);
                    final boolean isLanguage = format == 31 || format == 32 || format == 57 || format == 58;
                    // 对日期格式化
                    if (isDate || isLanguage) {
                        SimpleDateFormat sdf;
                        // Known indices get a fixed pattern, e.g. index 22 gives yyyy/MM/dd HH:mm
                        // and index 57 gives yyyy年M月; any other date format leaves sdf null and
                        // uses the format tracker's own rendering.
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
                            sdf = null;
                        }

                        if (sdf != null) {
                            // The stored double is an Excel serial date, turned into a
                            // java.util.Date by DateUtil.getJavaDate before formatting.
                            thisStr = sdf.format(DateUtil.getJavaDate(d));
                        } else {
                            // 格式化
                            thisStr = formatListener.formatNumberDateCell(numrec).trim();
                        }
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat();
                        // Whatever the format, the pattern "0" drops grouping and keeps every
                        // decimal, so 1234.5678 stays "1234.5678".
                        decimalFormat.applyPattern("0");
                        decimalFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
                        thisStr = decimalFormat.format(d);
                    }

                    cellListInRow.add(thisColumn, thisStr);
                    // Only a value with content, as judged by checkRowHasContent, sets
                    // isNotBlankRow; once true it stays true until the row ends.
                    if (!isNotBlankRow) {
                        isNotBlankRow = ExcelReaderWithEventUtil.checkRowHasContent(thisStr);
                    }
                    break;
                // 单元格为布尔类型
                case BoolErrRecord.sid:
                    BoolErrRecord boolerec = (BoolErrRecord) record;
                    thisRow = boolerec.getRow();
                    thisColumn = boolerec.getColumn();
                    // The boolean is stored as the text true or false.
                    thisStr = boolerec.getBooleanValue() + "";
                    cellListInRow.add(thisColumn, thisStr);
                    if (!isNotBlankRow) {
                        isNotBlankRow = ExcelReaderWithEventUtil.checkRowHasContent(thisStr);
                    }
                    break;
                // 单元格为公式类型
                case FormulaRecord.sid:
                    FormulaRecord formulaRecord = (FormulaRecord) record;
                    thisRow = formulaRecord.getRow();
                    thisColumn = formulaRecord.getColumn();
                    if (outputFormulaValues) {
                        // A cached string result is not stored in the FormulaRecord, so the cell
                        // is deferred: thisStr stays null, its position is remembered, and the
                        // following StringRecord supplies the value.
                        if (formulaRecord.hasCachedResultString()) {
                            // Formula result is a string
                            // This is stored in the next record
                            outputNextStringRecord = true;
                            nextRow = formulaRecord.getRow();
                            nextColumn = formulaRecord.getColumn();
                            thisStr = null;
                        } else {
                            // Numeric, date and other cached results are rendered by the format
                            // tracker using the cell's format.
                            thisStr = formatListener.formatNumberDateCell(formulaRecord);
                        }
                    } else {
                        // Formula-text mode: the parsed tokens are turned back into formula text
                        // against the stub workbook and wrapped in double quotes.
                        thisStr = '"' + HSSFFormulaParser.toFormulaString(stubWorkbook,
                                formulaRecord.getParsedExpression()) + '"';
                    }
                    if (thisStr != null) {
                        cellListInRow.add(thisColumn, thisStr);
                        if (!isNotBlankRow) {
                            isNotBlankRow = ExcelReaderWithEventUtil.checkRowHasContent(thisStr);
                        }
                    }
                    break;
                case StringRecord.sid:
                    // StringRecords that do not follow a string-valued formula are ignored.
                    if (outputNextStringRecord) {
                        // String for formula
                        StringRecord srec = (StringRecord) record;
                        thisStr = srec.getString();
                        if (thisStr == null) {
                            thisStr = "";
                        } else {
                            thisStr = srec.getString();
                        }
                        // A StringRecord has no cell position of its own, so the value goes to the
                        // remembered formula position.
                        thisRow = nextRow;
                        thisColumn = nextColumn;
                        outputNextStringRecord = false;
                        cellListInRow.add(thisColumn, thisStr);
                        if (!isNotBlankRow) {
                            isNotBlankRow = ExcelReaderWithEventUtil.checkRowHasContent(thisStr);
                        }
                    }
                    break;
                case LabelRecord.sid:
                    LabelRecord labelRec = (LabelRecord) record;
                    thisRow = labelRec.getRow();
                    thisColumn = labelRec.getColumn();
                    thisStr = labelRec.getValue();
                    // Label text is trimmed, as shared-string text is, so a cell holding only
                    // spaces becomes empty.
                    thisStr = thisStr.trim();
                    cellListInRow.add(thisColumn, thisStr);
                    if (!isNotBlankRow) {
                        isNotBlankRow = ExcelReaderWithEventUtil.checkRowHasContent(thisStr);
                    }
                    break;
                case LabelSSTRecord.sid:
                    LabelSSTRecord lsrec = (LabelSSTRecord) record;
                    thisRow = lsrec.getRow();
                    thisColumn = lsrec.getColumn();
                    thisStr = sstRecord != null ? sstRecord.getString(lsrec.getSSTIndex()).toString().trim() : "";
                    cellListInRow.add(thisColumn, thisStr);
                    if (!isNotBlankRow) {
                        isNotBlankRow = ExcelReaderWithEventUtil.checkRowHasContent(thisStr);
                    }
                    break;
                case SSTRecord.sid:
                    // 当获取到sstRecord时
                    sstRecord = (SSTRecord) record;
                    break;
                case MergeCellsRecord.sid:
                    // 当前表的合并单元格
                    MergeCellsRecord mcr = (MergeCellsRecord) record;
                    if (mExcelReaderWorkbook != null) {
                        for (int i = 0; i < mcr.getNumAreas(); i++) {
                            // Merged areas are attached to the sheet currently being read, chosen
                            // by sheetIndex.
                            mExcelReaderWorkbook.getSheet(sheetIndex).addMergedRegion(mcr.getAreaAt(i));
                        }
                    }
                    break;
                case EOFRecord.sid:
                    // The workbook globals stream also ends with an EOF, but sheetIndex is still
                    // -1 then, so nothing is stored for it.
                    if (sheetIndex > -1 && colValueTypeList.size() > 0) {

                        // Column types of the finished sheet are handed to its model sheet before
                        // the next worksheet BOF clears them.
                        if (mExcelReaderWorkbook != null && sheetIndex < mExcelReaderWorkbook.getSheetList().size()) {
                            // 把当前Sheet表每列的值类型，存储到ExcelReaderSheet中
                            mExcelReaderWorkbook.getSheet(sheetIndex).setColValueTypeList(colValueTypeList);
                            colValueTypeList.clear();
                        }
                    }
                    // After the last sheet's EOF, per-sheet tracking is reset, including any blank
                    // rows still pending.
                    if (sheetIndex > -1 && sheetsCount - 1 == sheetIndex) {
                        // 清空上次读取数据残留的数据
                        lastColIndex = 0;
                        lastRowIndex = 0;
                        blankRowIndexList.clear();
                    }
                    break;
                default:
                    break;
            }
            // Gap-filling records stand for cells absent from the file; they add an empty string
            // at their column so later cells keep their positions.
            if (record instanceof MissingCellDummyRecord) {
                MissingCellDummyRecord mc = (MissingCellDummyRecord) record;
                thisRow = mc.getRow();
                thisColumn = mc.getColumn();
                cellListInRow.add(thisColumn, "");
            }
            // 更新行和列的值
            if (thisRow > -1) {
                lastRowIndex = Math.max(thisRow, lastRowIndex);
            }
            if (thisColumn > -1) {
                lastColIndex = Math.max(thisColumn, lastColIndex);
            }
            // 行结束时的操作
            if (record instanceof LastCellOfRowDummyRecord) {
                // A row with content is committed, then each blank row recorded since the previous
                // committed row is passed to addRow with its own row index, filled with colsCount
                // empty strings. E.g. rows 0 and 2 with content and row 1 blank: index 1 is queued
                // at row 1's end and added only after row 2 is committed. Blank rows after the
                // last row with content are never added.
                if (isNotBlankRow) {
                    if (mExcelReaderWorkbook != null) {
                        ExcelReaderRow mRow = new ExcelReaderRow();
                        mRow.setCellValueList(cellListInRow);
                        ExcelReaderSheet sheet = mExcelReaderWorkbook.getSheet(sheetIndex);
                        sheet.addRow(mRow);
                        // colsCount follows the widest row seen so far, so blank rows added now
                        // get that width.
                        sheet.setColsCount(lastColIndex + 1);
                        if (blankRowIndexList.size() > 0) {
                            for (int nullRow : blankRowIndexList) {
                                ExcelReaderRow row = new ExcelReaderRow();
                                // 给空行赋值
                                List<String> colStrList = new ArrayList<>();
                                for (int i = 0; i < sheet.getColsCount(); i++) {
                                    colStrList.add("");
                                }
                                row.setCellValueList(colStrList);
                                sheet.addRow(nullRow, row);
                            }
                            blankRowIndexList.clear();
                        }
                    }
                } else {
                    // 空行的行号取自行结束记录（空行可能只有空白单元格）
                    lastRowIndex = ((LastCellOfRowDummyRecord) record).getRow();
                    blankRowIndexList.add(lastRowIndex);
                }
                // The optional callback sees every row end, blank rows included, with the row's
                // index and its values before the list is cleared.
                if (rowReader != null) {
                    rowReader.getRows(sheetIndex, lastRowIndex, cellListInRow);
                }
                // Column types are updated for every row, blank ones included, so a blank row 1
                // can turn a NOT_NULL column into JUST_FIRST.
                for (int i = 0; i < cellListInRow.size(); i++) {
                    // 判断每列的值类型
                    checkColType(cellListInRow.get(i), i, lastRowIndex);
                }
                // 假如这行的数据少于标题，则把后面没有值的列当作空的字符串，判断其空类型
                if (cellListInRow.size() < colValueTypeList.size()) {
                    for (int i = cellListInRow.size(); i < colValueTypeList.size(); i++) {
                        checkColType("", i, lastRowIndex);
                    }
                }
                // Per-row state is reset before the next row's cells arrive.
                isNotBlankRow = false;
                cellListInRow.clear();
            }
        }
    }

    /**
     * Optional callback set through setRowReader before process; when null, rows are not reported.
     */
    private IExcelRowReader rowReader;

    public void setRowReader(IExcelRowReader rowReader) {
        this.rowReader = rowReader;
    }

    /**
     * Bound sheet records sorted by BOF position; null from each workbook BOF until that
     * workbook's first worksheet BOF.
     */
    private BoundSheetRecord[] orderedBSRs;

    /**
     * Value type per column of the sheet being read, built by checkColType and stored into the
     * sheet at its EOF.
     */
    private List<ExcelReaderUtil.ColValueType> colValueTypeList = new ArrayList<>();

    /**
     * 判断当前列的值类型
     *
     * @param strValue 当前列的值
     * @param colIndex 当前列的索引位置
     * @param rowIndex 当前行的索引号
     */
    private void checkColType(String strValue, int colIndex, int rowIndex) {
        // Row 0 seeds one entry per cell, NULL when empty and NOT_NULL otherwise; later rows move
        // entries between states. Trace for one column: header Name gives NOT_NULL, an empty row 1
        // makes it JUST_FIRST, a value in row 3 makes it NOT_NULL again, and later empty values
        // leave it there.
        boolean isNullValue = strValue.isEmpty();
        if (rowIndex == 0) {
            if (isNullValue) {
                colValueTypeList.add(ExcelReaderUtil.ColValueType.NULL);
            } else {
                colValueTypeList.add(ExcelReaderUtil.ColValueType.NOT_NULL);
            }
            return;
        }
        // A column wider than the seeded list starts as NULL; callers pass columns in increasing
        // order from 0, so colIndex is at most the list size and the append lands at colIndex.
        if (colIndex >= colValueTypeList.size()) {
            colValueTypeList.add(ExcelReaderUtil.ColValueType.NULL);
        }
        ExcelReaderUtil.ColValueType type = colValueTypeList.get(colIndex);
        switch (type) {
            case NULL:
            case JUST_FIRST:
                if (!isNullValue) {
                    // Adding at colIndex and then removing colIndex + 1 replaces the entry in
                    // place, leaving the list length unchanged.
                    colValueTypeList.add(colIndex, ExcelReaderUtil.ColValueType.NOT_NULL);
                    colValueTypeList.remove(colIndex + 1);
                }
                break;
            case NOT_NULL:
                if (isNullValue) {
                    // 这样既不为：NULL，也不为：NOT_NULL；（例：不确定是“单行情况”（NULL）还是“多行情况”（NOT_NULL））
                    // 在这种情况下，只有rowIndex=1的行为空时，此值才更新为"JUST_FIRST”
                    if (rowIndex == 1) {
                        colValueTypeList.add(colIndex, ExcelReaderUtil.ColValueType.JUST_FIRST);
                        colValueTypeList.remove(colIndex + 1);
                    }
                }
                break;
        }
    }
}
