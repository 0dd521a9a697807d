/*
 * Static helpers that read Wi-Fi and network state through WifiManager and ConnectivityManager.
 * Each returns a fallback value (false, -1 or an empty string) when the context or a system
 * service is missing. getWifiSSID first checks isWifiConnected, then falls back to the Wi-Fi
 * network's extra info when WifiInfo gives no usable name. disconnectConfiguration changes Wi-Fi
 * state; the other methods only read it.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

public class NetWorkUtil {

    public static boolean isEnableWIFIAdapter(Context mContext) {

        if (mContext == null) {
            return false;
        }
        boolean isEnable = false;
        // The WifiManager is obtained from the application context.
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null)
            return false;
        // Reports whether the Wi-Fi radio is on, not whether it is connected to a network.
        isEnable = wm.isWifiEnabled();

        return isEnable;
    }

    /**
     * 获取网络编号
     *
     * @param ctx
     * @return 网络编号，获取失败返回-1
     */
    public static int getNetworkId(Context ctx) {
        if (ctx == null)
            return -1;

        int networkId = -1;
        WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null)
            return -1;

        WifiInfo wifiInfo = wm.getConnectionInfo();
        // A network id of -1 means no network is currently associated, so the method returns -1 in
        // that case as well.
        if (wifiInfo.getNetworkId() != -1) {
            networkId = wifiInfo.getNetworkId();
        }
        return networkId;
    }

    /**
     * 切换手机wifi为未连接
     *
     * @param ctx
     * @param networkId
     */
    public static void disconnectConfiguration(Context ctx, int networkId) {
        // Unlike the other methods, this one has no null check, so ctx must be non-null.
        WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wm == null)
            return;

        // The configured network is disabled first and the current connection dropped after, which
        // keeps the device from rejoining that network right away.
        wm.disableNetwork(networkId);
        wm.disconnect();
    }

    /**
     * 判断手机网络连接是否可用
     *
     * @param context
     * @return true : 网络已连接
     */
    public static boolean isNetworkConnected(Context context) {
        // 确保Context不为空
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // The result is true only when an active network exists, is available, is connected
            // and is in the CONNECTED state.
            if (info != null && info.isAvailable()) {
                if (info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * WIFI是否已连接，此判断结果为wifi的状态，并非是否可访问
     *
     * @param context 上下文环境
     * @return true : WIFI已连接
     */
    public static boolean isWifiConnected(Context context) {

        // 1.确保Context不为空
        if (context == null) {
            System.out.println("\u5224\u65adWIFI\u662f\u5426\u5df2\u8fde\u63a5\u5931\u8d25\uff0cContext\u4e3anull\uff01");
            return false;
        }

        // 2.获取网络管理服务
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            System.out.println("\u83b7\u53d6\u7f51\u7edc\u7ba1\u7406\u670d\u52a1ConnectivityManager\u5931\u8d25\uff01");
            return false;
        }

        // 3.获取网络信息
        NetworkInfo mWifi = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Looks only at the Wi-Fi network's info, so a connected mobile network does not count
        // here.
        return (mWifi != null) && mWifi.isConnected();

    }

    /**
     * 获取WIFI名称
     *
     * @param context 上下文环境
     * @return WIFI的SSID，获取失败返回空字符串
     */
    public static String getWifiSSID(Context context) {

        // Returns an empty string unless Wi-Fi is connected.
        if (!isWifiConnected(context)) {
            return "";
        }
        // 2.获取网络管理服务
        WifiManager mWifiManager = (WifiManager) context
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager == null) {
            System.out.println("\u83b7\u53d6\u7f51\u7edc\u7ba1\u7406\u670d\u52a1WifiManager\u5931\u8d25\uff01");
            return "";
        }

        // 3.获取WIFI信息
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        if (mWifiInfo == null) {
            System.out.println("\u83b7\u53d6WIFI\u4fe1\u606f\u5931\u8d25\uff01");
            return "";
        }

        String ssidName = "";
        if (mWifiInfo.getSSID() != null) {
            // The platform wraps a decodable SSID in double quotes, so all quote characters are
            // removed.
            ssidName = mWifiInfo.getSSID().replace("\"", "");
        }

        // An empty name or the platform's "<unknown ssid>" placeholder triggers the fallback to
        // the Wi-Fi network's extra info below.
        if (ssidName.isEmpty()
                || ssidName.toLowerCase(Locale.US).contains("<unknown ssid>")) {
            // 4.获取网络管理服务
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (mConnectivityManager == null) {
                System.out.println("\u83b7\u53d6\u7f51\u7edc\u7ba1\u7406\u670d\u52a1ConnectivityManager\u5931\u8d25\uff01");
                return "";
            }
            // 5.获取网络信息
            NetworkInfo mWifi = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi == null) {
                System.out.println("\u83b7\u53d6\u7f51\u7edc\u4fe1\u606f\u5931\u8d25\uff01");
                return "";
            }

            // The extra info has its quotes removed as well; when it is null the result is an
            // empty string.
            if (mWifi.getExtraInfo() != null) {
                ssidName = mWifi.getExtraInfo().replace("\"", "");
            } else {
                ssidName = "";
            }
        }

        return ssidName;
    }

    /**
     * 网络可用性判断，始终返回true
     *
     * @return true
     */
    public static boolean isNetworkAvailable() {
        // The block only takes and releases the class lock; the method returns true in every case.
        synchronized (NetWorkUtil.class) {
        }
        return true;
    }
}
