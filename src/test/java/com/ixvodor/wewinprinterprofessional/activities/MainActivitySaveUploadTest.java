/*
 * Drives the editor's save button against a StandInApiServer and checks what reaches that server.
 * saveInTheEditor sets the intro flag, builds MainActivity, waits for the default label's first
 * undo step and then taps save. The first test polls the server until a label for the phone
 * appears, then reads its stored picture back. The second test logs in and closes the server when
 * its try block ends, before saving, so nothing answers the save's token request; it then waits
 * for the error toast. In both tests StandIn.logIn runs before the activity is built.
 */
package com.ixvodor.wewinprinterprofessional.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvodor.standin.StandIn;
import com.ixvodor.standin.StandInApiServer;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.wewinprinterprofessional.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
public class MainActivitySaveUploadTest {
    private static final String PHONE = "13800138003";

    @Test
    public void loggedInSaveUploadsTheLabelPictureAndTheStandInKeepsTheLabelForTheUser() throws Exception {
        try (StandInApiServer server = new StandInApiServer(StandIn.PORT, "5.2.2")) {
            StandIn.logIn(server, PHONE);
            ViewsEditorLayout layout = saveInTheEditor().findViewById(R.id.viewsEditorLayout);
            // The upload runs in the background, so the test polls until the server holds at least
            // one label for this phone before reading it.
            StandIn.waitFor(() -> !server.getLabels(PHONE).isEmpty());

            JSONObject label = server.getLabels(PHONE).get(0);
            assertEquals(layout.getViewsEditorLayoutAttribute().getModelImageName(), label.getString("templateName"));
            // templateUrl is a full URL beginning with StandIn.URL, and cutting that prefix leaves
            // the key under which the server keeps the object.
            byte[] picture = server.getObject(label.getString("templateUrl").substring(StandIn.URL.length()));
            // Every JPEG begins with the start-of-image marker FF D8, so checking the length and
            // these two bytes confirms the format without decoding the picture.
            assertTrue(picture.length > 2 && picture[0] == (byte) 0xFF && picture[1] == (byte) 0xD8);   // a JPEG
        }
    }

    @Test
    public void aSaveWhoseStorageTokenCannotBeFetchedSaysTheRecordWasNotSaved() throws Exception {
        try (StandInApiServer server = new StandInApiServer(StandIn.PORT, "5.2.2")) {
            StandIn.logIn(server, PHONE);
        }
        // The server is already closed here, although the login made before closing it still
        // applies.
        String failed = saveInTheEditor().getString(R.string.historyCreateError);
        // The toast uses a custom view, so its text is read from R.id.toastMessage; toasts that
        // have no view are skipped rather than dereferenced.
        BooleanSupplier told = () -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(toast -> toast.getView() != null
                && failed.contentEquals(((TextView) toast.getView().findViewById(R.id.toastMessage)).getText()));
        StandIn.waitFor(told);
        assertTrue(told.getAsBoolean());
    }

    private static MainActivity saveInTheEditor() throws InterruptedException {
        // Written before the activity is built, the same way MainActivityTest.openEditor does it,
        // so the editor opens directly.
        RuntimeEnvironment.getApplication().getSharedPreferences("wewinprinterParam", 0).edit()
                .putString(BaseActivity.ShareKeyName.firstShowAppIntro.toString(), "1").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewsEditorLayout layout = activity.findViewById(R.id.viewsEditorLayout);
        // Loading the default label ends with the first operate step, so the save button is tapped
        // only after the label is in place.
        StandIn.waitFor(() -> layout.getOperateStepsManager().getOperateStepCount() > 0);
        activity.findViewById(R.id.saveButton).performClick();
        return activity;
    }
}
