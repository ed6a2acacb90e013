/*
 * Declares native-feed callbacks from a channel adapter, all abstract. Subclasses handle load
 * success with its View, load failure, click, close, impression and impression failure, with
 * errors given as a message and code.
 */
package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.model.InternalAd;

/**
 * 渠道适配器 → adbox 的信息流回调
 */
public abstract class InternalNativeFeedListener implements AdListener {
    public abstract void onInternalNativeFeedLoadSuccess(InternalAd ad, View view);

    public abstract void onInternalNativeFeedLoadFailure(InternalAd ad, String err, int code);

    public abstract void onInternalNativeFeedClicked(InternalAd ad);

    public abstract void onInternalNativeFeedClosed(InternalAd ad);

    public abstract void onInternalNativeFeedImpression(InternalAd ad);

    public abstract void onInternalNativeFeedImpressionFailure(InternalAd ad, String err, int code);
}
