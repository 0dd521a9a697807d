/*
 * Plain serializable record of where a view takes its data-source values from: a path string,
 * sheet, start, end, column and selected numbers, a has-title flag and a newline mode. Unlike the
 * other attribute classes it holds no listener, so no setter reports a change and callers must act
 * on new values themselves.
 */
package com.ixvodor.views_editor_layout.views.child_view;

import com.ixvodor.views_editor_layout.enums.EditorEnum;

import java.io.Serializable;

public class CustomViewDataSourceAttribute implements Serializable {
    private String DataSourcePath = "";
    /**
     * Start, end, column and selected numbers default to 1 and the sheet number to 0; no setter
     * checks ranges, so a start above the end or a negative number is stored as given.
     */
    private int DataSourceStartNum = 1;
    private int DataSourceEndNum = 1;
    private int DataSourceColNum = 1;
    private int DataSourceSheetNum = 0;
    private int DataSourceSelectedNum = 1;
    private boolean DataSourceHasTitle = true;
    /**
     * Defaults to FixedLengthNewline, and the setter stores any value, null included, without a
     * check.
     */
    private EditorEnum.DataSourceNewlineMode dataSourceNewlineMode= EditorEnum.DataSourceNewlineMode.FixedLengthNewline;

    public EditorEnum.DataSourceNewlineMode getDataSourceNewlineMode() {
        return dataSourceNewlineMode;
    }

    public void setDataSourceNewlineMode(EditorEnum.DataSourceNewlineMode dataSourceNewlineMode) {
        this.dataSourceNewlineMode = dataSourceNewlineMode;
    }

    public boolean isDataSourceHasTitle() {
        return DataSourceHasTitle;
    }

    public void setDataSourceHasTitle(boolean dataSourceHasTitle) {
        DataSourceHasTitle = dataSourceHasTitle;
    }

    public int getDataSourceSheetNum() {
        return DataSourceSheetNum;
    }

    public void setDataSourceSheetNum(int dataSourceSheetNum) {
        DataSourceSheetNum = dataSourceSheetNum;
    }

    public int getDataSourceSelectedNum() {
        return DataSourceSelectedNum;
    }

    public void setDataSourceSelectedNum(int dataSourceSelectedNum) {
        DataSourceSelectedNum = dataSourceSelectedNum;
    }

    public int getDataSourceStartNum() {
        return DataSourceStartNum;
    }

    public void setDataSourceStartNum(int dataSourceStartNum) {
        DataSourceStartNum = dataSourceStartNum;
    }

    public int getDataSourceEndNum() {
        return DataSourceEndNum;
    }

    public void setDataSourceEndNum(int dataSourceEndNum) {
        DataSourceEndNum = dataSourceEndNum;
    }

    public int getDataSourceColNum() {
        return DataSourceColNum;
    }

    public void setDataSourceColNum(int dataSourceColNum) {
        DataSourceColNum = dataSourceColNum;
    }

    public String getDataSourcePath() {
        return DataSourcePath;
    }

    public void setDataSourcePath(String dataSourcePath) {
        DataSourcePath = dataSourcePath;
    }
}
