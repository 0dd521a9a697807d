/*
 * Robolectric tests of changing the account avatar on AccountInformationActivity. The first test
 * taps the avatar button without any granted permissions: a two-item list appears, and choosing
 * the camera closes it and shows a permission explanation. The second test logs in on a
 * StandInApiServer, grants the media permissions, resets PictureSelector's static state and picks
 * the album. It then calls the picker's result listener directly with a cropped PNG and checks
 * that the server stored those exact bytes under the avatar address saved in LoginUserBean. The
 * third test closes the server before uploading and checks that the loading ring still goes away.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.standin.StandIn;
import com.ixvodor.standin.StandInApiServer;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.api.utils.FileUploadUtils;
import com.ixvodor.wewinprinterprofessional.entity.LoginUserBean;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountInformationActivityTest {

    /**
     * No permissions are granted in this test, so choosing the camera must lead to the explanation
     * box rather than to the camera.
     */
    @Test
    public void avatarListOffersCameraAndAlbumAndCameraWithoutPermissionExplainsFirst() {
        AccountInformationActivity activity = Robolectric.buildActivity(AccountInformationActivity.class).setup().get();
        activity.findViewById(R.id.accountInfoAvatarBtn).performClick();
        // The list dialog is posted to the main looper, so it is idled before ShadowDialog can
        // return it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.change_avatar_dialog_title), ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView items = list.findViewById(R.id.recyclerView);
        // Exactly two rows: row 0 is the camera, row 1 the album, which the next test taps.
        assertEquals(2, items.getAdapter().getItemCount());
        TextView camera = items.getChildAt(0).findViewById(R.id.tv_text);
        assertEquals(activity.getString(R.string.graphic_local_layout_button1), camera.getText().toString());

        items.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog box = ShadowDialog.getLatestDialog();
        // Tapping a row dismisses the list before the explanation box opens.
        assertEquals(false, list.isShowing());
        assertEquals(activity.getString(R.string.permission_change_avatar_tips_content), ((TextView) box.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void newAvatarFromTheAlbumReachesTheStandInsStorageAndTheProfileKeepsItsAddress() throws Exception {
        try (StandInApiServer server = new StandInApiServer(StandIn.PORT, "5.2.2")) {
            // Logs in with its own phone number, so the profile that LoginUserBean loads belongs
            // to this test.
            StandIn.logIn(server, "13800138001");
            // With every camera and media permission granted, tapping the album opens the picker
            // directly instead of showing an explanation.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
            SelectorProviders.getInstance().reset();   // no picker left from an earlier test
            Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");   // nor its last tap: each test's clock starts anew
            // The field is static, so setLong takes null as its target and clears it for the whole
            // JVM.
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0);
            AccountInformationActivity activity = Robolectric.buildActivity(AccountInformationActivity.class).setup().get();
            activity.findViewById(R.id.accountInfoAvatarBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // PictureSelector ignores taps within 600 ms of start
            // Row 1 is the album entry.
            items.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // the user picks and crops a picture in the (served) PictureSelector
            File picture = new File(activity.getCacheDir(), "avatar.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalMedia media = new LocalMedia();
            // The screen is fed the cropped path, as PictureSelector reports it after cropping.
            media.setCutPath(picture.getPath());
            // Calls the result listener that the screen registered on the shared selector config,
            // as if the user had confirmed the pick.
            SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
            // The upload and profile update are asynchronous; the avatar address is empty until
            // they finish.
            StandIn.waitFor(() -> !LoginUserBean.load().getAvatar().isEmpty());

            String avatar = LoginUserBean.load().getAvatar();
            // The avatar is stored as an absolute address under the server's avatar folder; the
            // message argument shows the actual value if the check fails.
            assertTrue(avatar, avatar.startsWith(StandIn.URL + "vendor/platform/vendorapp/avatar/"));
            // Removing the StandIn.URL prefix leaves the object key that the server stored the
            // file under.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), server.getObject(avatar.substring(StandIn.URL.length())));
        }
    }

    @Test
    public void anAvatarWhoseStorageTokenCannotBeFetchedClosesTheLoadingRing() throws Exception {
        try (StandInApiServer server = new StandInApiServer(StandIn.PORT, "5.2.2")) {
            // The server is closed right after login, so the later upload cannot fetch a storage
            // token.
            StandIn.logIn(server, "13800138002");
        }
        AccountInformationActivity activity = Robolectric.buildActivity(AccountInformationActivity.class).setup().get();
        GlobalDialogManager.getInstance().dismiss();   // no ring left from an earlier test
        // what the screen does with the picture the user cropped
        GlobalDialogManager.getInstance().show(activity.getFragmentManager(), "loading");
        // Called directly, as the screen does after a crop, while the ring opened above is
        // showing.
        new FileUploadUtils().uploadAvatarImageFile(activity, new File(activity.getCacheDir(), "avatar.png").getPath());
        // The show is a pending fragment transaction; running it makes the ring findable by its
        // "loadingDialog" tag.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("loadingDialog"));
        // The ring must be dismissed by the failed token fetch itself; the test waits until its
        // fragment is gone.
        StandIn.waitFor(() -> activity.getFragmentManager().findFragmentByTag("loadingDialog") == null);
        assertNull(activity.getFragmentManager().findFragmentByTag("loadingDialog"));
    }
}
