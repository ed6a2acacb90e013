/*
 * Declares splash callbacks from a channel adapter, all abstract and with no load callback: error
 * with message and code, show, skip, dismiss, click and time-over.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.InternalAd;

/**
 * 渠道适配器 → adbox 的开屏回调
 */
public abstract class InternalSplashListener implements AdListener {
    public abstract void onInternalSplashError(InternalAd ad, String msg, int code);

    public abstract void onInternalSplashShow(InternalAd ad);

    public abstract void onInternalSplashSkip(InternalAd ad);

    public abstract void onInternalSplashDismiss(InternalAd ad);

    public abstract void onInternalSplashClick(InternalAd ad);

    public abstract void onInternalSplashTimeOver(InternalAd ad);
}
