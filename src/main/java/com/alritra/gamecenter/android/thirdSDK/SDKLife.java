package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

import com.alritra.gamesdk.event.data.GameEventData;

/**
 * An SDK that follows the game activity's result, resume and pause.
 */
public interface SDKLife extends SDK {

    /**
     * Only SDKs registered in LifeSDKs receive these calls.
     */
    void onActivityResult(GameEventData.ActivityResult result);

    void onResume(Activity activity);

    void onPause(Activity activity);
}
