/*
 * Declares the barcode parameter setters, each applying one setting to the given CustomView, with
 * their own enums for text position, alignment and symbology.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingCodeBarParamsInterface {
    void SetBarCodeParamsContentPosition(CustomView customView, BarCodeShowType showType);
    void SetBarCodeParamsContentAlign(CustomView customView, BarCodeAlignType alignType);
    void SetBarCodeParamsType(CustomView customView, BarCodeType type);
    void SetBarCodeParamsAntiWhite(CustomView customView, boolean isAntiWhite);
    void SetBarCodeParamsFreeZoom(CustomView customView, boolean freeZoom);
    void SetBarCodeParamsScaleWidth(CustomView customView, int scaleWidth);

    /**
     * These enums have the same constants as those in ISettingCodeBarInterface but are distinct
     * Java types, so passing a value from one interface to the other needs a conversion, for
     * example by name.
     */
    enum BarCodeShowType{
        up,down,none
    }
    enum BarCodeAlignType{
        center,tile
    }
    enum BarCodeType{
        code128,
        code39,
        code93,
        ean13,
        ean8
    }
}
