package com.ads.tuyooads.sdk;

import java.util.List;

/**
 * Per-format registry for offerwall SDKs, filled only through the forwarding in AdSdks.
 */
public class OfferwallSdks extends SDKs<SdkOfferwall> {

    private static OfferwallSdks instance;

    public static OfferwallSdks get() {
        // Created on first get; the private constructor keeps this the only instance.
        if (instance == null) {
            instance = new OfferwallSdks();
        }

        return instance;
    }

    private OfferwallSdks() {
        super();
    }

    @Override
    public List<SdkOfferwall> getAll() {
        // Both overrides only delegate, so each call returns a new copy.
        return super.getAll();
    }

    @Override
    public List<String> getKeys() {
        return super.getKeys();
    }
}
