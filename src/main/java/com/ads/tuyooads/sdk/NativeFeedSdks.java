/*
 * Lazily created registry of native feed SDKs. Its getAll and getKeys simply return the base class
 * results.
 */
package com.ads.tuyooads.sdk;

import java.util.List;

public class NativeFeedSdks extends SDKs<SdkNativeFeed> {

    private static NativeFeedSdks instance;

    /**
     * Created on the first call. The private constructor means this is the only way to obtain an
     * instance.
     */
    public static NativeFeedSdks get() {
        if (instance == null) {
            instance = new NativeFeedSdks();
        }

        return instance;
    }

    private NativeFeedSdks() {
        super();
    }

    @Override
    public List<SdkNativeFeed> getAll() {
        return super.getAll();
    }

    @Override
    public List<String> getKeys() {
        return super.getKeys();
    }
}
