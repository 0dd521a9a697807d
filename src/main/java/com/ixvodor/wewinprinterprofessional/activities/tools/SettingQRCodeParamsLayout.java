/*
 * A LinearLayout panel for editing a 2D code element: its error-correction level (four toggle
 * cells for L, M, Q and H), the anti-white and free-zoom checkboxes, the code type (QRCode,
 * PDFCode or DMCode) and an add-logo button. ShowLayout binds a CustomView, copies its attribute
 * values into the controls and shows the panel; HiddenLayout clears the binding and hides the
 * panel. Each user change goes through a listener, some of them behind a confirmation dialog, to
 * the ISettingCodeQRParamsInterface callback along with the bound view. The class only reads the
 * element's attributes; applying a change is left to the callback. The isInitView flag stops
 * checkbox changes made during binding from reaching the callback.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.blankj.utilcode.util.LogUtils;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomAlterDialog;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardManager;

//设置码参数
public class SettingQRCodeParamsLayout extends LinearLayout {

    /**
     * Host context. The logo handler casts it to MainActivity and ShowLayout casts it to Activity,
     * so this panel must live inside a MainActivity.
     */
    private final Context mContext;
    private Button codeTypeButton;
    private ImageButton addPictureButton;
    private LinearLayout toleranceLayout1, toleranceLayout2, toleranceLayout3, toleranceLayout4;
    /**
     * Radios 1 to 4 stand for ErrorCorrectionLevel L, M, Q and H, in that order. The tolerance
     * listener unchecks the other three itself so that only one stays checked.
     */
    private RadioButton toleranceRadio1, toleranceRadio2, toleranceRadio3, toleranceRadio4;
    /**
     * The anti-white box is checked when anti-white is on. The free-zoom box works the other way
     * round: ShowLayout sets it to !isFreeZoom(), so checked means free zoom is off.
     */
    private CheckBox codeSetWhiteRadio, codeFreeZoomRadio;

    /**
     * Holds every control. It stays hidden after inflation until ShowLayout binds an element.
     */
    private LinearLayout qrCodeAllParamsLayout;
    /**
     * The element being edited. ShowLayout sets it and HiddenLayout clears it, and the radio,
     * checkbox and logo handlers pass it to their callbacks. The tolerance listener reads its
     * attributes, so radio changes depend on ShowLayout having run first.
     */
    private CustomView mCustomView;

    /**
     * Receives every parameter change. Each call site checks it for null, so with no receiver set
     * the controls still restyle but nothing is applied.
     */
    private ISettingCodeQRParamsInterface mISettingCodeQRParamsInterface;
    /**
     * True only while ShowLayout writes values into the checkboxes. OnCheckBoxCheckedListener
     * ignores those programmatic changes, so they open no dialogs and fire no callbacks.
     */
    private boolean isInitView = false;

    /**
     * Index of the last level sent out: 0 for L, 1 for M, 2 for Q and 3 for H.
     */
    private int selectedFaultToleranceIndex = 0;

    public SettingQRCodeParamsLayout(Context context) {
        this(context, null);
    }

    public SettingQRCodeParamsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so every way of creating the view runs initView
     * and attaches the same listeners.
     */
    public SettingQRCodeParamsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
        // Order matters here. initView creates onToleranceCheckedChangeLister, so the radios can
        // only receive it afterwards. OnCheckBoxCheckedListener and OnButtonClickListener are
        // field initializers, which Java runs after super() and before this body, so initView can
        // already attach them.
        toleranceRadio1.setOnCheckedChangeListener(onToleranceCheckedChangeLister);
        toleranceRadio2.setOnCheckedChangeListener(onToleranceCheckedChangeLister);
        toleranceRadio3.setOnCheckedChangeListener(onToleranceCheckedChangeLister);
        toleranceRadio4.setOnCheckedChangeListener(onToleranceCheckedChangeLister);

        // Only addPictureButton uses this shared listener. codeTypeButton gets its handler in
        // ShowLayout, because that handler captures the bound element.
        addPictureButton.setOnClickListener(OnButtonClickListener);
    }

    /**
     * Inflates setting_qrcode_params into this layout with attachToRoot true, so the returned view
     * is this panel. It then looks up the controls and builds the tolerance listener around
     * drawables and colors loaded once here.
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_qrcode_params, this, true);

        qrCodeAllParamsLayout = view.findViewById(R.id.qrCodeAllParamsLayout);
        // Hidden from the start; only ShowLayout makes it visible.
        qrCodeAllParamsLayout.setVisibility(GONE);

        toleranceLayout1 = view.findViewById(R.id.toleranceLayout1);
        toleranceLayout2 = view.findViewById(R.id.toleranceLayout2);
        toleranceLayout3 = view.findViewById(R.id.toleranceLayout3);
        toleranceLayout4 = view.findViewById(R.id.toleranceLayout4);

        codeTypeButton = view.findViewById(R.id.codeTypeButton);
        addPictureButton = view.findViewById(R.id.addPictureButton);
        toleranceRadio1 = view.findViewById(R.id.toleranceRadio1);
        toleranceRadio2 = view.findViewById(R.id.toleranceRadio2);
        toleranceRadio3 = view.findViewById(R.id.toleranceRadio3);
        toleranceRadio4 = view.findViewById(R.id.toleranceRadio4);
        codeSetWhiteRadio = view.findViewById(R.id.codeSetWhiteRadio);
        codeFreeZoomRadio = view.findViewById(R.id.codeFreeZoomRadio);

        codeSetWhiteRadio.setOnCheckedChangeListener(OnCheckBoxCheckedListener);
        codeFreeZoomRadio.setOnCheckedChangeListener(OnCheckBoxCheckedListener);
        // The selected cell gets drawableChecked and the other three get drawableUnCheck. The
        // listener below captures these locals and the two colors.
        Drawable drawableChecked = getResources().getDrawable(R.drawable.text_align_activated_background);
        Drawable drawableUnCheck = getResources().getDrawable(R.drawable.text_biu_background);

        int checkedColor = getResources().getColor(R.color.tolerance_number_checked);
        int unCheckedColor = getResources().getColor(R.color.text_style_text);
        // Each case acts only when its radio becomes checked. It unchecks the other three radios,
        // whose callbacks then arrive with isChecked false and do nothing, and restyles all four
        // cells. If the bound element already has the chosen level, it returns without a callback.
        // Otherwise it records the index and sends the level. Example: the element is at M and the
        // user taps radio 4, so radios 1 to 3 are unchecked, cell 4 is highlighted, the index
        // becomes 3 and the callback receives ErrorCorrectionLevel.H.
        onToleranceCheckedChangeLister = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // All four radios share this listener, so the case is chosen by the id of the view
                // that changed.
                switch (buttonView.getId()) {
                    case R.id.toleranceRadio1:
                        if (isChecked) {
                            toleranceRadio2.setChecked(false);
                            toleranceRadio3.setChecked(false);
                            toleranceRadio4.setChecked(false);

                            //修改背景和字体颜色
                            toleranceRadio1.setTextColor(checkedColor);
                            toleranceRadio2.setTextColor(unCheckedColor);
                            toleranceRadio3.setTextColor(unCheckedColor);
                            toleranceRadio4.setTextColor(unCheckedColor);

                            toleranceLayout1.setBackground(drawableChecked);
                            toleranceLayout2.setBackground(drawableUnCheck);
                            toleranceLayout3.setBackground(drawableUnCheck);
                            toleranceLayout4.setBackground(drawableUnCheck);

                            // When the level is unchanged, styling still happens but nothing is
                            // sent. This is how ShowLayout can check the matching radio without
                            // echoing the stored level back.
                            if (mCustomView.getCustomCodeAttribute().getErrorCorrectionLevel() == ErrorCorrectionLevel.L)
                                return;

                            selectedFaultToleranceIndex = 0;
                            if (mISettingCodeQRParamsInterface != null)
                                mISettingCodeQRParamsInterface.SetQRCodeParamsFaultTolerance(mCustomView, ErrorCorrectionLevel.L);
                        }
                        break;
                    // Radio 2 maps to M and index 1, with the same steps as radio 1.
                    case R.id.toleranceRadio2:
                        if (isChecked) {
                            toleranceRadio1.setChecked(false);
                            toleranceRadio3.setChecked(false);
                            toleranceRadio4.setChecked(false);

                            //修改背景和字体颜色
                            toleranceRadio2.setTextColor(checkedColor);
                            toleranceRadio1.setTextColor(unCheckedColor);
                            toleranceRadio3.setTextColor(unCheckedColor);
                            toleranceRadio4.setTextColor(unCheckedColor);

                            toleranceLayout2.setBackground(drawableChecked);
                            toleranceLayout1.setBackground(drawableUnCheck);
                            toleranceLayout3.setBackground(drawableUnCheck);
                            toleranceLayout4.setBackground(drawableUnCheck);

                            if (mCustomView.getCustomCodeAttribute().getErrorCorrectionLevel() == ErrorCorrectionLevel.M)
                                return;

                            selectedFaultToleranceIndex = 1;
                            if (mISettingCodeQRParamsInterface != null)
                                mISettingCodeQRParamsInterface.SetQRCodeParamsFaultTolerance(mCustomView, ErrorCorrectionLevel.M);
                        }
                        break;
                    // Radio 3 maps to Q and index 2.
                    case R.id.toleranceRadio3:
                        if (isChecked) {
                            toleranceRadio1.setChecked(false);
                            toleranceRadio2.setChecked(false);
                            toleranceRadio4.setChecked(false);

                            //修改背景和字体颜色
                            toleranceRadio3.setTextColor(checkedColor);
                            toleranceRadio1.setTextColor(unCheckedColor);
                            toleranceRadio2.setTextColor(unCheckedColor);
                            toleranceRadio4.setTextColor(unCheckedColor);

                            toleranceLayout3.setBackground(drawableChecked);
                            toleranceLayout1.setBackground(drawableUnCheck);
                            toleranceLayout2.setBackground(drawableUnCheck);
                            toleranceLayout4.setBackground(drawableUnCheck);

                            if (mCustomView.getCustomCodeAttribute().getErrorCorrectionLevel() == ErrorCorrectionLevel.Q)
                                return;

                            selectedFaultToleranceIndex = 2;
                            if (mISettingCodeQRParamsInterface != null)
                                mISettingCodeQRParamsInterface.SetQRCodeParamsFaultTolerance(mCustomView, ErrorCorrectionLevel.Q);
                        }
                        break;
                    // Radio 4 maps to H and index 3.
                    case R.id.toleranceRadio4:
                        if (isChecked) {
                            toleranceRadio1.setChecked(false);
                            toleranceRadio2.setChecked(false);
                            toleranceRadio3.setChecked(false);

                            //修改背景和字体颜色
                            toleranceRadio4.setTextColor(checkedColor);
                            toleranceRadio1.setTextColor(unCheckedColor);
                            toleranceRadio2.setTextColor(unCheckedColor);
                            toleranceRadio3.setTextColor(unCheckedColor);

                            toleranceLayout4.setBackground(drawableChecked);
                            toleranceLayout1.setBackground(drawableUnCheck);
                            toleranceLayout2.setBackground(drawableUnCheck);
                            toleranceLayout3.setBackground(drawableUnCheck);

                            if (mCustomView.getCustomCodeAttribute().getErrorCorrectionLevel() == ErrorCorrectionLevel.H)
                                return;

                            selectedFaultToleranceIndex = 3;
                            if (mISettingCodeQRParamsInterface != null)
                                mISettingCodeQRParamsInterface.SetQRCodeParamsFaultTolerance(mCustomView, ErrorCorrectionLevel.H);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Assigned in initView rather than here, because it closes over the drawables and colors
     * loaded there. It stays null until initView runs.
     */
    private CompoundButton.OnCheckedChangeListener onToleranceCheckedChangeLister;
    /**
     * Serves both checkboxes. Turning an option on (checking anti-white, or unchecking the
     * inverted free-zoom box) first asks for confirmation; turning it off calls the callback
     * directly. Cancel reverts the box, and that revert re-enters this listener through the off
     * branch, so the callback still receives the off value.
     */
    CompoundButton.OnCheckedChangeListener OnCheckBoxCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Skips changes made by ShowLayout. For example, binding an element whose anti-white
            // is true would otherwise open the confirmation dialog.
            if (isInitView)
                return;
            //防白处理
            if (buttonView.getId() == R.id.codeSetWhiteRadio) {
                if (isChecked) {
                    CustomAlterDialog alterDialog = new CustomAlterDialog(mContext);
                    // Touching outside the dialog does not close it, so the choice is made through
                    // its two buttons.
                    alterDialog.setCanceledOnTouchOutside(false);
                    alterDialog.setShowCancelBtn(true);
                    alterDialog.setShowTitleBtn(false);
                    alterDialog.setOnConfirmClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm applies anti-white true and leaves the box checked.
                            if (mISettingCodeQRParamsInterface != null) {
                                mISettingCodeQRParamsInterface.SetQRCodeParamsAntiWhite(mCustomView, true);
                            }
                            alterDialog.dismiss();
                        }
                    });
                    alterDialog.setOnCancelClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The revert re-enters this listener with isChecked false, which calls
                            // SetQRCodeParamsAntiWhite(view, false).
                            codeSetWhiteRadio.setChecked(false);
                            alterDialog.dismiss();
                        }
                    });
                    alterDialog.show();
                    alterDialog.setContent(mContext.getString(R.string.tool_code_params_confirm1));
                    alterDialog.setConfirmName(mContext.getString(R.string.openBtn));
                    alterDialog.setCancelName(mContext.getString(R.string.cancelbtn));
                } else {
                    if (mISettingCodeQRParamsInterface != null) {
                        mISettingCodeQRParamsInterface.SetQRCodeParamsAntiWhite(mCustomView, false);
                    }
                }
            }
            //自由缩放处理
            if (buttonView.getId() == R.id.codeFreeZoomRadio) {
                // Unchecking the inverted box means turning free zoom on, so confirmation comes
                // before SetQRCodeParamsFreeZoom(view, true).
                if (!isChecked) {
                    CustomAlterDialog alterDialog = new CustomAlterDialog(mContext);
                    alterDialog.setCanceledOnTouchOutside(false);
                    alterDialog.setShowCancelBtn(true);
                    alterDialog.setShowTitleBtn(false);
                    alterDialog.setOnConfirmClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mISettingCodeQRParamsInterface != null) {
                                mISettingCodeQRParamsInterface.SetQRCodeParamsFreeZoom(mCustomView, true);
                            }
                            alterDialog.dismiss();
                        }
                    });
                    alterDialog.setOnCancelClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rechecking re-enters this listener with isChecked true, which sends
                            // SetQRCodeParamsFreeZoom(view, false).
                            codeFreeZoomRadio.setChecked(true);
                            alterDialog.dismiss();
                        }
                    });
                    alterDialog.show();
                    alterDialog.setContent(mContext.getString(R.string.tool_code_params_confirm2));
                    alterDialog.setConfirmName(mContext.getString(R.string.closeButton));
                    alterDialog.setCancelName(mContext.getString(R.string.cancelbtn));
                } else {
                    // A checked box means free zoom is off, so false is sent.
                    if (mISettingCodeQRParamsInterface != null) {
                        mISettingCodeQRParamsInterface.SetQRCodeParamsFreeZoom(mCustomView, false);
                    }
                }
            }
        }
    };

    /**
     * While the stored firstAddPicture value is not "1", a logo press shows an explanatory dialog
     * first. Later presses call SetQRCodeSetLogo straight away.
     */
    OnClickListener OnButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.addPictureButton) {
                // The cast assumes the host context is a MainActivity.
                MainActivity mainActivity = (MainActivity) mContext;
                if (!mainActivity.getShareData(BaseActivity.ShareKeyName.firstAddPicture).equals("1")) {
                    CustomAlterDialog alterDialog = new CustomAlterDialog(mContext);
                    alterDialog.setCanceledOnTouchOutside(false);
                    alterDialog.setShowCancelBtn(true);
                    alterDialog.setShowTitleBtn(false);
                    alterDialog.setOnConfirmClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mISettingCodeQRParamsInterface != null) {
                                // Confirm carries on to the logo callback. Cancel only closes the
                                // dialog, so a cancelled first press adds no logo.
                                mISettingCodeQRParamsInterface.SetQRCodeSetLogo(mCustomView);
                            }
                            alterDialog.dismiss();
                        }
                    });
                    alterDialog.setOnCancelClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alterDialog.dismiss();
                        }
                    });
                    alterDialog.show();
                    alterDialog.setContent(getResources().getString(R.string.tool_code_params_confirm3));
                    alterDialog.setConfirmName(getResources().getString(R.string.knownButton));
                    alterDialog.setCancelName(mContext.getString(R.string.cancelbtn));

                    // Written as soon as the dialog opens, before the user answers, so the dialog
                    // is not shown again even if it was cancelled.
                    mainActivity.setShareData(BaseActivity.ShareKeyName.firstAddPicture, "1");
                } else {
                    if (mISettingCodeQRParamsInterface != null) {
                        mISettingCodeQRParamsInterface.SetQRCodeSetLogo(mCustomView);
                    }
                }
            }
        }
    };
    /**
     * Decides whether the content may switch to DMCode. It returns false if the string starts with
     * a newline, or if any character is outside printable ASCII 0x20 to 0x7E or is an emoji
     * according to CommonUtils. An empty string passes. Examples: "AB-12" gives true; "\nAB"
     * returns false at index 0; "A\nB" gives false because 0x0A is below 0x20; "é" (0xE9) gives
     * false.
     */
    private boolean isCorrect(String codeString) {
        // Newline is the only entry. A leading newline returns at once; a newline later on fails
        // the range test below.
        char[] controlChar = new char[]{'\n'};
        boolean flag = true;
        if (!codeString.isEmpty()) {
            for (int i = 0; i < codeString.length(); i++) {
                char check = codeString.charAt(i);
                if (controlChar[0] == check && i == 0) {
                    return false;
                } else {
                    // Once flag is false, no more tests run but the loop still walks to the end.
                    // Only a leading newline returns early.
                    if (flag) {
                        if ((check < 0x20 || check > 0x7E)) {
                            flag = false;
                        }
                        if (CommonUtils.isEmojiCharacter(check)) {
                            flag = false;
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Binds mView and syncs every control to its attributes, then shows the panel and hides the
     * soft keyboard. A null argument is ignored and leaves the previous binding in place. The
     * checkbox sync runs under isInitView, so no dialogs open. The tolerance sync runs after the
     * flag is cleared and relies on the listener's same-level check instead.
     */
    public void ShowLayout(CustomView mView) {
        if (mView == null) {
            return;
        }
        isInitView = true;
        this.mCustomView = mView;
        codeSetWhiteRadio.setChecked(mView.getCustomCodeAttribute().isCodeAntiWhite());
        // Inverted: the box is checked when free zoom is off.
        codeFreeZoomRadio.setChecked(!mView.getCustomCodeAttribute().isFreeZoom());
        qrCodeAllParamsLayout.setVisibility(VISIBLE);
        // The cast requires an Activity context.
        KeyboardManager.hideSoftKeyBoard((Activity) mContext);
        // Reassigned on every bind so the popup acts on the element passed to this call; the
        // lambda captures mView rather than reading mCustomView.
        codeTypeButton.setOnClickListener(view -> {
            // The popup is destroyed on dismiss, so each tap builds a new bottom list.
            XPopup.Builder builder = new XPopup.Builder(getContext())
                    .isDarkTheme(false)
                    .hasShadowBg(true)
                    .moveUpToKeyboard(false)
                    .isCoverSoftInput(true)
                    .isDestroyOnDismiss(true);
            builder.asBottomList(
                    getResources().getString(R.string.tool_code_qrcode_params_title8),
                    new String[]{
                            getResources().getString(R.string.tool_code_qrcode_params_code_type_A),
                            getResources().getString(R.string.tool_code_qrcode_params_code_type_B),
                            getResources().getString(R.string.tool_code_qrcode_params_code_type_C),
                    },
                    new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            // Positions follow the list order: 0 is QRCode, 1 is PDFCode and 2 is
                            // DMCode. Picking the current type returns without a change. Otherwise
                            // the label is updated before the callback, so it changes even when no
                            // receiver is set.
                            switch (position) {
                                case 0:
                                    if (mView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode)
                                        return;
                                    codeTypeButton.setText(R.string.tool_code_qrcode_params_code_type_A);
                                    if (mISettingCodeQRParamsInterface != null) {
                                        mISettingCodeQRParamsInterface.SetQRCodeParamsType(mView, EditorEnum.CodeType.QRCode);
                                    }
                                    break;
                                case 1:
                                    if (mView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode)
                                        return;
                                    codeTypeButton.setText(R.string.tool_code_qrcode_params_code_type_B);
                                    if (mISettingCodeQRParamsInterface != null) {
                                        mISettingCodeQRParamsInterface.SetQRCodeParamsType(mView, EditorEnum.CodeType.PDFCode);
                                    }
                                    break;
                                case 2:
                                    // DMCode is accepted only when isCorrect passes the current
                                    // content. For example, content with a line break is rejected
                                    // with a toast and the type stays as it was. This check runs
                                    // before the same-type test, so a DMCode element holding such
                                    // content also gets the toast.
                                    String codeString = mView.getCustomCodeAttribute().getCodeString();
                                    // Logs the content and the verdict; isCorrect is evaluated
                                    // again for the test below.
                                    LogUtils.i("code string:" + codeString,"code string isCorrect:"+isCorrect(codeString));
                                    if (!isCorrect(codeString)) {
                                        DialogUtils.ToastMessage(mContext.getString(R.string.code_wrong_msg_data_matrix), mContext.getApplicationContext());
                                        return;
                                    }
                                    if (mView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode)
                                        return;
                                    codeTypeButton.setText(R.string.tool_code_qrcode_params_code_type_C);
                                    if (mISettingCodeQRParamsInterface != null) {
                                        mISettingCodeQRParamsInterface.SetQRCodeParamsType(mView, EditorEnum.CodeType.DMCode);
                                    }
                                    break;
                            }
                        }
                    }).show();
        });
        // Labels the button from the stored type; any other type value leaves the label as it was.
        switch (mView.getCustomCodeAttribute().getCodeType()) {
            case QRCode:
                codeTypeButton.setText(mContext.getString(R.string.tool_code_qrcode_params_code_type_A));
                break;
            case PDFCode:
                codeTypeButton.setText(mContext.getString(R.string.tool_code_qrcode_params_code_type_B));
                break;
            case DMCode:
                codeTypeButton.setText(mContext.getString(R.string.tool_code_qrcode_params_code_type_C));
                break;
        }
        // Cleared before the tolerance sync below. Radio changes do not consult this flag and
        // depend on the listener's same-level check.
        isInitView = false;
        Drawable drawableChecked = getResources().getDrawable(R.drawable.text_align_activated_background);
        Drawable drawableUnCheck = getResources().getDrawable(R.drawable.text_biu_background);

        int checkedColor = getResources().getColor(R.color.tolerance_number_checked);
        int unCheckedColor = getResources().getColor(R.color.text_style_text);

        // Checks the radio for the stored level and restyles the cells here. Calling
        // setChecked(true) on a radio that was unchecked also fires the tolerance listener, which
        // applies the same styling and then returns at its same-level check, because mCustomView
        // is already this element.
        switch (mView.getCustomCodeAttribute().getErrorCorrectionLevel()) {
            case L:
                toleranceRadio1.setChecked(true);
                toleranceRadio2.setChecked(false);
                toleranceRadio3.setChecked(false);
                toleranceRadio4.setChecked(false);

                //修改背景和字体颜色
                toleranceRadio1.setTextColor(checkedColor);
                toleranceRadio2.setTextColor(unCheckedColor);
                toleranceRadio3.setTextColor(unCheckedColor);
                toleranceRadio4.setTextColor(unCheckedColor);

                toleranceLayout1.setBackground(drawableChecked);
                toleranceLayout2.setBackground(drawableUnCheck);
                toleranceLayout3.setBackground(drawableUnCheck);
                toleranceLayout4.setBackground(drawableUnCheck);

                if (mView.getCustomCodeAttribute().getErrorCorrectionLevel() == ErrorCorrectionLevel.L)
                    return;

                selectedFaultToleranceIndex = 0;
                if (mISettingCodeQRParamsInterface != null)
                    mISettingCodeQRParamsInterface.SetQRCodeParamsFaultTolerance(mView, ErrorCorrectionLevel.L);
                break;
            case M:
                toleranceRadio1.setChecked(false);
                toleranceRadio2.setChecked(true);
                toleranceRadio3.setChecked(false);
                toleranceRadio4.setChecked(false);

                //修改背景和字体颜色
                toleranceRadio2.setTextColor(checkedColor);
                toleranceRadio1.setTextColor(unCheckedColor);
                toleranceRadio3.setTextColor(unCheckedColor);
                toleranceRadio4.setTextColor(unCheckedColor);

                toleranceLayout2.setBackground(drawableChecked);
                toleranceLayout1.setBackground(drawableUnCheck);
                toleranceLayout3.setBackground(drawableUnCheck);
                toleranceLayout4.setBackground(drawableUnCheck);

                if (mView.getCustomCodeAttribute().getErrorCorrectionLevel() == ErrorCorrectionLevel.M)
                    return;

                selectedFaultToleranceIndex = 1;
                if (mISettingCodeQRParamsInterface != null)
                    mISettingCodeQRParamsInterface.SetQRCodeParamsFaultTolerance(mView, ErrorCorrectionLevel.M);
                break;
            case Q:
                toleranceRadio1.setChecked(false);
                toleranceRadio2.setChecked(false);
                toleranceRadio3.setChecked(true);
                toleranceRadio4.setChecked(false);

                //修改背景和字体颜色
                toleranceRadio3.setTextColor(checkedColor);
                toleranceRadio1.setTextColor(unCheckedColor);
                toleranceRadio2.setTextColor(unCheckedColor);
                toleranceRadio4.setTextColor(unCheckedColor);

                toleranceLayout3.setBackground(drawableChecked);
                toleranceLayout1.setBackground(drawableUnCheck);
                toleranceLayout2.setBackground(drawableUnCheck);
                toleranceLayout4.setBackground(drawableUnCheck);

                if (mView.getCustomCodeAttribute().getErrorCorrectionLevel() == ErrorCorrectionLevel.Q)
                    return;

                selectedFaultToleranceIndex = 2;
                if (mISettingCodeQRParamsInterface != null)
                    mISettingCodeQRParamsInterface.SetQRCodeParamsFaultTolerance(mView, ErrorCorrectionLevel.Q);
                break;
            case H:
                toleranceRadio1.setChecked(false);
                toleranceRadio2.setChecked(false);
                toleranceRadio3.setChecked(false);
                toleranceRadio4.setChecked(true);

                //修改背景和字体颜色
                toleranceRadio4.setTextColor(checkedColor);
                toleranceRadio1.setTextColor(unCheckedColor);
                toleranceRadio2.setTextColor(unCheckedColor);
                toleranceRadio3.setTextColor(unCheckedColor);

                toleranceLayout4.setBackground(drawableChecked);
                toleranceLayout1.setBackground(drawableUnCheck);
                toleranceLayout2.setBackground(drawableUnCheck);
                toleranceLayout3.setBackground(drawableUnCheck);

                if (mView.getCustomCodeAttribute().getErrorCorrectionLevel() == ErrorCorrectionLevel.H)
                    return;

                selectedFaultToleranceIndex = 3;
                if (mISettingCodeQRParamsInterface != null)
                    mISettingCodeQRParamsInterface.SetQRCodeParamsFaultTolerance(mView, ErrorCorrectionLevel.H);
                break;
        }
    }

    /**
     * Unbinds the element, resets the boxes to anti-white off and free-zoom box checked (free zoom
     * off), and hides the panel until the next ShowLayout.
     */
    public void HiddenLayout() {
        mCustomView = null;
        codeSetWhiteRadio.setChecked(false);
        codeFreeZoomRadio.setChecked(true);
        qrCodeAllParamsLayout.setVisibility(GONE);
    }

    /**
     * Stores the single receiver. A later call replaces it, and passing null turns every callback
     * off.
     */
    public void setISettingCodeQRParamsInterface(ISettingCodeQRParamsInterface mISettingCodeQRParamsInterface) {
        this.mISettingCodeQRParamsInterface = mISettingCodeQRParamsInterface;
    }

}
