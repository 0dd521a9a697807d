/*
 * Serializable record of an Excel selection. It holds the file path, the sheet index, whether the
 * sheet has a title row, and a list of selected column items. Two helpers edit that list by column
 * index.
 */
package com.ixvodor.wewinprinterprofessional.entity;

import java.io.Serializable;
import java.util.List;

public class ExcelSelectedBean implements Serializable {
    private String filePath;
    private boolean hasColumnTitleName;
    private int sheetIndex;
    private List<ExcelSelectedItemBean> excelSelectedItemBeanList;

    /**
     * Removes only the first item whose column index matches, then stops. With no match the list
     * is unchanged, and a list that was never set throws NullPointerException.
     */
    public void removeExcelSelectedItemBean(int columnIndex){
        for (int i = 0;i<excelSelectedItemBeanList.size();i++){
            if (excelSelectedItemBeanList.get(i).getColumnIndex() == columnIndex){
                excelSelectedItemBeanList.remove(i);
                break;
            }
        }
    }

    /**
     * Finds the first item with the given column index and removes type from that item's type
     * list. Any later item with the same index is left untouched.
     */
    public void removeExcelSelectedItemType(int columnIndex,int type){
        for (int i = 0;i<excelSelectedItemBeanList.size();i++){
            if (excelSelectedItemBeanList.get(i).getColumnIndex() == columnIndex){
                excelSelectedItemBeanList.get(i).getTypeList().remove(type);
                break;
            }
        }
    }

    public List<ExcelSelectedItemBean> getExcelSelectedItemBeanList() {
        return excelSelectedItemBeanList;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public boolean isHasColumnTitleName() {
        return hasColumnTitleName;
    }

    public void setExcelSelectedItemBeanList(List<ExcelSelectedItemBean> excelSelectedItemBeanList) {
        this.excelSelectedItemBeanList = excelSelectedItemBeanList;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHasColumnTitleName(boolean hasColumnTitleName) {
        this.hasColumnTitleName = hasColumnTitleName;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }
}
