/*
 * Holds one row's cell texts, read back by 0-based column index.
 */
package com.ixvodor.excel_utils.model;

import java.util.List;

/**
 * Excel表格行属性
 */
public class ExcelReaderRow {
    //所有列的内容
    private String[] cellValueList = null;

    public ExcelReaderRow() {
    }

    /**
     * 设置此行所有列的内容
     *
     * @param colValueList
     */
    public void setCellValueList(List<String> colValueList) {
        this.cellValueList = colValueList.toArray(new String[0]);
    }

    /**
     * 获取指定列索引的内容
     *
     * @param index 列索引
     * @return
     */
    public String getCell(int index) {
        // Yields "" both before setCellValueList has been called and for any index outside the
        // array, e.g. index 3 on a three-cell row.
        if (cellValueList != null && index >= 0 && index < cellValueList.length) {
            return cellValueList[index];
        } else {
            return "";
        }
    }
}
