/*
 * Counts started Activities to tell when the app comes to the foreground or goes to the
 * background; the first init call registers one shared instance with the Application. When the
 * count rises from zero, it reconnects the messaging manager if a connect callback exists and the
 * connection is down. The drop back to zero is only logged.
 */
package com.alritra.inappmessaging;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alritra.inappmessaging.utils.LogUtils;

/**
 * 前后台监听: 回到前台时若连接已断开则重连
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    private static ForegroundCallbacks sInstance;
    private int mStarted;

    public static void init(Application application) {
        if (sInstance == null) {
            sInstance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(sInstance);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment means only the 0 to 1 step triggers; a second Activity starting while one
        // is visible (1 to 2) does nothing.
        if (mStarted++ == 0) {
            LogUtils.d("app enter foreground");
            InappmessagingManager manager = InappmessagingManager.getInstance();
            if (manager.getmConnectCallback() != null && !manager.isConnected()) {
                manager.reconnect();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The mStarted > 0 guard keeps the count from going negative if a stop arrives without a
        // matching start.
        if (mStarted > 0 && --mStarted == 0) {
            LogUtils.d("app enter background");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
