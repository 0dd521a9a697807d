/*
 * Opens a Bluetooth serial (RFCOMM) link to a printer on a background thread and reports the
 * outcome through a two-method callback interface. A connect call fires OnBluetoothConnectStart,
 * then a worker thread switches Bluetooth on, resolves the target from an address string or a
 * device object, and runs initSocket. initSocket pairs the device if needed, tries the standard
 * socket and then reflective per-channel sockets, and opens the read/write streams. Once the
 * socket phase starts, a Timer races the attempt, and takeConnectionTimeoutToken decides which of
 * the two delivers the result. The isStopConnection flag is polled between steps to cancel, and
 * the streams and printer name stay in fields for the getters until doCloseConnect clears them.
 */
package com.ixvodor.wewinprinter_connect.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterManager;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterCommonUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BluetoothConnect_SPP {

    private static final int BLUETOOTH_CONNECT_TIMEOUT = 10;//蓝牙打印机连接超时，单位：秒

    private Context mContext;
    private IBluetoothSPPConnectionInterface mIBluetoothSPPConnectionInterface;

    /**
     * One-shot timer armed for each socket phase; a previous timer is cancelled before a new one
     * replaces it.
     */
    private Timer connectTimeoutTimer;
    /**
     * True only while the socket phase runs and nobody has reported yet; volatile because the
     * worker thread and the timer thread both read and clear it.
     */
    private volatile boolean isCheckingConnectionTimeout = false;
    /**
     * Guards the check-and-clear in takeConnectionTimeoutToken so the timer and the worker cannot
     * both see the flag set.
     */
    private final Object timeoutTokenLock = new Object();
    /**
     * Set by the broadcast receiver when a pairing request arrives, or forced true when there is
     * no context to register the receiver; while true, a device in BOND_BONDING keeps the pairing
     * clock from running out.
     */
    private boolean isRequestDevicePairing = false;

    private BluetoothDevice mBluetoothDevice = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothSocket bluetoothSocket = null;
    private OutputStream outStream = null;
    private InputStream inStream = null;

    /**
     * Stays empty until a connection succeeds and is reset to empty by doCloseConnect.
     */
    private String printerName = "";//打印机名
    /**
     * Volatile because callers set it from other threads while the worker polls it between
     * connection steps.
     */
    private volatile boolean isStopConnection = false;
    /**
     * Held in milliseconds, so the default is 10 * 1000 = 10000 ms; the same value bounds both
     * each pairing wait and the socket connect timer.
     */
    private int ConnectionTimeout = BLUETOOTH_CONNECT_TIMEOUT * 1000;//也用于重新配对倒计时

    /**
     * Fetched lazily and cached; a null result means the device has no Bluetooth adapter, and
     * doCloseConnect drops the cache so the next call fetches it again.
     */
    public BluetoothAdapter getBluetoothAdapter() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return mBluetoothAdapter;
    }

    /**
     * A context is needed to register the pairing receiver; without one, pairing still runs but
     * acts as if a pairing request had already been seen.
     */
    public void setContext(Context Context) {
        if (Context == null) {
            return;
        }
        this.mContext = ixvodorPrinterCommonUtil.getApplicationContext(Context);
    }

    /**
     * Setting false only clears the flag; setting true also posts a failed OnBluetoothConnectOver
     * to the main thread after 1000 ms, in addition to any cancel report the worker makes when it
     * next polls the flag.
     */
    public void setStopConnection(boolean stopConnection) {
        isStopConnection = stopConnection;
        if (!stopConnection) {
            return;
        }
        /*开启1s倒计时*/
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("连接取消！");
                if (mIBluetoothSPPConnectionInterface != null) {
                    mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
                }
            }
        }, 1000);
    }

    /**
     * Bound to the main looper, so the delayed cancel callback runs on the UI thread while the
     * other callbacks run on the worker or timer thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BluetoothConnect_SPP() {

    }

    /**
     * The timeout is in milliseconds; zero or a negative value keeps the current setting, and a
     * positive value stays in effect for later calls.
     */
    public synchronized void doConnectDeviceByBluetooth(Object mBlueToothDevice, IBluetoothSPPConnectionInterface iBluetoothConnectionInterface, int timeout) {
        if (timeout > 0) {
            setConnectionTimeout(timeout);
        }
        doConnectDeviceByBluetooth(mBlueToothDevice, iBluetoothConnectionInterface);
    }

    /**
     * Returns at once: OnBluetoothConnectStart runs on the caller's thread, and the rest runs on a
     * new thread outside this lock. The stop flag is cleared first so an earlier cancel does not
     * abort this attempt.
     */
    public synchronized void doConnectDeviceByBluetooth(Object mBlueToothDevice, IBluetoothSPPConnectionInterface iBluetoothConnectionInterface) {
        mIBluetoothSPPConnectionInterface = iBluetoothConnectionInterface;
        if (mIBluetoothSPPConnectionInterface != null) {
            mIBluetoothSPPConnectionInterface.OnBluetoothConnectStart();
        }
        setStopConnection(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //开启蓝牙设备
                doOpenBluetooth();
                //检查蓝牙适配器
                if (getBluetoothAdapter() == null) {
                    System.out.println("获取蓝牙设备失败！");
                    if (iBluetoothConnectionInterface != null) {
                        iBluetoothConnectionInterface.OnBluetoothConnectOver(false);
                    }
                    return;
                }
                // Checked again because doOpenBluetooth gives up after about six seconds and may
                // leave the adapter still off.
                if (!getBluetoothAdapter().isEnabled()) {
                    System.out.println("蓝牙设备未启动！");
                    if (iBluetoothConnectionInterface != null) {
                        iBluetoothConnectionInterface.OnBluetoothConnectOver(false);
                    }
                    return;
                }
                //获取蓝牙设备
                if (mBlueToothDevice == null) {
                    System.out.println("获取连接设备失败！");
                    if (iBluetoothConnectionInterface != null) {
                        iBluetoothConnectionInterface.OnBluetoothConnectOver(false);
                    }
                    return;
                } else if (mBlueToothDevice instanceof String) {
                    // An invalid address leaves mBluetoothDevice null, and initSocket then reports
                    // the failure.
                    if (BluetoothAdapter.checkBluetoothAddress((String) mBlueToothDevice)) {
                        mBluetoothDevice = getBluetoothAdapter().getRemoteDevice((String) mBlueToothDevice);
                    } else {
                        mBluetoothDevice = null;
                        System.out.println("蓝牙地址无效！");
                    }
                } else if (mBlueToothDevice instanceof BluetoothDevice) {
                    mBluetoothDevice = (BluetoothDevice) mBlueToothDevice;
                } else {
                    // Any other argument type is treated like a missing device.
                    mBluetoothDevice = null;
                }
                //连接Socket设备
                initSocket();
            }
        }).start();
    }

    /**
     * Runs on the worker thread. Every early exit either reports failure through the callback or
     * returns silently when the timer has already taken the token and reported a timeout.
     */
    private synchronized void initSocket() {
        if (mBluetoothDevice == null) {
            bluetoothSocket = null;
            System.out.println("连接失败，未获取远程设备！");
            if (mIBluetoothSPPConnectionInterface != null) {
                mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
            }
            return;
        }

        String BlueToothName;
        try {
            // Reading the name can throw, so a failure here ends the attempt before any pairing
            // starts.
            BlueToothName = mBluetoothDevice.getName();
        } catch (Exception e) {
            bluetoothSocket = null;
            System.out.println("连接失败，无法获取打印机名！");
            if (mIBluetoothSPPConnectionInterface != null) {
                mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
            }
            return;
        }
        // An empty name keeps the later toLowerCase calls from failing on null.
        if (BlueToothName == null) {
            BlueToothName = "";
        }
        if (isStopConnection()) {
            bluetoothSocket = null;
            System.out.println("连接取消！");
            if (mIBluetoothSPPConnectionInterface != null) {
                mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
            }
            return;
        }


        //配对
        boolean isRequestBond = false;
        // Reset on each attempt so a pairing request seen in an earlier attempt does not extend
        // this one.
        isRequestDevicePairing = false;
        if (mBluetoothDevice != null && mBluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
            isRequestBond = true;
            //注册监听配对广播
            if (getContext() != null) {
                // On Android 12 and later, the receiver only accepts broadcasts from senders
                // holding BLUETOOTH_CONNECT; earlier versions do not define it. Every registration
                // here is matched by one unregister on each exit from the pairing block.
                getContext().registerReceiver(mBluetoothBroadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : null, null);
            } else {
                // With no receiver to report requests, the bonding state alone drives the clock
                // extension in the wait loop.
                isRequestDevicePairing = true;
            }
            System.out.println("请求配对！");
            try {
                //开始配对
                boolean isDoCreateBondSuccess = false;
                // createBond only starts pairing; false means it could not start, which leaves
                // isDoCreateBondSuccess false and ends in the cannot-pair report.
                if (createBondedDevice(mBluetoothDevice)) {
                    System.out.println("等待配对...");
                    isDoCreateBondSuccess = true;
                    //等待配对
                    Date startDate = new Date();
                    // Allows exactly one retry. On the first timeout the count drops from 1 to 0
                    // and pairing is requested again; on the second timeout the count is 0 and the
                    // loop breaks.
                    long doPairingCount = 1;
                    // Polls the bond state every 10 ms until the device is bonded, the attempt is
                    // cancelled, or the retries run out.
                    while (mBluetoothDevice != null && mBluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                        //连接取消
                        if (isStopConnection()) {
                            if (getContext() != null) {
                                getContext().unregisterReceiver(mBluetoothBroadcastReceiver);
                            }
                            bluetoothSocket = null;
                            System.out.println("连接取消！");
                            if (mIBluetoothSPPConnectionInterface != null) {
                                mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
                            }
                            return;
                        }
                        // While the device sits in BOND_BONDING after a pairing request, the start
                        // time keeps moving forward, so for example a user taking 30 s at a PIN
                        // prompt does not trip the timeout; the clock only runs once bonding
                        // stops.
                        if (isRequestDevicePairing) {
                            if (mBluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                                startDate = new Date();
                            }
                        }
                        //超时判断
                        if ((new Date().getTime() - startDate.getTime()) > getConnectionTimeout()) {
                            if (doPairingCount <= 0) {
                                bluetoothSocket = null;
                                System.out.println("配对超时！");
                                // Leaving the loop this way keeps isDoCreateBondSuccess true, so
                                // the receiver is unregistered and the bond-state check below
                                // reports the pairing failure.
                                break;
                            }
                            doPairingCount -= 1;
                            //移除配对
                            removeBondedDevice(null);
                            System.out.println("移除现有配对！");
                            //重新请求配对
                            isRequestDevicePairing = false;
                            try {
                                //暂停操作1s
                                TimeUnit.MILLISECONDS.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (createBondedDevice(mBluetoothDevice)) {
                                isDoCreateBondSuccess = true;
                                startDate = new Date();//重置
                                System.out.println("重新请求配对！");
                            }
                        } else {
                            try {
                                TimeUnit.MILLISECONDS.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                //判断是否配对
                if (!isDoCreateBondSuccess) {
                    if (getContext() != null) {
                        getContext().unregisterReceiver(mBluetoothBroadcastReceiver);
                    }
                    bluetoothSocket = null;
                    System.out.println("无法配对！");
                    if (mIBluetoothSPPConnectionInterface != null) {
                        mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getContext() != null) {
                    getContext().unregisterReceiver(mBluetoothBroadcastReceiver);
                }
                bluetoothSocket = null;
                System.out.println("无法配对！");
                if (mIBluetoothSPPConnectionInterface != null) {
                    mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
                }
                return;
            }
            if (getContext() != null) {
                getContext().unregisterReceiver(mBluetoothBroadcastReceiver);
            }
        }

        //判断远程设备
        if (mBluetoothDevice != null) {
            //判断配对结果
            if (isRequestBond) {
                // Only checked when pairing was requested here; a device that was already bonded
                // skips this step.
                if (mBluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                    System.out.println("配对失败！");
                    if (mIBluetoothSPPConnectionInterface != null) {
                        mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
                    }
                    return;
                }
                System.out.println("配对成功！");
            }
        } else {
            bluetoothSocket = null;
            System.out.println("连接失败，未获取远程设备！");
            if (mIBluetoothSPPConnectionInterface != null) {
                mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
            }
            return;
        }

        //创建socket
        System.out.println("开始Socket连接！");
        // Discovery is cancelled first because an ongoing scan slows down RFCOMM connections.
        getBluetoothAdapter().cancelDiscovery();//取消搜索设备
        // Starts false and becomes true only when the bonded branch below arms the timer.
        isCheckingConnectionTimeout = false;
        //SPP_UUID
        if (mBluetoothDevice != null && mBluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            try {
                isCheckingConnectionTimeout = true;
                //定时器
                if (connectTimeoutTimer != null) {
                    connectTimeoutTimer.cancel();
                }
                // The timer fires once after getConnectionTimeout() ms; it reports a timeout only
                // if it takes the token before the worker finishes.
                connectTimeoutTimer = new Timer();
                connectTimeoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!takeConnectionTimeoutToken()) {
                            return;
                        }
                        System.out.println("打印机连接超时！");
                        if (mIBluetoothSPPConnectionInterface != null) {
                            mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
                        }
                    }
                }, getConnectionTimeout());
                bluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                // Blocks until the link is up or the connect throws.
                bluetoothSocket.connect();
            } catch (Exception e) {
                // A cleared flag means the timer has already reported a timeout, so nothing more
                // is reported here.
                if (!isCheckingConnectionTimeout) {
                    return;
                }
                String errorString = e.getMessage();
                System.out.println("创建蓝牙通信失败［SPP_UUID］，原因：" + errorString);
                if (errorString != null) {
                    // This message for a printer whose name is not H50-series is taken to mean the
                    // printer is off: the attempt ends, everything is closed, and failure is
                    // reported. H50-series names fall through to the channel retries instead.
                    if (errorString.contains("socket might closed or timeout") && !ixvodorPrinterManager.IsH50SeriesPrinter(BlueToothName.toLowerCase(Locale.US))) {
                        isCheckingConnectionTimeout = false;
                        // The bond is removed only if this attempt created it, so a pairing the
                        // user made earlier survives.
                        if (isRequestBond) {
                            removeBondedDevice(mBluetoothDevice);
                        }
                        doCloseConnect();
                        System.out.println("打印机未开机！");
                        if (mIBluetoothSPPConnectionInterface != null) {
                            mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
                        }
                        return;
                    }
                }
                if (isStopConnection()) {
                    isCheckingConnectionTimeout = false;
                    doCloseConnect();
                    System.out.println("连接取消！");
                    if (mIBluetoothSPPConnectionInterface != null) {
                        mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
                    }
                    return;
                }
                // Leaves bluetoothSocket null, which is what lets the reflective fallback below
                // run.
                closeSocket();
            }
        }
        //通过反射
        if (bluetoothSocket == null && mBluetoothDevice != null && !isStopConnection()) {
            //通过反射：Rfcomm和Insecure两种方式进行连接
            for (int channelNum = 1; channelNum < 31; channelNum++) {
                // A cleared flag means the timer fired during an earlier channel attempt and has
                // already reported.
                if (!isCheckingConnectionTimeout) {
                    return;
                }
                //检查远程设备
                if (mBluetoothDevice == null) {
                    isCheckingConnectionTimeout = false;
                    bluetoothSocket = null;
                    System.out.println("连接失败，未获取远程设备！");
                    if (mIBluetoothSPPConnectionInterface != null) {
                        mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
                    }
                    return;
                }
                //连接取消
                if (isStopConnection()) {
                    isCheckingConnectionTimeout = false;
                    bluetoothSocket = null;
                    System.out.println("连接取消！");
                    if (mIBluetoothSPPConnectionInterface != null) {
                        mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
                    }
                    return;
                }
                //开始连接
                try {
                    // createRfcommSocket is not public API, so it is reached by reflection; a null
                    // result ends the loop, and the code below reports the failed connection.
                    bluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", int.class).invoke(mBluetoothDevice, channelNum);
                    if (bluetoothSocket == null) {
                        break;
                    }
                    bluetoothSocket.connect();
                    break;
                } catch (Exception e) {
                    if (!isCheckingConnectionTimeout) {
                        return;
                    }
                    String errorString = e.getMessage();
                    System.out.println("创建蓝牙通信失败［端口" + channelNum + "、Rfcomm］，原因：" + errorString);
                    if (errorString != null) {
                        // Handled the same way as the standard-socket failure: for a non-H50 name
                        // this message ends the whole attempt instead of moving on to the next
                        // channel.
                        if (errorString.contains("socket might closed or timeout") && !ixvodorPrinterManager.IsH50SeriesPrinter(BlueToothName.toLowerCase(Locale.US))) {
                            isCheckingConnectionTimeout = false;
                            if (isRequestBond) {
                                removeBondedDevice(mBluetoothDevice);
                            }
                            doCloseConnect();
                            System.out.println("打印机未开机！");
                            if (mIBluetoothSPPConnectionInterface != null) {
                                mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
                            }
                            return;
                        }
                    }
                    if (isStopConnection()) {
                        isCheckingConnectionTimeout = false;
                        doCloseConnect();
                        System.out.println("连接取消！");
                        if (mIBluetoothSPPConnectionInterface != null) {
                            mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
                        }
                        return;
                    }
                    try {
                        // Same channel, insecure variant, which skips authentication on the link.
                        bluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createInsecureRfcommSocket", int.class).invoke(mBluetoothDevice, channelNum);
                        if (bluetoothSocket == null) {
                            break;
                        }
                        bluetoothSocket.connect();
                        break;
                    } catch (Exception ex) {
                        if (!isCheckingConnectionTimeout) {
                            return;
                        }
                        errorString = ex.getMessage();
                        System.out.println("创建蓝牙通信失败［端口" + channelNum + "、Insecure］，原因：" + ex.getMessage());
                        if (errorString != null) {
                            if (errorString.contains("socket might closed or timeout") && !ixvodorPrinterManager.IsH50SeriesPrinter(BlueToothName.toLowerCase(Locale.US))) {
                                isCheckingConnectionTimeout = false;
                                if (isRequestBond) {
                                    removeBondedDevice(mBluetoothDevice);
                                }
                                doCloseConnect();
                                System.out.println("打印机未开机！");
                                if (mIBluetoothSPPConnectionInterface != null) {
                                    mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
                                }
                                return;
                            }
                        }
                        if (isStopConnection()) {
                            isCheckingConnectionTimeout = false;
                            doCloseConnect();
                            System.out.println("连接取消！");
                            if (mIBluetoothSPPConnectionInterface != null) {
                                mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(false);
                            }
                            return;
                        }
                        // Closing here leaves bluetoothSocket null for the next channel; after
                        // channel 30 it stays null and the attempt counts as failed.
                        closeSocket();
                    }
                }
            }
        }

        //开始连接读写流
        boolean isConnectOK = true;
        // Both the standard and the reflective paths end here; a socket that exists but is not
        // connected counts as failure.
        if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
            try {
                // The streams stay in fields for callers to read and write through the getters
                // until doCloseConnect.
                outStream = bluetoothSocket.getOutputStream();
                inStream = bluetoothSocket.getInputStream();
                printerName = BlueToothName;
                if (printerName == null) {
                    isConnectOK = false;
                    System.out.println("获取打印机名失败！");
                } else {
                    if (inStream != null && outStream != null) {
                        System.out.println("连接Socket成功！");
                    } else {
                        isConnectOK = false;
                        System.out.println("获取读/写流对象失败！");
                    }
                }
            } catch (Exception e) {
                isConnectOK = false;
                System.out.println("获取读/写流对象失败，原因：" + e.getMessage());
            }
        } else {
            isConnectOK = false;
            System.out.println("连接Socket失败！");
        }

        //连接完成
        if (!takeConnectionTimeoutToken()) {
            return;
        }
        if (mIBluetoothSPPConnectionInterface != null) {
            mIBluetoothSPPConnectionInterface.OnBluetoothConnectOver(isConnectOK);
        }
    }

    /**
     * Runs on the main thread and only sets a flag that the pairing loop on the worker thread
     * polls.
     */
    private final BroadcastReceiver mBluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(intent.getAction())) {
                isRequestDevicePairing = true;
            }
        }
    };

    /**
     * Looks for a bonded device whose name equals mDevice's name and is a ixvodor printer, and
     * removes only the first match through the hidden removeBond method. A null mDevice matches
     * nothing, so nothing is removed.
     */
    private synchronized void removeBondedDevice(BluetoothDevice mDevice) {
        // getBondedDevices can return null when the adapter is unavailable, so that case is
        // handled by returning early.
        Set<BluetoothDevice> devices = getBluetoothAdapter().getBondedDevices();
        if (devices == null) {
            return;
        }
        Iterator<BluetoothDevice> iterator = devices.iterator();
        // Walks the set with an explicit iterator bounded by its size, skipping null entries.
        for (int i = 0; i < devices.size(); i++) {
            BluetoothDevice device = iterator.next();
            if (device == null) {
                continue;
            }
            if (mDevice == null) {
                continue;
            }
            String name = device.getName();
            String mName = mDevice.getName();
            if (name == null || mName == null) {
                continue;
            }
            if (name.equals(mName) && ixvodorPrinterManager.getInstance().IsIxvodorPrinter(name)) {
                try {
                    // removeBond is hidden API reached by reflection; a failure is printed and
                    // swallowed, and the loop still stops after the first match.
                    Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
                    removeBondMethod.invoke(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * A true result only means bonding has started; the outcome arrives asynchronously and is
     * polled through getBondState.
     */
    private synchronized boolean createBondedDevice(BluetoothDevice mDevice) {
        return mDevice.createBond();
    }

    /**
     * Clears the timeout flag and returns true only for the side that found it set.
     */
    private boolean takeConnectionTimeoutToken() {
        synchronized (timeoutTokenLock) {
            if (!isCheckingConnectionTimeout) {
                return false;
            }
            isCheckingConnectionTimeout = false;
            return true;
        }
    }

    /**
     * Closes only the current socket, keeping the device for the next attempt.
     */
    private void closeSocket() {
        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bluetoothSocket = null;
        }
    }

    /**
     * Used by callers and by the printer-off and cancel paths in initSocket. Drops the cached
     * adapter and device, closes the input stream, then flushes and closes the output stream, then
     * closes the socket. Each close failure is printed and does not stop the rest.
     */
    public void doCloseConnect() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter = null;
        }
        if (mBluetoothDevice != null) {
            mBluetoothDevice = null;
        }
        if (inStream != null) {
            try {
                inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            inStream = null;
        }
        if (outStream != null) {
            try {
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            outStream = null;
        }
        closeSocket();
        printerName = "";
        // Passing false clears the cancel flag without posting the delayed cancel callback.
        setStopConnection(false);
    }

    /**
     * Blocks the calling thread while waiting; when already enabled or no adapter exists it
     * returns at once, and failures are only printed, never thrown.
     */
    public void doOpenBluetooth() {
        if (getBluetoothAdapter() == null) {
            return;
        }
        try {
            if (getBluetoothAdapter().isEnabled()) {
                return;
            }
            //开启蓝牙设备
            System.out.println("启动蓝牙设备！");
            if (getBluetoothAdapter().enable()) {
                //等待蓝牙设备启动完成，轮询判断
                Date startDate = new Date();
                while (!getBluetoothAdapter().isEnabled()) {
                    // Whole seconds through integer division, so 5.9 s counts as 5. With 500 ms
                    // polling, the loop breaks at the 6.0 s check, where 6 > 5.
                    long time = (new Date().getTime() - startDate.getTime()) / 1000;
                    if (time > 5L) {
                        System.out.println("启动蓝牙设备失败======>超时！");
                        break;
                    }
                    try {
                        TimeUnit.MILLISECONDS.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                System.out.println("启动蓝牙设备失败！");
            }
        } catch (Exception ex) {
            System.out.println("启动蓝牙设备失败，原因：" + ex.getMessage());
        }
    }

    public void doCloseBluetooth() {
        if (getBluetoothAdapter() == null) {
            return;
        }
        //关闭蓝牙设备
        mBluetoothAdapter.disable();
    }

    private Context getContext() {
        return mContext;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    /**
     * Value is in milliseconds.
     */
    public int getConnectionTimeout() {
        return ConnectionTimeout;
    }

    /**
     * Null before a successful connection and after doCloseConnect; the same holds for
     * getOutStream.
     */
    public InputStream getInStream() {
        return inStream;
    }

    public OutputStream getOutStream() {
        return outStream;
    }

    /**
     * Empty when no printer is connected.
     */
    public String getPrinterName() {
        return printerName;
    }

    public boolean isStopConnection() {
        return isStopConnection;
    }

    /**
     * Taken as milliseconds with no range check here; it applies to both the pairing wait and the
     * socket timer on the next attempt.
     */
    public void setConnectionTimeout(int connectionTimeout) {
        ConnectionTimeout = connectionTimeout;
    }

    //region   定义回调
    public interface IBluetoothSPPConnectionInterface {
        /**
         * Called synchronously on the thread that calls doConnectDeviceByBluetooth, before any
         * work starts.
         */
        void OnBluetoothConnectStart();//蓝牙连接开始

        /**
         * May arrive on the worker, timer or main thread depending on the path. On cancel, both
         * the delayed main-thread post and the worker's cancel check can call it.
         */
        void OnBluetoothConnectOver(boolean isConnectSuccess);//蓝牙连接完成
    }
    //endregion   定义回调
}
