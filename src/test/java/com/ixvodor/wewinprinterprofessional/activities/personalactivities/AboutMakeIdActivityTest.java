/*
 * Robolectric tests of the app-update flow on the About screen, run against a StandInApiServer
 * that reports a given version. When the server reports 5.3.0, newer than the installed 5.2.2 that
 * the last test reads, CustomNewVersionDialog opens. Tapping update starts an ACTION_VIEW intent,
 * which is then fed to a real MainActivity with real service binding, so the package downloads, a
 * progress dialog shows and closes, and an install prompt appears. The other tests check that a
 * package address on a different host starts no download, and that an equal version only marks the
 * screen as current.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ixvodor.standin.StandIn;
import com.ixvodor.standin.StandInApiServer;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomNewVersionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AboutMakeIdActivityTest {
    /**
     * Runs after every test, so the real-service binding switched on mid-test cannot leak into
     * later tests in the same JVM.
     */
    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /**
     * Returns null rather than throwing when the dialog has no view with that id, so the text can
     * be compared or polled on any dialog.
     */
    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void newerVersionOffersTheUpdateWhichDownloadsThePackageWithProgressAndOffersToInstallIt() throws Exception {
        try (StandInApiServer server = new StandInApiServer(StandIn.PORT, "5.3.0")) {
            AboutMakeIdActivity about = Robolectric.buildActivity(AboutMakeIdActivity.class).setup().get();
            // The version check is asynchronous, so the test polls until the latest dialog is the
            // update offer before reading it.
            StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomNewVersionDialog);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("Version 5.3.0: fixes and improvements.", text(offer, R.id.newVersionDialogContent));
            offer.findViewById(R.id.newVersionDialogUpdateBtn).performClick();

            // the system starts MainActivity with the package address; the update service runs for real
            Intent update = shadowOf(about).getNextStartedActivity();
            // Only the action is checked here; the intent itself is reused below as MainActivity's
            // launch intent.
            assertEquals(Intent.ACTION_VIEW, update.getAction());
            // Must be set before MainActivity is built, so that the update service it binds really
            // runs and downloads.
            System.setProperty("robolectric.bindRealServices", "true");
            // Marks the intro as already shown ("1"), so MainActivity goes straight to handling
            // the launch intent.
            RuntimeEnvironment.getApplication().getSharedPreferences("wewinprinterParam", 0).edit()
                    .putString(BaseActivity.ShareKeyName.firstShowAppIntro.toString(), "1").commit();
            Robolectric.buildActivity(MainActivity.class, update).setup();
            String install = about.getString(R.string.appUpgradeInstallMessage);
            // The download runs in the background; polling for the install message in the latest
            // dialog's alertBody tells the test that it has finished.
            StandIn.waitFor(() -> install.equals(text(ShadowDialog.getLatestDialog(), com.ixvodor.dialog.R.id.alertBody)));

            assertEquals(install, text(ShadowDialog.getLatestDialog(), com.ixvodor.dialog.R.id.alertBody));
            // The progress dialog is the one shown just before the install alert, so it is second
            // from the end of the shown list.
            Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
            assertEquals(about.getString(R.string.updateTitle), text(progress, com.ixvodor.dialog.R.id.progressTitle));
            assertFalse(progress.isShowing());
            // The download must land at Download/label-printer.apk under external storage and
            // match the served package byte for byte.
            File saved = new File(Environment.getExternalStorageDirectory(), "Download/label-printer.apk");
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/com/ixvodor/standin/www/update/label-printer.apk")),
                    Files.readAllBytes(saved.toPath()));
        }
    }

    @Test
    public void packageAddressOnAnotherHostDownloadsNothing() {
        // Skips the intro so the ACTION_VIEW intent is handled on start, with no server running at
        // all.
        RuntimeEnvironment.getApplication().getSharedPreferences("wewinprinterParam", 0).edit()
                .putString(BaseActivity.ShareKeyName.firstShowAppIntro.toString(), "1").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/app/label-printer.apk"))).setup().get();
        // No shown dialog may carry the update title, which means no download progress was ever
        // opened for a foreign host.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNotEquals(main.getString(R.string.updateTitle), text(dialog, com.ixvodor.dialog.R.id.progressTitle));
        }
    }

    @Test
    public void sameVersionShowsLatestAndNoDialog() throws Exception {
        // The server reports 5.2.2, the same as the installed version shown in versionTextView
        // below.
        try (StandInApiServer server = new StandInApiServer(StandIn.PORT, "5.2.2")) {
            AboutMakeIdActivity about = Robolectric.buildActivity(AboutMakeIdActivity.class).setup().get();
            // The "latest" marker becomes visible only after the check returns, so the test waits
            // for it.
            StandIn.waitFor(() -> about.findViewById(R.id.aboutMakeIdUpdateNewVersion).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, about.findViewById(R.id.aboutMakeIdUpdateNewVersion).getVisibility());
            assertEquals("MakeID Version 5.2.2", ((TextView) about.findViewById(R.id.versionTextView)).getText().toString());
            // With no newer version, the software-update entry is disabled and no dialog is ever
            // shown.
            assertFalse(about.findViewById(R.id.aboutMakeIdSoftwareUpdate).isEnabled());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
