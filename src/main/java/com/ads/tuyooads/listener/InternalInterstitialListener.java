/*
 * Declares interstitial callbacks from a channel adapter, all abstract. They cover load success or
 * failure, display start, completion or error, click and close, each for an InternalAd, with
 * errors given as a message and code.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.InternalAd;

/**
 * 渠道适配器 → adbox 的插屏回调
 */
public abstract class InternalInterstitialListener implements AdListener {
    public abstract void onInternalInterstitialLoadSuccess(InternalAd ad);

    public abstract void onInternalInterstitialLoadFailure(InternalAd ad, String err, int code);

    public abstract void onInternalInterstitialDisplayStarted(InternalAd ad);

    public abstract void onInternalInterstitialDisplayCompleted(InternalAd ad);

    public abstract void onInternalInterstitialDisplayError(InternalAd ad, String err, int code);

    public abstract void onInternalInterstitialClicked(InternalAd ad);

    public abstract void onInternalInterstitialClosed(InternalAd ad);
}
