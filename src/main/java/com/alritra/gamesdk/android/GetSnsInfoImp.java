/*
 * Receives the result of an sns flow and turns it into an SnsInfo for the given callback. snsLogin
 * reports success, and getSnsInfoFailed passes on the failing code and message.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.login.model.SnsInfo;

import java.util.HashMap;

/**
 * getSnsInfo: hands the channel's sns id and token to the caller as an SnsInfo instead of logging
 * in.
 */
public class GetSnsInfoImp implements SnsCallbackHook {
    private final String snsType;
    private final SDKCallBack<SnsInfo> callback;

    public GetSnsInfoImp(String snsType, SDKCallBack<SnsInfo> callback) {
        this.snsType = snsType;
        this.callback = callback;
    }

    @Override
    public void snsLogin(String snsId, String snsToken, HashMap<String, String> mainExtras, Bundle extras, SDKCallBack.Sns sns) {
        SnsInfo info = new SnsInfo();
        info.type = snsType;
        info.indentity = snsId;
        // Copies mainExtras, so adding snsToken and sdkName leaves the caller's map unchanged;
        // null gives a fresh map.
        info.ids = mainExtras == null ? new HashMap<String, String>() : new HashMap<>(mainExtras);
        info.ids.put("snsToken", snsToken == null ? "" : snsToken);
        // These two keys overwrite any entries of the same name from mainExtras.
        info.ids.put("sdkName", snsType);
        info.extras = extras;
        // With a null callback the result is dropped.
        if (callback != null) {
            callback.call(SDKCallBack.CODE_SUCCESS, info, "");
        }
    }

    @Override
    public void getSnsInfoFailed(int code, String msg) {
        // On failure only the type is set; every other field keeps whatever value the SnsInfo
        // constructor gave it.
        SnsInfo info = new SnsInfo();
        info.type = snsType;
        if (callback != null) {
            callback.call(code, info, msg);
        }
    }
}
