/*
 * Downloads one URL into a file with several threads, each fetching its own byte range, and keeps
 * each thread's progress in SQLiteService so an interrupted download can resume. The constructor
 * asks the server for the length, loads stored progress and sizes the blocks. downloadApp then
 * resets progress that does not fit, sizes the file, starts the threads and polls them, saving
 * progress and reporting the total about every 900 ms. Worker threads add to the shared map and
 * counter through the synchronized append method. setStopFlag, called from another thread, ends
 * both the workers and the polling loop.
 */
package com.ixvodor.wewinprinterprofessional.download;

import android.content.Context;
import android.util.SparseIntArray;

import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 多线程断点续传下载：文件按线程数分块，各线程的已下载长度记录在数据库（fileDownLog），中断后从记录处继续
 */
public class FileDownloader {

    private final SQLiteService fileService;
    private final String downloadUrl;
    private final File saveFile;
    private final int threadNum;
    /**
     * Stays 0 when the length cannot be read or the server gives none (getContentLength returns
     * -1). In that case downloadApp returns 0 at once.
     */
    private int fileSize = 0;
    private int downloadSize = 0;
    /**
     * Bytes per thread, rounded up, so the last block may be shorter than the others.
     */
    private int block = 0;
    private final Map<Integer, Integer> data = new ConcurrentHashMap<>(); //线程ID -> 已下载长度
    /**
     * Volatile so that a stop set from another thread is seen by the polling loop and by each
     * worker's read loop.
     */
    private volatile boolean stopFlag = false;

    public FileDownloader(Context context, String downloadUrl, File fileSaveDir, String fileName, int threadNum) {
        this.fileService = new SQLiteService(context);
        this.downloadUrl = downloadUrl;
        // A thread count below 1 is raised to 1, so the block division below never divides by
        // zero.
        this.threadNum = Math.max(threadNum, 1);
        if (!fileSaveDir.exists() && !fileSaveDir.mkdirs()) {
            System.out.println("创建下载目录失败：" + fileSaveDir);
        }
        this.saveFile = new File(fileSaveDir, fileName);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(5000);
            fileSize = conn.getContentLength();
            conn.disconnect();
            if (fileSize <= 0) {
                return;
            }
            //读取上次的下载记录，线程数一致时继续下载
            SparseIntArray logData = fileService.getDownloadProgressByPath(downloadUrl);
            // Stored progress is used only if it has exactly one entry per thread. Otherwise data
            // stays empty and downloadApp starts from zero.
            if (logData.size() == this.threadNum) {
                for (int i = 0; i < logData.size(); i++) {
                    data.put(logData.keyAt(i), logData.valueAt(i));
                    downloadSize += logData.valueAt(i);
                }
            }
            // Ceiling division. A 10-byte file with 3 threads gives a block of 4, so the ranges
            // are 0-3, 4-7 and 8-9.
            block = (fileSize + this.threadNum - 1) / this.threadNum;
        } catch (Exception e) {
            System.out.println("获取下载文件信息失败，原因：" + e.getMessage());
        }
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setStopFlag(boolean stopFlag) {
        this.stopFlag = stopFlag;
    }

    /**
     * Synchronized so that the counter update and the read-modify-write of the map entry from
     * different threads cannot interleave. The thread's key must already be in data, because the
     * value from get is unboxed.
     */
    private synchronized void append(int threadId, int length) {
        downloadSize += length;
        data.put(threadId, data.get(threadId) + length);
    }

    /**
     * 开始下载（阻塞至完成或停止），每秒左右回调一次已下载长度，返回已下载长度
     */
    public int downloadApp(DownloadProgressListener listener) {
        if (fileSize <= 0) {
            return 0;
        }
        try {
            // Empty or mismatched progress is replaced by zeros for ids 1 to threadNum and written
            // to the database before any thread starts.
            if (data.size() != threadNum) {
                data.clear();
                downloadSize = 0;
                for (int i = 1; i <= threadNum; i++) {
                    data.put(i, 0);
                }
                fileService.deleteDownloadProgressByPath(downloadUrl);
                fileService.saveDownloadProgressForPath(downloadUrl, data);
            }
            try (RandomAccessFile randomFile = new RandomAccessFile(saveFile, "rw")) {
                // The file is set to its full length up front, so each thread can seek to its own
                // offset and write in any order.
                randomFile.setLength(fileSize);
            }
            Thread[] threads = new Thread[threadNum];
            for (int i = 1; i <= threadNum; i++) {
                final int threadId = i;
                threads[i - 1] = new Thread(() -> downloadBlock(threadId));
                threads[i - 1].start();
            }
            boolean isRunning = true;
            // After a stop, the loop ends within one more sleep, and workers may still be
            // finishing their last write when downloadApp returns.
            while (isRunning && !stopFlag) {
                Thread.sleep(900);
                isRunning = false;
                for (Thread thread : threads) {
                    if (thread.isAlive()) {
                        isRunning = true;
                    }
                }
                // Progress is saved on every pass, including the last one after all threads have
                // ended, so a restart resumes from these counts.
                fileService.updateDownloadProgressForPath(downloadUrl, data);
                if (listener != null) {
                    listener.onDownloadSize(downloadSize);
                }
            }
            // The records are removed only when the total reaches the file size. A stopped or
            // failed download keeps them for the next run.
            if (downloadSize >= fileSize) {
                fileService.deleteDownloadProgressByPath(downloadUrl);
            }
        } catch (Exception e) {
            System.out.println("下载文件失败，原因：" + e.getMessage());
        }
        return downloadSize;
    }

    //下载一个分块中未下载的部分
    private void downloadBlock(int threadId) {
        // The resume point is the block start plus what this thread has already written. With a
        // block of 4 and 1 byte stored for thread 2, startPos is 5 and endPos is 7.
        int startPos = block * (threadId - 1) + data.get(threadId);
        int endPos = Math.min(block * threadId, fileSize) - 1;
        // A block that is already complete, or one lying past the end of a small file, has nothing
        // left to fetch and is skipped.
        if (startPos > endPos) {
            return;
        }
        HttpURLConnection conn = null;
        // In "rwd" mode each write to the file content is written to the device synchronously.
        try (RandomAccessFile randomFile = new RandomAccessFile(saveFile, "rwd")) {
            conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
            // For a range that starts after byte 0, any response other than 206 means the server
            // ignored the Range header. The thread then stops instead of writing the wrong bytes
            // at this offset.
            if (startPos > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                System.out.println("线程" + threadId + "下载失败，原因：服务器未返回分块内容");
                return;
            }
            randomFile.seek(startPos);
            InputStream inStream = conn.getInputStream();
            byte[] buffer = new byte[8192];
            int len;
            // The stop flag is checked before each read, so after a stop the thread writes at most
            // the buffer it already holds.
            while (!stopFlag && (len = inStream.read(buffer)) != -1) {
                randomFile.write(buffer, 0, len);
                append(threadId, len);
            }
            inStream.close();
        } catch (Exception e) {
            System.out.println("线程" + threadId + "下载失败，原因：" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
