package com.ixvodor.wewinprinterprofessional.activities.welcomeactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private ActivityController<welcomeActivity> controller;
    private welcomeActivity welcome;

    @After
    public void tearDown() {
        controller.pause(); // cancels a check task still waiting for consent
        DialogUtils.closeDialog();
    }

    /** Opens the welcome screen as the top task; returns the consent dialog, or null when none shows. */
    private Dialog open() {
        ShadowDialog.reset();
        controller = Robolectric.buildActivity(welcomeActivity.class);
        welcome = controller.get();
        // the owner must be the top task, or DialogUtils dismisses the dialog 500 ms after show
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = welcome.getComponentName();
        shadowOf((ActivityManager) welcome.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Lets the welcome screen's check task finish and returns the activity it starts. */
    private Intent started() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(welcome).getNextStartedActivity();
        }
        return next;
    }

    /** Opens the started editor and lets it load its template (on its own thread); returns its canvas. */
    private static ViewsEditorLayout editor(Intent next) throws InterruptedException {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int i = 0; i < 10; i++, Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main.findViewById(R.id.viewsEditorLayout);
    }

    /** Templates with a preview image; the catalogue loads on its own thread, which may outlive the 1 s splash. */
    private int templates(int waitMillis) throws InterruptedException {
        SQLiteService db = new SQLiteService(welcome);
        int n = 0;
        for (int t = 0; t <= waitMillis && n < 3; t += 100, Thread.sleep(100)) {
            n = db.getTemplatesDataByCustom(10, SQLiteService.LanguageType.english).size();
        }
        return n;
    }

    private String consent() {
        return welcome.getShareData(BaseActivity.ShareKeyName.firstShowAppIntro);
    }

    @Test
    public void agreeingStoresTheFlagFillsTheTemplatesAndOpensTheEditor() throws Exception {
        open().findViewById(R.id.confirm_btn).performClick();
        Intent next = started();
        assertEquals("1", consent());
        assertEquals(3, templates(5000)); // the three images of assets/default_en_models
        assertTrue(welcome.isFinishing());
        // first open in the default (English) locale: the editor shows the default template of the catalogue
        assertEquals("P38-60", editor(next).getViewsEditorLayoutAttribute().getModelImageName());
        assertNull(ShadowToast.getLatestToast()); // analytics starts on consent, with no toast of a missing part
        assertNull(open());
    }

    @Test
    public void refusingStoresTheOtherValueOpensMainAndAsksAgainNextLaunch() throws Exception {
        open().findViewById(R.id.cancel_btn).performClick();
        Intent next = started();
        // the check task turns the refusal "2" into "0" before it opens the editor
        assertEquals("0", consent());
        assertEquals(0, templates(0));
        assertNotNull(editor(next));
        assertNotNull(open());
    }
}
