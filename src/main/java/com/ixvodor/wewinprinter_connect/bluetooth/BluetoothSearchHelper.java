/*
 * Finds nearby classic Bluetooth printers and reports them to a listener on the main thread.
 * search() stores the listener and an application context, then runs _discoveryWorker either
 * behind a progress ring with a cancel button or on a new thread. The worker turns Bluetooth on,
 * registers the found and finished receivers, starts discovery and waits on mCondition for up to
 * 15 seconds. _foundReceiver adds matching devices to lstDevices and reports each new one, while
 * the finished receiver and the cancel action call stopSearch() to wake the worker early.
 * mSearchGeneration, guarded by mLock, lets a newer search take over, so an older worker leaves
 * discovery and the receivers to it.
 */
package com.ixvodor.wewinprinter_connect.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ixvodor.wewinprinter_api.printer.IxvodorPrinterArray;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterAsyncProgress;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterCommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BluetoothSearchHelper {

    /**
     * Seconds the worker waits on mCondition before it gives up and reports a timeout.
     */
    private static final int BLUETOOTH_SEARCH_TIMEOUT = 15;

    /**
     * Devices found in the current search; every access is synchronized on the list itself, and
     * listeners only ever receive copies.
     */
    private final List<BluetoothDevice> lstDevices = new ArrayList<>();

    private BluetoothAdapter mBluetoothAdapter;
    private Context mContext;
    private SearchBluetoothListener mSearchBluetoothListener;

    /**
     * True when no wait is running or the wait was ended by a signal; set to false just before the
     * worker waits, so a wait that times out leaves it false.
     */
    private boolean mDiscoveryFinished = true;
    /**
     * Tracks whether the two receivers are registered, so the worker only unregisters what it
     * registered.
     */
    private boolean hasRegisterReceiver = false;
    /**
     * Guards the end-of-search log, which both the worker and the finished receiver may reach.
     */
    private boolean isSearchOver = false;
    /**
     * Counts worker runs. Read and written while holding mLock.
     */
    private int mSearchGeneration = 0;

    private final Runnable _discoveryWorker = new Runnable() {
        @Override
        public void run() {
            int searchGeneration = -1;
            try {
                System.out.println("蓝牙启动搜索");
                // Reset at each run, so the end-of-search step can run once more for this search.
                isSearchOver = false;
                if (!hasAdapter()) {
                    System.out.println("获取蓝牙设备失败！");

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSearchBluetoothListener != null)
                                mSearchBluetoothListener.onSearchBluetoothFailed(BluetoothErrorType.BLUETOOTH_ADAPTER_ERROR);
                            return;
                        }
                    });
                    return;
                }

                BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();

                if (!bluetoothAdapter.isEnabled()) {
                    // enable() returns before the adapter is on, so the loop below polls its
                    // state.
                    bluetoothAdapter.enable();
                }

                Date nowDate = new Date();
                // 超过3秒还没有启动蓝牙，认为蓝牙设备未开启
                while (!bluetoothAdapter.isEnabled() && ((new Date().getTime() - nowDate.getTime()) / 1000) <= 3) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(100);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                if (!bluetoothAdapter.isEnabled()) {
                    System.out.println("蓝牙设备未开启！");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSearchBluetoothListener != null)
                                mSearchBluetoothListener.onSearchBluetoothFailed(BluetoothErrorType.BLUETOOTH_ENABLE_ERROR);
                            return;
                        }
                    });
                    return;
                }

                // Wakes any worker still waiting from an earlier search before this one starts.
                // That worker sees the newer generation and leaves discovery and the receivers alone.
                mLock.lock();
                searchGeneration = ++mSearchGeneration;
                mLock.unlock();
                // stopSearch() runs after the bump, so a woken older worker already sees the new
                // generation when it takes the lock again.
                stopSearch();
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }

                synchronized (lstDevices) {
                    // Cleared after the older worker is woken, so this search starts empty;
                    // _foundReceiver locks the same list.
                    lstDevices.clear();
                }
                try {
                    // Set before registering, so the catch can reset it and the cleanup below
                    // skips unregistering.
                    hasRegisterReceiver = true;
                    IntentFilter filterOver = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                    // On Android 12 and later, only broadcasters holding BLUETOOTH_SCAN reach these
                    // receivers; earlier versions do not define it. With no handler given,
                    // onReceive runs on the main thread.
                    String broadcastPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_SCAN : null;
                    getContext().registerReceiver(_discoveryFinishedReceiver, filterOver, broadcastPermission, null);
                    IntentFilter filterFind = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                    getContext().registerReceiver(_foundReceiver, filterFind, broadcastPermission, null);
                } catch (Exception ex) {
                    hasRegisterReceiver = false;
                    System.out.println("注册蓝牙接收器异常，原因：" + ex.getMessage());
                    return;
                }
                // The finished broadcast, the cancel action or the timeout ends the wait that
                // follows.
                bluetoothAdapter.startDiscovery();

                // The flag is reset while holding the lock. await() releases
                // the lock, so stopSearch() can take it and signal while this thread waits.
                mLock.lock();
                mDiscoveryFinished = false;
                try {
                    // await() returns false after 15 seconds with no signal, leaving
                    // mDiscoveryFinished false; a signal from stopSearch() sets it to true first.
                    if (!mCondition.await(BLUETOOTH_SEARCH_TIMEOUT, TimeUnit.SECONDS)) {
                        System.out.println("搜索线程，阻塞失败");
                    }
                } catch (InterruptedException exe) {
                    System.out.println("搜索蓝牙时阻塞异常，原因：" + exe.getMessage());
                }

                // Captured for the posted runnable, which runs later on the main thread after a
                // newer search may have started.
                final int postedGeneration = searchGeneration;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<BluetoothDevice> devices = copyDevices();
                        if (mSearchBluetoothListener != null) {
                            if (devices.isEmpty()) {
                                // An empty list after a signal reports a cancel; an empty list
                                // after the 15-second timeout reports a timeout, because only a
                                // signal sets the flag.
                                if (mDiscoveryFinished)
                                    mSearchBluetoothListener.onSearchBluetoothFailed(BluetoothErrorType.SEARCH_BLUETOOTH_CANCEL);
                                else
                                    mSearchBluetoothListener.onSearchBluetoothFailed(BluetoothErrorType.SEARCH_BLUETOOTH_TIMEOUT);
                            } else {
                                // Passes a copy, so the next search does not clear the list the
                                // caller holds.
                                mSearchBluetoothListener.onSearchBluetoothOver(devices);
                            }
                        }
                        // Marks this search finished only if no newer search has started, so an
                        // older result never wakes a newer worker's wait.
                        stopSearchIfCurrent(postedGeneration);
                    }
                });

                // A worker woken by a newer search leaves discovery to that search.
                try {
                    if (searchGeneration == mSearchGeneration && bluetoothAdapter.isDiscovering()) {
                        bluetoothAdapter.cancelDiscovery();
                    }
                } finally {
                    mLock.unlock();
                }

            } catch (Exception excepts) {
                // Any failure in the steps above reports an adapter error; the receiver cleanup
                // below still runs.
                System.out.println("搜索蓝牙线程异常，原因：" + excepts.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSearchBluetoothListener != null)
                            mSearchBluetoothListener.onSearchBluetoothFailed(BluetoothErrorType.BLUETOOTH_ADAPTER_ERROR);
                    }
                });
            }

            mLock.lock();
            try {
                // An older worker, seen by its stale generation, leaves the receivers registered
                // for the newer search.
                if (hasRegisterReceiver && searchGeneration == mSearchGeneration) {
                    hasRegisterReceiver = false;
                    getContext().unregisterReceiver(_foundReceiver);
                    getContext().unregisterReceiver(_discoveryFinishedReceiver);
                }
            } catch (Exception exceptions) {
                System.out.println("卸载蓝牙接收器异常，原因：" + exceptions.getMessage());
            } finally {
                mLock.unlock();
            }

            // Skips the log if the finished receiver already ended this search.
            if (isSearchOver) return;
            isSearchOver = true;
            System.out.println("蓝牙搜索结束");
        }
    };

    private final BroadcastReceiver _foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // Locks the shared device list, so adds do not overlap with the worker clearing it.
            synchronized (lstDevices) {
                try {
                    // A null extra is skipped below; any exception in this block is ignored and
                    // the device is dropped.
                    @SuppressLint("MissingPermission") BluetoothDevice bluetoothdevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (bluetoothdevice != null) {
                        String deviceName = bluetoothdevice.getName();
                        // Devices with no name cannot be matched against printer names, so they
                        // are skipped.
                        if (deviceName == null || deviceName.isEmpty()) return;

                        // 过滤掉所有的低功耗蓝牙
                        if (checkBLEDeviceType(bluetoothdevice)) return;

                        // 匹配蓝牙名称规则
                        if (!IxvodorPrinterArray.isValidatePrinter(deviceName)) return;

                        // Duplicates are checked with equals(), so each device is reported once
                        // per search.
                        if (lstDevices.contains(bluetoothdevice)) return;
                        lstDevices.add(bluetoothdevice);

                        // The snapshot is taken when the runnable runs on the main thread, so it
                        // may already hold devices added after this one.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mSearchBluetoothListener != null)
                                    mSearchBluetoothListener.onSearchBluetoothSuccess(copyDevices());
                                return;
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // True only for LE-only devices; classic and dual-mode devices pass.
        private boolean checkBLEDeviceType(BluetoothDevice bluetoothdevice) {
            return bluetoothdevice.getType() == BluetoothDevice.DEVICE_TYPE_LE;
        }
    };

    private final BroadcastReceiver _discoveryFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Locks this receiver object; the check and set of isSearchOver keep the end step from
            // running twice for repeated broadcasts.
            synchronized (this) {
                if (isSearchOver) return;
                isSearchOver = true;
                System.out.println("蓝牙搜索结束");
                // Wakes the worker with mDiscoveryFinished set to true, so an empty result reports
                // a cancel rather than a timeout.
                stopSearch();
            }
        }
    };

    /**
     * Guards mSearchGeneration and mDiscoveryFinished; mCondition is the wait the worker blocks
     * on.
     */
    private final Lock mLock = new ReentrantLock();
    private final Condition mCondition = mLock.newCondition();
    /**
     * Every listener call is posted here, so listeners always run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once at construction; a value containing "zh" shows the Chinese progress text.
     */
    private final String localeLanguage = Locale.getDefault().getLanguage();

    /**
     * A null context keeps any earlier one; otherwise the application context is stored.
     */
    private void setContext(Context paramContext) {
        if (paramContext == null) return;
        this.mContext = ixvodorPrinterCommonUtil.getApplicationContext(paramContext);
    }

    public Boolean hasAdapter() {
        return this.getBluetoothAdapter() != null;
    }

    public boolean isEnabled() {
        return this.getBluetoothAdapter() != null && this.getBluetoothAdapter().isEnabled();
    }

    /**
     * Prefers the BluetoothManager adapter and falls back to the default adapter; a non-null
     * result is cached, while a null one is looked up again on the next call.
     */
    public BluetoothAdapter getBluetoothAdapter() {
        if (this.mBluetoothAdapter == null) {
            if (this.getContext() != null) {
                BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager != null)
                    this.mBluetoothAdapter = bluetoothManager.getAdapter();
            }
            if (this.mBluetoothAdapter == null) {
                this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
        }
        return this.mBluetoothAdapter;
    }

    /**
     * The listener is replaced on every call, even when the search cannot start.
     */
    public void search(Context paramContext, final SearchBluetoothListener paramlistener, SearchType searchType) {
        mSearchBluetoothListener = paramlistener;
        setContext(paramContext);
        try {
            if (this.getContext() == null) {
                System.out.println("启动蓝牙SPP搜索失败，Context为null！");

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSearchBluetoothListener != null) {
                            mSearchBluetoothListener.onSearchBluetoothFailed(BluetoothErrorType.NO_CONTEXT);
                        }
                    }
                });

                return;
            }

            // A null searchType throws NullPointerException here, which the catch below only
            // prints.
            switch (searchType) {
                case Search: {
                    // The cancel runnable stops discovery and calls stopSearch(), which wakes the
                    // waiting worker.
                    ixvodorPrinterAsyncProgress.progressRingShowCancelButton(this.getContext(),
                            "", localeLanguage.contains("zh") ? "正在搜索..." : "Searching...", "", "", _discoveryWorker,
                            new Runnable() {
                                @Override
                                public void run() {
                                    BluetoothAdapter bluetoothadapter = getBluetoothAdapter();
                                    if (bluetoothadapter != null && bluetoothadapter.isDiscovering()) {
                                        bluetoothadapter.cancelDiscovery();
                                    }
                                    stopSearch();
                                }
                            }, null);
                    break;
                }
                default: {
                    // Every value other than Search, such as SearchByThread, runs the worker on a
                    // new thread with no progress ring.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The worker blocks on its own thread, not the main thread.
                            // Looper.loop() then handles messages already queued and returns.
                            Looper.prepare();
                            _discoveryWorker.run();
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    }).start();
                    break;
                }
            }
        } catch (Exception exception) {
            System.out.println("搜索蓝牙设备列表异常，原因：" + exception.getMessage());
        }
    }

    /**
     * This and stopSearchIfCurrent() are the only places that signal the condition. It is called
     * by the finished receiver, the cancel action and the start of each worker run.
     */
    public void stopSearch() {
        mLock.lock();
        mDiscoveryFinished = true;
        mCondition.signalAll();
        mLock.unlock();
    }

    /**
     * Example: search 1 posts its result, then search 2 raises the generation to 2 and waits; when
     * the runnable of search 1 runs, 1 does not equal 2, so search 2 keeps waiting.
     */
    private void stopSearchIfCurrent(int searchGeneration) {
        mLock.lock();
        if (searchGeneration == mSearchGeneration) {
            mDiscoveryFinished = true;
            mCondition.signalAll();
        }
        mLock.unlock();
    }

    /**
     * Returns a snapshot taken under the list lock, so later adds or clears do not change it.
     */
    private List<BluetoothDevice> copyDevices() {
        synchronized (lstDevices) {
            return new ArrayList<>(lstDevices);
        }
    }

    /**
     * Acts only when an adapter exists and is off; enable() does not wait for it to turn on.
     */
    public void openBluetooth() {
        if (this.getBluetoothAdapter() != null && !this.getBluetoothAdapter().isEnabled())
            this.getBluetoothAdapter().enable();
    }

    public void closeBluetooth() {
        if (this.getBluetoothAdapter() != null && this.getBluetoothAdapter().isEnabled())
            this.getBluetoothAdapter().disable();
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Unlocked read of the flag; it is true only while a worker is between setting it false and
     * being signalled, or after a timeout until a later signal.
     */
    public boolean isScanning() {
        return !mDiscoveryFinished;
    }

    /**
     * Success gives every matching device found so far each time one is added; Over gives the
     * final non-empty list; Failed reports why no list was given.
     */
    public interface SearchBluetoothListener {
        void onSearchBluetoothFailed(BluetoothErrorType error);

        void onSearchBluetoothSuccess(List<BluetoothDevice> list);

        void onSearchBluetoothOver(List<BluetoothDevice> list);
    }

    /**
     * Chooses how search() runs the worker: Search behind a cancellable progress ring, any other
     * value on a bare thread.
     */
    public enum SearchType {
        Search,
        SearchByThread
    }

    public enum BluetoothErrorType {
        SEARCH_BLUETOOTH_TIMEOUT,       // 搜索蓝牙超时
        BLUETOOTH_ENABLE_ERROR,         // 蓝牙设备未启动
        BLUETOOTH_ADAPTER_ERROR,        // 蓝牙适配器获取失败
        NO_CONTEXT,                     // 没有Context
        SEARCH_BLUETOOTH_CANCEL;        // 搜索蓝牙主动取消
    }
}
