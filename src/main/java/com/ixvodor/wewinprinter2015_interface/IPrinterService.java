package com.ixvodor.wewinprinter2015_interface;

import android.os.RemoteException;

/**
 * The external printer service of devices with a built-in serial printer.
 */
public interface IPrinterService {
    byte[] callIxvodorPrinterService(byte[] data) throws RemoteException;

    void setBatteryLevel(int level, int charging) throws RemoteException;
}
