/*
 * Declares the RFID storage location and byte-type setters.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingCodeRFIDParamsInterface {
    /**
     * The signatures match those in ISettingCodeRFIDInterface, so a class implementing both
     * interfaces meets them with one pair of methods.
     */
    void SetRFIDStorageLocation(CustomView customView, EditorEnum.RFIDStorageLocation location);
    void SetRFIDStorageDataType(CustomView customView, EditorEnum.RFIDStorageByteType byteSize);
}
