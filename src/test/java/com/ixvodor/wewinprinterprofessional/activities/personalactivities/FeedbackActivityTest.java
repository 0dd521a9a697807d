/*
 * A Robolectric test of sending feedback with two attached pictures on FeedbackActivity. Against a
 * logged-in StandInApiServer, it fills in the text and phone fields and taps the grid's first cell
 * to open PictureSelector. It then calls the picker's result listener with two PNG files, submits,
 * and waits for the screen to finish. Finally it checks that the server's first feedback lists two
 * image addresses whose stored objects match the two files, in the order picked.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.ixvodor.standin.StandIn;
import com.ixvodor.standin.StandInApiServer;
import com.ixvodor.wewinprinterprofessional.R;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackWithTwoPicturesStoresBothAndSendsTheirAddresses() throws Exception {
        try (StandInApiServer server = new StandInApiServer(StandIn.PORT, "5.2.2")) {
            // Logs in first, so the feedback is sent as a logged-in user.
            StandIn.logIn(server, "13800138002");
            // With storage and image permissions granted, tapping the grid opens the picker
            // directly.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
            SelectorProviders.getInstance().reset();   // no picker left from an earlier test
            Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");   // nor its last tap: each test's clock starts anew
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0);
            FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.feed_back_input_text)).setText("The label prints too light");
            ((EditText) activity.findViewById(R.id.feed_back_num_input)).setText("13800138002");
            RecyclerView grid = activity.findViewById(R.id.feed_back_image_grid);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // PictureSelector ignores taps within 600 ms of start
            // The grid's first cell carries the add-picture button, which opens the picker.
            grid.getChildAt(0).findViewById(R.id.item_feed_image_load).performClick();

            // the user picks two pictures in the (served) PictureSelector
            ArrayList<LocalMedia> picked = new ArrayList<>();
            // The two pictures differ in width (10 and 11 pixels) and colour (red and blue), so
            // their PNG bytes differ and a swapped order would fail the final comparison.
            File[] pictures = {new File(activity.getCacheDir(), "a.png"), new File(activity.getCacheDir(), "b.png")};
            for (int i = 0; i < pictures.length; i++) {
                Bitmap bitmap = Bitmap.createBitmap(10 + i, 10, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
                try (FileOutputStream out = new FileOutputStream(pictures[i])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                LocalMedia media = new LocalMedia();
                // Here the real path is set rather than a cut path, since feedback pictures are
                // not cropped.
                media.setRealPath(pictures[i].getPath());
                picked.add(media);
            }
            // Delivers both picks at once through the listener the screen registered on the shared
            // selector config.
            SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
            // Lets the grid take in the picked pictures before submitting.
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.feed_back_commit_button).performClick();
            // The screen finishes only after the uploads and the feedback request succeed, so this
            // waits for the whole chain.
            StandIn.waitFor(activity::isFinishing);

            assertTrue(activity.isFinishing());
            // The first stored feedback is this test's; its "images" array holds absolute
            // addresses.
            JSONArray images = server.getFeedbacks().get(0).getJSONArray("images");
            assertEquals(2, images.size());
            // Checks address i against picture i, so the upload must keep the picked order.
            for (int i = 0; i < pictures.length; i++) {
                assertArrayEquals(Files.readAllBytes(pictures[i].toPath()),
                        server.getObject(images.getString(i).substring(StandIn.URL.length())));
            }
        }
    }
}
