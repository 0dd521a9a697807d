/*
 * Static helpers for the window width, dp-to-pixel conversion and half-up rounding of floats.
 */
package com.ixvodor.horizontal_scroll_menu.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

import java.math.BigDecimal;

public class DensityUtil {
    private DensityUtil() {

    }

    /**
     * 获取当前窗口宽度
     *
     * @param context 上下文对象
     * @return 窗口宽度
     */
    public static int getWindowWidth(Context context) {
        // A null context yields a width of 0.
        if (context == null) {
            return 0;
        }

        // An Activity reads the default display through its window manager; other contexts use the
        // resource display metrics.
        if (context instanceof Activity) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            return wm.getDefaultDisplay().getWidth();
        } else {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpValue) {
        // The density comes from the system resources, not from any app context. Adding 0.5 before
        // truncating rounds positive results; for example, 10 dp at density 2.75 gives 27.5 + 0.5,
        // which truncates to 28.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //四舍五入的取整
    public static int MathFloat(float value) {
        // Going through the decimal string keeps the float's printed value. HALF_UP turns 2.5 into
        // 3 and -2.5 into -3. A result outside the int range makes parseInt throw
        // NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(value + "");
        BigDecimal setScale = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return Integer.parseInt(setScale.toString());
    }
}
