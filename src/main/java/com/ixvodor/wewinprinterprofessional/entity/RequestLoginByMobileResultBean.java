package com.ixvodor.wewinprinterprofessional.entity;

/**
 * Result of a login by mobile number: the access token and the user.
 */
public class RequestLoginByMobileResultBean {
    private String token;
    private LoginUserBean userInfo;

    public String getToken() {
        return token;
    }

    public LoginUserBean getUserInfo() {
        return userInfo;
    }
}
