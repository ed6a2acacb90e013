/*
 * Lazily created registry of interstitial SDKs. Its getAll and getKeys simply return the base
 * class results.
 */
package com.ads.tuyooads.sdk;

import java.util.List;

public class InterstitialSdks extends SDKs<SdkInterstitial> {

    private static InterstitialSdks instance;

    /**
     * Created on the first call. The private constructor means this is the only way to obtain an
     * instance.
     */
    public static InterstitialSdks get() {
        if (instance == null) {
            instance = new InterstitialSdks();
        }

        return instance;
    }

    private InterstitialSdks() {
        super();
    }

    @Override
    public List<SdkInterstitial> getAll() {
        return super.getAll();
    }

    @Override
    public List<String> getKeys() {
        return super.getKeys();
    }
}
