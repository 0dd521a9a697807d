/*
 * Declares line and border callbacks: the two creation calls take no target view, while width and
 * line type are applied to a given CustomView.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingBorderInterface {
    void LineCreate(boolean isFillRectangle);
    void LineRectangleCreate();
    void LineSetWidth(CustomView customView, float lineWidth);
    void LineSetType(CustomView customView, EditorEnum.ShowLineType showLineType);
}
