/*
 * Adds a text element and uses the text panel to set its content, size, bold style, centre
 * alignment, vertical direction and Arial font, then checks each value on the element's text
 * attribute. It also checks that the hot key menu is hidden while the panel shows and comes back
 * after confirm. Finally it checks that reopening the element fills the content field again.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import static org.junit.Assert.*;

import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextPanelTest {
    @Test
    public void textPanelSetsContentSizeStyleAlignDirectionAndFont() {
        Editor e = new Editor();
        e.main.functionTextClick();
        Editor.idle();
        CustomView text = e.element(0);
        // The panel shown for a new text element is a SettingExcelColumnLayout. The hot key menu
        // stays GONE while that panel is open.
        assertTrue(e.main.getSetting_Base_Layout() instanceof SettingExcelColumnLayout);
        assertEquals(View.GONE, e.view(R.id.hotKeyMenu).getVisibility());
        ((EditText) e.view(R.id.contentEditText)).setText("AB12");
        // The size is read before the plus click, so only an increase is asserted, not a step.
        float size = text.getCustomTextAttribute().getTextSize();
        e.click(R.id.text_params_font_size_add);
        e.click(R.id.fontStyleBoldRadio);
        e.click(R.id.fontAlignMiddleRadio);
        e.click(R.id.textDirectVerticalRadio);
        e.click(R.id.fontParamsRadio);
        e.click(R.id.text_font_arial_radio);
        assertEquals("AB12", text.getCustomTextAttribute().getTextString());
        assertTrue(text.getCustomTextAttribute().getTextSize() > size);
        assertTrue(text.getCustomTextAttribute().isTextBold());
        assertEquals(Paint.Align.CENTER, text.getCustomTextAttribute().getTextAlign());
        assertTrue(text.getCustomTextAttribute().isShowTextByVertical());
        assertEquals("Arial", text.getCustomTextAttribute().getTextFontName());

        e.click(R.id.confirm);
        assertFalse(e.main.isShowingSettingLayout());
        assertEquals(View.VISIBLE, e.view(R.id.hotKeyMenu).getVisibility());
        e.open(text);
        assertTrue(e.main.isShowingSettingLayout());
        // The field shows "AB12" again after confirm and reopen, so the panel reads the content
        // back from the element rather than starting empty.
        assertEquals("AB12", ((EditText) e.view(R.id.contentEditText)).getText().toString());
    }
}
