package com.ixvodor.dialog.gif_view;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * 将整数转换为指定位数的大写十六进制字符串（不足补0，超出截取末尾）
     *
     * @param s 整数
     * @param count 位数
     * @return 十六进制字符串
     */
    public static String toHex(int s, int count) {
        // Negative input yields the 8-digit two's complement form, e.g. toHex(-1, 2) gives "FF".
        // toHex(255, 4) gives "00FF".
        String result = Integer.toHexString(s).toUpperCase();
        if (result.length() < count) {
            while (result.length() < count) {
                result = "0" + result;
            }
        } else if (result.length() > count) {
            result = result.substring(result.length() - count);
        }
        return result;
    }
    /**
     * 从流中读取字节
     *
     * @param is 输入流
     * @return 字节数组
     */
    public static byte[] streamToBytes(InputStream is) {
        ByteArrayOutputStream os = null;
        byte[] bytes = null;
        try {
            byte[] buffer = new byte[1024];
            int len;
            os = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) os.write(buffer, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
            os = null;
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After a read error null is returned. Null also comes back if the
        // buffer could not be created. The stream is always closed.
        if (os != null) bytes = os.toByteArray();
        return bytes;
    }
}
