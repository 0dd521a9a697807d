/*
 * Caches images fetched over HTTP in local directories and decodes them into Bitmaps.
 * getBitmapAndWrite asks getCacheFile for a target path, streams the response body into that file,
 * then decodes what was written. getCacheFile builds the path from the URL's last directory
 * segment and file name, which getDirectory and getFileName extract. getTypeBitmap reads back
 * every file in one subdirectory of the graphic directory on external storage. Failures are
 * printed to standard output and become a null or empty result instead of an exception.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ixvodor.wewinprinterprofessional.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片处理工具类
 */
public class PicUtil {
    /**
     * 下载图片并保存到本地缓存，再从缓存文件读取图片对象
     * @param context 上下文
     * @param picUrl 图片URL地址
     * @param dirName 存放的地面cache路径
     * @return 图片对象
     */
    public static Bitmap getBitmapAndWrite(Context context, String picUrl, String dirName) {
        // Each call downloads again and overwrites the cached file; an existing cached copy is not
        // checked before fetching.
        try {
            // 存储图片的File对象
            File file = PicUtil.getCacheFile(context, picUrl, dirName);
            // 从网络上获取图片
            URL url = new URL(picUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            // Both streams and the connection are closed, also when the copy fails. The output
            // stream must be closed, which flushes its buffer, before decoding. Otherwise
            // decodeFile could see a truncated file.
            try (InputStream is = conn.getInputStream();
                 BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                byte[] b = new byte[1024];
                int length;

                // read returns -1 at end of stream, which ends the loop; the body is copied in
                // chunks of up to 1024 bytes.
                while ((length = is.read(b)) > 0) {
                    bos.write(b, 0, length);
                }
            } finally {
                conn.disconnect();
            }

            // decodeFile returns null when the bytes are not a decodable image, so a non-image
            // response yields null even though the file was written.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getCanonicalPath());

            if (bitmap != null) {
                return bitmap;
            }
        } catch (IOException ioe) {
            // An IOException from the connection, the copy or the path lookup is only printed, and
            // the method then returns null.
            System.out.println("下载并写入图片至本地缓存失败，原因：" + ioe.getMessage());
        }

        return null;
    }

    /**
     * 获取图片缓存的File对象
     * @param context 上下文
     * @param picUrl 图片URL地址
     * @param dirName 存放的地面cache路径
     * @return 缓存的File对象
     */
    public static File getCacheFile(Context context, String picUrl, String dirName) {
        try {
            File picDir;

            // With no dirName, the root is external storage when it is mounted, otherwise the
            // system root directory, followed by the graphicDirectory string.
            if (dirName == null || dirName.isEmpty()) {
                File baseDir;

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    baseDir = Environment.getExternalStorageDirectory();
                } else {
                    baseDir = Environment.getRootDirectory();
                }

                picDir = new File(baseDir.getCanonicalPath() + context.getString(R.string.graphicDirectory) + "/" + PicUtil.getDirectory(picUrl));
            } else {
                picDir = new File(dirName + "/" + PicUtil.getDirectory(picUrl));
            }

            // Missing parent directories are created here so that the caller can open a
            // FileOutputStream on the returned File.
            if (!picDir.exists()) {
                picDir.mkdirs();
                System.out.println("");
            }

            String fileName = PicUtil.getFileName(picUrl);

            return new File(picDir, fileName);
        } catch (IOException ioe) {
            System.out.println("读取缓存文件异常，原因：" + ioe.getMessage());
        }

        // Reached only when resolving a canonical path throws.
        return null;
    }

    /**
     * 读取特定目录（dir）下的缓存文件
     * @param context 上下文
     * @param dir 存放图片文件的目录
     * @return 图片对象的List集合
     */
    public static List<Bitmap> getTypeBitmap(Context context, String dir) {
        List<Bitmap> sdCardList = new ArrayList<>();

        File file = null;

        try {
            // Unlike getCacheFile there is no fallback here: without mounted external storage the
            // list comes back empty.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdCardDir = Environment.getExternalStorageDirectory();
                File picDir = new File(sdCardDir.getCanonicalPath() + context.getString(R.string.graphicDirectory) + "/" + dir);

                // The directory is created when missing, so a first call gives an empty list
                // rather than failing.
                if (picDir.exists() || picDir.mkdirs()) {
                    file = new File(picDir.getCanonicalPath());
                }
            }
        } catch (IOException ioe) {
            System.out.println("读取缓存异常，原因：" + ioe.getMessage());
        }

        if (file == null) {
            return sdCardList;
        }

        File[] files = file.listFiles();

        // listFiles gives null when the path is not a directory or cannot be read.
        if (files == null) {
            return sdCardList;
        }

        for (File cacheFile : files) {
            try {
                // Every entry is decoded, including files that are not images; decodeFile gives
                // null for those and the null is still added. The order follows listFiles, which
                // is unspecified.
                Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getCanonicalPath());

                sdCardList.add(bitmap);
            } catch (IOException ioe) {
                System.out.println("获取图片对象异常，原因：" + ioe.getMessage());
            }
        }

        return sdCardList;
    }

    /**
     * 读取图片文件的名称
     * @param picUrl 图片地址
     * @return 图片文件的名称
     */
    public static String getFileName(String picUrl) {
        int fileNamePos = picUrl.lastIndexOf("/");

        return picUrl.substring(fileNamePos + 1);
    }

    /**
     * 读取图片所在目录名称
     * @param picUrl 图片地址
     * @return 图片所在目录的名称
     */
    public static String getDirectory(String picUrl) {
        String picNewUrl = picUrl.substring(0, picUrl.lastIndexOf("/"));

        return picNewUrl.substring(picNewUrl.lastIndexOf("/") + 1);
    }
}
