/*
 * On the system shutdown broadcast, closes the printer connection held in
 * BaseApplication.operateApi; any other action, a null intent or a null operateApi leaves it
 * alone.
 */
package com.ixvodor.wewinprinterprofessional.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;

/**
 * 描述: 关机时关闭打印机连接
 */
public class ClosePrinterBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            return;
        }
        if (BaseApplication.operateApi != null) {
            BaseApplication.operateApi.doCloseConnection();
        }
    }
}
