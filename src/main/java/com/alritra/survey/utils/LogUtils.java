/*
 * Exposes the parent class's debug switch under the name setDebugEnable.
 */
package com.alritra.survey.utils;

/**
 * 防沉迷日志, 与 inappmessaging 共用同一个开关
 */
public class LogUtils extends com.alritra.inappmessaging.utils.LogUtils {

    public static void setDebugEnable(boolean debug) {
        setIsDebug(debug);
    }
}
