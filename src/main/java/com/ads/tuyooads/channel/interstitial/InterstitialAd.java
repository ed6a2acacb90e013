/*
 * Wraps its own InterstitialManager for public interstitial use: the constructor makes the ad view
 * for the activity, and listener, load and show calls are passed on unchanged.
 */
package com.ads.tuyooads.channel.interstitial;

import android.app.Activity;

import com.ads.tuyooads.channel.InterstitialManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InterstitialListener;

/**
 * 插屏广告对外接口
 */
public class InterstitialAd {
    private final InterstitialManager manager = new InterstitialManager();

    public InterstitialAd(Activity activity) {
        manager.createAdView(activity);
    }

    public void setADListener(InterstitialListener listener) {
        manager.setADListener(listener);
    }

    public void loadAd(AdConfig adConfig) {
        manager.loadAd(adConfig);
    }

    public void showAd() {
        manager.showAd();
    }
}
