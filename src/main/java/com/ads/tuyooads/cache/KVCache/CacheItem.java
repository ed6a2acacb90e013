/*
 * Holds one cached value with its key and its create, update and expire times in epoch
 * milliseconds; the key, value and expiry are fixed at construction, and only the create time can
 * be reset later.
 */
package com.ads.tuyooads.cache.KVCache;

/**
 * BoxCache的一项: value plus its times in epoch milliseconds.
 */
public class CacheItem<K, V> {
    private final K key;
    private final V value;
    private long createTime;
    private long updateTime;
    private final long expireTime;

    public CacheItem(K key, V value, long createTime, long updateTime, long expireTime) {
        this.key = key;
        this.value = value;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.expireTime = expireTime;
    }

    public V getValue() {
        return value;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
