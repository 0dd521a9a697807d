/*
 * Describes one app in a list: its label, icon, package name, version, launch intent, and whether
 * an update exists along with its download address. The string fields start empty rather than null
 * and hasUpdate starts false. Only the package name and the intent can be read back here; the
 * other fields are write-only in this class.
 */
package com.ixvodor.wewinprinterprofessional.homeactivityutils;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * 应用信息（本机已安装应用或云端应用）
 */
public class SearchAppInfo {

    private String appLabel = "";
    private Drawable appIcon;
    private String pkgName = "";
    private int versionCode;
    private String versionName = "";
    private Intent intent;
    private boolean hasUpdate = false;
    private String updateUrl = "";

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
