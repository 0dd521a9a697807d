/*
 * Runs one print job for a P70-type printer on its own thread. It waits for the connection, checks
 * that the serial port is free and waits for the dot-array producer to get ahead. Then, for each
 * label, it polls the printer status, builds one binary print command and sends it with retries.
 * All job state lives in the shared ixvodorPrinterOperateHelper and its dot-array thread object,
 * whose per-label queues (dot arrays, RFID strings, RFID byte types and locations) are read from
 * the head and trimmed only after a label is accepted. Progress text goes into static fields of
 * ixvodorPrinterAsyncProgress, and outcomes reach the caller through
 * callbackPrinterOperateInterface: 999 after each sent label, 0 when all are sent, 777 for
 * cancels, and error constants or -1 on failure, after which run returns.
 * parsingResponseA1ByteArray decodes the status reply and sets the helper's auto-pause flag that
 * the polling loop then reads.
 */
package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterByteArrayHelper;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterAsyncProgress;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterByteHelper;

import java.util.ArrayList;

/**
 * The waits are set by the constants: the connection wait allows connectedWaitCount ×
 * connectedWaitMillisecond = 10 × 100 ms, about one second. Status polls and send retries are
 * spaced printStateWaitMillisecond (50 ms) apart, dot-array waits printWaitMillisecond (5 ms), and
 * the connection-check wait serialIdleWaitMillisecond (10 ms).
 */
class OperateP70PrinterRunnable implements Runnable {
    /**
     * Shared with the caller and the dot-array thread; run reads the stop, pause and connected
     * flags from it inside its wait loops, so a cancel or a pause takes effect at those checks.
     */
    private final ixvodorPrinterOperateHelper operateHelper;

    /**
     * 打印等待间隔毫秒数
     */
    private static final int printWaitMillisecond = 5;

    /**
     * 打印状态等待间隔毫秒数
     */
    private static final int printStateWaitMillisecond = 50;

    /**
     * 串口空闲等待间隔毫秒数
     */
    private static final int serialIdleWaitMillisecond = 10;

    /**
     * 连接等待间隔毫秒数
     */
    private static final int connectedWaitMillisecond = 100;

    /**
     * 连接等待次数
     */
    private static final int connectedWaitCount = 10;

    /**
     * 构造方法
     */
    public OperateP70PrinterRunnable(final ixvodorPrinterOperateHelper operateHelper) {
        this.operateHelper = operateHelper;
    }


    /******************************************** 返回状态解析 *****************************************************************/
    /**
     * 解析设备状态数据
     * 参数: [bytes]
     * 返回: int
     */
    private int parsingResponseA1ByteArray(byte[] bytes) {
        // Returns 0 when the reply shows no fault, otherwise one helper state constant chosen from
        // the first zero bit of byte 9 or, in some cases, of byte 10. Indices 9 and 10 are read
        // without a length check, so the reply must hold at least 11 bytes, which run checks
        // before calling.
        int resultState = 0;
        // Reset on every call, so the flag is true only while the latest reply still shows a
        // byte-9 fault; run uses it to tell pausing faults from ones that end the job.
        this.operateHelper.setPrinterAutoPause(false);
        // Byte 9 is read as text of binary digits; a '0' at position k selects the state for that
        // position, and every state from this byte also sets auto-pause.
        String binText0 = ixvodorPrinterByteHelper.Bytes2Bin(bytes[9]);
        // Skips the scan when every digit is '1', meaning this byte reports nothing.
        if (binText0.contains("0")) {
            for (int k = 0; k < binText0.length(); k++) {
                String bitText = binText0.substring(k, k + 1);
                if (!bitText.equals("1")) {
                    switch (k) {
                        case 0:
                            resultState = ixvodorPrinterOperateHelper.Cutter_Error;
                            this.operateHelper.setPrinterAutoPause(true);
                            break;
                        case 1:
                            resultState = ixvodorPrinterOperateHelper.Paper_Back_Error;
                            this.operateHelper.setPrinterAutoPause(true);
                            break;
                        case 2:
                            resultState = ixvodorPrinterOperateHelper.Cover_Error;
                            this.operateHelper.setPrinterAutoPause(true);
                            break;
                        case 3:
                            resultState = ixvodorPrinterOperateHelper.Pause_Printing_Error;
                            this.operateHelper.setPrinterAutoPause(true);
                            break;
                        case 4:
                            resultState = ixvodorPrinterOperateHelper.Ribbon_Fake_Error;
                            this.operateHelper.setPrinterAutoPause(true);
                            break;
                        case 5:
                            resultState = ixvodorPrinterOperateHelper.Ribbon_Lost_Error;
                            this.operateHelper.setPrinterAutoPause(true);
                            break;
                        case 6:
                            resultState = ixvodorPrinterOperateHelper.Label_Lost_Error;
                            this.operateHelper.setPrinterAutoPause(true);
                            break;
                        case 7:
                            resultState = ixvodorPrinterOperateHelper.Switch_Not_In_Place_Error;
                            this.operateHelper.setPrinterAutoPause(true);
                            break;
                    }
                    // The first '0' decides: with byte 9 text "11011111" the scan reaches k = 2,
                    // sets Cover_Error and stops.
                    if (resultState != 0) {
                        break;
                    }
                }
            }
        }
        // Byte 10 is scanned the same way, but only positions 4 to 7 map to states, and none of
        // them sets auto-pause.
        String binText1 = ixvodorPrinterByteHelper.Bytes2Bin(bytes[10]);
        if (binText1.contains("0")) {
            for (int k = 0; k < binText1.length(); k++) {
                String bitText = binText1.substring(k, k + 1);
                if (!bitText.equals("1")) {
                    switch (k) {
                        // Zeros at positions 0 to 3 set nothing here, so the scan moves on unless
                        // a byte-9 state is already held.
                        case 4:
                            resultState = ixvodorPrinterOperateHelper.Motor_Overheating_Error;
                            break;
                        case 5:
                            resultState = ixvodorPrinterOperateHelper.Adapter_Mismatch_Error;
                            break;
                        case 6:
                            resultState = ixvodorPrinterOperateHelper.Paper_Thick_Error;
                            break;
                        case 7:
                            resultState = ixvodorPrinterOperateHelper.Print_Head_Overheating_Error;
                            break;
                    }
                    // Since resultState may already hold a byte-9 state, this scan stops at byte
                    // 10's first zero, and if that zero is at position 4 to 7 the byte-10 state
                    // replaces the byte-9 one while auto-pause stays true. Example: byte 9 gives
                    // Cover_Error and byte 10 is "11110111"; k = 4 sets Motor_Overheating_Error,
                    // which is returned.
                    if (resultState != 0) {
                        break;
                    }
                }
            }
        }
        return resultState;
    }

    /******************************************** 发送数据指令 *****************************************************************/
    /**
     * 发送打印指令
     * 参数: []
     * 返回: void
     */
    @Override
    public void run() {
        // Any exception thrown during the job, including from the helper or the byte helpers,
        // lands in the catch at the end and is reported as OperateError.
        try {
            /***************************** 打印参数预设 *******************************/
            byte[] resultBytes; //返回响应数据

            /***************************** 等待连接 *****************************/
            //预设等待计数
            int waitCount = 0;
            //计数循环，等待并检查连接
            while (!this.operateHelper.isConnected() && waitCount < connectedWaitCount) {
                //如果已外部取消正在执行的打印任务队列所有操作，则提示并终止
                if (this.operateHelper.isStopPrintThread()) {
                    //返回回调值：主动取消打印操作
                    System.out.println("程序请求取消打印操作！");
                    // 777 is the value this method reports when the helper's stop flag asks to
                    // cancel.
                    this.operateHelper.callbackPrinterOperateInterface(777);
                    return;
                }
                // Each pass costs one sleep, so the count caps the wait; a job that is already
                // connected skips the loop.
                ++waitCount;
                try {
                    //等待连接响应：millisecond毫秒
                    Thread.sleep(connectedWaitMillisecond);
                } catch (Exception ignored) {
                    // An interrupted sleep is only printed; the loop keeps waiting and the
                    // thread's interrupt status is not restored.
                    ignored.printStackTrace();
                }
            }
            // Reached either once connected or after ten waits; the connection is checked again
            // rather than trusting the counter.
            if (!this.operateHelper.isConnected()) { //如果等待超时
                System.out.println("打印机连接异常！");
                //连接异常，返回回调值
                this.operateHelper.callbackPrinterOperateInterface(ixvodorPrinterOperateHelper.Check_Connect_Error);
                return;
            }

            /***************************** 检查连接 *****************************/
            //成功连接设备后，等待连接检查完成
            while (this.operateHelper.isCheckingConnection()) {
                //如果已外部取消正在执行的打印任务队列所有操作，则提示并终止
                if (this.operateHelper.isStopPrintThread()) {
                    //返回回调值：主动取消打印操作
                    System.out.println("程序请求取消打印操作！");
                    // The connection-check wait has no time limit; only the stop flag can end it
                    // early.
                    this.operateHelper.callbackPrinterOperateInterface(777);
                    return;
                }
                try {
                    //等待：millisecond毫秒
                    Thread.sleep(serialIdleWaitMillisecond);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            /***************************** 串口状态检测 *****************************/
            //串口被占用判断
            if (this.operateHelper.isSerialWorking()) {
                // Checked once, after the connection check finishes; a busy port ends the job at
                // once with no retry.
                System.out.println("打印机串口被占用！");
                //串口被占用，返回回调值
                this.operateHelper.callbackPrinterOperateInterface(ixvodorPrinterOperateHelper.Printer_SerialPort_Busy_Error);
                return;
            }

            /***************************** 等待点阵任务 *****************************/
            //启动点阵生成任务线程后，开始执行发送点阵数据的操作
            //需要等待5张标签点阵生成完成后方可进行打印
            while (true) {
                // waitCount is reused here for the number of labels the dot-array thread has
                // ready.
                waitCount = this.operateHelper.getDotArrayThreadClass().getPrintWaitCount();
                // Printing starts only once five labels are ready, so the producer stays ahead of
                // the sender.
                if (waitCount >= 5) {
                    break;
                }
                //如果已外部取消正在执行的打印任务队列所有操作，则提示并终止
                if (this.operateHelper.isStopPrintThread()) {
                    //返回回调值：主动取消打印操作
                    System.out.println("程序请求取消打印操作！");
                    this.operateHelper.callbackPrinterOperateInterface(777);
                    return;
                }
                //显示等待标题
                ixvodorPrinterAsyncProgress.showTitle = this.operateHelper.showAsyncProcessTitle(ixvodorPrinterOperateHelper.AsyncProcessTitle.waiting);
                //显示等待内容
                ixvodorPrinterAsyncProgress.showMessage = this.operateHelper.showAsyncProcessMessage(ixvodorPrinterOperateHelper.AsyncProcessMessage.waiting);
                //隐藏备注
                ixvodorPrinterAsyncProgress.showRemark = "";
                //隐藏文本
                ixvodorPrinterAsyncProgress.showIntro = "";
                //如果剩余打印数量少于5个，并且已有生成的点阵，则可以放行
                if (this.operateHelper.getPrintListCount() - this.operateHelper.getCurrPrintNum() < 5 && waitCount > 0) {
                    // With fewer than five labels left, waiting for five would never end: with 3
                    // labels and a current print number of 0, 3 - 0 < 5, and one ready array lets
                    // the job start.
                    break;
                }
                try {
                    //等待点阵准备：millisecond毫秒
                    Thread.sleep(printWaitMillisecond);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            //刷新进度对话框按钮
            if (!this.operateHelper.isHiddenPrintButton()) {
                // Passes the current pause flag so the dialog button matches it; skipped when the
                // job hides the print buttons.
                ixvodorPrinterAsyncProgress.refreshProgressButton(this.operateHelper.isPausePrintThread());
            }

            /***************************** 开始循环打印 *******************************/
            for (int i = 0; i < this.operateHelper.getPrintListCount(); ++i) {
                //设置当前打印份数
                this.operateHelper.setCurrPrintNum(i + 1);
                //如果已暂停，则等待恢复
                this.operateHelper.pausedPrintThread(null);
                //如果已外部取消正在执行的打印任务，则提示并终止。
                if (this.operateHelper.isStopPrintThread()) {
                    //返回回调值：主动取消打印操作
                    System.out.println("程序请求取消打印操作！");
                    // Unlike the other cancel checks, this one, right after the pause wait,
                    // reports -1 instead of 777.
                    this.operateHelper.callbackPrinterOperateInterface(-1);
                    return;
                }
                //如果是最后一张标签
                if (this.operateHelper.getCurrPrintNum() == this.operateHelper.getPrintListCount()) {
                    // On the last label the progress button is hidden unless the job is paused.
                    if (!this.operateHelper.isPausePrintThread()) {
                        //隐藏进度按钮
                        ixvodorPrinterAsyncProgress.hiddenProgressButton();
                    }
                }

                /***************************** 打印机 暂停/取消 判断 *******************************/
                boolean isPrinterPaused = false; //打印机是否暂停
                // isPrinterPaused is declared inside the label loop, so a restore callback follows
                // only a pause seen while waiting on this same label.
                boolean printerStillPaused = true; //是否需要继续查询打印机状态
                // Polls the printer until a reply shows no fault; fault states that pause the
                // printer and unreadable replies keep it polling, with no cap on the number of
                // polls.
                while (printerStillPaused) {
                    //如果已外部取消正在执行的打印任务队列所有操作，则提示并终止
                    if (this.operateHelper.isStopPrintThread()) {
                        //返回回调值：主动取消打印操作
                        System.out.println("程序请求取消打印操作！");
                        this.operateHelper.callbackPrinterOperateInterface(777);
                        return;
                    }
                    //预设无需继续查询
                    printerStillPaused = false;
                    //获取打印机状态
                    resultBytes = this.operateHelper.sendMessage(new byte[]{0x06, 0x0A, 0x16, 0x0F, 0x00, 0x00, 0x00, 0x00, (byte) 0xA1}, 13);
                    if (resultBytes == null) {
                        this.operateHelper.callbackPrinterOperateInterface(-1);
                        return;
                    }
                    // Replies shorter than 11 bytes, or without 0xA1 echoed at byte 8, are not
                    // decoded; the else branch sets the flag so the query is sent again after 50
                    // ms.
                    if (resultBytes.length >= 11 && resultBytes[8] == (byte) 0xA1) {
                        int stateResultValue = this.parsingResponseA1ByteArray(resultBytes);
                        if (stateResultValue != 0) { //如果有异常
                            // A state of 31 sends the query again at once, skipping the 50 ms wait
                            // below.
                            if (stateResultValue == 31) {
                                //立即重新查询状态
                                printerStillPaused = true;
                                continue;
                            }
                            // 如果设备有异常，但未自动暂停此次打印操作，则返回回调值
                            if (!this.operateHelper.isPrinterAutoPause()) {
                                // Without auto-pause the state came from byte 10 alone, and the
                                // job ends: a state of 30 is reported as 777, any other value as
                                // itself.
                                if (stateResultValue == 30) {
                                    System.out.println("打印机请求取消打印操作！");
                                    this.operateHelper.callbackPrinterOperateInterface(777);
                                } else {
                                    this.operateHelper.callbackPrinterOperateInterface(stateResultValue);
                                }
                                return;
                            }
                            //如果打印线程未暂停
                            if (!this.operateHelper.isPausePrintThread()) {
                                //返回回调值
                                if (stateResultValue == 32) {
                                    // While auto-paused and the print thread itself is not paused,
                                    // the fault is reported on every poll, so the caller gets it
                                    // again every 50 ms; a state of 32 is reported as
                                    // Printer_Pause.
                                    System.out.println("打印机请求暂停打印操作！");
                                    this.operateHelper.callbackPrinterOperateInterface(ixvodorPrinterOperateHelper.Printer_Pause);
                                } else {
                                    this.operateHelper.callbackPrinterOperateInterface(stateResultValue);
                                }
                            }
                            // Keeps the loop polling until a reply with no fault arrives.
                            isPrinterPaused = true;
                        } else {
                            //如果执行过暂停操作
                            if (isPrinterPaused) {
                                System.out.println("打印机请求恢复打印操作！");
                                //返回回调值
                                this.operateHelper.callbackPrinterOperateInterface(ixvodorPrinterOperateHelper.Printer_Restore);
                            } else {
                                //隐藏进度按钮
                                ixvodorPrinterAsyncProgress.hiddenProgressButton();
                            }
                            // A reply with no fault ends the poll: after a pause it sends
                            // Printer_Restore once, otherwise it only hides the progress button.
                            isPrinterPaused = false;
                        }
                    } else {
                        printerStillPaused = true;
                    }

                    //打印机暂停时继续查询状态
                    if (isPrinterPaused) {
                        printerStillPaused = true;
                    }
                    // Sleeps only when another poll follows, so a reply with no fault goes
                    // straight on to the send.
                    if (printerStillPaused) {
                        //线程等待
                        try {
                            //等待打印状态响应：millisecond毫秒
                            Thread.sleep(printStateWaitMillisecond);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                }

                //打印指令
                System.out.println("======打印第" + (i + 1) + "张，开始======");

                /***************************** 点阵任务状态 *****************************/
                while (true) {
                    //未检测到打印任务或待打印点阵
                    if (this.operateHelper.getDotArrayThreadClass().getPrintWaitCount() == 0 ||
                            this.operateHelper.getDotArrayThreadClass().getCurrDotByteArrayList().size() == 0) {
                        //如果已外部取消正在执行的打印任务队列所有操作，则提示并终止
                        if (this.operateHelper.isStopPrintThread()) {
                            //返回回调值：主动取消打印操作
                            System.out.println("程序请求取消打印操作！");
                            this.operateHelper.callbackPrinterOperateInterface(777);
                            return;
                        }
                        //判断点阵线程是否仍在执行
                        if (!this.operateHelper.getDotArrayThreadClass().isDotArrayThreadRunning()) {
                            // The dot-array wait lasts until the ready count is above zero and the
                            // queue holds an entry; if the producer thread has stopped while the
                            // queue is empty no array can arrive, so the job ends with -1 rather
                            // than waiting on.
                            System.out.println("点阵生成线程已终止，异常退出！");
                            //返回回调值
                            this.operateHelper.callbackPrinterOperateInterface(-1);
                            return;
                        }
                        //显示等待标题
                        ixvodorPrinterAsyncProgress.showTitle = this.operateHelper.showAsyncProcessTitle(ixvodorPrinterOperateHelper.AsyncProcessTitle.waiting);
                        //显示等待内容
                        ixvodorPrinterAsyncProgress.showMessage = this.operateHelper.showAsyncProcessMessage(ixvodorPrinterOperateHelper.AsyncProcessMessage.waiting);
                        //隐藏备注
                        ixvodorPrinterAsyncProgress.showRemark = "";
                        //隐藏文本
                        ixvodorPrinterAsyncProgress.showIntro = "";
                        //等待点阵线程生成点阵
                        try {
                            //等待点阵准备：millisecond毫秒
                            Thread.sleep(printWaitMillisecond);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }

                //无打印内容，则返回
                boolean noPrintContent;
                if (this.operateHelper.isRFIDPrinter()) { //如果是RFID打印操作
                    // RFID jobs count as empty only when both the RFID strings and the dot arrays
                    // are used up; other jobs look only at the dot arrays.
                    noPrintContent = this.operateHelper.getDotArrayThreadClass().getRfidStringList().size() == 0 && this.operateHelper.getDotArrayThreadClass().getCurrDotByteArrayList().size() == 0;
                } else { //如果是常规打印
                    noPrintContent = this.operateHelper.getDotArrayThreadClass().getCurrDotByteArrayList().size() == 0;
                }
                if (noPrintContent) {
                    System.out.println("无打印内容！");
                    //返回回调值
                    this.operateHelper.callbackPrinterOperateInterface(ixvodorPrinterOperateHelper.No_Printing_Content);
                    return;
                }

                //显示打印标题
                if (this.operateHelper.isPausePrintThread()) {
                    // A paused print thread shows the pausing title with the printed message;
                    // otherwise the printing title with the preprint message.
                    ixvodorPrinterAsyncProgress.showTitle = this.operateHelper.showAsyncProcessTitle(ixvodorPrinterOperateHelper.AsyncProcessTitle.pausing);
                    ixvodorPrinterAsyncProgress.showMessage = this.operateHelper.showAsyncProcessMessage(ixvodorPrinterOperateHelper.AsyncProcessMessage.printed);
                } else {
                    ixvodorPrinterAsyncProgress.showTitle = this.operateHelper.showAsyncProcessTitle(ixvodorPrinterOperateHelper.AsyncProcessTitle.printing);
                    ixvodorPrinterAsyncProgress.showMessage = this.operateHelper.showAsyncProcessMessage(ixvodorPrinterOperateHelper.AsyncProcessMessage.preprint);
                }
                //显示总打印张数
                ixvodorPrinterAsyncProgress.showRemark = this.operateHelper.showAsyncProcessMessage(ixvodorPrinterOperateHelper.AsyncProcessMessage.totalCount);
                //隐藏文本
                ixvodorPrinterAsyncProgress.showIntro = "";

                /***************************** 发送打印指令 *****************************/
                float verticalScale = CreateP70DotArray.verticalScale; //垂直打印方向缩放倍率
                //申明指令字节数组
                byte[] commandBytes;

                /***************** # 点阵数据 # *****************/
                //申明点阵字节数组
                byte[] dotBytes = null;
                //标签点阵字节数组
                if (this.operateHelper.getDotArrayThreadClass().getCurrDotByteArrayList().size() > 0) {
                    // Each queue entry is a list of byte-array helpers, and only the first array
                    // of the head entry is sent for this label; a null or empty entry leaves
                    // dotBytes null and the dot length 0.
                    ArrayList<ixvodorPrinterByteArrayHelper> currDotByteList = this.operateHelper.getDotArrayThreadClass().getCurrDotByteArrayList().get(0);
                    if (currDotByteList != null && currDotByteList.size() > 0) {
                        dotBytes = currDotByteList.get(0).getByteArray();
                    }
                }
                //点阵字节数组长度
                int dotBitLen = dotBytes != null ? dotBytes.length : 0;

                //写入标签的RFID内容
                String rfidContent;
                // The head RFID string goes with the head dot array, because both queues lose
                // their head together after an accepted send.
                if (this.operateHelper.getDotArrayThreadClass().getRfidStringList().size() > 0) {
                    rfidContent = this.operateHelper.getDotArrayThreadClass().getRfidStringList().get(0);
                } else {
                    rfidContent = "";
                }

                /***************** # 打印参数 # *****************/
                int commandByteLen = 25;
                //如果需要写入RFID标签
                byte[] rfidBytes = null;
                // An empty string means no RFID write, and the command keeps its fixed 25 bytes.
                if (!rfidContent.isEmpty()) {
                    //RFID存储区域默认为EPC区
                    ixvodorPrinterOperateAPI.RFIDStorageLocation currRFIDLocation = ixvodorPrinterOperateAPI.RFIDStorageLocation.epc;
                    // Location and byte type fall back to EPC and single_byte when their queues
                    // are empty.
                    if (this.operateHelper.getDotArrayThreadClass().getRfidStorageLocationList().size() > 0) {
                        currRFIDLocation = this.operateHelper.getDotArrayThreadClass().getRfidStorageLocationList().get(0);
                    }
                    //RFID存储类型默认为单字节存储
                    ixvodorPrinterOperateAPI.RFIDStorageByteType currRFIDByteType = ixvodorPrinterOperateAPI.RFIDStorageByteType.single_byte;
                    if (this.operateHelper.getDotArrayThreadClass().getRfidStorageByteTypeList().size() > 0) {
                        currRFIDByteType = this.operateHelper.getDotArrayThreadClass().getRfidStorageByteTypeList().get(0);
                    }

                    //如果RFID打印机使用双字节编码
                    if (currRFIDByteType == ixvodorPrinterOperateAPI.RFIDStorageByteType.double_byte) {
                        //如果内容不是十六进制字符
                        if (!rfidContent.matches("^[A-Fa-f0-9]+$")) {
                            // Double-byte content must be hex digits only; anything else ends the
                            // job with Print_Rfid_Error.
                            System.out.println("RFID内容（" + rfidContent + "），不符合双字节类型存储规则！");
                            //返回回调值
                            this.operateHelper.callbackPrinterOperateInterface(ixvodorPrinterOperateHelper.Print_Rfid_Error);
                            return;
                        }
                        //如果内容长度为单数
                        if (rfidContent.length() % 2 > 0) {
                            //HEX内容末尾补0凑双
                            rfidContent = rfidContent + "0";
                        }
                    }

                    //RFID原始字节数组
                    byte[] rfidByteArr;
                    //RFID原始字节数组长度
                    int rfidByteArrLen;
                    //按存储类型转换字节数组
                    switch (currRFIDByteType) {
                        case double_byte: //双字节存储类型
                            //HEX内容转换真实字节数组
                            rfidByteArrLen = rfidContent.length() / 2;
                            //如果字节长度为单数
                            if (rfidByteArrLen % 2 > 0) {
                                //字节数组长度凑双
                                rfidByteArrLen++;
                                // Byte counts are padded to even: "ABC" becomes "ABC0", 2 bytes,
                                // which stays as is; "AB" gives 1 byte, so the count becomes 2 and
                                // the text "AB00".
                                rfidContent = rfidContent + "00";
                            }
                            // The array size counts the padded bytes, so the loop below, which
                            // walks the padded text two digits at a time, fills it to the end.
                            rfidByteArr = new byte[rfidByteArrLen];
                            for (int k = 0; k < rfidContent.length(); k += 2) {
                                char newChar0 = rfidContent.charAt(k);
                                char newChar1 = rfidContent.charAt(k + 1);
                                // Each pair of hex digits becomes one byte at index k / 2.
                                rfidByteArr[k / 2] = ixvodorPrinterByteHelper.HexStringUnite2Bytes(newChar0, newChar1);
                            }
                            break;
                        // Single-byte content is turned into hex text by toHexString; an odd
                        // character count appends "00", one zero byte.
                        default: //默认单字节存储类型
                            //字符串转换为Hex字符串
                            String strToHex = ixvodorPrinterByteHelper.toHexString(rfidContent);
                            //如果内容长度为单数
                            if (rfidContent.length() % 2 > 0) {
                                //转换Hex字符串后凑双
                                strToHex = strToHex + "00";
                            }
                            //Hex字符串长度不超过256个字符（128字节）
                            int maxLen = 256;
                            // Hex text longer than 256 characters is cut to its first 256, so at
                            // most 128 bytes are written.
                            if (strToHex.length() > maxLen) {
                                strToHex = strToHex.substring(0, maxLen);
                            }
                            rfidByteArr = ixvodorPrinterByteHelper.HexString2Bytes(strToHex);
                            break;
                    }

                    //RFID字节长度转换
                    byte[] rfidByteLenHex = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(rfidByteArr.length));
                    //RFID数据字节数组长度 = rfidByteArr.length + 2
                    rfidBytes = new byte[rfidByteArr.length + 2];

                    //RFID存取区间
                    byte currRFIDLocationValue;
                    // rfidBytes is the area code, then the data length in one byte, then the data.
                    // The area is coded as reserved 0, TID 2, user 3, and EPC or any other value
                    // 1.
                    switch (currRFIDLocation) {
                        case reserved: //保留区
                            currRFIDLocationValue = 0;
                            break;
                        case tid: //TID区
                            currRFIDLocationValue = 2;
                            break;
                        case user: //用户区
                            currRFIDLocationValue = 3;
                            break;
                        default: //EPC区
                            currRFIDLocationValue = 1;
                            break;
                    }
                    //RFID存取区间
                    rfidBytes[0] = currRFIDLocationValue;
                    //RFID写入字节数据的长度
                    rfidBytes[1] = rfidByteLenHex[0];
                    //拷贝RFID数据字节
                    System.arraycopy(rfidByteArr, 0, rfidBytes, 2, rfidByteArr.length);

                    //指令长度 = 25 + RFID数据字节长度
                    commandBytes = new byte[commandByteLen + rfidBytes.length];
                } else {
                    // Without RFID the command is exactly 25 bytes, and byte 21, the RFID length,
                    // is written as 0.
                    commandBytes = new byte[commandByteLen];
                    rfidBytes = null;
                }
                //指令头
                commandBytes[0] = 0x06;
                // Bytes 0 to 3 are the same header the status query starts with.
                commandBytes[1] = 0x0A;
                commandBytes[2] = 0x16;
                commandBytes[3] = 0x0F;

                //点阵字节长度转换
                String dotBitLenHex = Integer.toHexString(dotBitLen);
                // Integer.toHexString drops leading zeros, so an odd digit count gets one '0' in
                // front: a dot length of 291 gives "123", padded to "0123"; a null dotBytes gives
                // "0", padded to "00".
                if (dotBitLenHex.length() == 1 || dotBitLenHex.length() % 2 == 1) {
                    dotBitLenHex = "0" + dotBitLenHex;
                }
                byte[] dotBitLengthBytes = ixvodorPrinterByteHelper.HexString2Bytes(dotBitLenHex);

                //填充点阵字节个数前置0
                for (int k = 0; k < 4 - dotBitLengthBytes.length; ++k) {
                    commandBytes[k + 4] = 0x00;
                }
                for (int k = 0; k < dotBitLengthBytes.length; ++k) {
                    // The length is right-aligned in bytes 4 to 7: a two-byte result goes into
                    // bytes 6 and 7, after zero bytes at 4 and 5.
                    commandBytes[k + 8 - dotBitLengthBytes.length] = dotBitLengthBytes[k];
                }

                //点阵开始
                commandBytes[8] = (byte) 0xAB;
                //打印浓度
                commandBytes[9] = (byte) (this.operateHelper.getDarkness() & 0xFF);
                //打印份数
                byte[] printNumBytes = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(this.operateHelper.getPrintCounts()));
                // Darkness, just above, keeps only its low 8 bits. The two-byte fields for copies,
                // gap, vertical length and label total all follow the same pattern: above 255 both
                // converted bytes are used, otherwise the high slot gets 0x00 and the first
                // converted byte fills the low slot.
                if (this.operateHelper.getPrintCounts() > 255) {
                    commandBytes[10] = printNumBytes[0];
                    commandBytes[11] = printNumBytes[1];
                } else {
                    commandBytes[10] = 0x00;
                    commandBytes[11] = printNumBytes[0];
                }
                //标签间隙大小
                int currLabelGap;
                // Byte 12 tells whether the helper's gap is used: a gap of 0 or more is sent with
                // flag 1, and a negative gap sends flag 0 with the value 16.
                if (this.operateHelper.getDdfGap() >= 0) {
                    commandBytes[12] = 0x01;
                    currLabelGap = this.operateHelper.getDdfGap();
                } else { //当标签间隙<0时，使用默认间隙
                    commandBytes[12] = 0x00;
                    currLabelGap = 16;
                }
                byte[] labelGapBytes = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(currLabelGap));
                if (currLabelGap > 255) {
                    commandBytes[13] = labelGapBytes[0];
                    commandBytes[14] = labelGapBytes[1];
                } else {
                    commandBytes[13] = 0x00;
                    commandBytes[14] = labelGapBytes[0];
                }
                //标签切刀切割类型
                int currLabelCutType = this.operateHelper.getLabelCutType();
                //类型3仅在最后一张标签使用，其余标签使用类型1
                if (currLabelCutType == 3 && this.operateHelper.getPrintListCount() != this.operateHelper.getCurrPrintNum()) {
                    // Cut type 3 is kept only for the last label, and earlier labels go out with
                    // type 1; any other type is sent unchanged on every label.
                    currLabelCutType = 1;
                }
                commandBytes[15] = (byte) (currLabelCutType & 0xFF);
                commandBytes[16] = 0x00;
                //记录当前图片打印长度的垂直方向数值
                int imgBitLenNum;
                //根据打印方向，确定标签垂直方向长度
                if (this.operateHelper.getPrintDirect() == 0 || this.operateHelper.getPrintDirect() == 2) {   //打印方向为0或2时：取标签区域第二个值
                    // The vertical length comes from this label's rectangle at index i, using
                    // element [1] for directions 0 and 2 and element [0] otherwise, scaled by
                    // CreateP70DotArray.verticalScale and passed through MathFloat. The rectangle
                    // list must therefore hold an entry for every label index.
                    imgBitLenNum = ixvodorPrinterManager.MathFloat(this.operateHelper.getDotArrayThreadClass().getLabelRectangleList().get(i)[1] * verticalScale);
                } else {  //其他打印方向：取标签区域第一个值
                    imgBitLenNum = ixvodorPrinterManager.MathFloat(this.operateHelper.getDotArrayThreadClass().getLabelRectangleList().get(i)[0] * verticalScale);
                }
                byte[] imgBitLenBytes = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(imgBitLenNum));
                if (imgBitLenNum > 255) {
                    commandBytes[17] = imgBitLenBytes[0];
                    commandBytes[18] = imgBitLenBytes[1];
                } else {
                    commandBytes[17] = 0x00;
                    commandBytes[18] = imgBitLenBytes[0];
                }
                //待打印标签的总数量
                byte[] listLengthBytes = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(this.operateHelper.getPrintListCount()));
                // Bytes 19 and 20 carry the total label count, which is the same on every command
                // of the job.
                if (this.operateHelper.getPrintListCount() > 255) {
                    commandBytes[19] = listLengthBytes[0];
                    commandBytes[20] = listLengthBytes[1];
                } else {
                    commandBytes[19] = 0x00;
                    commandBytes[20] = listLengthBytes[0];
                }
                //RFID字节长度
                if (rfidBytes != null) {
                    // Byte 21 holds the size of the whole RFID block, data plus its two leading
                    // bytes. The block follows from byte 25, and the dot data is appended after
                    // it.
                    commandBytes[21] = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(rfidBytes.length))[0];
                    commandBytes[22] = 0x00;
                    commandBytes[23] = 0x00;
                    commandBytes[24] = 0x00;
                    //拷贝RFID数据字节数组
                    System.arraycopy(rfidBytes, 0, commandBytes, 25, rfidBytes.length);
                } else {
                    commandBytes[21] = 0x00;
                    commandBytes[22] = 0x00;
                    commandBytes[23] = 0x00;
                    commandBytes[24] = 0x00;
                }

                //如果生成的点阵字节数组成功
                if (dotBytes != null) {
                    //打印指令字节组和点阵数据字节组合并
                    commandBytes = ixvodorPrinterByteHelper.byteArrayMerger(commandBytes, dotBytes);
                }

                /***************************** 立刻发送打印指令 *****************************/
                int sendFailureCount = 0;
                // Up to 5 attempts, 50 ms apart. A reply counts as accepted only with 0xAB at byte
                // 8 and 0x01 at byte 9. After five rejected replies the job ends with -1 and this
                // label is kept unsent.
                while (sendFailureCount < 5) {
                    //如果已外部取消正在执行的打印任务队列所有操作，则提示并终止
                    if (this.operateHelper.isStopPrintThread()) {
                        //返回回调值：主动取消打印操作
                        System.out.println("程序请求取消打印操作！");
                        this.operateHelper.callbackPrinterOperateInterface(777);
                        return;
                    }

                    //发送指令到打印机
                    resultBytes = this.operateHelper.sendMessage(commandBytes, 10);
                    // A null reply ends the job with -1 at once, without using the remaining
                    // attempts.
                    if (resultBytes == null) {
                        this.operateHelper.callbackPrinterOperateInterface(-1);
                        return;
                    }
                    //返回值字节组
                    Byte resultValue0 = resultBytes.length > 8 ? resultBytes[8] : null;
                    Byte resultValue1 = resultBytes.length > 9 ? resultBytes[9] : null;
                    //如果打印指令响应成功
                    if (resultValue0 != null && resultValue0 == (byte) 0xAB && resultValue1 != null && resultValue1 == 0x01) {
                        break;
                    }
                    ++sendFailureCount;
                    try {
                        //等待打印机响应：millisecond毫秒
                        Thread.sleep(printStateWaitMillisecond);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }

                if (sendFailureCount >= 5) {
                    this.operateHelper.callbackPrinterOperateInterface(-1);
                    return;
                }
                //设置发送指令的标签数量
                this.operateHelper.setSendPrintNum(i + 1);
                //删除已使用过的点阵字节和RFID数据
                if (this.operateHelper.getDotArrayThreadClass().getCurrDotByteArrayList().size() > 0) {
                    // The head of each queue is dropped only after the printer accepts the label,
                    // so a label that is cancelled or fails stays queued.
                    this.operateHelper.getDotArrayThreadClass().getCurrDotByteArrayList().remove(0);
                }
                if (this.operateHelper.getDotArrayThreadClass().getRfidStringList().size() > 0) {
                    this.operateHelper.getDotArrayThreadClass().getRfidStringList().remove(0);
                }
                if (this.operateHelper.getDotArrayThreadClass().getRfidStorageByteTypeList().size() > 0) {
                    this.operateHelper.getDotArrayThreadClass().getRfidStorageByteTypeList().remove(0);
                }
                if (this.operateHelper.getDotArrayThreadClass().getRfidStorageLocationList().size() > 0) {
                    this.operateHelper.getDotArrayThreadClass().getRfidStorageLocationList().remove(0);
                }
                //待打印的点阵数-1
                this.operateHelper.getDotArrayThreadClass().setPrintWaitCount(this.operateHelper.getDotArrayThreadClass().getPrintWaitCount() - 1);

                // printWaitCount drops by one for each sent label; the ready-count waits above
                // read this same count.
                System.out.println("======打印第" + (i + 1) + "张，结束======");
                //返回回调值
                this.operateHelper.callbackPrinterOperateInterface(999);
            }
            //返回回调值
            this.operateHelper.callbackPrinterOperateInterface(0);
            // 0 is sent once, after the last label's 999.
            System.out.println("打印操作完成！");
        } catch (Exception e) {
            // The exception message is only printed; the caller receives just OperateError.
            String errorMessage = "发送打印操作指令异常，原因：" + e.getMessage();
            System.out.println(errorMessage);
            //返回回调值
            this.operateHelper.callbackPrinterOperateInterface(ixvodorPrinterOperateHelper.OperateError);
        }
    }
}
