/*
 * Copies the fields of a LocalLoginData into a plain Serializable object, so the values can be put
 * in an Intent or shown on screen. read fills every field in one call, and the getters then return
 * those copies.
 */
package com.alritra.gamesdk.login.model.data;

import com.alritra.gamesdk.login.model.LocalLoginData;

import java.io.Serializable;

/**
 * LocalLoginData 脱离 Realm 的副本, 给界面和 Intent 用
 */
public class LocalLoginDataWrapper implements Serializable {
    private String id;
    private String name;
    private String token;
    private String pwd;
    private String phone;
    private String coins;
    private String juan;
    private String picUrl;
    private boolean oldData;

    public void read(LocalLoginData data) {
        // A null source leaves every field as it was, so a fresh wrapper keeps its nulls and
        // false.
        if (data == null) {
            return;
        }
        id = data.getId();
        name = data.getName();
        token = data.getToken();
        pwd = data.getPwd();
        phone = data.getPhone();
        coins = data.getCoins();
        juan = data.getJuan();
        picUrl = data.getPicUrl();
        oldData = data.isOldData();
    }

    public String getId() {
        return id;
    }

    /**
     * setId is the only setter, so id can be changed after read while the other fields stay as
     * copied.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getPwd() {
        return pwd;
    }

    public String getPhone() {
        return phone;
    }

    public String getCoins() {
        return coins;
    }

    public String getJuan() {
        return juan;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isOldData() {
        return oldData;
    }
}
