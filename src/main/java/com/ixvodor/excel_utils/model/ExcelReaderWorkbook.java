/*
 * Holds the parsed sheets in the order they were added and returns them by 0-based index.
 */
package com.ixvodor.excel_utils.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Excel所有属性
 */
public class ExcelReaderWorkbook {
    //所有页面属性
    private List<ExcelReaderSheet> sheetList = null;

    public ExcelReaderWorkbook() {
        sheetList = new ArrayList<>();
    }

    /**
     * 获取指定索引的表单属性
     *
     * @param index
     * @return
     */
    public ExcelReaderSheet getSheet(int index) {
        // An out-of-range index returns a new empty sheet that is not added, so callers get zero
        // rows and columns instead of an exception.
        if (index >= 0 && index < sheetList.size()) {
            return sheetList.get(index);
        } else {
            return new ExcelReaderSheet();
        }
    }

    /**
     * 添加表单属性
     *
     * @param mExcelReaderSheet
     */
    public void addSheet(ExcelReaderSheet mExcelReaderSheet) {
        sheetList.add(mExcelReaderSheet);
    }

    /**
     * 获取所有表单属性
     *
     * @return
     */
    public List<ExcelReaderSheet> getSheetList() {
        // Returns the live list, so changes made through it alter this workbook.
        return sheetList;
    }
}
