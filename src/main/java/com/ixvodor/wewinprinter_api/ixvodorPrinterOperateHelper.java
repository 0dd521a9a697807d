/*
 * Drives label printing, status queries and device settings for one printer through the shared
 * ixvodorPrinterConnectionHelper, and picks command bytes and reply layouts from the connected
 * printer's name. A print request starts a worker thread. The worker runs MyDotArrayThread, which
 * asks the IPrinterSetLabelParamInterface listener for each label and queues that label's dot
 * data, and then runs the manager's print runnable. Job outcomes reach
 * callbackPrinterOperateInterface, which stops the converter, resets the shared flags and counters
 * in doClearPrinterParam and calls the registered listeners. Commands go out through the
 * synchronized sendMessage family, and replies are decoded by parsePrinterStatus,
 * CheckPrinterAttributeEvent and the auto-check handlers into maps, DPI and RFID fields, an error
 * state, a low-battery flag and cached print records.
 */
package com.ixvodor.wewinprinter_api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvodor.wewinprinter_api.entry_configure.ixvodorKeyRecordsObject;
import com.ixvodor.wewinprinter_api.entry_configure.ixvodorPrintRecordsObject;
import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterParsingProtocol;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterCommonUtil;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterMessageBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import android.app.Activity;
import com.ixvodor.wewinprinter_api.entry_configure.ixvodorPrinterExpireDateObject;
import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterManager;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothBLESearchHelper;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothConnect_BLE;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothSearchHelper;
import com.ixvodor.wewinprinter_connect.network.NetworkSearchHelper;
import com.ixvodor.wewinprinter_connect.wifi.WifiSearchHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterAsyncProgress;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterByteHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterLanguageHelper;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Holds the print settings and state flags for one printer session. It listens to the connection
 * helper for connect and auto-check events, and turns status ids into toast messages on the main
 * thread.
 *
 * Listens for connection and auto-check events and runs print jobs; printLock plus the isPrinting
 * flag keep only one job talking to the printer at a time.
 *
 * Most query methods delegate to the connection helper instance obtained for the current context.
 *
 * @ClassName ixvodorPrinterOperateHelper 打印机操作助手
 */
public class ixvodorPrinterOperateHelper implements ixvodorPrinterConnectionHelper.IPropertyConnectedListener,
        ixvodorPrinterConnectionHelper.IPropertyAutoCheckStatusListener {

    /*
     *   打印机状态及错误消息编号
     * */
    public static final int Adapter_Mismatch_Error = 27;
    /**
     * Each value doubles as a Handler message id. callbackPrinterOperateInterface and the send
     * methods post these ids with sendEmptyMessage, and MyHandler turns msg.what back into text
     * through doFindMessageByStatusId. Printer_Pause and Printer_Restore have no case there, so
     * they resolve to empty text and never produce a toast. New ids must stay clear of 0, -1, 777
     * and 999, because callbackPrinterOperateInterface treats those as job events before any
     * status handling.
     */
    public static final int Address_Error = 4;
    public static final int Battery_Is_Too_Low_Error = 43;
    public static final int Cancel_Printing_Error = 30;
    public static final int Check_Connect_Error = 23;
    public static final int Chip_Wrong_Error = 21;
    public static final int Connect_Error = 3;
    public static final int Cover_Error = 25;
    public static final int Cutter_Error = 24;
    public static final int EEPRom_Failed_Error = 7;
    public static final int Label_Check_Error = 39;
    public static final int Label_Fake_Error = 19;
    public static final int Label_Input_Error = 17;
    public static final int Label_Lost_Error = 10;
    public static final int Label_Over_Error = 15;
    public static final int Label_Template_Error = 16;
    public static final int Label_Unlock_Error = 20;
    public static final int MemoryCard_Error = 18;
    public static final int Message_Empty = 1;
    public static final int Motor_Overheating_Error = 28;
    public static final int No_Memory_Error = 31;
    public static final int No_Printing_Content = 14;
    public static final int OperateError = 2;
    public static final int Paper_Back_Error = 33;
    public static final int Paper_Thick_Error = 26;
    public static final int Pause_Printing_Error = 32;
    public static final int Print_Head_Error = 46;
    public static final int Print_Head_Overheating_Error = 29;
    public static final int Print_Rfid_Error = 41;
    public static final int Printer_Busy_Error = 12;
    public static final int Printer_Closed_Or_Standby = 38;
    public static final int Printer_Error = 11;
    public static final int Printer_Paper_Jam = 37;
    public static final int Printer_Pause = 34;
    public static final int Printer_Restore = 36;
    public static final int Printer_SerialPort_Busy_Error = 40;
    public static final int Printer_Unknow_Error = 35;
    public static final int Printing_Error = 13;
    public static final int Ribbon_Cannot_Install_Error = 47;
    public static final int Ribbon_Check_Error = 22;
    public static final int Ribbon_Fake_Error = 45;
    public static final int Ribbon_Lost_Error = 8;
    public static final int Ribbon_Over_Error = 9;
    public static final int Ribbon_Unlock_Error = 44;
    public static final int Security_Line_Fault_Error = 42;
    public static final int Socket_Error = 5;
    public static final int Switch_Not_In_Place_Error = 6;

    /**
     * 全局上下文
     */
    private Context mContext;

    /**
     * Stores whatever ixvodorPrinterCommonUtil.getApplicationContext returns for the given
     * context. myHandler is rebuilt on the main looper on every call. A null argument keeps the
     * previous mContext. When mContext is still null, the handler is built without a context
     * reference, so it resolves status ids but cannot show a toast.
     */
    public void setContext(Context context) {
        if (null != context) {
            this.mContext = ixvodorPrinterCommonUtil.getApplicationContext(context);
        }
        if (null != this.mContext) {
            myHandler = new MyHandler(this.mContext, Looper.getMainLooper());
        } else {
            myHandler = new MyHandler(Looper.getMainLooper());
        }
    }

    /**
     * 主线程消息处理
     */
    private Handler myHandler;

    /**
     * Covers callers that reach the handler before setContext has run. A handler created here has
     * no context reference, so its messages are dropped silently instead of being shown.
     */
    public Handler getMyHandler() {
        if (null == myHandler) {
            myHandler = new MyHandler(Looper.getMainLooper());
        }
        return myHandler;
    }

    /**
     * Runs on the looper it was built with, which is the main looper everywhere in this class. It
     * turns a status id posted as msg.what into a short toast. The context is held weakly, so if
     * it has been collected the toast is skipped without error.
     */
    class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Looper looper) {
            super(looper);
        }

        public MyHandler(Context context, Looper looper) {
            super(looper);
            if (context == null) {
                return;
            }
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the content string (index 1) is shown in the toast. The title and tips are used
            // by the alert box in doOperatePrinter and by the pause display in
            // doPauseOperatePrinter.
            String[] msgArray = doFindMessageByStatusId(msg.what);
            String message = msgArray[1];
            if (!message.isEmpty()) {
                // Three conditions must hold for a toast: a context was supplied, it is still
                // reachable, and isPopupToastMessage is on. Turning the popup flag off therefore
                // silences every status toast without changing any callback.
                if (reference != null && reference.get() != null && isPopupToastMessage()) {
                    ixvodorPrinterMessageBox.ToastMessage(message, reference.get(), ixvodorPrinterMessageBox.timeType.shortTime);
                }

            }
        }
    }

    /**
     * One converter per helper. It is created lazily by the synchronized getter and reused for
     * every job; doClearPrinterParam empties its queues in place rather than replacing the object.
     */
    private MyDotArrayThread dotArrayThreadClass;

    /**
     * Synchronized on the helper, so two threads that call this first at the same moment cannot
     * create two converters with separate queues.
     */
    public synchronized MyDotArrayThread getDotArrayThreadClass() {
        if (null == this.dotArrayThreadClass) {
            this.dotArrayThreadClass = new MyDotArrayThread();
        }
        return this.dotArrayThreadClass;
    }

    /*
     *   当前打印机操作类型
     * */
    public ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType operatePrinterType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.none;
    /*
     *   指定打印机连接对象
     * */
    public Object deviceObject = null;

    /*
     *   私有属性，打印机连接全局锁
     * */
    private final Lock printLock = new ReentrantLock();

    /*
     *   打印机操作线程集合
     * */
    private final ArrayList<Thread> printThreadList = new ArrayList<>();

    /*
     *  打印机检查状态
     * */
    private ixvodorPrinterParsingProtocol.ResponseResult CheckStatusResult = null;

    /*
     *  电池电量低
     * */
    private boolean isBatteryTooLow = false;

    /*
     *   悬浮按钮点击坐标对象
     * */
    private ixvodorKeyRecordsObject mIxvodorKeyRecordsObject = null;

    /*
     *   预览打印对象集合
     * */
    private final ArrayList<ixvodorPrintRecordsObject> mIxvodorPrintRecordsObjectList = new ArrayList<>();

    /*
     *   是否回调埋点操作
     * */
    private boolean isCallingBackBuriedPoints = false;

    /*
     *   是否输出调试信息
     * */
    private boolean isOutputDebugMessage = false;

    /*
     *   隐藏暂停按钮
     * */
    private boolean isHiddenPauseButton = false;

    /*
     *   弹出提示消息
     * */
    private boolean isPopupToastMessage = true;

    /*
     *   是否正在打印
     * */
    private boolean isPrinting = false;

    /*
     *   是否操作结束关闭连接
     * */
    private boolean isCloseConnectionByPrintOver = false;

    /*
     *   预览打印的打印份数
     * */
    private int currPrintNum = 1;

    /*
     *   打印同一组时，已打印数量
     * */
    private int sendPrintNum = 0;

    /*
     *   打印列表计数
     * */
    private int printListCount = 1;

    /*
     *   打印份数
     * */
    private int printCounts = 1;

    /*
     *   打印方向
     * */
    private int printDirect = 0;

    /*
     *   标签间隙
     * */
    private int ddfGap = -1;

    /*
     *   清屏命令类型
     * */
    private ixvodorPrinterOperateAPI.LabelClearanceType labelClearanceType = ixvodorPrinterOperateAPI.LabelClearanceType.none;

    /*
     *   标签类型
     * */
    private String labelName = "";

    /*
     *   浓度
     * */
    private int darkness = 0;

    /*
     *   指定标签type
     * */
    private int modelId = 0;

    /*
     *   标签裁切类型
     * */
    private int labelCutType = -1;

    /*
     *   保存标签类型
     * */
    private ixvodorPrinterOperateAPI.SaveLabelType saveLabelType = ixvodorPrinterOperateAPI.SaveLabelType.none;

    /*
     *   加厚模式
     * */
    private int cardThickMode = -1;

    /*
     *  打印机横向DPI对象
     * */
    ixvodorPrinterOperateAPI.PrinterDPI mPrinterHorizontalDPI = null;

    /*
     *  打印机纵向DPI对象
     * */
    ixvodorPrinterOperateAPI.PrinterDPI mPrinterVerticalDPI = null;
    /*
     *  是否正在检查打印机属性
     * */
    private boolean isCheckingPrinterAttribute = false;

    /*
     *  是否是RFID的打印机
     * */
    private boolean isRFIDPrinter = false;


    /*
     *  是否需要暂停（恢复）线程
     * */
    private boolean isPauseDotArrayThread = false;

    /*
     *  打印线程的停止、暂停状态
     * */
    private boolean isStopPrintThread = false;
    /**
     * isStoppingPrintThread only stops doStopOperatePrinter from running twice. isStopPrintThread
     * is the flag the converter loop and pausedPrintThread poll. Both are cleared by
     * doClearPrinterParam and by each print worker before it starts the converter.
     */
    private boolean isStoppingPrintThread = false;
    /**
     * Polled by pausedPrintThread and passed to the dialog's refreshProgressButton.
     * isPauseDotArrayThread separately holds the converter loop. doPauseOperatePrinter and
     * doRestoreOperatePrinter always change both together.
     */
    private boolean isPausePrintThread = false;

    /*
     *  自动监测打印机属性线程
     * */
    private boolean isPrinterAutoThread = false;

    /**
     * Runs at most once. The dialog's dismiss runnable calls it and then clears it, so a caller
     * must set it again for every job that should be notified.
     */
    private Runnable dismissRunnable = null;

    /**
     * Runs after the stop button has already requested a stop, then is cleared, so it fires at
     * most once per setting.
     */
    private Runnable cancelRunnable = null;

    /*
     *  是否正在升级固件
     * */
    private boolean isUpdatingFirmware = false;
    /*
     *  是否正在上传词条
     * */
    private boolean isUpdatingEntry = false;

    /*
     *  停止升级固件
     * */
    private boolean isStopUpdatingFirmware = false;


    /*
     *     设置标签参数回调
     * */
    private ixvodorPrinterOperateAPI.IPrinterSetLabelParamInterface iPrinterSetLabelParamInterface = null;

    /*
     *     打印机操作回调
     * */
    private ixvodorPrinterOperateAPI.IPrinterOperationInterface iPrinterOperationInterface = null;

    /*
     *     打印机自动暂停回调
     * */
    private ixvodorPrinterOperateAPI.IPrinterAutoPauseInterface iPrinterAutoPauseInterface = null;

    /*
     *     打印机连接回调
     * */
    private ixvodorPrinterOperateAPI.IPrinterConnectionInterface iPrinterConnectionInterface = null;

    /*
     *     打印机自动检测状态回调
     * */
    private ixvodorPrinterOperateAPI.IPrinterAutoCheckStatusInterface iPrinterAutoCheckStatusInterface = null;

    /*
     *     埋点回调
     * */
    private ixvodorPrinterOperateAPI.IPrinterCallbackBuriedPointsInterface mIPrinterCallbackBuriedPointsInterface = null;

    /*
     *   构造初始化
     * */
    public ixvodorPrinterOperateHelper(Context context) {
        // setContext has to run first because it creates myHandler, which sendMessage uses
        // directly. The overridden listener methods of this class, from UpdatePrinterConnection to
        // OnPrinterAutoCheckStatusEvent, start receiving events from the connection helper once
        // both registrations are done. The final doClearPrinterParam call finds printThreadList
        // empty, so it writes the default job settings.
        this.setContext(context);
        ixvodorPrinterConnectionHelper.getInstance(context).setIPropertyConnectedListener(this);
        ixvodorPrinterConnectionHelper.getInstance(context).setIPropertyAutoCheckStatusListener(this);
        //优先初始化参数。
        this.doClearPrinterParam();
    }

    /**
     * Looks up the localized message for a printer status id.
     * Returns {title, content, tips}; missing parts are empty strings.
     */
    private String[] doFindMessageByStatusId(int status)
    {
        // Each case fills content, and the statuses meant for a dialog also fill title and tips.
        // doOperatePrinter shows an alert box only when the title is non-empty and a toast
        // otherwise, so adding a title to a case changes how that status is presented.
        String title = null;
        String content = null;
        String tips = null;
        switch (status)
        {
            case Message_Empty:
                // Each literal is a lookup key into the language helper's resource map; a null
                // result is turned into an empty string after the switch.
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请输入您要打印的内容！");
                break;
            case OperateError:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("发送控制指令至打印机失败！");
                break;
            case Connect_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印机已断开！");
                break;
            case Address_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("系统检测到尚未与打印机连接，现在进入系统设置？");
                break;
            case Socket_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印机通信错误，请重启打印机！");
                break;
            case Switch_Not_In_Place_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印机异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("仓盖/锁紧杆异常");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请关闭仓盖或合上锁紧杆！");
                break;
            case EEPRom_Failed_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("数据存储器失效，请重试！");
                break;
            case Ribbon_Lost_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("没有插入碳带，请插入碳带后重试！");
                break;
            case Ribbon_Over_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("碳带异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("碳带用完");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请重新放入碳带！");
                break;
            case Label_Lost_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("没有放入标签，请放入标签后重试！");
                break;
            case Printer_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("操作打印机异常！");
                break;
            case Printer_Busy_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印机异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印机忙");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请按打印“确定”键退出模式选择！");
                break;
            case Printing_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印机正在打印，请稍候重试！");
                break;
            case No_Printing_Content:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("无打印内容！");
                break;
            case Label_Over_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签用完");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请重新放入标签！");
                break;
            case Label_Template_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签与模板不相符！");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请重新放入标签！");
                break;
            // Several ids share a case and therefore identical texts. The same holds for
            // Label_Fake_Error with Security_Line_Fault_Error further down.
            case Label_Input_Error:
            case Label_Unlock_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("无标签盒");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请放入标签盒！");
                break;
            case MemoryCard_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("存储卡检测出问题！");
                break;
            case Label_Fake_Error:
            case Security_Line_Fault_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签识别失败");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请更换正品耗材/返厂维修！");
                break;
            case Chip_Wrong_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("芯片故障请联系客服！");
                break;
            case Ribbon_Check_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("碳带异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("碳带异常");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请重新放入碳带！");
                break;
            case Check_Connect_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请检查当前打印连接模式！");
                break;
            case Cutter_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("配件异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("切刀卡住");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("手动清理切刀/返厂维修！");
                break;
            case Cover_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("出纸口盖板未打开！");
                break;
            case Paper_Thick_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签纸太厚！");
                break;
            case Adapter_Mismatch_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("配件异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("适配器错误");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请更换正确伏数适配器！");
                break;
            case Motor_Overheating_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("电机过热！");
                break;
            case Print_Head_Overheating_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("配件异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印头异常");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印头温度过高，请降温后重试！");
                break;
            case Cancel_Printing_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("取消打印！");
                break;
            case No_Memory_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("内存不足，请稍候！");
                break;
            case Pause_Printing_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("暂停打印！");
                break;
            case Paper_Back_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签纸回退未到位！");
                break;
            case Printer_Unknow_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("未知状态！");
                break;
            case Printer_Paper_Jam:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("卡纸");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请在“设置>参数设置”中正确设置间隙类型后重新放入标签！");
                break;
            case Printer_Closed_Or_Standby:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印机已关机或待机，轻按开机键唤醒打印机！");
                break;
            case Label_Check_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签异常");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请在“设置>参数设置”中正确设置间隙类型后重新放入标签！");
                break;
            case Printer_SerialPort_Busy_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请先断开与打印机连接的其他设备！");
                break;
            case Print_Rfid_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印RFID异常，内容可能过长，或者存储设置有误！");
                break;
            case Battery_Is_Too_Low_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("电量过低");
                break;
            case Ribbon_Unlock_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("碳带异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请解锁并放入碳带盒！");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请重新放入碳带！");
                break;
            case Ribbon_Fake_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("碳带异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("不能识别的碳带");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请更换正品耗材/返厂维修！");
                break;
            case Print_Head_Error:
                title = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("配件异常");
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印头异常");
                tips = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请返厂维修！");
                break;
            case Ribbon_Cannot_Install_Error:
                content = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("在热敏模式下不能安装碳带！");
                break;
            // Ids with no case land here, including Printer_Pause, Printer_Restore and the job
            // codes 0, -1, 777 and 999. They produce three empty strings, which MyHandler treats
            // as nothing to show.
            default:
                title = "";
                content = "";
                tips = "";
                break;
        }
        // A key missing from the language map makes get return null. These three checks let
        // callers call isEmpty without a null test, which doOperatePrinter and
        // callbackPrinterOperateInterface rely on.
        if(title == null){
            title = "";
        }
        if(content == null){
            content = "";
        }
        if(tips == null){
            tips = "";
        }
        return new String[]{title, content, tips};
    }

    /**
     * The path goes only to ixvodorPrinterManager.getInstance(); this helper keeps no copy of it.
     */
    public void setSaveDebugImagePath(String savePath){
        ixvodorPrinterManager.getInstance().setSaveDebugImagePath(savePath);
    }
    /**
     * The local flag drives the hex dumps in the send methods and the buried-point logging. The
     * connection helper gets the same value, so its own output follows the same switch.
     */
    public void setOutputDebugMessage(boolean isOutputDebugMessage){
        this.isOutputDebugMessage = isOutputDebugMessage;
        ixvodorPrinterConnectionHelper.getInstance(getContext())
                .setOutputDebugMessage(isOutputDebugMessage);
    }
    /**
     * Written under the helper's monitor. Each print worker sets it to true after it wins
     * printLock, and doClearPrinterParam sets it back to false as its last state change.
     */
    private synchronized void setPrinting(boolean printing) {
        isPrinting = printing;
    }
    /**
     * Values below 1 become 1, so 0 or -5 both store 1. showAsyncProcessMessage multiplies this
     * value by printListCount for the total, so 3 labels with 2 copies gives a total of 6.
     */
    public void setPrintCounts(int printCounts) {
        this.printCounts = Math.max(printCounts, 1);
    }

    /**
     * True while the connection helper's background check runs. sendMessage, sendMessagePro,
     * sendOTAMessage and the dot converter all wait for it to become false before they use the
     * connection.
     */
    public boolean isCheckingConnection(){
        return ixvodorPrinterConnectionHelper.getInstance(getContext()).isCheckingConnection();
    }
    /**
     * Called with the detection result at the end of CheckPrinterAttributeEvent. doOpenConnection
     * clears the field directly instead, without this log line.
     */
    private void setRFIDPrinter(boolean RFIDPrinter) {
        if(RFIDPrinter){
            System.out.println("设置打印机为RFID打印机！");
        } else{
            System.out.println("设置打印机为非RFID打印机！");
        }
        isRFIDPrinter = RFIDPrinter;
    }

    /**
     * Forwarded to the connection helper. The send methods and doClearPrinterParam also change
     * this flag, so a manual setting can be overwritten by the next send or job end.
     */
    public void setPausedCheckConnection(boolean pausedCheckConnection){
        ixvodorPrinterConnectionHelper.getInstance(getContext())
                .setPausedCheckConnection(pausedCheckConnection);
    }

    /**
     * The language is held by ixvodorPrinterLanguageHelper.getInstance(), and the status texts and
     * dialog titles built here are looked up through it.
     */
    public ixvodorPrinterOperateAPI.LanguageType getShowLanguageType(){
        return ixvodorPrinterLanguageHelper.getInstance().getShowLanguageType();
    }

    public void setShowLanguageType(ixvodorPrinterOperateAPI.LanguageType showLanguageType){
        ixvodorPrinterLanguageHelper.getInstance().setShowLanguageType(showLanguageType);
    }

    /**
     * Clamped into 1..255, so 0 becomes 1 and 300 becomes 255 before the value is stored.
     */
    public void setDotConvertValue(int dotConvertValue){
        if(dotConvertValue < 1){
            dotConvertValue = 1;
        }

        if(dotConvertValue > 255){
            dotConvertValue = 255;
        }
        // The value goes into a static field of ixvodorPrinterManager, so it applies to every user
        // of that class in the process, not only to this helper.
        ixvodorPrinterManager.dotConvertValue = dotConvertValue;
    }

    //region 接口或枚举

    /**
     * 显示异步进度的消息提示
     */
    public enum AsyncProcessMessage{
        /**
         * Selects the text showAsyncProcessMessage builds. preprint counts from currPrintNum,
         * printed counts from sendPrintNum, waiting is a fixed localized text, and totalCount is a
         * localized template with the label total filled in.
         */
        waiting,
        preprint,
        printed,
        totalCount
    }

    /**
     * 显示异步进度的信息标题
     */
    public enum AsyncProcessTitle{
        /**
         * Selects one of three localized dialog titles in showAsyncProcessTitle. A missing
         * translation yields an empty title.
         */
        printing,
        waiting,
        pausing
    }

    // endregion

    //region 打印任务方法

    /**
     * 根据打印数量，打印标签的所有页
     */
    public synchronized void doOperatePrinter(final Context context) {

        // isShowInMainLooper is true only on the main thread with an Activity that is not
        // finishing. Two gates run before any thread starts: a stored auto-check error ends the
        // request at once, and a low battery only posts a warning. The job then runs either on a
        // plain thread or as the dialog's first runnable. Both paths register the thread, take
        // printLock, wait for isPrinting to clear, reset the stop flags and start the converter,
        // and then run the manager's print runnable on that same thread.
        try {

            //是否在主界面线程中显示
            boolean isShowInMainLooper = Looper.myLooper() == Looper.getMainLooper() &&
                    context instanceof Activity &&
                    !((Activity) context).isFinishing();

            // CheckStatusResult is refreshed only by doProcessPrinterAutoCheckStatusInterface, and
            // only while an auto-check listener is registered. Without such a listener it keeps
            // its last value, which is null until the first parsed reply.
            if (CheckStatusResult != null &&
                    CheckStatusResult.responseType == ixvodorPrinterParsingProtocol.ResponseType.error) {
                final String[] messages = doFindMessageByStatusId(CheckStatusResult.reError);
                String caption = messages[0];
                String text = messages[1];
                String footer = messages[2];
                if (text == null || text.isEmpty())
                    text = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("未知原因！");

                // 处理异常弹框，手动处理弹框原因
                if (!isShowInMainLooper || caption.isEmpty()) {
                    // An alert box needs a title and a live Activity on the main thread.
                    // Content-only statuses, such as Connect_Error, and any request made off the
                    // main thread go to the toast handler instead.
                    getMyHandler().sendEmptyMessage(CheckStatusResult.reError);
                } else {
                    ixvodorPrinterMessageBox.showAlertBox(context, caption, text, "", footer, null, null, false);
                }
                System.out.println("打印任务异常终止！======>［" + CheckStatusResult.reError + "］：" + text);

                // The page count is read before doClearPrinterParam so the failure callback
                // reports the value from before the clear. A job still printing or queued keeps
                // its threads, lists and flags.
                final int errorPrintNum = getCurrPrintNum();
                if (printThreadList.isEmpty()) doClearPrinterParam();
                try {
                    // 回调打印失败的事件
                    if (iPrinterOperationInterface != null)
                        iPrinterOperationInterface.OnPrinterOperateFailedEvent(errorPrintNum, CheckStatusResult.reError, text);
                } catch (Exception e) {
                    System.out.println("打印单张标签失败时，回调异常，原因：" + e.getMessage());
                }
                try {
                    // 回调打印任务结束的事件
                    if (iPrinterOperationInterface != null)
                        iPrinterOperationInterface.OnPrinterOperateOverEvent();
                } catch (Exception e) {
                    System.out.println("打印任务结束时，回调异常，原因：" + e.getMessage());
                }
                return;
            }

            // This is only a warning and the job still proceeds. isBatteryTooLow is set by the
            // auto-check handler when the reported percentage is 20 or less.
            if (isBatteryTooLow) getMyHandler().sendEmptyMessage(Battery_Is_Too_Low_Error);

            //不在主线程显示就不显示进度框
            if (!isShowInMainLooper){
                // Without a dialog the work runs on a new thread. Pause, resume and stop are then
                // reachable only through the public methods, not through buttons.
                new Thread(new Runnable() {
                    public void run() {

                        // The thread adds itself under the helper's monitor. doClearPrinterParam
                        // removes the oldest entry each time a job ends and resets the per-job
                        // settings only when the list becomes empty, so a job still waiting for
                        // printLock keeps the settings its caller made.
                        synchronized (ixvodorPrinterOperateHelper.this) {
                            ixvodorPrinterOperateHelper.this.printThreadList.add(Thread.currentThread());
                        }
                        // printLock lets one worker at a time through. The isPrinting loop below
                        // then keeps the worker waiting, in 100 ms steps, until
                        // doClearPrinterParam has cleared the flag left by the previous job.
                        printLock.lock();
                        try {

                        while (ixvodorPrinterOperateHelper.this.isPrinting()){
                            try {
                                TimeUnit.MILLISECONDS.sleep(100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Background connection checks stay paused for the whole job. The send
                        // methods leave them paused while isPrinting is true, and
                        // doClearPrinterParam resumes them once no job thread is left in the list.
                        ixvodorPrinterConnectionHelper.getInstance(context).setPausedCheckConnection(true);

                        // The stop flags are cleared before the converter starts, so a stop left
                        // over from the previous job cannot end this one at once. The converter
                        // polls isStopPrintThread from its first loop.
                        setPrinting(true);
                        setStoppingPrintThread(false);
                        setStopPrintThread(false);
                        // The converter thread starts before the manager's runnable. That runnable
                        // then runs synchronously on this worker, so printLock stays held until
                        // the manager's print loop returns.
                        getDotArrayThreadClass().DotArrayThreadStart();
                        //执行打印任务
                        ixvodorPrinterManager.getInstance().OperatePrinterRunnable(ixvodorPrinterOperateHelper.this).run();
                        } finally {
                            // Unlocked in finally, so an exception from the print runnable still
                            // releases the lock for the next queued worker.
                            printLock.unlock();
                        }
                    }
                }).start();
            }else{
                //异步显示打印上下进度的对话框
                ixvodorPrinterAsyncProgress.progressRingShowAllButton(context,
                        showAsyncProcessTitle(AsyncProcessTitle.printing),
                        showAsyncProcessMessage(AsyncProcessMessage.preprint),
                        showAsyncProcessMessage(AsyncProcessMessage.totalCount), "",
                        new Runnable() {
                            // The same sequence as the thread path above, and the two copies must
                            // be changed together. The dialog call receives five runnables in this
                            // order: the print work, dismiss, stop, pause and resume.
                            public void run() {
                                synchronized (ixvodorPrinterOperateHelper.this) {
                                    ixvodorPrinterOperateHelper.this.printThreadList.add(Thread.currentThread());
                                }
                                printLock.lock();
                                try {

                                while (ixvodorPrinterOperateHelper.this.isPrinting()){
                                    try {
                                        TimeUnit.MILLISECONDS.sleep(100);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                ixvodorPrinterConnectionHelper.getInstance(context).setPausedCheckConnection(true);

                                setPrinting(true);
                                setStoppingPrintThread(false);
                                setStopPrintThread(false);
                                getDotArrayThreadClass().DotArrayThreadStart();
                                //执行打印任务
                                ixvodorPrinterManager.getInstance().OperatePrinterRunnable(ixvodorPrinterOperateHelper.this).run();
                                } finally {
                                    printLock.unlock();
                                }
                            }
                        },
                        new Runnable() {//取消弹框的事件
                            public void run() {
                                // The caller's dismiss hook runs once and is then cleared.
                                if (dismissRunnable != null){
                                    dismissRunnable.run();
                                    setDismissRunnable(null);
                                }
                            }
                        },
                        new Runnable() {//点击终止的事件
                     public void run() {
                         // The stop is requested first, so the stop flags are already set when the
                         // caller's cancel hook runs.
                         doStopOperatePrinter();
                         if (cancelRunnable != null){
                             cancelRunnable.run();
                             setCancelRunnable(null);
                         }
                     }
                 },
                        new Runnable() {//点击暂停的事件
                            public void run() {
                                // The pause and resume buttons call the same public methods a
                                // caller could use, and both update the dialog texts through
                                // ixvodorPrinterAsyncProgress.
                                doPauseOperatePrinter();
                            }
                        },
                        new Runnable() {//点击恢复的事件
                            public void run() {
                                doRestoreOperatePrinter();
                            }
                        }
                );
            }

        } catch (Exception e) {
            // Any exception while starting the thread or the dialog is only logged. No failure
            // callback is sent and isPrinting is left unchanged.
            System.out.println("操作打印机失败，原因：" + e.getMessage());
        }
    }

    /**
     * 终止打印物所有页
     */
    public void doStopOperatePrinter(){
        // Only sets flags. The converter loop and pausedPrintThread poll isStopPrintThread, and
        // the shutdown itself happens in callbackPrinterOperateInterface. isStoppingPrintThread
        // turns repeated calls, such as a button press followed by an error callback, into no-ops
        // until the flags are cleared again.
        if (isStoppingPrintThread()) return;
        setStoppingPrintThread(true);
        setStopPrintThread(true);
    }

    /**
     * 暂停打印物所有页
     */
    public void doPauseOperatePrinter(){
        // Passes empty texts, so the overload below uses the default pausing title and progress
        // text.
        doPauseOperatePrinter("", "", "");
    }
    /**
     * A non-empty showMessage, such as the status text passed by callbackPrinterOperateInterface,
     * clears the remark so the error is not followed by the total count. An empty showMessage is
     * replaced by progress text, using preprint on new-protocol printers and printed on the
     * others.
     */
    private void doPauseOperatePrinter(String title, String showMessage, String showIntro){
        setPauseDotArrayThread(true);
        setPausePrintThread(true);
        ixvodorPrinterAsyncProgress.showTitle = title.isEmpty() ? showAsyncProcessTitle(AsyncProcessTitle.pausing) : title;
        if (showMessage.isEmpty()){
            showMessage = ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) ?
                    showAsyncProcessMessage(AsyncProcessMessage.preprint) :
                    showAsyncProcessMessage(AsyncProcessMessage.printed);
            ixvodorPrinterAsyncProgress.showRemark = showAsyncProcessMessage(AsyncProcessMessage.totalCount);
        }else{
            ixvodorPrinterAsyncProgress.showRemark = "";
        }
        ixvodorPrinterAsyncProgress.showMessage = showMessage;
        ixvodorPrinterAsyncProgress.showIntro = showIntro;
        // refreshProgressButton receives the pause flag that was just set to true, which puts the
        // dialog into its paused state.
        ixvodorPrinterAsyncProgress.refreshProgressButton(isPausePrintThread());
    }

    /**
     * 恢复打印物所有页
     */
    public void doRestoreOperatePrinter(){
        // Clears both pause flags and resets the dialog texts to the printing state.
        // pausedPrintThread notices the cleared flag on its next 500 ms poll, and the converter on
        // its next 100 ms poll.
        setPauseDotArrayThread(false);
        setPausePrintThread(false);
        ixvodorPrinterAsyncProgress.showTitle = showAsyncProcessTitle(AsyncProcessTitle.printing);
        ixvodorPrinterAsyncProgress.showMessage = showAsyncProcessMessage(AsyncProcessMessage.preprint);
        ixvodorPrinterAsyncProgress.showRemark = showAsyncProcessMessage(AsyncProcessMessage.totalCount);
        ixvodorPrinterAsyncProgress.showIntro = "";
        ixvodorPrinterAsyncProgress.refreshProgressButton(isPausePrintThread());
    }

    // endregion

    //region 打印机操作

    public byte[] doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType operatePrinterType){
        // Shorthand with currTotalNum 0 and readDataMillions 0; see the three-argument form.
        return doOperatePrinterCommand(operatePrinterType, 0);
    }

    public byte[] doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType operatePrinterType, int currTotalNum){
        return doOperatePrinterCommand(operatePrinterType, currTotalNum, 0);
    }

    /**
     * 向打印机发送操作命令
     * @param operatePrinterType 操作类型
     * @param currTotalNum 操作参数
     * @param readDataMillions 阻塞等待时间
     * @return 返回的字节组
     */
    public byte[] doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType operatePrinterType, int currTotalNum, int readDataMillions){
        // Picks a command for the operation and the printer family; the family is decided from the
        // lower-cased printer name. A family that lacks an operation returns null without sending.
        // operateCheck and operatePrinterName send with messages suppressed and return directly.
        // operateSendModelId and the three cutting operations send without waiting and return
        // null. The other operations fall through to the final sendMessage with messages shown,
        // and an operation with no branch reaches it with null bytes, which posts OperateError
        // when connected.
        byte[] cmdBytes = null;
        // Locale.US keeps the lower-casing independent of the device language, so every prefix
        // test in this method compares against plain ASCII lower case.
        String printerName = getPrinterName().toLowerCase(Locale.US);
        if (operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateIntoPaper ||
                operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateBackPaper) {
            if (ixvodorPrinterManager.IsNewProtocolPrinter(printerName)) {
                return null;
            }
            else if (printerName.startsWith("p70")) {
                return null;
            }else{
                cmdBytes = operatePaper(currTotalNum, operatePrinterType);
            }
        }
        if (operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateDarkness) {
            if (ixvodorPrinterManager.IsNewProtocolPrinter(printerName)) {
                return null;
            }
            else if (printerName.startsWith("p70")) {
                return null;
            }else {
                cmdBytes = operateDarkness(currTotalNum);
            }
        }
        if (operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateShakeHand) {
            if (printerName.startsWith("p70"))
                return null;
            else if (ixvodorPrinterManager.IsNewProtocolPrinter(printerName)) {
                return null;
            }else{
                cmdBytes = operateA0ShakeHand();
            }
        }
        if (operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateCheck) {
            if (printerName.startsWith("p70")) {
                // The "p70s" test is nested inside the "p70" test because every "p70s" name also
                // starts with "p70". Swapping the order would send "p70s" printers down the
                // two-query path.
                if (printerName.startsWith("p70s")) {
                    cmdBytes = operateP70S_A1Check();
                    return sendMessage(cmdBytes, 0, false, readDataMillions);
                }else {
                    // Other "p70" printers need two queries. The first reply must be at least 13
                    // bytes and the second at least 16, because sendMessage turns a shorter reply
                    // into null. The result is the first reply merged with bytes 9..15 of the
                    // second, and CheckPrinterAttributeEvent expects that result to be at least 20
                    // bytes with 0xA1 at index 8.
                    cmdBytes = operateP70_A1Check();
                    byte[] response1 = sendMessage(cmdBytes, 13, false, readDataMillions);
                    if (response1 == null) return null;

                    cmdBytes = operateP70_B5Check();
                    byte[] response2 = sendMessage(cmdBytes, 16, false, readDataMillions);
                    if (response2 == null) return null;
                    byte[] responseBytes = new byte[7];
                    System.arraycopy(response2, 9, responseBytes, 0, 7);
                    return ixvodorPrinterByteHelper.byteArrayMerger(response1, responseBytes);
                }
            }else if (ixvodorPrinterManager.IsNewProtocolPrinter(printerName)) {
                cmdBytes = operate10Check();
            }else{
                cmdBytes = operateCheck();
            }
            // New-protocol printers get operate10Check and the remaining families the fixed
            // operateCheck bytes. recLen 0 accepts any non-null reply.
            return sendMessage(cmdBytes, 0, false, readDataMillions);
        }
        if (operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operatePrinterName) {
            if (ixvodorPrinterManager.IsNewProtocolPrinter(printerName)) {
                return null;
            }
            else if (printerName.startsWith("p70")) {
                return null;
            }else {
                cmdBytes = operatePrinterName();
                return sendMessage(cmdBytes, 0, false, readDataMillions);
            }
        }
        // Only names accepted by IsH50SeriesPrinter get the charge query; the reply comes back
        // through the final sendMessage with messages shown.
        if (operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operatePrinterCharge) {
            // 查询H50系列的电池电量
            if (!ixvodorPrinterManager.IsH50SeriesPrinter(printerName)){
                return null;
            }else {
                cmdBytes = operatePrinterCharge();
            }
        }
        // The model id is sent only to names starting with "p50" and only when it is positive.
        // This branch returns null in every case because no reply is read.
        if(operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateSendModelId){
            // 把ModelId发送给打印机
            if(printerName.startsWith("p50")){
                if (currTotalNum > 0) {
                    sendMessagePro(operateSendModelID(currTotalNum));
                }
            }
            return null;
        }
        // Tear, manual cut and auto cut share operateCuttingPaper with height 1 and go out through
        // sendMessagePro, so the caller gets null even when the command was sent.
        if (operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateTearPaper ||
                operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateManualCuttingPaper ||
                operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateAutoCuttingPaper) {
            if (ixvodorPrinterManager.IsNewProtocolPrinter(printerName)) {
                return null;
            }
            else if (printerName.startsWith("p70")) {
                return null;
            }else {
                sendMessagePro(operateCuttingPaper(operatePrinterType, 1)); //下刀
                return null; //这次发送不用等回复
            }
        }
        // The cutter-type query uses the same builder with height 0. Unlike the cut itself it
        // continues to the final sendMessage and returns the reply.
        if (operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateCheckCuttingPaperType) {
            if (ixvodorPrinterManager.IsNewProtocolPrinter(printerName)) {
                return null;
            }
            else if (printerName.startsWith("p70")) {
                return null;
            }else {
                cmdBytes = operateCuttingPaper(operatePrinterType, 0); //查询刀的类型
            }
        }
        // Only new-protocol printers get this query; doOperateCheckPrinterFirmware splits the
        // reply into text entries.
        if (operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operatePrinterFirmware) {
            // 查询新协议打印机的固件版本号
            if ((!ixvodorPrinterManager.IsNewProtocolPrinter(printerName))) {
                return null;
            }else {
                cmdBytes = operatePrinterFirmware();
            }
        }

        //发送并验证反馈
        return sendMessage(cmdBytes, 0, true, readDataMillions);
    }

    // endregion

    // region 自动检测打印机脱联和状态

    public void doOperateCheckPrinter(final List<ixvodorPrinterOperateAPI.OperateCheckStatus> operateCheckStatusList, final ixvodorPrinterOperateAPI.IPrinterCheckStatusInterface iPrinterCheckStatusInterface){

        // Runs the query on a new thread and calls the listener on that thread, not on the main
        // thread. Names starting with "p30" are queried with the shake hand.
        // doOperatePrinterCommand builds the shake hand only for printers that are neither "p70"
        // nor new-protocol, so otherwise the reply is null and every requested key maps to an
        // empty string.
        new Thread(new Runnable() {
            public void run() {
                byte[] bytes = ixvodorPrinterOperateHelper.this.getPrinterName().toLowerCase(Locale.US).startsWith("p30") ?
                        ixvodorPrinterOperateHelper.this.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateShakeHand) :
                        ixvodorPrinterOperateHelper.this.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateCheck);
                HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> map = ixvodorPrinterOperateHelper.this.parsePrinterStatus(operateCheckStatusList, bytes);

                if (iPrinterCheckStatusInterface != null) iPrinterCheckStatusInterface.OnPrinterCheckStatusEvent(map);
            }
        }).start();

    }

    /**
     * Synchronous form that blocks until sendMessage returns. On the main looper with a wifi or
     * network connection, sendMessage moves the I/O to a helper thread but still waits for it, so
     * the caller is blocked in both cases.
     */
    public HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> doOperateCheckPrinter(final List<ixvodorPrinterOperateAPI.OperateCheckStatus> operateCheckStatusList){
        byte[] bytes = getPrinterName().toLowerCase(Locale.US).startsWith("p30") ?
                doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateShakeHand) :
                doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateCheck);
        return parsePrinterStatus(operateCheckStatusList, bytes);
    }

    /**
     * Same as above, but readDataMillions is passed through to SendByteData as its timeout
     * argument; the other overloads pass 0.
     */
    public HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> doOperateCheckPrinter(final List<ixvodorPrinterOperateAPI.OperateCheckStatus> operateCheckStatusList, int readDataMillions){
        byte[] bytes = getPrinterName().toLowerCase(Locale.US).startsWith("p30") ?
                doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateShakeHand, 0, readDataMillions) :
                doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateCheck, 0, readDataMillions);
        return parsePrinterStatus(operateCheckStatusList, bytes);
    }

    // endregion

    private HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> parsePrinterStatus(final List<ixvodorPrinterOperateAPI.OperateCheckStatus> subscribeStatusList, final byte[] recvData) {
        // Returns one entry per requested key: a decoded value when the family and reply length
        // allow it, otherwise an empty string. A null or empty request list means every
        // OperateCheckStatus value, and a null reply gives "" for every key. Byte offsets differ
        // by family: new-protocol printers use one layout, names starting with "p30" another, and
        // "p70" names the check replies built in doOperatePrinterCommand.
        HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> statusMap = new HashMap<>();
        List<ixvodorPrinterOperateAPI.OperateCheckStatus> subscribeStatusListTmp = subscribeStatusList == null || subscribeStatusList.isEmpty() ? new ArrayList<>(Arrays.asList(ixvodorPrinterOperateAPI.OperateCheckStatus.values())) : subscribeStatusList;
        for (ixvodorPrinterOperateAPI.OperateCheckStatus status : subscribeStatusListTmp) {
            if (recvData == null) {
                statusMap.put(status, "");
                continue;
            }
            // bErrTmp records whether the key was decoded. When it ends false, the key is set to
            // "" after the switch, which replaces anything put earlier in that case, such as an
            // empty printerType text.
            boolean bErrTmp = true;
            switch (status) {
                case labelTypeNumber:
                    // The label type is the 14 bytes at 20..33 (6 + 14 + i). Zero bytes become
                    // spaces so that trim removes the padding. A length of 34 is the smallest
                    // reply that holds index 33.
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 34) {
                        String labelTypeNumber = "";
                        byte[] labelTypeNumberBytes = new byte[14];
                        for (int i = 0; i < labelTypeNumberBytes.length; i++) {
                            labelTypeNumberBytes[i] = recvData[6 + 14 + i];
                            if (labelTypeNumberBytes[i] == 0) labelTypeNumberBytes[i] = 32;
                        }
                        labelTypeNumber = ixvodorPrinterByteHelper.Bytes2String(labelTypeNumberBytes, "utf-8").trim();
                        statusMap.put(status, labelTypeNumber);
                    } else bErrTmp = false;
                    // For "p30" names, byte 5 gives the text length and the text starts at byte 6.
                    // Copying stops at index 25, so at most 20 bytes are read even when the length
                    // byte is larger, and the rest of the array stays zero. A length byte of 0xFF,
                    // which is -1 as a signed byte, skips this branch and leaves the result of the
                    // branch above.
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p30") && recvData.length >= 26) {
                        byte lenNum = recvData[5];
                        String labelTypeNumber = "";
                        if (lenNum != -1) {
                            byte[] labelTypeNumberBytes = new byte[lenNum & 0xFF];
                            for (int i = 0; i < labelTypeNumberBytes.length; i++) {
                                if (i + 6 <= 25) {
                                    labelTypeNumberBytes[i] = recvData[i + 6];
                                    if (labelTypeNumberBytes[i] == 0) labelTypeNumberBytes[i] = 32;
                                } else {
                                    break;
                                }
                            }
                            labelTypeNumber = ixvodorPrinterByteHelper.Bytes2String(labelTypeNumberBytes, "utf-8").trim();
                            statusMap.put(status, labelTypeNumber);
                            bErrTmp = true;
                        }
                    }
                    break;
                case labelThickness:
                case printerShearMode:
                    // Both keys read the top three bits of byte 7. For example, 0xA0 gives (0xA0 &
                    // 0xE0) >> 5 = 5, and the same value is stored under both keys.
                    // printerBlackness reads the low five bits of the same byte.
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 8) {
                        statusMap.put(status, (byte) (((recvData[7] & 0xE0) & 0xFF) >> 5));
                    } else bErrTmp = false;
                    break;
                case labelHeight:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 10) {
                        // A little-endian 16-bit value from bytes 8 and 9: 0x2C followed by 0x01
                        // gives 0x012C = 300. The masks stop a negative low byte from spreading
                        // into the high half.
                        statusMap.put(status, (recvData[8] & 0xFF) | ((recvData[9] << 8) & 0xFF00));
                    } else bErrTmp = false;
                    break;
                case labelTotalLength:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 20) {
                        // The same little-endian decoding on bytes 18..19.
                        statusMap.put(status, recvData[18] & 0xFF | ((recvData[19] << 8) & 0xFF00));
                    } else bErrTmp = false;
                    break;
                case labelRemainingLength:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 18) {
                        // The same little-endian decoding on bytes 16..17.
                        statusMap.put(status, recvData[16] & 0xFF | ((recvData[17] << 8) & 0xFF00));
                    } else bErrTmp = false;
                    break;
                // New-protocol printers report a five-byte model text at bytes 10..14. For the
                // other families the text comes from the connected name's prefix. The "p70s" test
                // comes after the "p70" test, so it overrides it. An unknown prefix leaves the
                // text empty, and the key then becomes "".
                case printerType:
                    String printerState = "";
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())) {
                        if (recvData.length >= 15) {
                            byte[] machineTypeBytes = new byte[5];
                            for (int j = 0; j < machineTypeBytes.length; j++) {
                                machineTypeBytes[j] = recvData[10 + j];
                                if (machineTypeBytes[j] == 0) machineTypeBytes[j] = 32;
                            }
                            printerState = ixvodorPrinterByteHelper.Bytes2String(machineTypeBytes, "utf-8").trim();
                        } else bErrTmp = false;
                    } else {
                        String PrinterStatus = getPrinterName().toLowerCase(Locale.US);
                        if (PrinterStatus.startsWith("p1200")) printerState = "P1200";
                        if (PrinterStatus.startsWith("p30")) printerState = "P30";

                        if (PrinterStatus.startsWith("p50")) printerState = "P50";
                        if (PrinterStatus.startsWith("p70")) printerState = "P70";
                        if (PrinterStatus.startsWith("p70s")) printerState = "P70S";
                        bErrTmp = !printerState.isEmpty();
                    }
                    statusMap.put(status, printerState);
                    break;
                case printerStatus: {
                    // The new-protocol status is the low six bits of byte 4, stored as a Byte in
                    // the range 0..63.
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 5) {
                        statusMap.put(status, (byte) ((byte) (recvData[4] & 0x3F) & 0xFF));
                    } else bErrTmp = false;
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p70")) {
                        // the first cleared bit of the status bytes decides the error code
                        if (getPrinterName().toLowerCase(Locale.US).startsWith("p70s")) {
                            // Byte 3 is scanned first, and byte 4 only when byte 3 produced no
                            // code. Each character of the binary text that is not '1' is mapped by
                            // the switch on 7 - j; positions that map to 0 do not end the scan.
                            // For example, a single '0' at j = 6 gives 7 - j = 1 and code 3, while
                            // two all-'1' bytes give 0.
                            if (recvData.length >= 5) {
                                int errorCode = 0;
                                String bData = ixvodorPrinterByteHelper.Bytes2Bin(recvData[3]);
                                if (bData.contains("0")) {
                                    for (int j = 0; j < bData.length(); j++) {
                                        if (bData.charAt(j) != '1') {
                                            switch (7 - j) {
                                                case 0:
                                                    errorCode = 6;
                                                    break;
                                                case 1:
                                                    errorCode = 3;
                                                    break;
                                                case 2:
                                                case 3:
                                                    errorCode = 10;
                                                    break;
                                                case 4:
                                                    errorCode = 0;
                                                    break;
                                                case 5:
                                                case 6:
                                                    errorCode = 13;
                                                    break;
                                                case 7:
                                                    errorCode = 9;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            if (errorCode != 0) break;
                                        }
                                    }
                                }
                                if (errorCode == 0) {
                                    String bData2 = ixvodorPrinterByteHelper.Bytes2Bin(recvData[4]);
                                    if (bData2.contains("0")) {
                                        for (int j = 0; j < 8; j++) {
                                            if (bData2.charAt(j) != '1') {
                                                switch (7 - j) {
                                                    case 0:
                                                    case 3:
                                                        errorCode = 8;
                                                        break;
                                                    case 1:
                                                        errorCode = 13;
                                                        break;
                                                    case 2:
                                                        errorCode = 12;
                                                        break;
                                                    case 4:
                                                    case 5:
                                                        errorCode = 0;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                if (errorCode != 0) break;
                                            }
                                        }
                                    }
                                }
                                statusMap.put(status, (byte) errorCode);
                                bErrTmp = true;
                            }
                        } else {
                            // The same two-byte scan for other "p70" names, run on bytes 9 and 10
                            // of the merged check reply. It switches on j itself instead of 7 - j
                            // and has its own code table, so a '0' at j = 0 of byte 9 gives 9.
                            if (recvData.length >= 11) {
                                int errorCode = 0;
                                String bData = ixvodorPrinterByteHelper.Bytes2Bin(recvData[9]);
                                if (bData.contains("0")) {
                                    for (int j = 0; j < bData.length(); j++) {
                                        if (bData.charAt(j) != '1') {
                                            switch (j) {
                                                case 0:
                                                    errorCode = 9;
                                                    break;
                                                case 1:
                                                case 2:
                                                    errorCode = 13;
                                                    break;
                                                case 3:
                                                    errorCode = 0;
                                                    break;
                                                case 4:
                                                case 5:
                                                    errorCode = 10;
                                                    break;
                                                case 6:
                                                    errorCode = 3;
                                                    break;
                                                case 7:
                                                    errorCode = 6;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            if (errorCode != 0) break;
                                        }
                                    }
                                }
                                if (errorCode == 0) {
                                    String bData2 = ixvodorPrinterByteHelper.Bytes2Bin(recvData[10]);
                                    if (bData2.contains("0")) {
                                        for (int j = 0; j < 8; j++) {
                                            if (bData2.charAt(j) != '1') {
                                                switch (j) {
                                                    case 4:
                                                    case 7:
                                                        errorCode = 8;
                                                        break;
                                                    case 5:
                                                        errorCode = 12;
                                                        break;
                                                    case 6:
                                                        errorCode = 13;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                if (errorCode != 0) break;
                                            }
                                        }
                                    }
                                }
                                statusMap.put(status, (byte) errorCode);
                                bErrTmp = true;
                            }
                        }
                    }
                    break;
                }
                // The low seven bits of byte 5, with 0x7F read as 100, so both 0x7F and 0xFF give
                // 100 and 0x32 gives 50. The top bit of the same byte is the isCharging flag. For
                // "p30" names byte 25 replaces this as a plain 0..255 value.
                case electricityPercent:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 6) {
                        byte percent = (byte) ((byte) (recvData[5] & 0x7F) & 0xFF);
                        percent = percent == 0x7F ? 100 : percent;
                        statusMap.put(status, (int) percent);
                    } else bErrTmp = false;
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p30") && recvData.length >= 26) {
                        statusMap.put(status, recvData[25] & 0xFF);
                        bErrTmp = true;
                    }
                    break;
                case printerBlackness:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 8) {
                        // The low five bits of byte 7, the same byte whose top three bits feed
                        // labelThickness.
                        byte blackness = (byte) ((byte) (recvData[7] & 0x1F) & 0xFF);
                        statusMap.put(status, blackness);
                    } else bErrTmp = false;
                    break;
                case ribbonNumber:
                    // Byte 34 as a signed byte: 0xFF reads -1, and any other value keeps its low
                    // seven bits, so 0x85 reads 5.
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 35) {
                        byte ribbon = recvData[34];
                        statusMap.put(status, ribbon == -1 ? -1 : ribbon & 0x7F);
                    } else bErrTmp = false;
                    break;
                case printSpeed:
                    // The low four bits of byte 35, giving 0..15.
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 36) {
                        byte speed = (byte) (recvData[35] & 0xF);
                        statusMap.put(status, (int) speed);
                    } else bErrTmp = false;
                    break;
                case labelRemainingCount:
                    // For "p30" names, the remaining count is the little-endian pair at 20..21 and
                    // the total at 22..23.
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p30") && recvData.length >= 22) {
                        statusMap.put(status, recvData[20] & 0xFF | ((recvData[21] << 8) & 0xFF00));
                    } else bErrTmp = false;
                    break;
                case labelTotalCount:
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p30") && recvData.length >= 24) {
                        statusMap.put(status, recvData[22] & 0xFF | ((recvData[23] << 8) & 0xFF00));
                    } else bErrTmp = false;
                    break;
                // The top bit of byte 5 gives 1 or 0 for new-protocol printers, while "p30" names
                // use byte 24 unchanged.
                case isCharging:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 6) {
                        statusMap.put(status, (recvData[5] & 0x80) == 0x80 ? 1 : 0);
                    } else bErrTmp = false;
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p30") && recvData.length >= 25) {
                        statusMap.put(status, recvData[24] & 0xFF);
                        bErrTmp = true;
                    }
                    break;
                // The low three bits of byte 6 choose the resolution, and any unmatched value,
                // including 0, gives 203. Without a usable reply, the manager's default for the
                // name is parsed from the text after the last underscore of its toString();
                // "DPI_300" would give 300. bErrTmp stays true here, so this key is never set to
                // "".
                case printerHorizontalDpi: {
                    int xDpi = -1;
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 7) {
                        int snTmp = recvData[6] & 0x7;
                        switch (snTmp) {
                            case 0x1:
                                xDpi = 300;
                                break;
                            case 0x2:
                                xDpi = 600;
                                break;
                            case 0x3:
                                xDpi = 180;
                                break;
                            case 0x4:
                                xDpi = 288;
                                break;
                            default:
                                xDpi = 203;
                                break;
                        }
                    }
                    if (xDpi == -1) {
                        Object xDpiObj = ixvodorPrinterManager.getInstance().getPrinterDefaultDpi(getPrinterName(), false);
                        String xDpiStr = xDpiObj.toString();
                        xDpi = Integer.parseInt(xDpiStr.substring(xDpiStr.lastIndexOf("_") + 1));
                    }
                    statusMap.put(status, xDpi);
                    break;
                }
                case printerVerticalDpi: {
                    int yDpi = -1;
                    // The low four bits of byte 15, read with a table of their own: 1 means 203
                    // here but 300 in the horizontal table. An unmatched value, including 0, falls
                    // back to the manager's default. Only when that default is null does the
                    // horizontal table on byte 6 apply, for any family with at least 7 bytes. If
                    // nothing applies the value stays -1.
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 16) {
                        int snTmp = recvData[15] & 0xF;
                        if (snTmp == 0x1) yDpi = 203;
                        if (snTmp == 0x2) yDpi = 300;
                        if (snTmp == 0x3) yDpi = 600;
                        if (snTmp == 0x4) yDpi = 180;
                        if (snTmp == 0x5) yDpi = 288;
                    }
                    if (yDpi == -1) {
                        Object yDpiObj = ixvodorPrinterManager.getInstance().getPrinterDefaultDpi(getPrinterName(), true);
                        if (yDpiObj == null) {
                            if (recvData.length >= 7) {
                                int snTmp = recvData[6] & 0x7;
                                switch (snTmp) {
                                    case 0x1:
                                        yDpi = 300;
                                        break;
                                    case 0x2:
                                        yDpi = 600;
                                        break;
                                    case 0x3:
                                        yDpi = 180;
                                        break;
                                    case 0x4:
                                        yDpi = 288;
                                        break;
                                    default:
                                        yDpi = 203;
                                        break;
                                }
                            }
                        } else {
                            String yDpiStr = yDpiObj.toString();
                            yDpi = Integer.parseInt(yDpiStr.substring(yDpiStr.lastIndexOf("_") + 1));
                        }
                    }
                    statusMap.put(status, yDpi);
                    break;
                }
                // The five capability keys each read one bit of byte 6 on new-protocol printers:
                // hasCutter 0x08, hasBluetooth 0x10, hasWifi 0x20, hasRfid 0x40 and hasM2M 0x80.
                // For "p70" names they read one character of the binary text of byte 12 ("p70s")
                // or byte 17 (others): character 7 for Bluetooth, 6 for Wi-Fi, 5 for cutter, 4 for
                // RFID and 3 for M2M.
                case hasBluetooth:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 7) {
                        statusMap.put(status, (recvData[6] & 0x10) == 0x10 ? 1 : 0);
                    } else bErrTmp = false;
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p70")) {
                        if (getPrinterName().toLowerCase(Locale.US).startsWith("p70s")) {
                            if (recvData.length >= 13) {
                                String bData = ixvodorPrinterByteHelper.Bytes2Bin(recvData[12]);
                                statusMap.put(status, bData.charAt(7) == '1' ? 1 : 0);
                                bErrTmp = true;
                            }
                        } else {
                            if (recvData.length >= 18) {
                                String bData = ixvodorPrinterByteHelper.Bytes2Bin(recvData[17]);
                                statusMap.put(status, bData.charAt(7) == '1' ? 1 : 0);
                                bErrTmp = true;
                            }
                        }
                    }
                    break;
                // Same pattern as hasBluetooth, using mask 0x20 and character 6.
                case hasWifi:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 7) {
                        statusMap.put(status, (recvData[6] & 0x20) == 0x20 ? 1 : 0);
                    } else bErrTmp = false;
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p70")) {
                        if (getPrinterName().toLowerCase(Locale.US).startsWith("p70s")) {
                            if (recvData.length >= 13) {
                                String bData = ixvodorPrinterByteHelper.Bytes2Bin(recvData[12]);
                                statusMap.put(status, bData.charAt(6) == '1' ? 1 : 0);
                                bErrTmp = true;
                            }
                        } else {
                            if (recvData.length >= 18) {
                                String bData = ixvodorPrinterByteHelper.Bytes2Bin(recvData[17]);
                                statusMap.put(status, bData.charAt(6) == '1' ? 1 : 0);
                                bErrTmp = true;
                            }
                        }
                    }
                    break;
                // Same pattern using mask 0x40 and character 4. CheckPrinterAttributeEvent reads
                // the same character when it decides isRFIDPrinter for "p70" names.
                case hasRfid:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 7) {
                        statusMap.put(status, (recvData[6] & 0x40) == 0x40 ? 1 : 0);
                    } else bErrTmp = false;
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p70")) {
                        if (getPrinterName().toLowerCase(Locale.US).startsWith("p70s")) {
                            if (recvData.length >= 13) {
                                String bData = ixvodorPrinterByteHelper.Bytes2Bin(recvData[12]);
                                statusMap.put(status, bData.charAt(4) == '1' ? 1 : 0);
                                bErrTmp = true;
                            }
                        } else {
                            if (recvData.length >= 18) {
                                String bData = ixvodorPrinterByteHelper.Bytes2Bin(recvData[17]);
                                statusMap.put(status, bData.charAt(4) == '1' ? 1 : 0);
                                bErrTmp = true;
                            }
                        }
                    }
                    break;
                // Same pattern using mask 0x80 and character 3.
                case hasM2M:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 7) {
                        statusMap.put(status, (recvData[6] & 0x80) == 0x80 ? 1 : 0);
                    } else bErrTmp = false;
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p70")) {
                        if (getPrinterName().toLowerCase(Locale.US).startsWith("p70s")) {
                            if (recvData.length >= 13) {
                                String bData = ixvodorPrinterByteHelper.Bytes2Bin(recvData[12]);
                                statusMap.put(status, bData.charAt(3) == '1' ? 1 : 0);
                                bErrTmp = true;
                            }
                        } else {
                            if (recvData.length >= 18) {
                                String bData = ixvodorPrinterByteHelper.Bytes2Bin(recvData[17]);
                                statusMap.put(status, bData.charAt(3) == '1' ? 1 : 0);
                                bErrTmp = true;
                            }
                        }
                    }
                    break;
                // Same pattern using mask 0x08 and character 5.
                case hasCutter:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 7) {
                        statusMap.put(status, (recvData[6] & 0x08) == 0x08 ? 1 : 0);
                    } else bErrTmp = false;
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p70")) {
                        if (getPrinterName().toLowerCase(Locale.US).startsWith("p70s")) {
                            if (recvData.length >= 13) {
                                String bData = ixvodorPrinterByteHelper.Bytes2Bin(recvData[12]);
                                statusMap.put(status, bData.charAt(5) == '1' ? 1 : 0);
                                bErrTmp = true;
                            }
                        } else {
                            if (recvData.length >= 18) {
                                String bData = ixvodorPrinterByteHelper.Bytes2Bin(recvData[17]);
                                statusMap.put(status, bData.charAt(5) == '1' ? 1 : 0);
                                bErrTmp = true;
                            }
                        }
                    }
                    break;
                // A key without a case here maps to an empty string.
                default:
                    bErrTmp = false;
                    break;
            }
            if (!bErrTmp) {
                statusMap.put(status, "");
            }
        }

        return statusMap;
    }

    /**
     * Splits the firmware reply into zero-terminated texts. The payload leaves out the first four
     * bytes and the last byte, so a 10-byte reply yields bytes 4..8. Bytes after the final zero
     * are dropped. Two zeros in a row add an entry built from no bytes.
     */
    public List<String> doOperateCheckPrinterFirmware() {
        List<String> firmwareList = new ArrayList<>();
        byte[] recvData = doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operatePrinterFirmware);
        if (recvData != null && recvData.length >= 6) {
            byte[] recvDatas = new byte[recvData.length - 5];
            java.lang.System.arraycopy(recvData, 4, recvDatas, 0, recvDatas.length);
            byte[] firmwareBytes;
            int conut = 0;
            // entries are separated by zero bytes
            for (int i = 0; i < recvDatas.length; i++, conut++) {
                if (recvDatas[i] == 00) {
                    firmwareBytes = new byte[conut];
                    java.lang.System.arraycopy(recvDatas, i - conut, firmwareBytes, 0, firmwareBytes.length);
                    firmwareList.add(ixvodorPrinterByteHelper.Bytes2String(firmwareBytes, "utf-8").trim());
                    conut = -1;
                }
            }
        }
        return firmwareList;
    }

    /**
     * These state queries read the connection helper for mContext on every call. They reflect the
     * helper's connection rather than any field of this class.
     */
    public boolean isScanning() {
        return ixvodorPrinterConnectionHelper.getInstance(getContext()).isScanning();
    }

    public boolean isConnected() {
        return ixvodorPrinterConnectionHelper.getInstance(getContext()).isConnected();
    }

    public boolean isConnecting() {
        return ixvodorPrinterConnectionHelper.getInstance(getContext()).isConnecting();
    }

    public boolean isSerialWorking() {
        return ixvodorPrinterConnectionHelper.getInstance(getContext()).isSerialPortWorking();
    }

    public boolean isIxvodorPrinter(String name) {
        return ixvodorPrinterManager.getInstance().IsIxvodorPrinter(name);
    }

    public boolean isP30SerialPrinter(String name) {
        return ixvodorPrinterManager.IsP30SeriesPrinter(name);
    }

    /**
     * Every printer-family decision in this class starts from this name.
     * CheckPrinterAttributeEvent returns null at once when the name is empty.
     */
    public String getPrinterName() {
        return ixvodorPrinterConnectionHelper.getInstance(getContext()).getPrinterName();
    }

    /**
     * -1 goes into the three-argument form's baudrate position, which is passed on to openSocket
     * unchanged.
     */
    public void doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType type, Object deviceOrInfo) {
        doOpenConnection(type, deviceOrInfo, -1);
    }

    public void doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType type, Object deviceOrInfo, int bt_transport_mode, boolean startDiscoveryBLEDevice) {
        // The BLE search flag is set only for bluetooth_ble. bt_transport_mode then goes into the
        // position the three-argument form calls baudrate.
        if (type == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble)
            ixvodorPrinterConnectionHelper.getInstance(getContext()).setDoSearchBLEDevice(startDiscoveryBLEDevice);
        doOpenConnection(type, deviceOrInfo, bt_transport_mode);
    }

    /**
     * The device is stored in deviceObject and isRFIDPrinter is reset, so the next
     * CheckPrinterAttributeEvent decides it afresh. The DPI fields are not touched here.
     */
    public void doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType type, Object device, int baudrate) {
        this.deviceObject = device;
        this.isRFIDPrinter = false;
        // The switch assigns type and then normalizes it: each known value maps to itself and
        // anything else to none. operatePrinterType later decides whether the send methods move
        // I/O off the main thread, and whether a firmware upgrade is refused.
        switch (operatePrinterType = type) {
            case bluetooth:
                operatePrinterType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth;
                break;
            case bluetooth_ble:
                operatePrinterType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble;
                break;
            case wifi:
                operatePrinterType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi;
                break;
            case serialport:
                operatePrinterType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.serialport;
                break;
            case network:
                operatePrinterType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.network;
                break;
            case usb:
                operatePrinterType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.usb;
                break;
            default:
                operatePrinterType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.none;
                break;
        }
        ixvodorPrinterConnectionHelper.getInstance(getContext()).openSocket(operatePrinterType, device, baudrate);
    }

    //断开连接
    public void doCloseConnection() {
        // There are four outcomes. A connection still being made is cancelled through
        // doStopConnection, and with no connection nothing happens. During a print the close is
        // only recorded, so doClearPrinterParam closes the socket when the job ends. Otherwise the
        // socket closes at once.
        if (isConnecting()) {
            System.out.println("========>执行停止连接操作！");
            doStopConnection();
            return;
        } else if (!isConnected()) {
            return;
        }
        if (isPrinting()) {
            System.out.println("========>打印结束断开连接操作！");
            setCloseConnectionByPrintOver(true);
        } else {
            System.out.println("========>执行断开连接操作！");
            ixvodorPrinterConnectionHelper.getInstance(getContext()).closeSocket();
        }
    }

    //停止连接
    public void doStopConnection() {
        // Only sets the helper's stop flag and does not wait for the connection attempt to end.
        System.out.println("停止连接打印机！");
        ixvodorPrinterConnectionHelper.getInstance(getContext()).setStopConnection(true);
    }

    //打开蓝牙
    public void doOpenBluetooth() {
        ixvodorPrinterConnectionHelper.getInstance(getContext()).openBluetooth();
    }

    //关闭蓝牙
    public void doCloseBluetooth() {
        System.out.println("关闭蓝牙设备！");
        ixvodorPrinterConnectionHelper.getInstance(getContext()).closeBluetooth();
    }

    //打开WIFI
    public void doOpenWifi() {
        System.out.println("启动WIFI设备！");
        ixvodorPrinterConnectionHelper.getInstance(getContext()).openWifi();
    }

    //关闭WIFI
    public void doCloseWifi() {
        System.out.println("关闭WIFI设备！");
        ixvodorPrinterConnectionHelper.getInstance(getContext()).closeWifi();
    }

    //停止搜索
    public void doStopSearch() {
        ixvodorPrinterConnectionHelper.getInstance(getContext()).doStopSearch();
    }

    //搜索蓝牙设备
    public void doSearchBluetooth(Context context, BluetoothSearchHelper.SearchBluetoothListener searchBluetoothListener) {
        // Any running search is stopped first. The helper is looked up with the context passed in,
        // not with mContext.
        doStopSearch();
        ixvodorPrinterConnectionHelper.getInstance(context).doSearchBluetooth(searchBluetoothListener);
    }

    //搜索BLE蓝牙设备
    public void doSearchBluetoothBLE(Context context, BluetoothBLESearchHelper.SearchBluetoothBLEListener searchBluetoothBLEListener) {
        doStopSearch();
        ixvodorPrinterConnectionHelper.getInstance(context).doSearchBluetoothBLE(searchBluetoothBLEListener);
    }

    //搜索WIFI设备
    public void doSearchWifi(Context context, WifiSearchHelper.SearchWifiListener searchWifiListener) {
        doStopSearch();
        ixvodorPrinterConnectionHelper.getInstance(context).doSearchWifi(searchWifiListener);
    }

    //搜索网络设备
    public void doSearchNetwork(Context context, NetworkSearchHelper.SearchNetworkListener searchNetworkListener) {
        doStopSearch();
        ixvodorPrinterConnectionHelper.getInstance(context).doSearchNetwork(searchNetworkListener);
    }

    //升级打印机固件
    public void doUpdatePrinterFirmware(String fileName, byte[] bytes, ixvodorPrinterOperateAPI.IPrinterUpdateFirmwareInterface firmwareInterface) {
        // isStopUpdatingFirmware is cleared so that a stop left from an earlier upgrade cannot end
        // this one. isUpdatingFirmware is set before the checks so the send methods keep the
        // background check paused. Each failing check calls the listener, so one call can report
        // several failures, for example DisConnected twice when there is neither a connection nor
        // a connection type.
        this.isStopUpdatingFirmware = false;
        boolean canUpgrade = true;
        setUpdatingFirmware(true);

        if (!isConnected()){ //判断是否连接打印机
            canUpgrade = false;
            System.out.println("升级打印机固件失败，未连接打印机！");
            if(firmwareInterface != null){
                firmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.DisConnected);
            }
        }
        if(bytes == null || bytes.length <= 0){
            canUpgrade = false;
            System.out.println("升级打印机固件失败，升级文件内容为空！");
            if(firmwareInterface != null){
                firmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.FileError);
            }
        }
        if(this.operatePrinterType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.none){
            canUpgrade = false;
            System.out.println("升级打印机固件失败，未获取到打印机连接类型！");
            if(firmwareInterface != null){
                firmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.DisConnected);
            }
        }
        // Without OTA support, only new-protocol printers qualify, and the file name must match
        // the printer. A non-new-protocol printer still goes on to the name checks, so it can also
        // report FileNameError.
        if(!ixvodorPrinterConnectionHelper.getInstance(getContext()).isCanUpgradeFromOTA()){ //不支持OTA升级时，校验打印机协议和固件型号
            if(!ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())){ //判断是否为新协议打印机
                canUpgrade = false;
                System.out.println("升级打印机固件失败，该打印机不支持固件升级！");
                if(firmwareInterface != null){
                    firmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.PrinterError);
                }
            }
            if(fileName == null || !fileName.contains("_")){
                System.out.println("升级打印机固件失败，固件型号不匹配！");
                if(firmwareInterface != null){
                    firmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.FileNameError);
                }
                setUpdatingFirmware(false);
                return;
            }
            // The part of the file name before the first underscore must appear in the lower-cased
            // printer name. "abc_1.bin" gives "abc", which matches a printer named "ABC-01".
            String firmwareName = fileName.substring(0, fileName.indexOf('_')).toLowerCase(Locale.US).trim();
            if(!getPrinterName().toLowerCase(Locale.US).contains(firmwareName)){
                System.out.println("升级打印机固件失败，固件型号不匹配！");
                if(firmwareInterface != null){
                    firmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.FileNameError);
                }
                setUpdatingFirmware(false);
                return;
            }
        }
        if(canUpgrade){
            // The manager performs the upgrade and receives the OTA flag. This method does not
            // clear isUpdatingFirmware on this path, while every path that returns earlier does.
            ixvodorPrinterManager.getInstance().OperatePrinterFirmware(this, bytes, firmwareInterface,
                    ixvodorPrinterConnectionHelper.getInstance(getContext()).isCanUpgradeFromOTA());
        }else {
            setUpdatingFirmware(false);
        }
    }

    //设置打印机基本信息，包括（日期时间、显示语言、时间格式设置等）
    public void doOperatePrinterSetBasicInfo(final Date date, final ixvodorPrinterOperateAPI.DateType dateType, final ixvodorPrinterOperateAPI.IPrinterSetBasicInfoInterface printerSetBasicInfoInterface) {
        // Sets only the date: no language, and dateFormat -1, which selects the layout with the
        // checksum at byte 13.
        doOperatePrinterSetBasicInfo(date, dateType, ixvodorPrinterOperateAPI.LanguageMode.NoSet, -1, ixvodorPrinterOperateAPI.BasicInfoMode.DateMode, printerSetBasicInfoInterface);
    }

    //设置打印机基本信息，包括（日期时间、显示语言、时间格式设置等）
    public void doOperatePrinterSetBasicInfo(final Date date, final ixvodorPrinterOperateAPI.DateType dateType, final ixvodorPrinterOperateAPI.LanguageMode languageMode, final int dateFormat, final ixvodorPrinterOperateAPI.BasicInfoMode basicInfoMode, final ixvodorPrinterOperateAPI.IPrinterSetBasicInfoInterface printerSetBasicInfoInterface) {
        // All four checks run and log their reason. If any fails, the listener's failed event is
        // called once, on the calling thread.
        boolean isCanSetBasicInfo = true;
        if (date == null){ //判断日期对象为空
            isCanSetBasicInfo = false;
            System.out.println("打印机设置日期失败，日期对象为null！");
        }
        if (!isConnected()){ //判断是否连接打印机
            isCanSetBasicInfo = false;
            System.out.println("打印机设置日期失败，未连接打印机！");
        }
        if (isPrinting()){ //正在打印
            isCanSetBasicInfo = false;
            System.out.println("打印机设置日期失败，打印机正在打印！");
        }
        if(!ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())){
            isCanSetBasicInfo = false;
            System.out.println("打印机设置日期失败，非新协议打印机不支持此操作！");
        }
        if(isCanSetBasicInfo){
            // The command is built and sent on a new thread, and the listener is called from that
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The table turns
                    // Sunday into 7 and Monday..Saturday into 1..6, so a Wednesday (4) gives
                    // weeks[3] = 3.
                    int[] weeks = {7, 1, 2, 3, 4, 5, 6};
                    int week_value = weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1 < 0?0:calendar.get(Calendar.DAY_OF_WEEK) - 1];
                    // Calendar.MONTH starts at 0, hence the + 1. The year below keeps the digits
                    // after the first two, which is the last two digits of a four-digit year.
                    int month_value = calendar.get(Calendar.MONTH) + 1;
                    int day_value = calendar.get(Calendar.DAY_OF_MONTH);
                    int year_value = Integer.parseInt(String.valueOf(calendar.get(Calendar.YEAR)).substring(2));
                    int hour_value = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute_value = calendar.get(Calendar.MINUTE);
                    int second_value = calendar.get(Calendar.SECOND);

                    // Byte 1 equals the array length, as in the other builders. Bytes 4..10 hold
                    // week, month, day, year, hour, minute and second; byte 11 is 0 for Hours_24
                    // and 1 otherwise; byte 12 is the mode value.
                    byte[] setBasicInfoBytes = new byte[16];
                    setBasicInfoBytes[0] = 0x66;
                    setBasicInfoBytes[1] = 0x10;
                    setBasicInfoBytes[2] = 0x00;
                    setBasicInfoBytes[3] = 0x1C;
                    setBasicInfoBytes[4] = (byte) (week_value & 0xFF);
                    setBasicInfoBytes[5] = (byte) (month_value & 0xFF);
                    setBasicInfoBytes[6] = (byte) (day_value & 0xFF);
                    setBasicInfoBytes[7] = (byte) (year_value & 0xFF);
                    setBasicInfoBytes[8] = (byte) (hour_value & 0xFF);
                    setBasicInfoBytes[9] = (byte) (minute_value & 0xFF);
                    setBasicInfoBytes[10] = (byte) (second_value & 0xFF);
                    setBasicInfoBytes[11] = (byte) (dateType == ixvodorPrinterOperateAPI.DateType.Hours_24 ? 0x00 : 0x01);
                    setBasicInfoBytes[12] = (byte) (basicInfoMode.getValue() & 0xFF);
                    // A negative dateFormat writes the checksum at byte 13 and leaves bytes 14..15
                    // zero. Otherwise byte 13 carries the language (LanguageMode or AllMode), byte
                    // 14 the format (DateFormatMode or AllMode) and byte 15 the checksum.
                    if (dateFormat < 0){
                        setBasicInfoBytes[13] = getCheckNum(setBasicInfoBytes);
                    }else {
                        setBasicInfoBytes[13] = basicInfoMode == ixvodorPrinterOperateAPI.BasicInfoMode.LanguageMode
                                || basicInfoMode == ixvodorPrinterOperateAPI.BasicInfoMode.AllMode
                                ? (byte) languageMode.getValue() : 0x00;
                        setBasicInfoBytes[14] = basicInfoMode == ixvodorPrinterOperateAPI.BasicInfoMode.DateFormatMode
                                || basicInfoMode == ixvodorPrinterOperateAPI.BasicInfoMode.AllMode
                                ? (byte) (dateFormat & 0xFF) : 0x00;
                        setBasicInfoBytes[15] = getCheckNum(setBasicInfoBytes);
                    }
                    byte[] returnSetBasicInfo = sendMessage(setBasicInfoBytes);
                    // A missing reply, a reply shorter than 5 bytes, or 0x1C at byte 3 with 0 at
                    // byte 4 counts as failure. Any other 0x1C reply reports the printer's
                    // settings from byte 5 on, each with a default when the reply is too short. A
                    // reply with a different byte 3 is treated as success with all defaults.
                    if (returnSetBasicInfo == null || returnSetBasicInfo.length < 5 || (returnSetBasicInfo[3] == 0x1C && returnSetBasicInfo[4] == 0x00)) {
                        if(printerSetBasicInfoInterface != null){
                            printerSetBasicInfoInterface.OnPrinterSetBasicInfoFailedEvent();
                        }
                    } else if (returnSetBasicInfo[3] == 0x1C){
                        if(printerSetBasicInfoInterface != null){
                            ixvodorPrinterOperateAPI.LanguageMode language = returnSetBasicInfo.length>5 ? ixvodorPrinterOperateAPI.LanguageMode.getLanguageMode(returnSetBasicInfo[5]) : ixvodorPrinterOperateAPI.LanguageMode.NoSet;
                            int leftMarginValue = returnSetBasicInfo.length>6 ? returnSetBasicInfo[6] & 0xFF : 0;
                            int rightMarginValue = returnSetBasicInfo.length>7 ? returnSetBasicInfo[7] & 0xFF : 0;
                            int upMarginValue = returnSetBasicInfo.length>8 ? returnSetBasicInfo[8] & 0xFF : 0;
                            int downMarginValue = returnSetBasicInfo.length>9 ? returnSetBasicInfo[9] & 0xFF : 0;
                            int printerEntryValue = returnSetBasicInfo.length>10 ? returnSetBasicInfo[10] & 0xFF : 0;
                            // Bytes 11..12 form a little-endian word with the value in the low 13
                            // bits and the mode in the top 3, the packing
                            // doOperatePrinterSetExpirationDays writes. For example, 0x2005 gives
                            // mode 1 and value 5.
                            int expireDateFlag = returnSetBasicInfo.length>=13 ? ((returnSetBasicInfo[11] & 0xFF) | ((returnSetBasicInfo[12] & 0xFF) << 8)) & 0xFFFF : 0;
                            int expireDateValue = expireDateFlag & 0x1FFF;
                            ixvodorPrinterOperateAPI.ExpireDateMode expireDateMode = ixvodorPrinterOperateAPI.ExpireDateMode.getExpireDateMode((expireDateFlag >> 13) & 0x07);
                            int OnPrinterVariousModeValue = returnSetBasicInfo.length>13 ? (returnSetBasicInfo[13] & 0xFF) : 0;
                            // OnPrinterVariousMode is called before the success event, with 0 when
                            // byte 13 is missing.
                            printerSetBasicInfoInterface.OnPrinterVariousMode(OnPrinterVariousModeValue);
                            printerSetBasicInfoInterface.OnPrinterSetBasicInfoSuccessEvent(language, leftMarginValue, rightMarginValue, upMarginValue, downMarginValue, printerEntryValue, expireDateMode, expireDateValue);
                        }
                    } else if(printerSetBasicInfoInterface != null){
                        printerSetBasicInfoInterface.OnPrinterSetBasicInfoSuccessEvent(ixvodorPrinterOperateAPI.LanguageMode.NoSet, 0, 0, 0, 0, 0, ixvodorPrinterOperateAPI.ExpireDateMode.Day, 0);
                    }
                }
            }).start();
        }else {
            if(printerSetBasicInfoInterface != null){
                printerSetBasicInfoInterface.OnPrinterSetBasicInfoFailedEvent();
            }
        }
    }

    //更新打印机词条
    public void doUpdatePrinterEntry(int countValue, ixvodorPrinterOperateAPI.IPrinterEntryParamInterface printerEntryParamInterface){
        // Both checks fail synchronously through the listener. After they pass, isUpdatingEntry is
        // set and the manager performs the transfer; this method does not clear the flag again.
        if(!isConnected()){
            System.out.println("更新打印机词条失败，未连接打印机！");
            if (printerEntryParamInterface != null){
                printerEntryParamInterface.OnUpdateEntryFailEvent();
            }
            return;
        }
        if(countValue <= 0){
            System.out.println("更新打印机词条失败，词条包总数设置有误！");
            if (printerEntryParamInterface != null){
                printerEntryParamInterface.OnUpdateEntryFailEvent();
            }
            return;
        }
        this.setUpdatingEntry(true);
        ixvodorPrinterManager.getInstance().OperatePrinterUpdateEntry(this, countValue, printerEntryParamInterface);
    }

    //设置到期天数信息清单
    public void doOperatePrinterSetExpirationDays(final ArrayList<ixvodorPrinterExpireDateObject> expirationDays, final ixvodorPrinterOperateAPI.IPrinterSetExpirationDaysInterface setExpirationDaysInterface) {
        // The same four gates as the basic-info setter: a list is present, the printer is
        // connected, no print is running, and the printer uses the new protocol. A failure calls
        // the listener once on the calling thread.
        boolean isCanSet = true;
        if(expirationDays == null){
            isCanSet = false;
            System.out.println("设置到期天数失败，到期天数数组为null！");
        }
        if(!isConnected()){ //判断是否连接打印机
            isCanSet = false;
            System.out.println("设置到期天数失败，未连接打印机！");
        }
        if (isPrinting()){ //正在打印
            isCanSet = false;
            System.out.println("设置到期天数失败，打印机正在打印！");
        }
        if(!ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())){
            isCanSet = false;
            System.out.println("设置到期天数失败，非新协议打印机不支持此操作！");
        }
        if(isCanSet){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // commandLength = 7 + 2 × size: bytes 0..5 are the header, each entry takes
                    // two bytes, and the checksum comes last. Three entries make a 13-byte
                    // command.
                    int dataLength = expirationDays.size() * 2;
                    int commandLength = 7 + dataLength;
                    byte[] setExpirationDaysBytes = new byte[commandLength];
                    setExpirationDaysBytes[0] = 0x66;
                    //长度为低字节在前
                    byte[] lengthBytes = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(commandLength));
                    // For values above 255, the two bytes from the hex helpers are swapped into
                    // bytes 1 and 2. Smaller values go into byte 1 alone, with byte 2 set to zero.
                    // The entry count at bytes 4..5 below follows the same rule.
                    if (commandLength > 255){
                        setExpirationDaysBytes[1] = lengthBytes[1];
                        setExpirationDaysBytes[2] = lengthBytes[0];
                    }else {
                        setExpirationDaysBytes[1] = lengthBytes[0];
                        setExpirationDaysBytes[2] = 0x00;
                    }
                    setExpirationDaysBytes[3] = 0x5E;
                    byte[] countBytes = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(expirationDays.size()));
                    if (expirationDays.size() > 255){
                        setExpirationDaysBytes[4] = countBytes[1];
                        setExpirationDaysBytes[5] = countBytes[0];
                    }else {
                        setExpirationDaysBytes[4] = countBytes[0];
                        setExpirationDaysBytes[5] = 0x00;
                    }

                    int count = 0;
                    int index = 6;
                    for(ixvodorPrinterExpireDateObject obj : expirationDays){
                        // At most 50 entries are written; the counter checks the limit before each
                        // write.
                        if (count > 49){ //最多写入50项
                            break;
                        }
                        int _exp_value = obj.getExpireDateValue();
                        switch (obj.getExpireDateMode()){
                            // Day values are capped at 0x1FFF, the largest 13-bit value, Month and
                            // NaturalMonth values at 999, and values in any other mode are raised
                            // to at least 0.
                            case Day: _exp_value = Math.min(_exp_value, 0x1FFF); break;
                            case Month: case NaturalMonth: _exp_value = Math.min(_exp_value, 999); break;
                            default:  _exp_value = Math.max(_exp_value, 0); break;
                        }
                        // Each entry is a little-endian word holding the value in the low 13 bits
                        // and the mode in the top 3. Value 30 in mode 1 writes 0x1E and then (0 |
                        // 1 << 5) = 0x20, which is the word 0x201E.
                        setExpirationDaysBytes[index++] = (byte) (_exp_value & 0xFF);
                        setExpirationDaysBytes[index++] = (byte) (((_exp_value >> 8) | (obj.getExpireDateMode().getValue() << 5)) & 0xFF);
                        count++;
                    }
                    setExpirationDaysBytes[commandLength - 1] = getCheckNum(setExpirationDaysBytes);

                    byte[] returnSetExpirationDays = sendMessage(setExpirationDaysBytes);
                    // Success needs a reply of at least six bytes with 1 at byte 4.
                    if (returnSetExpirationDays == null || returnSetExpirationDays.length < 6 || returnSetExpirationDays[4] != 0x01) {
                        if(setExpirationDaysInterface != null){
                            setExpirationDaysInterface.OnPrinterSetExpirationDaysFailedEvent();
                        }
                    } else if(setExpirationDaysInterface != null){
                        setExpirationDaysInterface.OnPrinterSetExpirationDaysSuccessEvent();
                    }
                }
            }).start();
        }else {
            if(setExpirationDaysInterface != null){
                setExpirationDaysInterface.OnPrinterSetExpirationDaysFailedEvent();
            }
        }
    }


    /**
     * pausedPrintThread polls this every half second while paused. Returning true ends the wait
     * even though the pause flag is still set.
     */
    public interface IPausedPrintThreadListener {
        boolean onPausedStateChangeEvent();
    }


    @SuppressWarnings("unused")
    public void doOperatePrinterGetPrinterUID(final ixvodorPrinterOperateAPI.IPrinterGetUIDInterface iPrinterGetUIDInterface) {
        // The printer must be connected, idle and new-protocol, as for the other setters. A failed
        // gate calls the listener's failed event on the calling thread.
        boolean isNext = true;
        if (!isConnected()) {
            System.out.println("设置到期天数失败，未连接打印机！");
            isNext = false;
        }
        if (isPrinting()) {
            System.out.println("设置到期天数失败，打印机正在打印！");
            isNext = false;
        }
        if (!ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())) {
            System.out.println("设置到期天数失败，非新协议打印机不支持此操作！");
            isNext = false;
        }

        if (isNext) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A five-byte query with the length in byte 1 and the checksum last.
                    byte[] sendData = new byte[5];
                    sendData[0] = (byte) 0x66;
                    sendData[1] = (byte) 0x05;
                    sendData[2] = (byte) 0x00;
                    sendData[3] = (byte) 0xf0;
                    sendData[4] = getCheckNum(sendData);

                    byte[] getData = sendMessage(sendData);
                    // The reply must echo 0xF0 at byte 3. Byte 4 gives the UID length, which must
                    // equal the reply length minus 6. A 14-byte reply with 8 at byte 4 yields
                    // bytes 5..12 as hex text.
                    if (null != getData && getData.length >= 6 && getData[3] == (byte) 0xf0) {
                        int dataLen = getData[4] & 0xFF;
                        if (dataLen > 0 && dataLen == getData.length - 6) {
                            if (iPrinterGetUIDInterface != null) {
                                byte[] temp = new byte[dataLen];
                                System.arraycopy(getData, 5, temp, 0, dataLen);
                                String strUID = ixvodorPrinterByteHelper.Bytes2HexString(temp);
                                iPrinterGetUIDInterface.OnPrinterGetUIDSuccessEvent(strUID);
                            }
                            return;
                        }
                        // A reply with the right command byte but a length that does not match
                        // still reports failure.
                        if(iPrinterGetUIDInterface!=null){iPrinterGetUIDInterface.OnPrinterGetUIDFailedEvent();}
                        return;
                    }
                    if(iPrinterGetUIDInterface!=null){iPrinterGetUIDInterface.OnPrinterGetUIDFailedEvent();}
                }
            }).start();
            return;
        }
        if(iPrinterGetUIDInterface!=null){iPrinterGetUIDInterface.OnPrinterGetUIDFailedEvent();}
    }

    @SuppressWarnings("unused")
    public void setBluetoothBleMtu(int mtuLen) {
        System.out.println("设置蓝牙BLE的MTU值为：" + mtuLen + "！");
        ixvodorPrinterConnectionHelper.getInstance(getContext()).setBluetoothBleMtu(mtuLen);
    }

    /**
     * Separate from setBluetoothBleMtu: this value goes to the helper's
     * setBleMtuValueBeforeConnect instead.
     */
    @SuppressWarnings("unused")
    public void setBleMtuValueBeforeConnect(int mtuLen) {
        System.out.println("设置蓝牙连接前BLE的MTU值为：" + mtuLen + "！");
        ixvodorPrinterConnectionHelper.getInstance(getContext()).setBleMtuValueBeforeConnect(mtuLen);
    }

    @SuppressWarnings("unused")
    public int getBluetoothBleMtu() {return ixvodorPrinterConnectionHelper.getInstance(getContext()).getBluetoothBleMtu();}

    @SuppressWarnings("unused")
    public void setIBluetoothBLEWriteOTAInterface(BluetoothConnect_BLE.IBluetoothBLEWriteOTAInterface iBluetoothBLEWriteOTAInterface) {
        ixvodorPrinterConnectionHelper.getInstance(getContext()).setIBluetoothBLEWriteOTAInterface(iBluetoothBLEWriteOTAInterface);
    }

    @SuppressWarnings("unused")
    public ixvodorPrinterOperateAPI.PrinterCutterType[] getPrinterCutterType(String printerName) {
        return ixvodorPrinterManager.getInstance().getPrinterCutterType(printerName);
    }

    @SuppressWarnings("unused")
    public ixvodorPrinterOperateAPI.PrinterCutterMethod getPrinterCutterMethod(String printerName) {
        return ixvodorPrinterManager.getInstance().getPrinterCutterMethod(printerName);
    }

    /**
     * A missing translation gives an empty string rather than null, so dialog code can assign the
     * result directly.
     */
    @SuppressWarnings("unused")
    public String showAsyncProcessTitle(AsyncProcessTitle msgType) {
        String tempStr = "";
        switch (msgType) {
            case printing:
                tempStr = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印中");
                break;
            case waiting:
                tempStr = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("等待中");
                break;
            case pausing:
                tempStr = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("暂停中");
                break;
        }
        if (tempStr == null) { tempStr = ""; }
        return tempStr;
    }

    /**
     * preprint shows currPrintNum, and printed shows sendPrintNum (at least 1), over the total.
     * New-protocol printers count every copy, so 3 labels with printCounts 2 show "1/6"; other
     * printers count labels only and show "1/3". totalCount fills the localized template by
     * replacing "**" with labels × copies in every case.
     */
    @SuppressWarnings("unused")
    public String showAsyncProcessMessage(AsyncProcessMessage msgType) {
        String tempStr = "";
        switch (msgType) {
            case preprint:
                if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())) {
                    tempStr = getCurrPrintNum() + "/" + getPrintListCount() * getPrintCounts();
                } else {
                    tempStr = getCurrPrintNum() + "/" + getPrintListCount();
                }
                break;
            case printed:
                if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())) {
                    tempStr = Math.max(getSendPrintNum(), 1) + "/" + getPrintListCount() * getPrintCounts();
                } else {
                    tempStr = Math.max(getSendPrintNum(), 1) + "/" + getPrintListCount();
                }
                break;
            case waiting:
                tempStr = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("等待生成...");
                break;
            case totalCount:
                tempStr = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("(共**张)");
                if (tempStr == null) {
                    tempStr = "";
                }
                tempStr = tempStr.replace("**", String.valueOf(getPrintListCount() * getPrintCounts()));
                break;
        }
        if (tempStr == null) {
            tempStr = "";
        }
        return tempStr;
    }


    /**
     * Codes -1 (failed), 0 (done) and 777 (cancelled) end the job: request a stop, wait for the
     * converter, pause 50 ms, clear the state, then call the listeners. Printer_Pause and
     * Printer_Restore toggle the pause, and 999 reports one finished label. Any other code is a
     * printer status that either pauses the job in auto-pause mode or fails it.
     */
    public void callbackPrinterOperateInterface(int err_no) {
        // -1: the print task was aborted
        if (err_no == -1) {
            if (!isStopPrintThread()) {
                doStopOperatePrinter();
            }
            // StopDotArrayThread only interrupts, so the loop repeats every 50 ms until the
            // converter's running flag drops. Calls made from the converter thread itself happen
            // with that flag already false, so for them the wait ends at once.
            while (getDotArrayThreadClass().isDotArrayThreadRunning()) {
                getDotArrayThreadClass().StopDotArrayThread();
                try {
                    TimeUnit.MILLISECONDS.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("打印任务失败告终！======>［" + err_no + "］：异常终止！");
            // Read before doClearPrinterParam, which resets currPrintNum to 1 when no other job is
            // queued.
            int copyNum = getCurrPrintNum();
            // doClearPrinterParam also closes the socket here if doCloseConnection deferred that
            // during the print.
            doClearPrinterParam();
            if (iPrinterOperationInterface != null) {
                try {
                    String statusMsg = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印操作终止，或没有通信应答！");
                    iPrinterOperationInterface.OnPrinterOperateFailedEvent(copyNum, err_no, statusMsg);
                } catch (Exception ex) {
                    System.out.println("打印单张标签失败时，回调异常，原因：" + ex.getMessage());
                }
            }
            if (iPrinterOperationInterface != null) {
                try {
                    iPrinterOperationInterface.OnPrinterOperateOverEvent();
                } catch (Exception ex) {
                    System.out.println("打印任务结束时，回调异常，原因：" + ex.getMessage());
                }
            }
            return;
        }

        // 0: the whole print task finished
        if (err_no == 0) {
            if (!isStopPrintThread()) {
                doStopOperatePrinter();
            }
            while (getDotArrayThreadClass().isDotArrayThreadRunning()) {
                getDotArrayThreadClass().StopDotArrayThread();
                try {
                    TimeUnit.MILLISECONDS.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("打印任务正常结束！======>［" + err_no + "］：打印完成！");
            doClearPrinterParam();
            if (iPrinterOperationInterface != null) {
                try {
                    iPrinterOperationInterface.OnPrinterOperateOverEvent();
                } catch (Exception ex) {
                    System.out.println("打印任务结束时，回调异常，原因：" + ex.getMessage());
                }
            }
            return;
        }

        // Printer_Pause: pause requested
        if (err_no == Printer_Pause) {
            System.out.println("打印任务暂停操作！======>［" + err_no + "］：打印暂停！");
            // The pause comes from the printer side. The listener receives the current page and
            // the status text, which is empty for Printer_Pause because it has no message case.
            doPauseOperatePrinter();
            if (iPrinterAutoPauseInterface != null) {
                try {
                    iPrinterAutoPauseInterface.OnPrinterPausedEvent(getCurrPrintNum(), err_no, doFindMessageByStatusId(err_no)[1]);
                } catch (Exception ex) {
                    System.out.println("打印任务暂停时，回调异常，原因：" + ex.getMessage());
                }
            }
            return;
        }

        // Printer_Restore: restore requested
        if (err_no == Printer_Restore) {
            System.out.println("打印任务恢复操作！======>［" + err_no + "］：打印恢复！");
            doRestoreOperatePrinter();
            if (iPrinterAutoPauseInterface != null) {
                try {
                    iPrinterAutoPauseInterface.OnPrinterRestoredEvent();
                } catch (Exception ex) {
                    System.out.println("打印任务恢复时，回调异常，原因：" + ex.getMessage());
                }
            }
            return;
        }

        // 777: the print task was cancelled
        if (err_no == 777) {
            // Cancellation ends like a finished job: the listener gets only
            // OnPrinterOperateOverEvent and no failure event.
            if (!isStopPrintThread()) {
                doStopOperatePrinter();
            }
            while (getDotArrayThreadClass().isDotArrayThreadRunning()) {
                getDotArrayThreadClass().StopDotArrayThread();
                try {
                    TimeUnit.MILLISECONDS.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("打印任务取消！======>［" + err_no + "］：正常取消！");
            doClearPrinterParam();
            if (iPrinterOperationInterface != null) {
                try {
                    iPrinterOperationInterface.OnPrinterOperateOverEvent();
                } catch (Exception ex) {
                    System.out.println("打印任务结束时，回调异常，原因：" + ex.getMessage());
                }
            }
            return;
        }

        // 999: a single label finished printing
        if (err_no == 999) {
            // Reports getSendPrintNum() and changes no state, so the job continues.
            System.out.println("打印单张标签结束！======>［" + err_no + "］：正常结束！");
            if (iPrinterOperationInterface != null) {
                try {
                    iPrinterOperationInterface.OnPrinterOperateSuccessEvent(getSendPrintNum());
                } catch (Exception ex) {
                    System.out.println("打印单张标签成功时，回调异常，原因：" + ex.getMessage());
                }
            }
            return;
        }

        // Every other code is posted to the toast handler first, even when no job is running. The
        // pause or fail handling below applies only while isPrinting is true.
        getMyHandler().sendEmptyMessage(err_no);
        if (!isPrinting()) {
            return;
        }

        // Index 0 is the title, 1 the status text and 2 the tips.
        String[] msg = doFindMessageByStatusId(err_no);
        // The title and tips are passed on only in the auto-pause branch, where
        // doPauseOperatePrinter shows them in the dialog.
        String title = msg[0];
        String statusMsg = msg[1];

        // Falls back to the localized unknown-reason text, and then to a fixed Chinese text if
        // even that is missing, so listeners never receive an empty message.
        if (statusMsg == null || statusMsg.isEmpty()) {
            statusMsg = ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("未知原因！");
            if (statusMsg == null || statusMsg.isEmpty()) {
                statusMsg = "未知原因";
            }
        }
        String tips = msg[2];
        // In auto-pause mode a printer status pauses the task instead of ending it, except
        // OperateError, which always takes the failure path.
        if (isPrinterAutoPause() && err_no != OperateError) {
            System.out.println("打印机异常，请检查打印机！======>［" + err_no + "］：" + statusMsg);
            if (iPrinterAutoPauseInterface != null) {
                try {
                    iPrinterAutoPauseInterface.OnPrinterPausedEvent(getCurrPrintNum(), err_no, statusMsg);
                } catch (Exception ex) {
                    System.out.println("打印任务暂停时，回调异常，原因：" + ex.getMessage());
                }
            }
            // The job stays alive. The converter and pausedPrintThread wait until a resume or
            // stop, while the dialog shows the status title, text and tips.
            doPauseOperatePrinter(title, statusMsg, tips);
        } else {
            // The same shutdown sequence as code -1, except that the listener receives the status
            // id and its text.
            if (!isStopPrintThread()) {
                doStopOperatePrinter();
            }
                while (true) {
                    if (!getDotArrayThreadClass().isDotArrayThreadRunning()) {
                        break;
                    }
                    getDotArrayThreadClass().StopDotArrayThread();
                    try {
                        TimeUnit.MILLISECONDS.sleep(50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            System.out.println("打印任务异常终止！======>［" + err_no + "］：" + statusMsg);
            int copyNum = getCurrPrintNum();
            doClearPrinterParam();
            if (iPrinterOperationInterface != null) {
                try {
                    iPrinterOperationInterface.OnPrinterOperateFailedEvent(copyNum, err_no, statusMsg);
                } catch (Exception ex) {
                    System.out.println("打印单张标签失败时，回调异常，原因：" + ex.getMessage());
                }
            }
            if (iPrinterOperationInterface != null) {
                try {
                    iPrinterOperationInterface.OnPrinterOperateOverEvent();
                } catch (Exception ex) {
                    System.out.println("打印任务结束时，回调异常，原因：" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Called by print loops as a blocking wait. It returns at once when no pause is set. Otherwise
     * it polls every 500 ms and refreshes the dialog texts until a resume, a stop or a break from
     * the listener. Only a normal resume restores the printing texts; a stop or break returns
     * without restoring them.
     */
    public void pausedPrintThread(IPausedPrintThreadListener iPausedPrintThreadListener) {
        boolean bCallback = isPausePrintThread();
        if (bCallback) { System.out.println("程序请求暂停打印操作！"); }
        while (isPausePrintThread()) {
            if (isStopPrintThread()) { return; }

            if (iPausedPrintThreadListener != null) {
                boolean isBreak = iPausedPrintThreadListener.onPausedStateChangeEvent();
                if (isBreak) { return; }
            }
            ixvodorPrinterAsyncProgress.showTitle = showAsyncProcessTitle(AsyncProcessTitle.pausing);
            ixvodorPrinterAsyncProgress.showMessage = showAsyncProcessMessage(AsyncProcessMessage.printed);
            ixvodorPrinterAsyncProgress.showRemark = showAsyncProcessMessage(AsyncProcessMessage.totalCount);
            ixvodorPrinterAsyncProgress.showIntro = "";

            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bCallback) {
            System.out.println("程序请求恢复打印操作！");
            ixvodorPrinterAsyncProgress.showTitle = showAsyncProcessTitle(AsyncProcessTitle.printing);
            ixvodorPrinterAsyncProgress.showMessage = showAsyncProcessMessage(AsyncProcessMessage.preprint);
            ixvodorPrinterAsyncProgress.showRemark = showAsyncProcessMessage(AsyncProcessMessage.totalCount);
            ixvodorPrinterAsyncProgress.showIntro = "";
        }
    }

    /**
     * Runs after every job and once from the constructor. It clears the stop, pause and auto-pause
     * flags, stops the converter and empties its five queues, closes a socket whose close was
     * deferred, and removes the oldest entry of printThreadList. Auto-pause is switched off each
     * time, so it must be set again before the next job.
     */
    private synchronized void doClearPrinterParam() {
        setStoppingPrintThread(false);
        setStopPrintThread(false);
        setPauseDotArrayThread(false);
        setPausePrintThread(false);
        setPrinterAutoPause(false);
        getDotArrayThreadClass().setPrintWaitCount(0);
        getDotArrayThreadClass().StopDotArrayThread();
        getDotArrayThreadClass().getCurrDotByteArrayList().clear();
        getDotArrayThreadClass().getRfidStringList().clear();
        getDotArrayThreadClass().getRfidStorageLocationList().clear();
        getDotArrayThreadClass().getRfidStorageByteTypeList().clear();
        getDotArrayThreadClass().getLabelRectangleList().clear();
        // Set by doCloseConnection when asked to close during a print. The close is carried out
        // here once the job is over.
        if (isCloseConnectionByPrintOver()) {
            setCloseConnectionByPrintOver(false);
            ixvodorPrinterConnectionHelper.getInstance(getContext()).closeSocket();
        }

        // The per-job settings are reset, and background checks resumed, only when no thread is
        // left in the list. A worker still waiting for printLock therefore keeps the cut type,
        // gap, darkness and counts its caller set.
        if (printThreadList.size() > 0 ) { printThreadList.remove(0); }
        if (printThreadList.size() <= 0) {
            setLabelCutType(-1);
            setDdfGap(-1);
            setLabelClearanceType(ixvodorPrinterOperateAPI.LabelClearanceType.none);
            setDarkness(0);
            setCardThickMode(-1);
            setPrintListCount(1);
            setCurrPrintNum(1);
            setSendPrintNum(0);
            setPrintCounts(1);
            ixvodorPrinterConnectionHelper.getInstance(getContext()).setPausedCheckConnection(false);
        }
        // Cleared last, which lets the next worker waiting in the isPrinting loop start only after
        // everything above is reset.
        setPrinting(false);
        System.gc();
    }

    /**
     * Forwards connection changes, then hands over any cached buried-point records whether or not
     * a connection listener is set.
     */
    @Override
    public void UpdatePrinterConnection(boolean isConnection, ixvodorPrinterOperateObject ixvodorPrinterOperateObject) {
        if (iPrinterConnectionInterface != null) {
            System.out.println("设备连接回调成功，状态：" + isConnection + "！");
            iPrinterConnectionInterface.OnPrinterConnectionChangeListener(isConnection, ixvodorPrinterOperateObject);
        }else{
            System.out.println("设备连接回调失败，接口为null！");
        }
        doCallbackBuriedPoints();
    }

    /**
     * Only forwarded; it changes no state in this class.
     */
    @Override
    public void PrinterDisconnectReason(ixvodorPrinterOperateAPI.PrinterDisconnectReason printerDisconnectReason) {
        if (iPrinterConnectionInterface != null) {
            System.out.println("设备断开回调成功，状态：" + printerDisconnectReason + "！");
            iPrinterConnectionInterface.OnPrinterDisconnectChangeListener(printerDisconnectReason);
        }else{
            System.out.println("设备断开回调失败，接口为null！");
        }
    }

    /**
     * 构建操作打印机走纸的字节命令
     *
     * @param height        高度
     * @param printerParams 操作请求
     * @return 字节命令
     */
    private byte[] operatePaper(int height, ixvodorPrinterOperateAPI.OperatePrinterType printerParams) {
        // Seven bytes: byte 1 is the length; byte 3 is 0 for operateIntoPaper and 1 for any other
        // type; byte 4 is fixed at 1; byte 5 holds the low eight bits of height, so 300 sends 44;
        // the last byte is the checksum.
        byte[] cmd = new byte[7];
        cmd[0] = 0x66;
        cmd[1] = (byte) (cmd.length);
        cmd[2] = (byte) 0xA2;
        if (printerParams == ixvodorPrinterOperateAPI.OperatePrinterType.operateIntoPaper) {
            cmd[3] = 0;//走纸
        } else {
            cmd[3] = 1;//退纸
        }
        cmd[4] = 1;
        cmd[5] = (byte) (height & 0xff);
        cmd[cmd.length - 1] = getCheckNum(cmd);
        return cmd;
    }

    /**
     * 构建操作打印机打印浓度的字节命令，值范围1-20
     *
     * @param darkness 打印浓度
     * @return 字节命令
     */
    private byte[] operateDarkness(int darkness) {
        //范围1-20
        if (darkness < 1) {
            // Clamped to 1..20 first, so 0 sends 1 and 25 sends 20.
            darkness = 1;
        }
        if (darkness > 20) {
            darkness = 20;
        }
        byte[] cmd = new byte[5];
        cmd[0] = 0x66;
        cmd[1] = (byte) (cmd.length);
        cmd[2] = (byte) 0xa5;
        cmd[3] = (byte) (darkness & 0xff);
        cmd[4] = getCheckNum(cmd);
        return cmd;
    }

    /**
     * 构建打印机撕纸的字节命令
     *
     * @param printerParams 操作请求命令
     * @param height        高度
     * @return 字节命令
     */
    private byte[] operateCuttingPaper(ixvodorPrinterOperateAPI.OperatePrinterType printerParams, int height) {
        // Byte 4 is 0 for tear, 1 for manual cut and 2 for anything else, which includes
        // operateCheckCuttingPaperType; doOperatePrinterCommand builds that one with height 0.
        byte[] cmd = new byte[6];
        cmd[0] = 0x66;
        cmd[1] = (byte) (cmd.length);
        cmd[2] = (byte) 0xe5;
        cmd[3] = (byte) (height & 0xff);
        if (printerParams == ixvodorPrinterOperateAPI.OperatePrinterType.operateTearPaper) {
            cmd[4] = 0;//撕纸
        } else if (printerParams == ixvodorPrinterOperateAPI.OperatePrinterType.operateManualCuttingPaper) {
            cmd[4] = 1;//手动切纸
        } else {
            cmd[4] = 2;//自动切纸
        }
        cmd[cmd.length - 1] = getCheckNum(cmd);
        return cmd;
    }

    /**
     * 构建操作打印机0x10查询的字节命令
     *
     * @return 字节命令
     */
    private byte[] operate10Check() {
        // Six bytes: zeros at bytes 2 and 4, the query byte at 3 and the checksum last.
        byte[] cmd = new byte[6];
        cmd[0] = 0x66;
        cmd[1] = (byte) (cmd.length);
        cmd[2] = 0x00;
        cmd[3] = (byte) 0x10;
        cmd[4] = 0x00;
        cmd[cmd.length - 1] = getCheckNum(cmd);
        return cmd;
    }

    /**
     * 构建操作打印机发送电量查询的字节命令，值为0xb9
     *
     * @return 字节命令
     */
    private byte[] operatePrinterCharge() {
        // New-protocol printers get an extra zero at byte 2, which moves the query byte to 3 and
        // the checksum to 5. Other printers use five bytes with the checksum at 4, and the length
        // byte follows the chosen size.
        byte[] cmd = new byte[5];
        if (ixvodorPrinterManager.IsNewProtocolPrinter(this.getPrinterName())) {
            cmd = new byte[6];
        }
        cmd[0] = 0x66;
        cmd[1] = (byte) (cmd.length & 0xff);
        int i = 2;
        if (ixvodorPrinterManager.IsNewProtocolPrinter(this.getPrinterName())) {
            cmd[2] = 0x00;
            i += 1;
        }
        cmd[i] = (byte) 0xB9;
        cmd[i + 1] = 0;
        cmd[i + 2] = getCheckNum(cmd);
        return cmd;
    }

    /**
     * 构建操作打印机发送型号ID的字节命令，值为0xbd
     *
     * @param modelId 型号ID
     * @return 字节命令
     */
    private byte[] operateSendModelID(int modelId) {
        byte[] cmd = new byte[6];
        cmd[0] = 0x66;
        cmd[1] = (byte) (cmd.length);
        cmd[2] = (byte) 0xbd;
        // The id goes low byte first into bytes 3 and 4, and ids up to 255 leave byte 4 at zero.
        byte[] modelIDBytes = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(modelId));
        if (modelId > 255) {
            cmd[3] = modelIDBytes[1];
            cmd[4] = modelIDBytes[0];
        } else {
            cmd[3] = modelIDBytes[0];
            cmd[4] = 0;
        }
        cmd[cmd.length - 1] = getCheckNum(cmd);
        return cmd;
    }

    /**
     * 构建操作打印机发送固件版本查询的字节命令，值为0x50
     *
     * @return 字节命令
     */
    private byte[] operatePrinterFirmware() {
        // Five bytes with a zero at byte 2, the query byte at 3 and the checksum last.
        byte[] cmd = new byte[5];
        cmd[0] = 0x66;
        cmd[1] = (byte) (cmd.length);
        cmd[2] = 0x00;
        cmd[3] = (byte) 0x50;
        cmd[cmd.length - 1] = getCheckNum(cmd);
        return cmd;
    }

    /**
     * 同步发送
     */
    public synchronized byte[] sendMessage(byte[] sendByte) {
        // recLen 0, so any non-null reply passes. Messages are shown and the timeout argument is
        // 0.
        return sendMessage(sendByte, 0, true, 0);
    }

    public synchronized byte[] sendMessage(byte[] sendByte, int recLen) {
        return sendMessage(sendByte, recLen, true, 0);
    }

    /**
     * Synchronized on the helper, so commands from print workers, status queries and the
     * auto-check handler are sent one at a time through this class. The steps are: refuse when
     * neither connected nor connecting, pause the background check and wait for it to finish,
     * send, and drop a reply shorter than recLen. The background check is resumed at the end only
     * when no print or firmware upgrade is running, since those keep it paused throughout.
     */
    public synchronized byte[] sendMessage(byte[] sendByte, int recLen, boolean isShowMessage, int timeOut) {
        byte[] receiveData = null;
        try {
            if (!isConnected() && !isConnecting()) {
                if (isShowMessage) {
                    // Connect_Error is posted when there is no connection and none is in
                    // progress. OperateError is posted when the data is null, and Socket_Error
                    // when the reply is empty or short.
                    myHandler.sendEmptyMessage(Connect_Error);
                }
                return null;
            }
            //发送消息前取消后台线程对socket的数据接收
            ixvodorPrinterConnectionHelper.getInstance(getContext()).setPausedCheckConnection(true);
            //等待线程取消成功
            while (isCheckingConnection()) {
                // Polls every 10 ms with no time limit until the helper reports that its check has
                // ended.
                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // A null command resumes the background check here, since the return skips the resume
            // at the end, and then returns null.
            if (sendByte == null) {
                if (isShowMessage) {
                    myHandler.sendEmptyMessage(OperateError);
                }
                if (!isPrinting() && !isUpdatingFirmware()) {
                    ixvodorPrinterConnectionHelper.getInstance(getContext()).setPausedCheckConnection(false);
                }
                return null;
            }
            byte[] dData;
            // Only the first 32 bytes are copied, and only for the debug dump; the whole sendByte
            // array is what gets sent.
            if (sendByte.length > 32) {
                dData = new byte[32];
                System.arraycopy(sendByte, 0, dData, 0, 32);
            } else {
                dData = new byte[sendByte.length];
                System.arraycopy(sendByte, 0, dData, 0, sendByte.length);
            }
            if (isOutputDebugMessage()) {
                ixvodorPrinterByteHelper.printHexString(ixvodorPrinterByteHelper.PrintHexStringIntro.Send, dData);
            }
            //判断是否为异步执行
            if ((operatePrinterType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi || operatePrinterType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.network) && Looper.myLooper() == Looper.getMainLooper()) {
                // On the main looper with a wifi or network connection, the send runs on a
                // separate thread, since Android rejects network I/O on the main thread. The main
                // thread still waits for it in 30 ms steps. Other connection types, or calls from
                // other threads, send on the calling thread.
                List<Object> thResult = new ArrayList<>();
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        byte[] backData = ixvodorPrinterConnectionHelper.getInstance(getContext()).SendByteData(sendByte, recLen, timeOut);
                        thResult.add(backData);
                    }
                });
                th.start();
                while (th.isAlive()) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(30);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The list stays empty when SendByteData threw on the worker. Adding null keeps
                // get(0) valid and gives a null result.
                if (thResult.size() <= 0) {
                    thResult.add(null);
                }
                receiveData = (byte[]) thResult.get(0);
            } else {
                //同步执行，直到返回结果为止。
                receiveData = ixvodorPrinterConnectionHelper.getInstance(getContext()).SendByteData(sendByte, recLen, timeOut);
            }
            if (isOutputDebugMessage()) {
                ixvodorPrinterByteHelper.printHexString(ixvodorPrinterByteHelper.PrintHexStringIntro.Receive, receiveData);
            }
            // With recLen 0 only a null reply fails. With recLen 13, a 12-byte reply is turned
            // into null and posts Socket_Error when messages are shown.
            if (receiveData == null || receiveData.length < recLen) {
                if (isShowMessage) {
                    myHandler.sendEmptyMessage(Socket_Error);//返回的数据是空
                }
                receiveData = null;
            }
        } catch (Exception ex) {
            System.out.println("异步返回打印消息异常，原因：" + ex.getMessage());
        }
        // Also reached after a caught exception. A print or firmware upgrade keeps the check
        // paused so it cannot take replies meant for the job.
        if (!isPrinting() && !isUpdatingFirmware()) {
            ixvodorPrinterConnectionHelper.getInstance(getContext()).setPausedCheckConnection(false);//执行完成时恢复后台连接检查
        }
        return receiveData;
    }

    /**
     * Fire-and-forget sending with messages shown; see the two-argument form.
     */
    protected synchronized void sendMessagePro(byte[] sendByte) {
        sendMessagePro(sendByte, true);
    }

    /**
     * Same connection gate, pause and main-thread handling as sendMessage, but SendByteDataPro
     * returns nothing and no reply is awaited.
     */
    protected synchronized void sendMessagePro(byte[] sendByte, boolean isShowMessage) {
        try {
            if (!isConnected() && !isConnecting()) {
                if (isShowMessage) {
                    myHandler.sendEmptyMessage(Connect_Error);
                }
                return;
            }
            ixvodorPrinterConnectionHelper.getInstance(getContext()).setPausedCheckConnection(true);
            while (isCheckingConnection()) {
                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (sendByte == null) {
                if (isShowMessage) {
                    myHandler.sendEmptyMessage(OperateError);
                }
                return;
            }

            byte[] dData;
            if (sendByte.length > 32) {
                dData = new byte[32];
                System.arraycopy(sendByte, 0, dData, 0, 32);
            } else {
                dData = new byte[sendByte.length];
                System.arraycopy(sendByte, 0, dData, 0, sendByte.length);
            }
            if (isOutputDebugMessage()) {
                ixvodorPrinterByteHelper.printHexString(ixvodorPrinterByteHelper.PrintHexStringIntro.Send, dData);
            }
            if ((operatePrinterType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi || operatePrinterType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.network) && Looper.myLooper() == Looper.getMainLooper()) {
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ixvodorPrinterConnectionHelper.getInstance(getContext()).SendByteDataPro(sendByte);
                    }
                });
                th.start();
                while (th.isAlive()) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(30);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                //同步执行，直到发送完成为止。
                ixvodorPrinterConnectionHelper.getInstance(getContext()).SendByteDataPro(sendByte);
            }
        } catch (Exception ex) {
            System.out.println("发送打印消息异常，原因：" + ex.getMessage());
        }
        if (!isPrinting() && !isUpdatingFirmware()) {
            ixvodorPrinterConnectionHelper.getInstance(getContext()).setPausedCheckConnection(false);
        }
    }

    /**
     * Sends through SendOTAByteDataPro on the calling thread in every case, with isJumpSend passed
     * through. No reply is read.
     */
    public synchronized void sendOTAMessage(byte[] sendByte, boolean isJumpSend, boolean isShowMessage) {
        try {
            if (!isConnected() && !isConnecting()) {
                if (isShowMessage) {
                    myHandler.sendEmptyMessage(Connect_Error);
                }
                return;
            }
            ixvodorPrinterConnectionHelper.getInstance(getContext()).setPausedCheckConnection(true);
            while (isCheckingConnection()) {
                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (sendByte == null) {
                if (isShowMessage) {
                    myHandler.sendEmptyMessage(OperateError);
                }
                return;
            }
            byte[] dData;
            if (sendByte.length > 32) {
                dData = new byte[32];
                System.arraycopy(sendByte, 0, dData, 0, 32);
            } else {
                dData = new byte[sendByte.length];
                System.arraycopy(sendByte, 0, dData, 0, sendByte.length);
            }
            if (isOutputDebugMessage()) {
                ixvodorPrinterByteHelper.printHexString(ixvodorPrinterByteHelper.PrintHexStringIntro.Send, dData);
            }
            ixvodorPrinterConnectionHelper.getInstance(getContext()).SendOTAByteDataPro(sendByte, isJumpSend);
        } catch (Exception ex) {
            System.out.println("发送打印消息异常，原因：" + ex.getMessage());
        }
        if (!isPrinting() && !isUpdatingFirmware()) {
            ixvodorPrinterConnectionHelper.getInstance(getContext()).setPausedCheckConnection(false);
        }
    }

    /**
     * Asks the printer for its print-head resolution and RFID support and stores them through
     * setRFIDPrinter and the DPI setters. Up to four attempts run, 200 ms apart. Missing values
     * fall back to the manager's default for new-protocol printers and to 203 for the others. The
     * last raw reply goes to OnPrinterGetDPIListener and is returned.
     */
    @Override
    public byte[] CheckPrinterAttributeEvent() {
        // This flag is cleared on every return; on the normal path, after the DPI listener has
        // been called.
        setCheckingPrinterAttribute(true);
        // Runs before any query. For new-protocol printers, the branch below then sets the
        // protocol version, print position, byte-order flag, width and row count from the reply.
        ixvodorPrinterManager.getInstance().restoreAllPrinterParams();
        String printerName = getPrinterName().toLowerCase(Locale.US);
        if (printerName.isEmpty()) {
            System.out.println("获取打印机名称失败，无法查询DPI！");
            setCheckingPrinterAttribute(false);
            return null;
        }
        byte[] result = null;
        ixvodorPrinterOperateAPI.PrinterDPI printerHorizontalPrintHead = null;
        ixvodorPrinterOperateAPI.PrinterDPI printerVerticalPrintHead = null;
        // This local shadows the field. The field changes only through setRFIDPrinter after all
        // attempts.
        boolean isRFIDPrinter = false;
        // Starts at 3 and the loop runs while the count stays at 0 or above, which gives four
        // attempts. The retry log shows the count before it is decremented.
        int curSendCount = 3;
        do {
            if (curSendCount < 3) {
                System.out.println("获取打印头分辨率失败，执行第" + curSendCount + "次！");
            }
            curSendCount--;
            if (printerName.startsWith("p70")) {//P70 P70S
                result = doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateCheck);
                if (printerName.startsWith("p70s")) {
                    // The reply needs at least 15 bytes with 0xA1 at index 2. Character 4 of byte
                    // 12's binary text marks RFID, and byte 14 equal to 1 selects 300 dpi in both
                    // directions, any other value 203.
                    if (result != null && result.length >= 15 && result[2] == (byte) 0xA1) {
                        String value = ixvodorPrinterByteHelper.Bytes2Bin(result[12]);
                        if (value.charAt(4) == '1') {
                            isRFIDPrinter = true;
                        }
                        if (result[14] == (byte) 0x01) {
                            printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_300;
                            printerVerticalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_300;
                        } else {
                            printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;
                            printerVerticalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;
                        }
                    }
                } else {
                    // Other "p70" printers return the merged 20-byte result: 0xA1 at index 8, the
                    // RFID mark in byte 17, and 300 dpi when byte 19 is 2.
                    if (result != null && result.length >= 20 && result[8] == (byte) 0xA1) {
                        String value = ixvodorPrinterByteHelper.Bytes2Bin(result[17]);
                        if (value.charAt(4) == '1') {
                            isRFIDPrinter = true;
                        }
                        if (result[19] == (byte) 0x02) {
                            printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_300;
                            printerVerticalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_300;
                        } else {
                            printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;
                            printerVerticalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;
                        }
                    }
                }
            } else if (ixvodorPrinterManager.IsNewProtocolPrinter(printerName)) {
                result = doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateCheck);
                if (result != null) {
                    if (result.length >= 4) {
                        // Only a reply whose byte 3 is 0x10 is decoded; anything else leaves the
                        // DPI null for a retry.
                        if (result[3] == 0x10) {
                            //43字节长度（固件版本）
                            if (result.length >= 43) {
                                // The protocol version is built as "major.minor" from bytes 36 and
                                // 37. For example, 1 and 3 give "1.3", which parses to 1.3f and
                                // passes the check below. 1 and 10 parse to 1.1f, so a passing
                                // version is stored as at least 1.3f, the new-protocol switch.
                                String version = String.format(Locale.US, "%d.%d", result[36], result[37]);
                                float versionValue = Float.parseFloat(version);
                                if (result[36] > 1 || (result[36] == 1 && result[37] >= 3)) {
                                    ixvodorPrinterManager.getInstance().setProtocolVersion(Math.max(versionValue, 1.3f));
                                    // The low two bits of byte 38 pick the print position: 2 means
                                    // right, 0 left, and 1 or 3 center. Bit 2 of the same byte
                                    // sets setExchangeHL.
                                    switch (result[38] & 0x03) {
                                        case 0x02:
                                            ixvodorPrinterManager.getInstance().setPrintPosition(ixvodorPrinterManager.MkdPrintPosition.PrintPositionRight);
                                            break;
                                        case 0x00:
                                            ixvodorPrinterManager.getInstance().setPrintPosition(ixvodorPrinterManager.MkdPrintPosition.PrintPositionLeft);
                                            break;
                                        default:
                                            ixvodorPrinterManager.getInstance().setPrintPosition(ixvodorPrinterManager.MkdPrintPosition.PrintPositionCenter);
                                            break;
                                    }
                                    ixvodorPrinterManager.getInstance().setExchangeHL(((result[38] >> 2) & 0x01) == 1);
                                    // Width and maximum rows are little-endian pairs at bytes
                                    // 39..40 and 41..42.
                                    ixvodorPrinterManager.getInstance().setPrinterWidth(((((int) result[39]) & 0xff) | (((int) result[40] & 0xffff) << 8)));
                                    ixvodorPrinterManager.getInstance().setMaxPrintRows(((((int) result[41]) & 0xff) | (((int) result[42] & 0xffff) << 8)));
                                }
                            }
                            // Character 1 of byte 6's binary text marks RFID. The low three bits
                            // of byte 6 give the horizontal DPI with the same table
                            // parsePrinterStatus uses, and values 5..7 leave it null for a retry.
                            if (result.length >= 7) {
                                String value = ixvodorPrinterByteHelper.Bytes2Bin(result[6]);
                                if (value.charAt(1) == '1') {
                                    isRFIDPrinter = true;
                                }
                                int flag = result[6] & 0x07;
                                if (flag == 0x00) {
                                    printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;
                                }
                                if (flag == 0x01) {
                                    printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_300;
                                }
                                if (flag == 0x02) {
                                    printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_600;
                                }
                                if (flag == 0x03) {
                                    printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_180;
                                }
                                if (flag == 0x04) {
                                    printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_288;
                                }
                            }
                            // The low four bits of byte 15 give the vertical DPI. A value of 0
                            // takes the manager's default for the name, or the horizontal value
                            // when there is none, and values above 5 leave it null.
                            if (result.length >= 16) {
                                int flag = result[15] & 0x0f;
                                if (flag == 0x00) {
                                    printerVerticalPrintHead = ixvodorPrinterManager.getInstance().getPrinterDefaultDpi(printerName, true);
                                    if (printerVerticalPrintHead == null) {
                                        printerVerticalPrintHead = printerHorizontalPrintHead;
                                    }
                                }
                                if (flag == 0x01) {
                                    printerVerticalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;
                                }
                                if (flag == 0x02) {
                                    printerVerticalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_300;
                                }
                                if (flag == 0x03) {
                                    printerVerticalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_600;
                                }
                                if (flag == 0x04) {
                                    printerVerticalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_180;
                                }
                                if (flag == 0x05) {
                                    printerVerticalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_288;
                                }
                            }
                        }
                    }
                }
            } else {
                // Other printers get a four-byte query, with the length at byte 1 and the checksum
                // last, sent with messages suppressed. In a reply of at least 6 bytes, byte 4
                // values 1, 4, 2 and 3 pick 203, 203_FontArea, 300 and 300_FontArea. A shorter
                // non-null reply means 203, and any other code leaves the DPI null.
                byte[] checkCommand = new byte[4];
                checkCommand[0] = 0x66;
                checkCommand[1] = (byte) (checkCommand.length);
                checkCommand[2] = (byte) 0xAE;
                checkCommand[checkCommand.length - 1] = getCheckNum(checkCommand);
                result = sendMessage(checkCommand, 0, false, 0);
                if (result != null) {
                    if (result.length >= 6) {
                        if (result[4] == (byte) 0x01) {
                            printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;
                        }
                        if (result[4] == (byte) 0x04) {
                            printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203_FontArea;
                        }
                        if (result[4] == (byte) 0x02) {
                            printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_300;
                        }
                        if (result[4] == (byte) 0x03) {
                            printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_300_FontArea;
                        }
                    } else {
                        printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;
                    }
                }
            }
            // A found horizontal DPI ends the retries. For new-protocol printers, a reply whose
            // byte 1 equals its length also ends them, even without a DPI.
            if (printerHorizontalPrintHead != null) {
                break;
            } else {
                if (ixvodorPrinterManager.IsNewProtocolPrinter(printerName)) {
                    //匹配检查数据的长度字节
                    if (result != null && result.length >= 2 && result[1] == result.length) {
                        break;
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } while (curSendCount >= 0);
        // New-protocol printers fall back to the manager's default for the name, and a missing
        // vertical value copies the horizontal one. Other printers use 203 for both directions.
        if (ixvodorPrinterManager.IsNewProtocolPrinter(printerName)) {
            if (printerHorizontalPrintHead == null) {
                printerHorizontalPrintHead = ixvodorPrinterManager.getInstance().getPrinterDefaultDpi(printerName, false);
                System.out.println("获取打印头分辨率失败，将设置默认DPI为" + printerHorizontalPrintHead.toString().substring(printerHorizontalPrintHead.toString().lastIndexOf("_") + 1) + "！");
            }
            if (printerVerticalPrintHead == null) {
                printerVerticalPrintHead = printerHorizontalPrintHead;
            }
        } else {
            if (printerHorizontalPrintHead == null) {
                printerHorizontalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;
                System.out.println("获取打印头分辨率失败，将设置默认DPI为203！");
            }
            if (printerVerticalPrintHead == null) {
                printerVerticalPrintHead = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;
            }
        }
        setRFIDPrinter(isRFIDPrinter);
        setPrinterHorizontalDPI(printerHorizontalPrintHead);
        setPrinterVerticalDPI(printerVerticalPrintHead);
        // The DPI fields are set even when every attempt failed. The listener then receives the
        // null reply.
        if (iPrinterConnectionInterface != null) {
            iPrinterConnectionInterface.OnPrinterGetDPIListener(result);
        }
        setCheckingPrinterAttribute(false);
        // A null return makes the dot converter fail the job, even though the DPI fields hold
        // defaults by then.
        return result;
    }

    /**
     * Both handlers receive the same reply. The buried-point handler may send its own query first,
     * and its reassigning bData does not change what the status handler receives.
     */
    @Override
    public void OnPrinterAutoCheckStatusEvent(byte[] bData) {
        //回传打印日志
        doProcessCallbackBuriedPointsInterface(bData);
        //回传设备信息
        doProcessPrinterAutoCheckStatusInterface(bData);
    }
    //回传Key信息
    private void doProcessCallbackBuriedPointsInterface(byte[] bData){
        // Does nothing without a buried-point listener, so nothing is cached in that case.
        if(mIPrinterCallbackBuriedPointsInterface == null){
            return;
        }
        // In a reply of at least 45 bytes, bytes 43 and 44 hold the printer's pending log count
        // and key count. When both are zero, the cache is handed over instead of sending a query.
        if((bData != null) && bData.length >= 45){
            int check = 0;
            int offset = 0;
            int current = 0;
            int checkNum = 0;
            int printlogCount = bData[45 - 2] & 0xFF;
            int keyCount = bData[45 - 1] & 0xFF;
            if(isOutputDebugMessage()){
                System.out.println("当前打印机已记录，打印日志条数：" + printlogCount + "，按键次数：" + keyCount);
            }
            if(!(printlogCount > 0 || keyCount > 0)){
                //未记录，回传已缓存数据
                doCallbackBuriedPoints();
                return;
            }
            // A ten-byte query: byte 1 is set to the length 10, and byte 9 gets the checksum of
            // bytes 0..8.
            int length = 10;
            byte[] bCmdMessage = {
                    0x66, 0x00, 0x00,
                    (byte)0x5F, 0x01, 0x00,
                    0x00, 0x00, 0x00, (byte)check
            };
            bCmdMessage[1] = (byte)(length & 0xFF);
            checkNum = getCheckNum(bCmdMessage) & 0xFF;
            bCmdMessage[9] = (byte)checkNum;
            bData = sendMessage(bCmdMessage);
            // The reply must be longer than 21 bytes and echo 0x5F at byte 3. Bytes 5..20 hold
            // eight little-endian counters that are added to the running totals, so 0x03 and 0x01
            // at bytes 5..6 add 259 to the kitchen count.
            if((bData != null) && (bData.length > 21) && (bData[3] == (byte)0x5F)){
                if(mIxvodorKeyRecordsObject == null){
                    mIxvodorKeyRecordsObject = new ixvodorKeyRecordsObject();
                }
                check = bData[offset + 6] << 8;
                check &= 0xFF00;
                check |= bData[offset + 5] & 0xFF;
                mIxvodorKeyRecordsObject.setKitchenCount(mIxvodorKeyRecordsObject.getKitchenCount() + check);
                check = bData[offset + 8] << 8;
                check &= 0xFF00;
                check |= bData[offset + 7] & 0xFF;
                mIxvodorKeyRecordsObject.setCustomCount(mIxvodorKeyRecordsObject.getCustomCount() + check);
                check = bData[offset + 10] << 8;
                check &= 0xFF00;
                check |= bData[offset + 9] & 0xFF;
                mIxvodorKeyRecordsObject.setDateCount(mIxvodorKeyRecordsObject.getDateCount() + check);
                check = bData[offset + 12] << 8;
                check &= 0xFF00;
                check |= bData[offset + 11] & 0xFF;
                mIxvodorKeyRecordsObject.setExpCount(mIxvodorKeyRecordsObject.getExpCount() + check);
                check = bData[offset + 14] << 8;
                check &= 0xFF00;
                check |= bData[offset + 13] & 0xFF;
                mIxvodorKeyRecordsObject.setLeftCount(mIxvodorKeyRecordsObject.getLeftCount() + check);
                check = bData[offset + 16] << 8;
                check &= 0xFF00;
                check |= bData[offset + 15] & 0xFF;
                mIxvodorKeyRecordsObject.setPrintCount(mIxvodorKeyRecordsObject.getPrintCount() + check);
                check = bData[offset + 18] << 8;
                check &= 0xFF00;
                check |= bData[offset + 17] & 0xFF;
                mIxvodorKeyRecordsObject.setRightCount(mIxvodorKeyRecordsObject.getRightCount() + check);
                check = bData[offset + 20] << 8;
                check &= 0xFF00;
                check |= bData[offset + 19] & 0xFF;
                mIxvodorKeyRecordsObject.setPowerCount(mIxvodorKeyRecordsObject.getPowerCount() + check);

                // Byte 21 of the reply holds the record count. Each record is 58 bytes, and the
                // first starts at byte 22.
                for(int i = 0; i < bData[21]; i++) {
                    // With offset = 22 + 58 i, the fields read span offset + 1 through offset +
                    // 58. The length check keeps that last index inside the array, so a partial
                    // record at the end is skipped.
                    offset = 1;
                    offset += (21 + i * 58);    //每条记录间隔 58 字节
                    if(offset + 58 >= bData.length){
                        break;
                    }
                    long timeStamp = 0;
                    current = 4;
                    // A four-byte little-endian timestamp at offset + 1..4, widened to an unsigned
                    // long. The bytes 0x00, 0x00, 0x00, 0x80 give 2147483648 rather than a
                    // negative number.
                    check = (bData[offset + current] << 24) & 0xFF000000;
                    check |= (bData[offset + current - 1] << 16) & 0x00FF0000;
                    check |= (bData[offset + current - 2] << 8) & 0x0000FF00;
                    check |= bData[offset + current - 3] & 0x000000FF;
                    timeStamp = 0 | (0x00000000FFFFFFFFL & (long)check);
                    current += 1;
                    int entryMode = bData[offset + current] & 0xFF;
                    current += 1;
                    // A little-endian word at offset + 6..7 with the expiry mode in the top three
                    // bits and the value in the low 13, the same packing used when expiration days
                    // are written.
                    check = bData[offset + current + 1] & 0xFF;
                    check <<= 8;
                    check |= bData[offset + current] & 0xFF;
                    int expireDateMode = (check & 0x0000E000) >> 13 & 0x7;
                    int expireDate = (check & 0x00001FFF);
                    int keyCodeMode = bData[offset + current + 2] & 0xFF;
                    int languageMode = bData[offset + current + 3];
                    String labelType = "";
                    String entryContent = "";
                    byte[] bTemp = new byte[14];
                    System.arraycopy(bData, offset + current + 4, bTemp, 0, bTemp.length);
                    // The label type is 14 UTF-8 bytes at offset + 10, the entry text is 34
                    // UTF-16BE bytes (17 characters) at offset + 24, and the user id is the byte
                    // at offset + 58.
                    labelType = new String(bTemp, StandardCharsets.UTF_8).trim();
                    bTemp = new byte[34];
                    System.arraycopy(bData, offset + current + 18, bTemp, 0, bTemp.length);
                    entryContent = new String(bTemp, StandardCharsets.UTF_16BE).trim();
                    current += 52;
                    int userID = bData[offset + current] & 0xFF;
                    ixvodorPrintRecordsObject mIxvodorPrinterRecordsObject = new ixvodorPrintRecordsObject();
                    mIxvodorPrinterRecordsObject.setTimeStamp(timeStamp);
                    mIxvodorPrinterRecordsObject.setEntryMode(entryMode);
                    mIxvodorPrinterRecordsObject.setExpireDate(expireDate);
                    mIxvodorPrinterRecordsObject.setExpireDateMode(expireDateMode);
                    mIxvodorPrinterRecordsObject.setKeyCodeMode(keyCodeMode);
                    mIxvodorPrinterRecordsObject.setLanguageMode(languageMode);
                    mIxvodorPrinterRecordsObject.setLabelType(labelType);
                    mIxvodorPrinterRecordsObject.setEntryContent(entryContent);
                    mIxvodorPrinterRecordsObject.setUserID(userID);
                    mIxvodorPrintRecordsObjectList.add(mIxvodorPrinterRecordsObject);
                }
                if(isOutputDebugMessage()){
                    System.out.println("当前程序已缓存，打印日志条数：" + mIxvodorPrintRecordsObjectList.size());
                }
                // Cached records are handed over in batches: at 20 or more, when the printer
                // reports nothing new, and on each connection change.
                if(mIxvodorPrintRecordsObjectList.size() >= 20){
                    doCallbackBuriedPoints();
                }
            }
        }
    }

    //回传
    private void doProcessPrinterAutoCheckStatusInterface(byte[] bData){
        // Needs a status listener. Without one, CheckStatusResult and isBatteryTooLow keep their
        // last values, and doOperatePrinter's pre-check then works from stale data.
        if(iPrinterAutoCheckStatusInterface == null){
            return;
        }
        if(bData == null){
            return;
        }
        // doOperatePrinter refuses to start a job while this result's type is error.
        CheckStatusResult = new ixvodorPrinterParsingProtocol(ixvodorPrinterOperateHelper.this).parsingResponseByteArray(bData);
        //根据电池电量判断是否电量过低
        isBatteryTooLow = false;
        // The battery counts as low at 20 percent or below. An undecoded percentage ("") leaves
        // the flag false.
        List<ixvodorPrinterOperateAPI.OperateCheckStatus> listKey = new ArrayList<>();
        listKey.add(ixvodorPrinterOperateAPI.OperateCheckStatus.electricityPercent);
        HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus,Object> result = parsePrinterStatus(listKey,bData);
        Object batteryPercent = result.get(ixvodorPrinterOperateAPI.OperateCheckStatus.electricityPercent);
        if(batteryPercent != null){
            String buf = batteryPercent.toString();
            if(!buf.isEmpty()){
                isBatteryTooLow = (Integer.parseInt(buf) <= 20);
            }
        }
        //解析状态
        listKey.clear();
        // The listener receives every OperateCheckStatus key, with "" for the keys this printer
        // family does not report.
        listKey = new ArrayList<ixvodorPrinterOperateAPI.OperateCheckStatus>(Arrays.asList(ixvodorPrinterOperateAPI.OperateCheckStatus.values()));
        HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus,Object> currentStatus = parsePrinterStatus(listKey,bData);
        listKey.clear();
        iPrinterAutoCheckStatusInterface.OnPrinterAutoCheckStatusEvent(currentStatus); }
    /**
     * Hands the cached print records and key totals to the listener and then drops them. A
     * listener exception keeps the cache for the next attempt. The busy flag makes a second call
     * return while one is in progress.
     */
    private void doCallbackBuriedPoints(){
        if(mIxvodorPrintRecordsObjectList.size() == 0 && mIxvodorKeyRecordsObject == null){
            return;
        }
        if(isCallingBackBuriedPoints){
            return;
        }

        try{
            isCallingBackBuriedPoints = true;
            // The list passed is the same object that is cleared right after the call, so a
            // listener that keeps the reference later finds it empty.
            mIPrinterCallbackBuriedPointsInterface.OnCallback(mIxvodorPrintRecordsObjectList, mIxvodorKeyRecordsObject);
            if(isOutputDebugMessage()){
                System.out.println("回传打印日志结束，回传条数：" + mIxvodorPrintRecordsObjectList.size());
            }
            mIxvodorPrintRecordsObjectList.clear();
            mIxvodorKeyRecordsObject = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isCallingBackBuriedPoints = false;
        }
    }

    /**
     * The negated sum of every byte except the last, modulo 256; callers write the result into
     * that last slot, after which all bytes sum to zero. For 0x66, 0x05, 0xA1, 0x00 the sum is
     * 0x10C, whose low byte 0x0C negates to 0xF4, the last byte of operateCheck.
     */
    public byte getCheckNum(byte[] buffer){
        byte checksum = 0;
        for(int i = 0; i < buffer.length - 1; i++){
            checksum -= buffer[i];
        }
        return checksum;
    }
    /**
     * The same negated sum, but starting at index 2. For operateP70S_A1Check, bytes 2..6 sum to
     * 0x10D, which gives 0xF3, its last byte.
     */
    public byte getP70SCheckNum(byte[] buffer){
        byte checksum = 0;
        for(int i = 2; i < buffer.length - 1; i++){
            checksum -= buffer[i];
        }
        return checksum;
    }
    /**
     * May be null when the constructor received null; helper lookups then pass null through.
     */
    private Context getContext(){
        return mContext;
    }

    private boolean isCheckingPrinterAttribute(){
        return isCheckingPrinterAttribute;
    }
    private boolean isCloseConnectionByPrintOver(){
        return isCloseConnectionByPrintOver;
    }
    private boolean isPauseDotArrayThread(){
        return isPauseDotArrayThread;
    }
    private boolean isPopupToastMessage(){
        return isPopupToastMessage;
    }

    /**
     * Fixed bytes whose last byte is the getCheckNum checksum of the first four: 0x66 + 0x05 +
     * 0xA0 = 0x10B gives 0xF5.
     */
    private byte[] operateA0ShakeHand(){
        byte[] buffer = new byte[]{
                0x66, 0x05, (byte)0xA0,
                0x00, (byte)0xF5
        };

        return buffer;
    }
    /**
     * The same layout as the shake hand with a different query byte; 0xF4 is its checksum.
     */
    private byte[] operateCheck(){
        byte[] buffer = new byte[]{
                0x66, 0x05, (byte)0xA1,
                0x00, (byte)0xF4
        };

        return buffer;
    }
    /**
     * Its last byte follows getP70SCheckNum, which skips the first two bytes.
     */
    private byte[] operateP70S_A1Check(){
        byte[] buffer = new byte[]{
                0x06, 0x00, 0x66, (byte)0xA1,
                0x06, 0x00, 0x00, (byte)0xF3
        };

        return buffer;
    }
    /**
     * The two fixed queries differ only in their last byte. doOperatePrinterCommand sends both and
     * merges the replies.
     */
    private byte[] operateP70_A1Check(){
        byte[] buffer = new byte[]{
                0x06, 0x0A, 0x16, (byte)0x0F,
                0x00, 0x00, 0x00, 0x00,
                (byte)0xA1
        };

        return buffer;
    }
    private byte[] operateP70_B5Check(){
        byte[] buffer = new byte[]{
                0x06, 0x0A, 0x16, (byte)0x0F,
                0x00, 0x00, 0x00, 0x00,
                (byte)0xB5
        };

        return buffer;
    }
    /**
     * The last byte 0xE0 follows the getCheckNum rule: 0x66 + 0x05 + 0xB5 = 0x120, whose low byte
     * 0x20 negates to 0xE0.
     */
    private byte[] operatePrinterName(){
        byte[] buffer = new byte[] {
                0x66, 0x05, (byte)0xB5, 0x00, (byte)0xE0
        };
        return buffer;
    }

    private void setCheckingPrinterAttribute(boolean checkingPrinterAttribute){
        this.isCheckingPrinterAttribute = checkingPrinterAttribute;
    }
    private void setCloseConnectionByPrintOver(boolean closeConnectionByPrintOver){
        this.isCloseConnectionByPrintOver = closeConnectionByPrintOver;
    }
    private void setPauseDotArrayThread(boolean pauseDotArrayThread){
        this.isPauseDotArrayThread = pauseDotArrayThread;
    }
    private void setStoppingPrintThread(boolean stoppingPrintThread){
        this.isStoppingPrintThread = stoppingPrintThread;
    }
    private void setPausePrintThread(boolean pausePrintThread){
        this.isPausePrintThread = pausePrintThread;
    }
    /**
     * CheckPrinterAttributeEvent sets this together with the vertical value. The dot converter
     * runs detection again while either one is null.
     */
    private void setPrinterHorizontalDPI(ixvodorPrinterOperateAPI.PrinterDPI mPrinterHorizontalDPI){
        this.mPrinterHorizontalDPI = mPrinterHorizontalDPI;
    }
    private void setPrinterVerticalDPI(ixvodorPrinterOperateAPI.PrinterDPI mPrinterVerticalDPI){
        this.mPrinterVerticalDPI = mPrinterVerticalDPI;

    }

    /**
     * Only sets the flag, which is exposed through isStopUpdatingFirmware. The next
     * doUpdatePrinterFirmware clears it.
     */
    public void doStopUpdatingFirmware(){
        isStopUpdatingFirmware = true;
    }
    public int getCardThickMode(){
        return cardThickMode;
    }
    public int getCurrPrintNum(){
        return currPrintNum;
    }
    public int getDarkness(){
        return darkness;
    }
    /**
     * A stored 3 returns 24, while the default -1 is returned unchanged.
     */
    public int getDdfGap(){
        int ddfGap = this.ddfGap;
        if (ddfGap >= 0){ // 非负值按 8 倍换算
            ddfGap = ddfGap * 8;
        }
        return ddfGap;
    }
    public ixvodorPrinterOperateAPI.IPrinterConnectionInterface getIPrinterConnectionInterface(){
        return iPrinterConnectionInterface;
    }
    public ixvodorPrinterOperateAPI.LabelClearanceType getLabelClearanceType(){
        return labelClearanceType;
    }
    public int getLabelCutType(){ return labelCutType; }
    public String getLabelName(){
        return labelName;
    }
    public ixvodorPrinterOperateAPI.SaveLabelType getLabelSaveType(){return saveLabelType;}
    public int getModelId(){ return modelId;}
    public int getPrintCounts(){
        return printCounts;
    }
    public int getPrintDirect(){ return printDirect; }
    public int getPrintListCount(){ return printListCount; }
    public ixvodorPrinterOperateAPI.PrinterDPI getPrinterHorizontalDPI(){
        return mPrinterHorizontalDPI;
    }
    public ixvodorPrinterOperateAPI.PrinterDPI getPrinterVerticalDPI(){
        return mPrinterVerticalDPI;
    }
    public int getSendPrintNum(){ return sendPrintNum; }

    /**
     * Returns isHiddenPauseButton, and setHiddenPrintButton writes the same field.
     */
    public boolean isHiddenPrintButton(){
        return isHiddenPauseButton;
    }
    public boolean isOutputDebugMessage(){
        return isOutputDebugMessage;
    }
    public boolean isPausePrintThread(){
        return isPausePrintThread;
    }
    /**
     * Backed by isPrinterAutoThread. doClearPrinterParam turns it off after every job, so it must
     * be set again before each job that should pause on errors.
     */
    public boolean isPrinterAutoPause(){
        return isPrinterAutoThread;
    }
    /**
     * Not synchronized. Workers poll it every 100 ms while waiting, and the send methods read it
     * to decide whether to resume background checks.
     */
    public boolean isPrinting(){
        return isPrinting;
    }
    public boolean isRFIDPrinter(){
        return isRFIDPrinter;
    }
    public boolean isStopPrintThread(){ return isStopPrintThread; }
    public boolean isStopUpdatingFirmware(){
        return isStopUpdatingFirmware;
    }
    public boolean isStoppingPrintThread(){
        return isStoppingPrintThread;
    }
    public boolean isUpdatingEntry(){ return isUpdatingEntry; }
    public boolean isUpdatingFirmware(){
        return isUpdatingFirmware;
    }
    public void setCancelRunnable(Runnable runnable){
        this.cancelRunnable = runnable;
    }
    public void setCardThickMode(int mode){
        this.cardThickMode = mode;
    }
    /**
     * Shown in the progress text and reported to the failure and pause listeners; reset to 1 once
     * the last queued job is cleared.
     */
    public void setCurrPrintNum(int num){
        this.currPrintNum = num;
    }
    public void setDarkness(int val){
        this.darkness = val;
    }
    public void setDdfGap(int val){
        this.ddfGap = val;
    }
    public void setDismissRunnable(Runnable runnable){ this.dismissRunnable = runnable; }
    public void setHiddenPrintButton(boolean hiddenPrintButton){
        this.isHiddenPauseButton = hiddenPrintButton;
    }

    public void setIPrinterAutoPauseInterface(ixvodorPrinterOperateAPI.IPrinterAutoPauseInterface iPrinterAutoPauseInterface){
        this.iPrinterAutoPauseInterface = iPrinterAutoPauseInterface;
    }
    public void setIPrinterCallbackBuriedPointsInterface(ixvodorPrinterOperateAPI.IPrinterCallbackBuriedPointsInterface iPrinterCallbackBuriedPointsInterface){
        this.mIPrinterCallbackBuriedPointsInterface = iPrinterCallbackBuriedPointsInterface;
    }
    public void setIPrinterCheckStatusInterface(ixvodorPrinterOperateAPI.IPrinterAutoCheckStatusInterface iPrinterAutoCheckStatusInterface){
        this.iPrinterAutoCheckStatusInterface = iPrinterAutoCheckStatusInterface;
    }
    public void setIPrinterConnectionInterface(ixvodorPrinterOperateAPI.IPrinterConnectionInterface iPrinterConnectionInterface){
        this.iPrinterConnectionInterface = iPrinterConnectionInterface;
    }
    public void setIPrinterOperationInterface(ixvodorPrinterOperateAPI.IPrinterOperationInterface iPrinterOperationInterface){
        this.iPrinterOperationInterface = iPrinterOperationInterface;
    }
    public void setIPrinterSetLabelParamInterface (ixvodorPrinterOperateAPI.IPrinterSetLabelParamInterface iPrinterSetLabelParamInterface){
        this.iPrinterSetLabelParamInterface = iPrinterSetLabelParamInterface;
    }
    public void setLabelClearanceType(ixvodorPrinterOperateAPI.LabelClearanceType labelClearanceType){
        this.labelClearanceType = labelClearanceType;
    }
    public void setLabelCutType(int cutType){ labelCutType = cutType; }
    /**
     * null is stored as an empty string, so getLabelName never returns null.
     */
    public void setLabelName(String labelName){
        this.labelName = labelName == null ? "" : labelName;
    }
    public void setLabelSaveType(ixvodorPrinterOperateAPI.SaveLabelType labelSaveType){this.saveLabelType = labelSaveType;}
    public void setModelId(int modelId){this.modelId = modelId;}
    public void setPopupToastMessage(boolean popupToastMessage){
        this.isPopupToastMessage = popupToastMessage;
    }
    public void setPrintDirect(int direct){ this.printDirect = direct; }
    /**
     * The number of labels the converter generates. The converter fails the job at once when it is
     * 0 or less, and doClearPrinterParam resets it to 1.
     */
    public void setPrintListCount(int count){ this.printListCount = count; }
    public void setPrinterAutoPause(boolean printerAutoThread){
        this.isPrinterAutoThread = printerAutoThread;
    }
    public void setSendPrintNum(int num){ this.sendPrintNum = num; }
    public void setStopPrintThread(boolean stopPrintThread){ this.isStopPrintThread = stopPrintThread; }
    public void setUpdatingEntry(boolean updatingEntry){ this.isUpdatingEntry = updatingEntry; }
    public void setUpdatingFirmware(boolean updatingFirmware){
        this.isUpdatingFirmware = updatingFirmware;
    }

    /**
     * 点阵转换线程
     */
    public class MyDotArrayThread {

        /**
         * Only the most recent converter thread is referenced. StopDotArrayThread interrupts it
         * and drops the reference.
         */
        private Thread dotArrayThread;  /*点阵换算线程*/
        /**
         * Set true once the waits for the connection check and DPI detection are over. It is
         * cleared before each failure report the converter makes and when the loop ends, and
         * callbackPrinterOperateInterface waits for it to drop.
         */
        private boolean isDotArrayThreadRunning = false;  /*标识多点阵转换线程是否正在运行中*/
        /**
         * Grows by one per label converted without error; reset to 0 by doClearPrinterParam.
         */
        private int printWaitCount = 0; /*待打印点阵队列数*/
        /**
         * The three RFID lists gain entries only on RFID printers, so on other printers they stay
         * empty while the dot list grows.
         */
        private ArrayList<String> rfidStringList = null; /*RFID标签存储的信息列表（打印前自动从标签参数列表中获取）*/
        private ArrayList<ixvodorPrinterOperateAPI.RFIDStorageLocation> rfidStorageLocationList = null;   /*RFID标签写入的存储区域列表（打印前自动从标签参数列表中获取）*/
        private ArrayList<ixvodorPrinterOperateAPI.RFIDStorageByteType> rfidStorageByteTypeList = null;   /*RFID标签写入的每字节数据类型*/
        private ArrayList<int[]> labelRectangleList = null; /*标签尺寸（width和height）*/
        /**
         * True while DotArrayReSetThreadStart rebuilds the first entry; readers can check
         * isDotArrayResetting before they use index 0.
         */
        private boolean DotArrayResetting = false;  /*重新生成点阵转换队列线程中*/
        /**
         * One entry per label, in order. A null entry marks a label whose generation threw.
         */
        private ArrayList<ArrayList<ixvodorPrinterByteArrayHelper>> currDotByteArrayList = new ArrayList<>();

        /**
         * Each list getter creates its list lazily. doClearPrinterParam clears the lists in place,
         * so references held elsewhere stay valid but become empty.
         */
        public ArrayList<ArrayList<ixvodorPrinterByteArrayHelper>> getCurrDotByteArrayList() {
            if (currDotByteArrayList == null)
                currDotByteArrayList = new ArrayList<>();
            return currDotByteArrayList;
        }

        public void addCurrDotByteArray(ArrayList<ixvodorPrinterByteArrayHelper> item) {
            getCurrDotByteArrayList().add(item);
        }

        public ArrayList<String> getRfidStringList() {
            if (rfidStringList == null)
                rfidStringList = new ArrayList<>();
            return rfidStringList;
        }

        /**
         * The RFID text is stored trimmed.
         */
        private void addRfidString(String item) {
            getRfidStringList().add(item.trim());
        }

        public ArrayList<ixvodorPrinterOperateAPI.RFIDStorageLocation> getRfidStorageLocationList() {
            if (rfidStorageLocationList == null)
                rfidStorageLocationList = new ArrayList<>();
            return rfidStorageLocationList;
        }

        private void addRfidStorageLocation(ixvodorPrinterOperateAPI.RFIDStorageLocation item) {
            getRfidStorageLocationList().add(item);
        }

        public ArrayList<ixvodorPrinterOperateAPI.RFIDStorageByteType> getRfidStorageByteTypeList() {
            if (rfidStorageByteTypeList == null)
                rfidStorageByteTypeList = new ArrayList<>();
            return rfidStorageByteTypeList;
        }

        private void addRfidStorageByteType(ixvodorPrinterOperateAPI.RFIDStorageByteType item) {
            getRfidStorageByteTypeList().add(item);
        }

        public ArrayList<int[]> getLabelRectangleList() {
            if (labelRectangleList == null)
                labelRectangleList = new ArrayList<>();
            return labelRectangleList;
        }

        private void addLabelRectangle(int[] item) {
            getLabelRectangleList().add(item);
        }

        /**
         * 重新生成点阵数据数组列
         */
        public void DotArrayReSetThreadStart(ixvodorPrinterLabelParamHelper labelParamHelper) {
            // Regenerates the first queued label on a new thread: it removes index 0 and inserts
            // the rebuilt list there, or null if generation fails. An empty list makes remove(0)
            // throw, and the catch then inserts a null first entry. DotArrayResetting is cleared
            // in finally, so it drops on failure too.
            DotArrayResetting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getCurrDotByteArrayList().remove(0);
                        ArrayList<ixvodorPrinterByteArrayHelper> item = ixvodorPrinterManager.getInstance().CreateDotArray(ixvodorPrinterOperateHelper.this, labelParamHelper);
                        getCurrDotByteArrayList().add(0, item);
                    } catch (Exception e) {
                        System.out.println("生成打印点阵队列异常，原因：" + e.getMessage());
                        getCurrDotByteArrayList().add(0, null);
                    } finally {
                        DotArrayResetting = false;
                    }
                }
            }).start();
        }

        /**
         * 循环转换点阵数据
         */
        public void DotArrayThreadStart() {
            // Creates and starts a new thread on each call. An earlier converter is not stopped
            // here; doClearPrinterParam does that between jobs.
            dotArrayThread = DotArrayThread();
            dotArrayThread.start();
        }

        /**
         * 停止生成点阵线程
         */
        public void StopDotArrayThread() {
            // An interrupt ends a sleep early. The converter loop catches that, prints it and
            // keeps going, and it exits through isStopPrintThread, a failed label or reaching the
            // count.
            if (dotArrayThread != null)
                dotArrayThread.interrupt();
            dotArrayThread = null;
        }

        /**
         * 点阵转换线程
         */
        private Thread DotArrayThread() {
            return new Thread(new Runnable() {

                @Override
                public void run() {
                    // Waits up to five seconds for the background connection check and any
                    // attribute detection to finish. A timeout fails the job with -1, and a stop
                    // request ends the thread without a report.
                    long start = new Date().getTime() / 1;
                    while (isCheckingConnection() || isCheckingPrinterAttribute()) {
                        long end = new Date().getTime() / 1;
                        if (end - start > 1000 * 5) {
                            if (isCheckingConnection()) {
                                System.out.println("等待心跳结束超时，超时时间" + 5 + "秒！");
                            } else {
                                System.out.println("获取打印机属性超时，超时时间" + 5 + "秒！");
                            }
                            callbackPrinterOperateInterface(-1);  /*打印失败回调*/
                            return;
                        }
                        if (isStopPrintThread()) {
                            System.out.println("取消点阵换算！");
                            return;
                        }
                        try {
                            TimeUnit.MILLISECONDS.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Detection runs here when either DPI is still unknown, for instance when none
                    // has run since this helper was created. A null reply fails the job.
                    if ((getPrinterHorizontalDPI() == null || getPrinterVerticalDPI() == null) && CheckPrinterAttributeEvent() == null) {
                        callbackPrinterOperateInterface(-1);  /*打印失败回调*/
                        return;
                    }
                    System.out.println("当前打印头分辨率为：======>" + getPrinterHorizontalDPI() + " * " + getPrinterVerticalDPI());
                    if (getPrintListCount() <= 0) {
                        System.out.println("未设置待打印标签总张数！======>setPrintListCount");
                        callbackPrinterOperateInterface(-1);  /*打印失败回调*/
                        return;
                    }
                    //异步调用显示打印进度提示条
                    ixvodorPrinterAsyncProgress.showTitle = showAsyncProcessTitle(AsyncProcessTitle.printing);
                    // The dialog texts are static fields of ixvodorPrinterAsyncProgress, so the
                    // next dialog refresh shows them.
                    ixvodorPrinterAsyncProgress.showMessage = showAsyncProcessMessage(AsyncProcessMessage.preprint);
                    ixvodorPrinterAsyncProgress.showRemark = showAsyncProcessMessage(AsyncProcessMessage.totalCount);
                    ixvodorPrinterAsyncProgress.showIntro = "";
                    int DotArrayCount = 0;
                    isDotArrayThreadRunning = true;
                    int i = 0;
                    // Labels are counted from 0 here and passed to the listener as i + 1. The
                    // count is re-read on each pass, and a stop, a failed label or an exception
                    // ends the loop.
                    while (i < getPrintListCount()) {
                        try {
                            // A pause holds conversion in 100 ms steps. A stop also ends this
                            // wait, and the check below then leaves the loop.
                            while (isPauseDotArrayThread()) {
                                if (isStopPrintThread())
                                    break;
                                try {
                                    TimeUnit.MILLISECONDS.sleep(100);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // A per-label memory log, in whole megabytes from integer division.
                            long maxMemory_ = Runtime.getRuntime().maxMemory();
                            long totalMemory_ = Runtime.getRuntime().totalMemory();
                            long freeMemory_ = Runtime.getRuntime().freeMemory();
                            System.out.println("======> maxMemory=" + maxMemory_ / (1024 * 1024) + "M,totalMemory=" + totalMemory_ / (1024 * 1024) + "M,freeMemory=" + freeMemory_ / (1024 * 1024) + "M");
                            if (isStopPrintThread()) {
                                System.out.println("取消点阵换算！");
                                break;
                            }
                            if (!PrivateDotArrayThread(i)) {
                                System.out.println("======>第" + (i + 1) + "张点阵换算！");
                                break;
                            }
                            DotArrayCount++;
                            i++;
                        } catch (Exception e) {
                            System.out.println("执行点阵生成线程失败，原因：" + e.getMessage());
                            break;
                        }
                    }
                    // PrivateDotArrayThread clears the running flag only on paths that have
                    // already reported failure.
                    boolean isFailureReported = !isDotArrayThreadRunning;
                    isDotArrayThreadRunning = false;
                    // Any early exit, including a stop, leaves DotArrayCount short of the
                    // requested count and so reports failure, unless it was already reported.
                    if (DotArrayCount != getPrintListCount() && !isFailureReported) {
                        callbackPrinterOperateInterface(-1);  /*打印失败回调*/
                    }
                }
            });
        }

        /**
         * 根据标签参数数组列表生成打印数据
         */
        private synchronized boolean PrivateDotArrayThread(int i) {
            // Converts one label. The listener fills a fresh parameter object for label number i +
            // 1. A label with nothing to print is rejected; otherwise its size and dot data are
            // appended and, on RFID printers, its RFID text, storage location and byte type.
            // Synchronized on the converter object.
            ixvodorPrinterLabelParamHelper labelParamHelper = new ixvodorPrinterLabelParamHelper();
            try {
                if (iPrinterSetLabelParamInterface == null) {
                    System.out.println("未设置标签参数列表回调对象！======>setIPrinterSetLabelParamInterface");
                    isDotArrayThreadRunning = false;
                    callbackPrinterOperateInterface(-1);  /*打印失败回调*/
                    return false;
                }
                iPrinterSetLabelParamInterface.SetLabelParamThread(labelParamHelper, i + 1);  /*设置标签对象列表*/
                // Nothing to print means no blocks and no background, and on RFID printers also an
                // empty RFID text. For example, an RFID label with only an RFID text is accepted.
                if ((isRFIDPrinter() ?
                        labelParamHelper.getRfidString().isEmpty() && labelParamHelper.getBlockParamList().size() == 0 && labelParamHelper.getBackground() == null :
                        labelParamHelper.getBlockParamList().size() == 0 && labelParamHelper.getBackground() == null)) {
                    System.out.println("未设置标签参数列表！======>ixvodorPrinterBlockParamHelper");
                    isDotArrayThreadRunning = false;
                    callbackPrinterOperateInterface(-1);  /*打印失败回调*/
                    return false;
                }
                // The size is recorded before the dot data, so the size list and the dot list grow
                // together for each accepted label.
                addLabelRectangle(new int[]{labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight()});  /*记录标签的width与height尺寸信息*/
                addCurrDotByteArray(ixvodorPrinterManager.getInstance().CreateDotArray(ixvodorPrinterOperateHelper.this, labelParamHelper));
                if (isRFIDPrinter()) {
                    addRfidString(labelParamHelper.getRfidString());  /*记录RFID标签的信息*/
                    addRfidStorageLocation(labelParamHelper.getRFIDStorageLocation());  /*记录RFID标签的存储区域*/
                    addRfidStorageByteType(labelParamHelper.getRFIDStorageByteType());  /*记录每字节数据类型*/
                }
            } catch (Exception e) {
                // A throw records a null dot entry and, on RFID printers, default RFID values
                // (empty text, epc, single_byte). It returns false without a failure report, so
                // the converter loop's count check reports -1 afterwards.
                System.out.println("生成打印点阵队列异常，原因：" + e.getMessage());
                addCurrDotByteArray(null);
                if (isRFIDPrinter()) {
                    addRfidString("");
                    addRfidStorageLocation(ixvodorPrinterOperateAPI.RFIDStorageLocation.epc);
                    addRfidStorageByteType(ixvodorPrinterOperateAPI.RFIDStorageByteType.single_byte);
                }
                return false;
            }
            // Counts only labels that completed; doClearPrinterParam resets this count to 0.
            setPrintWaitCount(getPrintWaitCount() + 1);
            return true;
        }

        public int getPrintWaitCount() {
            return printWaitCount;
        }

        public boolean isDotArrayResetting() {
            return DotArrayResetting;
        }

        public boolean isDotArrayThreadRunning() {
            return isDotArrayThreadRunning;
        }

        public void setPrintWaitCount(int printWaitCount) {
            this.printWaitCount = printWaitCount;
        }
    }
}
