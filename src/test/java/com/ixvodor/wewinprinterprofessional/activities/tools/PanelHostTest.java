package com.ixvodor.wewinprinterprofessional.activities.tools;

import static org.junit.Assert.*;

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

        Class<?>[] panels = {SettingCodeBarLayout.class, SettingBorderLayout.class, SettingTimeLayoutNew.class};
        for (int i = 0; i < panels.length; i++) {
            e.open(e.element(i));
            assertTrue(e.main.isShowingSettingLayout());
            assertEquals(panels[i], e.main.getSetting_Base_Layout().getClass());
            e.click(R.id.confirm);
        }
    }
}
