package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingFormExcelInterface {
    /**
     * startRow, endRow, startColumn, endColumn and intervals are all int. Keep their order
     * matching ISettingExcelInterface, as the compiler cannot catch a swap.
     */
    void DataSourceCreate(
            CustomView customView,
            String path,
            ExcelReaderUtil excelReaderUtil,
            int sheetIndex,
            boolean isImportRowHeader,
            int startRow,
            int endRow,
            int startColumn,
            int endColumn,
            int intervals);
    void DataSourceReImport(boolean isImportRowHeader);
}
