/*
 * Runs the settings panel for a serial-number text element. It holds four edit fields: start
 * value, increment, prefix and suffix. Every edit rebuilds the display string from prefix, start
 * and suffix and sends it with all four raw values to ISettingWaterInterface.CreateWaterView for
 * the bound CustomView. A radio group switches between these fields and two sub-panels, one for
 * text parameters and one for fonts, whose callbacks are passed on to ISettingTextInterface.
 * RefreshWaterView binds a view and loads its values, and HiddenLayout will not close the panel
 * while the start or increment field is empty; on closing it unbinds the view.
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

public class SettingWaterLayoutNew extends SettingBaseLayout implements ISettingTextParamsInterface {
    /**
     * Defaults match the values initView writes into the fields; RefreshWaterView overwrites all
     * four from the bound view's water attribute.
     */
    String mSValue = "1";
    String mEValue = "1";
    String mPrefix = "";
    String mSuffix = "";
    /**
     * Element being edited; RefreshWaterView sets it and restoreTextView clears it on close, so
     * watchers and sub-panels may receive null while nothing is bound.
     */
    private CustomView mCustomView;
    private EditText et_sValue, et_eValue, et_prefix, et_suffix;
    /**
     * Rebuilt on every field change as prefix + start + suffix, e.g. "A" + "7" + "-B" gives
     * "A7-B"; the increment is never part of it.
     */
    private String numString;

    private ISettingTextInterface mISettingTextInterface;
    private ISettingWaterInterface mISettingWaterInterface;

    private RelativeLayout titleBar;
    private LinearLayout waterParamsLayout;
    private SettingTextParamsLayout textParamsLayout;
    private SettingTextFontLayout textFontLayout;
    private RadioGroup mRadioGroup;

    /**
     * Confirm runs the same empty checks as HiddenLayout, but the editing flag is cleared only
     * once both fields pass, so a refused close leaves the element still marked as editing.
     */
    View.OnClickListener OnWaterClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    if(et_sValue.getText().toString().isEmpty()){
                        Toast.makeText(mContext, R.string.tool_edit_serial_number_starting_value_hint, Toast.LENGTH_SHORT).show();
                    }else if(et_eValue.getText().toString().isEmpty()){
                        Toast.makeText(mContext, R.string.tool_edit_serial_number_increment_value_hint, Toast.LENGTH_SHORT).show();
                    }else{
                        if (mCustomView != null) {
                            mCustomView.getCustomViewAttribute().setEditing(false);
                        }
                        HiddenLayout();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public SettingWaterLayoutNew(Context context) {
        this(context, null);
    }

    public SettingWaterLayoutNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingWaterLayoutNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;

        initView();

    }

    private void initView() {
        // Inflating with attachToRoot true adds the layout under this view, so every lookup below
        // searches this panel's own children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_water_new, this, true);

        titleBar = (RelativeLayout) view.findViewById(R.id.titleBar);
        RelativeLayout confirmButton = (RelativeLayout) view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(OnWaterClickListener);

        waterParamsLayout = (LinearLayout) view.findViewById(R.id.waterParamsLayout);

        textParamsLayout = (SettingTextParamsLayout) view.findViewById(R.id.textParamsLayout);
        // Both sub-panels report through this object's ISettingTextParamsInterface methods, which
        // pass each change on to mISettingTextInterface.
        textParamsLayout.setISettingTextParamsInterface(this);

        textFontLayout = (SettingTextFontLayout) view.findViewById(R.id.textFontLayout);
        textFontLayout.setISettingTextParamsInterface(this);

        et_sValue = (EditText) view.findViewById(R.id.et_sValue);
        et_eValue = (EditText) view.findViewById(R.id.et_eValue);
        et_prefix = (EditText) view.findViewById(R.id.et_prefix);
        et_suffix = (EditText) view.findViewById(R.id.et_suffix);

        // These defaults are written before any watcher is attached, so no CreateWaterView call
        // fires during construction.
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
                // Strips one leading zero per pass; setText re-enters this watcher, so "007"
                // becomes "07" and then "7". A lone "0" is kept because the length must exceed 1.
                if (et_sValue.getText().toString().startsWith("0") && et_sValue.getText().toString().length() > 1) {
                    et_sValue.setText(et_sValue.getText().toString().substring(1));
                    et_sValue.setSelection(et_sValue.getText().toString().length());
                }

                // Start-field edits recompute the display string from all three text fields, then
                // push the full state if a receiver is set.
                numString = et_prefix.getText().toString() + et_sValue.getText().toString() + et_suffix.getText().toString();

                if (mISettingWaterInterface != null) {
                    mISettingWaterInterface.CreateWaterView(mCustomView, numString, et_sValue.getText().toString(), et_eValue.getText().toString(), et_prefix.getText().toString(), et_suffix.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_eValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same leading-zero stripping as the start field, applied to the increment.
                if (et_eValue.getText().toString().startsWith("0") && et_eValue.getText().toString().length() > 1) {
                    et_eValue.setText(et_eValue.getText().toString().substring(1));
                    et_eValue.setSelection(et_eValue.getText().toString().length());
                }
                // Caps the increment at 1000: "1500" and "12345" both become "1000" with a toast.
                // A length over 4 short-circuits before parseInt, so very long digit strings never
                // reach the parse.
                if(!et_eValue.getText().toString().isEmpty() && (et_eValue.getText().toString().length() > 4 || Integer.parseInt(et_eValue.getText().toString()) > 1000)){
                    et_eValue.setText("1000");
                    et_eValue.setSelection(et_eValue.getText().toString().length());
                    Toast.makeText(mContext,getResources().getString(R.string.toast_increment_value),Toast.LENGTH_SHORT).show();
                }
                // The increment does not affect the display string, but the call still passes the
                // new increment value to the receiver.
                numString = et_prefix.getText().toString() + et_sValue.getText().toString() + et_suffix.getText().toString();

                if (mISettingWaterInterface != null) {
                    mISettingWaterInterface.CreateWaterView(mCustomView, numString, et_sValue.getText().toString(), et_eValue.getText().toString(), et_prefix.getText().toString(), et_suffix.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_prefix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Prefix and suffix edits do no input cleanup and only rebuild the string and push
                // it.
                numString = et_prefix.getText().toString() + et_sValue.getText().toString() + et_suffix.getText().toString();

                if (mISettingWaterInterface != null) {
                    mISettingWaterInterface.CreateWaterView(mCustomView, numString, et_sValue.getText().toString(), et_eValue.getText().toString(), et_prefix.getText().toString(), et_suffix.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_suffix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the prefix watcher so a suffix change is pushed at once.
                numString = et_prefix.getText().toString() + et_sValue.getText().toString() + et_suffix.getText().toString();

                if (mISettingWaterInterface != null) {
                    mISettingWaterInterface.CreateWaterView(mCustomView, numString, et_sValue.getText().toString(), et_eValue.getText().toString(), et_prefix.getText().toString(), et_suffix.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each radio button's tag picks a page: "0" shows the serial-number fields, "1" the
        // text-parameter sub-panel and "2" the font sub-panel. The other pages are hidden each
        // time.
        mRadioGroup = (RadioGroup) view.findViewById(R.id.text_params_radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks up the checked button within this panel; when no button is checked the
                // lookup finds nothing and the switch is skipped.
                RadioButton radioButton = (RadioButton) SettingWaterLayoutNew.this.findViewById(group.getCheckedRadioButtonId());
                if (radioButton == null) {
                    return;
                }

                if (radioButton.getTag().equals("0")) {
                    waterParamsLayout.setVisibility(VISIBLE);
                    textParamsLayout.HiddenLayout();
                    textFontLayout.HiddenLayout();
                } else if (radioButton.getTag().equals("1")) {
                    waterParamsLayout.setVisibility(GONE);
                    textFontLayout.HiddenLayout();
                    // The sub-panel is given the currently bound view, which is null if
                    // RefreshWaterView has not run since the last close.
                    textParamsLayout.ShowLayout(mCustomView);
                    // The cast requires this panel's context to be an Activity.
                    KeyboardManager.hideSoftKeyBoard((Activity) mContext);
                } else if (radioButton.getTag().equals("2")) {
                    waterParamsLayout.setVisibility(GONE);
                    textParamsLayout.HiddenLayout();
                    textFontLayout.ShowLayout(mCustomView);
                    KeyboardManager.hideSoftKeyBoard((Activity) mContext);
                }
            }
        });
    }

    /**
     * Drops the bound element and closes both sub-panels, so the next session starts from
     * RefreshWaterView.
     */
    private void restoreTextView() {
        mCustomView = null;
        textParamsLayout.HiddenLayout();
        textFontLayout.HiddenLayout();
    }

    /**
     * Binds the element and copies its start, increment, prefix and suffix into the fields; a null
     * view leaves the current binding and fields unchanged.
     */
    public void RefreshWaterView(CustomView customView) {
        if (customView == null) {
            return;
        }

        mCustomView = customView;
        mSValue = customView.getCustomTextWaterAttribute().getSValue();
        mEValue = customView.getCustomTextWaterAttribute().getEValue();
        mPrefix = customView.getCustomTextWaterAttribute().getPrefix();
        mSuffix = customView.getCustomTextWaterAttribute().getSuffix();

        if(customView.getCustomTextWaterAttribute().getSValue() == "1"
                && customView.getCustomTextWaterAttribute().getEValue() == "1"
                && customView.getCustomTextWaterAttribute().getPrefix() == ""
                && customView.getCustomTextWaterAttribute().getSuffix() == ""){
            // Each setText fires its watcher, so CreateWaterView runs once per field. Only the
            // last call, after the suffix is set, carries all four new values together.
            et_sValue.setText("1");
            et_eValue.setText("1");
            et_prefix.setText("");
            et_suffix.setText("");
        }else{
            et_sValue.setText(mSValue);
            et_eValue.setText(mEValue);
            et_prefix.setText(mPrefix);
            et_suffix.setText(mSuffix);
        }

        // Refreshes the text-parameter sub-panel for the new view only when that page is the one
        // showing.
        if (textParamsLayout.isShown() && !waterParamsLayout.isShown()) {
            textParamsLayout.ShowLayout(customView);
        }

        // The title bar is shown again in case a sub-panel hid it through
        // SetParentViewTitleBarVisibility.
        titleBar.setVisibility(VISIBLE);
    }

    /**
     * Moves each field's caret to the end of its text.
     */
    public void setWaterSelection(){
        et_sValue.setSelection(et_sValue.getText().toString().length());
        et_eValue.setSelection(et_eValue.getText().toString().length());
        et_prefix.setSelection(et_prefix.getText().toString().length());
        et_suffix.setSelection(et_suffix.getText().toString().length());
    }

    @Override
    public void ShowLayout() {
        // Asks the host to show its tools and title bar in a non-hidden state. It then checks the
        // keyboard radio button, which fires the page-switch listener, and puts the carets at the
        // end of the text.
        super.ShowLayout();

        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.HiddenToolsAndTitleBar(false);
        }

        mRadioGroup.check(R.id.keyboard);

        setWaterSelection();
    }

    /**
     * Closing is refused with a toast while the start or increment field is empty. Only a
     * successful close restores the host's tools, hides the soft keyboard and unbinds the element.
     */
    @Override
    public void HiddenLayout() {
        if(et_sValue.getText().toString().isEmpty()){
            Toast.makeText(mContext, R.string.tool_edit_serial_number_starting_value_hint, Toast.LENGTH_SHORT).show();
            return;
        }else if(et_eValue.getText().toString().isEmpty()){
            Toast.makeText(mContext, R.string.tool_edit_serial_number_increment_value_hint, Toast.LENGTH_SHORT).show();
            return;
        }else{
            super.HiddenLayout();

            if (mISettingLayoutInterface != null) {
                mISettingLayoutInterface.ShowToolsAndTitleBar();
            }
            KeyboardManager.hideSoftKeyBoard((Activity) mContext);

            restoreTextView();
        }
    }

    @Override
    public void SetParentViewTitleBarVisibility(boolean isShow) {
        // Sub-panels call this to hide or restore this panel's title bar.
        titleBar.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void SetTextAlign(CustomView customView, Paint.Align align) {
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetAlign(customView, align);
        }
    }

    @Override
    public void SetTextFontSize(CustomView customView, float fontSize, String scaleUnit) {
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetFontSize(customView, fontSize, scaleUnit);
        }
    }

    @Override
    public void SetTextFont(CustomView customView, String font) {
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetFont(customView, font);
        }
    }

    @Override
    public void SetTextFontStyle(CustomView customView, boolean isBold, boolean isItalic, boolean isUnderline, boolean isStrikeThrough) {
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetFontStyle(customView, isBold, isItalic, isUnderline, isStrikeThrough);
        }
    }

    @Override
    public void SetTextIsShowByVertical(CustomView customView, boolean isShowByVertical) {
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetIsShowByVertical(customView, isShowByVertical);
        }
    }

    /**
     * Receiver for text formatting changes; it may stay unset, in which case those changes are
     * dropped.
     */
    public void setISettingTextInterface(ISettingTextInterface ISettingTextInterface) {
        this.mISettingTextInterface = ISettingTextInterface;
    }

    /**
     * Receiver for every serial-number field change; while unset, edits only update the fields.
     */
    public void setISettingWaterInterface(ISettingWaterInterface ISettingWaterInterface) {
        this.mISettingWaterInterface = ISettingWaterInterface;
    }

}
