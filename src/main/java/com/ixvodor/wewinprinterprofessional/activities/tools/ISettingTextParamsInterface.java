/*
 * Declares text setters for size with a unit, vertical layout, alignment, font path and style
 * flags, plus a title bar visibility switch.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.graphics.Paint;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingTextParamsInterface {
    /**
     * Same size and unit pair as TextSetFontSize, letting one implementer forward between the two.
     */
    void SetTextFontSize(CustomView customView, float fontSize, String scaleUnit);
    void SetTextIsShowByVertical(CustomView customView, boolean isShowByVertical);
    void SetTextAlign(CustomView customView,Paint.Align align);
    void SetTextFont(CustomView customView,String path);
    void SetTextFontStyle(CustomView customView,boolean blod,boolean italic,boolean underline,boolean strike);
    /**
     * This is the only member without a CustomView target.
     */
    void SetParentViewTitleBarVisibility(boolean isInitTitleBar);
}
