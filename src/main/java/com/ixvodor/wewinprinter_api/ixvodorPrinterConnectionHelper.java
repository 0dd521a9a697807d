/*
 * Manages one shared printer connection over one of five connection objects: classic Bluetooth,
 * BLE, Wi-Fi/network sockets, a bound serial-port service, or USB serial. It also runs device
 * searches and a heartbeat that decides when the link counts as connected or lost. openSocket
 * stops any search, closes an existing link, records operateType and hands off to the matching
 * connection object; on success, the completion callback stores that transport's streams, service
 * or name and starts ConnectedListener. The first heartbeat run marks the link connected and
 * notifies IPropertyConnectedListener; later runs send a model-specific probe and close the link
 * when no reply comes back. Send and receive calls branch on operateType: BLE, USB and serial port
 * use their own objects, while Bluetooth and Wi-Fi/network use the stored streams and a framed
 * reader that parses a 0x66 header and a length field.
 */
package com.ixvodor.wewinprinter_api;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixvodor.wewinprinter2015_interface.IPrinterService;
import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterManager;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothBLESearchHelper;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothConnect_BLE;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothConnect_SPP;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothSearchHelper;
import com.ixvodor.wewinprinter_connect.network.NetworkSearchHelper;
import com.ixvodor.wewinprinter_connect.serial.SerialPortConnect;
import com.ixvodor.wewinprinter_connect.usb.UsbSerialConnect;
import com.ixvodor.wewinprinter_connect.wifi.WifiConnect;
import com.ixvodor.wewinprinter_connect.wifi.WifiSearchHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterByteHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterCommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Singleton reached through getInstance. Its fields hold the state of one active link at a time,
 * chosen by operateType, so all callers share the same connection, search helpers and heartbeat.
 */
class ixvodorPrinterConnectionHelper {

    /**
     * Application context obtained through the common util in setContext; getContext passes it to
     * the search helpers.
     */
    private Context mContext;


    private static final int READ_SOCKET_DATA_TIMEOUT = 5;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ixvodorPrinterConnectionHelper instance;


    /**
     * Replaces the stored context only when a non-null one is given, then pushes the stored
     * context to every connection object; a null argument therefore re-sends the previous context.
     * The SPP connection is built without a context, so this call from the constructor is what
     * first gives it one.
     */
    public void setContext(Context context) {
        if (context != null) {
            mContext = ixvodorPrinterCommonUtil.getApplicationContext(context);
        }
        if (mBluetoothConnect_spp != null) {
            mBluetoothConnect_spp.setContext(mContext);
        }
        if (mBluetoothConnect_ble != null) {
            mBluetoothConnect_ble.setContext(mContext);
        }
        if (mWifiConnect != null) {
            mWifiConnect.setContext(mContext);
        }
        if (mSerialPortConnect != null) {
            mSerialPortConnect.setContext(mContext);
        }
        if (mUsbSerialConnect != null) {
            mUsbSerialConnect.setContext(mContext);
        }
    }

    /**
     * Service obtained from SerialPortConnect after a serial connection succeeds.
     * SendDataBySerial, the heartbeat probe and battery sync use it, and closeSocket clears it on
     * serial links.
     */
    private IPrinterService mIPrinterService = null;

    /**
     * Search helpers are created lazily by the matching doSearch method and reused afterwards;
     * doStopSearch and isScanning skip those still null.
     */
    private BluetoothSearchHelper mBluetoothSearchHelper = null;
    private BluetoothBLESearchHelper mBluetoothBLESearchHelper = null;
    private WifiSearchHelper mWifiSearchHelper = null;
    private NetworkSearchHelper mNetworkSearchHelper = null;

    /**
     * Streams of the current SPP or Wi-Fi/network socket, copied from the connection object on a
     * successful connect; the BLE, USB and serial paths do their own I/O and leave them untouched.
     */
    private OutputStream outStream = null;
    private InputStream inStream = null;
    /**
     * Idle timeout in milliseconds for each wait phase of the byte ReceiveData. SendByteData
     * resets it to the caller's value or to 5000, and that value stays in effect for later
     * heartbeat reads.
     */
    private int ReadDataTimeout = 5 * 1000;
    /**
     * Pending one-shot retry of openSocket while a connect is in progress; each new retry request
     * cancels the previous one, so only the latest parameters run.
     */
    private Timer waitingForConnectionTimer = null;


    /**
     * Passed to the BLE connection right before each BLE connect.
     */
    private boolean isDoSearchBLEDevice = false;


    private IPropertyConnectedListener mIPropertyConnectedListener;
    /**
     * Transport of the current link. Every send, receive, close and heartbeat branch dispatches on
     * it, and closeSocket sets it back to none.
     */
    private ixvodorPrinterOperatePrinterType operateType = ixvodorPrinterOperatePrinterType.none;

    /**
     * Name reported by the connection object; ixvodorPrinterManager and the model-prefix checks
     * use it to pick the reply framing and the probe command.
     */
    private String printerName = "";

    /**
     * Set by each transport's start callback and cleared by the first heartbeat run or by
     * closeSocket; openSocket defers new requests while it is true.
     */
    private boolean isConnecting = false;
    /**
     * Mirrors the flag given to setStopConnection; each transport's connect-over callback resets
     * it to false.
     */
    private boolean isStopConnection = false;


    /**
     * While true, heartbeat runs return at once without probing, so the link is neither checked
     * nor dropped.
     */
    private boolean isPausedCheckConnection = false;

    //用于辨别当前是否处于检测打印机连接状态
    private boolean isRunning_Public = false;


    //是否输出调试信息
    private boolean isOutputDebugMessage = false;


    //当前搜索的打印机类型
    protected enum SearchMode {
        /**
         * none is the state after doStopSearch; the other values choose which helper isScanning
         * asks.
         */
        none,
        bluetooth,
        bluetooth_ble,
        wifi,
        network,
    }

    /**
     * Last search started by a doSearch method; isScanning asks only this helper.
     */
    private SearchMode searchMode = SearchMode.none;

    /**
     * Becomes true only in the first heartbeat run, when the attribute check returns data;
     * closeSocket clears it.
     */
    private boolean isConnected = false;


    /**
     * One connection object per transport, kept for the singleton's lifetime; the Wi-Fi object
     * serves both the wifi and network types.
     */
    private final BluetoothConnect_SPP mBluetoothConnect_spp = new BluetoothConnect_SPP();
    private final BluetoothConnect_BLE mBluetoothConnect_ble;
    private final WifiConnect mWifiConnect;
    private final SerialPortConnect mSerialPortConnect;
    private final UsbSerialConnect mUsbSerialConnect;


    /**
     * Heartbeat driver, started after each successful connect and stopped first in closeSocket.
     */
    private final ConnectedListener mConnectedListener;


    /**
     * Private so instances come only from getInstance. setContext runs last so that the SPP
     * connection, built without a context, receives one as well.
     */
    private ixvodorPrinterConnectionHelper(Context context) {
        mBluetoothConnect_ble = new BluetoothConnect_BLE(context);
        mWifiConnect = new WifiConnect(context);
        mSerialPortConnect = new SerialPortConnect(context);
        mUsbSerialConnect = new UsbSerialConnect(context);

        mConnectedListener = new ConnectedListener();

        setContext(context);
    }


    /**
     * Propagates the flag to the SPP, BLE, Wi-Fi and USB connection objects; the serial-port
     * connection does not receive it.
     */
    public void setStopConnection(boolean isStopConnection) {
        this.isStopConnection = isStopConnection;

        mBluetoothConnect_spp.setStopConnection(isStopConnection);
        mBluetoothConnect_ble.setStopConnection(isStopConnection);
        mWifiConnect.setStopConnection(isStopConnection);
        mUsbSerialConnect.setStopConnection(isStopConnection);
    }

    /**
     * False when no BLE connection object exists; otherwise returns the BLE object's answer.
     */
    public boolean isCanUpgradeFromOTA() {
        if (mBluetoothConnect_ble == null) {
            return false;
        }
        return mBluetoothConnect_ble.isCanUpgradeFromOTA();
    }

    /**
     * Only the BLE and USB connection objects receive the flag; this class uses it to gate its own
     * receive diagnostics.
     */
    public void setOutputDebugMessage(boolean isOutputDebugMessage) {
        this.isOutputDebugMessage = isOutputDebugMessage;

        if (mBluetoothConnect_ble != null) {
            mBluetoothConnect_ble.setOutputDebugMessage(isOutputDebugMessage);
        }
        if (mUsbSerialConnect != null) {
            mUsbSerialConnect.setOutputDebugMessage(isOutputDebugMessage);
        }
    }


    //升级设备固件相关方法
    public void setIBluetoothBLEWriteOTAInterface(BluetoothConnect_BLE.IBluetoothBLEWriteOTAInterface listener) {
        if (mBluetoothConnect_ble == null) {
            return;
        }
        mBluetoothConnect_ble.setIBluetoothBLEWriteOTAInterface(listener);
    }


    /**
     * Receives every non-null heartbeat reply, including the first one from the attribute check.
     */
    private IPropertyAutoCheckStatusListener iPropertyAutoCheckStatusListener;


    /**
     * Double-checked locking creates the instance once. Every call, including later ones,
     * refreshes the context through setContext, so passing a null context keeps the previous one.
     */
    public static ixvodorPrinterConnectionHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ixvodorPrinterConnectionHelper.class) {
                if (instance == null) {
                    instance = new ixvodorPrinterConnectionHelper(context);
                }
            }
        }
        instance.setContext(context);
        return instance;
    }


    /**
     * Synchronized so only one connect request is set up at a time. The retry task calls back into
     * this method on the timer thread after 1000 ms, takes the lock again and repeats the check,
     * so a long connect can cycle through several one-second retries.
     */
    public synchronized void openSocket(final ixvodorPrinterOperatePrinterType operateType, final Object deviceObject, final int milliseconds) {
        //一旦发生打开Socket操作，则停止搜索打印机。
        doStopSearch();

        //当正在连接时，1秒后重新尝试打开连接
        if (isConnecting()) {
            // Cancelling the previous retry makes rapid repeated calls collapse into the last one.
            if (waitingForConnectionTimer != null) {
                waitingForConnectionTimer.cancel();
                waitingForConnectionTimer = null;
            }

            // A dedicated Timer per retry; cancelling it inside run ends its background thread
            // after the single execution.
            final Timer retryTimer = new Timer();
            waitingForConnectionTimer = retryTimer;
            waitingForConnectionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    retryTimer.cancel();
                    openSocket(operateType, deviceObject, milliseconds);
                }
            }, 1000);
            return;
        }

        // An existing link is closed before a new one is opened, which also stops its heartbeat.
        if (isConnected()) {
            closeSocket();
        }

        try {
            // Stored before dispatch so that closeSocket, when called from a failed connect
            // callback, knows which transport to tear down.
            this.operateType = operateType;


            //处理使用经典蓝牙链接的功能
            if (operateType == ixvodorPrinterOperatePrinterType.bluetooth) {
                // Classic Bluetooth: on success the SPP socket streams become this class's streams
                // and the heartbeat runs every 1000 ms.
                mBluetoothConnect_spp.doConnectDeviceByBluetooth(deviceObject, new BluetoothConnect_SPP.IBluetoothSPPConnectionInterface() {
                    @Override
                    public void OnBluetoothConnectStart() {
                        isConnecting = true;
                    }

                    @Override
                    public void OnBluetoothConnectOver(boolean isConnectSuccess) {
                        // Every completion, success or failure, clears the stop flag on the
                        // flagged transports so the next connect is not cancelled.
                        setStopConnection(false);
                        // On failure the transport is closed, state is reset and the listener gets
                        // false with no device object; closeSocket also clears isConnecting.
                        if (!isConnectSuccess) {
                            closeSocket();
                            if (mIPropertyConnectedListener != null) {
                                mIPropertyConnectedListener.UpdatePrinterConnection(false, null);
                            }
                            return;
                        }

                        //连接成功就直接把工作流指向内部的工作流即可
                        outStream = mBluetoothConnect_spp.getOutStream();
                        inStream = mBluetoothConnect_spp.getInStream();
                        printerName = mBluetoothConnect_spp.getPrinterName();

                        // isConnected is not set here; the first heartbeat run decides it from the
                        // attribute check.
                        mConnectedListener.startCheck(1 * 1000);
                    }
                }, milliseconds);
            }

            //处理使用BLE低功耗蓝牙连接的功能
            if (operateType == ixvodorPrinterOperatePrinterType.bluetooth_ble) {
                // BLE keeps its own I/O, so no streams are copied; only the name is taken before
                // the 1000 ms heartbeat starts.
                mBluetoothConnect_ble.setDoSearchDevice(isDoSearchBLEDevice);
                mBluetoothConnect_ble.doConnectDeviceByBluetooth(deviceObject, new BluetoothConnect_BLE.IBluetoothBLEConnectionInterface() {
                    @Override
                    public void OnBluetoothConnectStart() {
                        isConnecting = true;
                    }

                    @Override
                    public void OnBluetoothConnectOver(boolean isConnectSuccess) {
                        setStopConnection(false);
                        if (!isConnectSuccess) {
                            closeSocket();
                            if (mIPropertyConnectedListener != null) {
                                mIPropertyConnectedListener.UpdatePrinterConnection(false, null);
                            }
                            return;
                        }
                        printerName = mBluetoothConnect_ble.getPrinterName();
                        mConnectedListener.startCheck(1 * 1000);
                    }
                }, milliseconds);
            }

            //处理使用wifi或者网络连接的功能
            if (operateType == ixvodorPrinterOperatePrinterType.wifi || operateType == ixvodorPrinterOperatePrinterType.network) {
                // Wi-Fi and network share one connection object; the two types differ only in the
                // device object built by the first heartbeat run.
                mWifiConnect.doConnectDeviceByWifi(deviceObject, new WifiConnect.IWifiConnectionInterface() {
                    @Override
                    public void OnWifiConnectStart() {
                        isConnecting = true;
                    }

                    @Override
                    public void OnWifiConnectOver(boolean isConnectSuccess) {
                        setStopConnection(false);
                        if (!isConnectSuccess) {
                            closeSocket();
                            if (mIPropertyConnectedListener != null) {
                                mIPropertyConnectedListener.UpdatePrinterConnection(false, null);
                            }
                            return;
                        }
                        outStream = mWifiConnect.getOutStream();
                        inStream = mWifiConnect.getInStream();

                        printerName = mWifiConnect.getPrinterName();
                        mConnectedListener.startCheck(1 * 1000);
                    }
                }, milliseconds);
            }

            //处理使用串口的功能
            if (operateType == ixvodorPrinterOperatePrinterType.serialport) {
                // The serial port connects by binding a service and takes neither deviceObject nor
                // the timeout; on success, later sends go through the returned service.
                mSerialPortConnect.doBindService(new SerialPortConnect.ISerialPortConnectionInterface() {
                    @Override
                    public void OnSerialPortConnectStart() {
                        isConnecting = true;
                    }

                    @Override
                    public void OnSerialPortConnectOver(boolean isConnectSuccess) {
                        setStopConnection(false);
                        if (!isConnectSuccess) {
                            closeSocket();
                            if (mIPropertyConnectedListener != null) {
                                mIPropertyConnectedListener.UpdatePrinterConnection(false, null);
                            }
                            return;
                        }
                        mIPrinterService = mSerialPortConnect.getService();
                        printerName = mSerialPortConnect.getPrinterName();

                        // Serial links are checked every 10 seconds instead of every second.
                        mConnectedListener.startCheck(10 * 1000);
                    }
                });
            }

            //处理使用USB的功能
            if (operateType == ixvodorPrinterOperatePrinterType.usb) {
                // USB ignores deviceObject and milliseconds; sends go through the USB object's own
                // SendData.
                mUsbSerialConnect.doConnectDeviceByUSB(new UsbSerialConnect.IUsbSerialConnectionInterface() {
                    @Override
                    public void OnUsbSerialConnectStart() {
                        isConnecting = true;
                    }

                    @Override
                    public void OnUsbSerialConnectOver(boolean isConnectSuccess) {
                        setStopConnection(false);
                        if (!isConnectSuccess) {
                            closeSocket();
                            if (mIPropertyConnectedListener != null) {
                                mIPropertyConnectedListener.UpdatePrinterConnection(false, null);
                            }
                            return;
                        }

                        printerName = mUsbSerialConnect.getPrinterName();

                        mConnectedListener.startCheck(1 * 1000);
                    }
                });
            }


        } catch (Exception ex) {
            // Exceptions while starting a connect are only logged; no listener is told of them
            // here.
            System.out.println("建立连接失败，原因：" + ex.getMessage());
        }
    }


    /**
     * Calls stopCheck before tearing anything down, which marks the heartbeat stopped. It then
     * closes only the transport named by operateType and resets the link state. Callers use it
     * directly, and the heartbeat also calls it when a probe gets no reply.
     */
    public void closeSocket() {
        try {

            mConnectedListener.stopCheck();

            //处理使用经典蓝牙链接的功能
            if (operateType == ixvodorPrinterOperatePrinterType.bluetooth) {
                mBluetoothConnect_spp.doCloseConnect();
            }

            //处理使用BLE低功耗蓝牙链接的功能
            if (operateType == ixvodorPrinterOperatePrinterType.bluetooth_ble) {
                mBluetoothConnect_ble.doCloseConnect();
            }

            //处理使用wifi或者网络链接的功能
            if (operateType == ixvodorPrinterOperatePrinterType.wifi || operateType == ixvodorPrinterOperatePrinterType.network) {
                mWifiConnect.doCloseConnect();
            }

            //处理使用串口的功能
            if (operateType == ixvodorPrinterOperatePrinterType.serialport) {
                // The service reference is dropped before unbinding, so serial sends return null
                // from here on.
                if (mIPrinterService != null) {
                    mIPrinterService = null;
                }
                mSerialPortConnect.unBindService();
            }

            //处理使用USB的功能
            if (operateType == ixvodorPrinterOperatePrinterType.usb) {
                mUsbSerialConnect.doCloseConnect();
            }

            //清理连接状态
            operateType = ixvodorPrinterOperatePrinterType.none;
            // With operateType already back to none, a repeated call closes no transport and only
            // resets these flags.
            isConnected = false;
            isConnecting = false;
            printerName = "";


            System.out.println("连接已断开！");
        } catch (Exception ex) {
            System.out.println("关闭连接失败，原因：" + ex.getMessage());
        }
    }


    /**
     * Asks only the helper of the search mode last started; before any search or after
     * doStopSearch the mode is none and the answer is false.
     */
    public boolean isScanning() {
        switch (searchMode) {
            case bluetooth:
                if (mBluetoothSearchHelper != null) {
                    return mBluetoothSearchHelper.isScanning();
                }
                break;

            case bluetooth_ble:
                if (mBluetoothBLESearchHelper != null) {
                    return mBluetoothBLESearchHelper.isScanning();
                }
                break;

            case wifi:
                if (mWifiSearchHelper != null) {
                    return mWifiSearchHelper.isScanning();
                }
                break;

            case network:
                if (mNetworkSearchHelper != null) {
                    return mNetworkSearchHelper.isScanning();
                }
                break;
        }
        return false;
    }


    /**
     * Bluetooth adapter switching goes through the SPP connection object; Wi-Fi switching goes
     * through the Wi-Fi object.
     */
    public void openBluetooth() {
        mBluetoothConnect_spp.doOpenBluetooth();
    }

    public void closeBluetooth() {
        mBluetoothConnect_spp.doCloseBluetooth();
    }

    public void openWifi() {
        mWifiConnect.doOpenWifi();
    }

    public void closeWifi() {
        mWifiConnect.doCloseWifi();
    }


    /**
     * Forwards the new MTU to the BLE connection; nothing happens when no BLE object exists.
     */
    public void setBluetoothBleMtu(int newMtu) {
        if (mBluetoothConnect_ble == null) {
            return;
        }
        mBluetoothConnect_ble.setBleMtuValue(newMtu);
    }

    public void setBleMtuValueBeforeConnect(int bleMtuValue) {
        if (mBluetoothConnect_ble == null) {
            return;
        }
        mBluetoothConnect_ble.setBleMtuValueBeforeConnect(bleMtuValue);
    }

    /**
     * Falls back to 23, the default Bluetooth LE ATT MTU, when no BLE object exists.
     */
    public int getBluetoothBleMtu() {
        if (mBluetoothConnect_ble == null) {
            return 23;
        }
        return mBluetoothConnect_ble.getBleMtuValue();
    }


    /**
     * Each doSearch method first records its mode, so isScanning follows the latest search, then
     * reuses or creates its helper and starts it with the stored context. Searches of other kinds
     * that are already running are not stopped here.
     */
    public void doSearchWifi(final WifiSearchHelper.SearchWifiListener searchWifiListener) {
        searchMode = SearchMode.wifi;

        if (mWifiSearchHelper == null) {
            mWifiSearchHelper = new WifiSearchHelper();
        }
        mWifiSearchHelper.search(getContext(), searchWifiListener);
    }

    public void doSearchNetwork(final NetworkSearchHelper.SearchNetworkListener searchNetworkListener) {
        searchMode = SearchMode.network;

        if (mNetworkSearchHelper == null) {
            mNetworkSearchHelper = new NetworkSearchHelper();
        }
        mNetworkSearchHelper.search(getContext(), searchNetworkListener);
    }

    public void doSearchBluetooth(final BluetoothSearchHelper.SearchBluetoothListener searchBluetoothListener) {
        searchMode = SearchMode.bluetooth;

        if (mBluetoothSearchHelper == null) {
            mBluetoothSearchHelper = new BluetoothSearchHelper();
        }
        // Classic Bluetooth search is started in SearchByThread mode.
        mBluetoothSearchHelper.search(getContext(), searchBluetoothListener, BluetoothSearchHelper.SearchType.SearchByThread);
    }

    public void doSearchBluetoothBLE(final BluetoothBLESearchHelper.SearchBluetoothBLEListener searchBluetoothBLEListener) {
        searchMode = SearchMode.bluetooth_ble;

        if (mBluetoothBLESearchHelper == null) {
            mBluetoothBLESearchHelper = new BluetoothBLESearchHelper();
        }
        mBluetoothBLESearchHelper.scanBLEDevice(getContext(), searchBluetoothBLEListener);
    }


    /**
     * Stops every helper created so far, not just the one for the current mode, and resets the
     * mode; openSocket calls it before each connect.
     */
    public void doStopSearch() {

        //防止停止搜索的时候，搜索实例对象尚未实例化，产生NullPoint异常
        if (mBluetoothSearchHelper != null) {
            mBluetoothSearchHelper.stopSearch();
        }
        if (mBluetoothBLESearchHelper != null) {
            mBluetoothBLESearchHelper.stopScanBLEDevice();
        }
        if (mWifiSearchHelper != null) {
            mWifiSearchHelper.stopSearch();
        }
        if (mNetworkSearchHelper != null) {
            mNetworkSearchHelper.stopSearch();
        }

        searchMode = SearchMode.none;
    }


    //判断串口是否正在工作
    public boolean isSerialPortWorking() {
        // On a serial link the serial connection reports this itself. On other links it is the
        // flag set by the heartbeat probe, which becomes true when the stream reply is exactly
        // four '*' bytes (42).
        if (operateType == ixvodorPrinterOperatePrinterType.serialport) {
            return mSerialPortConnect.isSerialPortWorking();
        } else {
            return mConnectedListener.isSerialPortWorking();
        }
    }


    /**
     * Convenience overloads: a countOfReceiveData of 0 means read a framed reply by its header,
     * and 0 milliseconds means the default timeout.
     */
    public synchronized byte[] SendByteData(byte[] byteData) {
        return SendByteData(byteData, 0);
    }

    public synchronized byte[] SendByteData(byte[] byteData, int countOfReceiveData) {
        return SendByteData(byteData, countOfReceiveData, 0);
    }

    /**
     * BLE and USB take the timeout and count themselves; serial ignores both and returns the
     * service's reply. For SPP and Wi-Fi/network the data goes out in 1024-byte packets and one
     * more attempt follows a failed send. The reply is then read by ReceiveData; null means both
     * sends failed or the read failed.
     */
    public synchronized byte[] SendByteData(byte[] byteData, int countOfReceiveData, int millisecondOfReceiveData) {

        if (operateType == ixvodorPrinterOperatePrinterType.bluetooth_ble) {
            mBluetoothConnect_ble.setReadDataTimeout(millisecondOfReceiveData);
            return mBluetoothConnect_ble.SendData(byteData, countOfReceiveData);
        }

        if (operateType == ixvodorPrinterOperatePrinterType.serialport) {
            return SendDataBySerial(byteData);
        }

        if (operateType == ixvodorPrinterOperatePrinterType.usb) {
            mUsbSerialConnect.setReadDataTimeout(millisecondOfReceiveData);
            return mUsbSerialConnect.SendData(byteData, countOfReceiveData);
        }


        // Example: 3000 sets a 3000 ms idle timeout; 0 or a negative value restores 5000.
        if (millisecondOfReceiveData > 0) {
            ReadDataTimeout = millisecondOfReceiveData;
        } else {
            ReadDataTimeout = 5000;
        }

        // SendData returns -1 only when the stream is missing or a write throws; a zero-length
        // array returns 0, which counts as success.
        if (SendData(byteData, 1024) >= 0) {
            return ReceiveData(countOfReceiveData);
        } else {
            //发送失败时再重试一次
            if (SendData(byteData, 1024) >= 0) {
                return ReceiveData(countOfReceiveData);
            }
        }

        return null;
    }


    //发送数据，不需要获取返回数据
    public synchronized void SendByteDataPro(byte[] byteData) {
        // Fire-and-forget counterpart of SendByteData, with the same transport dispatch and single
        // retry. No reply is read, so no time is spent waiting on the input stream.
        if (operateType == ixvodorPrinterOperatePrinterType.bluetooth_ble) {
            mBluetoothConnect_ble.SendDataPro(byteData);
            return;
        }
        if (operateType == ixvodorPrinterOperatePrinterType.serialport) {
            SendDataBySerialPro(byteData);
            return;
        }

        if (operateType == ixvodorPrinterOperatePrinterType.usb) {
            mUsbSerialConnect.SendDataPro(byteData);
            return;
        }


        if (SendData(byteData, 1024) < 0) {
            //发送失败时再重试一次
            SendData(byteData, 1024);
        }
    }


    //仅在低功耗蓝牙连接时发送OTA数据
    public synchronized void SendOTAByteDataPro(byte[] byteData, boolean isNewDevice) {
        // Only a BLE link carries OTA data; on any other transport the call does nothing.
        if (operateType != ixvodorPrinterOperatePrinterType.bluetooth_ble) {
            return;
        }
        mBluetoothConnect_ble.SendOTADataPro(byteData, isNewDevice);
    }


    //读取回应信息，countOfReceiveData不大于0时，根据指令头和指令长度读取数据
    private synchronized byte[] ReceiveData(int countOfReceiveData) {
        // Reads one reply from inStream. With a positive count it reads exactly that many bytes
        // with no header check. Otherwise it waits for the 0x66 header, takes the frame length
        // from the next byte (old protocol) or the next two bytes (new protocol), and reads up to
        // that length. The result holds the whole frame, header included; null means timeout,
        // missing stream or an exception.
        byte[] responseData = null;

        try {
            if (inStream == null) {
                if (isOutputDebugMessage) {
                    System.out.println("读取流对象异常！======>" + countOfReceiveData + "字节");
                }
                return null;
            }

            // The header wait measures total time since entry, unlike the later phases, which
            // restart their clock after each read.
            long beginTime = new Date().getTime();
            // At least 256 bytes so that any masked length up to 255 fits; a larger positive count
            // gets a buffer of exactly that size.
            byte[] buffer = new byte[Math.max(countOfReceiveData, 256)];
            int readCount;
            if (countOfReceiveData <= 0) {
                //先读取指令头0x66
                while (true) {
                    if (inStream != null && inStream.available() >= 1) {
                        // The header is read one byte at a time, so a stray byte can be discarded
                        // without consuming the frame behind it.
                        readCount = inStream.read(buffer, 0, 1);
                        if (readCount >= 1 && buffer[0] == 102) {
                            break;
                        }
                        if (isOutputDebugMessage) {
                            System.out.println("读取指令头不成功，接收数据混乱！======>" + readCount + "字节");
                            ixvodorPrinterByteHelper.printHexString(buffer);
                        }
                        // A byte other than 0x66 is dropped and the whole read restarts by
                        // recursion with a fresh header timer, so leading noise is skipped one
                        // byte per call, each adding a stack frame.
                        return ReceiveData(countOfReceiveData);
                    }
                    // With no data waiting, the loop polls every 50 ms until ReadDataTimeout has
                    // passed.
                    if (new Date().getTime() - beginTime > ReadDataTimeout) {
                        if (isOutputDebugMessage) {
                            System.out.println("读取指令头不成功，接收数据超时！======>" + 0 + "字节");
                        }
                        return null;
                    }
                    try {
                        TimeUnit.MILLISECONDS.sleep(50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Fixed-count reads fill the buffer from index 0 with no header expected.
                readCount = 0;
            }

            long lengthBeginTime = new Date().getTime();
            if (countOfReceiveData <= 0) {
                // The printer name decides the framing, so a framed read depends on the name
                // stored by the connect callback.
                if (!ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())) {
                    //旧协议：第二个字节为指令长度
                    while (true) {
                        if (inStream != null && inStream.available() >= 1) {
                            // After the header readCount is 1, so a successful one-byte read makes
                            // it 2 and puts the length byte in buffer[1].
                            readCount += inStream.read(buffer, 1, 1);
                            if (readCount < 2) {
                                if (isOutputDebugMessage) {
                                    System.out.println("读取指令长度不成功，接收数据失败！======>" + readCount + "字节");
                                    ixvodorPrinterByteHelper.printHexString(buffer);
                                }
                                return null;
                            }
                            // The old-protocol length counts the whole frame. Example: 66 05
                            // followed by three bytes gives a length of 5, and with 2 bytes
                            // already read the body loop fetches 3 more. A length byte above 127
                            // is negative here and is restored by the 0xff mask below.
                            countOfReceiveData = buffer[1];
                            break;
                        }
                        if (new Date().getTime() - lengthBeginTime > ReadDataTimeout) {
                            if (isOutputDebugMessage) {
                                System.out.println("读取指令长度不成功，接收数据超时！======>" + readCount + "字节");
                                ixvodorPrinterByteHelper.printHexString(buffer);
                            }
                            return null;
                        }
                        try {
                            TimeUnit.MILLISECONDS.sleep(50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //新协议：第二、三个字节为指令长度
                    while (readCount < 3) {
                        // Reads at most up to index 2, so the two length bytes arrive without
                        // pulling body bytes out of the stream; the idle clock restarts after each
                        // read.
                        int available = inStream != null ? inStream.available() : 0;
                        if (available > 0) {
                            readCount += inStream.read(buffer, readCount, Math.min(available, 3 - readCount));
                            lengthBeginTime = new Date().getTime();
                            continue;
                        }
                        if (new Date().getTime() - lengthBeginTime > ReadDataTimeout) {
                            if (isOutputDebugMessage) {
                                System.out.println("读取指令长度不成功，接收数据超时！======>" + readCount + "字节");
                                ixvodorPrinterByteHelper.printHexString(buffer);
                            }
                            return null;
                        }
                        try {
                            Thread.sleep(50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Low byte first. Only the low eight bits survive the mask below, so the total
                    // length equals buffer[1] read as unsigned. Example: the reply 66 06 00 11 00
                    // 83 gives 6, so three more bytes are read after the first three.
                    countOfReceiveData = buffer[2] << 8 | buffer[1];
                }
            }

            // Total frame length in the range 0 to 255, counted from the start of the buffer.
            int totalLength = countOfReceiveData & 0xff;
            long dataBeginTime = new Date().getTime();
            //读取剩余数据
            while (readCount < totalLength) {
                // The body loop reads only what is available, capped at the bytes still missing,
                // and restarts its idle timer after each read, so a slow but steady stream does
                // not time out.
                int available = inStream != null ? inStream.available() : 0;
                if (available > 0) {
                    readCount += inStream.read(buffer, readCount, Math.min(available, totalLength - readCount));
                    dataBeginTime = new Date().getTime();
                    continue;
                }
                if (new Date().getTime() - dataBeginTime > ReadDataTimeout) {
                    if (isOutputDebugMessage) {
                        System.out.println("读取剩余数据不成功，接收数据超时！======>" + readCount + "字节");
                        ixvodorPrinterByteHelper.printHexString(buffer);
                    }
                    return null;
                }
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Copies only the frame out of the oversized buffer.
            responseData = new byte[totalLength];
            System.arraycopy(buffer, 0, responseData, 0, totalLength);
        } catch (Exception ex) {
            System.out.println("接收信息失败，原因：" + ex.getMessage());
        }

        return responseData;
    }


    //发送数据，数据长度超过packetSize时分包发送，返回发送的字节数，失败返回-1
    private synchronized int SendData(byte[] byteData, int packetSize) {
        // Stays -1 when outStream is null or a write throws; otherwise it becomes the full input
        // length.
        int countOfSendData = -1;

        try {
            if (outStream != null) {
                // A packetSize of 0, or a payload no longer than one packet, is written in a
                // single call.
                if (packetSize > 0 && byteData.length > packetSize) {
                    int remainingLength = byteData.length;
                    // Whole packets are written and flushed one by one, then the tail. Example:
                    // 2500 bytes with packetSize 1024 go out as 1024, 1024 and 452.
                    for (int offset = 0; offset < byteData.length && remainingLength >= packetSize; offset += packetSize) {
                        outStream.write(byteData, offset, packetSize);
                        remainingLength -= packetSize;
                        outStream.flush();
                    }
                    if (remainingLength > 0) {
                        outStream.write(byteData, byteData.length - remainingLength, remainingLength);
                        outStream.flush();
                    }
                } else {
                    outStream.write(byteData);
                    outStream.flush();
                }
                countOfSendData = byteData.length;
            }
        } catch (Exception ex) {
            System.out.println("发送信息失败，原因：" + ex.getMessage());
        }

        return countOfSendData;
    }


    /**
     * Requires a bound service and a link that is connected or still connecting, that is, not yet
     * confirmed by the first heartbeat; otherwise returns null.
     */
    private synchronized byte[] SendDataBySerial(byte[] byteData) {
        if (!isConnected() && !isConnecting()) {
            return null;
        }

        if (mIPrinterService == null) {
            return null;
        }


        //声明变量,返回的数据
        byte[] bReturn = null;


        try {
            //使用接口里面的方法
            bReturn = mIPrinterService.callIxvodorPrinterService(byteData);
            // The service sends the data and returns the reply in one call; an exception is logged
            // and yields null.
            return bReturn;
        } catch (Exception exception) {
            System.out.println("串口操作发送消息异常，原因：" + exception.getMessage());
        }
        return null;
    }


    /**
     * Same checks as SendDataBySerial, but the service's reply is discarded.
     */
    private synchronized void SendDataBySerialPro(byte[] byteData) {
        if (!isConnected() && !isConnecting()) {
            return;
        }

        if (mIPrinterService == null) {
            return;
        }

        try {
            //使用接口里面的方法
            mIPrinterService.callIxvodorPrinterService(byteData);
        } catch (Exception exception) {
            System.out.println("串口操作发送消息异常，原因：" + exception.getMessage());
        }
    }

    /**
     * String exchange over the Bluetooth and Wi-Fi/network streams. It encodes with the chosen
     * charset, sends once more if the first send fails, then decodes whatever arrives. Returns an
     * empty string when nothing is sent or received.
     */
    public synchronized String SendByteData(String strData, charsetType charsetType) {
        //声明变量,返回的数据
        String strReturn = "";

        if (SendData(strData, charsetType) >= 0) {
            strReturn = ReceiveData(charsetType);
        } else {
            //发送失败时再重试一次
            if (SendData(strData, charsetType) >= 0) {
                strReturn = ReceiveData(charsetType);
            }
        }
        return strReturn;
    }


    //发送打印指令====================================================================================
    //(发送信息)
    private synchronized int SendData(String strData, charsetType charsetType) {
        //判断是否连接成功
        if (!isConnected()) {
            // Unlike the byte path, the string path refuses to send before the first heartbeat has
            // marked the link connected.
            return -1;
        }

        // -1 when not connected, when the stream is missing or on an exception; otherwise the
        // encoded byte count, which can differ from strData.length() for multi-byte charsets.
        int strCountReturn = -1;//出现异常返回-1，否则返回发送的字节数

        try {
            if (outStream != null) {
                //发送数据（将字符串按指定字符集转换成字节发送）
                String strCharsetType = "";
                // UTF8 and any other value fall to the default, so only GB2312 and GBK change the
                // encoding.
                switch (charsetType) {
                    default:
                        strCharsetType = "UTF-8";
                        break;
                    case GB2312:
                        strCharsetType = "GB2312";
                        break;
                    case GBK:
                        strCharsetType = "GBK";
                        break;
                }


                // Written in one block without packet splitting, unlike the byte path.
                byte[] byteData = strData.getBytes(strCharsetType);
                outStream.write(byteData);

                //Clean output buffer 清空缓存
                outStream.flush();
                // The return value is the encoded byte count, not the character count.
                strCountReturn = byteData.length;

            }


        } catch (Exception ex) {
            System.out.println("发送信息失败，原因：" + ex.getMessage());
        }


        return strCountReturn;
    }


    //读取回应信息====================================================================================
    //按指定字符集将收到的数据转换为字符串
    private synchronized String ReceiveData(charsetType charsetType) {
        //判断是否连接成功
        if (!(isConnected())) {
            // When not connected the result is an empty string rather than null.
            return "";
        }

        String strReturn = "";

        try {
            if (inStream == null) {
                if (isOutputDebugMessage) {
                    System.out.println("读取流对象异常！");
                }
                return strReturn;
            }

            // Counts available bytes; reaching 0 after the wait means no reply arrived.
            int num = 0;
            // Up to 400 polls of 5 ms each, about two seconds plus scheduling delay, wait for the
            // first byte; ReadDataTimeout is not used here.
            int millisecondsCount = 0;//等待次数计数

            //最多等待400次，每次5毫秒
            while (true) {
                num = inStream != null ? inStream.available() : 0;//发送数据以后返回的流数据。
                // 10 * 40 is the 400-poll limit; the loop also ends as soon as any byte is
                // available.
                if (num != 0 || millisecondsCount >= 10 * 40) {
                    break;
                }
                millisecondsCount++;
                TimeUnit.MILLISECONDS.sleep(5);
            }
            if (num <= 0) {
                System.out.println("未收到应答，接收数据超时！");
                return strReturn;
            }

            // Reads only what was available at that moment, in one read call; bytes arriving later
            // stay in the stream for the next read.
            byte[] bytes = new byte[num];
            if (inStream != null && inStream.read(bytes) > 0) {
                String strCharsetType = "";
                switch (charsetType) {
                    default:
                        strCharsetType = "UTF-8";
                        break;
                    case GB2312:
                        strCharsetType = "GB2312";
                        break;
                    case GBK:
                        strCharsetType = "GBK";
                        break;
                }

                strReturn = new String(bytes, strCharsetType);
            }


        } catch (Exception ex) {
            System.out.println("接收信息失败，原因：" + ex.getMessage());
        }

        return strReturn;
    }


    /**
     * Application context set by setContext, used to start searches.
     */
    private Context getContext() {
        return mContext;
    }


    //获取连接的打印机名称
    public String getPrinterName() {
        // Normalizes null to an empty string so callers can use toLowerCase and startsWith without
        // a null check.
        if (printerName == null) {
            printerName = "";
        }
        return printerName;
    }


    /**
     * True while a heartbeat run holds its public lock; that lock is lowered during the first
     * run's attribute check.
     */
    public boolean isCheckingConnection() {
        return isRunning_Public;
    }

    /**
     * Set by the first heartbeat run, not by the connect callback.
     */
    public boolean isConnected() {
        return isConnected;
    }

    /**
     * True from a transport's start callback until the first heartbeat run or closeSocket.
     */
    public boolean isConnecting() {
        return isConnecting;
    }


    public boolean isPausedCheckConnection() {
        return isPausedCheckConnection;
    }

    public boolean isStopConnection() {
        return isStopConnection;
    }


    /**
     * Read by openSocket on the next BLE connect only.
     */
    public void setDoSearchBLEDevice(boolean isDoSearchBLEDevice) {
        this.isDoSearchBLEDevice = isDoSearchBLEDevice;
    }


    //轮询收到打印机返回数据时的回调
    public interface IPropertyAutoCheckStatusListener {
        /**
         * Called with each non-null heartbeat reply.
         */
        void OnPrinterAutoCheckStatusEvent(byte[] checkReturnByte);
    }


    /**
     * Setting null stops reply forwarding; the heartbeat checks for null before each call.
     */
    public void setIPropertyAutoCheckStatusListener(IPropertyAutoCheckStatusListener iPropertyAutoCheckStatusListener) {
        this.iPropertyAutoCheckStatusListener = iPropertyAutoCheckStatusListener;
    }

    //连接状态发生改变时的回调，传入是否已经连接以及当前的连接实体对象
    public interface IPropertyConnectedListener {
        //接口回调方法
        void UpdatePrinterConnection(boolean isConnected, ixvodorPrinterOperateObject connectedPrinterDevice);

        /**
         * Called with power_off or occupied when a new-protocol reply shows that state; otherwise
         * called with others when a heartbeat finds the link gone.
         */
        void PrinterDisconnectReason(ixvodorPrinterOperateAPI.PrinterDisconnectReason printerDisconnectReason);

        /**
         * Called on the first heartbeat run; a non-null return marks the link connected and is
         * forwarded as the first reply.
         */
        byte[] CheckPrinterAttributeEvent();
    }


    /**
     * Receives connect results, disconnect reasons and the first-run attribute check.
     */
    public void setIPropertyConnectedListener(IPropertyConnectedListener iPropertyConnectedListener) {
        this.mIPropertyConnectedListener = iPropertyConnectedListener;
    }


    ////////////////设置暂停心跳轮询////////////////
    public void setPausedCheckConnection(boolean isPausedCheckConnection) {
        // Pausing leaves the timer running; each run returns immediately until the flag is
        // cleared.
        this.isPausedCheckConnection = isPausedCheckConnection;
    }


    //用于轮询连接状态，以对象方式进行生命周期的管理
    class ConnectedListener {
        /**
         * Created in startCheck when absent and set to null after a failed run cancels it, so a
         * later start builds a new one.
         */
        private Timer mScanConnectionTimer;
        /**
         * Seven bytes cached from the first attribute reply of a P70 that is not a P70S, then
         * appended to each 13-byte probe reply.
         */
        private byte[] tempP70ReceiveB5Byte;
        /**
         * Lets the first run proceed before isConnected is true and makes it run the attribute
         * check instead of a probe.
         */
        private boolean isFirstStart = false;
        /**
         * Set by stopCheck; a run that sees it skips the probe and reports the disconnect without
         * calling closeSocket.
         */
        private boolean isStopScan = false;
        /**
         * Guards against overlapping runs: true for the length of a run, and startCheck waits for
         * it to clear before rescheduling.
         */
        private boolean isRunning_Private = false;
        /**
         * Updated by the stream-based probes; read by the outer isSerialPortWorking for non-serial
         * links.
         */
        private boolean isSerialPortWorking = false;


        //开始轮询
        public void startCheck(final int millionSeconds) {
            // Resetting both flags makes the next run behave as a first run, even on a reused
            // timer.
            isStopScan = false;
            isFirstStart = true;

            System.out.println("启动心跳监测！");

            if (mScanConnectionTimer == null) {
                mScanConnectionTimer = new Timer();           //对成员对象实例化
            }
            // The timer task is scheduled from a fresh thread, which first polls every 50 ms until
            // any running check has finished.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //循环判断正在轮询的代码是否运行完毕
                    while (isRunning_Private) {
                        // Sleep between polls of isRunning_Private.
                        try {
                            TimeUnit.MILLISECONDS.sleep(50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // 建立消息循环的步骤
                        Looper.prepare();//1、初始化Looper
                        //执行定时任务的算法
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Quitting here lets Looper.loop return once this message
                                // finishes, so the helper thread ends after scheduling.
                                Looper.myLooper().quit();
                                // Null when a failed run cancelled the timer in the meantime;
                                // nothing is scheduled then.
                                if (mScanConnectionTimer == null) {
                                    return;
                                }
                                //每次添加之前需要关闭之前的定时器任务，防止出现多个相同的定时器任务同时运行
                                try {
                                    if (oldTimerTask != null) {
                                        oldTimerTask.cancel();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Kept so the next startCheck can cancel this task before adding a
                                // new one.
                                oldTimerTask = ConnectedListenerTimerTask();
                                // Runs immediately, then every millionSeconds milliseconds: 1000
                                // for most transports, 10000 for serial.
                                mScanConnectionTimer.schedule(oldTimerTask, 0, millionSeconds);
                            }
                        });
                        // Runs the message loop until the posted task quits it.
                        Looper.loop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

        //停止轮询
        public void stopCheck() {
            // Only sets the flag; the timer keeps running until a run cancels it.
            isStopScan = true;

            System.out.println("结束心跳监测！");

            // When no run is active, one immediate extra run is queued on the same timer. With the
            // stop flag set, that run skips the probe, cancels the timer and reports others and
            // false to the listener, unless an early-return check stops it first.
            if (!isRunning_Private && mScanConnectionTimer != null) {
                //立即执行一次轮询任务
                mScanConnectionTimer.schedule(ConnectedListenerTimerTask(), 0);
            }
        }

        //保存上一次的定时器任务，每次启动定时器之前需要先取消
        private TimerTask oldTimerTask = null;

        /**
         * 创建轮询任务，检测打印机是否仍然连接，未收到返回数据时断开连接
         */
        private synchronized TimerTask ConnectedListenerTimerTask() {
            // Each run either confirms the link and forwards the reply, or cancels the timer,
            // closes the socket unless stopping, and reports the disconnect.
            return new TimerTask() {
                @Override
                public void run() {

                    //如果正在轮询、已暂停轮询或者设备没有连接，就直接过滤掉本次轮询
                    if (isRunning_Private || isPausedCheckConnection() || (!isConnected() && !isFirstStart)) {
                        // A run is also skipped when the link is not connected and this is not the
                        // first run.
                        return;
                    }
                    //如果正在检测连接，则过滤本次轮询
                    if (isCheckingConnection()) {
                        return;
                    }

                    // Stays null when the stop flag is set, which sends the run into the
                    // disconnect branch.
                    byte[] responseData = null;
                    //已回调断开原因时，不再回调其他原因
                    boolean isReceiveNewProtocol = false;

                    // Blocks overlapping runs and makes startCheck wait until this run ends.
                    isRunning_Private = true;//读写锁修改,设置为正在读写状态，不允许其他操作启动
                    // Makes isCheckingConnection report true while the probe runs.
                    isRunning_Public = true;//读锁修改，保持执行操作时锁定

                    // With the stop flag set, none of the checks below run.
                    if (!isStopScan) {
                        if (isFirstStart) {
                            //重置变量
                            tempP70ReceiveB5Byte = null;
                            // Later runs send a probe instead of the attribute check.
                            isFirstStart = false;

                            // The public lock is dropped while the listener's attribute check
                            // runs, so isCheckingConnection reads false during it; a 200 ms sleep
                            // comes first.
                            isRunning_Public = false;//读锁修改，解除执行操作时锁定
                            try {
                                Thread.sleep(200);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            if (mIPropertyConnectedListener != null) {
                                // Without a listener the reply stays null and the first run counts
                                // as a failed connect.
                                responseData = mIPropertyConnectedListener.CheckPrinterAttributeEvent();
                            }
                            //如果是H50型号，且连接为串口连接，且未返回任何数据，则设置为已连接模式
                            if (ixvodorPrinterManager.IsH50SeriesPrinter(getPrinterName()) && operateType == ixvodorPrinterOperatePrinterType.serialport && responseData == null) {
                                // An H50-series printer on a serial port counts as connected even
                                // when the attribute check returns nothing.
                                responseData = new byte[]{0};
                            }

                            //第一次轮询时更改连接状态
                            isConnected = responseData != null;
                            // Connecting ends here whether the check succeeded or not.
                            isConnecting = false;


                            //激活连接事件
                            ixvodorPrinterOperateObject connectedObject = new ixvodorPrinterOperateObject();
                            // Builds the device object for the listener from the transport's own
                            // connection object. Wi-Fi reports the printer name as its address;
                            // network reports address and port.
                            switch (operateType) {
                                case wifi:
                                    connectedObject.deviceName = mWifiConnect.getPrinterName();
                                    connectedObject.deviceAddress = mWifiConnect.getPrinterName();
                                    connectedObject.deviceType = ixvodorPrinterOperatePrinterType.wifi;
                                    connectedObject.wifiInfo = mWifiConnect.getWifiInfo();
                                    break;

                                case bluetooth:
                                    BluetoothDevice bluetoothDevice = mBluetoothConnect_spp.getBluetoothDevice();
                                    connectedObject.deviceName = mBluetoothConnect_spp.getPrinterName();
                                    connectedObject.deviceAddress = bluetoothDevice != null ? bluetoothDevice.getAddress() : "";
                                    connectedObject.deviceType = ixvodorPrinterOperatePrinterType.bluetooth;
                                    connectedObject.bluetoothDevice = bluetoothDevice;
                                    break;

                                case bluetooth_ble:
                                    bluetoothDevice = mBluetoothConnect_ble.getBluetoothDevice();
                                    connectedObject.deviceName = mBluetoothConnect_ble.getPrinterName();
                                    connectedObject.deviceAddress = bluetoothDevice != null ? bluetoothDevice.getAddress() : "";
                                    connectedObject.deviceType = ixvodorPrinterOperatePrinterType.bluetooth_ble;
                                    connectedObject.bluetoothDevice = bluetoothDevice;
                                    break;

                                case network:
                                    connectedObject.deviceName = mWifiConnect.getPrinterName();
                                    connectedObject.deviceAddress = mWifiConnect.getPrinterAddress();
                                    connectedObject.devicePort = mWifiConnect.getPrinterPort();
                                    connectedObject.deviceType = ixvodorPrinterOperatePrinterType.network;
                                    connectedObject.wifiInfo = mWifiConnect.getWifiInfo();
                                    break;

                                case usb:
                                    connectedObject.deviceName = mUsbSerialConnect.getPrinterName();
                                    connectedObject.deviceType = ixvodorPrinterOperatePrinterType.usb;
                                    break;

                                // serialport, and any other type, lands here.
                                default:
                                    connectedObject.deviceName = mSerialPortConnect.getPrinterName();
                                    connectedObject.deviceType = ixvodorPrinterOperatePrinterType.serialport;
                                    break;
                            }

                            // A failed first check also reports false here with the device object;
                            // the null reply then takes the disconnect path below, which reports
                            // false once more with null.
                            connectedObject.isConnected = isConnected;
                            if (mIPropertyConnectedListener != null) {
                                mIPropertyConnectedListener.UpdatePrinterConnection(isConnected, connectedObject);
                            }

                            // Raised again to cover the rest of the run.
                            isRunning_Public = true;//读锁修改，保持执行操作时锁定
                            //缓存P70型号返回数据中的7个字节，后续轮询时补充到返回数据中
                            String tempPrinterName = getPrinterName().toLowerCase(Locale.US);
                            // Example: a 20-byte first reply from a P70 gives bytes 13 to 19 as
                            // the cache; later 13-byte probe replies plus these 7 rebuild a
                            // 20-byte reply.
                            if (responseData != null && responseData.length >= 20 && tempPrinterName.startsWith("p70") && !tempPrinterName.startsWith("p70s")) {
                                tempP70ReceiveB5Byte = new byte[7];
                                System.arraycopy(responseData, 13, tempP70ReceiveB5Byte, 0, tempP70ReceiveB5Byte.length);
                            }
                        } else if (ixvodorPrinterManager.IsH50SeriesPrinter(getPrinterName()) && operateType == ixvodorPrinterOperatePrinterType.serialport
                                && !ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())) {
                            //旧协议的H50串口打印机不进行轮询，视为已连接
                            responseData = new byte[]{0};
                        } else {
                            // Ordinary runs send the model-specific probe.
                            responseData = checkConnectOperate();
                        }

                        // The new-protocol checks apply to the first reply as well as to probe
                        // replies.
                        if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())) {
                            //返回数据第4到第8个字节均为*时，表示打印机已关机
                            if (responseData != null && responseData.length >= 9 && responseData[3] == 42 && responseData[4] == 42
                                    && responseData[5] == 42 && responseData[6] == 42 && responseData[7] == 42) {
                                // Bytes 3 to 7 all equal to 42 ('*') in a reply of at least 9
                                // bytes report power_off; the reply is then dropped so the link is
                                // closed.
                                if (mIPropertyConnectedListener != null) {
                                    mIPropertyConnectedListener.PrinterDisconnectReason(ixvodorPrinterOperateAPI.PrinterDisconnectReason.power_off);
                                }
                                // Records that a specific reason was given, so others is not
                                // reported as well.
                                isReceiveNewProtocol = true;
                                responseData = null;
                            }
                            //打印机被占用
                            if (responseData != null && responseData.length == 6 && responseData[0] == 102 && responseData[1] == 6
                                    && responseData[2] == 0 && responseData[3] == 17 && responseData[4] == 0 && responseData[5] == -125) {
                                // This exact 6-byte reply reports occupied and is likewise turned
                                // into a disconnect.
                                if (mIPropertyConnectedListener != null) {
                                    mIPropertyConnectedListener.PrinterDisconnectReason(ixvodorPrinterOperateAPI.PrinterDisconnectReason.occupied);
                                }
                                isReceiveNewProtocol = true;
                                responseData = null;
                            }
                            //同步电量，第6个字节低7位为电量，最高位为充电状态
                            if (responseData != null && responseData.length >= 6 && mIPrinterService != null) {
                                // Battery sync happens only while a serial service is bound, since
                                // mIPrinterService is set only for serial links.
                                try {
                                    byte batteryByte = responseData[5];
                                    // Example: byte 0x85 gives level 5 and charging flag 1; a
                                    // level field of 127 is reported as 100.
                                    int batteryLevel = batteryByte & 0x7f;
                                    mIPrinterService.setBatteryLevel(batteryLevel == 127 ? 100 : batteryLevel, (batteryByte & 0x80) == 128 ? 1 : 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }


                    // Both locks are released before any listener call below.
                    isRunning_Public = false;//读锁修改，解除执行操作时锁定
                    isRunning_Private = false;//读写锁修改,关闭执行状态，允许其他按钮操作启动

                    //如果收到信息，则运行正常
                    if (responseData != null) {

                        // Any non-null reply, even an empty or placeholder one, counts as a live
                        // link.
                        if (iPropertyAutoCheckStatusListener != null) {
                            iPropertyAutoCheckStatusListener.OnPrinterAutoCheckStatusEvent(responseData);
                        }

                        // A successful run leaves the timer scheduled for the next period.
                        return;
                    } else {

                        // The timer is cancelled and dropped so no further runs follow; the next
                        // startCheck creates a new one.
                        if (mScanConnectionTimer != null) {
                            try {
                                mScanConnectionTimer.cancel();
                                mScanConnectionTimer.purge();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mScanConnectionTimer = null;
                        }

                        // With the stop flag set, closeSocket is skipped, since stopCheck is
                        // called from closeSocket.
                        if (!isStopScan) {
                            System.out.println("打印机已关机或超出范围...");


                            // closeSocket's own stopCheck finds the timer already null, so no
                            // extra run is queued.
                            closeSocket();
                        }

                        //====连接断开事件====
                        if (mIPropertyConnectedListener != null) {
                            //未回调具体断开原因时，指定断开原因为其他原因
                            if (!isReceiveNewProtocol) {
                                // Reported only when neither power_off nor occupied was given in
                                // this run.
                                mIPropertyConnectedListener.PrinterDisconnectReason(ixvodorPrinterOperateAPI.PrinterDisconnectReason.others);
                            }
                            // Listeners get false with no device object, matching the
                            // failed-connect callbacks.
                            mIPropertyConnectedListener.UpdatePrinterConnection(false, null);
                        }
                    }
                }
            };
        }


        /**
         * Builds the probe for the current model, sends it over the active transport and returns
         * the reply, or null when nothing usable came back. It also updates isSerialPortWorking on
         * the stream-based paths.
         */
        private byte[] checkConnectOperate() {
            // Default probe for names that match none of the prefixes below.
            byte[] byteData_check = new byte[]{0, 0, 0, 0};
            // Lower-cased so the prefix checks ignore case.
            String tempPrinterName = getPrinterName().toLowerCase(Locale.US);

            //根据打印机型号选择轮询指令
            if (ixvodorPrinterManager.IsNewProtocolPrinter(tempPrinterName)) {
                // New-protocol probe; its reply is read as a framed message.
                byteData_check = new byte[]{0x66, 0x6, 0x0, 0x10, 0x0, (byte) 0x84};
            } else {
                if (tempPrinterName.startsWith("p30")) {
                    byteData_check = new byte[]{102, 5, -96, 0, -11};
                }
                if (tempPrinterName.startsWith("p70")) {
                    // p70s names also start with p70, so this value is replaced below for them.
                    byteData_check = new byte[]{6, 10, 22, 15, 0, 0, 0, 0, -95};
                    //检测打印机是否为p70s
                    if (tempPrinterName.startsWith("p70s")) {
                        byteData_check = new byte[]{6, 0, 102, -95, 6, 0, 0, -13};
                    }
                }
            }


            byte[] responseData = null;


            // BLE and USB send through their own objects with a count of 0; serial goes through
            // the bound service.
            if (operateType == ixvodorPrinterOperatePrinterType.bluetooth_ble) {
                //低功耗蓝牙不需要使用流方式，直接发送
                responseData = mBluetoothConnect_ble.SendData(byteData_check, 0);
            } else if (operateType == ixvodorPrinterOperatePrinterType.serialport) {
                //直接调用串口服务进行交互
                try {
                    responseData = mIPrinterService.callIxvodorPrinterService(byteData_check);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (operateType == ixvodorPrinterOperatePrinterType.usb) {
                responseData = mUsbSerialConnect.SendData(byteData_check, 0);
            } else {

                //发送检测指令，判断是否能正常收到返回指令
                if (inStream == null || outStream == null) {
                    // Missing streams leave the reply null, which the caller treats as a lost
                    // link.
                    System.out.println("Socket通道已关闭！");
                } else {
                    //如果为新协议，则使用新协议的算法
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(tempPrinterName)) {
                        boolean isSerialPortWorking_Temp = false;

                        // Reset before sending, so a failed send leaves it false.
                        isSerialPortWorking = false;

                        if (SendData(byteData_check, 0) > 0) {
                            // Framed read using the header and the two-byte length.
                            responseData = ReceiveData(0);

                            //返回数据为****时标记为工作中
                            isSerialPortWorking_Temp = Arrays.equals(responseData, new byte[]{42, 42, 42, 42});
                        }
                        // Published only after the send and read have finished.
                        isSerialPortWorking = isSerialPortWorking_Temp;
                    } else if (tempPrinterName.startsWith("p30")) {

                        //P30打印机返回状态码长度为26
                        if (SendData(byteData_check, 0) > 0) {

                            // P30 replies are read as exactly 26 bytes with no header check.
                            responseData = ReceiveData(26);
                        }

                    } else if (tempPrinterName.startsWith("p70")) {
                        if (tempPrinterName.startsWith("p70s")) {
                            if (SendData(byteData_check, 0) > 0) {
                                // P70S replies are framed by the header and a single length byte.
                                responseData = ReceiveData(0);
                            }
                        } else {

                            if (SendData(byteData_check, 0) > 0) {
                                // Other P70 models send 13 bytes, which are extended with the
                                // cached 7.
                                byte[] receiveData = ReceiveData(13);

                                //补充首次连接时缓存的数据，没有缓存数据时视为未收到应答
                                if (receiveData != null && tempP70ReceiveB5Byte != null) {
                                    // Without a cache from the first run the result stays null,
                                    // and the link is treated as lost.
                                    responseData = ixvodorPrinterByteHelper.byteArrayMerger(receiveData, tempP70ReceiveB5Byte);
                                }
                            }

                        }

                    } else {
                        try {
                            // Wait window in milliseconds for the first byte: 100 by default, 200
                            // for wifi, 400 for network.
                            int _intWaittingTime_ = 100;
                            if (operateType == ixvodorPrinterOperatePrinterType.network) {
                                _intWaittingTime_ = 400;
                            } else if (operateType == ixvodorPrinterOperatePrinterType.wifi) {
                                _intWaittingTime_ = 200;
                            }

                            // Written directly, without SendData's packet logic.
                            outStream.write(byteData_check);
                            outStream.flush();
                            int availableCount = 0;

                            //在限定时间内等待返回数据
                            Date startDate = new Date();
                            long beginTime = startDate.getTime();//毫秒时间
                            // Busy-waits without sleeping until bytes appear or the window passes.
                            while (availableCount == 0 && new Date().getTime() - beginTime <= _intWaittingTime_) {
                                if (inStream != null) {
                                    availableCount = inStream.available();
                                }
                            }

                            // Sized to whatever was available; with nothing available the array is
                            // empty.
                            responseData = new byte[Math.max(availableCount, 0)];

                            isSerialPortWorking = false;
                            if (availableCount > 0 && inStream != null) {
                                if (inStream.read(responseData) > 0) {
                                    // A reply of exactly four '*' bytes marks the serial port as
                                    // working; the reply is returned either way.
                                    isSerialPortWorking = Arrays.equals(responseData, new byte[]{42, 42, 42, 42});
                                    return responseData;
                                }
                                isSerialPortWorking = true;
                            }

                        } catch (IOException ex) {
                            // An I/O failure yields null, which the caller treats as a lost link.
                            responseData = null;
                        }
                    }
                }
            }


            // null when no transport branch produced a reply.
            return responseData;

        }

        /**
         * Reflects the last stream-based probe only.
         */
        public boolean isSerialPortWorking() {
            return isSerialPortWorking;
        }
    }


    /**
     * Encodings accepted by the string send and receive methods; UTF8 maps to UTF-8 through the
     * default branch.
     */
    public enum charsetType {
        GB2312,
        GBK,
        UTF8
    }

}
