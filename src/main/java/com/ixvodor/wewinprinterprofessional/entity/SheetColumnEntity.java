/*
 * Serializable description of one spreadsheet column. It holds the sheet and column indexes, the
 * first two rows as strings, the column's values, the checked and has-name flags, and the set of
 * types dragged into the column.
 */
package com.ixvodor.wewinprinterprofessional.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SheetColumnEntity implements Serializable{

    private String firstRow;//第一行
    private String secondRow;//第二行
    private int sheetIndex;//表格的索引
    private int index;//列的索引
    private List<String> columnValueList;//列的值的集合
    private boolean columnChecked;//列是否被选
    private boolean hasColumnName;//是否有列名
    /**
     * The HashSet starts empty, so getTypeList returns null only if setTypeList was given null.
     * The getter hands out this live set, so changes made through it change this entity, and
     * adding the same type twice has no effect.
     */
    private Set<Integer> typeList = new HashSet<>();//保存有哪些类型拖拽入对象
    private Set<Integer> oldTypeList = new HashSet<>();//用于取消时恢复之前的数据

    public List<String> getColumnValueList() {
        return columnValueList;
    }

    public String getFirstRow() {
        return firstRow;
    }

    public int getIndex() {
        return index;
    }

    public String getSecondRow() {
        return secondRow;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public Set<Integer> getTypeList() {
        return typeList;
    }

    public boolean isColumnChecked() {
        return columnChecked;
    }

    public boolean isHasColumnName() {
        return hasColumnName;
    }

    public void setColumnChecked(boolean columnChecked) {
        this.columnChecked = columnChecked;
    }

    public void setColumnValueList(List<String> columnValueList) {
        this.columnValueList = columnValueList;
    }

    public void setFirstRow(String firstRow) {
        this.firstRow = firstRow;
    }

    public void setHasColumnName(boolean hasColumnName) {
        this.hasColumnName = hasColumnName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSecondRow(String secondRow) {
        this.secondRow = secondRow;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    /**
     * Replaces the reference without copying it, so the caller and this entity then share one set.
     */
    public void setTypeList(Set<Integer> typeList) {
        this.typeList = typeList;
    }
}
