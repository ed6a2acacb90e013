/*
 * Lifecycle callbacks for every channel SDK. ThirdSDKManager calls onApplicationCreate once per
 * class at load and the others on each loaded instance.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道SDK的生命周期接口
 */
public interface SDK {

    void onApplicationCreate(Application app);

    void onActivityCreate(Activity aty);

    void onConfigurationChanged(Configuration newConfig);

    void onAttachBaseContext(Context base, Application app);
}
