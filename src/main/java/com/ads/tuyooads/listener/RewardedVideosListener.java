/*
 * Abstract set of callbacks for rewarded video events. Only the plain load success and load
 * failure are abstract, so a subclass overrides just the playback, click, completion and reward
 * events it needs.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.AdBoxAd;

public abstract class RewardedVideosListener implements AdListener {

    public void onRewardedVideoStarted() {

    }

    public void onRewardedVideoCompleted(String unitId) {

    }

    public void onRewardedVideoClosed() {

    }

    public void onRewardedVideoPlaybackError() {

    }

    public abstract void onRewardedVideoLoadSuccess();

    public void onRewardedVideoLoadSuccess(AdBoxAd adBoxAd) {

    }

    public abstract void onRewardedVideoLoadFailure(String err, int code);

    public void onRewardedVideoClicked() {

    }

    public void onRewardedVideoReward(String policyId){

    }
}
