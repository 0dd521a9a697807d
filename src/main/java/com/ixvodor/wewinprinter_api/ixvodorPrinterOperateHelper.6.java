package com.ixvodor.wewinprinter_api;
import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterManager;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothConnect_BLE;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterAsyncProgress;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterByteHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterLanguageHelper;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ixvodorPrinterOperateHelper implements ixvodorPrinterConnectionHelper.IPropertyConnectedListener, ixvodorPrinterConnectionHelper.IPropertyAutoCheckStatusListener {
    /**
     * Queue of print threads. doClearPrinterParam removes the head entry each time a task ends.
     */
    private final ArrayList<Thread> printThreadList = new ArrayList<>();
    @SuppressWarnings("unused")
    public enum AsyncProcessTitle { printing, waiting, pausing }
    @SuppressWarnings("unused")
    public enum AsyncProcessMessage { waiting, preprint, printed, totalCount }
    private boolean isPrinting = false;
    private boolean isCloseConnectionByPrintOver = false;
    private int currPrintNum = 1;
    private boolean isStopPrintThread = false;
    private boolean isPausePrintThread = false;
    private ixvodorPrinterOperateAPI.IPrinterOperationInterface iPrinterOperationInterface = null;
    private ixvodorPrinterOperateAPI.IPrinterAutoPauseInterface iPrinterAutoPauseInterface = null;


    public interface IPausedPrintThreadListener {
        boolean onPausedStateChangeEvent();
    }


    @SuppressWarnings("unused")
    public void doOperatePrinterGetPrinterUID(final ixvodorPrinterOperateAPI.IPrinterGetUIDInterface iPrinterGetUIDInterface) {
        // Every check runs and logs even after an earlier one has failed.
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
            // The request runs on its own thread, so success and failure from the reply arrive off
            // the caller's thread. Precondition failures are reported synchronously below.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] sendData = new byte[5];
                    sendData[0] = (byte) 0x66;
                    sendData[1] = (byte) 0x05;
                    sendData[2] = (byte) 0x00;
                    sendData[3] = (byte) 0xf0;
                    // Must stay the last assignment, because the check byte is computed after
                    // bytes 0 to 3 are set.
                    sendData[4] = getCheckNum(sendData);

                    byte[] getData = sendMessage(sendData);
                    // Needs at least 6 bytes: five leading bytes up to the length byte, plus one
                    // trailing byte. Byte 3 must echo the command byte sent in sendData[3].
                    if (null != getData && getData.length >= 6 && getData[3] == (byte) 0xf0) {
                        // Masked so lengths 128 to 255 are not read as negative.
                        int dataLen = getData[4] & 0xFF;
                        // The length byte must match the payload exactly, and a zero length counts
                        // as failure. For example, a 14-byte reply with byte 4 equal to 8 copies
                        // bytes 5 to 12 as the UID.
                        if (dataLen > 0 && dataLen == getData.length - 6) {
                            if (iPrinterGetUIDInterface != null) {
                                byte[] temp = new byte[dataLen];
                                System.arraycopy(getData, 5, temp, 0, dataLen);
                                String strUID = ixvodorPrinterByteHelper.Bytes2HexString(temp);
                                iPrinterGetUIDInterface.OnPrinterGetUIDSuccessEvent(strUID);
                            }
                            return;
                        }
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

    @SuppressWarnings("unused")
    public String showAsyncProcessTitle(AsyncProcessTitle msgType) {
        String tempStr = "";
        switch (msgType) {
            case printing:
                tempStr = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印中");
                break;
            case waiting:
                tempStr = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("等待中");
                break;
            case pausing:
                tempStr = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("暂停中");
                break;
        }
        // A missing resource key yields null, and callers always get an empty string instead.
        if (tempStr == null) { tempStr = ""; }
        return tempStr;
    }

    @SuppressWarnings("unused")
    public String showAsyncProcessMessage(AsyncProcessMessage msgType) {
        String tempStr = "";
        switch (msgType) {
            case preprint:
                if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())) {
                    // New-protocol printers count every copy. For example, 3 labels with 2 copies
                    // each shows "1/6", while older printers show "1/3".
                    tempStr = getCurrPrintNum() + "/" + getPrintListCount() * getPrintCounts();
                } else {
                    tempStr = getCurrPrintNum() + "/" + getPrintListCount();
                }
                break;
            case printed:
                if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())) {
                    // Clamped so the display reads "1/6" rather than "0/6" before the first label
                    // is sent.
                    tempStr = Math.max(getSendPrintNum(), 1) + "/" + getPrintListCount() * getPrintCounts();
                } else {
                    tempStr = Math.max(getSendPrintNum(), 1) + "/" + getPrintListCount();
                }
                break;
            case waiting:
                tempStr = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("等待生成...");
                break;
            case totalCount:
                tempStr = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("(共**张)");
                // Needed here because replace would throw on a missing resource string.
                if (tempStr == null) {
                    tempStr = "";
                }
                // The "**" placeholder becomes the total, list count times copies.
                tempStr = tempStr.replace("**", String.valueOf(getPrintListCount() * getPrintCounts()));
                break;
        }
        if (tempStr == null) {
            tempStr = "";
        }
        return tempStr;
    }


    public void callbackPrinterOperateInterface(int err_no) {
        int errCode = err_no;
        // -1: the print task was aborted
        if (err_no == -1) {
            // Skipped when a stop is already in progress, so stopping is not requested twice.
            if (!isStopPrintThread()) {
                doStopOperatePrinter();
            }
            // Stop is requested again every 50 ms until the dot-array thread reports it has ended.
            // There is no upper bound, so this call blocks the caller for as long as that thread
            // keeps running.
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
            // Captured before doClearPrinterParam, which resets the current print number to 1 once
            // no queued print thread remains; reading it afterwards would report the wrong copy.
            int copyNum = getCurrPrintNum();
            doClearPrinterParam();
            // The failure callback always comes before the over callback. Each callback is wrapped
            // separately, so a throwing listener cannot suppress the next one.
            if (iPrinterOperationInterface != null) {
                try {
                    String statusMsg = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印操作终止，或没有通信应答！");
                    iPrinterOperationInterface.OnPrinterOperateFailedEvent(copyNum, errCode, statusMsg);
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

        // 34: pause requested
        if (err_no == 34) {
            System.out.println("打印任务暂停操作！======>［" + err_no + "］：打印暂停！");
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

        // 36: restore requested
        if (err_no == 36) {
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
            // Reports the sent count, not the current print number.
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

        // Every status code not handled above reaches the handler, even when nothing is printing.
        // The pause-or-fail handling below runs only during a print.
        getMyHandler().sendEmptyMessage(err_no);
        if (!isPrinting()) {
            return;
        }

        // From the usage below, index 0 is the printer name, 1 the status text and 2 a Base64
        // image.
        String[] msg = doFindMessageByStatusId(err_no);
        String printerName = msg[0];
        String statusMsg = msg[1];

        if (statusMsg == null || statusMsg.isEmpty()) {
            statusMsg = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("未知原因！");
            if (statusMsg == null || statusMsg.isEmpty()) {
                statusMsg = "未知原因";
            }
        }
        String printImgBase64 = msg[2];
        // In auto-pause mode a printer status pauses the task instead of ending it, except code 2,
        // which always takes the failure path.
        if (isPrinterAutoPause() && err_no != 2) {
            System.out.println("打印机异常，请检查打印机！======>［" + err_no + "］：" + statusMsg);
            if (iPrinterAutoPauseInterface != null) {
                try {
                    iPrinterAutoPauseInterface.OnPrinterPausedEvent(getCurrPrintNum(), err_no, statusMsg);
                } catch (Exception ex) {
                    System.out.println("打印任务暂停时，回调异常，原因：" + ex.getMessage());
                }
            }
            // Listeners are told of the pause before the pause itself is applied.
            doPauseOperatePrinter(printerName, statusMsg, printImgBase64);
        } else {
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
                    iPrinterOperationInterface.OnPrinterOperateFailedEvent(copyNum, errCode, statusMsg);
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
     * Blocks the calling print thread, polling every 500 ms while paused and refreshing the
     * progress text each time. It returns early on stop, or when the listener returns true.
     */
    public void pausedPrintThread(IPausedPrintThreadListener iPausedPrintThreadListener) {
        // Remembers whether the call entered paused, so the printing text is restored only in that
        // case.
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
     * Synchronized so that end-of-task paths running on different threads do not interleave the
     * reset.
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
        // The flag is cleared before the socket is closed, so the close happens once per request.
        if (isCloseConnectionByPrintOver()) {
            setCloseConnectionByPrintOver(false);
            ixvodorPrinterConnectionHelper.getInstance(getContext()).closeSocket();
        }

        // Each finished or ended task removes one entry from the head of the queue. Job-wide
        // settings and counters are reset only when no queued thread is left, so a waiting task
        // keeps its settings.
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
        // Cleared last, so isPrinting stays true until every list and flag has been reset.
        setPrinting(false);
        System.gc();
    }

}
