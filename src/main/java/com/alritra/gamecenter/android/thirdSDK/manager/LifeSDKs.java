package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;

/**
 * Singleton registry of lifecycle SDKs; created lazily on first get() with no synchronization, so first
 * access should come from one thread.
 */
public class LifeSDKs extends SDKs<SDKLife> {
    private static LifeSDKs instance;

    public static LifeSDKs get() {
        if (instance == null) {
            instance = new LifeSDKs();
        }
        return instance;
    }

    /**
     * Private so every caller shares the one registry from get().
     */
    private LifeSDKs() {

    }
}
