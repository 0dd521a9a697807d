/*
 * Drives DatePickerView with assigned dates and a touch drag on its month wheel, then checks the
 * date string and the change listener. Moving the 31st of a month to February in a non-leap year
 * must clamp the day to the 28th.
 */
package com.ixvodor.date_picker_view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixvodor.date_picker_view.PickerView.PickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DatePickerViewTest {

    @Test
    public void pickingFebruaryAfterThe31stGivesThe28th() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatePickerView view = new DatePickerView(activity);
        activity.setContentView(view);
        view.SetAssignDate("2023-01-31", DatePickerView.DateFormatType.YearMonthDay, DatePickerView.DateSplitStyle.HorizontalLineSplit);
        // Runs pending main-looper tasks before the date is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2023-01-31", view.getDateTimeString());
        String[] picked = new String[1];
        view.setOnDatePickerSelectedChangedListener(s -> picked[0] = s);

        // drag the month wheel up by one row (9 rows on half a circle: height * PI / 16)
        PickerView month = view.findViewById(R.id.monthPicker);
        // Half the circumference of a wheel as tall as the view is PI * height / 2, split into 8
        // gaps between 9 rows; a 320-pixel view gives a row of about 62.8 pixels.
        float y = month.getHeight() / 2f, row = (float) (month.getHeight() * Math.PI / 16);
        long t = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - row, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y - row, 0));
        // The listener may fire only after the release is handled, so each pass sleeps and then
        // runs 50 ms of looper time, for up to 100 passes, until the listener reports.
        for (int i = 0; i < 100 && picked[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("2023-02-28", picked[0]);
        assertEquals("2023-02-28", view.getDateTimeString());
    }

    @Test
    public void assigningAYearMonthShowsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatePickerView view = new DatePickerView(activity);
        activity.setContentView(view);
        // The year-month format keeps only the year and month in the string.
        view.SetAssignDate("2018-10", DatePickerView.DateFormatType.YearMonth, DatePickerView.DateSplitStyle.HorizontalLineSplit);
        assertEquals("2018-10", view.getDateTimeString());
    }
}
