/*
 * Lazily created registry of rewarded SDKs. Its getAll and getKeys simply return the base class
 * results.
 */
package com.ads.tuyooads.sdk;

import java.util.List;

public class RewardedSdks extends SDKs<SdkRewarded> {

    private static RewardedSdks instance;

    /**
     * Created on the first call. The private constructor means this is the only way to obtain an
     * instance.
     */
    public static RewardedSdks get() {
        if (instance == null) {
            instance = new RewardedSdks();
        }

        return instance;
    }

    private RewardedSdks() {
        super();
    }

    @Override
    public List<SdkRewarded> getAll() {
        return super.getAll();
    }

    @Override
    public List<String> getKeys() {
        return super.getKeys();
    }
}
