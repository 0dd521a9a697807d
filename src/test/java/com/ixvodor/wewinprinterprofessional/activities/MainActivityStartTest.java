package com.ixvodor.wewinprinterprofessional.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.ViewsEditorLayoutAttribute;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.welcomeactivities.welcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }

    @Test
    public void agreeingOnTheWelcomeScreenOpensTheEditorWithTheDefaultLabel() throws Exception {
        welcomeActivity welcome = Robolectric.buildActivity(welcomeActivity.class).setup().get();
        // the welcome screen is the top task, so its consent box stays open
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = welcome.getComponentName();
        shadowOf((ActivityManager) welcome.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        idle();
        ShadowDialog.getLatestDialog().findViewById(com.ixvodor.dialog.R.id.confirm_btn).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++, idle()) next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewsEditorLayout layout = main.findViewById(R.id.viewsEditorLayout);
        for (int i = 0; i < 100 && layout.getOperateStepsManager().getOperateStepCount() == 0; i++) idle();
        ViewsEditorLayoutAttribute label = layout.getViewsEditorLayoutAttribute();
        assertEquals("P38-60", label.getModelImageName()); // the English default
        assertEquals(304, label.getLabelWidth());
        assertEquals(480, label.getLabelHeight());
        assertEquals("P38-60", main.getShareData(BaseActivity.ShareKeyName.templateEnName));
    }
}
