/*
 * Interstitial contract: the load reports through its listener, and interstitialShow takes no
 * arguments, so the adapter keeps the loaded ad itself between the calls.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.InternalAdConfig;
import com.ads.tuyooads.listener.InternalInterstitialListener;

public interface SdkInterstitial extends SDK {
    void interstitialLoad(Activity activity, AdConfig adConfig, InternalAdConfig internalAdConfig, InternalInterstitialListener listener);

    void interstitialShow();
}
