/*
 * Puts four Excel readers behind one facade and picks one in the constructor from the mode (user
 * or event) and the file extension (.xls or .xlsx). Each query method runs the same dispatch: it
 * checks the mode, tests which reader type is held and forwards the call. With no reader it
 * returns null, 0, an empty string or ColValueType.NULL. The sheet, column, row-count and cell
 * queries catch failures, print them to standard output and return that default. Callers can use
 * isExcelReaderExists to tell a missing reader from empty data.
 */
package com.ixvodor.excel_utils;

import com.ixvodor.excel_utils.event.ExcelXlsReaderWithEvent;
import com.ixvodor.excel_utils.event.ExcelXlsxReaderWithEvent;
import com.ixvodor.excel_utils.event.IExcelRowReader;
import com.ixvodor.excel_utils.user.ExcelXlsReaderWithUser;
import com.ixvodor.excel_utils.user.ExcelXlsxReaderWithUser;

import java.io.File;
import java.util.List;

/**
 * 读取Excel数据工具类
 * （集成xlsx和xls两种模式）
 */
public class ExcelReaderUtil {
    //excel2003扩展名
    public static final String EXCEL03_EXTENSION = ".xls";
    //excel2007扩展名
    public static final String EXCEL07_EXTENSION = ".xlsx";


    //excel读取对象
    private Object excelReader = null;
    //读取excel使用的方法
    public enum ExcelReaderMode {
        /**
         * The numbers 0 and 1 are exposed by getValue, but the dispatch here compares the enum
         * constants directly.
         */
        user(0),
        event(1);

        private final int value;

        ExcelReaderMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Stays user until a constructor call with an existing file replaces it.
     */
    private ExcelReaderMode mExcelReaderMode = ExcelReaderMode.user;
    //当前excel全路径
    private String excelFilePath = "";

    /**
     * 加载Excel文件（xls、xlsx）
     *
     * @param excelReaderMode 读取模式
     * @param _excelFilePath  Excel文件路径
     */
    public ExcelReaderUtil(ExcelReaderMode excelReaderMode, String _excelFilePath) {
        // A null or missing path returns early. excelReader stays null and the path stays empty,
        // so every query returns its default.
        if (_excelFilePath == null || !(new File(_excelFilePath).exists())) {
            System.out.println("获取指定路径（" + _excelFilePath + "）的文件失败，解析Excel失败！");
            return;
        }
        try {
            mExcelReaderMode = excelReaderMode;
            // Extensions are matched case-insensitively. ".xlsx" does not end with ".xls", so at
            // most one branch runs. Any other extension leaves excelReader null but still records
            // the path.
            if (excelReaderMode == ExcelReaderMode.user) { //传统模式
                if (_excelFilePath.toLowerCase().endsWith(EXCEL03_EXTENSION)) { //2003版本的excel，用.xls结尾
                    excelReader = new ExcelXlsReaderWithUser(_excelFilePath);
                }
                if (_excelFilePath.toLowerCase().endsWith(EXCEL07_EXTENSION)) { //2007版本的excel
                    excelReader = new ExcelXlsxReaderWithUser(_excelFilePath);
                }
            }
            if (excelReaderMode == ExcelReaderMode.event) { //事件模式
                if (_excelFilePath.toLowerCase().endsWith(EXCEL03_EXTENSION)) { //2003版本的excel，用.xls结尾
                    // An event reader parses the whole file here through process, before any row
                    // listener can be attached.
                    ExcelXlsReaderWithEvent excelXlsReader = new ExcelXlsReaderWithEvent();
                    excelXlsReader.process(_excelFilePath);
                    excelReader = excelXlsReader;
                }
                if (_excelFilePath.toLowerCase().endsWith(EXCEL07_EXTENSION)) { //2007版本的excel
                    ExcelXlsxReaderWithEvent excelXlsxReader = new ExcelXlsxReaderWithEvent();
                    excelXlsxReader.process(_excelFilePath);
                    excelReader = excelXlsxReader;
                }
            }
            // Reached only if nothing above threw. When creation or parsing fails, the path stays
            // empty, the reason is printed and excelReader stays null.
            this.excelFilePath = _excelFilePath;
        } catch (Exception e) {
            System.out.println("初始化当前Excel失败，原因：" + e.getMessage());
        }
    }

    /**
     * 绑定事件回调监听（解析指定Excel时）
     *
     * @param iExcelRowReader 监听
     */
    public void setIExcelRowReaderByEvent(IExcelRowReader iExcelRowReader) {
        // Does nothing in user mode or when no reader was created.
        if (excelReader == null || mExcelReaderMode != ExcelReaderMode.event) return;
        if (excelReader instanceof ExcelXlsReaderWithEvent) {
            ((ExcelXlsReaderWithEvent) excelReader).setRowReader(iExcelRowReader);
        }
        if (excelReader instanceof ExcelXlsxReaderWithEvent) {
            ((ExcelXlsxReaderWithEvent) excelReader).setRowReader(iExcelRowReader);
        }
        // The constructor has read the file already, so it is read again to call the listener.
        ((ExcelXlsReaderWithEvent) excelReader).process(excelFilePath);
    }

    /**
     * 获取指定路径的excel的所有表单名
     */
    public List<String> getSheetNameList() {
        // Returns null when there is no reader, when the call fails, or when the held reader
        // matches neither type checked for the mode.
        List<String> sheetNameList = null;
        if (excelReader == null) {
            System.out.println("数据源文件名格式（非xls或xlsx）错误，或文件不存在！");
            return null;
        }
        try {
            if (mExcelReaderMode == ExcelReaderMode.user) { //传统模式
                if (excelReader instanceof ExcelXlsReaderWithUser) { //2003
                    sheetNameList = ((ExcelXlsReaderWithUser) excelReader).getSheetNameList();
                }
                if (excelReader instanceof ExcelXlsxReaderWithUser) { //2007
                    sheetNameList = ((ExcelXlsxReaderWithUser) excelReader).getSheetNameList();
                }
            }
            if (mExcelReaderMode == ExcelReaderMode.event) { //事件模式
                if (excelReader instanceof ExcelXlsReaderWithEvent) { //2003
                    sheetNameList = ((ExcelXlsReaderWithEvent) excelReader).getSheetNameList();
                }
                if (excelReader instanceof ExcelXlsxReaderWithEvent) { //2007
                    sheetNameList = ((ExcelXlsxReaderWithEvent) excelReader).getSheetNameList();
                }
            }
        } catch (Exception e) {
            System.out.println("操作Excel获取所有表单名异常，原因：" + e.getMessage());
        }
        return sheetNameList;
    }

    /**
     * 根据表单下标获取对应列名字段
     *
     * @param sheetIndex 表单下标
     * @param hasColName 是否包含列名那一行
     */
    public List<String> getColNameList(int sheetIndex, boolean hasColName) {
        // hasColName is passed through unchanged; how the header row is handled is up to the
        // chosen reader.
        List<String> headNameList = null;
        if (excelReader == null) {
            System.out.println("数据源文件名格式（非xls或xlsx）错误，或文件不存在！");
            return null;
        }
        try {
            if (mExcelReaderMode == ExcelReaderMode.user) { //传统模式
                if (excelReader instanceof ExcelXlsReaderWithUser) { //2003
                    headNameList = ((ExcelXlsReaderWithUser) excelReader).getColNameList(sheetIndex, hasColName);
                }
                if (excelReader instanceof ExcelXlsxReaderWithUser) { //2007
                    headNameList = ((ExcelXlsxReaderWithUser) excelReader).getColNameList(sheetIndex, hasColName);
                }
            }
            if (mExcelReaderMode == ExcelReaderMode.event) { //事件模式
                if (excelReader instanceof ExcelXlsReaderWithEvent) { //2003
                    headNameList = ((ExcelXlsReaderWithEvent) excelReader).getColNameList(sheetIndex, hasColName);
                }
                if (excelReader instanceof ExcelXlsxReaderWithEvent) { //2007
                    headNameList = ((ExcelXlsxReaderWithEvent) excelReader).getColNameList(sheetIndex, hasColName);
                }
            }
        } catch (Exception e) {
            System.out.println("操作Excel获取当前表的列名异常，原因：" + e.getMessage());
        }
        return headNameList;
    }

    /**
     * 获取当前工作表的总行数
     *
     * @param sheetIndex 表单下标
     * @param hasColName 是否包含列名那一行
     */
    public int getRowsCount(int sheetIndex, boolean hasColName) {
        // A result of 0 can mean an empty sheet, no reader, or a failed call, because the
        // exception is printed and swallowed.
        int rowCount = 0;
        if (excelReader == null) {
            System.out.println("数据源文件名格式（非xls或xlsx）错误，或文件不存在！");
            return 0;
        }
        try {
            if (mExcelReaderMode == ExcelReaderMode.user) { //传统模式
                if (excelReader instanceof ExcelXlsReaderWithUser) { //2003
                    rowCount = ((ExcelXlsReaderWithUser) excelReader).getRowsCount(sheetIndex, hasColName);
                }
                if (excelReader instanceof ExcelXlsxReaderWithUser) { //2007
                    rowCount = ((ExcelXlsxReaderWithUser) excelReader).getRowsCount(sheetIndex, hasColName);
                }
            }
            if (mExcelReaderMode == ExcelReaderMode.event) { //事件模式
                if (excelReader instanceof ExcelXlsReaderWithEvent) { //2003
                    rowCount = ((ExcelXlsReaderWithEvent) excelReader).getRowsCount(sheetIndex, hasColName);
                }
                if (excelReader instanceof ExcelXlsxReaderWithEvent) { //2007
                    rowCount = ((ExcelXlsxReaderWithEvent) excelReader).getRowsCount(sheetIndex, hasColName);
                }
            }
        } catch (Exception e) {
            System.out.println("操作Excel获取当前表的总行数异常，原因：" + e.getMessage());
        }
        return rowCount;
    }

    /**
     * 获取单元格的值
     *
     * @param sheetIndex 表单下标
     * @param colIndex   列下标
     * @param rowIndex   行下标
     * @param hasColName 是否包含列名那一行
     */
    public String getCellValue(int sheetIndex, int colIndex, int rowIndex, boolean hasColName) {
        // Returns an empty string both for a blank cell and for any failure, so an empty result
        // does not prove the cell exists.
        String cellValue = "";
        if (excelReader == null) {
            System.out.println("数据源文件名格式（非xls或xlsx）错误，或文件不存在！");
            return "";
        }
        try {
            if (mExcelReaderMode == ExcelReaderMode.user) { //传统模式
                if (excelReader instanceof ExcelXlsReaderWithUser) { //2003
                    cellValue = ((ExcelXlsReaderWithUser) excelReader).getCellValue(sheetIndex, colIndex, rowIndex, hasColName);
                }
                if (excelReader instanceof ExcelXlsxReaderWithUser) { //2007
                    cellValue = ((ExcelXlsxReaderWithUser) excelReader).getCellValue(sheetIndex, colIndex, rowIndex, hasColName);
                }
            }
            if (mExcelReaderMode == ExcelReaderMode.event) { //事件模式
                if (excelReader instanceof ExcelXlsReaderWithEvent) { //2003
                    cellValue = ((ExcelXlsReaderWithEvent) excelReader).getCellValue(sheetIndex, colIndex, rowIndex, hasColName);
                }
                if (excelReader instanceof ExcelXlsxReaderWithEvent) { //2007
                    cellValue = ((ExcelXlsxReaderWithEvent) excelReader).getCellValue(sheetIndex, colIndex, rowIndex, hasColName);
                }

            }
        } catch (Exception e) {
            System.out.println("操作Excel获取指定单元格的值异常，原因：" + e.getMessage());
        }
        return cellValue;
    }


    /**
     * 获取当前列的内容类型（仅事件模式）
     *
     * @param sheetIndex 表单下标
     * @param colIndex   列下标
     */
    public ColValueType getColValueTypeByEvent(int sheetIndex, int colIndex) {
        // Unlike the other queries, this one has no try block, so exceptions from the event
        // readers reach the caller. In user mode or without a reader it returns NULL.
        ColValueType colValueType = ColValueType.NULL;
        if (excelReader == null || mExcelReaderMode != ExcelReaderMode.event) return colValueType;
        if (excelReader instanceof ExcelXlsReaderWithEvent) {
            colValueType = ((ExcelXlsReaderWithEvent) excelReader).getColValueType(sheetIndex, colIndex);
        }
        if (excelReader instanceof ExcelXlsxReaderWithEvent) {
            colValueType = ((ExcelXlsxReaderWithEvent) excelReader).getColValueType(sheetIndex, colIndex);
        }
        return colValueType;
    }

    /**
     * 获取Excel所在路径
     */
    public String getExcelFilePath() {
        // Empty until a constructor run finishes without an exception.
        return excelFilePath;
    }

    /**
     * 指定excel是否存在
     */
    public boolean isExcelReaderExists() {
        // True only when the constructor created a reader, which needs an existing file with an
        // .xls or .xlsx extension that parsed without error.
        return excelReader == null ? false : true;
    }

    /**
     * NULL is the value getColValueTypeByEvent returns when no event reader is held.
     */
    public enum ColValueType {
        NULL,
        JUST_FIRST,
        NOT_NULL
    }

}
