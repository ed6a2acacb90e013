package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPay;

/**
 * Singleton registry of pay SDKs; created lazily on first get() with no synchronization, so first
 * access should come from one thread.
 */
public class PaySDKs extends SDKs<SDKPay> {
    private static PaySDKs instance;

    public static PaySDKs get() {
        if (instance == null) {
            instance = new PaySDKs();
        }
        return instance;
    }

    /**
     * Private so regist and getSDK always work on one shared map.
     */
    private PaySDKs() {

    }
}
