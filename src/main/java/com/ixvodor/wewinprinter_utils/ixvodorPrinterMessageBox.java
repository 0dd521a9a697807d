package com.ixvodor.wewinprinter_utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixvodor.dialog.DialogUtils;

/**
 * The SDK's toast and alert box, shown through the app's DialogUtils.
 */
public class ixvodorPrinterMessageBox {

    public enum timeType {
        shortTime,
        longTime
    }

    public static void ToastMessage(CharSequence content, Context context, timeType time) {
        DialogUtils.ToastMessage(content, context, time == timeType.longTime ? DialogUtils.TimeType.longTime : DialogUtils.TimeType.shortTime);
    }

    /**
     * The remark follows the message; the intro is the hint line under it.
     */
    public static void showAlertBox(Context context, String title, String message, String remark, String intro,
                                    Runnable confirmButton, Runnable cancelButton, boolean canClose) {
        DialogUtils.showAlertBox(context, title, TextUtils.isEmpty(remark) ? message : message + remark, intro, confirmButton, cancelButton, canClose);
    }
}
