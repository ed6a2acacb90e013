/*
 * Holds mutable play counts for banner, native feed, interstitial, reward and offerwall ads. Every
 * count starts at 0. The setters overwrite rather than add, so raising a count means reading it,
 * adding one and setting the result.
 */
package com.ads.tuyooads.model;

/**
 * 各广告类型的播放次数
 */
public class AdTypeEntity {
    private int banner;
    private int nativeFeed;
    private int interstitial;
    private int reward;
    private int offerwall;

    public int getBanner() {
        return banner;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }

    public int getNativeFeed() {
        return nativeFeed;
    }

    public void setNativeFeed(int nativeFeed) {
        this.nativeFeed = nativeFeed;
    }

    public int getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(int interstitial) {
        this.interstitial = interstitial;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getOfferwall() {
        return offerwall;
    }

    public void setOfferwall(int offerwall) {
        this.offerwall = offerwall;
    }
}
