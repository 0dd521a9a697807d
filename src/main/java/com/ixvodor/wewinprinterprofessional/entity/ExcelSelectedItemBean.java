/*
 * Holds one imported column: its 1-based index, the sheet it comes from, the set of element types
 * it may fill, its values and its first value. The type set starts as an empty HashSet, so a
 * column can have several types and a type added twice counts once. Only the column index and the
 * type set can be read back here.
 */
package com.ixvodor.wewinprinterprofessional.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One imported column of an ExcelSelectedBean. Serializable, so the value list must be a
 * serializable List.
 */
public class ExcelSelectedItemBean implements Serializable {
    private int columnIndex;//列的索引，从1开始
    private int sheetIndex;//表格的索引
    private Set<Integer> typeList = new HashSet<>();//0文本，1一维条码，2二维码，3RFID
    private List<String> valueList;//列的值的集合
    private String firstValue;//第一行的值

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public Set<Integer> getTypeList() {
        return typeList;
    }

    public void setTypeList(Set<Integer> typeList) {
        this.typeList = typeList;
    }

    public void setValueList(List<String> valueList) {
        this.valueList = valueList;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }
}
