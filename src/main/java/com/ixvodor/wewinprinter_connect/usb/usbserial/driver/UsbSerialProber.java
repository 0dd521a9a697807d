package com.ixvodor.wewinprinter_connect.usb.usbserial.driver;

import android.hardware.usb.UsbDevice;

/**
 * Finds the driver of a USB device: by its ids in a ProbeTable, or, for the default prober, by a
 * CDC data interface.
 */
public class UsbSerialProber {

    private final ProbeTable mProbeTable;

    public UsbSerialProber(ProbeTable probeTable) {
        mProbeTable = probeTable;
    }

    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber(null);
    }

    public UsbSerialDriver probeDevice(UsbDevice usbDevice) {
        Class<? extends UsbSerialDriver> driverClass;
        if (mProbeTable != null) {
            driverClass = mProbeTable.findDriver(usbDevice);
        } else {
            driverClass = CdcAcmSerialDriver.probe(usbDevice) ? CdcAcmSerialDriver.class : null;
        }
        if (driverClass == null) {
            return null;
        }
        try {
            return driverClass.getConstructor(UsbDevice.class).newInstance(usbDevice);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
