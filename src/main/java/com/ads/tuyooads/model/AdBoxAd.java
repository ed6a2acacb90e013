/*
 * Holds one loaded ad as handed to the app: its channel, provider name, slot id, floor price, SDK
 * object and optional banner or native feed views. Fields are filled only through Builder, and
 * build copies every builder field into a new AdBoxAd, so one builder can produce several
 * independent results. The provider is either taken from the channel or set directly, and the call
 * order decides which one wins.
 */
package com.ads.tuyooads.model;

import android.view.View;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.sdk.AdSdk;

/**
 * 返回包含广告的相关信息,还有广告实体类（app-sdk 层面的广告实体）.
 */
public class AdBoxAd {

    private AlriTraChannel channel;

    private String provider;

    private String slotId;

    private String floorPrice;

    private View bannerView;

    private View nativeFeedView;

    private AdSdk sdk;

    /**
     * 获取广告的渠道
     *
     * @return AlriTraChannel
     */
    public AlriTraChannel getChannel() {
        return channel;
    }

    /**
     * 获取广告的供应商
     *
     * @return String（in config table）
     */
    public String getProvider() {
        return provider;
    }

    /**
     * 获取广告的ID
     *
     * @return string
     */
    public String getSlotId() {
        return slotId;
    }

    /**
     * 获取广告地价
     *
     * @return string
     */
    public String getFloorPrice() {
        return floorPrice;
    }

    /**
     * 获取广告的sdk
     *
     * @return AdSdk 用于直接操作各渠道的广告实体
     */
    public AdSdk getSDK() {
        return sdk;
    }

    /**
     * 获取banner view
     *
     * @return View
     */
    public View getBannerView() {
        return bannerView;
    }

    /**
     * 获取native view
     *
     * @return View
     */
    public View getNativeFeedView() {
        return nativeFeedView;
    }

    @Override
    public String toString() {
        // The string form lists only sdk, provider, slot id and floor price; channel and views are
        // left out.
        return "AdBoxAd:[" + "sdk: " + sdk + ", provider: " + provider + ", slotId: " + slotId + ", floorPrice: " + floorPrice + "]";
    }

    /**
     * AdBoxAd域类对象的创建建造器
     */
    public static final class Builder {
        private AlriTraChannel channel;
        private String provider;
        private String slotId;
        private String floorPrice;

        private View bannerView;
        private View nativeFeedView;

        private AdSdk sdk;

        /**
         * Static factory with the same name as the class, so callers write Builder.Builder() to
         * start a chain.
         */
        public static Builder Builder() {
            return new Builder();
        }

        /**
         * withChannel()比较特殊，这里直接获取渠道名
         *
         * @param channel adbox sdk对应的渠道类型
         * @return Builder
         */
        public Builder withChannel(AlriTraChannel channel) {
            // The channel must be non-null, since its name is read at once.
            this.channel = channel;
            // Provider is copied from the channel name; a later withProvider call overrides it,
            // and a withChannel call after withProvider replaces the provider set there.
            this.provider = channel.getChannel();
            return this;
        }

        public Builder withProvider(String provider) {
            this.provider = provider;
            return this;
        }

        public Builder withSoltId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withFloorPrice(String floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public Builder withBannerView(View bannerView) {
            this.bannerView = bannerView;
            return this;
        }

        public Builder withNativeFeedView(View nativeFeedView) {
            this.nativeFeedView = nativeFeedView;
            return this;
        }

        public Builder withSDK(AdSdk sdk) {
            this.sdk = sdk;
            return this;
        }

        /**
         * Each call creates a new AdBoxAd; fields never set stay null.
         */
        public AdBoxAd build() {
            AdBoxAd adBoxAd = new AdBoxAd();
            adBoxAd.channel = this.channel;
            adBoxAd.provider = this.provider;
            adBoxAd.slotId = this.slotId;
            adBoxAd.floorPrice = this.floorPrice;

            adBoxAd.bannerView = this.bannerView;
            adBoxAd.nativeFeedView = this.nativeFeedView;

            adBoxAd.sdk = this.sdk;
            return adBoxAd;
        }
    }
}
