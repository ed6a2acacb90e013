/*
 * Rewarded-video contract: the load reports through its listener, and rewardedVideoShow takes no
 * arguments, so the adapter holds the loaded video between the calls.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.InternalAdConfig;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;

public interface SdkRewarded extends SDK {
    void rewardedVideoLoad(Activity activity, AdConfig adConfig, InternalAdConfig internalAdConfig, InternalRewardedVideosListener listener);

    void rewardedVideoShow();
}
