/*
 * Holds one graphic's address, which starts as an empty string, not null.
 */
package com.ixvodor.wewinprinterprofessional.entity;

/**
 * 图形信息
 */
public class GraphicsModel {

    private String url = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
