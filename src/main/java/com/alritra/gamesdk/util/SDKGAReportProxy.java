/*
 * Sends the channel-init start and success events to the report SDK, both carrying the same four
 * params taken from one GAContext.
 */
package com.alritra.gamesdk.util;

import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;

/**
 * 渠道初始化打点
 */
public class SDKGAReportProxy {

    public void reportInitStart(GAContext context) {
        GASDKMnanger.getGASDK().track(EventType.SDK, "sdk_c_channel_init_start", getParams(context));
    }

    public void reportInitSucc(GAContext context) {
        GASDKMnanger.getGASDK().track(EventType.SDK, "sdk_c_channel_init_succ", getParams(context));
    }

    private ParamsBuilder getParams(GAContext context) {
        // channelType fills both the channel name and the init type; a null context throws
        // NullPointerException here.
        return SDKParamsBuilder.newInstance()
                .append("sdk_internal_channel_name", context.channelType)
                .append("sdk_channel_init_type", context.channelType)
                .append("sdk_channel_version", context.channelVersion)
                .append("sdk_channel_update_time", context.channelUpdateTime);
    }
}
