package com.ixvodor.views_editor_layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.manager.OperateStepsManager;
import com.ixvodor.views_editor_layout.manager.ViewStepsHashMap;
import com.ixvodor.views_editor_layout.utils.BitmapHelper;
import com.ixvodor.views_editor_layout.utils.ConversionUtils;
import com.ixvodor.views_editor_layout.views.child_view.CustomAllAttributeManager;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
        idle();
        setTemplate(400, 240);
        editor = layout.getViewsEditorLayoutAttribute().getEditorLayout();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private void setTemplate(int width, int height) {
        Bitmap template = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        template.eraseColor(Color.WHITE);
        layout.setBackgroundModelImage("1", "T", "t", "t", BitmapHelper.Bitmap2HexString(template), 0, 0, 0, 0, 0, "", null, null);
        idle();
    }

    // as ViewStepsManager creates and adds an element
    private CustomView addView(EditorEnum.CustomViewType type) {
        CustomView view = new CustomView(activity, layout);
        view.getCustomViewAttribute().setCustomViewType(type);
        view.getCustomViewAttribute().setViewScaleMultiple(layout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
        return view;
    }

    private CustomView add(CustomView view) {
        editor.addView(view);
        idle();
        return view;
    }

    // print preview at 5x the template, as ViewStepsManager.doCreatePreviewImage
    private Bitmap print() {
        Bitmap bitmap = Bitmap.createBitmap(2000, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        ViewsEditorStatus status = new ViewsEditorStatus() {
            public String getDataSourceValue(String a, int b, int c, boolean d, int e) { return null; }
            public String getWaterValue(String a, String b, String c, String d) { return null; }
            public float getPrinterHorizontalDPI() { return 5; }
        };
        layout.doDrawPrintBitmap(new Canvas(bitmap), status);
        assertTrue(status.isProcessSuccess());
        return bitmap;
    }

    @Test
    public void textElementPrintsItsTextAtItsPlace() {
        CustomView text = addView(EditorEnum.CustomViewType.Text);
        text.getCustomTextAttribute().setTextString("AB12");
        add(text);
        Bitmap printed = print();
        float toPrint = 5 / layout.getViewsEditorLayoutAttribute().getScaleMultiple();
        int right = Math.round(text.getViewRectMaxWidth() * toPrint), bottom = Math.round(text.getViewRectMaxHeight() * toPrint);
        int inside = 0, outside = 0;
        for (int y = 0; y < printed.getHeight(); y++)
            for (int x = 0; x < printed.getWidth(); x++)
                if (Color.red(printed.getPixel(x, y)) < 128) { if (x <= right && y <= bottom) inside++; else outside++; }
        assertTrue(inside > 500);
        assertEquals(0, outside);
    }

    @Test
    public void barCodeElementPrintsItsContent() throws Exception {
        CustomView code = addView(EditorEnum.CustomViewType.Code);
        code.getCustomCodeAttribute().setCodeString("ABC-123");
        add(code);
        Bitmap printed = print();
        int[] pixels = new int[printed.getWidth() * printed.getHeight()];
        printed.getPixels(pixels, 0, printed.getWidth(), 0, 0, printed.getWidth(), printed.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(printed.getWidth(), printed.getHeight(), pixels)));
        assertEquals("ABC-123", new MultiFormatReader().decode(binary, Map.of(DecodeHintType.TRY_HARDER, true)).getText());
    }

    private void drag(View view) {
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++)
            editor.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x + 8 * i, y + 6 * i, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x + 40, y + 30, 0));
        idle();
    }

    @Test
    public void dragMovesAnElementUnlessLocked() {
        CustomView text = addView(EditorEnum.CustomViewType.Text);
        text.getCustomTextAttribute().setTextString("AB12");
        add(text);
        int left = text.getLeft(), top = text.getTop();
        drag(text);
        assertEquals(left + 40, text.getLeft(), 1);
        assertEquals(top + 30, text.getTop(), 1);

        left = text.getLeft();
        top = text.getTop();
        text.getCustomViewAttribute().setLocked(true);
        drag(text);
        assertEquals(left, text.getLeft());
        assertEquals(top, text.getTop());
    }

    // a step as ViewStepsManager.createViewCustomSteps saves it
    private ViewStepsHashMap<String, Object> step() {
        List<CustomAllAttributeManager> views = new ArrayList<>();
        for (int i = 0; i < editor.getChildCount(); i++) views.add(((CustomView) editor.getChildAt(i)).doCloneAllAttribute());
        ViewStepsHashMap<String, Object> step = new ViewStepsHashMap<>();
        step.put("views", views);
        return step;
    }

    @Test
    public void undoRestoresARemovedElement() {
        CustomView text = addView(EditorEnum.CustomViewType.Text);
        text.getCustomTextAttribute().setTextString("AB12");
        add(text);
        text.moveViewByCenterPoint(new PointF(100, 60));
        idle();
        float[] center = text.getCustomViewAttribute().getViewCenterPoint().clone();
        OperateStepsManager steps = layout.getOperateStepsManager();
        steps.saveOperateStep(step());
        editor.removeView(text);
        steps.saveOperateStep(step());

        // undo, replayed as ViewStepsManager.doOperateStep does
        steps.setOperateStepNum(steps.getOperateStepNum() - 1);
        for (Object attributes : (List<?>) steps.currOperateStep().get("views"))
            add(new CustomView(activity, layout, ((CustomAllAttributeManager) attributes).Clone()));
        CustomView restored = (CustomView) editor.getChildAt(0);
        assertEquals("AB12", restored.getCustomTextAttribute().getTextString());
        assertArrayEquals(center, restored.getCustomViewAttribute().getViewCenterPoint(), 0.5f);
        assertEquals(text.getLeft(), restored.getLeft());
    }

    @Test
    public void newTemplateOfSameShapeRescalesTheElements() {
        CustomView text = add(addView(EditorEnum.CustomViewType.Text));
        float scale = text.getCustomViewAttribute().getViewScaleMultiple();
        setTemplate(200, 120); // shown at the same size: twice the scale
        assertEquals(2 * scale, layout.getViewsEditorLayoutAttribute().getScaleMultiple(), 0.01f);
        assertEquals(2 * scale, text.getCustomViewAttribute().getViewScaleMultiple(), 0.01f);
    }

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
        layout.dispatchTouchEvent(touch(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 300, 210, 400));
        for (int i = 1; i <= 10; i++)
            layout.dispatchTouchEvent(touch(10 + 10 * i, MotionEvent.ACTION_MOVE, 110 - 10 * i, 300 - 5 * i, 210 + 10 * i, 400 + 5 * i));
        layout.dispatchTouchEvent(touch(130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 250, 310, 450));
        layout.dispatchTouchEvent(touch(140, MotionEvent.ACTION_UP, 10, 250));
    }

    @Test
    public void pinchZoomStopsAtMostThreeTimesAndANewTemplateResetsIt() {
        pinchOut();
        float scale = layout.getViewsEditorLayoutAttribute().getScaleLayout().getViewsLayoutScale();
        assertTrue(scale > 1.5f && scale < 3);
        pinchOut();
        assertEquals(3f, layout.getViewsEditorLayoutAttribute().getScaleLayout().getViewsLayoutScale(), 0f);
        setTemplate(300, 300);
        assertEquals(1f, layout.getViewsEditorLayoutAttribute().getScaleLayout().getViewsLayoutScale(), 0f);
    }

    @Test
    public void mathFloatRoundsHalfAwayFromZero() {
        assertEquals(3, ConversionUtils.MathFloat(2.5f));
        assertEquals(-3, ConversionUtils.MathFloat(-2.5f));
        assertEquals(1.4f, ConversionUtils.MathFloat(1.35f, 1), 0f);
        // the editor layout compares aspect ratios cut to one decimal
        assertEquals(1.3f, ConversionUtils.MathFloat(4f / 3, 1, BigDecimal.ROUND_DOWN), 0f);
    }
}
