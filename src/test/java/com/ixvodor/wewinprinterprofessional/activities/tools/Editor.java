/*
 * Drives the main activity under Robolectric in place of a user. The constructor marks the intro
 * as shown in shared preferences, starts MainActivity and waits for its template to load. The
 * other methods find views, tap, type, drag seek bars and pick list entries, and each flushes the
 * main looper afterwards so the UI has reacted before the test reads it. Methods taking an id
 * search the open settings panel, while view searches the whole activity. pick and toast read
 * Robolectric's record of the latest dialog, popup window and toast.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The label editor as the app starts it (consent given), and the user's hands on its panels. */
final class Editor {
    /**
     * The activity under test; tests call its function…Click methods directly to add elements.
     */
    final MainActivity main;

    Editor() {
        this(null);
    }

    /** the editor as the system starts it for the given intent */
    Editor(Intent intent) {
        // Written before the activity is built, so its start already sees "firstShowAppIntro" as
        // "1"; commit writes synchronously, unlike apply.
        RuntimeEnvironment.getApplication().getSharedPreferences("wewinprinterParam", 0).edit()
                .putString("firstShowAppIntro", "1").commit();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // the label template loads on a worker thread behind a progress ring
        ViewsEditorLayout editor = view(R.id.viewsEditorLayout);
        // Polls at most 500 rounds of 10 ms real sleep plus 10 ms looper time, about 5 s of each,
        // until no dialog shows, a step is recorded and the label has a width. The sleep lets the
        // worker thread run, and idleFor runs what it posted. Running out of rounds does not throw
        // here.
        for (int i = 0; i < 500 && (DialogUtils.isShowingDialog()
                || editor.getOperateStepsManager().getOperateStepCount() == 0 || label().getWidth() == 0); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Runs whatever the last round posted.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    /** a view of the open panel */
    <T extends View> T panel(int id) {
        // Searches only the settings panel the activity shows now, so an id from another panel
        // gives null.
        return main.getSetting_Base_Layout().findViewById(id);
    }

    void click(int id) {
        click(panel(id));
    }

    /**
     * performClick runs the listener, and idle then runs the work it posted, such as a panel swap.
     */
    static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * setText fires the EditText's text watchers; idle lets their posted work finish.
     */
    void type(int id, String text) {
        ((EditText) panel(id)).setText(text);
        idle();
    }

    EditorLayout label() {
        return ((ViewsEditorLayout) view(R.id.viewsEditorLayout)).getViewsEditorLayoutAttribute().getEditorLayout();
    }

    CustomView element(int index) {
        return (CustomView) label().getChildAt(index);
    }

    /** double tap on the element: the editor opens its panel */
    void open(CustomView element) {
        // Taps the element's centre in its parent's coordinates; for example, left 100 and width
        // 40 give x 120.
        element.OnDoubleTapEvent(new PointF(element.getLeft() + element.getWidth() / 2f, element.getTop() + element.getHeight() / 2f));
        idle();
    }

    /** drags the seek bar's thumb to the given share of its track */
    static void slide(SeekBar bar, float share) {
        // x is measured inside the padding: with padding 10 on each side and width 220, share 1
        // gives 10 + 200 = 210, the track's right end. y is half the height.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), y = bar.getHeight() / 2f;
        // A down and an up at the same point, 10 ms apart, move the thumb there and end the touch.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** taps the entry with this text in the open list, menu or box */
    void pick(String text) {
        // Idles first so that a list opened by the previous click is showing.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A showing dialog is searched first; if none is showing, or it has no such text, the
        // latest popup window is searched.
        View entry = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (entry == null) {
            entry = find(popup.getContentView(), text);
        }
        // The matching text may sit inside a clickable row, so the loop climbs through the parents
        // to the first clickable view.
        while (!entry.isClickable()) {
            entry = (View) entry.getParent();
        }
        click(entry);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text; contentEquals
     * compares against any CharSequence, including spanned text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the text of the last toast */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with a custom view holds its text in R.id.toastMessage; otherwise Robolectric's
        // recorded text of the latest toast is used.
        TextView message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.toastMessage);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
