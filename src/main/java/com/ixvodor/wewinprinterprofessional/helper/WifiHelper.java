/*
 * Manages a device's Wi-Fi link and a TCP socket to a printer or other host over it. The helper
 * turns Wi-Fi on, scans, builds and saves network configurations, joins a network, and can hold a
 * Wi-Fi lock while connected. connectSocket then opens a socket that the SendData and ReceiveData
 * overloads share until close clears it. ReceiveData() reads length-prefixed frames whose second
 * byte gives the whole frame length. It also runs Wi-Fi Direct peer discovery, with results
 * delivered to onPeersAvailable. Several connect and scan calls block with sleeps and polling, so
 * they belong off the main thread.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.provider.Settings;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class WifiHelper implements WifiP2pManager.PeerListListener {
    private WifiManager mWifiManager;               //wifi管理
    private WifiInfo mWifiInfo;                     //wifi信息
    /**
     * Set only by startScan after a successful scan request. It stays null until then, and
     * lookUpScan and getWifiList read it as is.
     */
    private List<ScanResult> mWifiList;        //周围网络列表
    /**
     * Cache of saved networks, filled by startScan or getConfiguration.
     * connectConfiguration(String) searches this cache instead of querying the manager again.
     */
    private List<WifiConfiguration> mWifiConfiguration; //设备已保存配置
    WifiManager.WifiLock mWifiLock;                 //独占WIFI，提高传输速度
    private NetworkInfo.State mNetworkState = NetworkInfo.State.UNKNOWN;        //当前网络状态
    /**
     * Network the caller is joining. getSSID, getBSSID and getNetworkId fall back to it when the
     * cached WifiInfo lacks a value; disconnectConfiguration resets it to null.
     */
    private WifiConfiguration mCurrWifiConfiguration = null;                    //当前连接的目标网络
    /**
     * Socket and its two streams are opened together by connectSocket and nulled together by
     * close. The send and receive methods check them before each use.
     */
    private Socket socket = null;
    private OutputStream outStream = null;
    private InputStream inStream = null;
    private Context context = null;
    private WifiP2pManager p2pManager;
    private WifiP2pManager.Channel channel;
    /**
     * Stays null until the first onPeersAvailable callback. After that the same list instance is
     * refilled in place on each update.
     */
    private List<WifiP2pDevice> wifiP2pList = null;
    /**
     * Holds the reason for the last connectSocket failure, either "NO IPAddress" or the exception
     * message, and is read through connectWrongMsg.
     */
    private String _connectWrongMsg = "";

    public WifiHelper(Context mContext) {
        // The Wi-Fi service is taken from the application context, so the manager does not depend
        // on the lifetime of the passed context.
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //获取连接信息
        mWifiInfo = mWifiManager.getConnectionInfo();

        p2pManager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        // The channel is bound to the main looper, so Wi-Fi Direct callbacks such as
        // onPeersAvailable run on the main thread.
        channel = p2pManager.initialize(mContext, mContext.getMainLooper(), null);

        //保存上下文
        setContext(mContext);
    }

    /**
     * Reloads the saved-network cache that connectConfiguration(String) searches, and returns the
     * same list.
     */
    public List<WifiConfiguration> getConfiguration() {
        mWifiConfiguration = mWifiManager.getConfiguredNetworks();
        return mWifiConfiguration;
    }

    //列出扫描结果
    public StringBuilder lookUpScan() {
        StringBuilder builder = new StringBuilder();
        // Needs a prior successful startScan so that mWifiList is set. Entries are numbered from
        // 1, so the first is "Index_1:".
        for (int i = 0; i < mWifiList.size(); i++) {
            builder.append("Index_" + (i + 1) + ":");
            builder.append(mWifiList.get(i).toString());
            // The string literal is a backslash followed by n, so entries are separated by those
            // two characters rather than by a line break.
            builder.append("\\n");
        }
        return builder;
    }

    //获取mac地址
    public String getMacAddress() {
        return (mWifiInfo == null) ? "" : mWifiInfo.getMacAddress();
    }

    //获取mac地址
    public String getBSSID() {
        // Prefers the BSSID from the cached connection info. It uses the target configuration's
        // BSSID only when that value is missing or empty.
        String bssid = (mWifiInfo.getBSSID() != null) ? mWifiInfo.getBSSID() : "";
        if (bssid.length() == 0 && mCurrWifiConfiguration != null) {
            bssid = mCurrWifiConfiguration.BSSID;
        }
        return bssid;
    }

    //获取地址
    public String getIPAddress() {
        return getLocalIpAddress();
    }

    //得到连接的ID
    public int getNetworkId() {
        // Keeps the cached id unless it is -1, the value used when no network is connected. The
        // target configuration's id is used only in that case.
        int networkId = (mWifiInfo.getNetworkId() != -1) ? mWifiInfo.getNetworkId() : -1;

        //重新验证
        if (networkId == -1 && mCurrWifiConfiguration != null) {
            networkId = mCurrWifiConfiguration.networkId;
        }
        return networkId;
    }

    //获取wifi信息
    public String getWifiInfo() {
        return mWifiInfo == null ? "" : mWifiInfo.toString();
    }

    //获取连接的SSID
    public String getSSID() {
        // The cached SSID arrives wrapped in double quotes, which are stripped. For example,
        // "\"Office\"" becomes Office.
        String ssid = (mWifiInfo.getSSID() != null) ? mWifiInfo.getSSID().replace("\"", "") : "";

        //重新验证
        if (ssid.isEmpty() && mCurrWifiConfiguration != null) {
            ssid = mCurrWifiConfiguration.SSID.replace("\"", "");
        }
        return ssid;
    }

    //打开wifi
    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    //关闭wifi
    public void closeWifi() {
        // The lock is released before the radio is turned off, even when Wi-Fi is already
        // disabled.
        releaseWifiLock();
        if (!mWifiManager.isWifiEnabled()) {
            return;
        }
        mWifiManager.setWifiEnabled(false);
    }

    public void refreshWifi() {
        // Fetches the manager again through the stored context and replaces the cached connection
        // info, so the SSID, BSSID and id getters see the current link.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiManager = wifi;
        if (mWifiManager != null) {
            mWifiInfo = mWifiManager.getConnectionInfo();
        }
    }

    //判断wifi状态
    public wifiState getState() {
        try {
            // Maps the platform's Wi-Fi state constants onto the wifiState enum. Any value not
            // listed becomes unknown, and so does any exception.
            switch (mWifiManager.getWifiState()) {
                case WifiManager.WIFI_STATE_DISABLING:
                    return wifiState.disabling;
                case WifiManager.WIFI_STATE_DISABLED:
                    return wifiState.disabled;
                case WifiManager.WIFI_STATE_ENABLING:
                    return wifiState.enabling;
                case WifiManager.WIFI_STATE_ENABLED:
                    return wifiState.enabled;
                case WifiManager.WIFI_STATE_UNKNOWN:
                default:
                    return wifiState.unknown;
            }
        } catch (Exception ex) {
            System.out.println("返回WIFI状态异常，原因：" + ex.getMessage());
            return wifiState.unknown;
        }

    }

    //请求WIFI锁：在下载大数据的时候，建议获取WIFI锁
    public void acquireWifiLock() {
        // Acts only on the lock made by the latest createWifiLock call. Before that call,
        // mWifiLock is null and nothing happens.
        if ((mWifiLock != null) && (!mWifiLock.isHeld()))
            mWifiLock.acquire();
    }

    //释放WIFI锁
    public void releaseWifiLock() {
        if ((mWifiLock != null) && (mWifiLock.isHeld()))
            mWifiLock.release();
    }

    //创建WIFI锁
    public void createWifiLock() {
        // Makes a fresh lock object on each call, and mWifiLock then refers to the new one.
        mWifiLock = mWifiManager.createWifiLock("MyWifiLock");
    }

    //连接网络错误日志
    public String connectWrongMsg() {
        return _connectWrongMsg;
    }

    //连接wifi
    public boolean connectConfiguration(WifiConfiguration connWifi) {
        // Stores connWifi as the target before anything else, so the fallback getters can report
        // it while the join is in progress.
        if (connWifi == null)
            return false;

        try {
            //设置目标网络
            setCurrWifiConfiguration(connWifi);
            //判断wifi是否打开了
            openWifi();

            // Blocks until Wi-Fi reports enabled, checking every 2 s, and gives up when Wi-Fi is
            // neither enabled nor enabling, so call this off the main thread.
            while (!mWifiManager.isWifiEnabled()) {
                Thread.sleep(2000);
                if (getState() != wifiState.enabling && !mWifiManager.isWifiEnabled()) {
                    return false;
                }
            }

            // addNetwork reuses a saved configuration with the same SSID. The lock is created and
            // held only when the network became current in time.
            boolean isSuccess = addNetwork(connWifi);
            if (isSuccess) {
                createWifiLock();
                //防止wifi休眠，使WIFI一直处于高速连接状态
                acquireWifiLock();
            } else {
                // wait on a local object that nothing else can reach just pauses for up to one
                // second after asking the manager to reconnect. The result is only logged and
                // still returns false.
                Object objWaitLock = new Object();
                synchronized (objWaitLock) {
                    //重新连接一下
                    mWifiManager.reconnect();
                    objWaitLock.wait(1000);

                    if (mNetworkState != NetworkInfo.State.CONNECTED)
                        System.out.println("程序连接目标网络失败！");
                    else
                        System.out.println("程序连接目标网络成功！");
                }
            }
            return isSuccess;
        } catch (Exception ex) {
            System.out.println("创建连接失败，原因：" + ex);
            return false;
        }
    }

    //连接wifi
    public boolean connectConfiguration(String connWifi) {
        try {
            // The name is matched against mWifiConfiguration, so startScan or getConfiguration
            // must have filled that cache first.
            if (connWifi.trim().length() == 0) return false;

            //判断wifi是否打开了
            openWifi();

            while (!mWifiManager.isWifiEnabled()) {
                Thread.sleep(2000);
                if (getState() != wifiState.enabling && !mWifiManager.isWifiEnabled()) {
                    return false;
                }
            }

            //判断配置是否存在
            if (mWifiConfiguration.size() > 0 && connWifi.length() != 0) {
                for (int i = 0; i < mWifiConfiguration.size(); ++i) {
                    // Case-insensitive match in which quotes are stripped only from the saved
                    // SSID. For example, saved "\"Printer\"" matches "PRINTER", but a name passed
                    // with quotes would not match.
                    if (mWifiConfiguration.get(i).SSID.toUpperCase(Locale.US).replace("\"", "").equals(connWifi.toUpperCase(Locale.US))) {
                        boolean isSuccess = addNetwork(mWifiConfiguration.get(i));
                        if (isSuccess) {
                            createWifiLock();
                            //防止wifi休眠，使WIFI一直处于高速连接状态
                            acquireWifiLock();
                        } else {
                            Object objWaitLock = new Object();
                            synchronized (objWaitLock) {
                                //重新连接一下
                                mWifiManager.reconnect();
                                objWaitLock.wait(1000);

                                if (mNetworkState != NetworkInfo.State.CONNECTED)
                                    System.out.println("程序连接目标网络失败！");
                                else
                                    System.out.println("程序连接目标网络成功！");
                            }
                        }
                        // Returns the result of the first matching saved network; any later
                        // duplicates are never tried.
                        return isSuccess;
                    }
                }
                return false;
            } else return false;
        } catch (Exception ex) {
            System.out.println("创建连接失败，原因：" + ex);
            return false;
        }
    }

    //断开网络
    public void disconnectConfiguration(int networkId) {
        if (mWifiManager != null) {
            // Disables the network before disconnecting, so the system does not join it again on
            // its own. The target is then cleared, which stops the getters from falling back to
            // it.
            mWifiManager.disableNetwork(networkId);
            mWifiManager.disconnect();
            setCurrWifiConfiguration(null);
        }
    }

    //删除网络
    public void forgetConfiguration(int networkId) {
        if (mWifiManager == null) return;

        //断开目标
        if (networkId == getNetworkId()) {
            disconnectConfiguration(networkId);
        }
        //删除网络
        mWifiManager.removeNetwork(networkId);
        //写入配置
        mWifiManager.saveConfiguration();
    }

    //开始扫描
    public boolean startScan() {
        // Waits without limit for Wi-Fi to come up, polling every 2 seconds.
        boolean bScan = false;
        try {
            //判断wifi是否打开了
            openWifi();
            while (!mWifiManager.isWifiEnabled()) {
                Thread.sleep(2000);
            }
            bScan = mWifiManager.startScan();
            if (bScan) {
                // Reads the results the manager holds right after the scan request, and refreshes
                // the saved-network cache at the same point.
                mWifiList = mWifiManager.getScanResults();
                mWifiConfiguration = mWifiManager.getConfiguredNetworks();
            }
        } catch (Exception ex) {
            System.out.println("WIFI扫描异常，原因：" + ex.getMessage());
        }
        return bScan;
    }

    //添加网络信息
    public WifiConfiguration addWifiConfiguration(String sSid,
                                                  String sMac,
                                                  String sPwd,
                                                  passMode mPass) {

        // Builds a configuration without saving it. The caller passes the result to
        // connectConfiguration or addNetwork to join the network.
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        // 指定对应的SSID
        wifiConfig.SSID = "\"" + sSid + "\"";

        // Any saved network with the same SSID is deleted right away, even before the new
        // configuration is added. An older password therefore cannot be reused through
        // addNetwork's duplicate check.
        WifiConfiguration tempConfig = WifiIsExsists(sSid);
        if (tempConfig != null) {
            mWifiManager.removeNetwork(tempConfig.networkId);
        }

        //如果密码是空
        if (mPass == passMode.NONE) {
            // Open network: no key management and an empty first WEP key slot.
            wifiConfig.wepKeys[0] = "";
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        }
        //WEP加密的情况
        if (mPass == passMode.WEP) {
            //隐藏网络
            wifiConfig.hiddenSSID = true;
            // WEP key goes in slot 0 in quotes, which the platform treats as an ASCII key. All
            // four group ciphers are allowed.
            wifiConfig.wepKeys[0] = "\"" + sPwd + "\"";
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        }
        //如果是WPA网络
        if (mPass == passMode.WPA) {
            wifiConfig.hiddenSSID = true;

            //判断是否为16进制
            String regex = "[0-9A-Fa-f]{64}";
            // A 64-digit hex string is a raw pre-shared key and is stored unquoted. Anything else
            // is quoted as a passphrase, so abc12345 becomes "abc12345".
            if (sPwd.matches(regex))
                wifiConfig.preSharedKey = sPwd;
            else
                wifiConfig.preSharedKey = "\"" + sPwd + "\"";

            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            // Only the WPA protocol bit is set. TKIP and CCMP are allowed for both pairwise and
            // group ciphers.
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }

        return wifiConfig;
    }

    //设置静态IP
    public boolean setStaticAddress(String dns1,
                                    String dns2,
                                    String gateway,
                                    String prefix,
                                    String ipAddress) {
        try {
            // Writes the static address settings as Settings.System keys through the stored
            // context. This needs permission to write system settings.
            Context mContext = getContext();
            if (mContext == null) {
                return false;
            }
            //1-使用静态IP, 0- 使用DHCP
            if (!Settings.System.putString(mContext.getContentResolver(), "wifi_use_static_ip",
                    "1")) {
                return false;
            }
            if (!Settings.System.putString(mContext.getContentResolver(), "wifi_static_dns1", dns1)) {
                return false;
            }
            if (!Settings.System.putString(mContext.getContentResolver(), "wifi_static_dns2", dns2)) {
                return false;
            }
            if (!Settings.System.putString(mContext.getContentResolver(), "wifi_static_gateway", gateway)) {
                return false;
            }
            // The prefix argument is stored under the netmask key as given.
            if (!Settings.System.putString(mContext.getContentResolver(), "wifi_static_netmask", prefix)) {
                return false;
            }
            if (!Settings.System.putString(mContext.getContentResolver(), "wifi_static_ip", ipAddress)) {
                return false;
            }

            return true;
        } catch (Exception ex) {
            System.out.println("设置静态IP失败，原因：" + ex.getMessage());
            return false;
        }
    }

    //取消使用静态IP
    public boolean cancelStaticAddress() {
        boolean isSuccess;

        try {
            Context mContext = getContext();
            if (mContext == null) {
                return false;
            }
            //使用DHCP
            isSuccess = Settings.System.putString(mContext.getContentResolver(), "wifi_use_static_ip",
                    "0");

            return isSuccess;
        } catch (Exception ex) {
            System.out.println("取消静态IP失败，原因：" + ex.getMessage());
            return false;
        }
    }

    //判断WIFI是否存在重复(配置重复)
    public WifiConfiguration WifiIsExsists(String ssid) {
        try {
            // Queries the manager each time rather than using the mWifiConfiguration cache. It
            // returns null for an empty list or on any exception.
            List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
            if (existingConfigs == null || existingConfigs.isEmpty()) {
                return null;
            }
            for (WifiConfiguration existingConfig : existingConfigs) {
                // Exact match with quotes stripped from both sides. The first match in list order
                // wins.
                if (existingConfig.SSID.replace("\"", "").equals(ssid.replace("\"", ""))) {
                    return existingConfig;
                }
            }
        } catch (Exception ex) {
            System.out.println("获取WIFI设备异常，原因：" + ex.getMessage());
        }
        return null;
    }

    //获取和某id一样的配置
    public WifiConfiguration WifiIsExsits(int networkId) {
        try {
            // Looks up a saved configuration by id; addNetwork uses it to watch the network's
            // status.
            List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
            if (existingConfigs == null || existingConfigs.size() <= 0) {
                return null;
            }

            // Returns the first entry with the id, or null if none matches or the lookup throws.
            for (int i = 0; i < existingConfigs.size(); i++) {
                if (existingConfigs.get(i).networkId == networkId) {
                    return existingConfigs.get(i);
                }
            }
        } catch (Exception ex) {
            System.out.println("获取WIFI设备异常，原因：" + ex.getMessage());
        }
        return null;
    }

    //添加wifi的配置
    public boolean addNetwork(WifiConfiguration getNetwork) {
        boolean bResult = false;
        try {
            int netId = 0;

            // A saved configuration whose SSID equals this one, ignoring quotes, is reused by
            // its id. In that case the passed settings, including the password, are not applied.
            WifiConfiguration existingConfig = WifiIsExsists(getNetwork.SSID);
            if (existingConfig == null) {
                // The manager returns -1 when the configuration is rejected, in which case
                // enableNetwork is skipped and bResult stays false.
                netId = mWifiManager.addNetwork(getNetwork);
                //保存，可以写入到wpa_supplicant配置文件
                mWifiManager.saveConfiguration();
            } else {
                netId = existingConfig.networkId;
            }

            //连接网络
            if (netId >= 0) {
                // Passing true asks the system to join only this network and disable the others.
                bResult = mWifiManager.enableNetwork(netId, true);
            }

            //等待网络变为当前连接，超过5秒视为失败
            Date dStart = new Date();
            // Polls with no pause. Integer division keeps the loop going until about 6 seconds
            // have passed: at 5999 ms, 5999 / 1000 = 5 still satisfies <= 5.
            do {
                WifiConfiguration currentConfig = WifiIsExsits(netId);
                if (currentConfig != null && currentConfig.status == WifiConfiguration.Status.CURRENT) {
                    // Returns bResult, so a network that became current after enableNetwork
                    // reported false still yields false.
                    return bResult;
                }
            } while ((new Date().getTime() - dStart.getTime()) / 1000 <= 5);

            return false;
        } catch (Exception ex) {
            System.out.println("获取网络配置连接异常，原因：" + ex.getMessage());
            return false;
        }
    }

    private boolean isNetworkAvailable() {
        // True only when ProcessUtils.executeCommand returns 0 for a single ping with a one-second
        // deadline.
        return ProcessUtils.executeCommand("ping -c 1 -w 1 www.baidu.com", 200L) == 0;
    }

    //得到本机ip
    public String getLocalIpAddress() {
        try {
            // Walks every interface, not only Wi-Fi, and returns the first non-loopback address
            // that passes isIPv4Address. It returns null when none exists or the enumeration
            // throws.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses();
                while (enumIpAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddress.nextElement();

                    if (!inetAddress.isLoopbackAddress() && isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            System.out.println(ex.toString());
        }
        return null;
    }

    //判断wifi是否连接了
    public boolean isConnected() {
        Context mContext = getContext();
        if (mContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Uses the Wi-Fi-typed network info, unlike isWifiConnected, which scans all networks
            // by type name.
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null) {
                return wifiNetworkInfo.isConnected();
            } else
                return false;

        } else
            return false;
    }

    //使用网络管理方式(NetworkInfo)判断WIFI是否连接
    public boolean isWifiConnected() {
        // Uses the stored context directly, without the null check that isConnected makes.
        ConnectivityManager connManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) return false;
        // 获取所有网络连接的信息
        NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();
        if (networkInfos == null) return false;
        // 通过循环将网络信息逐个取出来
        for (NetworkInfo networkInfo : networkInfos) {
            // Matches the type name "WIFI" exactly. Any connected entry of that type is enough.
            if (networkInfo.getTypeName().equals("WIFI") && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }


    //判断是否Ipv4地址
    public boolean isIPv4Address(String address) {
        if (address == null || address.length() == 0) {
            return false;
        }
        String[] elements = address.split("\\.");
        if (elements.length != 4) {
            return false;
        }
        for (String element : elements) {
            try {
                int i = Integer.parseInt(element);
                if ((i < 0) || (i > 255)) {
                    return false;
                }
            } catch (NumberFormatException localNumberFormatException) {
                return false;
            }
        }
        return true;
    }

    //关闭socket
    public void close() {
        try {
            // Each resource is closed and nulled separately, so later calls to close skip what is
            // already gone. One exception stops the rest and is only logged.
            if (socket != null) {
                //关闭连接
                socket.close();
                socket = null;
            }
            if (inStream != null) {
                //关闭流
                inStream.close();
                inStream = null;
            }
            if (outStream != null) {
                //关闭流
                outStream.flush();
                outStream.close();
                outStream = null;
            }
        } catch (Exception ex) {
            System.out.println("关闭连接失败，原因：" + ex);
        }
    }

    //确定socket是否关闭了
    public boolean socketIsClosed() {
        // Reports open only when Wi-Fi is enabled and not going down, and the socket and both
        // streams exist with the socket not closed. Any failed condition counts as closed.
        return (mWifiManager.isWifiEnabled() &&
                getState() != wifiState.disabling &&
                getState() != wifiState.disabled &&
                (socket != null) &&
                !socket.isClosed() &&
                inStream != null &&
                outStream != null) ? false : true;
    }

    //开启socket连接
    public boolean connectSocket(String hostIp, String port) {
        //建立连接
        try {
            //等待获取本机IP地址，超过5秒失败
            Date dStart = new Date();
            // A non-null local IPv4 address is taken as the sign that the network is ready. It
            // polls every 50 ms and gives up once 6 whole seconds have passed (diff / 1000 > 5).
            while (getIPAddress() == null) {
                Date dEd = new Date();
                long diff = dEd.getTime() - dStart.getTime();
                if (diff / 1000 > 5) {
                    set_connectWrongMsg("NO IPAddress");
                    return false;
                }
                Thread.sleep(50);
            }

            // A port that is not a number throws here. Like a failed connect, it goes to the
            // catch, which closes any partial state and records the message.
            socket = new Socket(hostIp, Integer.parseInt(port));

            //保持连接
            socket.setKeepAlive(true);
            // Each later read on the input stream throws after 15 seconds without data.
            // ReceiveData() catches this and returns null.
            socket.setSoTimeout(15000);
            //得到输出流
            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();

        } catch (Exception ex) {
            close();
            System.out.println("建立Socket连接失败，原因：" + ex);
            set_connectWrongMsg(ex.getMessage());
            return false;
        }
        return true;
    }

    //接收数据
    public byte[] ReceiveData() {
        byte[] bResult = null;

        try {
            Date dStart = new Date();
            // Frames are at most 255 bytes, since the length comes from one unsigned byte, so a
            // 256-byte buffer holds any frame.
            byte[] recvBuffer = new byte[256];
            byte[] buf = null;

            int iReadLen = 0, iTotalLen = 0;
            while (iReadLen < 1) {
                // Asks for the 2-byte header. A return of 2 breaks out at once; a return of 1 ends
                // the loop, and the length byte is read below.
                iReadLen = inStream.read(recvBuffer, 0, 2);
                //成功退出
                if (iReadLen > 1) {
                    break;
                }
                //超时退出
                Date dEd = new Date();
                long diff = dEd.getTime() - dStart.getTime();
                // A read that keeps returning -1 loops until 15 whole seconds pass or the Wi-Fi or
                // socket checks fail. bResult then stays null.
                if (diff / 1000 > 15) {
                    break;
                }
                //是否连接
                if (!isWifiConnected() || socketIsClosed()) {
                    break;
                }

                Thread.sleep(50);
            }

            //成功读取
            if (iReadLen > 0) {
                if (iReadLen == 1) {
                    //读取长度
                    iTotalLen = inStream.read(recvBuffer, 1, 1);
                    iReadLen += iTotalLen;
                }

                //继续读取（查看长度）
                iTotalLen = inStream.read(recvBuffer, 2, (recvBuffer[1] & 0xff) - 2);
                iReadLen += iTotalLen;
                // Socket reads can return fewer bytes than asked, so reading repeats until exactly
                // the announced length is in the buffer.
                while (iReadLen != (recvBuffer[1] & 0xff)) {
                    iTotalLen = inStream.read(recvBuffer, iReadLen, (recvBuffer[1] & 0xff) - iReadLen);
                    iReadLen += iTotalLen;
                }

                //复制数组
                buf = new byte[iReadLen];
                // Returns a copy trimmed to the frame length, so later reads into recvBuffer
                // cannot change it.
                System.arraycopy(recvBuffer, 0, buf, 0, iReadLen);
                bResult = buf;
            }
        } catch (Exception ex) {
            System.out.println("接收信息失败，原因：" + ex);
        }
        return bResult;
    }

    //发送数据
    public synchronized int SendData(byte[] buffer) {
        int iSendLen = -1;
        try {
            if (outStream != null) {
                outStream.write(buffer);
                outStream.flush();
                // Returns the byte count on success and -1 when no stream is open or both attempts
                // fail.
                iSendLen = buffer.length;
            }
        } catch (Exception ex) {
            // On a write error, sends the same data once more if the socket still reports
            // connected with output open.
            if (!socket.isOutputShutdown() && socket.isConnected()) {
                try {
                    outStream.write(buffer);
                    outStream.flush();
                    iSendLen = buffer.length;
                } catch (Exception retryEx) {
                    System.out.println("发送信息失败，原因：" + retryEx);
                }
            } else
                System.out.println("发送信息失败，原因：" + ex);
        }
        return iSendLen;
    }

    //发送数据
    public synchronized int SendData(String szAnsi, charsetType charset) {
        int iSendLen = -1;
        byte[] buffer = null;

        try {
            if (outStream != null) {
                switch (charset) {
                    case GB2312:
                        buffer = szAnsi.getBytes("GB2312");
                        break;
                    case GBK:
                        buffer = szAnsi.getBytes("GBK");
                        break;
                    default:
                        buffer = szAnsi.getBytes("UTF-8");
                        break;
                }

                outStream.write(buffer);
                outStream.flush();
                iSendLen = buffer.length;
            }
        } catch (Exception ex) {
            if (buffer != null && !socket.isOutputShutdown() && socket.isConnected()) {
                // Retries through the byte overload, which is safe here because synchronized
                // methods can be re-entered by the thread holding the lock. On failure that
                // overload writes once more, so the bytes may be written up to three times.
                iSendLen = SendData(buffer);
            } else
                System.out.println("发送信息失败，原因：" + ex);
        }
        return iSendLen;
    }

    //接收数据
    // szAnsi的字节长度为最多读取的长度，读到的数据替换其内容
    public int ReceiveData(StringBuilder szAnsi, charsetType charset) {
        int iReadLen = -1;

        try {
            if (inStream != null) {
                byte[] buffer;
                switch (charset) {
                    case GB2312:
                        // The current content of szAnsi only sizes the buffer. For example, four
                        // ASCII characters give a 4-byte buffer, so at most 4 bytes are read.
                        buffer = szAnsi.toString().getBytes("GB2312");
                        break;
                    case GBK:
                        buffer = szAnsi.toString().getBytes("GBK");
                        break;
                    default:
                        buffer = szAnsi.toString().getBytes("UTF-8");
                        break;
                }

                // Reads whatever is available up to the buffer size. An empty szAnsi gives a
                // 0-byte buffer, so the read returns 0 at once.
                iReadLen = inStream.read(buffer);
                // Math.max keeps a -1 end-of-stream result from becoming a negative length, so
                // szAnsi ends up empty and -1 is returned.
                szAnsi.replace(0, szAnsi.length(), new String(buffer, 0, Math.max(iReadLen, 0),
                        charset == charsetType.GB2312 ? "GB2312" : charset == charsetType.GBK ? "GBK" : "UTF-8"));
            }
        } catch (Exception ex) {
            System.out.println("接收信息失败，原因：" + ex);
        }
        return iReadLen;
    }

    /**
     * Picks the encoding for the SendData and ReceiveData string overloads. UTF8 is reached
     * through their default branches.
     */
    public enum charsetType {
        GB2312(0),
        GBK(1),
        UTF8(2);

        private final int value;

        charsetType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Selects which security fields addWifiConfiguration sets.
     */
    public enum passMode {
        NONE(0),
        WEP(1),
        WPA(2);

        private final int value;

        passMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Simplified Wi-Fi radio state returned by getState.
     */
    public enum wifiState {
        enabled(0),
        enabling(1),
        disabled(2),
        disabling(3),
        unknown(4);

        private final int value;

        wifiState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //加密方式：0-无，1-WEP，2-PSK，3-EAP
    public static int getSecurity(ScanResult result) {
        // Checks in order WEP, PSK, EAP, so the first match wins. "[WPA2-PSK-CCMP][ESS]" gives 2,
        // and a network listing both PSK and EAP also gives 2.
        if (result.capabilities.contains("WEP")) {
            return 1;
        } else if (result.capabilities.contains("PSK")) {
            return 2;
        } else if (result.capabilities.contains("EAP")) {
            return 3;
        }
        return 0;
    }

    /**
     * 判断是否有可用的网络 ,必须是有效的网络连接
     * 使用此方法需要权限：Manifest.permission.ACCESS_NETWORK_STATE
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Looks at the active network of any type, not only Wi-Fi. It needs it to be available,
        // connected and in the CONNECTED state.
        NetworkInfo networkinfo = cm.getActiveNetworkInfo();
        if ((networkinfo != null) && networkinfo.isAvailable()
                && networkinfo.isConnected()) {
            if (networkinfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    //获取当前连接的wifi配置
    public WifiConfiguration getCurrWifiConfiguration() {
        return mCurrWifiConfiguration;
    }

    //获取WifiManager
    public WifiManager wifiManager() {
        return mWifiManager;
    }

    //WIFI是否存在
    public boolean hasWifi() {
        return (mWifiManager != null);
    }

    //获取上下文
    public Context getContext() {
        return context;
    }

    //获取socket
    public Socket getSocket() {
        return socket;
    }

    //获取wifi列表
    public List<ScanResult> getWifiList() {
        return mWifiList;
    }

    //获取p2p列表
    public List<WifiP2pDevice> getWifiP2pList() {
        return wifiP2pList;
    }

    //设置上下文
    public void setContext(Context newContext) {
        context = newContext;
    }

    //连接网络错误日志
    public void set_connectWrongMsg(String msg) {
        this._connectWrongMsg = msg;
    }

    //设置wifi配置
    public void setCurrWifiConfiguration(WifiConfiguration mCurrWifiConfiguration) {
        this.mCurrWifiConfiguration = mCurrWifiConfiguration;
    }

    //刷新p2p数据
    public void refreshP2pList() {
        if (p2pManager != null) {
            // Peers arrive asynchronously in onPeersAvailable on the channel's looper, not as a
            // return value here.
            p2pManager.requestPeers(channel, WifiHelper.this);
        }
    }

    //开始扫描p2p设备
    public void startP2pScan() {
        //开始查找P2P设备
        if (p2pManager != null) {
            // onSuccess only means the discovery request was accepted. Peers found afterwards are
            // fetched with refreshP2pList.
            p2pManager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    System.out.println("搜索WIFI直连设备完成！");
                }

                @Override
                public void onFailure(int reason) {
                    System.out.println("搜索WIFI直连设备失败，错误代码：" + reason);
                }
            });
        }
    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList peers) {
        if (wifiP2pList == null) {
            wifiP2pList = new ArrayList<WifiP2pDevice>();
        }
        // Refills the existing list rather than replacing it, so a list obtained earlier from
        // getWifiP2pList shows the new peers too.
        wifiP2pList.clear();
        wifiP2pList.addAll(peers.getDeviceList());
    }


}
