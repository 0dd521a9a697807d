/*
 * Provides the panel for editing a date/time element: the user picks a date in a DatePickerView, a
 * format from one pop-up menu and a separator from another, and can switch to a text-styling tab
 * through a radio group. RefreshTimeView binds a CustomView and copies its stored separator,
 * format and text into the labels and the picker. Date changes from the picker go out through
 * ISettingTimeInterface.CreateTimeView together with the current mDateFormatType and
 * mDateSplitStyle. Text-styling requests from SettingTextParamsLayout are passed straight on to
 * ISettingTextInterface. HiddenLayout unbinds the view and resets format and separator to their
 * defaults, so RefreshTimeView has to run again before the menus act on anything.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvodor.date_picker_view.DatePickerView;
import com.ixvodor.message_tip_view.MessageTipButton;
import com.ixvodor.message_tip_view.MessageTipView;
import com.ixvodor.views_editor_layout.enums.EditorEnum.DateFormatType;
import com.ixvodor.views_editor_layout.enums.EditorEnum.DateSplitStyle;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardManager;

/**
 * Implements ISettingTextParamsInterface so that textParamsLayout can report font, alignment and
 * style edits back here, where they are passed on to mISettingTextInterface.
 */
public class SettingTimeLayout extends SettingBaseLayout implements ISettingTextParamsInterface {

    private RelativeLayout titleBar;
    private LinearLayout timeParamsLayout;
    private SettingTextParamsLayout textParamsLayout;
    private DatePickerView datePickerView;
    private RadioGroup mRadioGroup;

    /**
     * Set by the current-time button so that the next picker callback skips the "nothing changed"
     * check and always calls CreateTimeView; that callback clears it again.
     */
    private boolean isSettingCurrentTime = false;
    /**
     * Element being edited, bound by RefreshTimeView and cleared by restoreTextView. While it is
     * null, the format and separator menu entries return early, and the picker listener calls
     * CreateTimeView with a null view.
     */
    private CustomView mCustomView;

    /**
     * Editor-side format and separator sent with every CreateTimeView call; these initial values
     * are the same defaults that restoreTextView puts back.
     */
    private DateFormatType mDateFormatType = DateFormatType.YearMonthDayHourMinute;
    private DateSplitStyle mDateSplitStyle = DateSplitStyle.ChineseSplit;

    /**
     * Labels showing the current format and separator names; they are also the anchors the pop-up
     * menus are shown against.
     */
    private TextView timeFormatButton;
    private TextView splitStyleButton;

    /**
     * Picker-side copy of the separator, passed along with every format change so the picker keeps
     * the current separator. RefreshTimeView and the separator menu assign it.
     */
    private com.ixvodor.date_picker_view.DatePickerView.DateSplitStyle dateSplitStyle = com.ixvodor.date_picker_view.DatePickerView.DateSplitStyle.ChineseSplit;

    /**
     * Null until setISettingTextInterface is called; each Set* forwarder checks for null and
     * silently drops the request.
     */
    private ISettingTextInterface mISettingTextInterface;

    /**
     * Null until setISettingTimeInterface is called; while null, picker changes are ignored.
     */
    private ISettingTimeInterface mISettingTimeInterface;

    public SettingTimeLayout(Context context) {
        this(context, null);
    }

    public SettingTimeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView inflates with mContext, so mContext is assigned first.
     */
    public SettingTimeLayout(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        mContext = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true, the inflated children are added to this layout and the returned
        // view is this layout, which is why findViewById on either one finds the same children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_time, this, true);

        titleBar = view.findViewById(R.id.titleBar);

        RelativeLayout mConfirm = view.findViewById(R.id.confirm);
        // Confirm, format, separator and current-time clicks all share OnTimeClickListener, which
        // switches on the view id. As a field initializer it runs right after super(), so it is
        // already set when initView runs here.
        mConfirm.setOnClickListener(OnTimeClickListener);

        timeParamsLayout = view.findViewById(R.id.timeParamsLayout);

        textParamsLayout = view.findViewById(R.id.textParamsLayout);
        // Registers this layout as the receiver of text-parameter edits, which arrive through the
        // Set* methods below.
        textParamsLayout.setISettingTextParamsInterface(this);

        RelativeLayout timeFormatLayout = view.findViewById(R.id.timeFormatLayout);
        timeFormatButton = view.findViewById(R.id.timeFormatButton);
        timeFormatLayout.setOnClickListener(OnTimeClickListener);
        RelativeLayout splitStyleLayout = view.findViewById(R.id.splitStyleLayout);
        splitStyleButton = view.findViewById(R.id.splitStyleButton);
        splitStyleLayout.setOnClickListener(OnTimeClickListener);

        Button currentTimeButton = view.findViewById(R.id.currentTimeButton);
        currentTimeButton.setOnClickListener(OnTimeClickListener);

        mRadioGroup = view.findViewById(R.id.text_params_radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // While the group is being cleared, no button is checked, no view is found, and
                // the change is ignored.
                RadioButton radioButton = findViewById(mRadioGroup.getCheckedRadioButtonId());
                if (radioButton == null)
                    return;

                // tag "0" selects the time tab, any other the text tab
                if (radioButton.getTag().equals("0")) {
                    timeParamsLayout.setVisibility(VISIBLE);
                    textParamsLayout.HiddenLayout();
                } else {
                    timeParamsLayout.setVisibility(GONE);
                    textParamsLayout.ShowLayout(mCustomView);
                    // Casts mContext to Activity to hide the soft keyboard, so this layout has to
                    // be created with an Activity context.
                    KeyboardManager.hideSoftKeyBoard((Activity) mContext);
                }
            }
        });

        datePickerView = findViewById(R.id.datePickerView);
        datePickerView.setOnDatePickerSelectedChangedListener(new com.ixvodor.date_picker_view.DatePickerView.OnDatePickerSelectItemChangedListener() {
            @Override
            public void onSelectItemChanged(String selectDateString) {
                if (mISettingTimeInterface == null)
                    return;

                // When no current-time request is pending and a view is bound, a date string,
                // format and separator identical to what the view already stores produce no
                // update. For example, if the picker reports the same text under the same format
                // and separator, CreateTimeView is not called.
                if (!isSettingCurrentTime && mCustomView != null) {
                    if (mCustomView.getCustomTextAttribute().getTextString().equals(selectDateString)
                            && mCustomView.getCustomTextTimeAttribute().getDateFormatType() == mDateFormatType
                            && mCustomView.getCustomTextTimeAttribute().getDateSplitStyle() == mDateSplitStyle)
                        return;
                }

                // Clears the flag so that only one callback after the current-time button skips
                // the check above.
                isSettingCurrentTime = false;
                // Passes the bound view, which may be null, with the picker's string and the
                // editor-side format and separator, so the receiver can rebuild the element's
                // text.
                mISettingTimeInterface.CreateTimeView(mCustomView, selectDateString, mDateFormatType, mDateSplitStyle);
            }
        });

    }


    /**
     * Run on hide. It unbinds the element, returns format and separator to the field defaults and
     * closes the text tab. The labels and the picker-side dateSplitStyle keep their values until
     * the next RefreshTimeView overwrites them.
     */
    private void restoreTextView() {
        mCustomView = null;

        mDateFormatType = DateFormatType.YearMonthDayHourMinute;
        mDateSplitStyle = DateSplitStyle.ChineseSplit;

        textParamsLayout.HiddenLayout();
    }

    /**
     * Binds customView and syncs both pop-up labels and the picker to its stored attributes. A
     * null argument is ignored and leaves any previous binding in place. The separator is handled
     * first because the format setter and SetAssignDate both take the picker separator.
     */
    public void RefreshTimeView(CustomView customView) {
        if (customView == null)
            return;


        mCustomView = customView;

        mDateSplitStyle = mCustomView.getCustomTextTimeAttribute().getDateSplitStyle();
        String splitStyleString;
        com.ixvodor.date_picker_view.DatePickerView.DateSplitStyle dateSplitStyle;
        // Maps the editor separator enum to the picker enum and its label; anything unmatched
        // falls back to ChineseSplit. For example, HorizontalLineSplit gives label format2 and the
        // picker's HorizontalLineSplit.
        switch (mDateSplitStyle) {
            case HorizontalLineSplit:
                splitStyleString = mContext.getString(R.string.tool_time_params_date_format2);
                dateSplitStyle = com.ixvodor.date_picker_view.DatePickerView.DateSplitStyle.HorizontalLineSplit;
                break;
            case ObliqueLineSplit:
                splitStyleString = mContext.getString(R.string.tool_time_params_date_format3);
                dateSplitStyle = com.ixvodor.date_picker_view.DatePickerView.DateSplitStyle.ObliqueLineSplit;
                break;
            case ChineseSplit:
            default:
                splitStyleString = mContext.getString(R.string.tool_time_params_date_format1);
                dateSplitStyle = com.ixvodor.date_picker_view.DatePickerView.DateSplitStyle.ChineseSplit;
                break;
        }
        splitStyleButton.setText(splitStyleString);
        // Passes false here, whereas the separator menu entries pass true for the same call.
        datePickerView.SetDatePickerSplitStyle(dateSplitStyle, false);
        this.dateSplitStyle = dateSplitStyle;

        mDateFormatType = mCustomView.getCustomTextTimeAttribute().getDateFormatType();
        String timeFormatString;
        com.ixvodor.date_picker_view.DatePickerView.DateFormatType dateFormatType;
        // Maps the stored format to its label and picker enum, with YearMonthDayHourMinute (label
        // format4) as the fallback. For example, MonthDay gives label format7 and the picker's
        // MonthDay. Resources format1 to format3 name separators and format4 to format8 name
        // formats.
        switch (mDateFormatType) {
            case YearMonthDay:
                timeFormatString = mContext.getString(R.string.tool_time_params_date_format5);
                dateFormatType = com.ixvodor.date_picker_view.DatePickerView.DateFormatType.YearMonthDay;
                break;
            case YearMonth:
                timeFormatString = mContext.getString(R.string.tool_time_params_date_format6);
                dateFormatType = com.ixvodor.date_picker_view.DatePickerView.DateFormatType.YearMonth;
                break;
            case MonthDay:
                timeFormatString = mContext.getString(R.string.tool_time_params_date_format7);
                dateFormatType = com.ixvodor.date_picker_view.DatePickerView.DateFormatType.MonthDay;
                break;
            case HourMinute:
                timeFormatString = mContext.getString(R.string.tool_time_params_date_format8);
                dateFormatType = com.ixvodor.date_picker_view.DatePickerView.DateFormatType.HourMinute;
                break;
            case YearMonthDayHourMinute:
            default:
                timeFormatString = mContext.getString(R.string.tool_time_params_date_format4);
                dateFormatType = com.ixvodor.date_picker_view.DatePickerView.DateFormatType.YearMonthDayHourMinute;
                break;
        }
        timeFormatButton.setText(timeFormatString);
        datePickerView.SetDatePickerFormatType(dateFormatType, dateSplitStyle, false);

        // Loads the element's current text into the picker, interpreted with the format and
        // separator that were just applied.
        datePickerView.SetAssignDate(mCustomView.getCustomTextAttribute().getTextString(), dateFormatType, dateSplitStyle);

        // If the text tab is the one showing, it is re-shown with the new view so that it edits
        // the newly bound element instead of the old one.
        if (textParamsLayout.isShown() && !timeParamsLayout.isShown())
            textParamsLayout.ShowLayout(mCustomView);

        // Shows the title bar on every refresh, which undoes an earlier
        // SetParentViewTitleBarVisibility(false).
        titleBar.setVisibility(VISIBLE);
    }

    View.OnClickListener OnTimeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.confirm:
                    // Clears the element's editing flag before HiddenLayout runs, because
                    // HiddenLayout (through restoreTextView) sets mCustomView to null.
                    if (mCustomView != null)
                        mCustomView.getCustomViewAttribute().setEditing(false);

                    HiddenLayout();
                    break;
                case R.id.timeFormatLayout:
                    // Index of the current format within the menu order built below, used to mark
                    // the selected entry. For example, HourMinute maps to 4, which is timeButton5;
                    // this mapping and the argument order at the ShowMessageTip call have to stay
                    // in step.
                    int selectTimeFormat = 0;
                    switch (mDateFormatType) {
                        case YearMonthDay:
                            selectTimeFormat = 1;
                            break;
                        case YearMonth:
                            selectTimeFormat = 2;
                            break;
                        case MonthDay:
                            selectTimeFormat = 3;
                            break;
                        case HourMinute:
                            selectTimeFormat = 4;
                            break;
                        case YearMonthDayHourMinute:
                        default:
                            selectTimeFormat = 0;
                            break;
                    }

                    // Each entry updates mDateFormatType, switches the picker to the new format
                    // while keeping the current picker separator, and relabels the button. None of
                    // the entries calls CreateTimeView itself.
                    MessageTipButton timeButton1 = new MessageTipButton(mContext.getString(R.string.tool_time_params_date_format4), new Runnable() {
                        @Override
                        public void run() {
                            // Compares with the format stored on the view, not with
                            // mDateFormatType. Without a bound view the menu does nothing.
                            if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateFormatType() == DateFormatType.YearMonthDayHourMinute)
                                return;

                            mDateFormatType = DateFormatType.YearMonthDayHourMinute;
                            datePickerView.SetDatePickerFormatType(com.ixvodor.date_picker_view.DatePickerView.DateFormatType.YearMonthDayHourMinute, dateSplitStyle, true);
                            timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format4));
                        }
                    });
                    MessageTipButton timeButton2 = new MessageTipButton(mContext.getString(R.string.tool_time_params_date_format5), new Runnable() {
                        @Override
                        public void run() {
                            if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateFormatType() == DateFormatType.YearMonthDay)
                                return;

                            mDateFormatType = DateFormatType.YearMonthDay;
                            datePickerView.SetDatePickerFormatType(com.ixvodor.date_picker_view.DatePickerView.DateFormatType.YearMonthDay, dateSplitStyle, true);
                            timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format5));
                        }
                    });
                    MessageTipButton timeButton3 = new MessageTipButton(mContext.getString(R.string.tool_time_params_date_format6), new Runnable() {
                        @Override
                        public void run() {
                            if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateFormatType() == DateFormatType.YearMonth)
                                return;

                            mDateFormatType = DateFormatType.YearMonth;
                            datePickerView.SetDatePickerFormatType(com.ixvodor.date_picker_view.DatePickerView.DateFormatType.YearMonth, dateSplitStyle, true);
                            timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format6));
                        }
                    });
                    MessageTipButton timeButton4 = new MessageTipButton(mContext.getString(R.string.tool_time_params_date_format7), new Runnable() {
                        @Override
                        public void run() {
                            if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateFormatType() == DateFormatType.MonthDay)
                                return;

                            mDateFormatType = DateFormatType.MonthDay;
                            datePickerView.SetDatePickerFormatType(com.ixvodor.date_picker_view.DatePickerView.DateFormatType.MonthDay, dateSplitStyle, true);
                            timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format7));
                        }
                    });
                    MessageTipButton timeButton5 = new MessageTipButton(mContext.getString(R.string.tool_time_params_date_format8), new Runnable() {
                        @Override
                        public void run() {
                            if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateFormatType() == DateFormatType.HourMinute)
                                return;

                            mDateFormatType = DateFormatType.HourMinute;
                            datePickerView.SetDatePickerFormatType(com.ixvodor.date_picker_view.DatePickerView.DateFormatType.HourMinute, dateSplitStyle, true);
                            timeFormatButton.setText(mContext.getString(R.string.tool_time_params_date_format8));
                        }
                    });
                    // Opens the format menu next to timeFormatButton, shifted 120 pixels left,
                    // with selectTimeFormat marking the current entry; the five buttons are passed
                    // in the same order as the indices above.
                    MessageTipView.ShowMessageTip(mContext, timeFormatButton, MessageTipView.ShowTipPosition.right_top, -120, 0, false, true, selectTimeFormat, timeButton1, timeButton2, timeButton3, timeButton4, timeButton5);
                    break;
                case R.id.splitStyleLayout:
                    // Separator indices 0 to 2 follow the order of splitButton1 to splitButton3
                    // passed at the ShowMessageTip call. For example, ObliqueLineSplit maps to 2,
                    // which is splitButton3.
                    int selectSplitStyle = 0;
                    switch (mDateSplitStyle) {
                        case HorizontalLineSplit:
                            selectSplitStyle = 1;
                            break;
                        case ObliqueLineSplit:
                            selectSplitStyle = 2;
                            break;
                        case ChineseSplit:
                        default:
                            selectSplitStyle = 0;
                            break;
                    }

                    MessageTipButton splitButton1 = new MessageTipButton(mContext.getString(R.string.tool_time_params_date_format1), new Runnable() {
                        @Override
                        public void run() {
                            if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateSplitStyle() == DateSplitStyle.ChineseSplit)
                                return;

                            mDateSplitStyle = DateSplitStyle.ChineseSplit;
                            // The picker-side copy is updated together with mDateSplitStyle so
                            // that later format changes, which pass dateSplitStyle, keep this
                            // separator.
                            dateSplitStyle = com.ixvodor.date_picker_view.DatePickerView.DateSplitStyle.ChineseSplit;
                            datePickerView.SetDatePickerSplitStyle(com.ixvodor.date_picker_view.DatePickerView.DateSplitStyle.ChineseSplit, true);
                            splitStyleButton.setText(mContext.getString(R.string.tool_time_params_date_format1));
                        }
                    });
                    MessageTipButton splitButton2 = new MessageTipButton(mContext.getString(R.string.tool_time_params_date_format2), new Runnable() {
                        @Override
                        public void run() {
                            if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateSplitStyle() == DateSplitStyle.HorizontalLineSplit)
                                return;

                            mDateSplitStyle = DateSplitStyle.HorizontalLineSplit;
                            dateSplitStyle = com.ixvodor.date_picker_view.DatePickerView.DateSplitStyle.HorizontalLineSplit;
                            datePickerView.SetDatePickerSplitStyle(com.ixvodor.date_picker_view.DatePickerView.DateSplitStyle.HorizontalLineSplit, true);
                            splitStyleButton.setText(mContext.getString(R.string.tool_time_params_date_format2));

                        }
                    });
                    MessageTipButton splitButton3 = new MessageTipButton(mContext.getString(R.string.tool_time_params_date_format3), new Runnable() {
                        @Override
                        public void run() {
                            if (mCustomView == null || mCustomView.getCustomTextTimeAttribute().getDateSplitStyle() == DateSplitStyle.ObliqueLineSplit)
                                return;

                            mDateSplitStyle = DateSplitStyle.ObliqueLineSplit;
                            dateSplitStyle = com.ixvodor.date_picker_view.DatePickerView.DateSplitStyle.ObliqueLineSplit;
                            datePickerView.SetDatePickerSplitStyle(com.ixvodor.date_picker_view.DatePickerView.DateSplitStyle.ObliqueLineSplit, true);
                            splitStyleButton.setText(mContext.getString(R.string.tool_time_params_date_format3));
                        }
                    });
                    // Opens the separator menu next to splitStyleButton, shifted 200 pixels left,
                    // with selectSplitStyle marking the current entry.
                    MessageTipView.ShowMessageTip(mContext, splitStyleButton, MessageTipView.ShowTipPosition.right_bottom, -200, 0, false, true, selectSplitStyle, splitButton1, splitButton2, splitButton3);
                    break;
                case R.id.currentTimeButton:
                    // The flag is set before SetCurrentDate, so any picker callback this produces
                    // bypasses the equality check and reaches CreateTimeView.
                    isSettingCurrentTime = true;
                    datePickerView.SetCurrentDate(true);
                    break;
            }
        }
    };

    @Override
    public void ShowLayout() {
        super.ShowLayout();

        if (mISettingLayoutInterface != null)
            mISettingLayoutInterface.HiddenToolsAndTitleBar(false);

        mRadioGroup.check(R.id.timeRadio);
    }

    @Override
    public void HiddenLayout() {
        super.HiddenLayout();

        if (mISettingLayoutInterface != null)
            mISettingLayoutInterface.ShowToolsAndTitleBar();

        restoreTextView();
    }

    @Override
    public void SetParentViewTitleBarVisibility(boolean visibility) {
        titleBar.setVisibility(visibility ? VISIBLE : GONE);
    }

    @Override
    public void SetTextAlign(CustomView customView, Paint.Align align) {
        if (mISettingTextInterface != null)
            mISettingTextInterface.TextSetAlign(customView, align);
    }

    @Override
    public void SetTextFontSize(CustomView customView, float fontSize, String scaleUnit) {
        if (mISettingTextInterface != null)
            mISettingTextInterface.TextSetFontSize(customView, fontSize, scaleUnit);
    }

    @Override
    public void SetTextFont(CustomView customView, String fontName) {
        if (mISettingTextInterface != null)
            mISettingTextInterface.TextSetFont(customView, fontName);
    }

    @Override
    public void SetTextFontStyle(CustomView customView, boolean isBold, boolean isSkew, boolean isUnderLine, boolean isStrikeThrough) {
        if (mISettingTextInterface != null)
            mISettingTextInterface.TextSetFontStyle(customView, isBold, isSkew, isUnderLine, isStrikeThrough);
    }

    @Override
    public void SetTextIsShowByVertical(CustomView customView, boolean isShowByVertical) {
        if (mISettingTextInterface != null)
            mISettingTextInterface.TextSetIsShowByVertical(customView, isShowByVertical);
    }

    /**
     * Receiver for text-styling edits; until it is set, those edits are dropped.
     */
    public void setISettingTextInterface(ISettingTextInterface ISettingTextInterface) {
        this.mISettingTextInterface = ISettingTextInterface;
    }

    /**
     * Receiver for date changes; until it is set, picker selections do nothing.
     */
    public void setISettingTimeInterface(ISettingTimeInterface ISettingTimeInterface) {
        this.mISettingTimeInterface = ISettingTimeInterface;
    }
}
