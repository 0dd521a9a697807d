/*
 * Writes a bitmap to a path as PNG, logging instead of throwing on failure, with
 * try-with-resources closing the stream.
 */
package com.ixvodor.wewinprinter_utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

public class ixvodorPrinterBitmapHelper {

    /**
     * 将图片以PNG格式保存到指定路径，已有文件被覆盖
     */
    public static void savePic(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so compress ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception ex) {
            System.out.println("保存图片失败，原因：" + ex.getMessage());
        }
    }
}
