/*
 * Declares QR parameter setters for scale width, free zoom, logo, error correction level, code
 * type and anti-white, plus a title bar visibility switch.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingCodeQRParamsInterface {
    void SetQRCodeParamsScaleWidth(CustomView customView, int scaleWidth);
    void SetQRCodeParamsFreeZoom(CustomView customView, boolean isFreeZoom);

    /**
     * This is the only member with no CustomView target; it takes just a boolean.
     */
    void SetQRCodeTitleBarVisibility(boolean isInitTitleBar);
    void SetQRCodeSetLogo(CustomView customView);
    void SetQRCodeParamsFaultTolerance(CustomView customView, ErrorCorrectionLevel level);
    /**
     * The type uses the shared EditorEnum.CodeType, unlike the barcode setters, which use an enum
     * nested in their own interface.
     */
    void SetQRCodeParamsType(CustomView customView, EditorEnum.CodeType type);
    void SetQRCodeParamsAntiWhite(CustomView customView, boolean isAntiWhite);
}
