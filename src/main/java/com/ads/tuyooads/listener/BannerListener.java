/*
 * Abstract set of callbacks that delivers banner ad events to the app. Subclasses must implement
 * the loaded and failed events; the other events do nothing by default.
 */
package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.model.AdBoxAd;

/**
 * BannerListener 横幅广告对外回调的用户事件
 */
public abstract class BannerListener implements AdListener {

    public abstract void onBannerLoaded(View view);

    public void onBannerLoaded(View view, AdBoxAd adBoxAd) {}

    public void onBannerImpression() {
    }

    public abstract void onBannerFailed(String err, int code);

    public void onBannerClicked() {
    }

    @Deprecated
    public void onBannerCollapsed() {
    }

}
