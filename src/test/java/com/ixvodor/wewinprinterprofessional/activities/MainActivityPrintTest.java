package com.ixvodor.wewinprinterprofessional.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.personalactivities.PersonalCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
public class MainActivityPrintTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("wewinprinterParam", 0).edit()
                .putString(BaseActivity.ShareKeyName.firstShowAppIntro.toString(), "1").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewsEditorLayout layout = activity.findViewById(R.id.viewsEditorLayout);
        for (int i = 0; i < 50 && layout.getOperateStepsManager().getOperateStepCount() == 0; i++) idle();
    }

    private static void idle() throws InterruptedException {
        MainActivityTest.idle();
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        idle();
    }

    private static int darkPixels(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x += 2)
            for (int y = 0; y < b.getHeight(); y += 2)
                if (Color.red(b.getPixel(x, y)) < 128 && Color.alpha(b.getPixel(x, y)) > 128) n++;
        return n;
    }

    @Test
    public void printKeyOpensThePreviewShowingTheLabelWithItsText() throws Exception {
        click(R.id.printButton);
        shadowOf(activity).clearNextStartedActivities();
        BaseApplication app = (BaseApplication) activity.getApplication();
        Bitmap empty = app.getPreviewImage().copy(Bitmap.Config.ARGB_8888, false);
        click(R.id.btn_function_1_1);
        ((EditText) activity.findViewById(R.id.contentEditText)).setText("HELLO WORLD");
        idle();
        activity.findViewById(R.id.paramsLayout).findViewById(R.id.confirm).performClick();
        idle();
        click(R.id.printButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingPrintPreviewActivity.class.getName(), intent.getComponent().getClassName());
        SettingPrintPreviewActivity preview = Robolectric.buildActivity(SettingPrintPreviewActivity.class, intent).setup().get();
        ImageView image = preview.findViewById(R.id.previewImage);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertSame(app.getPreviewImage(), shown);
        assertTrue(darkPixels(shown) > darkPixels(empty));
        // a page request as the preview sends it: MainActivity draws the row and the preview shows it
        app.getMainActivityHandler().sendMessage(Message.obtain(null, 1, 1));
        idle();
        assertNotSame(shown, app.getPreviewImage());
        assertSame(app.getPreviewImage(), ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void personalKeyOpensThePersonalCentre() throws Exception {
        click(R.id.personalButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get());
    }
}
