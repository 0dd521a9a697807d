/*
 * Drives the editor's line and table panels through the Editor helper and checks the element
 * attributes that each control changes. The line test adds a horizontal line and checks that the
 * width plus button widens it and the dashed radio sets the dashed type. The table test
 * double-taps a cell to open the table panel and types cell text. It then adds a row and a column,
 * selects a second cell in multiple choice, merges the pair and splits it again. The last test
 * checks that merging with one cell selected shows the error tip as a toast.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import static org.junit.Assert.*;

import android.graphics.PointF;
import android.view.View;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;
import com.ixvodor.wewinprinterprofessional.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineFormPanelTest {
    @Test
    public void linePanelAddsALineAndSetsItsWidthAndType() {
        Editor e = new Editor();
        e.main.functionBorderClick();
        Editor.idle();
        e.click(R.id.addHorizontalLineButton);
        CustomView line = e.element(0);
        assertTrue(e.main.getSetting_Base_Layout() instanceof SettingBorderLayout);
        // The width is read before the plus click, so the check below compares against the width
        // the line was created with. It only asks for an increase, not a given step.
        float width = line.getCustomLineAttribute().getLineWidth();
        e.click(R.id.line_params_line_width_add);
        e.click(R.id.lineDashedRadio);
        assertTrue(line.getCustomLineAttribute().getLineWidth() > width);
        assertEquals(EditorEnum.ShowLineType.Dashed, line.getCustomLineAttribute().getShowLineType());
    }

    @Test
    public void tablePanelSetsCellTextSizeAndMergesAndSplitsCells() {
        Editor e = new Editor();
        e.main.functionFormClick();
        Editor.idle();
        CustomView form = e.element(0);
        // cell() gives the centre of cell (0, 0), shifted by the form's child view offset, as the
        // point of the double tap.
        form.OnDoubleTapEvent(cell(form, 0, 0));
        Editor.idle();
        assertTrue(e.main.getSetting_Base_Layout() instanceof SettingFormLayout);
        e.type(R.id.textEdit, "Name");
        CustomFormView table = (CustomFormView) form.getChildrenView();
        assertEquals("Name", table.getCustomFormViewItemBySelected().getCustomFormItemAttribute().getText());

        // The rows and columns buttons are clicked only after the panel view tagged "1" is
        // clicked. mergingOneCellIsRefused does the same before it merges.
        Editor.click(e.main.getSetting_Base_Layout().findViewWithTag("1"));
        e.click(R.id.form_params_rows_add);
        e.click(R.id.form_params_columns_add);
        // One click on each plus button must give 3 rows and 3 columns. If the default table size
        // or the step changes, these numbers change with it.
        assertEquals(3, form.getCustomFormAttribute().getRowNumbers());
        assertEquals(3, form.getCustomFormAttribute().getColumnNumbers());

        e.click(R.id.choiceRadio2);
        form.OnSingleTapEvent(cell(form, 1, 0)); // toggles the cell in multiple choice
        Editor.idle();
        // There are two selections: cell (0, 0) from the double tap and cell (1, 0), which was
        // just toggled on.
        assertEquals(2, table.getCustomFormViewItemSelectedList().size());
        e.click(R.id.form_params_merge);
        CustomFormViewItem merged = table.getCustomFormViewItemSelectedList().get(0);
        assertEquals(1, table.getCustomFormViewItemSelectedList().size());
        assertEquals(1, merged.getCustomFormItemAttribute().getFormItemAttributeList().length);
        // The second cell of the merged pair is hidden with GONE rather than removed, which is why
        // the split can make it VISIBLE again.
        assertEquals(View.GONE, table.getCustomFormViewItem(1, 0).getVisibility());
        e.click(R.id.form_params_split);
        assertFalse(merged.getCustomFormItemAttribute().isMergedFormViewItem());
        assertEquals(View.VISIBLE, table.getCustomFormViewItem(1, 0).getVisibility());
    }

    /**
     * Gets a tap point in the middle of a cell. It takes the cell's left and top inside the table,
     * adds half the cell's width and height, and adds the form's child view offset from
     * getChildrenViewLeft/Top(false). Example: an offset of 10, a cell left of 40 and a width of
     * 30 give x = 10 + 40 + 15 = 65.
     */
    private static PointF cell(CustomView form, int col, int row) {
        View cell = ((CustomFormView) form.getChildrenView()).getCustomFormViewItem(col, row);
        return new PointF(form.getChildrenViewLeft(false) + cell.getLeft() + cell.getWidth() / 2f,
                form.getChildrenViewTop(false) + cell.getTop() + cell.getHeight() / 2f);
    }

    @Test
    public void mergingOneCellIsRefused() {
        Editor e = new Editor();
        e.main.functionFormClick();
        Editor.idle();
        e.open(e.element(0));
        Editor.click(e.main.getSetting_Base_Layout().findViewWithTag("1"));
        e.click(R.id.form_params_merge);
        // With only the opened cell selected, the merge must be refused. The toast is compared
        // with the string resource, so the test follows that text.
        assertEquals(e.main.getString(R.string.tool_form_params_error_tips1), Editor.toast());
    }
}
