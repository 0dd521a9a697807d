package com.ixvodor.excel_utils.event;

import java.util.List;

/**
 * 事件模式解析时的行回调
 */
public interface IExcelRowReader {
    /**
     * 每读完一行调用一次
     *
     * @param sheetIndex 表单下标（从0开始）
     * @param curRow     行下标（从0开始）
     * @param cellList   此行所有列的内容（调用后即被清空）
     */
    void getRows(int sheetIndex, int curRow, List<String> cellList);
}
