/*
 * Wraps its own RewardedManager for public rewarded-video use: the constructor makes the ad view
 * for the activity, and listener, load and show calls pass straight through.
 */
package com.ads.tuyooads.channel.reward;

import android.app.Activity;

import com.ads.tuyooads.channel.RewardedManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.RewardedVideosListener;

/**
 * 激励视频对外接口
 */
public class RewardedVideo {
    private final RewardedManager manager = new RewardedManager();

    public RewardedVideo(Activity activity) {
        manager.createAdView(activity);
    }

    public void setADListener(RewardedVideosListener listener) {
        manager.setADListener(listener);
    }

    public void loadAd(AdConfig adConfig) {
        manager.loadAd(adConfig);
    }

    public void showAd() {
        manager.showAd();
    }
}
