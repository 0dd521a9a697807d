/*
 * Two small Android helpers, plus a packer that turns a bitmap into one-bit-per-pixel rows. The
 * packer reads all pixels at once and thresholds each color channel to reduce every pixel to one
 * bit. It writes each row as ceil(width/8) bytes and can scan right to left or swap neighbouring
 * bytes.
 */
package com.ixvodor.wewinprinter_utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ixvodorPrinterCommonUtil {

    /**
     * An Application is returned as it is, and any other context is asked for its application
     * context. Null input, or a call that throws, gives null.
     */
    public static Context getApplicationContext(Context ctx) {
        if (ctx == null) return null;
        if(ctx instanceof Application){
            return ctx;
        }
        try{
            return ctx.getApplicationContext();
        }catch (Exception ignore){
            ignore.printStackTrace();
        }
        return null;
    }

    /**
     * Each character is tested on its own against digits and '.', so "12.5", "1.2.3" and "..." all
     * pass. Null, empty text and a minus sign fail.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.equals("")) {
            return false;
        }
        String regex = "[0-9.]*";
        Pattern p = Pattern.compile(regex);
        for (Character item : str.toCharArray()) {
            Matcher m = p.matcher(item + "");
            if (!m.matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将图片按阈值二值化，并按行打包为每字节8个像素的字节数组
     * @param bitmap 源图片
     * @param ThresholdValue 颜色分量阈值
     * @param leftToRight 是否从左到右扫描
     * @param is4K 是否交换每两个相邻字节
     * @return 打包后的像素数据
     */
    public static byte[] getBitmapPixelsToByteArray(Bitmap bitmap, int ThresholdValue,boolean leftToRight, boolean is4K){
        if (bitmap == null)
            return null;
        // Each row takes ceil(width/8) bytes, so width 10 gives 2 bytes per row; the unused low
        // bits of the last byte stay 0.
        byte[] result = new byte[(bitmap.getWidth() % 8 > 0
                ? bitmap.getWidth() / 8 + 1
                : bitmap.getWidth() / 8)
                * bitmap.getHeight()];
        int pixelCount = bitmap.getWidth() * bitmap.getHeight();
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());
        int idx = 0;
        //逐行扫描打印
        for (int i = 0; i < bitmap.getHeight(); i++) {
            StringBuilder builder = new StringBuilder("00000000");
            int j = leftToRight? 0 : bitmap.getWidth() - 1;
            while (leftToRight ? (j < bitmap.getWidth()) : (j >= 0)) {
                if (bitmap.getWidth() * i + j > pixelCount) {
                    break;
                }
                int pix = pixels[bitmap.getWidth() * i + j];
                // 二值化
                int alpha = pix & 0xFF000000;
                int red = (pix & 0xFF0000) >> 16;
                int green = (pix & 0xFF00) >> 8;
                int blue = pix & 0xFF; // blue
                red = red >= ThresholdValue ? 255 : 0; // red
                green = green >= ThresholdValue ? 255 : 0; // green
                blue = blue >= ThresholdValue ? 255 : 0; // blue
                alpha = (alpha >> 24) << 24; // alpha
                pix = alpha | (red << 16) | (green << 8) | blue; // pix
                // After thresholding, only 0 (transparent black) and opaque white 0xFFFFFFFF count
                // as blank; opaque black 0xFF000000 and every other mix set the bit.
                String binary = pix != 0 && pix != 0xFFFFFFFF ? "1" : "0";
                // The bit's slot is j % 8 in both scan directions, so a full group of 8 columns
                // packs the same byte either way; only the order of bytes in the row changes.
                if(j>=8){
                    builder.replace(j%8, j%8 + 1, binary);
                }else{
                    builder.replace(j, j + 1, binary);
                }
                // A byte is emitted when j completes a group of 8: at the group's last pixel (or the
                // row's last column) going right, or at a multiple of 8 going left.
                if ((leftToRight && ((j + 1) % 8 == 0 || j == bitmap.getWidth() - 1))
                        || (!leftToRight && (j + 8) % 8 == 0)) {
                    // The leftmost character is the most significant bit, so the column with j % 8
                    // == 0 lands in bit 7.
                    byte a = (byte) (Integer.parseInt(builder.toString(), 2) & 0xff);
                    result[idx] = a;
                    // idx counts across all rows, so the swap pairs bytes 0 and 1, 2 and 3 and so
                    // on of the whole result, crossing row boundaries when a row has an odd byte
                    // count.
                    if(is4K){
                        if((idx+1) % 2 ==0){
                            byte t = result[idx-1];
                            result[idx -1 ] = result[idx];
                            result[idx] = t;
                        }
                    }
                    idx++;
                    builder = new StringBuilder("00000000");
                }
                if(leftToRight){
                    j++;
                }else{
                    j--;
                }
            }
        }
        return result;
    }



}
