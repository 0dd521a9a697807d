/*
 * Converts bitmaps to and from hex strings of encoded image bytes via ByteHelper, reads image
 * sizes without decoding pixels, rescales bitmaps and writes PNG files. It also decodes large
 * images with a power-of-two sample size chosen against the screen. The sampled decoders first do
 * a bounds-only pass, then call calculateInSampleSize, then decode the pixels. Failures while
 * reading assets or saving files are printed and swallowed, and the assets decoder then returns
 * null.
 */
package com.ixvodor.views_editor_layout.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.ixvodor.wewinprinterprofessional.helper.ByteHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 位图工具类：位图与16进制字符串（图片文件字节）互转、缩放、按屏幕大小采样解码
 */
public class BitmapHelper {

    // 位图 -> 16进制字符串（PNG文件字节）
    public static String Bitmap2HexString(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so the hex string holds the full image.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return ByteHelper.Bytes2HexString(outputStream.toByteArray());
    }

    // 16进制字符串 -> 位图，不是图片时返回null
    public static Bitmap HexString2Bitmap(String hexString) {
        byte[] bytes = ByteHelper.HexString2Bytes(hexString);
        if (bytes == null) {
            return null;
        }
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // 16进制字符串图片的宽高
    public static int[] getBitmapWidthHeightByHexString(String hexString) {
        byte[] bytes = ByteHelper.HexString2Bytes(hexString);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // When the hex string yields no bytes, outWidth and outHeight keep the default values of
        // the new Options.
        if (bytes != null) {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    // 资源图片的宽高
    public static int[] getBitmapWidthHeight(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    // 按矩阵缩放位图到指定宽高
    public static Bitmap scalingBitmapByMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio is not kept; e.g. 200x100 to
        // 100x100 scales by 0.5 and 1. The final true turns on filtering.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // 按屏幕大小采样解码图片文件
    public static Bitmap decodeInSampledBitmapFromFilePath(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
        // returned. The flag must be cleared before the second decode, or that decode would return
        // no bitmap either.
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    // 按屏幕大小采样解码assets图片
    public static Bitmap decodeInSampledBitmapFromAssets(Resources resources, String fileName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass consumes its stream, so the asset is opened again for the pixel
            // decode.
            try (InputStream inputStream = resources.getAssets().open(fileName)) {
                BitmapFactory.decodeStream(inputStream, null, options);
            }
            options.inSampleSize = calculateInSampleSize(options);
            options.inJustDecodeBounds = false;
            try (InputStream inputStream = resources.getAssets().open(fileName)) {
                return BitmapFactory.decodeStream(inputStream, null, options);
            }
        } catch (Exception e) {
            System.out.println("读取assets图片失败，原因：" + e.getMessage());
        }
        return null;
    }

    // 保存位图到文件（PNG）
    public static void savePic(Bitmap bitmap, String filePath) {
        try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (Exception e) {
            System.out.println("保存图片失败，原因：" + e.getMessage());
        }
    }

    // 采样率：2的幂，采样后宽高仍不小于屏幕宽高
    private static int calculateInSampleSize(BitmapFactory.Options options) {
        // It uses the system display metrics, so no Context is needed.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int inSampleSize = 1;
        // The size doubles only while both halved dimensions still reach the screen size. E.g. a
        // 4000x3000 image on a 1080x1920 screen gives 2000 >= 1080 but 1500 < 1920, so the sample
        // size stays 1.
        while (options.outWidth / (inSampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (inSampleSize * 2) >= metrics.heightPixels) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
