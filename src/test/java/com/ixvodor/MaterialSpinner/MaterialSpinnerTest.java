/*
 * Checks that the spinner popup leaves out the selected item yet reports positions in the full
 * item list. With Sheet2 selected the rows are Sheet1 and Sheet3. Picking Sheet1 makes it the
 * selection, so the next popup shows Sheet2 and Sheet3, and row 1 maps to index 2.
 */
package com.ixvodor.MaterialSpinner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialSpinnerTest {
    /**
     * Each listener call adds "position:item".
     */
    private final List<String> picked = new ArrayList<>();

    @Test
    public void pickingARowReportsTheRealIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialSpinner spinner = new MaterialSpinner(activity);
        activity.setContentView(spinner);
        spinner.setItems(Arrays.asList("Sheet1", "Sheet2", "Sheet3"));
        spinner.setSelectedIndex(1);
        spinner.setOnItemSelectedListener((view, position, id, item) -> picked.add(position + ":" + item));

        pick(spinner, 0, "Sheet1"); // Sheet2 is hidden: rows Sheet1, Sheet3
        pick(spinner, 1, "Sheet3"); // Sheet1 is hidden: rows Sheet2, Sheet3
        assertEquals("[0:Sheet1, 2:Sheet3]", picked.toString());
        assertEquals("Sheet3", spinner.getText().toString());
    }

    /**
     * Opens the popup with a click, expects two of the three items to be listed, checks the text
     * at the row, clicks it and expects the popup to close.
     */
    private void pick(MaterialSpinner spinner, int row, String rowText) {
        spinner.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getCount());
        assertEquals(rowText, ((TextView) list.getAdapter().getView(row, null, list)).getText().toString());
        list.performItemClick(null, row, row);
        assertFalse(popup.isShowing());
    }
}
