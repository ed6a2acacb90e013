/*
 * Holds the settings for one ad load, built through a fluent Builder that sets only the unit id
 * and orientation. build leaves height, width and the banner interval at 0 and the bidding-token
 * map null. Of these, only the interval and the token map have setters here.
 */
package com.ads.tuyooads.channel.config;

import java.util.Map;

/**
 * 单次广告加载的配置: unit (policy) id, banner orientation and size, and the slot → bidding token
 * map handed on to the adapters.
 */
public class AdConfig {
    private String unitId;
    private Orientation orientation;
    private int hight;
    private int width;
    private int bannerIntervalTime;
    private Map<String, String> biddingTokenMap;

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    public String getUnitId() {
        return unitId;
    }

    public int getHight() {
        return hight;
    }

    public int getWidth() {
        return width;
    }

    public void setBannerIntervalTime(int bannerIntervalTime) {
        this.bannerIntervalTime = bannerIntervalTime;
    }

    /**
     * Keeps the caller's map object itself, so later changes to that map show through
     * getBiddingTokenMap.
     */
    public void setBiddingToken(Map<String, String> biddingTokenMap) {
        this.biddingTokenMap = biddingTokenMap;
    }

    public Map<String, String> getBiddingTokenMap() {
        return biddingTokenMap;
    }

    public static final class Builder {
        private String unitId;
        /**
         * HORIZONTAL is used unless withOrientation is called; passing null stores null.
         */
        private Orientation orientation = Orientation.HORIZONTAL;

        public Builder withUnitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public Builder withOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdConfig build() {
            AdConfig adConfig = new AdConfig();
            adConfig.unitId = this.unitId;
            adConfig.orientation = this.orientation;
            return adConfig;
        }
    }
}
