package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingWaterInterface {
    /**
     * Size, style and colour all arrive as Strings, and six Strings in one call swap easily.
     */
    void CreateWaterView(CustomView customView,String fontName,String fontSize,String fontStyle,String fontColor,String content);
}
