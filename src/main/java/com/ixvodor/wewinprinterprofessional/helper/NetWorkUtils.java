/*
 * Static helpers that ask Android's WifiManager and ConnectivityManager for adapter state,
 * connection state, the current SSID and the device's IPv4 address, plus one call that disables
 * and disconnects a saved WiFi network. No state is kept between calls: each method fetches the
 * system service again from the Context it is given. Most methods answer false, -1, an empty
 * string or null when the Context or a service is missing, rather than throwing. getWifiSSID
 * builds on isWifiConnected, so it returns "" whenever WiFi is not connected.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Description：网络工具类
 * <P>
 * 判断网络是否连接
 * </P>
 */
public class NetWorkUtils {

    /**
     * 判断WIFI适配器是否可用
     *
     * @param context 环境上下文
     * @return 是/否WIFI适配器可用
     */
    public static boolean isEnableWIFIAdapter(Context context) {
        if (null == context) {
            return false;
        }
        // The WiFi service is taken from the application context rather than the passed one, and a
        // missing service is treated the same as a disabled adapter.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return null != wifiManager && wifiManager.isWifiEnabled();
    }

    /**
     * 获取当前已连接WIFI的ID
     *
     * @param context 环境上下文
     * @return 当前已连接WIFI网络的ID
     */
    public static int getNetworkId(Context context) {
        if (null == context) {
            return -1;
        }
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == manager) {
            return -1;
        }
        WifiInfo wifiInfo = manager.getConnectionInfo();
        // The connection info reports -1 when no network is associated, so -1 means "none" here,
        // the same result as the null-context and missing-service cases.
        return (wifiInfo.getNetworkId() != -1) ? wifiInfo.getNetworkId() : -1;
    }

    /**
     * 根据ID，禁用该网络并断开连接
     *
     * @param context 环境上下文
     * @param id      WIFI连接ID
     */
    public static void disconnectConfiguration(Context context, int id) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == manager) {
            return;
        }
        // context must not be null here. disableNetwork runs before disconnect, so the network is
        // already marked disabled when the link drops. id is expected to be a value such as
        // getNetworkId returns.
        manager.disableNetwork(id);
        manager.disconnect();
    }

    /**
     * 判断网络是否连接
     *
     * @param context 环境上下文
     * @return 判断是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        if (null == context) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != manager) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // All four checks must pass: an active network must exist, be available, report
            // connected, and have state CONNECTED. A network that is still connecting yields
            // false.
            return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    /**
     * 判断WIFI是否已连接
     *
     * @param context 环境上下文
     * @return WIFI是否连接
     */
    public static boolean isWifiConnected(Context context) {
        if (null == context) {
            System.out.println("判断WIFI是否已连接失败，Context为null！");
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == manager) {
            System.out.println("获取网络管理服务ConnectivityManager失败！");
            return false;
        }
        // This looks up the WiFi transport specifically rather than the active network, so it
        // reports WiFi's own connection state whichever transport is active.
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return null != networkInfo && networkInfo.isConnected();
    }

    /**
     * 判断GPRS是否已连接
     *
     * @param context 环境上下文
     * @return GPRS是否连接
     */
    public static boolean isGPRSConnected(Context context) {
        if (null == context) {
            System.out.println("判断GPRS是否已连接失败，Context为null！");
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == manager) {
            System.out.println("获取网络管理服务ConnectivityManager失败！");
            return false;
        }
        // Same pattern as isWifiConnected, but for the mobile transport type.
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return null != networkInfo && networkInfo.isConnected();
    }

    /**
     * 获取已连接WIFI的名称
     *
     * @param context 环境上下文
     * @return 已连接的WIFI名称
     */
    public static String getWifiSSID(Context context) {
        if (false == isWifiConnected(context)) {
            return "";
        }
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == manager) {
            System.out.println("获取网络管理服务WifiManager失败！");
            return "";
        }
        WifiInfo wifiInfo = manager.getConnectionInfo();
        if (null == wifiInfo) {
            System.out.println("获取WIFI信息失败！");
            return "";
        }
        // The platform reports SSIDs wrapped in double quotes, so every quote character is
        // stripped: a reported "\"Office\"" becomes Office.
        String ssid = (null != wifiInfo.getSSID()) ? wifiInfo.getSSID().replace("\"", "") : "";
        // An empty name, or the "<unknown ssid>" placeholder matched case-insensitively with a
        // fixed locale, falls back to the WiFi NetworkInfo's extra info, which is stripped of
        // quotes the same way.
        if (ssid.isEmpty() || ssid.toLowerCase(Locale.US).contains("<unknown ssid>")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == connectivityManager) {
                System.out.println("获取网络管理服务ConnectivityManager失败！");
                return "";
            }
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null == networkInfo) {
                System.out.println("获取网络信息失败！");
                return "";
            }
            ssid = (null != networkInfo.getExtraInfo()) ? networkInfo.getExtraInfo().replace("\"", "") : "";
        }
        return ssid;
    }

    /**
     * 判断是否有网络连接（当前固定返回true）
     *
     * @return 固定为true
     */
    public synchronized static boolean isNetworkAvailable() {
        // Returns true without consulting any system service or context.
        return true;
    }

    /**
     * 获取IP地址
     *
     * @param context 环境上下文
     * @return IP地址字符串（如“192.168.1.10”）
     */
    public static String getIPAddress(Context context) {
        if (null == context) {
            return null;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network or it is not connected. Transport types
        // other than mobile and WiFi also fall through to the final null.
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        if (null == activeNetInfo || !activeNetInfo.isConnected()) {
            return null;
        }
        // 获取手机的IP地址
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface networks = en.nextElement();
                    for (Enumeration<InetAddress> attribution = networks
                            .getInetAddresses(); attribution.hasMoreElements(); ) {
                        InetAddress localAddress = attribution.nextElement();
                        // 返回第一个非回环接口的IPV4地址
                        if (!localAddress.isLoopbackAddress()
                                && localAddress instanceof Inet4Address) {
                            return localAddress.getHostAddress().replace("/", "");
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        // 获取WIFI网络的IP地址
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = manager.getConnectionInfo();
            // getIpAddress packs the IPv4 address with the first octet in the lowest byte.
            int wifiAddress = wifiInfo.getIpAddress();

            return ((wifiAddress & 0xff)
                    + "." + ((wifiAddress >> 8) & 0xff)
                    + "." + ((wifiAddress >> 16) & 0xff)
                    + "." + ((wifiAddress >> 24) & 0xff));
        }
        return null;
    }
}
