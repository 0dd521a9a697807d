/*
 * Runs a settings panel for an editor element that is bound to a spreadsheet column. It inflates
 * five parameter sub-panels (text style, text font, bar code, 2D code, RFID) and shows only the
 * ones that match the bound CustomView's type. Callers bind an element with RefreshDataSourceView,
 * then call ShowLayout or SetDataSourcePath. HiddenLayout clears every cached field through
 * restoreDataSourceView, so the element must be bound again before each reuse. SetDataSourcePath
 * checks a spreadsheet file and loads it into an ExcelReaderUtil on a background thread.
 * Sub-panels report edits through the callback methods here, which translate enums where needed
 * and pass them to the registered editor listeners, dropping the change when a listener is null.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ixvodor.TabRadioButton.TabRadioButton;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.helper.ButtonUtils;

import java.io.File;
import java.util.Locale;

/**
 * Implements the four parameter-callback interfaces so that each sub-panel can report its edits
 * back here; one instance holds one bound element at a time in mCustomView.
 */
public class SettingExcelColumnLayout extends SettingBaseLayout implements ISettingTextParamsInterface,
        ISettingCodeBarParamsInterface, ISettingCodeQRParamsInterface, ISettingCodeRFIDParamsInterface {
    /**
     * Sub-panels looked up from the inflated layout in initView; each one is given this object as
     * its callback target.
     */
    private SettingTextParamsLayout textParamsLayout;
    private SettingTextFontLayout textFontLayout;
    private SettingBarCodeParamsLayout barCodeParamsLayout;
    private SettingQRCodeParamsLayout qrCodeParamsLayout;
    private SettingRFIDCodeParamsLayout rfidCodeParamsLayout;
    /**
     * Tab radios; ShowLayout hides all five and then reveals only the tabs that match the bound
     * element's type.
     */
    private RadioGroup paramsRadioGroup;
    private TabRadioButton styleParamsRadio;
    private TabRadioButton fontParamsRadio;
    private TabRadioButton barCodeParamsRadio;
    private TabRadioButton qrCodeParamsRadio;
    private TabRadioButton rfidParamsRadio;
    private RelativeLayout titleBar;
    private Button selCodeName = null;
    private View mRootView;
    /**
     * Path of the spreadsheet that is loaded or loading. SetDataSourcePath compares new paths
     * against it to choose between refreshing the panels and importing again, and the loader
     * thread overwrites it with the reader's own path.
     */
    private String excelFilePath = "";
    /**
     * Data-source settings copied from the bound element by RefreshDataSourceView after clamping:
     * start row and column are at least 1, the sheet index is at least 0, and the newline mode is
     * a number from 0 to 3.
     */
    private int startNum = 1;
    private int selColNum = 1;
    private int selSheetNum = 0;
    private int selTextNewlineModeNum = 0;
    private ImageButton deleteRFIDButton;
    /**
     * isEditMode turns true when an import starts. isCreateView is true while no element is bound
     * and is passed to DataSourceReImport. isImportingExcel stays true while the loader thread
     * runs.
     */
    private boolean isEditMode = false;
    private boolean isCreateView = true;
    private boolean isImportingExcel = false;
    /**
     * Bounds handed in by RefreshDataSourceView without checks; restoreDataSourceView sets each
     * one back to 1.
     */
    private int minProgress = 1;
    private int maxProgress = 1;
    private int maxWidth = 1;
    private ProgressBar loadingSheetProgressBar;
    private ProgressBar loadingColProgressBar;
    private ImageButton excelReimport;
    /**
     * Element being edited. It is null after HiddenLayout, and then ShowLayout and
     * resetDataSourceParamsView show no sub-panel.
     */
    private CustomView mCustomView;
    private ISettingTextInterface mISettingTextInterface;
    private ISettingCodeBarInterface mISettingCodeBarInterface;
    private ISettingCodeQRInterface mISettingCodeQRInterface;
    private ISettingCodeRFIDInterface mISettingCodeRFIDInterface;
    private ISettingExcelInterface mISettingExcelInterface;
    /**
     * Swaps between the text style and text font panels when the checked radio's tag is "0" or
     * "1"; any other tag changes nothing. The tag is cast to String and switched on, so a radio in
     * this group without a String tag would throw here.
     */
    RadioGroup.OnCheckedChangeListener OnParamsRadioCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (group.getId() == R.id.paramsRadioGroup) {
                RadioButton radioButton = mRootView.findViewById(checkedId);
                switch ((String) radioButton.getTag()) {
                    case "0":
                        textFontLayout.HiddenLayout();
                        textParamsLayout.ShowLayout(mCustomView);
                        break;
                    case "1":
                        textParamsLayout.HiddenLayout();
                        textFontLayout.ShowLayout(mCustomView);
                        break;
                }
            }
        }
    };
    /**
     * Reader for the loaded spreadsheet; the loader thread in SetDataSourcePath sets it and
     * restoreDataSourceView drops it.
     */
    private ExcelReaderUtil mExcelReaderUtil = null;
    View.OnClickListener OnCommonButtonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.excelReimport:
                    // Reimport is forwarded at most once per second for this button id, but the
                    // panel still closes on a fast repeat click.
                    if (!ButtonUtils.isFastDoubleClick(view.getId(), 1000)) {
                        // This call must run before HiddenLayout, because restoreDataSourceView
                        // resets isCreateView to true and the listener would then always be told
                        // it is create mode.
                        if (mISettingExcelInterface != null)
                            mISettingExcelInterface.DataSourceReImport(isCreateView);
                    }
                    HiddenLayout();
                    break;
                case R.id.confirm:
                    //保存
                    if (mCustomView != null) {
                        // Leaves editing mode; an element whose text string and code string are
                        // both empty also stops drawing its line.
                        mCustomView.getCustomViewAttribute().setEditing(false);
                        if (mCustomView.getCustomTextAttribute().getTextString().isEmpty() &&
                                mCustomView.getCustomCodeAttribute().getCodeString().isEmpty())
                            mCustomView.getCustomViewAttribute().setShowLine(false);
                    }
                    // Closing also clears mCustomView and the other cached settings through
                    // restoreDataSourceView.
                    HiddenLayout();
                    break;
            }
        }
    };

    public SettingExcelColumnLayout(Context context) {
        this(context, null);
    }

    public SettingExcelColumnLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here. mContext is stored before initView because inflation
     * uses it.
     */
    public SettingExcelColumnLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflates into this view with attach set to true, so the lookups below search this
        // panel's own children.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.setting_excel_column, this, true);
        textParamsLayout = mRootView.findViewById(R.id.textParamsLayout);
        textParamsLayout.setISettingTextParamsInterface(this);
        textFontLayout = mRootView.findViewById(R.id.textFontLayout);
        textFontLayout.setISettingTextParamsInterface(this);
        qrCodeParamsLayout = mRootView.findViewById(R.id.qrCodeParamsLayout);
        qrCodeParamsLayout.setISettingCodeQRParamsInterface(this);
        barCodeParamsLayout = mRootView.findViewById(R.id.barCodeParamsLayout);
        barCodeParamsLayout.setISettingCodeBarParamsInterface(this);
        rfidCodeParamsLayout = mRootView.findViewById(R.id.rfidCodeParamsLayout);
        rfidCodeParamsLayout.setISettingCodeRFIDParamsInterface(this);
        titleBar = mRootView.findViewById(R.id.titleBar);
        styleParamsRadio = mRootView.findViewById(R.id.styleParamsRadio);
        fontParamsRadio = mRootView.findViewById(R.id.fontParamsRadio);
        barCodeParamsRadio = mRootView.findViewById(R.id.barCodeParamsRadio);
        qrCodeParamsRadio = mRootView.findViewById(R.id.qrCodeParamsRadio);
        rfidParamsRadio = mRootView.findViewById(R.id.rfidParamsRadio);
        paramsRadioGroup = mRootView.findViewById(R.id.paramsRadioGroup);
        paramsRadioGroup.setOnCheckedChangeListener(OnParamsRadioCheckListener);
        deleteRFIDButton = (ImageButton) mRootView.findViewById(R.id.deleteRFIDButton);
        // Asks the listener to remove the RFID element, then closes the panel. The button stays
        // hidden until ShowLayout finds an RFID element.
        deleteRFIDButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mISettingExcelInterface != null)
                    mISettingExcelInterface.DeleteRFID();
                HiddenLayout();
            }
        });
        deleteRFIDButton.setVisibility(View.GONE);
        loadingSheetProgressBar = (ProgressBar) mRootView.findViewById(R.id.loadingSheetProgressBar);
        loadingColProgressBar = (ProgressBar) mRootView.findViewById(R.id.loadingColProgressBar);
        excelReimport = (ImageButton) mRootView.findViewById(R.id.excelReimport);
        excelReimport.setOnClickListener(OnCommonButtonClickListener);
        mRootView.findViewById(R.id.confirm).setOnClickListener(OnCommonButtonClickListener);
    }

    /**
     * Hides every sub-panel and reopens only the one that matches mCustomView's type, leaving the
     * tab radios untouched. Unlike ShowLayout, it keeps the delete button hidden even for an RFID
     * element. SetDataSourcePath uses it when the same file is chosen again while the text panel
     * isn't shown.
     */
    private void resetDataSourceParamsView() {

        textParamsLayout.HiddenLayout();
        textFontLayout.HiddenLayout();
        barCodeParamsLayout.HiddenLayout();
        qrCodeParamsLayout.HiddenLayout();
        rfidCodeParamsLayout.HiddenLayout();
        deleteRFIDButton.setVisibility(View.GONE);

        if (mCustomView != null) {
            /* 文字 */
            if (mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text)
                textParamsLayout.ShowLayout(mCustomView);
        }

        if (mCustomView != null) {
            /* 一维码 */
            if (mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code
                    && mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.BarCode)
                barCodeParamsLayout.ShowLayout(mCustomView);
        }

        // DM and PDF codes share the 2D code panel with QR codes.
        if (mCustomView != null) {
            /* 二维码 */
            if (mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code
                    && (mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode
                    || mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode
                    || mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode))
                qrCodeParamsLayout.ShowLayout(mCustomView);
        }

        if (mCustomView != null) {
            /* RFID */
            if (mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                deleteRFIDButton.setVisibility(View.GONE);
                rfidCodeParamsLayout.ShowLayout(mCustomView);
            }
        }


    }

    /**
     * Returns every cached field to its initial value and hides the text, bar code, 2D code and
     * RFID panels. HiddenLayout calls it, so a caller that needs the bound element or the
     * isCreateView flag must read it before the panel closes.
     */
    private void restoreDataSourceView() {
        mCustomView = null;

        selColNum = 1;
        selSheetNum = 0;
        startNum = 1;
        isCreateView = true;
        selTextNewlineModeNum = 0;
        excelFilePath = "";
        isImportingExcel = false;
        isEditMode = false;
        mExcelReaderUtil = null;
        minProgress = 1;
        maxProgress = 1;
        maxWidth = 1;
        textParamsLayout.HiddenLayout();
        barCodeParamsLayout.HiddenLayout();
        qrCodeParamsLayout.HiddenLayout();
        rfidCodeParamsLayout.HiddenLayout();
        deleteRFIDButton.setVisibility(View.GONE);
    }

    /**
     * Binds customView and copies its data-source settings, clamping values that are out of range.
     * For example, a stored column of 0 becomes 1, a sheet of -1 becomes 0 and a start of 0
     * becomes 1. A null view only sets create mode and leaves the other fields as they were. The
     * title bar is shown in both cases.
     */
    public void RefreshDataSourceView(CustomView customView, int minProgress, int maxProgress, int maxWidth) {
        if (customView != null) {
            this.mCustomView = customView;
            isCreateView = false;
            selColNum = customView.getCustomViewDataSourceAttribute().getDataSourceColNum() > 0 ?
                    customView.getCustomViewDataSourceAttribute().getDataSourceColNum() : 1;
            selSheetNum = Math.max(customView.getCustomViewDataSourceAttribute().getDataSourceSheetNum(), 0);
            startNum = customView.getCustomViewDataSourceAttribute().getDataSourceStartNum() > 0 ?
                    customView.getCustomViewDataSourceAttribute().getDataSourceStartNum() : 1;
            // Maps the three fixed-length modes to 1, 2 and 3; any other mode maps to 0.
            switch (customView.getCustomViewDataSourceAttribute().getDataSourceNewlineMode()) {
                case FixedLengthHidden:
                    selTextNewlineModeNum = 1;
                    break;
                case FixedLengthReducedFontSize:
                    selTextNewlineModeNum = 2;
                    break;
                case FixedLengthCompressedText:
                    selTextNewlineModeNum = 3;
                    break;
                default:
                    selTextNewlineModeNum = 0;
                    break;
            }
            this.minProgress = minProgress;
            this.maxProgress = maxProgress;
            this.maxWidth = maxWidth;
        } else {
            isCreateView = true;
        }
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all sub-panels and tabs, then shows the panel and tab for the bound element's type and
     * checks that tab. The type checks below exclude one another, so only one group becomes
     * visible. A text element gets both the style and font tabs, with style checked.
     */
    @Override
    public void ShowLayout() {
        super.ShowLayout();
        // Hides the host's tools and title bar while this panel is open; HiddenLayout shows them
        // again.
        if (mISettingLayoutInterface != null)
            mISettingLayoutInterface.HiddenToolsAndTitleBar(false);
        textParamsLayout.HiddenLayout();
        textFontLayout.HiddenLayout();
        barCodeParamsLayout.HiddenLayout();
        qrCodeParamsLayout.HiddenLayout();
        rfidCodeParamsLayout.HiddenLayout();

        /* 默认项隐藏 */
        styleParamsRadio.setVisibility(View.GONE);
        fontParamsRadio.setVisibility(View.GONE);
        barCodeParamsRadio.setVisibility(View.GONE);
        qrCodeParamsRadio.setVisibility(View.GONE);
        rfidParamsRadio.setVisibility(View.GONE);

        if (mCustomView != null) {
            /* 文字 */
            if (mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text) {
                textParamsLayout.ShowLayout(mCustomView);
                styleParamsRadio.setVisibility(View.VISIBLE);
                fontParamsRadio.setVisibility(View.VISIBLE);
                styleParamsRadio.setChecked(true);
            }
        }

        if (mCustomView != null) {
            /* RFID */
            if (mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                rfidCodeParamsLayout.ShowLayout(mCustomView);
                rfidParamsRadio.setVisibility(View.VISIBLE);
                // The delete button becomes visible only here, for RFID elements.
                deleteRFIDButton.setVisibility(View.VISIBLE);
                rfidParamsRadio.setChecked(true);
            }
        }

        if (mCustomView != null) {
            /* 一维码 */
            if (mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code
                    && mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.BarCode) {
                barCodeParamsLayout.ShowLayout(mCustomView);
                barCodeParamsRadio.setVisibility(View.VISIBLE);
                barCodeParamsRadio.setChecked(true);
            }
        }

        if (mCustomView != null) {
            /* 二维码 */
            if (mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code
                    && (mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode
                    || mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode
                    || mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode)) {
                qrCodeParamsLayout.ShowLayout(mCustomView);
                qrCodeParamsRadio.setVisibility(View.VISIBLE);
                qrCodeParamsRadio.setChecked(true);
            }
        }
    }

    @Override
    public void HiddenLayout() {
        // After the base hide and the host's tools return, every cached field is reset, so the
        // next use needs RefreshDataSourceView again.
        super.HiddenLayout();
        if (mISettingLayoutInterface != null)
            mISettingLayoutInterface.ShowToolsAndTitleBar();
        restoreDataSourceView();
    }

    /**
     * Choosing the current path again only refreshes the panels: a full ShowLayout if the text
     * panel is visible, otherwise resetDataSourceParamsView. A null path never equals
     * excelFilePath, so it goes on to the path check and gets the missing-file toast.
     */
    public void SetDataSourcePath(String filePath) {
        if (excelFilePath.equals(filePath)) {
            if (textParamsLayout.isShown())
                ShowLayout();
            else
                resetDataSourceParamsView();
        } else {
            if (filePath != null && !filePath.isEmpty()) {
                if (new File(filePath).exists()) {
                    // The suffix is taken from the last dot and lowercased with Locale.US, so
                    // "Data.XLSX" gives ".xlsx". A path without a dot gives an empty suffix and is
                    // rejected with a toast.
                    int dotIndex = filePath.lastIndexOf(".");
                    String fileSuffix = dotIndex >= 0 ? filePath.substring(dotIndex).toLowerCase(Locale.US) : "";
                    if (fileSuffix.equals(".xls") || fileSuffix.equals(".xlsx")) {
                        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes; a larger file only gets
                        // a toast and changes no state.
                        if (new File(filePath).length() <= 5 * 1024 * 1024) {
                            // excelFilePath is set before the thread starts, so a repeated call
                            // with the same path takes the refresh branch instead of starting a
                            // second import.
                            isEditMode = true;
                            excelFilePath = filePath;
                            isImportingExcel = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs off the UI thread. When it finishes, isImportingExcel
                                    // drops back to false and excelFilePath is replaced by the
                                    // path that the reader reports.
                                    mExcelReaderUtil = BaseApplication.initExcelReaderUtil(mContext, filePath);
                                    isImportingExcel = false;
                                    excelFilePath = mExcelReaderUtil.getExcelFilePath();
                                }
                            }).start();
                        } else
                            DialogUtils.ToastMessage(mContext.getString(R.string.excelReadMessageToast12), mContext);
                    } else
                        DialogUtils.ToastMessage(mContext.getString(R.string.excelReadMessageToast2), mContext);
                } else
                    DialogUtils.ToastMessage(mContext.getString(R.string.excelReadMessageToast6), mContext);
            } else
                DialogUtils.ToastMessage(mContext.getString(R.string.excelReadMessageToast6), mContext);
        }
    }

    /**
     * Lets a sub-panel hide or show this panel's title bar.
     */
    @Override
    public void SetParentViewTitleBarVisibility(boolean isVisibility) {
        if (isVisibility)
            titleBar.setVisibility(View.VISIBLE);
        else
            titleBar.setVisibility(View.GONE);
    }

    /**
     * Text callbacks from textParamsLayout and textFontLayout go straight to the text listener;
     * when no listener is registered, the change is dropped.
     */
    @Override
    public void SetTextAlign(CustomView mCustomView, Paint.Align align) {
        if (mISettingTextInterface != null)
            mISettingTextInterface.TextSetAlign(mCustomView, align);
    }

    @Override
    public void SetTextFontSize(CustomView mCustomView, float fontSize, String fontType) {
        if (mISettingTextInterface != null)
            mISettingTextInterface.TextSetFontSize(mCustomView, fontSize, fontType);
    }

    @Override
    public void SetTextFont(CustomView mCustomView, String fontName) {
        if (mISettingTextInterface != null)
            mISettingTextInterface.TextSetFont(mCustomView, fontName);
    }

    @Override
    public void SetTextFontStyle(CustomView mCustomView, boolean isBold, boolean isItalic, boolean isUnderline,
                                 boolean isStrikethrough) {
        if (mISettingTextInterface != null)
            mISettingTextInterface.TextSetFontStyle(mCustomView, isBold, isItalic, isUnderline, isStrikethrough);
    }

    @Override
    public void SetTextIsShowByVertical(CustomView mCustomView, boolean isShowByVertical) {
        if (mISettingTextInterface != null)
            mISettingTextInterface.TextSetIsShowByVertical(mCustomView, isShowByVertical);
    }

    /**
     * Translates the panel's bar code type into the listener's enum; any value not listed falls
     * back to code128.
     */
    @Override
    public void SetBarCodeParamsType(CustomView customView, BarCodeType barCodeType) {
        ISettingCodeBarInterface.SetBarCodeType setBarCodeType;
        switch (barCodeType) {
            case code39:
                setBarCodeType = ISettingCodeBarInterface.SetBarCodeType.code39;
                break;
            case code93:
                setBarCodeType = ISettingCodeBarInterface.SetBarCodeType.code93;
                break;
            case code128:
                setBarCodeType = ISettingCodeBarInterface.SetBarCodeType.code128;
                break;
            case ean8:
                setBarCodeType = ISettingCodeBarInterface.SetBarCodeType.ean8;
                break;
            case ean13:
                setBarCodeType = ISettingCodeBarInterface.SetBarCodeType.ean13;
                break;
            default:
                setBarCodeType = ISettingCodeBarInterface.SetBarCodeType.code128;
                break;
        }
        if (mISettingCodeBarInterface != null)
            mISettingCodeBarInterface.BarCodeSetType(customView, setBarCodeType);
    }

    /**
     * Bar code callbacks other than type, position and alignment pass their values through
     * unchanged.
     */
    @Override
    public void SetBarCodeParamsAntiWhite(CustomView customView, boolean isAntiWhite) {
        if (mISettingCodeBarInterface != null)
            mISettingCodeBarInterface.BarCodeSetWhite(customView, isAntiWhite);
    }

    @Override
    public void SetBarCodeParamsScaleWidth(CustomView customView, int scaleWidth) {
        if (mISettingCodeBarInterface != null)
            mISettingCodeBarInterface.BarCodeSetScaleWidth(customView, scaleWidth);
    }

    /**
     * Any value other than up or none, including down, maps to down.
     */
    @Override
    public void SetBarCodeParamsContentPosition(CustomView customView, BarCodeShowType barCodeShowType) {
        ISettingCodeBarInterface.SetBarCodeShowType setBarCodeShowType;
        switch (barCodeShowType) {
            case down:
            default:
                setBarCodeShowType = ISettingCodeBarInterface.SetBarCodeShowType.down;
                break;
            case up:
                setBarCodeShowType = ISettingCodeBarInterface.SetBarCodeShowType.up;
                break;
            case none:
                setBarCodeShowType = ISettingCodeBarInterface.SetBarCodeShowType.none;
                break;
        }
        if (mISettingCodeBarInterface != null)
            mISettingCodeBarInterface.BarCodeSetContentPosition(customView, setBarCodeShowType);
    }

    /**
     * Any value other than center maps to tile.
     */
    @Override
    public void SetBarCodeParamsContentAlign(CustomView customView, BarCodeAlignType barCodeAlignType) {
        ISettingCodeBarInterface.SetBarCodeAlignType setBarCodeAlignType;
        switch (barCodeAlignType) {
            case tile:
            default:
                setBarCodeAlignType = ISettingCodeBarInterface.SetBarCodeAlignType.tile;
                break;
            case center:
                setBarCodeAlignType = ISettingCodeBarInterface.SetBarCodeAlignType.center;
                break;
        }
        if (mISettingCodeBarInterface != null)
            mISettingCodeBarInterface.BarCodeSetContentAlign(customView, setBarCodeAlignType);
    }

    @Override
    public void SetBarCodeParamsFreeZoom(CustomView customView, boolean isFree) {
        if (mISettingCodeBarInterface != null)
            mISettingCodeBarInterface.BarCodeSetFreeZoom(customView, isFree);
    }

    /**
     * 2D code callbacks pass through unchanged, including the shared EditorEnum code type.
     */
    @Override
    public void SetQRCodeParamsType(CustomView customView, EditorEnum.CodeType codeType) {
        if (mISettingCodeQRInterface != null)
            mISettingCodeQRInterface.QRCodeSetType(customView, codeType);
    }

    @Override
    public void SetQRCodeParamsAntiWhite(CustomView customView, boolean isAntiWhite) {
        if (mISettingCodeQRInterface != null)
            mISettingCodeQRInterface.QRCodeSetWhite(customView, isAntiWhite);
    }

    @Override
    public void SetQRCodeParamsScaleWidth(CustomView customView, int scaleWidth) {
        if (mISettingCodeQRInterface != null)
            mISettingCodeQRInterface.QRCodeSetScaleWidth(customView, scaleWidth);
    }

    /**
     * Behaves the same as SetParentViewTitleBarVisibility, for calls from the 2D code panel.
     */
    @Override
    public void SetQRCodeTitleBarVisibility(boolean isVisibility) {
        if (isVisibility)
            titleBar.setVisibility(View.VISIBLE);
        else
            titleBar.setVisibility(View.GONE);
    }

    @Override
    public void SetQRCodeParamsFreeZoom(CustomView customView, boolean isFree) {
        if (mISettingCodeQRInterface != null)
            mISettingCodeQRInterface.QRCodeSetFreeZoom(customView, isFree);
    }

    @Override
    public void SetQRCodeParamsFaultTolerance(CustomView customView, ErrorCorrectionLevel faultTolerance) {
        if (mISettingCodeQRInterface != null)
            mISettingCodeQRInterface.QRCodeSetFaultTolerance(customView, faultTolerance);
    }

    @Override
    public void SetQRCodeSetLogo(CustomView customView) {
        if (mISettingCodeQRInterface != null)
            mISettingCodeQRInterface.QRCodeSetLogo(customView);
    }

    /**
     * RFID storage callbacks go straight to the RFID listener and are dropped when it is null.
     */
    @Override
    public void SetRFIDStorageLocation(CustomView customview, EditorEnum.RFIDStorageLocation rfidStorageLocation) {
        if (mISettingCodeRFIDInterface != null)
            mISettingCodeRFIDInterface.SetRFIDStorageLocation(customview, rfidStorageLocation);
    }

    @Override
    public void SetRFIDStorageDataType(CustomView customview, EditorEnum.RFIDStorageByteType rfidStorageByteType) {
        if (mISettingCodeRFIDInterface != null)
            mISettingCodeRFIDInterface.SetRFIDStorageDataType(customview, rfidStorageByteType);
    }

    /**
     * These setters register the editor listeners. Any listener may be left null, and the matching
     * callbacks then do nothing.
     */
    public void setISettingTextInterface(ISettingTextInterface mISettingTextInterface) {
        this.mISettingTextInterface = mISettingTextInterface;
    }

    public void setISettingCodeBarInterface(ISettingCodeBarInterface mISettingCodeBarInterface) {
        this.mISettingCodeBarInterface = mISettingCodeBarInterface;
    }

    public void setISettingCodeQRInterface(ISettingCodeQRInterface mISettingCodeQRInterface) {
        this.mISettingCodeQRInterface = mISettingCodeQRInterface;
    }

    public void setISettingCodeRFIDInterface(ISettingCodeRFIDInterface mISettingCodeRFIDInterface) {
        this.mISettingCodeRFIDInterface = mISettingCodeRFIDInterface;
    }

    public void setISettingExcelInterface(ISettingExcelInterface mISettingExcelInterface) {
        this.mISettingExcelInterface = mISettingExcelInterface;
    }
}
