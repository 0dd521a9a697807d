/*
 * Opens an XSSF (.xlsx) package read-only with Apache POI and builds the workbook once, in the
 * constructor. It then answers string queries about it: sheet names, header-derived or generated
 * column names, data row counts and single cell values. The workbook field is the only shared
 * state. When the path is null, missing or fails to open, that field stays null, and each public
 * method returns an empty list, 0 or "". Cell lookups convert 1-based column and row numbers to
 * 0-based indices according to the header flag. They resolve merged cells through their top-left
 * cell before the private getCellValue formats the value.
 */
package com.ixvodor.excel_utils.user;

import com.ixvodor.excel_utils.utils.LanguageUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 其他异常会直接抛出异常
 */
public class ExcelXlsxReaderWithUser extends DefaultHandler {

    private XSSFWorkbook mXSSFWorkbook = null;

    /**
     * 构造函数
     *
     * @param strFileName 需要处理的文件路径
     */
    public ExcelXlsxReaderWithUser(String strFileName) {
        // A null or missing path leaves mXSSFWorkbook null without trying to open anything; each
        // public method checks for that first.
        if (strFileName == null || !new File(strFileName).exists()) return;
        OPCPackage mOPCPackage = null;
        try {
            mOPCPackage = OPCPackage.open(strFileName, PackageAccess.READ);
            // Any failure while opening or building is only printed, so the caller sees a null
            // workbook rather than an exception.
            mXSSFWorkbook = new XSSFWorkbook(mOPCPackage);
        } catch (Exception mException) {
            System.out.println("初始化Excel2003操作类失败，原因：" + mException.getMessage());
        } finally {
            // The package is closed in finally, whether or not the workbook was built.
            if (mOPCPackage != null) {
                try {
                    mOPCPackage.close();
                } catch (Exception mException) {
                    mException.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取所有表名(若失败则返回空的List)
     */
    public List<String> getSheetNameList() {
        List<String> mSheetNameList = new ArrayList<>();
        // Names follow sheet-index order, so list position i corresponds to sheetIndex i in the
        // other methods.
        if (mXSSFWorkbook == null) return mSheetNameList;
        int sheetCount = mXSSFWorkbook.getNumberOfSheets();
        XSSFSheet mXSSFSheet = null;
        for (int i = 0; i < sheetCount; i++) {
            mXSSFSheet = mXSSFWorkbook.getSheetAt(i);
            if (mXSSFSheet != null) {
                mSheetNameList.add(mXSSFSheet.getSheetName());
            }
        }
        return mSheetNameList;
    }

    /**
     * 获取所有列名(若失败则返回空的List)
     *
     * @param sheetIndex       工作簿索引（from0）
     * @param isColNameInExcel 第一行是否包含列名 true 包含 false 不包含
     * @return
     */
    public List<String> getColNameList(int sheetIndex, boolean isColNameInExcel) {
        List<String> mColNameList = new ArrayList<>();
        if (mXSSFWorkbook == null) return mColNameList;
        if (sheetIndex < 0 || sheetIndex >= mXSSFWorkbook.getNumberOfSheets()) {
            return mColNameList;
        }
        XSSFSheet mXSSFSheet = null;
        mXSSFSheet = mXSSFWorkbook.getSheetAt(sheetIndex);
        if (mXSSFSheet != null) {
            if (mXSSFSheet.getPhysicalNumberOfRows() < 1) {//至少1行
                return mColNameList;
            }
            // Whether or not it holds names, the first existing row decides how many columns are
            // listed.
            XSSFRow mRow = mXSSFSheet.getRow(mXSSFSheet.getFirstRowNum());
            String strColName = "";
            // getLastCellNum is one past the last 0-based cell index, so i covers 1-based column
            // numbers. A first row ending at column D (index 3) produces four names.
            for (int i = 1; i <= mRow.getLastCellNum(); i++) {
                //判断第一行是否包括列名
                if (isColNameInExcel) {
                    strColName = getCellValue(mRow.getCell(i - 1));
                    // An empty or absent header cell gets the generated name instead, e.g. "第4列"
                    // or "4 Column" for the fourth column, depending on LanguageUtils.
                    if (strColName.isEmpty()) {
                        //如果第一行列名为空 则自动设置列名为：第几列
                        if (LanguageUtils.isChineseLanguage()) {
                            strColName = "第" + i + "列";
                        } else {
                            strColName = i + " Column";
                        }
                    }
                } else {
                    //不包括 自动设置列名为：第几列
                    if (LanguageUtils.isChineseLanguage()) {
                        strColName = "第" + i + "列";
                    } else {
                        strColName = i + " Column";
                    }
                }
                mColNameList.add(strColName);
            }
        }
        return mColNameList;
    }

    /**
     * 获取特定工作簿行数(若失败则返回0)
     *
     * @param sheetIndex       工作簿索引（from0）
     * @param isColNameInExcel 第一行是否包含列名 true 包含 false 不包含
     * @return
     */
    public int getRowsCount(int sheetIndex, boolean isColNameInExcel) {
        if (mXSSFWorkbook == null) return 0;
        if (sheetIndex < 0 || sheetIndex >= mXSSFWorkbook.getNumberOfSheets()) {
            return 0;
        }
        int rowCount = 0;
        XSSFSheet mXSSFSheet = null;
        mXSSFSheet = mXSSFWorkbook.getSheetAt(sheetIndex);
        if (mXSSFSheet != null) {
            if (isColNameInExcel) {//第一行是列名
                // Counts existing rows and subtracts the header. Math.max stops a sheet with no
                // rows from reporting -1, while 10 existing rows give 9.
                rowCount = Math.max(0, mXSSFSheet.getPhysicalNumberOfRows() - 1);
            } else {
                rowCount = mXSSFSheet.getPhysicalNumberOfRows();
            }
        } else {
            return 0;
        }
        return rowCount;
    }

    /**
     * 获取单元格数据内容为字符串类型的数据
     *
     * @param sheetIndex       工作簿索引（from0）
     * @param col              列
     * @param row              行
     * @param isColNameInExcel 第一行是否包含列名 true 包含 false 不包含
     * @return String 字符串
     */
    public String getCellValue(int sheetIndex, int col, int row, boolean isColNameInExcel) {
        if (mXSSFWorkbook == null) return "";
        // Both positions are 1-based, so 0 or negative values return "" before any index is
        // derived.
        if (sheetIndex < 0 || col - 1 < 0 || row - 1 < 0) {
            return "";
        }
        String strValue = "";
        XSSFSheet mXSSFSheet = null;
        if (sheetIndex < mXSSFWorkbook.getNumberOfSheets()) {
            mXSSFSheet = mXSSFWorkbook.getSheetAt(sheetIndex);
        }
        // With a header, data row n is sheet row n; without one it is sheet row n - 1. That sheet
        // row must not pass the last row number.
        if (mXSSFSheet == null
                || (isColNameInExcel ? row : row - 1) > mXSSFSheet.getLastRowNum()) {
            return "";
        }
        // Trace: col 1 and row 1 with a header read row index 1 (the second physical row) and cell
        // index 0. Without a header they read row index 0.
        XSSFRow mRow = isColNameInExcel ? mXSSFSheet.getRow(row) : mXSSFSheet.getRow(row - 1);
        // Since getLastCellNum is one past the last index, a col equal to it still passes; only a
        // greater col returns "".
        if (mRow == null || col > mRow.getLastCellNum()) {
            return "";
        }
        XSSFCell mXSSFCell = mRow.getCell(col - 1);
        // The region count is checked before the full per-region scan. A merged cell resolves to
        // its range's top-left cell, looked up with the same 0-based row index passed to getRow.
        if (hasMergedCell(mXSSFSheet) && isMergedCell(mXSSFSheet, mXSSFCell)) {
            if (isColNameInExcel) {
                strValue = getMergedRegionValue(mXSSFSheet, row, col - 1);
            } else {
                strValue = getMergedRegionValue(mXSSFSheet, row - 1, col - 1);
            }
        } else {
            strValue = getCellValue(mXSSFCell);
        }
        return strValue;
    }

    /**
     * 获取单元格数据内容为字符串类型的数据
     *
     * @param mXSSFCell 单元格
     * @return String 字符串
     */
    @SuppressWarnings("deprecation")
    private String getCellValue(XSSFCell mXSSFCell) {
        String strValue = "";
        // A null cell, such as an unset position within the row, gives "".
        if (mXSSFCell == null) {
            return "";
        }
        mXSSFCell.getCellType();
        // Booleans print as "true" or "false". Formulas return their formula text, not the result.
        // Numbers become dates or plain decimals. Every other type is read through
        // getStringCellValue.
        if (mXSSFCell.getCellType() == CellType.BOOLEAN) {
            strValue = String.valueOf(mXSSFCell.getBooleanCellValue());
        } else if (mXSSFCell.getCellType() == CellType.FORMULA) {
            //公式
            strValue = mXSSFCell.getCellFormula();
        } else if (mXSSFCell.getCellType() == CellType.NUMERIC) {
            //判断cell是否是日期
            if (DateUtil.isCellDateFormatted(mXSSFCell)) {
                // The style's data format index chooses the pattern; only the indices tested below
                // map to a fixed one.
                short format = mXSSFCell.getCellStyle().getDataFormat();
                SimpleDateFormat mDate = null;
                if (format == 14 || format == 31 || format == 57 || format == 58) {
                    // 0x1f, 0x39 and 0x3a are 31, 57 and 58, so only format 14 falls to default
                    // and prints yyyy-MM-dd.
                    switch (format) {
                        case 0x1f:
                            mDate = new SimpleDateFormat("yyyy年M月d日", Locale.US);
                            break;
                        case 0x39:
                            mDate = new SimpleDateFormat("yyyy年M月", Locale.US);
                            break;
                        case 0x3a:
                            mDate = new SimpleDateFormat("M月d日", Locale.US);
                            break;
                        default:
                            mDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            break;
                    }
                    return mDate.format(DateUtil.getJavaDate(mXSSFCell.getNumericCellValue()));
                } else if (format == 20 || format == 32) {
                    // Format 32 gives hour and minute with Chinese unit characters. Format 20
                    // gives 24-hour HH:mm, so half a day shows as 12:00.
                    if (format == 32) {
                        mDate = new SimpleDateFormat("h时mm分", Locale.US);
                    } else {
                        mDate = new SimpleDateFormat("HH:mm", Locale.US);
                    }
                    return mDate.format(DateUtil.getJavaDate(mXSSFCell.getNumericCellValue()));
                } else {
                    //格式未知
                    DataFormatter mDataFormatter = new DataFormatter();
                    // Remaining date formats go through DataFormatter, which applies the cell's
                    // own format string.
                    strValue = mDataFormatter.formatCellValue(mXSSFCell);
                    return strValue;
                }
            } else {
                // The display format plays no part for ordinary numbers: 42.0 prints as "42" and
                // 2.5 as "2.5".
                double douValue = mXSSFCell.getNumericCellValue();
                //不是日期，是一般数字
                DecimalFormat format = new DecimalFormat();
                // Whatever the cell's format, no grouping and every decimal, e.g. "1234.5678"
                format.applyPattern("0");
                format.setMaximumFractionDigits(Integer.MAX_VALUE);
                strValue = format.format(douValue);
            }
        } else {
            //文本类型
            strValue = String.valueOf(mXSSFCell.getStringCellValue());
        }
        return strValue;
    }

    /**
     * 判断当前Sheet中是否包括合并单元格
     *
     * @param mXSSFSheet 表单
     * @return boolean true 包括 false 不包括
     */
    private boolean hasMergedCell(XSSFSheet mXSSFSheet) {
        return mXSSFSheet.getNumMergedRegions() > 0 ? true : false;
    }

    /**
     * 判断当前单元格是否为合并单元格，如果是合并单元格，则取合并单元格的起始值
     *
     * @param mXSSFSheet   表单
     * @param:iRow 当前单元格所在行
     * @param:iColumn 当前单元格所在列
     * @return String 单元格内容
     */
    private String getMergedRegionValue(XSSFSheet mXSSFSheet, int iRow, int iColumn) {
        // Ranges are checked in sheet order, and the first one holding the 0-based (iRow, iColumn)
        // wins.
        int numMergeredCount = mXSSFSheet.getNumMergedRegions();
        for (int i = 0; i < numMergeredCount; i++) {
            CellRangeAddress mCellRangeAddress = mXSSFSheet.getMergedRegion(i);
            int iFirstColumn = mCellRangeAddress.getFirstColumn();
            int iLastColumn = mCellRangeAddress.getLastColumn();
            int iFirstRow = mCellRangeAddress.getFirstRow();
            int iLastRow = mCellRangeAddress.getLastRow();
            if (iRow >= iFirstRow && iRow <= iLastRow) {
                if (iColumn >= iFirstColumn && iColumn <= iLastColumn) {
                    // The range's top-left cell carries the value: in A1:B2, asking for B2 reads
                    // A1.
                    XSSFRow fRow = mXSSFSheet.getRow(iFirstRow);
                    XSSFCell fCell = fRow.getCell(iFirstColumn);
                    return getCellValue(fCell);
                }
            }
        }
        return "";
    }

    /**
     * 判定当前单元格是否为合并单元格
     *
     * @param mXSSFSheet 表单
     * @param mXSSFCell  当前单元格
     * @return boolean true 是 false 不是
     */
    private boolean isMergedCell(XSSFSheet mXSSFSheet, XSSFCell mXSSFCell) {
        // A missing cell is treated as not merged, so the caller ends in getCellValue with null
        // and returns "", even inside a merged range.
        if (mXSSFCell == null) {
            return false;
        }
        int sheetMergeCount = mXSSFSheet.getNumMergedRegions();
        for (int i = 0; i < sheetMergeCount; i++) {
            CellRangeAddress range = mXSSFSheet.getMergedRegion(i);
            int iFirstColumn = range.getFirstColumn();
            int iLastColumn = range.getLastColumn();
            int iFirstRow = range.getFirstRow();
            int iLastRow = range.getLastRow();
            // Bounds are inclusive and are compared with the cell's own 0-based indices, so a
            // range over rows 0-3 and column 2 contains row 3, column 2.
            if (mXSSFCell.getColumnIndex() <= iLastColumn
                    && mXSSFCell.getColumnIndex() >= iFirstColumn) {
                if (mXSSFCell.getRowIndex() <= iLastRow && mXSSFCell.getRowIndex() >= iFirstRow) {
                    return true;
                }
            }
        }
        return false;
    }
}
