/*
 * Declares Excel data source callbacks: create one for a view from a file path and reader with
 * sheet, row and column options, re-import, and delete RFID.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingExcelInterface {
    /**
     * Five int parameters follow hasTitle in a fixed order, and swapping two of them still
     * compiles.
     */
    void DataSourceCreate(
            CustomView customView,
            String path,
            ExcelReaderUtil excelReaderUtil,
            int colNum,
            boolean hasTitle,
            int startRow,
            int endRow,
            int sheetIndex,
            int typeNum,
            int newlineMode);
    /**
     * isCreateView is the only input; the file and range options are not passed again here.
     */
    void DataSourceReImport(boolean isCreateView);

    void DeleteRFID();
}
