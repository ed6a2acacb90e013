/*
 * Checks static Build fields against known emulator markers and adds "true" or "false" to the
 * common report params under sdk_is_emulator; init does not use the activity it is given.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.os.Build;

import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;

/**
 * 模拟器检测, 结果加入打点公共参数 sdk_is_emulator
 */
public class AntiEmulatorUtil {
    private static final AntiEmulatorUtil instance = new AntiEmulatorUtil();

    public static AntiEmulatorUtil getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        // One matching marker is enough. Every check is a case-sensitive substring or prefix test.
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
        SDKLog.i("AntiEmulatorUtil emulator:" + emulator);
        SDKParamsBuilder.addGACommonParams("sdk_is_emulator", String.valueOf(emulator));
    }
}
