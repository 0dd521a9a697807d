/*
 * Bottom popup that lets the user pick a date or time and hands the result back to a
 * SettingTimeLayoutNew. The constructor stores the starting date string and the editor's split
 * style and format type. onCreate maps those editor enums onto the picker's own enums by name,
 * seeds the picker and wires the two buttons. Confirm reads the picker's current text, reassigns
 * it to the picker and passes it, with the mapped style and format, to the owning layout; cancel
 * asks that layout to dismiss. mDateString is shared by the constructor, onCreate, the selection
 * listener and the confirm handler.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.ixvodor.date_picker_view.DatePickerView;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.tools.SettingTimeLayoutNew;

public class DatePickerPopup extends BottomPopupView {
    private DatePickerView mDatePickerView;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Editor-side format and split choices; both must be non-null by the time onCreate runs,
     * because switching on a null enum throws NullPointerException.
     */
    private EditorEnum.DateFormatType mDateFormatType;
    private EditorEnum.DateSplitStyle mDateSplitStyle;
    private View.OnClickListener onButtonClickListener;
    private SettingTimeLayoutNew mSettingTimeLayoutNew;
    /**
     * Date text the popup starts from; it is later overwritten by each picker selection and by
     * confirm.
     */
    private String mDateString;

    public DatePickerPopup(Context context, String dateString,
                           SettingTimeLayoutNew settingTimeLayoutNew,
                           EditorEnum.DateSplitStyle dateSplitStyle, EditorEnum.DateFormatType dateFormatType) {
        super(context);
        mSettingTimeLayoutNew = settingTimeLayoutNew;
        mDateSplitStyle = dateSplitStyle;
        mDateFormatType = dateFormatType;
        mDateString = dateString;
        Log.d("Bolero", "DatePickerPopup: mDateString = " + mDateString);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.date_picker_bottom_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.confirmButton);
        mDatePickerView = findViewById(R.id.datePickerView);
        Log.d("Bolero", "onCreate: mDateString = " + mDateString);
        DatePickerView.DateSplitStyle mDatePickerViewSplit;
        // One listener serves both buttons and tells them apart by view id.
        onButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cancelButton:
                        Log.d("Bolero", "点击了取消");
                        // Closing on cancel is left to the owning layout rather than calling
                        // dismiss here.
                        mSettingTimeLayoutNew.popupDismiss();
                        break;

                    case R.id.confirmButton:
                        Log.d("Bolero", "点击了确认");
                        DatePickerView.DateSplitStyle mSettingTimeLayoutSplit;
                        // Maps the editor split enum to the picker enum of the same name;
                        // ChineseSplit and any unlisted value both become ChineseSplit.
                        switch (mDateSplitStyle) {
                            case HorizontalLineSplit:
                                mSettingTimeLayoutSplit = DatePickerView.DateSplitStyle.HorizontalLineSplit;
                                break;

                            case ObliqueLineSplit:
                                mSettingTimeLayoutSplit = DatePickerView.DateSplitStyle.ObliqueLineSplit;
                                break;

                            case ChineseSplit:
                            default:
                                mSettingTimeLayoutSplit = DatePickerView.DateSplitStyle.ChineseSplit;
                                break;
                        }


                        DatePickerView.DateFormatType mDatePickerViewFormat;
                        // Same name-for-name mapping for the format, with YearMonthDayHourMinute
                        // as the fallback for any unlisted value.
                        switch (mDateFormatType) {
                            case YearMonthDay:
                                mDatePickerViewFormat = DatePickerView.DateFormatType.YearMonthDay;
                                break;

                            case YearMonth:
                                mDatePickerViewFormat = DatePickerView.DateFormatType.YearMonth;
                                break;

                            case MonthDay:
                                mDatePickerViewFormat = DatePickerView.DateFormatType.MonthDay;
                                break;

                            case HourMinute:
                                mDatePickerViewFormat = DatePickerView.DateFormatType.HourMinute;
                                break;

                            case YearMonthDayHourMinute:
                            default:
                                mDatePickerViewFormat = DatePickerView.DateFormatType.YearMonthDayHourMinute;
                                break;
                        }

                        Log.i("Bolero", "mDateStr:" + mDateString + " picker:" + mDatePickerView.getDateTimeString());
                        // The result is taken from the picker's live text rather than from
                        // mDateString. It is then reassigned to the picker with the mapped format
                        // and style, and the layout receives the same three values.
                        mDateString = mDatePickerView.getDateTimeString();
                        mDatePickerView.SetAssignDate(mDateString, mDatePickerViewFormat, mSettingTimeLayoutSplit);
                        mSettingTimeLayoutNew.setDateString(mDateString, mSettingTimeLayoutSplit,
                                mDatePickerViewFormat);
                        break;
                }
            }
        };

        cancelButton.setOnClickListener(onButtonClickListener);
        confirmButton.setOnClickListener(onButtonClickListener);

        // The mapping is repeated here for the initial seeding, because the copy inside the click
        // handler only runs on confirm.
        switch (mDateSplitStyle) {
            case HorizontalLineSplit:
                mDatePickerViewSplit = DatePickerView.DateSplitStyle.HorizontalLineSplit;
                break;

            case ObliqueLineSplit:
                mDatePickerViewSplit = DatePickerView.DateSplitStyle.ObliqueLineSplit;
                break;

            case ChineseSplit:
            default:
                mDatePickerViewSplit = DatePickerView.DateSplitStyle.ChineseSplit;
                break;
        }

        DatePickerView.DateFormatType datePickerViewDateFormatType;
        switch (mDateFormatType) {
            case YearMonthDay:
                datePickerViewDateFormatType = DatePickerView.DateFormatType.YearMonthDay;
                break;

            case YearMonth:
                datePickerViewDateFormatType = DatePickerView.DateFormatType.YearMonth;
                // For YearMonth only, the picker's split text for index 1 under the chosen style
                // is appended to the starting string before it is assigned.
                mDateString += mDatePickerView.getDateSplitString(mDatePickerViewSplit, 1);
                break;

            case MonthDay:
                datePickerViewDateFormatType = DatePickerView.DateFormatType.MonthDay;
                break;

            case HourMinute:
                datePickerViewDateFormatType = DatePickerView.DateFormatType.HourMinute;
                break;

            case YearMonthDayHourMinute:
            default:
                datePickerViewDateFormatType = DatePickerView.DateFormatType.YearMonthDayHourMinute;
                break;
        }
        Log.d("Bolero", "@@ " + mDateString);
        // Seeds the picker; this has to follow the findViewById calls above, since mDatePickerView
        // is null until they run.
        mDatePickerView.SetAssignDate(mDateString, datePickerViewDateFormatType, mDatePickerViewSplit);

        mDatePickerView.setOnDatePickerSelectedChangedListener(new DatePickerView.OnDatePickerSelectItemChangedListener() {
            @Override
            public void onSelectItemChanged(String dateStr) {
                // Keeps mDateString in step with each selection change, so onShow logs the current
                // choice.
                mDateString = dateStr;
                Log.d("Bolero", "onSelectItemChanged: " + dateStr);
            }
        });
    }


    @Override
    protected boolean onBackPressed() {
        // Returning true reports the back key as handled by this popup instead of leaving it to
        // the default back handling.
        return true;
    }

    @Override
    protected void onShow() {
        super.onShow();
        Log.d("Bolero", "onShow: mDateString = " + mDateString);
        Log.d("Bolero", "onShow: getDateTimeString = " + mDatePickerView.getDateTimeString());
    }

    @Override
    protected void onDismiss() {
    }

    @Override
    protected int getMaxHeight() {
        // Caps the popup at 70% of the screen height. For example, a 2000 px screen gives 1400 px;
        // the cast drops any fraction.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * 0.7f);
    }

    /**
     * Returns null until onCreate has run.
     */
    public DatePickerView getDatePickerView() {
        return mDatePickerView;
    }

}
