/*
 * Resolves the launcher activity and passes each intent to launch, which first registers the
 * component as the only running task, then builds the activity and lets the main looper run. If
 * that activity starts another, the next one is launched the same way and replaces it as the
 * screen. dump walks the visible view tree and prints it to standard out. The decor view, with any
 * showing dialog drawn centred over it, is rendered into target/screen.png.
 */
package com.ixvodor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Finds the manifest's LAUNCHER activity, starts it, prints the shown screen's views and saves a PNG of it.
 * With the system property start.agree it first agrees to the consent dialog and shows the screen opened next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used; an app without a LAUNCHER activity makes get(0) throw,
        // which fails the test.
        List<ResolveInfo> ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String name = ri.get(0).activityInfo.name;
        System.out.println("launcher activity: " + name);
        // setClassName turns the implicit intent into an explicit one, which launch needs because
        // it loads the class from the component name.
        Activity a = launch(main.setClassName(main.getPackage(), name));
        // This is the activity the launcher started while it was set up, for example a splash
        // screen opening the next one, or null if it started none.
        Intent next = shadowOf(a).getNextStartedActivity();
        if (Boolean.getBoolean("start.agree")) {
            // taps the consent dialog's agree button and waits (up to 10 s) for the screen the app opens next
            ShadowDialog.getLatestDialog().findViewById(com.ixvodor.dialog.R.id.confirm_btn).performClick();
            // Polls every 100 ms for at most 100 rounds; the update step fetches the next started
            // intent, so the loop stops as soon as one appears.
            for (int i = 0; i < 100 && next == null; i++, next = shadowOf(a).getNextStartedActivity()) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // If no activity was started, the launcher activity itself is the screen that is printed
        // and saved.
        if (next != null) {
            System.out.println("started: " + next.getComponent().getClassName());
            a = launch(next);
        }
        View screen = a.getWindow().getDecorView();
        System.out.println("screen of " + a.getClass().getName() + ":");
        dump(screen, "  ");
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog has its own window, so its views are printed separately from the activity's
        // decor view.
        if (d != null && d.isShowing()) {
            System.out.println("dialog:");
            dump(d.getWindow().getDecorView(), "  ");
        }
        // target/ is resolved against the working directory, and the absolute path is printed so
        // the file can be found.
        File png = new File("target/screen.png").getAbsoluteFile();
        // Math.max(1, ...) stops createBitmap from receiving a zero size when the decor view was
        // never laid out, because createBitmap rejects sizes below 1.
        Bitmap b = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        screen.draw(canvas);
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            // Centres the dialog over the screen; for example, a 1080x1920 bitmap and an 800x400
            // dialog start drawing at (140, 760).
            canvas.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png);
    }

    /** Starts the intent's activity as the top task (DialogUtils keeps dialogs of the top activity only). */
    private static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The ActivityManager shadow then reports this single task, so code that asks for the
        // running tasks finds the intent's component on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        for (int i = 0; i < 10; i++) { // 1 s for work the screen hands to other threads
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private static void dump(View v, String indent) {
        // Views that are invisible or gone are skipped, together with their whole subtrees.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // Only ids above 0xffffff include a package part and can name a resource entry, so
            // smaller ids, such as generated ones and NO_ID, print no name; if a lookup still
            // throws, the id stays blank.
            if (v.getId() > 0xffffff) {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            }
        } catch (RuntimeException ignored) {
        }
        System.out.println(indent + v.getClass().getSimpleName() + id
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
