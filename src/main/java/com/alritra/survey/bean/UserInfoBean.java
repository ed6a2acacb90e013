package com.alritra.survey.bean;

/**
 * 登录用户信息
 */
public class UserInfoBean {
    private int mUserId;
    private String mJwtToken;

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    public String getJwtToken() {
        return mJwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.mJwtToken = jwtToken;
    }
}
