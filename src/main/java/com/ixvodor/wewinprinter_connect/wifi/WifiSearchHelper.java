/*
 * Runs one Wi-Fi scan per search call on a new worker thread and reports every outcome through
 * SearchWifiListener. The worker checks location services and the Wi-Fi switch, registers a
 * results receiver, starts the scan, then waits on mCondition for up to WIFI_SEARCH_TIMEOUT
 * seconds. The receiver runs on the main thread. It keeps only results whose unquoted SSID passes
 * IxvodorPrinterArray.isValidatePrinter, posts onSearchWifiSuccess and calls stopSearch, which
 * marks the search finished and wakes the worker. The worker then posts onSearchWifiOver, or
 * onSearchWifiFailed with CANCEL or TIMEOUT when nothing matched, and unregisters the receiver.
 * lstDevices and mDiscoveryFinished are shared by the worker, the receiver and the posted
 * callbacks.
 */
package com.ixvodor.wewinprinter_connect.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ixvodor.wewinprinter_api.printer.IxvodorPrinterArray;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterCommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Scans for the access points of printers, shaped like BluetoothSearchHelper: one scan on a worker
 * thread, at most 15 s, callbacks posted to the main looper.
 */
public class WifiSearchHelper {

    /**
     * Seconds the worker waits after startScan for a results broadcast before the search ends as
     * SEARCH_WIFI_TIMEOUT.
     */
    private static final int WIFI_SEARCH_TIMEOUT = 15;

    /**
     * Matching results of the current search, cleared under mLock just before each scan and filled
     * by the receiver. This same list goes to onSearchWifiSuccess and onSearchWifiOver, so a
     * listener that keeps it sees it emptied by the next search.
     */
    private final List<ScanResult> lstDevices = new ArrayList<>();

    /**
     * Application context taken in search; a later search with a null context reuses the one
     * already stored.
     */
    private Context mContext;
    private SearchWifiListener mSearchWifiListener;

    /**
     * True between searches and after stopSearch, and set false under mLock right before
     * startScan. A timeout leaves it false, while a broadcast or stopSearch makes it true; the
     * final callback uses this to tell TIMEOUT from CANCEL.
     */
    private boolean mDiscoveryFinished = true;
    /**
     * Records whether _scanResultsReceiver is registered, so the worker unregisters it once;
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean hasRegisterReceiver = false;

    /**
     * The worker holds mLock across startScan and then awaits mCondition, which releases the lock
     * until stopSearch signals.
     */
    private final Lock mLock = new ReentrantLock();
    private final Condition mCondition = mLock.newCondition();
    /**
     * Every listener callback is posted through this main-looper handler, so listeners never run
     * on the worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable _discoveryWorker = new Runnable() {
        @Override
        public void run() {
            try {
                System.out.println("WiFi启动搜索");
                // Before API 31 the search fails with LOCATION_SERVICE_UNENABLE when neither GPS
                // nor network location is on.
                if (!isEnabledLocationService(getContext())) {
                    System.out.println("定位服务未开启！");
                    postFailed(ErrorType.LOCATION_SERVICE_UNENABLE);
                    return;
                }
                WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    System.out.println("获取WiFi设备失败！");
                    postFailed(ErrorType.WIFI_ADAPTER_ERROR);
                    return;
                }
                if (!wifiManager.isWifiEnabled()) {
                    // Turning Wi-Fi on does not take effect at once, hence the polling loop below.
                    wifiManager.setWifiEnabled(true);
                }
                // The poll counts whole seconds by integer division, so it runs until 4000 ms have
                // passed. At 3999 ms the quotient is still 3 and polling goes on; at 4000 ms it is
                // 4 and polling stops. Each pass sleeps 100 ms.
                Date nowDate = new Date();
                // 超过3秒还没有启动WiFi，认为WiFi未开启
                while (!wifiManager.isWifiEnabled() && ((new Date().getTime() - nowDate.getTime()) / 1000) <= 3) {
                    TimeUnit.MILLISECONDS.sleep(100);
                }
                if (!wifiManager.isWifiEnabled()) {
                    System.out.println("WiFi未开启！");
                    postFailed(ErrorType.WIFI_ENABLE_ERROR);
                    return;
                }

                // Wakes any worker still waiting from an earlier search before this one starts.
                stopSearch();
                hasRegisterReceiver = true;
                // Registered before startScan so this scan's results broadcast is not missed; with
                // no handler given, onReceive runs on the main thread.
                getContext().registerReceiver(_scanResultsReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

                // The lock is held from here until await releases it, so a stopSearch from the
                // receiver cannot signal between startScan and the wait and be lost.
                mLock.lock();
                lstDevices.clear();
                mDiscoveryFinished = false;
                wifiManager.startScan();
                try {
                    // await returns false on timeout and true after a signal; either way the
                    // worker goes on, and only mDiscoveryFinished decides which callback follows.
                    if (!mCondition.await(WIFI_SEARCH_TIMEOUT, TimeUnit.SECONDS)) {
                        System.out.println("搜索线程，阻塞失败");
                    }
                } catch (InterruptedException exe) {
                    System.out.println("搜索WiFi时阻塞异常，原因：" + exe.getMessage());
                }

                // As in BluetoothSearchHelper: an empty list after a signal is CANCEL, after the
                // timeout TIMEOUT.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper after the wait; with no listener it only resets
                        // the state.
                        if (mSearchWifiListener != null) {
                            if (lstDevices.isEmpty()) {
                                if (mDiscoveryFinished) {
                                    mSearchWifiListener.onSearchWifiFailed(ErrorType.SEARCH_WIFI_CANCEL);
                                } else {
                                    mSearchWifiListener.onSearchWifiFailed(ErrorType.SEARCH_WIFI_TIMEOUT);
                                }
                            } else {
                                mSearchWifiListener.onSearchWifiOver(lstDevices);
                            }
                        }
                        // Marks the search finished once the result is delivered, so isScanning
                        // turns false; nothing is waiting by now, so the signal wakes no one.
                        stopSearch();
                    }
                });
                // Releases the lock taken before startScan, which await reacquired on return.
                mLock.unlock();
            } catch (Exception excepts) {
                System.out.println("搜索WiFi线程异常，原因：" + excepts.getMessage());
            }

            try {
                if (hasRegisterReceiver) {
                    hasRegisterReceiver = false;
                    getContext().unregisterReceiver(_scanResultsReceiver);
                }
            } catch (Exception exceptions) {
                System.out.println("卸载WiFi接收器异常，原因：" + exceptions.getMessage());
            }
            System.out.println("WiFi搜索结束");
        }
    };

    /**
     * One scan ends with one results broadcast: the printers among them are listed and the worker
     * is woken.
     */
    private final BroadcastReceiver _scanResultsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Serializes overlapping broadcasts on this receiver object so two result lists are
            // not appended at the same time.
            synchronized (this) {
                try {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    // Every results broadcast that arrives while the receiver is registered
                    // appends its matches to the list.
                    for (ScanResult result : wifiManager.getScanResults()) {
                        // Quotes are stripped before the printer-name check, so an SSID given as
                        // "ABC" is checked as ABC; null SSIDs are skipped.
                        if (result.SSID == null || !IxvodorPrinterArray.isValidatePrinter(result.SSID.replace("\"", ""))) {
                            continue;
                        }
                        lstDevices.add(result);
                    }
                    // Success is posted only when something matched. An empty scan ends as CANCEL,
                    // because stopSearch below still marks the search finished.
                    if (!lstDevices.isEmpty()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mSearchWifiListener != null) {
                                    mSearchWifiListener.onSearchWifiSuccess(lstDevices);
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    System.out.println("获取WiFi列表异常，原因：" + ex.getMessage());
                }
                // Called even when reading the results failed, so the worker wakes at once instead
                // of at the timeout.
                stopSearch();
            }
        }
    };

    public WifiSearchHelper() {
    }

    /**
     * Each call starts a new worker thread. The listener is stored first so that a NO_CONTEXT
     * failure can still reach it.
     */
    public void search(Context paramContext, SearchWifiListener paramlistener) {
        mSearchWifiListener = paramlistener;
        if (paramContext != null) {
            // Only the application context is kept, so no activity is held by the helper.
            mContext = ixvodorPrinterCommonUtil.getApplicationContext(paramContext);
        }
        if (getContext() == null) {
            System.out.println("启动WiFi搜索失败，Context为null！");
            postFailed(ErrorType.NO_CONTEXT);
            return;
        }
        new Thread(_discoveryWorker).start();
    }

    public void stopSearch() {
        mLock.lock();
        mDiscoveryFinished = true;
        // signalAll wakes any waiting worker; with no search running, the call only sets the flag.
        mCondition.signalAll();
        mLock.unlock();
    }

    public boolean isScanning() {
        // True from just before startScan until stopSearch runs, whether from the receiver, the
        // final callback or a caller.
        return !mDiscoveryFinished;
    }

    private boolean isEnabledLocationService(Context context) {
        // As in BluetoothBLESearchHelper: from API 31 on no location service check.
        if (Build.VERSION.SDK_INT >= 31) {
            return true;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Either the GPS provider or the network provider counts as location being on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Failures before the scan reach the listener on the main looper like every other callback; a
     * null listener drops them.
     */
    private void postFailed(final ErrorType errorType) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSearchWifiListener != null) {
                    mSearchWifiListener.onSearchWifiFailed(errorType);
                }
            }
        });
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * When the broadcast has matches, onSearchWifiSuccess is posted first and onSearchWifiOver
     * follows with the same list once the worker resumes. With an empty list, onSearchWifiFailed
     * takes the place of Over.
     */
    public interface SearchWifiListener {
        void onSearchWifiSuccess(List<ScanResult> list);

        void onSearchWifiFailed(ErrorType errorType);

        void onSearchWifiOver(List<ScanResult> list);
    }

    public enum ErrorType {
        NO_CONTEXT,                     // 没有Context
        SEARCH_WIFI_TIMEOUT,            // 搜索WiFi超时
        SEARCH_WIFI_CANCEL,             // 搜索WiFi主动取消
        LOCATION_SERVICE_UNENABLE,      // 未打开位置服务
        WIFI_ADAPTER_ERROR,             // WiFi管理器获取失败
        WIFI_ENABLE_ERROR,              // WiFi未开启
    }
}
