/*
 * Stand-in for the Xiaomi game-center SDK's key-value settings store: c() the store, a(key[, def])
 * read, b(key, value) stage a write, b() commit the staged writes. Kept in memory.
 */
package com.xiaomi.gamecenter.sdk.basetool;

import java.util.HashMap;
import java.util.Map;

public class c {
    private static final c sInstance = new c();

    private final Map<String, String> mValues = new HashMap<String, String>();
    private final Map<String, String> mStaged = new HashMap<String, String>();

    public static c c() {
        return sInstance;
    }

    public synchronized String a(String key) {
        return a(key, null);
    }

    public synchronized String a(String key, String def) {
        return mValues.containsKey(key) ? mValues.get(key) : def;
    }

    public synchronized void b(String key, String value) {
        mStaged.put(key, value);
    }

    public synchronized void b() {
        mValues.putAll(mStaged);
        mStaged.clear();
    }
}
