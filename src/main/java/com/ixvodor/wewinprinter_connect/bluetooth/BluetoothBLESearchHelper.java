/*
 * Scans for Bluetooth LE printers on a background thread and reports them through
 * SearchBluetoothBLEListener, mostly via a main-thread Handler. scanBLEDevice checks the context,
 * BLE support, the location service below API 31 and the adapter, tries to turn Bluetooth on,
 * starts a scan with ScanCallbackClass and then blocks on mCondition for up to
 * BLUETOOTH_SEARCH_TIMEOUT seconds. The scan callback adds named devices that pass
 * IxvodorPrinterArray.isValidatePrinter or advertise makeid to the shared scanDevices list.
 * stopScanBLEDevice ends the wait early, and the worker then reports the collected devices or a
 * timeout or cancel error. mScanId, guarded by mLock, lets a newer search make an older waiting
 * one stale.
 */
package com.ixvodor.wewinprinter_connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvodor.wewinprinter_api.printer.IxvodorPrinterArray;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterCommonUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * BLE(低功耗)蓝牙设备扫描辅助类
 * 注意：在Android12以下，搜索前需要位置信息服务已打开。
 */
public class BluetoothBLESearchHelper {
    /**
     * Passed to mCondition.await, so a search with no stop call ends after 15 seconds and reports
     * its result then.
     */
    private static final int BLUETOOTH_SEARCH_TIMEOUT = 15;// 搜索蓝牙的超时时间(秒)
    private Context mContext;// 应用上下文
    /**
     * Starts true, so isScanning is false before any search. The worker sets it false under mLock
     * just before waiting, and stopScanBLEDevice sets it back to true. After waking, the worker
     * reads it to tell a stop from a timeout.
     */
    private boolean mDiscoveryFinished = true;// 是否搜索结束
    private BluetoothAdapter mBluetoothAdapter = null;// 蓝牙适配器
    SearchBluetoothBLEListener mSearchBluetoothBLEListener;// 搜索蓝牙设备监听
    /**
     * Shared by the scan callbacks, which add to it, and the worker thread, which clears it under
     * mLock at the start of each search and copies it when the wait ends.
     */
    private final List<BluetoothDevice> scanDevices = Collections.synchronizedList(new ArrayList<BluetoothDevice>());// 搜索到的蓝牙BLE设备列表
    private int mScanId;// Identifies the most recent search, guarded by mLock
    private final Lock mLock = new ReentrantLock();// Lock锁接口
    /**
     * The worker waits on it in scanBLEDevice, and stopScanBLEDevice signals it to end that wait
     * before the timeout.
     */
    private final Condition mCondition = mLock.newCondition();// Condition实现监视器的功能，通过signal/wait方法来同步两个线程
    /**
     * Most listener calls are posted to this main-looper Handler so they run on the main thread
     * rather than on the worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());// 获取主线程

    /**
     * 设置上下文
     */
    private void setContext(Context context) {
        // A null context leaves any earlier context in place, so a later search can still run with
        // the context from a previous call.
        if (context == null) return;
        mContext = ixvodorPrinterCommonUtil.getApplicationContext(context);
    }

    /**
     * 获取蓝牙适配器
     */
    public BluetoothAdapter getBluetoothAdapter() {
        // The adapter is looked up once and cached, so later calls return the same object even if
        // the context changes.
        if (mBluetoothAdapter == null) {
            if (getContext() != null) {
                // Prefers the adapter from the BluetoothManager system service when a context is
                // set. It falls back to BluetoothAdapter.getDefaultAdapter when there is no
                // context or that lookup yields null.
                BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager != null) {
                    mBluetoothAdapter = bluetoothManager.getAdapter();
                }
            }
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
        }
        return mBluetoothAdapter;
    }

    /**
     * 搜索蓝牙设备
     */
    public void scanBLEDevice(Context context, SearchBluetoothBLEListener searchBluetoothBLEListener) {
        // The listener and context are kept in fields, so a second call replaces the listener that
        // an earlier, still waiting search will report to.
        mSearchBluetoothBLEListener = searchBluetoothBLEListener;
        setContext(context);
        // All checks and the blocking wait run on a new thread, so the caller's thread is not held
        // for up to the timeout.
        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                // The checks run in this order, and only the first failing one is reported, posted
                // to the main thread. For example, a null context reports NO_CONTEXT without
                // looking at BLE support.
                if (getContext() == null) {
                    System.out.println("启动蓝牙BLE搜索失败，Context为null！");
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (mSearchBluetoothBLEListener != null) {
                                mSearchBluetoothBLEListener.onSearchBluetoothFailed(BluetoothBLEErrorType.NO_CONTEXT);
                            }
                        }
                    });
                } else if (!isSupportedBLE(getContext())) {
                    System.out.println("蓝牙设备不支持BLE模式！");
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (mSearchBluetoothBLEListener != null) {
                                mSearchBluetoothBLEListener.onSearchBluetoothFailed(BluetoothBLEErrorType.BLUETOOTH_UNSUPPORT_BLE);
                            }
                        }
                    });
                } else if (!isEnabledLocationService(getContext())) {
                    System.out.println("定位服务未开启！");
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (mSearchBluetoothBLEListener != null) {
                                mSearchBluetoothBLEListener.onSearchBluetoothFailed(BluetoothBLEErrorType.LOCATION_SERVICE_UNENABLE);
                            }
                        }
                    });
                } else if (getBluetoothAdapter() == null) {
                    System.out.println("获取蓝牙设备失败！");
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (mSearchBluetoothBLEListener != null) {
                                mSearchBluetoothBLEListener.onSearchBluetoothFailed(BluetoothBLEErrorType.BLUETOOTH_ADAPTER_ERROR);
                            }
                        }
                    });
                } else {
                    // Turning Bluetooth on may throw SecurityException. That exception is ignored,
                    // and the poll below then decides whether the adapter came on.
                    if (!getBluetoothAdapter().isEnabled()) {
                        try {
                            getBluetoothAdapter().enable();
                        } catch (SecurityException ignored) {
                        }
                    }
                    Date startDate = new Date();
                    // Polls every 100 ms while the adapter is off. Elapsed whole seconds are
                    // compared with <= 3, so polling goes on until about 4 seconds have passed:
                    // 3999 ms gives 3 and continues, while 4000 ms gives 4 and stops.
                    while (!getBluetoothAdapter().isEnabled() && (((new Date()).getTime() - startDate.getTime()) / 1000L) <= 3L) {
                        try {
                            TimeUnit.MILLISECONDS.sleep(100);
                        } catch (Exception ignored) {
                        }
                    }
                    // If the adapter is still off after polling, BLUETOOTH_ENABLE_ERROR is
                    // reported and no scan starts.
                    if (!getBluetoothAdapter().isEnabled()) {
                        System.out.println("蓝牙设备未开启！");
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (mSearchBluetoothBLEListener != null) {
                                    mSearchBluetoothBLEListener.onSearchBluetoothFailed(BluetoothBLEErrorType.BLUETOOTH_ENABLE_ERROR);
                                }
                            }
                        });
                    } else {
                        // Any earlier search's wait is ended first. The id increment under mLock
                        // then marks that search stale, and the device list is cleared for this
                        // one.
                        stopScanBLEDevice();
                        mLock.lock();
                        // scanId keeps this search's number, so later checks can tell whether a
                        // newer search has begun.
                        final int scanId = ++mScanId;
                        scanDevices.clear();
                        mLock.unlock();
                        // Created once and reused, so the stopScan calls below and in onScanFailed
                        // pass the same callback that startScan was given.
                        if (scanCallbackClass == null) {
                            scanCallbackClass = new ScanCallbackClass();
                        }
                        BluetoothLeScanner bluetoothLeScanner = getBluetoothAdapter().getBluetoothLeScanner();
                        if (bluetoothLeScanner != null) {
                            bluetoothLeScanner.startScan(scanCallbackClass);
                        } else {
                            System.out.println("蓝牙设备启动搜索失败！");
                            // Unlike the other failures, this one is delivered directly on the
                            // worker thread rather than posted, and mDiscoveryFinished stays true.
                            if (mSearchBluetoothBLEListener != null) {
                                mSearchBluetoothBLEListener.onSearchBluetoothFailed(BluetoothBLEErrorType.BLUETOOTH_SCAN_ERROR);
                                return;
                            }
                            return;
                        }
                        // The lock is taken before the flag is set, so stopScanBLEDevice cannot
                        // set the flag in between. await releases the
                        // lock while waiting, which lets stopScanBLEDevice acquire it and signal.
                        mLock.lock();
                        mDiscoveryFinished = false;
                        try {
                            // await returns false when 15 seconds pass without a signal. The log
                            // line is the only effect, and the result is decided from the flags
                            // below.
                            if (!mCondition.await(BLUETOOTH_SEARCH_TIMEOUT, TimeUnit.SECONDS)) {
                                System.out.println("搜索线程，阻塞失败");
                            }
                        } catch (InterruptedException e) {
                            System.out.println("搜索蓝牙时阻塞异常，原因：" + e.getMessage());
                        }
                        // Results are posted to the main thread. The listener receives a copy
                        // of scanDevices taken when the wait ends.
                        final boolean current = scanId == mScanId;
                        final boolean finished = mDiscoveryFinished || !current;
                        final List<BluetoothDevice> devices = current ? new ArrayList<BluetoothDevice>(scanDevices) : new ArrayList<BluetoothDevice>();
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (mSearchBluetoothBLEListener != null) {
                                    // An empty list after a stop or a newer search gives
                                    // SEARCH_BLUETOOTH_CANCEL, and an empty list after the timeout
                                    // gives SEARCH_BLUETOOTH_TIMEOUT. Any devices give
                                    // onSearchBluetoothOver with the copy, whether the wait ended
                                    // by stop or by timeout.
                                    if (devices.isEmpty()) {
                                        if (finished) {
                                            // 搜索被停止，早于超时
                                            mSearchBluetoothBLEListener.onSearchBluetoothFailed(BluetoothBLEErrorType.SEARCH_BLUETOOTH_CANCEL);
                                        } else {
                                            // 搜索超时
                                            mSearchBluetoothBLEListener.onSearchBluetoothFailed(BluetoothBLEErrorType.SEARCH_BLUETOOTH_TIMEOUT);
                                        }
                                    } else {
                                        mSearchBluetoothBLEListener.onSearchBluetoothOver(devices);
                                    }
                                }
                                // Marks the search finished, unless a newer search has started,
                                // so isScanning returns false after the result is delivered.
                                mLock.lock();
                                try {
                                    // ReentrantLock lets stopScanBLEDevice take mLock again here.
                                    // The id check keeps this old result from ending a newer
                                    // search's wait or clearing its scanning flag.
                                    if (scanId == mScanId) {
                                        stopScanBLEDevice();
                                    }
                                } finally {
                                    mLock.unlock();
                                }
                            }
                        });
                        // Released only after posting, so the id, flag and device copy above were
                        // read as one snapshot.
                        mLock.unlock();
                        try {
                            // Stops the system scan for this search. If the adapter was turned off
                            // meanwhile, the method returns here and skips the looper lines below.
                            if (!getBluetoothAdapter().isEnabled()) return;
                            BluetoothAdapter adapter = getBluetoothAdapter();
                            if (scanCallbackClass != null && adapter != null) {
                                BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                                if (scanner != null) {
                                    scanner.stopScan(scanCallbackClass);
                                }
                            }
                        } catch (Exception ignore) {
                        }
                        // Calling quitSafely before loop makes loop handle only messages already
                        // due and then return, so the thread ends instead of blocking.
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }
            }
        }).start();
    }

    /**
     * 停止搜索蓝牙设备
     */
    public void stopScanBLEDevice() {
        mLock.lock();
        // Setting the flag and signalling under mLock makes the change visible to the worker when
        // it wakes. With no search waiting, the signal has no effect and the flag simply stays
        // true.
        mDiscoveryFinished = true;
        mCondition.signalAll();
        mLock.unlock();
    }

    /**
     * 判断是否支持BLE
     */
    public boolean isSupportedBLE(Context context) {
        if (context == null) {
            System.out.println("判断设备是否支持蓝牙BLE失败，Context为null！");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 判断位置服务是否已开启
     */
    public boolean isEnabledLocationService(Context context) {
        // From API level 31 the location check is skipped and reported as enabled. Below that,
        // either the GPS or the network provider being on is enough.
        if (Build.VERSION.SDK_INT >= 31) return true;
        if (context == null) {
            System.out.println("判断设备是否支持蓝牙BLE失败，Context为null！");
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 获取上下文
     */
    private Context getContext() {
        return mContext;
    }

    /**
     * 获取是否正在扫描状态
     */
    public boolean isScanning() {
        // True only between the worker setting mDiscoveryFinished false before its wait and the
        // next stopScanBLEDevice call.
        return !mDiscoveryFinished;
    }

    private ScanCallbackClass scanCallbackClass;
    private LeScanCallbackClass leScanCallbackClass;// 旧版BLE扫描回调

    /**
     * Callback given to BluetoothLeScanner.startScan. It filters results into scanDevices and
     * reports scan failures.
     */
    class ScanCallbackClass extends ScanCallback {
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // 关闭扫描
            BluetoothAdapter adapter = getBluetoothAdapter();
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(this);
            }
            System.out.println("蓝牙BLE搜索设备异常，错误码：======>" + errorCode);
            if (mSearchBluetoothBLEListener != null) {
                mSearchBluetoothBLEListener.onSearchBluetoothFailed(BluetoothBLEErrorType.BLUETOOTH_SCAN_ERROR);
            }
        }

        public void onScanResult(int callbackType, ScanResult scanResult) {
            super.onScanResult(callbackType, scanResult);
            if (scanResult == null) return;
            BluetoothDevice device = scanResult.getDevice();
            if (device == null) return;// 设备对象为空不用显示
            String name = device.getName();
            // Devices with no name are dropped before the advertisement is read, so the makeid
            // check below only admits named devices whose name fails validation.
            if (TextUtils.isEmpty(name)) return;// 设备名为空不用显示
            // 广播包中含有makeid的设备，即使名称无效也视为打印机
            boolean hasMakeid = false;
            ScanRecord scanRecord = scanResult.getScanRecord();
            if (scanRecord != null) {
                byte[] bytes = scanResult.getScanRecord().getBytes();
                if (bytes != null && bytes.length > 0) {
                    // The raw advertisement bytes are read as US-ASCII and lower-cased with
                    // Locale.US, so makeid matches in any letter case anywhere in the record.
                    String scanRecordString = new String(bytes, StandardCharsets.US_ASCII);
                    scanRecordString = scanRecordString.toLowerCase(Locale.US);
                    if (scanRecordString.contains("makeid")) {
                        hasMakeid = true;
                    }
                }
            }
            if (!IxvodorPrinterArray.isValidatePrinter(name) && !hasMakeid) return;// 无效的打印机名称
            // The duplicate check uses BluetoothDevice.equals, which compares hardware addresses,
            // so repeated advertisements from one device add it only once.
            if (scanDevices.contains(device)) return;// 设备已搜索到了直接退出
            scanDevices.add(device);
            // The listener receives the shared scanDevices list itself, which keeps growing as
            // results arrive, unlike the copy passed to onSearchBluetoothOver.
            mHandler.post(new Runnable() {
                public void run() {
                    if (mSearchBluetoothBLEListener != null) {
                        mSearchBluetoothBLEListener.onSearchBluetoothSuccess(scanDevices);
                    }
                }
            });

        }
    }


    /**
     * Legacy LeScanCallback with the same empty-name and duplicate filtering but no makeid check.
     * It tests for duplicates before validating the name.
     */
    class LeScanCallbackClass implements BluetoothAdapter.LeScanCallback {
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device == null) return;// 设备对象为空不用显示
            String name = device.getName();
            if (name == null || name.isEmpty()) {
                return;// 设备名为空不用显示
            }
            if (scanDevices.contains(device)) return;// 设备已搜索到了直接退出
            if (!IxvodorPrinterArray.isValidatePrinter(name)) return;// 无效的打印机名称
            scanDevices.add(device);
            mHandler.post(new Runnable() {
                public void run() {
                    if (mSearchBluetoothBLEListener != null) {
                        mSearchBluetoothBLEListener.onSearchBluetoothSuccess(scanDevices);
                    }
                }
            });
        }
    }

    /**
     * onSearchBluetoothSuccess is called for each newly added device with the growing list.
     * onSearchBluetoothOver or onSearchBluetoothFailed follows when the search's wait ends or a
     * check fails.
     */
    public interface SearchBluetoothBLEListener {
        /**
         * 每搜索到一个设备
         */
        void onSearchBluetoothSuccess(List<BluetoothDevice> deviceList);

        /**
         * 搜索结束
         */
        void onSearchBluetoothOver(List<BluetoothDevice> deviceList);

        /**
         * 搜索失败
         */
        void onSearchBluetoothFailed(BluetoothBLEErrorType errorType);
    }

    public enum BluetoothBLEErrorType {
        /*以下是搜索错误*/
        NO_CONTEXT,// 无Context
        /**
         * Reported only when the 15-second wait ran out with no device found and no stop or newer
         * search.
         */
        SEARCH_BLUETOOTH_TIMEOUT,// 搜索蓝牙超时
        /**
         * Reported when stopScanBLEDevice or a newer search ended the wait before any device had
         * been found.
         */
        SEARCH_BLUETOOTH_CANCEL,// 搜索蓝牙被取消
        BLUETOOTH_ENABLE_ERROR,// 没有打开蓝牙设备
        BLUETOOTH_UNSUPPORT_BLE,// 当前手机不支持蓝牙BLE模式
        BLUETOOTH_ADAPTER_ERROR,// 蓝牙适配器为null
        BLUETOOTH_SCAN_ERROR,// 蓝牙启动搜索失败
        LOCATION_SERVICE_UNENABLE,// 未打开位置服务
    }
}
