/*
 * Lazily creates one shared registry of SDKHelp entries on top of the generic SDKs container, and
 * getAll just returns what the base class holds.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKHelp;

import java.util.List;

public class HelpSDKs extends SDKs<SDKHelp> {
    private static HelpSDKs instance;

    public static HelpSDKs get() {
        if (instance == null) {
            instance = new HelpSDKs();
        }
        return instance;
    }

    private HelpSDKs() {

    }

    @Override
    public List<SDKHelp> getAll() {
        return super.getAll();
    }
}
