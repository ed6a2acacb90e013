package com.ads.tuyooads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.thirdSDK.ThirdSDKWrapper;

/**
 * 聚合广告SDK的对外入口: application lifecycle from the Application, init from the game.
 */
public class TYAdSdk {
    /**
     * Created when the class loads, so getInstance always returns this same non-null instance.
     */
    private static TYAdSdk mInstance = new TYAdSdk();

    public static TYAdSdk getInstance() {
        return mInstance;
    }

    /**
     * Forwards straight to ThirdSDKWrapper. No state is kept here.
     */
    public void onAttachBaseContext(Context context, Application application) {
        ThirdSDKWrapper.getInstance().onAttachBaseContext(context, application);
    }

    public void onApplicationCreate(Application application) {
        ThirdSDKWrapper.getInstance().onApplicationCreate(application);
    }

    /**
     * AdboxManager gets the activity and config first: the BI reporter reads both when the init
     * sends its first event.
     */
    public void init(Activity activity, SdkConfig config, InitListener listener) {
        AdboxManager.getInstance().init(activity, config);
        // The InitListener goes only to ThirdSDKWrapper. AdboxManager.init above gets no listener.
        ThirdSDKWrapper.getInstance().init(config, listener);
    }

    public void setUserId(String userId) {
        // Forwarded only to AdboxManager. This method does not pass the id to ThirdSDKWrapper.
        AdboxManager.getInstance().setUserId(userId);
    }
}
