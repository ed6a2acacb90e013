/*
 * An empty singleton with one lazily created instance from getIns, a private constructor and no
 * state.
 */
package com.alritra.gamesdk.config;

/**
 * 平台
 */
public class Platform {
    private static Platform instance;

    public static Platform getIns() {
        if (instance == null) {
            instance = new Platform();
        }
        return instance;
    }

    private Platform() {
    }
}
