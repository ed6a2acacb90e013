/*
 * Keeps one lazily created instance reached through getIns; the private constructor blocks other
 * construction, and the class holds no state.
 */
package com.alritra.gamesdk.api;

/**
 * 钻石
 */
public class AlriTraDiamond {
    private static AlriTraDiamond instance;

    public static AlriTraDiamond getIns() {
        if (instance == null) {
            instance = new AlriTraDiamond();
        }
        return instance;
    }

    private AlriTraDiamond() {
    }
}
