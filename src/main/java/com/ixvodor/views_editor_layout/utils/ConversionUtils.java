package com.ixvodor.views_editor_layout.utils;

import android.content.Context;
import android.util.TypedValue;

import com.ixvodor.horizontal_scroll_menu.util.DensityUtil;

import java.math.BigDecimal;

/**
 * 数值转换工具类
 */
public class ConversionUtils {

    //四舍五入的取整
    public static int MathFloat(float value) {
        return DensityUtil.MathFloat(value);
    }

    //四舍五入保留scale位小数
    public static float MathFloat(float value, int scale) {
        return MathFloat(value, scale, BigDecimal.ROUND_HALF_UP);
    }

    //按roundingMode（BigDecimal.ROUND_*）保留scale位小数
    public static float MathFloat(float value, int scale, int roundingMode) {
        // Building the BigDecimal from the float's string form rounds the printed digits: 2.675f
        // with scale 2 and ROUND_HALF_UP gives 2.68.
        BigDecimal bigDecimal = new BigDecimal(value + "");
        return bigDecimal.setScale(scale, roundingMode).floatValue();
    }

    //dp转px
    public static float dp2px(Context context, float dpValue) {
        return getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, dpValue);
    }

    //按单位换算成px
    public static float getRawSize(Context context, int unit, float size) {
        return TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
    }

    //字符串转unicode（每个字符\\uxxxx）
    public static String string2Unicode(String string) {
        StringBuilder unicode = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            // Each UTF-16 char becomes four lowercase hex digits. A character outside the BMP
            // produces two escapes, one per surrogate.
            unicode.append(String.format("\\u%04x", (int) string.charAt(i)));
        }
        return unicode.toString();
    }
}
