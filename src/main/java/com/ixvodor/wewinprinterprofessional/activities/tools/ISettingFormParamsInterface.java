/*
 * Declares the table setters for split, merge, even column width and row height, column and row
 * counts, and selection. Each mirrors an ISettingFormInterface member with a Set prefix.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingFormParamsInterface {
    void SetFormParamsSplitFormItems(CustomView customView);
    void SetFormParamsMergeFormItems(CustomView customView);

    void SetFormParamsAverageColumnWidth(CustomView customView, boolean isAverage);
    void SetFormParamsAverageRowHeight(CustomView customView, boolean isAverage);

    /**
     * These return a boolean, as their counterparts in ISettingFormInterface do.
     */
    boolean SetFormParamsColumn(CustomView customView, int column);
    boolean SetFormParamsRow(CustomView customView, int row);

    void SetFormParamsChoice(CustomView customView, boolean isChoice);
}
