/*
 * Connects to the first USB device that a serial driver recognises, opens one of its ports as an
 * 8-N-1 serial line, and runs a blocking command-and-reply exchange over it. doConnectDeviceByUSB
 * lists the devices, arms a connect timeout and hands off to connectDevice. connectDevice may wait
 * for a permission broadcast before it opens the port and starts a SerialInputOutputManager, which
 * feeds received chunks into onNewData. SendData and SendDataPro write a command with the reading
 * flag raised, then block in readData on a lock condition. They wake when onNewData has assembled
 * a complete reply and lowered the flag, or when the read timeout expires. callBackDisconnected
 * resets the shared state through doCloseConnect, replaces the timer and reports failure to the
 * registered callback.
 */
package com.ixvodor.wewinprinter_connect.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterManager;
import com.ixvodor.wewinprinter_connect.usb.usbserial.driver.CdcAcmSerialDriver;
import com.ixvodor.wewinprinter_connect.usb.usbserial.driver.ProbeTable;
import com.ixvodor.wewinprinter_connect.usb.usbserial.driver.UsbSerialDriver;
import com.ixvodor.wewinprinter_connect.usb.usbserial.driver.UsbSerialPort;
import com.ixvodor.wewinprinter_connect.usb.usbserial.driver.UsbSerialProber;
import com.ixvodor.wewinprinter_connect.usb.usbserial.util.SerialInputOutputManager;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterByteHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterCommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * USB串口连接
 */
public class UsbSerialConnect implements SerialInputOutputManager.Listener {
    /**
     * Receives connection progress: the start notice comes first on each connect request, and the
     * over notice gets true once the port is open, or false when connectDevice, the timeout, a
     * cancel, a send failure or a run error tears the link down.
     */
    public interface IUsbSerialConnectionInterface {//连接回调
        void OnUsbSerialConnectStart();
        void OnUsbSerialConnectOver(boolean isSuccess);
    }
    //region ============================ 区域一、参数设置 ============================
    private IUsbSerialConnectionInterface mIUsbSerialConnectionInterface;//连接回调
    /**
     * Used as the PendingIntent action and the receiver filter, and also passed as the broadcaster
     * permission when the receiver is registered.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION";//设备USB广播权限
    private UsbSerialPort usbSerialPort;
    private Context mContext;
    /**
     * Becomes Requested when a permission dialog is started, so a later pass without a connection
     * does not ask again; the receiver sets Granted or Denied, and doCloseConnect resets it to
     * Unknown.
     */
    private UsbPermission usbPermission = UsbPermission.Unknown;
    /**
     * isConnected gates both send methods; isConnecting is true from the moment a device is found
     * until success or teardown, and the connect timeout acts only while it is set.
     */
    private boolean isConnected = false, isConnecting = false;
    /**
     * A cancelled java.util.Timer cannot schedule again, so each cancel below is followed by a
     * fresh instance.
     */
    private Timer connectTimeout = new Timer();
    private SerialInputOutputManager usbIoManager;
    private String printerName = "";//机型名称
    /**
     * Bounds each port write; setWriteDataTimeout replaces it, and a value of zero or below
     * restores USB_WRITE_TIMEOUT seconds, that is 2000 ms.
     */
    private int WRITE_WAIT_MILLIS = 2000;//USB写入数据超时设置，默认2000ms
    private static final int USB_WRITE_TIMEOUT = 2;//USB写入超时时间（s）
    /**
     * Longest wait in readData for a reply; setReadDataTimeout treats values of zero or below as
     * USB_READ_TIMEOUT seconds, that is 5000 ms.
     */
    private int READ_WAIT_MILLIS = 5000;//USB读取数据超时设置，默认5000ms
    private static final int USB_READ_TIMEOUT = 5;//USB读取超时时间（s）
    private final static int USB_CONNECT_TIMEOUT = 5;//USB连接超时时间（s）
    private final int CONNECT_WAIT_MILLIS = 5 * 1000;//USB连接超时设置，默认5000ms
    /**
     * Default copied into baudRate and applied in setParameters unless setBaudRate changes it
     * before connecting.
     */
    private final int USB_BAUD_RATE = 2000000;
    /**
     * Reply target for the pending command: sized by the caller's readLen, empty when the length
     * must come from the reply header, and set to null when a read times out.
     */
    private byte[] readBufferArray = null;//读取缓存数组，最终数据
    private boolean isReadingBuffer = false;//是否缓存数据
    /**
     * Holds the chunks of a reply that is not yet complete; onNewData joins and clears them on
     * each call, then adds back any unfinished tail.
     */
    private final List<byte[]> readBufferArrays = new ArrayList<>();//缓存数组，暂时没用完整的数据
    /**
     * Stored by connectDevice so that the permission receiver can retry the same device and port
     * after a grant; -1 means none.
     */
    private int deviceId = -1, portNum = -1, baudRate = USB_BAUD_RATE;
    private boolean isStopConnection = false, isOutputDebugMessage = false;
    private final Handler mHandler;
    //endregion

    public void setContext(Context context) {
        // A null context leaves any previously stored context in place.
        if (context == null) return;
        this.mContext = ixvodorPrinterCommonUtil.getApplicationContext(context);
    }

    public UsbSerialConnect(Context context) {
        setContext(context);
        // Main-looper handler used for delayed cancel callbacks.
        mHandler = new Handler(Looper.getMainLooper());
        // mLock and mCondition let the sending thread wait in readData until setReadingBuffer
        // signals that the flag was lowered.
        mLock = new ReentrantLock();
        mCondition = mLock.newCondition();
    }

    //region ============================ 区域二、USB设置 ============================
    private void setReadingBuffer(boolean isReadingBuffer) {
        // Taking mLock here means the signal cannot fall between readData checking the flag and
        // starting to await, since readData holds the lock across both.
        mLock.lock();
        this.isReadingBuffer = isReadingBuffer;
        if (!isReadingBuffer) mCondition.signalAll();
        mLock.unlock();
    }

    /**
     * Setting true cancels: connectDevice returns at its next check. After one second the main
     * thread calls callBackDisconnected whatever happened in the meantime, so even a connection
     * completed within that second is closed and reported as failed. Setting false only clears the
     * flag.
     */
    public void setStopConnection(boolean isStopConnection) {
        this.isStopConnection = isStopConnection;
        if (!isStopConnection) return;
        //主动停止连接，延迟回调连接失败
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("连接取消！");
                callBackDisconnected();
            }
        }, 1000);
    }

    /**
     * Also forwards the flag to a running I/O manager; a manager created later by connectDevice is
     * not given it.
     */
    public void setOutputDebugMessage(boolean isOutputDebugMessage) {
        this.isOutputDebugMessage = isOutputDebugMessage;
        if (usbIoManager != null) {
            usbIoManager.setDEBUG(isOutputDebugMessage);
        }
    }

    /**
     * USB连接主入口
     */
    public void doConnectDeviceByUSB(IUsbSerialConnectionInterface mIUsbSerialConnectionInterface) {
        this.mIUsbSerialConnectionInterface = mIUsbSerialConnectionInterface;
        if (mIUsbSerialConnectionInterface != null) {
            mIUsbSerialConnectionInterface.OnUsbSerialConnectStart();
        }
        // Only devices that the default or the custom prober recognises and that expose at least
        // one port are counted; the first of them is used, on port 0.
        List<UsbDevice> usbDeviceList = getUsbDeviceList();
        if (usbDeviceList.size() <= 0) {
            System.out.println("连接USB失败，未查找到USB连接的打印机！");
            if (mIUsbSerialConnectionInterface != null) {
                mIUsbSerialConnectionInterface.OnUsbSerialConnectOver(false);
            }
            return;
        }

        // Set before scheduling, so the timeout task, which runs on the Timer thread after
        // USB_CONNECT_TIMEOUT seconds, sees an attempt still in progress.
        isConnecting = true;
        connectTimeout.schedule(new TimerTask() {
            @Override
            public void run() {
                connectTimeoutRunnable.run();
            }
        }, USB_CONNECT_TIMEOUT * 1000);

        // This call may return before the link is open, either while the permission dialog is
        // pending or after a check fails without a callback; in those cases the timeout above
        // reports failure after five seconds.
        connectDevice(usbDeviceList.get(0).getDeviceId(), 0);
    }

    /**
     * Does nothing once callBackConnected or doCloseConnect has cleared isConnecting; otherwise it
     * tears down and reports failure.
     */
    private final Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isConnecting) {
                return;
            }
            System.out.println("USB连接超时！");
            callBackDisconnected();
        }
    };

    /**
     * Resets the connection state and releases the I/O manager and the port; it neither notifies
     * the callback nor cancels the timer, which callBackDisconnected does on top of this.
     */
    public void doCloseConnect() {
        usbPermission = UsbPermission.Unknown;
        deviceId = -1;
        portNum = -1;
        printerName = "";
        isConnected = false;
        isConnecting = false;

        if (usbIoManager != null) {
            usbIoManager.setListener(null);
            usbIoManager.stop();
        }
        usbIoManager = null;
        try {
            if (usbSerialPort != null) {
                usbSerialPort.close();
                usbSerialPort = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        setStopConnection(false);
    }
    //endregion

    //region ============================ 三、发送、接收 ============================
    /**
     * 发送数据，正常发送指令（默认5秒超时）
     */
    synchronized public byte[] SendData(byte[] databuff, int readLen) {
        if (!isConnected) {
            System.out.println("USB发送数据失败，未连接！");
            return null;
        }

        // Polls every 10 ms while a reply is still marked pending, so that a new command never
        // overwrites the target of an unfinished read.
        while (isReadingBuffer()) {
            try {
                TimeUnit.MILLISECONDS.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The target and the chunk list are reset before the flag is raised, because onNewData
        // starts storing chunks as soon as the flag is true.
        readBufferArray = new byte[readLen];
        readBufferArrays.clear();
        setReadingBuffer(true);
        // One retry is made; a second failure lowers the flag so that later sends are not blocked,
        // then closes the link.
        if (!writeData(databuff)) {
            System.out.println("发送数据失败，并执行重发！");
            if (!writeData(databuff)) {
                System.out.println("发送数据失败！");
                setReadingBuffer(false);
                callBackDisconnected();
                return null;
            }
        }
        return readData();
    }

    /**
     * 发送数据，无回应内容处理（5秒超时）
     */
    synchronized public void SendDataPro(byte[] databuff) {
        if (!isConnected) {
            System.out.println("USB发送数据失败，未连接！");
            return;
        }

        while (isReadingBuffer()) {
            try {
                TimeUnit.MILLISECONDS.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        readBufferArray = new byte[0];
        readBufferArrays.clear();
        setReadingBuffer(true);
        if (!writeData(databuff)) {
            System.out.println("发送数据失败，并执行重发！");
            if (!writeData(databuff)) {
                System.out.println("发送数据失败！");
                setReadingBuffer(false);
                callBackDisconnected();
                return;
            }
        }
        // Still blocks until the reply completes or the read timeout passes, which keeps commands
        // from overlapping.
        readData();
    }

    /**
     * Returns false for null or empty data, a missing port, or an IOException from the write,
     * which is bounded by WRITE_WAIT_MILLIS.
     */
    private boolean writeData(byte[] databuff) {
        if (databuff == null || databuff.length <= 0) {
            System.out.println("USB发送数据失败，未获取到发送内容！");
            return false;
        }

        if (usbSerialPort == null) {
            System.out.println("USB发送数据失败，未获取到发送端口！");
            return false;
        }

        try {
            usbSerialPort.write(databuff, WRITE_WAIT_MILLIS);
            return true;
        } catch (IOException e) {
            System.out.println("USB写入数据失败！");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Orders the lowering of the reading flag against readData's check-then-wait, so the signal
     * cannot be missed.
     */
    private final Lock mLock;
    private final Condition mCondition;
    /**
     * Called with the reading flag already raised; waits on mCondition until
     * setReadingBuffer(false) signals or READ_WAIT_MILLIS passes, then returns readBufferArray,
     * which the timeout path has set to null.
     */
    private synchronized byte[] readData() {
        mLock.lock();
        try {
            // The caller sets the reading flag before writing, so a reply that is already
            // complete is not awaited.
            boolean isBlocked = !isReadingBuffer() || mCondition.await(READ_WAIT_MILLIS, TimeUnit.MILLISECONDS);
            // await returns false when the time ran out without a signal.
            if (!isBlocked) {
                System.out.println("读取USB数据，阻塞失败");
            }
        } catch (InterruptedException e) {
            System.out.println("读取USB数据超时阻塞异常，原因：" + e.getMessage());
        }
        // A reading flag that is still set after the wait counts as a timeout, and then the
        // result becomes null.
        if (isReadingBuffer()) {
            readDataTimeoutRunnable.run();
        }
        // Unlocked only after the timeout handling, which locks mLock again through
        // setReadingBuffer; ReentrantLock allows this nested acquire.
        mLock.unlock();
        return readBufferArray;
    }

    /**
     * Lowers the flag and drops both the target and any partial chunks, so the pending reply is
     * lost and onNewData ignores any chunk that arrives late.
     */
    private final Runnable readDataTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isReadingBuffer()) {
                setReadingBuffer(false);
                readBufferArray = null;
                readBufferArrays.clear();
            }
            System.out.println("USB读取数据超时！");
        }
    };
    //endregion

    //region ============================ 区域四、USB连接 ============================
    /**
     * 获取可用的USB设备列表
     */
    private List<UsbDevice> getUsbDeviceList() {
        // Without a context an empty list is returned, which doConnectDeviceByUSB treats as no
        // printer found.
        List<UsbDevice> listDevice = new ArrayList<>();
        if ((getContext()) == null) {
            System.out.println("获取USB列表失败，Context为null！");
            return listDevice;
        }
        UsbManager usbManager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
        UsbSerialProber defProber = UsbSerialProber.getDefaultProber();//默认驱动
        UsbSerialProber customProber = getCustomProber();//自定义驱动
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            // The default prober is tried first; the custom table is consulted only for devices it
            // does not match.
            UsbSerialDriver driver = defProber.probeDevice(device);
            if (driver == null) {
                driver = customProber.probeDevice(device);
            }
            if (driver != null && driver.getPorts().size() > 0) {
                listDevice.add(device);
            }
        }
        return listDevice;
    }

    /**
     * 连接USB设备
     */
    private void connectDevice(int mdeviceId, int portNum) {
        // Stored first so that a permission grant can bring the receiver back here with the same
        // device and port.
        deviceId = mdeviceId;
        this.portNum = portNum;//获取配置端口

        // Clears any earlier cancel, so only a cancel issued during this attempt stops it.
        setStopConnection(false);
        if ((getContext()) == null) {
            System.out.println("启动USB连接失败，Context为null！");
            callBackDisconnected();
            return;
        }
        System.out.println("开始USB连接！");

        if (isStopConnection()) {
            System.out.println("连接取消！");
            callBackDisconnected();
            return;
        }

        //region ========== 获取UsbManager和UsbDevice ==========
        //获取UsbManager和UsbDevice
        UsbManager usbManager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
        UsbDevice usbDevice = null;
        for (final UsbDevice device : usbManager.getDeviceList().values()) {
            if (isStopConnection()) {
                System.out.println("连接取消！");
                callBackDisconnected();
                return;
            }
            if (device.getDeviceId() == mdeviceId) {//查找到目标设备
                usbDevice = device;
                break;
            }
        }

        // Like the driver and port checks below, this return sends no callback; the connect
        // timeout reports failure later if isConnecting is still set.
        if (usbDevice == null) {
            System.out.println("连接USB失败，未发现设备！");
            return;
        }
        //endregion

        //获取UsbSerialDriver
        UsbSerialProber defProber = UsbSerialProber.getDefaultProber();//默认驱动
        UsbSerialDriver usbSerialDriver = defProber.probeDevice(usbDevice);
        if (usbSerialDriver == null) {
            usbSerialDriver = getCustomProber().probeDevice(usbDevice);
        }

        if (usbSerialDriver == null) {
            System.out.println("连接USB失败，没有此设备驱动！");
            return;
        }
        // portNum is zero-based, so a driver with one port accepts only portNum 0.
        if (usbSerialDriver.getPorts().size() <= portNum) {
            System.out.println("连接USB失败，设备上没有足够的端口！");
            return;
        }
        if (isStopConnection()) {
            System.out.println("连接取消！");
            callBackDisconnected();
            return;
        }

        //启动连接
        usbSerialPort = usbSerialDriver.getPorts().get(portNum);
        UsbDeviceConnection usbDeviceConnection = null;
        try {
            // A failed or throwing open leaves usbDeviceConnection null.
            usbDeviceConnection = usbManager.openDevice(usbSerialDriver.getDevice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Permission is requested only on a pass where the state is still Unknown; after a grant
        // the receiver calls connectDevice again, and this branch is then skipped because the
        // state is Granted.
        if (usbDeviceConnection == null && usbPermission == UsbPermission.Unknown
                && !usbManager.hasPermission(usbSerialDriver.getDevice())) {
            usbPermission = UsbPermission.Requested;

            //如果之前没有授权，请求授权。
            if (!requestUsbPermission(usbManager, usbDevice)) {
                callBackDisconnected();
            }
            return;
        }

        // Reached when permission was denied or was already requested, or when the open failed
        // despite permission; only a log line is written.
        if (usbDeviceConnection == null) {
            if (!usbManager.hasPermission(usbSerialDriver.getDevice())) {
                System.out.println("连接USB失败，没有操作权限！");
            } else {
                System.out.println("连接USB失败，建立连接失败！");
            }
            return;
        }

        if (isStopConnection()) {
            System.out.println("连接取消！");
            callBackDisconnected();
            return;
        }

        // The port is opened and set to baudRate with 8 data bits, 1 stop bit and no parity. Only
        // then is it handed to the I/O manager, which reports chunks to onNewData and read errors
        // to onRunError.
        try {
            usbSerialPort.open(usbDeviceConnection);
            usbSerialPort.setParameters(baudRate, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
            usbIoManager = new SerialInputOutputManager(usbSerialPort, this);
            usbIoManager.start();

            callBackConnected();

            printUSBSupportedControlLines();
        } catch (Exception e) {
            // An exception from open, setParameters or start closes the link and reports failure.
            System.out.println("连接USB失败，原因：" + e.getMessage());
            callBackDisconnected();
        }
    }

    /**
     * 自定义驱动探测表
     */
    private UsbSerialProber getCustomProber() {
        // Two fixed vendor and product id pairs are mapped to the CDC-ACM driver.
        ProbeTable customTable = new ProbeTable();
        customTable.addProduct(5840, 2174, CdcAcmSerialDriver.class);  // e.g. device with custom VID + PID
        customTable.addProduct(1317, 42166, CdcAcmSerialDriver.class);  // e.g. device with custom VID + PID
        return new UsbSerialProber(customTable);
    }

    /**
     * Reached from the timeout task, the delayed cancel, onRunError, connectDevice and failed
     * sends. Each call closes the link, replaces the timer so that a later connect can schedule
     * again, and reports false.
     */
    private void callBackDisconnected() {
        doCloseConnect();

        connectTimeout.cancel();
        connectTimeout = new Timer();

        if (mIUsbSerialConnectionInterface != null) {
            mIUsbSerialConnectionInterface.OnUsbSerialConnectOver(false);
        }
    }

    /**
     * printerName is taken from the USB product string, which onNewData uses to choose the header
     * length format.
     */
    private void callBackConnected() {
        System.out.println("连接USB成功！");

        isConnected = true;
        isConnecting = false;
        printerName = usbSerialPort.getDevice().getProductName();

        connectTimeout.cancel();
        connectTimeout = new Timer();

        if (mIUsbSerialConnectionInterface != null) {
            mIUsbSerialConnectionInterface.OnUsbSerialConnectOver(true);
        }
    }

    //檢查端口支持的控制線
    private void printUSBSupportedControlLines() {
        try {
            // Runs only with debug output on; it joins the supported line names with "、", for
            // example RTS and DTR give RTS、DTR.
            if (!isOutputDebugMessage()) {
                return;
            }

            StringBuilder controlLinesStr = new StringBuilder();
            EnumSet<UsbSerialPort.ControlLine> controlLines = usbSerialPort.getSupportedControlLines();
            if (controlLines.contains(UsbSerialPort.ControlLine.RTS)) {
                controlLinesStr.append("RTS");
            }
            if (controlLines.contains(UsbSerialPort.ControlLine.CTS)) {
                if (!controlLinesStr.toString().isEmpty()) controlLinesStr.append("、");
                controlLinesStr.append("CTS");
            }
            if (controlLines.contains(UsbSerialPort.ControlLine.DTR)) {
                if (!controlLinesStr.toString().isEmpty()) controlLinesStr.append("、");
                controlLinesStr.append("DTR");
            }
            if (controlLines.contains(UsbSerialPort.ControlLine.DSR)) {
                if (!controlLinesStr.toString().isEmpty()) controlLinesStr.append("、");
                controlLinesStr.append("DSR");
            }
            if (controlLines.contains(UsbSerialPort.ControlLine.CD)) {
                if (!controlLinesStr.toString().isEmpty()) controlLinesStr.append("、");
                controlLinesStr.append("CD");
            }
            if (controlLines.contains(UsbSerialPort.ControlLine.RI)) {
                if (!controlLinesStr.toString().isEmpty()) controlLinesStr.append("、");
                controlLinesStr.append("RI");
            }
            System.out.println("USB已支持的ControlLines：" + controlLinesStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Granted and Denied are set only by the permission receiver.
     */
    private enum UsbPermission {Unknown, Requested, Granted, Denied}

    /**
     * 读取数据
     */
    @Override
    public void onNewData(final byte[] data) {
        // Called for each received chunk; a reply ends when readBufferArray is stored and the flag
        // is lowered, which wakes readData.
        if (!isReadingBuffer()) {//未触发读取数据
            // The reading flag is set before the command is written, so a chunk that arrives
            // while no read is pending belongs to no command and is dropped.
            return;
        }

        if (data == null || data.length < 1) {
            if (isOutputDebugMessage()) {
                System.out.println("无数据回调！");
            }
            return;
        }

        if (isOutputDebugMessage()) {
            System.out.print("系统回调内容：===========>");
            ixvodorPrinterByteHelper.printHexString(data);
        }

        //region ====== 缓存数据 ======
        readBufferArrays.add(data);
        //获取总字节长度
        int bytesTotalLength = 0;
        // Every chunk stored so far, this one included, is counted; for example a buffered [66 02]
        // plus a new [03 04] gives 4.
        for (byte[] readBufferArrayTmp : readBufferArrays) {
            bytesTotalLength += readBufferArrayTmp.length;
        }
        // Below three bytes the chunks stay in the list untouched, and the next chunk is added to
        // them.
        if (bytesTotalLength < 3) {//小于3字节，数据肯定不完整
            if (isOutputDebugMessage()) {
                System.out.println("数据未接收完，当前接收：" + bytesTotalLength);
            }
            return;
        }
        byte[] readBufferArrayCache = new byte[bytesTotalLength];
        int destPos = 0;
        for (byte[] readBufferArrayTmp
                : readBufferArrays) {
            int length = readBufferArrayTmp.length;
            System.arraycopy(readBufferArrayTmp, 0, readBufferArrayCache, destPos, length);
            destPos += length;
        }
        // Cleared because from here on only the trimmed tail is kept, and any bytes before the
        // 0x66 marker are dropped.
        readBufferArrays.clear();
        //endregion

        //region ========== 在收到的数据中查找协议的起始指令 ==========
        if (bytesTotalLength >= 9 && readBufferArrayCache[0] == 0x2A && readBufferArrayCache[1] == 0x2A) {
            readBufferArray = readBufferArrayCache;
            setReadingBuffer(false);
            return;
        }
        int indexStart = 0;
        // Scans for the first 0x66 marker; if none is found the method returns with the list
        // already cleared, so all of these bytes are discarded.
        while (readBufferArrayCache[indexStart] != 0x66) {
            indexStart++;
            if (indexStart >= bytesTotalLength) {
                if (isOutputDebugMessage()) {
                    System.out.println("数据未接收完，接收总数：" + bytesTotalLength + "，当前接收：" + 0);
                }
                return;
            }
        }

        int length = bytesTotalLength - indexStart;
        byte[] readBufferArrayTmp = new byte[length];
        System.arraycopy(readBufferArrayCache, indexStart, readBufferArrayTmp, 0, length);

        //接收的数据不完整，缓存数据，等待完整数据到达
        if (length < 3) {
            readBufferArrays.add(readBufferArrayTmp);

            if (isOutputDebugMessage()) {
                System.out.println("数据未接收完，缓存字节：===========>");
                ixvodorPrinterByteHelper.printHexString(readBufferArrayCache);
            }
            return;
        }
        //endregion

        //region ========== 获取数据长度，结束则正常返回 ==========
        if (readBufferArray == null || readBufferArray.length == 0) {
            int dataContentLength = (readBufferArrayTmp[1] & 0xFF);
            if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())) {//新协议机型，长度为两个字节
                dataContentLength = ((readBufferArrayTmp[2] & 0xFF) << 8) | (readBufferArrayTmp[1] & 0xFF);
            }
            readBufferArray = new byte[dataContentLength];
        }
        // The reply is complete once the trimmed data reaches the expected length; only that many
        // bytes are copied. A header length of 0 leaves the target empty, so each later chunk
        // reads the header again.
        if (readBufferArray.length != 0 && length >= readBufferArray.length) {
            System.arraycopy(readBufferArrayTmp, 0, readBufferArray, 0, readBufferArray.length);
            setReadingBuffer(false);
            return;
        }
        //endregion
        readBufferArrays.add(readBufferArrayTmp);
        if (isOutputDebugMessage()) {
            System.out.println("数据未接收完，接收总数：" + readBufferArray.length + "，当前接收：" + bytesTotalLength);
        }
    }

    /**
     * 断开连接
     */
    @Override
    public void onRunError(Exception e) {
        // A read error from the I/O manager closes the link and reports failure to the callback.
        System.out.println("连接断开，原因: " + e.getMessage());
        callBackDisconnected();
    }

    /**
     * 操作权限申请
     */
    private boolean requestUsbPermission(final UsbManager usbManager, final UsbDevice usbDevice) {
        System.out.println("申请USB操作权限！");

        if ((getContext()) == null) {
            System.out.println("申请USB权限失败，Context为null！");
            return false;
        }

        try {
            PendingIntent usbPermissionIntent = PendingIntent.getBroadcast(getContext(), 0, new Intent(ACTION_USB_PERMISSION), 0);

            IntentFilter usbFilter = new IntentFilter(ACTION_USB_PERMISSION);
            // Registered before requestPermission so that the result cannot arrive before anything
            // listens for it.
            getContext().registerReceiver(mBroadcastReceiver, usbFilter, ACTION_USB_PERMISSION, null);

            // true only means the dialog was requested; the outcome arrives in mBroadcastReceiver.
            usbManager.requestPermission(usbDevice, usbPermissionIntent);
            return true;
        } catch (Exception e) {
            System.out.println("申请USB权限失败，" + e.getMessage());
            return false;
        }
    }

    /**
     * Handles one permission result: it unregisters itself, records Granted or Denied, and on a
     * grant retries connectDevice with the stored device id and port.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent == null) {
                    return;
                }

                String action = intent.getAction();
                if (!ACTION_USB_PERMISSION.equals(action)) {
                    return;
                }

                synchronized (this) {
                    if (getContext() != null) {
                        //收到授权结果后取消注册
                        getContext().unregisterReceiver(mBroadcastReceiver);
                    }

                    // A result without the granted extra counts as denied.
                    if (intent.hasExtra(UsbManager.EXTRA_PERMISSION_GRANTED)) {//设置USB请求授权信息
                        usbPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) ? UsbPermission.Granted : UsbPermission.Denied;
                    } else {
                        usbPermission = UsbPermission.Denied;
                    }
                    System.out.println("设置USB操作权限：" + usbPermission);

                    // A denial sends no callback; the connect timeout reports it if it is still
                    // armed.
                    if (usbPermission != UsbPermission.Granted) {
                        return;
                    }
                    // deviceId and portNum may have been reset to -1 by a teardown while the
                    // dialog was open, and then no device matches.
                    connectDevice(deviceId, portNum);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Context getContext() {
        return mContext;
    }

    private boolean isStopConnection() {
        return isStopConnection;
    }
    //endregion

    //region ============================ 附、Get、Set ============================
    public String getPrinterName() {
        // Empty until a connection succeeds, and again after any teardown.
        return printerName;
    }

    public boolean isOutputDebugMessage() {
        return isOutputDebugMessage;
    }

    public boolean isReadingBuffer() {
        return isReadingBuffer;
    }

    /**
     * Read by connectDevice when it configures the port, so a port that is already open keeps its
     * rate.
     */
    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public void setReadDataTimeout(int timeout) {
        if (timeout > 0) READ_WAIT_MILLIS = timeout;
        else READ_WAIT_MILLIS = USB_READ_TIMEOUT * 1000;
    }

    public void setWriteDataTimeout(int timeout) {
        if (timeout > 0) WRITE_WAIT_MILLIS = timeout;
        else WRITE_WAIT_MILLIS = USB_WRITE_TIMEOUT * 1000;
    }
    //endregion
}
