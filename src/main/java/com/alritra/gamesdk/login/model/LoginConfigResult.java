/*
 * Parses the login-config response by mapping the whole result object to LoginConfig with
 * Util.fromJson.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

/**
 * 登录方式配置
 */
public class LoginConfigResult extends ResultBase<LoginConfigResult> {
    public LoginConfig loginConfig;

    @Override
    protected void parseResult(JSONObject result) {
        // toString() turns the JSON back into text so the generic mapper can read it.
        loginConfig = Util.fromJson(result.toString(), LoginConfig.class);
    }
}
