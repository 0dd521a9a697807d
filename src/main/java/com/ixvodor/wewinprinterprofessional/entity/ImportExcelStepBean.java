package com.ixvodor.wewinprinterprofessional.entity;

/**
 * One step of the Excel import guide: its image, title and text.
 */
public class ImportExcelStepBean {
    private int imageRes;//步骤图片
    private String title;//步骤标题
    private String content;//步骤说明

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
