/*
 * Removes leftover update packages after this app is installed or replaced. onReceive passes only
 * add or replace broadcasts for the app's own package to deleteFile. deleteFile scans the download
 * directory for ".tmp" files and reads each one as an APK archive. It deletes those that belong to
 * this package and have a version code no newer than the installed one. Failures are printed and
 * swallowed.
 */
package com.ixvodor.wewinprinterprofessional.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.ixvodor.wewinprinterprofessional.R;

import java.io.File;
import java.util.Locale;

/**
 * 描述: 删除升级包
 */
public class UpdateApkBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && intent.getData() != null) {
                String action = intent.getAction();
                if (action == null) return;
                // For package broadcasts the data URI has the form "package:<name>", so the
                // scheme-specific part is the package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                if ((action.equals(Intent.ACTION_PACKAGE_REPLACED) || action.equals(Intent.ACTION_PACKAGE_ADDED)) && packageName.equals(context.getPackageName())) {
                    deleteFile(context);
                }
            }
        } catch (Exception e) {
            System.out.println("处理错误，原因：" + e.getMessage());
        }
    }

    /**
     * 删除程序安装包
     *
     * @param context 上下文
     */
    private void deleteFile(Context context) {
        // Any exception, including one from getPackageInfo, ends the whole scan, so the remaining
        // files wait for the next broadcast.
        try {
            File sdCardDir;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard根目录
            } else {
                // When external storage is not mounted, the same relative directory is looked up
                // under the system root instead.
                sdCardDir = Environment.getRootDirectory();
            }
            if (sdCardDir == null) return;
            // This is the same external-storage path the update service downloads into.
            File downFile = new File(sdCardDir.getAbsolutePath() + context.getString(R.string.downloadDirectory));
            File[] files = downFile.listFiles();
            if (files == null || files.length <= 0) return;
            for (File file : files) {
                if (!file.isFile()) continue;
                if (!file.getName().toLowerCase(Locale.US).endsWith(".tmp")) continue;
                String apkPath = file.getPath();
                PackageManager pm = context.getPackageManager();
                // This returns null for a file that is not a readable APK, and such a file is
                // skipped.
                PackageInfo apkInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                PackageInfo nowInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (apkInfo == null || nowInfo == null) continue;
                String packageName = apkInfo.applicationInfo.packageName;
                int versionCode = apkInfo.versionCode;
                // Example: if the installed version code is 20, an archive with 19 or 20 is
                // deleted, while one with 21 is kept; archives of other packages are kept too.
                if (!packageName.equals(nowInfo.packageName) || versionCode > nowInfo.versionCode) continue;
                if (file.delete()) {
                    System.out.println("清理升级包：" + file.getName() + "完成！");
                } else {
                    System.out.println("清理升级包失败，或文件不存在！");
                }
            }
        } catch (Exception e) {
            System.out.println("删除文件异常，原因：" + e.getMessage());
        }
    }
}
