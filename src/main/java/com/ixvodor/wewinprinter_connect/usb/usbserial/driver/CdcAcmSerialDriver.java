/*
 * Serves a USB device that has a CDC data interface as one serial port. probe checks for that
 * interface. The driver's single port claims the communication and data interfaces on open, moves
 * bytes over the data interface's bulk endpoints and sends line coding in a control transfer. open
 * must come before read, write or setParameters, and close releases what open claimed.
 */
package com.ixvodor.wewinprinter_connect.usb.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * USB CDC-ACM (communications class) serial device with one port.
 */
public class CdcAcmSerialDriver implements UsbSerialDriver {

    private static final int USB_RECIP_INTERFACE = 0x01;
    /**
     * A class request aimed at an interface, host to device: 0x20 | 0x01 = 0x21, the request type
     * that CDC's SET_LINE_CODING (request 0x20) uses.
     */
    private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | USB_RECIP_INTERFACE;
    private static final int SET_LINE_CODING = 0x20;

    private final UsbDevice mDevice;
    private final UsbSerialPort mPort;

    public CdcAcmSerialDriver(UsbDevice device) {
        mDevice = device;
        mPort = new CdcAcmSerialPort();
    }

    /**
     * True when any interface has the CDC data class; a communication interface is not required,
     * as open falls back to the data interface for control.
     */
    public static boolean probe(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                return true;
            }
        }
        return false;
    }

    @Override
    public UsbDevice getDevice() {
        return mDevice;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        // The same port object on every call, so its open state is shared by everyone who gets it.
        return Collections.singletonList(mPort);
    }

    class CdcAcmSerialPort implements UsbSerialPort {

        private UsbDeviceConnection mConnection;
        private UsbInterface mControlInterface;
        private UsbInterface mDataInterface;
        private UsbEndpoint mReadEndpoint;
        private UsbEndpoint mWriteEndpoint;

        @Override
        public UsbDevice getDevice() {
            return mDevice;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (mConnection != null) {
                throw new IOException("Already open");
            }
            // Keeps the first interface of each class; later ones of the same class are ignored.
            for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
                UsbInterface usbInterface = mDevice.getInterface(i);
                if (mControlInterface == null && usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                    mControlInterface = usbInterface;
                }
                if (mDataInterface == null && usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                    mDataInterface = usbInterface;
                }
            }
            if (mDataInterface == null) {
                throw new IOException("No CDC data interface");
            }
            // A device with only a data interface gets its control transfers sent to that
            // interface.
            if (mControlInterface == null) {
                mControlInterface = mDataInterface;
            }
            // Only bulk endpoints count; if several share a direction, the last one seen is kept.
            for (int i = 0; i < mDataInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = mDataInterface.getEndpoint(i);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    mReadEndpoint = endpoint;
                } else {
                    mWriteEndpoint = endpoint;
                }
            }
            if (mReadEndpoint == null || mWriteEndpoint == null) {
                throw new IOException("No bulk endpoints");
            }
            // Claiming with force set detaches any kernel driver holding the interface;
            // mConnection is set only after both claims succeed, so a failed open leaves the port
            // reading as closed.
            if (!connection.claimInterface(mControlInterface, true) || !connection.claimInterface(mDataInterface, true)) {
                throw new IOException("Could not claim interfaces");
            }
            mConnection = connection;
        }

        @Override
        public void close() throws IOException {
            if (mConnection == null) {
                throw new IOException("Already closed");
            }
            mConnection.releaseInterface(mDataInterface);
            mConnection.releaseInterface(mControlInterface);
            mConnection.close();
            mConnection = null;
        }

        @Override
        public int read(byte[] dest, int timeout) throws IOException {
            if (mConnection == null) {
                throw new IOException("Connection closed");
            }
            long start = System.currentTimeMillis();
            int count = mConnection.bulkTransfer(mReadEndpoint, dest, dest.length, timeout);
            // -1 comes both for a timeout and for a lost device; only the early one is an error.
            if (count < 0) {
                // Example: with a 200 ms timeout, -1 after 15 ms means the device went away and
                // throws, while -1 after 200 ms is a plain timeout and yields 0, as
                // UsbSerialPort.read promises.
                if (System.currentTimeMillis() - start < timeout) {
                    throw new IOException("Connection lost");
                }
                return 0;
            }
            return count;
        }

        @Override
        public void write(byte[] src, int timeout) throws IOException {
            if (mConnection == null) {
                throw new IOException("Connection closed");
            }
            int offset = 0;
            // A bulk transfer may send less than asked: for 100 bytes it might send 64, and the
            // loop then sends the last 36 from offset 64. A result of 0 or less ends the loop with
            // an IOException naming the bytes still left.
            while (offset < src.length) {
                int count = mConnection.bulkTransfer(mWriteEndpoint, src, offset, src.length - offset, timeout);
                if (count <= 0) {
                    throw new IOException("Error writing " + (src.length - offset) + " bytes at offset " + offset);
                }
                offset += count;
            }
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            // Seven-byte CDC line coding: the baud rate as four little-endian bytes, then stop
            // bits, parity and data bits. For 9600 (0x2580) the first four bytes are 0x80, 0x25,
            // 0x00, 0x00; with STOPBITS_1, PARITY_NONE and DATABITS_8 the rest are 0, 0, 8.
            byte[] lineCoding = {
                    (byte) (baudRate & 0xff),
                    (byte) ((baudRate >> 8) & 0xff),
                    (byte) ((baudRate >> 16) & 0xff),
                    (byte) ((baudRate >> 24) & 0xff),
                    (byte) stopBits,
                    (byte) parity,
                    (byte) dataBits};
            // Sent to the control interface's id with a 5000 ms timeout; a negative result from
            // controlTransfer means the request was not accepted.
            if (mConnection.controlTransfer(USB_RT_ACM, SET_LINE_CODING, 0, mControlInterface.getId(), lineCoding, lineCoding.length, 5000) < 0) {
                throw new IOException("Setting line coding failed");
            }
        }

        @Override
        public EnumSet<ControlLine> getSupportedControlLines() {
            return EnumSet.of(ControlLine.RTS, ControlLine.DTR);
        }
    }
}
