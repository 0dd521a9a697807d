/*
 * Lists installed apps through the PackageManager and fetches a cloud app list as XML over HTTP,
 * returning both as SearchAppInfo lists. It also downloads, installs and uninstalls APKs, either
 * through the system installer and uninstaller screens or through a su shell that runs pm. Both
 * downLoadApk overloads stream the file to fileUri on a worker thread, then pass it to
 * installApkByRoot or installApk. Two fields carry the shared download state: isDownloadingApk
 * turns away a second download while one is running, and the static interceptFlag is set from the
 * UI side (cancel button, MyHandler, dialog runnables) to stop the copy loop. Install results that
 * do not come back through startActivityForResult are sent as a broadcast, limited to receivers
 * holding a permission, carrying operType 1 and an isSuccess flag.
 */
package com.ixvodor.wewinprinterprofessional.homeactivityutils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import androidx.core.content.FileProvider;

import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinterprofessional.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Keeps the PackageManager and Activity given to the constructor for every query; the Activity is
 * also needed to show dialogs, send broadcasts and start activities for a result.
 */
public class SearchAppInfoHelper {
    /**
     * Value for getLocalAppInfoList that picks apps without FLAG_SYSTEM plus updated system apps;
     * it is the only filter value that is public.
     */
    public static final int FILTER_THIRD_APP = 2;

    /**
     * Message codes the ProgressDialog download posts to MyHandler; every code makes the handler
     * set interceptFlag, and all codes except DOWN_SUCCESS also show a toast.
     */
    private final static int DOWN_ERROR = 1;
    private final static int DOWN_STOP = 2;
    private final static int DOWN_NO_SDCARD = 3;
    private final static int DOWN_SUCCESS = 4;

    /**
     * These values, with FILTER_THIRD_APP, match the cases of the switch in getLocalAppInfoList;
     * any other type gives an empty list.
     */
    private final static int FILTER_ALL_APP = 0;
    private final static int FILTER_SYSTEM_APP = 1;
    private final static int FILTER_SDCARD_APP = 3;

    private PackageManager pm;
    private Activity context;

    /**
     * Handler() binds to the Looper of the constructing thread, so the constructor has to run on a
     * thread with a Looper (normally the main thread); messages sent from the download thread are
     * then handled there.
     */
    private MyHandler handler;
    /**
     * Set on entry by both downLoadApk overloads and cleared when the worker finishes; while it is
     * true, a further download request returns at once without doing anything.
     */
    private boolean isDownloadingApk = false;

    /**
     * Static, so it is shared by every helper instance; volatile, so a value set on the UI thread
     * is seen by the download thread's loop.
     */
    private static volatile boolean interceptFlag = false;

    /**
     * The handler keeps only a weak reference to the Activity, while this helper keeps a strong
     * one in context.
     */
    public SearchAppInfoHelper(PackageManager pm, Activity context) {
        this.pm = pm;
        this.context = context;
        handler = new MyHandler(context);
    }

    /**
     * 删除指定文件
     *
     * @param fileUri 文件Uri
     */
    private static void delFile(Uri fileUri) {
        // Rebuilds a file URI from the path part alone, so fileUri is expected to point at a local
        // file. A null Uri or a file that does not exist does nothing.
        if (fileUri != null) {
            File file = new File(URI.create("file://" + fileUri.getPath()));
            if (file.exists()) {
                System.out.println("删除指定文件" + (file.delete() ? "成功！" : "失败！"));
            }
        }
    }

    /**
     * 安装APK安装包(Root权限)
     *
     * @param fileUri apk路径
     */
    private static boolean installApkByRoot(Uri fileUri) {
        // A null Uri becomes an empty path, so the method returns false without starting a process
        // unless the path is non-empty and the file exists.
        String apkFile = fileUri == null ? "" : fileUri.getPath();
        boolean result = false;//操作是否成功
        if (apkFile != null && !apkFile.isEmpty() && (new File(apkFile)).exists()) {
            // pm install -r replaces an installed package with the same name. The path is quoted
            // so that spaces survive the shell's word splitting.
            ProcessBuilder processBuilder = new ProcessBuilder("su", "-c", "pm install -r \"" + apkFile + "\"");
            Process process = null;
            BufferedReader successResult = null;
            BufferedReader errorResult = null;
            StringBuilder successMsg = new StringBuilder();//成功输出结果
            StringBuilder errorMsg = new StringBuilder();//失败输出结果
            try {
                process = processBuilder.start();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String s;
                // Standard output is read to its end before standard error; only the standard
                // output decides the result.
                while ((s = successResult.readLine()) != null) {
                    successMsg.append(s);
                }
                while ((s = errorResult.readLine()) != null) {
                    errorMsg.append(s);
                }
            } catch (Exception e) {
                System.out.println("安装软件失败，原因：" + e.getMessage());
            } finally {
                try {
                    if (errorResult != null) {
                        errorResult.close();
                    }
                    if (successResult != null) {
                        successResult.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (process != null) {
                    process.destroy();
                }
            }
            System.out.println("安装应用软件操作，successMsg:" + successMsg + ", ErrorMsg:" + errorMsg);
            // For example, if pm prints "Success" the result is true; a "Failure [...]" line, no
            // output, or an exception while starting the process gives false.
            result = successMsg.toString().contains("Success") || successMsg.toString().contains("success");
        }
        return result;
    }

    /**
     * 获取应用程序列表
     *
     * @param type 查询类型（0：全部应用；1：系统应用；2：非系统应用；3：安装到SD卡中应用程序）
     * @return 返回应用程序信息列表
     */
    public List<SearchAppInfo> getLocalAppInfoList(int type) {
        // Each case filters the same sorted list, and every case skips apps that getAppInfo
        // rejects and skips this app itself. If an exception is thrown, whatever was collected
        // before it is returned.
        List<SearchAppInfo> appInfoList = new ArrayList<>();
        try {
            // Only the package name of this app is used, to leave it out of every result.
            ApplicationInfo localAppInfo = context.getApplicationInfo();
            List<ApplicationInfo> list = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            //对获取的程序列表进行按名称排序
            Collections.sort(list, new ApplicationInfo.DisplayNameComparator(pm));
            switch (type) {
                //全部应用
                case FILTER_ALL_APP: {
                    appInfoList.clear();
                    SearchAppInfo searchAppInfo;
                    for (ApplicationInfo info : list) {
                        searchAppInfo = getAppInfo(info);
                        //本身不添加
                        if (null != searchAppInfo && !searchAppInfo.getPkgName().equals(localAppInfo.packageName)) {
                            appInfoList.add(searchAppInfo);
                        }
                    }
                    break;
                }
                //系统应用程序
                case FILTER_SYSTEM_APP: {
                    appInfoList.clear();
                    SearchAppInfo searchAppInfo;
                    for (ApplicationInfo info : list) {
                        //只包括系统程序
                        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            searchAppInfo = getAppInfo(info);
                            //本身不添加
                            if (null != searchAppInfo && !searchAppInfo.getPkgName().equals(localAppInfo.packageName)) {
                                appInfoList.add(searchAppInfo);
                            }
                        }
                    }
                    break;
                }
                //第三方应用程序
                case FILTER_THIRD_APP: {
                    appInfoList.clear();
                    SearchAppInfo searchAppInfo;
                    for (ApplicationInfo info : list) {
                        //非系统程序
                        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                            searchAppInfo = getAppInfo(info);
                            //本身不添加
                            if (null != searchAppInfo && !searchAppInfo.getPkgName().equals(localAppInfo.packageName)) {
                                appInfoList.add(searchAppInfo);
                            }
                        }
                        // 本来是系统程序，被用户手动更新后，该系统程序也成为第三方应用程序了
                        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                            searchAppInfo = getAppInfo(info);
                            //本身不添加
                            if (null != searchAppInfo && !searchAppInfo.getPkgName().equals(localAppInfo.packageName)) {
                                appInfoList.add(searchAppInfo);
                            }
                        }
                    }
                    break;
                }
                //SD卡应用程序
                case FILTER_SDCARD_APP: {
                    appInfoList.clear();
                    SearchAppInfo searchAppInfo;
                    for (ApplicationInfo info : list) {
                        //包括SD卡中的程序
                        if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                            searchAppInfo = getAppInfo(info);
                            //本身不添加
                            if (null != searchAppInfo && !searchAppInfo.getPkgName().equals(localAppInfo.packageName)) {
                                appInfoList.add(searchAppInfo);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            System.out.println("获取本地应用程序列表异常，原因：" + ex.getMessage());
        }
        return appInfoList;
    }

    /**
     * 获取应用程序信息
     *
     * @param info 应用程序信息
     */
    private SearchAppInfo getAppInfo(ApplicationInfo info) {
        // Returns null for an empty or null package name, for any exception (for example a package
        // that cannot be found), or when the package has no launch intent. So only launchable apps
        // reach the lists.
        SearchAppInfo searchAppInfo = null;
        try {
            String pkgName = info.packageName;
            if (pkgName != null && pkgName.length() > 0) {
                searchAppInfo = new SearchAppInfo();
                searchAppInfo.setAppLabel(info.loadLabel(pm).toString());
                searchAppInfo.setAppIcon(info.loadIcon(pm));
                searchAppInfo.setPkgName(pkgName);
                // Flags 0 are enough here, because only versionCode and versionName are read.
                PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
                if (packageInfo != null) {
                    searchAppInfo.setVersionCode(packageInfo.versionCode);
                    searchAppInfo.setVersionName(packageInfo.versionName);
                }
                Intent intent = pm.getLaunchIntentForPackage(pkgName);
                if (null != intent) {
                    // setFlags replaces, and does not add to, any flags the launch intent already
                    // carried.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                searchAppInfo.setIntent(intent);
                // Apps without a launcher activity are dropped at this point, after their label
                // and icon have already been loaded.
                if (null == searchAppInfo.getIntent()) {
                    searchAppInfo = null;
                }
            }
        } catch (Exception ex) {
            System.out.println("获取应用程序信息异常，原因：" + ex.getMessage());
            searchAppInfo = null;
        }
        return searchAppInfo;
    }

    /**
     * 获取云服务器程序列表
     */
    public List<SearchAppInfo> getCloudAppInfoList(String url) {
        // Returns an empty list when there is no connection, when the body is null or empty, or
        // when fetching or parsing throws. For example, malformed XML makes the parser throw, and
        // that exception is caught here.
        List<SearchAppInfo> cloudAppInfoList = new ArrayList<>();
        try {
            //判断是否存在网络连接
            if (isNetworkConnected(context.getApplicationContext()) && isNetworkAvailable()) {
                String serverFileString = this.getFileStringFromServer(url);
                if (serverFileString != null && serverFileString.length() > 0) {
                    cloudAppInfoList = getCloudAppInfoByString(serverFileString);
                }
            }
        } catch (Exception ex) {
            System.out.println("获取云服务器程序列表异常原因：" + ex.getMessage());
        }
        return cloudAppInfoList;
    }

    /**
     * 判断是否存在网络连接
     *
     * @param context 上下文
     */
    private boolean isNetworkConnected(Context context) {
        boolean connected = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // All three checks must hold; a network that is available but still connecting
                // gives false.
                if (null != networkInfo && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    connected = networkInfo.getState() == NetworkInfo.State.CONNECTED;
                }
            }
        }
        return connected;
    }

    /**
     * 检查网络是否可用（始终视为可用）
     */
    private boolean isNetworkAvailable() {
        return true;
    }

    /**
     * 获取服务器程序信息字符串
     */
    private String getFileStringFromServer(String url) throws Exception {
        // Sends a plain GET with 8 s connect and read timeouts. A malformed URL or an I/O failure
        // is caught and printed and gives null, as does an empty body. Only an exception from
        // closing the stream propagates to the caller.
        String fileString = null;
        java.net.URL fileUrl = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            fileUrl = new URL(url);
            conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setRequestMethod("GET");
            is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] fileByte = new byte[1024];
            int numRead;
            // The whole response is buffered in memory in 1 KB chunks before it is decoded.
            while ((numRead = is.read(fileByte)) != -1) {
                bos.write(fileByte, 0, numRead);
            }
            if (bos.size() > 0) {
                // Decodes with the platform default charset, which is UTF-8 on Android.
                fileString = new String(bos.toByteArray());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                is.close();
            }
        }
        return fileString;
    }

    /**
     * 从字符串获取程序相关信息
     */
    private List<SearchAppInfo> getCloudAppInfoByString(String content) throws Exception {
        // Expects one app element per entry, with appName, version and url children. For example,
        // <app><appName>A</appName><version>1.2</version><url>X</url></app> gives one entry with
        // label A, versionName 1.2, hasUpdate true and updateUrl X. Children found outside an app
        // element are ignored, because lastSearchAppInfo is null there.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(content));
        List<SearchAppInfo> cloudAppInfoList = new ArrayList<>();
        int eventType = parser.getEventType();
        SearchAppInfo lastSearchAppInfo = null;
        // The START_DOCUMENT case does nothing; the loop only needs to move past it to reach the
        // first tag.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // The tag names are all different, so at most one of these tests matches a
                    // given start tag even though they are not chained with else.
                    if ("app".equals(parser.getName())) {
                        lastSearchAppInfo = new SearchAppInfo();
                    }
                    if ("appName".equals(parser.getName()) && null != lastSearchAppInfo) {
                        // nextText leaves the parser on the element's end tag, so the
                        // parser.next() at the bottom of the loop moves past that element.
                        lastSearchAppInfo.setAppLabel(parser.nextText());
                    }
                    if ("version".equals(parser.getName()) && null != lastSearchAppInfo) {
                        lastSearchAppInfo.setVersionName(parser.nextText());
                    }
                    if ("url".equals(parser.getName()) && null != lastSearchAppInfo) {
                        // Any url element marks the entry as having an update; the version text is
                        // not compared here.
                        lastSearchAppInfo.setHasUpdate(true);
                        lastSearchAppInfo.setUpdateUrl(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // An entry is added only when its closing app tag is reached, so an app
                    // element cut off by the end of the document is not added.
                    if ("app".equals(parser.getName())) {
                        if (null != lastSearchAppInfo) {
                            cloudAppInfoList.add(lastSearchAppInfo);
                        }
                        // Cleared so that child tags appearing after this app element cannot
                        // change the entry just added.
                        lastSearchAppInfo = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return cloudAppInfoList;
    }

    /**
     * 下载并安装Apk安装包（ProgressDialog）
     */
    public void downLoadApk(final String downLoadUrl, final Uri fileUri, final boolean root, final int requestCode) {
        // The check and the set are not atomic, so callers are expected to call this from a single
        // thread, such as the UI thread that also shows the dialog.
        if (isDownloadingApk) return;
        isDownloadingApk = true;
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.updateTitle));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(context.getString(R.string.updateAlertMessage));
        // Clicking this button deletes the target file and posts DOWN_STOP; the handler then sets
        // interceptFlag and shows the stop toast. Dialog buttons also dismiss the dialog, and the
        // copy loop notices this through isShowing.
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(R.string.cancelbtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                delFile(fileUri);
                handler.sendEmptyMessage(DOWN_STOP);
            }
        });
        // With both set to false, the back key and outside taps cannot close the dialog; only the
        // button or the worker can end it.
        progressDialog.setCancelable(false);//点击其他地方不消失
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(downLoadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    // getContentLength returns -1 when the size is unknown or does not fit in an
                    // int. Any value of zero or less is treated as an error, because the final
                    // completeness check needs a known length.
                    int length = conn.getContentLength();
                    if (length <= 0) {
                        handler.sendEmptyMessage(DOWN_ERROR);
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                            progressDialog.dismiss();
                        }
                        return;
                    } else {
                        progressDialog.setMax(length);
                    }
                    is = conn.getInputStream();
                    if (is == null) {
                        delFile(fileUri);
                        handler.sendEmptyMessage(DOWN_ERROR);
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                            progressDialog.dismiss();
                        }
                        return;
                    }
                    // Storage must be mounted even though the data goes to fileUri's path;
                    // otherwise the partial file is deleted and DOWN_NO_SDCARD is reported.
                    String sdStatus = Environment.getExternalStorageState();
                    if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                        delFile(fileUri);
                        handler.sendEmptyMessage(DOWN_NO_SDCARD);
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                            progressDialog.dismiss();
                        }
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (fileUri.getPath() == null) {
                        handler.sendEmptyMessage(DOWN_ERROR);
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                            progressDialog.dismiss();
                        }
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // Opening the stream creates or truncates the file at the Uri's path; the
                    // parent directory has to exist already.
                    fos = new FileOutputStream(fileUri.getPath());
                    int count = 0;
                    byte[] buffer = new byte[1024];
                    // Reset before the loop because the handler sets the flag on every message,
                    // including DOWN_SUCCESS from an earlier download. Without the reset, the new
                    // loop would stop before reading anything.
                    interceptFlag = false;
                    // For example, a 3000-byte file is read as 1024, 1024 and 952 bytes, so count
                    // reaches 3000; the next read returns -1 and the loop breaks. Closing the
                    // dialog or setting the flag from elsewhere ends the loop at its next check
                    // instead.
                    while (!interceptFlag) {
                        if (progressDialog.isShowing()) {
                            int numRead = is.read(buffer);
                            if (numRead > 0) {
                                count += numRead;
                                fos.write(buffer, 0, numRead);
                                progressDialog.setProgress(count);
                            } else {
                                break;
                            }
                        } else {
                            interceptFlag = true;
                        }
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    is = null;
                    conn.disconnect();
                    // A cancelled download returns without installing; deleting the file was
                    // already done by the cancel button.
                    if (interceptFlag) {
                        interceptFlag = false;
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                            progressDialog.dismiss();
                        }
                        return;
                    }
                    // Installs only if at least the advertised number of bytes arrived. For
                    // example, length 3000 with count 2048 deletes the file and reports
                    // DOWN_ERROR.
                    if (count >= length) {
                        // The cancel button is disabled so that a click during installation cannot
                        // delete the file.
                        progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setClickable(false);
                        // On the root path the result is broadcast and the file is deleted right
                        // away; on the other path the file stays on disk for the system installer.
                        if (root) {
                            boolean isSuccess = installApkByRoot(fileUri);
                            Intent intent = new Intent();
                            intent.setAction("com.ixvodor.wewinprofessional.installOver");
                            intent.putExtra("operType", 1);
                            intent.putExtra("isSuccess", isSuccess);
                            context.sendBroadcast(intent, "com.ixvodor.permissions.INSTALL_OVER");
                            delFile(fileUri);
                        } else {
                            installApk(fileUri, requestCode);
                        }
                        // DOWN_SUCCESS only sets interceptFlag in the handler; no toast is shown.
                        handler.sendEmptyMessage(DOWN_SUCCESS);
                    } else {
                        delFile(fileUri);
                        handler.sendEmptyMessage(DOWN_ERROR);
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.cancel();
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    // Any failure after the dialog is shown deletes the partial file, reports
                    // DOWN_ERROR and closes whichever streams were opened.
                    delFile(fileUri);
                    System.out.println("下载并安装Apk异常，原因：" + ex.getMessage());
                    handler.sendEmptyMessage(DOWN_ERROR);
                    if (progressDialog.isShowing()) {
                        progressDialog.cancel();
                        progressDialog.dismiss();
                    }
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                } finally {
                    // Runs on every exit from the worker, including the early returns above, so a
                    // later call can start a new download.
                    isDownloadingApk = false;
                }
            }
        }.start();
    }

    /**
     * 下载并安装Apk安装包(Dialog alert)
     */
    public void downLoadApk(final String downLoadUrl, final String title, final String msg, final Uri fileUri, final boolean root, final int requestCode) {
        // This overload uses DialogUtils instead of its own ProgressDialog, and it reports
        // problems as toasts instead of handler messages.
        if (isDownloadingApk) return;
        isDownloadingApk = true;
        // Three runnables are passed. The first does the download, the second clears
        // isDownloadingApk, and the third stops the download, deletes the file and shows a toast.
        DialogUtils.progressBarCanCancelByButton(context, handler, title, msg, new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(downLoadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Timeouts here are 20 s, against 8 s in the ProgressDialog overload.
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    int length = conn.getContentLength();
                    // An unknown or zero length is reported as an interrupted update and nothing
                    // is written. The finally block still clears isDownloadingApk.
                    if (length <= 0) {
                        DialogUtils.ToastMessage(context.getString(R.string.updateBreakOffMessage), context);
                        return;
                    } else {
                        // Progress is shared with DialogUtils through its static fields: a mode,
                        // the maximum set here, and the current count written inside the loop.
                        DialogUtils.progressBar_progressEnum = DialogUtils.ProgressBar_Enum.storage;
                        DialogUtils.progressBar_maxNum = length;
                    }
                    is = conn.getInputStream();
                    if (is == null) {
                        delFile(fileUri);
                        DialogUtils.ToastMessage(context.getString(R.string.updateBreakOffMessage), context);
                        return;
                    }
                    String sdStatus = Environment.getExternalStorageState();
                    if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                        delFile(fileUri);
                        DialogUtils.ToastMessage(context.getString(R.string.updateNoSDCardMessage), context);
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (fileUri.getPath() == null) {
                        DialogUtils.ToastMessage(context.getString(R.string.updateBreakOffMessage), context);
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    fos = new FileOutputStream(fileUri.getPath());
                    int count = 0;
                    byte[] buffer = new byte[1024];
                    interceptFlag = false;
                    while (!interceptFlag) {
                        // The loop keeps reading only while DialogUtils reports its dialog as
                        // showing; once it is gone, the flag is set and the loop ends.
                        if (DialogUtils.isShowingDialog()) {
                            int numRead = is.read(buffer);
                            if (numRead > 0) {
                                count += numRead;
                                fos.write(buffer, 0, numRead);
                                DialogUtils.progressBar_progressNum = count;
                            } else {
                                break;
                            }
                        } else {
                            interceptFlag = true;
                        }
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    is = null;
                    conn.disconnect();
                    // A cancelled download returns quietly; the third runnable has already deleted
                    // the file and shown the stop message.
                    if (interceptFlag) {
                        interceptFlag = false;
                        return;
                    }
                    // Same completeness rule and install paths as the other overload, but no
                    // success message is sent.
                    if (count >= length) {
                        if (root) {
                            boolean isSuccess = installApkByRoot(fileUri);
                            Intent intent = new Intent();
                            intent.setAction("com.ixvodor.wewinprofessional.installOver");
                            intent.putExtra("operType", 1);
                            intent.putExtra("isSuccess", isSuccess);
                            context.sendBroadcast(intent, "com.ixvodor.permissions.INSTALL_OVER");
                            delFile(fileUri);
                        } else {
                            installApk(fileUri, requestCode);
                        }
                    } else {
                        delFile(fileUri);
                        DialogUtils.ToastMessage(context.getString(R.string.updateBreakOffMessage), context);
                    }
                } catch (Exception ex) {
                    // Any exception deletes the partial file, shows the interrupted-update toast
                    // and closes the streams that were opened.
                    System.out.println("下载并安装Apk异常，原因：" + ex.getMessage());
                    delFile(fileUri);
                    DialogUtils.ToastMessage(context.getString(R.string.updateBreakOffMessage), context);
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                } finally {
                    isDownloadingApk = false;
                }
            }
        },
                new Runnable() {
            // Clears the busy flag without touching the file, so that another download can be
            // requested.
            @Override
            public void run() {
                isDownloadingApk = false;
            }
        },
                new Runnable() {
            @Override
            public void run() {
                // Setting interceptFlag ends the copy loop at its next check.
                interceptFlag = true;
                delFile(fileUri);
                DialogUtils.ToastMessage(context.getString(R.string.updateStopMessage), context);
            }
        });
    }

    /**
     * 检测是否存在su文件（是否具备Root权限）
     */
    public boolean isRoot() {
        // Checks only two common su locations, and only whether the file exists, not whether su
        // will grant access. An exception leaves the result false.
        boolean bRoot = false;
        try {
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                bRoot = false;
            } else {
                bRoot = true;
            }
        } catch (Exception ex) {
            System.out.println("检查Root权限失败，原因：" + ex.getMessage());
        }
        return bRoot;
    }

    /**
     * 安装APK安装包
     *
     * @param fileUri apk路径
     */
    public void installApk(final Uri fileUri, final int requestCode) {
        // A missing file, a failure while preparing the intent, or a null Uri each send the same
        // failure broadcast instead of opening the installer.
        if (fileUri != null && context != null) {
            // The path is taken from the Uri in the same way as in delFile, so fileUri is expected
            // to be a file path Uri.
            File apkFile = new File(URI.create("file://" + fileUri.getPath()));
            if (!apkFile.exists()) {
                Intent intent = new Intent();
                intent.setAction("com.ixvodor.wewinprofessional.installOver");
                intent.putExtra("operType", 1);
                intent.putExtra("isSuccess", false);
                context.sendBroadcast(intent, "com.ixvodor.permissions.INSTALL_OVER");
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The installer is opened only if the user has allowed this app to install unknown
                // apps. Otherwise a dialog explains the setting.
                boolean isPermission = context.getPackageManager().canRequestPackageInstalls();
                if (isPermission) {
                    //通过FileProvider创建一个content类型的Uri
                    Uri contentUri = FileProvider.getUriForFile(context, "com.ixvodor.wewinprinterprofessional.fileProvider", apkFile);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    // Gives the installer read access to the content Uri; the Activity then gets
                    // the result in onActivityResult with requestCode.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivityForResult(intent, requestCode);
                } else {
                    ShowSystemPermissionDialog(fileUri);
                }
            } catch (Exception ex) {
                System.out.println("安装系统软件失败，原因：" + ex.getMessage());
                Intent intent = new Intent();
                intent.setAction("com.ixvodor.wewinprofessional.installOver");
                intent.putExtra("operType", 1);
                intent.putExtra("isSuccess", false);
                context.sendBroadcast(intent, "com.ixvodor.permissions.INSTALL_OVER");
            }
        } else {
            // A null fileUri ends up here and is reported as a failed install.
            Intent intent = new Intent();
            intent.setAction("com.ixvodor.wewinprofessional.installOver");
            intent.putExtra("operType", 1);
            intent.putExtra("isSuccess", false);
            context.sendBroadcast(intent, "com.ixvodor.permissions.INSTALL_OVER");
        }
    }

    /**
     * 启动卸载APK界面
     *
     * @param pkgName 包名
     */
    public void uninstallApk(String pkgName, int requestCode) {
        // Opens the system uninstall screen for pkgName; the outcome comes back to the Activity's
        // onActivityResult with requestCode.
        Uri packageUri = Uri.fromParts("package", pkgName, null);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        context.startActivityForResult(uninstallIntent, requestCode);
    }

    /**
     * 卸载APK安装包(Root权限)
     *
     * @param pkgName apk包名
     */
    public boolean uninstallApkByRoot(String pkgName) {
        // The package name is added to the shell command without quoting. Standard error is read
        // fully, then a newline, then standard output, and the combined text is searched for
        // "Success" or "success".
        ProcessBuilder processBuilder = new ProcessBuilder("su", "-c", "pm uninstall " + pkgName);
        Process process = null;
        InputStream successResult = null;
        InputStream errorResult = null;
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        String strMessage = null;//操作结果
        try {
            process = processBuilder.start();
            errorResult = process.getErrorStream();
            int lineStr;
            while ((lineStr = errorResult.read()) != -1) {
                outSteam.write(lineStr);
            }
            // The newline separates the two streams' text; it is not needed for the success check.
            outSteam.write('\n');
            successResult = process.getInputStream();
            while ((lineStr = successResult.read()) != -1) {
                outSteam.write(lineStr);
            }
            byte[] result = outSteam.toByteArray();
            strMessage = new String(result);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("卸载软件失败，原因：" + ex.getMessage());
        } finally {
            try {
                if (errorResult != null)
                    errorResult.close();
                if (successResult != null)
                    successResult.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        // For example, a reply of "Success" gives true, while "Failure [...]", no output, or an
        // exception before any output is collected gives false.
        return strMessage != null && (strMessage.contains("Success") || strMessage.contains("success"));
    }

    /**
     * 判断APK程序安装和APP版本高低
     *
     * @param version1 版本1
     * @param version2 版本2
     */
    public int compareVersion(String version1, String version2) {
        // Returns 1 when version1 is higher, -1 when it is lower and 0 when they are equal,
        // comparing dot-separated numbers from left to right. For example, "1.10" against "1.9"
        // compares 1-1=0 and then 10-9=1, so the result is 1.
        int result = 0;
        if (version1.equals(version2)) {
            return result;
        }
        // split also drops trailing empty strings, so "1.2." gives the same segments as "1.2".
        String[] version1Array = version1.split("\\.");//注意此处为正则匹配，不能用"."；
        String[] version2Array = version2.split("\\.");
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        // The loop stops at the first segment that differs or cannot be parsed, and index then
        // points at that segment.
        while (index < minLen) {
            //无法解析的版本号段视为版本1较高
            diff = 1;
            try {
                diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index]);
            } catch (Exception ex) {
            }
            if (diff != 0) {
                break;
            }
            index++;
        }
        // The longer version wins only if a leftover segment is non-zero or not a number. For
        // example, "1.2" against "1.2.0" gives 0, "1.2" against "1.2.1" gives -1, and "1.0.beta"
        // against "1.0" gives 1.
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (parseVersionSegment(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (parseVersionSegment(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            // Only the sign of diff is returned, so "3.0" against "1.0" gives 1, not 2.
            return diff > 0 ? 1 : -1;
        }
    }

    //无法解析的版本号段视为较高
    private static int parseVersionSegment(String segment) {
        // Used only for segments left over after the shared prefix.
        try {
            return Integer.parseInt(segment);
        } catch (Exception ex) {
            // Returning 1 makes a non-numeric leftover count as a positive segment in the loops
            // above.
            return 1;
        }
    }

    /**
     * 提示修改配置
     */
    private void ShowSystemPermissionDialog(final Uri fileUri) {
        // Shows the install-permission message through DialogUtils with an empty title; the
        // runnable reports a failed install so the receiver is not left waiting.
        DialogUtils.showAlertBox(context,
                "",
                context.getString(R.string.updateInstallPermissionMessage),
                null,
                new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("com.ixvodor.wewinprofessional.installOver");
                        intent.putExtra("operType", 1);
                        intent.putExtra("isSuccess", false);
                        // The file Uri is added only to this failure broadcast, so the receiver
                        // knows which downloaded file was not installed.
                        intent.putExtra("fileUri", fileUri.toString());
                        context.sendBroadcast(intent, "com.ixvodor.permissions.INSTALL_OVER");
                    }
                },
                null,
                false);
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep the Activity
     * alive. Once the Activity is collected, messages are dropped.
     */
    static class MyHandler extends Handler {
        /**
         * Messages are handled on the Looper of the thread that built the helper, so the toasts
         * are shown from that thread.
         */
        private WeakReference<Context> mOuter;

        private MyHandler(Context context) {
            mOuter = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the reference has been cleared, the message is ignored entirely, and
            // interceptFlag is not set either.
            Context outer = mOuter.get();
            if (null == outer) return;
            // Each case sets interceptFlag, so a copy loop that is still running stops at its next
            // check whatever the message was.
            switch (msg.what) {
                case DOWN_SUCCESS:
                    interceptFlag = true;
                    break;
                case DOWN_ERROR:
                    interceptFlag = true;
                    DialogUtils.ToastMessage(outer.getString(R.string.updateBreakOffMessage), outer);
                    break;
                case DOWN_STOP:
                    interceptFlag = true;
                    DialogUtils.ToastMessage(outer.getString(R.string.updateStopMessage), outer);
                    break;
                case DOWN_NO_SDCARD:
                    interceptFlag = true;
                    DialogUtils.ToastMessage(outer.getString(R.string.updateNoSDCardMessage), outer);
                    break;
                default:
                    // Unknown codes set the flag and reuse the no-storage message text.
                    interceptFlag = true;
                    DialogUtils.ToastMessage(outer.getString(R.string.updateNoSDCardMessage), outer);
                    break;
            }
        }
    }
}
