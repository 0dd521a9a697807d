/*
 * Provides the editing panel for a date/time element: it inflates a layout with a time tab, a
 * text-parameters tab and a font tab, switched by a radio group. It keeps two parallel copies of
 * the chosen date format and separator style: the EditorEnum values that are stored on the
 * CustomView and passed to CreateTimeView, and the DatePickerView values that configure the picker
 * widget. RefreshTimeView loads a selected CustomView into both copies and into the button labels.
 * The button listener and its bottom-list popups then change the format, the separator or the
 * date, and each change goes through changeDateString or setDateString, which call
 * ISettingTimeInterface.CreateTimeView only when something differs from what the view already
 * holds. Text and font edits from the two sub-panels return through ISettingTextParamsInterface
 * and are forwarded to ISettingTextInterface, while HiddenLayout drops the selected view so
 * RefreshTimeView must run again before edits reach a view.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.ixvodor.date_picker_view.DatePickerView;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.custom.DatePickerPopup;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardManager;

public class SettingTimeLayoutNew extends SettingBaseLayout implements ISettingTextParamsInterface {
    /**
     * The element being edited. It is set by RefreshTimeView and cleared by restoreTextView; while
     * it is null the format and separator lists ignore picks and the date callbacks skip their
     * duplicate check.
     */
    private CustomView mCustomView;
    /**
     * Recreated on every dataPickerButton click. setDateString and popupDismiss dereference it, so
     * they need a click on that button to have happened first.
     */
    private DatePickerPopup datePickerPopup;

    private RelativeLayout titleBar;
    private LinearLayout timeParamsLayout;
    private SettingTextParamsLayout textParamsLayout; // 设置文本（公共）参数
    private SettingTextFontLayout textFontLayout; // 设置文本字体参数
    private RadioGroup mRadioGroup;

    private Button timeFormatButton;
    private Button splitStyleButton;
    private Button dataPickerButton;

    private DatePickerView datePickerView;

    /**
     * Set by the current-time button so that the next changeDateString calls CreateTimeView even
     * when the text, format and separator all match the view. It is cleared again once that check
     * has been passed.
     */
    private boolean isSettingCurrentTime = false; // 是否设置当前时间（用于判断是否刷新View）

    /**
     * Editor-side format and separator sent to CreateTimeView and compared against the view's
     * stored attributes. Every user pick changes them together with the DatePickerView pair below,
     * so the two copies stay in step.
     */
    private EditorEnum.DateFormatType mDateFormatType = EditorEnum.DateFormatType.YearMonthDayHourMinute; // 日期格式类型[年月日_时分]
    private EditorEnum.DateSplitStyle mDateSplitStyle = EditorEnum.DateSplitStyle.ChineseSplit; // 日期分隔方式[中文分隔]

    /**
     * Picker-side counterparts of the editor enums. They configure datePickerView and are read by
     * changeDateString; restoreTextView does not reset them, and RefreshTimeView overwrites them
     * from the next selected view.
     */
    private DatePickerView.DateSplitStyle dateSplitStyle = DatePickerView.DateSplitStyle.ChineseSplit; // 日期分隔方式[中文分隔]
    private DatePickerView.DateFormatType dateFormatType = DatePickerView.DateFormatType.YearMonthDayHourMinute; // 日期格式类型[年月日_时分]

    /**
     * Optional callbacks installed by the setters at the end. Every forwarding method checks for
     * null and does nothing when no callback is set.
     */
    private ISettingTextInterface mISettingTextInterface;
    private ISettingTimeInterface mISettingTimeInterface;

    public SettingTimeLayoutNew(Context context) {
        this(context , null);
    }

    public SettingTimeLayoutNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is stored in mContext before initView because initView inflates and later casts
     * with it. The casts to Activity in the radio listener require this context to be an Activity.
     */
    public SettingTimeLayoutNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With attachToRoot true, inflate returns this layout itself, so each findViewById below
        // searches this layout's own children.
        View view = inflater.inflate(R.layout.setting_time_new, this, true);

        titleBar = (RelativeLayout) view.findViewById(R.id.titleBar);
        RelativeLayout mConfirmButton = (RelativeLayout) view.findViewById(R.id.confirm);
        // The confirm area and all four buttons share OnTimeClickListener, which branches on the
        // view id.
        mConfirmButton.setOnClickListener(OnTimeClickListener);

        timeParamsLayout = (LinearLayout) view.findViewById(R.id.timeParamsLayout);
        // 初始化文本参数设置页面
        textParamsLayout = (SettingTextParamsLayout) view.findViewById(R.id.textParamsLayout);
        // Both sub-panels report their edits back to this class, which relays them to
        // mISettingTextInterface through the Set* methods below.
        textParamsLayout.setISettingTextParamsInterface(this); // 设置回调
        // 初始化字体参数设置页面
        textFontLayout = (SettingTextFontLayout) view.findViewById(R.id.textFontLayout);
        textFontLayout.setISettingTextParamsInterface(this); // 设置回调

        // 日期格式选择
        timeFormatButton = (Button) view.findViewById(R.id.timeFormatButton);
        timeFormatButton.setOnClickListener(OnTimeClickListener);
        splitStyleButton = (Button) view.findViewById(R.id.splitStyleButton);
        splitStyleButton.setOnClickListener(OnTimeClickListener);
        dataPickerButton = (Button) view.findViewById(R.id.dataPickerButton);
        dataPickerButton.setOnClickListener(OnTimeClickListener);
        Button currentTimeButton = (Button) view.findViewById(R.id.currentTimeButton);
        currentTimeButton.setOnClickListener(OnTimeClickListener);

        mRadioGroup = (RadioGroup) view.findViewById(R.id.params_radio_group); // 初始化radiogroup
        // 设置点击监听
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is looked up through this layout rather than through the
                // group. A null result, for instance when the group has been cleared, leaves the
                // panels unchanged.
                RadioButton radio_button = (RadioButton) findViewById(group.getCheckedRadioButtonId());
                if (radio_button == null){
                    return;
                }

                // The button's tag string, not its id, picks the panel: "0" shows the time
                // parameters, "1" the text parameters and "2" the font settings. In each case the
                // other two panels are hidden before the chosen one is shown.
                if (radio_button.getTag().equals("0")) { // 显示时间设置
                    timeParamsLayout.setVisibility(View.VISIBLE);
                    textParamsLayout.HiddenLayout();
                    textFontLayout.HiddenLayout();
                } else if (radio_button.getTag().equals("1")) { // 显示文本参数设置
                    timeParamsLayout.setVisibility(View.GONE);
                    textFontLayout.HiddenLayout();
                    // The sub-panels receive the current mCustomView, which is null if no view has
                    // been loaded since the last HiddenLayout.
                    textParamsLayout.ShowLayout(mCustomView);
                    KeyboardManager.hideSoftKeyBoard((Activity) mContext); // 隐藏键盘
                } else if (radio_button.getTag().equals("2")) { // 显示字体参数设置
                    timeParamsLayout.setVisibility(View.GONE);
                    textParamsLayout.HiddenLayout();
                    textFontLayout.ShowLayout(mCustomView);
                    KeyboardManager.hideSoftKeyBoard((Activity) mContext); // 隐藏键盘
                }
            }
        });

        // 日期选择控件
        datePickerView = new DatePickerView(mContext);
    }

    /**
     * Called from HiddenLayout. It forgets the edited view and puts only the editor-side enums
     * back to year-month-day-hour-minute with Chinese separators, then hides both sub-panels.
     */
    private void restoreTextView(){
        mCustomView = null;

        mDateFormatType = EditorEnum.DateFormatType.YearMonthDayHourMinute;
        mDateSplitStyle = EditorEnum.DateSplitStyle.ChineseSplit;

        textParamsLayout.HiddenLayout();
        textFontLayout.HiddenLayout();
    }

    // 刷新日期View
    public void RefreshTimeView(CustomView mCustomView){
        // A null view is ignored, so the previously loaded view, if any, stays selected.
        if (mCustomView == null){ return; }

        this.mCustomView = mCustomView;

        // The view's stored separator is mapped to a button label and a picker style. The default
        // branch covers ChineseSplit and any other value, so an unexpected style shows as Chinese
        // separators.
        mDateSplitStyle = mCustomView.getCustomTextTimeAttribute().getDateSplitStyle();

        // 设置样式
        DatePickerView.DateSplitStyle dateSplitStyle;
        switch (mDateSplitStyle) {
            case HorizontalLineSplit: {
                splitStyleButton.setText(mContext.getString(R.string.tool_time_params_date_format2));
                dateSplitStyle = DatePickerView.DateSplitStyle.HorizontalLineSplit;
                break;
            }
            case ObliqueLineSplit: {
                splitStyleButton.setText(mContext.getString(R.string.tool_time_params_date_format3));
                dateSplitStyle = DatePickerView.DateSplitStyle.ObliqueLineSplit;
                break;
            }
            default: {
                splitStyleButton.setText(mContext.getString(R.string.tool_time_params_date_format1));
                dateSplitStyle = DatePickerView.DateSplitStyle.ChineseSplit;
                break;
            }
        }
        // The final argument is false here and true when the user picks a style from the list, so
        // loading a view and changing a setting configure the picker differently.
        datePickerView.SetDatePickerSplitStyle(dateSplitStyle, false);
        this.dateSplitStyle = dateSplitStyle;

        // The format follows the same pattern as the separator. For example, a view stored as
        // MonthDay gets the format7 label and DatePickerView.MonthDay, and anything unmatched
        // falls back to year-month-day-hour-minute with the format4 label.
        mDateFormatType = mCustomView.getCustomTextTimeAttribute().getDateFormatType();

        // 设置格式
        DatePickerView.DateFormatType dateFormatType;
        switch (mDateFormatType) {
            case YearMonthDay: {
                timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format5));
                dateFormatType = DatePickerView.DateFormatType.YearMonthDay;
                break;
            }
            case YearMonth: {
                timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format6));
                dateFormatType = DatePickerView.DateFormatType.YearMonth;
                break;
            }
            case MonthDay: {
                timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format7));
                dateFormatType = DatePickerView.DateFormatType.MonthDay;
                break;
            }
            case HourMinute: {
                timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format8));
                dateFormatType = DatePickerView.DateFormatType.HourMinute;
                break;
            }
            default: {
                timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format4));
                dateFormatType = DatePickerView.DateFormatType.YearMonthDayHourMinute;
                break;
            }
        }
        datePickerView.SetDatePickerFormatType(dateFormatType, dateSplitStyle, false);
        this.dateFormatType = dateFormatType;
        // The view's current text is handed to the picker together with the format and separator
        // just set, so the picker starts from the date the element already shows. The same text
        // becomes the button caption.
        datePickerView.SetAssignDate(mCustomView.getCustomTextAttribute().getTextString(), dateFormatType, dateSplitStyle);

        dataPickerButton.setText(mCustomView.getCustomTextAttribute().getTextString());

        // 刷新文本设置（公共）
        if (textParamsLayout.isShown() && !timeParamsLayout.isShown() && !textFontLayout.isShown()){
            textParamsLayout.ShowLayout(mCustomView);
        }
        // 刷新字体设置
        if (textFontLayout.isShown() && !timeParamsLayout.isShown() && !textParamsLayout.isShown()){
            textFontLayout.ShowLayout(mCustomView);
        }

        titleBar.setVisibility(VISIBLE);
    }

    // 显示设置布局
    @Override
    public void ShowLayout(){
        // Showing the panel hides the host's tools and title bar, then checks the time radio. The
        // radio listener then chooses the panel from that button's tag, and only if the checked id
        // actually changes.
        super.ShowLayout();
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.HiddenToolsAndTitleBar(false);
        }

        mRadioGroup.check(R.id.timeRadio);
    }
    @Override
    public void HiddenLayout(){
        // The host's tools and title bar come back before the selected view and editor defaults
        // are reset.
        super.HiddenLayout();
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.ShowToolsAndTitleBar();
        }

        restoreTextView();
    }

    @Override
    public void SetParentViewTitleBarVisibility(boolean visibility){
        titleBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    // Set Text Align
    @Override
    public void SetTextAlign(CustomView mCustomView, Paint.Align align) {
        // This and the following Set* methods forward a sub-panel edit unchanged, including the
        // view that panel was given.
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetAlign(mCustomView , align);
        }
    }

    // Set Text Font Size
    @Override
    public void SetTextFontSize(CustomView mCustomView, float fontSize, String scaleUnit) {
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetFontSize(mCustomView , fontSize, scaleUnit);
        }
    }

    // Set Text Font
    @Override
    public void SetTextFont(CustomView mCustomView, String fontPath) {
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetFont(mCustomView , fontPath);
        }
    }

    // Set Text Font Style
    @Override
    public void SetTextFontStyle(CustomView mCustomView, boolean isBold , boolean isItalic , boolean isUnderling , boolean isStrikeThrough){
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetFontStyle(mCustomView, isBold , isItalic , isUnderling , isStrikeThrough);
        }
    }

    // Set Text Show By Vertical
    @Override
    public void SetTextIsShowByVertical(CustomView mCustomView, boolean isShowByVertical){
        if (mISettingTextInterface != null) {
            mISettingTextInterface.TextSetIsShowByVertical(mCustomView, isShowByVertical);
        }
    }

    // 设置日期
    public void setDateString(String dateString, DatePickerView.DateSplitStyle dateSplitStyle, DatePickerView.DateFormatType dateFormatType) {
        Log.d("Bolero", "setDateString: " + dateString);
        dataPickerButton.setText(dateString);
        // Once replaced, datePickerView refers to the popup's picker, so later format, separator
        // and current-time actions act on that instance.
        if (datePickerPopup.getDatePickerView() != null){
            datePickerView = datePickerPopup.getDatePickerView();
        }
        popupDismiss();

        // With no time callback the caption still changes, but no element is created or updated.
        if (mISettingTimeInterface == null) return;

        // The element is left alone when its text, format and separator all equal the new values,
        // unless the current-time button forced an update. A missing view skips this check, so
        // CreateTimeView then receives null for the view.
        if (!isSettingCurrentTime && mCustomView != null) {
            // 之前选择的日期 和 现在选择的不一样才更新
            if (mCustomView.getCustomTextAttribute().getTextString().equals(dateString) &&
                    mCustomView.getCustomTextTimeAttribute().getDateFormatType() == mDateFormatType &&
                    mCustomView.getCustomTextTimeAttribute().getDateSplitStyle() == mDateSplitStyle) return;
        }
        isSettingCurrentTime = false;

        mISettingTimeInterface.CreateTimeView(mCustomView, dateString, mDateFormatType, mDateSplitStyle);
    }
    public void popupDismiss(){
        datePickerPopup.dismiss();
    }

    /**
     * The shared path for the current-time button and for the format and separator lists. It
     * mirrors setDateString's duplicate check, then writes the string back into the picker.
     */
    private void changeDateString(String dateString){
        dataPickerButton.setText(dateString);

        // Returning here also skips resetting isSettingCurrentTime, so that flag remains set until
        // a later call gets past this point.
        if (mISettingTimeInterface == null) return;

        if (!isSettingCurrentTime && mCustomView != null) {
            // 之前选择的日期 和 现在选择的不一样才更新
            if (mCustomView.getCustomTextAttribute().getTextString().equals(dateString) &&
                    mCustomView.getCustomTextTimeAttribute().getDateFormatType() == mDateFormatType &&
                    mCustomView.getCustomTextTimeAttribute().getDateSplitStyle() == mDateSplitStyle) return;
        }
        isSettingCurrentTime = false;
        mISettingTimeInterface.CreateTimeView(mCustomView, dateString, mDateFormatType, mDateSplitStyle);

        // Only the YearMonth format has the separator returned by getDateSplitString for index 1
        // appended before the string goes back to the picker. Every other format is passed back
        // unchanged. An early return above skips this re-sync entirely.
        if (dateFormatType == DatePickerView.DateFormatType.YearMonth) {
            dateString = dateString + datePickerView.getDateSplitString(dateSplitStyle,1);
        }
        datePickerView.SetAssignDate(dateString, dateFormatType, dateSplitStyle);
    }

    // region Events
    View.OnClickListener OnTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm: {
                    if (mCustomView != null) {
                        // Editing on the element ends before the panel hides, because HiddenLayout
                        // clears mCustomView through restoreTextView.
                        mCustomView.getCustomViewAttribute().setEditing(false);
                    }
                    HiddenLayout();
                    break;
                }
                case R.id.currentTimeButton: {
                    // The flag is set before the picker jumps to the current date, so
                    // changeDateString rebuilds the element even if that date equals its current
                    // text.
                    isSettingCurrentTime = true;
                    datePickerView.SetCurrentDate(true);
                    changeDateString(datePickerView.getDateTimeString());
                    break;
                }
                case R.id.dataPickerButton: {
                    // Without a selected view the popup starts from an empty string. Otherwise it
                    // starts from the element's current text, and in both cases it gets the
                    // editor-side separator and format and this layout.
                    if (mCustomView == null){
                        datePickerPopup = new DatePickerPopup(mContext , "" , SettingTimeLayoutNew.this , mDateSplitStyle , mDateFormatType);
                    }else {
                        datePickerPopup = new DatePickerPopup(mContext, mCustomView.getCustomTextAttribute().getTextString(), SettingTimeLayoutNew.this, mDateSplitStyle, mDateFormatType);
                    }
                    // isDestroyOnDismiss means each opened popup is thrown away on close, which is
                    // why a new DatePickerPopup is built on every click.
                    new XPopup.Builder(mContext)
                            .moveUpToKeyboard(false)
                            .isViewMode(true)
                            .isDestroyOnDismiss(true)
                            .asCustom(datePickerPopup)
                            .show();
                    break;
                }
                case R.id.timeFormatButton: {
                    new XPopup.Builder(getContext())
                            .isDarkTheme(false)
                            .hasShadowBg(true)
                            .moveUpToKeyboard(false)
                            .isCoverSoftInput(true)
                            .isDestroyOnDismiss(true)
                            .asBottomList(mContext.getString(R.string.tool_time_format_title), new String[]{
                                            mContext.getString(R.string.tool_time_params_date_format4),
                                            mContext.getString(R.string.tool_time_params_date_format5),
                                            mContext.getString(R.string.tool_time_params_date_format6),
                                            mContext.getString(R.string.tool_time_params_date_format7),
                                            mContext.getString(R.string.tool_time_params_date_format8)
                                    },
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, String text) {
                                            // List positions match the label array above: 0 is
                                            // year-month-day-hour-minute, 1 year-month-day, 2
                                            // year-month, 3 month-day and 4 hour-minute. A choice
                                            // equal to the view's stored format, or any choice
                                            // with no view loaded, returns without change.
                                            switch (position) {
                                                case 1: {
                                                    // Unlike the other positions, this branch also
                                                    // requires the view's text attribute to be non-null
                                                    // before comparing formats.
                                                    if (mCustomView != null && mCustomView.getCustomTextAttribute() != null){
                                                        if (mCustomView.getCustomTextTimeAttribute().getDateFormatType() == EditorEnum.DateFormatType.YearMonthDay) {
                                                            return;
                                                        }else {
                                                            // Each branch sets both enum copies, reconfigures
                                                            // the picker with the current picker separator,
                                                            // relabels the button, and then reads the picker's
                                                            // reformatted string. That string goes through
                                                            // changeDateString, which calls CreateTimeView
                                                            // because the format now differs from the stored
                                                            // one.
                                                            mDateFormatType = EditorEnum.DateFormatType.YearMonthDay;
                                                            dateFormatType = DatePickerView.DateFormatType.YearMonthDay;
                                                            datePickerView.SetDatePickerFormatType(dateFormatType, dateSplitStyle, true);
                                                            timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format5));
                                                            changeDateString(datePickerView.getDateTimeString());
                                                        }
                                                    }else {
                                                        return;
                                                    }
                                                    break;
                                                }
                                                case 2: {
                                                    // The comparison is against the view's stored format
                                                    // rather than mDateFormatType, so a pick that
                                                    // differs only from the stored value still goes
                                                    // through.
                                                    if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateFormatType() == EditorEnum.DateFormatType.YearMonth) {
                                                        return;
                                                    }
                                                    mDateFormatType = EditorEnum.DateFormatType.YearMonth;
                                                    dateFormatType = DatePickerView.DateFormatType.YearMonth;
                                                    datePickerView.SetDatePickerFormatType(dateFormatType, dateSplitStyle,true);
                                                    timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format6));
                                                    changeDateString(datePickerView.getDateTimeString());
                                                    break;
                                                }
                                                case 3: {
                                                    if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateFormatType() == EditorEnum.DateFormatType.MonthDay) {
                                                        return;
                                                    }
                                                    mDateFormatType = EditorEnum.DateFormatType.MonthDay;
                                                    dateFormatType = DatePickerView.DateFormatType.MonthDay;
                                                    datePickerView.SetDatePickerFormatType(dateFormatType, dateSplitStyle, true);
                                                    timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format7));
                                                    changeDateString(datePickerView.getDateTimeString());
                                                    break;
                                                }
                                                case 4: {
                                                    if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateFormatType() == EditorEnum.DateFormatType.HourMinute) {
                                                        return;
                                                    }
                                                    mDateFormatType = EditorEnum.DateFormatType.HourMinute;
                                                    dateFormatType = DatePickerView.DateFormatType.HourMinute;
                                                    datePickerView.SetDatePickerFormatType(dateFormatType, dateSplitStyle, true);
                                                    timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format8));
                                                    changeDateString(datePickerView.getDateTimeString());
                                                    break;
                                                }
                                                case 0: {
                                                    if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateFormatType() == EditorEnum.DateFormatType.YearMonthDayHourMinute) {
                                                        return;
                                                    }
                                                    mDateFormatType = EditorEnum.DateFormatType.YearMonthDayHourMinute;
                                                    dateFormatType = DatePickerView.DateFormatType.YearMonthDayHourMinute;
                                                    datePickerView.SetDatePickerFormatType(dateFormatType, dateSplitStyle, true);
                                                    timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format4));
                                                    changeDateString(datePickerView.getDateTimeString());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                            )
                            .show();
                    break;
                }
                case R.id.splitStyleButton: {
                    new XPopup.Builder(getContext())
                            .isDarkTheme(false)
                            .hasShadowBg(true)
                            .moveUpToKeyboard(false)
                            .isCoverSoftInput(true)
                            .isDestroyOnDismiss(true)
                            .asBottomList(mContext.getString(R.string.tool_time_split_title), new String[]{
                                            mContext.getString(R.string.tool_time_params_date_format1),
                                            mContext.getString(R.string.tool_time_params_date_format2),
                                            mContext.getString(R.string.tool_time_params_date_format3)
                                    },
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, String text) {
                                            // Separator positions follow the labels: 0 is Chinese,
                                            // 1 horizontal line and 2 oblique line. As with
                                            // formats, a pick equal to the view's stored style, or
                                            // any pick with no view loaded, does nothing.
                                            switch (position) {
                                                case 1: {
                                                    if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateSplitStyle() == EditorEnum.DateSplitStyle.HorizontalLineSplit) {
                                                        return;
                                                    }
                                                    mDateSplitStyle = EditorEnum.DateSplitStyle.HorizontalLineSplit;
                                                    dateSplitStyle = DatePickerView.DateSplitStyle.HorizontalLineSplit;
                                                    // The picker is given the new style first so that
                                                    // getDateTimeString returns the date rewritten with
                                                    // the new separator. For example, choosing position
                                                    // 2 passes the oblique-separated string to
                                                    // changeDateString.
                                                    datePickerView.SetDatePickerSplitStyle(dateSplitStyle, true);
                                                    splitStyleButton.setText(mContext.getString(R.string.tool_time_params_date_format2));
                                                    changeDateString(datePickerView.getDateTimeString());
                                                    break;
                                                }
                                                case 2: {
                                                    if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateSplitStyle() == EditorEnum.DateSplitStyle.ObliqueLineSplit) {
                                                        return;
                                                    }
                                                    mDateSplitStyle = EditorEnum.DateSplitStyle.ObliqueLineSplit;
                                                    dateSplitStyle = DatePickerView.DateSplitStyle.ObliqueLineSplit;
                                                    datePickerView.SetDatePickerSplitStyle(dateSplitStyle, true);
                                                    splitStyleButton.setText(mContext.getString(R.string.tool_time_params_date_format3));
                                                    changeDateString(datePickerView.getDateTimeString());
                                                    break;
                                                }
                                                case 0: {
                                                    if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateSplitStyle() == EditorEnum.DateSplitStyle.ChineseSplit) {
                                                        return;
                                                    }
                                                    mDateSplitStyle = EditorEnum.DateSplitStyle.ChineseSplit;
                                                    dateSplitStyle = DatePickerView.DateSplitStyle.ChineseSplit;
                                                    datePickerView.SetDatePickerSplitStyle(dateSplitStyle, true);
                                                    splitStyleButton.setText(mContext.getString(R.string.tool_time_params_date_format1));
                                                    changeDateString(datePickerView.getDateTimeString());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                            )
                            .show();
                    break;
                }
            }
        }
    };
    // endregion

    public void setISettingTextInterface(ISettingTextInterface iSettingTextInterface) {
        // Receives the text and font changes relayed from the sub-panels. If it is null, those
        // edits are silently dropped.
        this.mISettingTextInterface = iSettingTextInterface;
    }

    public void setISettingTimeInterface(ISettingTimeInterface iSettingTimeInterface) {
        // Receives CreateTimeView for every date, format or separator change that passes the
        // duplicate check. If it is null, only the caption changes.
        this.mISettingTimeInterface = iSettingTimeInterface;
    }
}
