/*
 * Plain public fields for one server-side account entry, including its token, avatar URL and
 * balances.
 */
package com.alritra.gamesdk.login.model.data;

/**
 * 服务器返回的账号 (result.userList 的一项), 字段同登录返回
 */
public class ServerUserInfo {
    public String userId;
    public String userName;
    public String token;
    public String mobile;
    public String picUrl;
    public String coins;
    public String juan;
}
