/*
 * Lazily created registry of splash SDKs. Its getAll and getKeys simply return the base class
 * results.
 */
package com.ads.tuyooads.sdk;

import java.util.List;

public class SplashSdks extends SDKs<SdkSplash> {

    private static SplashSdks instance;

    /**
     * Created on the first call. The private constructor means this is the only way to obtain an
     * instance.
     */
    public static SplashSdks get() {
        if (instance == null) {
            instance = new SplashSdks();
        }

        return instance;
    }

    private SplashSdks() {
        super();
    }

    @Override
    public List<SdkSplash> getAll() {
        return super.getAll();
    }

    @Override
    public List<String> getKeys() {
        return super.getKeys();
    }
}
