package com.ixvodor.wewinprinter_api;

import android.os.Handler;
import android.os.Looper;
import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterManager;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterByteHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName ixvodorPrinterOperateHelper 打印机操作助手
 */
public class ixvodorPrinterOperateHelper implements ixvodorPrinterConnectionHelper.IPropertyConnectedListener, ixvodorPrinterConnectionHelper.IPropertyAutoCheckStatusListener {
    /**
     * All send methods are synchronized on this instance, so only one exchange with the printer
     * runs at a time.
     */
    public ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType operatePrinterType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.none;
    private Handler myHandler;
    private boolean isOutputDebugMessage = false;
    private boolean isPrinting = false;
    private boolean isUpdatingFirmware = false;
    private ixvodorPrinterOperateAPI.IPrinterConnectionInterface iPrinterConnectionInterface = null;

    @Override
    public void UpdatePrinterConnection(boolean isConnection, ixvodorPrinterOperateObject ixvodorPrinterOperateObject) {
        if (iPrinterConnectionInterface != null) {
            System.out.println("设备连接回调成功，状态：" + isConnection + "！");
            iPrinterConnectionInterface.OnPrinterConnectionChangeListener(isConnection, ixvodorPrinterOperateObject);
        }else{
            System.out.println("设备连接回调失败，接口为null！");
        }
        // This callback runs whether or not a connection listener is set.
        doCallbackBuriedPoints();
    }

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
        // Frame layout: 0x66, the total frame length, the opcode, the parameters, and a check byte
        // at the end.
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
        // Only the low byte of the height is sent. For example, 300 is sent as 44.
        cmd[5] = (byte) (height & 0xff);
        // The check byte is computed last, once every other byte of the frame has been set.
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
        byte[] cmd = new byte[6];
        cmd[0] = 0x66;
        cmd[1] = (byte) (cmd.length);
        cmd[2] = (byte) 0xe5;
        // Only the low byte of the height is sent.
        cmd[3] = (byte) (height & 0xff);
        // Any type other than tear or manual cutting is encoded as 2, automatic cutting.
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
        // The query frame has 0x00 at index 2 with the 0x10 opcode at index 3, the same layout
        // new-protocol frames use.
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
        byte[] cmd = new byte[5];
        // New-protocol printers get a 6-byte frame with 0x00 at index 2, which moves the opcode to
        // index 3. Either way, the check byte lands on the last index.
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
        byte[] modelIDBytes = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(modelId));
        // Above 255, the two bytes from the hex conversion are written in reverse order. At 255 or
        // below, the single byte goes to index 3 and index 4 is 0.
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
        // Sends and waits for any non-null reply, with a timeout of 0 and failure messages shown.
        return sendMessage(sendByte, 0, true, 0);
    }

    public synchronized byte[] sendMessage(byte[] sendByte, int recLen) {
        return sendMessage(sendByte, recLen, true, 0);
    }

    public synchronized byte[] sendMessage(byte[] sendByte, int recLen, boolean isShowMessage, int timeOut) {
        byte[] receiveData = null;
        try {
            if (!isConnected() && !isConnecting()) {
                if (isShowMessage) {
                    // Message 3 is posted when there is no connection and none is in progress.
                    // Message 2 is posted when the data is null, and message 5 when the reply is
                    // empty or short.
                    myHandler.sendEmptyMessage(3);
                }
                return null;
            }
            //发送消息前取消后台线程对socket的数据接收
            ixvodorPrinterConnectionHelper.getInstance(getContext()).setPausedCheckConnection(true);
            //等待线程取消成功
            while (isCheckingConnection()) {
                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (sendByte == null) {
                if (isShowMessage) {
                    myHandler.sendEmptyMessage(2);
                }
                return null;
            }
            // Only the first 32 bytes are copied, and only for the debug hex dump. The full
            // sendByte array is what gets sent.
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
            //判断是否为异步执行
            if ((operatePrinterType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi || operatePrinterType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.network) && Looper.myLooper() == Looper.getMainLooper()) {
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
                // If the worker thread threw before adding its reply, the list is empty, so null
                // is stored and the reply is treated as missing.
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
            // A reply shorter than recLen counts as no reply, and null is returned. When recLen is
            // 0, any non-null reply is accepted.
            if (receiveData == null || receiveData.length < recLen) {
                if (isShowMessage) {
                    myHandler.sendEmptyMessage(5);//返回的数据是空
                }
                receiveData = null;
            }
        } catch (Exception ex) {
            System.out.println("异步返回打印消息异常，原因：" + ex.getMessage());
        }
        // While a print job or firmware update is running, the background connection check stays
        // paused, so the steps of that job keep the link to themselves.
        if (!isPrinting() && !isUpdatingFirmware()) {
            ixvodorPrinterConnectionHelper.getInstance(getContext()).setPausedCheckConnection(false);//执行完成时恢复后台连接检查
        }
        return receiveData;
    }

    protected synchronized void sendMessagePro(byte[] sendByte) {
        sendMessagePro(sendByte, true);
    }

    /**
     * Sends without waiting for a reply. It uses the same pause, wait and thread rules as
     * sendMessage.
     */
    protected synchronized void sendMessagePro(byte[] sendByte, boolean isShowMessage) {
        try {
            if (!isConnected() && !isConnecting()) {
                if (isShowMessage) {
                    myHandler.sendEmptyMessage(3);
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
                    myHandler.sendEmptyMessage(2);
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
     * OTA data is always sent on the calling thread, even on the main looper for Wi-Fi or network
     * links.
     */
    public synchronized void sendOTAMessage(byte[] sendByte, boolean isJumpSend, boolean isShowMessage) {
        try {
            if (!isConnected() && !isConnecting()) {
                if (isShowMessage) {
                    myHandler.sendEmptyMessage(3);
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
                    myHandler.sendEmptyMessage(2);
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

    @Override
    public byte[] CheckPrinterAttributeEvent() {
        // This flag is cleared at the end of this method, after the DPI listener has been called.
        setCheckingPrinterAttribute(true);
        ixvodorPrinterManager.getInstance().restoreAllPrinterParams();
        String printerName = getPrinterName().toLowerCase(Locale.US);
        // An empty name returns null before any query is sent.
        if (printerName.isEmpty()) {
            System.out.println("获取打印机名称失败，无法查询DPI！");
            return null;
        }
        byte[] result = null;
        ixvodorPrinterOperateAPI.PrinterDPI printerHorizontalPrintHead = null;
        ixvodorPrinterOperateAPI.PrinterDPI printerVerticalPrintHead = null;
        boolean isRFIDPrinter = false;
        // Up to four attempts are made, 200 ms apart. curSendCount goes 2, 1, 0, -1, and the loop
        // stops after -1.
        int curSendCount = 3;
        do {
            if (curSendCount < 3) {
                System.out.println("获取打印头分辨率失败，执行第" + curSendCount + "次！");
            }
            curSendCount--;
            // P70S replies carry the marker at index 2, the RFID flag in byte 12 and the DPI in
            // byte 14. Other P70 replies use indexes 8, 17 and 19 instead, and 0x02 there means
            // 300 DPI.
            if (printerName.startsWith("p70")) {//P70 P70S
                result = doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateCheck);
                if (printerName.startsWith("p70s")) {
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
                        if (result[3] == 0x10) {
                            //43字节长度（固件版本）
                            if (result.length >= 43) {
                                // The protocol version is built as "major.minor" from bytes 36 and
                                // 37. For example, 1 and 3 give "1.3", which parses to 1.3f and
                                // passes the check below.
                                String version = String.format(Locale.US, "%d.%d", result[36], result[37]);
                                float versionValue = Float.parseFloat(version);
                                if (versionValue >= 1.3f) {
                                    ixvodorPrinterManager.getInstance().setProtocolVersion(versionValue);
                                    // The low two bits of byte 38 set the print position: 0 is
                                    // left, 2 is right, and 1 or 3 is center. Bit 2 sets the
                                    // high/low exchange flag.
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
                                    // Width and maximum rows are read low byte first. For example,
                                    // bytes 0x80 and 0x01 give 0x0180, which is 384.
                                    ixvodorPrinterManager.getInstance().setPrinterWidth(((((int) result[39]) & 0xff) | (((int) result[40] & 0xffff) << 8)));
                                    ixvodorPrinterManager.getInstance().setMaxPrintRows(((((int) result[41]) & 0xff) | (((int) result[42] & 0xffff) << 8)));
                                }
                            }
                            if (result.length >= 7) {
                                String value = ixvodorPrinterByteHelper.Bytes2Bin(result[6]);
                                if (value.charAt(1) == '1') {
                                    isRFIDPrinter = true;
                                }
                                // The low three bits of byte 6 select the horizontal DPI. Values 5
                                // to 7 leave it null, which makes the loop retry.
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
                            if (result.length >= 16) {
                                // The low four bits of byte 15 select the vertical DPI. A value of
                                // 0 takes the printer's default vertical DPI, and if there is
                                // none, the horizontal value.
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
                byte[] checkCommand = new byte[4];
                checkCommand[0] = 0x66;
                checkCommand[1] = (byte) (checkCommand.length);
                checkCommand[2] = (byte) 0xAE;
                checkCommand[checkCommand.length - 1] = getCheckNum(checkCommand);
                result = sendMessage(checkCommand, 0, false, 0);
                if (result != null) {
                    // A reply of 6 bytes or more takes its DPI from byte 4. A shorter non-null
                    // reply is taken as 203 DPI, and a null reply leaves the DPI unset.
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
            if (printerHorizontalPrintHead != null) {
                break;
            } else {
                // For new-protocol printers, a reply whose length byte matches its real length is
                // complete. No retry is made even if no DPI could be read from it.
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
        // If no DPI could be read, new-protocol printers fall back to their per-name default and
        // other printers fall back to 203. A missing vertical DPI then takes the horizontal value,
        // or 203.
        if (ixvodorPrinterManager.IsNewProtocolPrinter(printerName)) {
            if (printerHorizontalPrintHead == null) {
                printerHorizontalPrintHead = ixvodorPrinterManager.getInstance().getPrinterDefaultDpi(printerName, false);
                // The log keeps only the text after the last underscore of the enum name. For
                // example, DPI_300 becomes "300".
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
        if (iPrinterConnectionInterface != null) {
            iPrinterConnectionInterface.OnPrinterGetDPIListener(result);
        }
        setCheckingPrinterAttribute(false);
        return result;
    }
}
