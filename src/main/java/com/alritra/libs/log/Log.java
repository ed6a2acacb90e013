/*
 * Wraps android.util.Log. Debug and info lines print only while isDebug holds; it starts true and,
 * after Init, follows the app's debuggable flag. Errors and Alert always print. Prefixing "" turns
 * a null msg into the text "null".
 */
package com.alritra.libs.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 日志: android.util.Log 的包装; Alert 为需要注意的错误
 */
public class Log {
    private static boolean isDebug = true;

    public static void Init(Context context) {
        isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            android.util.Log.d(tag, "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            android.util.Log.i(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, "" + msg);
    }

    public static void Alert(String tag, String msg) {
        android.util.Log.e(tag, "Alert: " + msg);
    }
}
