/*
 * Declares offerwall callbacks from a channel adapter, all abstract. They cover load success or
 * failure, display or display error, click, close and a reward whose earned amount comes as a
 * double.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.InternalAd;

/**
 * 渠道适配器 → adbox 的积分墙回调
 */
public abstract class InternalOfferwallListener implements AdListener {
    public abstract void onInternalOfferwallLoadSuccess(InternalAd ad);

    public abstract void onInternalOfferwallLoadFailure(InternalAd ad, String err, int code);

    public abstract void onInternalOfferwallDisplay(InternalAd ad);

    public abstract void onInternalOfferwallDisplayError(InternalAd ad, String err, int code);

    public abstract void onInternalOfferwallClicked(InternalAd ad);

    public abstract void onInternalOfferwallClosed(InternalAd ad);

    public abstract void onInternalOfferwallReward(InternalAd ad, double amount);
}
