/*
 * Floating panel that edits one selected code view's size, symbology, error correction level, logo
 * and two print options. It sends every change through ISettingCodeQRParamsInterface and never
 * changes the view itself. ShowLayout must run first: it stores the view, the seek-bar bounds and
 * the print scale in fields that the seek-bar, checkbox and click listeners read later, and
 * HiddenLayout resets them. Sizes appear in two units: seek-bar progress, and a value shown with
 * an "mm" suffix, obtained as progress divided by the scale and by 8. Unless free zoom is on, a
 * width is snapped to a whole multiple of the minimum width reported by CreateCodeHelper before it
 * is shown or sent.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.umeng.analytics.MobclickAgent;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.message_tip_view.MessageTipButton;
import com.ixvodor.message_tip_view.MessageTipView;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardManager;

/**
 * 二维码属性设置浮动布局
 */

public class SettingCodeQRParamsLayout extends LinearLayout {
    private final Context mContext;
    private LinearLayout qrCodeAllParamsLayout;//整个页面布局
    private SeekBar codeZoomSeekBar;//缩放滚动条
    /**
     * Lower clamp for progress. It is also set as the seek bar's own minimum, but only on API 28
     * and later, so on older devices only the listener's clamps enforce it.
     */
    private int minProgress = 1;//进度条最小值
    private int maxProgress = 1;//进度条最大值
    /**
     * Second upper clamp next to maxProgress, so the effective upper bound of the width is the
     * smaller of maxProgress and maxWidth.
     */
    private int maxWidth = 1;//二维码可设置的最大宽度值
    /**
     * Holds the view's start width when the panel opens, then the clamped thumb position after
     * each drag ends.
     */
    private int currentProgress = 1;//滚动条当前实际宽度值
    /**
     * Read from the view's attributes in ShowLayout. It converts progress to the mm value
     * (progress / scale / 8) and back (mm * scale * 8).
     */
    private float viewScaleMultiple = 1;//打印比例
    /**
     * Set just before a programmatic setProgress so the resulting callback, whose fromUser is
     * false, still recomputes the labels. It is cleared as soon as onProgressChanged passes its
     * guard.
     */
    private boolean isRefreshing = false;//是否强制刷新二维码
    private RelativeLayout codeTypeLayout;//编码选择布局
    private RelativeLayout faultToleranceLayout;//容错等级设置布局
    private ISettingCodeQRParamsInterface mISettingCodeQRParamsInterface;//接口用于传递属性值变化
    private TextView codeTypeButton;//编码选择按钮
    private TextView faultTolerance;//容错等级显示
    private RelativeLayout antiWhiteLayout;//防白底色布局
    private CheckBox codeSetWhiteRadio;//防白底色复选框
    private RelativeLayout freeZoomLayout;//打包自由缩放布局
    private CheckBox codeFreeZoomRadio;//打包自由缩放复选框
    private TextView codeSetValueButton;//设置二维码尺寸按钮
    private RelativeLayout codeSetValueEditLayout;//二维码尺寸设置布局
    private EditText textEdit;//二维码尺寸编辑框

    /**
     * Null until ShowLayout and again after HiddenLayout. While it is null the seek-bar listener
     * returns at once.
     */
    private CustomView mCustomView;//选中的自定义视图
    /**
     * Derived together with codeMaxSize from minProgress and maxProgress in ShowLayout.
     * onFinishEdit clamps typed input to these bounds, and the error toast quotes them.
     */
    private float codeMinSize = 1;//二维码最小尺寸
    private float codeMaxSize = 1;//二维码最大尺寸

    /**
     * True only while ShowLayout sets the checkboxes, so the checkbox listener skips dialogs and
     * interface calls caused by those programmatic setChecked calls.
     */
    private boolean isInitView = false;//是否初始化视图

    /**
     * Position of the current error correction level in L, M, Q, H order. ShowLayout sets it from
     * the view, each level button updates it, and the popup uses it to mark the chosen entry.
     */
    private int selectedFaultToleranceIndex = 0;//容错等级当前选中的值


    /**
     * 滚动条变化回调
     */
    SeekBar.OnSeekBarChangeListener OnZoomSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Clamps the new progress into range, then works out the length to display. With free zoom
        // on, the length comes from the view's start width and ignores the thumb. Otherwise the
        // width is snapped to a whole multiple of the code's minimum width. The guard lets through
        // user drags and callbacks that were flagged with isRefreshing; all other programmatic
        // changes are ignored.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (mCustomView == null) return;
            if (!fromUser && !isRefreshing) return;
            isRefreshing = false;

            if (progress < minProgress) progress = minProgress;
            if (progress > maxProgress) progress = maxProgress;
            if (progress > maxWidth) progress = maxWidth;
            float length;
            // Free zoom: the label shows the view's current width converted to mm, for example
            // start width 200 at scale 2 gives 200 / 2 / 8 = 12.5.
            if (mCustomView.getCustomCodeAttribute().isFreeZoom()) {
                length = ConversionUtils.MathFloat(mCustomView.getCustomViewAttribute().getViewStartWidth() / mCustomView.getCustomViewAttribute().getViewScaleMultiple() / 8f, 1);
            } else {
                String userInfo;
                // An empty code string falls back to the hint text, so there is still some content
                // to measure the minimum width on.
                if (mCustomView.getCustomCodeAttribute().getCodeString().isEmpty()) {
                    userInfo = mCustomView.getCustomCodeAttribute().getHintString();
                } else {
                    userInfo = mCustomView.getCustomCodeAttribute().getCodeString();
                }

                CreateCodeHelper createCodeHelper = new CreateCodeHelper();
                // Stays 1 for any code type other than the three handled below, so the scale
                // factor then equals progress divided by viewScaleMultiple.
                int minWidth = 1;
                if (mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode) {
                    minWidth = createCodeHelper.GetQRCodeMapMinWidth(userInfo, mCustomView.getCustomCodeAttribute().getErrorCorrectionLevel(), BarcodeFormat.QR_CODE);
                }
                if (mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode) {
                    minWidth = createCodeHelper.GetQRCodeMapMinWidth(userInfo, mCustomView.getCustomCodeAttribute().getErrorCorrectionLevel(), BarcodeFormat.DATA_MATRIX);
                }
                if (mCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode) {
                    minWidth = createCodeHelper.GetPDFCodeMapMinWidth(userInfo);
                }
                // Whole-number factor of the minimum width. Example: progress 200,
                // viewScaleMultiple 2 and minWidth 25 give 200 / 2 / 25 = 4, so length = 100 / 8 =
                // 12.5 and progress becomes 25 * 4 * 2 = 200.
                int coCodeSacle = ConversionUtils.MathFloat((float) progress / viewScaleMultiple / (float) minWidth);
                // The thumb is below one unit of the minimum width, e.g. progress 20 with the
                // numbers above gives 0.4. The factor is forced to 1 and the bar is moved to 25 *
                // 2 = 50, with isRefreshing set first so the callback from that setProgress is not
                // dropped by the guard.
                if (coCodeSacle < 1) {
                    coCodeSacle = 1;
                    isRefreshing = true;
                    int coWidth = (int) ((float) minWidth * viewScaleMultiple);
                    seekBar.setProgress(coWidth);
                }
                length = ConversionUtils.MathFloat((float) (minWidth * coCodeSacle) / 8f, 1);
                // Replaces the raw thumb position with the snapped width, so the interface
                // receives minWidth times a whole factor times the scale rather than an in-between
                // value.
                progress = ConversionUtils.MathFloat((float) (minWidth * coCodeSacle) * viewScaleMultiple);
            }

            textEdit.setText(String.valueOf(length));
            codeSetValueButton.setText(length + "mm");
            textEdit.setSelection(textEdit.getEditableText().length());

            // Programmatic changes, whether from ShowLayout, onStopTrackingTouch or the snap
            // above, only refresh the labels. Only user drags push a new width out.
            if (mISettingCodeQRParamsInterface != null && fromUser) {
                mISettingCodeQRParamsInterface.SetQRCodeParamsScaleWidth(mCustomView, progress);
            }


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Once the drag ends, pulls an out-of-range thumb back inside the bounds and sets
        // isRefreshing so the non-user callback from setProgress redraws the labels. The interface
        // already received clamped values during the drag, because onProgressChanged clamps before
        // sending.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            currentProgress = seekBar.getProgress();
            if (currentProgress < minProgress) {
                currentProgress = minProgress;
                isRefreshing = true;
            }
            if (currentProgress > maxProgress) {
                currentProgress = maxProgress;
                isRefreshing = true;
            }
            if (currentProgress > maxWidth) {
                currentProgress = maxWidth;
                isRefreshing = true;
            }
            if (seekBar.getProgress() == currentProgress) return;
            seekBar.setProgress(currentProgress);
        }
    };

    /**
     * 复选框被选中
     */
    CompoundButton.OnCheckedChangeListener OnCheckBoxCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        // Shared by both checkboxes and dispatched by view id. Turning anti-white on and turning
        // free zoom on (unchecking the second box) each ask for confirmation first; the opposite
        // changes are sent at once.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            if (isInitView) return;

            if (compoundButton.getId() == R.id.codeSetWhiteRadio) {
                // Nothing is sent until the open button is pressed. Cancel unchecks the box, which
                // re-enters this listener with b false and so sends false.
                if (b) {
                    final DialogUtils.ButtonUtil openButton = new DialogUtils.ButtonUtil(mContext.getString(R.string.openBtn), new Runnable() {
                        @Override
                        public void run() {
                            if (mISettingCodeQRParamsInterface != null) {

                                mISettingCodeQRParamsInterface.SetQRCodeParamsAntiWhite(mCustomView, true);
                            }
                        }
                    });
                    final DialogUtils.ButtonUtil cancelButton = new DialogUtils.ButtonUtil(mContext.getString(R.string.cancelbtn), new Runnable() {
                        @Override
                        public void run() {
                            codeSetWhiteRadio.setChecked(false);
                        }
                    });
                    DialogUtils.showCustomConfirmBox(mContext, "", mContext.getString(R.string.tool_code_params_confirm1), "", openButton, cancelButton);
                } else {
                    if (mISettingCodeQRParamsInterface != null) {
                        mISettingCodeQRParamsInterface.SetQRCodeParamsAntiWhite(mCustomView, false);
                    }
                }
            }
            // This box is inverted relative to the attribute: ShowLayout checks it when free zoom
            // is off. Checking it therefore sends false immediately, and unchecking asks for
            // confirmation before sending true. Cancel re-checks the box, which re-enters here and
            // sends false.
            if (compoundButton.getId() == R.id.codeFreeZoomRadio) {
                if (b) {
                    if (mISettingCodeQRParamsInterface != null) {
                        mISettingCodeQRParamsInterface.SetQRCodeParamsFreeZoom(mCustomView, false);
                    }
                } else {
                    final DialogUtils.ButtonUtil cancelButton = new DialogUtils.ButtonUtil(mContext.getString(R.string.cancelbtn), new Runnable() {
                        @Override
                        public void run() {
                            codeFreeZoomRadio.setChecked(true);
                        }
                    });
                    final DialogUtils.ButtonUtil closeButton = new DialogUtils.ButtonUtil(mContext.getString(R.string.closeButton), new Runnable() {
                        @Override
                        public void run() {
                            if (mISettingCodeQRParamsInterface != null) {

                                mISettingCodeQRParamsInterface.SetQRCodeParamsFreeZoom(mCustomView, true);
                            }
                        }
                    });
                    DialogUtils.showCustomConfirmBox(mContext, "", mContext.getString(R.string.tool_code_params_confirm2), "", cancelButton, closeButton);
                }

            }

        }
    };

    /**
     * OnButtonClickListener
     */
    View.OnClickListener OnButtonClickListener = new View.OnClickListener() {

        // Finish restores the title bar, applies the typed size and hides the keyboard. The size
        // row hides the title bar, swaps the main panel for the edit panel, focuses the text box
        // with the cursor at the end and shows the keyboard. The logo row only forwards the view.
        // The keyboard calls cast the context, so the panel must be created with an Activity
        // context or they throw ClassCastException.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.finishButton:
                    if (mISettingCodeQRParamsInterface != null) {
                        mISettingCodeQRParamsInterface.SetQRCodeTitleBarVisibility(true);
                    }
                    onFinishEdit();
                    KeyboardManager.hideSoftKeyBoard((Activity) mContext);
                    break;
                case R.id.codeSetValueLayout://设置二维码尺寸
                    // Records an analytics event through Umeng's MobclickAgent before the size
                    // editor opens.
                    MobclickAgent.onEvent(mContext, "Event_QRCode_Size_Setting");
                    if (mISettingCodeQRParamsInterface != null) {
                        mISettingCodeQRParamsInterface.SetQRCodeTitleBarVisibility(false);
                    }
                    codeSetValueEditLayout.setVisibility(View.VISIBLE);
                    qrCodeAllParamsLayout.setVisibility(View.GONE);

                    textEdit.setSelection(textEdit.getEditableText().length());
                    textEdit.requestFocus();
                    KeyboardManager.showSoftKeyBoard((Activity) mContext, textEdit);
                    break;
                case R.id.addLogoLayout:
                    if (mISettingCodeQRParamsInterface != null) {
                        mISettingCodeQRParamsInterface.SetQRCodeSetLogo(mCustomView);
                    }
                    break;
            }
        }
    };


    public SettingCodeQRParamsLayout(Context context) {
        this(context, null);
    }

    public SettingCodeQRParamsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here. Inflating during construction means every child view
     * exists before ShowLayout can be called.
     */
    public SettingCodeQRParamsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Inflates into this layout and keeps references to the children. Both panels start
        // hidden, so nothing shows until ShowLayout. The type and error-correction click listeners
        // are attached in ShowLayout instead, because they capture the view being edited.
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_code_qrcode_params, this, true);
        qrCodeAllParamsLayout = view.findViewById(R.id.qrCodeAllParamsLayout);
        qrCodeAllParamsLayout.setVisibility(View.GONE);
        codeZoomSeekBar = view.findViewById(R.id.codeZoomSeekBar);
        codeZoomSeekBar.setOnSeekBarChangeListener(OnZoomSeekBarChangeListener);
        codeTypeLayout = view.findViewById(R.id.codeTypeLayout);//编码选择布局
        codeTypeButton = view.findViewById(R.id.codeTypeButton);//编码选择按钮
        faultToleranceLayout = view.findViewById(R.id.faultToleranceLayout);//容错等级布局
        faultTolerance = view.findViewById(R.id.faultToleranceButton);//容错等级显示
        RelativeLayout addLogoLayout = view.findViewById(R.id.addLogoLayout);//添加LOGO
        addLogoLayout.setOnClickListener(OnButtonClickListener);
        antiWhiteLayout = view.findViewById(R.id.antiWhiteLayout);//防白层
        codeSetWhiteRadio = view.findViewById(R.id.codeSetWhiteRadio);
        codeSetWhiteRadio.setOnCheckedChangeListener(OnCheckBoxCheckedListener);
        freeZoomLayout = view.findViewById(R.id.freeZoomLayout);//自由缩放层
        codeFreeZoomRadio = view.findViewById(R.id.codeFreeZoomRadio);
        codeFreeZoomRadio.setOnCheckedChangeListener(OnCheckBoxCheckedListener);
        RelativeLayout codeSetValueLayout = view.findViewById(R.id.codeSetValueLayout);
        codeSetValueButton = view.findViewById(R.id.codeSetValueButton);
        codeSetValueLayout.setOnClickListener(OnButtonClickListener);
        codeSetValueEditLayout = view.findViewById(R.id.codeSetValueEditLayout);
        codeSetValueEditLayout.setVisibility(View.GONE);
        textEdit = view.findViewById(R.id.textEdit);
        RelativeLayout finishButton = view.findViewById(R.id.finishButton);
        finishButton.setOnClickListener(OnButtonClickListener);
    }

    /**
     * 显示 弹窗布局
     *
     * @param customView
     * @param minProgress
     * @param maxProgress
     * @param maxWidth
     */
    public void ShowLayout(CustomView customView, int minProgress, int maxProgress, int maxWidth) {
        // A null view is ignored and leaves every field unchanged. The setProgress below fires a
        // callback with fromUser false, which returns early unless isRefreshing was left set. For
        // that reason the labels are computed directly further down instead of through the
        // listener.
        if (customView == null) return;
        isInitView = true;
        mCustomView = customView;
        this.minProgress = minProgress;
        this.maxProgress = maxProgress;
        this.currentProgress = customView.getCustomViewAttribute().getViewStartWidth();
        this.maxWidth = maxWidth;

        viewScaleMultiple = customView.getCustomViewAttribute().getViewScaleMultiple();

        if (Build.VERSION.SDK_INT >= 28) {
            codeZoomSeekBar.setMin(minProgress);
        }
        codeZoomSeekBar.setMax(maxProgress);
        codeZoomSeekBar.setSecondaryProgress(maxProgress);
        codeZoomSeekBar.setProgress(this.currentProgress);
        codeZoomSeekBar.refreshDrawableState();

        // Example: minProgress 80 at scale 2 gives 80 / 2 / 8 = 5 as the smallest size accepted by
        // onFinishEdit.
        codeMinSize = ConversionUtils.MathFloat((float) minProgress / viewScaleMultiple / 8, 1);
        codeMaxSize = ConversionUtils.MathFloat((float) maxProgress / viewScaleMultiple / 8, 1);

        String userInfo;
        if (customView.getCustomCodeAttribute().getCodeString().isEmpty()) {
            userInfo = customView.getCustomCodeAttribute().getHintString();
        } else {
            userInfo = customView.getCustomCodeAttribute().getCodeString();
        }
        float codeSize8;
        if (customView.getCustomCodeAttribute().isFreeZoom()) {
            codeSize8 = ConversionUtils.MathFloat(customView.getCustomViewAttribute().getViewStartWidth() / customView.getCustomViewAttribute().getViewScaleMultiple() / 8f, 1);
        } else {

            CreateCodeHelper createCodeHelper = new CreateCodeHelper();
            int cellSize = 1;
            if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode) {
                cellSize = createCodeHelper.GetQRCodeMapMinWidth(userInfo, customView.getCustomCodeAttribute().getErrorCorrectionLevel(), BarcodeFormat.QR_CODE);
            }
            if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode) {
                cellSize = createCodeHelper.GetQRCodeMapMinWidth(userInfo, customView.getCustomCodeAttribute().getErrorCorrectionLevel(), BarcodeFormat.DATA_MATRIX);
            }
            if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode) {
                cellSize = createCodeHelper.GetPDFCodeMapMinWidth(userInfo);
            }
            // Keeps 8 if the conversion throws. The result uses the same snapping as the seek-bar
            // listener, but a factor below 1 is not raised to 1 here.
            int codeSize = 8;
            try {
                codeSize = ConversionUtils.MathFloat((float) currentProgress / viewScaleMultiple / (float) cellSize);
            } catch (Exception ex) {
            }
            codeSize8 = ConversionUtils.MathFloat(((float) (cellSize * codeSize)) / 8f, 1);
        }

        textEdit.setText(String.valueOf(codeSize8));
        codeSetValueButton.setText(codeSize8 + "mm");
        textEdit.setSelection(textEdit.getEditableText().length());

        // Both options appear only when the UI language is Chinese. In other languages the rows
        // are hidden and their checkbox states are left unchanged.
        if (LanguageUtils.isChineseLanguage()) {
            antiWhiteLayout.setVisibility(View.VISIBLE);
            codeSetWhiteRadio.setChecked(customView.getCustomCodeAttribute().isCodeAntiWhite());

            freeZoomLayout.setVisibility(View.VISIBLE);
            codeFreeZoomRadio.setChecked(!customView.getCustomCodeAttribute().isFreeZoom());
        } else {
            antiWhiteLayout.setVisibility(View.GONE);
            freeZoomLayout.setVisibility(View.GONE);
        }

        qrCodeAllParamsLayout.setVisibility(VISIBLE);
        codeSetValueEditLayout.setVisibility(View.GONE);

        //关闭软键盘
        KeyboardManager.hideSoftKeyBoard((Activity) mContext);


        // This listener is replaced on every ShowLayout, so it always captures the view being
        // edited. Each choice returns early if it is already the view's type, so picking the
        // current type sends nothing. checkId 0, 1 and 2 follow the button order A (QRCode), B
        // (PDFCode) and C (DMCode).
        codeTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MessageTipButton codeABtn = new MessageTipButton(mContext.getString(R.string.tool_code_qrcode_params_code_type_A), new Runnable() {
                    @Override
                    public void run() {
                        if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode)
                            return;

                        if (mISettingCodeQRParamsInterface != null) {
                            mISettingCodeQRParamsInterface.SetQRCodeParamsType(customView, EditorEnum.CodeType.QRCode);
                        }
                    }
                });
                MessageTipButton codeBBtn = new MessageTipButton(mContext.getString(R.string.tool_code_qrcode_params_code_type_B), new Runnable() {
                    @Override
                    public void run() {
                        if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode)
                            return;

                        if (mISettingCodeQRParamsInterface != null) {
                            mISettingCodeQRParamsInterface.SetQRCodeParamsType(customView, EditorEnum.CodeType.PDFCode);
                        }
                    }
                });
                MessageTipButton codeCBtn = new MessageTipButton(mContext.getString(R.string.tool_code_qrcode_params_code_type_C), new Runnable() {
                    @Override
                    public void run() {
                        if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode)
                            return;

                        if (mISettingCodeQRParamsInterface != null) {
                            mISettingCodeQRParamsInterface.SetQRCodeParamsType(customView, EditorEnum.CodeType.DMCode);
                        }
                    }
                });

                int checkId = 0;
                switch (customView.getCustomCodeAttribute().getCodeType()) {
                    case QRCode: {
                        checkId = 0;
                        break;
                    }
                    case PDFCode: {
                        checkId = 1;
                        break;
                    }
                    case DMCode: {
                        checkId = 2;
                        break;
                    }
                }
                MessageTipView.ShowMessageTip(mContext, codeTypeButton, LanguageUtils.isChineseLanguage() ? MessageTipView.ShowTipPosition.right_bottom : MessageTipView.ShowTipPosition.right_top, -130, 0, false, true, checkId, codeABtn, codeBBtn, codeCBtn);

            }
        });


        // The button label uses the same A, B, C string mapping as the popup entries.
        switch (customView.getCustomCodeAttribute().getCodeType()) {
            case QRCode: {
                codeTypeButton.setText(mContext.getString(R.string.tool_code_qrcode_params_code_type_A));
                break;
            }
            case PDFCode: {
                codeTypeButton.setText(mContext.getString(R.string.tool_code_qrcode_params_code_type_B));
                break;
            }
            case DMCode: {
                codeTypeButton.setText(mContext.getString(R.string.tool_code_qrcode_params_code_type_C));
                break;
            }
        }

        final String level0 = mContext.getString(R.string.tool_code_qrcode_params_fault_tolerance_A);
        final String level1 = mContext.getString(R.string.tool_code_qrcode_params_fault_tolerance_B);
        final String level2 = mContext.getString(R.string.tool_code_qrcode_params_fault_tolerance_C);
        final String level3 = mContext.getString(R.string.tool_code_qrcode_params_fault_tolerance_D);

        String faultToleranceValue = null;
        // The four ZXing levels L, M, Q and H map to indices 0 to 3 and to the four label strings,
        // which also feed the popup below.
        switch (customView.getCustomCodeAttribute().getErrorCorrectionLevel()) {

            case L: {
                faultToleranceValue = level0;
                selectedFaultToleranceIndex = 0;
                break;
            }
            case M: {
                faultToleranceValue = level1;
                selectedFaultToleranceIndex = 1;
                break;
            }
            case Q: {
                faultToleranceValue = level2;
                selectedFaultToleranceIndex = 2;
                break;
            }
            case H: {
                faultToleranceValue = level3;
                selectedFaultToleranceIndex = 3;
                break;
            }
        }

        // Each entry ignores a re-selection of the view's current level. Otherwise it updates the
        // stored index and the label at once, before telling the interface.
        faultToleranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageTipButton msgBtn1 = new MessageTipButton(level0, new Runnable() {
                    @Override
                    public void run() {

                        if (customView.getCustomCodeAttribute().getErrorCorrectionLevel() == ErrorCorrectionLevel.L)
                            return;

                        selectedFaultToleranceIndex = 0;
                        faultTolerance.setText(level0);

                        if (mISettingCodeQRParamsInterface != null) {
                            mISettingCodeQRParamsInterface.SetQRCodeParamsFaultTolerance(customView, ErrorCorrectionLevel.L);
                        }
                    }
                });
                MessageTipButton msgBtn2 = new MessageTipButton(level1, new Runnable() {
                    @Override
                    public void run() {

                        if (customView.getCustomCodeAttribute().getErrorCorrectionLevel() == ErrorCorrectionLevel.M)
                            return;

                        selectedFaultToleranceIndex = 1;
                        faultTolerance.setText(level1);

                        if (mISettingCodeQRParamsInterface != null) {
                            mISettingCodeQRParamsInterface.SetQRCodeParamsFaultTolerance(customView, ErrorCorrectionLevel.M);
                        }
                    }
                });
                MessageTipButton msgBtn3 = new MessageTipButton(level2, new Runnable() {
                    @Override
                    public void run() {

                        if (customView.getCustomCodeAttribute().getErrorCorrectionLevel() == ErrorCorrectionLevel.Q)
                            return;

                        selectedFaultToleranceIndex = 2;
                        faultTolerance.setText(level2);

                        if (mISettingCodeQRParamsInterface != null) {
                            mISettingCodeQRParamsInterface.SetQRCodeParamsFaultTolerance(customView, ErrorCorrectionLevel.Q);
                        }
                    }
                });
                MessageTipButton msgBtn4 = new MessageTipButton(level3, new Runnable() {
                    @Override
                    public void run() {

                        if (customView.getCustomCodeAttribute().getErrorCorrectionLevel() == ErrorCorrectionLevel.H)
                            return;

                        selectedFaultToleranceIndex = 3;
                        faultTolerance.setText(level3);

                        if (mISettingCodeQRParamsInterface != null) {
                            mISettingCodeQRParamsInterface.SetQRCodeParamsFaultTolerance(customView, ErrorCorrectionLevel.H);
                        }
                    }
                });

                MessageTipView.ShowMessageTip(mContext, faultTolerance, MessageTipView.ShowTipPosition.right_top, -130, 0, false, true, selectedFaultToleranceIndex, msgBtn1, msgBtn2, msgBtn3, msgBtn4);
            }
        });


        faultTolerance.setText(faultToleranceValue);

        // Cleared only at the end, so the checkbox listener reacts only to later user taps and not
        // to the setChecked calls made above.
        isInitView = false;

    }

    /**
     * 关闭 弹窗布局
     */
    public void HiddenLayout() {
        // Resets the bounds and scale to 1 and drops the view reference, so later seek-bar
        // callbacks do nothing. It also restores the default checkbox states (anti-white off,
        // free-zoom box checked) and hides both panels. isInitView is false here, so a setChecked
        // call that changes a box's state goes through the checkbox listener.
        minProgress = 1;//进度条最小值
        maxProgress = 1;//进度条最大值
        currentProgress = 1;//滚动条当前实际宽度值
        maxWidth = 1;
        viewScaleMultiple = 1;//打印比例
        mCustomView = null;
        codeSetWhiteRadio.setChecked(false);
        codeFreeZoomRadio.setChecked(true);
        qrCodeAllParamsLayout.setVisibility(View.GONE);
        codeSetValueEditLayout.setVisibility(View.GONE);
    }

    /**
     * 是否正在设置二维码宽度值
     *
     * @return
     */
    public boolean isShowingCodeWidthSetting() {
        // isShown is true only when this view and all of its ancestors are visible, so this
        // returns false whenever the panel itself is hidden.
        return codeSetValueEditLayout.isShown();
    }

    /**
     * 完成输入
     */
    private void onFinishEdit() {
        // The panels are swapped back before parsing, so the edit panel closes even when the input
        // is bad. Empty or non-numeric text throws NumberFormatException; in that case nothing is
        // sent and a toast shows the message with its minSize and maxSize placeholders replaced by
        // the current bounds.
        try {
            codeSetValueEditLayout.setVisibility(View.GONE);
            qrCodeAllParamsLayout.setVisibility(View.VISIBLE);
            float size = Float.parseFloat(textEdit.getText().toString());

            // Out-of-range input is clamped without a warning, e.g. 45 with codeMaxSize 30 becomes
            // 30.
            if (size > codeMaxSize) size = codeMaxSize;
            if (size < codeMinSize) size = codeMinSize;
            float roundedSize = ConversionUtils.MathFloat(size, 1);

            textEdit.setText(String.valueOf(roundedSize));
            codeSetValueButton.setText(roundedSize + "mm");
            textEdit.setSelection(textEdit.getEditableText().length());
            textEdit.clearFocus();

            // Uses the clamped size before rounding: 12.5 mm at scale 2 gives 12.5 * 2 * 8 = 200.
            // Unlike a seek-bar drag, this width is not snapped to the code's minimum width here.
            float width = size * viewScaleMultiple * 8f;
            if (mISettingCodeQRParamsInterface != null) {

                mISettingCodeQRParamsInterface.SetQRCodeParamsScaleWidth(mCustomView, ConversionUtils.MathFloat(width));
                mISettingCodeQRParamsInterface.SetQRCodeTitleBarVisibility(true);
            }
        } catch (Exception ex) {
            System.out.println("获取二维码缩放值异常，原因：" + ex.getMessage());
            String errorMsg = mContext.getString(R.string.tool_attribute_errorMessage).replace("minSize", String.valueOf(codeMinSize)).replace("maxSize", String.valueOf(codeMaxSize));
            DialogUtils.ToastMessage(errorMsg, mContext.getApplicationContext());
        }

    }

    /**
     * 关联 接口
     *
     * @param ISettingCodeQRParamsInterface
     */
    public void setISettingCodeQRParamsInterface(ISettingCodeQRParamsInterface ISettingCodeQRParamsInterface) {
        // May be null. Every call site checks it before use, so until it is set, changes made in
        // the panel update only its own labels.
        mISettingCodeQRParamsInterface = ISettingCodeQRParamsInterface;
    }


}
