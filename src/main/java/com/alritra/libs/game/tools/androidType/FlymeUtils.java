/*
 * Returns true when Build.DISPLAY contains "flyme" in any letter case; a null display gives false.
 */
package com.alritra.libs.game.tools.androidType;

import android.os.Build;

/**
 * 是否魅族 Flyme 系统
 */
public class FlymeUtils {

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
