/*
 * Holds the signed-in user's profile and persists it as a single JSON string under one key of a
 * private preferences file. save writes the whole bean, load parses it back and clear removes the
 * key. load reads through the application-wide context in BaseApplication, so that context must be
 * set before load is called; save and clear use whichever context the caller passes.
 */
package com.ixvodor.wewinprinterprofessional.entity;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;

import java.io.Serializable;

/**
 * The logged-in user. The server sends it only with the login reply; afterwards the app keeps it
 * as JSON in its own preferences file and reads it back with load().
 */
public class LoginUserBean implements Serializable {
    private static final String PREFS_NAME = "loginUser";
    private static final String KEY = "userInfo";

    private int id;
    private String username;
    private int sex;//0 未知 1 男 2 女
    private String birth;
    private String area;
    private String phone;
    private String avatar;

    /**
     * 读取保存的用户，没有保存时返回空的用户
     */
    public static LoginUserBean load() {
        // The empty default is what gets parsed when nothing has been saved yet or after clear has
        // removed the key.
        String json = BaseApplication.gContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY, "");
        LoginUserBean bean = JSON.parseObject(json, LoginUserBean.class);
        // A null parse result is replaced by a fresh bean, so callers never receive null: id and
        // sex are 0 and the strings are null.
        return bean == null ? new LoginUserBean() : bean;
    }

    public static void clear(Context context) {
        // commit writes synchronously, so a load made right after clear or save sees the change.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(KEY).commit();
    }

    public void save(Context context) {
        // Every field that has a getter is serialized, so a setter call has no lasting effect
        // until save runs again.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY, JSON.toJSONString(this)).commit();
    }

    /**
     * 显示的用户名：没有昵称时显示手机号
     */
    public String getShowUserName() {
        // Example: username "" and phone "138..." gives the phone; username null and phone null
        // gives "", never null.
        if (!TextUtils.isEmpty(username)) {
            return username;
        }
        return phone == null ? "" : phone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
