/*
 * Declares banner callbacks from a channel adapter, all abstract. Subclasses must handle load
 * success with its View, load failure, click, close, impression and impression failure, each for a
 * given InternalAd.
 */
package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.model.InternalAd;

/**
 * 渠道适配器 → adbox 的banner回调
 */
public abstract class InternalBannerListener implements AdListener {
    public abstract void onInternalBannerLoadSuccess(InternalAd ad, View view);

    public abstract void onInternalBannerLoadFailure(InternalAd ad, String err, int code);

    public abstract void onInternalBannerClicked(InternalAd ad);

    public abstract void onInternalBannerClosed(InternalAd ad);

    public abstract void onInternalBannerImpression(InternalAd ad);

    public abstract void onInternalBannerImpressionFailure(InternalAd ad, String err, int code);
}
