/*
 * Describes one template entry: its spec, name and URL, a background bitmap, the database id of
 * the cached background, and a language type from SQLiteService. The String fields start empty and
 * the bitmap starts null, so a bean can exist before its image is loaded. languageType starts null
 * until it is set.
 */
package com.ixvodor.wewinprinterprofessional.entity;

import android.graphics.Bitmap;

import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

public class ResponseTemplateBean {
    private String spec = ""; //规格 3060，3550
    private String templateName = ""; //模板名称
    private String templateUrl = ""; //模板Url
    private Bitmap bitmap = null; //背景图
    private int dbID = 0; //缓存的模板背景的数据库Id
    private SQLiteService.LanguageType languageType;  //信息类型 中、英

    /**
     * Leaves out languageType, and prints the bitmap through Bitmap's own toString rather than its
     * pixels.
     */
    @Override
    public String toString() {
        return "ResponseTemplateBean{" +
                "spec='" + spec + '\'' +
                ", templateName='" + templateName + '\'' +
                ", templateUrl='" + templateUrl + '\'' +
                ", bitmap=" + bitmap +
                ", dbID=" + dbID +
                '}';
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getDbID() {
        return dbID;
    }

    public SQLiteService.LanguageType getLanguageType() {
        return languageType;
    }

    public String getSpec() {
        return spec;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    /**
     * Stores the reference only; this bean neither copies nor recycles the bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDbID(int dbID) {
        this.dbID = dbID;
    }

    public void setLanguageType(SQLiteService.LanguageType languageType) {
        this.languageType = languageType;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }
}
