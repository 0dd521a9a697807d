/*
 * Looks up a driver class from a USB device's vendor and product ids, stored under a
 * "vendorId:productId" string key.
 */
package com.ixvodor.wewinprinter_connect.usb.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps vendor and product ids to the driver class that serves them.
 */
public class ProbeTable {

    private final Map<String, Class<? extends UsbSerialDriver>> mProbeTable = new HashMap<>();

    /**
     * Ids already present get the new class; returns this so calls can be chained.
     */
    public ProbeTable addProduct(int vendorId, int productId, Class<? extends UsbSerialDriver> driverClass) {
        mProbeTable.put(vendorId + ":" + productId, driverClass);
        return this;
    }

    /**
     * Gives null for ids that were never added.
     */
    public Class<? extends UsbSerialDriver> findDriver(UsbDevice usbDevice) {
        return mProbeTable.get(usbDevice.getVendorId() + ":" + usbDevice.getProductId());
    }
}
