package com.ixvodor.wewinprinter_api;

import android.content.Context;

import com.ixvodor.wewinprinter_api.entry_configure.ixvodorKeyRecordsObject;
import com.ixvodor.wewinprinter_api.entry_configure.ixvodorPrintRecordsObject;
import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterParsingProtocol;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ixvodorPrinterOperateHelper
     implements ixvodorPrinterConnectionHelper.IPropertyConnectedListener,
                ixvodorPrinterConnectionHelper.IPropertyAutoCheckStatusListener {
    private Context mContext;
    private ixvodorKeyRecordsObject mIxvodorKeyRecordsObject = null;
    private boolean isHiddenPauseButton = false;
    private boolean isPopupToastMessage = true;
    private boolean isPrinting = false;
    private boolean isCloseConnectionByPrintOver = false;
    private int currPrintNum = 1;
    private int sendPrintNum = 0;
    private int printListCount = 1;
    private int printCounts = 1;
    private int printDirect = 0;
    private int ddfGap = -1;
    private ixvodorPrinterOperateAPI.LabelClearanceType labelClearanceType = ixvodorPrinterOperateAPI.LabelClearanceType.none;
    private String labelName = "";
    private int darkness = 0;
    private int modelId = 0;
    private int labelCutType = -1;
    private ixvodorPrinterOperateAPI.SaveLabelType saveLabelType = ixvodorPrinterOperateAPI.SaveLabelType.none;
    private int cardThickMode = -1;
    ixvodorPrinterOperateAPI.PrinterDPI mPrinterHorizontalDPI = null;
    ixvodorPrinterOperateAPI.PrinterDPI mPrinterVerticalDPI = null;
    private boolean isCheckingPrinterAttribute = false;
    private boolean isRFIDPrinter = false;
    private boolean isPauseDotArrayThread = false;
    private boolean isStopPrintThread = false;
    private boolean isStoppingPrintThread = false;
    private boolean isPausePrintThread = false;
    private boolean isPrinterAutoThread = false;
    private boolean isUpdatingFirmware = false;
    private boolean isUpdatingEntry = false;
    private boolean isStopUpdatingFirmware = false;

    /**
     * The key and log handling runs first. It reassigns only its own copy of the bData reference,
     * so the status parser still receives the original frame.
     */
    @Override
    public void OnPrinterAutoCheckStatusEvent(byte[] bData) {
        //回传打印日志
        doProcessCallbackBuriedPointsInterface(bData);
        //回传设备信息
        doProcessPrinterAutoCheckStatusInterface(bData);
    }
    /**
     * This list accumulates records across status events until doCallbackBuriedPoints clears it.
     */
    private final ArrayList<ixvodorPrintRecordsObject> mIxvodorPrintRecordsObjectList = new ArrayList<ixvodorPrintRecordsObject>();
    private boolean isCallingBackBuriedPoints = false;
    private boolean isOutputDebugMessage = false;
    //回传Key信息
    private void doProcessCallbackBuriedPointsInterface(byte[] bData){
        if(mIPrinterCallbackBuriedPointsInterface == null){
            return;
        }
        // Bytes 43 and 44 of the status frame hold the log count and the key count, so frames
        // shorter than 45 bytes are ignored.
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
            // Even when the printer holds nothing new, data already cached is still passed on.
            if(!(printlogCount > 0 || keyCount > 0)){
                //未记录，回传已缓存数据
                doCallbackBuriedPoints();
                return;
            }
            // Byte 1 carries the frame length (10). Byte 9 is the checksum slot; it is filled only
            // after the other nine bytes are set, because getCheckNum skips the last byte.
            int length = 10;
            byte[] bCmdMessage = {
                    0x66, 0x00, 0x00,
                    (byte)0x5F, 0x01, 0x00,
                    0x00, 0x00, 0x00, (byte)check
            };
            bCmdMessage[1] = (byte)((int)(length & 0xFF));
            checkNum = getCheckNum(bCmdMessage) & 0xFF;
            bCmdMessage[9] = (byte)checkNum;
            bData = sendMessage(bCmdMessage);
            // A reply is parsed only if it is longer than 21 bytes and echoes command 0x5F in byte
            // 3.
            if((bData != null) && (bData.length > 21) && (bData[3] == (byte)0x5F)){
                if(mIxvodorKeyRecordsObject == null){
                    mIxvodorKeyRecordsObject = new ixvodorKeyRecordsObject();
                }
                // The counters are 16-bit little-endian, low byte first, so bytes 34 12 give
                // 0x1234 = 4660. The mask removes sign extension from the shifted high byte.
                // Values are added to the totals already held, which keep growing until a callback
                // clears them.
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

                // Byte 21 of the reply holds the record count. Each record is 57 bytes, and the
                // first starts at byte 22.
                for(int i = 0; i < bData[21]; i++) {
                    offset = 1;
                    offset += (21 + i * 57);    //每条记录间隔 57 字节
                    // The last byte read is userID at offset+58, so this stops before any read
                    // past the end and drops a truncated record.
                    if(offset + 58 >= bData.length){
                        break;
                    }
                    long timeStamp = 0;
                    // The timestamp is 4 bytes little-endian at offset+1..offset+4. Masking each
                    // shifted byte keeps sign extension out of the higher bits.
                    current = 4;
                    check = (bData[offset + current] << 24) & 0xFF000000;
                    check |= (bData[offset + current - 1] << 16) & 0x00FF0000;
                    check |= (bData[offset + current - 2] << 8) & 0x0000FF00;
                    check |= bData[offset + current - 3] & 0x000000FF;
                    // Widened through the 0xFFFFFFFF mask so a value with the top bit set stays
                    // positive. For example, bytes 00 00 00 80 give 2147483648, not a negative
                    // number.
                    timeStamp = 0 | (0x00000000FFFFFFFFL & (long)check);
                    current += 1;
                    int entryMode = bData[offset + current] & 0xFF;
                    current += 1;
                    // These two little-endian bytes hold the expire-date mode in the top 3 bits
                    // and the date in the low 13 bits. 0x2005 gives mode 1 and date 5.
                    check = bData[offset + current + 1] & 0xFF;
                    check <<= 8;
                    check |= bData[offset + current] & 0xFF;
                    int expireDateMode = (check & 0x0000E000) >> 13 & 0x7;
                    int expireDate = (check & 0x00001FFF);
                    int keyCodeMode = bData[offset + current + 2] & 0xFF;
                    // Unlike the neighbouring fields this byte is not masked, so values from 0x80
                    // up come out negative.
                    int languageMode = bData[offset + current + 3];
                    String labelType = "";
                    String entryContent = "";
                    // The label type is 14 bytes of UTF-8, followed by 34 bytes of UTF-16BE
                    // content (17 chars). trim also strips trailing NUL padding, since NUL is
                    // below U+0020.
                    byte[] bTemp = new byte[14];
                    System.arraycopy(bData, offset + current + 4, bTemp, 0, bTemp.length);
                    labelType = new String(bTemp, StandardCharsets.UTF_8).trim();
                    bTemp = new byte[34];
                    System.arraycopy(bData, offset + current + 18, bTemp, 0, bTemp.length);
                    entryContent = new String(bTemp, StandardCharsets.UTF_16BE).trim();
                    // 6 + 52 = 58 skips the key code, the language and both strings to reach the
                    // userID byte.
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
                // Records are handed on in batches once 20 or more are cached.
                if(mIxvodorPrintRecordsObjectList.size() >= 20){
                    doCallbackBuriedPoints();
                }
            }
        }
    }

    private boolean isBatteryTooLow = false;
    private ixvodorPrinterParsingProtocol.ResponseResult CheckStatusResult = null;

    //回传
    private void doProcessPrinterAutoCheckStatusInterface(byte[] bData){
        if(iPrinterAutoCheckStatusInterface == null){
            return;
        }
        if(bData == null){
            return;
        }
        CheckStatusResult = new ixvodorPrinterParsingProtocol(ixvodorPrinterOperateHelper.this).parsingResponseByteArray(bData);
        //根据电池电量判断是否电量过低
        isBatteryTooLow = false;
        List<ixvodorPrinterOperateAPI.OperateCheckStatus> listKey = new ArrayList<>();
        listKey.add(ixvodorPrinterOperateAPI.OperateCheckStatus.electricityPercent);
        HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus,Object> result = parsePrinterStatus(listKey,bData);
        Object temp = result.get(ixvodorPrinterOperateAPI.OperateCheckStatus.electricityPercent);
        if(temp != null){
            String buf = temp.toString();
            if(!buf.isEmpty()){
                // 20 percent or less counts as too low.
                isBatteryTooLow = (Integer.parseInt(buf) <= 20);
            }
        }
        //解析状态
        listKey.clear();
        // The second pass requests every OperateCheckStatus value, and the full map goes to the
        // listener.
        listKey = new ArrayList<ixvodorPrinterOperateAPI.OperateCheckStatus>(Arrays.asList(ixvodorPrinterOperateAPI.OperateCheckStatus.values()));
        HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus,Object> currentStatus = parsePrinterStatus(listKey,bData);
        listKey.clear();
        iPrinterAutoCheckStatusInterface.OnPrinterAutoCheckStatusEvent(currentStatus); }
    /**
     * Nothing is reported when both caches are empty. The flag stops a nested call from inside the
     * callback from reporting the same data twice. The caches are cleared only after OnCallback
     * returns normally, so after an exception the data stays for the next attempt. The flag is
     * reset either way.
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
     * Returns the byte that makes the whole frame sum to zero modulo 256. It subtracts every byte
     * except the last, which is the checksum slot. For 66 05 A0 00 the sum is 0x10B, the low byte
     * is 0x0B, so the result is 0xF5, matching the last byte of the A0 handshake.
     */
    public byte getCheckNum(byte[] buffer){
        byte temp = 0;
        for(int i = 0; i < buffer.length - 1; i++){
            temp -= buffer[i];
        }
        return temp;
    }
    /**
     * Same zero-sum checksum, but the first two bytes are left out. For the P70S A1 frame, 66 + A1
     * + 06 + 00 + 00 = 0x10D, which gives 0xF3.
     */
    public byte getP70SCheckNum(byte[] buffer){
        byte temp = 0;
        for(int i = 2; i < buffer.length - 1; i++){
            temp -= buffer[i];
        }
        return temp;
    }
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
     * Fixed frame whose last byte is the getCheckNum value of the first four bytes.
     */
    private byte[] operateA0ShakeHand(){
        byte[] buffer = new byte[]{
                0x66, 0x05, (byte)0xA0,
                0x00, (byte)0xF5
        };

        return buffer;
    }
    /**
     * 0x66 + 0x05 + 0xA1 = 0x10C, so the checksum byte is 0xF4.
     */
    private byte[] operateCheck(){
        byte[] buffer = new byte[]{
                0x66, 0x05, (byte)0xA1,
                0x00, (byte)0xF4
        };

        return buffer;
    }
    private byte[] operateP70S_A1Check(){
        byte[] buffer = new byte[]{
                0x06, 0x00, 0x66, (byte)0xA1,
                0x06, 0x00, 0x00, (byte)0xF3
        };

        return buffer;
    }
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
     * 0x66 + 0x05 + 0xB5 = 0x120, so the checksum byte is 0xE0.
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
    private void setPrinterHorizontalDPI(ixvodorPrinterOperateAPI.PrinterDPI mPrinterHorizontalDPI){
        this.mPrinterHorizontalDPI = mPrinterHorizontalDPI;
    }
    private void setPrinterVerticalDPI(ixvodorPrinterOperateAPI.PrinterDPI mPrinterVerticalDPI){
        this.mPrinterVerticalDPI = mPrinterVerticalDPI;

    }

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
    public int getDdfGap(){
        // Negative values, such as the -1 default, pass through unchanged. A stored 3 comes back
        // as 24.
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

    public boolean isHiddenPrintButton(){
        return isHiddenPauseButton;
    }
    public boolean isOutputDebugMessage(){
        return isOutputDebugMessage;
    }
    public boolean isPausePrintThread(){
        return isPausePrintThread;
    }
    public boolean isPrinterAutoPause(){
        return isPrinterAutoThread;
    }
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
    public void setLabelName(String labelName){
        // null is stored as "", so getLabelName never returns null.
        this.labelName = labelName == null ? "" : labelName;
    }
    public void setLabelSaveType(ixvodorPrinterOperateAPI.SaveLabelType labelSaveType){this.saveLabelType = labelSaveType;}
    public void setModelId(int modelId){this.modelId = modelId;}
    public void setPopupToastMessage(boolean popupToastMessage){
        this.isPopupToastMessage = popupToastMessage;
    }
    public void setPrintDirect(int direct){ this.printDirect = direct; }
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
    private Runnable dismissRunnable = null;
    private Runnable cancelRunnable = null;

    private ixvodorPrinterOperateAPI.IPrinterSetLabelParamInterface iPrinterSetLabelParamInterface = null;
    private ixvodorPrinterOperateAPI.IPrinterOperationInterface iPrinterOperationInterface = null;
    private ixvodorPrinterOperateAPI.IPrinterAutoPauseInterface iPrinterAutoPauseInterface = null;
    private ixvodorPrinterOperateAPI.IPrinterConnectionInterface iPrinterConnectionInterface = null;
    private ixvodorPrinterOperateAPI.IPrinterAutoCheckStatusInterface iPrinterAutoCheckStatusInterface = null;

    private ixvodorPrinterOperateAPI.IPrinterCallbackBuriedPointsInterface mIPrinterCallbackBuriedPointsInterface = null;

}
