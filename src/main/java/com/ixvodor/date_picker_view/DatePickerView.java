/*
 * Builds a compound date-time wheel from five PickerView columns (year, month, day, hour, minute)
 * and five TextView labels inflated from one layout, and reports the combined selection as a
 * formatted string. initDateControl fills the year, month, hour and minute columns. initDayPicker
 * rebuilds the day column whenever the year or month selection changes, and initMonth also runs on
 * a year change when a maximum date is active. A DateFormatType decides which columns are visible
 * and a DateSplitStyle decides the label text; getDateTimeString joins the selected values with
 * those same separators, and SetAssignDate parses a string built the same way back into picker
 * positions. Year positions are indexes counted from 1900, so index 0 is year 1900. The max-date
 * limit needs two separate calls: setSettingMaxDate(true) and setMaxDateTimestamp.
 */
package com.ixvodor.date_picker_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvodor.date_picker_view.PickerView.OnItemSelectedListener;
import com.ixvodor.date_picker_view.PickerView.Picker;
import com.ixvodor.date_picker_view.PickerView.PickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each picker callback rebuilds the columns that depend on it before notifying the listener, so
 * the reported string always comes from the updated lists.
 */
public class DatePickerView extends RelativeLayout {


    /**
     * The index passed to getDateSplitString and getDateFormatBoolean follows these fields in
     * order: 0 year, 1 month, 2 day, 3 hour, 4 minute.
     */
    private PickerView yearPicker;
    private PickerView monthPicker;
    private PickerView dayPicker;
    private PickerView hourPicker;
    private PickerView minutePicker;

    /**
     * Labels placed after each column; getDateSplitString supplies their text and
     * SetDatePickerFormatType decides their visibility.
     */
    private TextView yearTextView;
    private TextView monthTextView;
    private TextView dayTextView;
    private TextView hourTextView;
    private TextView minuteTextView;



    /**
     * Year of item index 0 in the year column; every conversion between a year and a year position
     * adds or subtracts this value.
     */
    private static final int MIN_YEAR_VALUE = 1900; //最小年份
    /**
     * Upper clamp for totalYears, applied in setTotalYears and initView; setMaxDateTimestamp does
     * not apply it.
     */
    private static final int MAX_YEAR_VALUE = 10000; //上限最大
    /**
     * Holds the last year in the list, inclusive, not a count: initDateControl emits
     * MIN_YEAR_VALUE through totalYears, so 2030 gives 131 entries.
     */
    private  int totalYears = MAX_YEAR_VALUE;           // 可选的最大年份

    /**
     * Only assigned in setMaxDateTimestamp; initMonth and the capped branch of initDayPicker read
     * its month and day, so it has to be set before the max-date flag is turned on.
     */
    private Calendar maxCalendar;       //最大日期日历
    private Context mContext;
    /**
     * Only changed through setSettingMaxDate; setMaxDateTimestamp leaves it untouched, so the
     * month and day caps stay off until both have been called.
     */
    private boolean isSettingMaxDate = false;      //是否设置了最大日期
    /**
     * Milliseconds since the epoch, as passed to Date.setTime; a value of 0 or less makes
     * initDayPicker ignore the cap even when the flag is on.
     */
    private long maxDateTimestamp = 0;      //最大日期


    /**
     * getDateTimeString reads this on every callback, so changing it changes which columns appear
     * in reported strings.
     */
    private DateFormatType mDateFormatType = DateFormatType.YearMonthDayHourMinute;     //时间的格式
    private DateSplitStyle mDateSplitStyle = DateSplitStyle.ChineseSplit;           //日期分隔符

    /**
     * Null until setOnDatePickerSelectedChangedListener is called; every notifying path checks for
     * null first.
     */
    private OnDatePickerSelectItemChangedListener mOnDatePickerSelectedChangedListener;

    /**
     * getDateTimeString tests the constant names with contains("Year"), contains("Month") and so
     * on, so renaming a constant changes which columns are reported.
     */
    public enum DateFormatType {
        YearMonthDayHourMinute,     //年月日时分
        YearMonthDay,               //年月日
        YearMonth,                  //年月
        MonthDay,                   //月日
        HourMinute,                 //时分
    }

    /**
     * The three non-Chinese styles differ only in the year and month separator; each of them uses
     * a space between day and hour, a colon between hour and minute, and nothing after the minute.
     */
    public enum DateSplitStyle
    {
        ChineseSplit,               //中文分隔符 年 月 日 时 分
        HorizontalLineSplit,        //横线分隔符 2018-10-10
        ObliqueLineSplit,           //斜杠分隔符 2018/10/10
        DotSplit,                   //点分隔符 2018.10.10
    }

    /**
     * Receives the string produced by getDateTimeString, in the current format type and split
     * style.
     */
    public interface OnDatePickerSelectItemChangedListener {
        void onSelectItemChanged(String selectedItem);
    }

    //设定时间选择控件可以选择的最大时间
    public void setMaxDateTimestamp(long timestamp)
    {
        // The cap takes effect only together with setSettingMaxDate(true); on its own this method
        // only shortens the year column.
        maxDateTimestamp = timestamp;

        // A fresh Calendar in the default time zone, so the max year, month and day are those of
        // the timestamp in local time.
        maxCalendar = Calendar.getInstance();
        Date maxDate = new Date();
        maxDate.setTime(maxDateTimestamp);
        maxCalendar.setTime(maxDate);

        // The year list will end at the max date's year; unlike setTotalYears, this value is
        // neither offset from MIN_YEAR_VALUE nor clamped to MAX_YEAR_VALUE.
        totalYears = maxCalendar.get(Calendar.YEAR);

        Log.i("DatePicker", "calendar year:" + maxCalendar.get(Calendar.YEAR));
        // Date.getYear counts from 1900, so this logs the calendar year minus 1900.
        Log.i("DatePicker", "date year:" + maxDate.getYear());

        //生成年月日选择控件的大小
        initDateControl();

    }

    //设定控件可选的最大年份，不大于最小年份时视为从最小年份起的年数
    public void setTotalYears(int totalYears) {
        // Values at or below 1900 are read as a count added to 1900: 100 gives 2000, and 1900
        // itself gives 3800.
        this.totalYears = totalYears;
        if (this.totalYears <= MIN_YEAR_VALUE)
        {
            this.totalYears = totalYears + MIN_YEAR_VALUE;
        }
        // A direct value such as 12000 becomes 10000; the offset case reaches at most 3800, so it
        // never hits this clamp. The rebuild that follows resets the month list to twelve entries.
        if (this.totalYears > MAX_YEAR_VALUE)
        {
            this.totalYears = MAX_YEAR_VALUE;
        }

        //生成年月日选择控件的大小
        initDateControl();
    }

    /**
     * Instance created in code with no attributes; initView then skips reading initialTotalYears.
     */
    public DatePickerView(Context context)
    {
        this(context, null);
    }

    /**
     * Inflation path from XML; forwards a zero default style attribute.
     */
    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; mContext is stored before initView because the layout is inflated
     * from it.
     */
    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){


        // Reads initialTotalYears and applies the same offset-and-clamp rule as setTotalYears,
        // without rebuilding, because the lists are built further down.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DatePickerView);
            totalYears = a.getInteger(R.styleable.DatePickerView_ixvodor__initialTotalYears, totalYears);
            // Returns the TypedArray to the framework; no attribute is read after this.
            a.recycle();

            if (this.totalYears <= MIN_YEAR_VALUE)
            {
                this.totalYears = totalYears + MIN_YEAR_VALUE;
            }
            if (this.totalYears > MAX_YEAR_VALUE)
            {
                this.totalYears = MAX_YEAR_VALUE;
            }

        }

        // attachToRoot is true, so the layout's children are added to this view and rootView is
        // this view itself.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.ixvodor__date_picker_layout,this,true);

        // Every picker is looked up before initDateControl runs, since that method calls setItems
        // on each of them.
        yearPicker = rootView.findViewById(R.id.yearPicker);
        // A year change can alter February's length and, under a max date, the month count, so the
        // dependent columns are rebuilt before the listener is told.
        yearPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {

                //如果指定了最大日期，则需要更新月
                if (isSettingMaxDate)
                {
                    // Index plus 1900 gives the calendar year, which initMonth compares with
                    // totalYears.
                    initMonth(yearPicker.getSelectedIndex() + MIN_YEAR_VALUE);
                }

                // initDayPicker takes the year as index plus 1: index 124 is passed as 125 and
                // becomes year 2024 inside it.
                initDayPicker(yearPicker.getSelectedIndex() + 1, monthPicker.getSelectedIndex() + 1);
                if (mOnDatePickerSelectedChangedListener != null)
                {
                    mOnDatePickerSelectedChangedListener.onSelectItemChanged(getDateTimeString());
                }
            }
        });

        monthPicker = rootView.findViewById(R.id.monthPicker);
        // A month change only affects the day count, so the month list is not rebuilt here.
        monthPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {
                initDayPicker(yearPicker.getSelectedIndex() + 1, monthPicker.getSelectedIndex() + 1);
                if (mOnDatePickerSelectedChangedListener != null)
                {
                    mOnDatePickerSelectedChangedListener.onSelectItemChanged(getDateTimeString());
                }

            }
        });

        dayPicker = rootView.findViewById(R.id.dayPicker);
        // Day, hour and minute changes affect no other column, so these listeners only notify.
        dayPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {
                if (mOnDatePickerSelectedChangedListener != null)
                {
                    mOnDatePickerSelectedChangedListener.onSelectItemChanged(getDateTimeString());
                }
            }
        });

        hourPicker = rootView.findViewById(R.id.hourPicker);
        hourPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {
                if (mOnDatePickerSelectedChangedListener != null)
                {
                    mOnDatePickerSelectedChangedListener.onSelectItemChanged(getDateTimeString());
                }
            }
        });

        minutePicker = rootView.findViewById(R.id.minutePicker);
        minutePicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {

                if (mOnDatePickerSelectedChangedListener != null)
                {
                    mOnDatePickerSelectedChangedListener.onSelectItemChanged(getDateTimeString());
                }
            }
        });

        // The labels are looked up after the pickers and before the style setters below, which
        // write the labels' text and visibility.
        yearTextView = rootView.findViewById(R.id.yearTextView);
        monthTextView = rootView.findViewById(R.id.monthTextView);
        dayTextView = rootView.findViewById(R.id.dayTextView);
        hourTextView = rootView.findViewById(R.id.hourTextView);
        minuteTextView = rootView.findViewById(R.id.minuteTextView);

        //生成年月日选择控件的大小
        initDateControl();

        //设置到当前时间
        SetCurrentDate(false);

        //设置日期分割样式
        SetDatePickerSplitStyle(mDateSplitStyle, false);

        //设置日期格式
        SetDatePickerFormatType(mDateFormatType, mDateSplitStyle,false);
        // The call order above matters: lists are filled before SetCurrentDate moves positions,
        // and the split style is applied before the format type because label visibility depends
        // on the style. None of these steps notifies, since no listener can be set during
        // construction.
        refreshDatePicker();
    }

    /**
     * 初始化时间控件的大小
     */
    private void initDateControl(){
        // Rebuilds the year, month, hour and minute lists from scratch; the day list is left to
        // initDayPicker because its length depends on the selected year and month.
        List<Picker> years = new ArrayList<>();
        List<Picker> months = new ArrayList<>();
        List<Picker> hours = new ArrayList<>();
        List<Picker> minutes = new ArrayList<>();
        // Inclusive range from 1900 to totalYears, so a year's position equals the year minus
        // 1900.
        for(int i = MIN_YEAR_VALUE; i <= totalYears; i++){
            String item = String.valueOf(i);
            if(item.length() < 2){
                item = "0" + item;
            }
            Picker newPicker = new Picker();
            newPicker.setPickerName(item);
            newPicker.setPickerValue(Picker.PickerValueType.PICKER_STRING, item);
            years.add(newPicker);
        }
        // Twelve entries, 01 to 12; a month's position is its number minus 1, matching
        // Calendar.MONTH.
        for(int i = 1; i < 13; i ++){
            String item = String.valueOf(i);
            // Single digits get a leading zero, so values read back through getPickerValue are two
            // characters: 5 becomes 05.
            if(item.length() < 2){
                item = "0" + item;
            }
            Picker newPicker = new Picker();
            newPicker.setPickerName(item);
            newPicker.setPickerValue(Picker.PickerValueType.PICKER_STRING, item);
            months.add(newPicker);
        }
        // Hours 00 to 23, so the position equals HOUR_OF_DAY directly.
        for(int i = 0; i < 24; i ++){
            String item = String.valueOf(i);
            if(item.length() < 2){
                item = "0" + item;
            }
            Picker newPicker = new Picker();
            newPicker.setPickerName(item);
            newPicker.setPickerValue(Picker.PickerValueType.PICKER_STRING, item);
            hours.add(newPicker);
        }
        // Minutes 00 to 59, so the position equals Calendar.MINUTE directly.
        for(int i = 0; i < 60; i ++){
            String item = String.valueOf(i);
            if(item.length() < 2){
                item = "0" + item;
            }
            Picker newPicker = new Picker();
            newPicker.setPickerName(item);
            newPicker.setPickerValue(Picker.PickerValueType.PICKER_STRING, item);
            minutes.add(newPicker);
        }

        // The month list is reset to all twelve months here even when a max date is active;
        // initMonth narrows it again on the next year selection or SetAssignDate call.
        yearPicker.setItems(years);
        monthPicker.setItems(months);
        hourPicker.setItems(hours);
        minutePicker.setItems(minutes);
        yearPicker.setNotLoop();
        monthPicker.setNotLoop();
        dayPicker.setNotLoop();
        hourPicker.setNotLoop();
        minutePicker.setNotLoop();

        //设定不显示分割线
        yearPicker.setNotShowDivider();
        monthPicker.setNotShowDivider();
        dayPicker.setNotShowDivider();
        hourPicker.setNotShowDivider();
        minutePicker.setNotShowDivider();
    }

    /**
     * 初始化每月
     * @param year 所选的年
     */
    private void initMonth(int year){
        // Lists all twelve months for any year before totalYears; for the max year itself or
        // later, it lists months only up to the max month.
        List<Picker> months = new ArrayList<>();
        Log.i("DatePicker", "select year:" + year);
        Log.i("DatePicker", "total year:" + totalYears);
        // year is a calendar year here: 2029 with totalYears 2030 gives 12 months.
        if (year < totalYears)
        {
            for(int i = 1; i < 13; i ++){
                String item = String.valueOf(i);
                if(item.length() < 2){
                    item = "0" + item;
                }
                Picker newPicker = new Picker();
                newPicker.setPickerName(item);
                newPicker.setPickerValue(Picker.PickerValueType.PICKER_STRING, item);
                months.add(newPicker);
            }
        }else{
            //所选年是最大日期年，不能超过此最大日期年的最大日期月
            for(int i = 1; i <= maxCalendar.get(Calendar.MONTH) + 1; i ++){
                // Calendar.MONTH is zero-based, so a max date in March (value 2) yields entries 01
                // to 03.
                String item = String.valueOf(i);
                if(item.length() < 2){
                    item = "0" + item;
                }
                Picker newPicker = new Picker();
                newPicker.setPickerName(item);
                newPicker.setPickerValue(Picker.PickerValueType.PICKER_STRING, item);
                months.add(newPicker);
            }
        }
        // Replaces only the month list; the caller refreshes the day column separately through
        // initDayPicker.
        monthPicker.setItems(months);
    }

    /**
     * 重新设置日选择控件
     * @param year 所选年的序号加1
     * @param month 所选的月
     */
    private void initDayPicker(int year, int month)
    {
        // year is the index-plus-one form, so the calendar year below is year + 1900 - 1; month
        // runs from 1 to 12.
        Log.i("DatePicker", "init day select year:" + year);
        Log.i("DatePicker", "init day select month:" + month);
        Log.i("DatePicker", "init day total year:" + totalYears );
        List<Picker> days = new ArrayList<>();

        // Without an active cap, the day count is simply the length of the chosen month.
        if (!isSettingMaxDate || maxDateTimestamp <=0)
        {
            //没有指定最大时间，则不用考虑当月所剩天数
            Calendar calendar = Calendar.getInstance();
            // For example, year 125 and month 2 give February 2024, a leap-year February with 29
            // days.
            calendar.set(Calendar.YEAR, year + MIN_YEAR_VALUE - 1);
            calendar.set(Calendar.MONTH, month - 1);
            // Day is forced to 1 so that today's day of month cannot roll the calendar into the
            // next month (a 31st meeting a 30-day month) before getActualMaximum reads the length.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for(int i = 1; i <= maxDay; i ++){
                String item = String.valueOf(i);
                if(item.length() < 2){
                    item = "0" + item;
                }
                Picker newPicker = new Picker();
                newPicker.setPickerName(item);
                newPicker.setPickerValue(Picker.PickerValueType.PICKER_STRING, item);
                days.add(newPicker);
            }
        }else{
            //如果所选的月等于最大日期月，所选年也等于最大日期年，则不能超过最大日期

            if(month == maxCalendar.get(Calendar.MONTH) + 1 && year + MIN_YEAR_VALUE - 1 >= totalYears)
            {
                //所选年月是最大日期的年月，不能超过此最大日期的日
                int maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH);
                // The cap applies only when the month equals the max month and the calendar year
                // is at or past totalYears; with a max day of 15 the list runs 01 to 15.
                for(int i = 1; i <= maxDay; i ++){
                    String item = String.valueOf(i);
                    if(item.length() < 2){
                        item = "0" + item;
                    }
                    Picker newPicker = new Picker();
                    newPicker.setPickerName(item);
                    newPicker.setPickerValue(Picker.PickerValueType.PICKER_STRING, item);
                    days.add(newPicker);
                }
            }else
            {

                // Any other month under a cap gets its full length, computed the same way as in
                // the uncapped branch.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year + MIN_YEAR_VALUE - 1);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for(int i = 1; i <= maxDay; i ++){
                    String item = String.valueOf(i);
                    if(item.length() < 2){
                        item = "0" + item;
                    }
                    Picker newPicker = new Picker();
                    newPicker.setPickerName(item);
                    newPicker.setPickerValue(Picker.PickerValueType.PICKER_STRING, item);
                    days.add(newPicker);
                }
            }
        }

        // Replaces the whole day list; callers that need a specific day set its position after
        // this call, as SetCurrentDate and SetAssignDate do.
        dayPicker.setItems(days);
    }

    /**
     * 重新刷新控件
     */
    private void refreshDatePicker()
    {
        // Clears the backgrounds of all ten views; invalidate then schedules a redraw of this
        // view.
        yearPicker.setBackgroundColor(Color.TRANSPARENT);
        yearTextView.setBackgroundColor(Color.TRANSPARENT);
        monthPicker.setBackgroundColor(Color.TRANSPARENT);
        monthTextView.setBackgroundColor(Color.TRANSPARENT);
        dayPicker.setBackgroundColor(Color.TRANSPARENT);
        dayTextView.setBackgroundColor(Color.TRANSPARENT);
        hourPicker.setBackgroundColor(Color.TRANSPARENT);
        hourTextView.setBackgroundColor(Color.TRANSPARENT);
        minutePicker.setBackgroundColor(Color.TRANSPARENT);
        minuteTextView.setBackgroundColor(Color.TRANSPARENT);
        invalidate();
    }

    /**
     * 设置日期分隔符的格式
     * @param dateSplitStyle 分隔符样式
     * @param isCallback 是否有回调
     */
    public void SetDatePickerSplitStyle(DateSplitStyle dateSplitStyle, final boolean isCallback)
    {
        // A null style is ignored: nothing changes and nothing notifies.
        if (dateSplitStyle == null)
        {
            return;
        }
        mDateSplitStyle = dateSplitStyle;

        // Indexes 0 to 4 map to the year through minute labels; for a non-Chinese style index 4
        // yields an empty string, so the minute label is blank.
        yearTextView.setText(getDateSplitString(mDateSplitStyle, 0));
        monthTextView.setText(getDateSplitString(mDateSplitStyle, 1));
        dayTextView.setText(getDateSplitString(mDateSplitStyle, 2));
        hourTextView.setText(getDateSplitString(mDateSplitStyle, 3));
        minuteTextView.setText(getDateSplitString(mDateSplitStyle, 4));

        // Reapplied because label visibility depends on the split style; isCallback is passed
        // through as given.
        SetDatePickerFormatType(mDateFormatType, mDateSplitStyle, isCallback);

        invalidate();

        //设置回调，可在回调中做其他的事情
        this.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the view's message queue after this call returns and reads the
                // selection at that time; isCallback is final so the runnable can capture it.
                if (mOnDatePickerSelectedChangedListener!=null && isCallback)
                {
                    mOnDatePickerSelectedChangedListener.onSelectItemChanged(getDateTimeString());
                }
            }
        });
    }

    /**
     * 设置日期时间显示的格式
     * @param formatType 格式
     * @param isCallback 是否有回调
     */
    public void SetDatePickerFormatType(DateFormatType formatType, DateSplitStyle dateSplitStyle, final boolean isCallback) {
       // A null type returns early; dateSplitStyle is used only for visibility here and is not
       // stored, so callers pass the current mDateSplitStyle.
       if (formatType == null)
       {
           return;
       }
       mDateFormatType = formatType;
       boolean isYear = false;
       boolean isMonth = false;
       boolean isDay = false;
       boolean isHour = false;
       boolean isMinute = false;

       // Each index from 0 to 4 (year to minute) is looked up in the table in
       // getDateFormatBoolean.
       isYear = getDateFormatBoolean(mDateFormatType, 0);
       isMonth = getDateFormatBoolean(mDateFormatType, 1);
       isDay = getDateFormatBoolean(mDateFormatType, 2);
       isHour = getDateFormatBoolean(mDateFormatType, 3);
       isMinute = getDateFormatBoolean(mDateFormatType, 4);

        // A label shows when its column shows and either the next column is also shown or the
        // style is Chinese, where each value has its own unit. With YearMonth and
        // HorizontalLineSplit the year label shows and the month label is hidden, giving yyyy-MM;
        // with ChineseSplit both show, as in yyyy年MM月.
        yearTextView.setVisibility(isYear && (isMonth || dateSplitStyle == DateSplitStyle.ChineseSplit)? VISIBLE : GONE);
        yearPicker.setVisibility(isYear ? VISIBLE :GONE);
        monthTextView.setVisibility(isMonth && (isDay || dateSplitStyle == DateSplitStyle.ChineseSplit)? VISIBLE : GONE);
        monthPicker.setVisibility(isMonth ? VISIBLE : GONE);
        dayTextView.setVisibility(isDay && (isHour || dateSplitStyle == DateSplitStyle.ChineseSplit)? VISIBLE : GONE);
        dayPicker.setVisibility(isDay ? VISIBLE : GONE);
        hourTextView.setVisibility(isHour && (isMinute || dateSplitStyle == DateSplitStyle.ChineseSplit)? VISIBLE : GONE);
        hourPicker.setVisibility(isHour ? VISIBLE : GONE);
        // The minute label depends only on its own column; for non-Chinese styles its text is
        // empty anyway.
        minuteTextView.setVisibility(isMinute ? VISIBLE : GONE);
        minutePicker.setVisibility(isMinute ? VISIBLE : GONE);
        invalidate();
        this.post(new Runnable() {
            @Override
            public void run() {
                if (mOnDatePickerSelectedChangedListener!=null && isCallback)
                {
                    mOnDatePickerSelectedChangedListener.onSelectItemChanged(getDateTimeString());
                }
            }
        });
    }

    /**
     * 设置为当前时间
     * @param isCallback 是否有回调
     */
    public void SetCurrentDate(final boolean isCallback)
    {
        // Reads the current local time once, so all five fields come from the same instant.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The year position is the year minus 1900, the month position is the zero-based
        // Calendar.MONTH, and hours and minutes are used as they are.
        yearPicker.setCurrentPosition(year - MIN_YEAR_VALUE);
        monthPicker.setCurrentPosition(month);
        hourPicker.setCurrentPosition(hour);
        minutePicker.setCurrentPosition(minute);

        // The day list is rebuilt for the current month before the day position is set, so the
        // position exists: day 29 becomes position 28 in a 29-day February. The arguments use
        // initDayPicker's index-plus-one convention.
        initDayPicker(year - MIN_YEAR_VALUE + 1, month + 1);
        dayPicker.setCurrentPosition(day - 1);

        //设置回调，可在回调中做其他的事情
        this.post(new Runnable() {
            @Override
            public void run() {
                if (mOnDatePickerSelectedChangedListener!=null && isCallback)
                {
                    mOnDatePickerSelectedChangedListener.onSelectItemChanged(getDateTimeString());
                }
            }
        });
    }

    /**
     * 指定日期，仅用于指定日期
     * @param dataString 指定的时期，格式需与formatType和dateSplitStyle对应
     * @param formatType 控件的日期格式
     * @param dateSplitStyle 日期分隔符格式
     */
    public void SetAssignDate(String dataString, DateFormatType formatType, DateSplitStyle dateSplitStyle)
    {
        // Style and format are applied first without notifying, so the labels and visible columns
        // match the pattern built below.
        SetDatePickerSplitStyle(dateSplitStyle, false);
        SetDatePickerFormatType(formatType, dateSplitStyle,false);

        String dateFormat;
        switch (formatType)
        {
            case YearMonthDayHourMinute:
            {
                // The pattern is built from the same separators getDateTimeString uses:
                // HorizontalLineSplit gives yyyy-MM-dd HH:mm and ChineseSplit gives
                // yyyy年MM月dd日HH时mm.
                dateFormat = "yyyy" + getDateSplitString(dateSplitStyle, 0) +
                        "MM" + getDateSplitString(dateSplitStyle, 1) +
                        "dd" + getDateSplitString(dateSplitStyle, 2) +
                        "HH" + getDateSplitString(dateSplitStyle, 3) +
                        "mm";
                break;
            }
            case YearMonthDay:
            {
                dateFormat = "yyyy" + getDateSplitString(dateSplitStyle, 0) +
                        "MM" + getDateSplitString(dateSplitStyle, 1) +
                        "dd";
                break;
            }
            case YearMonth:
            {
                dateFormat = "yyyy" + getDateSplitString(dateSplitStyle, 0) +
                        "MM";
                break;
            }
            case MonthDay:
            {
                // The pattern has no year, so a leap year is put in front when parsing and 29
                // February is kept. The year picker position is not set in this case.
                dateFormat = "MM" + getDateSplitString(dateSplitStyle, 1) +
                        "dd";
                break;
            }
            case HourMinute:
            {
                dateFormat = "HH" + getDateSplitString(dateSplitStyle, 3) +
                        "mm";
                break;
            }
            default:
            {
                dateFormat = "yyyy" + getDateSplitString(dateSplitStyle, 0) +
                        "MM" + getDateSplitString(dateSplitStyle, 1) +
                        "dd" + getDateSplitString(dateSplitStyle, 2) +
                        "HH" + getDateSplitString(dateSplitStyle, 3) +
                        "mm";
                break;
            }
        }
        try{
            boolean isMonthDay = formatType == DateFormatType.MonthDay;
            // Locale.US keeps digit parsing independent of the device locale. Without a year
            // field, SimpleDateFormat assumes 1970, which is not a leap year, so a lenient parse
            // would turn 29 February into 1 March.
            SimpleDateFormat format = new SimpleDateFormat(isMonthDay ? "yyyy" + dateFormat : dateFormat, Locale.US);
            // parse(String) reads from the start and may stop before the end, so a trailing 分
            // after the minutes in a ChineseSplit string is accepted; text that does not match
            // from the start throws ParseException.
            Date date = format.parse(isMonthDay ? "2000" + dataString : dataString);
            if (date == null)
            {
                return;
            }
            switch (formatType)
            {
                case YearMonthDayHourMinute:
                {
                    // Date.getYear returns years since 1900, which is exactly the year position
                    // because the list starts at MIN_YEAR_VALUE; getMonth is zero-based like the
                    // month list, and getDate is 1-based, hence the minus 1.
                    yearPicker.setCurrentPosition(date.getYear());
                    monthPicker.setCurrentPosition(date.getMonth());
                    dayPicker.setCurrentPosition(date.getDate() - 1);
                    hourPicker.setCurrentPosition(date.getHours());
                    minutePicker.setCurrentPosition(date.getMinutes());
                    break;
                }
                case YearMonthDay:
                {
                    yearPicker.setCurrentPosition(date.getYear());
                    monthPicker.setCurrentPosition(date.getMonth());
                    dayPicker.setCurrentPosition(date.getDate() - 1);
                    break;
                }
                case YearMonth:
                {
                    yearPicker.setCurrentPosition(date.getYear());
                    monthPicker.setCurrentPosition(date.getMonth());
                    break;
                }
                case MonthDay:
                {
                    // The parsed year is 2000 here and is not applied to the year column.
                    monthPicker.setCurrentPosition(date.getMonth());
                    dayPicker.setCurrentPosition(date.getDate() - 1);
                    break;
                }
                case HourMinute:
                {
                    hourPicker.setCurrentPosition(date.getHours());
                    minutePicker.setCurrentPosition(date.getMinutes());
                    break;
                }
                default:
                {
                    yearPicker.setCurrentPosition(date.getYear());
                    monthPicker.setCurrentPosition(date.getMonth());
                    dayPicker.setCurrentPosition(date.getDate() - 1);
                    hourPicker.setCurrentPosition(date.getHours());
                    minutePicker.setCurrentPosition(date.getMinutes());
                    break;
                }
            }
            // Lists are rebuilt after the positions are set: under a max date, the months for the
            // parsed year first, then in every case the days for the parsed year and month.
            if (isSettingMaxDate)
            {
                //如果设定了最大日期，则需要同时更新月
                initMonth(date.getYear() + 1900);
                // getYear plus 1 is the index-plus-one form initDayPicker expects; for MonthDay
                // this is 101, meaning year 2000, and for HourMinute the default 1970 gives 71.
                initDayPicker(date.getYear() + 1, date.getMonth() + 1);
            }else
            {

                initDayPicker(date.getYear() + 1, date.getMonth() + 1);
            }
            // The day position is set again after the day list was replaced, but only for formats
            // that show the day column (index 2).
            if (getDateFormatBoolean(formatType, 2))
            {
                dayPicker.setCurrentPosition(date.getDate() - 1);
            }

        }catch (ParseException ex)
        {
            // On a parse failure, the expected pattern and the parser message go to standard
            // output and no picker position changes; the style and format applied at the top stay
            // in effect.
            System.out.println("指定时间格式应为" + dateFormat + "，出错原因："+ex.getMessage());
        }

    }





    /**
     * Builds the string column by column from the selected items' values, skipping columns the
     * format type does not name; separators follow the same rule as label visibility in
     * SetDatePickerFormatType.
     */
    public String getDateTimeString()
    {
        String dataTimeString = "";
        // contains works on the constant name: MonthDay matches Month and Day but not Year, and
        // HourMinute matches only Hour and Minute.
        if (mDateFormatType.toString().contains("Year"))
        {
            // Split 0 follows the year when a month follows or the style is Chinese, so
            // YearMonthDay with DotSplit yields yyyy.MM.dd while ChineseSplit yields yyyy年MM月dd日.
            dataTimeString += yearPicker.getSelectedItem().getPickerValue() +
                    ((mDateFormatType.toString().contains("Month") || mDateSplitStyle == DateSplitStyle.ChineseSplit) ? getDateSplitString(mDateSplitStyle, 0) : "");
        }

        if (mDateFormatType.toString().contains("Month"))
        {
            dataTimeString += monthPicker.getSelectedItem().getPickerValue() +
                    ((mDateFormatType.toString().contains("Day") || mDateSplitStyle == DateSplitStyle.ChineseSplit) ? getDateSplitString(mDateSplitStyle, 1) : "");
        }

        if (mDateFormatType.toString().contains("Day"))
        {
            dataTimeString += dayPicker.getSelectedItem().getPickerValue() +
                    ((mDateFormatType.toString().contains("Hour") || mDateSplitStyle == DateSplitStyle.ChineseSplit) ? getDateSplitString(mDateSplitStyle, 2) : "");
        }

        if (mDateFormatType.toString().contains("Hour"))
        {
            dataTimeString += hourPicker.getSelectedItem().getPickerValue() +
                    ((mDateFormatType.toString().contains("Minute") || mDateSplitStyle == DateSplitStyle.ChineseSplit) ? getDateSplitString(mDateSplitStyle, 3) : "");
        }

        // The minute value is always followed by split 4, which is 分 for ChineseSplit and empty
        // for the others, so the full format with HorizontalLineSplit ends in HH:mm.
        if (mDateFormatType.toString().contains("Minute"))
        {
            dataTimeString += minutePicker.getSelectedItem().getPickerValue();
            dataTimeString += getDateSplitString(mDateSplitStyle, 4);
        }


        return  dataTimeString;
    }

    /**
     * 获取日期分隔符
     * @param type 样式
     * @param index 第几个
     * @return 返回分隔符
     */
    public String getDateSplitString(DateSplitStyle type, int index)
    {
        // Logs at debug level on every call, which includes every callback that goes through
        // getDateTimeString.
        Log.d("Bolero", "getDateSplitString");
        // Indexes 0 to 4 name the separator after the year, month, day, hour and minute. An index
        // a style does not list falls out of the inner switch and returns an empty string; only
        // ChineseSplit has an entry for index 4.
        switch (type)
        {
            case ObliqueLineSplit:
                switch (index)
                {
                    case 0:
                    case 1:
                        return "/";
                    case 2:
                        // The space separates the date part from the time part.
                        return " ";
                    case 3:
                        return ":";
                }
                break;
            case HorizontalLineSplit:
                switch (index)
                {
                    case 0:
                    case 1:
                        return "-";
                    case 2:
                        return " ";
                    case 3:
                        return ":";

                }
                break;

            case DotSplit:
                switch (index)
                {
                    case 0:
                    case 1:
                        return ".";
                    case 2:
                        return " ";
                    case 3:
                        return ":";
                }
                break;

            // default covers ChineseSplit, the one constant not listed above.
            default:
                switch (index)
                {
                    case 0:
                        return "年";
                    case 1:
                        return "月";
                    case 2:
                        return "日";
                    case 3:
                        return "时";
                    case 4:
                        return "分";
                }
        }
        return "";
    }

    /**
     * 返回日期的显示格式
     * @param formatType 类型
     * @param index 第几个
     * @return false表示不显示此部分
     */
    private boolean getDateFormatBoolean(DateFormatType formatType, int index)
    {
        // Table of which column index (0 year to 4 minute) a format shows. Any combination not
        // listed falls through to the final return true.
        switch (formatType)
        {
            case YearMonthDayHourMinute:
                switch (index)
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        return true;
                }
                break;
            case YearMonthDay:
                switch (index)
                {
                    case 0:
                    case 1:
                    case 2:
                        return true;
                    case 3:
                    case 4:
                        return false;
                }
                break;
            case YearMonth:
                switch (index)
                {
                    case 0:
                    case 1:
                        return true;
                    case 2:
                    case 3:
                    case 4:
                        return false;
                }
                break;
            // MonthDay hides year, hour and minute, which is why SetAssignDate never sets the year
            // position for it.
            case MonthDay:
                switch (index)
                {
                    case 0:
                        return false;
                    case 1:
                    case 2:
                        return true;
                    case 3:
                    case 4:
                        return false;
                }
                break;
            // Only indexes 0 to 2 are listed for HourMinute; hour and minute reach true by falling
            // through.
            case HourMinute:
                switch (index)
                {
                    case 0:
                    case 1:
                    case 2:
                        return false;
                }
                break;
        }
        return true;
    }



    //getter and setter
    public boolean isSettingMaxDate() {
        // Reports the flag only; it does not show whether a timestamp was given.
        return isSettingMaxDate;
    }

    public void setOnDatePickerSelectedChangedListener(OnDatePickerSelectItemChangedListener listener) {
        // Replaces any earlier listener; passing null turns notifications off, since every caller
        // checks for null.
        this.mOnDatePickerSelectedChangedListener = listener;
    }

    public void setSettingMaxDate(boolean settingMaxDate) {
        // Only stores the flag; current lists are not rebuilt, so the caps take effect the next
        // time initMonth or initDayPicker runs, for example on a year or month selection.
        isSettingMaxDate = settingMaxDate;
    }
}
