/*
 * Runs the label editor screen. It wires the title bar, hot key menu, paged function keys, rulers
 * and eight setting panels to a ViewStepsManager, which performs every edit on the
 * ViewsEditorLayout and records the steps. The panels call back through the ISetting interfaces,
 * and most of those methods forward to ViewStepsManager, calling doOperateSave where the change is
 * made here directly. Sub-screens are started with the REQUEST_ codes, and their results are
 * dispatched in onActivityResult. Printing goes from the print button through a first preview and
 * the preview screen's result to doPrint, where operateApi asks for each label's bitmap by index
 * and reports success or failure back here. settingBaseLayout, toolView and contentView track the
 * open panel and the views being edited, while isChangeViewContent and isEditingBarCode bracket
 * edits made by code.
 */
package com.ixvodor.wewinprinterprofessional.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.horizontal_scroll_menu.HorizontalScrollMenuView;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.CustomViewAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormItemAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.activities.custom.ZhihuCommentPopup;
import com.ixvodor.wewinprinterprofessional.activities.custom.ruler.LineViewCustom;
import com.ixvodor.wewinprinterprofessional.activities.custom.ruler.RulerViewCustom;
import com.ixvodor.wewinprinterprofessional.activities.excelactivities.ExcelListActivity;
import com.ixvodor.wewinprinterprofessional.activities.excelactivities.excelReimportActivity;
import com.ixvodor.wewinprinterprofessional.activities.hwscan.CommonActivity;
import com.ixvodor.wewinprinterprofessional.activities.ocractivities.OcrResultActivity;
import com.ixvodor.wewinprinterprofessional.activities.personalactivities.PersonalCenterActivity;
import com.ixvodor.wewinprinterprofessional.activities.tools.*;
import com.ixvodor.wewinprinterprofessional.adapter.FunctionKeyAdapter;
import com.ixvodor.wewinprinterprofessional.adapter.MyMenuViewAdapter;
import com.ixvodor.wewinprinterprofessional.appupdate.IClient;
import com.ixvodor.wewinprinterprofessional.appupdate.IService;
import com.ixvodor.wewinprinterprofessional.appupdate.UpdateManager;
import com.ixvodor.wewinprinterprofessional.entity.ExcelSelectedBean;
import com.ixvodor.wewinprinterprofessional.entity.ExcelSelectedItemBean;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;
import com.ixvodor.wewinprinterprofessional.entity.XmlHelper;
import com.ixvodor.wewinprinterprofessional.helper.FileHelper;
import com.ixvodor.wewinprinterprofessional.service.AppUpdateService;
import com.ixvodor.wewinprinterprofessional.service.UpdateSoftware;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;
import com.ixvodor.wewinprinterprofessional.utils.GlideEngine;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;
import com.ixvodor.wewinprinterprofessional.view.ViewStepsManager;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 标签编辑主界面
 */
public class MainActivity extends BaseActivity implements ISettingLayoutInterface, ISettingTextInterface,
        ISettingCodeInterface, ISettingCodeBarInterface, ISettingCodeQRInterface, ISettingCodeRFIDInterface,
        ISettingBorderInterface, ISettingAlignInterface, ISettingExcelInterface, ISettingFormInterface,
        ISettingFormExcelInterface, ISettingGraphicsInterface, ISettingTimeInterface, ISettingWaterInterface,
        ixvodorPrinterOperateAPI.IPrinterOperationInterface {
    /**
     * Request codes for the screens started for a result. Each has its own branch in
     * onActivityResult, and the values only need to differ from one another.
     */
    private static final int REQUEST_TEMPLATE = 101;
    private static final int REQUEST_SCAN_CODE = 102;
    private static final int REQUEST_OCR = 103;
    private static final int REQUEST_EXCEL = 104;
    private static final int REQUEST_FORM_EXCEL = 105;
    private static final int REQUEST_PRINT = 106;
    private static final int REQUEST_FORM_REIMPORT = 107;

    // 打印预览翻页：what 为预览行，obj 为起始行；生成的预览图放入 BaseApplication 后广播通知预览界面
    private final Handler previewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the row to preview, and msg.obj must be the Integer start row. A failed
            // preview sends nothing.
            Bundle bundle = setPreviewImage(msg.what, (Integer) msg.obj);
            if (bundle != null) {
                // Only receivers holding printSettingPermissions get the broadcast. The bitmap
                // travels through BaseApplication, and the Bundle carries only the over-size flag.
                sendBroadcast(new Intent(printSettingAction).putExtra("previewBundle", bundle), printSettingPermissions);
            }
        }
    };

    private ViewsEditorLayout viewsEditorLayout;
    /**
     * All edits, undo and redo steps, history records and preview images go through this manager.
     */
    private ViewStepsManager viewStepsManager;
    private View titleBar, undoButton, redoButton, contentLayout;
    private EditText contentEditText;
    private HorizontalScrollMenuView hotKeyMenu;
    private ViewPager2 functionKeyPager;
    private FunctionKeyAdapter functionKeyAdapter;
    private RulerViewCustom horizontalRuler, verticalRuler;
    private LineViewCustom moveLineView;
    private SettingAlignLayout alignLayout;
    private SettingBorderLayout borderLayout;
    private SettingCodeBarLayout codeBarLayout;
    private SettingFormLayout formLayout;
    private SettingGraphicsLayout graphicsLayout;
    private SettingTimeLayoutNew timeLayout;
    private SettingWaterLayoutNew waterLayout;
    private SettingExcelColumnLayout paramsLayout;
    private SettingBaseLayout settingBaseLayout; // 当前显示的设置面板
    private CustomView toolView; // 设置面板正在编辑的视图
    private CustomView contentView; // 内容输入框正在编辑的视图
    private BasePopupView scanResultPopup;
    private ExcelSelectedBean excelSelectedBean;
    /**
     * True only while code pushes content into a view, from the content box, the bar code panel or
     * the form content; read through isChangeViewContent().
     */
    private boolean isChangeViewContent = false;
    /**
     * True while editBarCode rebuilds a bar code; initToolView returns early for that time.
     */
    private boolean isEditingBarCode = false;
    /**
     * Set through setFormStatus. While it is 0, clicking a form opens no panel unless the form
     * panel is already the current one.
     */
    private int formStatus = 0;
    /**
     * Id of the history record being edited, or 0 for none. Saving passes a positive id so the
     * same record is written again, and picking another template resets it to 0.
     */
    private int nowRecordDataId = 0;
    private int printStartRowNum = 1, printEndRowNum = 1, printSerialStartRowNum = 1; // 正在打印的任务
    private volatile int printedLabelCount = 0; // 打印线程报告已打印的标签数，点阵线程的失败回调也读它

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewsEditorLayout = findViewById(R.id.viewsEditorLayout);
        viewStepsManager = new ViewStepsManager(this, viewsEditorLayout);
        titleBar = findViewById(R.id.titleBar);
        undoButton = findViewById(R.id.undoButton);
        redoButton = findViewById(R.id.redoButton);
        // One listener serves the six title buttons registered below and dispatches on the clicked
        // view's id.
        View.OnClickListener titleClickListener = v -> {
            switch (v.getId()) {
                case R.id.templateButton:
                    // The current template name goes along as the templateName extra; the chosen
                    // template or record comes back in onActivityResult.
                    startActivityForResult(new Intent(this, TemplateActivity.class)
                            .putExtra("templateName", viewsEditorLayout.getViewsEditorLayoutAttribute().getModelImageName()), REQUEST_TEMPLATE);
                    break;
                case R.id.undoButton:
                    viewStepsManager.unDoOperateStep();
                    break;
                case R.id.redoButton:
                    viewStepsManager.reDoOperateStep();
                    break;
                case R.id.saveButton:
                    String modelName = viewsEditorLayout.getViewsEditorLayoutAttribute().getModelImageName();
                    // nowRecordDataId is passed as a string only when positive, otherwise as null.
                    // A positive result is kept so later saves reuse it, and 0 or less leaves the
                    // id unchanged.
                    int recordId = viewStepsManager.doCreateHistoryRecord(modelName, modelName,
                            nowRecordDataId > 0 ? String.valueOf(nowRecordDataId) : null, excelSelectedBean);
                    if (recordId > 0) {
                        nowRecordDataId = recordId;
                    }
                    break;
                case R.id.printButton:
                    // Renders row 1 with the data source counted from row 1. The bitmap goes into
                    // BaseApplication and only the Bundle is passed on, so a failed render opens
                    // nothing.
                    Bundle bundle = setPreviewImage(1, 1);
                    if (bundle == null) {
                        break;
                    }
                    // The preview screen also gets the number of data-source rows and serial
                    // numbers and starts from one copy; its choice comes back under REQUEST_PRINT.
                    bundle.putInt("previewDataSourceTotalCount", viewStepsManager.getDataSourceTotalCount());
                    bundle.putInt("serialNoCount", viewStepsManager.getSerialNoCount());
                    bundle.putInt("printPaperNum", 1);
                    startActivityForResult(new Intent(this, SettingPrintPreviewActivity.class).putExtras(bundle), REQUEST_PRINT);
                    break;
                case R.id.personalButton:
                    startActivity(new Intent(this, PersonalCenterActivity.class));
                    break;
            }
        };
        for (int id : new int[]{R.id.templateButton, R.id.undoButton, R.id.redoButton, R.id.saveButton, R.id.printButton, R.id.personalButton}) {
            findViewById(id).setOnClickListener(titleClickListener);
        }
        ((BaseApplication) getApplication()).setMainActivityHandler(previewHandler);

        horizontalRuler = findViewById(R.id.horizontalRuler);
        verticalRuler = findViewById(R.id.verticalRuler);
        verticalRuler.setOrientation(1);
        moveLineView = findViewById(R.id.moveLineView);

        contentLayout = findViewById(R.id.contentLayout);
        contentEditText = findViewById(R.id.contentEditText);
        contentEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                // Typing edits a view only after openToolView has set contentView;
                // ShowToolsAndTitleBar clears it again.
                if (contentView == null) {
                    return;
                }
                // The flag brackets the update. Text, Code and RFID views each take the new text
                // through their own interface method, and other types ignore it.
                isChangeViewContent = true;
                switch (contentView.getCustomViewAttribute().getCustomViewType()) {
                    case Text:
                        TextSetContent(contentView, s.toString());
                        break;
                    case Code:
                        QRCodeSetContent(contentView, s.toString());
                        break;
                    case RFID:
                        CreateRFIDCode(contentView, s.toString());
                        break;
                }
                isChangeViewContent = false;
            }
        });

        hotKeyMenu = findViewById(R.id.hotKeyMenu);
        MyMenuViewAdapter menuViewAdapter = new MyMenuViewAdapter(MyMenuViewAdapter.MenuType.common);
        String[] hotKeyTitles = getResources().getStringArray(R.array.main_edit_hot_keys);
        // Every hot key shares one icon; the array is only sized to the titles.
        int[] hotKeyIcons = new int[hotKeyTitles.length];
        java.util.Arrays.fill(hotKeyIcons, R.drawable.main_hot_key_icon);
        menuViewAdapter.setMenuItemTitle(hotKeyTitles);
        menuViewAdapter.setMenuItemIcon(hotKeyIcons);
        menuViewAdapter.setOnItemClickListener((position, view) -> onHotKeyClick(position));
        hotKeyMenu.setAdapter(menuViewAdapter);
        hotKeyMenu.notifyDataSetChanged();

        String[] functionKeyTitles = getResources().getStringArray(R.array.main_edit_function_keys);
        List<List<Button>> pageList = new ArrayList<>();
        for (int i = 0; i < functionKeyTitles.length; i++) {
            // A page starts only at index 0 and index 8. With 14 titles the pager gets two lists
            // of 8 and 6 buttons, and with 8 or fewer titles there is a single page.
            if (i == 0 || i == 8) {
                pageList.add(new ArrayList<>()); // 第一页8个按键，之后每页4个
            }
            Button button = new Button(this);
            button.setText(functionKeyTitles[i]);
            button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_function_key_icon, 0, 0);
            // Each button joins the most recently started page.
            pageList.get(pageList.size() - 1).add(button);
        }
        functionKeyAdapter = new FunctionKeyAdapter(this, R.layout.main_function_key_page, pageList);
        functionKeyPager = findViewById(R.id.functionKeyPager);
        functionKeyPager.setAdapter(functionKeyAdapter);

        // Each panel gets only the callback interfaces it uses. The time and watermark panels also
        // take the text interface, and the params panel handles text, bar code, QR, RFID and Excel
        // edits.
        alignLayout = findViewById(R.id.alignLayout);
        alignLayout.setISettingAlignInterface(this);
        borderLayout = findViewById(R.id.borderLayout);
        borderLayout.setISettingBorderInterface(this);
        codeBarLayout = findViewById(R.id.codeBarLayout);
        codeBarLayout.setISettingCodeBarInterface(this);
        formLayout = findViewById(R.id.formLayout);
        formLayout.setISettingFormInterface(this);
        graphicsLayout = findViewById(R.id.graphicsLayout);
        graphicsLayout.setISettingGraphicsInterface(this);
        timeLayout = findViewById(R.id.timeLayout);
        timeLayout.setISettingTimeInterface(this);
        timeLayout.setISettingTextInterface(this);
        waterLayout = findViewById(R.id.waterLayout);
        waterLayout.setISettingWaterInterface(this);
        waterLayout.setISettingTextInterface(this);
        paramsLayout = findViewById(R.id.paramsLayout);
        paramsLayout.setISettingTextInterface(this);
        paramsLayout.setISettingCodeBarInterface(this);
        paramsLayout.setISettingCodeQRInterface(this);
        paramsLayout.setISettingCodeRFIDInterface(this);
        paramsLayout.setISettingExcelInterface(this);
        for (SettingBaseLayout layout : new SettingBaseLayout[]{alignLayout, borderLayout, codeBarLayout, formLayout,
                graphicsLayout, timeLayout, waterLayout, paramsLayout}) {
            // All eight panels also report to this activity through ISettingLayoutInterface.
            layout.setISettingLayoutInterface(this);
        }

        // 编辑区完成布局后加载上次使用的模板（首次打开为默认模板）
        viewsEditorLayout.post(this::initModel);
        // Posted after initModel on the same view queue, so the saved print error record is read
        // once the template has loaded.
        viewsEditorLayout.post(viewStepsManager::doReadPrintErrorRecord);
        // 关于页"立即更新"以ACTION_VIEW带来升级包的网络地址，只接受本应用升级服务器上的地址（分享的记录文件见readShareRecord）
        Uri data = getIntent().getData();
        // An update link is accepted only for ACTION_VIEW with an http or https scheme and a host
        // equal to the configured update URL's host. String.valueOf turns a missing scheme or host
        // into "null", which fails these checks.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && data != null && String.valueOf(data.getScheme()).startsWith("http")
                && String.valueOf(data.getHost()).equals(Uri.parse(UtilsConfig.resUrl(getString(R.string.about_make_id_app_update_url))).getHost())) {
            downloadUpdate(data);
        }
    }

    // AppUpdateService下载升级包到下载目录并回传进度，下载完成后提示安装，取消时停止下载
    private void downloadUpdate(Uri packageUri) {
        // 与AppUpdateService保存的文件名相同：地址最后一个"/"之后的部分，不会离开下载目录
        String path = Environment.getExternalStorageDirectory() + getString(R.string.downloadDirectory) + packageUri.toString().substring(packageUri.toString().lastIndexOf("/"));
        // A lambda cannot assign a captured local, so the cancel flag lives in a one-element array
        // that all three lambdas share.
        boolean[] cancelled = {false};
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    ((IService) service).register(new IClient.Stub() {
                        @Override
                        public void callMethodInService_putmaxsize(int size) {
                            // The service reports sizes into DialogUtils' static progress fields,
                            // which the progress dialog and the wait loop below read.
                            DialogUtils.progressBar_maxNum = size;
                        }

                        @Override
                        public void callMethodInService_putminsize(int size) {
                            DialogUtils.progressBar_progressNum = size;
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE creates AppUpdateService when needed; the download URL goes in as an
        // UpdateSoftware softModel extra.
        bindService(new Intent(this, AppUpdateService.class).putExtra("softModel", new UpdateSoftware(packageUri.toString())),
                connection, BIND_AUTO_CREATE);
        DialogUtils.progressBarCanCancelByButton(this, new Handler(Looper.getMainLooper()), getString(R.string.updateTitle), getString(R.string.updateAlertMessage), () -> {
            // The progress enum is set before waiting. The loop then polls every 100 ms until the
            // reported progress reaches the maximum or the user cancels.
            DialogUtils.progressBar_progressEnum = DialogUtils.ProgressBar_Enum.storage;
            while (!cancelled[0] && DialogUtils.progressBar_progressNum < DialogUtils.progressBar_maxNum) {
                SystemClock.sleep(100);
            }
        }, () -> {
            // Runs when the wait ends, either way. The connection is unbound first, and the
            // install prompt for path appears only when the download was not cancelled.
            unbindService(connection);
            if (!cancelled[0]) {
                DialogUtils.showConfirmBox(this, null, getString(R.string.appUpgradeInstallMessage), null,
                        () -> new UpdateManager(this).installApk(path), null);
            }
        }, () -> cancelled[0] = true);
    }

    private void initModel() {
        // A .wwt file handed to the app takes precedence over the saved template, even when
        // reading it fails.
        if (readShareRecord(getIntent())) {
            return;
        }
        // With English as the system language the English template keys are read, otherwise the
        // default ones. Numeric fields go through toInt, so missing values become 0.
        boolean en = systemLanguageType == SQLiteService.LanguageType.english;
        viewStepsManager.setBackgroundModelImage(
                viewStepsManager.getShareData(en ? ViewStepsManager.ShareKeyName.templateEnId : ViewStepsManager.ShareKeyName.templateId),
                viewStepsManager.getShareData(en ? ViewStepsManager.ShareKeyName.templateEnName : ViewStepsManager.ShareKeyName.templateName),
                viewStepsManager.getShareData(ViewStepsManager.ShareKeyName.saveName),
                viewStepsManager.getShareData(en ? ViewStepsManager.ShareKeyName.templateEnType : ViewStepsManager.ShareKeyName.templateType),
                viewStepsManager.getShareData(en ? ViewStepsManager.ShareKeyName.backgroundImageEn : ViewStepsManager.ShareKeyName.backgroundImage),
                toInt(viewStepsManager.getShareData(en ? ViewStepsManager.ShareKeyName.backgroundImageEnDirect : ViewStepsManager.ShareKeyName.backgroundImageDirect)),
                toInt(viewStepsManager.getShareData(en ? ViewStepsManager.ShareKeyName.backgroundImageEnIsDDF : ViewStepsManager.ShareKeyName.backgroundImageIsDDF)),
                toInt(viewStepsManager.getShareData(en ? ViewStepsManager.ShareKeyName.backgroundImageEnPrint : ViewStepsManager.ShareKeyName.backgroundImagePrint)),
                viewStepsManager.getShareData(en ? ViewStepsManager.ShareKeyName.backgroundImageEnUrl : ViewStepsManager.ShareKeyName.backgroundImageUrl),
                true, false, true);
    }

    /** 打开交给本应用的分享记录文件（.wwt）：ACTION_VIEW 的 data 或 ACTION_SEND 的 EXTRA_STREAM */
    private boolean readShareRecord(Intent intent) {
        // ACTION_SEND carries the file in EXTRA_STREAM; any other action carries it in the
        // Intent's data.
        Uri uri = Intent.ACTION_SEND.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData();
        String path = FileHelper.getRealPathFromUri(this, uri);
        // The extension check lowercases with Locale.US, so "A.WWT" matches and a locale-specific
        // lowercase mapping cannot break it.
        if (path == null || !path.toLowerCase(Locale.US).endsWith(".wwt")) {
            return false;
        }
        try {
            viewStepsManager.doReadShareRecord(path, null);
        } catch (FileNotFoundException e) {
            GlobalDialogManager.getInstance().make(this, getString(R.string.historyReadError)).showMessage();
        }
        return true;
    }

    // 生成第 printIndex 行的预览图放入 BaseApplication，返回带超出标签标志的 Bundle（生成失败为 null）
    private Bundle setPreviewImage(int printIndex, int dsStartNum) {
        // The result holds the preview Bitmap at index 0 and, at index 1, a Boolean telling
        // whether a view reaches past the label; null means there is no preview.
        ArrayList<Object> preview = viewStepsManager.doCreatePreviewImage(printIndex, dsStartNum);
        if (preview == null) {
            return null;
        }
        ((BaseApplication) getApplication()).setPreviewImage((Bitmap) preview.get(0));
        Bundle bundle = new Bundle();
        bundle.putBoolean("previewHasViewOverLabelSize", (Boolean) preview.get(1));
        return bundle;
    }

    // 按预览界面返回的起止行与份数及其保存的打印设置打印，每张标签为该行的预览图，尺寸为模板图本身的点数，流水号从 serialStartRowNum 行起算
    private void doPrint(int startRowNum, int printRowNum, int printPaperNum, int serialStartRowNum) {
        // The start, end and serial start rows are kept for OnPrinterOperateFailedEvent, and the
        // printed count is reset for this job.
        printStartRowNum = startRowNum;
        printSerialStartRowNum = serialStartRowNum;
        printEndRowNum = printRowNum;
        printedLabelCount = 0;
        String printerName = BaseApplication.operateApi.getPrinterName();
        // 这类打印机的黑度不在预览界面下发，随打印任务下发
        if (getPrinterSettingType(printerName) == PrinterSettingType.later) {
            // Darkness falls back to 15 when the stored labelBlackness is missing or not a number.
            BaseApplication.operateApi.setDarkness(getShareInt(ShareKeyName.labelBlackness, 15));
        }
        // The cut setting is read from the manual key or the electric key, depending on the
        // printer's cutting type. -1 is the fallback here and for thickness.
        BaseApplication.operateApi.setLabelCutType(getShareInt(getPrinterCuttingType(printerName) == PrinterCuttingType.manual
                ? ShareKeyName.labelManualCuttingType : ShareKeyName.labelElectricCuttingType, -1));
        BaseApplication.operateApi.setCardThickMode(getShareInt(ShareKeyName.labelThickness, -1));
        // This activity receives the job's success and failure events.
        BaseApplication.operateApi.setIPrinterOperationInterface(this);
        // The end row is inclusive, so rows 3 to 7 give a list count of 5.
        BaseApplication.operateApi.setPrintListCount(printRowNum - startRowNum + 1);
        BaseApplication.operateApi.setPrintCounts(printPaperNum);
        BaseApplication.operateApi.setIPrinterSetLabelParamInterface((paramHelper, labelIndex) -> {
            // labelIndex counts from 1, so with startRowNum 3, label 2 renders row 4.
            // serialStartRowNum is passed as the data-source start row for every label.
            ArrayList<Object> label = viewStepsManager.doCreatePreviewImage(startRowNum + labelIndex - 1, serialStartRowNum);
            // When a label fails to render, paramHelper is left without a background or size.
            if (label == null) {
                return;
            }
            Bitmap bitmap = (Bitmap) label.get(0);
            paramHelper.setBackground(bitmap);
            // The label size comes from the editor attribute, not from the bitmap.
            paramHelper.setLabelWidth(viewsEditorLayout.getViewsEditorLayoutAttribute().getLabelWidth());
            paramHelper.setLabelHeight(viewsEditorLayout.getViewsEditorLayoutAttribute().getLabelHeight());
        });
        // Starts the job; the results arrive in OnPrinterOperateSuccessEvent and
        // OnPrinterOperateFailedEvent.
        BaseApplication.operateApi.doOperatePrinter(this);
    }

    private int toInt(String value) {
        // Values that isNumeric rejects become 0.
        return isNumeric(value) ? Integer.parseInt(value) : 0;
    }

    private int getShareInt(ShareKeyName key, int defaultValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null, empty and non-numeric text,
            // so each of these yields the default.
            return Integer.parseInt(getShareData(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void OnPrinterOperateSuccessEvent(int printNumber) {
        // Stored for the failure callback, which counts the failed row from it.
        printedLabelCount = printNumber;
        // The message appears only when the count reaches the job's list count. "**" in the text
        // is replaced by the count, and the dialog is shown on the UI thread.
        if (printNumber == BaseApplication.operateApi.getPrintListCount()) {
            runOnUiThread(() -> GlobalDialogManager.getInstance().make(this,
                    getString(R.string.printSuccessMessage).replace("**", String.valueOf(printNumber))).showMessage());
        }
    }

    // 打印失败：提示原因，并保存当前标签与第一张未打印成功的标签的行、流水号序号和剩余行数，下次打开编辑器时可继续打印
    @Override
    public void OnPrinterOperateFailedEvent(int labelNumber, int uploadNumber, String operateError) {
        // Computed before posting. With rows 3 to 7, serial start 3 and 2 labels printed, the
        // failed row is 5, the serial offset is 5 - 3 = 2 and the remaining count is 7 - 5 + 1 =
        // 3. continueLastPrint later turns these back into rows 5 to 7.
        int failedRowNum = printStartRowNum + printedLabelCount;
        runOnUiThread(() -> {
            String modelName = viewsEditorLayout.getViewsEditorLayoutAttribute().getModelImageName();
            // The record stores the current editor step as XML together with the template name,
            // next to the resume numbers.
            new SQLiteService(this).savePrintErrorRecordData(XmlHelper.getInstance().createRecordXML(
                            viewsEditorLayout.getOperateStepsManager().currOperateStep(), modelName),
                    failedRowNum, failedRowNum - printSerialStartRowNum, printEndRowNum - failedRowNum + 1);
            GlobalDialogManager.getInstance().make(this, operateError).showMessage();
        });
    }

    @Override
    public void OnPrinterOperateOverEvent() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one that returns no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TEMPLATE:
                // The template screen may return a saved record instead of a template; its id
                // becomes the record being edited.
                if (data.hasExtra("recordDataId")) {
                    nowRecordDataId = data.getIntExtra("recordDataId", 0);
                    // With the doPrint extra, the record is printed after loading: all data rows,
                    // one copy. max(...,1) makes a record without a data source print one label,
                    // as doPrint(1, 1, 1, 1).
                    viewStepsManager.doReadHistoryRecord(new SQLiteService(this).getRecordDataByID(
                            String.valueOf(nowRecordDataId), systemLanguageType).getRecordDataXml(),
                            data.getBooleanExtra("doPrint", false) ? () -> doPrint(1, Math.max(viewStepsManager.getDataSourceTotalCount(), 1), 1, 1) : null);
                    break;
                }
                nowRecordDataId = 0; // 换了模板：下次保存为新记录
                // The template row is looked up by name, type and language for its image stream;
                // the other fields come from the extras.
                M_Model model = new SQLiteService(this).getTemplateDataByNameAndType(data.getStringExtra("templateName"),
                        data.getStringExtra("templateType"), systemLanguageType);
                viewStepsManager.setBackgroundModelImage(String.valueOf(data.getIntExtra("templateId", 0)),
                        data.getStringExtra("templateName"), data.getStringExtra("templateSaveName"), data.getStringExtra("templateType"),
                        model.getImageStream(), data.getIntExtra("imageDirect", 0), data.getIntExtra("isDDF", 0),
                        data.getIntExtra("printBackground", 0), data.getStringExtra("imageUrl"), true, false, true);
                break;
            case REQUEST_SCAN_CODE:
                // Kept so that scanResultCreateView can dismiss the popup once a choice is made.
                scanResultPopup = new XPopup.Builder(this).asCustom(new ZhihuCommentPopup(this, data.getStringExtra("scanResult")));
                scanResultPopup.show();
                break;
            case REQUEST_PRINT:
                // The int extra is used as an index into LabelClearanceType.values().
                BaseApplication.operateApi.setLabelClearanceType(ixvodorPrinterOperateAPI.LabelClearanceType.values()[
                        data.getIntExtra("labelClearanceType", ixvodorPrinterOperateAPI.LabelClearanceType.none.getValue())]);
                int startRowNum = data.getIntExtra("startRowNum", 1);
                // Here serial numbers start at the first printed row.
                doPrint(startRowNum, data.getIntExtra("printRowNum", 1), data.getIntExtra("printPaperNum", 1), startRowNum);
                break;
            case REQUEST_OCR:
                // OCR results use the same mode numbers as scanResultCreateView.
                scanResultCreateView(data.getStringExtra("result"), data.getIntExtra("type", 0));
                break;
            case REQUEST_EXCEL:
                ExcelSelectedBean bean = (ExcelSelectedBean) data.getSerializableExtra("ExcelSelectedBean");
                if (bean == null) {
                    break;
                }
                // The selection is kept for the next Excel screen, and the existing data-source
                // views are refreshed before new ones are added.
                excelSelectedBean = bean;
                viewStepsManager.refreshDataSourceView(bean);
                ExcelReaderUtil reader = BaseApplication.initExcelReaderUtil(this, bean.getFilePath());
                // A missing reader gives 0 rows through getRowsCount.
                int rowCount = getRowsCount(reader, bean.getSheetIndex(), bean.isHasColumnTitleName());
                for (ExcelSelectedItemBean item : bean.getExcelSelectedItemBeanList()) {
                    for (int type : item.getTypeList()) {
                        // Creates one data-source view per selected column and type, covering rows
                        // 1 to rowCount with fixed-length line breaking.
                        viewStepsManager.createDataSourceView(null, bean.getFilePath(), reader, item.getColumnIndex(),
                                bean.isHasColumnTitleName(), 1, rowCount, bean.getSheetIndex(), type,
                                EditorEnum.DataSourceNewlineMode.FixedLengthNewline, true, null);
                    }
                }
                // Marks that data sources exist, so the Excel key opens the list in re-import
                // mode, and redraws the first page.
                functionKeyAdapter.setHasDataSources(true);
                functionKeyAdapter.notifyItemChanged(0);
                break;
            case REQUEST_FORM_EXCEL: // 表格单元格绑定所选列：list 每行都记录了选中行号
                ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("list");
                // The checkedPosition value in the first entry picks the row: a value of 2 selects
                // list.get(2). A non-numeric value throws NumberFormatException.
                HashMap<String, Object> column = list.get(Integer.parseInt(String.valueOf(list.get(0).get("checkedPosition"))));
                String filePath = data.getStringExtra("filePath");
                // sheetIndex, hasColumnName, index and type are unboxed from the map, so each must
                // be present with that type.
                int sheetIndex = (int) column.get("sheetIndex");
                boolean hasColumnName = (boolean) column.get("hasColumnName");
                ExcelReaderUtil formReader = BaseApplication.initExcelReaderUtil(this, filePath);
                // Goes through DataSourceCreate, which binds the column to the form's selected
                // cell, using newline mode index 0.
                DataSourceCreate(viewStepsManager.getFormView(), filePath, formReader, (int) column.get("index"), hasColumnName,
                        1, getRowsCount(formReader, sheetIndex, hasColumnName), sheetIndex, (int) column.get("type"), 0);
                break;
            case REQUEST_FORM_REIMPORT: // 重新导入：已绑定的单元格保留所绑定的列，换用新选的文件与表
                ArrayList<HashMap<String, Object>> columns = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("list");
                CustomView form = viewStepsManager.getFormView();
                // Nothing happens without a returned column or a form on the label.
                if (columns.isEmpty() || form == null) {
                    break;
                }
                String newPath = data.getStringExtra("filePath");
                // The file, sheet and title flag come from the first entry and apply to every
                // bound cell.
                int newSheet = (int) columns.get(0).get("sheetIndex");
                boolean newHasTitle = (boolean) columns.get(0).get("hasColumnName");
                ExcelReaderUtil newReader = BaseApplication.initExcelReaderUtil(this, newPath);
                for (CustomFormViewItem item : getFormItems(form)) {
                    CustomFormItemAttribute source = item.getCustomViewDataSourceAttribute();
                    // Only cells that already have a data-source path are rebound, and each keeps
                    // its column number and newline mode.
                    if (!TextUtils.isEmpty(source.getDataSourcePath())) {
                        viewStepsManager.createFormDataSourceView(form, item, newPath, newReader, source.getDataSourceColNum(), newHasTitle, 1,
                                getRowsCount(newReader, newSheet, newHasTitle), newSheet, 0, source.getDataSourceNewlineMode(), false, null);
                    }
                }
                // A single save follows once all cells are rebound.
                viewStepsManager.doOperateSave();
                break;
        }
    }

    // 表格的全部单元格（含被合并而隐藏的）
    private List<CustomFormViewItem> getFormItems(CustomView form) {
        List<CustomFormViewItem> items = new ArrayList<>();
        // The form's children view is its table; the cast holds only for a Form view.
        CustomFormView table = (CustomFormView) form.getChildrenView();
        for (int i = 0; i < table.getChildCount(); i++) {
            items.add((CustomFormViewItem) table.getChildAt(i));
        }
        return items;
    }

    private int getRowsCount(ExcelReaderUtil reader, int sheetIndex, boolean hasColumnName) {
        // A null reader counts as 0 rows.
        return reader != null ? reader.getRowsCount(sheetIndex, hasColumnName) : 0;
    }

    //region 热键
    private void onHotKeyClick(int position) {
        switch (position) {
            case 0: // 多选
                // Toggles multi-select from its current state, then refreshes which keys are
                // enabled.
                viewStepsManager.setAllViewFocusChange(!viewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple());
                CheckHotKeyEnableAttribute();
                break;
            case 1:
                viewStepsManager.copyCustomView();
                break;
            case 2:
                viewStepsManager.setMirrorCustomView();
                break;
            case 3:
                viewStepsManager.setViewRotate();
                break;
            case 4:
                viewStepsManager.setViewLocked();
                break;
            case 5:
                viewStepsManager.deleteSelectedCustomView(true);
                break;
            case 6:
                // Object-based alignment is offered only when more than one view is selected.
                alignLayout.setObjectButtonStatus(viewStepsManager.getSelectedViewCount() > 1);
                showSettingLayout(alignLayout);
                break;
            default: // 7 字号放大，8 字号缩小
                String fontSizeName = viewStepsManager.setViewFontScale(position == 7 ?
                        ViewStepsManager.ScaleViewType.big : ViewStepsManager.ScaleViewType.small);
                // No message is shown for an empty name.
                if (!fontSizeName.isEmpty()) {
                    GlobalDialogManager.getInstance().make(this, fontSizeName).showMessage();
                }
                break;
        }
    }

    /** 刷新撤销、恢复与热键的可用状态 */
    public void CheckHotKeyEnableAttribute() {
        int stepNum = viewsEditorLayout.getOperateStepsManager().getOperateStepNum();
        // Undo needs a step before the current one and redo needs one after it. With 5 steps and
        // the current index 4, redo is off.
        undoButton.setEnabled(stepNum > 0);
        redoButton.setEnabled(stepNum < viewsEditorLayout.getOperateStepsManager().getOperateStepCount() - 1);
        boolean hasFocus = viewStepsManager.hasViewFocus();
        // Starts at 1, so multi-select stays enabled; the other keys depend on a focused view.
        for (int i = 1; i < getResources().getStringArray(R.array.main_edit_hot_keys).length; i++) {
            hotKeyMenu.setMenuItemEnabled(i, hasFocus);
        }
        // Item 4 reads unlock only when a view has focus and every view is locked.
        hotKeyMenu.setMenuItem(4, R.drawable.main_hot_key_icon, getString(hasFocus && viewStepsManager.hasAllViewsLocked() ?
                R.string.main_edit_hot_key_unlock : R.string.main_edit_hot_key_lock));
        // The refresh also hides the rulers and the guide line shown while dragging.
        horizontalRuler.setVisibility(View.GONE);
        verticalRuler.setVisibility(View.GONE);
        moveLineView.setVisibility(View.GONE);
    }
    //endregion

    //region 功能键
    public void functionTextClick() {
        // Creates an empty text view and, once it exists, opens the panel for the view that then
        // has focus.
        viewStepsManager.createTextView("", true, () -> initToolView(viewStepsManager.getFocusView()));
    }

    public void functionBarCodeClick() {
        viewStepsManager.createBarCodeView("", CreateCodeHelper.ShowBarCodeStringType.down,
                CreateCodeHelper.ShowBarCodeFormatType.Code128, true, () -> initToolView(viewStepsManager.getFocusView()));
    }

    public void functionQRCodeClick() {
        viewStepsManager.createQRCodeView("", true, () -> initToolView(viewStepsManager.getFocusView()));
    }

    public void functionRFIDCodeClick() {
        // A label gets at most one RFID view here, so the existing one is reused.
        if (viewStepsManager.getRFIDView() == null) {
            viewStepsManager.createRFIDView("", false);
        }
        initToolView(viewStepsManager.getRFIDView());
    }

    public void functionOCRClick() {
        startActivityForResult(new Intent(this, OcrResultActivity.class).putExtra("content", ""), REQUEST_OCR);
    }

    public void functionScanClick() {
        // The scan screen opens only after camera permission is granted.
        requestCameraPermission(() -> startActivityForResult(new Intent(this, CommonActivity.class)
                .putExtra("decode_mode", 444), REQUEST_SCAN_CODE), null);
    }

    public void functionExcelClick() {
        // With data sources already on the label, the Excel list opens in re-import mode.
        startExcelList(functionKeyAdapter.isHasDataSources());
    }

    public void functionFormClick() {
        viewStepsManager.createFormView(2, 2, true, null);
    }

    public void functionGraphicClick() {
        showSettingLayout(graphicsLayout);
    }

    public void functionBorderClick() {
        showSettingLayout(borderLayout);
    }

    public void functionWaterClick() {
        showSettingLayout(waterLayout);
    }

    public void functionTimeClick() {
        showSettingLayout(timeLayout);
    }

    private void startExcelList(boolean isReImport) {
        Intent intent = new Intent(this, ExcelListActivity.class).putExtra("isReImport", isReImport);
        if (excelSelectedBean != null) {
            // The previous selection goes along when there is one.
            intent.putExtra("ExcelSelectedBean", excelSelectedBean);
        }
        startActivityForResult(intent, REQUEST_EXCEL);
    }

    /** 扫码结果弹窗：0 文本，1 条码，2 二维码，3 取消 */
    public void scanResultCreateView(String result, int mode) {
        // Every mode closes the popup; modes outside 0 to 2, such as 3, create nothing.
        if (scanResultPopup != null) {
            scanResultPopup.dismiss();
        }
        switch (mode) {
            case 0:
                viewStepsManager.createTextView(result, true, null);
                break;
            case 1:
                viewStepsManager.createBarCodeView(result, CreateCodeHelper.ShowBarCodeStringType.down,
                        CreateCodeHelper.ShowBarCodeFormatType.Code128, true, null);
                break;
            case 2:
                viewStepsManager.createQRCodeView(result, true, null);
                break;
        }
    }
    //endregion

    //region 设置面板
    private void showSettingLayout(SettingBaseLayout layout) {
        // Only one panel is visible at a time.
        CloseShowingSettingLayout();
        settingBaseLayout = layout;
        layout.ShowLayout();
    }

    /** 打开（或刷新）视图对应的设置面板 */
    public void initToolView(CustomView customView) {
        if (customView == null || isEditingBarCode) {
            return;
        }
        // The params panel is the default for every view not matched below, including QR codes,
        // data-source codes and plain text.
        SettingBaseLayout layout = paramsLayout;
        CustomViewAttribute attribute = customView.getCustomViewAttribute();
        switch (attribute.getCustomViewType()) {
            case Line:
                layout = borderLayout;
                break;
            case Image:
                layout = graphicsLayout;
                break;
            case Form:
                // 单击表格只刷新已打开的表格面板
                if (formStatus == 0 && settingBaseLayout != formLayout) {
                    return;
                }
                layout = formLayout;
                break;
            case Code:
                // Plain bar codes use the bar code panel; data-source bar codes and other code
                // types stay on the params panel.
                if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.BarCode && !attribute.isDataSourceView()) {
                    layout = codeBarLayout;
                }
                break;
            case Text:
                if (customView.getCustomTextAttribute().isShowDateString()) {
                    layout = timeLayout;
                } else if (attribute.isWaterView()) {
                    layout = waterLayout;
                }
                break;
        }
        // The panel is reopened when it differs from the current one, is hidden, or was editing
        // another view; otherwise it is only refreshed.
        if (layout != settingBaseLayout || !isShowingSettingLayout() || (toolView != null && toolView != customView)) {
            openToolView(layout, customView);
            return;
        }
        // 同一视图，或面板新建的视图：只刷新面板
        refreshToolView(layout, customView);
        toolView = customView;
        customView.getCustomViewAttribute().setEditing(true);
    }

    private void openToolView(SettingBaseLayout layout, CustomView customView) {
        // Hides the current panel before refreshing and showing the new one.
        CloseShowingSettingLayout();
        refreshToolView(layout, customView);
        showSettingLayout(layout);
        toolView = customView;
        customView.getCustomViewAttribute().setEditing(true);
        // Only the params panel uses the content box, and not for data-source views.
        if (layout != paramsLayout || customView.getCustomViewAttribute().isDataSourceView()) {
            return;
        }
        switch (customView.getCustomViewAttribute().getCustomViewType()) {
            case Text:
                contentEditText.setText(customView.getCustomTextAttribute().getTextString());
                break;
            case Code:
                contentEditText.setText(customView.getCustomCodeAttribute().getCodeString());
                break;
            default:
                // Any other type reaching this point is read as RFID.
                contentEditText.setText(customView.getCustomRfidAttribute().getRfidString());
                break;
        }
        // Puts the cursor at the end of the loaded text.
        contentEditText.setSelection(contentEditText.length());
        // Set after setText; from here on, typing edits this view.
        contentView = customView;
        contentLayout.setVisibility(View.VISIBLE);
        contentEditText.requestFocus();
    }

    private void refreshToolView(SettingBaseLayout layout, CustomView customView) {
        // The width limits are computed for every panel, but only the bar code, graphics and
        // params panels use them.
        int minWidth = viewStepsManager.getSelectedViewMinWidth(customView);
        int maxProgress = viewStepsManager.getSelectedViewMaxWidth(customView, false);
        int maxWidth = viewStepsManager.getSelectedViewMaxWidth(customView, true);
        if (layout == borderLayout) {
            borderLayout.RefreshLineView(customView);
        } else if (layout == formLayout) {
            formLayout.RefreshFormView(customView);
        } else if (layout == codeBarLayout) {
            codeBarLayout.RefreshBarCodeView(customView, minWidth, maxProgress, maxWidth);
        } else if (layout == timeLayout) {
            timeLayout.RefreshTimeView(customView);
        } else if (layout == waterLayout) {
            waterLayout.RefreshWaterView(customView);
        } else if (layout == graphicsLayout) {
            graphicsLayout.RefreshGraphicsView(customView, customView.getCustomImageAttribute().getImageClassNameKey(),
                    customView.getCustomImageAttribute().getImageClassNameValue(), minWidth, maxProgress, maxWidth,
                    customView.getCustomViewAttribute().getViewStartWidth(),
                    customView.getCustomImageAttribute().getImageOriginalProportion(), true);
        } else {
            paramsLayout.RefreshDataSourceView(customView, minWidth, maxProgress, maxWidth);
        }
    }

    public boolean isShowingSettingLayout() {
        // False before any panel has been shown.
        return settingBaseLayout != null && settingBaseLayout.IsShowingSettingLayout();
    }

    public boolean isShowingAlignSettingLayout() {
        return isShowingSettingLayout() && settingBaseLayout == alignLayout;
    }

    public boolean isShowingCodeViewSettingLayout() {
        // Both of these panels edit code views.
        return isShowingSettingLayout() && (settingBaseLayout == codeBarLayout || settingBaseLayout == paramsLayout);
    }

    public void CloseShowingSettingLayout() {
        if (isShowingSettingLayout()) {
            settingBaseLayout.HiddenLayout();
        }
    }

    public SettingBaseLayout getSetting_Base_Layout() {
        return settingBaseLayout;
    }

    public void setFormStatus(int formStatus) {
        this.formStatus = formStatus;
    }

    @Override
    public void HiddenToolsAndTitleBar(boolean isHasBorder) {
        titleBar.setVisibility(View.GONE);
        hotKeyMenu.setVisibility(View.GONE);
        functionKeyPager.setVisibility(View.GONE);
    }

    @Override
    public void ShowToolsAndTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        hotKeyMenu.setVisibility(View.VISIBLE);
        functionKeyPager.setVisibility(View.VISIBLE);
        // Leaving a panel ends content editing, clears the editing mark on the view it edited,
        // then refreshes the key states.
        contentView = null;
        contentLayout.setVisibility(View.GONE);
        if (toolView != null) {
            toolView.getCustomViewAttribute().setEditing(false);
        }
        toolView = null;
        CheckHotKeyEnableAttribute();
    }
    //endregion

    //region 标尺与辅助线
    /** 拖动时显示标尺，labelWidth、labelHeight 为标签的毫米尺寸 */
    public void showRuler(CustomView customView, int labelWidth, int labelHeight) {
        View editorLayout = viewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int[] editorLocation = new int[2], rulerLocation = new int[2];
        editorLayout.getLocationInWindow(editorLocation);
        horizontalRuler.getLocationInWindow(rulerLocation);
        // Both locations are in window coordinates: with the editor at x 40 and the ruler at x 0,
        // the ruler starts drawing at 40.
        horizontalRuler.setStartX(editorLocation[0] - rulerLocation[0]);
        horizontalRuler.setRealWith(editorLayout.getWidth());
        horizontalRuler.setLineEnd(labelWidth);
        verticalRuler.getLocationInWindow(rulerLocation);
        verticalRuler.setStartY(editorLocation[1] - rulerLocation[1]);
        verticalRuler.setRealHeight(editorLayout.getHeight());
        verticalRuler.setLineEnd(labelHeight);
        horizontalRuler.setVisibility(View.VISIBLE);
        verticalRuler.setVisibility(View.VISIBLE);
    }

    /** 拖动时显示视图内容边界的辅助线 */
    public void showLine(CustomView customView) {
        View childrenView = customView.getChildrenView();
        int[] viewLocation = new int[2], lineLocation = new int[2];
        childrenView.getLocationInWindow(viewLocation);
        moveLineView.getLocationInWindow(lineLocation);
        // Converts the content's position into the line view's coordinates. The array holds left,
        // top, right and bottom, so a 100×50 view at 20,10 gives 20, 10, 120, 60.
        float left = viewLocation[0] - lineLocation[0], top = viewLocation[1] - lineLocation[1];
        moveLineView.setLines(new float[]{left, top, left + childrenView.getWidth(), top + childrenView.getHeight()});
        moveLineView.setDrawLines(true);
        moveLineView.setVisibility(View.VISIBLE);
        moveLineView.invalidate();
    }
    //endregion

    //region 记录
    public boolean isChangeViewContent() {
        return isChangeViewContent;
    }

    public void setNowRecordDataId(int nowRecordDataId) {
        this.nowRecordDataId = nowRecordDataId;
    }

    /** 恢复记录中的连续纸（DDF）设置 */
    public void initDDF(String isDDF, String ddfLength) {
        // The DDF flag is always stored; an empty length keeps the current width.
        setShareData(ShareKeyName.recordIsDDF, isDDF);
        if (ddfLength.isEmpty()) {
            return;
        }
        // A non-numeric length sets the width to 0.
        BaseApplication.defaultDDFWidth = toInt(ddfLength);
        setShareData(ShareKeyName.labelDDFWidth, ddfLength);
    }

    /** 记下读入的记录所用的模板 */
    public void initShareModel(String templateSaveName, boolean fromShareFile) {
        // An empty name keeps the stored saveName.
        if (!templateSaveName.isEmpty()) {
            setShareData(ShareKeyName.saveName, templateSaveName);
        }
    }

    /** 继续上次中断的打印：从失败的那一行（printIndex）起打印剩余的 printCount 行，流水号接着原序号（printLines）计 */
    public void continueLastPrint(int printIndex, int printLines, int printCount) {
        // Prints one copy of rows printIndex to printIndex + printCount - 1, counting serial
        // numbers from row printIndex - printLines. For example, (5, 2, 3) prints rows 5 to 7 with
        // serial start row 3, so the numbering continues from the failed job.
        doPrint(printIndex, printIndex + printCount - 1, 1, printIndex - printLines);
    }
    //endregion

    //region ISettingTextInterface
    @Override
    public void TextSetContent(CustomView customView, String content) {
        viewStepsManager.editTextView(customView, content, true);
    }

    @Override
    public void TextSetFontSize(CustomView customView, float fontSize, String scaleUnit) {
        viewStepsManager.setViewTextSize(customView, fontSize, scaleUnit, true);
    }

    @Override
    public void TextSetIsShowByVertical(CustomView customView, boolean isShowByVertical) {
        customView.getCustomTextAttribute().setShowTextByVertical(isShowByVertical);
        // The attribute is changed directly, so doOperateSave is called here to record the change.
        viewStepsManager.doOperateSave();
    }

    @Override
    public void TextSetAlign(CustomView customView, Paint.Align align) {
        viewStepsManager.setViewContentAlign(customView, align, true);
    }

    @Override
    public void TextSetFont(CustomView customView, String FontPath) {
        viewStepsManager.setViewTextTypeface(customView, FontPath, true);
    }

    @Override
    public void TextSetFontStyle(CustomView customView, boolean blod, boolean italic, boolean underline, boolean strike) {
        viewStepsManager.setViewTextFontStyle(customView, blod, italic, underline, strike, true);
    }

    @Override
    public void TextSetMirrorShowLine(CustomView customView) {
        viewStepsManager.setMirrorTextShowLine(customView);
    }
    //endregion

    //region ISettingCodeInterface、ISettingCodeBarInterface、ISettingCodeQRInterface、ISettingCodeRFIDInterface
    @Override
    public void OpenCodeView(EditorEnum.CodeType codeType) {
        // Any type but BarCode opens a new QR code.
        if (codeType == EditorEnum.CodeType.BarCode) {
            functionBarCodeClick();
        } else {
            functionQRCodeClick();
        }
    }

    private void editBarCode(CustomView customView, String content, CreateCodeHelper.ShowBarCodeFormatType formatType,
                             CreateCodeHelper.ShowBarCodeStringType stringType, CreateCodeHelper.ShowBarCodeAlignType alignType) {
        // 面板刷新时会把条码的原值再报一次：未改变则不重建
        if (content.equals(customView.getCustomCodeAttribute().getCodeString())
                && (formatType == null || formatType == customView.getCustomCodeBarAttribute().getShowBarCodeFormatType())
                && (stringType == null || stringType == customView.getCustomCodeBarAttribute().getShowBarCodeStringType())
                && (alignType == null || alignType == customView.getCustomCodeBarAttribute().getShowBarCodeAlignType())) {
            return;
        }
        // 重建时条码属性逐项改变，期间不刷新面板（面板会把中间值再报回来），重建后刷新一次
        isEditingBarCode = true;
        // A null format, position or alignment keeps the view's current value.
        viewStepsManager.editBarCodeView(customView, content,
                formatType != null ? formatType : customView.getCustomCodeBarAttribute().getShowBarCodeFormatType(),
                stringType != null ? stringType : customView.getCustomCodeBarAttribute().getShowBarCodeStringType(),
                alignType != null ? alignType : customView.getCustomCodeBarAttribute().getShowBarCodeAlignType(), true);
        isEditingBarCode = false;
        if (content.equals(customView.getCustomCodeAttribute().getCodeString())) { // 未被拒绝
            // Refreshes the panel once after the rebuild, since initToolView was blocked during
            // it.
            initToolView(customView);
        }
    }

    @Override
    public void BarCodeSetContent(CustomView customView, String content) {
        // The flag brackets the content change, as in the content box.
        isChangeViewContent = true;
        editBarCode(customView, content, null, null, null);
        isChangeViewContent = false;
    }

    @Override
    public void BarCodeSetContentPosition(CustomView customView, SetBarCodeShowType showType) {
        // The panel's enum and ShowBarCodeStringType must share constant names, or valueOf throws
        // IllegalArgumentException.
        editBarCode(customView, customView.getCustomCodeAttribute().getCodeString(), null,
                CreateCodeHelper.ShowBarCodeStringType.valueOf(showType.name()), null);
    }

    @Override
    public void BarCodeSetContentAlign(CustomView customView, SetBarCodeAlignType alignType) {
        // The same name match is needed between the two alignment enums.
        editBarCode(customView, customView.getCustomCodeAttribute().getCodeString(), null, null,
                CreateCodeHelper.ShowBarCodeAlignType.valueOf(alignType.name()));
    }

    @Override
    public void BarCodeSetFreeZoom(CustomView customView, boolean freeZoom) {
        viewStepsManager.setCodeViewFreeZoom(customView, freeZoom, true);
    }

    @Override
    public void BarCodeSetScaleWidth(CustomView customView, int scaleWidth) {
        viewStepsManager.setCodeViewScaleWidth(customView, scaleWidth, true);
    }

    @Override
    public void BarCodeSetWhite(CustomView customView, boolean isWhite) {
        viewStepsManager.setCodeViewAntiWhite(customView, isWhite, true);
    }

    @Override
    public void BarCodeSetType(CustomView customView, SetBarCodeType type) {
        // code128 code39 code93 ean13 ean8 与 ShowBarCodeFormatType 次序相同
        editBarCode(customView, customView.getCustomCodeAttribute().getCodeString(),
                CreateCodeHelper.ShowBarCodeFormatType.values()[type.ordinal()], null, null);
    }

    @Override
    public void QRCodeSetContent(CustomView customView, String content) {
        viewStepsManager.editQRCodeView(customView, content, true);
    }

    @Override
    public void QRCodeSetFaultTolerance(CustomView customView, ErrorCorrectionLevel errorCorrectionLevel) {
        viewStepsManager.setCodeViewFaultTolerance(customView, errorCorrectionLevel, true);
    }

    @Override
    public void QRCodeSetLogo(CustomView customView) {
        // The QR logo is edited in the graphics panel on the QR view itself; GraphicLayoutClose
        // returns to the QR panel.
        openToolView(graphicsLayout, customView);
    }

    @Override
    public void QRCodeSetFreeZoom(CustomView customView, boolean freeZoom) {
        viewStepsManager.setCodeViewFreeZoom(customView, freeZoom, true);
    }

    @Override
    public void QRCodeSetScaleWidth(CustomView customView, int scaleWidth) {
        viewStepsManager.setCodeViewScaleWidth(customView, scaleWidth, true);
    }

    @Override
    public void QRCodeSetWhite(CustomView customView, boolean isWhite) {
        viewStepsManager.setCodeViewAntiWhite(customView, isWhite, true);
    }

    @Override
    public void QRCodeSetType(CustomView customView, EditorEnum.CodeType type) {
        // Switches the code type in place, then redraws and saves without rebuilding the view.
        customView.getCustomCodeAttribute().setCodeType(type);
        customView.postInvalidate();
        viewStepsManager.doOperateSave();
    }

    @Override
    public void CreateRFIDCode(CustomView customView, String content) {
        // createRFIDView is called with only the content, because the label has a single RFID view
        // here.
        viewStepsManager.createRFIDView(content, true);
    }

    @Override
    public void DeleteRFIDCode() {
        viewStepsManager.removeRFIDView(true);
    }

    @Override
    public void SetRFIDStorageLocation(CustomView customView, EditorEnum.RFIDStorageLocation location) {
        customView.getCustomRfidAttribute().setRFIDStorageLocation(location);
        viewStepsManager.doOperateSave();
    }

    @Override
    public void SetRFIDStorageDataType(CustomView customView, EditorEnum.RFIDStorageByteType byteSize) {
        customView.getCustomRfidAttribute().setRFIDStorageByteType(byteSize);
        viewStepsManager.doOperateSave();
    }
    //endregion

    //region ISettingBorderInterface
    @Override
    public void LineCreate(boolean isFillRectangle) {
        // The new line gets its panel opened once it has been created.
        viewStepsManager.createLineView(isFillRectangle, true, () -> initToolView(viewStepsManager.getFocusView()));
    }

    @Override
    public void LineRectangleCreate() {
        viewStepsManager.createRectangleLineView(true, () -> initToolView(viewStepsManager.getFocusView()));
    }

    @Override
    public void LineSetWidth(CustomView customView, float lineWidth) {
        customView.getCustomLineAttribute().setLineWidth(lineWidth);
        customView.postInvalidate();
        viewStepsManager.doOperateSave();
    }

    @Override
    public void LineSetType(CustomView customView, EditorEnum.ShowLineType showLineType) {
        customView.getCustomLineAttribute().setShowLineType(showLineType);
        customView.postInvalidate();
        viewStepsManager.doOperateSave();
    }
    //endregion

    //region ISettingAlignInterface
    @Override
    public boolean ViewMovingPosition(ViewAlign alignType) {
        // Returns whether the move happened; saving is left to ViewMovingPositionOver.
        return viewStepsManager.setViewMovePosition(alignType);
    }

    @Override
    public void ViewMovingPositionOver() {
        // Saves once the move sequence ends.
        viewStepsManager.doOperateSave();
    }

    @Override
    public void ViewSetObjectBasedAlign(ViewAlign align) {
        // Object-based alignment covers the six directions plus even spacing across the selected
        // views.
        switch (align) {
            case LEFT: viewStepsManager.setViewObjectBasedLeftAlign(); break;
            case RIGHT: viewStepsManager.setViewObjectBasedRightAlign(); break;
            case UP: viewStepsManager.setViewObjectBasedUpAlign(); break;
            case DOWN: viewStepsManager.setViewObjectBasedDownAlign(); break;
            case CENTER_VERTICAL: viewStepsManager.setViewObjectBasedVerticalCenterAlign(); break;
            case CENTER_HORIZONTAL: viewStepsManager.setViewObjectBasedHorizontalCenterAlign(); break;
            case HORIZONTAL_EQUALIZATION: viewStepsManager.setViewObjectBasedHorizontalEqualization(); break;
            case VERTICAL_EQUALIZATION: viewStepsManager.setViewObjectBasedVerticalEqualization(); break;
        }
    }

    @Override
    public void ViewSetLabelBasedAlign(ViewAlign align) {
        // Label-based alignment has no even spacing, so those values do nothing here.
        switch (align) {
            case LEFT: viewStepsManager.setViewLabelBasedLeftAlign(); break;
            case RIGHT: viewStepsManager.setViewLabelBasedRightAlign(); break;
            case UP: viewStepsManager.setViewLabelBasedUpAlign(); break;
            case DOWN: viewStepsManager.setViewLabelBasedDownAlign(); break;
            case CENTER_VERTICAL: viewStepsManager.setViewLabelBasedVerticalCenterAlign(); break;
            case CENTER_HORIZONTAL: viewStepsManager.setViewLabelBasedHorizontalCenterAlign(); break;
        }
    }
    //endregion

    //region ISettingExcelInterface、ISettingFormExcelInterface（参数依面板的实际传参：列、有列名、起止行、表、类型、换行方式）
    @Override
    public void DataSourceCreate(CustomView customView, String path, ExcelReaderUtil excelReaderUtil, int colNum,
                                 boolean hasTitle, int startRow, int endRow, int sheetIndex, int typeNum, int newlineMode) {
        // newlineMode is an index into DataSourceNewlineMode; a value out of range throws
        // ArrayIndexOutOfBoundsException.
        EditorEnum.DataSourceNewlineMode mode = EditorEnum.DataSourceNewlineMode.values()[newlineMode];
        // A form binds the column to its selected cell; any other view, or none, gets a plain
        // data-source view.
        if (customView != null && customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            viewStepsManager.createFormDataSourceView(customView, ((CustomFormView) customView.getChildrenView()).getCustomFormViewItemBySelected(),
                    path, excelReaderUtil, colNum, hasTitle, startRow, endRow, sheetIndex, typeNum, mode, true, null);
        } else {
            viewStepsManager.createDataSourceView(customView, path, excelReaderUtil, colNum, hasTitle, startRow, endRow,
                    sheetIndex, typeNum, mode, true, null);
        }
    }

    @Override
    public void DataSourceReImport(boolean isCreateView) {
        // Always opens the Excel list in re-import mode.
        startExcelList(true);
    }

    @Override
    public void DeleteRFID() {
        // Does the same as DeleteRFIDCode.
        viewStepsManager.removeRFIDView(true);
    }
    //endregion

    //region ISettingFormInterface
    @Override
    public void clickAddDataSource(CustomView customView) {
        // The result arrives under REQUEST_FORM_EXCEL and is bound to the form's selected cell.
        startActivityForResult(new Intent(this, ExcelListActivity.class).putExtra("isForm", true), REQUEST_FORM_EXCEL);
    }

    @Override
    public void clickRemoveDataSource(CustomView customView) {
        // Clearing the path unbinds each selected cell, and one save follows.
        for (CustomFormViewItem item : ((CustomFormView) customView.getChildrenView()).getCustomFormViewItemSelectedList()) {
            item.getCustomViewDataSourceAttribute().setDataSourcePath("");
        }
        viewStepsManager.doOperateSave();
    }

    @Override
    public void clickReplaceDataSource(CustomView customView) {
        // 重新导入：以已绑定的文件、表与列打开重新导入界面；尚未绑定时同添加
        for (CustomFormViewItem item : getFormItems(customView)) {
            CustomFormItemAttribute source = item.getCustomViewDataSourceAttribute();
            // The first cell with a bound path supplies the file, sheet, column and title flag;
            // the re-import result then applies to every bound cell.
            if (!TextUtils.isEmpty(source.getDataSourcePath())) {
                startActivityForResult(new Intent(this, excelReimportActivity.class).putExtra("excelFilePath", source.getDataSourcePath())
                        .putExtra("sheetIndex", source.getDataSourceSheetNum()).putExtra("colNum", source.getDataSourceColNum())
                        .putExtra("hasColumnName", source.isDataSourceHasTitle()), REQUEST_FORM_REIMPORT);
                return;
            }
        }
        // A form with no bound cell falls back to adding a data source.
        clickAddDataSource(customView);
    }

    @Override
    public void FormParamsSplitFormItems(CustomView customView) {
        // Splitting saves on success and shows a message when the cells cannot be split.
        customView.doSplitFormViewItem(viewStepsManager::doOperateSave, () -> GlobalDialogManager.getInstance()
                .make(this, getString(R.string.tool_form_params_error_tips3)).showMessage());
    }

    @Override
    public void FormParamsMergeFormItems(CustomView customView) {
        // Merging reports its two failure cases with different messages.
        customView.doMergeFormViewItem(viewStepsManager::doOperateSave,
                () -> GlobalDialogManager.getInstance().make(this, getString(R.string.tool_form_params_error_tips1)).showMessage(),
                () -> GlobalDialogManager.getInstance().make(this, getString(R.string.tool_form_params_error_tips2)).showMessage());
    }

    @Override
    public void FormParamsAverageColumnWidth(CustomView customView, boolean isAverage) {
        customView.getCustomFormAttribute().setAverageColumnWidth(isAverage, true);
        viewStepsManager.doOperateSave();
    }

    @Override
    public void FormParamsAverageRowHeight(CustomView customView, boolean isAverage) {
        customView.getCustomFormAttribute().setAverageRowHeight(isAverage, true);
        viewStepsManager.doOperateSave();
    }

    @Override
    public boolean FormParamsColumn(CustomView customView, int column) {
        // Returns whether the new column count was accepted.
        return viewStepsManager.setFormViewColumnCount(customView, column, true);
    }

    @Override
    public boolean FormParamsRow(CustomView customView, int row) {
        return viewStepsManager.setFormViewRowCount(customView, row, true);
    }

    @Override
    public void FormParamsContent(CustomView customView, String content) {
        if (customView == null) {
            return;
        }
        // Every selected cell gets the same text. The flag brackets the change, and one save
        // follows.
        isChangeViewContent = true;
        for (CustomFormViewItem item : ((CustomFormView) customView.getChildrenView()).getCustomFormViewItemSelectedList()) {
            item.getCustomFormItemAttribute().setText(content);
        }
        isChangeViewContent = false;
        viewStepsManager.doOperateSave();
    }

    @Override
    public void FormParamsChoice(CustomView customView, boolean isChoice) {
        customView.getCustomFormAttribute().setMultipleChoice(isChoice, true);
    }

    @Override
    public void initSelectedForm(CustomView customView) {
        initToolView(customView);
    }

    @Override
    public void FormTextSetFont(CustomView customView, String FontPath) {
        viewStepsManager.setFormViewTextTypeface(customView, FontPath, true);
    }

    @Override
    public void FormTextSetFontSize(CustomView customView, String fontSize) {
        viewStepsManager.setFormViewTextSize(customView, fontSize, true);
    }

    @Override
    public void FormTextSetFontStyle(CustomView customView, boolean bold, boolean italic, boolean underline, boolean delete) {
        viewStepsManager.setFormViewTextFontStyle(customView, bold, italic, underline, delete, true);
    }

    @Override
    public void FormTextSetHorizontalAlign(CustomView customView, EditorEnum.HorizontalAlign horizontalAlign) {
        viewStepsManager.setFormViewTextHorizontalAlign(customView, horizontalAlign, true);
    }

    @Override
    public void FormTextSetVerticalAlign(CustomView customView, EditorEnum.VerticalAlign verticalAlign) {
        viewStepsManager.setFormViewTextVerticalAlign(customView, verticalAlign, true);
    }

    @Override
    public void FormDataSourceCreate(CustomView customView, String path, ExcelReaderUtil excelReaderUtil, int colNum,
                                     boolean hasTitle, int startRow, int endRow, int sheetIndex, int typeNum, int newlineMode) {
        // Delegates to DataSourceCreate, which takes the form branch for a form view.
        DataSourceCreate(customView, path, excelReaderUtil, colNum, hasTitle, startRow, endRow, sheetIndex, typeNum, newlineMode);
    }

    @Override
    public void FormDataSourceReImport(boolean isImportRowHeader) {
        // Re-import always targets the label's form view.
        clickReplaceDataSource(viewStepsManager.getFormView());
    }
    //endregion

    //region ISettingGraphicsInterface
    @Override
    public void GraphicCreate(CustomView customView, String path, String name, String filePath) {
        // With no view, a new image is created and its panel opened. An empty path clears the QR
        // logo, and any other path replaces the image.
        if (customView == null) {
            viewStepsManager.createGraphicView(path, name, filePath, true, () -> initToolView(viewStepsManager.getFocusView()));
        } else if (path.isEmpty()) { // 移除二维码图标
            customView.getCustomImageAttribute().setImageClassNameKey("");
            customView.getCustomImageAttribute().setImageClassNameValue("");
            customView.getCustomImageAttribute().setImageBitmapHexString("");
            viewStepsManager.doOperateSave();
        } else {
            viewStepsManager.editGraphicView(customView, path, name, filePath, true);
        }
    }

    @Override
    public void GraphicUpload(CustomView customView) {
        // Picks one image from the gallery, loaded through GlideEngine.
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).setMaxSelectNum(1)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(graphicResultListener(customView));
    }

    @Override
    public void GraphicTakePhoto(CustomView customView) {
        PictureSelector.create(this).openCamera(SelectMimeType.ofImage())
                .forResult(graphicResultListener(customView));
    }

    private OnResultCallbackListener<LocalMedia> graphicResultListener(CustomView customView) {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // Only the first selection is used, by its real path, with an empty name and file
                // path.
                GraphicCreate(customView, result.get(0).getRealPath(), "", ""); // 选择的图片
            }

            @Override
            public void onCancel() {
            }
        };
    }

    @Override
    public void GraphicLayoutClose(CustomView customView) {
        initToolView(customView); // 二维码图标设置完成，回到二维码面板
    }

    @Override
    public void GraphicSetScaleWidth(CustomView customView, int width, int height) {
        viewStepsManager.setImageViewScaleWidth(customView, width, height, true);
    }
    //endregion

    //region ISettingTimeInterface、ISettingWaterInterface
    @Override
    public void CreateTimeView(CustomView customView, String dateString, EditorEnum.DateFormatType dateFormat, EditorEnum.DateSplitStyle splitStyle) {
        // The panel-opening callback is given only when a new time view is created.
        viewStepsManager.createTimeView(customView, dateString, dateFormat, splitStyle, true,
                customView != null ? null : () -> initToolView(viewStepsManager.getFocusView()));
    }

    @Override
    public void CreateWaterView(CustomView customView, String numString, String sValue, String eValue, String prefix, String suffix) {
        // As with the time view, only a new watermark view opens its panel after creation.
        viewStepsManager.createWaterView(customView, numString, sValue, eValue, prefix, suffix, true,
                customView != null ? null : () -> initToolView(viewStepsManager.getFocusView()));
    }
    //endregion
}
