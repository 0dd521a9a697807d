/*
 * Checks that double-tapping an element on the label opens the settings panel that matches it. The
 * first test adds a barcode, a vertical line and a current time element, closing each panel with
 * confirm. It then opens each element in turn and expects the matching panel class. The second
 * test opens the first text element while the panel of a second, unconfirmed text is still shown,
 * and expects a panel to stay visible.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.ixvodor.wewinprinterprofessional.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanelHostTest {
    @Test
    public void doubleTapOpensThePanelOfTheElement() {
        Editor e = new Editor();
        e.main.functionBarCodeClick();
        Editor.idle();
        e.type(R.id.textEdit, "A1");
        e.click(R.id.confirm);
        e.main.functionBorderClick();
        Editor.idle();
        e.click(R.id.addVerticalLineButton);
        e.click(R.id.confirm);
        e.main.functionTimeClick();
        Editor.idle();
        e.click(R.id.currentTimeButton);
        e.click(R.id.confirm);
        assertFalse(e.main.isShowingSettingLayout());

        // The order must be the order in which the elements were added, because panels[i] is
        // checked against e.element(i).
        Class<?>[] panels = {SettingCodeBarLayout.class, SettingBorderLayout.class, SettingTimeLayoutNew.class};
        for (int i = 0; i < panels.length; i++) {
            e.open(e.element(i));
            assertTrue(e.main.isShowingSettingLayout());
            assertEquals(panels[i], e.main.getSetting_Base_Layout().getClass());
            // Confirm closes each panel, so every open in the loop starts with no panel showing.
            e.click(R.id.confirm);
        }
    }

    @Test
    public void doubleTapOnAnotherElementKeepsThePanelOnScreen() {
        Editor e = new Editor();
        e.main.functionTextClick();
        Editor.idle();
        ((EditText) e.view(R.id.contentEditText)).setText("A");
        e.click(R.id.confirm);
        e.main.functionTextClick();
        Editor.idle();
        ((EditText) e.view(R.id.contentEditText)).setText("B");
        e.open(e.element(0));
        assertTrue(e.main.isShowingSettingLayout());
        assertEquals(View.VISIBLE, e.main.getSetting_Base_Layout().getVisibility());
    }
}
