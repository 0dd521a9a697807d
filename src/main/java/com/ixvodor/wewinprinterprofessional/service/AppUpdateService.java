/*
 * Downloads an app update package in the background when the service is bound with a serialized
 * "softModel" extra, and reports progress to a remote client over AIDL. onBind parses the model's
 * URL and starts a worker thread that builds a FileDownloader and runs downloadApp. It always
 * returns a fresh myServer binder, whose register call stores the client in the shared iClient
 * field, so progress only reaches a client that has registered. onUnbind raises the loader's stop
 * flag, and onRebind reruns onBind.
 */
package com.ixvodor.wewinprinterprofessional.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.appupdate.IClient;
import com.ixvodor.wewinprinterprofessional.appupdate.IService;
import com.ixvodor.wewinprinterprofessional.download.DownloadProgressListener;
import com.ixvodor.wewinprinterprofessional.download.FileDownloader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @Description 软件更新服务
 */
public class AppUpdateService extends Service {
    /**
     * Assigned on the worker thread and read by onUnbind, so it stays null until that thread has
     * built the downloader.
     */
    FileDownloader loader = null;
    /**
     * Written by register on a binder thread and read by the download listener; it is null until a
     * client registers.
     */
    IClient iClient;

    @Override
    public IBinder onBind(Intent intent) {
        // With no extra or a null model, a binder is still returned so the caller can register,
        // but no download starts.
        if (null == intent || !intent.hasExtra("softModel")) {
            return new myServer();
        }
        UpdateSoftware softModel = (UpdateSoftware) intent.getSerializableExtra("softModel");
        if (softModel == null) {
            return new myServer();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                //分割URL获取httpClient的请求url部分，中文/去空格链接不支持，需要URLEncoder转码
                String originalUrl = softModel.getUrl();
                String urlString = originalUrl.substring(0, originalUrl.lastIndexOf("/") + 1);
                String fileName = originalUrl.substring(originalUrl.lastIndexOf("/") + 1, originalUrl.lastIndexOf("."));
                String encodedName;
                try {
                    encodedName = URLEncoder.encode(fileName, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    encodedName = "";
                    System.out.println("升级软件线程异常，原因：" + e.getMessage());
                }
                String suffix = originalUrl.substring(originalUrl.lastIndexOf("."));
                originalUrl = urlString + encodedName + suffix;
                //本地保存使用未转码的文件名
                fileName = fileName + suffix;
                loader = new FileDownloader(AppUpdateService.this, originalUrl, new File(Environment.getExternalStorageDirectory().toString() + getString(R.string.downloadDirectory)), fileName, 1);
                loader.downloadApp(new DownloadProgressListener() {
                    @Override
                    public void onDownloadSize(int size) {
                        try {
                            //把文件总长度和已下载长度回传给调用者
                            IClient client = iClient;
                            if (client != null) {
                                client.callMethodInService_putmaxsize(loader.getFileSize());
                                client.callMethodInService_putminsize(size);
                            }
                        } catch (RemoteException e) {
                            System.out.println("回调下载进度异常，原因：" + e.getMessage());
                        }
                    }
                });
            }
        }).start();
        return new myServer();
    }

    class myServer extends IService.Stub {
        @Override
        public void register(IClient client) {
            iClient = client;
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        // The returned binder is dropped; the call is made so that the new intent starts a fresh
        // download.
        onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (loader != null) {
            loader.setStopFlag(true);
        }
        return super.onUnbind(intent);
    }

}
