/*
 * Mutable holder for the namespace, game, cloud, trace and client identifiers sent with each
 * report. Strings start as null and numbers as 0 until their setters run. Getters return whatever
 * was last set, with no checks or defaults.
 */
package com.alritra.inappmessaging;

/**
 * 通用参数, 随每次上报发送
 */
public class CommonData {
    private String mNamespace;
    private int mGameId;
    private int mCloudId;
    private String mTraceId;
    private String mClientId;

    public String getNamespace() {
        return mNamespace;
    }

    public void setNamespace(String namespace) {
        this.mNamespace = namespace;
    }

    public int getGameId() {
        return mGameId;
    }

    public void setGameId(int gameId) {
        this.mGameId = gameId;
    }

    public int getCloudId() {
        return mCloudId;
    }

    public void setCloudId(int cloudId) {
        this.mCloudId = cloudId;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        this.mClientId = clientId;
    }
}
