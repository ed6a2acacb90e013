/*
 * Holds the three channel-init fields that SDKGAReportProxy reads directly, with chainable
 * setters; each field starts as "".
 */
package com.alritra.gamesdk.util;

/**
 * 渠道初始化打点的内容
 */
public class GAContext {
    String channelType = "";
    String channelUpdateTime = "";
    String channelVersion = "";

    public GAContext setChannelType(String channelType) {
        this.channelType = channelType;
        return this;
    }

    public GAContext setChannelUpdateTime(String channelUpdateTime) {
        this.channelUpdateTime = channelUpdateTime;
        return this;
    }

    public GAContext setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
        return this;
    }
}
