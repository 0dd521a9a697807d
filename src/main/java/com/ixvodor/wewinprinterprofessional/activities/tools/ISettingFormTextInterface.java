/*
 * Declares table text setters for font path, String font size, four style flags, and horizontal
 * and vertical alignment. A separate boolean call controls the title bar visibility.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingFormTextInterface {
    void SetFormTextParentViewTitleBarVisibility(boolean isInitTitleBar);
    void SetFormTextFont(CustomView customView, String FontPath);
    void SetFormTextFontSize(CustomView customView, String fontSize);
    /**
     * The flags keep the order bold, italic, underline, delete, matching FormTextSetFontStyle.
     */
    void SetFormTextFontStyle(CustomView customView, boolean bold, boolean italic, boolean underline,boolean delete);
    void SetFormTextHorizontalAlign(CustomView customView, EditorEnum.HorizontalAlign horizontalAlign);
    void SetFormTextVerticalAlign(CustomView customView, EditorEnum.VerticalAlign verticalAlign);
}
