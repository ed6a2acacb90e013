package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

import java.util.HashMap;

/**
 * While set on SDKCallBacks, a channel's sns login result goes to the hook instead of the server.
 */
public interface SnsCallbackHook {

    /**
     * Called with the channel's sns id and token in place of the server login.
     */
    void snsLogin(String snsId, String snsToken, HashMap<String, String> mainExtras, Bundle extras, SDKCallBack.Sns sns);

    void getSnsInfoFailed(int code, String msg);
}
