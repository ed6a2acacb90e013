/*
 * Appends the running app's package name, version name and version code to a ParamsBuilder and
 * returns that same builder.
 */
package com.alritra.gamecenter.android.third;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.barton.log.builder.ParamsBuilder;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.SDKLog;

/**
 * Adds the package name and version of the installed apk to a channel init event.
 */
public class ApkInfoGather {

    public static ParamsBuilder gatherInfoToGA(ParamsBuilder builder) {
        Context ctx = SDKWrapper.getInstance().getContext();
        // Without a context from SDKWrapper, the builder comes back unchanged.
        if (ctx == null) {
            return builder;
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // These appends only run after getPackageInfo succeeds, so a failed lookup is logged
            // and adds nothing. The version code is appended as a decimal string.
            builder.append("sdk_apk_package_name", info.packageName)
                    .append("sdk_apk_version_name", info.versionName)
                    .append("sdk_apk_version_code", String.valueOf(info.versionCode));
        } catch (Exception e) {
            SDKLog.e("gatherInfoToGA", e);
        }
        return builder;
    }
}
