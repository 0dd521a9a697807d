/*
 * Exposes the printer toolkit through one shared object: getInstance creates a single
 * ixvodorPrinterOperateAPI lazily and refreshes its Context on every call, so every caller works
 * on the same inherited state, such as operatePrinterType. Nearly every override hands its
 * arguments straight to ixvodorPrinterOperateHelper, where the real search, connection, printing
 * and firmware work happens. Results travel back through the nested listener interfaces, which are
 * registered with the setI… methods or passed per call. The nested enums define the integer codes
 * exchanged with the helper, and several offer static lookups that send unknown codes to a default
 * constant.
 */
package com.ixvodor.wewinprinter_api;

import android.content.Context;

import com.ixvodor.wewinprinter_api.entry_configure.ixvodorKeyRecordsObject;
import com.ixvodor.wewinprinter_api.entry_configure.ixvodorPrintRecordsObject;
import com.ixvodor.wewinprinter_api.entry_configure.ixvodorPrinterEntryObject;
import com.ixvodor.wewinprinter_api.entry_configure.ixvodorPrinterExpireDateObject;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothBLESearchHelper;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothSearchHelper;
import com.ixvodor.wewinprinter_connect.network.NetworkSearchHelper;
import com.ixvodor.wewinprinter_connect.wifi.WifiSearchHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Facade over ixvodorPrinterOperateHelper: every override here passes its arguments unchanged to the
 * superclass, apart from the one-argument doOperatePrinterCommand. The class also declares the
 * callback interfaces and the enums whose getValue codes go in and out of those calls.
 */
public class ixvodorPrinterOperateAPI extends ixvodorPrinterOperateHelper {
    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it, a
     * thread that takes the unsynchronized null check could see a reference to an object whose
     * constructor has not finished running.
     */
    private static volatile ixvodorPrinterOperateAPI instance;

    /**
     * Returns the one shared instance and creates it on first use. The Context is replaced on
     * every call, not only the first, so the helper keeps the Context of the most recent caller;
     * when several threads pass different Contexts, the last setContext to run wins.
     */
    public static ixvodorPrinterOperateAPI getInstance(Context context) {
        // The first, unlocked null check lets every call after creation skip the class monitor
        // entirely.
        if (instance == null) {
            synchronized (ixvodorPrinterOperateAPI.class) {//防止多线程并发访问
                // Checked again under the class lock because two threads can both pass the outer
                // check; only the first to take the lock constructs, and the second sees that
                // assignment and reuses it.
                if (instance == null) {
                    instance = new ixvodorPrinterOperateAPI(context);//双重判断
                }
            }
        }
        // Runs outside the lock, including on the creating call, where the constructor already
        // received the same Context through super(mContext); later calls depend on it, or they
        // would keep the first Context for good.
        instance.setContext(context);
        return instance;
    }
    /**
     * The constructor is public, so an object built with new is separate from the one getInstance
     * returns and shares none of its instance fields.
     */
    public ixvodorPrinterOperateAPI(Context mContext) {
        super(mContext);
    }



    //获取当前连接的连接方式
    public ixvodorPrinterOperatePrinterType getOperatePrinterType() {
        // operatePrinterType is inherited from ixvodorPrinterOperateHelper; this returns the stored
        // field as it is and makes no call to the printer.
        return operatePrinterType;
    }


    //打开连接指定的打印机 Demo：ixvodorPrinterOperateAPI.getInstance(this).doOpenConnection()
    @Override
    public void doOpenConnection(ixvodorPrinterOperatePrinterType connectType, Object connectValue, int connectTimeOut) {
        // connectValue is typed Object, so what it must hold for each
        // ixvodorPrinterOperatePrinterType is decided by the helper; nothing is checked or
        // converted at this layer.
        super.doOpenConnection(connectType, connectValue, connectTimeOut);
    }
    //打开连接指定的打印机 Demo：ixvodorPrinterOperateAPI.getInstance(this).doOpenConnection()
    @Override
    public void doOpenConnection(ixvodorPrinterOperatePrinterType connectType, Object connectValue, int connectTimeOut, boolean isAutoConnect) {
        // Same as the three-argument overload, with isAutoConnect added and passed on unchanged.
        super.doOpenConnection(connectType, connectValue, connectTimeOut, isAutoConnect);
    }
    //打开连接指定的打印机 Demo：ixvodorPrinterOperateAPI.getInstance(this).doOpenConnection()
    @Override
    public void doOpenConnection(ixvodorPrinterOperatePrinterType connectType, Object connectValue) {
        // The two-argument form supplies no timeout, so the helper's own overload chooses it.
        super.doOpenConnection(connectType, connectValue);
    }


    //关闭当前连接的打印机 Demo：ixvodorPrinterOperateAPI.getInstance(this).doCloseConnection()
    @Override
    public void doCloseConnection() {
        super.doCloseConnection();
    }
    //停止当前连接打印机 Demo：ixvodorPrinterOperateAPI.getInstance(this).doStopConnection()
    @Override
    public void doStopConnection() {
        super.doStopConnection();
    }


    //打开蓝牙权限 在需要连接蓝牙之前调用 Demo：ixvodorPrinterOperateAPI.getInstance(this).doOpenBluetooth();
    @Override
    public void doOpenBluetooth() {
        super.doOpenBluetooth();
    }
    //关闭蓝牙权限 Demo：ixvodorPrinterOperateAPI.getInstance(this).doCloseBluetooth();
    @Override
    public void doCloseBluetooth() {
        super.doCloseBluetooth();
    }


    //打开Wifi权限 在需要连接WiFi之前调用 Demo：ixvodorPrinterOperateAPI.getInstance(this).doOpenWifi()
    @Override
    public void doOpenWifi() {
        super.doOpenWifi();
    }
    //关闭Wifi权限 Demo：ixvodorPrinterOperateAPI.getInstance(this).doCloseWifi()
    @Override
    public void doCloseWifi() {
        super.doCloseWifi();
    }


    //更改当前连接打印机时的蓝牙字节传输大小，在连接成功后调用，Demo，ixvodorPrinterOperateAPI.getInstance(this).setBluetoothBleMtu()
    @Override
    public void setBluetoothBleMtu(int apiLevelSet) {
        // apiLevelSet reaches the helper untouched; no range check is made at this layer.
        super.setBluetoothBleMtu(apiLevelSet);
    }
    //连接前设置当前连接打印机时的蓝牙字节传输大小 Demo，ixvodorPrinterOperateAPI.getInstance(this).setBleMtuValueBeforeConnect()
    @Override
    public void setBleMtuValueBeforeConnect(int apiLevelSet) {
        // Takes the same int as setBluetoothBleMtu and differs only in which helper method
        // receives it.
        super.setBleMtuValueBeforeConnect(apiLevelSet);
    }



    //停止搜索打印机 在mainactivity onDestroy 回调中可使用此功能执行一次停止搜索 Demo：ixvodorPrinterOperateAPI.getInstance(this).doStopSearch()
    @Override
    public void doStopSearch() {
        super.doStopSearch();
    }
    //开始搜索蓝牙打印机 Demo：ixvodorPrinterOperateAPI.getInstance(this).doSearchBluetooth(this,searchBluetoothListener);
    @Override
    public void doSearchBluetooth(Context context, BluetoothSearchHelper.SearchBluetoothListener searchListener) {
        // Each of the four search methods takes its own listener type from the
        // wewinprinter_connect package, so one listener object serves two transports only if it
        // implements both interfaces.
        super.doSearchBluetooth(context, searchListener);
    }
    //开始搜索蓝牙BLE打印机 Demo：ixvodorPrinterOperateAPI.getInstance(this).doSearchBluetoothBLE(this,searchBluetoothBLEListener);
    @Override
    public void doSearchBluetoothBLE(Context context, BluetoothBLESearchHelper.SearchBluetoothBLEListener searchListener) {
        super.doSearchBluetoothBLE(context, searchListener);
    }
    //开始搜索WIFI打印机 Demo：ixvodorPrinterOperateAPI.getInstance(this).doSearchWifi(this,searchWifiListener)
    @Override
    public void doSearchWifi(Context context, WifiSearchHelper.SearchWifiListener searchListener) {
        super.doSearchWifi(context, searchListener);
    }
    //开始搜索网口打印机 Demo：ixvodorPrinterOperateAPI.getInstance(this).doSearchNetwork(this,searchPrinterListener)
    @Override
    public void doSearchNetwork(Context context, NetworkSearchHelper.SearchNetworkListener searchListener) {
        super.doSearchNetwork(context, searchListener);
    }


    //操作打印机 用于各类型命令操作打印机 Demo：ixvodorPrinterOperateAPI.getInstance(this).doOperatePrinter()
    @Override
    public void doOperatePrinter(Context context) {
        // Takes its own Context argument, independent of the one getInstance stored, and passes it
        // to the helper unchanged.
        super.doOperatePrinter(context);
    }

    //操作打印机结束后的操作
    @Override
    public void setDismissRunnable(Runnable dismissRunnable) {
        // The Runnable is stored by the helper, not run here; setCancelRunnable below works the
        // same way for the cancel case.
        super.setDismissRunnable(dismissRunnable);
    }
    //操作打印机取消后的操作
    @Override
    public void setCancelRunnable(Runnable cancelRunnable) {
        super.setCancelRunnable(cancelRunnable);
    }
    //强制停止打印 停止批量打印 应当在activity onDestroy中使用
    @Override
    public void doStopOperatePrinter() {
        super.doStopOperatePrinter();
    }
    //强制暂停打印 与暂停回调函数对应使用
    @Override
    public void doPauseOperatePrinter() {
        super.doPauseOperatePrinter();
    }
    //强制恢复打印 与暂停回调函数对应使用
    @Override
    public void doRestoreOperatePrinter() {
        super.doRestoreOperatePrinter();
    }


    //获取打印机水平和垂直方向的DPI
    @Override
    public PrinterDPI getPrinterHorizontalDPI() {
        // Returns a PrinterDPI constant, not a count of dots per inch: read getValue or compare
        // constants, for example DPI_300, whose code is 0x02.
        return super.getPrinterHorizontalDPI();
    }
    /**
     * Vertical counterpart, forwarded the same way; it returns its own PrinterDPI constant, apart
     * from the horizontal result.
     */
    @Override
    public PrinterDPI getPrinterVerticalDPI() {
        return super.getPrinterVerticalDPI();
    }

    //获取当前打印机正在使用的固件信息
    //ixvodorPrinterOperateAPI.getInstance(this).doOperateCheckPrinterFirmware();
    @Override
    public List<String> doOperateCheckPrinterFirmware() {
        // Returns the helper's List<String> directly; this layer makes no copy.
        return super.doOperateCheckPrinterFirmware();
    }
    //调用固件更新
    //ixvodorPrinterOperateAPI.getInstance(this).doUpdatePrinterFirmware();
    @Override
    public void doUpdatePrinterFirmware(String fileName, byte[] binFile, IPrinterUpdateFirmwareInterface listener) {
        // fileName and binFile go to the helper together. The listener's methods carry success, a
        // failure as an UpdateFirmwareStatus constant, and progress as two longs, current and
        // allItemCounts.
        super.doUpdatePrinterFirmware(fileName, binFile, listener);
    }
    //停止打印机升级固件
    @Override
    public void doStopUpdatingFirmware() {
        super.doStopUpdatingFirmware();
    }

    //打印机设置日期时间 ixvodorPrinterOperateAPI.getInstance(this).doOperatePrinterSetBasicInfo();
    @Override
    public void doOperatePrinterSetBasicInfo(Date date, DateType dateType, IPrinterSetBasicInfoInterface listener) {
        // Shorter overload: it carries only the date and a DateType for the 12- or 24-hour clock;
        // the six-argument form adds language, expiry unit and a BasicInfoMode selector.
        super.doOperatePrinterSetBasicInfo(date, dateType, listener);
    }

    //打印机设置基本信息
    @Override
    public void doOperatePrinterSetBasicInfo(Date date, DateType dateType, LanguageMode languageMode, int expireDateMode, BasicInfoMode setMode, IPrinterSetBasicInfoInterface listener) {
        // expireDateMode is a raw int here, while the success callback reports an ExpireDateMode;
        // ExpireDateMode.getExpireDateMode converts such an int and maps any code outside 1 to 5
        // to Day.
        super.doOperatePrinterSetBasicInfo(date, dateType, languageMode, expireDateMode, setMode, listener);
    }

    //打印机批量更新条目数据 ixvodorPrinterOperateAPI.getInstance(this).doUpdatePrinterEntry();
    @Override
    public void doUpdatePrinterEntry(int totalEntryCount, IPrinterEntryParamInterface listener) {
        // totalEntryCount and the listener go on together; the listener's
        // OnUpdateEntrySuccessEvent later reports a currIndex against a totalCounts.
        super.doUpdatePrinterEntry(totalEntryCount, listener);
    }

    //打印机设置有效期
    @Override
    public void doOperatePrinterSetExpirationDays(ArrayList<ixvodorPrinterExpireDateObject> datas, IPrinterSetExpirationDaysInterface listener) {
        // The whole ArrayList of ixvodorPrinterExpireDateObject is handed over in one call; the
        // outcome comes back only as success or failure, with no per-item result.
        super.doOperatePrinterSetExpirationDays(datas, listener);
    }

    /**
     * 打印机获取UID
     *
     * @param listener 获取UID的回调
     */
    @Override
    public void doOperatePrinterGetPrinterUID(IPrinterGetUIDInterface listener) {
        super.doOperatePrinterGetPrinterUID(listener);
    }



    //设置生成打印图片的路径
    @Override
    public void setSaveDebugImagePath(String saveDebugImagePath) {
        super.setSaveDebugImagePath(saveDebugImagePath);
    }

    //设置是否输出打印过程的详细信息
    @Override
    public void setOutputDebugMessage(boolean showDebugMessage) {
        super.setOutputDebugMessage(showDebugMessage);
    }

    //设置标签名称
    @Override
    public void setLabelName(String labelName) {
        super.setLabelName(labelName);
    }

    //设置打印张数
    @Override
    public void setPrintCounts(int printCounts) {
        super.setPrintCounts(printCounts);
    }

    //设置打印浓度
    @Override
    public void setDarkness(int darkness) {
        super.setDarkness(darkness);
    }

    //设置打印方向
    @Override
    public void setPrintDirect(int printDirect) {
        super.setPrintDirect(printDirect);
    }

    //设置间隙定位模式时+-调整距离
    @Override
    public void setDdfGap(int ddfGap) {
        super.setDdfGap(ddfGap);
    }

    //设置标签切纸模式
    @Override
    public void setLabelCutType(int labelCutType) {
        super.setLabelCutType(labelCutType);
    }

    //设置标签保存模式
    @Override
    public void setLabelSaveType(SaveLabelType type) {
        // Takes a SaveLabelType constant rather than an int; its codes are 0x00 for none, 0x01 for
        // answer_label and 0x02 for today_label.
        super.setLabelSaveType(type);
    }

    //设置打印列表每组上限
    @Override
    public void setPrintListCount(int count) {
        super.setPrintListCount(count);
    }

    //设置卡片厚度模式
    @Override
    public void setCardThickMode(int mode) {
        super.setCardThickMode(mode);
    }

    //转换DOT的值
    @Override
    public void setDotConvertValue(int dotConvertValue) {
        super.setDotConvertValue(dotConvertValue);
    }

    //隐藏打印键
    @Override
    public void setHiddenPrintButton(boolean isHiddenPrint) {
        super.setHiddenPrintButton(isHiddenPrint);
    }

    //设置Toast提示
    @Override
    public void setPopupToastMessage(boolean isHiddenToast) {
        super.setPopupToastMessage(isHiddenToast);
    }

    //设置标签的间隔类型
    @Override
    public void setLabelClearanceType(LabelClearanceType clearanceType) {
        // Takes a LabelClearanceType constant, whose codes run from 0 for translucent to 4 for
        // none.
        super.setLabelClearanceType(clearanceType);
    }


    //获取当前打印机的名字 Demo：ixvodorPrinterOperateAPI.getInstance(this).getPrinterName();
    @Override
    public String getPrinterName() {
        return super.getPrinterName();
    }
    //当前打印机是否正在搜索 Demo：ixvodorPrinterOperateAPI.getInstance(this).isScanning();
    @Override
    public boolean isScanning() {
        return super.isScanning();
    }
    //当前打印机是否已连接 Demo：ixvodorPrinterOperateAPI.getInstance(this).isConnected();
    @Override
    public boolean isConnected() {
        return super.isConnected();
    }
    //当前打印机是否正在连接 Demo：ixvodorPrinterOperateAPI.getInstance(this).isConnecting();
    @Override
    public boolean isConnecting() {
        return super.isConnecting();
    }
    //是否是串口打印机模式 Demo：ixvodorPrinterOperateAPI.getInstance(this).isSerialWorking();
    @Override
    public boolean isSerialWorking() {
        return super.isSerialWorking();
    }
    //是否是正在打印状态 Demo：ixvodorPrinterOperateAPI.getInstance(this).isPrinting();
    @Override
    public boolean isPrinting() {
        return super.isPrinting();
    }
    //返回正在打印页的页码 Demo：ixvodorPrinterOperateAPI.getInstance(this).getCurrPrintNum();
    @Override
    public int getCurrPrintNum() {
        return super.getCurrPrintNum();
    }
    //是否是RFID打印机 Demo：ixvodorPrinterOperateAPI.getInstance(this).isRFIDPrinter();
    @Override
    public boolean isRFIDPrinter() {
        return super.isRFIDPrinter();
    }
    //是否是升级固件中
    @Override
    public boolean isUpdatingFirmware() {
        return super.isUpdatingFirmware();
    }
    //当前设备是否是唯因得设备
    //请使用 isP30SerialPrinter
    @Override
    @Deprecated
    public boolean isIxvodorPrinter(String printerName) {
        return super.isIxvodorPrinter(printerName);
    }
    //当前设备是否是P30串口机器
    @Override
    public boolean isP30SerialPrinter(String printerName) {
        return super.isP30SerialPrinter(printerName);
    }
    //当前设备可以支持的切刀类型和方法
    @Override
    public PrinterCutterType[] getPrinterCutterType(String printerName) {
        // Returns an array, so one printer name can yield several PrinterCutterType values, while
        // getPrinterCutterMethod below yields a single PrinterCutterMethod.
        return super.getPrinterCutterType(printerName);
    }
    @Override
    public PrinterCutterMethod getPrinterCutterMethod(String printerName) {
        return super.getPrinterCutterMethod(printerName);
    }


    //获取和设置显示的语言
    @Override
    public LanguageType getShowLanguageType() {
        return super.getShowLanguageType();
    }
    @Override
    public void setShowLanguageType(LanguageType languageType) {
        super.setShowLanguageType(languageType);
    }

    /**
     * 统一的校验状态 轮询方式 HashMap<OperateCheckStatus, Object> doOperateCheckPrinter
     *
     * @param checkStatusList 各项信息中
     * @param delayTime       延迟轮询的时长
     *
     * @return 打印机各项状态
     */
    @Override
    public HashMap<OperateCheckStatus, Object> doOperateCheckPrinter(List<OperateCheckStatus> checkStatusList, int delayTime) {
        // Polling form with delayTime passed unchanged. The map's values are typed Object, so the
        // caller casts each entry according to its OperateCheckStatus key.
        return super.doOperateCheckPrinter(checkStatusList, delayTime);
    }

    /**
     * 统一的校验状态 轮询方式 HashMap<OperateCheckStatus, Object> doOperateCheckPrinter
     *
     * @param checkStatusList 各项信息中
     *
     * @return 打印机各项状态
     */
    @Override
    public HashMap<OperateCheckStatus, Object> doOperateCheckPrinter(List<OperateCheckStatus> checkStatusList) {
        // Same polling query without a delay argument, leaving the delay to the helper's overload.
        return super.doOperateCheckPrinter(checkStatusList);
    }

    /**
     * 统一的校验状态 非轮询方式 doOperateCheckPrinter
     *
     * @param checkStatusList      各项信息中
     * @param checkStatusInterface 打印机校验回调函数
     */
    @Override
    public void doOperateCheckPrinter(List<OperateCheckStatus> checkStatusList, IPrinterCheckStatusInterface checkStatusInterface) {
        // The non-polling form returns nothing; a HashMap of the same shape is the parameter of
        // IPrinterCheckStatusInterface.OnPrinterCheckStatusEvent.
        super.doOperateCheckPrinter(checkStatusList, checkStatusInterface);
    }

    /**
     * 等待接收打印机反馈的数据 生成命令内容
     *
     * @param printerType operatePrinterType
     */
    @Override
    public byte[] doOperatePrinterCommand(OperatePrinterType printerType) {
        // The only override that does not pass its arguments through as they are: it supplies
        // command 0 and calls the two-argument helper form, so
        // doOperatePrinterCommand(operateDarkness) equals doOperatePrinterCommand(operateDarkness,
        // 0).
        return super.doOperatePrinterCommand(printerType, 0);
    }

    /**
     * 等待接收打印机反馈的数据 生成命令内容
     *
     * @param printerType operatePrinterType
     * @param command     命令
     */
    @Override
    public byte[] doOperatePrinterCommand(OperatePrinterType printerType, int command) {
        // The byte[] comes back exactly as the helper builds it, with no change at this layer.
        return super.doOperatePrinterCommand(printerType, command);
    }

    /**
     * 等待接收打印机反馈的数据 生成命令内容
     *
     * @param printerType operatePrinterType
     * @param command     命令
     */
    @Override
    public byte[] doOperatePrinterCommand(OperatePrinterType printerType, int command, int value) {
        // Adds a value next to command; all three arguments reach the helper unchanged.
        return super.doOperatePrinterCommand(printerType, command, value);
    }


    /**
     * The registered object's SetLabelParamThread receives an ixvodorPrinterLabelParamHelper
     * together with a labelIndex.
     */
    @Override
    public void setIPrinterSetLabelParamInterface(IPrinterSetLabelParamInterface parameterInterface) {
        super.setIPrinterSetLabelParamInterface(parameterInterface);
    }

    //打印机操作接口
    @Override
    public void setIPrinterOperationInterface(IPrinterOperationInterface connectInterface) {
        super.setIPrinterOperationInterface(connectInterface);
    }

    //打印机状态变更时触发的事件接口
    @Override
    public void setIPrinterAutoPauseInterface(IPrinterAutoPauseInterface dataInterface) {
        super.setIPrinterAutoPauseInterface(dataInterface);
    }

    //连接相关的接口
    @Override
    public void setIPrinterConnectionInterface(IPrinterConnectionInterface listener) {
        super.setIPrinterConnectionInterface(listener);
    }

    //后台轮询自动获取打印机状态后返回的接口
    @Override
    public void setIPrinterCheckStatusInterface(IPrinterAutoCheckStatusInterface checkStatusInterface) {
        // The parameter type is IPrinterAutoCheckStatusInterface, not
        // IPrinterCheckStatusInterface; the latter is passed per call to the non-polling
        // doOperateCheckPrinter.
        super.setIPrinterCheckStatusInterface(checkStatusInterface);
    }

    //返回打印记录和按键记录的接口
    @Override
    public void setIPrinterCallbackBuriedPointsInterface(IPrinterCallbackBuriedPointsInterface buriedPoints) {
        super.setIPrinterCallbackBuriedPointsInterface(buriedPoints);
    }


    //设置有效期的回调接口
    public interface IPrinterSetExpirationDaysInterface {
        /**
         * 设置有效期成功
         */
        void OnPrinterSetExpirationDaysSuccessEvent();

        /**
         * 设置有效期失败
         */
        void OnPrinterSetExpirationDaysFailedEvent();
    }

    //获取UID的回调接口
    public interface IPrinterGetUIDInterface {
        /**
         * 获取UID成功
         * @param UID 返回的UID
         */
        void OnPrinterGetUIDSuccessEvent(String UID);

        /**
         * 获取UID失败
         */
        void OnPrinterGetUIDFailedEvent();
    }

    //返回打印记录的回调接口
    public interface IPrinterCallbackBuriedPointsInterface {
        /**
         * @param printRecords 打印记录数据
         * @param keyRecords 按键入口数据
         */
        void OnCallback(ArrayList<ixvodorPrintRecordsObject> printRecords, ixvodorKeyRecordsObject keyRecords);
    }

    //处理设置打印模板时的回调接口
    public interface IPrinterSetLabelParamInterface {
        /**
         * 设置打印局部参数
         */
        void SetLabelParamThread(ixvodorPrinterLabelParamHelper paramHelper, int labelIndex);
    }

    //处理打印的回调接口
    public interface IPrinterOperationInterface {
        /**
         * 打印机完成打印后的接口
         * 多张打印成功后闭合连接
         * @param printNumber 已经打印的数量
         */
        void OnPrinterOperateSuccessEvent(int printNumber);

        /**
         * 打印机完成打印后的接口
         * 打印失败后闭合连接
         */
        void OnPrinterOperateFailedEvent(int labelNumber, int uploadNumber, String operateError);

        /**
         * 打印机完成打印后的接口
         * 多张打印成功后闭合连接
         */
        void OnPrinterOperateOverEvent();
    }

    //设定打印机状态改变时的回调接口
    public interface IPrinterAutoPauseInterface {

        /**
         * 打印机状态改变时的回调事件
         *
         * @param statusCode   打印机状态码
         * @param labelNumber  正在打印的标签张数
         * @param operateError 错误信息
         */
        void OnPrinterPausedEvent(int statusCode, int labelNumber, String operateError);

        /**
         * 打印机状态恢复时的回调事件 将等待的恢复标志位重置
         */
        void OnPrinterRestoredEvent();
    }

    /**
     * 定义一个用来处理连接设备或是断开设备时的接口
     */
    public interface IPrinterConnectionInterface {

        /**
         * @param connectStatus      连接状态是否成功
         * @param connectPrinterInfo 连接信息
         */
        void OnPrinterConnectionChangeListener(boolean connectStatus, ixvodorPrinterOperateObject connectPrinterInfo);

        /**
         * 返回打印机分辨率信息
         */
        void OnPrinterGetDPIListener(byte[] value);

        /**
         * 设备已断开连接时,回调函数将有效
         *
         * @param status 断开原因
         */
        void OnPrinterDisconnectChangeListener(PrinterDisconnectReason status);
    }

    /**
     * 返回打印机状态的接口
     */
    public interface IPrinterCheckStatusInterface {
        /**
         * @param status 打印机各项状态
         */
        void OnPrinterCheckStatusEvent(HashMap<OperateCheckStatus, Object> status);
    }

    /**
     * 后台轮询返回打印机状态的接口
     */
    public interface IPrinterAutoCheckStatusInterface {
        /**
         * @param status 打印机各项状态
         */
        void OnPrinterAutoCheckStatusEvent(HashMap<OperateCheckStatus, Object> status);
    }

    //处理批量更新条目的回调接口
    public interface IPrinterEntryParamInterface {
        /**
         * Receives one ixvodorPrinterEntryObject with an index; the same currIndex name appears
         * again, beside totalCounts, in OnUpdateEntrySuccessEvent.
         */
        void OnSetEntryParamsEvent(ixvodorPrinterEntryObject entryParams, int currIndex);

        void OnUpdateAllEntryOverEvent();

        void OnUpdateEntryFailEvent();

        void OnUpdateEntrySuccessEvent(int currIndex, int totalCounts);
    }

    //处理设置基本信息的回调接口
    public interface IPrinterSetBasicInfoInterface {
        /**
         * mode arrives as a plain int; if it holds a BasicInfoMode code,
         * BasicInfoMode.getBasicInfoMode turns it back into a constant.
         */
        void OnPrinterVariousMode(int mode);

        /**
         * The types are mixed: languageMode and expireDateMode arrive as enum constants, but
         * dateType is an int that DateType.getDateType converts, for example 1 to Hours_12.
         */
        void OnPrinterSetBasicInfoSuccessEvent(LanguageMode languageMode, int dateType, int hour, int minute, int second, int microseconds, ExpireDateMode expireDateMode, int expireDateCounts);

        void OnPrinterSetBasicInfoFailedEvent();
    }

    //处理打印升级的回调接口
    public interface IPrinterUpdateFirmwareInterface {
        //更新成功
        void OnPrinterUpdateFirmwareSuccessEvent();

        //更新失败
        void OnPrinterUpdateFirmwareFailedEvent(UpdateFirmwareStatus status);

        //更新进度更新
        void OnPrinterUpdateFirmwareProgressEvent(long current, long allItemCounts);


    }

    /**
     * 操作命令
     */
    public enum OperatePrinterType {
        /**
         * Codes run from 0x00 to 0x0C in declaration order. getValue returns the explicit code, so
         * a new constant needs its own code and cannot rely on its position.
         */
        operateIntoPaper(0x00), //进纸
        operateBackPaper(0x01), // 退纸
        operateDarkness(0x02), // 浓度
        operateShakeHand(0x03), // 握手
        operateCheck(0x04), // 设备详情
        operatePrinterName(0x05), // 设备名字
        operatePrinterCharge(0x06), // 设备电量
        operateCheckCuttingPaperType(0x07), // 查询切纸方式
        operateTearPaper(0x08), // 切换撕纸模式
        operateManualCuttingPaper(0x09), // 切换手动切纸模式
        operateAutoCuttingPaper(0x0A), // 切换自动切纸模式
        operateSendModelId(0x0B), // 发送当前的模版ID
        operatePrinterFirmware(0x0C); // 获取固件信息

        private final int value;

        OperatePrinterType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 打印机分辨率
     */
    public enum PrinterDPI {
        /**
         * The codes name resolution classes, not dots per inch: DPI_203 carries 0x04 while
         * DPI_203_FontArea carries 0x00, so compare constants or codes, never the number in the
         * name.
         */
        DPI_203_FontArea(0x00),
        DPI_300_FontArea(0x01),
        DPI_300(0x02),
        DPI_600(0x03),
        DPI_203(0x04),
        DPI_180(0x05),
        DPI_288(0x06);

        private final int value;

        PrinterDPI(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 标签间隔类型
     */
    public enum LabelClearanceType {
        translucent(0), // 透光
        blackmark(1),  // 黑标
        ddf(2), // 间隙/DDF
        transparent(3), // 透明标签
        none(4); // 无定位

        private final int value;

        LabelClearanceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 查询打印机状态的项目
     */
    public enum OperateCheckStatus {
        /**
         * Twenty-two items, coded 0x00 to 0x15. printerHorizontalDpi and printerVerticalDpi
         * overlap getPrinterHorizontalDPI and getPrinterVerticalDPI above, but come back inside
         * the status map typed as Object.
         */
        printerStatus(0x00), // 打印机状态
        electricityPercent(0x01),  // 电池电量
        printerBlackness(0x02), // 打印机浓度
        labelThickness(0x03), // 标签厚度
        printerShearMode(0x04), // 打印机切刀模式
        isCharging(0x05), // 是否充电
        labelRemainingCount(0x06), // 标签纸剩余数量
        labelTotalCount(0x07), // 标签纸总数量
        labelRemainingLength(0x08), // 标签纸剩余寸长
        labelTotalLength(0x09), // 标签纸总寸长
        labelHeight(0x0A), // 标签高度
        labelTypeNumber(0x0B), // 标签类型编号
        ribbonNumber(0x0C), // 碳带
        printSpeed(0x0D), // 打印速度
        hasCutter(0x0E), // 是否有切刀
        hasBluetooth(0x0F), // 打印机是否有蓝牙功能
        hasWifi(0x10), // 打印机是否有WiFi功能
        hasRfid(0x11), // 打印机是否有RFID功能
        hasM2M(0x12), // 打印机是否有M2M功能
        printerHorizontalDpi(0x13), // 打印机水平DPI
        printerVerticalDpi(0x14), // 打印机垂直DPI
        printerType(0x15); // 打印机的类型

        private final int value;

        OperateCheckStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 打印机断开原因
     */
    public enum PrinterDisconnectReason {
        /**
         * Delivered through IPrinterConnectionInterface.OnPrinterDisconnectChangeListener; others,
         * 0x02, covers every reason that is neither power_off nor occupied.
         */
        power_off(0x00),
        occupied(0x01),
        others(0x02);

        private final int value;

        PrinterDisconnectReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * RFID打印机存储位置
     */
    public enum RFIDStorageLocation {
        /**
         * These codes, 0x00 to 0x03, are the constants' getValue results; this enum has no lookup
         * from int back to a constant.
         */
        reserved(0x00),
        epc(0x01),
        tid(0x02),
        user(0x03);

        private final int value;

        RFIDStorageLocation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * RFID写入内容的字节长度类型
     */
    public enum RFIDStorageByteType {
        single_byte(0x00),
        double_byte(0x01);

        private final int value;

        RFIDStorageByteType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 存储的数据类型
     */
    public enum SaveLabelType {
        none(0x00), // 默认不存储
        answer_label(0x01), // 存储应答标签
        today_label(0x02);

        private final int value;

        SaveLabelType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 打印机升级固件错误代码
     */
    public enum UpdateFirmwareStatus {
        /**
         * Failed, 0x00, is the general code; the seven codes after it name specific stages such as
         * switching mode, reconnecting or a bad file name.
         */
        Failed(0x00), // 失败
        SwitchModeFailed(0x01), // 无法切换到接收模式
        DisConnected(0x02), // 连接断开
        ReConnectFailed(0x03), // 重连失败
        NoResponse(0x04), // 无响应
        FileNameError(0x05), // 文件名称错误
        FileError(0x06), // 文件错误
        PrinterError(0x07); // 打印机错误

        private final int value;

        UpdateFirmwareStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 切刀类型
     */
    public enum PrinterCutterType {
        /**
         * The codes do not follow tear and cut order: PageOverToCutPaper is 0x04 while
         * PageOverAutoCutPaper is 0x02, so map by constant, not by position.
         */
        EventOverToTearPaper(0x00), // 事件完成后撕纸
        EventOverToCutPaper(0x01), // 事件完成后切纸
        PageOverAutoCutPaper(0x02), // 每打印一页自动切纸
        EventOverAutoCutPaper(0x03), // 事件完成后自动切纸
        PageOverToCutPaper(0x04); // 每打印一页切纸

        private final int value;

        PrinterCutterType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 切刀方式
     */
    public enum PrinterCutterMethod {
        none(0x00),
        manual(0x01), // 手动切刀
        electric(0x02); // 电动切刀

        private final int value;

        PrinterCutterMethod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 过期天数单位
     */
    public enum ExpireDateMode {
        Day(0x00), // 天
        NaturalMonth(0x01), // 自然月
        Month(0x02), // 月
        Week(0x03), // 周
        Year(0x04), // 年
        Hour(0x05); // 时

        private final int value;

        ExpireDateMode(int value) {
            this.value = value;
        }

        /**
         * Maps a raw code back to its constant. 0 and every unlisted code, such as -1 or 6, both
         * yield Day, so a bad input looks the same as a real Day.
         */
        public static ExpireDateMode getExpireDateMode(int value) {
            switch (value) {
                case 1:
                    return ExpireDateMode.NaturalMonth;
                case 2:
                    return ExpireDateMode.Month;
                case 3:
                    return ExpireDateMode.Week;
                case 4:
                    return ExpireDateMode.Year;
                case 5:
                    return ExpireDateMode.Hour;
                case 0:
                default:
                    return ExpireDateMode.Day;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 日期制式
     */
    public enum DateType {
        Hours_24(0x00),
        Hours_12(0x01);

        private final int value;

        DateType(int value) {
            this.value = value;
        }

        /**
         * Only 1 gives Hours_12; 0, 2 or any other value gives Hours_24.
         */
        public static DateType getDateType(int value) {
            switch (value) {
                case 1:
                    return DateType.Hours_12;
                case 0:
                default:
                    return DateType.Hours_24;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 操作打印的语言
     */
    public enum LanguageType {
        /**
         * A different code table from LanguageMode: English is 0x03 here but 0x00 there, so a code
         * from one enum cannot be read with the other.
         */
        Default(0x00),
        Chinese_Simplified(0x01),
        Chinese_Traditional(0x02),
        English(0x03),
        Japanese(0x04),
        Korea(0x05),
        Fa(0x06),
        De(0x07),
        It(0x08),
        Es(0x09);

        private final int value;

        LanguageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //连接打印机的类型
    public enum ixvodorPrinterOperatePrinterType {
        /**
         * none, 0x00, is the constant for no connection type; getOperatePrinterType returns one of
         * these constants.
         */
        none(0x00),     //默认值
        bluetooth(0x01),    //蓝牙方式
        bluetooth_ble(0x02),    //蓝牙BLE方式
        wifi(0x03), //无线方式
        serialport(0x04),   //串口方式
        network(0x05),   //网口方式
        usb(0x06);  //USB方式

        private final int value;

        ixvodorPrinterOperatePrinterType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 按键的键码
     *
     */
    public enum KeyCodeMode {
        /**
         * Nine key codes, 0x00 to 0x08, with InvalidKey at 0x00; this enum has no lookup from int
         * back to a constant.
         */
        InvalidKey(0x00), //无效键码
        KitchenKey(0x01), //厨房键码
        CustomKey(0x02), //自定义键码
        DateKey(0x03), //制造日键码
        ExpireKey(0x04), //有效期键码
        LeftKey(0x05), //左箭头键码
        PrintKey(0x06), //打印键码
        RightKey(0x07), //右箭头键码
        PowerKey(0x08); //电源键码

        private final int value;

        KeyCodeMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 条目方式
     */
    public enum EntryMode {
        NoDate(0x00), //无日期
        WithStartDate(0x01), //仅使用开始
        WithEndDate(0x02), //仅使用结束
        WithStartEndDate(0x03), //使用开始和结束
        WithStartDateTime(0x04); //开始并添加时间

        private final int value;

        EntryMode(int value) {
            this.value = value;
        }

        /**
         * case 0 and default both give NoDate, so 5 or -3 also read as NoDate.
         */
        public static EntryMode getEntryMode(int value) {
            return switch (value) {
                case 1 -> EntryMode.WithStartDate;
                case 2 -> EntryMode.WithEndDate;
                case 3 -> EntryMode.WithStartEndDate;
                case 4 -> EntryMode.WithStartDateTime;
                case 0 -> EntryMode.NoDate;
                default -> EntryMode.NoDate;
            };
        }

        public int getValue() {
            return value;
        }
    }

    public enum LanguageMode {
        /**
         * NoSet is -1, so in this enum ordinal() and getValue() differ by one: English has ordinal
         * 1 but code 0x00. Use getValue whenever a code is sent.
         */
        NoSet(-1), //未设置
        English(0x00), //英文
        Japanese(0x01), //日文
        French(0x02), //法文
        Italian(0x03), //意大利文
        German(0x04), //德文
        Spanish(0x05), //西班牙文
        Korean(0x06), //韩文
        Chinese_Traditional(0x07), //中文繁体
        Chinese_Simplified(0x08); //中文简体

        private final int value;

        LanguageMode(int value) {
            this.value = value;
        }

        /**
         * Reverses getValue for 0 to 8; any other int, including -1, gives NoSet, so
         * NoSet.getValue() maps back to NoSet.
         */
        public static LanguageMode getLanguageMode(int value) {
            return switch (value) {
                case 0 -> LanguageMode.English;
                case 1 -> LanguageMode.Japanese;
                case 2 -> LanguageMode.French;
                case 3 -> LanguageMode.Italian;
                case 4 -> LanguageMode.German;
                case 5 -> LanguageMode.Spanish;
                case 6 -> LanguageMode.Korean;
                case 7 -> LanguageMode.Chinese_Traditional;
                case 8 -> LanguageMode.Chinese_Simplified;
                default -> LanguageMode.NoSet;
            };
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Passed as setMode to the six-argument doOperatePrinterSetBasicInfo; AllMode carries 0x03.
     */
    public enum BasicInfoMode {
        DateMode(0x00), //时间
        /**
         * Inside BasicInfoMode, a bare LanguageMode in an expression means this constant, because
         * Java prefers a variable over a type with the same name. The LanguageMode enum must be
         * written as ixvodorPrinterOperateAPI.LanguageMode whenever it is needed inside this enum.
         */
        LanguageMode(0x01), //语言
        DateFormatMode(0x02), //日期格式
        AllMode(0x03); //全部

        private final int value;

        BasicInfoMode(int value) {
            this.value = value;
        }

        /**
         * 0 and every code outside 1 to 3 give DateMode; for example 7 gives DateMode.
         */
        public static BasicInfoMode getBasicInfoMode(int value) {
            return switch (value) {
                case 1 -> BasicInfoMode.LanguageMode;
                case 2 -> BasicInfoMode.DateFormatMode;
                case 3 -> BasicInfoMode.AllMode;
                default -> BasicInfoMode.DateMode;
            };
        }

        public int getValue() {
            return value;
        }
    }
}
