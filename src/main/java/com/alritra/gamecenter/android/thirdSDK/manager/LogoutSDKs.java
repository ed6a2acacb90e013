package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogout;

/**
 * Singleton registry of logout SDKs; created lazily on first get() with no synchronization, so first
 * access should come from one thread.
 */
public class LogoutSDKs extends SDKs<SDKLogout> {
    private static LogoutSDKs instance;

    public static LogoutSDKs get() {
        if (instance == null) {
            instance = new LogoutSDKs();
        }
        return instance;
    }

    /**
     * Private so registrations and lookups always use the instance from get().
     */
    private LogoutSDKs() {

    }
}
