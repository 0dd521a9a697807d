/*
 * Covers the time and serial number panels. The time tests pick a date format and a split style
 * from a list and check the element's format, split and text. They also check that picking a
 * format before a time is set adds no element. The serial tests set start, step, prefix and
 * suffix, render label previews through ViewStepsManager, and compare the numbering across labels.
 * They also check that confirming without a start keeps the panel open with a hint toast. Native
 * graphics mode lets the preview bitmaps be drawn, so sameAs compares pixels.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.view.ViewStepsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeWaterPanelTest {
    @Test
    public void timePanelSetsDateFormatAndSplitStyle() {
        Editor e = new Editor();
        e.main.functionTimeClick();
        Editor.idle();
        e.click(R.id.currentTimeButton);
        CustomView time = e.element(0);
        assertTrue(time.getCustomTextAttribute().isShowDateString());
        e.click(R.id.timeFormatButton);
        e.pick(e.main.getString(R.string.tool_time_params_date_format5));
        e.click(R.id.splitStyleButton);
        // The split style list is picked by the date_format2 string, and the test expects that
        // entry to give HorizontalLineSplit.
        e.pick(e.main.getString(R.string.tool_time_params_date_format2));
        assertEquals(EditorEnum.DateFormatType.YearMonthDay, time.getCustomTextTimeAttribute().getDateFormatType());
        assertEquals(EditorEnum.DateSplitStyle.HorizontalLineSplit, time.getCustomTextTimeAttribute().getDateSplitStyle());
        // The text must be four digits, two digits and two digits joined by hyphens, which is
        // year-month-day with the horizontal line split.
        assertTrue(time.getCustomTextAttribute().getTextString().matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void timeFormatPickedBeforeATimeIsSetChangesNothing() {
        Editor e = new Editor();
        e.main.functionTimeClick();
        Editor.idle();
        e.click(R.id.timeFormatButton);
        e.pick(e.main.getString(R.string.tool_time_params_date_format6));
        assertTrue(e.main.isShowingSettingLayout());
        // The label has no child: picking a format alone does not create a time element. In the
        // test above, currentTimeButton does that.
        assertEquals(0, e.label().getChildCount());
    }

    /**
     * Renders the preview for the given label number, with 1 as the second argument, and returns
     * the first image of the list as a Bitmap.
     */
    private Bitmap printed(Editor e, int label) {
        return (Bitmap) new ViewStepsManager(e.main, e.view(R.id.viewsEditorLayout)).doCreatePreviewImage(label, 1).get(0);
    }

    @Test
    public void serialNumberStartAndStepNumberTheLabels() {
        Editor e = new Editor();
        e.main.functionWaterClick();
        Editor.idle();
        e.type(R.id.et_sValue, "5");
        e.type(R.id.et_eValue, "2");
        e.type(R.id.et_prefix, "N");
        e.type(R.id.et_suffix, "#");
        CustomView water = e.element(0);
        assertEquals(1, e.label().getChildCount());
        // Prefix N, start 5 and suffix # give N5# on the first label.
        assertEquals("N5#", water.getCustomTextAttribute().getTextString());
        Bitmap second = printed(e, 2);
        e.type(R.id.et_sValue, "7");
        // With start 5 and step 2, label 2 showed N7#. After the start becomes 7, label 1 shows
        // N7#, so it matches the old second label, while label 2 now shows N9# and differs.
        assertTrue(second.sameAs(printed(e, 1)));
        assertFalse(second.sameAs(printed(e, 2)));
    }

    @Test
    public void serialNumberPanelKeepsOpenWithoutAStart() {
        Editor e = new Editor();
        e.main.functionWaterClick();
        Editor.idle();
        e.type(R.id.et_sValue, "");
        e.click(R.id.confirm);
        assertTrue(e.main.isShowingSettingLayout());
        // An empty start is refused: the panel stays open and the toast is the start value hint
        // string.
        assertEquals(e.main.getString(R.string.tool_edit_serial_number_starting_value_hint), Editor.toast());
    }
}
