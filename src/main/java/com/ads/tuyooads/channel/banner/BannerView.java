/*
 * Wraps one BannerManager for public banner use: the constructor makes the ad view for the given
 * activity, and setting the listener and loading are passed straight on.
 */
package com.ads.tuyooads.channel.banner;

import android.app.Activity;

import com.ads.tuyooads.channel.BannerManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.BannerListener;

/**
 * 横幅广告对外接口; the loaded View comes back through BannerListener.onBannerLoaded.
 */
public class BannerView {
    private final BannerManager manager = new BannerManager();

    public BannerView(Activity activity) {
        manager.createAdView(activity);
    }

    public void setADListener(BannerListener listener) {
        manager.setADListener(listener);
    }

    public void loadAd(AdConfig adConfig) {
        manager.loadAd(adConfig);
    }
}
