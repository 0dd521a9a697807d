/*
 * Declares one callback that creates a date view from a date String, an EditorEnum.DateFormatType
 * and an EditorEnum.DateSplitStyle.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingTimeInterface {
    void CreateTimeView(CustomView customView,String dateString, EditorEnum.DateFormatType dateFormat, EditorEnum.DateSplitStyle splitStyle);
}
