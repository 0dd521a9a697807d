package com.ixvodor.wewinprinterprofessional.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixvodor.wewinprinterprofessional.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class searchDeviceViewPagerActivityTest {
    private searchDeviceViewPagerActivity activity;

    private TextView tab(int name) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.magic_indicator).findViewsWithText(found, activity.getString(name), View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    @Test
    public void tabsFollowThePagerAndATabTapTurnsThePager() {
        activity = Robolectric.buildActivity(searchDeviceViewPagerActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        int white = ContextCompat.getColor(activity, R.color.white), normal = ContextCompat.getColor(activity, R.color.template_save_color);
        assertEquals(white, tab(R.string.connect_bt).getCurrentTextColor());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(white, tab(R.string.connect_network).getCurrentTextColor());
        assertEquals(normal, tab(R.string.connect_bt).getCurrentTextColor());
        assertEquals(2, activity.GetFragmentPosition());

        tab(R.string.connect_wifi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(white, tab(R.string.connect_wifi).getCurrentTextColor());
        assertEquals(normal, tab(R.string.connect_network).getCurrentTextColor());
    }
}
