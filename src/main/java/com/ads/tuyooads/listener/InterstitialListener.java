/*
 * Abstract set of callbacks for interstitial ad events. Subclasses must implement loaded and
 * failed. Shown, clicked, closed, playback error, shown-completed and the load overload that
 * carries the ad all default to doing nothing.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.AdBoxAd;

/**
 * InterstitialListener 插屏广告对外回调的用户事件
 */
public abstract class InterstitialListener implements AdListener {

    public abstract void onInterstitialLoaded();

    public void onInterstitialLoaded(AdBoxAd adBoxAd) {
        
    }

    public void onInterstitialShown(){

    }

    public abstract void onInterstitialFailed(String err, int code);

    public void onInterstitialClicked(){

    }

    public void onInterstitialClosed(){

    }
    public void onInterstitialPlaybackError(String err, int code){

    }

    public void onInterstitialShownCompleted(){

    }
}
