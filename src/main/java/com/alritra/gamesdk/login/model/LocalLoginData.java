/*
 * A local account stored in Realm: id, display name, token, password, phone, picture URL, coins,
 * juan, guest flag and login time. LocalDataManager finds entries by id, orders them by loginTime
 * descending, clears the token on logout, and sets guest when neither a phone nor a third-party id
 * is present.
 */
package com.alritra.gamesdk.login.model;

import io.realm.RealmObject;

/**
 * 本地保存的一个登录账号 (Realm), loginTime 最大的为最近登录
 */
public class LocalLoginData extends RealmObject {
    private String id;
    private String name;
    /**
     * Emptied on logout; LocalDataManager skips empty tokens in token lookups.
     */
    private String token;
    private String pwd;
    private String phone;
    private String picUrl;
    private String coins;
    private String juan;
    /**
     * Read-only here; no setter is present.
     */
    private boolean oldData;
    /**
     * Milliseconds from System.currentTimeMillis, set when LocalDataManager saves a login.
     */
    private long loginTime;
    private boolean guest;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getJuan() {
        return juan;
    }

    public void setJuan(String juan) {
        this.juan = juan;
    }

    public boolean isOldData() {
        return oldData;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }
}
