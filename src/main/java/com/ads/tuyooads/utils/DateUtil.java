/*
 * Expiry checks for two cache record types, one counted in calendar days and the other in epoch
 * milliseconds.
 */
package com.ads.tuyooads.utils;

import com.ads.tuyooads.cache.KVCache.CacheItem;
import com.ads.tuyooads.model.CacheAd;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * 播放次数按天清零: alive while today (yyyyMMdd) is before the record's expire day.
     */
    public static boolean isCacheItemAlive(CacheAd cacheAd) {
        if (cacheAd == null || cacheAd.getExpireTime() == null) {
            return false;
        }
        // Dates written as yyyyMMdd digits compare as integers in calendar order, so a record
        // whose expire day equals today already counts as expired.
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        return today < cacheAd.getExpireTime();
    }

    public static boolean isCacheItemAlive(CacheItem<?, ?> item) {
        // Unlike the day-based overload, this one has no null check, and expireTime must be in
        // epoch milliseconds.
        return System.currentTimeMillis() < item.getExpireTime();
    }
}
