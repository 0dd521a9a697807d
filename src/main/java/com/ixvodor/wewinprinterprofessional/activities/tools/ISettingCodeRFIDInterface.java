/*
 * Declares RFID callbacks: create from a view and a String content, delete with no arguments, and
 * set the storage location or byte type on a view.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingCodeRFIDInterface {
    void CreateRFIDCode(CustomView customView,String content);
    /**
     * Unlike the other three calls, this one takes no view.
     */
    void DeleteRFIDCode();
    void SetRFIDStorageLocation(CustomView customView, EditorEnum.RFIDStorageLocation location);
    void SetRFIDStorageDataType(CustomView customView, EditorEnum.RFIDStorageByteType byteSize);
}
