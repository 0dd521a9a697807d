/*
 * Declares text callbacks on a CustomView: content, font size with a unit, vertical layout,
 * Paint.Align alignment, font path, four style flags and mirror show line.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.graphics.Paint;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingTextInterface {
    void TextSetContent(CustomView customView,String content);
    /**
     * The size is a float paired with a scaleUnit String, so the same number means different sizes
     * under different units.
     */
    void TextSetFontSize(CustomView customView, float fontSize, String scaleUnit);
    void TextSetIsShowByVertical(CustomView customView, boolean isShowByVertical);
    void TextSetAlign(CustomView customView, Paint.Align align);

    void TextSetFont(CustomView customView, String FontPath);
    /**
     * The flags come in the order blod, italic, underline, strike.
     */
    void TextSetFontStyle(CustomView customView,boolean blod,boolean italic,boolean underline,boolean strike);

    void TextSetMirrorShowLine(CustomView customView);
}
