package com.alritra.gamesdk.util;

import android.util.Log;

/**
 * 日志帮助类: SDK 的 d/i/w/e 与广告 SDK 的 SDKLog 相同, 这里只加上带异常的 e
 */
public class SDKLog extends com.ads.tuyooads.utils.SDKLog {

    public static void e(String msg, Throwable tr) {
        // Uses the same switch and TAG as the inherited methods.
        if (isLog()) {
            Log.e(TAG, msg, tr);
        }
    }
}
