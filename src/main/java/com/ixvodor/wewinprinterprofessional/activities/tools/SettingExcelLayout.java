/*
 * Binds one canvas element (a CustomView) to a column of an Excel workbook, and relays formatting
 * edits for text, bar code, QR/PDF code and RFID elements to host listeners. The host passes the
 * element and its size limits to RefreshDataSourceView, then calls SetDataSourcePath, which checks
 * the file and loads an ExcelReaderUtil on a plain thread while isImportingExcel is true.
 * ShowLayout starts two AsyncTasks that poll that flag, then fill the sheet and column spinners
 * from the reader. After the column list is bound, refreshViewExcelParams checks the chosen cell
 * and passes sheet, column, start row, title flag, conversion index and newline mode to
 * ISettingExcelInterface.DataSourceCreate. HiddenLayout resets every field through
 * restoreDataSourceView, so each use starts again with RefreshDataSourceView and
 * SetDataSourcePath.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ixvodor.MaterialSpinner.MaterialSpinner;
import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.date_picker_view.PickerView.OnItemSelectedListener;
import com.ixvodor.date_picker_view.PickerView.Picker;
import com.ixvodor.date_picker_view.PickerView.PickerView;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.helper.ButtonUtils;
import com.ixvodor.wewinprinterprofessional.helper.MessageBox;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 数据源配置布局
 */

public class SettingExcelLayout extends SettingBaseLayout implements ISettingTextParamsInterface, ISettingCodeBarParamsInterface, ISettingCodeQRParamsInterface,ISettingCodeRFIDParamsInterface {
    private SettingTextParamsLayout textParamsLayout;
    private SettingCodeBarParamsLayout barCodeParamsLayout;
    private SettingCodeQRParamsLayout qrCodeParamsLayout;
    private TextView barCodeErrorTips;
    private SettingCodeRFIDParamsLayout rfidParamsLayout;
    private RelativeLayout titleBar;
    private RadioGroup mParamsRadioGroup;
    private RadioButton deleteRfidRadio;
    private LinearLayout transCodingPickerLayout;
    private PickerView transCodingPicker;
    private RadioGroup mHasColNameRadioGroup = null;
    private MaterialSpinner spSheet = null, spCol = null,spNewline = null;
    /**
     * Conversion type shared by the picker, the newline spinner and refreshViewExcelParams: 0
     * text, 1 bar code, 2 QR or PDF code, 3 RFID. The picker only has these four entries. For a
     * PDF element, refreshViewExcelParams sends 4 in place of 2.
     */
    private int transCodingIndex = 0;
    private Button selCodeName = null;
    private View mRootView;
    private LinearLayout excelParamsLayout;
    private LinearLayout selNewlineLayout;
    /**
     * Starts as "" and restoreDataSourceView sets it back to "". SetDataSourcePath calls equals on
     * it, so any path reaches the loading steps after a reset.
     */
    private String excelFilePath = "";
    private boolean hasColName = true;
    /**
     * startNum and selColNum count from 1. selSheetNum and selTextNewlineModeNum count from 0,
     * matching the spinner positions.
     */
    private int startNum = 1,selColNum = 1,selSheetNum = 0,selTextNewlineModeNum = 0;
    /**
     * isEditMode is set by SetDataSourcePath and cleared only after the column task binds its
     * list. While it is true, the spinner and radio listeners skip their refreshes.
     * isImportingExcel is written by the loader thread and polled by both AsyncTasks.
     */
    private boolean isEditMode = false,isCreateView = true,isImportingExcel = false;
    /**
     * Size limits handed to the bar code and QR layouts whenever they are shown.
     */
    private int minProgress = 1, maxProgress = 1, maxWidth= 1;
    private CustomView mCustomView;
    /**
     * Assigned on the loader thread and read by the AsyncTasks and refreshViewExcelParams. While
     * it is null, both tasks return no data and refreshViewExcelParams returns at once.
     */
    private ExcelReaderUtil mExcelReaderUtil = null;
    private ProgressBar loadingSheetProgressBar, loadingColProgressBar;
    private ISettingExcelInterface mISettingExcelInterface;
    private ISettingTextInterface mISettingTextInterface;
    private ISettingCodeBarInterface mISettingCodeBarInterface;
    private ISettingCodeQRInterface mISettingCodeQRInterface;
    private ISettingCodeRFIDInterface mISettingCodeRFIDInterface;

    /**
     * Each host listener is optional. Every relay method below checks its listener for null, so an
     * unset listener just drops that event.
     */
    public void setISettingExcelInterface(ISettingExcelInterface iSettingInterface) {
        this.mISettingExcelInterface = iSettingInterface;
    }
    public void setISettingTextInterface(ISettingTextInterface iSettingInterface) {
        this.mISettingTextInterface = iSettingInterface;
    }

    public void setISettingCodeBarInterface(ISettingCodeBarInterface iSettingCodeBarInterface) {
        this.mISettingCodeBarInterface = iSettingCodeBarInterface;
    }
    public void setISettingCodeQRInterface(ISettingCodeQRInterface iSettingCodeQRInterface) {
        this.mISettingCodeQRInterface = iSettingCodeQRInterface;
    }
    public void setISettingCodeRFIDInterface(ISettingCodeRFIDInterface iSettingCodeRFIDInterface) {
        this.mISettingCodeRFIDInterface = iSettingCodeRFIDInterface;
    }

    /**
     * Both shorter constructors chain to the three-argument one, which does all the setup.
     */
    public SettingExcelLayout(Context context) {
        this(context, null);
    }

    public SettingExcelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingExcelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // mContext is set before initView because inflation and later toasts and strings all use
        // it.
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView(){
        // Inflates into this view with attachToRoot true, so mRootView is this layout and every
        // findViewById below searches its children.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.setting_excel, this,true);
        textParamsLayout=mRootView.findViewById(R.id.textParamsLayout);
        // Each params sub-layout gets this object as its callback, which is why the class
        // implements the four params interfaces.
        textParamsLayout.setISettingTextParamsInterface(this);
        //二维码参数布局
        qrCodeParamsLayout =  mRootView.findViewById(R.id.qrCodeParamsLayout);
        qrCodeParamsLayout.setISettingCodeQRParamsInterface(this);
        //条码参数布局
        barCodeParamsLayout = mRootView.findViewById(R.id.barCodeParamsLayout);
        barCodeParamsLayout.setISettingCodeBarParamsInterface(this);
        //数据源Excel参数布局
        excelParamsLayout = mRootView.findViewById(R.id.excelParamsLayout);
        //条码错误提示
        barCodeErrorTips = mRootView.findViewById(R.id.convertBarCodeTips);
        barCodeErrorTips.setVisibility(GONE);
        //RFID参数布局
        rfidParamsLayout = mRootView.findViewById(R.id.rfidParamsLayout);
        rfidParamsLayout.setISettingCodeRFIDParamsInterface(this);
        //标题栏
        titleBar = mRootView.findViewById(R.id.titleBar);
        //参数类型选择按钮
        mParamsRadioGroup = mRootView.findViewById(R.id.params_radio_group);
        // One listener serves both radio groups and chooses its branch by group id.
        mParamsRadioGroup.setOnCheckedChangeListener(OnCommonRadioCheckListener);
        deleteRfidRadio = mRootView.findViewById(R.id.deleteRfidRadio);
        // The host is told to delete first, then HiddenLayout closes the panel and wipes all
        // state.
        deleteRfidRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mISettingExcelInterface != null){
                    mISettingExcelInterface.DeleteRFID();
                }
                HiddenLayout();
            }
        });
        // Hidden by default; RefreshDataSourceView and the picker handlers show it only when
        // transCodingIndex is 3.
        deleteRfidRadio.setVisibility(GONE);
        //格式选择弹窗
        transCodingPickerLayout = mRootView.findViewById(R.id.transCodingPickerLayout);
        transCodingPicker = mRootView.findViewById(R.id.transCodingPicker);
        mHasColNameRadioGroup = mRootView.findViewById(R.id.chkFirstName);
        mHasColNameRadioGroup.setOnCheckedChangeListener(OnCommonRadioCheckListener);
        spSheet = mRootView.findViewById(R.id.selSheetName);
        spCol = mRootView.findViewById(R.id.selColName);
        spNewline = mRootView.findViewById(R.id.selNewline);
        selNewlineLayout = mRootView.findViewById(R.id.selNewlineLayout);
        loadingSheetProgressBar = mRootView.findViewById(R.id.loadingSheetProgressBar);
        loadingColProgressBar = mRootView.findViewById(R.id.loadingColProgressBar);
        Button btnReImportExcel = mRootView.findViewById(R.id.btnReImportExcel);
        // Re-import and confirm share one click listener, which chooses its branch by view id.
        btnReImportExcel.setOnClickListener(OnCommonButtonClickListener);
        RelativeLayout btnConfirm = mRootView.findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(OnCommonButtonClickListener);
    }
    //重新设置数据源视图
    private void resetDataSourceParamsView(){
        // All four params layouts are hidden first. At most one is then shown, chosen by the
        // element's view type and code type. With no element, all four stay hidden.
        textParamsLayout.HiddenLayout();
        barCodeParamsLayout.HiddenLayout();
        qrCodeParamsLayout.HiddenLayout();
        rfidParamsLayout.HiddenLayout();
        //绘制文本参数布局
        if(mCustomView != null && mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text){
            textParamsLayout.ShowLayout(mCustomView);
        }
        //绘制条码参数布局
        if(mCustomView != null && mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code && mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.BarCode){
            // The bar code and QR layouts take the size limits stored by RefreshDataSourceView;
            // the text and RFID layouts need only the element.
            barCodeParamsLayout.ShowLayout(mCustomView, minProgress, maxProgress, maxWidth);
        }
        //绘制二维码或PDF参数布局
        if(mCustomView != null && mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code && (mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode || mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode)){
            qrCodeParamsLayout.ShowLayout(mCustomView, minProgress, maxProgress, maxWidth);
        }
        //绘制RFID参数布局
        if(mCustomView != null && mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID){
            rfidParamsLayout.ShowLayout(mCustomView);
        }
    }

    //恢复数据源视图
    private void restoreDataSourceView(){
        // Puts every field back to its starting value and drops the reader. A later
        // SetDataSourcePath therefore never sees an equal path and always loads the file again.
        mCustomView = null;
        selColNum = 1;
        selSheetNum = 0;
        startNum = 1;
        hasColName = true;
        isCreateView = true;
        selTextNewlineModeNum = 0;
        excelFilePath = "";
        isImportingExcel = false;
        isEditMode = false;
        mExcelReaderUtil = null;
        minProgress = 1;
        maxProgress = 1;
        maxWidth= 1;
        textParamsLayout.HiddenLayout();
        barCodeParamsLayout.HiddenLayout();
        qrCodeParamsLayout.HiddenLayout();
        rfidParamsLayout.HiddenLayout();
        deleteRfidRadio.setVisibility(GONE);
        transCodingPickerLayout.setVisibility(GONE);
        transCodingIndex = 0;
        // Puts the picker back on position 0, so the next initTransCoding starts on the text
        // entry.
        transCodingPicker.setInitPosition(transCodingIndex);
        barCodeErrorTips.setVisibility(GONE);
    }

    /**
     * 重新绑定视图参数
     * @param mCustomView 自定义布局视图对象
     * @param minProgress 最小进度值
     * @param maxProgress 最大进度值
     * @param maxWidth 最大宽度
     */
    public void RefreshDataSourceView(CustomView mCustomView, int minProgress, int maxProgress,int maxWidth) {
        //如果为空则表示当前为创建视图
        if (mCustomView == null){
            // With no element, only isCreateView changes. All other fields keep their values, and
            // the title bar is still shown at the end.
            isCreateView = true;
        }else{
            //否则初始化视图参数
            this.mCustomView = mCustomView;
            isCreateView = false;
            // Stored values of zero or below fall back to the defaults. For example, a stored
            // column 0 gives selColNum 1 and a stored sheet 0 gives selSheetNum 0.
            if(this.mCustomView.getCustomViewDataSourceAttribute().getDataSourceColNum() > 0){
                selColNum = this.mCustomView.getCustomViewDataSourceAttribute().getDataSourceColNum();
            }else{
                selColNum = 1;
            }
            if(this.mCustomView.getCustomViewDataSourceAttribute().getDataSourceSheetNum() > 0){
                selSheetNum = this.mCustomView.getCustomViewDataSourceAttribute().getDataSourceSheetNum();
            }else{
                selSheetNum = 0;
            }
            // View type to picker index: Text is 0, RFID is 3, QR and PDF codes are 2, and any
            // other code type, bar code included, is 1.
            EditorEnum.CustomViewType mCustomViewType = this.mCustomView.getCustomViewAttribute().getCustomViewType();
            if(mCustomViewType == EditorEnum.CustomViewType.Text){
                transCodingIndex = 0;
            }else if(mCustomViewType == EditorEnum.CustomViewType.RFID){
                transCodingIndex = 3;
            }else{
                switch (this.mCustomView.getCustomCodeAttribute().getCodeType()){
                    case QRCode:
                    case PDFCode:
                        transCodingIndex = 2;
                        break;
                    case BarCode:
                    default:
                        transCodingIndex = 1;
                        break;
                }
            }
            // Moves the picker to the derived index, so the type is already selected when the user
            // opens the picker.
            transCodingPicker.setCurrentPosition(transCodingIndex);
            if(this.mCustomView.getCustomViewDataSourceAttribute().getDataSourceStartNum() > 0){
                startNum = this.mCustomView.getCustomViewDataSourceAttribute().getDataSourceStartNum();
            }else{
                startNum = 1;
            }
            // The title flag is taken as stored, with no default; ShowLayout later reflects it in
            // the radio group.
            hasColName = this.mCustomView.getCustomViewDataSourceAttribute().isDataSourceHasTitle();
            int _selTextNewlineModeNum = 0;
            // Newline mode to spinner index: FixedLengthHidden is 1, FixedLengthReducedFontSize 2,
            // FixedLengthCompressedText 3, anything else 0. This matches the order of the four
            // labels in bindTextNewlineSpinnerData.
            switch (this.mCustomView.getCustomViewDataSourceAttribute().getDataSourceNewlineMode()){
                default:
                    _selTextNewlineModeNum = 0;
                    break;
                case FixedLengthHidden:
                    _selTextNewlineModeNum = 1;
                    break;
                case FixedLengthReducedFontSize:
                    _selTextNewlineModeNum = 2;
                    break;
                case FixedLengthCompressedText:
                    _selTextNewlineModeNum = 3;
                    break;
            }
            selTextNewlineModeNum = _selTextNewlineModeNum;
            //初始化长宽参数
            this.minProgress = minProgress;
            this.maxProgress = maxProgress;
            this.maxWidth= maxWidth;
            //如果是条码
            if(transCodingIndex == 1 && !excelParamsLayout.isShown() && !transCodingPickerLayout.isShown()){
                barCodeParamsLayout.ShowLayout(mCustomView, minProgress, maxProgress, maxWidth);
                qrCodeParamsLayout.HiddenLayout();
                textParamsLayout.HiddenLayout();
                rfidParamsLayout.HiddenLayout();
            }
            //如果是二维码或PDF
            if((transCodingIndex == 2 || transCodingIndex == 4) && !excelParamsLayout.isShown() && !transCodingPickerLayout.isShown()){
                qrCodeParamsLayout.ShowLayout(mCustomView, minProgress, maxProgress, maxWidth);
                barCodeParamsLayout.HiddenLayout();
                textParamsLayout.HiddenLayout();
                rfidParamsLayout.HiddenLayout();
            }
            //如果是文本
            if(transCodingIndex == 0 && !excelParamsLayout.isShown() && !transCodingPickerLayout.isShown()){
                textParamsLayout.ShowLayout(mCustomView);
                barCodeParamsLayout.HiddenLayout();
                qrCodeParamsLayout.HiddenLayout();
                rfidParamsLayout.HiddenLayout();
            }
            //如果是RFID
            if(transCodingIndex == 3){
                deleteRfidRadio.setVisibility(VISIBLE);
                if(!excelParamsLayout.isShown() && !transCodingPickerLayout.isShown()){
                    rfidParamsLayout.ShowLayout(mCustomView);
                    barCodeParamsLayout.HiddenLayout();
                    qrCodeParamsLayout.HiddenLayout();
                    textParamsLayout.HiddenLayout();
                }
            }else{
                deleteRfidRadio.setVisibility(GONE);
            }
        }
        titleBar.setVisibility(VISIBLE);
    }

    /**
     * 设置excel文件路径
     * @param excelFilePath excel文件路径
     */
    public void SetDataSourcePath(String excelFilePath){
        //如果excel文件路径未改变则刷新视图后返回
        if(this.excelFilePath.equals(excelFilePath)){
            // When the path is unchanged, nothing is reloaded. If the Excel settings are visible,
            // ShowLayout rebinds the spinners from the current reader; otherwise the element's
            // params layout is shown again.
            if(excelParamsLayout.isShown()){
                ShowLayout();
            }else{
                resetDataSourceParamsView();
            }
            return;
        }
        //如果excel文件路径为空则返回
        if(excelFilePath == null || excelFilePath.isEmpty()){
            // An empty path only gets here when the stored path is not empty, because an equal
            // empty path returned above. A null path always gets here, since equals(null) is
            // false.
            MessageBox.ToastMessage(mContext.getString(R.string.excelReadMessageToast6), mContext);
            return;
        }
        //如果未找到该文件路径则返回
        File _file = new File(excelFilePath);
        if(!_file.exists()){
            MessageBox.ToastMessage(mContext.getString(R.string.excelReadMessageToast6), mContext);
            return;
        }
        //判断excel后缀名
        String extName = excelFilePath.lastIndexOf(".") >= 0 ? excelFilePath.substring(excelFilePath.lastIndexOf(".")).toLowerCase(Locale.US) : "";
        if (!extName.equals(".xls") && !extName.equals(".xlsx")) {
            MessageBox.ToastMessage(mContext.getString(R.string.excelReadMessageToast2), mContext);
            return;
        }

        //系统版本低于Android5时不支持读取xlsx文件
        if(Build.VERSION.SDK_INT < 21){
            // Below API 21 only .xls passes; .xlsx is refused with its own toast.
            if(extName.equals(".xlsx")){
                MessageBox.ToastMessage(mContext.getString(R.string.excelReadMessageToast7), mContext);
                return;
            }
        }

        //判断excel文件大小 最大支持2MB
        if (_file.length() > 2 * 1024 * 1024) {
            MessageBox.ToastMessage(mContext.getString(R.string.excelReadMessageToast12), mContext);
            return;
        }

        // These are set before the thread starts. isImportingExcel makes any AsyncTask started in
        // the meantime wait. isEditMode holds back listener-driven refreshes until the column task
        // finishes binding.
        isEditMode = true;
        this.excelFilePath = excelFilePath;
        this.isImportingExcel = true;
        //新建线程执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. Clearing isImportingExcel releases the polling tasks.
                // The stored path is then replaced by the path the reader reports.
                mExcelReaderUtil = BaseApplication.initExcelReaderUtil(mContext, excelFilePath);
                isImportingExcel = false;
                SettingExcelLayout.this.excelFilePath = mExcelReaderUtil.getExcelFilePath();
            }
        }).start();
    }

    /**
     * Opens the Excel settings. Checking excelParamsRadio goes through OnCommonRadioCheckListener
     * when the selection changes, and that listener shows excelParamsLayout. The radios are set
     * before the tasks start, so the column task reads the current title choice in onPreExecute.
     */
    @Override
    public void ShowLayout(){
        super.ShowLayout();
        if(mISettingLayoutInterface != null){
            mISettingLayoutInterface.HiddenToolsAndTitleBar(false);
        }
        //初始化参数
        mParamsRadioGroup.check(R.id.excelParamsRadio);
        mHasColNameRadioGroup.check(hasColName ? R.id.radioButton1 : R.id.radioButton2);
        //绘制格式选择弹窗
        initTransCoding();

        // With AsyncTask's default serial executor, the sheet task finishes before the column task
        // starts. The column task then reads selSheetNum after the sheet spinner is bound.
        new AsyncBindSheetSpinnerData(this).execute();
        new AsyncBindColSpinnerData(this).execute();
        bindTextNewlineSpinnerData();
        // The Excel settings take the whole panel, so all four params layouts are hidden here.
        textParamsLayout.HiddenLayout();
        barCodeParamsLayout.HiddenLayout();
        qrCodeParamsLayout.HiddenLayout();
        rfidParamsLayout.HiddenLayout();

    }
    /**
     * Closing gives the host back its tools and title bar, then wipes all state. The next use must
     * call RefreshDataSourceView and SetDataSourcePath again.
     */
    @Override
    public void HiddenLayout(){
        super.HiddenLayout();
        if(mISettingLayoutInterface != null){
            mISettingLayoutInterface.ShowToolsAndTitleBar();
        }
        restoreDataSourceView();
    }

    @Override
    public void SetParentViewTitleBarVisibility(boolean isShow) {
        // Lets a params sub-layout hide this panel's title bar, for example while it shows its own
        // full-height content.
        titleBar.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 文本水平位置
     * @param mAlign 水平位置对象
     */
    @Override
    public void SetTextAlign(CustomView mCustomView, Paint.Align mAlign) {
        // Text edits coming up from textParamsLayout pass unchanged to the text host listener.
        if(mISettingTextInterface != null){
            mISettingTextInterface.TextSetAlign(mCustomView, mAlign);
        }
    }

    /**
     * 文本字体大小
     * @param fontSize 字体大小
     */
    @Override
    public void SetTextFontSize(CustomView mCustomView, float fontSize, String fontSizeType) {
        if(mISettingTextInterface != null){
            mISettingTextInterface.TextSetFontSize(mCustomView, fontSize, fontSizeType);
        }
    }

    /**
     * 文本字体
     * @param typefaceName 字体名称
     */
    @Override
    public void SetTextFont(CustomView mCustomView, String typefaceName) {
        if(mISettingTextInterface != null){
            mISettingTextInterface.TextSetFont(mCustomView, typefaceName);
        }
    }

    /**
     * 文本字体样式
     * @param isBold 是否为加粗
     * @param isItalic 是否为斜体
     * @param isUnderline 是否为下划线
     * @param isStrikeThru 是否为删除线
     */
    @Override
    public void SetTextFontStyle(CustomView mCustomView, boolean isBold, boolean isItalic, boolean isUnderline, boolean isStrikeThru) {
        if(mISettingTextInterface != null){
            mISettingTextInterface.TextSetFontStyle(mCustomView, isBold, isItalic, isUnderline, isStrikeThru);
        }
    }

    /**
     * 文本竖向展示
     * @param isShowText 是否竖直展示
     */
    @Override
    public void SetTextIsShowByVertical(CustomView mCustomView, boolean isShowText) {
        if(mISettingTextInterface != null){
            mISettingTextInterface.TextSetIsShowByVertical(mCustomView, isShowText);
        }
    }

    /**
     * 设置条码码制
     * @param mSetBarCodeType 条码码制
     */
    @Override
    public void SetBarCodeParamsType(CustomView mCustomView, BarCodeType mSetBarCodeType) {
        // Converts the params layout's bar code type to the host enum member of the same name.
        // code128 and any value without its own case become code128.
        ISettingCodeBarInterface.SetBarCodeType mBarCodeType;
        switch (mSetBarCodeType){
            case code39:
                mBarCodeType = ISettingCodeBarInterface.SetBarCodeType.code39;
                break;
            case code93:
                mBarCodeType = ISettingCodeBarInterface.SetBarCodeType.code93;
                break;
            case ean8:
                mBarCodeType = ISettingCodeBarInterface.SetBarCodeType.ean8;
                break;
            case ean13:
                mBarCodeType = ISettingCodeBarInterface.SetBarCodeType.ean13;
                break;
            case code128:
            default:
                mBarCodeType = ISettingCodeBarInterface.SetBarCodeType.code128;
                break;
        }
        if(mISettingCodeBarInterface != null){
            mISettingCodeBarInterface.BarCodeSetType(mCustomView, mBarCodeType);
        }
    }

    /**
     * 设置是否需要反白
     * @param isAntiWhite 是否需要反白
     */
    @Override
    public void SetBarCodeParamsAntiWhite(CustomView mCustomView, boolean isAntiWhite) {
        if(mISettingCodeBarInterface != null){
            // Inverted-colour (anti-white) and width changes for bar codes pass unchanged to the
            // bar code host listener.
            mISettingCodeBarInterface.BarCodeSetWhite(mCustomView, isAntiWhite);
        }
    }

    /**
     * 设置条码宽度
     * @param scaleWidth 条码宽度
     */
    @Override
    public void SetBarCodeParamsScaleWidth(CustomView mCustomView, int scaleWidth) {
        if(mISettingCodeBarInterface != null){
            mISettingCodeBarInterface.BarCodeSetScaleWidth(mCustomView, scaleWidth);
        }
    }

    /**
     * 设置条码内容位置
     * @param mBarCodeShowType 内容位置
     */
    @Override
    public void SetBarCodeParamsContentPosition(CustomView mCustomView, BarCodeShowType mBarCodeShowType) {
        // none and up map to their namesakes; down and any other value become down.
        ISettingCodeBarInterface.SetBarCodeShowType barCodeShowType;
        switch (mBarCodeShowType){
            case none:
                barCodeShowType = ISettingCodeBarInterface.SetBarCodeShowType.none;
                break;
            case up:
                barCodeShowType = ISettingCodeBarInterface.SetBarCodeShowType.up;
                break;
            case down:
            default:
                barCodeShowType = ISettingCodeBarInterface.SetBarCodeShowType.down;
                break;
        }
        if(mISettingCodeBarInterface != null){
            mISettingCodeBarInterface.BarCodeSetContentPosition(mCustomView, barCodeShowType);
        }
    }

    /**
     * 设置条码内容对齐方式
     * @param mBarCodeAlignType 内容对齐方式
     */
    @Override
    public void SetBarCodeParamsContentAlign(CustomView mCustomView, BarCodeAlignType mBarCodeAlignType) {
        // center maps to center; tile and any other value become tile.
        ISettingCodeBarInterface.SetBarCodeAlignType barCodeAlignType;
        switch (mBarCodeAlignType){
            case center:
                barCodeAlignType = ISettingCodeBarInterface.SetBarCodeAlignType.center;
                break;
            case tile:
            default:
                barCodeAlignType = ISettingCodeBarInterface.SetBarCodeAlignType.tile;
                break;
        }
        if(mISettingCodeBarInterface != null){
            mISettingCodeBarInterface.BarCodeSetContentAlign(mCustomView, barCodeAlignType);
        }
    }

    /**
     * 设置条码是否为自由缩放
     * @param isFreeZoom 是否为自由缩放
     */
    @Override
    public void SetBarCodeParamsFreeZoom(CustomView mCustomView, boolean isFreeZoom) {
        if(mISettingCodeBarInterface != null){
            mISettingCodeBarInterface.BarCodeSetFreeZoom(mCustomView, isFreeZoom);
        }
    }

    /**
     * 设置二维码参数码制
     * @param mCodeType 二维码参数码制
     */
    @Override
    public void SetQRCodeParamsType(CustomView mCustomView, EditorEnum.CodeType mCodeType) {
        if(mISettingCodeQRInterface != null){
            // The QR/PDF code type is already an EditorEnum.CodeType, so it is passed on without
            // conversion.
            mISettingCodeQRInterface.QRCodeSetType(mCustomView, mCodeType);
        }
    }

    /**
     * 设置是否需要反白
     * @param isAntiWhite 是否需要反白
     */
    @Override
    public void SetQRCodeParamsAntiWhite(CustomView mCustomView, boolean isAntiWhite) {
        if(mISettingCodeQRInterface != null){
            mISettingCodeQRInterface.QRCodeSetWhite(mCustomView, isAntiWhite);
        }
    }

    /**
     * 设置二维码尺寸
     * @param scaleWidth 二维码尺寸
     */
    @Override
    public void SetQRCodeParamsScaleWidth(CustomView mCustomView, int scaleWidth) {
        if(mISettingCodeQRInterface != null){
            mISettingCodeQRInterface.QRCodeSetScaleWidth(mCustomView, scaleWidth);
        }
    }

    /**
     * 设置标题栏是否显示
     * @param isShow 是否显示
     */
    @Override
    public void SetQRCodeTitleBarVisibility(boolean isShow) {
        // Same effect as SetParentViewTitleBarVisibility, reached through the QR params interface.
        if(isShow){
            titleBar.setVisibility(VISIBLE);
        }else{
            titleBar.setVisibility(GONE);
        }
    }

    /**
     * 设置二维码是否为自由缩放
     * @param isFreeZoom 是否为自由缩放
     */
    @Override
    public void SetQRCodeParamsFreeZoom(CustomView mCustomView, boolean isFreeZoom) {
        if(mISettingCodeQRInterface != null){
            mISettingCodeQRInterface.QRCodeSetFreeZoom(mCustomView, isFreeZoom);
        }
    }

    /**
     * 设置二维码容错率
     * @param mErrorCorrectionLevel 容错率等级
     */
    @Override
    public void SetQRCodeParamsFaultTolerance(CustomView mCustomView, ErrorCorrectionLevel mErrorCorrectionLevel) {
        if(mISettingCodeQRInterface != null){
            // The error-correction level is the ZXing enum and is passed through unchanged.
            mISettingCodeQRInterface.QRCodeSetFaultTolerance(mCustomView, mErrorCorrectionLevel);
        }
    }

    /**
     * 二维码设置Logo
     */
    @Override
    public void SetQRCodeSetLogo(CustomView mCustomView) {
        if(mISettingCodeQRInterface != null){
            mISettingCodeQRInterface.QRCodeSetLogo(mCustomView);
        }
    }

    /**
     * 设置RFID 数据存储位置
     * @param mSetRFIDStorageLocation 存储位置
     */
    @Override
    public void SetRFIDStorageLocation(CustomView mCustomView, EditorEnum.RFIDStorageLocation mSetRFIDStorageLocation) {
        if(mISettingCodeRFIDInterface != null){
            // RFID storage location and byte type pass unchanged to the RFID host listener.
            mISettingCodeRFIDInterface.SetRFIDStorageLocation(mCustomView, mSetRFIDStorageLocation);
        }
    }

    /**
     * 设置数据存储类型
     * @param mSetRFIDStorageByteType 存储类型
     */
    @Override
    public void SetRFIDStorageDataType(CustomView mCustomView, EditorEnum.RFIDStorageByteType mSetRFIDStorageByteType) {
        if(mISettingCodeRFIDInterface != null){
            mISettingCodeRFIDInterface.SetRFIDStorageDataType(mCustomView, mSetRFIDStorageByteType);
        }
    }

    /**
     * The four labels must stay in the same order as the newline-mode indexes set in
     * RefreshDataSourceView, because selTextNewlineModeNum is used directly as the spinner index.
     */
    private void bindTextNewlineSpinnerData(){
        try {
            // The newline list is filled only for text elements and when the host reports
            // isHomeApp. mContext must be a MainActivity; otherwise the cast throws and is caught
            // below.
            if(transCodingIndex == 0 && ((MainActivity)mContext).isHomeApp()){
                selNewlineLayout.setVisibility(VISIBLE);
                ArrayList<String> mNewlineNameList = new ArrayList<>();
                mNewlineNameList.add(mContext.getString(R.string.excelRead_Str_Newline_SelName1));
                mNewlineNameList.add(mContext.getString(R.string.excelRead_Str_Newline_SelName2));
                mNewlineNameList.add(mContext.getString(R.string.excelRead_Str_Newline_SelName3));
                mNewlineNameList.add(mContext.getString(R.string.excelRead_Str_Newline_SelName4));
                spNewline.setItems(mNewlineNameList);
                // Restores the element's stored mode. The listener is attached after this, and
                // changes made through it refresh the data source unless isEditMode is set.
                spNewline.setSelectedIndex(selTextNewlineModeNum);
                spNewline.setOnItemSelectedListener(OnSpinnerSelectedChangeListener);
            }else{
                selNewlineLayout.setVisibility(GONE);
            }
        }catch (Exception ex){
            System.out.println("绑定换行模式至下拉列表失败，原因：" + ex.getMessage());
        }
    }

    /**
     * Checks the chosen source and passes it to the host. Returns without a message while either
     * spinner's progress bar is visible or no reader exists, so it cannot act on half-bound lists.
     */
    private void refreshViewExcelParams(){
        try {
            if (loadingSheetProgressBar.getVisibility() == VISIBLE || loadingColProgressBar.getVisibility() == VISIBLE || mExcelReaderUtil == null) {
                return;
            }
            //初始化数据
            boolean isBarCodeReady = true;
            //如果是条码
            if (transCodingIndex == 1) {
                //检查所选列的第N行条码是否符合标准
                String mBarCodeStr = mExcelReaderUtil.getCellValue(selSheetNum,selColNum,startNum,hasColName);
                if(!mBarCodeStr.isEmpty()) {
                    //判断是否超过80个字符
                    if(mBarCodeStr.length() > 80){
                        MessageBox.ToastMessage(mContext.getString(R.string.codeWrongMsg4), mContext);
                        return;
                    }
                    for (int i = 0; i < mBarCodeStr.length(); i++) {
                        char c = mBarCodeStr.charAt(i);
                        //判断字符是否为ASCii可见字符以外的字符或者为emoji表情
                        if (c < 32 || c > 126 || isEmojiCharacter(c)) {
                            isBarCodeReady = false;
                            break;
                        }
                    }
                }else{
                    isBarCodeReady = false;
                }
            }
            //条码校验失败则返回
            if(!isBarCodeReady){
                barCodeErrorTips.setVisibility(VISIBLE);
                MessageBox.ToastMessage(mContext.getString(R.string.codeWrongMsg1), mContext);
                return;
            }
            //条码校验成功则隐藏错误提示
            barCodeErrorTips.setVisibility(GONE);

            // selColNum counts from 1, so column 1 is spinner item 0. An empty column list makes
            // get throw, and the catch below shows the generic toast.
            String _selCodeName = spCol.getItems().get(selColNum - 1).toString();
            //判断Sheet总行数
            int mAllLineCount = mExcelReaderUtil.getRowsCount(selSheetNum, hasColName);
            // Fails when the placeholder item is chosen or the start row is past the last row. For
            // example, with 10 rows and startNum 11 the toast gets the overMaxLineCount suffix;
            // with 0 rows it gets noneLineCount.
            if (_selCodeName.equals(mContext.getString(R.string.excelSelectedItem)) || startNum > mAllLineCount) {
                MessageBox.ToastMessage(mContext.getString(R.string.excelReadMessageToast5) + (mAllLineCount <= 0 ? mContext.getString(R.string.noneLineCount) : startNum > mAllLineCount ? mContext.getString(R.string.overMaxLineCount) : ""), mContext);
            }else{
                if(mISettingExcelInterface != null){
                    int _selTransCodingIndex = transCodingIndex;
                    // PDF shares picker index 2 with QR, so the host gets 4 to tell them apart.
                    if(transCodingIndex == 2 && mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode){
                        _selTransCodingIndex = 4;
                    }
                    mISettingExcelInterface.DataSourceCreate(mCustomView,excelFilePath,mExcelReaderUtil,selColNum,hasColName,startNum,mAllLineCount,selSheetNum,_selTransCodingIndex,selTextNewlineModeNum);
                }
            }
        }catch(Exception ex){
            System.out.println("返回绑定数据源异常，原因：" + ex.getMessage());
            MessageBox.ToastMessage(mContext.getString(R.string.excelReadMessageToast5), mContext);
        }
    }

    /**
     * Looks at one UTF-16 unit. Characters outside the Basic Multilingual Plane are caught through
     * their SURROGATE halves, and symbols inside it through OTHER_SYMBOL.
     */
    private boolean isEmojiCharacter(char codePoint) {
        return Character.getType(codePoint) == Character.OTHER_SYMBOL || Character.getType(codePoint) == Character.SURROGATE;
    }


    private void initTransCoding(){
        // The labels are added in index order 0 to 3. The picker position is used directly as
        // transCodingIndex and as an index into transCodingPickerList.
        ArrayList<String> transCodingNameList = new ArrayList<>();
        transCodingNameList.add(mContext.getString(R.string.excelRead_Str_SelName1));
        transCodingNameList.add(mContext.getString(R.string.excelRead_Str_SelName2));
        transCodingNameList.add(mContext.getString(R.string.excelRead_Str_SelName3));
        transCodingNameList.add(mContext.getString(R.string.excelRead_Str_SelName5));
        final List<Picker> transCodingPickerList = new ArrayList<>();
        for (String s : transCodingNameList) {
            Picker _p = new Picker();
            _p.setPickerName(s);
            _p.setPickerValue(Picker.PickerValueType.PICKER_STRING, s);
            transCodingPickerList.add(_p);
        }
        transCodingPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The index is stored before the early returns, so the close handler below applies
                // the latest choice. While the picker is open, scrolling only updates this field.
                transCodingIndex = position;
                if (transCodingPickerLayout.isShown()) {
                    return;
                }
                if (mCustomView == null) {
                    return;
                }
                transCodingPicker.setCurrentPosition(transCodingIndex);
                selCodeName.setText(transCodingPickerList.get(transCodingIndex).getPickerName());
                bindTextNewlineSpinnerData();
                //如果是RFID
                if (transCodingIndex == 3) {
                    deleteRfidRadio.setVisibility(VISIBLE);
                } else {
                    deleteRfidRadio.setVisibility(GONE);
                }
                // In edit mode the refresh is skipped, because the column task runs one itself
                // after binding its list.
                if (isEditMode) {
                    return;
                }
                refreshViewExcelParams();
            }
        });
        transCodingPicker.setTextSize(16f);
        // The start position is set before the items, from the index derived in
        // RefreshDataSourceView or reset to 0.
        transCodingPicker.setInitPosition(transCodingIndex);
        transCodingPicker.setItems(transCodingPickerList);
        RelativeLayout transCodingPickerLayoutClose = mRootView.findViewById(R.id.transCodingPickerLayout_close);
        transCodingPickerLayoutClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the picker always returns to the Excel settings. With an element, it
                // then applies the chosen index the same way the picker listener does.
                transCodingPickerLayout.setVisibility(GONE);
                excelParamsLayout.setVisibility(VISIBLE);
                barCodeParamsLayout.HiddenLayout();
                qrCodeParamsLayout.HiddenLayout();
                textParamsLayout.HiddenLayout();
                rfidParamsLayout.HiddenLayout();
                if (mCustomView == null) {
                    return;
                }
                transCodingPicker.setCurrentPosition(transCodingIndex);
                selCodeName.setText(transCodingPickerList.get(transCodingIndex).getPickerName());
                bindTextNewlineSpinnerData();
                //如果是RFID
                if (transCodingIndex == 3) {
                    deleteRfidRadio.setVisibility(VISIBLE);
                } else {
                    deleteRfidRadio.setVisibility(GONE);
                }
                if (isEditMode) {
                    return;
                }
                refreshViewExcelParams();
            }
        });
        // selCodeName is looked up here, not in initView; its label shows the current type on each
        // ShowLayout.
        selCodeName = mRootView.findViewById(R.id.selCodeName);
        selCodeName.setText(transCodingPickerList.get(transCodingIndex).getPickerName());
        selCodeName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transCodingPicker.setCurrentPosition(transCodingIndex);
                // Showing the picker hides the Excel settings. While the picker is open, the
                // picker listener returns early and RefreshDataSourceView leaves the params
                // layouts alone.
                transCodingPickerLayout.setVisibility(VISIBLE);
                excelParamsLayout.setVisibility(GONE);

            }
        });
    }

    /**
     * Loads sheet names off the main thread. The layout is held only through a WeakReference. In
     * onPreExecute the progress bar becomes visible, which makes refreshViewExcelParams return
     * early until onPostExecute hides it.
     */
    static class AsyncBindSheetSpinnerData extends AsyncTask<Void, Integer, List<String>> {
        private WeakReference<SettingExcelLayout> appReference;

        private AsyncBindSheetSpinnerData(SettingExcelLayout context) {
            appReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            appReference.get().spSheet.setVisibility(GONE);
            appReference.get().loadingSheetProgressBar.setVisibility(VISIBLE);
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> _bindData = null;
            //如果正在载入则继续等待
            while (appReference.get().isImportingExcel) {
                //如果任务被取消
                if (isCancelled()) {
                    return null;
                }
                try {
                    Thread.sleep(50);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            //如果任务被取消
            if (isCancelled()) {
                return null;
            }
            //如果布局对象已被回收则返回
            if (appReference.get() == null) {
                return null;
            }
            //如果ExcelUtil对象为空
            if(appReference.get().mExcelReaderUtil == null){
                return null;
            }
            // Sheet names are read only when a path is set. With no path in edit mode, the toast
            // is posted to the main looper because doInBackground runs on a worker thread.
            if(appReference.get().excelFilePath != null && !appReference.get().excelFilePath.isEmpty()){
                //返回sheet名列表
                _bindData = appReference.get().mExcelReaderUtil.getSheetNameList();
            }else if(appReference.get().isEditMode){
                //在主线程中提示
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MessageBox.ToastMessage(appReference.get().mContext.getString(R.string.excelReadMessageToast4), appReference.get().mContext);
                    }
                });
            }
            return _bindData;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            //如果任务被取消
            if (isCancelled()) {
                return;
            }
            //null值处理
            if(result == null){
                // A null result becomes an empty list, so the spinner is cleared rather than left
                // with the previous workbook's sheets.
                result = new ArrayList<>();;
            }

            //绑定下拉列表数据
            try {
                appReference.get().spSheet.setItems(result);
                // Restores the stored sheet index; selSheetNum already counts from 0.
                appReference.get().spSheet.setSelectedIndex(appReference.get().selSheetNum);
                appReference.get().spSheet.setOnItemSelectedListener(appReference.get().OnSpinnerSelectedChangeListener);
                appReference.get().spSheet.setVisibility(VISIBLE);
                // Hiding the bar removes one of the two conditions that make
                // refreshViewExcelParams return early.
                appReference.get().loadingSheetProgressBar.setVisibility(GONE);
            }catch (Exception ex){
                System.out.println("绑定表单名至下拉列表失败，原因：" + ex.getMessage());
            }
        }
    }

    /**
     * Same loading pattern for column names. The title radio is read in onPreExecute, on the main
     * thread, and kept in checkedRadioId for the worker thread.
     */
    static class AsyncBindColSpinnerData extends AsyncTask<Void, Integer, List<String>> {
        private WeakReference<SettingExcelLayout> appReference;
        private int checkedRadioId;

        private AsyncBindColSpinnerData(SettingExcelLayout context) {
            appReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            appReference.get().spCol.setVisibility(GONE);
            appReference.get().loadingColProgressBar.setVisibility(VISIBLE);
            checkedRadioId = appReference.get().mHasColNameRadioGroup.getCheckedRadioButtonId();
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> _bindData = null;
            //如果正在载入则继续等待
            while (appReference.get().isImportingExcel) {
                //如果任务被取消
                if (isCancelled()) {
                    return null;
                }
                try {
                    Thread.sleep(50);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            //如果任务被取消
            if (isCancelled()) {
                return null;
            }

            //如果布局对象已被回收则返回
            if (appReference.get() == null) {
                return null;
            }

            //如果ExcelUtil对象为空
            if (appReference.get().mExcelReaderUtil == null) {
                return null;
            }

            if(appReference.get().excelFilePath != null && !appReference.get().excelFilePath.isEmpty()){
                // radioButton1 means the first row holds column names. The flag is written from
                // the worker thread and used by getColNameList and later cell reads.
                if (checkedRadioId == R.id.radioButton1) {
                    appReference.get().hasColName = true;
                } else {
                    appReference.get().hasColName = false;
                }
                //返回列名列表
                _bindData = appReference.get().mExcelReaderUtil. getColNameList(appReference.get().selSheetNum, appReference.get().hasColName);
            }else if(appReference.get().isEditMode){
                //在主线程中提示
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MessageBox.ToastMessage(appReference.get().mContext.getString(R.string.excelReadMessageToast3), appReference.get().mContext);
                    }
                });
            }
            return _bindData;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            //如果任务被取消
            if (isCancelled()) {
                return;
            }
            //null值处理
            if(result == null){
                result = new ArrayList<>();;
            }

            //绑定下拉列表数据
            try {
                appReference.get().spCol.setItems(result);
                // selColNum is 1-based and the spinner index is 0-based, so column 1 is entry 0.
                // The same offset is undone in OnSpinnerSelectedChangeListener and applied again
                // in refreshViewExcelParams.
                appReference.get().spCol.setSelectedIndex(appReference.get().selColNum - 1);
                appReference.get().spCol.setOnItemSelectedListener(appReference.get().OnSpinnerSelectedChangeListener);
                appReference.get().spCol.setVisibility(VISIBLE);
                appReference.get().loadingColProgressBar.setVisibility(GONE);
                // The refresh runs only after both progress bars are hidden. isEditMode is cleared
                // after it, so after SetDataSourcePath the listener-driven refreshes during
                // binding are skipped and this call makes the refresh.
                appReference.get().refreshViewExcelParams();
                appReference.get().isEditMode = false;
            }catch (Exception ex){
                System.out.println("绑定列名至下拉列表失败，原因：" + ex.getMessage());
            }
        }
    }

    /**
     * Re-import tells the host whether no element was given (isCreateView) unless ButtonUtils
     * reports a fast repeat click on this id within 1000. The panel is closed either way.
     */
    OnClickListener OnCommonButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnReImportExcel:
                    if (!ButtonUtils.isFastDoubleClick(v.getId(), 1000)) {
                        if(mISettingExcelInterface != null){
                            mISettingExcelInterface.DataSourceReImport(isCreateView);
                        }
                    }
                    HiddenLayout();
                    break;
                case R.id.confirm:
                    // Confirm ends editing on the element. If both its text and its code strings
                    // are empty, its line display is turned off before the panel closes.
                    if(mCustomView != null) {
                        mCustomView.getCustomViewAttribute().setEditing(false);
                        if(mCustomView.getCustomTextAttribute().getTextString().isEmpty() && mCustomView.getCustomCodeAttribute().getCodeString().isEmpty()){
                            mCustomView.getCustomViewAttribute().setShowLine(false);
                        }
                    }
                    HiddenLayout();
                    break;
            }
        }
    };

    RadioGroup.OnCheckedChangeListener OnCommonRadioCheckListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getId()){
                case R.id.chkFirstName:
                    // Changing the title option reloads the column list, because getColNameList
                    // depends on hasColName; skipped in edit mode.
                    if(!isEditMode) {
                        new AsyncBindColSpinnerData(SettingExcelLayout.this).execute();
                    }
                    break;
                case R.id.params_radio_group:
                    RadioButton radioButton = mRootView.findViewById(checkedId);
                    // A tag of "0" shows the element's params layout and hides the Excel settings.
                    // Any other tag hides all params layouts and shows the Excel settings.
                    String radioButtonTag = radioButton.getTag().toString();
                    if(radioButtonTag.equals("0")){
                        resetDataSourceParamsView();
                        excelParamsLayout.setVisibility(GONE);
                    }else {
                        textParamsLayout.HiddenLayout();
                        barCodeParamsLayout.HiddenLayout();
                        qrCodeParamsLayout.HiddenLayout();
                        rfidParamsLayout.HiddenLayout();
                        excelParamsLayout.setVisibility(VISIBLE);
                    }
                    break;
            }
        }

    };

    MaterialSpinner.OnItemSelectedListener OnSpinnerSelectedChangeListener = new MaterialSpinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
            switch (view.getId()){
                case R.id.selSheetName:
                    if(!isEditMode) {
                        // A new sheet resets the column to 1 and rebinds the columns. The refresh
                        // then happens in the column task's onPostExecute, not here.
                        selSheetNum = position;
                        selColNum = 1;
                        new AsyncBindColSpinnerData(SettingExcelLayout.this).execute();
                    }
                    break;
                case R.id.selColName:
                    // Spinner position 0 becomes column 1, the reverse of the offset used when the
                    // column list is bound.
                    selColNum = position + 1;
                    if(!isEditMode) {
                        refreshViewExcelParams();
                    }
                    break;
                case R.id.selNewline:
                    // The newline position is stored as is, matching the order of the four labels
                    // in bindTextNewlineSpinnerData.
                    selTextNewlineModeNum = position;
                    if(!isEditMode) {
                        refreshViewExcelParams();
                    }
                    break;
            }
        }
    };

}
