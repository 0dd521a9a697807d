/*
 * Deletes, on one background thread, the regular files directly inside a directory whose names
 * start or end with a given string. getInstance creates a single shared instance on first use;
 * delete queues a task on its single-thread executor, and that task runs enumAllFileList, which
 * lists the matching names through DeleteFileFilter and deletes each one. Requests run one at a
 * time, in the order they were queued.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 批量文件删除共用方法帮助类
 */
public class DeleteBatchFileUtil {

    /**
     * A single worker thread runs the deletion tasks one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DeleteBatchFileUtil() {

    }

    /**
     * Double-checked locking on the volatile instance field: the lock is taken only while the
     * instance is still null, and the second check stops two threads from both creating one.
     */
    public static DeleteBatchFileUtil getInstance() {
        if (instance == null) {
            synchronized (DeleteBatchFileUtil.class) {
                if (instance == null) {
                    instance = new DeleteBatchFileUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 批量删除执行方法。
     * 1.目录为空、目录不存在或不是目录、传入匹配字符串为空，直接返回。
     * 2.删除过程在单线程线程池中执行。
     * 3.执行任务：1>根据匹配字符串找到相关文件；2>循环所有文件删除；
     * 4.执行结束
     *
     * @param dirPath 文件保存路径
     * @param isIndex true:按文件名前缀匹配，false:按文件名后缀匹配
     * @param fileStr 要匹配的文件名前缀或后缀
     */
    public void delete(final String dirPath, final boolean isIndex, final String fileStr) {
        // Returns at once after queuing the task; the caller gets no result.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                enumAllFileList(dirPath, isIndex, fileStr);
            }
        });
    }

    private void enumAllFileList(String dirPath, boolean isIndex, String fileStr) {

        // Returns without doing anything when the path is empty, the path does not exist or is not
        // a directory, or the match string is empty.
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }

        File rootDir = new File(dirPath);
        //1.判断根目录是否是一个真实存在的目录
        if (!rootDir.exists()) {
            return;
        }

        if (!rootDir.isDirectory()) {
            return;
        }

        if (TextUtils.isEmpty(fileStr)) {
            return;
        }

        // listFiles returns only the directory's direct entries, so subdirectories are not
        // searched; null means the listing failed.
        File[] files = rootDir.listFiles(new DeleteFileFilter(isIndex, fileStr));
        if (files == null || files.length <= 0) {
            return;
        }

        //2.删除符合条件的文件
        for (File f : files) {

            //判断是否是文件并且文件存在
            if (f.isFile() && f.exists()) {
                boolean result = f.delete();
                // Prints a success or failure message for each file.
                System.out.println("\u5220\u9664\u7b26\u5408\u6761\u4ef6\u524d\u7f00\u7684\u65e7\u5e7f\u544a\u7d20\u6750" + ((result) ? "\u6210\u529f\uff01" : "\u5931\u8d25\uff01"));
            }
        }
    }

    private static volatile DeleteBatchFileUtil instance = null;

    class DeleteFileFilter implements FilenameFilter {
        private boolean isIndex;
        private String mRegEx;

        private DeleteFileFilter(boolean isIndex, String mRegEx) {
            this.isIndex = isIndex;
            this.mRegEx = mRegEx;
        }

        @Override
        public boolean accept(File dir, String name) {

            // Plain string matching, not a regular expression: with "tmp_" and isIndex true,
            // "tmp_1.png" matches; with isIndex false, only names ending in "tmp_" match.
            return isIndex ? name.startsWith(mRegEx) : name.endsWith(mRegEx);
        }

    }
}
