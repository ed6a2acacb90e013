/*
 * Base class for ad-network adapters that implements every format interface at once. Each load a
 * subclass does not override reports failure through the given listener, with a null ad, the
 * shared message and code 0. The bidding request fails the same way, while show, hide and
 * lifecycle hooks do nothing. A subclass therefore overrides only what its network supports, and
 * constructing it is enough to register it.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.InternalAdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.InternalBannerListener;
import com.ads.tuyooads.listener.InternalInterstitialListener;
import com.ads.tuyooads.listener.InternalNativeFeedListener;
import com.ads.tuyooads.listener.InternalOfferwallListener;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.ads.tuyooads.listener.InternalSplashListener;
import com.ads.tuyooads.model.BiddingRequest;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;

/**
 * 渠道适配器的基类. An adapter registers itself under its channel in AdSdks (which hands it on to
 * every per-format registry) and in ActivityLifes. A format the adapter does not override answers
 * each load with a failure at once, so the waterfall moves on instead of waiting for its timer.
 */
public abstract class AdSdk implements SdkBanner, SdkInterstitial, SdkNativeFeed, SdkRewarded, SdkOfferwall, SdkSplash, ActivityLife {
    /**
     * One message is shared by every default failure, so only the listener it arrives on tells
     * which format was refused.
     */
    private static final String UNSUPPORTED = "ad type not supported";

    protected AdSdk(AlriTraChannel channel) {
        // Registration runs in the superclass constructor, before the subclass's field
        // initialisers and constructor body, so the registries hold the adapter before its own
        // fields are set.
        AdSdks.get().regist(channel.getChannel(), this);
        ActivityLifes.get().regist(this);
    }

    /**
     * The only abstract method, so every concrete adapter must supply its network's setup.
     */
    public abstract void initSdk(ProviderConfig config, ThirdSDKManager.HInitListener listener);

    /**
     * 每个广告管理器各自的适配器实例; null means the registered instance is shared.
     */
    public AdSdk newInstance() {
        return null;
    }

    public void biddingRequest(BiddingRequest request) {
        // Answers through the request's own listener at once with code 0, rather than leaving the
        // request without a reply.
        request.getHeaderBiddingRequestListener().onFailed(UNSUPPORTED, 0);
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void bannerLoad(Activity activity, AdConfig adConfig, InternalAdConfig internalAdConfig, InternalBannerListener listener) {
        // The ad argument is null because no ad object exists on this path.
        listener.onInternalBannerLoadFailure(null, UNSUPPORTED, 0);
    }

    @Override
    public void interstitialLoad(Activity activity, AdConfig adConfig, InternalAdConfig internalAdConfig, InternalInterstitialListener listener) {
        listener.onInternalInterstitialLoadFailure(null, UNSUPPORTED, 0);
    }

    /**
     * No-op by default; for a format left unsupported the load has already failed, so there is
     * nothing to show.
     */
    @Override
    public void interstitialShow() {
    }

    @Override
    public void nativeFeedLoad(Activity activity, AdConfig adConfig, InternalAdConfig internalAdConfig, InternalNativeFeedListener listener) {
        listener.onInternalNativeFeedLoadFailure(null, UNSUPPORTED, 0);
    }

    @Override
    public void rewardedVideoLoad(Activity activity, AdConfig adConfig, InternalAdConfig internalAdConfig, InternalRewardedVideosListener listener) {
        listener.onInternalRewardedVideoLoadFailure(null, UNSUPPORTED, 0);
    }

    @Override
    public void rewardedVideoShow() {
    }

    @Override
    public void offerwallLoad(Activity activity, AdConfig adConfig, InternalAdConfig internalAdConfig, InternalOfferwallListener listener) {
        listener.onInternalOfferwallLoadFailure(null, UNSUPPORTED, 0);
    }

    @Override
    public void offerwallShow() {
    }

    @Override
    public void splashLoad(Activity activity, AdConfig adConfig, InternalAdConfig internalAdConfig, InternalSplashListener listener) {
        listener.onInternalSplashError(null, UNSUPPORTED, 0);
    }

    /**
     * The hide methods belong to no format interface, so callers reach them only through an AdSdk
     * reference.
     */
    public void bannerHide() {
    }

    public void interstitialHide() {
    }

    public void nativeFeedHide() {
    }

    public void rewardedVideoHide() {
    }

    public void offerwallHide() {
    }
}
