/*
 * Robolectric tests of the editor's align and picture panels, driven through the Editor test
 * class. The text helper adds a text element through functionTextClick and returns the newest
 * child of the label. The hotKey helper taps an entry of hotKeyMenu by index. The align test
 * selects two texts in multiple mode, aligns them to the label's right edge and then to each
 * other's left edge, and holds a nudge button to move the first text down. The picture test adds a
 * 60×40 PNG and drags graphicZoomSeekBar to the end, expecting a wider start width.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixvodor.horizontal_scroll_menu.HorizontalScrollMenuView;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AlignPicturePanelTest {
    /**
     * Indexes into hotKeyMenu: 0 is the multiple-select key and 6 the align key.
     */
    private static final int MULTIPLE_HOT_KEY = 0, ALIGN_HOT_KEY = 6;

    private static CustomView text(Editor e, String content) {
        e.main.functionTextClick();
        Editor.idle();
        ((EditText) e.view(R.id.contentEditText)).setText(content);
        e.click(R.id.confirm);
        // A new element is appended as the label's last child, so that is the one just made.
        return e.element(e.label().getChildCount() - 1);
    }

    private static void hotKey(Editor e, int index) {
        Editor.click(((HorizontalScrollMenuView) e.view(R.id.hotKeyMenu)).getMenuItem(index));
    }

    @Test
    public void alignPanelAlignsToTheLabelAndToEachOtherAndNudges() throws Exception {
        Editor e = new Editor();
        CustomView first = text(e, "A"), second = text(e, "ABCDEF");
        // With multiple select on, tapping both elements selects them together for the align
        // panel.
        hotKey(e, MULTIPLE_HOT_KEY);
        first.OnSingleTapEvent(new PointF());
        second.OnSingleTapEvent(new PointF());
        hotKey(e, ALIGN_HOT_KEY);
        assertTrue(e.main.isShowingAlignSettingLayout());
        e.click(R.id.alignGlobalRightButton);
        // A tolerance of 2 pixels allows for rounding of the element bounds.
        assertEquals(first.getRight(), second.getRight(), 2);
        e.click(R.id.objectAlignmentRadio);
        e.click(R.id.alignObjectLeftButton);
        assertEquals(first.getLeft(), second.getLeft(), 2);

        Editor.click(e.main.getSetting_Base_Layout().findViewWithTag("2"));
        int top = first.getTop();
        View down = e.panel(R.id.AdjustDownButton);
        // The button is held for about 120 ms of real time between ACTION_DOWN and ACTION_UP, and
        // the looper is idled in between.
        down.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(120);
        Editor.idle();
        down.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 1, 1, 0));
        Editor.idle();
        // The nudge moves the element down, and the align panel stays open afterwards.
        assertTrue(first.getTop() > top);
        assertTrue(e.main.isShowingAlignSettingLayout());
    }

    @Test
    public void picturePanelResizesThePicture() throws Exception {
        Editor e = new Editor();
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 60×40 PNG on disk gives GraphicCreate a file to load.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        e.main.GraphicCreate(null, png.getPath(), "", ""); // the picked picture, as the album hands it over
        Editor.idle();
        // The picture is the only element, so it is child 0.
        CustomView picture = e.element(0);
        assertTrue(e.main.getSetting_Base_Layout() instanceof SettingGraphicsLayout);
        int width = picture.getCustomViewAttribute().getViewStartWidth();
        // Slides the seek bar to its far end (1f).
        Editor.slide(e.panel(R.id.graphicZoomSeekBar), 1f);
        assertTrue(picture.getCustomViewAttribute().getViewStartWidth() > width);
    }
}
