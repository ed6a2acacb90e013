/*
 * Holds the SDK start-up values given to the constructor, and check validates them before use.
 */
package com.alritra.gamesdk.model;

import android.app.Activity;
import android.text.TextUtils;

/**
 * SDK 初始化参数
 */
public class InitParam {
    private Activity act;
    private int appId;
    private String clientId;
    private String server;

    public InitParam(Activity act, int appId, String clientId, String server) {
        this.act = act;
        this.appId = appId;
        this.clientId = clientId;
        this.server = server;
    }

    /**
     * Throws on the first rule that fails, in this order: null activity, empty clientId, empty
     * server. TextUtils.isEmpty treats null and "" alike. appId is not checked, so 0 passes.
     */
    public void check() throws Exception {
        if (act == null) {
            throw new Exception("activity is null");
        }
        if (TextUtils.isEmpty(clientId)) {
            throw new Exception("clientId is empty");
        }
        if (TextUtils.isEmpty(server)) {
            throw new Exception("server is empty");
        }
    }

    public Activity getAct() {
        return act;
    }

    public int getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getServer() {
        return server;
    }
}
