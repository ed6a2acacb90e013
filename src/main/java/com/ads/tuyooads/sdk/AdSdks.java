/*
 * Registry of general ad SDKs by channel, which also spreads each registration across the six
 * per-format registries.
 */
package com.ads.tuyooads.sdk;

import java.util.List;

public class AdSdks extends SDKs<AdSdk> {

    private static AdSdks instance;

    public static AdSdks get() {
        if (instance == null) {
            instance = new AdSdks();
        }

        return instance;
    }

    private AdSdks() {

    }

    /**
     * Stores the SDK under its channel in the base registry, then passes the same channel and
     * object to the banner, interstitial, rewarded, splash, native feed and offerwall registries.
     */
    @Override
    public void regist(String channel, AdSdk sdk) {
        super.regist(channel, sdk);

        BannerSdks.get().regist(channel, sdk);
        InterstitialSdks.get().regist(channel, sdk);
        RewardedSdks.get().regist(channel, sdk);
        SplashSdks.get().regist(channel, sdk);
        NativeFeedSdks.get().regist(channel, sdk);
        OfferwallSdks.get().regist(channel, sdk);
    }

    @Override
    public List<AdSdk> getAll() {
        return super.getAll();
    }

    @Override
    public List<String> getKeys() {
        return super.getKeys();
    }
}
