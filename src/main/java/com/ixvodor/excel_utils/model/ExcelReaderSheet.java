/*
 * Collects one sheet's rows, merged-cell ranges, per-column value types and name. Reads by 0-based
 * index that fall out of range give an empty row or null instead of throwing. The row count is a
 * separate counter that both addRow methods keep in step. The column count only ever grows.
 */
package com.ixvodor.excel_utils.model;

import com.ixvodor.excel_utils.ExcelReaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Excel表单属性
 */
public class ExcelReaderSheet {
    //表单名称
    private String sheetName = "";
    //行数
    private int rowsCount = 0;
    //列数
    private int colsCount = 0;
    //所有行的内容
    private List<ExcelReaderRow> rowList = null;
    //合并单元格
    private List<CellRangeAddress> mCellRangeAddressList = null;
    //所有列属性 类型
    private List<ExcelReaderUtil.ColValueType> mColValueTypeList = null;

    public ExcelReaderSheet() {
        rowList = new ArrayList<>();
        mColValueTypeList = new ArrayList<>();
        mCellRangeAddressList = new ArrayList<>();
    }

    /**
     * 设置列数
     *
     * @param colsCount
     */
    public void setColsCount(int colsCount) {
        // Keeps the largest width reported so far, so setting 5 and then 3 leaves the count at 5.
        this.colsCount = Math.max(this.colsCount, colsCount);
    }

    /**
     * 获取指定索引的表格行属性
     *
     * @param index 行索引
     * @return
     */
    public ExcelReaderRow getRow(int index) {
        // An out-of-range index gets a new empty row that is not stored, so its getCell answers
        // "".
        if (index >= 0 && index < rowList.size()) {
            return rowList.get(index);
        } else {
            return new ExcelReaderRow();
        }
    }

    /**
     * 设置表格行属性（末尾添加一行）
     *
     * @param mRow
     */
    public void addRow(ExcelReaderRow mRow) {
        this.rowList.add(mRow);
        // The list and the counter grow together, so rowsCount equals rowList.size() as long as
        // rows arrive only through these two methods.
        this.rowsCount++;
    }

    /**
     * 设置表格行属性（制定位置添加一行）
     *
     * @param mRow
     */
    public void addRow(int index, ExcelReaderRow mRow) {
        // The index must lie between 0 and the current size inclusive, or ArrayList throws
        // IndexOutOfBoundsException before the counter changes.
        this.rowList.add(index, mRow);
        this.rowsCount++;
    }

    /**
     * 获取指定在索引的合并单元格属性
     *
     * @param index
     * @return
     */
    public CellRangeAddress getMergedRegion(int index) {
        if (index >= 0 && index < mCellRangeAddressList.size()) {
            return mCellRangeAddressList.get(index);
        } else {
            return null;
        }
    }

    /**
     * 设置合并单元格属性
     *
     * @param mCellRangeAddress
     */
    public void addMergedRegion(CellRangeAddress mCellRangeAddress) {
        if (mCellRangeAddress == null) {
            // A null range is dropped, so getNumMergedRegions counts only real ranges.
            return;
        }
        this.mCellRangeAddressList.add(mCellRangeAddress);
    }

    /**
     * 当前sheet合并单元格数量
     *
     * @return
     */
    public int getNumMergedRegions() {
        return mCellRangeAddressList.size();
    }

    /**
     * 设置列属性内容
     *
     * @param colValueTypeList
     */
    public void setColValueTypeList(List<ExcelReaderUtil.ColValueType> colValueTypeList) {
        // Moves the entries rather than sharing the list: they are appended after any from earlier
        // calls, and then the caller's list is emptied.
        mColValueTypeList.addAll(colValueTypeList);
        colValueTypeList.clear();
    }

    /**
     * 获取列属性类型
     *
     * @return
     */
    public List<ExcelReaderUtil.ColValueType> getColValueTypeList() {
        // Returns the live list, so changes made through it alter this sheet.
        return mColValueTypeList;
    }

    /**
     * 获取列数
     *
     * @return
     */
    public int getColsCount() {
        return colsCount;
    }

    /**
     * 获取行数
     *
     * @return
     */
    public int getRowsCount() {
        return rowsCount;
    }

    /**
     * 获取当前sheet名称
     *
     * @return
     */
    public String getSheetName() {
        return sheetName;
    }

    /**
     * 设置当前sheet名称
     *
     * @param sheetName
     */
    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }
}
