/*
 * Writes debug and error lines under one fixed tag. Every level stays silent until
 * setIsDebug(true) is called, because the static flag starts false and applies to the whole
 * process.
 */
package com.alritra.inappmessaging.utils;

import android.util.Log;

/**
 * 日志工具, 默认关闭
 */
public class LogUtils {
    private static final String TAG = "inappmessaging";
    private static boolean sIsDebug = false;

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void d(String msg) {
        if (sIsDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (sIsDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (sIsDebug) {
            Log.e(TAG, msg, tr);
        }
    }
}
