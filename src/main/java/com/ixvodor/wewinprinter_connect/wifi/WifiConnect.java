/*
 * doConnectDeviceByWifi hands each attempt to a worker thread, which calls initSocket for a
 * network device or joinWifi for an SSID and then reports through OnWifiConnectOver. The socket,
 * its streams and the printer's name, address and port are set together only after a connect
 * succeeds, and doCloseConnect resets them together. The volatile isStopConnection flag, set
 * through setStopConnection, is checked after the socket connects and on each poll while joining a
 * network; doCloseConnect clears it. ConnectionTimeout, in milliseconds, bounds both the socket
 * connect and the wait for a network.
 */
package com.ixvodor.wewinprinter_connect.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateObject;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterCommonUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Opens a TCP link to a printer and exposes its streams, for both the wifi and the network type.
 * A network device is an ixvodorPrinterOperateObject (name, address, port). A wifi device is the
 * SSID of the printer's access point, which is joined through WifiManager; no printer address on
 * that access point is known, so that attempt ends without a link. Results arrive only
 * through IWifiConnectionInterface.
 */
public class WifiConnect {

    private static final int WIFI_CONNECT_TIMEOUT = 10;//连接超时，单位：秒

    private Context mContext;
    private IWifiConnectionInterface mIWifiConnectionInterface;

    private Socket socket = null;
    private OutputStream outStream = null;
    private InputStream inStream = null;

    private String printerName = "";//打印机名
    private String printerAddress = "";
    private int printerPort = -1;
    private volatile boolean isStopConnection = false;
    /**
     * In milliseconds; it starts at 10 × 1000 = 10000, and any positive value passed to
     * doConnectDeviceByWifi is kept for later calls.
     */
    private int ConnectionTimeout = WIFI_CONNECT_TIMEOUT * 1000;

    /**
     * Bound to the main looper, so the delayed cancel callback runs on the main thread, while a
     * finished attempt reports on its worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public WifiConnect(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        if (context == null) {
            return;
        }
        this.mContext = ixvodorPrinterCommonUtil.getApplicationContext(context);
    }

    /**
     * Setting true posts a false result to the main thread after 1 s, as BluetoothConnect_SPP does.
     */
    public void setStopConnection(boolean stopConnection) {
        isStopConnection = stopConnection;
        if (!stopConnection) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("连接取消！");
                if (mIWifiConnectionInterface != null) {
                    mIWifiConnectionInterface.OnWifiConnectOver(false);
                }
            }
        }, 1000);
    }

    /**
     * Returns at once and connects on a new thread. A timeout of 0 or less keeps the current one.
     */
    public synchronized void doConnectDeviceByWifi(final Object device, final IWifiConnectionInterface iWifiConnectionInterface, int timeout) {
        // socket.connect and the wait in joinWifi both use this value directly as milliseconds.
        if (timeout > 0) {
            ConnectionTimeout = timeout;
        }
        mIWifiConnectionInterface = iWifiConnectionInterface;
        if (mIWifiConnectionInterface != null) {
            // OnWifiConnectStart runs on the caller's thread, before the worker starts.
            mIWifiConnectionInterface.OnWifiConnectStart();
        }
        // Clears any cancel left from a previous attempt, so it cannot stop this one.
        setStopConnection(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isConnectOK = false;
                if (device instanceof ixvodorPrinterOperateObject) {
                    ixvodorPrinterOperateObject deviceObject = (ixvodorPrinterOperateObject) device;
                    isConnectOK = initSocket(deviceObject.deviceName, deviceObject.deviceAddress, deviceObject.devicePort);
                } else if (device instanceof String) {
                    // Even a successful join leaves isConnectOK false, so this branch always
                    // reports failure.
                    if (joinWifi((String) device)) {
                        System.out.println("未获取WiFi打印机地址，无法建立Socket连接！");
                    }
                } else {
                    // A null device or one of any other type also ends with a false result.
                    System.out.println("获取连接设备失败！");
                }
                if (mIWifiConnectionInterface != null) {
                    mIWifiConnectionInterface.OnWifiConnectOver(isConnectOK);
                }
            }
        }).start();
    }

    /**
     * Holds this object's lock for the whole connect, so a doConnectDeviceByWifi call made in the
     * meantime waits up to ConnectionTimeout before it returns.
     */
    private synchronized boolean initSocket(String name, String address, int port) {
        System.out.println("开始Socket连接！");
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(address, port), ConnectionTimeout);
            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();
        } catch (Exception e) {
            System.out.println("连接Socket失败，原因：" + e.getMessage());
            doCloseConnect();
            return false;
        }
        // The flag can be honoured only after connect returns; a cancel made during the connect
        // drops the new socket here.
        if (isStopConnection()) {
            System.out.println("连接取消！");
            doCloseConnect();
            return false;
        }
        // Name, address and port are recorded only on success; each failure path leaves them at
        // the values doCloseConnect resets them to.
        printerName = name;
        printerAddress = address;
        printerPort = port;
        System.out.println("连接Socket成功！");
        return true;
    }

    /**
     * Joins a saved network with this SSID and waits for it to become the current one. Newer
     * platforms give apps neither the saved networks nor the switch, so there it fails.
     */
    private boolean joinWifi(String ssid) {
        doOpenWifi();
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            System.out.println("WiFi未开启！");
            return false;
        }
        if (isCurrentSSID(ssid)) {
            return true;
        }
        try {
            // If this throws or no saved network matches, the wait below still runs and times out
            // unless the SSID becomes current some other way.
            List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
            if (configurations != null) {
                for (WifiConfiguration configuration : configurations) {
                    // WifiInfo.getSSID and WifiConfiguration.SSID both give names wrapped in
                    // double quotes, so a stored "MyAP" in quotes matches MyAP once the quotes are
                    // stripped.
                    if (configuration.SSID != null && configuration.SSID.replace("\"", "").equals(ssid)) {
                        // The true argument tells the platform to disable the other saved networks
                        // while it joins this one.
                        wifiManager.enableNetwork(configuration.networkId, true);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("切换WiFi失败，原因：" + ex.getMessage());
        }
        Date startDate = new Date();
        // Polls every 500 ms; with the default 10000 ms timeout that is about 20 checks before it
        // gives up, and a cancel ends the wait at the next check.
        while (!isCurrentSSID(ssid)) {
            if (isStopConnection() || new Date().getTime() - startDate.getTime() > ConnectionTimeout) {
                System.out.println("连接WiFi失败：" + ssid);
                return false;
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private boolean isCurrentSSID(String ssid) {
        WifiInfo wifiInfo = getWifiInfo();
        return wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().replace("\"", "").equals(ssid);
    }

    /**
     * Closes the input, then flushes and closes the output, then the socket. Each close failure is
     * printed and ignored, and the field is nulled anyway. The printer fields and the cancel flag
     * are then reset for the next attempt.
     */
    public void doCloseConnect() {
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
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            socket = null;
        }
        printerName = "";
        printerAddress = "";
        printerPort = -1;
        setStopConnection(false);
    }

    /**
     * Blocks while polling every 500 ms, for at most about 6 s, as doOpenBluetooth does.
     */
    public void doOpenWifi() {
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null || wifiManager.isWifiEnabled()) {
            return;
        }
        System.out.println("启动WiFi！");
        // When setWifiEnabled refuses, there is no wait; callers such as joinWifi check
        // isWifiEnabled again themselves.
        if (wifiManager.setWifiEnabled(true)) {
            Date startDate = new Date();
            // Integer division sets the limit at 6 s: at 5999 ms, 5999 / 1000 = 5 and polling goes
            // on; at 6000 ms the quotient is 6 and the loop stops, even if WiFi is still off.
            while (!wifiManager.isWifiEnabled() && (new Date().getTime() - startDate.getTime()) / 1000 <= 5L) {
                try {
                    TimeUnit.MILLISECONDS.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            System.out.println("启动WiFi失败！");
        }
    }

    public void doCloseWifi() {
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null) {
            return;
        }
        // Only turns the radio off; an open socket stays open until doCloseConnect.
        wifiManager.setWifiEnabled(false);
    }

    private WifiManager getWifiManager() {
        // Null without a context, as after constructing with null; every WiFi method then does
        // nothing or reports WiFi as off.
        if (mContext == null) {
            return null;
        }
        return (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public WifiInfo getWifiInfo() {
        WifiManager wifiManager = getWifiManager();
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * Null until a connect succeeds, and again after doCloseConnect.
     */
    public InputStream getInStream() {
        return inStream;
    }

    public OutputStream getOutStream() {
        return outStream;
    }

    public String getPrinterName() {
        return printerName;
    }

    public String getPrinterAddress() {
        return printerAddress;
    }

    public int getPrinterPort() {
        return printerPort;
    }

    public boolean isStopConnection() {
        return isStopConnection;
    }

    //region   定义回调
    public interface IWifiConnectionInterface {
        void OnWifiConnectStart();//连接开始

        /**
         * Runs on the worker thread when an attempt ends, or on the main thread one second after
         * setStopConnection(true).
         */
        void OnWifiConnectOver(boolean isConnectSuccess);//连接完成
    }
    //endregion   定义回调
}
