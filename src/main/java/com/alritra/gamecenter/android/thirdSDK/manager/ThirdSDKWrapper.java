package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * Called on every game activity create: makes sure the channel SDKs are loaded for the current
 * activity's application, also when the application hook did not run (ThirdSDKManager.init runs
 * once).
 */
public class ThirdSDKWrapper {
    private static ThirdSDKWrapper instance;

    public static ThirdSDKWrapper get() {
        if (instance == null) {
            instance = new ThirdSDKWrapper();
        }
        return instance;
    }

    private ThirdSDKWrapper() {
    }

    public void init() {
        // Without a current activity nothing loads; after the first call init only updates mApp.
        Activity act = SDKWrapper.getInstance().getAct();
        if (act != null) {
            ThirdSDKManager.getIns().init(act.getApplication());
        }
    }
}
