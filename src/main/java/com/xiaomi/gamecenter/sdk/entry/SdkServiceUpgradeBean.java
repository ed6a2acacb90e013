/*
 * Holds the upgrade settings read from one JSON object. Each field is filled once in the
 * constructor and only read afterwards through the getters.
 */
package com.xiaomi.gamecenter.sdk.entry;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;

import org.json.JSONObject;

/**
 * Sdk服务升级配置
 */
public class SdkServiceUpgradeBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean isForceUpdate;
    private boolean isSdkForceUpdate;
    private boolean isJarForceUpdate;
    private int sdkHintFrequency;
    private int jarHintFrequency;
    private long minVersion;

    /**
     * optBoolean, optInt and optLong return false or 0 when a key is missing or cannot be
     * converted, so a partial object still builds a bean with those defaults.
     */
    public SdkServiceUpgradeBean(JSONObject jsonObject) {
        this.isForceUpdate = jsonObject.optBoolean("forceUpdate");
        this.isSdkForceUpdate = jsonObject.optBoolean("sdkForceUpdate");
        this.isJarForceUpdate = jsonObject.optBoolean("jarForceUpdate");
        this.sdkHintFrequency = jsonObject.optInt("sdkHintFrequency");
        this.jarHintFrequency = jsonObject.optInt("jarHintFrequency");
        this.minVersion = jsonObject.optLong("minVersion");
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public boolean isSdkForceUpdate() {
        return isSdkForceUpdate;
    }

    public boolean isJarForceUpdate() {
        return isJarForceUpdate;
    }

    public long getMinVersion() {
        return minVersion;
    }

    public int getSdkHintFrequency() {
        return sdkHintFrequency;
    }

    public int getJarHintFrequency() {
        return jarHintFrequency;
    }
}
