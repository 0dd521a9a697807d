package com.ixvodor.wewinprinterprofessional.image;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.dialog.RemindDialog;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.interfaces.OnPermissionDeniedListener;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.ixvodor.wewinprinterprofessional.R;

/**
 * When the picture selector is refused a permission, tells why it is needed and opens the app's
 * settings; the selector checks the permission again when the user comes back.
 */
public class MeOnPermissionDeniedListener implements OnPermissionDeniedListener {
    @Override
    public void onDenied(Fragment fragment, String[] permissionArray, int requestCode, OnCallbackListener<Boolean> call) {
        RemindDialog dialog = RemindDialog.buildDialog(fragment.getContext(), fragment.getString(R.string.permission_picture_denied_tips));
        dialog.setButtonText(fragment.getString(R.string.permission_go_setting_string));
        dialog.setOnDialogClickListener(view -> {
            PermissionUtil.goIntentSetting(fragment, requestCode);
            dialog.dismiss();
        });
        dialog.show();
    }
}
