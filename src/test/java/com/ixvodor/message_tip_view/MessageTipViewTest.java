/*
 * Checks under Robolectric that MessageTipView.ShowMessageTip shows a popup whose two buttons
 * become a top row and a bottom row, and that clicking a button runs its runnable and then closes
 * the popup once the main looper has run.
 */
package com.ixvodor.message_tip_view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessageTipViewTest {
    @Test
    public void buttonRunsItsRunnableAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // count how often it ran.
        final int[] runs = {0};
        MessageTipView.ShowMessageTip(activity, anchor, MessageTipView.ShowTipPosition.left_bottom, 0, 0, false, true, 0,
                new MessageTipButton("Text", null), new MessageTipButton("QR", () -> runs[0]++));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout top = popup.getContentView().findViewById(R.id.buttonTop);
        LinearLayout bottom = popup.getContentView().findViewById(R.id.buttonBottom);
        // The label text is read from child 1 of each button row, so the test depends on that
        // child order in the row layout.
        assertEquals("Text", ((TextView) top.getChildAt(1)).getText().toString());
        assertEquals("QR", ((TextView) bottom.getChildAt(1)).getText().toString());

        bottom.performClick();
        assertEquals(1, runs[0]);
        // Advances the main looper by 30 ms so that any dismissal the click posted has run before
        // the popup is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        assertFalse(popup.isShowing());
    }
}
