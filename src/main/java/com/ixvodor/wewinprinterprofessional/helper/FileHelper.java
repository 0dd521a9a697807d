/*
 * Static helpers for local files: sort a path into image or other by its extension, delete a
 * regular file, write text as UTF-8, sort files newest first, and turn a file or content Uri into
 * a readable filesystem path. The methods share no state and can be called in any order. Failures
 * come back as false or null, with the cause printed to standard output instead of thrown.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * 文件操作帮助类
 */
public class FileHelper {

    //文件媒体类型
    public enum mediaFileType {
        isImage,
        isOther
    }

    /**
     * These are matched against the lowercased path, so every entry must stay lowercase; for
     * example "IMG.JPG" becomes "img.jpg" and matches ".jpg".
     */
    private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".jpeg", ".bmp", ".gif", ".webp"};

    //根据扩展名判断文件类型
    public static mediaFileType getFileMediaType(String path) {
        // Locale.US keeps the lowercase mapping the same whatever the device language is, so the
        // ASCII extensions always compare as expected.
        String lowerPath = path.toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lowerPath.endsWith(extension)) {
                return mediaFileType.isImage;
            }
        }
        return mediaFileType.isOther;
    }

    //删除文件
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Checking isFile() first makes directories and missing paths return false without any
        // delete being tried.
        return file.isFile() && file.delete();
    }

    //写入文本文件，失败返回null
    public static File writeStringToFile(String path, String content, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A path with no parent directory skips this check. When the directories cannot be
        // created, null is returned and no write is tried.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        // With append true the text goes after the existing content; with false the file is
        // truncated first. The try-with-resources closes and flushes the writer before the File
        // reaches the caller.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            writer.write(content);
            return file;
        } catch (Exception e) {
            System.out.println("写入文件失败，原因：" + e.getMessage());
            return null;
        }
    }

    //按最后修改时间排序，最新的在前
    public static void sortFilesByLastTime(File[] files) {
        // Comparing f2 to f1 reverses the natural order, so larger timestamps come first; the
        // array is sorted in place.
        Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
    }

    /**
     * 获取Uri对应的文件路径；无法直接获取路径时（如文档选择器返回的Uri），复制到缓存目录后返回副本路径
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain path, the same as a file Uri.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Schemes other than file and content give null.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String fileName = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The DATA column may be absent or hold a path this app cannot read; it is
                // returned only when the file is readable. Otherwise the display name is kept for
                // naming a copy.
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    String path = cursor.getString(dataIndex);
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    fileName = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            System.out.println("查询文件路径失败，原因：" + e.getMessage());
        }
        // When the query gave no display name, the last segment of the Uri is used as the copy's
        // name.
        if (fileName == null) {
            fileName = uri.getLastPathSegment();
        }
        // getName() keeps only the last segment of the name, so the copy is placed directly in the
        // cache directory. An earlier copy with the same name is overwritten.
        File copyFile = new File(context.getCacheDir(), new File(fileName).getName());
        try (InputStream in = resolver.openInputStream(uri); FileOutputStream out = new FileOutputStream(copyFile)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return copyFile.getPath();
        } catch (Exception e) {
            System.out.println("复制文件失败，原因：" + e.getMessage());
            return null;
        }
    }
}
