/*
 * Converts dp to pixels with the screen density.
 */
package com.ixvodor.wewinprinterprofessional.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds halves up: 7 dp at density 1.5 is 10.5, plus 0.5 is 11.
        return (int) (dpValue * scale + 0.5f);
    }
}
