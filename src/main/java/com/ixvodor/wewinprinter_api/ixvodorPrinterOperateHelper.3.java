package com.ixvodor.wewinprinter_api;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterManager;
import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterParsingProtocol;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterAsyncProgress;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterByteHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterLanguageHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterMessageBox;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Listens for connection and auto-check events and runs print jobs; printLock plus the isPrinting
 * flag keep only one job talking to the printer at a time.
 */
public class ixvodorPrinterOperateHelper implements ixvodorPrinterConnectionHelper.IPropertyConnectedListener, ixvodorPrinterConnectionHelper.IPropertyAutoCheckStatusListener {

    // region 线程和锁
    //打印任务的锁
    private final Lock printLock = new ReentrantLock();
    //打印任务线程集合
    private final ArrayList<Thread> printThreadList = new ArrayList<>();
    //endregion

    //region 基础参数

    //检查打印机状态反馈的响应结果
    private ixvodorPrinterParsingProtocol.ResponseResult CheckStatusResult = null;

    //电池是否电量低
    private boolean isBatteryTooLow = false;

    //是否正在打印
    private boolean isPrinting = false;

    //当前打印张数
    private int currPrintNum = 1;

    //是否促停打印任务线程
    private boolean isStoppingPrintThread = false;

    //是否暂停打印任务线程
    private boolean isPausePrintThread = false;

    //处理取消弹框的回调
    private Runnable dismissRunnable = null;

    //点击终止时的回调
    private Runnable cancelRunnable = null;

    //接口：回调函数，打印操作时回调对应返回值
    private ixvodorPrinterOperateAPI.IPrinterOperationInterface iPrinterOperationInterface = null;

    //endregion

    //region 接口或枚举

    /**
     * 显示异步进度的消息提示
     */
    public enum AsyncProcessMessage{
        waiting,
        preprint,
        printed,
        totalCount
    }

    /**
     * 显示异步进度的信息标题
     */
    public enum AsyncProcessTitle{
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

        try {

            //是否在主界面线程中显示
            boolean isShowInMainLooper = Looper.myLooper() == Looper.getMainLooper() &&
                    context instanceof Activity &&
                    !((Activity) context).isFinishing();

            // A failed status check ends the request here, before any print thread starts or any
            // progress dialog opens.
            if (CheckStatusResult != null &&
                    CheckStatusResult.responseType == ixvodorPrinterParsingProtocol.ResponseType.error) {
                final String[] messages = doFindMessageByStatusId(CheckStatusResult.reError);
                String caption = messages[0];
                String text = messages[1];
                String footer = messages[2];
                if (text == null || text.isEmpty())
                    text = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("未知原因！");

                // 处理异常弹框，手动处理弹框原因
                if (!isShowInMainLooper || caption.isEmpty()) {
                    getMyHandler().sendEmptyMessage(CheckStatusResult.reError);
                } else {
                    ixvodorPrinterMessageBox.showAlertBox(context, caption, text, "", footer, null, null, false);
                }
                System.out.println("打印任务异常终止！======>［" + CheckStatusResult.reError + "］：" + text);

                // The page count is read before doClearPrinterParam so the failure callback
                // reports the value from before the clear.
                final int errorPrintNum = getCurrPrintNum();
                doClearPrinterParam();
                // Each listener call has its own try, so a failed-event handler that throws still
                // lets the over event fire.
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

            // Low battery only posts a message; the job still goes ahead.
            if (isBatteryTooLow) getMyHandler().sendEmptyMessage(43);

            //不在主线程显示就不显示进度框
            if (!isShowInMainLooper){
                new Thread(new Runnable() {
                    public void run() {

                        // Every job thread is recorded in printThreadList.
                        ixvodorPrinterOperateHelper.this.printThreadList.add(Thread.currentThread());
                        // Jobs wait here in turn; the lock is held for the whole job because the
                        // print runnable runs on this thread.
                        printLock.lock();

                        // Releasing the lock does not clear isPrinting, so the next job polls
                        // every 100 ms until the previous one has cleared it.
                        while (ixvodorPrinterOperateHelper.this.isPrinting()){
                            try {
                                TimeUnit.MILLISECONDS.sleep(100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The connection check is paused before the job starts.
                        ixvodorPrinterConnectionHelper.getInstance(context).setPausedCheckConnection(true);

                        setPrinting(true);
                        // Stop flags left by a previous job are reset before the dot array thread
                        // starts, so an old stop cannot abort this job.
                        setStoppingPrintThread(false);
                        setStopPrintThread(false);
                        getDotArrayThreadClass().DotArrayThreadStart();
                        //执行打印任务
                        ixvodorPrinterManager.getInstance().OperatePrinterRunnable(ixvodorPrinterOperateHelper.this).run();
                        printLock.unlock();
                    }
                }).start();
            }else{
                //异步显示打印上下进度的对话框
                ixvodorPrinterAsyncProgress.progressRingShowAllButton(context,
                        showAsyncProcessTitle(AsyncProcessTitle.printing),
                        showAsyncProcessMessage(AsyncProcessMessage.preprint),
                        showAsyncProcessMessage(AsyncProcessMessage.totalCount), "",
                        new Runnable() {
                            public void run() {
                                // Same sequence as the no-dialog branch, run as the dialog's work.
                                ixvodorPrinterOperateHelper.this.printThreadList.add(Thread.currentThread());
                                printLock.lock();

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
                                printLock.unlock();
                            }
                        },
                        new Runnable() {//取消弹框的事件
                            public void run() {
                                // dismissRunnable fires once and is then cleared, so a later
                                // dismiss does not repeat it.
                                if (dismissRunnable != null){
                                    dismissRunnable.run();
                                    setDismissRunnable(null);
                                }
                            }
                        },
                        new Runnable() {//点击终止的事件
                     public void run() {
                         // The stop request is sent before cancelRunnable, which also fires only
                         // once.
                         doStopOperatePrinter();
                         if (cancelRunnable != null){
                             cancelRunnable.run();
                             setCancelRunnable(null);
                         }
                     }
                 },
                        new Runnable() {//点击暂停的事件
                            public void run() {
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
            System.out.println("操作打印机失败，原因：" + e.getMessage());
        }
    }

    /**
     * 终止打印物所有页
     */
    public void doStopOperatePrinter(){
        // Repeated stop clicks do nothing until a new job resets isStoppingPrintThread.
        if (isStoppingPrintThread()) return;
        setStoppingPrintThread(true);
        setStopPrintThread(true);
    }

    /**
     * 暂停打印物所有页
     */
    public void doPauseOperatePrinter(){
        doPauseOperatePrinter("", "", "");
    }
    /**
     * Empty arguments fall back to the default pause title and message.
     */
    private void doPauseOperatePrinter(String title, String showMessage, String showIntro){
        setPauseDotArrayThread(true);
        setPausePrintThread(true);
        ixvodorPrinterAsyncProgress.showTitle = title.isEmpty() ? showAsyncProcessTitle(AsyncProcessTitle.pausing) : title;
        // With the default message, new protocol printers show the pre-print text and others the
        // printed text. The total-count remark appears only with the default message; a custom
        // message clears it.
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
        // The button state follows the pause flag set just above.
        ixvodorPrinterAsyncProgress.refreshProgressButton(isPausePrintThread());
    }

    /**
     * 恢复打印物所有页
     */
    public void doRestoreOperatePrinter(){
        // Undoes the pause flags and puts back the same texts the dialog opens with.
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
        // An operation parameter of 0 and a wait time of 0 are used when not given.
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
        byte[] cmdBytes = null;
        // Lower-casing with Locale.US keeps the prefix checks below independent of the device
        // language.
        String printerName = getPrinterName().toLowerCase(Locale.US);
        if (operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateIntoPaper ||
                operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateBackPaper) {
            // A null return means the command is not sent for this printer: new protocol and p70
            // models take no paper feed, darkness, handshake, name or cutter commands.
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
                // "p70s" also starts with "p70", so it must be told apart inside this branch.
                if (printerName.startsWith("p70s")) {
                    cmdBytes = operateP70S_A1Check();
                    return sendMessage(cmdBytes, 0, false, readDataMillions);
                }else {
                    cmdBytes = operateP70_A1Check();
                    // Plain p70 needs two queries; the result is the first reply followed by bytes
                    // 9 to 15 of the second.
                    byte[] response1 = sendMessage(cmdBytes, 13, false, readDataMillions);
                    if (response1 == null) return null;

                    cmdBytes = operateP70_B5Check();
                    byte[] response2 = sendMessage(cmdBytes, 16, false, readDataMillions);
                    if (response2 == null) return null;
                    // Example: with a 13-byte first reply the merged result is 13 + 7 = 20 bytes.
                    // The copy reads indexes 9 to 15, so response2 must hold at least 16 bytes.
                    byte[] responseBytes = new byte[7];
                    System.arraycopy(response2, 9, responseBytes, 0, 7);
                    return ixvodorPrinterByteHelper.byteArrayMerger(response1, responseBytes);
                }
            }else if (ixvodorPrinterManager.IsNewProtocolPrinter(printerName)) {
                cmdBytes = operate10Check();
            }else{
                cmdBytes = operateCheck();
            }
            // Status queries pass false here, unlike the final send below.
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
        if (operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operatePrinterCharge) {
            // 查询H50系列的电池电量
            if (!ixvodorPrinterManager.IsH50SeriesPrinter(printerName)){
                return null;
            }else {
                cmdBytes = operatePrinterCharge();
            }
        }
        if(operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateSendModelId){
            // 把ModelId发送给打印机
            if(printerName.startsWith("p50")){
                // currTotalNum carries the model id here; the command goes only to p50 printers
                // with a positive id, and nothing is ever returned.
                if (currTotalNum > 0) {
                    sendMessagePro(operateSendModelID(currTotalNum));
                }
            }
            return null;
        }
        if (operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateTearPaper ||
                operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateManualCuttingPaper ||
                operatePrinterType == ixvodorPrinterOperateAPI.OperatePrinterType.operateAutoCuttingPaper) {
            if (ixvodorPrinterManager.IsNewProtocolPrinter(printerName)) {
                return null;
            }
            else if (printerName.startsWith("p70")) {
                return null;
            }else {
                // Cutting is sent with sendMessagePro and returns at once.
                sendMessagePro(operateCuttingPaper(operatePrinterType, 1)); //下刀
                return null; //这次发送不用等回复
            }
        }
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

        // The status is read on a new thread and the callback is made from that thread, not the UI
        // thread.
        new Thread(new Runnable() {
            public void run() {
                // p30 printers are asked with the handshake command; all others use the status
                // check.
                byte[] bytes = ixvodorPrinterOperateHelper.this.getPrinterName().toLowerCase(Locale.US).startsWith("p30") ?
                        ixvodorPrinterOperateHelper.this.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateShakeHand) :
                        ixvodorPrinterOperateHelper.this.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateCheck);
                HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> map = ixvodorPrinterOperateHelper.this.parsePrinterStatus(operateCheckStatusList, bytes);

                if (iPrinterCheckStatusInterface != null) iPrinterCheckStatusInterface.OnPrinterCheckStatusEvent(map);
            }
        }).start();

    }

    public HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> doOperateCheckPrinter(final List<ixvodorPrinterOperateAPI.OperateCheckStatus> operateCheckStatusList){
        byte[] bytes = getPrinterName().toLowerCase(Locale.US).startsWith("p30") ?
                doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateShakeHand) :
                doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateCheck);
        return parsePrinterStatus(operateCheckStatusList, bytes);
    }

    /**
     * Same as above, with a caller-given wait time for the reply.
     */
    public HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> doOperateCheckPrinter(final List<ixvodorPrinterOperateAPI.OperateCheckStatus> operateCheckStatusList, int readDataMillions){
        byte[] bytes = getPrinterName().toLowerCase(Locale.US).startsWith("p30") ?
                doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateShakeHand, 0, readDataMillions) :
                doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateCheck, 0, readDataMillions);
        return parsePrinterStatus(operateCheckStatusList, bytes);
    }

    // endregion
}
