/*
 * Runs the label editor in MainActivity through its own views under Robolectric: function keys,
 * parameter panels, the hot key menu, undo and redo, synthetic touch drags, a long press and scan
 * results. Helpers feed clicks, typed text and touch sequences into the activity and then call
 * idle. idle drains the main looper and waits while editor worker threads run, because template
 * loading and replayed steps finish off the main thread. setUp opens a fresh editor for each test
 * and keeps its label attribute and the editor layout, whose children the tests index in the order
 * they were added. Codes are checked by decoding their cached bitmaps with ZXing, and openEditor
 * and idle are public so other test classes can reuse them.
 */
package com.ixvodor.wewinprinterprofessional.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixvodor.horizontal_scroll_menu.HorizontalScrollMenuView;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.ViewsEditorLayoutAttribute;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.code_view.CustomCodeView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
public class MainActivityTest {
    private MainActivity activity;
    /**
     * The attribute object of the editor layout; it gives the template name, label width, template
     * image and the editor group.
     */
    private ViewsEditorLayoutAttribute label;
    /**
     * The group that holds the added elements as children; element(i) casts its i-th child to
     * CustomView.
     */
    private ViewGroup editor;

    /** Opens the editor after consent, once the default label is loaded. */
    public static MainActivity openEditor() throws InterruptedException {
        // The flag is committed before the activity is built, so the activity already sees it
        // during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("wewinprinterParam", 0).edit()
                .putString(BaseActivity.ShareKeyName.firstShowAppIntro.toString(), "1").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewsEditorLayout layout = main.findViewById(R.id.viewsEditorLayout);
        // the default label loads on a thread that ends with the first undo step
        for (int i = 0; i < 50 && layout.getOperateStepsManager().getOperateStepCount() == 0; i++) {
            idle();
        }
        return main;
    }

    @Before
    public void setUp() throws Exception {
        activity = openEditor();
        ViewsEditorLayout layout = activity.findViewById(R.id.viewsEditorLayout);
        label = layout.getViewsEditorLayoutAttribute();
        editor = label.getEditorLayout();
    }

    // the editor's background work (template loading, replayed steps) runs on worker threads in real time
    public static void idle() throws InterruptedException {
        // The i == 0 term forces at least one round even when no worker is seen yet, so work that
        // was only just posted gets a chance to start. The loop is capped at 100 rounds, which is
        // about 2 s of real sleeping.
        for (int i = 0; i < 100 && (i == 0 || editorWorkerRunning()); i++) {
            // idleFor advances the paused main looper's clock and runs delayed posts, while the
            // real sleep gives worker threads that run in real time a chance to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A final half second of looper time runs the callbacks a worker posted to the main thread
        // just before it ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Treats a thread as an editor worker when any frame on its stack belongs to a com.ixvodor.
     * class that is not under the com.ixvodor.wewinprinter_ prefix. The calling thread is skipped,
     * so the test itself never counts.
     */
    private static boolean editorWorkerRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() != Thread.currentThread()) {
                for (StackTraceElement frame : t.getValue()) {
                    if (frame.getClassName().startsWith("com.ixvodor.") && !frame.getClassName().startsWith("com.ixvodor.wewinprinter_")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 40 idle rounds are made, each with at least 600 ms of looper time. The assertion
        // at the end fails the test if the condition still does not hold.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Confirm is looked up inside the given panel, so the test presses that panel's confirm button
     * and not another view with the same id.
     */
    private void type(int box, int panel, String text) throws Exception {
        ((EditText) activity.findViewById(box)).setText(text);
        idle();
        activity.findViewById(panel).findViewById(R.id.confirm).performClick();
        idle();
    }

    private void hotKey(int index) throws Exception {
        View key = ((HorizontalScrollMenuView) activity.findViewById(R.id.hotKeyMenu)).getMenuItem(index);
        // performClick runs the click listener even on a disabled view, so the check stops a test
        // from pressing a key a user could not press.
        assertTrue(key.isEnabled());
        key.performClick();
        idle();
    }

    private CustomView element(int index) {
        return (CustomView) editor.getChildAt(index);
    }

    /**
     * Sends DOWN at (x, y), advances looper time by hold, sends five MOVE events at fifths of the
     * distance and then UP at the end point. For example, dx = 30 moves through x + 6, x + 12, up
     * to x + 30. With dx = dy = 0 this is a tap, and a hold of 1000 makes it a long press.
     */
    private void drag(float x, float y, float dx, float dy, long hold) throws Exception {
        long down = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        for (int i = 1; i <= 5; i++) {
            editor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        editor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    private void drag(CustomView view, float dx, float dy, long hold) throws Exception {
        // getLeft and getTop are relative to the editor, which is also where the events are
        // dispatched, so this is the element's centre in the editor's coordinates.
        drag(view.getLeft() + view.getWidth() / 2f, view.getTop() + view.getHeight() / 2f, dx, dy, hold);
    }

    // the code bitmap read back with ZXing, on a white margin as on the label
    private static String decode(CustomView code) throws Exception {
        Bitmap c = ((CustomCodeView) code.getChildrenView()).getViewCacheBitmap();
        // Adds a 20 px white border on every side, so a 200×80 code bitmap becomes 240×120, giving
        // the reader a quiet zone around the code.
        Bitmap b = Bitmap.createBitmap(c.getWidth() + 40, c.getHeight() + 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        new Canvas(b).drawBitmap(c, 20, 20, null);
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
        // If nothing can be read, decode throws, which fails the calling test.
        return new MultiFormatReader().decode(binary, Map.of(DecodeHintType.TRY_HARDER, true)).getText();
    }

    @Test
    public void withoutImportedTemplatesTheBundledDefaultImageIsShownAndSaved() {
        assertEquals("P38-60", label.getModelImageName());
        assertEquals(304, label.getLabelWidth()); // model1
        assertEquals("P38-60", activity.getShareData(BaseActivity.ShareKeyName.templateEnName)); // opened next time
        // Looks up the saved record by name, template type and language, then compares image
        // streams to show that the bundled image shown in the editor was also stored.
        M_Model saved = new SQLiteService(activity).getTemplateDataByNameAndType("P38-60", "medicalTemplates", SQLiteService.LanguageType.english);
        assertEquals(label.getModelImageStream(), saved.getImageStream());
    }

    @Test
    public void textKeyAddsTheTypedTextAndUndoRedoReplayIt() throws Exception {
        click(R.id.btn_function_1_1);
        type(R.id.contentEditText, R.id.paramsLayout, "Hello");
        assertEquals(1, editor.getChildCount());
        assertEquals("Hello", element(0).getCustomTextAttribute().getTextString());
        // each step is replayed on a worker thread: let one finish before the next click
        click(R.id.undoButton);
        // Adding the text takes two steps: the first undo only changes the text away from "Hello",
        // and the second removes the element. Redo replays the same two steps in the opposite
        // order.
        waitFor(() -> !"Hello".equals(element(0).getCustomTextAttribute().getTextString()));
        click(R.id.undoButton);
        waitFor(() -> editor.getChildCount() == 0);
        assertFalse(activity.findViewById(R.id.undoButton).isEnabled());
        click(R.id.redoButton);
        waitFor(() -> editor.getChildCount() == 1);
        click(R.id.redoButton);
        waitFor(() -> "Hello".equals(element(0).getCustomTextAttribute().getTextString()));
    }

    @Test
    public void undoAfterTwentyStepsGoesBackToTheStepBeforeTheNewOne() throws Exception {
        addText("A");
        ViewsEditorLayout layout = activity.findViewById(R.id.viewsEditorLayout);
        // Copies the element until the history holds 20 steps.
        while (layout.getOperateStepsManager().getOperateStepCount() < 20) {
            hotKey(1); // copy: the history fills up
        }
        int count = editor.getChildCount();
        // Each undo removes one copy; left is a fresh final variable on each pass so the lambda
        // can capture it.
        for (int i = 1; i <= 3; i++) {
            click(R.id.undoButton);
            int left = count - i;
            waitFor(() -> editor.getChildCount() == left);
        }
        // The text key adds its element at once, before anything is typed. For example, 20
        // children become 17 after three undos and 18 after this click; the next undo returns to
        // 17, so the earlier redo branch is not replayed.
        click(R.id.btn_function_1_1);
        assertEquals(count - 2, editor.getChildCount());
        click(R.id.undoButton);
        waitFor(() -> editor.getChildCount() == count - 3);
    }

    @Test
    public void aTapAfterDraggingAnElementIsNotLost() throws Exception {
        CustomView text = addText("Hello");
        // Each tap flips the element's selection line. The last tap, which comes right after a
        // drag, must flip it back off, showing that the drag did not swallow the next tap.
        drag(text, 0, 0, 0);
        assertFalse(text.getCustomViewAttribute().isShowLine());
        drag(text, 30, 20, 0); // a drag selects it
        assertTrue(text.getCustomViewAttribute().isShowLine());
        drag(text, 0, 0, 0);
        assertFalse(text.getCustomViewAttribute().isShowLine());
    }

    @Test
    public void barCodeAndQrCodeKeysDrawTheTypedContent() throws Exception {
        // The bar code key types into textEdit on codeBarLayout, while the QR key uses
        // contentEditText on paramsLayout, the same panel as text.
        click(R.id.btn_function_1_2);
        type(R.id.textEdit, R.id.codeBarLayout, "ABC-123");
        click(R.id.btn_function_1_3);
        type(R.id.contentEditText, R.id.paramsLayout, "QR text");
        assertEquals(EditorEnum.CodeType.BarCode, element(0).getCustomCodeAttribute().getCodeType());
        assertEquals("ABC-123", decode(element(0)));
        assertEquals(EditorEnum.CodeType.QRCode, element(1).getCustomCodeAttribute().getCodeType());
        assertEquals("QR text", decode(element(1)));
    }

    @Test
    public void tableLineAndFrameKeysAddTheirElements() throws Exception {
        // The first click adds a Form element. The ViewPager2 child is a RecyclerView of pages,
        // and looking inside page 1's view picks that page's btn_function_1_1 rather than the text
        // key on page 0 that has the same id.
        click(R.id.btn_function_2_4);
        ViewPager2 pager = activity.findViewById(R.id.functionKeyPager);
        pager.setCurrentItem(1, false);
        idle();
        ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_function_1_1).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.borderLayout).getVisibility());
        click(R.id.addHorizontalLineButton);
        click(R.id.addRectangleLineButton);
        assertEquals(EditorEnum.CustomViewType.Form, element(0).getCustomViewAttribute().getCustomViewType());
        assertEquals(EditorEnum.LineType.Line, element(1).getCustomLineAttribute().getLineType());
        assertEquals(EditorEnum.LineType.Rectangle, element(2).getCustomLineAttribute().getLineType());
    }

    private CustomView addText(String text) throws Exception {
        click(R.id.btn_function_1_1);
        type(R.id.contentEditText, R.id.paramsLayout, text);
        return element(editor.getChildCount() - 1);
    }

    @Test
    public void anAddedTextLiesOnTheTemplatePicture() throws Exception {
        CustomView text = addText("Hello");
        ImageView image = label.getImageViewCustom();
        // The drawable bounds are in drawable space. The image matrix maps them into the view's
        // content box, and the window location plus padding then places them in window
        // coordinates, the same space as the text's location.
        RectF picture = new RectF(image.getDrawable().getBounds()); // as the image view draws it
        image.getImageMatrix().mapRect(picture);
        int[] at = new int[2], t = new int[2];
        image.getLocationInWindow(at);
        picture.offset(at[0] + image.getPaddingLeft(), at[1] + image.getPaddingTop());
        text.getLocationInWindow(t);
        assertTrue(picture + " " + t[1], picture.contains(t[0] + text.getWidth() / 2f, t[1] + text.getHeight() / 2f));
    }

    @Test
    public void tapSelectsDragMovesAndTheHandleResizes() throws Exception {
        CustomView text = addText("Hello");
        drag(text, 0, 0, 0);
        assertFalse(text.getCustomViewAttribute().isShowLine());
        assertFalse(((HorizontalScrollMenuView) activity.findViewById(R.id.hotKeyMenu)).getMenuItem(1).isEnabled());
        drag(text, 0, 0, 0);
        assertTrue(text.getCustomViewAttribute().isShowLine());
        // The positions are read after the second tap has selected the element. A drag of (30, 20)
        // must move it by that amount within 1 px of rounding.
        int left = text.getLeft(), top = text.getTop(), width = text.getWidth();
        drag(text, 30, 20, 0);
        assertEquals(left + 30, text.getLeft(), 1);
        assertEquals(top + 20, text.getTop(), 1);
        // Grabs the right handle at its centre, half a handle width in from the right edge at mid
        // height; dragging it 40 px right must widen the element by 40 within 2 px.
        drag(text.getRight() - text.getViewButtonHalfWidth(), text.getTop() + text.getHeight() / 2f, 40, 0, 0); // right handle
        assertEquals(width + 40, text.getWidth(), 2);
    }

    @Test
    public void theRulersShownWhileDraggingFitTheirFrame() throws Exception {
        CustomView text = addText("Hello");
        long down = SystemClock.uptimeMillis();
        float x = text.getLeft() + text.getWidth() / 2f, y = text.getTop() + text.getHeight() / 2f;
        // No UP event is sent, so the drag is still under way when the rulers are checked after
        // idle, and they must fit inside their parent frame.
        editor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            editor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + 6 * i, y + 4 * i, 0));
        }
        idle();
        View horizontal = activity.findViewById(R.id.horizontalRuler), vertical = activity.findViewById(R.id.verticalRuler);
        View frame = (View) horizontal.getParent();
        assertEquals(View.VISIBLE, horizontal.getVisibility());
        assertTrue(horizontal.getWidth() > 0 && horizontal.getWidth() <= frame.getWidth());
        assertTrue(vertical.getHeight() > 0 && vertical.getHeight() <= frame.getHeight());
    }

    @Test
    public void hotKeysCopyMirrorRotateScaleLockAndDelete() throws Exception {
        CustomView text = addText("B");
        // Hot keys by index: 0 multi-select, 1 copy, 2 mirror, 3 rotate, 4 lock, 5 delete, 6
        // align, and 7 and 8 change the text size up and down. The mirror made by key 2 shares its
        // mirrorId with the copy.
        hotKey(1);
        assertEquals(2, editor.getChildCount());
        CustomView copy = element(1);
        assertEquals("B", copy.getCustomTextAttribute().getTextString());
        hotKey(2);
        assertEquals(3, editor.getChildCount());
        assertEquals(copy.getCustomViewAttribute().getMirrorId(), element(2).getCustomViewAttribute().getMirrorId());
        assertFalse(text.getCustomViewAttribute().isShowLine());
        // Three elements become one, so deleting removes both the copy and its mirror while the
        // original stays.
        hotKey(5); // both sides of the mirror
        assertEquals(1, editor.getChildCount());

        // The original is unselected at this point, so this tap selects it for the keys that
        // follow.
        drag(text, 0, 0, 0);
        hotKey(3);
        assertEquals(90f, text.getCustomViewAttribute().getViewDegree(), 0f);
        float size = text.getCustomTextAttribute().getTextSize();
        hotKey(7);
        assertTrue(text.getCustomTextAttribute().getTextSize() > size);
        // Two steps down after one step up leave the size below where it started.
        hotKey(8);
        hotKey(8);
        assertTrue(text.getCustomTextAttribute().getTextSize() < size);

        // While locked, the drag does not move the element and delete does not remove it; after
        // unlocking, delete removes it.
        hotKey(4);
        int left = text.getLeft();
        drag(text, 30, 20, 0);
        hotKey(5);
        assertEquals(left, text.getLeft());
        assertEquals(1, editor.getChildCount());
        hotKey(4);
        hotKey(5);
        assertEquals(0, editor.getChildCount());
    }

    @Test
    public void alignKeysLineUpTheSelectedElements() throws Exception {
        CustomView a = addText("A");
        CustomView b = addText("BBB");
        // Moving b apart first makes both alignments observable.
        drag(b, 60, 80, 0);
        hotKey(0); // multi-select, starting with none selected
        drag(a, 0, 0, 0);
        drag(b, 0, 0, 0);
        hotKey(6);
        click(R.id.alignObjectLeftButton);
        assertEquals(a.getLeft(), b.getLeft());
        click(R.id.alignGlobalRightButton);
        // The element's frame reaches half a handle width past its content, so its visible right
        // edge is getRight minus that half width, and it must meet the editor's width.
        assertEquals(editor.getWidth(), a.getRight() - a.getViewButtonHalfWidth());
        assertEquals(editor.getWidth(), b.getRight() - b.getViewButtonHalfWidth());
    }

    @Test
    public void longPressOffersTheTextAsQrCode() throws Exception {
        CustomView text = addText("Hello");
        // A hold of 1000 ms of looper time before any movement makes a long press, which opens a
        // popup. Its bottom button adds the text as a QR code at index 1.
        drag(text, 0, 0, 1000);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(com.ixvodor.message_tip_view.R.id.buttonBottom).performClick();
        idle();
        assertEquals(EditorEnum.CodeType.QRCode, element(1).getCustomCodeAttribute().getCodeType());
        assertEquals("Hello", decode(element(1)));
    }

    private Dialog scan(String result) throws Exception {
        click(R.id.btn_function_2_2);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivers the "scanResult" extra as the scanner would, then returns the latest dialog,
        // which shows the result.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult", result));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void scanResultPopupMakesABarCodeOnlyOfCode128Text() throws Exception {
        // Camera permission is granted up front, so no permission request stands between the scan
        // key and the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The first text has characters outside Code 128's set, so the bar code key stays
        // disabled; the 13-digit text enables it, and pressing it closes the popup and draws the
        // code.
        assertFalse(scan("标签").findViewById(R.id.barcodeButton).isEnabled());
        Dialog popup = scan("4006381333931");
        popup.findViewById(R.id.barcodeButton).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertEquals(EditorEnum.CodeType.BarCode, element(0).getCustomCodeAttribute().getCodeType());
        assertEquals("4006381333931", decode(element(0)));
    }
}
