package com.alritra.gamecenter.android.thirdSDK.manager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 渠道SDK注册表: keeps the SDKs in registration order; a second regist under one key replaces the
 * first.
 */
public abstract class SDKs<T> {
    private final LinkedHashMap<String, T> sdks = new LinkedHashMap<>();

    public void regist(String key, T sdk) {
        // put keeps the original position for an existing key, so replacing an SDK does not move
        // it in getAll order.
        sdks.put(key, sdk);
    }

    public void regist(T sdk) {
        regist(sdk.getClass().getName(), sdk);
    }

    public T getSDK(String key) {
        // A null key always yields null.
        return key == null ? null : sdks.get(key);
    }

    public List<T> getAll() {
        // A copy, so callers may iterate while SDKs register.
        return new ArrayList<>(sdks.values());
    }
}
