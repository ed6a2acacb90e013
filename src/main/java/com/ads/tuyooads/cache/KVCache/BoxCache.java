/*
 * An LruCache holding values wrapped in CacheItem with create, update and expiry times. get drops
 * an entry once DateUtil no longer finds it alive, so expiry happens only when the entry is read.
 */
package com.ads.tuyooads.cache.KVCache;

import android.util.LruCache;

import com.ads.tuyooads.utils.DateUtil;

import java.util.Date;

public class BoxCache<K,V> {

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000. put uses it when no duration is given.
     */
    private long defaultDuring = 24 * 60 * 60 * 1000;

    private final LruCache<K, CacheItem<K, V>> lruCache;

    /**
     * maxSize is the LruCache limit; with the default sizeOf, each entry counts as one.
     */
    public BoxCache(int maxSize) {
        this.lruCache = new LruCache<>(maxSize);
    }

    public BoxCache(int maxSize, long defaultDuring) {
        this(maxSize);
        this.defaultDuring = defaultDuring;
    }

    public V get(K key) {
        CacheItem<K, V> item = this.lruCache.get(key);
        if (item == null) {
            return null;
        }

        if (DateUtil.isCacheItemAlive(item)) {
            return item.getValue();
        }

        this.lruCache.remove(key);

        return null;
    }

    public V put(K key, V value, long during) {
        if (during < 0) {
            throw new IllegalArgumentException("during should >= 0");
        }

        long curTime = new Date().getTime();
        // Expiry is now plus during, so a during of 0 stores an item whose expiry equals its
        // creation time.
        CacheItem<K, V> item = new CacheItem<>(key, value, curTime, curTime, curTime + during);
        CacheItem<K, V> oldItem = this.lruCache.put(key, item);
        if (oldItem != null) {
            // On replacement the new item keeps the first creation time, so the create time stays
            // at the key's first put while the update and expiry times move.
            item.setCreateTime(oldItem.getCreateTime());

            return item.getValue();
        }
        return null;
    }

    public V put(K key, V value) {
        return this.put(key, value, this.defaultDuring);
    }

    public V remove(K key) {
        CacheItem<K, V> removeItem = this.lruCache.remove(key);
        if (removeItem == null) {
            return null;
        }

        return removeItem.getValue();
    }
}
