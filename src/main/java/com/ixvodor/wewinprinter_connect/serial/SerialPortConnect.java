/*
 * Keeps the application context of a serial printer link and the link's state, which doBindService
 * never fills: the service stays null and the name stays empty. So getService returns null,
 * getPrinterName returns an empty string and isSerialPortWorking returns false.
 */
package com.ixvodor.wewinprinter_connect.serial;

import android.content.Context;

import com.ixvodor.wewinprinter2015_interface.IPrinterService;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterCommonUtil;

/**
 * Link to a built-in serial printer through its external IPrinterService. No such service is found,
 * so every bind attempt ends with OnSerialPortConnectOver(false).
 */
public class SerialPortConnect {

    private Context mContext;
    private IPrinterService mIPrinterService = null;
    private String printerName = "";

    public SerialPortConnect(Context context) {
        setContext(context);
    }

    /**
     * A null context is ignored and the earlier one is kept; otherwise the field holds whatever
     * ixvodorPrinterCommonUtil.getApplicationContext returns for it.
     */
    public void setContext(Context context) {
        if (context == null) {
            return;
        }
        this.mContext = ixvodorPrinterCommonUtil.getApplicationContext(context);
    }

    /**
     * With a null callback nothing happens; otherwise OnSerialPortConnectStart and
     * OnSerialPortConnectOver both run on the caller's thread before this returns.
     */
    public void doBindService(ISerialPortConnectionInterface iSerialPortConnectionInterface) {
        if (iSerialPortConnectionInterface == null) {
            return;
        }
        iSerialPortConnectionInterface.OnSerialPortConnectStart();
        System.out.println("绑定串口服务失败，未找到串口打印服务！");
        iSerialPortConnectionInterface.OnSerialPortConnectOver(false);
    }

    public void unBindService() {
        mIPrinterService = null;
        printerName = "";
    }

    public IPrinterService getService() {
        return mIPrinterService;
    }

    public String getPrinterName() {
        return printerName;
    }

    public boolean isSerialPortWorking() {
        return false;
    }

    public interface ISerialPortConnectionInterface {
        void OnSerialPortConnectStart();

        void OnSerialPortConnectOver(boolean isConnectSuccess);
    }
}
