/*
 * Default base for SDK adapters, with no-op lifecycle hooks and identity getters returning 0 or
 * empty strings.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.SDKIdentifierSDKs;

public class SDKBase implements SDK, SDKIdentifier {

    @Override
    public void onApplicationCreate(Application app) {
        // Registration happens only when a subclass returns a non-empty ID, so overriders must
        // call super to stay registered.
        if (!TextUtils.isEmpty(getSdkID())) {
            SDKIdentifierSDKs.get().regist(getSdkID(), this);
        }
    }

    @Override
    public void onActivityCreate(Activity aty) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onAttachBaseContext(Context base, Application app) {

    }

    @Override
    public int getSdkBusinessVersion() {
        return 0;
    }

    @Override
    public String getSdkID() {
        return "";
    }

    @Override
    public String getSdkRealVersion() {
        return "";
    }
}
