/*
 * Holds process-wide state: the printer API singleton, the connected printer's details, screen and
 * label defaults, one preferences file with a single shared editor, a font cache and a cache of
 * Excel readers keyed by file path. onCreate fills these statics in order, so they stay null until
 * the application object is created. The analytics SDK is only pre-initialized at start, and fully
 * initialized when the stored intro flag equals "1" or when initUmeng is called later. The
 * instance fields pass the print preview bitmap and MainActivity's preview handler between screens
 * through getApplication().
 */
package com.ixvodor.wewinprinterprofessional.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;

import com.blankj.utilcode.util.Utils;
import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用全局对象：打印机接口、已连接打印机信息、全局配置、Excel读取缓存
 */
public class BaseApplication extends Application {

    /**
     * The same key and channel go to both preInit and init.
     */
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String UMENG_CHANNEL = "Umeng";

    //已连接打印机信息的键
    public enum ixvodorPrinterObject {
        printerName,
        printerAddress,
        printerPort,
        operatePrinterType
    }

    public static ixvodorPrinterOperateAPI operateApi = null; //打印机操作接口
    /**
     * Values are stored as Object, so readers cast them by key.
     */
    public static HashMap<ixvodorPrinterObject, Object> printerObject = new HashMap<>(); //已连接打印机信息
    public static boolean isCheckP30SerialTemplate = false; //标记主页是否需要切换模板（P30卷标变化）
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * MainActivity.initDDF overwrites this when a record carries its own length.
     */
    public static int defaultDDFWidth = 320; //默认刀模间隙宽度
    public static Context gContext = null;
    public static SharedPreferences gSharePreferences = null;
    /**
     * One editor is shared by all callers; its writes take effect only after apply or commit.
     */
    public static SharedPreferences.Editor gSPEditor = null;
    public static Map<String, Typeface> fontStyleListCache = new HashMap<>(); //字体缓存（字体名称 -> 字体）

    //Excel读取对象缓存（文件路径 -> 读取对象）
    private static final Map<String, ExcelReaderUtil> excelReaderUtilMap = new HashMap<>();

    /**
     * Holds only the latest preview; MainActivity replaces it before each preview is shown or
     * broadcast.
     */
    private Bitmap previewImage = null; //打印预览图
    /**
     * MainActivity stores its previewHandler here, and getMainActivityHandler hands it out.
     */
    private Handler mainActivityHandler = null; //主界面的Handler

    @Override
    public void onCreate() {
        super.onCreate();
        //utilcodex（LogUtils等）取应用：其库的provider在设备上设置，不启动provider的宿主由此设置；否则首次在后台线程用到时抛异常
        Utils.init(this);
        // The application context, so statics that hold it keep no activity alive.
        gContext = getApplicationContext();
        gSharePreferences = getSharedPreferences("wewinprinterParam", MODE_PRIVATE);
        gSPEditor = gSharePreferences.edit();
        operateApi = ixvodorPrinterOperateAPI.getInstance(this);

        //友盟预初始化，同意隐私协议后才正式初始化
        UMConfigure.preInit(this, UMENG_APP_KEY, UMENG_CHANNEL);
        // A missing key reads as "", so a first launch stays pre-initialized; whitespace around
        // the stored value is ignored.
        if ("1".equals(gSharePreferences.getString(BaseActivity.ShareKeyName.firstShowAppIntro.toString(), "").trim())) {
            initUmeng(this);
        }
    }

    //初始化友盟统计（BaseActivity手动调用onResume/onPause与页面统计）
    public static void initUmeng(Context context) {
        UMConfigure.init(context, UMENG_APP_KEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
    }

    //程序是否在前台
    public static boolean isAppOnForeground() {
        if (gContext == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) gContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name counts, and only at
            // IMPORTANCE_FOREGROUND; any lower importance returns false.
            if (process.processName.equals(gContext.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    //是否是调试版本
    public static boolean isDebugVersion(Activity activity) {
        try {
            ApplicationInfo info = activity.getApplicationInfo();
            // True when the installed build has FLAG_DEBUGGABLE set.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //获取指定路径Excel的读取对象（已读取过的直接返回缓存）
    public static synchronized ExcelReaderUtil initExcelReaderUtil(Context context, String path) {
        // A cached reader is returned without checking the file again; removeExcelReaderUtil
        // forces a fresh reader on the next call.
        ExcelReaderUtil excelReaderUtil = excelReaderUtilMap.get(path);
        if (excelReaderUtil != null) {
            return excelReaderUtil;
        }
        excelReaderUtil = new ExcelReaderUtil(ExcelReaderUtil.ExcelReaderMode.event, path);
        // A reader for a missing file is not cached, so a later call tries again.
        if (!excelReaderUtil.isExcelReaderExists()) {
            return null;
        }
        excelReaderUtilMap.put(path, excelReaderUtil);
        return excelReaderUtil;
    }

    //移除指定路径Excel的读取对象
    public static synchronized void removeExcelReaderUtil(String path) {
        excelReaderUtilMap.remove(path);
    }

    //指定路径的Excel是否可读取
    public static boolean isExcelReaderUtilExists(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        // Checking existence also caches the reader for the path.
        return initExcelReaderUtil(context, path) != null;
    }

    public Bitmap getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(Bitmap previewImage) {
        this.previewImage = previewImage;
    }

    public Handler getMainActivityHandler() {
        return mainActivityHandler;
    }

    public void setMainActivityHandler(Handler mainActivityHandler) {
        this.mainActivityHandler = mainActivityHandler;
    }
}
