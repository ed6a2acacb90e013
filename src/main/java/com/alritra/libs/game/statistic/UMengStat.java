/*
 * Each method only writes a log line under a fixed tag and has no other effect.
 */
package com.alritra.libs.game.statistic;

import android.content.Context;

import android.util.Log;

/**
 * 统计: 包里没有统计 SDK, 只写日志
 */
public class UMengStat {
    private static final String TAG = "UMengStat";

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void clickStat(String key) {
        Log.i(TAG, "clickStat key=" + key);
    }

    public static void timerStat(String event, int duration) {
        Log.i(TAG, "timerStat event=" + event + " duration=" + duration);
    }
}
