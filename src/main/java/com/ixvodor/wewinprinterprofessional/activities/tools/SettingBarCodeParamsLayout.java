/*
 * Provides a panel of barcode options for one selected CustomView: number text under the bars or
 * not, center or tile alignment, anti-white, zoom mode and barcode format. The constructor
 * inflates the layout hidden and wires the listeners. ShowLayout copies the view's current
 * attributes into the controls while isInitView is true, then reveals the panel; HiddenLayout
 * clears the state and hides it again. User changes are forwarded, together with the CustomView,
 * to the ISettingCodeBarParamsInterface set through setISettingCodeBarParamsInterface. Switching
 * to EAN-13 or EAN-8 also checks the code text, pads or cuts it to length and appends a check
 * digit computed by GetCodeCheckDigit.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;

import java.util.regex.Pattern;

/**
 * Works as a compound view: it inflates its own content into itself and exposes ShowLayout,
 * HiddenLayout and GetCodeCheckDigit to its host.
 */
public class SettingBarCodeParamsLayout extends LinearLayout {

    private final Context mContext;
    /**
     * The view being edited. It is set by ShowLayout and cleared to null by HiddenLayout, and the
     * checkbox and radio listeners pass it to the interface.
     */
    private CustomView mCustomView;
    /**
     * Receiver of every change made in this panel. Radio changes call it directly, so it must be
     * set before either radio pair is toggled; the checkbox and format paths test it for null
     * first.
     */
    private ISettingCodeBarParamsInterface mISettingCodeBarParamsInterface;

    private LinearLayout barCodeParamsLayout;
    private LinearLayout barcodeWithNumberLayout;
    private LinearLayout barcodeWithoutNumberLayout;
    private LinearLayout barcodeAlignCenterLayout;
    private LinearLayout barcodeAlignTileLayout;
    private Button codeTypeButton;
    /**
     * Both listeners are created inside initView because they capture the two background drawables
     * loaded there.
     */
    private CompoundButton.OnCheckedChangeListener onWithNumberCheckedChangeListener;
    private CompoundButton.OnCheckedChangeListener onAlignCheckedChangeListener;

    private CheckBox codeSetWhiteRadio;
    private CheckBox codeFreeZoomRadio;
    private RadioButton barcodeWithNumberRadio;
    private RadioButton barcodeWithoutNumberRadio;
    private RadioButton barcodeAlignCenterRadio;
    private RadioButton barcodeAlignTileRadio;

    private String[] codeTypeList;
    /**
     * Index into the five-entry format popup: 0 Code128, 1 Code39, 2 Code93, 3 Ean13, 4 Ean8,
     * matching the order of the labels A to E.
     */
    private int selectedCodeTypeIndex = 0;

    /**
     * Snapshot of the view's code text taken by ShowLayout. The format checks test this copy, and
     * HiddenLayout resets it to empty.
     */
    private String codeString = "";
    /**
     * True only while ShowLayout is filling the controls, so that the checkbox listener and the
     * format popup ignore changes made by code rather than by the user.
     */
    private boolean isInitView = false;

    public SettingBarCodeParamsLayout(Context context) {
        this(context, null);
    }


    public SettingBarCodeParamsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBarCodeParamsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // The radio listeners can only be attached after initView returns, because initView both
        // finds the radios and assigns the listener fields; attaching them earlier would register
        // null.
        initView();

        barcodeWithNumberRadio.setOnCheckedChangeListener(onWithNumberCheckedChangeListener);
        barcodeWithoutNumberRadio.setOnCheckedChangeListener(onWithNumberCheckedChangeListener);
        barcodeAlignCenterRadio.setOnCheckedChangeListener(onAlignCheckedChangeListener);
        barcodeAlignTileRadio.setOnCheckedChangeListener(onAlignCheckedChangeListener);
    }

    /**
     * Inflates the layout with this view as its parent, caches the child views and builds the
     * paired-radio listeners that keep each pair mutually exclusive.
     */
    private void initView() {
        View mLayout = LayoutInflater.from(mContext).inflate(R.layout.setting_barcode_params_layout, this, true);

        // Selected and unselected backgrounds are swapped between the two option layouts of each
        // pair to show which option is active.
        final Drawable selectedBackground = getResources().getDrawable(R.drawable.text_align_activated_background);
        final Drawable unselectedBackground = getResources().getDrawable(R.drawable.text_biu_background);

        barCodeParamsLayout = mLayout.findViewById(R.id.barCodeParamsLayout);
        // The panel starts hidden and only becomes visible when ShowLayout is given a non-null
        // view.
        barCodeParamsLayout.setVisibility(View.GONE);

        barcodeWithNumberLayout = mLayout.findViewById(R.id.barcodeWithNumberLayout);
        barcodeWithoutNumberLayout = mLayout.findViewById(R.id.barcodeWithoutNumberLayout);
        barcodeAlignCenterLayout = mLayout.findViewById(R.id.barcodeAlignCenterLayout);
        barcodeAlignTileLayout = mLayout.findViewById(R.id.barcodeAlignTileLayout);
        codeTypeButton = mLayout.findViewById(R.id.codeTypeButton);

        barcodeWithNumberRadio = mLayout.findViewById(R.id.barcodeWithNumberRadio);
        barcodeWithoutNumberRadio = mLayout.findViewById(R.id.barcodeWithoutNumberRadio);
        barcodeAlignCenterRadio = mLayout.findViewById(R.id.barcodeAlignCenterRadio);
        barcodeAlignTileRadio = mLayout.findViewById(R.id.barcodeAlignTileRadio);

        codeSetWhiteRadio = mLayout.findViewById(R.id.codeSetWhiteRadio);
        // OnCheckBoxCheckedListener is a field initializer, which runs before the constructor
        // body, so it is already non-null when it is registered here.
        codeSetWhiteRadio.setOnCheckedChangeListener(OnCheckBoxCheckedListener);
        codeFreeZoomRadio = mLayout.findViewById(R.id.codeFreeZoomRadio);
        codeFreeZoomRadio.setOnCheckedChangeListener(OnCheckBoxCheckedListener);

        onWithNumberCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the radio that becomes checked acts. Unchecking its partner fires this
                // listener again with isChecked false, and that call falls through without doing
                // anything.
                switch (buttonView.getId()) {
                    case R.id.barcodeWithNumberRadio:
                        if (isChecked) {
                            barcodeWithoutNumberRadio.setChecked(false);
                            barcodeWithNumberLayout.setBackground(selectedBackground);
                            barcodeWithoutNumberLayout.setBackground(unselectedBackground);
                            // "With number" maps to BarCodeShowType.down, placing the text below
                            // the bars; "without number" maps to none.
                            mISettingCodeBarParamsInterface.SetBarCodeParamsContentPosition(mCustomView, ISettingCodeBarParamsInterface.BarCodeShowType.down);
                        }
                        break;
                    case R.id.barcodeWithoutNumberRadio:
                        if (isChecked) {
                            barcodeWithNumberRadio.setChecked(false);
                            barcodeWithNumberLayout.setBackground(unselectedBackground);
                            barcodeWithoutNumberLayout.setBackground(selectedBackground);
                            mISettingCodeBarParamsInterface.SetBarCodeParamsContentPosition(mCustomView, ISettingCodeBarParamsInterface.BarCodeShowType.none);
                        }
                        break;
                }
            }
        };
        // Mirrors the number listener for alignment: center maps to BarCodeAlignType.center, tile
        // to BarCodeAlignType.tile.
        onAlignCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.barcodeAlignCenterRadio:
                        if (isChecked) {
                            barcodeAlignTileRadio.setChecked(false);
                            barcodeAlignCenterLayout.setBackground(selectedBackground);
                            barcodeAlignTileLayout.setBackground(unselectedBackground);
                            mISettingCodeBarParamsInterface.SetBarCodeParamsContentAlign(mCustomView, ISettingCodeBarParamsInterface.BarCodeAlignType.center);
                        }
                        break;
                    case R.id.barcodeAlignTileRadio:
                        if (isChecked) {
                            barcodeAlignCenterRadio.setChecked(false);
                            barcodeAlignCenterLayout.setBackground(unselectedBackground);
                            barcodeAlignTileLayout.setBackground(selectedBackground);
                            mISettingCodeBarParamsInterface.SetBarCodeParamsContentAlign(mCustomView, ISettingCodeBarParamsInterface.BarCodeAlignType.tile);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Loads the state of customView into the controls and shows the panel; a null view leaves
     * everything unchanged and the panel stays as it was.
     */
    public void ShowLayout(CustomView customView) {
        if (customView == null) {
            return;
        }
        // Raised before any setChecked call below, so that programmatic changes do not open the
        // confirm dialogs or report back through the interface.
        isInitView = true;
        this.mCustomView = customView;

        final Drawable selectedBackground = getResources().getDrawable(R.drawable.text_align_activated_background);
        final Drawable unselectedBackground = getResources().getDrawable(R.drawable.text_biu_background);

        codeSetWhiteRadio.setChecked(customView.getCustomCodeAttribute().isCodeAntiWhite());
        // The checkbox reads inverted: checked means the view is not free zoom, and unchecked
        // means free zoom is on.
        codeFreeZoomRadio.setChecked(!customView.getCustomCodeAttribute().isFreeZoom());

        // Any text position other than down is shown as "without number", so both radios always
        // end up in a definite state.
        if (customView.getCustomCodeBarAttribute().getShowBarCodeStringType() == CreateCodeHelper.ShowBarCodeStringType.down) {
            barcodeWithNumberRadio.setChecked(true);
            barcodeWithoutNumberRadio.setChecked(false);

            barcodeWithNumberLayout.setBackground(selectedBackground);
            barcodeWithoutNumberLayout.setBackground(unselectedBackground);
        } else {
            barcodeWithNumberRadio.setChecked(false);
            barcodeWithoutNumberRadio.setChecked(true);

            barcodeWithNumberLayout.setBackground(unselectedBackground);
            barcodeWithoutNumberLayout.setBackground(selectedBackground);
        }

        // Likewise, any alignment other than center is shown as tile.
        if (customView.getCustomCodeBarAttribute().getShowBarCodeAlignType() == CreateCodeHelper.ShowBarCodeAlignType.center) {
            barcodeAlignCenterRadio.setChecked(true);
            barcodeAlignTileRadio.setChecked(false);

            barcodeAlignCenterLayout.setBackground(selectedBackground);
            barcodeAlignTileLayout.setBackground(unselectedBackground);
        } else {
            barcodeAlignCenterRadio.setChecked(false);
            barcodeAlignTileRadio.setChecked(true);

            barcodeAlignCenterLayout.setBackground(unselectedBackground);
            barcodeAlignTileLayout.setBackground(selectedBackground);
        }

        codeString = customView.getCustomCodeAttribute().getCodeString();
        String codeName = "";
        // Picks the button label and popup index from the current format. Code128 and any format
        // not listed fall to the default branch, index 0 with label A.
        switch (customView.getCustomCodeBarAttribute().getShowBarCodeFormatType()) {
            case Code39:
                selectedCodeTypeIndex = 1;
                codeName = mContext.getString(R.string.tool_code_barcode_params_code_type_B);
                break;
            case Ean13:
                selectedCodeTypeIndex = 3;
                codeName = mContext.getString(R.string.tool_code_barcode_params_code_type_D);
                break;
            case Ean8:
                selectedCodeTypeIndex = 4;
                codeName = mContext.getString(R.string.tool_code_barcode_params_code_type_E);
                break;
            case Code93:
                selectedCodeTypeIndex = 2;
                codeName = mContext.getString(R.string.tool_code_barcode_params_code_type_C);
                break;
            default:
                selectedCodeTypeIndex = 0;
                codeName = mContext.getString(R.string.tool_code_barcode_params_code_type_A);
                break;
        }
        codeTypeButton.setText(codeName);
        // The listener is replaced on each ShowLayout, so the popup always acts on the customView
        // passed to the most recent call.
        codeTypeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bottom-list popup of the five format labels; the position of the chosen entry
                // selects the branch below, and the popup is destroyed on dismiss.
                new XPopup.Builder(getContext()).isDarkTheme(false).hasShadowBg(true).moveUpToKeyboard(false)
                        .isCoverSoftInput(true).isDestroyOnDismiss(true).asBottomList(getResources().getString(R.string.tool_code_qrcode_params_title8), new String[]{
                                getResources().getString(R.string.tool_code_barcode_params_code_type_A),
                                getResources().getString(R.string.tool_code_barcode_params_code_type_B),
                                getResources().getString(R.string.tool_code_barcode_params_code_type_C),
                                getResources().getString(R.string.tool_code_barcode_params_code_type_D),
                                getResources().getString(R.string.tool_code_barcode_params_code_type_E)},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // The popup only opens on a click after ShowLayout has returned,
                                // so this guard applies only if a ShowLayout run is still in
                                // progress.
                                if (isInitView) {
                                    return;
                                }
                                selectedCodeTypeIndex = position;
                                switch (position) {
                                    case 0:
                                        // Picking the format the view already has returns at once,
                                        // with no label change and no interface call; each case
                                        // below does the same.
                                        if (customView.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Code128) {
                                            return;
                                        }
                                        selectedCodeTypeIndex = 0;
                                        codeTypeButton.setText(mContext.getString(R.string.tool_code_barcode_params_code_type_A));
                                        if (mISettingCodeBarParamsInterface != null) {
                                            mISettingCodeBarParamsInterface.SetBarCodeParamsType(customView, ISettingCodeBarParamsInterface.BarCodeType.code128);
                                        }
                                        break;
                                    case 1:
                                        if (customView.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Code39) {
                                            return;
                                        }
                                        // Code39 and Code93 need non-empty text. An empty snapshot
                                        // gets the same warning toast as invalid text, and the
                                        // format stays unchanged.
                                        if (!codeString.isEmpty()) {
                                            String patternStr = "^[a-z]+$";
                                            // Each character is matched alone against the
                                            // lowercase pattern, so any single ASCII letter a to z
                                            // rejects the switch. For example, "AB12" passes,
                                            // while "Ab12" fails at the 'b'.
                                            for (char codeSign : codeString.toCharArray()) {
                                                if (Pattern.matches(patternStr, String.valueOf(codeSign))) {
                                                    DialogUtils.ToastMessage(mContext.getString(R.string.codeWrongMsg1), mContext.getApplicationContext());
                                                    return;
                                                }
                                            }
                                            selectedCodeTypeIndex = 1;
                                            codeTypeButton.setText(mContext.getString(R.string.tool_code_barcode_params_code_type_B));
                                            if (mISettingCodeBarParamsInterface != null) {
                                                mISettingCodeBarParamsInterface.SetBarCodeParamsType(customView, ISettingCodeBarParamsInterface.BarCodeType.code39);
                                            }
                                        } else {
                                            DialogUtils.ToastMessage(mContext.getString(R.string.codeWrongMsg1), mContext.getApplicationContext());
                                        }
                                        break;
                                    case 2:
                                        if (customView.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Code93) {
                                            return;
                                        }
                                        if (!codeString.isEmpty()) {
                                            String patternStr = "^[a-z]+$";
                                            for (char codeSign : codeString.toCharArray()) {
                                                if (Pattern.matches(patternStr, String.valueOf(codeSign))) {
                                                    DialogUtils.ToastMessage(mContext.getString(R.string.codeWrongMsg1), mContext.getApplicationContext());
                                                    return;
                                                }
                                            }
                                            selectedCodeTypeIndex = 2;
                                            codeTypeButton.setText(mContext.getString(R.string.tool_code_barcode_params_code_type_C));
                                            if (mISettingCodeBarParamsInterface != null) {
                                                mISettingCodeBarParamsInterface.SetBarCodeParamsType(customView, ISettingCodeBarParamsInterface.BarCodeType.code93);
                                            }
                                        } else {
                                            DialogUtils.ToastMessage(mContext.getString(R.string.codeWrongMsg1), mContext.getApplicationContext());
                                        }
                                        break;
                                    case 3:
                                        if (customView.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean13) {
                                            return;
                                        }
                                        if (!codeString.isEmpty()) {
                                            // EAN formats accept digits only: every character must
                                            // pass isNumeric, otherwise a toast is shown and
                                            // nothing changes.
                                            for (char codeSign : codeString.toCharArray()) {
                                                if (!isNumeric(String.valueOf(codeSign))) {
                                                    DialogUtils.ToastMessage(mContext.getString(R.string.tool_code_barcode_params_error1), mContext.getApplicationContext());
                                                    return;
                                                }
                                            }
                                            selectedCodeTypeIndex = 3;
                                            codeTypeButton.setText(mContext.getString(R.string.tool_code_barcode_params_code_type_D));
                                            // The local copy shadows the field, so the padding
                                            // below leaves the snapshot unchanged and only the
                                            // value written back to the view is adjusted.
                                            String codeString = SettingBarCodeParamsLayout.this.codeString;
                                            // Pads on the right with zeros to the 12 data digits
                                            // of EAN-13. For example, "123" becomes
                                            // "123000000000", and its check digit makes
                                            // "1230000000000".
                                            if (codeString.length() < 12) {
                                                StringBuilder codeStringBuilder = new StringBuilder();
                                                for (int i = 0; i < 12 - codeString.length(); i++) {
                                                    codeStringBuilder.append("0");
                                                }
                                                codeString += codeStringBuilder.toString();
                                            }
                                            // Longer text keeps only its first 12 digits before
                                            // the check digit is appended, giving 13 in all.
                                            if (codeString.length() > 12) {
                                                codeString = codeString.substring(0, 12);
                                            }
                                            codeString = GetCodeCheckDigit(codeString, CreateCodeHelper.ShowBarCodeFormatType.Ean13);
                                            // The computed code is written back only for views not
                                            // bound to a data source; for bound views only the
                                            // format changes through the interface.
                                            if (!customView.getCustomViewAttribute().isDataSourceView()) {
                                                customView.getCustomCodeAttribute().setCodeString(codeString);
                                            }
                                            if (mISettingCodeBarParamsInterface != null) {
                                                mISettingCodeBarParamsInterface.SetBarCodeParamsType(customView, ISettingCodeBarParamsInterface.BarCodeType.ean13);
                                            }
                                        } else {
                                            DialogUtils.ToastMessage(mContext.getString(R.string.tool_code_barcode_params_error1), mContext.getApplicationContext());
                                        }
                                        break;
                                    case 4:
                                        if (customView.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean8) {
                                            return;
                                        }
                                        if (!codeString.isEmpty()) {
                                            for (char codeSign : codeString.toCharArray()) {
                                                if (!isNumeric(String.valueOf(codeSign))) {
                                                    DialogUtils.ToastMessage(mContext.getString(R.string.tool_code_barcode_params_error1), mContext.getApplicationContext());
                                                    return;
                                                }
                                            }
                                            selectedCodeTypeIndex = 4;
                                            codeTypeButton.setText(mContext.getString(R.string.tool_code_barcode_params_code_type_E));
                                            String codeString = SettingBarCodeParamsLayout.this.codeString;
                                            // EAN-8 uses 7 data digits: shorter text is padded on
                                            // the right with zeros, longer text is cut, and the
                                            // check digit makes 8.
                                            if (codeString.length() < 7) {
                                                StringBuilder codeStringBuilder = new StringBuilder();
                                                for (int i = 0; i < 7 - codeString.length(); i++) {
                                                    codeStringBuilder.append("0");
                                                }
                                                codeString += codeStringBuilder.toString();
                                            }
                                            if (codeString.length() > 7) {
                                                codeString = codeString.substring(0, 7);
                                            }
                                            // Example: "1234567" gives odd positions 1+3+5+7=16,
                                            // times 3 is 48, plus even positions 2+4+6=12, for a
                                            // sum of 60. Ten minus the last digit 0 is 10, which
                                            // becomes 0, so the result is "12345670".
                                            codeString = GetCodeCheckDigit(codeString, CreateCodeHelper.ShowBarCodeFormatType.Ean8);
                                            if (!customView.getCustomViewAttribute().isDataSourceView()) {
                                                customView.getCustomCodeAttribute().setCodeString(codeString);
                                            }
                                            if (mISettingCodeBarParamsInterface != null) {
                                                mISettingCodeBarParamsInterface.SetBarCodeParamsType(customView, ISettingCodeBarParamsInterface.BarCodeType.ean8);
                                            }
                                        } else {
                                            DialogUtils.ToastMessage(mContext.getString(R.string.tool_code_barcode_params_error1), mContext.getApplicationContext());
                                        }
                                        break;
                                }
                            }
                        }).show();
            }
        });

        // Revealed only after all controls hold the view's state, and isInitView is lowered only
        // after that, so user input is handled from then on.
        barCodeParamsLayout.setVisibility(View.VISIBLE);

        isInitView = false;
    }

    /**
     * Detaches the panel from any view and hides it. The checkboxes go back to their defaults:
     * anti-white off, and the zoom box checked, meaning free zoom off.
     */
    public void HiddenLayout() {
        mCustomView = null;
        codeString = "";

        codeSetWhiteRadio.setChecked(false);
        codeFreeZoomRadio.setChecked(true);

        barCodeParamsLayout.setVisibility(View.GONE);
    }

    /**
     * Matches zero or more ASCII digits, so the empty string also counts as numeric. Callers pass
     * one character at a time.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Returns the text with an EAN check digit appended for Ean13 or Ean8, after cutting it to 12
     * or 7 digits. Any other format returns the text unchanged. Every character must be a digit,
     * because each one goes through Integer.parseInt.
     */
    public String GetCodeCheckDigit(String codeString, CreateCodeHelper.ShowBarCodeFormatType showBarCodeFormatType) {
        if (showBarCodeFormatType == CreateCodeHelper.ShowBarCodeFormatType.Ean13 && codeString.length() > 12) {
            codeString = codeString.substring(0, 12);
        }
        if (showBarCodeFormatType == CreateCodeHelper.ShowBarCodeFormatType.Ean8 && codeString.length() > 7) {
            codeString = codeString.substring(0, 7);
        }
        // Sums the digits at odd and at even positions separately. EAN-13 weights the even
        // positions by 3 and EAN-8 weights the odd ones, because the two lengths put the last data
        // digit on opposite parities.
        if (showBarCodeFormatType == CreateCodeHelper.ShowBarCodeFormatType.Ean8 || showBarCodeFormatType == CreateCodeHelper.ShowBarCodeFormatType.Ean13) {
            int evenPositionSum = 0;
            int oddPositionSum = 0;
            // Positions count from 1.
            int numIndex = 1;
            for (char codeSign : codeString.toCharArray()) {
                // Example for "400638133393" as EAN-13: the odd positions sum to 20 and the even
                // positions to 23, times 3 is 69, so the total is 89.
                if (numIndex % 2 == 0) {
                    evenPositionSum += Integer.parseInt(String.valueOf(codeSign));
                } else {
                    oddPositionSum += Integer.parseInt(String.valueOf(codeSign));
                }
                numIndex++;
            }
            if (showBarCodeFormatType == CreateCodeHelper.ShowBarCodeFormatType.Ean13) {
                evenPositionSum *= 3;
            }
            if (showBarCodeFormatType == CreateCodeHelper.ShowBarCodeFormatType.Ean8) {
                oddPositionSum *= 3;
            }
            int resultSum = evenPositionSum + oddPositionSum;
            String resultSumStr = String.valueOf(resultSum);
            // The last character of the decimal sum is the sum modulo 10, since the sum is never
            // negative. For a sum of 89 that is 9.
            String oneResultSumStr = resultSumStr.substring(resultSumStr.length() - 1);
            // For 89 this gives 10 minus 9 = 1, so the result is "4006381333931". A last digit of
            // 0 gives 10, which the next line turns into 0.
            int afterResultSum = 10 - Integer.parseInt(oneResultSumStr);
            // An empty input has a sum of 0, so its check digit is 0 and the result is "0".
            codeString += String.valueOf(afterResultSum != 10 ? afterResultSum : 0);
        }
        return codeString;
    }

    public void setISettingCodeBarParamsInterface(ISettingCodeBarParamsInterface mISettingCodeBarParamsInterface) {
        this.mISettingCodeBarParamsInterface = mISettingCodeBarParamsInterface;
    }

    /**
     * Handles both checkboxes. Turning anti-white on, or turning free zoom on by unchecking the
     * zoom box, asks for confirmation first; the opposite direction applies at once.
     */
    CompoundButton.OnCheckedChangeListener OnCheckBoxCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Skips the state changes made by ShowLayout while it copies the view's attributes
            // into the boxes.
            if (isInitView) {
                return;
            }
            if (buttonView.getId() == R.id.codeSetWhiteRadio) {
                if (isChecked) {
                    new XPopup.Builder(mContext).dismissOnTouchOutside(false)
                            .asConfirm("", mContext.getString(R.string.tool_code_params_confirm1), mContext.getString(R.string.cancelbtn), mContext.getString(R.string.openBtn), new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    if (mISettingCodeBarParamsInterface != null) {
                                        // The dialog cannot be dismissed by touching outside, so
                                        // it closes only by confirming here or by cancelling
                                        // below.
                                        mISettingCodeBarParamsInterface.SetBarCodeParamsAntiWhite(mCustomView, true);
                                    }
                                }
                            }, new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    // Cancelling unchecks the box. Because isInitView is false,
                                    // this fires the listener again with isChecked false, which
                                    // sends SetBarCodeParamsAntiWhite(false) through the else
                                    // branch.
                                    codeSetWhiteRadio.setChecked(false);
                                }
                            }, false, R.layout.dialog_tips)
                            .show();
                } else {
                    if (mISettingCodeBarParamsInterface != null) {
                        mISettingCodeBarParamsInterface.SetBarCodeParamsAntiWhite(mCustomView, false);
                    }
                }
            }
            if (buttonView.getId() == R.id.codeFreeZoomRadio) {
                // The zoom box is inverted: unchecking it means free zoom is turned on, so
                // confirming sends true to SetBarCodeParamsFreeZoom.
                if (!isChecked) {
                    new XPopup.Builder(mContext).dismissOnTouchOutside(false)
                            .asConfirm("", mContext.getString(R.string.tool_code_params_confirm2), mContext.getString(R.string.cancelbtn), mContext.getString(R.string.closeButton), new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    if (mISettingCodeBarParamsInterface != null) {
                                        mISettingCodeBarParamsInterface.SetBarCodeParamsFreeZoom(mCustomView, true);
                                    }
                                }
                            }, new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    // Cancelling re-checks the box, which fires the listener again
                                    // with isChecked true and sends
                                    // SetBarCodeParamsFreeZoom(false) through the else branch.
                                    codeFreeZoomRadio.setChecked(true);
                                }
                            }, false, R.layout.dialog_tips)
                            .show();
                } else {
                    // A checked zoom box means free zoom is off, so false is sent to the interface
                    // without asking for confirmation.
                    if (mISettingCodeBarParamsInterface != null) {
                        mISettingCodeBarParamsInterface.SetBarCodeParamsFreeZoom(mCustomView, false);
                    }
                }
            }
        }
    };

}
