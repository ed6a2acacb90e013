/*
 * Stand-in for an ad-network adapter (the "applovin" provider of the adbox config): no network SDK
 * is called. Init succeeds at once; each load is filled with a plain placeholder (a grey "AD" view
 * for a banner) and answered on the main thread; each show reports displayed, completed and
 * closed, as a network does after the ad has played.
 */
package com.ads.tuyooads.thirdSDK;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.InternalAdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.InternalBannerListener;
import com.ads.tuyooads.listener.InternalInterstitialListener;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.third.ApplovinConstant;
import com.ads.tuyooads.utils.SDKLog;

public class ApplovinSDK extends AdSdk {
    private static final AlriTraChannel CHANNEL = AlriTraChannel.APPLOVIN;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private InternalInterstitialListener mInterstitialListener;
    private InternalAd mInterstitialAd;
    private InternalRewardedVideosListener mRewardedListener;
    private InternalAd mRewardedAd;

    public ApplovinSDK() {
        super(CHANNEL);
    }

    @Override
    public void initSdk(ProviderConfig config, ThirdSDKManager.HInitListener listener) {
        SDKLog.i("stand-in ad network init, appId: " + config.getAppId());
        CHANNEL.setSDKVersion(ApplovinConstant.SDK_VERSION);
        CHANNEL.setAdapterVersion(ApplovinConstant.ADAPTER_VERSION);
        listener.onInitializationSuccess(CHANNEL);
    }

    private static InternalAd ad(InternalAdConfig config) {
        return new InternalAd.Builder().withChannel(CHANNEL).withSoltId(config.getSlotId()).withNetworkName("standin").build();
    }

    @Override
    public void bannerLoad(final Activity activity, AdConfig adConfig, final InternalAdConfig config, final InternalBannerListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                TextView view = new TextView(activity);
                view.setText("AD");
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.DKGRAY);
                view.setMinimumWidth(320);
                view.setMinimumHeight(50);
                listener.onInternalBannerLoadSuccess(ad(config), view);
                listener.onInternalBannerImpression(ad(config));
            }
        });
    }

    @Override
    public void interstitialLoad(Activity activity, AdConfig adConfig, InternalAdConfig config, final InternalInterstitialListener listener) {
        mInterstitialListener = listener;
        mInterstitialAd = ad(config);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onInternalInterstitialLoadSuccess(mInterstitialAd);
            }
        });
    }

    @Override
    public void interstitialShow() {
        final InternalInterstitialListener listener = mInterstitialListener;
        final InternalAd ad = mInterstitialAd;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onInternalInterstitialDisplayStarted(ad);
                listener.onInternalInterstitialDisplayCompleted(ad);
                listener.onInternalInterstitialClosed(ad);
            }
        });
    }

    @Override
    public void rewardedVideoLoad(Activity activity, AdConfig adConfig, InternalAdConfig config, final InternalRewardedVideosListener listener) {
        mRewardedListener = listener;
        mRewardedAd = ad(config);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onInternalRewardedVideoLoadSuccess(mRewardedAd);
            }
        });
    }

    @Override
    public void rewardedVideoShow() {
        final InternalRewardedVideosListener listener = mRewardedListener;
        final InternalAd ad = mRewardedAd;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onInternalRewardedVideoDisplayStarted(ad);
                listener.onInternalRewardedVideoDisplayCompleted(ad);
                listener.onInternalRewardedVideoRewarded(ad);
                listener.onInternalRewardedVideoClosed(ad);
            }
        });
    }
}
