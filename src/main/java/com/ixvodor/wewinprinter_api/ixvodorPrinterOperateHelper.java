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

/**
 * Holds the print settings and state flags for one printer session. It listens to the connection
 * helper for connect and auto-check events, and turns status ids into toast messages on the main
 * thread.
 */
public class ixvodorPrinterOperateHelper implements ixvodorPrinterConnectionHelper.IPropertyConnectedListener,
        ixvodorPrinterConnectionHelper.IPropertyAutoCheckStatusListener {

    /*
     *   打印机状态及错误消息编号
     * */
    public static final int Adapter_Mismatch_Error = 27;
    /**
     * Status ids are delivered as Message.what, and handleMessage looks up their text by id, so
     * each value must stay unique.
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
     * A null context keeps any context stored earlier. The handler is rebuilt on every call, so
     * messages already queued on the old handler are still handled by that old instance.
     */
    public void setContext(Context context) {
        if (null != context) {
            // Only the application context is kept, so the helper does not hold on to an activity.
            this.mContext = ixvodorPrinterCommonUtil.getApplicationContext(context);
        }
        if (null != this.mContext) {
            myHandler = new MyHandler(this.mContext, Looper.getMainLooper());
        } else {
            // Without any context this handler can never show a toast, because its reference stays
            // null.
            myHandler = new MyHandler(Looper.getMainLooper());
        }
    }

    /**
     * 主线程消息处理
     */
    private Handler myHandler;

    /**
     * Creates the handler lazily if setContext has not built one yet. A handler created here has
     * no context, so it drops every message silently.
     */
    public Handler getMyHandler() {
        if (null == myHandler) {
            myHandler = new MyHandler(Looper.getMainLooper());
        }
        return myHandler;
    }

    class MyHandler extends Handler {
        /**
         * Held weakly so that pending messages do not keep the context alive. Once the context is
         * collected, toasts are skipped.
         */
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
            // msg.what is one of the status ids above. Element 1 of the result is the text to
            // show.
            String[] msgArray = doFindMessageByStatusId(msg.what);
            String message = msgArray[1];
            // Empty text means the status has nothing to display, so no toast is shown.
            if (!message.isEmpty()) {
                // The toast needs both a live context and popups enabled through
                // isPopupToastMessage(). If either is missing, the message is consumed without
                // output.
                if (reference != null && reference.get() != null && isPopupToastMessage()) {
                    ixvodorPrinterMessageBox.ToastMessage(message, reference.get(), ixvodorPrinterMessageBox.timeType.shortTime);
                }

            }
        }
    }

    private MyDotArrayThread dotArrayThreadClass;

    /**
     * Synchronized so that callers on different threads all receive the same single instance.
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
    private boolean isStoppingPrintThread = false;
    private boolean isPausePrintThread = false;

    /*
     *  自动监测打印机属性线程
     * */
    private boolean isPrinterAutoThread = false;

    private Runnable dismissRunnable = null;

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
        // Runs first so the main-thread handler exists before this object is registered as a
        // listener. A null context here still produces a handler, just one without toasts.
        this.setContext(context);
        // Registers this helper for connection events on the object returned by getInstance, so
        // the callbacks arrive through the methods of this class.
        ixvodorPrinterConnectionHelper.getInstance(context).setIPropertyConnectedListener(this);
        ixvodorPrinterConnectionHelper.getInstance(context).setIPropertyAutoCheckStatusListener(this);
        //优先初始化参数。
        this.doClearPrinterParam();
    }
}
