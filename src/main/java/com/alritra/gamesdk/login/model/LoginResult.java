/*
 * Parsed login response: the result JSON is mapped to LoginInfo, and the exitSDK value is kept as
 * a string beside it.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

/**
 * 登录返回
 */
public class LoginResult extends ResultBase<LoginResult> {
    public LoginInfo loginInfo;
    public String exitSDK;

    @Override
    protected void parseResult(JSONObject result) {
        loginInfo = Util.fromJson(result.toString(), LoginInfo.class);
        // optString gives an empty string when exitSDK is missing, so this field is never null
        // after parsing.
        exitSDK = result.optString("exitSDK");
    }

    // 原始返回, 交给游戏
    public String getJson() {
        return json;
    }
}
