/*
 * Thread-safe map from channel name to an SDK, which per-format registries share by subclassing
 * it.
 */
package com.ads.tuyooads.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 渠道名 → SDK 的注册表
 */
public class SDKs<T> {

    private final Map<String, T> sdkMap = new ConcurrentHashMap<>();

    protected SDKs() {
    }

    public void regist(String channel, T sdk) {
        // A second registration under the same name replaces the first; a null name or SDK throws,
        // because ConcurrentHashMap forbids nulls.
        sdkMap.put(channel, sdk);
    }

    public T getSDK(String channel) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return channel == null ? null : sdkMap.get(channel);
    }

    public List<T> getAll() {
        // Returns a new list on each call, in no defined order.
        return new ArrayList<>(sdkMap.values());
    }

    public List<String> getKeys() {
        return new ArrayList<>(sdkMap.keySet());
    }
}
