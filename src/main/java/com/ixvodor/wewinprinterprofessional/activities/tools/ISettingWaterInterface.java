package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingWaterInterface {
    /**
     * The shown text, start value, increment, prefix and suffix all arrive as Strings, and five
     * Strings in one call swap easily.
     */
    void CreateWaterView(CustomView customView,String numString,String sValue,String eValue,String prefix,String suffix);
}
