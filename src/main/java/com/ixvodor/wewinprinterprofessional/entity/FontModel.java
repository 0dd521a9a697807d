/*
 * Holds a font's name, download address, file name and title. Each starts as an empty string, not
 * null, and can only be set here because there are no getters.
 */
package com.ixvodor.wewinprinterprofessional.entity;

/**
 * 字体信息
 */
public class FontModel {

    private String name = "";
    private String url = "";
    private String filename = "";
    private String title = "";

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
