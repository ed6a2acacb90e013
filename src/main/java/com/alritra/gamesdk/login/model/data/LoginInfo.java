/*
 * Plain public fields for the user returned by login: ids, token, auth code, mobile and
 * credentials.
 */
package com.alritra.gamesdk.login.model.data;

/**
 * 登录用户信息 (登录返回的 result)
 */
public class LoginInfo {
    public String userId;
    public String token;
    public String appId;
    public String authorCode;
    public String snsId;
    public String mobile;
    public String userName;
    public String userPwd;
}
