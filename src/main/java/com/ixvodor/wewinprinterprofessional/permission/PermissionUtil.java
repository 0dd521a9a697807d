/*
 * Holds one shared instance with two independent helpers. One opens this app's permission settings
 * screen. The other shows an image confirm dialog explaining permissions, with setting and cancel
 * buttons supplied by the caller.
 */
package com.ixvodor.wewinprinterprofessional.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ixvodor.dialog.DialogUtils;

/**
 * 权限设置页相关
 */
public class PermissionUtil {

    private static final PermissionUtil instance = new PermissionUtil();

    public static PermissionUtil getInstance() {
        return instance;
    }

    /**
     * 打开本应用的权限设置页：优先MIUI权限编辑页，没有时打开系统应用详情页
     */
    public void gotoMiuiPermission(Context context) {
        Intent miuiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        miuiIntent.putExtra("extra_pkgname", context.getPackageName());
        // NEW_TASK lets this start from a context that is not an activity.
        miuiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when nothing handles the MIUI action, and then the system
        // app details page is opened instead.
        if (miuiIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(miuiIntent);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //显示权限说明（图标、标题、说明）及设置/取消按钮
    public void showAppPermissionActivity(Context context, String title, String message, int[] iconIds,
                                          DialogUtils.ButtonUtil settingButton, DialogUtils.ButtonUtil cancelButton) {
        DialogUtils.showImageConfirmBox(context, title, message, iconIds, settingButton, cancelButton);
    }
}
