/*
 * Exercises the label editor under Robolectric with native graphics. Before each test, a
 * ViewsEditorLayout is placed in a plain activity and given a white 400x240 template. The tests
 * then check how an element's scale, the image view's reported scale and the pinch zoom follow
 * template changes and touch gestures. Templates are passed in as hex strings from BitmapHelper,
 * and the main looper is idled after each change so posted layout work has finished before
 * anything is asserted.
 */
package com.ixvodor.views_editor_layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.utils.BitmapHelper;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.custom_image_view.ImageViewCustom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsEditorLayoutTest {
    private Activity activity;
    private ViewsEditorLayout layout;
    private EditorLayout editor;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new ViewsEditorLayout(activity);
        activity.setContentView(layout);
        // Runs the work posted while the layout is attached, before the first template is set on
        // it.
        idle();
        setTemplate(400, 240);
        // Read after setTemplate; elements are added to this editor container.
        editor = layout.getViewsEditorLayoutAttribute().getEditorLayout();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private void setTemplate(int width, int height) {
        Bitmap template = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        template.eraseColor(Color.WHITE);
        // The hex string carries the template's pixels; idling afterwards lets the layout apply
        // the new image.
        layout.setBackgroundModelImage("1", "T", "t", "t", BitmapHelper.Bitmap2HexString(template), 0, 0, 0, 0, 0, "", null, null);
        idle();
    }

    // as ViewStepsManager creates and adds an element
    private CustomView addView(EditorEnum.CustomViewType type) {
        CustomView view = new CustomView(activity, layout);
        view.getCustomViewAttribute().setCustomViewType(type);
        // The new element starts at the layout's current scale multiple, so it matches the
        // template's display scale when it is added.
        view.getCustomViewAttribute().setViewScaleMultiple(layout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
        return view;
    }

    private CustomView add(CustomView view) {
        editor.addView(view);
        idle();
        return view;
    }

    @Test
    public void newTemplateOfSameShapeRescalesTheElements() {
        CustomView text = add(addView(EditorEnum.CustomViewType.Text));
        float scale = text.getCustomViewAttribute().getViewScaleMultiple();
        setTemplate(200, 120); // shown at the same size: twice the scale
        // The view stays the same size while the template has half the pixels, so both the
        // layout's multiple and the existing element's double; for example, if 400 px were shown
        // 800 px wide (2), 200 px would give 4.
        assertEquals(2 * scale, layout.getViewsEditorLayoutAttribute().getScaleMultiple(), 0.01f);
        assertEquals(2 * scale, text.getCustomViewAttribute().getViewScaleMultiple(), 0.01f);
    }

    @Test
    public void aTemplateOfTheSamePixelSizeButAnotherRealSizeReportsItsScale() {
        ImageViewCustom image = layout.getViewsEditorLayoutAttribute().getImageViewCustom();
        float[] reported = {0};
        image.setICustomImageViewPropertyChangedListener((scale, callBack) -> reported[0] = scale);
        // Same 400x240 pixels as the current template but a real size of 800x480, so the reported
        // scale is the shown width divided by 800, not by 400.
        image.setImageBitmap(Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888), 800, 480);
        idle();
        assertEquals((float) image.getWidth() / 800, reported[0], 0.001f);
    }

    /**
     * Builds an event with one pointer per x,y pair, where pointer i gets id i; four floats give
     * two pointers. The trailing arguments are metaState 0, buttonState 0, precision 1 and 1,
     * deviceId 0, edgeFlags 0, source 0 and flags 0.
     */
    private static MotionEvent touch(long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void pinchOut() {
        layout.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 110, 300));
        // The pointer index shifted into the action marks the second finger, index 1, going down.
        layout.dispatchTouchEvent(touch(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 300, 210, 400));
        for (int i = 1; i <= 10; i++) {
            // Each step moves the fingers apart by 10 px in x and 5 px in y; after 10 steps they
            // sit at (10,250) and (310,450), and the gap between them has grown from about 141 px
            // to about 361 px.
            layout.dispatchTouchEvent(touch(10 + 10 * i, MotionEvent.ACTION_MOVE, 110 - 10 * i, 300 - 5 * i, 210 + 10 * i, 400 + 5 * i));
        }
        // POINTER_UP and UP repeat the last positions, so the gesture ends exactly where the final
        // move left it.
        layout.dispatchTouchEvent(touch(130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 250, 310, 450));
        layout.dispatchTouchEvent(touch(140, MotionEvent.ACTION_UP, 10, 250));
    }

    @Test
    public void pinchZoomStopsAtMostThreeTimesAndANewTemplateResetsIt() {
        pinchOut();
        float scale = layout.getViewsEditorLayoutAttribute().getScaleLayout().getViewsLayoutScale();
        // A single pinch out lands strictly between 1.5 and 3.
        assertTrue(scale > 1.5f && scale < 3);
        pinchOut();
        // A second pinch of the same spread would go past 3, so an exact 3 shows that the zoom is
        // capped.
        assertEquals(3f, layout.getViewsEditorLayoutAttribute().getScaleLayout().getViewsLayoutScale(), 0f);
        setTemplate(300, 300);
        // A template of another shape sets the zoom back to exactly 1.
        assertEquals(1f, layout.getViewsEditorLayoutAttribute().getScaleLayout().getViewsLayoutScale(), 0f);
    }
}
