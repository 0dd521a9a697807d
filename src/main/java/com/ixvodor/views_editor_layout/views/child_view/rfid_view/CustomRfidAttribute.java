/*
 * Holds the RFID settings of one editor view: the string to store, plus enum choices for where it
 * is stored and for its byte type. The class is serializable, but the listener field is transient,
 * so it is lost on deserialization and must be set again. Only a real change of the string
 * notifies that listener.
 */
package com.ixvodor.views_editor_layout.views.child_view.rfid_view;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;

import java.io.Serializable;

public class CustomRfidAttribute implements Serializable {
    /**
     * Starts empty and is the receiver of equals in setRfidString, so it is expected never to hold
     * null.
     */
    private String rfidString = "";


    private EditorEnum.RFIDStorageLocation mRFIDStorageLocation = EditorEnum.RFIDStorageLocation.EPC;
    private EditorEnum.RFIDStorageByteType mRFIDStorageByteType = EditorEnum.RFIDStorageByteType.Single_Byte;

    private transient ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener;


    public void setRfidString(String rfidString) {
        boolean propertyChanged = !this.rfidString.equals(rfidString);
        this.rfidString = rfidString;
        if (propertyChanged && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnRfidAttributeChanged();
        }
    }

    public EditorEnum.RFIDStorageByteType getRFIDStorageByteType() {
        return mRFIDStorageByteType;
    }

    public EditorEnum.RFIDStorageLocation getRFIDStorageLocation() {
        return mRFIDStorageLocation;
    }

    public String getRfidString() {
        return rfidString;
    }

    public void setIViewAttributeChangedListener(ICustomViewPropertyChangedListener iViewPropertyChangedListener) {
        this.mICustomViewPropertyChangedListener = iViewPropertyChangedListener;
    }

    /**
     * Changing the storage byte type or location notifies no listener; only the string setter
     * does.
     */
    public void setRFIDStorageByteType(EditorEnum.RFIDStorageByteType mRFIDStorageByteType) {
        this.mRFIDStorageByteType = mRFIDStorageByteType;
    }

    public void setRFIDStorageLocation(EditorEnum.RFIDStorageLocation mRFIDStorageLocation) {
        this.mRFIDStorageLocation = mRFIDStorageLocation;
    }
}
