package com.ixvodor.wewinprinter_api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterManager;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterAsyncProgress;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterMessageBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ixvodorPrinterOperateHelper implements ixvodorPrinterConnectionHelper.IPropertyConnectedListener,
        ixvodorPrinterConnectionHelper.IPropertyAutoCheckStatusListener {
    private boolean isPopupToastMessage = true;
    private boolean isCheckingPrinterAttribute = false;
    private boolean isRFIDPrinter = false;
    private boolean isPauseDotArrayThread = false;
    private boolean isStopPrintThread = false;
    private ixvodorPrinterOperateAPI.IPrinterSetLabelParamInterface iPrinterSetLabelParamInterface = null;

    /**
     * 点阵转换线程
     */
    public class MyDotArrayThread {

        private Thread dotArrayThread;  /*点阵换算线程*/
        private boolean isDotArrayThreadRunning = false;  /*标识多点阵转换线程是否正在运行中*/
        private int printWaitCount = 0; /*待打印点阵队列数*/
        private ArrayList<String> rfidStringList = null; /*RFID标签存储的信息列表（打印前自动从标签参数列表中获取）*/
        private ArrayList<ixvodorPrinterOperateAPI.RFIDStorageLocation> rfidStorageLocationList = null;   /*RFID标签写入的存储区域列表（打印前自动从标签参数列表中获取）*/
        private ArrayList<ixvodorPrinterOperateAPI.RFIDStorageByteType> rfidStorageByteTypeList = null;   /*RFID标签写入的每字节数据类型*/
        private ArrayList<int[]> labelRectangleList = null; /*标签尺寸（width和height）*/
        private boolean DotArrayResetting = false;  /*重新生成点阵转换队列线程中*/
        private ArrayList<ArrayList<ixvodorPrinterByteArrayHelper>> currDotByteArrayList = new ArrayList<>();

        public ArrayList<ArrayList<ixvodorPrinterByteArrayHelper>> getCurrDotByteArrayList() {
            // Created on first use, so this getter never returns null; the other list getters
            // follow the same rule.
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

        private void addRfidString(String item) {
            // Stored trimmed.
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
            // Set before the worker starts, so a caller that checks isDotArrayResetting right
            // after this call already sees true; it is cleared in finally whatever the outcome.
            DotArrayResetting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Slot 0 is replaced in place: the old dot array is removed and the new
                        // one is inserted at index 0, so later entries keep their positions. On
                        // failure a null is put there instead.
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
            dotArrayThread = DotArrayThread();
            dotArrayThread.start();
        }

        /**
         * 停止生成点阵线程
         */
        public void StopDotArrayThread() {
            if (dotArrayThread != null)
                dotArrayThread.interrupt();
            dotArrayThread = null;
        }

        /**
         * 点阵转换线程
         */
        private Thread DotArrayThread() {
            // The interrupt from StopDotArrayThread is caught in the sleeps and the loops go on,
            // so this thread ends on the stop flag, on a failed label or on finishing the count.
            return new Thread(new Runnable() {

                @Override
                public void run() {
                    long start = new Date().getTime() / 1;
                    // Waits for a running heartbeat or attribute query to finish, polling every 10
                    // ms. After 5 s (5000 ms) it reports failure. A stop request exits without the
                    // failure callback.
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
                    // The attributes are queried again only when either DPI is unknown; a null
                    // result from that query fails the job.
                    if ((getPrinterHorizontalDPI() == null || getPrinterVerticalDPI() == null) && CheckPrinterAttributeEvent() == null) {
                        callbackPrinterOperateInterface(-1);  /*打印失败回调*/
                        return;
                    }
                    System.out.println("当前打印头分辨率为：======>" + getPrinterHorizontalDPI() + " * " + getPrinterVerticalDPI());
                    // A count of zero or less fails at once; without this check the loop below
                    // would run zero times.
                    if (getPrintListCount() <= 0) {
                        System.out.println("未设置待打印标签总张数！======>setPrintListCount");
                        callbackPrinterOperateInterface(-1);  /*打印失败回调*/
                        return;
                    }
                    //异步调用显示打印进度提示条
                    ixvodorPrinterAsyncProgress.showTitle = showAsyncProcessTitle(AsyncProcessTitle.printing);
                    ixvodorPrinterAsyncProgress.showMessage = showAsyncProcessMessage(AsyncProcessMessage.preprint);
                    ixvodorPrinterAsyncProgress.showRemark = showAsyncProcessMessage(AsyncProcessMessage.totalCount);
                    ixvodorPrinterAsyncProgress.showIntro = "";
                    int DotArrayCount = 0;
                    isDotArrayThreadRunning = true;
                    int i = 0;
                    while (i < getPrintListCount()) {
                        try {
                            // Pausing polls every 100 ms; a stop request ends the pause, and the
                            // check below then ends the loop.
                            while (isPauseDotArrayThread()) {
                                if (isStopPrintThread())
                                    break;
                                try {
                                    TimeUnit.MILLISECONDS.sleep(100);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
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
                    isDotArrayThreadRunning = false;
                    // Any early exit, including a stop, leaves DotArrayCount short of the
                    // requested count and so reports failure.
                    if (DotArrayCount != getPrintListCount()) {
                        callbackPrinterOperateInterface(-1);  /*打印失败回调*/
                    }
                }
            });
        }

        /**
         * 根据标签参数数组列表生成打印数据
         */
        private synchronized boolean PrivateDotArrayThread(int i) {
            ixvodorPrinterLabelParamHelper labelParamHelper = new ixvodorPrinterLabelParamHelper();
            try {
                if (iPrinterSetLabelParamInterface == null) {
                    System.out.println("未设置标签参数列表回调对象！======>setIPrinterSetLabelParamInterface");
                    isDotArrayThreadRunning = false;
                    callbackPrinterOperateInterface(-1);  /*打印失败回调*/
                    return false;
                }
                iPrinterSetLabelParamInterface.SetLabelParamThread(labelParamHelper, i + 1);  /*设置标签对象列表*/
                // An RFID printer accepts a label whose only content is its RFID string. Otherwise
                // at least one block or a background is required.
                if ((isRFIDPrinter() ?
                        labelParamHelper.getRfidString().isEmpty() && labelParamHelper.getBlockParamList().size() == 0 && labelParamHelper.getBackground() == null :
                        labelParamHelper.getBlockParamList().size() == 0 && labelParamHelper.getBackground() == null)) {
                    System.out.println("未设置标签参数列表！======>ixvodorPrinterBlockParamHelper");
                    isDotArrayThreadRunning = false;
                    callbackPrinterOperateInterface(-1);  /*打印失败回调*/
                    return false;
                }
                addLabelRectangle(new int[]{labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight()});  /*记录标签的width与height尺寸信息*/
                addCurrDotByteArray(ixvodorPrinterManager.getInstance().CreateDotArray(ixvodorPrinterOperateHelper.this, labelParamHelper));
                if (isRFIDPrinter()) {
                    addRfidString(labelParamHelper.getRfidString());  /*记录RFID标签的信息*/
                    addRfidStorageLocation(labelParamHelper.getRFIDStorageLocation());  /*记录RFID标签的存储区域*/
                    addRfidStorageByteType(labelParamHelper.getRFIDStorageByteType());  /*记录每字节数据类型*/
                }
            } catch (Exception e) {
                System.out.println("生成打印点阵队列异常，原因：" + e.getMessage());
                // Placeholders keep the dot array and RFID lists one entry per label, in label
                // order, so later labels keep their index. The RFID defaults are an empty string,
                // epc and single_byte.
                addCurrDotByteArray(null);
                if (isRFIDPrinter()) {
                    addRfidString("");
                    addRfidStorageLocation(ixvodorPrinterOperateAPI.RFIDStorageLocation.epc);
                    addRfidStorageByteType(ixvodorPrinterOperateAPI.RFIDStorageByteType.single_byte);
                }
                return false;
            }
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

    /**
     * 异步提示信息标题
     */
    public enum AsyncProcessTitle {
        printing, waiting, pausing
    }

    /**
     * 异步提示信息内容
     */
    public enum AsyncProcessMessage {
        waiting, preprint, printed, totalCount
    }

    /**
     * 暂停状态监听接口
     */
    public interface IPausedPrintThreadListener {
        boolean onPausedStateChangeEvent();
    }

    /**
     * Shows the toast text for a status id on the handler's looper.
     */
    class MyHandler extends Handler {
        /**
         * Held weakly so that pending messages do not keep the Context alive.
         */
        private WeakReference<Context> reference;

        /**
         * Without a Context the reference stays null, so handleMessage never shows a toast.
         */
        public MyHandler(Looper looper) {
            super(looper);
        }

        public MyHandler(Context context, Looper looper) {
            super(looper);
            if (context == null) return;
            this.reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // The status id travels in msg.what, and element 1 of the looked-up pair is the toast
            // text. No toast is shown when the text is empty, when the Context has been collected,
            // or when popups are turned off.
            String text = doFindMessageByStatusId(msg.what)[1];
            if (!text.isEmpty() && this.reference != null && this.reference.get() != null && isPopupToastMessage()) {
                ixvodorPrinterMessageBox.ToastMessage(text, this.reference.get(), ixvodorPrinterMessageBox.timeType.shortTime);
            }
        }
    }
}
