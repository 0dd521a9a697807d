/*
 * Drives one Bluetooth Low Energy GATT link to a printer on Android and exchanges request and
 * reply byte arrays over it. Connecting starts in doConnectDeviceByBluetooth, which checks the
 * context, adapter and location service, optionally scans for the address first, and then posts
 * doConnect. The BluetoothGattCallbackClass then chains service discovery, an MTU request,
 * characteristic selection and a notification descriptor write, and the successful descriptor
 * write normally marks the link connected. SendData, SendDataPro and SendOTADataPro share the
 * write buffer, chunk index and read buffer fields: they cut the payload into writeMTU-sized
 * pieces and retry each write until the stack accepts it, and SendData then blocks until
 * onCharacteristicChanged has assembled a full reply or the read timeout fires. connectStatus and
 * the stop flag are read by the callbacks to abort setup or report its progress through
 * IBluetoothBLEConnectionInterface.
 */
package com.ixvodor.wewinprinter_connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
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

import com.ixvodor.wewinprinter_utils.ixvodorPrinterByteHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterCommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * All connection state lives in instance fields, so one instance follows one printer link at a
 * time. The connect, close and send methods are synchronized on the instance, which serializes
 * them against each other.
 */
public class BluetoothConnect_BLE {
    //region --------------属性---------------------
    private static final int DEFAULT_MTU = 23; //MTU默认值
    /**
     * Fixed MTU requested on Android versions above 33 (TIRAMISU). getDefaultMtu returns it there,
     * and onMtuChanged caps the granted MTU to it.
     */
    private static final int NEW_DEFAULT_MTU = 64; //MTU新固件默认值
    /**
     * Multiplied by 1000 this gives -1000. doConnect arms connectTimeoutRunnable only for positive
     * values, so by default a connection attempt has no timeout of its own.
     */
    private static final int BLUETOOTH_CONNECT_TIMEOUT = -1; //BLE连接超时时长（秒）
    /**
     * Used twice: as the wait limit when doOpenBluetooth polls the adapter, and as the lower bound
     * of the scan timer in DiscoveryBLEDevice (5000 ms unless ConnectionTimeout is larger).
     */
    private static final int BLUETOOTH_SEARCH_CONNECT_TIMEOUT = 5; //BLE搜索连接超时时长（秒）
    /**
     * Window in which writeData keeps retrying writeCharacteristic for one chunk before giving up.
     */
    private static final int BLUETOOTH_WRITE_TIMEOUT = 1;  //BLE写出数据超时时长（秒）
    /**
     * Default read wait; setReadDataTimeout falls back to it for zero or negative input.
     */
    private static final int BLUETOOTH_READ_TIMEOUT = 5; //BLE读取数据超时时长（秒）
    /**
     * Same role as BLUETOOTH_WRITE_TIMEOUT but for writeOTAData, so each OTA chunk gets up to 5000
     * ms to be queued.
     */
    private static final int BLUETOOTH_OTA_WRITE_TIMEOUT = 5; //BLE发送OTA数据超时时长（秒）

    //乐鑫蓝牙UUID
    private static final String UUIDSTR_ESPRESSIF_SERVICE = "49535343-FE7D-4AE5-8FA9-9FAFD205E455";
    /**
     * Write and notify characteristics looked up in the old-firmware service when uuidType is
     * old_printer.
     */
    private static final String UUIDSTR_ESPRESSIF_WRITE = "49535343-8841-43F4-A8D4-ECBE34729BB3";
    private static final String UUIDSTR_ESPRESSIF_NOTIFY = "49535343-1E4D-4BD9-BA61-23C647249616";
    //乐鑫蓝牙新UUID
    private static final String UUIDSTR_ESPRESSIF_NEW_SERVICE = "0000ABF0-0000-1000-8000-00805F9B34FB";
    /**
     * Characteristics looked up when the matched service is the new-firmware one. new_printer is
     * also the default uuidType, so these are tried first on services that matched neither known
     * UUID.
     */
    private static final String UUIDSTR_ESPRESSIF_NEW_WRITE = "0000ABF1-0000-1000-8000-00805F9B34FB";
    private static final String UUIDSTR_ESPRESSIF_NEW_NOTIFY = "0000ABF2-0000-1000-8000-00805F9B34FB";
    //蓝牙OTA升级用UUID
    private static final String UUIDSTR_OTA_SERVICE = "1D14D6EE-FD63-4FA1-BFA4-8F47B42119F0";
    /**
     * isCanUpgradeFromOTA returns true only if both OTA characteristics are found. SendOTADataPro
     * writes data chunks to the first and control commands to the second.
     */
    private static final String UUIDSTR_OTA_WRITE = "984227F3-34FC-4045-A5D0-2C581F81A153";
    private static final String UUIDSTR_OTA_CONTROL = "F7BF3564-FB6D-4E53-88A4-5E37E0326063";
    //通知描述因子
    private static final String UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Chosen in setBluetoothGattCharacteristic from the matched service. It selects which UUID
     * pair the find methods try and how onCharacteristicChanged reads the reply length header.
     */
    private enum UUIDType {
        old_printer,    //乐鑫老固件使用的UUID
        new_printer     //乐鑫新固件使用的UUID
    }
    /**
     * Mapped in doConnect to the BluetoothDevice transport constants; every call to doConnect in
     * this class passes TRANSPORT_LE.
     */
    private enum ConnectTypeEnum{
        TRANSPORT_AUTO,   //TRANSPORT_AUTO - 自动选择传输方式；
        TRANSPORT_BREDR, //TRANSPORT_BREDR - 仅传统BR / EDR传输；
        TRANSPORT_LE    //TRANSPORT_LE - 仅低功耗传输。
    }
    //内置接口
    interface ISearchCallback{
        /**
         * Invoked once the scan sees the target address; the connect path then clears
         * isSearchingDevice and posts doConnect.
         */
        void onSuccessEvent();
        /**
         * Invoked when the scan cannot start, when the scanner reports an error, and when
         * doStopDiscovery cancels the search.
         */
        void onFailedEvent();
        /**
         * Invoked from the scan timer thread when no matching device was reported before the timer
         * expired.
         */
        void onTimeoutEvent();
    }




    //定义连接状态：连接中、已连接、未连接、搜索中、重连中
    private enum ConnectStatus {
        /**
         * Normal progress is disconnected, connecting, discovering (after discoverServices
         * starts), then connected. reconnect is set only for the automatic retry after a
         * disconnect with status 133 during setup, and doConnect accepts it like disconnected.
         */
        connecting, connected, disconnected, discovering, reconnect
    }
    /**
     * Holds the context produced by setContext from the caller's context; stays null if only null
     * was ever passed.
     */
    private Context mContext;  //上下文
    /**
     * Replaced on each connect. It receives OnBluetoothConnectStart first and
     * OnBluetoothConnectOver with the outcome from callBackConnected or callBackDisconnected.
     */
    private IBluetoothBLEConnectionInterface mIBluetoothBLEConnectionInterface; //连接状态接口
    /**
     * Notified from onCharacteristicWrite for every write callback and from writeOTAData when an
     * OTA chunk cannot be queued in time.
     */
    private IBluetoothBLEWriteOTAInterface mIBluetoothBLEWriteOTAInterface = null;   //OTA升级写数据接口

    //蓝牙BLE连接参数
    private String printerName = ""; //打印机名称
    /**
     * While true, doConnectDeviceByBluetooth returns without connecting. doDiscovery sets it, and
     * each ISearchCallback handler in the connect path clears it.
     */
    private boolean isSearchingDevice = false;   //是否为搜索设备状态（搜索设备结束后需要及时清空，否则下一次连接会直接出错）
    /**
     * Milliseconds. Only positive values arm connectTimeoutRunnable, and a value above 5000 also
     * lengthens the scan timer.
     */
    private int ConnectionTimeout = BLUETOOTH_CONNECT_TIMEOUT * 1000; //BLE连接超时时长（毫秒）：默认值为-1000，即不处理超时
    private int ReadDataTimeout = BLUETOOTH_READ_TIMEOUT * 1000; //BLE读取数据超时时长（毫秒）：默认值为5000
    /**
     * Checked by the GATT callbacks; when it is set they close the gatt object instead of
     * continuing setup.
     */
    private boolean isStopConnection = false;  //是否停止连接
    private ConnectStatus connectStatus = ConnectStatus.disconnected;  //连接状态
    /**
     * Created anew for each connect that scans first; setStopConnection uses it to stop an active
     * scan.
     */
    private DiscoveryBLEDevice discoveryBLEDevice = null;  //扫描BLE设备对象
    private boolean isDoSearchDevice = false; //是否在连接BLE设备前重新搜索设备
    /**
     * Payload bytes per write chunk, i.e. the negotiated MTU minus the header size that
     * onMtuChanged subtracts. callBackDisconnected resets it to 20, and
     * setBleMtuValueBeforeConnect can raise it before connecting so getDefaultMtu requests more.
     */
    private int writeMTU = 20; //BLE写数据缓冲区大小（最大字节数超过写入数据时需要拆分），默认值为20

    //蓝牙到BLE连接相关对象
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothDevice mBluetoothDevice = null;
    private BluetoothGatt mBluetoothGatt = null;
    /**
     * Characteristic that writeData fills chunk by chunk; cleared at the start of doCloseConnect.
     */
    private BluetoothGattCharacteristic writeCharacteristic = null; //写入Characteristic对象
    /**
     * Set only after the notification descriptor write is queued, so onMtuChanged treats null here
     * as a failed setup.
     */
    private BluetoothGattCharacteristic notifyCharacteristic = null;  //通知Characteristic对象
    /**
     * Private copy of the payload being sent. Chunk n spans bytes n*writeMTU up to the next
     * multiple of writeMTU or the end of the array.
     */
    private byte[] writeBufferArray = null; //写入数据缓冲区
    private int writeBufferArrayIndex = 0; //写入时的索引位置
    /**
     * Cleared by a failed onCharacteristicWrite, which makes the chunk loops in the send methods
     * stop at their next check.
     */
    private boolean isWritingBuffer = false; //是否写入缓冲区中
    /**
     * Reply target. SendData preallocates it to the expected length, a zero length makes
     * onCharacteristicChanged size it from the reply header, and the read timeout sets it to null.
     */
    private byte[] readBufferArray = null; //读取缓冲区中
    /**
     * True while readData waits. onCharacteristicChanged clears it when a reply is complete, and
     * writeData and writeOTAData wait for it to clear before sending.
     */
    private boolean isReadingBuffer = false; //是否读取缓冲区中
    /**
     * Holds notification fragments of the current reply in arrival order; each new fragment
     * triggers a full re-merge of the list.
     */
    private final List<byte[]> readBufferArrays = new ArrayList<>(); //模拟socket缓冲读取数据缓存对象
    /**
     * Set by SendDataPro and SendOTADataPro so that notifications arriving for those sends are
     * dropped.
     */
    private boolean isNotReadBuffer = false; //是否不读取回调中的buffer数据
    /**
     * Defaults to the new-firmware set and is overwritten when a known printer service is found
     * during setup.
     */
    private UUIDType uuidType = UUIDType.new_printer; //UUID套接字类型（默认为乐鑫新固件）

    /**
     * Turns on the service dump after discovery and the hex printing of each notification.
     */
    private boolean isOutputDebugMessage = false; //是否输出调试信息

    //OTA升级相关对象
    private BluetoothGattCharacteristic writeOTACharacteristic = null; //OTA写入Characteristic对象
    /**
     * Filled during characteristic setup only when the OTA service is present; cleared in
     * doCloseConnect.
     */
    private BluetoothGattCharacteristic controlOTACharacteristic = null;  //OTA控制Characteristic对象

    //Handler对象
    private final Handler mHandler;

    //---------------方法-----------------
    //region ----------------------------初始化操作-----------------------
    /**
     * 初始化操作
     * @param context 上下文
     */
    public BluetoothConnect_BLE(Context context){
        // A null context is ignored, leaving mContext null, so every later connect attempt reports
        // failure at its context check.
        setContext(context);
        // Bound to the main looper, so connect attempts, the connect and read timeouts and the
        // delayed cancel report all run on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 连接超时时长 默认值为-1000，即不处理超时
     * @param timeout 超时时长（毫秒）
     */
    public void setConnectionTimeout(int timeout){
        // No check here: zero or a negative value simply disables the connect timeout in
        // doConnect.
        ConnectionTimeout = timeout;
    }

    /**
     * 读取缓冲区超时时长
     * @param timeout 超时时长（毫秒）
     */
    public void setReadDataTimeout(int timeout){
        // Non-positive input restores the 5000 ms default; for example 0 or -1 both give 5000.
        if(timeout > 0){
            ReadDataTimeout = timeout;
        }else{
            ReadDataTimeout = BLUETOOTH_READ_TIMEOUT *1000;
        }
    }

    /**
     * 设置是否在连接BLE设备前重新搜索设备
     * @param doSearchDevice 是否在连接BLE设备前重新搜索设备
     */
    public void setDoSearchDevice(boolean doSearchDevice) {
        isDoSearchDevice = doSearchDevice;
    }

    /**
     * 设置App CONTEXT
     * @param context 上下文
     */
    public void setContext(Context context){
        if(context == null)return;
        mContext = ixvodorPrinterCommonUtil.getApplicationContext(context);
    }

    /**
     * 返回App CONTEXT
     * @return Context
     */
    private Context getContext(){
        return mContext;
    }

    /**
     * 获取蓝牙适配器对象
     * @return BluetoothAdapter
     */
    public BluetoothAdapter getBluetoothAdapter(){
        // Resolved once and cached: first through BluetoothManager from the stored context, then
        // through BluetoothAdapter.getDefaultAdapter when that yields nothing. It can still return
        // null on hardware without Bluetooth.
        if(mBluetoothAdapter == null){
            if(getContext() != null) {
                final BluetoothManager mBluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);  //初始化BluetoothManager对象
                if (mBluetoothManager != null) {
                    mBluetoothAdapter = mBluetoothManager.getAdapter();  //获取BluetoothAdapter对象
                }
            }
            if(mBluetoothAdapter == null){
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
        }
        return mBluetoothAdapter;
    }

    /**
     * 设置是否输出调试信息
     * @param isOutputDebugMessage 是否输出调试信息
     */
    public void setOutputDebugMessage(boolean isOutputDebugMessage){
        this.isOutputDebugMessage = isOutputDebugMessage;
    }

    /**
     * 是否输出调试信息
     * @return True为输出
     */
    public boolean isOutputDebugMessage(){
        return isOutputDebugMessage;
    }
    //endregion

    //region ------------------显示所有特征Service和特性Characteristic列表-------------------------------
    /**
     * 显示所有特征Service和特性Characteristic列表
     */
    private void showAllCharacteristicProperties(BluetoothGatt mBluetoothGatt){
        // Debug dump of every service and characteristic with its read, write and notify flags,
        // printed only when isOutputDebugMessage is on.
        if(mBluetoothGatt == null)return;
        for (BluetoothGattService service : mBluetoothGatt.getServices()) {
            if(service == null)continue;
            System.out.println("服务UUID："+service.getUuid());
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if(characteristic == null)continue;
                System.out.println("\tCharacteristicUUID："+characteristic.getUuid());
                String properties = "\tProperties：";
                int property = characteristic.getProperties();

                if((property & BluetoothGattCharacteristic.PROPERTY_READ) > 0){
                    properties += " Read";
                }
                if((property & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0 || (property & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0 ){
                    // When both write flags are set, only WriteNoResponse is printed.
                    properties += " " + (((property & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) ? "WriteNoResponse" : "Write");
                }
                // Indicate-only characteristics are also labeled Notify.
                if((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 || (property & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0){
                    properties += " Notify";
                }
                System.out.println( properties );
            }
        }
    }
    //endregion

    //region --------------停止BLE蓝牙设备连接--------------------------
    /**
     * 停止BLE蓝牙设备连接
     * @param b 是否停止搜索，True时停止连接
     */
    public void setStopConnection(boolean b){
        // false only clears the flag. true also stops a running scan and, one second later,
        // reports a disconnect.
        isStopConnection = b;
        if(!isStopConnection) return;
        if (isSearchingDevice) {
            // doStopDiscovery fires onFailedEvent, which finds the stop flag already set and logs
            // the cancel message.
            if(discoveryBLEDevice!=null) discoveryBLEDevice.doStopDiscovery();  //如果搜索，则必须停止搜索
        }
        //延迟处理
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println( "连接取消！");
                // Runs 1000 ms later on the main thread and resets connectStatus to disconnected,
                // so a later connect call passes the status check.
                callBackDisconnected();
            }
        },1000);
    }

    /**
     * 是否停止连接
     * @return True为停止，False为正常
     */
    public boolean isStopConnection(){
        return isStopConnection;
    }
    //endregion

    //region --------------判断BLE是否支持--------------------------------
    /**
     * 判断BLE是否支持
     * @return True为支持，False为不支持
     */
    public boolean isSupportedBLE(Context context){
        if(context == null){
            System.out.println("判断是否支持蓝牙BLE失败，Context为null！");
            return false;
        }
        // Uses the package manager feature flag, so it reports hardware support, not whether
        // Bluetooth is switched on.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
    //endregion

    //region --------------判断是否已启动GPS定位--------------------------
    /**
     * 判断是否已启动GPS定位
     * @return True为启动，False为未启动
     */
    public boolean isEnabledLocationService(Context context){
        // From API 31 on, the check is skipped and true is returned.
        if(Build.VERSION.SDK_INT >= 31) return true;
        if(context == null){
            System.out.println("判断是否启动GPS定位失败，Context为null！");
            return false;
        }
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);  //位置管理器
        if(lm == null) return false;
        // Either the GPS or the network provider being enabled counts as enabled.
        return (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
    //endregion

    //region --------------连接BLE蓝牙设备--------------------------
    /**
     * 连接蓝牙设备
     * @param devDevice 蓝牙的地址(MAC)或者远程设备
     * @param iBluetoothBLEConnectionInterface 连接状态接口
     * @param connectTimeout 超时时长（毫秒）
     */
    public synchronized void doConnectDeviceByBluetooth(Object devDevice, IBluetoothBLEConnectionInterface iBluetoothBLEConnectionInterface, int connectTimeout){
        // Only a positive timeout replaces the stored one; otherwise the previous
        // ConnectionTimeout stays in force.
        if(connectTimeout > 0) setConnectionTimeout(connectTimeout);
        doConnectDeviceByBluetooth(devDevice, iBluetoothBLEConnectionInterface);
    }

    /**
     * 连接蓝牙设备
     * @param devDevice 蓝牙的地址(MAC)或者远程设备
     * @param iBluetoothBLEConnectionInterface 连接状态接口
     */
    private synchronized void doConnectDeviceByBluetooth(Object devDevice, IBluetoothBLEConnectionInterface iBluetoothBLEConnectionInterface){
        //检查处理
        mIBluetoothBLEConnectionInterface = iBluetoothBLEConnectionInterface;
        if (mIBluetoothBLEConnectionInterface != null) {
            // Fired before any check, so callers see a start event even for attempts rejected
            // immediately below.
            mIBluetoothBLEConnectionInterface.OnBluetoothConnectStart();  //调用连接启动接口方法
        }
        // Clears a stale cancel request; with false, setStopConnection does nothing else.
        setStopConnection(false);
        if(getContext() == null){
            System.out.println( "启动蓝牙BLE连接失败，Context为null！");
            callBackDisconnected();
            return;
        }
        // May block the calling thread for several seconds while the adapter turns on.
        doOpenBluetooth();  //打开蓝牙
        if(devDevice == null){
            System.out.println( "获取连接设备失败！" );
            callBackDisconnected();
            return;
        }
        if(!isSupportedBLE(getContext())){
            System.out.println( "蓝牙设备不支持BLE模式！" );
            callBackDisconnected();
            return;
        }
        // On API 31 and above this check passes without looking at location.
        if(!isEnabledLocationService(getContext())){
            System.out.println( "定位服务未开启！" );
            callBackDisconnected();
            return;
        }
        if(getBluetoothAdapter()==null){
            System.out.println( "获取蓝牙设备失败！" );
            callBackDisconnected();
            return;
        }
        if(!getBluetoothAdapter().isEnabled()){
            System.out.println( "蓝牙设备未启动！" );
            callBackDisconnected();
            return;
        }

        //获取蓝牙连接设备对象
        BluetoothDevice dev = null;
        // A string is used only when it is a valid MAC address format; anything else leaves dev
        // null and fails below.
        if (devDevice instanceof String && BluetoothAdapter.checkBluetoothAddress((String)devDevice)) {
            dev = getBluetoothAdapter().getRemoteDevice((String) devDevice);
        }
        if (devDevice instanceof BluetoothDevice) {
            dev = (BluetoothDevice) devDevice;
        }
        if (dev == null) {
            System.out.println( "连接失败，未获取到远程设备！");
            callBackDisconnected();
            return;
        }
        // Stored before the busy checks, so even a call rejected below replaces the remembered
        // device.
        mBluetoothDevice = dev;

        //检查是否在连接设备中
        if(isSearchingDevice)return;   //如果在搜索设备中，不做连接处理
        if(connectStatus!=ConnectStatus.disconnected )return; // 如果连接状态不为disconnected，无需再走设备连接状态

        //检查是否需要重新搜索设备
        if(!isDoSearchDevice){
            //直接连接设备
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted rather than called, so connectGatt runs on the main thread.
                    doConnect(ConnectTypeEnum.TRANSPORT_LE);
                }
            });
        }else {
            //搜索设备
            discoveryBLEDevice = new DiscoveryBLEDevice(getBluetoothAdapter(), mBluetoothDevice.getAddress(), new ISearchCallback() {
                @Override
                public void onSuccessEvent() {
                    // Cleared before posting, so a later call to doConnectDeviceByBluetooth is not
                    // rejected as still searching.
                    isSearchingDevice = false;  //设置为非搜索状态
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            doConnect(ConnectTypeEnum.TRANSPORT_LE);
                        }
                    });
                }
                @Override
                public void onFailedEvent() {
                    isSearchingDevice = false;  //设置为非搜索状态
                    String msg;
                    // isStopConnection tells a user cancel (via doStopDiscovery) apart from a scan
                    // that ended without a match.
                    if (isStopConnection()) {
                        msg = "连接取消！";
                    } else {
                        msg = "连接蓝牙BLE失败，未搜索到打印机！";
                    }
                    System.out.println( msg );
                    callBackDisconnected();
                }
                @Override
                public void onTimeoutEvent() {
                    isSearchingDevice = false;  //设置为非搜索状态
                    System.out.println( "连接蓝牙BLE失败，搜索待连接蓝牙BLE超时！" );
                    callBackDisconnected();
                }
            });
            // Starts the scan. The connection resumes in onSuccessEvent, or ends in onFailedEvent
            // or onTimeoutEvent.
            discoveryBLEDevice.doDiscovery();  //连接方法：搜索-成功-连接，失败-断开连接
        }
    }

    /**
     * 连接和断开连接处理(发送连接请求)
     */
    private synchronized void doConnect(ConnectTypeEnum connectType){
        // Rejects calls while connecting, discovering or connected, so only one connectGatt is in
        // flight.
        if(connectStatus!=ConnectStatus.disconnected && connectStatus!=ConnectStatus.reconnect)return;  //不是断开连接或者重连状态时，直接退出
        if(getContext() == null){
            System.out.println( "创建蓝牙BLE连接失败，Context为null！");
            callBackDisconnected();
            return;
        }
        try {
            // A first attempt drops any leftover timeout; a retry keeps the one already pending
            // from the first attempt.
            if(connectStatus!=ConnectStatus.reconnect) mHandler.removeCallbacks(connectTimeoutRunnable); //重连不处理
            connectStatus = ConnectStatus.connecting;   //连接状态调整为连接中
            System.out.println( "开始蓝牙BLE连接！" );

            //关闭已有的Gatt连接
            if(mBluetoothGatt!=null) mBluetoothGatt.close();

            //连接设备
            int transportType = BluetoothDevice.TRANSPORT_AUTO;   //TRANSPORT_AUTO - 自动选择传输方式
            // The default stays TRANSPORT_AUTO for the auto enum value.
            switch (connectType){
                // case TRANSPORT_BREDR - 仅传统BR / EDR传输；
                case TRANSPORT_BREDR:
                    transportType = BluetoothDevice.TRANSPORT_BREDR;
                    break;
                // case TRANSPORT_LE - 仅低功耗传输
                case TRANSPORT_LE:
                    transportType = BluetoothDevice.TRANSPORT_LE;
                    break;
            }
            // autoConnect is false, so this is a direct connection attempt. A fresh callback
            // object is created each time, and the outcome arrives in onConnectionStateChange.
            mBluetoothGatt = mBluetoothDevice.connectGatt(getContext(), false, new BluetoothGattCallbackClass(),transportType);
        }
        catch (Exception ex){
            //取消连接超时处理对象
            mHandler.removeCallbacks(connectTimeoutRunnable);
            // An exception here ends the attempt as a failure and cancels any pending connect
            // timeout.
            System.out.println( "连接蓝牙BLE失败，原因：" + ex.getMessage() );
            callBackDisconnected();
        }
        // Example: ConnectionTimeout 10000 posts connectTimeoutRunnable to run 10 s later. With
        // the default -1000 nothing is posted, and a stuck attempt waits for the stack to report.
        if(ConnectionTimeout > 0){   //超时时长不大于0时不处理
            if(connectStatus != ConnectStatus.reconnect){  //重连不进行超时处理
                mHandler.postDelayed(connectTimeoutRunnable, ConnectionTimeout);  //设置超时处理
            }
        }
    }
    //endregion

    //region --------------断开蓝牙设备连接--------------------------
    /**
     * 断开蓝牙设备
     */
    public synchronized void doCloseConnect(){
        //断开设备连接
        writeCharacteristic = null;
        // Locks the gatt object, the same monitor that writeData and setBleMtuValue use, while the
        // cache refresh, notification teardown, disconnect and close run.
        if(mBluetoothGatt!=null){
            synchronized (mBluetoothGatt){
                // A failed cache refresh is only logged; teardown continues.
                if(!refreshDeviceCache(mBluetoothGatt)){
                    System.out.println( "刷新蓝牙设备缓存失败！" );
                }
                // Disables notifications before disconnecting and forgets the characteristic.
                if(notifyCharacteristic!=null){
                    disableNotification(mBluetoothGatt, notifyCharacteristic);  //取消Notification的监听
                    notifyCharacteristic = null;
                }
                mBluetoothGatt.disconnect(); //断开后将触发BluetoothGattCallback中的onConnectionStateChange
                mBluetoothGatt.close();
            }
        }
        //断开OTA连接
        writeOTACharacteristic = null;
        // OTA characteristics are dropped, so isCanUpgradeFromOTA returns false until the next
        // setup.
        controlOTACharacteristic = null;
        //重置变量
        printerName = "";    //重置设备名称
        // Clears the cancel flag; with false this has no other effect.
        setStopConnection(false);    //重置停止连接设备
        // The status is reset directly, without calling OnBluetoothConnectOver.
        connectStatus = ConnectStatus.disconnected;    //状态设置为无连接
        System.out.println( "设备连接已断开！" );
    }

    //连接超时处理
    private final Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {

            // Does nothing if the attempt already ended either way; otherwise it closes the gatt
            // and reports failure.
            if((connectStatus==ConnectStatus.disconnected)||(connectStatus==ConnectStatus.connected))return;

            if(mBluetoothGatt!=null) mBluetoothGatt.close();
            System.out.println( "连接蓝牙BLE超时！" );
            callBackDisconnected(); //主动触发断开连接处理
        }
    };
    //读取缓冲区超时处理
    private final Runnable readDataTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Only resets state when a read is still pending; the null buffer then becomes
            // SendData's return value.
            if(isReadingBuffer()) {
                isReadingBuffer = false;
                readBufferArray = null;  //读取数据缓冲区清空；
                readBufferArrays.clear();  //模拟socket的数据缓存对象
            }
            // Logged on every run, including when a reply finished just before the timer fired.
            System.out.println( "蓝牙BLE读取数据超时！" );
        }
    };

    //连接状态回调分类
    private class BluetoothGattCallbackClass extends BluetoothGattCallback{
        //连接状态改变时
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            //检查是否取消连接
            if(isStopConnection()){
                // A cancel request wins over every state change: the gatt is closed, and a failure
                // is reported only if setup was still in progress.
                gatt.close();
                if((connectStatus==ConnectStatus.connecting)||(connectStatus==ConnectStatus.discovering)){
                    System.out.println("连接取消！");
                    callBackDisconnected();
                }
                return;
            }
            //开始连接
            if (newState == BluetoothProfile.STATE_CONNECTING) {
                System.out.println( "正在连接..." );
            }
            //断开连接
            else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                System.out.println( "正在断开连接..." );
            }
            //停止搜索、断开连接，并关闭Gatt对象
            else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Each disconnect closes the gatt object, so a retry needs a new connectGatt.
                gatt.close();  //关闭蓝牙连接
                String msgStr = "";
                // A disconnect while connecting or discovering is a setup failure. Status 133 is
                // retried through the reconnect state, and any other status reports failure.
                if((connectStatus==ConnectStatus.connecting)||(connectStatus==ConnectStatus.discovering)){
                    msgStr = "连接蓝牙BLE失败，状态码：" + status;
                    System.out.println( msgStr );
                    if(status==133){
                        msgStr = "自动重连...";
                        System.out.println( msgStr );
                        // doConnect accepts the reconnect state, sets connecting again and issues
                        // a new connectGatt without clearing the pending connect timeout.
                        connectStatus = ConnectStatus.reconnect;
                        doConnect(ConnectTypeEnum.TRANSPORT_LE);
                    }else {
                        callBackDisconnected(); //主动触发断开连接处理
                    }
                }else{
                    // A disconnect after setup, or while already disconnected, is also reported as
                    // a failure.
                    msgStr = "断开连接...";
                    System.out.println( msgStr );
                    callBackDisconnected(); //主动触发断开连接处理
                }
            }
            //连接成功后处理
            else if (newState == BluetoothProfile.STATE_CONNECTED) {
                // This branch reports success only when the state already reads connected; in any
                // other state it starts service discovery.
                if(connectStatus==ConnectStatus.connected){  //已处于连接状态
                    String msgStr = "连接蓝牙BLE成功！";
                    System.out.println( msgStr );
                    connectStatus = ConnectStatus.connected;    //连接状态调整为已连接
                    mHandler.removeCallbacks(connectTimeoutRunnable);   //取消连接超时处理对象
                    if(mIBluetoothBLEConnectionInterface!=null)mIBluetoothBLEConnectionInterface.OnBluetoothConnectOver(true); //调用连接状态接口方法
                }else{  //开始搜索Services
                    String msgStr = "开始搜索Services！" ;
                    System.out.println(  msgStr );
                    //开始搜索连接的蓝牙服务
                    if(!gatt.discoverServices()){   //如果启动搜索蓝牙连接Services失败
                        //关闭蓝牙连接
                        gatt.close();
                        //连接失败
                        msgStr = "连接蓝牙BLE失败，搜索Services失败！" ;
                        System.out.println( msgStr );
                        callBackDisconnected();  //主动触发断开连接处理
                        return;
                    }

                    // The status moves to discovering only after discoverServices was accepted;
                    // setup continues in onServicesDiscovered.
                    connectStatus = ConnectStatus.discovering;    //连接状态调整为搜索中
                    //Characteristic在onMtuChanged回调中设置
                }
            }
        }
        //取得扫描到的Service列表
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            //显示所有特征Service和特性Characteristic列表
            if(isOutputDebugMessage()) showAllCharacteristicProperties(gatt);

            String msgStr = "";
            //检查是否取消连接
            if(isStopConnection()){
                // Cancel check again, because discovery may finish after setStopConnection(true).
                gatt.close();
                msgStr = "连接取消！";
                System.out.println(msgStr);
                callBackDisconnected();
                return;
            }
            //失败
            if(status != BluetoothGatt.GATT_SUCCESS){
                //关闭蓝牙连接
                gatt.close();
                //连接失败
                msgStr = "连接蓝牙BLE失败，搜索Services失败！" ;
                System.out.println( msgStr );
                callBackDisconnected();  //主动触发断开连接处理
                return;
            }
            //未获取到打印机名称时，取实体名称
            if(printerName==null || printerName.isEmpty()){
                //未使用uuid直接连接时，需要从设备获取设备名称
                printerName = (mBluetoothDevice==null?null:mBluetoothDevice.getName());
            }
            //未获取到打印机名称时，连接为失败
            if(printerName==null){
                //关闭蓝牙连接
                gatt.close();
                //连接失败
                printerName = "";  //打印机名称置空
                // printerName keeps the name found by the scan; otherwise the device name is used.
                // Only a null result fails, and an empty name passes. Setup then continues with an
                // MTU request whose answer arrives in onMtuChanged.
                msgStr = "连接蓝牙BLE失败，未获取到打印机名！" ;
                System.out.println( msgStr );
                callBackDisconnected();  //主动触发断开连接处理
                return;
            }
            //调整连接对象写数据MTU大小
            setBleMtuValue(getDefaultMtu());
        }
        //监听BLE蓝牙设备发送过来数据
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Sends from SendDataPro and SendOTADataPro set this, so their notifications are
            // discarded.
            if(isNotReadBuffer)return;  //不是预先设定需要读取数据时，无需保存接收的数据到缓冲区中
            // Notifications outside a readData wait are dropped, not stored for later.
            if(!isReadingBuffer())return;   //不在设置要接收的数据时，不进行处理
            if(characteristic==null || characteristic.getValue()==null)return;
            if(isOutputDebugMessage()){
                System.out.print("系统回调内容：===========>");
                ixvodorPrinterByteHelper.printHexString(characteristic.getValue());   //显示读取的内容
            }
            byte[] buffArray = characteristic.getValue();
            // Empty fragments are ignored and do not extend the read.
            if(buffArray.length<1) return;
            //以##开头的特殊内容：去除前4个字节
            if(buffArray.length>4 && buffArray[0]==0x23 && buffArray[1]==0x23){
                //除去特殊内容
                buffArray = new byte[buffArray.length-4];
                // A fragment longer than 4 bytes that starts with "##" loses its first 4 bytes;
                // for example, a 10-byte fragment keeps its last 6. Fragments of 4 bytes or fewer
                // are kept unchanged.
                System.arraycopy(characteristic.getValue(), 4, buffArray, 0, buffArray.length);
            }

            //模拟socket对象缓存：分片返回的数据需要合并处理
            readBufferArrays.add(buffArray);
            // The total is recounted over all stored fragments on every notification.
            int readedBufferLen = 0;
            //统计当前读取的缓冲区长度
            for (byte[] item:readBufferArrays) {
                readedBufferLen += item.length;
            }
            // Below 3 bytes the length header at indexes 1 and 2 may be incomplete, so nothing is
            // parsed yet.
            if(readedBufferLen<3)return;  //数据小于3字节时继续等待后续数据

            //遍历合并数据
            byte[] tmpBuffArray = new byte[readedBufferLen];
            // Merges every fragment into one array in arrival order. The fragment list is not
            // cleared here, so later fragments re-merge with the earlier ones.
            readedBufferLen = 0;
            for (byte[] item:readBufferArrays) {
                int copyLength = item.length;
                System.arraycopy(item, 0, tmpBuffArray, readedBufferLen, copyLength);
                readedBufferLen += copyLength;
            }
            //当获取到的内容以**开头时直接获取返回
            if(tmpBuffArray[0]==42 && tmpBuffArray[1]==42){
                //保存主线程接收到的返回数据，并取消接收超时对象，释放发送数据线程
                readBufferArray = tmpBuffArray;
                // A merged reply starting with "**" is taken as it is, whatever its length,
                // replacing the preallocated buffer. Clearing the flag releases the polling loop
                // in readData.
                isReadingBuffer = false;
                mHandler.removeCallbacks(readDataTimeoutRunnable);
                return;
            }
            //检查返回数据缓冲区是否已创建
            if(readBufferArray==null || readBufferArray.length==0){
                //乐鑫旧固件的设备返回长度取[1]，其他固件取[2],[1]，只保留低8位
                int bufferLength = (uuidType==UUIDType.old_printer?tmpBuffArray[1]:(tmpBuffArray[2]<<8 | tmpBuffArray[1])) & 0xff;
                // Reached when the buffer is null or empty, as after SendData with length 0. The
                // mask applies to the combined value and keeps its low 8 bits; for example, header
                // bytes 0x01, 0x10, 0x00 give a 16-byte buffer.
                readBufferArray = new byte[bufferLength];  //检查获取的缓冲区长度
            }
            //返回数据缓冲区长度为0，或者数据未接收完时继续等待
            if(readBufferArray.length==0 || readBufferArray.length>readedBufferLen){
                //输出当前缓存内容和读取内容
                if(isOutputDebugMessage()){
                    System.out.println("数据未接收完，接收总数："+readBufferArray.length+"，当前接收："+ readedBufferLen);
                }
                // Keeps waiting while fewer bytes than expected have arrived. A header length of 0
                // leaves the buffer empty, so the read waits until the timeout.
                return;
            }
            //完整返回内容为当前读取到的内容
            System.arraycopy(tmpBuffArray, 0, readBufferArray, 0, readBufferArray.length);

            //保存主线程接收到的返回数据，并取消接收超时对象，释放发送数据线程
            isReadingBuffer = false;
            // Bytes beyond the expected length are dropped: expecting 16 and holding 20 copies the
            // first 16.
            mHandler.removeCallbacks(readDataTimeoutRunnable);
        }
        //读取设备返回对应UUID的数据回调
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }
        //向设备写入数据时，返回成功或失败回调
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // The OTA listener hears about every write callback, including chunks sent by SendData
            // and SendDataPro.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //写操作完成，可以调用下一次的写
                if(mIBluetoothBLEWriteOTAInterface!=null){
                    mIBluetoothBLEWriteOTAInterface.OnWriteOver(true);  //回调成功
                }
            } else {
                if(mIBluetoothBLEWriteOTAInterface!=null){
                    mIBluetoothBLEWriteOTAInterface.OnWriteOver(false);  //回调异常
                }
                // A rejected write stops the chunk loop at its next check and drops the buffer.
                isWritingBuffer = false;//跳出写数据循环，处理超时
                writeBufferArrayIndex = 0;//初始化写入索引
                writeBufferArray = null;//重置写入缓冲区
                System.out.println("蓝牙BLE写入数据失败，状态码："+status);
            }
        }
        //取得BluetoothDevice信号强度的RSSI回调
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);

        }
        //MTU值改变时回调
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            String msgStr = "";
            //检查是否取消连接
            if(isStopConnection()){
                gatt.close();
                msgStr = "连接取消！";
                System.out.println(msgStr);
                callBackDisconnected();
                return;
            }

            //Android API<=28时：mtu-3；Android API<=31时：mtu-5；其它：mtu-6（API>33时mtu不超过默认值）
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.P){
                // API 28 and lower subtract 3 header bytes: a granted MTU of 64 gives 61 payload
                // bytes per chunk.
                writeMTU = mtu - 3;
            }else if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.S){
                // API 29 to 31 subtract 5, so 64 gives 59.
                writeMTU = mtu - 5;
            }else{
                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.TIRAMISU){
                    // Above API 33 the granted value is first capped at 64, so 247 becomes 64 and
                    // then 58 after subtracting 6.
                    mtu = Math.min(mtu,getDefaultMtu());
                }
                writeMTU = mtu - 6;
            }
            //当写数据开启长度最大值不可用时
            if(writeMTU<=0){
                //关闭蓝牙连接
                gatt.close();
                //连接失败
                msgStr = "蓝牙BLE的MTU值不可用，当前值为" + mtu +"！" ;
                // An MTU too small to leave even one payload byte fails the connection.
                System.out.println( msgStr );
                callBackDisconnected();  //主动触发断开连接处理
                return;
            }


            // A failed MTU request is only logged. Either way, the characteristics are then looked
            // up and notification is enabled with the value reported here.
            if(status==BluetoothGatt.GATT_SUCCESS){
                msgStr = "蓝牙BLE的MTU值设置成功，当前值为" + mtu +" and 设置值为"+(getBleMtuValue())+"！" ;
                System.out.println( msgStr );
            }else{
                msgStr = "蓝牙BLE的MTU值设置失败，当前值为" + mtu +"！" ;
                System.out.println( msgStr );
            }
            setBluetoothGattCharacteristic(gatt);
            //写连接或通知连接为空时，连接失败
            if(writeCharacteristic==null || notifyCharacteristic==null){
                //关闭蓝牙连接
                gatt.close();
                //连接失败
                msgStr = "连接蓝牙BLE失败，未获取到对应UUID的套接字 ！" ;
                // Reached when no usable write characteristic was found, or no notify
                // characteristic whose descriptor write was queued.
                System.out.println( msgStr );
                callBackDisconnected();  //主动触发断开连接处理
            }
        }
        //修改写入的Descriptor后回调
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            //激活失败时
            if(status!=BluetoothGatt.GATT_SUCCESS){
                // A failed descriptor write fails the whole connection.
                String msgStr = "";
                //关闭蓝牙连接
                gatt.close();
                //连接失败
                msgStr = "连接蓝牙BLE失败，开启NotifyCharacteristic套接字通知失败 ！" ;
                System.out.println( msgStr );
                callBackDisconnected();  //主动触发断开连接处理
                return;
            }
            // A successful write of the notification descriptor completes setup and marks the link
            // connected.
            callBackConnected();  //主动触发连接完成处理
        }
    }

    //断开连接回调处理方法
    private void callBackDisconnected(){
        // Resets writeMTU to 20, so the next connection starts from the default MTU request.
        connectStatus = ConnectStatus.disconnected;    //连接状态调整为未连接
        writeMTU = 20;
        if(mIBluetoothBLEConnectionInterface!=null) mIBluetoothBLEConnectionInterface.OnBluetoothConnectOver(false); //调用连接状态接口方法
    }

    //连接成功回调处理方法
    private void callBackConnected(){
        String msgStr = "连接蓝牙BLE成功！" ;
        System.out.println( msgStr );
        connectStatus = ConnectStatus.connected;    //连接状态调整为已连接
        mHandler.removeCallbacks(connectTimeoutRunnable);   //取消连接超时处理对象
        if(mIBluetoothBLEConnectionInterface!=null) mIBluetoothBLEConnectionInterface.OnBluetoothConnectOver(true); //调用连接状态接口方法
    }

    //获取默认MTU值
    private int getDefaultMtu(){
        // Example: at or below API 33 with writeMTU 20 it returns 23, and after
        // setBleMtuValueBeforeConnect(200) it returns 200. Above API 33 it is 64 regardless.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.TIRAMISU){  //采用新固件默认值
            return NEW_DEFAULT_MTU;
        }else {
            return Math.max(writeMTU, DEFAULT_MTU);
        }
    }

    //region --------开始监听BLE蓝牙模块的数据---------
    // 激活Notify
    private boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt == null || characteristic== null) return false;
        boolean isSuccess = false;
        try{
            // Exceptions are logged and turned into false.
            isSuccess = setCharacteristicNotificationDescriptor(gatt,characteristic,true);
        }
        catch (Exception ex){
            System.out.println( "获取并设置NotifyCharacteristic监听异常，原因：" + ex.getMessage());
        }
        return isSuccess;
    }

    // 解除激活Notify
    private boolean disableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt == null || characteristic== null) return false;
        boolean isSuccess = false;
        try{
            isSuccess = setCharacteristicNotificationDescriptor(gatt,characteristic,false);
        }
        catch (Exception ex){
            System.out.println( "获取并设置NotifyCharacteristic监听异常，原因：" + ex.getMessage());
        }
        return isSuccess;
    }

    // 通过Descriptor方式设置激活和解除激活Notify
    private boolean setCharacteristicNotificationDescriptor(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable) {
        // Enables local delivery first, then writes the client configuration descriptor; the
        // result of that write arrives in onDescriptorWrite.
        if (gatt == null || characteristic== null) return false;
        //设置通知
        if(!gatt.setCharacteristicNotification(characteristic, enable)) return false;
        //通过Descriptor表述
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR));
        // Without the client configuration descriptor nothing is written and false is returned.
        if (clientConfig == null) return false;
        boolean isSuccess=false,isSetValued;

        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            isSetValued = clientConfig.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            isSuccess|=isSetValued;
        }
        //同时支持Indicate时，以Indicate的设置结果为准
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
            // When indicate is also supported, its value replaces the notify value and its result
            // alone decides success. Disabling writes the same disable value either way.
            isSetValued = clientConfig.setValue(enable ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            isSuccess=isSetValued;
        }
        // With neither the notify nor the indicate flag, there is nothing to write.
        if(!isSuccess) return false;
        //激活注册到Descriptor中
        if(!gatt.writeDescriptor(clientConfig)) return false;
        // Recorded only after the descriptor write is queued, so onMtuChanged sees null when any
        // step above failed.
        notifyCharacteristic = characteristic;
        return true;
    }
    //endregion

    //region ---------------设置BluetoothGattCharacteristic指令与通知对象---------------
    /**
     * 设置BluetoothGattCharacteristic指令与通知对象
     * @param gatt BluetoothGatt对象
     */
    private void setBluetoothGattCharacteristic(BluetoothGatt gatt){
        //声明变量
        notifyCharacteristic = null;
        // Walks the service list once: a known printer service picks uuidType and the data
        // service, and the OTA service fills both OTA characteristics.
        BluetoothGattService OtaBluetoothGattServer = null;
        BluetoothGattService writeBluetoothGattServer = null;        //默认就读写在同一个服务上
        for (BluetoothGattService item : gatt.getServices()) {
            // Stops early only when both the data service and the OTA service were found.
            if( (OtaBluetoothGattServer!=null)&&(writeBluetoothGattServer!=null) ) break;
            //乐鑫(新)
            if (item.getUuid().toString().toUpperCase(Locale.US).equals(UUIDSTR_ESPRESSIF_NEW_SERVICE)) {
                //使用哪组UUID标识
                uuidType = UUIDType.new_printer;
                // A later known printer service in the list overwrites both uuidType and the
                // chosen service.
                writeBluetoothGattServer = item;
            }
            //乐鑫(旧)
            if (item.getUuid().toString().toUpperCase(Locale.US).equals(UUIDSTR_ESPRESSIF_SERVICE)) {
                //使用哪组UUID标识
                uuidType = UUIDType.old_printer;
                writeBluetoothGattServer = item;
            }
            //OTA连接
            if (item.getUuid().toString().toUpperCase(Locale.US).equals(UUIDSTR_OTA_SERVICE)) {
                OtaBluetoothGattServer = item;
                for (BluetoothGattCharacteristic characteristic : item.getCharacteristics()) {
                    //写数据
                    if (characteristic.getUuid().toString().toUpperCase(Locale.US).equals(UUIDSTR_OTA_WRITE)) {
                        writeOTACharacteristic = characteristic;
                    }
                    //控制操作
                    if (characteristic.getUuid().toString().toUpperCase(Locale.US).equals(UUIDSTR_OTA_CONTROL)) {
                        controlOTACharacteristic = characteristic;
                    }
                }
            }
        }
        //如果蓝牙没有对应UUID或者打印机为其他品牌，则尝试获取场景值最符合的UUID
        if(writeBluetoothGattServer==null){
            //根据读写通知权限获取指定套接字
            writeBluetoothGattServer = findBluetoothGattServer(gatt);
        }
        //再次验证是否有指定套接字：如果有，则获取写数据套接字和通知接口套接字
        if(writeBluetoothGattServer == null) return;
        // A null at any step ends setup here and leaves notifyCharacteristic null, which
        // onMtuChanged reports as a failure; writeCharacteristic may stay set in that case.
        writeCharacteristic = findWriteCharacteristic(writeBluetoothGattServer);
        if(writeCharacteristic == null) return;
        BluetoothGattCharacteristic _notifyCharacteristic = findNotifyCharacteristic(writeBluetoothGattServer);
        // The result of enabling notification is not checked here; success shows up as
        // notifyCharacteristic being set.
        if(_notifyCharacteristic == null) return;
        //激活Notify
        enableNotification(gatt, _notifyCharacteristic);
    }

    //根据读写通知权限获取指定套接字
    private BluetoothGattService findBluetoothGattServer(BluetoothGatt gatt){
        // Fallback for other printers: returns the first service that has some writable
        // characteristic and some notify or indicate characteristic, not necessarily the same one.
        if(gatt==null)return null;
        boolean isWrite,isNotify;
        for (BluetoothGattService item : gatt.getServices()) {
            if(item==null)continue;
            isWrite = false;
            isNotify = false;
            for (BluetoothGattCharacteristic characteristic : item.getCharacteristics()) {
                int characteristicProperties = characteristic.getProperties();
                if ( (characteristicProperties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 || (characteristicProperties & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                    isNotify = true;
                }
                if ( (characteristicProperties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0 || (characteristicProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    isWrite = true;
                }
                //是否取到所需的权限，则中止处理
                if(isWrite && isNotify){
                    return item;
                }
            }
        }
        //未找到对应的套接字时，返回空
        return null;
    }

    //获取写数据本地蓝牙BLE接口
    private BluetoothGattCharacteristic findWriteCharacteristic(BluetoothGattService writeBluetoothGattServer){
        if(writeBluetoothGattServer==null) return null;

        BluetoothGattCharacteristic _writeCharacteristic = null;

        //获取（新）固件打印机默认UUID
        if(uuidType==UUIDType.new_printer){
            // On a fallback service the lookup still tries the UUID of the current uuidType
            // (new_printer by default) before scanning properties.
            _writeCharacteristic = findCharacteristicByUUID(writeBluetoothGattServer,UUIDSTR_ESPRESSIF_NEW_WRITE);
        }
        //获取（旧）固件打印机默认UUID
        if(uuidType==UUIDType.old_printer){
            _writeCharacteristic = findCharacteristicByUUID(writeBluetoothGattServer,UUIDSTR_ESPRESSIF_WRITE);
        }
        //如果未找到，再尝试根据蓝牙其它信息获取打印机UUID
        if(_writeCharacteristic!=null) return _writeCharacteristic;

        //如果蓝牙没有对应UUID或者打印机为其他品牌，则尝试获取场景值最符合的UUID
        try{
            List<BluetoothGattCharacteristic> writeCharacteristicArray = new ArrayList<>();
            //获取可写入的套接字
            for (BluetoothGattCharacteristic item : writeBluetoothGattServer.getCharacteristics()) {
                //写不需要相应的套接字优先取出处理
                if ( (item.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0 ) {
                    // The first write-without-response characteristic is returned at once;
                    // otherwise the first plain writable one is used.
                    return item;
                }
                //指令接口
                if ( (item.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0 || (item.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0 ) {
                    writeCharacteristicArray.add(item);
                }
            }
            //取写套接字或者其它可用写入套接字
            return (writeCharacteristicArray.size() > 0? writeCharacteristicArray.get(0) :null);
        }
        catch (Exception e){
            // Exceptions while scanning characteristics end in a null result.
            System.out.println( "获取非指定的WriteCharacteristic失败，原因：" + e.getMessage());
        }
        return null;
    }

    //获取读取本地蓝牙BLE接口
    private BluetoothGattCharacteristic findNotifyCharacteristic(BluetoothGattService writeBluetoothGattServer){
        if(writeBluetoothGattServer==null) return null;

        BluetoothGattCharacteristic _notifyCharacteristic = null;

        //获取（新）固件打印机默认UUID
        if(uuidType==UUIDType.new_printer){
            // Same UUID-first order as findWriteCharacteristic, using the notify UUID of the
            // current uuidType.
            _notifyCharacteristic = findCharacteristicByUUID(writeBluetoothGattServer,UUIDSTR_ESPRESSIF_NEW_NOTIFY);
        }
        //获取（旧）固件打印机默认UUID
        if(uuidType==UUIDType.old_printer){
            _notifyCharacteristic = findCharacteristicByUUID(writeBluetoothGattServer,UUIDSTR_ESPRESSIF_NOTIFY);
        }
        //如果未找到，再尝试根据蓝牙其它信息获取打印机UUID
        if(_notifyCharacteristic!=null) return _notifyCharacteristic;

        //如果蓝牙没有对应UUID或者打印机为其他品牌，则尝试获取场景值最符合的UUID
        try{
            for (BluetoothGattCharacteristic item : writeBluetoothGattServer.getCharacteristics()) {
                //通知接口
                if ( (item.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 || (item.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0 ) {
                    // The first notify or indicate characteristic in the service is used.
                    return item;
                }
            }
        }
        catch (Exception e){
            System.out.println( "获取非指定的WriteCharacteristic失败，原因：" + e.getMessage());
        }
        return null;
    }

    //字符串为UUID，获取指定服务下的指定Characteristic
    private BluetoothGattCharacteristic findCharacteristicByUUID(BluetoothGattService writeBluetoothGattServer, String UUIDStr){
        if(writeBluetoothGattServer==null || TextUtils.isEmpty(UUIDStr)) return null;
        try{
            // Returns null when the service has no such characteristic; a malformed UUID string is
            // caught and also gives null.
            return writeBluetoothGattServer.getCharacteristic(UUID.fromString(UUIDStr));
        }
        catch (Exception e){
            System.out.println("获取指定服务下的指定Characteristic失败，原因：" + e.getMessage());
        }
        return null;
    }
    //endregion
    //endregion

    //region ------------获取BLE蓝牙设备MTU------------
    /**
     * 获取蓝牙BLE配置的MTU值
     * @return MTU值
     */
    public int getBleMtuValue(){
        //根据安卓版本加上 ATT_OP 和 Handle 的值
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {        //API 28及以下版本，加上3个字节
            // Inverse of onMtuChanged: on API 28 and lower, a writeMTU of 61 reports 64.
            return writeMTU + 3;
        }else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.S){     //API 31及以下版本，加上5个字节
            return writeMTU + 5;
        }else{       //其它版本，加上6个字节
            return writeMTU + 6;
        }
    }

    /**
     * 向设备请求设置MTU值，请求失败时改用默认值
     * @param mtuValue MTU值
     */
    public void setBleMtuValue(int mtuValue){
        try {
            // The request is asynchronous, and connection setup continues only in onMtuChanged.
            if(mBluetoothGatt==null){
                System.out.println( "蓝牙BLE设置MTU失败，未获取到BluetoothGatt协议对象！" );
                return;
            }
            synchronized (mBluetoothGatt){
                //当设备兼容时需要走onMTUChanged方法返回
                if (!mBluetoothGatt.requestMtu(mtuValue)) {
                    //启动MTU设置失败则改为默认值
                    mBluetoothGatt.requestMtu(getDefaultMtu());
                    // The result of the fallback request is not checked.
                    System.out.println( "蓝牙BLE的MTU值设置失败，改为默认值"+getDefaultMtu()+"！" );
                }
            }
        }catch (Exception ex){
            System.out.println( "设置蓝牙BLE的MTU值异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 设置蓝牙BLE写入缓冲区域大小，此设置针对没有连接BLE蓝牙的情况下；最小值20，API 31及以下最大为507，其它最大为511
     * @param mtuValue MTU值
     */
    public void setBleMtuValueBeforeConnect(int mtuValue){
        // Example: 10 becomes 20, and 600 becomes 507 on API 31 and lower or 511 above.
        writeMTU = Math.max(20, mtuValue);      //最小值为20

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.S){
            writeMTU = Math.min(512-5, writeMTU);          //API 31及以下最大值为507
        }else {
            writeMTU = Math.min(511, writeMTU);         //其它版本最大值为511
        }
    }
    //endregion

    //region ------------获取BLE蓝牙设备RSSI值------------
    /**
     * 获取BLE蓝牙设备RSSI值
     */
    public void requestRemoteRSSI(){
        try {
            if(mBluetoothGatt==null){
                System.out.println( "蓝牙BLE设备RSSI值获取失败，未获取到BluetoothGatt协议对象！" );
                return;
            }
            boolean isSuccess = false;
            synchronized (mBluetoothGatt){
                //通过反射调用readRemoteRssi
                java.lang.Class<BluetoothGatt> clazz = (java.lang.Class<BluetoothGatt>) mBluetoothGatt.getClass();
                java.lang.reflect.Method readRemoteRssiMethod = clazz.getMethod("readRemoteRssi");
                Object object = readRemoteRssiMethod.invoke(mBluetoothGatt);
                if (object != null) {
                    isSuccess = (Boolean) object;
                }
            }
            if (isSuccess) {
                System.out.println("蓝牙BLE设备RSSI值获取成功！");
            } else {
                System.out.println("蓝牙BLE设备RSSI值获取失败！");
            }
        }catch (Exception ex){
            System.out.println( "设置蓝牙BLE的MTU值异常，原因：" + ex.getMessage());
        }
    }
    //endregion

    //region ------------对蓝牙连接的设备作清空缓存操作--------------
    /**
     * 清空当前蓝牙连接的设备缓存区域
     * @param gatt 蓝牙实例对象
     * @return 处理结果
     */
    private synchronized boolean refreshDeviceCache(BluetoothGatt gatt) {
        if (gatt == null) return false;
        boolean result = false;
        try {
            // Calls the hidden refresh method reflectively; a missing method or any other
            // exception yields false.
            Object obj = BluetoothGatt.class.getMethod("refresh").invoke(gatt);
            if(obj!=null) result = (Boolean) obj;   // hide method need reflect.

        } catch (Exception e) {
            System.out.println( "刷新蓝牙设备缓存异常，原因：" + e.getMessage());
        }
        return result;
    }
    //endregion

    //region -------------发送数据到打印机(块兼容处理)--------------------
    /**
     * 发送数据到打印机(块兼容处理)
     * @param bytesData 发送的数据
     * @param readBufferLen 接收的数据长度
     * @return 返回的数据
     */
    public synchronized byte[] SendData(byte[] bytesData, int readBufferLen){
        synchronized (connectStatus){
            // A connecting state passes this check, but writeData requires connected, so such a
            // call returns null at the first chunk.
            if((connectStatus != ConnectStatus.connected) && (connectStatus != ConnectStatus.connecting))return null;
        }
        //参数处理并将数据分块发送到打印机
        isNotReadBuffer = false;
        // Expected reply size; 0 lets the reply header decide it in onCharacteristicChanged.
        readBufferArray = new byte[readBufferLen];
        readBufferArrays.clear();//模拟socket的数据缓存对象：清空处理

        writeBufferArrayIndex = 0;//初始化写入索引
        // Copied so that later changes to the caller's array do not affect the chunks.
        writeBufferArray = new byte[bytesData.length];  //重新写入内容
        System.arraycopy(bytesData, 0, writeBufferArray, 0, writeBufferArray.length);  //复制有用数据
        isWritingBuffer = true;
        byte[] result = null;
        // Sends chunk 0; a failure returns before any read starts.
        if(!writeData()) return null;
        //在写状态时，逐块发送剩余数据，全部发送完成后退出
        while (isWritingBuffer() == true){
            // A payload that fits in one chunk is already fully sent.
            if(bytesData.length <= writeMTU)break;
            // Chunk loop. With 50 bytes and writeMTU 20, index 0 gives 20 < 50 and sends bytes
            // 20..39. Index 1 gives 40 < 50 and sends 40..49. Index 2 gives 60 and stops. The
            // loop also ends early if a failed write callback clears
            // isWritingBuffer.
            if(((writeBufferArrayIndex+1)*writeMTU) >= bytesData.length) break;
            writeBufferArrayIndex++;  //更新索引
            if(!writeData()){
                isWritingBuffer = false;//跳出写数据循环，处理超时
                writeBufferArrayIndex = 0;//初始化写入索引
                writeBufferArray = null;//重置写入缓冲区
                return null;
            }
        }
        // Reset on every exit from the loop, including after a failed write callback, before
        // waiting for the reply.
        isWritingBuffer = false;//因某些原因提前跳出，处理超时
        writeBufferArrayIndex = 0;//初始化写入索引
        writeBufferArray = null;//重置写入缓冲区
        //发送完成后等待读取数据，超时返回空值
        result = readData();
        // null when not connected, on a failed write, or on read timeout; otherwise the assembled
        // reply.
        return result;
    }
    //endregion

    //region ----------发送数据到打印机，直接返回空值-----------------------
    /**
     * 发送数据到打印机，直接返回空值
     * @param bytesData 发送的数据
     */
    public synchronized void SendDataPro(byte[] bytesData){
        synchronized (connectStatus){
            if((connectStatus != ConnectStatus.connected) && (connectStatus != ConnectStatus.connecting))return;
        }
        //参数处理并将数据分块发送到打印机
        isNotReadBuffer = true;
        readBufferArray = new byte[0];//直接将接收缓冲区写为空
        readBufferArrays.clear();//模拟socket的数据缓存对象：清空处理

        writeBufferArrayIndex = 0;//初始化写入索引
        writeBufferArray = new byte[bytesData.length];  //重新写入内容
        System.arraycopy(bytesData, 0, writeBufferArray, 0, writeBufferArray.length);  //复制有用数据
        isWritingBuffer = true;
        if(!writeData()) return;
        //在写状态时，逐块发送剩余数据，全部发送完成后退出
        while (isWritingBuffer() == true){
            if(bytesData.length <= writeMTU)break;
            // Same stop rule as in SendData: the loop ends once the next chunk would start at or
            // past the payload end.
            if(((writeBufferArrayIndex+1)*writeMTU) >= bytesData.length) break;
            writeBufferArrayIndex++;  //更新索引
            if(!writeData()){
                isWritingBuffer = false;//跳出写数据循环，处理超时
                writeBufferArrayIndex = 0;//初始化写入索引
                writeBufferArray = null;//重置写入缓冲区
                return;
            }
        }
        isWritingBuffer = false;//因某些原因提前跳出，处理超时
        writeBufferArrayIndex = 0;//初始化写入索引
        writeBufferArray = null;//重置写入缓冲区
    }
    //endregion

    //region ------------写数据处理方法------------
    /**
     * 写数据到蓝牙设备指令接口处理
     * @return True为可以发送，False为不允许发送
     */
    private boolean writeData(){
        //等待是否正在读取数据
        while (isReadingBuffer() == true){
            // Never sends while a read is pending; it polls every 10 ms with no limit of its own.
            try
            {
                TimeUnit.MILLISECONDS.sleep(10);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        //检查BLE蓝牙连接是否正常
        if(mBluetoothGatt==null) {
            System.out.println( "蓝牙BLE发送数据失败，未获取到BluetoothGatt协议对象" );
            return false;
        }
        synchronized (connectStatus){
            if(connectStatus != ConnectStatus.connected){
                System.out.println( "蓝牙BLE发送数据失败，未连接！" );
                return false;
            }
        }
        //检查需要发送的数据是否为空
        if(writeBufferArray==null || writeBufferArray.length<=0) {
            System.out.println( "蓝牙BLE发送数据失败，未获取到发送内容！" );
            return false;
        }
        //检查写数据接口是否为空
        if(writeCharacteristic==null){
            System.out.println( "蓝牙BLE发送数据失败，未获取到UUID套接字！" );
            return false;
        }
        //获取需要发送的字节数组长度：因BLE蓝牙模块对数据长度有限制，此处拆成限制大小发送
        byte[] buffer_temp = writeBufferArray;
        // Example: 50 bytes with writeMTU 20 at index 2 gives 50 - 40 = 10, so the last chunk
        // carries 10 bytes.
        int sendLegth = (writeBufferArray.length-(writeBufferArrayIndex*writeMTU));
        if(sendLegth>writeMTU)sendLegth=writeMTU;
        buffer_temp = new byte[sendLegth];
        System.arraycopy(writeBufferArray, writeBufferArrayIndex*writeMTU, buffer_temp, 0, sendLegth);  //复制本次需要发送的数据

        //发送数据
        synchronized (writeCharacteristic){
            writeCharacteristic.setValue(buffer_temp);
        }
        //循环发送数据----最多超时时间为1秒，超时时间之后未完成则取消发送
        long startReadTime = new Date().getTime();
        while (true){
            boolean isSuccess = false;

            synchronized (mBluetoothGatt){
                // A false return is retried every 10 ms for up to 1000 ms, all while holding the
                // gatt monitor.
                isSuccess = mBluetoothGatt.writeCharacteristic(writeCharacteristic);
            }
            // true only means the write was queued; its outcome arrives in onCharacteristicWrite.
            if(isSuccess)return true;
            //超时处理
            if ( (new Date().getTime() - startReadTime) > (BLUETOOTH_WRITE_TIMEOUT * 1000) )
            {
                break;
            }
            try
            {
                TimeUnit.MILLISECONDS.sleep(10);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        System.out.println("蓝牙BLE写入数据失败，写入超时！");
        return false;
    }

    //等待读取打印机返回的数据
    private byte[] readData(){
        // Set before the timeout is armed, so onCharacteristicChanged starts storing fragments at
        // once.
        isReadingBuffer = true;
        //开启读取数据超时处理
        if (ReadDataTimeout > 0) {
            mHandler.postDelayed(readDataTimeoutRunnable, ReadDataTimeout);  //设置超时处理
        }
        long startReadTime = new Date().getTime();
        while (isReadingBuffer() == true){
            //读取数据超时，直接退出
            if ((ReadDataTimeout>0) && (new Date().getTime() - startReadTime) > ReadDataTimeout) {
                // The loop checks the elapsed time itself and runs the timeout handler directly,
                // so the wait ends even if the posted runnable cannot run.
                readDataTimeoutRunnable.run();  //立即执行读取数据超时处理
                break;
            }
            try
            {
                TimeUnit.MILLISECONDS.sleep(10);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        mHandler.removeCallbacks(readDataTimeoutRunnable);   //取消读取数据超时处理对象
        // The full buffer, a "**" reply, or null after a timeout.
        return readBufferArray;
    }
    //endregion

    //region -------------发送数据到打印机(块兼容,OTA升级用)--------------------
    /**
     * 发送更新的OTA数据到打印机(块兼容处理)
     * @param bytesData 发送的数据
     * @param isControlCmd 是否为控制指令
     */
    public synchronized void SendOTADataPro(byte[] bytesData, boolean isControlCmd){
        synchronized (connectStatus){
            if((connectStatus != ConnectStatus.connected) && (connectStatus != ConnectStatus.connecting))return;
        }
        //参数处理并将数据分块发送到打印机
        isNotReadBuffer = true;
        readBufferArray = new byte[0];//模拟socket的数据缓存对象：清空处理
        readBufferArrays.clear();//模拟socket的数据缓存对象：清空处理

        writeBufferArrayIndex = 0;//初始化写入索引
        writeBufferArray = new byte[bytesData.length];  //重新写入内容
        System.arraycopy(bytesData, 0, writeBufferArray, 0, writeBufferArray.length);  //复制有用数据
        isWritingBuffer = true;
        // isControlCmd chooses the target characteristic for every chunk of this payload.
        if(!writeOTAData(isControlCmd)) return;
        //在写状态时，逐块发送剩余数据，全部发送完成后退出
        while (isWritingBuffer() == true){
            if(bytesData.length <= writeMTU)break;
            if(((writeBufferArrayIndex+1)*writeMTU) >= bytesData.length) break;
            writeBufferArrayIndex++;  //更新索引
            if(!writeOTAData(isControlCmd)){
                isWritingBuffer = false;//跳出写数据循环，处理超时
                writeBufferArrayIndex = 0;//初始化写入索引
                writeBufferArray = null;//重置写入缓冲区
                return;
            }
        }
        isWritingBuffer = false;//因某些原因提前跳出，处理超时
        writeBufferArrayIndex = 0;//初始化写入索引
        writeBufferArray = null;//重置写入缓冲区
    }
    //endregion

    //region ------------写OTA数据处理方法------------
    /**
     * 写OTA数据到蓝牙设备接口处理
     * @return True为可以发送，False为不允许发送
     */
    private boolean writeOTAData(boolean isControlCmd){
        //等待是否正在读取数据
        while (isReadingBuffer() == true){
            try
            {
                TimeUnit.MILLISECONDS.sleep(10);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        //检查BLE蓝牙连接是否正常
        if(mBluetoothGatt==null) {
            System.out.println( "蓝牙BLE发送数据失败，未获取到BluetoothGatt协议对象" );
            return false;
        }
        synchronized (connectStatus){
            if(connectStatus != ConnectStatus.connected){
                System.out.println( "蓝牙BLE发送数据失败，未连接！" );
                return false;
            }
        }
        //检查需要发送的数据是否为空
        if(writeBufferArray==null || writeBufferArray.length<=0) {
            System.out.println( "蓝牙BLE发送OTA数据失败，未获取到发送内容！" );
            return false;
        }
        //检查BLE的OTA发送和控制接口是否为空
        if((writeOTACharacteristic==null) || (controlOTACharacteristic==null)){
            System.out.println( "蓝牙BLE发送OTA数据失败，未获取到UUID套接字！" );
            return false;
        }
        //获取需要发送的字节数组长度：因BLE蓝牙模块对数据长度有限制，此处拆成限制大小发送
        byte[] buffer_temp = writeBufferArray;
        int sendLegth = (writeBufferArray.length-(writeBufferArrayIndex*writeMTU));
        if(sendLegth>writeMTU)sendLegth=writeMTU;
        buffer_temp = new byte[sendLegth];
        System.arraycopy(writeBufferArray, writeBufferArrayIndex*writeMTU, buffer_temp, 0, sendLegth);  //复制本次需要发送的数据
        //发送OTA数据
        if(isControlCmd){
            synchronized (controlOTACharacteristic){
                controlOTACharacteristic.setValue(buffer_temp);
            }
        }else{
            synchronized (writeOTACharacteristic){
                writeOTACharacteristic.setValue(buffer_temp);
            }
        }

        //循环发送数据----最多超时时间为5秒
        long startReadTime = new Date().getTime();
        while (true){
            boolean isSuccess = false;
            synchronized (mBluetoothGatt){
                if(isControlCmd){
                    isSuccess = mBluetoothGatt.writeCharacteristic(controlOTACharacteristic);
                }else{
                    isSuccess = mBluetoothGatt.writeCharacteristic(writeOTACharacteristic);
                }
            }
            if(isSuccess)return true;
            //超时处理
            if ( (new Date().getTime() - startReadTime) > (BLUETOOTH_OTA_WRITE_TIMEOUT * 1000) )
            {
                break;
            }
            try
            {
                TimeUnit.MILLISECONDS.sleep(10);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // On timeout the OTA listener is told the write failed, in addition to the false return.
        if(mIBluetoothBLEWriteOTAInterface!=null){
            mIBluetoothBLEWriteOTAInterface.OnWriteOver(false);  //回调异常
        }
        System.out.println("蓝牙BLE写入OTA数据失败，写入超时！");
        return false;
    }

    //endregion

    //region --------------打开和关闭蓝牙设备--------------------------
    /**
     * 启动蓝牙设备
     */
    public void doOpenBluetooth(){
        try {
            BluetoothAdapter mBluetoothAdapter = getBluetoothAdapter();
            if(mBluetoothAdapter.isEnabled())return;
            System.out.println("启动蓝牙设备！");

            // Requests that the adapter be enabled, then polls every 500 ms.
            mBluetoothAdapter.enable();
            Date startConnectTime = new Date();
            while (true)
            {
                if(mBluetoothAdapter.isEnabled())break;
                // Integer seconds: the loop gives up once more than 5 whole seconds have passed,
                // i.e. after about 6 s (5.9 s still counts as 5).
                if((new Date().getTime() - startConnectTime.getTime()) / 1000 > BLUETOOTH_SEARCH_CONNECT_TIMEOUT) break;
                try
                {
                    TimeUnit.MILLISECONDS.sleep(500);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            // Cancels any classic discovery once enabling is done or given up.
            mBluetoothAdapter.cancelDiscovery();
        }catch (Exception ex){
            System.out.println("启动蓝牙设备失败，原因："+ex.getMessage());
        }
    }

    /**
     * 关闭蓝牙设备
     */
    public void doCloseBluetooth(){
        getBluetoothAdapter().disable();
    }
    //endregion

    //region --------------连接状态接口-----------------------------
    //蓝牙连接状态接口
    public interface IBluetoothBLEConnectionInterface{
        //连接结束时操作
        void OnBluetoothConnectOver(boolean isConnected);
        //连接开始时操作
        void OnBluetoothConnectStart();
    }
    //endregion

    //region --------------设置写入数据接口-----------------------------
    /**
     * 设置写入数据接口
     * @param iBluetoothBLEWriteOTAInterface 写入数据接口
     */
    public void setIBluetoothBLEWriteOTAInterface(IBluetoothBLEWriteOTAInterface iBluetoothBLEWriteOTAInterface){
        this.mIBluetoothBLEWriteOTAInterface = iBluetoothBLEWriteOTAInterface;
    }

    //region --------------内置OTA升级写数据接口-----------------------------
    //OTA升级写数据接口
    public interface IBluetoothBLEWriteOTAInterface {
        //蓝牙发送数据完成后结果反馈：如果写入错误，则返回false
        void OnWriteOver(boolean isSuccess);
    }
    //endregion

    //是否允许进行OTA升级
    public boolean isCanUpgradeFromOTA(){
        // True only when setup found both OTA characteristics; doCloseConnect clears them.
        return writeOTACharacteristic!=null && controlOTACharacteristic!=null;
    }
    //endregion

    //region --------------获取连接打印机连接对象-----------------------------
    /**
     * 获取连接打印机连接对象
     * @return 连接打印机连接对象
     */
    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }
    //endregion

    //region ------------获取当前打印机名称-----------------
    public String getPrinterName(){
        // The name found by the scan or read from the device during setup; empty after
        // doCloseConnect.
        return printerName;
    }
    //endregion

    //region ---------------------是否正在写入缓冲区中------------------------
    public boolean isWritingBuffer(){
        return isWritingBuffer;
    }
    //endregion

    //region ---------------------是否正在读取缓冲区中------------------------
    public boolean isReadingBuffer(){
        return isReadingBuffer;
    }
    //endregion

    //region ---------------------是否在搜索设备中------------------------
    //内置扫描蓝牙设备处理类
    private class DiscoveryBLEDevice
    {
        private final BluetoothAdapter bluetoothAdapter;
        private final BluetoothLeScanner bluetoothLeScanner;
        private final String deviceAddress;   //设备地址
        private final ISearchCallback iSearchCallback;  //搜索接口
        private Timer searchTimeoutTimer;   //搜索超时处理
        /**
         * Lets the timer task tell a search that already succeeded apart from a real timeout.
         */
        private boolean discoverySuccess;   //搜索状态  true:搜索成功，不在进行搜索超时操作  false:搜索中，进行搜索超时操作(默认为false)

        private DiscoveryBLEDevice(BluetoothAdapter bluetoothAdapter, String deviceAddress, ISearchCallback iSearchCallback)
        {
            this.bluetoothAdapter = bluetoothAdapter;
            this.bluetoothLeScanner = (bluetoothAdapter!=null?bluetoothAdapter.getBluetoothLeScanner():null);
            this.deviceAddress = deviceAddress;
            this.iSearchCallback = iSearchCallback;
            //搜索状态设置为false
            discoverySuccess = false;
        }

        private void doDiscovery()
        {
            // Set before startScan, so a failed start still reports through onFailedEvent, which
            // clears it.
            isSearchingDevice = true;
            //开启搜索
            if (!startScan())
            {
                iSearchCallback.onFailedEvent();
                return;
            }
            //设置搜索超时操作对象
            if (searchTimeoutTimer == null)
            {
                searchTimeoutTimer = new Timer();
            }
            // The delay is max(5000, ConnectionTimeout): with the default -1000 it is 5000 ms, and
            // with 8000 it is 8000 ms. The task runs on the Timer's own thread.
            searchTimeoutTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    //停止搜索并调用超时操作
                    stopScan(null);

                    //检查搜索状态，成功则不进行超时操作，失败则进行超时操作
                    if (discoverySuccess)
                    {
                        return;
                    }
                    iSearchCallback.onTimeoutEvent();
                }
            }, Math.max((BLUETOOTH_SEARCH_CONNECT_TIMEOUT * 1000), ConnectionTimeout));
        }

        private void doStopDiscovery()
        {
            //停止搜索和取消超时操作
            stopScan(null);
            if (searchTimeoutTimer != null)
            {
                searchTimeoutTimer.cancel();
                searchTimeoutTimer = null;
            }
            //调用停止方法
            iSearchCallback.onFailedEvent();
        }

        private boolean startScan()
        {
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()){
                return false;
            }
            if(bluetoothLeScanner==null)return false;
            // Scans with no filter; scanCallback matches the results by address.
            bluetoothLeScanner.startScan(scanCallback);
            return true;
        }

        private void stopScan(Object object)
        {
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()){
                return;
            }
            if(object!=null){
                // A legacy callback is stopped through the adapter, and a ScanCallback through the
                // scanner.
                if(object instanceof BluetoothAdapter.LeScanCallback)bluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback)object);
                if(object instanceof ScanCallback){
                    if(bluetoothLeScanner==null)return;
                    bluetoothLeScanner.stopScan((ScanCallback)object);
                }
            }else{
                // With no argument, the scanCallback registered by startScan is stopped.
                if(bluetoothLeScanner==null)return;
                bluetoothLeScanner.stopScan(scanCallback);
            }
        }

        /**
         * Matches legacy scan results by exact address and requires a device name. On a match it
         * stops that scan, cancels the timer and reports success.
         */
        private final BluetoothAdapter.LeScanCallback leScanCallback  = new BluetoothAdapter.LeScanCallback()
        {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
            {
                if (device == null || device.getName() == null)
                {
                    return;
                }
                String chkAddress = device.getAddress();
                if (chkAddress == null || !chkAddress.equals(deviceAddress))
                {
                    return;
                }
                //找到设备并停止搜索，更改搜索状态
                bluetoothAdapter.stopLeScan(this);
                discoverySuccess = true;
                //取消超时对象
                if (searchTimeoutTimer != null)
                {
                    searchTimeoutTimer.cancel();
                    searchTimeoutTimer = null;
                }
                //调用搜索成功接口方法
                iSearchCallback.onSuccessEvent();
            }
        };

        private final ScanCallback scanCallback = new ScanCallback()
        {
            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                //停止搜索
                stopScan(this);
                //取消超时对象
                if (searchTimeoutTimer != null)
                {
                    searchTimeoutTimer.cancel();
                    searchTimeoutTimer = null;
                }
                // Reports failure only while the connect path still waits on this search.
                if(isSearchingDevice){
                    iSearchCallback.onFailedEvent();
                }
            }
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                super.onScanResult(callbackType, result);
                if (result == null)
                {
                    return;
                }
                BluetoothDevice device = result.getDevice();
                if (device == null)
                {
                    return;
                }
                String deviceName = device.getName();
                String chkAddress = device.getAddress();
                ScanRecord scanRecord = result.getScanRecord();
                if(deviceName==null || deviceName.isEmpty())
                {
                    // Falls back to the name in the advertisement's scan record when the device
                    // name is missing.
                    if(scanRecord!=null)deviceName = scanRecord.getDeviceName();
                }
                if (deviceName == null || deviceName.isEmpty() || chkAddress == null || !chkAddress.equals(deviceAddress))
                {
                    return;
                }
                // The outer printerName is set here, so onServicesDiscovered keeps this name
                // instead of reading it from the device.
                printerName = deviceName;   //设置打印机名称
                //找到设备并停止搜索，更改搜索状态
                stopScan(this);
                // Marks success before cancelling the timer, so a timer task that is already
                // running returns without reporting a timeout.
                discoverySuccess = true;
                //取消超时对象
                if (searchTimeoutTimer != null)
                {
                    searchTimeoutTimer.cancel();
                    searchTimeoutTimer = null;
                }
                //调用搜索成功接口方法
                iSearchCallback.onSuccessEvent();
            }
        };

    }
    //endregion
}
