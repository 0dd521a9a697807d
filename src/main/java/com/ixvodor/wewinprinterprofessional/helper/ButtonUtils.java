/*
 * Filters repeated clicks with one process-wide pair of last button id and time, behind the class
 * lock, so a click on another button resets the window.
 */
package com.ixvodor.wewinprinterprofessional.helper;

/**
 * 防止按钮重复点击
 */
public class ButtonUtils {

    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    /**
     * 同一按钮在diff毫秒内再次点击视为重复点击
     */
    public static synchronized boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        if (lastButtonId == buttonId && time - lastClickTime < diff) {
            return true;
        }
        // Only accepted clicks update the time, so the window counts from the last accepted click.
        lastButtonId = buttonId;
        lastClickTime = time;
        return false;
    }
}
