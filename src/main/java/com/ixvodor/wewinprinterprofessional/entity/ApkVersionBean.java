package com.ixvodor.wewinprinterprofessional.entity;

/**
 * Latest app version on the server: "x.y.z", its release notes and the download address.
 */
public class ApkVersionBean {
    private String versionNum;
    private String upgradeNote;
    private String resourceUrl;

    public String getVersionNum() {
        return versionNum;
    }

    public String getUpgradeNote() {
        return upgradeNote;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
