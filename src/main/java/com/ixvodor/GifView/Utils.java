/*
 * Static helpers for fixed-width upper-case hex formatting and for reading a whole InputStream
 * into a byte array.
 */
package com.ixvodor.GifView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    /**
     * Pads with leading zeros or keeps only the last length digits: toHex(255, 4) gives 00FF and
     * toHex(0x12345, 4) gives 2345; negative values start from their 8-digit two's-complement
     * form.
     */
    public static String toHex(int value, int length) {
        String hex = Integer.toHexString(value).toUpperCase();
        if (hex.length() < length) {
            while (hex.length() < length) { hex = '0' + hex; }
        }
        else if (hex.length() > length) {
            hex = hex.substring(hex.length() - length);
        }
        return hex;
    }

    /**
     * Reads until end of stream and always closes is, which must not be null. After an IOException
     * null is returned.
     */
    public static byte[] streamToBytes(InputStream is) {
        ByteArrayOutputStream os = null;
        try {
            byte[] buffer = new byte[1024];
            int len;
            os = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            os = null;
        }
        catch (OutOfMemoryError e) {
            // An OutOfMemoryError leaves os in place, so the bytes collected before it are
            // returned.
            e.printStackTrace();
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return os != null ? os.toByteArray() : null;
    }
}
