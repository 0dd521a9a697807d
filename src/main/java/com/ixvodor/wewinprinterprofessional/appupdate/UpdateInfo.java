/*
 * Plain holder for one update entry read from the online upgrade configuration: version code,
 * version name, download address and description. The version code is kept as a String, so
 * comparing it with an installed numeric version code needs a parse first.
 */
package com.ixvodor.wewinprinterprofessional.appupdate;

/**
 * 在线升级配置文件中的升级信息
 */
public class UpdateInfo {

    private String versionCode;
    private String versionName;
    private String url;
    private String description;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
