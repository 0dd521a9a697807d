/*
 * Declares two setters that apply a float line width or an EditorEnum.ShowLineType to the given
 * CustomView.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingBorderParamsInterface {
    void SetLineWidth(CustomView customView, float lineWidth);
    void SetLineType(CustomView customView, EditorEnum.ShowLineType showLineType);
}
