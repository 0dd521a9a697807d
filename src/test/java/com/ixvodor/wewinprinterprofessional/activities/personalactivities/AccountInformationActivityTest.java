package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.wewinprinterprofessional.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountInformationActivityTest {

    @Test
    public void avatarListOffersCameraAndAlbumAndCameraWithoutPermissionExplainsFirst() {
        AccountInformationActivity activity = Robolectric.buildActivity(AccountInformationActivity.class).setup().get();
        activity.findViewById(R.id.accountInfoAvatarBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.change_avatar_dialog_title), ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView items = list.findViewById(R.id.recyclerView);
        assertEquals(2, items.getAdapter().getItemCount());
        TextView camera = items.getChildAt(0).findViewById(R.id.tv_text);
        assertEquals(activity.getString(R.string.graphic_local_layout_button1), camera.getText().toString());

        items.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals(false, list.isShowing());
        assertEquals(activity.getString(R.string.permission_change_avatar_tips_content), ((TextView) box.findViewById(R.id.tv_content)).getText().toString());
    }
}
