/*
 * Immutable request for an SMS verification code, holding the mobile number, the code's purpose
 * type and the calling Activity, all set in the constructor.
 */
package com.alritra.gamesdk.model;

import android.app.Activity;

/**
 * 请求短信验证码: type 为验证码用途 (v6 action)
 */
public class RequestSmsVerifyCodeParam {
    private String mobile;
    private String type;
    private Activity activity;

    public RequestSmsVerifyCodeParam(String mobile, String type, Activity activity) {
        this.mobile = mobile;
        this.type = type;
        this.activity = activity;
    }

    public String getMobile() {
        return mobile;
    }

    public String getType() {
        return type;
    }

    public Activity getActivity() {
        return activity;
    }
}
