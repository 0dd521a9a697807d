/*
 * Declares barcode callbacks that each take the target CustomView first and one setting after it:
 * content, text position, text alignment, free zoom, scale width, white flag or symbology.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingCodeBarInterface {
    void BarCodeSetContent(CustomView customView, String content);
    void BarCodeSetContentPosition(CustomView customView, SetBarCodeShowType showType);
    void BarCodeSetContentAlign(CustomView customView, SetBarCodeAlignType alignType);
    void BarCodeSetFreeZoom(CustomView customView, boolean freeZoom);
    void BarCodeSetScaleWidth(CustomView customView, int scaleWidth);
    void BarCodeSetWhite(CustomView customView, boolean isWhite);
    void BarCodeSetType(CustomView customView, SetBarCodeType type);

    /**
     * none is a third case beside up and down, so a switch over this value needs three branches,
     * not a yes/no test.
     */
    enum SetBarCodeShowType{
        up,down,none
    }
    enum SetBarCodeAlignType{
        center, tile
    }
    /**
     * ean13 and ean8 are fixed-length numeric symbologies, so content accepted for code128 or
     * code39 may not encode under them.
     */
    enum SetBarCodeType{
        code128,
        code39,
        code93,
        ean13,
        ean8,
    }
}
