/*
 * Wraps android.util.Log so that messages are dropped unless logging is on. Logging is on when
 * setIsLog enabled it or when the "AdBox" tag is loggable at VERBOSE. The overloads without a tag
 * build one from the caller's stack frame. logLevel is stored and returned, but no method here
 * checks it.
 */
package com.ads.tuyooads.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志帮助类
 */
public class SDKLog {
    public final static String TAG ="AdBox";
    public static int logLevel = Log.VERBOSE;//日志等级
    private static boolean isLog=false;

    public static boolean isLog() {
        // Log.isLoggable lets logging be turned on for a device through the log.tag.AdBox system
        // property, even when setIsLog was given false.
        return isLog || Log.isLoggable(TAG, Log.VERBOSE);
    }

    public static void setIsLog(boolean log) {
        isLog = log;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    /*** @deprecated */
    @Deprecated
    public static void setLogLevel(int logLevel) {
        SDKLog.logLevel = logLevel;
    }

    public static void v(String msg) {
        if (isLog()) {
            Log.v(getTag(), msg);
        }

    }

    public static void v(String tag, String msg) {
        if (isLog()) {
            Log.v(tag, msg);
        }

    }

    public static void d(String msg) {
        if (isLog()) {
            Log.d(getTag(), msg);
        }

    }

    public static void d(String tag, String msg) {
        if (isLog()) {
            Log.d(tag, msg);
        }

    }

    public static void i(String msg) {
        if (isLog()) {
            Log.i(getTag(), msg);
        }

    }

    public static void i(String tag, String msg) {
        if (isLog()) {
            Log.i(tag, msg);
        }

    }

    public static void w(String tag, String msg) {
        if (isLog()) {
            Log.w(tag, msg);
        }

    }

    public static void w(String msg) {
        if (isLog()) {
            Log.w(getTag(), msg);
        }

    }

    public static void e(String tag, String msg) {
        if (isLog()) {
            Log.e(tag, msg);
        }

    }

    public static void e(String msg) {
        if (isLog()) {
            Log.e(getTag(), msg);
        }

    }

    private static String getClassName(Class<?> clazz) {
        if (clazz != null) {
            // Anonymous classes have an empty simple name, so this climbs to the enclosing class.
            // For example, a callback inside ThirdSDKWrapper is named "ThirdSDKWrapper"; a null
            // class yields "".
            return !TextUtils.isEmpty(clazz.getSimpleName()) ? clazz.getSimpleName() : getClassName(clazz.getEnclosingClass());
        } else {
            return "";
        }
    }

    // 返回调用SDKLog的第一个外部栈帧的类名、方法名和行号
    private static String getTag() {
        boolean shouldTrace = false;
        String currentClass = SDKLog.class.getName();
        // Frames before the first SDKLog frame, such as Thread.getStackTrace, are skipped while
        // shouldTrace is false; the first frame after SDKLog's own frames is the caller.
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        int count = stacks.length;

        for (int index = 0; index < count; ++index) {
            StackTraceElement stack = stacks[index];

            // A frame whose class cannot be loaded is skipped and the search moves on to the next
            // frame.
            try {
                if (shouldTrace) {
                    // startsWith also treats nested classes of SDKLog as internal frames.
                    if (!stack.getClassName().startsWith(currentClass)) {
                        // For example, a call from cancelAdTimer yields "[AdBoxLog]:
                        // [ADBoxTimer:cancelAdTimer:190]: ".
                        return "[AdBoxLog]: [" + getClassName(Class.forName(stack.getClassName())) + ":" + stack.getMethodName() + ":" + stack.getLineNumber() + "]: ";
                    }
                } else if (stack.getClassName().startsWith(currentClass)) {
                    shouldTrace = true;
                }
            } catch (ClassNotFoundException e) {
            }
        }
        // Fallback prefix when no caller frame outside SDKLog is found.
        return "[AdBoxLog]: ";
    }

}
