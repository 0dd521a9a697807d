/*
 * Plain data holder for one report submission: app version, channel, text content, device serial
 * number and type, image strings, phone number and model, system type and version, and user name.
 * Each field has a getter and setter. All fields start null and nothing here checks them, so
 * callers must fill in whatever the receiver of the report needs.
 */
package com.ixvodor.wewinprinterprofessional.entity;

/**
 * No constructor is declared, so instances come from the implicit no-argument one and are filled
 * in through the setters.
 */
public class AddReportRequest {
    private String appVersion;
    private String channel;
    private String content;
    private String deviceSn;
    private String deviceType;
    /**
     * setImages and getImages store and return this array reference as it is, so changes the
     * caller makes to the array after setting it are visible here.
     */
    private String[] images;
    private String phone;
    private String phoneModel;
    private String sysType;
    private String sysVersion;
    private String username;

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getContent() {
        return content;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String[] getImages() {
        return images;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getSysType() {
        return sysType;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public String getUsername() {
        return username;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
