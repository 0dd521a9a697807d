/*
 * Exercises DialogUtils boxes on a Robolectric activity: the texts and callbacks of a confirm box,
 * a button that keeps its box open, a second box held back until the first closes, and a progress
 * ring that closes when its action throws. Boxes appear through the main looper, so each read
 * idles it first.
 */
package com.ixvodor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    private Activity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the owner must be the top task, or the dialog is dismissed 500 ms after show
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @After
    public void tearDown() {
        // Closes any box a test leaves open, so it cannot hold back the box of the next test.
        DialogUtils.closeDialog();
    }

    private Dialog shown() {
        // Idles the main looper first so that any posted show has run before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmBoxShowsItsTextsAndRunsConfirm() {
        DialogUtils.showConfirmBox(activity, "Delete", "Delete this label?", null, () -> clicks.add("ok"), () -> clicks.add("cancel"));
        Dialog dialog = shown();
        assertEquals("Delete", text(dialog, R.id.alertTitle));
        assertEquals("Delete this label?", text(dialog, R.id.alertBody));
        // Only the confirm callback runs, and the box closes.
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals(Collections.singletonList("ok"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customButtonThatCannotCloseKeepsTheBoxUntilCancel() {
        // Passing false as the third ButtonUtil argument stops the Agree button from closing the
        // box, while Exit, built without that argument, still closes it.
        DialogUtils.showCustomConfirmBox(activity, "Terms", "Read the terms", null,
                new DialogUtils.ButtonUtil("Agree", () -> clicks.add("agree"), false),
                new DialogUtils.ButtonUtil("Exit", () -> clicks.add("exit")));
        Dialog dialog = shown();
        assertEquals("Agree", text(dialog, R.id.confirm_btn));
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertEquals(List.of("agree", "exit"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void secondBoxWaitsUntilTheFirstCloses() throws InterruptedException {
        DialogUtils.showConfirmBox(activity, "First", "1", null, null, null);
        Dialog first = shown();
        DialogUtils.showConfirmBox(activity, "Second", "2", null, null, null);
        // Gives the second request real time to run, then checks that the first box is still the
        // latest one.
        Thread.sleep(100);
        assertSame(first, shown());
        first.findViewById(R.id.cancel_btn).performClick();
        Dialog second = first;
        // After the first box is cancelled, the loop waits up to 100 passes of a 10 ms sleep plus
        // 100 ms of looper time for a different dialog to appear.
        for (int i = 0; i < 100 && second == first; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            second = ShadowDialog.getLatestDialog();
        }
        assertEquals("Second", text(second, R.id.alertTitle));
    }

    @Test
    public void progressRingClosesWhenItsActionFails() throws InterruptedException {
        DialogUtils.progressRingNotCancel(activity, "Loading", () -> {
            throw new IllegalStateException("no file");
        }, null);
        Dialog ring = shown();
        // The thrown exception closes the ring asynchronously, so the loop polls up to 100 times
        // before the final check.
        for (int i = 0; i < 100 && ring.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ring.isShowing());
    }
}
