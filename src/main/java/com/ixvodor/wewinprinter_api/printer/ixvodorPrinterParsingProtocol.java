/*
 * Decodes a printer's status reply into a ResponseResult telling the caller to wait, resend, stop,
 * reprint, report an error or go on. Replies under 36 bytes become only resnull or resend. Full
 * replies are read from byte 4 (error code plus wait and resend flags) and byte 35 (request and
 * printing bits). For P30-series printers of a non-null operate helper, an error-free reply also
 * has its reported label name compared with the expected one.
 */
package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterByteHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterCommonUtil;

import java.util.Locale;

public class ixvodorPrinterParsingProtocol {
    /**
     * May be null; then the label-name check in parsingResponseByteArray is skipped and only the
     * reply bytes decide the result.
     */
    private final ixvodorPrinterOperateHelper operateHelper;

    public ixvodorPrinterParsingProtocol(ixvodorPrinterOperateHelper operateHelper) {
        this.operateHelper = operateHelper;
    }

    public enum ResponseType {
        //缓冲区满
        wait,
        //打印机错误态,此状态可以继续打印
        error,
        //可继续打印,遇到暂停后不可再继续打印
        pause,
        //请求重发,没有正常的打印数据
        resend,
        //忽略所有数据,遇到取消后直接不可打印
        exit,
        //打印成功
        success,
        //空响应,返回了空，或者无需处理的短响应
        resnull,
        //请求重打
        reprint
    }

    public enum RequestType {
        //请求暂停
        pause,
        //请求取消打印
        cancel,
        //没有请求
        none
    }

    public static class ResponseResult {
        public ResponseType responseType = ResponseType.resend;
        public RequestType requestType = RequestType.none;
        public int reError = 0;
        public boolean isPrinting = false;
    }

    /**
     * Checks run in priority order: empty, short reply, error code, exit or reprint, label
     * mismatch, wait flag, resend flag, then byte 35's pause or cancel bits; the first that
     * applies returns.
     */
    public ResponseResult parsingResponseByteArray(byte[] recData) {
        ResponseResult responseResult = new ResponseResult();

        if (recData == null || recData.length <= 0) {
            responseResult.responseType = ResponseType.resnull;
            return responseResult;
        }


        // Short replies carry no full status: with at least 6 bytes and byte 3 equal to 0x11 they
        // count as resnull, anything else asks for a resend.
        if (recData.length < 36) {
            if (recData.length >= 6 && recData[3] == 0x11) {
                responseResult.responseType = ResponseType.resnull;
            } else {
                responseResult.responseType = ResponseType.resend;
            }
            return responseResult;
        }

        // Bits 5 and 6 of byte 35 give the request: 1 pause, 3 cancel, 0 or 2 none; e.g. 0xA0
        // yields 1 with bit 7 set, so pause and isPrinting true.
        byte tByte = (byte) ((recData[35] >> 5) & 0x03);
        int isPrefix = ((recData[35] & 0xff) >> 7) & 0x01;
        if (tByte == 0x01) {
            responseResult.requestType = RequestType.pause;
        } else if (tByte == 0x03) {
            responseResult.requestType = RequestType.cancel;
        } else {
            responseResult.requestType = RequestType.none;
        }
        responseResult.isPrinting = isPrefix == 0x01;

        // Only the low six bits of byte 4 are the status code; bits 7 and 6 are flags tested
        // later. E.g. 0x83 gives code 3, Label_Over_Error, returning before its wait flag counts.
        switch (recData[4] & 0x3F) {
            case 0x00:
            case 0x17:
                responseResult.reError = 0;
                break;
            case 0x01:
                responseResult.reError = ixvodorPrinterOperateHelper.Label_Input_Error;
                break;
            case 0x02:
                responseResult.reError = ixvodorPrinterOperateHelper.EEPRom_Failed_Error;
                break;
            case 0x03:
                responseResult.reError = ixvodorPrinterOperateHelper.Label_Over_Error;
                break;
            case 0x04:
                responseResult.reError = ixvodorPrinterOperateHelper.Label_Fake_Error;
                break;
            case 0x05:
                responseResult.reError = ixvodorPrinterOperateHelper.Label_Unlock_Error;
                break;
            case 0x06:
                responseResult.reError = ixvodorPrinterOperateHelper.Switch_Not_In_Place_Error;
                break;
            case 0x07:
                responseResult.reError = ixvodorPrinterOperateHelper.Security_Line_Fault_Error;
                break;
            case 0x08:
                responseResult.reError = ixvodorPrinterOperateHelper.Print_Head_Overheating_Error;
                break;
            case 0x09:
                responseResult.reError = ixvodorPrinterOperateHelper.Cutter_Error;
                break;
            case 0x0A:
                responseResult.reError = ixvodorPrinterOperateHelper.Ribbon_Check_Error;
                break;
            case 0x0B:
                responseResult.reError = ixvodorPrinterOperateHelper.Printer_Busy_Error;
                break;
            case 0x0C:
                responseResult.reError = ixvodorPrinterOperateHelper.Adapter_Mismatch_Error;
                break;
            case 0x0D:
                responseResult.reError = ixvodorPrinterOperateHelper.Printer_Paper_Jam;
                break;
            case 0x0E:
                responseResult.reError = ixvodorPrinterOperateHelper.Printer_Closed_Or_Standby;
                break;
            case 0x0F:
                responseResult.reError = ixvodorPrinterOperateHelper.Label_Check_Error;
                break;
            // Exit and reprint return at once, skipping the label check and the wait and resend
            // flags.
            case 0x10:
                responseResult.responseType = ResponseType.exit;
                return responseResult;
            case 0x11:
                responseResult.responseType = ResponseType.reprint;
                return responseResult;
            case 0x12:
                responseResult.reError = ixvodorPrinterOperateHelper.Ribbon_Unlock_Error;
                break;
            case 0x13:
                responseResult.reError = ixvodorPrinterOperateHelper.Ribbon_Over_Error;
                break;
            case 0x14:
                responseResult.reError = ixvodorPrinterOperateHelper.Ribbon_Fake_Error;
                break;
            case 0x15:
                responseResult.reError = ixvodorPrinterOperateHelper.Print_Head_Error;
                break;
            case 0x16:
                responseResult.reError = ixvodorPrinterOperateHelper.Ribbon_Cannot_Install_Error;
                break;
            // Any code not listed, 0x18 to 0x3F, maps to Printer_Unknow_Error.
            default:
                responseResult.reError = ixvodorPrinterOperateHelper.Printer_Unknow_Error;
                break;
        }

        if (responseResult.reError != 0) {
            responseResult.responseType = ResponseType.error;
            return responseResult;
        } else if (operateHelper != null) {
            //p30设备的精准控带逻辑
            if (ixvodorPrinterManager.IsP30SeriesPrinter(operateHelper.getPrinterName())) {
                // Bytes 20 to 33 hold the label name the printer reports; zero padding becomes
                // spaces so trim() can remove it after decoding.
                byte[] labelNameBytes = new byte[14];
                for (int i = 0; i < 14; i++) {
                    if (recData[i + 20] == 0x00) {
                        labelNameBytes[i] = 0x20;
                    } else {
                        labelNameBytes[i] = recData[i + 20];
                    }
                }
                String str = ixvodorPrinterByteHelper.Bytes2String(labelNameBytes, "utf-8").toLowerCase(Locale.US).trim();
                String labelStr = operateHelper.getLabelName().toLowerCase(Locale.US);
                if (!str.isEmpty() && !labelStr.isEmpty()) {
                    // When the printer and reported name pass the DDF check and the expected name
                    // has a dash, only the part before the first dash is compared, e.g.
                    // "abc-40x30" becomes "abc".
                    if (ixvodorPrinterManager.IsDDFAndP30SeriesPrinter(operateHelper.getPrinterName(), str) && labelStr.contains("-")) {
                        labelStr = labelStr.substring(0, labelStr.indexOf("-"));//标签名去掉第一个-及其后内容以后再比较
                    } else {
                        // Otherwise trailing characters are dropped until the last is accepted by
                        // isNumeric or is '-', 'f' or 't', e.g. "label40x30mm" becomes
                        // "label40x30"; an emptied name passes the check below.
                        while (labelStr.length() > 0) {
                            String end = labelStr.substring(labelStr.length() - 1);//逐位剔除末尾规格尺寸符
                            if (!ixvodorPrinterCommonUtil.isNumeric(end) && !end.equals("-") && !end.equals("f") && !end.equals("t"))
                                labelStr = labelStr.substring(0, labelStr.length() - 1);
                            else break;
                        }
                    }
                    // Only a mismatch in both directions is an error: a reported "abc123" against
                    // an expected "abc", or the reverse, still passes.
                    if (!str.startsWith(labelStr) && !labelStr.startsWith(str)) {
                        responseResult.reError = ixvodorPrinterOperateHelper.Label_Template_Error;
                        responseResult.responseType = ResponseType.error;
                        return responseResult;
                    }
                }
            }
        }
        // Bit 7 of byte 4 is checked before bit 6, so a reply with both set (0xC0) ends as wait,
        // not resend.
        if (((recData[4] & 0x80) >> 7) == 0x01) {
            responseResult.responseType = ResponseType.wait;
            return responseResult;
        }

        if (((recData[4] & 0x40) >> 6) == 0x01) {
            responseResult.responseType = ResponseType.resend;
            return responseResult;
        }

        // The same byte 35 bits now pick the response: 1 pauses, 3 exits, and 0 or 2 count as
        // success.
        tByte = (byte) ((recData[35] >> 5) & 0x03);
        if (tByte == 0x01) {
            responseResult.responseType = ResponseType.pause;
        } else if (tByte == 0x03) {
            responseResult.responseType = ResponseType.exit;
        } else {
            responseResult.responseType = ResponseType.success;
        }

        return responseResult;
    }
}
