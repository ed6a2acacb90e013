/*
 * Declares rewarded-video callbacks from a channel adapter, all abstract. Along with load,
 * display, click and close, onInternalRewardedVideoRewarded is separate from display completion,
 * so a subclass cannot take completion to mean a reward.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.InternalAd;

/**
 * 渠道适配器 → adbox 的激励视频回调
 */
public abstract class InternalRewardedVideosListener implements AdListener {
    public abstract void onInternalRewardedVideoLoadSuccess(InternalAd ad);

    public abstract void onInternalRewardedVideoLoadFailure(InternalAd ad, String err, int code);

    public abstract void onInternalRewardedVideoDisplayStarted(InternalAd ad);

    public abstract void onInternalRewardedVideoDisplayCompleted(InternalAd ad);

    public abstract void onInternalRewardedVideoDisplayError(InternalAd ad, String err, int code);

    public abstract void onInternalRewardedVideoClicked(InternalAd ad);

    public abstract void onInternalRewardedVideoClosed(InternalAd ad);

    public abstract void onInternalRewardedVideoRewarded(InternalAd ad);
}
