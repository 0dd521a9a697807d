package com.ixvodor.wewinprinter_connect.usb.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;
import java.util.EnumSet;

/**
 * One serial port of a USB device. The parameter values are those of the CDC line coding.
 */
public interface UsbSerialPort {

    int DATABITS_8 = 8;
    int STOPBITS_1 = 0;
    int PARITY_NONE = 0;

    enum ControlLine {RTS, CTS, DTR, DSR, CD, RI}

    UsbDevice getDevice();

    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    /**
     * Returns the bytes read, 0 when nothing came within the timeout.
     */
    int read(byte[] dest, int timeout) throws IOException;

    void write(byte[] src, int timeout) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    EnumSet<ControlLine> getSupportedControlLines() throws IOException;
}
