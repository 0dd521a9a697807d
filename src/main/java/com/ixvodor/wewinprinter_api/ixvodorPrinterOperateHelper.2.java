package com.ixvodor.wewinprinter_api;
import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterManager;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterLanguageHelper;

/**
 * Implements both connection helper listener interfaces, so this class can receive that helper's
 * connection and automatic status-check callbacks.
 */
public class ixvodorPrinterOperateHelper
        implements ixvodorPrinterConnectionHelper.IPropertyConnectedListener,
        ixvodorPrinterConnectionHelper.IPropertyAutoCheckStatusListener {

    /**
     * Looks up the localized message for a printer status id.
     * Returns {title, content, tips}; missing parts are empty strings.
     */
    private String[] doFindMessageByStatusId(int status)
    {
        String title = null;
        String content = null;
        String tips = null;
        switch (status)
        {
            case 1:
                // Each literal is a lookup key into the language helper's resource map. The cast
                // expects a String value, and a null result is turned into an empty string after
                // the switch.
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请输入您要打印的内容！");
                break;
            case 2:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("发送控制指令至打印机失败！");
                break;
            case 3:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印机已断开！");
                break;
            case 4:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("系统检测到尚未与打印机连接，现在进入系统设置？");
                break;
            case 5:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印机通信错误，请重启打印机！");
                break;
            case 6:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印机异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("仓盖/锁紧杆异常");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请关闭仓盖或合上锁紧杆！");
                break;
            case 7:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("数据存储器失效，请重试！");
                break;
            case 8:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("没有插入碳带，请插入碳带后重试！");
                break;
            case 9:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("碳带异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("碳带用完");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请重新放入碳带！");
                break;
            case 10:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("没有放入标签，请放入标签后重试！");
                break;
            case 11:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("操作打印机异常！");
                break;
            case 12:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印机异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印机忙");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请按打印“确定”键退出模式选择！");
                break;
            case 13:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印机正在打印，请稍候重试！");
                break;
            case 14:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("无打印内容！");
                break;
            case 15:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签用完");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请重新放入标签！");
                break;
            case 16:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签与模板不相符！");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请重新放入标签！");
                break;
            // Status 17 and status 20 produce the same message, but the ids themselves stay
            // distinct.
            case 17:
            case 20:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("无标签盒");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请放入标签盒！");
                break;
            case 18:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("存储卡检测出问题！");
                break;
            // Status 19 and status 42 produce the same message.
            case 19:
            case 42:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签识别失败");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请更换正品耗材/返厂维修！");
                break;
            case 21:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("芯片故障请联系客服！");
                break;
            case 22:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("碳带异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("碳带异常");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请重新放入碳带！");
                break;
            case 23:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请检查当前打印连接模式！");
                break;
            case 24:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("配件异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("切刀卡住");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("手动清理切刀/返厂维修！");
                break;
            case 25:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("出纸口盖板未打开！");
                break;
            case 26:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签纸太厚！");
                break;
            case 27:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("配件异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("适配器错误");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请更换正确伏数适配器！");
                break;
            case 28:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("电机过热！");
                break;
            case 29:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("配件异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印头异常");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印头温度过高，请降温后重试！");
                break;
            case 30:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("取消打印！");
                break;
            case 31:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("内存不足，请稍候！");
                break;
            case 32:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("暂停打印！");
                break;
            case 33:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签纸回退未到位！");
                break;
            case 35:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("未知状态！");
                break;
            case 37:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("卡纸");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请在“设置>参数设置”中正确设置间隙类型后重新放入标签！");
                break;
            case 38:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印机已关机或待机，轻按开机键唤醒打印机！");
                break;
            case 39:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("标签异常");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请在“设置>参数设置”中正确设置间隙类型后重新放入标签！");
                break;
            case 40:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请先断开与打印机连接的其他设备！");
                break;
            case 41:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印RFID异常，内容可能过长，或者存储设置有误！");
                break;
            case 43:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("电量过低");
                break;
            case 44:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("碳带异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请解锁并放入碳带盒！");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请重新放入碳带！");
                break;
            case 45:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("碳带异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("不能识别的碳带");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请更换正品耗材/返厂维修！");
                break;
            case 46:
                title = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("配件异常");
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("打印头异常");
                tips = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("请返厂维修！");
                break;
            case 47:
                content = (String) ixvodorPrinterLanguageHelper.getInstance().getResourceString().get("在热敏模式下不能安装碳带！");
                break;
            // Any id without a case, such as 34, 36 or anything below 1 or above 47, yields three
            // empty strings rather than an error.
            default:
                title = "";
                content = "";
                tips = "";
                break;
        }
        // Cases that set only content leave title and tips null. These checks make sure all three
        // slots are non-null, so callers can index and use them without null checks.
        if(title == null){
            title = "";
        }
        if(content == null){
            content = "";
        }
        if(tips == null){
            tips = "";
        }
        return new String[]{title, content, tips};
    }

    /**
     * The path is handed straight to the printer manager singleton and is not stored in this
     * class.
     */
    public void setSaveDebugImagePath(String savePath){
        ixvodorPrinterManager.getInstance().setSaveDebugImagePath(savePath);
    }

    private boolean isOutputDebugMessage = false;
    /**
     * The flag is kept here and also forwarded to the connection helper singleton, so both switch
     * together.
     */
    public void setOutputDebugMessage(boolean isOutputDebugMessage){
        this.isOutputDebugMessage = isOutputDebugMessage;
        ixvodorPrinterConnectionHelper.getInstance(getContext())
                .setOutputDebugMessage(isOutputDebugMessage);
    }

    private boolean isPrinting = false;
    private synchronized void setPrinting(boolean printing) {
        isPrinting = printing;
    }

    private int printCounts = 1;
    public void setPrintCounts(int printCounts) {
        // Counts below 1 are raised to 1, so 0 and -3 both store 1.
        this.printCounts = Math.max(printCounts, 1);
    }

    /**
     * The state lives in the connection helper singleton, not in this class.
     */
    public boolean isCheckingConnection(){
        return ixvodorPrinterConnectionHelper.getInstance(getContext()).isCheckingConnection();
    }

    private boolean isRFIDPrinter = false;
    /**
     * Logs the new mode to standard output before storing it. The setter is private, so only this
     * class changes the flag.
     */
    private void setRFIDPrinter(boolean RFIDPrinter) {
        if(RFIDPrinter){
            System.out.println("设置打印机为RFID打印机！");
        } else{
            System.out.println("设置打印机为非RFID打印机！");
        }
        isRFIDPrinter = RFIDPrinter;
    }

    /**
     * The connection helper singleton keeps the paused state, so it is shared by everything that
     * uses that helper.
     */
    public void setPausedCheckConnection(boolean pausedCheckConnection){
        ixvodorPrinterConnectionHelper.getInstance(getContext())
                .setPausedCheckConnection(pausedCheckConnection);
    }

    public ixvodorPrinterOperateAPI.LanguageType getShowLanguageType(){
        return ixvodorPrinterLanguageHelper.getInstance().getShowLanguageType();
    }

    /**
     * The language is held by the language helper singleton, so changing it affects every later
     * lookup in doFindMessageByStatusId.
     */
    public void setShowLanguageType(ixvodorPrinterOperateAPI.LanguageType showLanguageType){
        ixvodorPrinterLanguageHelper.getInstance().setShowLanguageType(showLanguageType);
    }

    /**
     * Clamps the argument into 1..255 before storing it; for example 0 or -5 becomes 1, and 300
     * becomes 255.
     */
    public void setDotConvertValue(int dotConvertValue){
        if(dotConvertValue < 1){
            dotConvertValue = 1;
        }

        if(dotConvertValue > 255){
            dotConvertValue = 255;
        }
        // The value goes into a static field of ixvodorPrinterManager, so it applies to every user
        // of that class in the process, not only to this helper.
        ixvodorPrinterManager.dotConvertValue = dotConvertValue;
    }
}
