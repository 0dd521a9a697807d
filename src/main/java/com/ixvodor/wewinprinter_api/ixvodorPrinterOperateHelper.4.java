package com.ixvodor.wewinprinter_api;

import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterManager;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterByteHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Most query methods delegate to the connection helper instance obtained for the current context.
 */
public class ixvodorPrinterOperateHelper implements ixvodorPrinterConnectionHelper.IPropertyConnectedListener, ixvodorPrinterConnectionHelper.IPropertyAutoCheckStatusListener {

    /**
     * Maps each requested status to its decoded value, or to "" when that status cannot be read
     * from this reply. A null or empty subscription list means every OperateCheckStatus. A null
     * reply gives "" for all of them.
     */
    private HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> parsePrinterStatus(final List<ixvodorPrinterOperateAPI.OperateCheckStatus> subscribeStatusList, final byte[] recvData) {
        HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> statusMap = new HashMap<>();
        List<ixvodorPrinterOperateAPI.OperateCheckStatus> subscribeStatusListTmp = subscribeStatusList == null || subscribeStatusList.isEmpty() ? new ArrayList<>(Arrays.asList(ixvodorPrinterOperateAPI.OperateCheckStatus.values())) : subscribeStatusList;
        for (ixvodorPrinterOperateAPI.OperateCheckStatus status : subscribeStatusListTmp) {
            if (recvData == null) {
                statusMap.put(status, "");
                continue;
            }
            // The flag is cleared when no layout can decode this status. The check after the
            // switch then writes "", so the map always has an entry for each requested status.
            boolean bErrTmp = true;
            switch (status) {
                case labelTypeNumber:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 34) {
                        String labelTypeNumber = "";
                        byte[] labelTypeNumberBytes = new byte[14];
                        for (int i = 0; i < labelTypeNumberBytes.length; i++) {
                            // Reads bytes 20..33, which is why at least 34 bytes are required.
                            // Zero padding becomes spaces (32) so trim() can remove it.
                            labelTypeNumberBytes[i] = recvData[6 + 14 + i];
                            if (labelTypeNumberBytes[i] == 0) labelTypeNumberBytes[i] = 32;
                        }
                        labelTypeNumber = ixvodorPrinterByteHelper.Bytes2String(labelTypeNumberBytes, "utf-8").trim();
                        statusMap.put(status, labelTypeNumber);
                    } else bErrTmp = false;
                    // This P30 layout is checked after the new-protocol layout. When it applies
                    // and the length byte is not 0xFF, it overwrites any earlier value and clears
                    // the failure flag.
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p30") && recvData.length >= 26) {
                        // recvData[5] is the length of the label type string, and 0xFF (-1) means
                        // there is none. A length of 0 stores an empty string that still counts as
                        // decoded.
                        byte lenNum = recvData[5];
                        String labelTypeNumber = "";
                        if (lenNum != -1) {
                            byte[] labelTypeNumberBytes = new byte[lenNum & 0xFF];
                            for (int i = 0; i < labelTypeNumberBytes.length; i++) {
                                // Only bytes 6..25 are copied, at most 20. With a length byte of
                                // 0x1E (30), the last 10 array slots stay zero and are stripped by
                                // the trim.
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
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 8) {
                        // labelThickness and printerShearMode both receive the top three bits of
                        // byte 7, in the range 0..7. For example 0xA3 gives 0xA0 >> 5 = 5.
                        statusMap.put(status, (byte) (((recvData[7] & 0xE0) & 0xFF) >> 5));
                    } else bErrTmp = false;
                    break;
                case labelHeight:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 10) {
                        statusMap.put(status, (byte) (((recvData[8] & 0xFF) | ((recvData[9] << 8) & 0xFF00))));
                    } else bErrTmp = false;
                    break;
                case labelTotalLength:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 20) {
                        // Little-endian unsigned 16-bit value: byte 18 is low and byte 19 is high.
                        // For example 0x10, 0x02 gives 0x0210 = 528.
                        statusMap.put(status, recvData[18] & 0xFF | ((recvData[19] << 8) & 0xFF00));
                    } else bErrTmp = false;
                    break;
                case labelRemainingLength:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 18) {
                        // Same little-endian layout as the total length, using bytes 16 and 17.
                        statusMap.put(status, recvData[16] & 0xFF | ((recvData[17] << 8) & 0xFF00));
                    } else bErrTmp = false;
                    break;
                case printerType:
                    String printerState = "";
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())) {
                        // Bytes 10..14 hold the model string, and zero padding becomes spaces so
                        // trim() can remove it.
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
                        bErrTmp = false;
                    }
                    statusMap.put(status, printerState);
                    break;
                case printerStatus: {
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 5) {
                        statusMap.put(status, (byte) ((byte) (recvData[4] & 0x3F) & 0xFF));
                    } else bErrTmp = false;
                    // For P70-prefixed names this branch runs after the new-protocol decode. If
                    // the reply is long enough it overwrites that value and marks the status as
                    // decoded.
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p70")) {
                        // the first cleared bit of the status bytes decides the error code
                        if (getPrinterName().toLowerCase(Locale.US).startsWith("p70s")) {
                            if (recvData.length >= 5) {
                                int errorCode = 0;
                                // For P70S the error code is taken from bytes 3 and 4, while other
                                // P70 models use bytes 9 and 10. The string position j is switched
                                // on as 7 - j here but as j in the P70 branch. Both end up with
                                // the same position-to-code table, for example position 7 gives 6
                                // and position 0 gives 9.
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
                                            // Scanning stops at the first cleared position whose
                                            // code is nonzero. A cleared position that maps to 0
                                            // (position 3 here) is skipped, and the scan goes on
                                            // to the next one.
                                            if (errorCode != 0) break;
                                        }
                                    }
                                }
                                // Byte 4 is read only when byte 3 produced no code, so any code
                                // from byte 3 takes precedence. Worked case: byte 3 is all ones
                                // and byte 4 gives "11111011"; the zero is at position 5, 7 - 5 =
                                // 2, so the code is 12.
                                if (errorCode == 0) {
                                    String bData2 = ixvodorPrinterByteHelper.Bytes2Bin(recvData[4]);
                                    if (bData2.contains("0")) {
                                        // This loop runs over a fixed 8 positions, unlike the
                                        // byte-3 loop, so it relies on Bytes2Bin returning at
                                        // least eight characters.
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
                                // Stores the code as a Byte and replaces any value set by the
                                // new-protocol branch above. The code is 0 when no mapped bit is
                                // cleared.
                                statusMap.put(status, (byte) errorCode);
                                bErrTmp = true;
                            }
                        } else {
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
                case electricityPercent:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 6) {
                        byte percent = (byte) ((byte) (recvData[5] & 0x7F) & 0xFF);
                        // The low seven bits of byte 5 are the percentage, with 0x7F reported as
                        // 100. Bit 7 of the same byte is the charging flag.
                        percent = percent == 0x7F ? 100 : percent;
                        statusMap.put(status, (int) percent);
                    } else bErrTmp = false;
                    // P30 replies override this with the raw byte 25, which ranges over 0..255.
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p30") && recvData.length >= 26) {
                        statusMap.put(status, (int) (recvData[25] & 0xFF));
                        bErrTmp = true;
                    }
                    break;
                case printerBlackness:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 8) {
                        // The low five bits of byte 7 (0..31) share the byte with the 3-bit field
                        // read for labelThickness.
                        byte downTexts = (byte) ((byte) (recvData[7] & 0x1F) & 0xFF);
                        statusMap.put(status, downTexts);
                    } else bErrTmp = false;
                    break;
                case ribbonNumber:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 35) {
                        byte ribbon = recvData[34];
                        // 0xFF is kept as -1. Any other value keeps only its low seven bits,
                        // stored as an Integer.
                        statusMap.put(status, ribbon == -1 ? -1 : ribbon & 0x7F);
                    } else bErrTmp = false;
                    break;
                case printSpeed:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 36) {
                        // Only the low nibble is kept, so the speed is 0..15.
                        byte speed = (byte) (recvData[35] & 0xF);
                        statusMap.put(status, (int) speed);
                    } else bErrTmp = false;
                    break;
                case labelRemainingCount:
                    // P30 only: the remaining count is little-endian in bytes 20 and 21. In the
                    // new protocol those bytes belong to the label type.
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p30") && recvData.length >= 22) {
                        statusMap.put(status, recvData[20] & 0xFF | ((recvData[21] << 8) & 0xFF00));
                    } else bErrTmp = false;
                    break;
                case labelTotalCount:
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p30") && recvData.length >= 24) {
                        statusMap.put(status, recvData[22] & 0xFF | ((recvData[23] << 8) & 0xFF00));
                    } else bErrTmp = false;
                    break;
                case isCharging:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 6) {
                        statusMap.put(status, (recvData[5] & 0x80) == 0x80 ? 1 : 0);
                    } else bErrTmp = false;
                    // P30 replies override the flag with the raw byte 24 instead of a 0/1 bit.
                    if (getPrinterName().toLowerCase(Locale.US).startsWith("p30") && recvData.length >= 25) {
                        statusMap.put(status, (int) (recvData[24] & 0xFF));
                        bErrTmp = true;
                    }
                    break;
                case printerHorizontalDpi: {
                    int xDpi = -1;
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 7) {
                        // The low three bits of byte 6 encode the horizontal DPI, and 0 or 5..7
                        // fall back to 203. The upper bits of the same byte are the feature flags
                        // read by hasCutter (0x08), hasBluetooth (0x10), hasWifi (0x20), hasRfid
                        // (0x40) and hasM2M (0x80).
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
                    // Falls back to the manager's default and parses the digits after the last
                    // underscore, for example "x_300" gives 300. With no underscore the whole
                    // string is parsed, and non-digits throw NumberFormatException.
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
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 16) {
                        // Byte 15 uses a different table from byte 6, and here 1 means 203. A
                        // nibble of 0 or 6..15 leaves -1 so the default lookup below applies.
                        int snTmp = recvData[15] & 0xF;
                        if (snTmp == 0x1) yDpi = 203;
                        if (snTmp == 0x2) yDpi = 300;
                        if (snTmp == 0x3) yDpi = 600;
                        if (snTmp == 0x4) yDpi = 180;
                        if (snTmp == 0x5) yDpi = 288;
                    }
                    if (yDpi == -1) {
                        Object yDpiObj = ixvodorPrinterManager.getInstance().getPrinterDefaultDpi(getPrinterName(), true);
                        // With no default, this reuses the horizontal code in byte 6. If the reply
                        // is shorter than 7 bytes, -1 is stored as the value.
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
                case hasBluetooth:
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName()) && recvData.length >= 7) {
                        statusMap.put(status, (recvData[6] & 0x10) == 0x10 ? 1 : 0);
                    } else bErrTmp = false;
                    // P70 models carry feature flags in byte 12 (P70S) or byte 17 (others). Their
                    // string positions are 7 for bluetooth, 6 for wifi, 5 for cutter, 4 for rfid
                    // and 3 for M2M, and these replace the byte 6 flags.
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
                default:
                    bErrTmp = false;
                    break;
            }
            // Any status left undecoded is stored as "" rather than being left out of the map.
            if (!bErrTmp) {
                statusMap.put(status, "");
            }
        }

        return statusMap;
    }

    /**
     * Returns an empty list when there is no reply or the reply is shorter than 6 bytes.
     */
    public List<String> doOperateCheckPrinterFirmware() {
        List<String> firmwareList = new ArrayList<>();
        byte[] recvData = doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operatePrinterFirmware);
        if (recvData != null && recvData.length >= 6) {
            // Copies bytes 4 through length-2, skipping the first four bytes and the last one. A
            // 10-byte reply yields bytes 4..8.
            byte[] recvDatas = new byte[recvData.length - 5];
            java.lang.System.arraycopy(recvData, 4, recvDatas, 0, recvDatas.length);
            byte[] firmwareBytes;
            int conut = 0;
            // entries are separated by zero bytes
            for (int i = 0; i < recvDatas.length; i++, conut++) {
                // Each zero byte ends one entry. Text after the last zero is not added, and
                // consecutive zeros add empty strings.
                if (recvDatas[i] == 00) {
                    firmwareBytes = new byte[conut];
                    java.lang.System.arraycopy(recvDatas, i - conut, firmwareBytes, 0, firmwareBytes.length);
                    firmwareList.add(ixvodorPrinterByteHelper.Bytes2String(firmwareBytes, "utf-8").trim());
                    // Set to -1 because the loop update raises it to 0 before the next byte.
                    conut = -1;
                }
            }
        }
        return firmwareList;
    }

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

    public String getPrinterName() {
        return ixvodorPrinterConnectionHelper.getInstance(getContext()).getPrinterName();
    }

    public void doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType type, Object deviceOrInfo) {
        doOpenConnection(type, deviceOrInfo, -1);
    }

    /**
     * The BLE discovery flag is applied only for bluetooth_ble and is set before the connection
     * opens. For other types the flag is ignored.
     */
    public void doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType type, Object deviceOrInfo, int bt_transport_mode, boolean startDiscoveryBLEDevice) {
        if (type == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble)
            ixvodorPrinterConnectionHelper.getInstance(getContext()).setDoSearchBLEDevice(startDiscoveryBLEDevice);
        doOpenConnection(type, deviceOrInfo, bt_transport_mode);
    }
}
