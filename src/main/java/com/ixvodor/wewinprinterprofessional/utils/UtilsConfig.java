/*
 * Shared helpers: network and status bar queries, replacing a resource URL's scheme and host from
 * a system property, numeric version comparison, a printable-ASCII check for barcode content, and
 * drawing a CODE128 barcode into a bitmap.
 */
package com.ixvodor.wewinprinterprofessional.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ixvodor.wewinprinterprofessional.helper.NetWorkUtils;

import java.util.List;

/**
 * 公用配置与工具
 */
public class UtilsConfig {

    //登录页的来源页面（Intent参数parentType）
    public enum LoginParent {
        main,
        feedback,
        personal
    }

    //网络是否已连接
    public static boolean isNetworkConnected(Context context) {
        return NetWorkUtils.isNetworkConnected(context);
    }

    //状态栏高度
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // reported as 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 资源地址（设置与目录中的地址）：系统属性"res.baseUrl"（如本机的服务器
     * http://127.0.0.1:8080/）设置时替换其协议、主机与端口，路径不变
     */
    public static String resUrl(String url) {
        String base = System.getProperty("res.baseUrl");
        // The '/' search starts past the scheme's "//", so path is the index of the slash that
        // begins the path; when there is no such slash the URL is returned unchanged.
        int path = url.indexOf('/', url.indexOf("//") + 2);
        if (base == null || path < 0) {
            return url;
        }
        return base + url.substring(path + 1);
    }

    /**
     * 比较版本号（如1.2.10与1.2.9）：version1较新返回1，较旧返回-1，相同返回0
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        // Missing parts count as 0, so 1.2 and 1.2.0 are equal; 1.2.10 against 1.2.9 first differs
        // at the third part, where 10 > 9, so the result is 1.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int v1 = i < parts1.length ? parseVersionPart(parts1[i]) : 0;
            int v2 = i < parts2.length ? parseVersionPart(parts2[i]) : 0;
            if (v1 != v2) {
                return v1 > v2 ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        // Non-digits are removed, so "3-beta" counts as 3 and a part with no digits counts as 0.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * 内容是否可用于条码/RFID：只含可打印ASCII（0x20～0x7E）
     */
    public static boolean isCorrect(String content) {
        if (content == null) {
            return false;
        }
        // An empty string passes, because it has no character to reject.
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c < 0x20 || c > 0x7E) {
                return false;
            }
        }
        return true;
    }

    //列表中的每项内容是否都可用于条码/RFID
    public static boolean isCorrectStringList(List<String> contentList) {
        // An empty list passes.
        for (String content : contentList) {
            if (!isCorrect(content)) {
                return false;
            }
        }
        return true;
    }

    //生成一维码（CODE128）图片
    public static Bitmap CreateOneDCode(String content, int width, int height) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height);
        // The matrix can be wider than requested when the code needs more room, so the bitmap
        // takes the matrix's own size.
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                pixels[y * matrixWidth + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }
}
