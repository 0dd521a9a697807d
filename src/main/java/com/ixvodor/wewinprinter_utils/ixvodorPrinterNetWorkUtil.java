package com.ixvodor.wewinprinter_utils;

import android.content.Context;

import com.ixvodor.wewinprinterprofessional.helper.NetWorkUtils;

public class ixvodorPrinterNetWorkUtil {

    /**
     * The phone's IPv4 address on the active network, or null without one.
     */
    public static String getIPAddress(Context context) {
        return NetWorkUtils.getIPAddress(context);
    }
}
