package com.ixvodor.excel_utils.event;

import com.ixvodor.excel_utils.model.ExcelReaderSheet;

import org.apache.poi.ss.util.CellRangeAddress;

/**
 * 事件模式公用方法
 */
public class ExcelReaderWithEventUtil {

    /**
     * 判断当前行是否有内容
     *
     * @param value 单元格的值
     * @return true 有内容 false 为空
     */
    public static boolean checkRowHasContent(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * 判断当前Sheet中是否包括合并单元格
     *
     * @param sheet 表单
     * @return boolean true 包括 false 不包括
     */
    public static boolean hasMergedCell(ExcelReaderSheet sheet) {
        return sheet.getNumMergedRegions() > 0;
    }

    /**
     * 判定指定单元格是否在合并单元格内
     *
     * @param sheet   表单
     * @param iColumn 列索引
     * @param iRow    行索引
     * @return boolean true 是 false 不是
     */
    public static boolean isMergedCell(ExcelReaderSheet sheet, int iColumn, int iRow) {
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            if (sheet.getMergedRegion(i).isInRange(iRow, iColumn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 取合并单元格的起始值
     *
     * @param sheet   表单
     * @param iRow    行索引
     * @param iColumn 列索引
     * @return String 单元格内容
     */
    public static String getMergedRegionValue(ExcelReaderSheet sheet, int iRow, int iColumn) {
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            CellRangeAddress range = sheet.getMergedRegion(i);
            if (range.isInRange(iRow, iColumn)) {
                return sheet.getRow(range.getFirstRow()).getCell(range.getFirstColumn());
            }
        }
        return "";
    }
}
