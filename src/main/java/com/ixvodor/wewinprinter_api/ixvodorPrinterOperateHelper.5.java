package com.ixvodor.wewinprinter_api;

import android.content.Context;
import com.ixvodor.wewinprinter_api.entry_configure.ixvodorPrinterExpireDateObject;
import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterManager;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothBLESearchHelper;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothSearchHelper;
import com.ixvodor.wewinprinter_connect.network.NetworkSearchHelper;
import com.ixvodor.wewinprinter_connect.wifi.WifiSearchHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterByteHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ixvodorPrinterOperateHelper implements ixvodorPrinterConnectionHelper.IPropertyConnectedListener, ixvodorPrinterConnectionHelper.IPropertyAutoCheckStatusListener {

    public ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType operatePrinterType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.none;
    public Object deviceObject = null;
    private boolean isPrinting = false;
    private boolean isRFIDPrinter = false;
    private boolean isStopUpdatingFirmware = false;

    public void doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType type, Object device, int baudrate) {
        this.deviceObject = device;
        this.isRFIDPrinter = false;
        // The switch stores the given type and then normalizes it, and any value not listed
        // becomes none. A null type throws NullPointerException at the switch.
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
        // The socket always opens with the normalized type, never the raw argument.
        ixvodorPrinterConnectionHelper.getInstance(getContext()).openSocket(operatePrinterType, device, baudrate);
    }

    //断开连接
    public void doCloseConnection() {
        // While a connection attempt is in progress, closing turns into a stop request. When
        // nothing is connected, the call does nothing.
        if (isConnecting()) {
            System.out.println("========>执行停止连接操作！");
            doStopConnection();
            return;
        } else if (!isConnected()) {
            return;
        }
        // During printing the socket is not closed here. A flag is set so the close happens after
        // printing finishes.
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
        // Any running search is stopped before a new one starts, so only one search runs at a
        // time.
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
        // The stop flag is reset and the updating flag is set before any check runs. Every failing
        // path below clears the updating flag again.
        this.isStopUpdatingFirmware = false;
        boolean canUpgrade = true;
        setUpdatingFirmware(true);

        // The first checks all run, so one call can report several failure events. The file-name
        // checks return straight away.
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
        // When OTA upgrade is available, the protocol check and the file-name model check are
        // skipped.
        if(!ixvodorPrinterConnectionHelper.getInstance(getContext()).isCanUpgradeFromOTA()){ //不支持OTA升级时，校验打印机协议和固件型号
            if(!ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())){ //判断是否为新协议打印机
                canUpgrade = false;
                System.out.println("升级打印机固件失败，该打印机不支持固件升级！");
                if(firmwareInterface != null){
                    firmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.PrinterError);
                }
            }
            // A null file name, or one with no underscore, is rejected before the substring call
            // needs an underscore.
            if(fileName == null || !fileName.contains("_")){
                System.out.println("升级打印机固件失败，固件型号不匹配！");
                if(firmwareInterface != null){
                    firmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.FileNameError);
                }
                setUpdatingFirmware(false);
                return;
            }
            // The model is the text before the first underscore, trimmed and lowercased, and it
            // must appear in the lowercased printer name. For example, "abc_v2.bin" matches a
            // printer named "XY-ABC100".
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
            ixvodorPrinterManager.getInstance().OperatePrinterFirmware(this, bytes, firmwareInterface,
                    ixvodorPrinterConnectionHelper.getInstance(getContext()).isCanUpgradeFromOTA());
        }else {
            setUpdatingFirmware(false);
        }
    }

    //设置打印机基本信息，包括（日期时间、显示语言、时间格式设置等）
    public void doOperatePrinterSetBasicInfo(final Date date, final ixvodorPrinterOperateAPI.DateType dateType, final ixvodorPrinterOperateAPI.IPrinterSetBasicInfoInterface printerSetBasicInfoInterface) {
        doOperatePrinterSetBasicInfo(date, dateType, ixvodorPrinterOperateAPI.LanguageMode.NoSet, -1, ixvodorPrinterOperateAPI.BasicInfoMode.DateMode, printerSetBasicInfoInterface);
    }

    //设置打印机基本信息，包括（日期时间、显示语言、时间格式设置等）
    public void doOperatePrinterSetBasicInfo(final Date date, final ixvodorPrinterOperateAPI.DateType dateType, final ixvodorPrinterOperateAPI.LanguageMode languageMode, final int dateFormat, final ixvodorPrinterOperateAPI.BasicInfoMode basicInfoMode, final ixvodorPrinterOperateAPI.IPrinterSetBasicInfoInterface printerSetBasicInfoInterface) {
        // Every check runs so that each reason gets logged, but the caller receives a single
        // failure callback.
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
            // The command is sent on a new thread, so callbacks arrive on that thread and not on
            // the caller's.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int[] weeks = {7, 1, 2, 3, 4, 5, 6};
                    // Calendar numbers Sunday as 1 through Saturday as 7, and this table maps that
                    // to Monday 1 through Sunday 7. The guard keeps the index from going below 0.
                    int week_value = weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1 < 0?0:calendar.get(Calendar.DAY_OF_WEEK) - 1];
                    int month_value = calendar.get(Calendar.MONTH) + 1;
                    int day_value = calendar.get(Calendar.DAY_OF_MONTH);
                    // Only the digits after the first two are kept, so 2024 is sent as 24.
                    int year_value = Integer.parseInt(String.valueOf(calendar.get(Calendar.YEAR)).substring(2));
                    int hour_value = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute_value = calendar.get(Calendar.MINUTE);
                    int second_value = calendar.get(Calendar.SECOND);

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
                    // 24-hour time is sent as 0 and every other date type as 1.
                    setBasicInfoBytes[11] = (byte) (dateType == ixvodorPrinterOperateAPI.DateType.Hours_24 ? 0x00 : 0x01);
                    setBasicInfoBytes[12] = (byte) (basicInfoMode.getValue() & 0xFF);
                    // With a negative dateFormat, which the short overload passes as -1, the
                    // checksum goes in byte 13 and bytes 14 and 15 stay zero. Otherwise byte 13
                    // holds the language, byte 14 the format and byte 15 the checksum.
                    if (dateFormat < 0){
                        setBasicInfoBytes[13] = getCheckNum(setBasicInfoBytes);
                    }else {
                        // Language is sent only for LanguageMode or AllMode, and the format only
                        // for DateFormatMode or AllMode. Other modes send zero in these bytes.
                        setBasicInfoBytes[13] = basicInfoMode == ixvodorPrinterOperateAPI.BasicInfoMode.LanguageMode
                                || basicInfoMode == ixvodorPrinterOperateAPI.BasicInfoMode.AllMode
                                ? (byte) languageMode.getValue() : 0x00;
                        setBasicInfoBytes[14] = basicInfoMode == ixvodorPrinterOperateAPI.BasicInfoMode.DateFormatMode
                                || basicInfoMode == ixvodorPrinterOperateAPI.BasicInfoMode.AllMode
                                ? (byte) (dateFormat & 0xFF) : 0x00;
                        setBasicInfoBytes[15] = getCheckNum(setBasicInfoBytes);
                    }
                    byte[] returnSetBasicInfo = sendMessage(setBasicInfoBytes);
                    // A missing reply, a reply under 5 bytes, or a reply echoing 0x1C with a zero
                    // status byte counts as failure.
                    if (returnSetBasicInfo == null || returnSetBasicInfo.length < 5 || (returnSetBasicInfo[3] == 0x1C && returnSetBasicInfo[4] == 0x00)) {
                        if(printerSetBasicInfoInterface != null){
                            printerSetBasicInfoInterface.OnPrinterSetBasicInfoFailedEvent();
                        }
                    } else if (returnSetBasicInfo[3] == 0x1C){
                        if(printerSetBasicInfoInterface != null){
                            // Each field is read only if the reply is long enough. Absent fields
                            // fall back to NoSet or 0, so short replies from older firmware still
                            // report success.
                            ixvodorPrinterOperateAPI.LanguageMode language = returnSetBasicInfo.length>5 ? ixvodorPrinterOperateAPI.LanguageMode.getLanguageMode(returnSetBasicInfo[5]) : ixvodorPrinterOperateAPI.LanguageMode.NoSet;
                            int leftMarginValue = returnSetBasicInfo.length>6 ? returnSetBasicInfo[6] & 0xFF : 0;
                            int rightMarginValue = returnSetBasicInfo.length>7 ? returnSetBasicInfo[7] & 0xFF : 0;
                            int upMarginValue = returnSetBasicInfo.length>8 ? returnSetBasicInfo[8] & 0xFF : 0;
                            int downMarginValue = returnSetBasicInfo.length>9 ? returnSetBasicInfo[9] & 0xFF : 0;
                            int printerEntryValue = returnSetBasicInfo.length>10 ? returnSetBasicInfo[10] & 0xFF : 0;
                            // Bytes 11 and 12 form a 16-bit value with the low byte first, split
                            // into a 13-bit value and a 3-bit mode in the top bits. For example,
                            // bytes 0x2C and 0x21 give 0x212C, so the value is 300 and the mode is
                            // 1.
                            int expireDateFlag = returnSetBasicInfo.length>=13 ? ((returnSetBasicInfo[11] & 0xFF) | ((returnSetBasicInfo[12] & 0xFF) << 8)) & 0xFFFF : 0;
                            int expireDateValue = expireDateFlag & 0x1FFF;
                            ixvodorPrinterOperateAPI.ExpireDateMode expireDateMode = ixvodorPrinterOperateAPI.ExpireDateMode.getExpireDateMode((expireDateFlag >> 13) & 0x07);
                            int OnPrinterVariousModeValue = returnSetBasicInfo.length>13 ? (returnSetBasicInfo[13] & 0xFF) : 0;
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
        if(!isConnected()){
            System.out.println("更新打印机词条失败，未连接打印机！");
            if (printerEntryParamInterface != null){
                printerEntryParamInterface.OnUpdateEntryFailEvent();
            }
            return;
        }
        // The package count must be positive. The updating flag is set only after both checks
        // pass.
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
        boolean isCanSet = true;
        // A null list is rejected here, before the worker thread reads its size.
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
                    // Each entry takes 2 bytes. Bytes 0 to 5 form the header and the last byte is
                    // the checksum, giving 7 extra bytes, so 3 entries make a 13-byte command.
                    int dataLength = expirationDays.size() * 2;
                    int commandLength = 7 + dataLength;
                    byte[] setExpirationDaysBytes = new byte[commandLength];
                    setExpirationDaysBytes[0] = 0x66;
                    //长度为低字节在前
                    byte[] lengthBytes = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(commandLength));
                    if (commandLength > 255){
                        setExpirationDaysBytes[1] = lengthBytes[1];
                        setExpirationDaysBytes[2] = lengthBytes[0];
                    }else {
                        setExpirationDaysBytes[1] = lengthBytes[0];
                        setExpirationDaysBytes[2] = 0x00;
                    }
                    setExpirationDaysBytes[3] = 0x5E;
                    byte[] countBytes = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(expirationDays.size()));
                    if (countBytes.length > 255){
                        setExpirationDaysBytes[4] = countBytes[1];
                        setExpirationDaysBytes[5] = countBytes[0];
                    }else {
                        setExpirationDaysBytes[4] = countBytes[0];
                        setExpirationDaysBytes[5] = 0x00;
                    }

                    int count = 0;
                    int index = 6;
                    for(ixvodorPrinterExpireDateObject obj : expirationDays){
                        // No more than 50 entries are written, whatever the list size.
                        if (count > 49){ //最多写入50项
                            break;
                        }
                        int _exp_value = obj.getExpireDateValue();
                        switch (obj.getExpireDateMode()){
                            // Day values are capped at 9999, Month and NaturalMonth values at 999,
                            // and values in any other mode are raised to at least 0.
                            case Day: _exp_value = Math.min(_exp_value, 9999); break;
                            case Month: case NaturalMonth: _exp_value = Math.min(_exp_value, 999); break;
                            default:  _exp_value = Math.max(_exp_value, 0); break;
                        }
                        setExpirationDaysBytes[index++] = (byte) (_exp_value & 0xFF);
                        // The second byte holds the value's high bits in its low 5 bits and the
                        // mode in its top 3 bits, matching the layout decoded from the basic-info
                        // reply. For example, 300 with mode 1 gives 0x2C and 0x21.
                        setExpirationDaysBytes[index++] = (byte) (((_exp_value >> 8) | (obj.getExpireDateMode().getValue() << 5)) & 0xFF);
                        count++;
                    }
                    // The checksum is computed only after every other byte is set, so it covers
                    // the final contents.
                    setExpirationDaysBytes[commandLength - 1] = getCheckNum(setExpirationDaysBytes);

                    byte[] returnSetExpirationDays = sendMessage(setExpirationDaysBytes);
                    // Success needs a reply of at least 6 bytes with byte 4 equal to 1.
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

}
