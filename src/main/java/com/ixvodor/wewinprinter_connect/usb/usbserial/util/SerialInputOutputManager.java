/*
 * Runs a read loop on a thread of its own from start until stop or an IOException, handing each
 * non-empty chunk to the current listener. The listener can be swapped while the loop runs, under
 * this object's lock.
 */
package com.ixvodor.wewinprinter_connect.usb.usbserial.util;

import com.ixvodor.wewinprinter_connect.usb.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads a serial port on its own thread and hands every chunk to the listener.
 */
public class SerialInputOutputManager implements Runnable {

    /**
     * The longest a read blocks, so the loop sees a stop within about 200 ms of it being set.
     */
    private static final int READ_TIMEOUT = 200;//单位：毫秒

    private final UsbSerialPort mSerialPort;
    private Listener mListener;
    private boolean DEBUG = false;
    private volatile boolean isRunning = false;

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    public SerialInputOutputManager(UsbSerialPort serialPort, Listener listener) {
        mSerialPort = serialPort;
        mListener = listener;
    }

    public synchronized void setListener(Listener listener) {
        mListener = listener;
    }

    public void setDEBUG(boolean debug) {
        DEBUG = debug;
    }

    public void start() {
        isRunning = true;
        new Thread(this, "SerialInputOutputManager").start();
    }

    public void stop() {
        isRunning = false;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            while (isRunning) {
                int count = mSerialPort.read(buffer, READ_TIMEOUT);
                if (count <= 0) {
                    continue;
                }
                if (DEBUG) {
                    System.out.println("USB读取数据：" + count + "字节");
                }
                Listener listener;
                synchronized (this) {
                    listener = mListener;
                }
                if (listener != null) {
                    // Each chunk gets its own copy of count bytes, since the next read reuses the
                    // 4096-byte buffer.
                    listener.onNewData(Arrays.copyOf(buffer, count));
                }
            }
        } catch (IOException e) {
            Listener listener;
            synchronized (this) {
                listener = mListener;
            }
            // An IOException that comes after stop, such as the "Connection closed" that a
            // CdcAcmSerialPort read throws once closed, ends the thread without calling
            // onRunError.
            if (isRunning && listener != null) {
                listener.onRunError(e);
            }
        }
    }
}
