/*
 * Checks an XML descriptor fetched over HTTP for a newer build of this same app, then either opens
 * its download link in another app or downloads the package to a fixed local path and installs it
 * through the system installer or a root "pm install". The constructor reads the installed version
 * and fixes the download path. doCheckUpdate shows its dialogs directly, while
 * doCheckUpdateInBackground runs inside a Runnable and posts message codes to a main-looper
 * Handler that drives download, cancel, error and install. The fields info, versionDescription and
 * interceptFlag are shared across these paths: a check must fill info before any download, and
 * interceptFlag ends the download wait loop. Before any install, the archive's package name and
 * signing set must match the running app, its version code must be higher and its version name
 * must differ.
 */
package com.ixvodor.wewinprinterprofessional.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Xml;

import androidx.core.content.FileProvider;

import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.helper.CommonUtils;
import com.ixvodor.wewinprinterprofessional.okhttp3.OkHttp3RequestManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;

public class UpdateManager {
    /**
     * Calls getCurrentVersion before anything else so that currentCode and currentName are set
     * before any comparison, then fixes fileUri once for the life of the object.
     */
    public UpdateManager(Activity context) {
        this.context = context;
        //获取当前版本号
        getCurrentVersion();
        String rootPath = "";
        // Picks the external storage root if it is mounted and otherwise the system root
        // directory; with a root of /sdcard, for example, the file becomes
        // /sdcard/<downloadDirectory>/<updateFileName> from the two string resources.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            rootPath = sdcardDir.getAbsolutePath();
        } else {
            File file = Environment.getRootDirectory();
            rootPath = file.getAbsolutePath();
        }
        // Only fileUri.getPath() is read later, so the download target, the file that gets deleted
        // and the file that gets installed are all this one path.
        fileUri = Uri.fromFile(new File(rootPath + "/" + context.getString(R.string.downloadDirectory) + "/" + context.getString(R.string.updateFileName)));
    }

    /**
     * 用于网络交互的客户端上下文参数
     */
    private Activity context;
    /**
     * Holds the integer versionCode as text and is parsed with Integer.parseInt at every
     * comparison; it stays empty if the package lookup fails.
     */
    private String currentCode = "";//The current code version
    private String currentName = "";//The current version Name
    private String versionName = "";//New version name information
    private String versionDescription = "";//版本此次更新描述信息

    /**
     * 下载相关
     */
    private final int DOWN_UPDATE = 1;//开始下载
    private final int DOWN_ERROR = 2;//下载出错
    private final int DOWN_STOP = 3;//停止下载
    private final int DOWN_NO_SDCARD = 4;//没有SDCard
    private final int DOWN_SUCCESS = 5;//下载成功，开始安装
    private final int DOWN_CONFIRM = 6;//确认是否更新
    /**
     * Set by checkUpdateState or checkUpdateStateInBackground and read for its url by
     * ShowUpdateDialog and DownLoadApk, so a successful check must come before either of them.
     */
    private UpdateInfo info = null;//从在线xml文件中获取的升级信息
    /**
     * Volatile because the handler writes it on the main thread while the download Runnable reads
     * it in its sleep loop; true means the current download is over.
     */
    private volatile boolean interceptFlag = false;//Interrupt flag
    private Uri fileUri;//下载后保存在本地的升级文件路径

    /**
     * Chooses between an in-app download with a root install and handing the download URL to
     * another app.
     */
    private boolean isInstallByRoot = false;//是否Root静默安装

    /**
     * 处理阻塞耗时方法的句柄
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Clears the flag so the new download's wait loop runs, and removes any stale file
                // so the download writes a fresh one.
                case DOWN_UPDATE:
                    interceptFlag = false;
                    delFile();
                    DownLoadApk();
                    break;

                // Cancels all requests and sets the flag, which releases the wait loop and stops
                // onReqFailed from posting a second error, then deletes the partial file.
                case DOWN_ERROR:
                    OkHttp3RequestManager.getInstance(context).cancelAllOperate();
                    interceptFlag = true;
                    delFile();
                    AlertMsgDialog(context.getString(R.string.updateBreakOffMessage));
                    break;

                case DOWN_STOP:
                    OkHttp3RequestManager.getInstance(context).cancelAllOperate();
                    interceptFlag = true;
                    delFile();
                    AlertMsgDialog(context.getString(R.string.updateStopMessage));
                    break;

                // Setting the flag first ends the wait loop. If the install reports failure, the
                // file is removed so doCheckUpdateByLocal will not offer it again.
                case DOWN_SUCCESS:
                    interceptFlag = true;
                    boolean installSuccess = true;
                    if (isInstallByRoot) {
                        installSuccess = installApkByRoot();
                    } else {
                        installSuccess = installApk();
                    }
                    if (!installSuccess) {
                        delFile();
                        AlertMsgDialog(context.getString(R.string.updateInstallErrorMessage));
                    }
                    break;
                // Uses the release description from the descriptor as the prompt text.
                case DOWN_CONFIRM:
                    ShowUpdateDialog(versionDescription);
                    break;
                // A missing-storage code and any unknown code share the same cancel, delete and
                // alert path.
                case DOWN_NO_SDCARD:
                default:
                    OkHttp3RequestManager.getInstance(context).cancelAllOperate();
                    interceptFlag = true;
                    delFile();
                    AlertMsgDialog(context.getString(R.string.updateNoSDCardMessage));
                    break;
            }
        }
    };

    /**
     * Description: 核查上级服务器的配置文件中的应用最新版本是否高于本机版本
     *
     * @param updateUrl 升级信息地址
     * @param isInstallByRoot 是否Root静默安装
     * @return 无返回值
     */
    public void doCheckUpdate(String updateUrl, boolean isInstallByRoot) {
        // Stored before anything else because the confirm action in ShowUpdateDialog and the
        // DOWN_SUCCESS branch both read it.
        this.isInstallByRoot = isInstallByRoot;
        try {
            // A valid package that is already downloaded skips the network; doCheckUpdateByLocal
            // has already shown its own install prompt when it returns true.
            if (doCheckUpdateByLocal()) {
                return;
            }
            // Removes any leftover package that did not qualify, so the later download starts from
            // an empty path.
            delFile();
            Boolean isNeedUpdate = false;
            // checkUpdateState makes a blocking request on the calling thread and always leaves a
            // user-facing message in versionDescription when it returns false.
            if (isNetworkConnected(context.getApplicationContext()) && isNetworkAvailable()) {
                isNeedUpdate = checkUpdateState(updateUrl);
            } else {
                versionDescription = context.getString(R.string.updateInternetErrorMessage);
                isNeedUpdate = false;
            }
            if (isNeedUpdate) {
                ShowUpdateDialog(context.getString(R.string.updateConfirmMessage));
            } else {
                // The alert text explains the result, for example that there is no update, the
                // network is slow or unreachable, or parsing failed.
                AlertMsgDialog(versionDescription);
            }
        } catch (Exception ex) {
            System.out.println("前台检查更新异常，原因：" + ex.getMessage());
        }
    }

    /**
     * Description: 返回结果回调
     */
    public interface ResCallBack {
        void ResponseSuccess();

        void ResponseFail();
    }

    /**
     * Description: 后台核查上级服务器的配置文件中的应用最新版本是否高于本机版本
     *
     * @param updateUrl 升级信息地址
     * @param isInstallByRoot 是否Root静默安装
     * @param resCallBack 返回结果回调
     * @return 无返回值
     */
    public void doCheckUpdateInBackground(String updateUrl, boolean isInstallByRoot, ResCallBack resCallBack) {
        // Like the foreground check, but no dialog is shown when there is no update; the outcome
        // reaches the caller only through resCallBack, which may be null.
        this.isInstallByRoot = isInstallByRoot;
        try {
            // 执行后台检查更新任务
            CommonUtils.runInAllThread(new Runnable() {
                public void run() {
                    if (doCheckUpdateByLocal()) {
                        if (resCallBack != null) {
                            resCallBack.ResponseSuccess();
                        }
                    } else {
                        delFile();
                        Boolean isNeedUpdate = false;
                        if (isNetworkConnected(context.getApplicationContext()) && isNetworkAvailable()) {
                            isNeedUpdate = checkUpdateStateInBackground(updateUrl);
                            if (isNeedUpdate) {
                                // A non-blank description asks the user first; a blank one, for
                                // example "  " trimmed to "", starts the download at once.
                                if (!versionDescription.trim().isEmpty()) {
                                    handler.sendEmptyMessage(DOWN_CONFIRM);//提示更新点
                                } else {
                                    // DOWN_UPDATE downloads in both install modes; the route is
                                    // chosen only later, in DOWN_SUCCESS.
                                    handler.sendEmptyMessage(DOWN_UPDATE);//不提示更新点，直接下载更新
                                }
                                if (resCallBack != null) {
                                    resCallBack.ResponseSuccess();
                                }
                            } else {
                                // Fail covers both "no newer version" and any parse or request
                                // error, because checkUpdateStateInBackground returns false for
                                // all of them.
                                if (resCallBack != null) {
                                    resCallBack.ResponseFail();
                                }
                            }
                        } else {
                            if (resCallBack != null) {
                                resCallBack.ResponseFail();
                            }
                        }
                    }
                }
            }, 0);
        } catch (Exception ex) {
            System.out.println("后台检查更新异常，原因：" + ex.getMessage());
        }
    }

    /**
     * Description: 显示异常报警提示消息
     *
     * @param tipMessage 提示消息
     * @return 无返回值
     */
    private void AlertMsgDialog(String tipMessage) {
        DialogUtils.showAlertBox(context, "", tipMessage, null, null, null, true);
    }

    /**
     * Description: 显示是否更新代码
     *
     * @param tipMessage 提示消息
     * @return 无返回值
     */
    private void ShowUpdateDialog(String tipMessage) {
        // The confirm action either posts DOWN_UPDATE in root mode, or opens info's url with
        // ACTION_VIEW so another app handles the download and nothing is written to fileUri;
        // cancel only logs.
        DialogUtils.showConfirmBox(context, "", tipMessage, null, new Runnable() {
            @Override
            public void run() {
                //Start Download
                if (isInstallByRoot) {
                    System.out.println("开始下载更新");
                    handler.sendEmptyMessage(DOWN_UPDATE);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Needs info to be non-null, which is true only after a check has parsed a
                    // descriptor.
                    intent.setData(Uri.parse(info.getUrl()));
                    context.startActivity(intent);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                System.out.println("取消下载更新");
            }
        });
    }

    /**
     * Passed to startActivityForResult when the unknown-sources settings page is opened; with the
     * default -1, a negative request code, no result comes back to the activity.
     */
    private int requestCode = -1;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Description: 显示前往系统界面配置安装权限的对话框
     */
    private void ShowSystemPermissionDialog() {
        DialogUtils.showAlertBox(context, "", context.getString(R.string.updateInstallPermissionMessage), null, new Runnable() {
            @Override
            public void run() {
                // The package: scheme points the settings screen at this app's own entry.
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                context.startActivityForResult(intent, requestCode);
            }
        }, null, false);
    }

    /**
     * Description: 核查服务器中对应的应用最新升级信息
     *
     * @param updateUrl－升级信息地址
     * @return 是否有新版本
     */
    public Boolean checkUpdateState(String updateUrl) {
        // Every false path leaves a user message in versionDescription; the true path copies
        // versionName and the description from info. Exceptions, including a non-numeric
        // versionCode in either string, end in the generic check-failed message.
        try {
            String str = OkHttp3RequestManager.getInstance(context).requestSync(updateUrl, OkHttp3RequestManager.RequestHTTPType.TYPE_GET, null);
            // An empty or null body is reported as a slow network, not as "no update".
            if (str == null || str.isEmpty()) {
                versionDescription = context.getString(R.string.updateInternetSlowMessage);
                return false;
            }
            info = getUpdateInfoByString(str);
            // A null result means the XML could not be parsed, for example when the body is
            // shorter than three bytes or malformed.
            if (info == null) {
                versionDescription = context.getString(R.string.updateNoneMessage2);
                return false;
            }
            if (info.getVersionCode() != null) {
                int newInt = Integer.parseInt(info.getVersionCode());
                int oldInt = Integer.parseInt(currentCode);
                // Both conditions must hold; for example, installed 12/"1.2" against server
                // 13/"1.2" gives no update, while server 13/"1.3" gives one.
                if (newInt > oldInt) {
                    if (!currentName.equals(info.getVersionName())) {
                        versionName = info.getVersionName();
                        versionDescription = info.getDescription();
                        return true;
                    }
                }
            }
            versionDescription = context.getString(R.string.updateNoneMessage);
        } catch (Exception ex) {
            System.out.println("检查在线版本参数异常，原因：" + ex.getMessage());
            versionDescription = context.getString(R.string.updateCheckWrongMessage);
        }
        return false;
    }

    /**
     * Description: 后台核查服务器中对应的应用最新升级信息
     *
     * @param updateUrl－升级信息地址
     * @return 是否有新版本
     */
    private Boolean checkUpdateStateInBackground(String updateUrl) {
        // Checks the network again because it may be called on its own; unlike checkUpdateState,
        // it leaves versionDescription unchanged on failure, so only the boolean carries the
        // result.
        if (!isNetworkConnected(context.getApplicationContext()) || !isNetworkAvailable()) {
            return false;
        }
        try {
            String str = OkHttp3RequestManager.getInstance(context).requestSync(updateUrl, OkHttp3RequestManager.RequestHTTPType.TYPE_GET, null);
            if (str == null || str.isEmpty()) {
                return false;
            }
            info = getUpdateInfoByString(str);
            if (info == null) {
                return false;
            }
            if (info.getVersionCode() != null) {
                int newInt = Integer.parseInt(info.getVersionCode());
                int oldInt = Integer.parseInt(currentCode);
                if (newInt > oldInt) {
                    if (!currentName.equals(info.getVersionName())) {
                        versionName = info.getVersionName();
                        versionDescription = info.getDescription();
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("检查在线版本参数异常，原因：" + ex.getMessage());
        }
        return false;
    }

    /**
     * Description: 获取当前应用程序的版本号和版本式样
     *
     * @return 无返回值
     */
    private void getCurrentVersion() {
        // Called again before every install comparison so the values reflect the package that is
        // installed right now.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            currentCode = info.versionCode + "";
            currentName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Description: 判断网络连接状态
     *
     * @return 是否连接网络
     */
    private boolean isNetworkConnected(Context applicationContext) {
        // Returns true only if a ConnectivityManager exists and its active network is available,
        // connected and in state CONNECTED; any missing piece gives false.
        if (applicationContext == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
                if (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Description: 判断当前状态下网络是否可用
     *
     * @return 当前网络是否可用
     */
    private boolean isNetworkAvailable() {
        // Returns true for every call, so the connectivity check alone decides whether a request
        // is made.
        return true;
    }

    /**
     * Description: 从服务器下载升级文件
     */
    private void DownLoadApk() {
        if (context == null) {
            System.out.println("窗体句柄Context为null！");
            handler.sendEmptyMessage(DOWN_ERROR);
            return;
        }
        // The first Runnable below does the download; the last one belongs to the cancel button
        // and posts DOWN_STOP.
        String updateTitle = context.getString(R.string.updateTitle);
        String updateMessage = context.getString(R.string.updateAlertMessage);
        DialogUtils.progressBarCanCancelByButton(context, handler, updateTitle, updateMessage,
                new Runnable() {
                    @Override
                    public void run() {
                        // Storage is checked again at download time because the mount state can
                        // change after the object was built.
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            handler.sendEmptyMessage(DOWN_NO_SDCARD);//没有插入SDCard
                            return;
                        }

                        DialogUtils.progressBar_progressEnum = DialogUtils.ProgressBar_Enum.storage;
                        //Run downloading
                        OkHttp3RequestManager.getInstance(context).downLoadFile(info.getUrl(), fileUri.getPath(), new OkHttp3RequestManager.ReqProgressCallBack() {
                            @Override
                            public void onProgress(long total, long current) {
                                // Byte counts are stored as ints in the static progress fields;
                                // for example, total 5242880 and current 1048576 show one fifth.
                                DialogUtils.progressBar_maxNum = (int) total;
                                DialogUtils.progressBar_progressNum = (int) current;
                            }
                        }, new OkHttp3RequestManager.ReqCallBack<File>() {
                            @Override
                            public void onReqSuccess(File result) {
                                handler.sendEmptyMessage(DOWN_SUCCESS);
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                System.out.println(errorMsg);
                                // A failure that follows a stop or error finds the flag already
                                // set, so no second error dialog appears.
                                if (!interceptFlag) {
                                    handler.sendEmptyMessage(DOWN_ERROR);
                                }
                            }
                        });
                        // 等待下载结束或被取消
                        while (!interceptFlag) {
                            try {
                                // Polls every 100 ms and keeps this Runnable alive for the whole
                                // download; it returns only once the handler sets interceptFlag on
                                // success, error, stop or missing storage.
                                Thread.sleep(100);
                            } catch (Exception ignore) {
                                ignore.printStackTrace();
                            }
                        }
                    }
                },
                null,
                new Runnable() {
                    @Override
                    public void run() {
                        // Cancel Button method
                        handler.sendEmptyMessage(DOWN_STOP);
                    }
                });
    }

    /**
     * Description: 安装下载得到的最新安装包
     */
    private boolean installApk() {
        if (fileUri == null || fileUri.getPath() == null || fileUri.getPath().isEmpty() || context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }

        // A null result means the file cannot be read as a package archive.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(fileUri.getPath(), 1);
        if (packageInfo == null) {
            return false;
        }

        // A package with a different name or signing set is rejected before its version is
        // trusted.
        if (!isOwnPackageArchive(pm, fileUri.getPath())) {
            return false;
        }

        // Re-reads the installed version; for example, an archive with code 12 against an
        // installed 12, or with the same version name, returns false.
        getCurrentVersion();
        if (packageInfo.versionCode <= Integer.parseInt(currentCode)) {
            return false;
        }

        if (currentName.equals(packageInfo.versionName)) {
            return false;
        }


        File uri = new File(URI.create("file://" + fileUri.getPath()));
        if (!uri.exists()) return false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Without the unknown-sources permission, the settings dialog is shown and true is
            // returned, so the handler shows no install error and keeps the file for
            // doCheckUpdateByLocal to offer again.
            boolean isUnknownSourceLegal = context.getPackageManager().canRequestPackageInstalls();//Android 8.0以后必须走这两个步骤
            if (!isUnknownSourceLegal) {
                ShowSystemPermissionDialog();
                return true;
            }

            // FileProvider hands the installer a content URI with a read grant; if the authority
            // or path is not set up for a provider, getUriForFile throws and the catch returns
            // false.
            Uri contentUri = FileProvider.getUriForFile(context, "com.ixvodor.wewinprinterprofessional.fileProvider", uri);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(intent);

            // True means only that the installer activity was started, not that the install
            // finished.
            return true;
        } catch (Exception ex) {
            System.out.println("安装系统软件失败，原因：" + ex.getMessage());
            return false;
        }
    }

    /**
     * Description: 利用Root权限安装下载得到的最新安装包
     */
    private boolean installApkByRoot() {
        String filePath = fileUri == null ? "" : fileUri.getPath();
        if (filePath == null || filePath.isEmpty()) {
            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        if (context == null || !isOwnPackageArchive(context.getPackageManager(), filePath)) {
            return false;
        }

        boolean installSuccess = false;
        /** 安装包的路径 */
        String apkPath = filePath;
        // The whole pm command is a single argument to su -c; the path is quoted so spaces in it
        // survive the shell, and -r replaces the installed app.
        String[] argv = new String[]{"su", "-c", "pm install -r \"" + apkPath + "\""};
        ProcessBuilder processBuilder = new ProcessBuilder(argv);
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        try {
            process = processBuilder.start();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String tempStr;
            // 获取返回结果
            while ((tempStr = successResult.readLine()) != null) {
                successMsg.append(tempStr);
            }
            while ((tempStr = errorResult.readLine()) != null) {
                errorMsg.append(tempStr);
            }
        } catch (Exception e) {
            System.out.println("安装系统软件失败，原因：" + e.getMessage());
        } finally {
            try {
                if (errorResult != null) {
                    errorResult.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        System.out.println("安装系统软件操作，successMsg:" + successMsg + ", ErrorMsg:" + errorMsg);
        // Success is judged only by the word Success or success in standard output; the exit code
        // is not read, so output such as "Failure [...]" gives false.
        if (successMsg.toString().contains("Success") || successMsg.toString().contains("success")) {
            installSuccess = true;
        }
        return installSuccess;
    }

    /**
     * Description: 安装外部导入的安装包
     */
    public void installApk(String updatePackageFilePath) {
        // Applies the same package, signature and version gates as the download route to a path
        // supplied by the caller; every rejection returns silently, with no dialog.
        String filePath = updatePackageFilePath;
        if (filePath == null || filePath.isEmpty() || context == null) {
            return;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }

        PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, 1);
        if (packageInfo == null) {
            return;
        }

        if (!isOwnPackageArchive(pm, filePath)) {
            return;
        }

        getCurrentVersion();
        if (packageInfo.versionCode <= Integer.parseInt(currentCode)) {
            return;
        }

        if (currentName.equals(packageInfo.versionName)) {
            return;
        }


        File file = new File(filePath);
        if (!file.exists()) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Without the permission, only the settings dialog is shown and the install is not
            // retried here.
            boolean isUnknownSourceLegal = context.getPackageManager().canRequestPackageInstalls();//Android 8.0以后必须走这两个步骤
            if (!isUnknownSourceLegal) {
                ShowSystemPermissionDialog();
                return;
            }

            Uri contentUri = FileProvider.getUriForFile(context, "com.ixvodor.wewinprinterprofessional.fileProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(intent);

        } catch (Exception ex) {
            System.out.println("安装系统软件失败，原因：" + ex.getMessage());
        }
    }

    /**
     * Holds either the descriptor's release text after a successful check or the last status
     * message set by checkUpdateState.
     */
    public String getVersionDescription() {
        return versionDescription;
    }

    /**
     * Set only when a check finds a newer version; it stays empty otherwise.
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * Description:获取服务器中所存放的升级信息，并以对象的形式返回
     *
     * @param inStream 服务器中所存放的升级信息（字符串放在输入流中）
     * @return UpdateInfo对象
     */
    private static UpdateInfo getUpdateInfoByInputStream(InputStream inStream) {
        // Reads the whole stream in 1024-byte chunks, decodes each chunk with the platform default
        // charset and re-encodes the text as UTF-8 before the BOM test.
        UpdateInfo updateInfo = new UpdateInfo();
        XmlPullParser pullParser = null;
        ByteArrayInputStream fixStream = null;
        try {
            pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            //文件有BOM格式的需要去掉相应字节
            StringBuilder builder = new StringBuilder();
            byte[] buffer = new byte[1024];
            int rLen = 0;
            // Stops when read returns -1 at the end of the stream, or 0.
            while ((rLen = inStream.read(buffer)) > 0) {
                builder.append(new String(buffer, 0, rLen));
            }
            byte[] source = builder.toString().getBytes("UTF-8");
            // Reading source[0..2] throws on input shorter than three bytes; the catch then
            // returns null. For example, a 100-byte input with the mark becomes a 97-byte array.
            if (source[0] == -17 && source[1] == -69 && source[2] == -65) {
                //[int 239, int 187, int 191]
                //去掉了文件刚开始的3个字节，也就是UTF-8的BOM头
                int index = 3;
                byte[] target = new byte[source.length - index];
                System.arraycopy(source, index, target, 0, source.length - index);
                source = target;
            }

            fixStream = new ByteArrayInputStream(source);
            pullParser.setInput(fixStream, "UTF-8");
            int event = pullParser.getEventType();//获取事件类型：START_DOCUMENT
            // Only start tags named versionCode, versionName, url or description are read, each
            // through nextText. Other tags are skipped, a missing tag leaves its field null, and a
            // repeated tag keeps its last value.
            while (event != XmlPullParser.END_DOCUMENT) {//END_DOCUMENT=1，如果没有遍历完整个文档则执行循环内容
                if (event == XmlPullParser.START_TAG) {//START_TAG=2
                    if ("versionCode".equals(pullParser.getName())) {
                        //如果开始标签的名字是“versionCode”
                        String versionCode = pullParser.nextText();//发现version标签后，获取下一个文本节点的值
                        updateInfo.setVersionCode(versionCode);
                    }
                    if ("versionName".equals(pullParser.getName())) {
                        String versionName = pullParser.nextText();
                        updateInfo.setVersionName(versionName);
                    }
                    if ("url".equals(pullParser.getName())) {
                        String url = pullParser.nextText();
                        updateInfo.setUrl(url);
                    }
                    if ("description".equals(pullParser.getName())) {
                        String description = pullParser.nextText();
                        updateInfo.setDescription(description);
                    }
                }
                event = pullParser.next();//获取下一个事件类型
            }
            // An object is returned even when no tag matched; checkUpdateState then sees a null
            // versionCode and reports no update.
            return updateInfo;
        } catch (Exception ex) {
            System.out.println("解析Xml数据流异常，原因：" + ex.getMessage());
            return null;
        } finally {
            try {
                if (fixStream != null) {
                    fixStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same parse as the stream version, but it starts from a String; empty or one- and two-byte
     * inputs throw at the BOM test and return null.
     */
    private static UpdateInfo getUpdateInfoByString(String xmlString) {
        UpdateInfo updateInfo = new UpdateInfo();
        XmlPullParser pullParser = null;
        ByteArrayInputStream fixStream = null;
        try {
            pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            //文件有BOM格式的需要去掉相应字节
            byte[] source = xmlString.getBytes("UTF-8");
            // The three-byte mark is removed because the parser is given the bytes as UTF-8 input
            // starting at the first byte.
            if (source[0] == -17 && source[1] == -69 && source[2] == -65) {
                //[int 239, int 187, int 191]
                //去掉了文件刚开始的3个字节，也就是UTF-8的BOM头
                int index = 3;
                byte[] target = new byte[source.length - index];
                System.arraycopy(source, index, target, 0, source.length - index);
                source = target;
            }

            fixStream = new ByteArrayInputStream(source);
            pullParser.setInput(fixStream, "UTF-8");
            int event = pullParser.getEventType();//获取事件类型：START_DOCUMENT
            // Tag handling matches the stream version: four known names, other tags ignored, and a
            // later duplicate overwrites an earlier one.
            while (event != XmlPullParser.END_DOCUMENT) {//END_DOCUMENT=1，如果没有遍历完整个文档则执行循环内容
                if (event == XmlPullParser.START_TAG) {//START_TAG=2
                    if ("versionCode".equals(pullParser.getName())) {
                        //如果开始标签的名字是“versionCode”
                        String versionCode = pullParser.nextText();//发现version标签后，获取下一个文本节点的值
                        updateInfo.setVersionCode(versionCode);
                    }
                    if ("versionName".equals(pullParser.getName())) {
                        String versionName = pullParser.nextText();
                        updateInfo.setVersionName(versionName);
                    }
                    if ("url".equals(pullParser.getName())) {
                        String url = pullParser.nextText();
                        updateInfo.setUrl(url);
                    }
                    if ("description".equals(pullParser.getName())) {
                        String description = pullParser.nextText();
                        updateInfo.setDescription(description);
                    }
                }
                event = pullParser.next();//获取下一个事件类型
            }
            return updateInfo;
        } catch (Exception ex) {
            System.out.println("解析Xml字符串异常，原因：" + ex.getMessage());
            return null;
        } finally {
            try {
                if (fixStream != null) {
                    fixStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Description: 删除下载的版本升级文件
     */
    private void delFile() {
        // Does nothing when no file exists at the path; otherwise it logs whether the delete
        // succeeded.
        if (fileUri == null) {
            return;
        }
        File deleteFile = new File(URI.create("file://" + fileUri.getPath()));
        if (deleteFile.exists()) {
            System.out.println("删除系统升级文件" + (deleteFile.delete() ? "成功！" : "失败！"));
        }
    }

    /**
     * Description: 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isOwnPackageArchive(PackageManager pm, String archivePath) {
        // Any null argument or any exception gives false, so an unreadable archive is treated as
        // foreign.
        if (pm == null || context == null || archivePath == null) {
            return false;
        }
        try {
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo ownInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSignatures = archiveInfo.signatures;
            Signature[] ownSignatures = ownInfo.signatures;
            if (archiveSignatures == null || ownSignatures == null || archiveSignatures.length == 0 || ownSignatures.length == 0) {
                return false;
            }
            // Signatures are compared as sets, so order and duplicates do not matter; for example,
            // archive {A} against own {A} is true, while {A,B} against {A} is false.
            return new HashSet<>(Arrays.asList(archiveSignatures)).equals(new HashSet<>(Arrays.asList(ownSignatures)));
        } catch (Exception ex) {
            System.out.println("校验安装包签名异常，原因：" + ex.getMessage());
            return false;
        }
    }

    /**
     * Description: 本地检查应用可执行apk文件版本升级信息
     */
    private boolean doCheckUpdateByLocal() {
        // Returns true only when an install prompt was shown. A foreign archive is deleted at
        // once, and one that is not newer, or has the same version name, is deleted at the end; an
        // unreadable archive returns false without being deleted here.
        if (fileUri == null || this.context == null) {
            return false;
        }
        String filePath = fileUri.getPath();

        boolean isExistFile = new File(URI.create("file://" + filePath)).exists();
        if (!isExistFile) return false;
        PackageManager pm = this.context.getPackageManager();
        if (pm == null) return false;
        String path = fileUri.getPath();
        if (path == null) return false;
        PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, 1);
        if (packageInfo == null) return false;
        if (!isOwnPackageArchive(pm, filePath)) {
            delFile();
            return false;
        }

        getCurrentVersion();
        // Uses the same rule as the online check: a strictly higher version code and a different
        // version name.
        if (packageInfo.versionCode > Integer.parseInt(currentCode)) {
            if (!currentName.equals(packageInfo.versionName)) {
                //安装新版本
                DialogUtils.showConfirmBox(this.context, null, this.context.getString(R.string.appUpgradeInstallMessage), null, new Runnable() {
                    public void run() {
                        //install new branch
                        installApk();
                    }
                }, null);
                return true;
            }
        }
        //删除已下载安装包
        delFile();
        return false;
    }
}
