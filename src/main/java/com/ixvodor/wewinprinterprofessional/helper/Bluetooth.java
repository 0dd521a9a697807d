/*
 * Wraps the default Bluetooth adapter to find, pair with and talk to one printer over a single
 * RFCOMM socket. SearchBluetooth turns the adapter on and then either lists bonded devices or runs
 * discovery through _discoveryWorker. That worker waits on the shared _discoveryFinished flag
 * until connect, a dialog callback or set_discoveryFinished ends the wait. connect opens the
 * socket and both streams and sets isConnect, and only after that do SendData and ReceiveData read
 * or write anything. close releases the socket and streams, and socketIsClosed rebuilds isConnect
 * from the adapter state and those fields.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.ixvodor.dialog.DialogUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/// <summary>
/// 蓝牙操作类
/// </summary>
public class Bluetooth {
    /**
     * Null on hardware without Bluetooth; most methods check for this, but socketIsClosed
     * dereferences it directly.
     */
    private final BluetoothAdapter btAdapt;                     // 当前手机实例化对象
    /**
     * Used for the secure RFCOMM socket in connect and for the insecure fallback there; the
     * second UUID is not used for the connection.
     */
    private final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB"; //00001101-0000-1000-8000-00805F9B34FB
    private final String SPP_UUID_INSECURE = "8ce255c0-200a-11e0-ac64-0800200c9a66"; //8ce255c0-200a-11e0-ac64-0800200c9a66
    private BluetoothDevice btDev;                              // 蓝牙硬件参数
    private BluetoothSocket btSocket;                           // 远程连接socket
    /**
     * Written by connect, close, socketIsClosed and set_isConnect; while it is true, connect
     * reports success without opening a socket.
     */
    private volatile boolean isConnect;                         // 连接是否有效
    /**
     * Only ever appended to, so entries from earlier Bound searches remain, and callers receive
     * this same list object.
     */
    private List<BluetoothDevice> lstDevices = new ArrayList<BluetoothDevice>(); // 返回设备列表
    /**
     * Starts true, so no search counts as pending before the first one; _discoveryWorker sets it
     * false and then waits for another caller to set it true.
     */
    private volatile boolean _discoveryFinished = true;         // 搜索是否完成广播
    private OutputStream outStream = null;				        // 发送数据对象
    private InputStream inStream = null; 					    // 接收数据对象
    /**
     * Blocks its thread, checking every 100 ms. An interrupt is printed and the wait goes on, so
     * the loop ends only after set_discoveryFinished(true) is called, directly, from connect or
     * from the dialog callbacks.
     */
    private Runnable _discoveryWorker = new Runnable() {        // 定义线程
        @Override
        public void run() {
            set_discoveryFinished(false);        //广播搜索未完成
            btAdapt.startDiscovery();            //开始搜索
            while (is_discoveryFinished() != true) {
                try {
                    Thread.sleep(100);           //广播搜索完成前，循环休眠等待
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The flag can be set without stopping the scan, so any scan still running is stopped
            // before the worker returns.
            if(btAdapt.isDiscovering()) {
                btAdapt.cancelDiscovery();     //取消搜索
            }
        }
    };
    /**
     * Chinese messages are chosen when this contains "zh", and English ones otherwise.
     */
    private String localeLanguage;         // 当前语言环境
    public enum charsetType {
        GB2312(0),
        GBK(1),
        UTF8(2);

        private final int value;
        private charsetType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    /**
     * Search wraps discovery in a cancelable progress dialog, SearchByThread runs it on a new
     * thread, and Bound reaches the default case, which reads bonded devices.
     */
    public enum chkType {
        Search(0),
        SearchByThread(1),
        Bound(2);
        
        private final int value;
        private chkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /// <summary>
    /// 检测蓝牙连接是否有效
    /// </summary>
    public Boolean isConnect() {
        // Returns the cached flag without touching the socket; socketIsClosed is the method that
        // recomputes it.
        return this.isConnect;
    }

    /// <summary>
    /// 是否存在蓝牙适配器
    /// </summary>
    public Boolean hasAdapter() {
        return (this.btAdapt != null);
    }

    /// <summary>
    /// 蓝牙是否可用
    /// </summary>
    public boolean isEnabled() {
        return (this.btAdapt != null && this.btAdapt.isEnabled());
    }

    /// <summary>
    /// 类初始化
    /// </summary>
    public Bluetooth() {
        this.btAdapt = BluetoothAdapter.getDefaultAdapter();  // 创建手机蓝牙连接
        this.localeLanguage = Locale.getDefault().getLanguage();
    }

    /// <summary>
    /// 返回已绑定的蓝牙设备清单
    /// </summary>
    /// <returns>蓝牙列表集合</returns>
    public List<BluetoothDevice> SearchBluetooth(Context context,chkType type) {
        // Any exception, including an interrupt in one of the sleeps, is printed, and the list is
        // returned as it stands.
        try {
            if(hasAdapter()){
                // 状态切换中先等待，直到蓝牙开启
                while (true) {
                    // While the adapter is switching state, this waits 3 s; while it is still off,
                    // it calls enable() and checks again every 500 ms. There is no time limit, so
                    // the calling thread stays blocked until the adapter reports enabled.
                    if((this.btAdapt.getState() == BluetoothAdapter.STATE_TURNING_OFF) || (this.btAdapt.getState() == BluetoothAdapter.STATE_TURNING_ON)){
                        Thread.sleep(3000);
                    }
                    if(this.btAdapt.isEnabled()){
                        break;
                    }
                    this.btAdapt.enable();
                    Thread.sleep(500);
                }
                Thread.sleep(500);
                // Search and SearchByThread add nothing to lstDevices here and return at once.
                // Bound appends the bonded devices without clearing the list first, skipping
                // devices already listed. The internal list itself is returned, also when there is
                // no adapter or an exception is printed.
                switch (type) {
                    case Search: {
                        // The Runnable is handed to CommonUtils.runInAllThread with 0. The dialog
                        // gets _discoveryWorker as its task, plus a cancel callback and a
                        // completion callback.
                        CommonUtils.runInAllThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.progressRingCanCancelByButton(context,
                                        (localeLanguage.contains("zh")) ? "正在搜索..." : "Searching...",
                                        _discoveryWorker,
                                        // 取消执行
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // Both callbacks stop the scan and set the flag, so
                                                // a worker that is still waiting can return.
                                                if (btAdapt.isDiscovering()) {
                                                    btAdapt.cancelDiscovery();         //取消搜索
                                                }
                                                set_discoveryFinished(true);
                                            }
                                        },
                                        // 执行完毕后执行
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                if (btAdapt.isDiscovering()) {
                                                    btAdapt.cancelDiscovery();         //取消搜索
                                                }
                                                set_discoveryFinished(true);
                                            }
                                        });
                            }
                        },0);
                        break;
                    }
                    case SearchByThread:{
                        // Returns at once; no code in this method sets the flag, so the thread
                        // waits until connect or set_discoveryFinished(true) ends it.
                        new Thread(_discoveryWorker).start();
                        break;
                    }
                    default: {
                        Set<BluetoothDevice> lstBound = this.btAdapt.getBondedDevices();
                        for (BluetoothDevice device : lstBound) {
                            if (!this.lstDevices.contains(device)) {
                                this.lstDevices.add(device);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("搜索蓝牙设备列表异常，原因：" + e.getMessage());
        }
        return this.lstDevices;
    }

    /// <summary>
    /// 设备绑定
    /// </summary>
    /// <param name="strAddress">设备地址</param>
    /// <returns>返回绑定信息</returns>
    public String BoundDevice(String strAddress) {
        // Returns an empty string when the device was already bonded or createBond returned true,
        // and a localized error otherwise. The bond state is not read again afterwards, so an
        // empty result does not mean pairing has finished.
        if(this.btAdapt == null){
            return (localeLanguage.contains("zh")) ? "获取蓝牙设备失败！" : "Get Bluetooth adapter failed!";
        }
        this.btAdapt.cancelDiscovery();              // 取消搜索
        // checkBluetoothAddress accepts only six colon-separated pairs of uppercase hex digits.
        if(!BluetoothAdapter.checkBluetoothAddress(strAddress)){
            return (localeLanguage.contains("zh")) ? "获取远程蓝牙设备Mac地址失败！" : "Get Mac address failed remote Bluetooth device!";
        }
        this.btDev = this.btAdapt.getRemoteDevice(strAddress);
        if(this.btDev == null){
            return (localeLanguage.contains("zh")) ? "创建远程蓝牙设备对象失败！" : "Failed to create remote Bluetooth device object!";
        }
        String strResult = "";
        try {
            if(this.btDev.getBondState() != BluetoothDevice.BOND_BONDED){
                if (!BluetoothHelper.createBond(this.btDev)){
                    strResult = (localeLanguage.contains("zh")) ? "配对打印机失败！" : "Pairing printer failure!";
                }
            }
        } catch (Exception e) {
            // Exceptions from the reflective createBond call, including lookup failures, end up
            // here with the generic system message.
            System.out.println(e.getMessage());
            strResult = (localeLanguage.contains("zh")) ? "系统异常，配对蓝牙设备请求失败！" : "System abnormalities, pairing Bluetooth devices request failed!";
        }
        return strResult;
    }

    /// <summary>
    /// 确认Socket是否已断开
    /// </summary>
    /// <returns></returns>
    public boolean socketIsClosed(){
        // Derived from state, not from the socket: an adapter that is off or turning off forces
        // false; otherwise the connection counts as open whenever the socket and both streams are
        // non-null, even if the peer has gone away.
        if(!this.btAdapt.isEnabled() || (this.btAdapt.getState() == BluetoothAdapter.STATE_TURNING_OFF) || (this.btAdapt.getState() == BluetoothAdapter.STATE_OFF)){
            this.isConnect = false;
        } else {
            this.isConnect = (this.btSocket != null && this.inStream != null && this.outStream != null);
        }
        return !this.isConnect;
    }

    /// <summary>
    /// 连接指定蓝牙设备
    /// </summary>
    /// <param name="strAddress">蓝牙mac地址</param>
    /// <returns>建立连接，成功:true;失败:false</returns>
    public boolean connect(String strAddress) {
        // Setting the flag ends any waiting _discoveryWorker. Discovery is cancelled here and
        // again before connecting, since an active scan slows an RFCOMM connect.
        this.set_discoveryFinished(true);
        boolean isConnectSuccess = false;     //连接状态标识
        if (this.btAdapt == null) {
            return isConnectSuccess;
        }
        this.btAdapt.cancelDiscovery();       //取消搜索
        // An invalid address falls straight through to close() below, which also tears down any
        // connection already open, and the method returns false.
        if (BluetoothAdapter.checkBluetoothAddress(strAddress)) {
            this.btDev = this.btAdapt.getRemoteDevice(strAddress);      // 获取远程设备
            try {
                if(!this.isConnect){
                    if(this.btDev != null){
                        // A successful connect spends at least 4 s asleep: 2 s here and 2 s after
                        // the streams are taken.
                        Thread.sleep(2000);
                        this.btAdapt.cancelDiscovery();    //取消搜索
                        System.out.println("开始连接！");
                        try{
                            // The secure socket is tried first. If it fails with a "Service
                            // discovery failed" message, an insecure socket on the same UUID
                            // replaces it; any other failure retries connect() on the same secure
                            // socket. A second failure, or an exception whose message is null,
                            // goes to the outer catch.
                            UUID uuid = UUID.fromString(SPP_UUID);             //SPP为通用协议
                            this.btSocket = this.btDev.createRfcommSocketToServiceRecord(uuid);
                            this.btSocket.connect();
                        }catch (Exception e){
                            if(e.getMessage().contains("Service discovery failed")){
                                UUID uuid = UUID.fromString(SPP_UUID);         //非安全连接
                                this.btSocket.close();
                                this.btSocket = this.btDev.createInsecureRfcommSocketToServiceRecord(uuid);
                            }
                            // 连接
                            this.btSocket.connect();
                        }
                        // isConnect becomes true only after both streams are set, which matches
                        // the fields that socketIsClosed checks.
                        this.outStream = this.btSocket.getOutputStream();
                        this.inStream = this.btSocket.getInputStream();
                        this.isConnect = true;
                        System.out.println("连接成功！");
                        Thread.sleep(2000);
                        isConnectSuccess = true;
                    }
                } else {
                    // 已处于连接状态
                    isConnectSuccess = true;
                }
            } catch (Exception e) {
                System.out.println("连接失败，原因：" + e.getMessage());
            }
        }
        // 建立连接失败，关闭连接，释放资源
        if(!isConnectSuccess){
            this.close();
        }
        return isConnectSuccess;            // 返回连接状态
    }

    /// <summary>
    /// 开启蓝牙设备
    /// </summary>
    public void openBluetooth(){
        // enable() only requests the change, and the adapter may still be turning on when this
        // returns; SearchBluetooth instead polls until the adapter is enabled.
        if(this.btAdapt != null && !this.btAdapt.isEnabled()){
            this.btAdapt.enable();
        }
    }

    /// <summary>
    /// 关闭蓝牙设备
    /// </summary>
    public void closeBluetooth(){
        // Does not call close(), so the socket and streams stay referenced even though
        // socketIsClosed will then report them as closed.
        if(this.btAdapt != null && this.btAdapt.isEnabled()){
            this.btAdapt.disable();
        }
    }

    /// <summary>
    /// 关闭连接
    /// </summary>
    public void close(){
        // isConnect is cleared first, and the socket is closed before its streams. If any close()
        // throws, isConnect goes back to true and the fields from the failing step onward keep
        // their references, so a later close() tries them again.
        this.isConnect = false;
        try {
            if(this.btAdapt != null){              //连接取消前，必须取消搜索
                this.btAdapt.cancelDiscovery();
            }
            if(btSocket != null){
                this.btSocket.close();
                this.btSocket = null;
            }
            if(this.inStream != null){
                this.inStream.close();
                this.inStream = null;
            }
            if (this.outStream != null){
                this.outStream.close();
                this.outStream = null;
            }
        } catch (Exception e) {
            this.isConnect = true;
            System.out.println("关闭连接失败，原因：" + e);
        }
    }

    /// <summary>
    /// 接收打印设备返回数据
    /// </summary>
    public byte[] ReceiveData() {
        // Reads one reply frame whose second byte is the total frame length, counting the first
        // two bytes. Returns null when not connected, on a timeout, when the stream ends
        // mid-frame, or on any exception.
        byte[] result = null;
        try {
            int bytes = 0;
            // The timeout runs from here across all waiting. With integer division, 15999 ms gives
            // 15 and the wait continues, while 16000 ms gives 16 and the method returns null.
            long tickCount = new Date().getTime();
            // 256 bytes is enough for the largest length one unsigned byte can announce, which is
            // 255.
            byte[] buffer = new byte[256];
            // 至少获取一个字节；socket断开或不在连接状态时结束
            while (bytes < 1 && !this.socketIsClosed() && this.isConnect())
            {
                while (this.inStream.available() == 0){ //Socket到达数据会自动压入缓存，不会自动占用cpu资源
                    // 长时间无响应，返回null
                    if (((new Date()).getTime() - tickCount) / 1000 > 15) {
                        return null;
                    }
                    Thread.sleep(50);
                }
                // The 2 is only a maximum, so a single byte may come back alone; the bytes == 1
                // branch then fetches the length byte.
                bytes = this.inStream.read(buffer, 0, 2);    //响应格式：[响应命令头][响应数据总长度][响应数据]
            }
            if (bytes > 0){
                if (bytes == 1){
                    Thread.sleep(500);
                    bytes += this.inStream.read(buffer, 1, 1);
                }
                // 获取完整数据
                int leng = this.inStream.read(buffer, 2, (buffer[1] & 0xff) - 2);
                int blen = bytes + leng;
                while (blen != (buffer[1] & 0xff)) {
                    Thread.sleep(500);
                    leng = this.inStream.read(buffer, blen, (buffer[1] & 0xff) - blen);
                    // -1 means the stream has ended, so an incomplete frame returns null rather
                    // than looping forever.
                    if (leng < 0) {
                        return null;
                    }
                    blen += leng;
                }
                result = new byte[blen];  //最终结果
                System.arraycopy(buffer, 0, result, 0, blen);
            }
        } catch (Exception e) {
            System.out.println("接收信息失败，原因：" + e);
        }
        return result;
    }

    /// <summary>
    /// 发送数据到蓝牙设备
    /// </summary>
    /// <param name="byteToSend">byte 数据</param>
    /// <returns>返回数据长度</returns>
    synchronized public int SendData(byte[] byteToSend) {
        // Returns the array length after writing and flushing, or -1 when there is no output
        // stream or a write throws. Both SendData overloads lock this object so their writes do
        // not interleave; ReceiveData takes no lock.
        int length = -1;                                        // 返回长度
        try {
            if (this.outStream != null){
                // 发送
                if(byteToSend.length > 4096){
                    int totalLength = byteToSend.length;
                    for(int i = 0 ; i < byteToSend.length ; i+=4096) {
                        if(totalLength >= 4096){
                            this.outStream.write(byteToSend, i, 4096);
                            totalLength -= 4096;
                        }
                        else{
                            this.outStream.write(byteToSend, byteToSend.length - totalLength, totalLength);
                            break;
                        }
                    }
                }
                else{
                    this.outStream.write(byteToSend);
                }
                this.outStream.flush();
                length = byteToSend.length;
            }
        } catch (Exception e) {
            System.out.println("发送信息失败，原因：" + e);
        }
        return length;                                      // 返回发送长度
    }

    /// <summary>
    /// 发送数据到蓝牙设备
    /// </summary>
    /// <param name="str">string 数据</param>
    /// <param name="type">string 编码类型</param>
    /// <returns>返回数据长度</returns>
    synchronized public int SendData(String str, charsetType type) {
        // Returns the number of encoded bytes, not characters: Chinese text takes 2 bytes per
        // character in GB2312 or GBK and 3 in UTF-8.
        int msg = -1;                                        // 返回长度
        try {
            if (this.outStream != null){
                String charSet;
                switch (type) {
                    case GB2312:{
                        charSet = "GB2312";
                        break;
                    }
                    case GBK:{
                        charSet = "GBK";
                        break;
                    }
                    default: {
                        charSet = "UTF-8";
                        break;
                    }
                }
                byte[] bytesToSend = str.getBytes(charSet);            			    //byte[]即打印命令
                this.outStream.write(bytesToSend);						        	//写入流中
                this.outStream.flush();											    //传出信息
                msg = bytesToSend.length;									    	//更新信息量
            }
        } catch (Exception e) {
            System.out.println("发送信息失败，原因：" + e);
        }
        return msg;                                        // 返回发送长度
    }

    /**
     * 接收打印设备返回数据
     *
     * @param str  buffer whose length in bytes bounds the read; its text is replaced by the data read
     * @param type string 编码类型
     * @return 成功：读取的字节数,失败：-1
     */
    public int ReceiveData(StringBuilder str, charsetType type) {
        int length = -1; //信息量
        try {
            // 从缓冲区中读取指定数量的字节并将其存储在字节数组中
            if (this.inStream != null){
                String charSet;
                switch (type) {
                    case GB2312:{
                        charSet = "GB2312";
                        break;
                    }
                    case GBK:{
                        charSet = "GBK";
                        break;
                    }
                    default: {
                        charSet = "UTF-8";
                        break;
                    }
                }
                // The read capacity is the byte length of str's current text in the chosen
                // charset. For example, eight ASCII characters allow up to 8 bytes, and an empty
                // builder reads 0 bytes.
                byte[] strBytes = str.toString().getBytes(charSet);
                // Blocks until data arrives, the stream ends or an error occurs, since the 15 s
                // timeout of the other overload does not apply here.
                length = this.inStream.read(strBytes);
                // At end of stream, read returns -1 and Math.max turns that into 0, so the builder
                // is emptied and -1 is returned.
                str.replace(0, str.length(), new String(strBytes, 0, Math.max(length, 0), charSet));
            }
        } catch (Exception e) {
            System.out.println("接收信息失败，原因：" + e);
        }
        return length;
    }

    /// <summary>
    /// 获取适配器对象
    /// </summary>
    /// <returns></returns>
    public BluetoothAdapter adapter() {
        return this.btAdapt;
    }

    /// <summary>
    /// 获取链接设备
    /// </summary>
    /// <returns></returns>
    public BluetoothDevice connectDevice() {
        // Set by connect and BoundDevice to the device for the last valid address they were given,
        // even if the connection or pairing then fails.
        return this.btDev;
    }

    /// <summary>
    /// 获取链接对象
    /// </summary>
    /// <returns></returns>
    public BluetoothSocket connectObject() {
        // Null before any connect attempt and after close() has completed.
        return this.btSocket;
    }

    /// <summary>
    /// 广播是否完成搜索
    /// </summary>
    public boolean is_discoveryFinished() {
        return _discoveryFinished;
    }
    
    /// <summary>
    /// 设置广播是否完成搜索
    /// </summary>
    public void set_discoveryFinished(boolean status) {
        // Passing true releases a waiting _discoveryWorker; passing false does not start a search.
        this._discoveryFinished = status;
    }

    /// <summary>
    /// 设置连接状态
    /// </summary>
    public void set_isConnect(boolean status) {
        // Changes only the flag: true without a socket makes connect skip connecting, and the next
        // socketIsClosed call recomputes the flag from the fields.
        this.isConnect = status;
    }
}
