/*
 * Acts as the base activity that the app's pages extend, holding shared printer connection
 * handling, SharedPreferences settings, storage folders, permission requests and system bar
 * styling. onCreate picks the saved theme and registers the locale receiver. Once the privacy
 * agreement is accepted, onResume registers this page as the printer connection and status
 * listener and starts one background reconnect to the last saved printer, and onStop drops that
 * connection when the app leaves the foreground. Connection callbacks update static fields and
 * BaseApplication.printerObject and save the device in SharedPreferences, which is where the next
 * reconnect reads it from. Status callbacks end in the overridable hooks updateMainUIThread and
 * updateControlsUIThread.
 */
package com.ixvodor.wewinprinterprofessional.activities;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.umeng.analytics.MobclickAgent;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.views_editor_layout.utils.FontSizeManager;
import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateObject;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.activities.excelactivities.excelTutorialActivity;
import com.ixvodor.wewinprinterprofessional.activities.personalactivities.AboutMakeIdActivity;
import com.ixvodor.wewinprinterprofessional.activities.personalactivities.AccountInformationActivity;
import com.ixvodor.wewinprinterprofessional.activities.personalactivities.LoginActivity;
import com.ixvodor.wewinprinterprofessional.activities.personalactivities.PersonalCenterActivity;
import com.ixvodor.wewinprinterprofessional.activities.personalactivities.UseHelpActivity;
import com.ixvodor.wewinprinterprofessional.activities.personalactivities.UserAgreementActivity;
import com.ixvodor.wewinprinterprofessional.activities.personalactivities.selfServiceActivity;
import com.ixvodor.wewinprinterprofessional.activities.welcomeactivities.ProduceVersionActivity;
import com.ixvodor.wewinprinterprofessional.activities.welcomeactivities.welcomeActivity;
import com.ixvodor.wewinprinterprofessional.entity.XmlDownloadHelper;
import com.ixvodor.wewinprinterprofessional.entity.XmlHelper;
import com.ixvodor.wewinprinterprofessional.helper.ByteHelper;
import com.ixvodor.wewinprinterprofessional.helper.CommonUtils;
import com.ixvodor.wewinprinterprofessional.helper.FileHelper;
import com.ixvodor.wewinprinterprofessional.helper.NetWorkUtils;
import com.ixvodor.wewinprinterprofessional.helper.NfcUtils;
import com.ixvodor.wewinprinterprofessional.permission.PermissionUtil;
import com.ixvodor.wewinprinterprofessional.service.AppUpdateService;
import com.ixvodor.wewinprinterprofessional.service.ClosePrinterBroadcast;
import com.ixvodor.wewinprinterprofessional.service.UpdateApkBroadcast;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Receives connection and automatic status callbacks from BaseApplication.operateApi once onResume
 * registers the page. Much of the state is static, so values such as the label name, the printer
 * type number and the reconnect budget carry over when the user moves between pages.
 */
public class BaseActivity extends AppCompatActivity implements ixvodorPrinterOperateAPI.IPrinterConnectionInterface, ixvodorPrinterOperateAPI.IPrinterAutoCheckStatusInterface{

    /**
     * Set true by a connect callback and false by a disconnect callback. The disconnect message is
     * built only while this is still true, so an attempt that never connected stays silent.
     */
    private static boolean isConnectedPrinter = false; //标记是否连接
    private static boolean isCheckingUpgrade = false; //标记打印机是否在检查升级
    /**
     * Stops a second RFID error alert from opening while one is visible. Both buttons of that
     * alert set it back to false, so a later status code 16 can show the alert again.
     */
    private static boolean isShowRFIDErrorBox = false; //标记是否弹出RFID读取异常提示框
    /**
     * Budget for the automatic reconnect. onResume passes it to the async connect and then sets it
     * to 0, so only one background reconnect starts per foreground session. onStop sets it back to
     * 3 when it closes the connection with the app in the background.
     */
    private static int reConnectPrinterTimes = 3; //标记重连打印机次数
    private static Thread serialPortConnectThread = null;
    /**
     * Holds the last status map from OnPrinterAutoCheckStatusEvent, so subclasses can read it
     * after the callback has returned.
     */
    protected HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> mCheckStatusObjectHashMap; //检测机器状态结果

    /**
     * Returns false here. A page that overrides it to return true suppresses the connect and
     * disconnect toasts that OnPrinterConnectionChangeListener would otherwise show.
     */
    public boolean isHomeApp(){
        return false;
    }
    /**
     * Keys for the "wewinprinterParam" preferences file. setShareData and getShareData use the
     * constant's name through toString, not its number, so renaming a constant loses the value
     * stored under the old name, while changing the number has no effect on storage.
     */
    public enum ShareKeyName {
        styleTheme(0),
        stylePackage(1),
        firstOpen(2),
        firstShow(3),
        firstAutoUpgrade(4),
        publicFontName(5),
        templateId(6),
        templateName(7),
        templateType(8),
        backgroundImageDirect(9),
        backgroundImageIsDDF(10),
        backgroundImage(11),
        backgroundImagePrint(12),
        backgroundImageUrl(13),
        labelDDFGap(14),
        labelDDFWidth(15),
        labelCopies(16),
        labelBlackness(17),
        labelThickness(18),
        labelManualCuttingType(19),
        labelElectricCuttingType(20),
        printerName(21),
        printerConnectType(22),
        printerConnectAddress(23),
        templateEnId(24),
        templateEnName(25),
        templateEnType(26),
        backgroundImageEnDirect(27),
        backgroundImageEnIsDDF(28),
        backgroundImageEn(29),
        backgroundImageEnPrint(30),
        backgroundImageEnUrl(31),
        firstUpdateShow(32),
        firstShowAppIntro(33),
        printerConnectPort(34),
        saveName(35),
        recordIsDDF(36),//标记最近一次打印
        appVersionCode(37),//app version
        firstAddPicture(38);//首次插入图片
        private final int value;

        //Constructors
        ShareKeyName(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
    }
    /**
     * Chooses the folder that getSystemFile and getSystemDirectory resolve. Those methods switch
     * on the constant itself. dataStorage and localPrintLogDirectory share one folder, and
     * download has no case of its own, so it takes the default folder.
     */
    public enum SystemFileType {
        modelImage(0),
        fontFile(1),
        dataStorage(2),
        graphic(3),
        excel(4),
        banner(5),
        download(6),
        cloudDirectory(7),
        cloudStorageDirectory(8),
        cloudExcelDirectory(9),
        localPrintLogDirectory(10),
        defaultModelDirectory(11),
        disableSnListDirectory(12);
        private final int value;

        //Constructors
        SystemFileType(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
    }
    /**
     * Result of getPrinterSettingType. p70 models and any name that isNewProtocolPrinter accepts
     * get later. The other old-protocol prefixes get immediate.
     */
    public enum PrinterSettingType {
        immediate(0),
        later(1);
        private final int value;

        //Constructors
        PrinterSettingType(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
    }
    /**
     * Result of getPrinterCuttingType, chosen only from the lower-cased prefix of the printer
     * name.
     */
    public enum PrinterCuttingType {
        none(0),
        manual(1),
        electric(2);
        private final int value;

        //Constructors
        PrinterCuttingType(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
    }
    protected final String printSettingAction = "com.ixvodor.wewinprofessional.printSetting";
    protected final String printSettingPermissions = "com.ixvodor.permissions.PRINT_PREVIEW";

    protected final String homeShortCutsAction = "com.ixvodor.wewinprofessional.refreshShortcuts";
    protected final String homeShortCutsPermissions = "com.ixvodor.permissions.HOME_SHORTCUTS";

    protected final String installOverAction = "com.ixvodor.wewinprofessional.installOver";
    protected final String installOverPermissions = "com.ixvodor.permissions.INSTALL_OVER";

    /**
     * Set to this activity in onCreate and again in onResume. Dialogs and toasts opened from
     * runnables and printer callbacks use it as their context.
     */
    protected Context context = null;
    /**
     * Read with obtainStyledAttributes after setTheme in onCreate, so its values come from the
     * AppTheme_ style of the saved style package.
     */
    protected TypedArray typedArray; //style内容
    /**
     * Default suffix of the theme name. onCreate replaces it with the stored value, or stores this
     * default when nothing has been saved yet.
     */
    protected String stylePackage = "main"; //当前style包名
    protected String[] layoutXmlArray = null; //页面资源ID数组
    /**
     * Filled in onCreate from the overridden getResources. isValidatePrinter reads its string
     * arrays from this field, so that check depends on onCreate having run first.
     */
    protected Resources resources = null;
    protected FontSizeManager fontSizeManager = null;
    /**
     * Static and rewritten by every onCreate from LanguageUtils, so the page created last decides
     * the value for all pages.
     */
    public static SQLiteService.LanguageType systemLanguageType = SQLiteService.LanguageType.chinese; //当前系统语言类型

    /**
     * Handler on the main looper. OnPrinterConnectionChangeListener posts its work here so the UI
     * updates run on the main thread, whatever thread delivers the callback.
     */
    protected Handler myHandler = null;
    protected int printerShearMode = -1; //标记打印机切刀模式（设置值）： -1: 未知, 0：打印后自动切刀，1:累计后切刀，2:手动切刀（撕纸）
    protected int printerCardThickness = -1; //标记打印机卡片厚度度（设置值）：-1: 未知, 0: 0.05mm, 1: 0.15mm, 2: 0.20mm, 3: 0.30mm, 4: 0.35mm
    /**
     * Cleared by each connection change and set again when the connected printer's name belongs to
     * the P30 or I70 series. A status event that reports an empty or invalid label number also
     * clears it.
     */
    protected static boolean isNeedChangeModel = false;//标记是否需要切换模板（P30连接）
    protected static boolean isShowChangeModelTips = false;//标记是否弹出切换模板消息框（P30连接）

    protected static boolean isSavedTemplate = false; //标记当前打印模板是否已保存
    /**
     * Written by the background thread started after a connect callback. It is set to empty on
     * disconnect, and also when the printer's reply does not start with a supported printer
     * prefix.
     */
    protected static String printTypeName = ""; //标记已连接打印机类别编号（带X是新协议的）
    /**
     * While true, onStop keeps the printer connection even when the app is no longer in front.
     * openFileManager sets it before launching the document picker.
     */
    protected static boolean isWaitingForResult = false; //是否等待Activity带回结果
    protected static Class<?> currentActivityClass = null; //当前页面的类型

    /**
     * Last valid label number from a P30 or I70 series printer. When a status event reports a
     * different non-empty value, BaseApplication.isCheckP30SerialTemplate is set before this field
     * is overwritten.
     */
    protected static String p30SerialLabelName = "";//当前P30卷标名称
    /**
     * Set back to "15" whenever the printer disconnects.
     */
    protected static String printerBlackness = "15";//当前打印机浓度
    protected static int labelClearanceType = 0; //当前标签间隙类型（1:黑线，0:定位孔，2:连续纸）

    /**
     * Copied from the printerType entry of each status map that contains one. A map without that
     * entry leaves the previous value in place.
     */
    protected static String printerTypeNumber="";//存放已连接打印机类别编号（带X是新协议的）
    /**
     * True while the connect methods are being driven by the background reconnect. They then clear
     * this flag instead of showing toasts, and connectPrinterByNFC ignores tags while it is set.
     */
    protected static boolean isAutoConnecting = false; //是否已后台连接打印机
    /**
     * Set when the printer reports the occupied disconnect reason. The async connect loops check
     * it before each attempt and stop when it is set, and onResume clears it before it starts a
     * new background reconnect.
     */
    protected static boolean isStopAsyncAutoConnection = false; //是系统后台自动连接时，停止重连
    protected static final int REQUEST_INSTALL_UNKNOWN_APP = 999; //选择跳转到安装管理页
    protected static final int REQUEST_FILE_SELECT_CODE = 11; //选择打开文件
    protected static final int REQUEST_CONNECT_PRINTER = 666; //选择打印机连接
    protected static final String UMENG_EVENT_ALIGN_BUTTON = "event_align_button";//文字对齐方式按钮
    protected static final String UMENG_EVENT_UNDO_BUTTON = "event_undo_button";//撤销按钮
    protected static final String UMENG_EVENT_REDO_BUTTON = "event_redo_button";//恢复按钮
    protected static final String UMENG_EVENT_COPY_BUTTON = "event_copy_button";//复制按钮
    protected static final String UMENG_EVENT_LOCK_BUTTON = "event_lock_button";//锁定按钮
    protected static final String UMENG_EVENT_DELETE_BUTTON = "event_delete_button";//删除按钮
    protected static final String UMENG_EVENT_ENLARGE_FONT = "event_enlarge_font";//字体放大按钮
    protected static final String UMENG_EVENT_REDUCE_FONT = "event_reduce_font";//字体缩小按钮
    protected static final String UMENG_EVENT_ROTATION_COUNT = "event_rotation_count";//角度设置
    protected static final String UMENG_EVENT_SCAN_BUTTON = "event_scan_button";//条形码按钮
    protected static final String UMENG_EVENT_MULTIPLE_SELECTION = "event_multiple_selection";//多选按钮
    protected static final String UMENG_EVENT_SAVED_TEMPLATE_CHOOSE = "event_saved_template_choose";//保存的模板选择
    protected static final String UMENG_EVENT_SET_FIXED_LENGTH = "event_set_fixed_length";//单个元素自动调整高度
    protected static final String UMENG_EVENT_SET_DDF_LENGTH = "event_set_ddf_length";//刀模间隙设置
    protected static final String UMENG_EVENT_SET_DARKNESS = "event_set_darkness";//打印浓度设置
    protected static final String UMENG_EVENT_HOME_PAGE_TOP_TEMPLATE = "event_home_page_top_template";//模板栏目下的默认模板
    protected static final String UMENG_EVENT_HOME_PAGE_TOP_ALL_TEMPLATE = "event_home_page_top_all_template";//进入模板列表
    public static final String UMENG_EVENT_SETTING_BUTTON_TYPE = "Event_Setting";//设置按钮
    public static final String UMENG_EVENT_QRCODE_SIZE_SETTING="Event_QRCode_Size_Setting";//设置二维码尺寸
    //对齐方式
    public static  final  String UMENG_EVENT_ALIGN_TYPE="Event_Align";
    protected static final String UMENG_EVENT_SETTING_PARAMETER_BUTTON_TYPE = "Event_Parameter";//设置打印机参数按钮
    protected static final String UMENG_EVENT_CHOOSE_TEMPLATE_BUTTON = "Event_Choose_Template_Button"; //选择模板
    protected static final String UMENG_EVENT_SAVE_BUTTON = "Event_Save_Template"; //保存模板
    protected static final String UMENG_EVENT_ELEMENT_OPERATE = "Event_Elment_Operate";//元素操作
    protected static final String UMENG_EVENT_ROTATION_Element_COUNT = "Event_Element_Operate_Rotation";//元素旋转角度
    protected static final String UMENG_EVENT_PRINT_PARAMETER = "Event_Print";//最近打印参数
    protected static final String UMENG_EVENT_ENTER_SEARCH_PAGE = "Event__HomePage_Connect";//进入搜索界面
    protected static final String UMENG_EVENT_SEARCH_SUCCESS_DEVICES = "Event_Search_Devices";//搜索成功设备参数
    protected static  final  String UMENG_EVENT_PRINT_ERROR="Event_Print_Error";//打印错误类型参数
    protected static final  String UMENG_EVENT_ONE_CLICK_PRINT= "Event_One_Click_Print";//一键打印

    //是否已同意隐私协议
    protected boolean isReadPrivacyAgreement(){
        return "1".equals(getShareData(ShareKeyName.firstShowAppIntro));
    }
    //是否已拒绝隐私协议
    protected boolean isReadPrivacy(){
        return "2".equals(getShareData(ShareKeyName.firstShowAppIntro));
    }


    /**
     * Registers the page with ActivityCollector and the locale receiver and records the screen
     * size in BaseApplication. It calls setTheme before obtainStyledAttributes; in the reverse
     * order typedArray would be read from the previous theme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityCollector.addActivity(this, getClass());
        registerLocaleChanged(); //监听系统语言变化
        WindowManager wm = this.getWindowManager();
        if (null != wm) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            BaseApplication.screenWidth = outMetrics.widthPixels;
            BaseApplication.screenHeight = outMetrics.heightPixels;
        }
        context = this;


        // this.getResources() resolves to the override further down, which applies a default
        // Configuration to the resources before returning them.
        if(null == resources){
            resources = this.getResources(); //初始化资源
        }
        if(null == fontSizeManager){
            fontSizeManager = new FontSizeManager(); //统一管理页面写死字体大小
        }
           /*
                Handle Message when using the thread;
             */
            myHandler = new Handler(Looper.getMainLooper());

        // Recomputed on every page creation, so a language change takes effect for pages created
        // afterwards.
        systemLanguageType = LanguageUtils.isChineseLanguage() ? SQLiteService.LanguageType.chinese : SQLiteService.LanguageType.english;
        if(null == layoutXmlArray)
            layoutXmlArray = this.getResources().getStringArray(R.array.layoutXml); //初始化布局样式数组

        //初始化页面主题信息
        String savedStylePackage = getShareData(ShareKeyName.stylePackage);
        // Example: a stored value "dark" makes the code look up "AppTheme_dark". With nothing
        // stored, "main" is written to preferences and "AppTheme_main" is used.
        if(savedStylePackage.length() > 0)
            stylePackage = savedStylePackage;
        else
            setShareData(ShareKeyName.stylePackage, stylePackage);
        // getIdentifier looks the style up by name at run time, so the stored package must match
        // an AppTheme_ style that exists in the resources.
        setTheme(resources.getIdentifier("AppTheme_" + stylePackage, "style", getPackageName()));

        typedArray = obtainStyledAttributes(R.styleable.MyThemeAttr);

        changeBarColor();

        // Every page creation resets the saved copy count to 1, whatever the last print used.
        setShareData(ShareKeyName.labelCopies, "1"); //设置默认打印份数为1

        // The global toast helper is initialised with this activity on every creation.
        GlobalDialogManager.getInstance().initToast(this);//初始化全局提示

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Reverses the two registrations made in onCreate: ActivityCollector tracking and the
        // locale receiver.
        ActivityCollector.removeActivity(this);
        unRegisterLocaleChanged(); //取消监听系统变化
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            SQLiteService.LanguageType currentLanguageType = SQLiteService.LanguageType.chinese;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Analytics page tracking and NFC listening are ended only when the agreement has been
        // accepted. onResume starts them only under the same condition, so the calls stay paired.
        if (isReadPrivacyAgreement()) {
            MobclickAgent.onPageEnd(this.getClass().getSimpleName());
            MobclickAgent.onPause(this);
            NfcUtils.unRegisterNFC(this);
        }
    }

    //选择打印机返回后，按类型连接打印机
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result that carries a deviceAddress extra. For
        // REQUEST_CONNECT_PRINTER, a value that starts with a supported printer prefix is treated
        // as a WiFi printer name. Otherwise the isBluetoothBLE extra chooses BLE, and classic
        // Bluetooth is the fallback.
        if (resultCode != RESULT_OK || data == null || !data.hasExtra("deviceAddress"))
            return;
        String deviceAddress = data.getStringExtra("deviceAddress");
        if (requestCode == REQUEST_CONNECT_PRINTER) {
            if (isValidatePrinter(deviceAddress))
                connectPrinterByWifi(deviceAddress);
            else if (data.hasExtra("isBluetoothBLE") && data.getBooleanExtra("isBluetoothBLE", false))
                connectPrinterByBluetoothBLE(deviceAddress);
            else
                connectPrinterByBluetooth(deviceAddress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

           // Analytics start only after the agreement, matching the end calls in onPause.
           if (isReadPrivacyAgreement()){
               MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
               MobclickAgent.onResume(this);       //统计时长;
           }

        context = this;
        // Until the agreement is accepted, this branch at most shows the agreement dialog on the
        // welcome page and then returns. NFC, the printer listeners and the reconnect are never
        // set up on this path.
        if(!isReadPrivacyAgreement()) {
            // Returns while another dialog is showing, so repeated resumes of the welcome page do
            // not stack agreement dialogs on top of each other.
            if (DialogUtils.isShowingDialog()) return;
            if (ActivityCollector.isActivityForeground(welcomeActivity.class) && !isReadPrivacyAgreement()) {
                //弹消息
                DialogUtils.ButtonUtil moreButton = new DialogUtils.ButtonUtil(getString(R.string.welcomeAgreeButton),new Runnable() {
                    @Override
                    public void run() {
                        // Accepting stores "1" and starts analytics for the whole application.
                        // Refusing stores "2". Either value stops the dialog from appearing again,
                        // because the dialog is only shown while the key is not "1" and the
                        // welcome page is in front.
                        setShareData(ShareKeyName.firstShowAppIntro, "1");
                        BaseApplication.initUmeng(getApplicationContext());
                    }
                });
                DialogUtils.ButtonUtil cancelButton = new DialogUtils.ButtonUtil(getString(R.string.welcomeDisagreeButton), new Runnable() {
                    @Override
                    public void run() {
                        setShareData(ShareKeyName.firstShowAppIntro, "2");
                    }
                });
                // Two spans make link texts inside the intro clickable. Each span opens
                // UserAgreementActivity with a page URL chosen by the UI language and a localised
                // title.
                List<CommonUtils.SpannableMatcherClass> clickList = new ArrayList<>();
                CommonUtils.SpannableMatcherClass firstSpan = new CommonUtils.SpannableMatcherClass();
                firstSpan.matcherText = getString(R.string.welcome_link_text1);
                firstSpan.linkTextColor = getResources().getColor(R.color.main_color);
                firstSpan.runnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent agreementIntent = new Intent();
                        String webUrl = LanguageUtils.isChineseLanguage() ? "https://res.labelapp.example/platform/app/privacy_policy/userAgreement.html" : "https://res.labelapp.example/platform/app/privacy_policy/userAgreement_en.html";
                        String webTitle = getString(R.string.user_agreement_title);
                        agreementIntent.putExtra("url", webUrl);
                        agreementIntent.putExtra("title", webTitle);
                        agreementIntent.setClass(BaseActivity.this, UserAgreementActivity.class);
                        startActivity(agreementIntent);
                    }
                };
                clickList.add(firstSpan);
                CommonUtils.SpannableMatcherClass secondSpan = new CommonUtils.SpannableMatcherClass();
                secondSpan.matcherText = getString(R.string.welcome_link_text2);
                secondSpan.linkTextColor = getResources().getColor(R.color.main_color);
                secondSpan.runnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent protocolIntent = new Intent();
                        String webUrl = LanguageUtils.isChineseLanguage() ? "https://res.labelapp.example/platform/app/privacy_policy/privacy_android.html" : "https://res.labelapp.example/platform/app/privacy_policy/privacy_en_android.html";
                        String webTitle = getString(R.string.privacy_agreement_title);
                        protocolIntent.putExtra("url", webUrl);
                        protocolIntent.putExtra("title", webTitle);
                        protocolIntent.setClass(BaseActivity.this, UserAgreementActivity.class);
                        startActivity(protocolIntent);
                    }
                };
                clickList.add(secondSpan);
                DialogUtils.showCustomConfirmBox(context, getString(R.string.welcome_title), CommonUtils.setClickableSpan(null, getString(R.string.welcome_intro), clickList), null, moreButton, cancelButton);
            }
            // This return runs whether or not a dialog was shown, so the printer setup below waits
            // for a later resume after the user accepts.
            return;
        }

        //开启NFC监听
        NfcUtils.registerNFC(this);

        //注册连接状态监听
        BaseApplication.operateApi.setIPrinterConnectionInterface(this);

        //注册打印机状态监听
        BaseApplication.operateApi.setIPrinterCheckStatusInterface(this);


        // The background reconnect starts only when the API is not connected, connecting or
        // scanning, and the budget is above 0. The name, type, address and port it uses are the
        // ones OnPrinterConnectionChangeListener saved after the last connection.
        if(!BaseApplication.operateApi.isConnected() && !BaseApplication.operateApi.isConnecting() && !BaseApplication.operateApi.isScanning() && reConnectPrinterTimes > 0){
            isAutoConnecting = true; //标记后台进行连接
            isStopAsyncAutoConnection = false;
            String autoPrinterName = this.getShareData(BaseActivity.ShareKeyName.printerName);
            String autoPrinterType = this.getShareData(BaseActivity.ShareKeyName.printerConnectType);
            String autoPrinterAddress = this.getShareData(BaseActivity.ShareKeyName.printerConnectAddress);
            String autoPrinterPort = this.getShareData(BaseActivity.ShareKeyName.printerConnectPort);
            // An empty stored port becomes "-1", so the parseInt call in the network branch always
            // receives a number string.
            autoPrinterPort = autoPrinterPort.isEmpty() ? "-1" : autoPrinterPort;

            // "wifi" reconnects only when the phone's current SSID equals the saved printer name.
            // "network" uses the saved name, address and port. Any other type, including empty, is
            // treated as Bluetooth, and isValidateBlePrinter on the name picks BLE or classic.
            // WiFi and network allow 8000 ms per attempt, Bluetooth 3000 ms.
            if(autoPrinterType.equals("wifi")){
                if(NetWorkUtils.getWifiSSID(this).equals(autoPrinterName))
                    this.connectPrinterWithAsyncByWifi(autoPrinterAddress, reConnectPrinterTimes, 8000);
            } else if(autoPrinterType.equals("network")){
                this.connectPrinterWithAsyncByNetwork(autoPrinterName, autoPrinterAddress, Integer.parseInt(autoPrinterPort), reConnectPrinterTimes, 8000);
            } else{
                //后台连接蓝牙
                if(this.isValidateBlePrinter(autoPrinterName))
                    this.connectPrinterWithAsyncByBluetoothBLE(autoPrinterAddress, reConnectPrinterTimes, 3000);
                else
                    this.connectPrinterWithAsyncByBluetooth(autoPrinterAddress, reConnectPrinterTimes, 3000);
            }
            // The async methods only start a thread and return, so these two lines run immediately
            // after that. The budget of 0 stops later resumes from starting another reconnect
            // until onStop refills it.
            reConnectPrinterTimes = 0;
            isAutoConnecting = false; //标记完成

        }

        // The base implementation only resets the change-template tip flag; overriding pages
        // refresh their connection views here.
        updateConnectUIThread();
    }


    @Override
    protected void onStop(){
        super.onStop();

        //        如果程序不在前台，则关闭当前与打印机连接
        if(!BaseApplication.isAppOnForeground() && !isWaitingForResult && !BaseApplication.operateApi.isPrinting()){
            reConnectPrinterTimes = 3;
            BaseApplication.operateApi.doCloseConnection();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //必须调用此方法，否则onResume方法中getIntent获取的还是第一次的intent
        setIntent(intent);

        // NFC tag intents delivered to an activity that is already open arrive here rather than
        // through onCreate.
        connectPrinterByNFC(intent);
    }


    //设置字体
    @Override
    public Resources getResources(){
        Resources resources = super.getResources();
        // Starts from a fresh Configuration. When its fontScale is not 1, it is reset to defaults
        // and applied to the resources with their current display metrics, so text sizes follow
        // the default scale instead of the device setting.
        Configuration configuration = new Configuration();
        if(configuration.fontScale != 1) {
            //非默认值
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }


    /**
     * 【callback】蓝牙和WIFI连接状态变化事件
     * */
    @Override
    public void OnPrinterConnectionChangeListener(boolean isConnected, ixvodorPrinterOperateObject deviceObject) {
        // Posted to the main looper. A disconnect clears printerObject and the cached printer
        // values. A connect records the device in printerObject and in preferences, and onResume
        // reads those preferences back when it reconnects.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean isDisableMessage = isHomeApp();
                String message = "";
                if(!isConnected){
                    // Shows the disconnect message only if a connection had been reported before.
                    // A failed attempt therefore ends with an empty message and no toast.
                    if(isConnectedPrinter)
                        message = getString(R.string.connectErrorMessage2);
                    isConnectedPrinter = false;
                    BaseApplication.printerObject.clear();
                    printTypeName = "";
                    printerBlackness = "15";
                    printerShearMode = -1;
                    printerCardThickness = -1;
                } else{
                    message = getString(R.string.connectSuccessMessage2);
                    isConnectedPrinter = true;
                    // These printerObject entries are what the connect methods compare against to
                    // detect that the requested device is already connected.
                    BaseApplication.printerObject.put(BaseApplication.ixvodorPrinterObject.printerName, deviceObject.deviceName);
                    BaseApplication.printerObject.put(BaseApplication.ixvodorPrinterObject.printerAddress, deviceObject.deviceAddress);
                    BaseApplication.printerObject.put(BaseApplication.ixvodorPrinterObject.printerPort, deviceObject.devicePort);
                    BaseApplication.printerObject.put(BaseApplication.ixvodorPrinterObject.operatePrinterType, deviceObject.deviceType);

                    //储存设备信息
                    setShareData(ShareKeyName.printerName, deviceObject.deviceName);
                    // The toString of the device type is the value onResume later compares with
                    // "wifi" and "network".
                    setShareData(ShareKeyName.printerConnectType, deviceObject.deviceType.toString());
                    setShareData(ShareKeyName.printerConnectAddress, deviceObject.deviceAddress);
                    setShareData(ShareKeyName.printerConnectPort, String.valueOf(deviceObject.devicePort));

                    //开启线程读取打印机型号
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on its own thread so the main-thread runnable is not held up by
                            // the printer query. A null reply, or one shorter than 3 bytes, keeps
                            // the previous printTypeName.
                            byte[] connectInfo = BaseApplication.operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operatePrinterName);
                            if (connectInfo == null || connectInfo.length < 3) return;
                            // copyOfRange takes bytes 3 to 7, five bytes in all. A reply shorter
                            // than 8 bytes is padded with zero bytes.
                            printTypeName = ByteHelper.Bytes2String(Arrays.copyOfRange(connectInfo, 3, 8));
                            //验证类型正确性
                            if (!isValidatePrinter(printTypeName)) {
                                printTypeName = "";
                            }
                        }
                    }).start();
                }

                //标记是否需要切换模板
                isNeedChangeModel = false;
                // Tests the name that the API reports, not deviceObject.deviceName. After a
                // disconnect this depends on what getPrinterName still returns.
                if(isP30SeriesPrinter(BaseApplication.operateApi.getPrinterName()) || isI70SeriesPrinter(BaseApplication.operateApi.getPrinterName()))
                    isNeedChangeModel = true;

                //更新连接UI界面
                updateConnectUIThread();
                //非主页时提示连接状态
                if(!isDisableMessage && !message.isEmpty())
                    GlobalDialogManager.getInstance().make(message).showMessage();

            }
        });
    }

    /**
     * 【callback】蓝牙和WIFI断开原因事件
     * */
    @Override
    public void OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason printerDisconnectReason) {
        //如果打印机已断开，则提示断开原因
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String connectedMessage = "";
                // Only power_off and occupied produce an alert. Any other reason leaves the
                // message empty and the method returns without showing anything.
                switch (printerDisconnectReason){
                    case power_off:
                        connectedMessage = getString(R.string.printerDisconnectReason1);
                        break;
                    case occupied:
                        connectedMessage = getString(R.string.printerDisconnectReason2);
                        // Setting this flag ends the background retry loops before their next
                        // attempt.
                        isStopAsyncAutoConnection = true; //异常中断停止重连
                        break;
                }
                if(connectedMessage.isEmpty())
                    return;
                DialogUtils.showAlertBox(context, getString(R.string.alertTitleString), connectedMessage, null, null, null, false);
            }
        });
    }


    public void updateConnectUIThread() {
        // The base version only resets this flag. onResume and every connection change call the
        // method, and pages that override it update their own connection views.
        isShowChangeModelTips = false; //重置切换模板弹窗状态
    }

    //关闭应用
    public void closeApplication(){
        // Looks for a running AppUpdateService by class name, but only once the agreement has been
        // accepted. The service is stopped through the application context, and any failure is
        // only printed.
        ActivityManager mActivityManager = ( ActivityManager ) getSystemService(ACTIVITY_SERVICE);
        boolean isRegisteredCloudService = false;
        if(mActivityManager != null && isReadPrivacyAgreement()){
            List<ActivityManager.RunningServiceInfo> serviceList = mActivityManager.getRunningServices(Integer.MAX_VALUE);
            for ( ActivityManager.RunningServiceInfo serviceInfo : serviceList ) {
                if ( "com.ixvodor.wewinprinterprofessional.service.AppUpdateService".equals(serviceInfo.service.getClassName()) ) {
                    isRegisteredCloudService = true;
                    break;
                }
            }
        }
        if(isRegisteredCloudService){
            Intent serviceIntent = new Intent();
            serviceIntent.setClass( this , AppUpdateService.class );
            try{
                getApplicationContext().stopService(serviceIntent);
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        //关闭打印机连接
        BaseApplication.operateApi.doCloseConnection();
        // The connection is closed before operateApi and printerObject are set to null. From then
        // on, any dereference of them throws NullPointerException, which is why every tracked
        // activity is finished and the process exits straight afterwards.
        BaseApplication.printerObject.clear();

        BaseApplication.printerObject = null;
        BaseApplication.operateApi = null;
        if(isReadPrivacyAgreement()){
            MobclickAgent.onKillProcess(this);
        }
        ActivityCollector.removeAllActivity();
        this.finish();
        System.exit(0); //退出进程
    }

    //重启当前页面
    public void reload(){
        // Finishes the page and starts it again with its current intent. Animations are turned off
        // around finish and through the NO_ANIMATION flag, so the page appears to refresh in
        // place. Exceptions are only printed.
        try {
            Intent intent = this.getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        } catch (Exception e) {
            System.out.println("\u91cd\u542f\u5e94\u7528\u5f02\u5e38\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    //保存本地数据
    //此函数采用commit同步写入，失败时重试
    public void setShareData(ShareKeyName keyName, String value){
        // The key is the enum name. Both key and value are trimmed, so value must not be null.
        String key = keyName.toString();
        SharedPreferences preferences = getSharedPreferences("wewinprinterParam",0);//获取SharedPreferences对象
        SharedPreferences.Editor myeditor  = preferences.edit();
        myeditor.putString(key.trim(),value.trim());
        //使用此种方式可以确保记录已保存
        int c = 5;
        // commit writes synchronously and returns false on failure. The first commit plus up to
        // six retries gives at most seven commits: c is checked at 5, 4, 3, 2, 1 and 0, with a 200
        // ms sleep after each failure, blocking the calling thread for up to about 1.2 s.
        while (!myeditor.commit() && c >= 0) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            c--;
        }
    }

    //读取本地数据
    public String getShareData(ShareKeyName keyName){
        // A missing key and a null value both become "", and stored values are trimmed, so callers
        // can test isEmpty without checking for null.
        String key = keyName.toString();
        SharedPreferences data = getSharedPreferences("wewinprinterParam",0);
        String nameData = data.getString(key,"");
        if(nameData != null)
            nameData = nameData.trim();
        else
            nameData = "";

        return nameData;
    }

    //获取相关文件
    public File getSystemFile(SystemFileType fileType, String fileName) {
        // Returns null until the privacy agreement is accepted, when the storage root does not
        // exist, and on any exception.
        if(!isReadPrivacyAgreement()){
            return null;
        }
        try {
            File file = null;
            // From Android 10 the root is the app's own external files directory. Before that it
            // is shared external storage when mounted, otherwise the system root directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Android 10
                file = getExternalFilesDir("");
            } else {
                //判断是否存在SD卡
                if (Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)) {
                    file = Environment.getExternalStorageDirectory();//下载根路径
                } else
                    file = Environment.getRootDirectory();    //下载根路径
            }
            if (null == file || !file.exists()) return null;

            //判断是否已经存在文件夹
            String fileTypePath = "";
            File fileTypeFolder = null;

            switch (fileType) {
                case modelImage:
                    fileTypePath = getString(R.string.downloadTemplateDirectory);
                    break;
                case fontFile:
                    fileTypePath = getString(R.string.fontDirectory);
                    break;
                case dataStorage:
                case localPrintLogDirectory:
                    fileTypePath = getString(R.string.storageDirectory);
                    break;
                case graphic:
                    fileTypePath = getString(R.string.graphicDirectory);
                    break;
                case excel:
                    fileTypePath = getString(R.string.excelDirectory);
                    break;
                case banner:
                    fileTypePath = getString(R.string.bannerDirectory);
                    break;
                case cloudDirectory:
                    fileTypePath = getString(R.string.cloudDirectory);
                    break;
                case cloudStorageDirectory:
                    fileTypePath = getString(R.string.cloudStorageDirectory);
                    break;
                case cloudExcelDirectory:
                    fileTypePath = getString(R.string.cloudExcelDirectory);
                    break;
                case defaultModelDirectory:
                    fileTypePath = getString(R.string.defaultModelDirectory);
                    break;
                case disableSnListDirectory:
                    fileTypePath = getString(R.string.disableSnListDirectory);
                    break;
                default:
                    fileTypePath = getString(R.string.downloadDirectory);
                    break;
            }
            // The folder path is the root plus the directory name from resources. mkdirs runs only
            // when the folder is missing, and a failure is only printed; the folder object is
            // still used.
            fileTypeFolder = new File(file.getAbsolutePath() + "/" + fileTypePath);
            boolean isCreateFolder = true;
            if (!fileTypeFolder.exists()) {
                isCreateFolder = fileTypeFolder.mkdirs();
            }
            if (!isCreateFolder)
                System.out.println("\u521b\u5efaSD\u5361\u76ee\u5f55" + fileType + "\u6587\u4ef6\u5939\u5931\u8d25\uff01");

            //查找对应文件
            if (fileName.length() > 0) {
                File modelImageFile = new File(fileTypeFolder.getAbsolutePath() + "/" + fileName);
                if (modelImageFile.exists() && modelImageFile.isFile()) {
                    return modelImageFile;
                } else
                    return null;
            }
            return fileTypeFolder;
        } catch (Exception e) {
            System.out.println("\u83b7\u53d6\u63d0\u5b9a\u6587\u4ef6\u51fa\u9519\uff0c\u539f\u56e0\uff1a" + e.getMessage());
            return null;
        }
    }
    //获取目录
    public File getSystemDirectory(SystemFileType fileType) {
        // Follows the same root and folder rules as getSystemFile, but always returns the folder
        // and never looks up a file.
        if(!isReadPrivacyAgreement()){
            return null;
        }
        try {
            File file = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Android 10
                file = getExternalFilesDir("");
            } else {
                //判断是否存在SD卡
                if (Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)) {
                    file = Environment.getExternalStorageDirectory();//下载根路径
                } else
                    file = Environment.getRootDirectory();    //下载根路径
            }
            if (null == file || !file.exists()) return null;

            //判断是否已经存在文件夹
            String fileTypePath = "";
            File fileTypeFolder = null;

            switch (fileType) {
                case modelImage:
                    fileTypePath = getString(R.string.downloadTemplateDirectory);
                    break;
                case fontFile:
                    fileTypePath = getString(R.string.fontDirectory);
                    break;
                case dataStorage:
                case localPrintLogDirectory:
                    fileTypePath = getString(R.string.storageDirectory);
                    break;
                case graphic:
                    fileTypePath = getString(R.string.graphicDirectory);
                    break;
                case excel:
                    fileTypePath = getString(R.string.excelDirectory);
                    break;
                case banner:
                    fileTypePath = getString(R.string.bannerDirectory);
                    break;
                case cloudDirectory:
                    fileTypePath = getString(R.string.cloudDirectory);
                    break;
                case cloudStorageDirectory:
                    fileTypePath = getString(R.string.cloudStorageDirectory);
                    break;
                case cloudExcelDirectory:
                    fileTypePath = getString(R.string.cloudExcelDirectory);
                    break;
                case defaultModelDirectory:
                    fileTypePath = getString(R.string.defaultModelDirectory);
                    break;
                case disableSnListDirectory:
                    fileTypePath = getString(R.string.disableSnListDirectory);
                    break;
                default:
                    fileTypePath = getString(R.string.downloadDirectory);
                    break;
            }
            fileTypeFolder = new File(file.getAbsolutePath() + "/" + fileTypePath);
            boolean isCreateFolder = true;
            if (!fileTypeFolder.exists()) {
                isCreateFolder = fileTypeFolder.mkdirs();
            }
            if (!isCreateFolder)
                System.out.println("\u521b\u5efaSD\u5361\u76ee\u5f55" + fileType + "\u6587\u4ef6\u5939\u5931\u8d25\uff01");
            return fileTypeFolder;
        } catch (Exception e) {
            System.out.println("\u83b7\u53d6\u63d0\u5b9a\u6587\u4ef6\u5939\u51fa\u9519\uff0c\u539f\u56e0\uff1a" + e.getMessage());
            return null;
        }
    }

    //统计assets目录下的默认模板图片数
    protected int getAssetsTemplatesCount(String fileName){
        // Counts recursively. An entry whose path contains a dot is treated as a file and counted
        // when FileHelper classifies it as an image; any other entry is descended into. Example:
        // "models" holding "a.png", "b.xml" and folder "x" with "c.jpg" counts 2 if both pictures
        // are classified as images.
        int count = 0;
        try{
            String[] contents = getAssets().list(fileName);
            if(null == contents)
                return count;
            for (String c : contents) {
                String path = fileName + "/" + c;
                if (path.contains(".")) {
                    if (FileHelper.getFileMediaType(path) == FileHelper.mediaFileType.isImage)
                        count++;
                } else { //文件夹
                    count += getAssetsTemplatesCount(path);
                }

            }
        } catch (Exception e){
            System.out.println("\u83b7\u53d6\u9ed8\u8ba4\u6a21\u677f\u6570\u51fa\u9519\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        } finally {
            // The return inside finally hands back the count reached so far, even after an
            // exception.
            return count;
        }
    }


    //初始化下载模板数据源（xml转数据库）
    public void initLocalTemplateDataSource(){
        // Imports the Chinese template set and then the English one, and only after the agreement
        // has been accepted.
        if(isReadPrivacyAgreement()){
            importTemplateDataSource(getString(R.string.defaultModelsDirName), getString(R.string.templateXmlName));
            importTemplateDataSource(getString(R.string.defaultModelsDirName_En), getString(R.string.templateXmlName_En));
        }
    }
    private void importTemplateDataSource(String  dirName, String xmlFileName){
        // The language comes from the directory name: a name containing "_en_" is English,
        // anything else is Chinese.
        SQLiteService.LanguageType langType = SQLiteService.LanguageType.chinese;
        if(dirName.contains("_en_"))
            langType = SQLiteService.LanguageType.english;
        // The local xml file sits in a subfolder named dirName inside the modelImage folder.
        String localPath = this.getSystemDirectory(BaseActivity.SystemFileType.modelImage) + File.separator + dirName + File.separator + xmlFileName;
        //优先读取本地xml
        String xmlData = XmlHelper.getLocalXMLContent(new File(localPath));
        //网络可用时读取远程的资源
        if(NetWorkUtils.isNetworkConnected(getApplicationContext()) && NetWorkUtils.isNetworkAvailable()){
            xmlData = XmlDownloadHelper.getTemplatesXmlData(getApplicationContext(), localPath, langType);
        }
        SQLiteService m = new SQLiteService(getApplicationContext());
        //如果没有下载资源或异常，读取assets中的xml
        if ((xmlData.isEmpty() && m.getTemplatesCountByType("", langType) <= getAssetsTemplatesCount(dirName))) {
            xmlData = XmlHelper.getAssetsXMLContent(getApplicationContext(), dirName + File.separator + xmlFileName);
        }
        XmlHelper.importModelToDatabase(getApplicationContext(), xmlData, langType);

    }

    /**
     * 判断是否是数字字符串
     *
     * @param str
     * @return
     */
    public  boolean isNumeric(String str) {
        // Every character must match [0-9.], so "12.5" and also "1.2.3" or "." return true. Null
        // and "" return false, and so does "-1".
        if (str == null || str.equals("")) {
            return false;
        }
        char[] chars = str.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            if (!isNum("" + chars[i])) {
                return false;
            }
        }
        return true;
    }


    /**
     * 判断字符是否是数字
     * */
    private  boolean isNum(String str) {
        // Compiled on every call and applied to one character at a time. The * would also accept
        // an empty string, but isNumeric never passes one.
        java.util.regex.Pattern num = Pattern.compile("[0-9.]*");
        java.util.regex.Matcher isNum = num.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 验证是否是emoji标点
     * */
    protected boolean isEmojiCharacter(char codePoint) {
        // An emoji outside the Basic Multilingual Plane arrives as two surrogate chars, so each
        // half matches on its own; single-char symbols match as OTHER_SYMBOL.
        int type = Character.getType(codePoint);
        return  type == Character.SURROGATE
                || type == Character.OTHER_SYMBOL;
    }


    //---------------------------- NFC事件-------------------------------------


    /**
     * NFC连接打印机
     * */
    private void connectPrinterByNFC(Intent intent){
        String NFC_ACTION = "android.nfc.action.TECH_DISCOVERED";
        String action = intent.getAction();

        // Reacts only to the tech-discovered action and ignores tags while a background reconnect
        // or any connection attempt is running.
        if(!NFC_ACTION.equals(action) || isAutoConnecting || BaseApplication.operateApi.isConnecting())
            return;
        String deviceAddress = NfcUtils.readNFCFromTag(intent, 1);
        //判断当前是否已经连接了该打印机
        if(BaseApplication.operateApi.isConnected()){
            Object selectedAddress = BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerAddress);
            if(selectedAddress != null && selectedAddress.equals(deviceAddress))
                return;
        }

        if(deviceAddress.isEmpty()){
            DialogUtils.ToastMessage(getString(R.string.connectErrorMessage5), this);
            return;
        }
        if(!BaseApplication.operateApi.isConnecting()){
            if(BaseApplication.operateApi.isConnected()){
                Object selectedAddress = BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerAddress);
                if(selectedAddress != null && selectedAddress.equals(deviceAddress)){
                    DialogUtils.ToastMessage(getString(R.string.connectSuccessMessage2), this);
                    return;
                }

            }
            //蓝牙地址
            if(BluetoothAdapter.checkBluetoothAddress(deviceAddress)){
                System.out.println("NFC\u542f\u52a8\u84dd\u7259\u8fde\u63a5\uff01");
                connectPrinterByBluetooth(deviceAddress);
            }else{
                if(this.isValidatePrinter(deviceAddress)){
                    System.out.println("NFC\u542f\u52a8WIFI\u8fde\u63a5\uff01");
                    connectPrinterByWifi(deviceAddress);
                } else {
                    //异常类型
                    DialogUtils.ToastMessage(getString(R.string.connectErrorMessage5), this);
                }
            }
        }else{
            DialogUtils.ToastMessage(getString(R.string.connectLoadingMessage1), this);
        }
    }



    //---------------------------- 启动打印机IO通道-------------------------------------


    /**
     * 蓝牙连接打印机
     * */
    protected void connectPrinterByBluetooth(String deviceAddress){

        // Calling this while an attempt is running cancels that attempt instead of starting
        // another one. The toast is skipped when the call came from the background reconnect.
        if(BaseApplication.operateApi.isConnecting()){
            BaseApplication.operateApi.doStopConnection();
            if(isAutoConnecting)
                isAutoConnecting = false; //标记后台处理完成
            else
                DialogUtils.ToastMessage(getString(R.string.connectErrorMessage3), this);
            return;
        }

        // When the same address is already connected over classic Bluetooth, nothing is reopened.
        // The comparison ignores case.
        if(BaseApplication.operateApi.isConnected()){
            Object selectedAddress = BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerAddress);
            if(selectedAddress != null && BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth && selectedAddress.toString().equalsIgnoreCase(deviceAddress)){
                if(isAutoConnecting)
                    isAutoConnecting = false; //标记后台处理完成
                else
                    DialogUtils.ToastMessage(getString(R.string.connectSuccessMessage2), this);
                return;
            }
        }


        // The first runnable does the work while the progress ring is shown. The second clears
        // isAutoConnecting. The third closes the connection and clears printerObject, matching the
        // cancel action described by the comment above it.
        DialogUtils.progressRingCanCancelByButton(BaseActivity.this, getString(R.string.connectLoadingMessage1), new Runnable() {
            @Override
            public void run() {
                try {
                    // Validation happens inside the ring, so an empty address briefly shows the
                    // ring before the toast appears.
                    if( deviceAddress == null || deviceAddress.isEmpty()){//判断当前设备地址是否是空串
                        DialogUtils.ToastMessage(getString(R.string.connectErrorMessage5), context);
                        return;
                    }

                    //开始建立连接
                    BaseApplication.operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, deviceAddress);

                    //必须待到连接完毕清空loadingView才能返回成功
                    while (BaseApplication.operateApi.isConnecting()) {
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String openConnectionError = "";

                    // After the polling loop ends, a connection that is still not open means the
                    // attempt failed. The connect callback reports success separately.
                    if (!BaseApplication.operateApi.isConnected()) {
                        //开启连接失败
                        openConnectionError = getString(R.string.connectErrorMessage1);
                    }

                    if(!openConnectionError.isEmpty()){
                        DialogUtils.ToastMessage(openConnectionError, context);
                    }

                } catch (Exception e) {
                    System.out.println("\u5efa\u7acb\u84dd\u7259\u8fde\u63a5\u64cd\u4f5c\u5f02\u5e38\uff0c\u539f\u56e0\uff1a" + e.getMessage());
                }
            }
            },
            new Runnable() {
                @Override
                public void run() {
                    isAutoConnecting = false; //标记后台处理完成
                }
            },
            //关闭当前打印机连接通道，重置基础操作类
            new Runnable() {
                @Override
                public void run() {
                    BaseApplication.operateApi.doCloseConnection();
                    BaseApplication.printerObject.clear();
                }
            }
        );
    }

    /**
     * 蓝牙连接打印机BLE
     * */
    protected void connectPrinterByBluetoothBLE(String deviceAddress){

        // Follows the same flow as connectPrinterByBluetooth, but the already-connected check and
        // the open call use the bluetooth_ble type.
        if(BaseApplication.operateApi.isConnecting()){
            BaseApplication.operateApi.doStopConnection();
            if(isAutoConnecting)
                isAutoConnecting = false; //标记后台处理完成
            else
                DialogUtils.ToastMessage(getString(R.string.connectErrorMessage3), this);
            return;
        }

        if(BaseApplication.operateApi.isConnected()){
            Object selectedAddress = BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerAddress);
            if(selectedAddress != null && BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble && selectedAddress.toString().equalsIgnoreCase(deviceAddress)){
                if(isAutoConnecting)
                    isAutoConnecting = false; //标记后台处理完成
                else
                    DialogUtils.ToastMessage(getString(R.string.connectSuccessMessage2), this);
                return;
            }
        }


        DialogUtils.progressRingCanCancelByButton(BaseActivity.this, getString(R.string.connectLoadingMessage1), new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if( deviceAddress == null || deviceAddress.isEmpty()){//判断当前设备地址是否是空串
                                DialogUtils.ToastMessage(getString(R.string.connectErrorMessage5), context);
                                return;
                            }

                            //开始建立连接
                            BaseApplication.operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble, deviceAddress);

                            //必须待到连接完毕清空loadingView才能返回成功
                            while (BaseApplication.operateApi.isConnecting()) {
                                try {
                                    Thread.sleep(200);
                                } catch (Exception e) {
                                }
                            }

                            String openConnectionError = "";

                            if (!BaseApplication.operateApi.isConnected()) {
                                //开启连接失败
                                openConnectionError = getString(R.string.connectErrorMessage1);
                            }

                            if(!openConnectionError.isEmpty()){
                                DialogUtils.ToastMessage(openConnectionError, context);
                            }

                        } catch (Exception e) {
                            System.out.println("\u5efa\u7acb\u84dd\u7259BLE\u8fde\u63a5\u64cd\u4f5c\u5f02\u5e38\uff0c\u539f\u56e0\uff1a" + e.getMessage());
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        isAutoConnecting = false; //标记后台处理完成
                    }
                },
                //关闭当前打印机连接通道，重置基础操作类
                new Runnable() {
                    @Override
                    public void run() {
                        BaseApplication.operateApi.doCloseConnection();
                        BaseApplication.printerObject.clear();
                    }
                }
        );
    }

    /**
     * WIFI连接打印机
     * */
    protected void connectPrinterByWifi(String deviceName){

        // deviceName is both the printer identity and the WiFi target. The already-connected check
        // compares it with the stored printerAddress for a wifi connection.
        if(BaseApplication.operateApi.isConnecting()){
            BaseApplication.operateApi.doStopConnection();
//            停止后台操作
            if(isAutoConnecting)
                isAutoConnecting = false; //标记后台处理完成
            else
                DialogUtils.ToastMessage(getString(R.string.connectErrorMessage3), this);
            return;
        }

        if(BaseApplication.operateApi.isConnected()){
            Object selectedAddress = BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerAddress);
            if(selectedAddress != null && BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi && selectedAddress.toString().equalsIgnoreCase(deviceName)){
                if(isAutoConnecting)
                    isAutoConnecting = false; //标记后台处理完成
                else
                    DialogUtils.ToastMessage(getString(R.string.connectSuccessMessage2), this);
                return;
            }
        }


        DialogUtils.progressRingCanCancelByButton(BaseActivity.this, getString(R.string.connectLoadingMessage1), new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The name must start with a supported printer prefix before any
                            // connection is opened.
                            if( !isValidatePrinter(deviceName)){//验证打印机名称有效性
                                DialogUtils.ToastMessage(getString(R.string.connectErrorMessage5), context);
                                return;
                            }

                            String currentSSID = NetWorkUtils.getWifiSSID(BaseActivity.this);
                            if(BaseApplication.operateApi.isConnected()){
                                // A second check inside the ring treats the printer as already
                                // connected when the current SSID equals the name.
                                if(BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi && currentSSID.equals(deviceName)){
                                    DialogUtils.ToastMessage(getString(R.string.connectSuccessMessage2), context);
                                    return;
                                }
                            }


                            //开始建立连接
                            BaseApplication.operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi, deviceName);

                            //必须待到连接完毕清空loadingView才能返回成功
                            while (BaseApplication.operateApi.isConnecting()) {
                                try {
                                    Thread.sleep(200);
                                } catch (Exception e) {
                                }
                            }

                            String openConnectionError = "";

                            if (!BaseApplication.operateApi.isConnected()) {
                                //开启连接失败
                                openConnectionError = getString(R.string.connectErrorMessage1);
                            }

                            if(!openConnectionError.isEmpty()){
                                DialogUtils.ToastMessage(openConnectionError, context);
                            }

                        } catch (Exception e) {
                            System.out.println("\u5efa\u7acbWIFI\u8fde\u63a5\u64cd\u4f5c\u5f02\u5e38\uff0c\u539f\u56e0\uff1a" + e.getMessage());
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        isAutoConnecting = false; //标记后台处理完成
                    }
                },
                //关闭当前打印机连接通道，重置基础操作类
                new Runnable() {
                    @Override
                    public void run() {
                        BaseApplication.operateApi.doCloseConnection();
                        BaseApplication.printerObject.clear();
                    }
                }
        );
    }

    /**
     * WIFI连接IP地址打印机
     * */
    protected void connectPrinterByNetwork(String deviceName, String deviceAddress, int devicePort, boolean isShowConnectFailTips){

        // Same flow for an IP printer. The already-connected check compares the stored printer
        // name rather than the address.
        if(BaseApplication.operateApi.isConnecting()){
            BaseApplication.operateApi.doStopConnection();
//            停止后台操作
            if(isAutoConnecting)
                isAutoConnecting = false; //标记后台处理完成
            else
                DialogUtils.ToastMessage(getString(R.string.connectErrorMessage3), this);
            return;
        }

        if(BaseApplication.operateApi.isConnected()){
            Object selectedName = BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerName);
            if(selectedName != null && BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.network && selectedName.toString().equalsIgnoreCase(deviceName)){
                if(isAutoConnecting)
                    isAutoConnecting = false; //标记后台处理完成
                else
                    DialogUtils.ToastMessage(getString(R.string.connectSuccessMessage2), this);
                return;
            }
        }


        DialogUtils.progressRingCanCancelByButton(BaseActivity.this, getString(R.string.connectLoadingMessage1), new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if( !isValidatePrinter(deviceName)){//验证打印机名称有效性
                                DialogUtils.ToastMessage(getString(R.string.connectErrorMessage5), context);
                                return;
                            }

                            //开始建立连接
                            ixvodorPrinterOperateObject deviceInfo = new ixvodorPrinterOperateObject();
                            deviceInfo.deviceName = deviceName;
                            deviceInfo.deviceAddress = deviceAddress;
                            deviceInfo.devicePort = devicePort;
                            BaseApplication.operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.network, deviceInfo);

                            //必须待到连接完毕清空loadingView才能返回成功
                            while (BaseApplication.operateApi.isConnecting()) {
                                try {
                                    Thread.sleep(200);
                                } catch (Exception e) {
                                }
                            }

                            String openConnectionError = "";

                            // A failure toast is shown only when the caller asked for it through
                            // isShowConnectFailTips.
                            if (!BaseApplication.operateApi.isConnected() && isShowConnectFailTips) {
                                //开启连接失败
                                openConnectionError = getString(R.string.connectErrorMessage1);
                            }

                            if(!openConnectionError.isEmpty()){
                                DialogUtils.ToastMessage(openConnectionError, context);
                            }

                        } catch (Exception e) {
                            System.out.println("\u5efa\u7acbWIFI\u8fde\u63a5\u64cd\u4f5c\u5f02\u5e38\uff0c\u539f\u56e0\uff1a" + e.getMessage());
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        isAutoConnecting = false; //标记后台处理完成
                    }
                },
                //关闭当前打印机连接通道，重置基础操作类
                new Runnable() {
                    @Override
                    public void run() {
                        BaseApplication.operateApi.doCloseConnection();
                        BaseApplication.printerObject.clear();
                    }
                }
        );
    }

    /**
     * Runs on a new thread without a progress ring and returns at once. Nothing starts for an
     * empty address or a count of 0.
     */
    protected void connectPrinterWithAsyncByBluetooth(String deviceAddress, int connectPrinterTimes, int timeoutSecondsMillions){
        if( deviceAddress != null && !deviceAddress.isEmpty() && connectPrinterTimes > 0){//判断当前设备地址是否是空串

            //线程连接
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (BaseApplication.operateApi.isConnected()) {
                        Object selectedAddress = BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerAddress);
                        if (selectedAddress != null && BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth && selectedAddress.toString().equalsIgnoreCase(deviceAddress)) {
                            return;
                        }
                    }
                    // Each failed attempt uses up one count. Example: 3 counts with every attempt
                    // failing means three open calls. A successful connection, an exception,
                    // scanning, a null API or the occupied stop flag ends the loop early.
                    int attemptsLeft = connectPrinterTimes;
                    //开始建立连接
                    while (attemptsLeft > 0 && BaseApplication.operateApi != null && !BaseApplication.operateApi.isScanning() && !isStopAsyncAutoConnection) {
                            try {
                                BaseApplication.operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, deviceAddress, timeoutSecondsMillions);

                                //必须待到连接完毕清空loadingView才能返回成功
                                while (BaseApplication.operateApi.isConnecting()) {
                                    try {
                                        Thread.sleep(200);
                                    } catch (Exception e) {
                                    }
                                }
                                if (!BaseApplication.operateApi.isConnected()) {
                                    //开启连接失败
                                    attemptsLeft--;
                                } else
                                    break;
                            } catch (Exception ex) {
                                break;
                            }
                    }
                }
            }).start();
        }
    }
    /**
     * Same retry loop as connectPrinterWithAsyncByBluetooth, with the bluetooth_ble type.
     */
    protected void connectPrinterWithAsyncByBluetoothBLE(String deviceAddress, int connectPrinterTimes, int timeoutSecondsMillions){
        if( deviceAddress != null && !deviceAddress.isEmpty() && connectPrinterTimes > 0){//判断当前设备地址是否是空串

            //线程连接
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (BaseApplication.operateApi.isConnected()) {
                        Object selectedAddress = BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerAddress);
                        if (selectedAddress != null && BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble && selectedAddress.toString().equalsIgnoreCase(deviceAddress)) {
                            return;
                        }
                    }
                    int attemptsLeft = connectPrinterTimes;
                    //开始建立连接
                    while (attemptsLeft > 0 && BaseApplication.operateApi != null && !BaseApplication.operateApi.isScanning() && !isStopAsyncAutoConnection) {
                        try {
                            BaseApplication.operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble, deviceAddress, timeoutSecondsMillions);

                            //必须待到连接完毕清空loadingView才能返回成功
                            while (BaseApplication.operateApi.isConnecting()) {
                                try {
                                    Thread.sleep(200);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!BaseApplication.operateApi.isConnected()) {
                                //开启连接失败
                                attemptsLeft--;
                            } else
                                break;
                        } catch (Exception ex) {
                            break;
                        }
                    }
                }
            }).start();
        }
    }
    /**
     * Same retry loop for a WiFi printer identified by name, compared with the stored
     * printerAddress.
     */
    protected void connectPrinterWithAsyncByWifi(String deviceName, int connectPrinterTimes, int timeoutSecondsMillions){

        if( deviceName != null && !deviceName.isEmpty() && connectPrinterTimes > 0){//判断当前设备名称是否是空串

            //线程连接
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (BaseApplication.operateApi.isConnected()) {
                        Object selectedAddress = BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerAddress);
                        if (selectedAddress != null && BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi && selectedAddress.toString().equalsIgnoreCase(deviceName)) {
                            return;
                        }
                    }
                    int attemptsLeft = connectPrinterTimes;
                    //开始建立连接
                    while (attemptsLeft > 0 && BaseApplication.operateApi != null && !BaseApplication.operateApi.isScanning() && !isStopAsyncAutoConnection) {
                        try {
                            BaseApplication.operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi, deviceName, timeoutSecondsMillions);
                            //必须待到连接完毕清空loadingView才能返回成功
                            while (BaseApplication.operateApi.isConnecting()) {
                                try {
                                    Thread.sleep(200);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!BaseApplication.operateApi.isConnected()) {
                                //开启连接失败
                                attemptsLeft--;
                            } else
                                break;
                        } catch (Exception ex) {
                            break;
                        }
                    }
                }
            }).start();
        }
    }
    /**
     * Same retry loop for an IP printer. Both name and address must be non-empty, and the
     * already-connected check compares names.
     */
    protected void connectPrinterWithAsyncByNetwork(String deviceName, String deviceAddress, int devicePort, int connectPrinterTimes, int timeoutSecondsMillions){

        if(deviceName != null && !deviceName.isEmpty() && deviceAddress != null && !deviceAddress.isEmpty() && connectPrinterTimes > 0){//判断当前设备名称和地址是否是空串

            //线程连接
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (BaseApplication.operateApi.isConnected()) {
                        Object selectedName = BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerName);
                        if (selectedName != null && BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.network && selectedName.toString().equalsIgnoreCase(deviceName)) {
                            return;
                        }
                    }
                    int attemptsLeft = connectPrinterTimes;
                    //开始建立连接
                    while (attemptsLeft > 0 && BaseApplication.operateApi != null && !BaseApplication.operateApi.isScanning() && !isStopAsyncAutoConnection) {
                        try {
                            ixvodorPrinterOperateObject deviceInfo = new ixvodorPrinterOperateObject();
                            deviceInfo.deviceName = deviceName;
                            deviceInfo.deviceAddress = deviceAddress;
                            deviceInfo.devicePort = devicePort;
                            BaseApplication.operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.network, deviceInfo, timeoutSecondsMillions);

                            //必须待到连接完毕清空loadingView才能返回成功
                            while (BaseApplication.operateApi.isConnecting()) {
                                try {
                                    Thread.sleep(200);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!BaseApplication.operateApi.isConnected()) {
                                //开启连接失败
                                attemptsLeft--;
                            } else
                                break;
                        } catch (Exception ex) {
                            break;
                        }
                    }
                }
            }).start();
        }
    }

    //1打印方式,立即生效
//   根据打印机类型返回打印设置类型(immediate and later)
    public PrinterSettingType getPrinterSettingType(String printerName) {
        // A null or empty name gives later. Example: "P70x" gives later, "P30B" gives immediate
        // because p30 is an old-protocol prefix, and "Q31" gives later because
        // isNewProtocolPrinter accepts it.
        if (printerName == null || printerName.isEmpty()) return PrinterSettingType.later;
        printerName = printerName.toLowerCase(Locale.US);

        if(printerName.startsWith("p70") || isNewProtocolPrinter(printerName)) return PrinterSettingType.later;
        else return PrinterSettingType.immediate;
    }

    //2切刀模式
//    获取切刀类型
    public PrinterCuttingType getPrinterCuttingType(String printerName) {
        // Example: "D50-1" gives electric, "P51A" gives manual through the p51 prefix, and "P30"
        // gives none.
        if (printerName == null || printerName.isEmpty()) return PrinterCuttingType.none;
        printerName = printerName.toLowerCase(Locale.US);

        if (printerName.startsWith("p70") || printerName.startsWith("c18")|| printerName.startsWith("d50") || printerName.startsWith("i70") || printerName.startsWith("d70")) {
            return PrinterCuttingType.electric;
        } else if (printerName.startsWith("p50") || printerName.startsWith("h50") || printerName.startsWith("p51") || printerName.startsWith("h51")) {
            return PrinterCuttingType.manual;
        } else {
            return PrinterCuttingType.none;
        }
    }

    /**
     * 返回实时监测结果(注意：如果需要处理UI，一定要放置在主线程处理)
     * */
    //3 机器检查状态
    @Override
    public void OnPrinterAutoCheckStatusEvent(HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> mCheckStatusObjectHashMap) {
        // Stores the map for subclasses before parsing it. Returns at once when closeApplication
        // has already set the API to null.
        if(BaseApplication.operateApi == null) return;
        this.mCheckStatusObjectHashMap = mCheckStatusObjectHashMap;

        //机器状态
        int printerStatus = 0;
        // A missing or empty printerStatus entry leaves the status at 0. The value must otherwise
        // be an integer string for parseInt.
        Object printerStatusResult = mCheckStatusObjectHashMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.printerStatus);
        if (printerStatusResult != null) {
            String printerStatusString = printerStatusResult.toString();
            if (!printerStatusString.isEmpty())
                printerStatus = Integer.parseInt(printerStatusString);
        }

        //获取打印机名称
        String bluetoothDeviceName = BaseApplication.operateApi != null ? BaseApplication.operateApi.getPrinterName() : null;
        if(bluetoothDeviceName == null) return;
        bluetoothDeviceName = bluetoothDeviceName.toLowerCase(Locale.US);
        //获取打印类型
        Object tempPrinterTypes = mCheckStatusObjectHashMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.printerType);
        if (tempPrinterTypes != null)
            printerTypeNumber = tempPrinterTypes.toString();

        //新协议机器返回状态16时，提示RFID异常
        if(isNewProtocolPrinter(bluetoothDeviceName) && printerStatus == 16 && !isShowRFIDErrorBox){
            isShowRFIDErrorBox = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showAlertBox(context, getString(R.string.alertTitleString), getString(R.string.rfidError), null, new Runnable() {
                        @Override
                        public void run() {
                            isShowRFIDErrorBox = false;
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            isShowRFIDErrorBox = false;
                        }
                    }, false);
                }
            });
        }


        //获取P30卷标编号
        if(isP30SeriesPrinter(bluetoothDeviceName) ||  isI70SeriesPrinter(bluetoothDeviceName)){
            Object tempLabelResult = mCheckStatusObjectHashMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelTypeNumber);
            String tempP30SerialLabelName = "";
            if(tempLabelResult != null)
                tempP30SerialLabelName = tempLabelResult.toString();
            //判断卷标错误或有效性

            if(CommonUtils.isInvalidateASCIIPrintCode(tempP30SerialLabelName) || tempP30SerialLabelName.contains("unknown"))
                tempP30SerialLabelName = "";

            if(tempP30SerialLabelName.isEmpty()){
                isNeedChangeModel = false;
            } else{
                if(!p30SerialLabelName.equals(tempP30SerialLabelName))
                    BaseApplication.isCheckP30SerialTemplate = true; //标记主页是否需要切换模板
                p30SerialLabelName = tempP30SerialLabelName; //记录上一次的卷标值
            }
            // The raw label, empty or not, is passed on so pages can react to a missing label.
            updateMainUIThread(tempP30SerialLabelName);
        }



        Log.i("TAG","***\u68c0\u67e5\u5e76\u66f4\u65b0\u6253\u5370\u673a\u72b6\u6001UI\u7ebf\u7a0b***");
        // Runs on the callback's own thread, so overriding pages must move UI work to the main
        // thread.
        updateControlsUIThread(mCheckStatusObjectHashMap);
    }

    //获取桌面应用包名列表
    private List<String> getHomes() {
        // Returns the package names of every activity that handles the home intent.
        List<String> homeList = new ArrayList<>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            homeList.add(resolveInfo.activityInfo.packageName);
        }
        return homeList;
    }

    //验证是否是支持的打印机（SPP或BLE）
    protected boolean isValidatePrinter(String printerName){
        // The name is lower-cased before the prefix check, so only lower-case prefixes in the two
        // resource arrays can ever match. The check depends on the resources field filled in
        // onCreate.
        if(printerName == null || printerName.isEmpty()) return false;
        String[] printerArray = resources.getStringArray(R.array.printerArrayXml);
        String[] printerBleArray = resources.getStringArray(R.array.printerBleArrayXml);
        for (String printerPrefix : printerArray) {
            if (printerName.toLowerCase(Locale.US).startsWith(printerPrefix))
                return true;
        }
        for (String printerPrefix : printerBleArray) {
            if (printerName.toLowerCase(Locale.US).startsWith(printerPrefix))
                return true;
        }
        return false;
    }

    //验证是否是BLE打印机（未配置列表时默认有效）
    protected boolean isValidateBlePrinter(String printerName){
        // An empty BLE prefix list counts every non-empty name as BLE. onResume relies on this, so
        // without a configured list, every saved Bluetooth printer reconnects over BLE.
        if(printerName == null || printerName.isEmpty()) return false;
        String[] printerBleArray = getResources().getStringArray(R.array.printerBleArrayXml);
        if (printerBleArray.length <= 0) return true;
        for (String printerPrefix : printerBleArray) {
            if (printerName.toLowerCase(Locale.US).startsWith(printerPrefix))
                return true;
        }
        return false;
    }

    //验证是否是SPP打印机（未配置列表时默认有效）
    protected boolean isValidateSppPrinter(String printerName){
        // Mirrors isValidateBlePrinter for the classic prefix list, including accepting every name
        // when that list is empty.
        if(printerName == null || printerName.isEmpty()) return false;
        String[] printerArray = getResources().getStringArray(R.array.printerArrayXml);
        if (printerArray.length <= 0) return true;
        for (String printerPrefix : printerArray) {
            if (printerName.toLowerCase(Locale.US).startsWith(printerPrefix))
                return true;
        }
        return false;
    }

    //是否是新协议打印机
    protected boolean isNewProtocolPrinter(String printerName){
        // Defines new protocol by exclusion: any name outside the five old prefixes counts as new.
        // Example: "P30B" gives false, while "p31" and "Q31" give true.
        if(printerName == null || printerName.isEmpty()) return false;
        String lowerName = printerName.toLowerCase(Locale.US);
        String[] oldProtocolPrinters = {"p70", "p30", "p50", "p1200", "h50"};
        for (String printerPrefix : oldProtocolPrinters) {
            if (lowerName.startsWith(printerPrefix))
                return false;
        }
        return true;
    }

    //是否是P30系列打印机
    protected boolean isP30SeriesPrinter(String printerName){
        // The prefixes overlap with other groups: "p51a" also matches isP50SeriesPrinter, and
        // "d50" also gets the electric cutter in getPrinterCuttingType.
        if(printerName == null || printerName.isEmpty()) return false;
        String lowerName = printerName.toLowerCase(Locale.US);
        return lowerName.startsWith("p30") || lowerName.startsWith("p31") || lowerName.startsWith("p20") || lowerName.startsWith("d50")
                || lowerName.startsWith("q31") || lowerName.startsWith("p51a") || lowerName.startsWith("gp31") || lowerName.startsWith("gp53")
                || lowerName.startsWith("p71");
    }

    //是否是P50系列打印机
    protected boolean isP50SeriesPrinter(String printerName){
        if(printerName == null || printerName.isEmpty()) return false;
        String lowerName = printerName.toLowerCase(Locale.US);
        return lowerName.startsWith("p50") || lowerName.startsWith("p51") || lowerName.startsWith("h50") || lowerName.startsWith("h51");
    }

    //是否是I70系列打印机
    protected boolean isI70SeriesPrinter(String printerName){
        if(printerName == null || printerName.isEmpty()) return false;
        String lowerName = printerName.toLowerCase(Locale.US);
        return lowerName.startsWith("i70") || lowerName.startsWith("d70");
    }

    //---------------------------- 权限申请-------------------------------------

    //申请定位权限
    public void requestLocationPermission(Runnable okRunnable, Runnable cancelRunnable){
        String title = getString(R.string.permissionEnableLocationDenied);
        String message = getString(R.string.permissionLocationDenied);
        switch (systemLanguageType){
            case english:
                break;
            default:
                LanguageUtils.isTraditionalChineseLanguage();
                break;
        }
        // When both location permissions are granted but the location service is off, the service
        // prompt opens and cancelRunnable is handed to it. A denial opens the settings box instead
        // and does not run cancelRunnable.
        XXPermissions.with(this)
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        //定位服务未开启时提示开启
                        if(!isEnabledLocationService(BaseActivity.this)){
                            requestLocationService(cancelRunnable);
                            return;
                        }
                        if(okRunnable != null)
                            okRunnable.run();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        showPermissionDeniedBox(title, message);
                    }
                });
    }

    //提示开启定位服务
    private void requestLocationService(Runnable cancelRunnable){
        // The open button starts the system location settings for a result. onActivityResult here
        // acts only on REQUEST_CONNECT_PRINTER results that carry a deviceAddress, so this result
        // passes through unhandled.
        DialogUtils.ButtonUtil openButton = new DialogUtils.ButtonUtil(getString(R.string.openButton), new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                startActivityForResult(intent, 1314);
            }
        });
        DialogUtils.ButtonUtil cancelButton = new DialogUtils.ButtonUtil(getString(R.string.cancelbtn), cancelRunnable);
        DialogUtils.showCustomConfirmBox(context, "", getString(R.string.search_error6), null, openButton, cancelButton);
    }

    //申请存储权限
    public void requestStoragePermission(Runnable okRunnable, Runnable cancelRunnable){
        String title = getString(R.string.permissionEnableStorageDenied);
        String message = getString(R.string.permissionStorageDenied);
        switch (systemLanguageType){
            case english:
                break;
            default:
                LanguageUtils.isTraditionalChineseLanguage();
                break;
        }
        // Storage access is requested through the three media read permissions, and okRunnable
        // runs only when the request succeeds.
        String[] permissions = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO"};
        XXPermissions.with(this).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if(okRunnable != null)
                    okRunnable.run();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                showPermissionDeniedBox(title, message);
            }
        });
    }

    //申请相机权限
    protected void requestCameraPermission(Runnable okRunnable, Runnable cancelRunnable){
        String title = getString(R.string.permissionEnableCameraDenied);
        String message = getString(R.string.permissionCameraDenied);
        switch (systemLanguageType){
            case english:
                break;
            default:
                LanguageUtils.isTraditionalChineseLanguage();
                break;
        }
        XXPermissions.with(this).permission("android.permission.CAMERA").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if(okRunnable != null)
                    okRunnable.run();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                showPermissionDeniedBox(title, message);
            }
        });
    }

    //申请拨打电话权限
    protected void requestCallPhonePermission(Runnable okRunnable, Runnable cancelRunnable){
        String title = getString(R.string.permissionEnableCallPhoneDenied);
        String message = getString(R.string.permissionCallPhoneDenied);
        switch (systemLanguageType){
            case english:
                break;
            default:
                LanguageUtils.isTraditionalChineseLanguage();
                break;
        }
        XXPermissions.with(this).permission("android.permission.CALL_PHONE").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if(okRunnable != null)
                    okRunnable.run();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                showPermissionDeniedBox(title, message);
            }
        });
    }

    //申请蓝牙扫描权限
    public void requestBluetoothScanPermission(Runnable okRunnable, Runnable cancelRunnable){
        String title = getString(R.string.permissionEnableBluetoothScanDenied);
        String message = getString(R.string.permissionBluetoothScanDenied);
        // Scan and connect are requested together. On grant okRunnable runs, and on denial the
        // settings box is shown.
        XXPermissions.with(this).permission("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if(okRunnable != null)
                            okRunnable.run();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        showPermissionDeniedBox(title, message);
                    }
                });
    }

    //权限被拒绝时，提示跳转到权限设置页
    private void showPermissionDeniedBox(String title, String message){
        // The box cannot be dismissed by touching outside. Confirm opens the permission settings
        // through PermissionUtil, cancel does nothing, and the confirm button is recoloured to the
        // danger colour after the view is built.
        BasePopupView popupView = new XPopup.Builder(context).dismissOnTouchOutside(false)
                .asConfirm(title, message, getString(R.string.cancelbtn), getString(R.string.confirmbtn), new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        PermissionUtil.getInstance().gotoMiuiPermission(context);
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                }, false, R.layout.dialog_change_model);
        ((Button) popupView.getPopupContentView().findViewById(R.id.tv_confirm)).setTextColor(getResources().getColor(R.color.danger));
        popupView.show();
    }

    //是否已授予定位权限并开启定位服务
    public boolean isEnableLocationPermission(){
        // True only when permission is granted and the location service is on, which are the same
        // two conditions requestLocationPermission checks.
        boolean isGranted = XXPermissions.isGranted(this, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        boolean isEnabledService = isEnabledLocationService(this);
        return isGranted && isEnabledService;
    }

    //是否开启定位服务
    private boolean isEnabledLocationService(Context context){
        if(context == null) return false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if(locationManager == null) return false;
        // Either the GPS provider or the network provider being on counts as the service being
        // enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    //是否已授予存储权限（并尝试写入临时文件验证）
    protected boolean isEnabledStoragePermission(){
        // A grant alone is not trusted. A temporary file is created in the download folder and
        // deleted again, and any failure there returns false. When that folder is null, for
        // example before the agreement, the grant result is returned as is.
        boolean isGranted = XXPermissions.isGranted(this, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO");
        if(!isGranted) return false;
        File downloadDirectory = getSystemDirectory(SystemFileType.download);
        if(downloadDirectory != null){
            try {
                File tempFile = File.createTempFile("111", ".tmp", downloadDirectory);
                if(tempFile.exists()){
                    FileHelper.deleteFile(tempFile.getPath());
                    return true;
                }
            } catch (Exception e) {
            }
            isGranted = false;
        }
        return isGranted;
    }

    //是否已授予蓝牙扫描权限（Android 12以下无需申请）
    public boolean isEnableBluetoothScanPermission(){
        // Below Android 12 these runtime permissions do not exist, so the method reports them as
        // granted.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true;
        return XXPermissions.isGranted(this, "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
    }

    //弹出权限设置页
    protected void callPermissionSettingBox(String title, String message, Runnable cancelRunnable, Runnable settingRunnable, int[] iconIds){
        // cancelRunnable runs right after the settings page is shown, whatever the user then
        // chooses.
        DialogUtils.ButtonUtil settingButton = new DialogUtils.ButtonUtil(getString(R.string.settingButton), settingRunnable);
        DialogUtils.ButtonUtil cancelButton = new DialogUtils.ButtonUtil("", cancelRunnable);
        PermissionUtil.getInstance().showAppPermissionActivity(context, title, message, iconIds, settingButton, cancelButton);
        if(cancelRunnable != null)
            cancelRunnable.run();
    }

    //判断是否安装了指定应用
    protected boolean isAppClientAvailable(String packageName){
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is the false result.
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //---------------------------- 广播注册-------------------------------------

    private BroadcastReceiver systemLocaleChangeReceiver = null;

    //监听系统语言变化
    public void registerLocaleChanged(){
        // Called once from onCreate and paired with unRegisterLocaleChanged in onDestroy. A second
        // call would overwrite the field, and the earlier receiver could then no longer be
        // unregistered through it.
        systemLocaleChangeReceiver = new SystemLocaleChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(systemLocaleChangeReceiver, filter);
    }

    //监听应用安装和更新
    public void registerUpdateApkBroadcast(){
        // The package data scheme is required for the added and replaced broadcasts to match the
        // filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(new UpdateApkBroadcast(), filter);
    }

    //监听关机
    public void registerClosePrinterBroadcast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        registerReceiver(new ClosePrinterBroadcast(), filter);
    }

    //取消监听系统语言变化
    public void unRegisterLocaleChanged(){
        BroadcastReceiver receiver = this.systemLocaleChangeReceiver;
        // Returns if nothing is registered, and clears the field afterwards, so a second call does
        // nothing.
        if(receiver == null) return;
        unregisterReceiver(receiver);
        this.systemLocaleChangeReceiver = null;
    }

    //打开文件管理器
    protected void openFileManager(boolean isSelectFile){
        try {
            Intent intent = new Intent();
            if(isSelectFile){
                // The flag is set before the picker starts so that onStop keeps the printer
                // connection while the picker covers the app.
                isWaitingForResult = true;
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.excelListTitle)), REQUEST_FILE_SELECT_CODE);
            } else {
                // Without file selection, the system documents UI is opened from Android 9, and a
                // fixed file manager component before that. A missing activity resets the wait
                // flag and shows a toast.
                intent.setComponent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? new ComponentName("com.android.documentsui", "com.android.documentsui.LauncherActivity")
                        : new ComponentName("com.mediatek.filemanager", "com.mediatek.filemanager.FileManagerOperationActivity"));
                intent.setAction(Intent.ACTION_VIEW);
                startActivityForResult(intent, REQUEST_FILE_SELECT_CODE);
            }
        } catch (ActivityNotFoundException e) {
            isWaitingForResult = false;
            DialogUtils.ToastMessage(getString(R.string.excelReadMessageToast1), context);
        }
    }

    //根据当前页面设置状态栏和导航栏样式
    protected void changeBarColor(){
        // Checked in this order: full-screen pages hide both bars, the self-service page gets a
        // coloured status bar and a hidden navigation bar, the tutorial page keeps its own setup,
        // and the personal pages get dark status icons. Every other page gets a white status bar
        // with keyboard resizing.
        if(isReadPrivacyAgreement() && (ActivityCollector.isActivityForeground(welcomeActivity.class)
                || ActivityCollector.isActivityForeground(scanActivity.class)
                || ActivityCollector.isActivityForeground(ProduceVersionActivity.class))){
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
            return;
        }
        if(ActivityCollector.isActivityForeground(selfServiceActivity.class)){
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.main_color)
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).transparentNavigationBar().init();
            return;
        }
        if(ActivityCollector.isActivityForeground(excelTutorialActivity.class))
            return;
        if(!ActivityCollector.isActivityForeground(PersonalCenterActivity.class)
                && !ActivityCollector.isActivityForeground(LoginActivity.class)
                && !ActivityCollector.isActivityForeground(AboutMakeIdActivity.class)
                && !ActivityCollector.isActivityForeground(AccountInformationActivity.class)
                && !ActivityCollector.isActivityForeground(UseHelpActivity.class)){
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true)
                    .keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
        } else {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }


    /**
     * Empty here. OnPrinterAutoCheckStatusEvent calls it for P30 and I70 series printers on the
     * callback's thread.
     */
    public void updateMainUIThread(String currentP30SerialLabelName){
        //独立实现页面各自的处理
    }


    /**
     * 更新控件面板
     * */
    public void updateControlsUIThread(HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> mCheckStatusObjectHashMap){
        //独立实现页面各自的处理
    }

    /**
     * Empty here: DPI replies are ignored by the base page.
     */
    @Override
    public void OnPrinterGetDPIListener(byte[] dpiBytes) {

    }

    //系统语言变化时，停止正在进行的打印
    static class SystemLocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A locale change stops any running print job through the shared API. Each page
            // registers its own instance in onCreate, so every living page receives the broadcast.
            String action = intent.getAction();
            if(action == null || action.isEmpty()) return;
            if(!action.equals(Intent.ACTION_LOCALE_CHANGED)) return;
            if(BaseApplication.operateApi.isPrinting())
                BaseApplication.operateApi.doStopOperatePrinter();
        }
    }

}
