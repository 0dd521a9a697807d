/*
 * Builds a tab from attributes and checks that the top drawable is sized from the size attribute,
 * and that checking the tab starts an animation with the given duration.
 */
package com.ixvodor.TabRadioButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.AttributeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabRadioButtonTest {
    @Test
    public void sizesTheTabIconAndAnimatesOnlyWhenChecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableTop, "@drawable/ixvodor__radio_button_icon")
                .addAttribute(R.attr.ixvodor__trb_drawable_size, "24px")
                .addAttribute(R.attr.ixvodor__trb_duration, "321").build();
        TabRadioButton tab = new TabRadioButton(activity, attrs);
        // Index 1 of getCompoundDrawables is the top drawable; its bounds are 24 pixels wide
        // because of the 24px attribute.
        assertEquals(24, tab.getCompoundDrawables()[1].getBounds().width());
        // While the tab is unchecked, no animation is set.
        assertNull(tab.getAnimation());
        tab.setChecked(true);
        assertNotNull(tab.getAnimation());
        assertEquals(321, tab.getAnimation().getDuration());
    }
}
