package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExtend;

/**
 * Singleton registry of extend SDKs; created lazily on first get() with no synchronization, so first
 * access should come from one thread.
 */
public class ExtendSDKs extends SDKs<SDKExtend> {
    private static ExtendSDKs instance;

    public static ExtendSDKs get() {
        if (instance == null) {
            instance = new ExtendSDKs();
        }
        return instance;
    }

    /**
     * Private so get() is the only way to reach the shared registry.
     */
    private ExtendSDKs() {

    }
}
