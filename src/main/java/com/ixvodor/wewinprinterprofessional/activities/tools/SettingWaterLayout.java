/*
 * Builds a settings panel for a custom view's numbered text. Four edit fields hold a prefix, a
 * start number, a second number capped at 1000 and a suffix. Every edit rebuilds prefix + start +
 * suffix and passes it, with the raw field values, to the water callback so the view can be
 * redrawn. RefreshWaterView binds the panel to a CustomView and fills the fields. ShowLayout opens
 * the panel on the keyboard tab, and HiddenLayout closes it only when both number fields are
 * filled, then drops the bound view. A radio group switches between these fields and a nested
 * text-parameter panel, whose changes are forwarded through the text callback.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardManager;

/**
 * Registers itself as the nested text-parameter panel's listener, so that panel's alignment, size,
 * font, style and orientation requests reach the text callback through the Set* methods below.
 */
public class SettingWaterLayout extends SettingBaseLayout implements ISettingTextParamsInterface {

    private RelativeLayout titleBar;
    private SettingTextParamsLayout textParamsLayout;
    /**
     * Either callback may be null; every use checks it first, and the matching edits then update
     * no view.
     */
    private ISettingTextInterface mISettingTextInterface;
    private ISettingWaterInterface mISettingWaterInterface;
    /**
     * The view being edited, set by RefreshWaterView and cleared by restoreTextView; while null,
     * the watchers still fire the water callback but pass it a null view.
     */
    private CustomView mCustomView;

    private LinearLayout waterParamsLayout;
    private LinearLayout sValueLayout;
    private EditText et_sValue;
    private EditText et_eValue;
    private EditText et_prefix;
    private EditText et_suffix;
    /**
     * Copies of the bound view's stored values, taken in RefreshWaterView; they start at the same
     * defaults that initView writes into the fields.
     */
    String mSValue = "1";
    String mEValue = "1";
    String mPrefix = "";
    String mSuffix = "";


    private RadioGroup mRadioGroup;
    /**
     * Last display string, prefix + start + suffix; for example prefix "No.", start "7" and suffix
     * "" give "No.7".
     */
    private String numString;

    public SettingWaterLayout(Context context) {
        this(context, null);
    }

    public SettingWaterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingWaterLayout(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        // mContext is later cast to Activity to hide the soft keyboard, so the panel must be
        // created with an Activity context.
        this.mContext = mContext;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views to the panel, which every
        // findViewById call below relies on.
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_water, this, true);
        titleBar = view.findViewById(R.id.titleBar);
        RelativeLayout confirm = view.findViewById(R.id.confirm);
        confirm.setOnClickListener(OnWaterClickListener);

        waterParamsLayout = view.findViewById(R.id.waterParamsLayout);
        sValueLayout = view.findViewById(R.id.sValueLayout);

        textParamsLayout = view.findViewById(R.id.textParamsLayout);
        textParamsLayout.setISettingTextParamsInterface(this);

        et_sValue = view.findViewById(R.id.et_sValue);
        et_eValue = view.findViewById(R.id.et_eValue);
        et_prefix = view.findViewById(R.id.et_prefix);
        et_suffix = view.findViewById(R.id.et_suffix);

        // The defaults are written before any watcher is attached, so filling them triggers no
        // callback.
        et_sValue.setText("1");
        et_eValue.setText("1");
        et_prefix.setText("");
        et_suffix.setText("");


        et_sValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips one leading zero, so "05" becomes "5"; the setText re-enters this
                // watcher, and the nested call sees "5". A lone "0" is kept because the length
                // must exceed 1, and the cursor is moved to the end because setText resets it.
                if (et_sValue.getText().toString().startsWith("0") && et_sValue.getText().toString().length() > 1) {
                    et_sValue.setText(et_sValue.getText().toString().substring(1));
                    et_sValue.setSelection(et_sValue.getText().toString().length());
                }

                // Runs after the clean-up so the callback receives the corrected start value.
                numString = et_prefix.getText().toString() + et_sValue.getText().toString() + et_suffix.getText().toString();
                if (mISettingWaterInterface != null) {
                    mISettingWaterInterface.CreateWaterView(mCustomView, numString, et_sValue.getText().toString(),et_eValue.getText().toString(),et_prefix.getText().toString(), et_suffix.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_eValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same leading-zero strip as the start field, applied before the cap check below.
                if (et_eValue.getText().toString().startsWith("0") && et_eValue.getText().toString().length() > 1) {
                    et_eValue.setText(et_eValue.getText().toString().substring(1));
                    et_eValue.setSelection(et_eValue.getText().toString().length());
                }

                // Empty text is skipped. Text longer than 4 characters is replaced without being
                // parsed, because the length test short-circuits. "1500" parses above 1000 and
                // becomes "1000" with a toast, while "999" is kept.
                if (!et_eValue.getText().toString().isEmpty() && (et_eValue.getText().toString().length() > 4 || Integer.parseInt(et_eValue.getText().toString()) > 1000)) {
                    et_eValue.setText("1000");
                    et_eValue.setSelection(et_eValue.getText().toString().length());
                    Toast.makeText(mContext, getResources().getString(R.string.toast_increment_value), Toast.LENGTH_SHORT).show();
                }

                numString = et_prefix.getText().toString() + et_sValue.getText().toString() + et_suffix.getText().toString();
                if (mISettingWaterInterface != null) {
                    mISettingWaterInterface.CreateWaterView(mCustomView, numString,et_sValue.getText().toString(), et_eValue.getText().toString(), et_prefix.getText().toString(), et_suffix.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The prefix and suffix watchers do no clean-up; they only rebuild the string and notify
        // the callback.
        et_prefix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                numString = et_prefix.getText().toString() + et_sValue.getText().toString() + et_suffix.getText().toString();
                if (mISettingWaterInterface != null) {
                    mISettingWaterInterface.CreateWaterView(mCustomView, numString, et_sValue.getText().toString(),et_eValue.getText().toString(), et_prefix.getText().toString(), et_suffix.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_suffix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                numString = et_prefix.getText().toString() + et_sValue.getText().toString() + et_suffix.getText().toString();
                if (mISettingWaterInterface != null) {
                    mISettingWaterInterface.CreateWaterView(mCustomView, numString, et_sValue.getText().toString(),et_eValue.getText().toString(), et_prefix.getText().toString(), et_suffix.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mRadioGroup = view.findViewById(R.id.text_params_radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Looks the checked button up by id; it is null when the group has no checked
                // button, and then nothing changes.
                RadioButton checkedRadioButton = findViewById(radioGroup.getCheckedRadioButtonId());
                if (checkedRadioButton == null) {
                    return;
                }
                // Tag "0" shows the number fields. Any other tag shows the text-parameter panel
                // for the bound view and hides the soft keyboard.
                if (checkedRadioButton.getTag().equals("0")) {
                    waterParamsLayout.setVisibility(VISIBLE);
                    textParamsLayout.HiddenLayout();
                } else {
                    waterParamsLayout.setVisibility(GONE);
                    textParamsLayout.ShowLayout(mCustomView);
                    KeyboardManager.hideSoftKeyBoard((Activity) mContext);
                }
            }
        });



    }

    View.OnClickListener OnWaterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    // These are the same checks HiddenLayout makes; here they also stop the
                    // editing flag from being cleared when the panel cannot close.
                    if (et_sValue.getText().toString().isEmpty()) {
                        Toast.makeText(mContext, R.string.tool_edit_serial_number_starting_value_hint, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (et_eValue.getText().toString().isEmpty()) {
                        Toast.makeText(mContext, R.string.tool_edit_serial_number_increment_value_hint, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mCustomView != null) {
                        // The editing flag is cleared before HiddenLayout runs, because
                        // HiddenLayout drops the reference to the view.
                        mCustomView.getCustomViewAttribute().setEditing(false);
                    }
                    HiddenLayout();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Unbinds the panel from the edited view and hides the text-parameter panel; the next
     * RefreshWaterView binds a new view.
     */
    private void restoreTextView() {
        mCustomView = null;
        textParamsLayout.HiddenLayout();
    }

    public void RefreshWaterView(CustomView customView) {
        // A null view is ignored, and the previous binding and field contents are kept.
        if (customView == null) return;
        mCustomView = customView;

        mSValue = customView.getCustomTextWaterAttribute().getSValue();
        mEValue = customView.getCustomTextWaterAttribute().getEValue();
        mPrefix = customView.getCustomTextWaterAttribute().getPrefix();
        mSuffix = customView.getCustomTextWaterAttribute().getSuffix();

        // Each setText below fires its field's watcher, so the water callback runs once per field,
        // each time with a mix of new and old values until the last field is set.
        if (customView.getCustomTextWaterAttribute().getSValue() == "1" && customView.getCustomTextWaterAttribute().getEValue() == "1" && customView.getCustomTextWaterAttribute().getPrefix() == ""
                && customView.getCustomTextWaterAttribute().getSuffix() == "") {

            et_sValue.setText("1");
            et_eValue.setText("1");
            et_prefix.setText("");
            et_suffix.setText("");
        } else {

            et_sValue.setText(mSValue);
            et_eValue.setText(mEValue);
            et_prefix.setText(mPrefix);
            et_suffix.setText(mSuffix);
        }

        // If the text-parameter tab is the one on screen, it is shown again for the new view so it
        // reflects that view's settings.
        if (textParamsLayout.isShown() && !waterParamsLayout.isShown()) {
            textParamsLayout.ShowLayout(customView);
        }

        titleBar.setVisibility(VISIBLE);
    }

    public void setWaterSelection(){
        // Puts the cursor at the end of each field, so typing appends to the current value;
        // ShowLayout calls this on each open.
        et_sValue.setSelection(et_sValue.getText().toString().length());
        et_eValue.setSelection(et_eValue.getText().toString().length());
        et_prefix.setSelection(et_prefix.getText().toString().length());
        et_suffix.setSelection(et_suffix.getText().toString().length());
    }

    @Override
    public void ShowLayout() {
        super.ShowLayout();
        // On opening, the parent is asked to hide its tools and title bar; HiddenLayout asks it to
        // show them again.
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.HiddenToolsAndTitleBar(false);
        }
        //每次默认展示键盘
        mRadioGroup.check(R.id.keyboard);
        // Checking the keyboard button fires the radio listener, which then decides which tab is
        // visible.
        setWaterSelection();

    }

    @Override
    public void HiddenLayout() {
        // The panel refuses to close while either number field is empty and shows the matching
        // hint instead, so the view is never left with a missing number.
        if (et_sValue.getText().toString().isEmpty()) {
            Toast.makeText(mContext, R.string.tool_edit_serial_number_starting_value_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_eValue.getText().toString().isEmpty()) {
            Toast.makeText(mContext, R.string.tool_edit_serial_number_increment_value_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        super.HiddenLayout();
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.ShowToolsAndTitleBar();
        }
        KeyboardManager.hideSoftKeyBoard((Activity) mContext);
        // restoreTextView runs last, after the parent has been notified, and leaves the panel
        // unbound until the next RefreshWaterView.
        restoreTextView();
    }

    @Override
    public void SetParentViewTitleBarVisibility(boolean visible) {
        // Called by the nested text-parameter panel to show or hide this panel's title bar.
        titleBar.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void SetTextAlign(CustomView customView, Paint.Align textAlign) {
        // Each Set* method forwards the nested panel's request unchanged, and does nothing while
        // no text callback is set.
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetAlign(customView, textAlign);
        }
    }

    @Override
    public void SetTextFontSize(CustomView customView, float fontSize, String scaleUnit) {
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetFontSize(customView, fontSize, scaleUnit);
        }
    }

    @Override
    public void SetTextFont(CustomView customView, String fontName) {
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetFont(customView, fontName);
        }
    }

    @Override
    public void SetTextFontStyle(CustomView customView, boolean isBold, boolean isItalic, boolean isUnderLine, boolean isStrikeThrough) {
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetFontStyle(customView, isBold, isItalic, isUnderLine, isStrikeThrough);
        }
    }

    @Override
    public void SetTextIsShowByVertical(CustomView customView, boolean isShowByVertical) {
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetIsShowByVertical(customView, isShowByVertical);
        }
    }

    /**
     * Can be set at any time after construction; until it is set, the text-parameter changes reach
     * no view.
     */
    public void setISettingTextInterface(ISettingTextInterface currentSettingTextInterface) {
        this.mISettingTextInterface = currentSettingTextInterface;
    }

    /**
     * Until this callback is set, edits in the four fields are validated but redraw nothing.
     */
    public void setISettingWaterInterface(ISettingWaterInterface currentSettingWaterInterface) {
        this.mISettingWaterInterface = currentSettingWaterInterface;
    }
}
