/*
 * Holds an image either by file path or by resource id. Each constructor sets one of them and
 * leaves the other at null or 0.
 */
package com.ixvodor.wewinprinterprofessional.entity;

public class FillImageBean {
    private String path; //图片路径
    private int lastRes; //图片资源

    public FillImageBean(String path) {
        this.path = path;
    }

    public FillImageBean(int lastRes) {
        this.lastRes = lastRes;
    }

    public int getLastRes() {
        return lastRes;
    }

    public String getPath() {
        return path;
    }

    public void setLastRes(int lastRes) {
        this.lastRes = lastRes;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
