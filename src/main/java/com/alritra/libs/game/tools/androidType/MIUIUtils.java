/*
 * Reads the system property through reflection on the SystemProperties class. A non-empty value
 * gives true; an empty or missing value, or any reflection failure, gives false.
 */
package com.alritra.libs.game.tools.androidType;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 是否小米 MIUI 系统 (系统属性 ro.miui.ui.version.name)
 */
public class MIUIUtils {

    public static boolean isMIUI() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }
}
