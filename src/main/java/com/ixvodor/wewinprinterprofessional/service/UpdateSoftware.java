/*
 * Serializable holder for one download URL of a software update, read through getUrl.
 */
package com.ixvodor.wewinprinterprofessional.service;

import java.io.Serializable;

/**
 * 待下载更新的软件信息
 */
public class UpdateSoftware implements Serializable {

    private String url = "";

    public UpdateSoftware(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
