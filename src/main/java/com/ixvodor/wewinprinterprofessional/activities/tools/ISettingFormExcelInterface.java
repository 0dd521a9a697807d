package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingFormExcelInterface {
    /**
     * startRow, endRow, sheetIndex, typeNum and newlineMode are all int. Keep their order
     * matching ISettingExcelInterface, as the compiler cannot catch a swap.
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
    void DataSourceReImport(boolean isCreateView);
}
