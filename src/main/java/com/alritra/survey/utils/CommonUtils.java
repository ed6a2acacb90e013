/*
 * Survey helpers: a per-process random track id and network details taken from the inappmessaging
 * CommonUtils.
 */
package com.alritra.survey.utils;

import android.content.Context;

import java.util.UUID;

/**
 * 防沉迷工具类, 网络信息取自 inappmessaging 的 CommonUtils
 */
public class CommonUtils {
    /**
     * Generated once when the class loads, so every getTrackId call in one process returns the
     * same UUID string.
     */
    private static final String TRACK_ID = UUID.randomUUID().toString();

    /**
     * 本次安装运行的追踪 id
     */
    public static String getTrackId() {
        return TRACK_ID;
    }

    public static String getNetworkOperatorName(Context context) {
        return com.alritra.inappmessaging.utils.CommonUtils.getNetworkOperatorName(context);
    }

    public static String getNetworkType(Context context) {
        return com.alritra.inappmessaging.utils.CommonUtils.getNetworkType();
    }
}
