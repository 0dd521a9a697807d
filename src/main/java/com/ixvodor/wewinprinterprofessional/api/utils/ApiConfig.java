/*
 * Shared constants for the API layer: the route prefix, storage keys, timeout and request key.
 * Alongside them are image and request helpers. saveBitmap encodes a bitmap as JPEG into the cache
 * directory under a name from createObjectName. The compress helpers lower the JPEG quality in
 * steps of 5 until a size limit is met. requestBodyToString reads an OkHttp body back into text.
 */
package com.ixvodor.wewinprinterprofessional.api.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

public class ApiConfig {

    /**
     * This must stay a compile-time constant, because service interfaces concatenate it inside
     * their annotation values.
     */
    public static final String prefix = "makeid_platform_api/";//线上地址前缀
    /*
     * OSS KEY
     * */
    public static final String OSS_KEY = "oss_flag";
    /*
     * TOKEN KEY
     * */
    public static final String TOKEN_KEY = "token";
    /*
     * EXCEL_KEY
     * */
    public static final String EXCEL_KEY = "excel_key";
    /*
     * Default timeOut time
     * */
    public static final int DEFAULT_TIMEOUT = 5 * 1000;

    /**
     * 请求秘钥
     */
    public static final String AES_KEY = "YOUR_AES_KEY_16B";

    /**
     * 保存图片
     *
     * @return 文件路径，失败时为 null
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // 保存到应用的缓存目录
        File cacheDir = context.getCacheDir();
        File imageFile = new File(cacheDir, createObjectName());
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            int byteCount = bitmap.getByteCount();
            LogUtils.i("bitmap size:" + byteCount);
            // getByteCount is the in-memory pixel size, not the encoded size. For example, a
            // 100x100 ARGB_8888 bitmap is 40000 bytes, so it skips the loop and is written at
            // quality 100.
            if (byteCount > 50 * 1024) {
                // 压缩Bitmap
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int quality = 90; // 初始质量
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                // Quality goes 90, 85 and so on down to 0, so the bitmap is re-encoded at most 18
                // times. If it is still over 50 KB at 0, that output is written anyway.
                while (baos.toByteArray().length > 50 * 1024 && quality > 0) {
                    baos.reset(); // 重置ByteArrayOutputStream
                    quality -= 5; // 递减质量
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }
                // 将压缩后的数据写入文件
                fos.write(baos.toByteArray());
            } else {
                // 直接压缩并写入文件
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.flush();
            fos.close();
            // On success, the path of the written cache file is returned.
            return imageFile.getPath();
        } catch (IOException e) {
            // Any IOException ends in a null return, so callers must check for it.
            e.printStackTrace();
        }


        return null;
    }

    /**
     * 生成文件名
     */
    public static String createObjectName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        String formatString = format.format(new Date(System.currentTimeMillis()));
        int random = new Random().nextInt(10000);
        // The date part is dropped. With random 42 and time part "093015123", the name is
        // "42_093015123_42.jpg". Names can repeat on another day or in the same millisecond.
        return random + "_" + formatString.split("_")[1] + "_" + random + ".jpg";
    }

    /**
     * 获取请求报文
     */
    public static String requestBodyToString(RequestBody request) throws IOException {
        Buffer buffer = new Buffer();
        String body = "";
        // A null body, or a body without a content type, yields the empty string.
        if (request != null) {
            // Write the request body to the buffer
            request.writeTo(buffer);
            MediaType mediaType = request.contentType();
            if (mediaType != null) {
                // Get the charset from the media type, default to UTF-8 if none is specified
                Charset charset = mediaType.charset(Charset.forName("UTF-8"));
                if (charset != null)
                    // Read the buffer's content as a string using the determined charset
                    body = buffer.readString(charset);
            }
        }
        return body;
    }


    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //如果大于40kb，压缩到40kb以下
        int quality = 90;
        // Integer division makes the limit 41983 bytes. At 41500 bytes, 41500/1024 is 40, which is
        // not over 40, so the loop stops.
        while (baos.toByteArray().length / 1024 > 40 && quality > 0) {
            baos.reset();//清空baos
            quality -= 5;//每次都减少5
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // A new bitmap is always decoded, even when no shrinking was needed. Because JPEG has no
        // alpha, any transparency is lost.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 压缩图片到指定大小
     *
     * @param maxSize 最大大小，单位为字节
     * @return 压缩后的Bitmap
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxSize) {
        // This early exit compares pixel memory, while the loop below compares encoded bytes.
        if (bitmap.getByteCount() <= maxSize) {
            return bitmap;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length > maxSize && quality > 0) {
            baos.reset();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        // The result keeps the original width and height; only JPEG quality was reduced.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

}
