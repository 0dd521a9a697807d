/*
 * Presents a DatePickerView in a bottom popup, seeded with a date string and two editor-side enums
 * for separator style and field layout. The constructor only stores these values. onCreate binds
 * the views, translates the editor enums into the picker's own enums and assigns the starting
 * date. While the popup is open, a change listener copies each picker selection into mDateString.
 * Confirm reads the picker's final string, re-applies it, passes it with the translated enums to
 * the OnSelectDateListener if one is set, and dismisses; cancel only dismisses.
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

public class BirthDatePickerPopup extends BottomPopupView {
    private Button cancelButton;
    private Button confirmButton;

    private View.OnClickListener onButtonClickListener;
    private DatePickerView mDatePickerView;
    /**
     * Current date text: first the constructor value, then each picker change, then the value read
     * on confirm; in the YearMonth case onCreate extends it before seeding the picker.
     */
    private String mDateString;
    /**
     * Both are switched on in onCreate and again on confirm, so they must be non-null there, since
     * a Java switch on a null enum throws NullPointerException.
     */
    private EditorEnum.DateSplitStyle mDateSplitStyle;
    private EditorEnum.DateFormatType mDateFormatType;
    private OnSelectDateListener onSelectDateListener;

    public BirthDatePickerPopup(Context context, String dateStr, EditorEnum.DateSplitStyle dateSplitStyle, EditorEnum.DateFormatType dateFormatType) {
        super(context);
        mDateSplitStyle = dateSplitStyle;
        mDateFormatType = dateFormatType;
        mDateString = dateStr;

        Log.d("DebugTag", "DatePickerPopup: mDateString = " + mDateString);
    }

    /**
     * The click listener is only attached here, so the buttons respond only after this runs. The
     * layout from getImplLayoutId must contain the three looked-up ids, or the setSettingMaxDate
     * call fails on a null view.
     */
    @Override
    protected void onCreate() {
        super.onCreate();

        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.confirmButton);
        mDatePickerView = findViewById(R.id.datePickerView);
        mDatePickerView.setSettingMaxDate(true);

        Log.d("DebugTag", "onCreate: mDateString = " + mDateString);

        onButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.cancelButton) {
                    Log.d("DebugTag", "点击了取消");
                    dismiss();
                } else if (id == R.id.confirmButton) {
                    Log.d("DebugTag", "点击了确认");
                    DatePickerView.DateSplitStyle dateSplitStyle;
                    DatePickerView.DateFormatType dateFormatType;

                    // Only ObliqueLineSplit and HorizontalLineSplit map by name; any other editor
                    // style becomes ChineseSplit, and any format other than the four named ones
                    // becomes YearMonthDayHourMinute, matching the mapping in onCreate below.
                    switch (mDateSplitStyle) {
                        case ObliqueLineSplit:
                            dateSplitStyle = DatePickerView.DateSplitStyle.ObliqueLineSplit;
                            break;
                        case HorizontalLineSplit:
                            dateSplitStyle = DatePickerView.DateSplitStyle.HorizontalLineSplit;
                            break;
                        default:
                            dateSplitStyle = DatePickerView.DateSplitStyle.ChineseSplit;
                            break;
                    }
                    switch (mDateFormatType) {
                        case YearMonth:
                            dateFormatType = DatePickerView.DateFormatType.YearMonth;
                            break;
                        case MonthDay:
                            dateFormatType = DatePickerView.DateFormatType.MonthDay;
                            break;
                        case HourMinute:
                            dateFormatType = DatePickerView.DateFormatType.HourMinute;
                            break;
                        case YearMonthDay:
                            dateFormatType = DatePickerView.DateFormatType.YearMonthDay;
                            break;
                        default:
                            dateFormatType = DatePickerView.DateFormatType.YearMonthDayHourMinute;
                            break;
                    }
                    Log.i("DebugTag", "mDateStr:" + mDateString + " picker:" + mDatePickerView.getDateTimeString());

                    // The confirmed value is read back from the picker, so it replaces whatever
                    // the change listener last stored. The listener then receives the picker's
                    // enums rather than the editor ones passed to the constructor.
                    mDateString = mDatePickerView.getDateTimeString();
                    mDatePickerView.SetAssignDate(mDateString, dateFormatType, dateSplitStyle);
                    if (onSelectDateListener != null) {
                        onSelectDateListener.onSelected(mDateString, dateSplitStyle, dateFormatType);
                    }

                    dismiss(); // 点击后关闭对话框
                }
            }
        };
        cancelButton.setOnClickListener(onButtonClickListener);
        confirmButton.setOnClickListener(onButtonClickListener);

        DatePickerView.DateSplitStyle dateSplitStyle;
        switch (mDateSplitStyle) {
            case ObliqueLineSplit:
                dateSplitStyle = DatePickerView.DateSplitStyle.ObliqueLineSplit;
                break;
            case HorizontalLineSplit:
                dateSplitStyle = DatePickerView.DateSplitStyle.HorizontalLineSplit;
                break;
            default:
                dateSplitStyle = DatePickerView.DateSplitStyle.ChineseSplit;
                break;
        }
        DatePickerView.DateFormatType dateFormatType;
        switch (mDateFormatType) {
            case YearMonth:
                dateFormatType = DatePickerView.DateFormatType.YearMonth;
                // Only in the YearMonth case, the text from getDateSplitString for the chosen
                // separator style with argument 1 is appended to the starting string before it is
                // assigned to the picker.
                mDateString += mDatePickerView.getDateSplitString(dateSplitStyle, 1);
                break;
            case MonthDay:
                dateFormatType = DatePickerView.DateFormatType.MonthDay;
                break;
            case HourMinute:
                dateFormatType = DatePickerView.DateFormatType.HourMinute;
                break;
            case YearMonthDay:
                dateFormatType = DatePickerView.DateFormatType.YearMonthDay;
                break;
            default:
                dateFormatType = DatePickerView.DateFormatType.YearMonthDayHourMinute;
                break;
        }
        Log.d("DebugTag", "@@ " + mDateString);
        mDatePickerView.SetAssignDate(mDateString, dateFormatType, dateSplitStyle);
        // Keeps mDateString in step with the wheel on each selection change, which the onShow
        // logging reads; the confirm path does not depend on it because it queries the picker
        // directly.
        mDatePickerView.setOnDatePickerSelectedChangedListener(new DatePickerView.OnDatePickerSelectItemChangedListener() {
            @Override
            public void onSelectItemChanged(String selectDateTimeStr) {
                // 日期时间选择器已经选择新数据时执行此事件
                mDateString = selectDateTimeStr;

                Log.d("DebugTag", "onSelectItemChanged: " + selectDateTimeStr);
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();

        Log.d("DebugTag", "onShow: mDateString = " + mDateString);
        Log.d("DebugTag", "onShow: getDateTimeString = " + mDatePickerView.getDateTimeString());
    }

    @Override
    protected void onDismiss() {
    }

    /**
     * Caps the popup at 70% of the screen height, truncated to int; for a 2000 px screen that is
     * 1400 px.
     */
    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext()) * 0.7f);
    }

    public DatePickerView getDatePickerView() {
        return mDatePickerView;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.date_picker_bottom_popup;
    }

    @Override
    protected boolean onBackPressed() {
        return true;
    }

    public void setOnSelectDateListener(OnSelectDateListener listener) {
        this.onSelectDateListener = listener;
    }

    public interface OnSelectDateListener {
        void onSelected(String selectDateTimeStr, DatePickerView.DateSplitStyle dateSplitStyle, DatePickerView.DateFormatType dateFormatType);
    }
}
