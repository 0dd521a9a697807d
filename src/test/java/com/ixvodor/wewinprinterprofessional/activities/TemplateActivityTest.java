package com.ixvodor.wewinprinterprofessional.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.hwscan.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {
    private TemplateActivity activity;

    /** Taps scan, confirms the camera explanation box and answers the system's camera request with result. */
    private void scanAndAnswer(int result) {
        activity = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        activity.findViewById(R.id.scanButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.CAMERA", request.requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanWithCameraGrantedOpensTheScanner() {
        scanAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertEquals(CommonActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void scanWithCameraDeniedShowsTheDeniedBox() {
        scanAndAnswer(PackageManager.PERMISSION_DENIED);
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permissionEnableCameraDenied), ((TextView) box.findViewById(R.id.tv_title)).getText().toString());
        // the system's permission request is the last thing started: no scanner
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
