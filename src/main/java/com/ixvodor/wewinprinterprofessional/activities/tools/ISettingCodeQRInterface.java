/*
 * Declares QR code callbacks that each target a CustomView: content, error correction level, logo,
 * free zoom, scale width, white flag and code type.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingCodeQRInterface {
    void QRCodeSetContent(CustomView customView, String content);
    /**
     * ErrorCorrectionLevel is ZXing's QR enum (L, M, Q, H); a higher level recovers more damage
     * but leaves less capacity for content.
     */
    void QRCodeSetFaultTolerance(CustomView customView, ErrorCorrectionLevel errorCorrectionLevel);
    /**
     * Only the view is passed here; the logo source is not part of this call.
     */
    void QRCodeSetLogo(CustomView customView);
    void QRCodeSetFreeZoom(CustomView customView, boolean freeZoom);
    void QRCodeSetScaleWidth(CustomView customView,int scaleWidth);
    void QRCodeSetWhite(CustomView customView,boolean isWhite);
    void QRCodeSetType(CustomView customView, EditorEnum.CodeType type);
}
