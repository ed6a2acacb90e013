package com.alritra.gamesdk.data;

import okhttp3.OkHttpClient;

/**
 * Hook on every SDK OkHttp client; no host mapping is configured, so the builder is returned as
 * it is.
 */
public class IDMappingManager {
    private static IDMappingManager instance;

    public static IDMappingManager instance() {
        if (instance == null) {
            instance = new IDMappingManager();
        }
        return instance;
    }

    private IDMappingManager() {
    }

    /**
     * Returns the builder it was given, so callers can keep chaining on it.
     */
    public OkHttpClient.Builder injectOkhttpClientBuilder(OkHttpClient.Builder builder) {
        return builder;
    }
}
