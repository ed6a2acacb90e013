/*
 * Mutable holder for the logged-in user's numeric id and JWT token, which stay 0 and null until
 * set.
 */
package com.alritra.inappmessaging;

/**
 * 登录用户属性
 */
public class LoginData {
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
