/*
 * Downloads images over HTTP into a local cache and loads cached images back as Bitmaps. The cache
 * location comes from the image path: the second-to-last path segment names a subfolder and the
 * last segment names the file, as computed by getDirectory and getFileName. getBitmapAndWrite asks
 * getCacheFile for the target file, streams the response into it, then decodes that file.
 * getTypeBitmap decodes every file in one subfolder under external storage.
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
 * Description：图片有关工具类
 * <P>
 * 处理图片工具方法
 * </P>
 */
public class PicUtils {

    /**
     * 获取网络图片，并写入缓存
     *
     * @param context          上下文
     * @param path             图片网络路径
     * @param defaultDirectory 缓存根目录，为空时使用默认目录
     * @return 图片对象
     */
    public static Bitmap getBitmapAndWrite(Context context, String path, String defaultDirectory) {
        // Stays null when an IOException occurs or the downloaded bytes cannot be decoded.
        Bitmap bitmap = null;
        try {
            File tempFile = getCacheFile(context, path, defaultDirectory);
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            // Both streams and the connection are closed, also when the copy fails.
            try (InputStream inputStream = conn.getInputStream();
                 BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile))) {
                byte[] temp = new byte[1024];
                while (true) {
                    // read returns -1 at end of stream, which ends the copy; a zero count also
                    // stops it.
                    int i = inputStream.read(temp);
                    if (i <= 0) {
                        break;
                    }
                    out.write(temp, 0, i);
                }
            } finally {
                conn.disconnect();
            }
            // Decoding happens only after the try-with-resources block has closed the buffered
            // stream, so all bytes have been flushed to the file. Downloading the same path again
            // overwrites the same cache file.
            bitmap = BitmapFactory.decodeFile(tempFile.getCanonicalPath());
        } catch (IOException ex) {
            System.out.println("下载并写入图片至本地缓存失败，原因：" + ex.getMessage());
        }
        return bitmap;
    }

    /**
     * 根据网络URL获取缓存图片文件（目录不存在时自动创建）
     *
     * @return 存有bitmap的文件
     */
    public static File getCacheFile(Context context, String path, String defaultDirectory) {
        File localPath = null;
        try {
            // Without a given directory, the cache root is external storage when it is mounted and
            // the system root directory otherwise. The app's graphicDirectory string resource is
            // appended directly to that root, so it must carry its own leading separator.
            if (null == defaultDirectory || defaultDirectory.isEmpty()) {
                // sd卡是否可用
                File sdDir = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                        ? Environment.getExternalStorageDirectory()
                        : Environment.getRootDirectory();
                // 根路径
                localPath = new File(sdDir.getCanonicalPath() + context.getString(R.string.graphicDirectory) + "/" + getDirectory(path));
            } else {
                // 根路径
                localPath = new File(defaultDirectory + "/" + getDirectory(path));
            }
            if (!localPath.exists()) {
                localPath.mkdirs();
                System.out.println("");
            }
            String fileName = getFileName(path);
            // Example: path a/b/cat/x.png with directory /data/cache gives /data/cache/cat/x.png.
            // If getCanonicalPath throws, localPath is still null and null is returned.
            localPath = new File(localPath, fileName);
        } catch (IOException ex) {
            System.out.println("读取缓存文件异常，原因：" + ex.getMessage());
        }
        return localPath;
    }

    /**
     * 获取本地缓存图片并处理
     *
     * @param type 图片类型文件夹名称
     * @return bitmap集合
     */
    public static List<Bitmap> getTypeBitmap(Context context, String type) {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        File sd = null;
        try {
            // sd卡是否可用
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdDir = Environment.getExternalStorageDirectory();
                // 根路径
                File localPath = new File(sdDir.getCanonicalPath() + context.getString(R.string.graphicDirectory) + "/" + type);
                if (!localPath.exists()) {
                    if (false == localPath.mkdirs()) {
                        return bitmaps;
                    }
                }
                sd = new File(localPath.getCanonicalPath());
            }
        } catch (IOException ex) {
            System.out.println("读取缓存异常，原因：" + ex.getMessage());
        }
        // 为空返回原数据
        if (null == sd) {
            return bitmaps;
        }
        File[] fileList = sd.listFiles();
        // 为空返回原数据
        if (null == fileList) {
            return bitmaps;
        }
        // 数据处理
        for (int i = 0; i < fileList.length; i++) {
            try {
                // decodeFile returns null for files it cannot decode, and such nulls are still
                // added, so callers may receive null entries. The order follows listFiles, which
                // does not guarantee any order.
                Bitmap bitmap = BitmapFactory.decodeFile(fileList[i].getCanonicalPath());
                bitmaps.add(bitmap);
            } catch (IOException ex) {
                System.out.println("获取图片对象异常，原因：" + ex.getMessage());
            }
        }
        return bitmaps;
    }

    /**
     * 获取指定路径下的文件名称
     *
     * @param picUrl 文件所在网络路径
     * @return 文件名称
     */
    public static String getFileName(String picUrl) {
        // A path with no slash is returned whole, since lastIndexOf returns -1.
        return picUrl.substring(picUrl.lastIndexOf("/") + 1);
    }

    /**
     * 获取图片文件夹名称
     *
     * @param picUrl 文件所在网络路径
     * @return 文件层级目录名称
     */
    public static String getDirectory(String picUrl) {
        // Example: a/b/cat/x.png is cut to a/b/cat, then its last segment, cat, is returned. A
        // string with no slash makes substring(0, -1) throw StringIndexOutOfBoundsException.
        picUrl = picUrl.substring(0, picUrl.lastIndexOf("/"));
        return picUrl.substring(picUrl.lastIndexOf("/") + 1);
    }
}
