/*
 * Stand-in for the Xiaomi game-center SDK's logger.
 */
package com.xiaomi.gamecenter.sdk.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "MiGameSDK";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
