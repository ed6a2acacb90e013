/*
 * Lazily created registry of banner SDKs. Its getAll and getKeys simply return the base class
 * results.
 */
package com.ads.tuyooads.sdk;

import java.util.List;

public class BannerSdks extends SDKs<SdkBanner> {

    private static BannerSdks instance;

    /**
     * Created on the first call. The private constructor means this is the only way to obtain an
     * instance.
     */
    public static BannerSdks get() {
        if (instance == null) {
            instance = new BannerSdks();
        }

        return instance;
    }

    private BannerSdks() {
        super();
    }

    @Override
    public List<SdkBanner> getAll() {
        return super.getAll();
    }

    @Override
    public List<String> getKeys() {
        return super.getKeys();
    }
}
