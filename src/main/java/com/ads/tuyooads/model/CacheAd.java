/*
 * Holds one channel's daily play record: its key, the AdTypeEntity counts, and create, expire and
 * update days as boxed Integers that may be null. The constructor takes the days in the order
 * create, expire, update. Only the update day can change after construction.
 */
package com.ads.tuyooads.model;

/**
 * 某渠道当天的播放次数记录 (stored as JSON by PlayCache). The times are days as yyyyMMdd.
 */
public class CacheAd {
    private String key;
    private AdTypeEntity adType;
    private Integer createTime;
    private Integer expireTime;
    private Integer updateTime;

    public CacheAd(String key, AdTypeEntity adType, Integer createTime, Integer expireTime, Integer updateTime) {
        this.key = key;
        this.adType = adType;
        this.createTime = createTime;
        this.expireTime = expireTime;
        this.updateTime = updateTime;
    }

    public AdTypeEntity getAdType() {
        return adType;
    }

    public Integer getExpireTime() {
        return expireTime;
    }

    public void setUpdateTime(Integer updateTime) {
        this.updateTime = updateTime;
    }
}
