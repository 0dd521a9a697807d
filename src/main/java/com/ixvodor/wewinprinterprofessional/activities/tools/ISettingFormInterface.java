/*
 * Declares the table editor callbacks, each but FormDataSourceReImport taking the target
 * CustomView. They cover data source add, remove and replace, cell split and merge, even column
 * widths and row heights, row and column counts, content, selection, cell text styling and Excel
 * import. FormDataSourceCreate has the same parameter list as the Excel interfaces'
 * DataSourceCreate.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingFormInterface {

    void clickAddDataSource(CustomView customView);
    void clickRemoveDataSource(CustomView customView);
    void clickReplaceDataSource(CustomView customView);

    void FormParamsSplitFormItems(CustomView customView);
    void FormParamsMergeFormItems(CustomView customView);

    void FormParamsAverageColumnWidth(CustomView customView, boolean isAverage);
    void FormParamsAverageRowHeight(CustomView customView, boolean isAverage);

    /**
     * These two return a boolean, while the other setters return nothing, so callers get a result
     * from changing the column or row count.
     */
    boolean FormParamsColumn(CustomView customView, int column);
    boolean FormParamsRow(CustomView customView, int row);

    void FormParamsContent(CustomView customView, String content);

    void FormParamsChoice(CustomView customView, boolean isChoice);
    void initSelectedForm(CustomView customView);

    /**
     * The font is chosen by a path String, not a typeface object.
     */
    void FormTextSetFont(CustomView customView, String FontPath);
    /**
     * Font size arrives here as a String, while the text interfaces take a float with a unit.
     */
    void FormTextSetFontSize(CustomView customView, String fontSize);
    /**
     * Four independent boolean flags come in a fixed order: bold, italic, underline, delete.
     */
    void FormTextSetFontStyle(CustomView customView, boolean bold, boolean italic, boolean underline,boolean delete);
    void FormTextSetHorizontalAlign(CustomView customView, EditorEnum.HorizontalAlign horizontalAlign);
    void FormTextSetVerticalAlign(CustomView customView, EditorEnum.VerticalAlign verticalAlign);
    /**
     * The ints after hasTitle share one type, so the compiler cannot catch a swap between
     * startRow, endRow, sheetIndex, typeNum or newlineMode.
     */
    void FormDataSourceCreate(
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
     * Unlike the boolean in DataSourceReImport, this one is named isImportRowHeader.
     */
    void FormDataSourceReImport(boolean isImportRowHeader);
}
