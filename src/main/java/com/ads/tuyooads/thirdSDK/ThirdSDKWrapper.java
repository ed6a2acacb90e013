/*
 * Forwards application startup, and the lifecycle of the activity named in the manifest, to
 * ThirdSDKManager. onAttachBaseContext reads the GAME_LAUNCH_ACTIVITY meta-data entry into
 * LAUNCHER_ACTIVITY. onApplicationCreate then stores the Application, initializes HulkHttp and
 * registers lifecycle callbacks that match each activity's class name against that entry. init
 * later passes the stored Application to DeviceInfo, so the expected call order is
 * onAttachBaseContext, then onApplicationCreate, then init.
 */
package com.ads.tuyooads.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.utils.SDKLog;
import com.hulk.http.HulkHttp;
import com.alritra.component.device.DeviceInfo;

/***
 * @功能描述:
 * 在Application的onCreate中进行Activity的Callback回调注册, 并把启动Activity的生命周期转发给ThirdSDKManager
 */
public class ThirdSDKWrapper {
    /**
     * Eagerly created singleton shared by the whole process; getInstance always returns this same
     * object.
     */
    private static ThirdSDKWrapper mInstance = new ThirdSDKWrapper();
    /**
     * Value of the GAME_LAUNCH_ACTIVITY meta-data entry. The callbacks test it with contains, so
     * an activity matches when its fully qualified class name is a substring of this value. For
     * example, the value "com.game.MainActivity" would match both com.game.MainActivity and
     * com.game.Main.
     */
    private String LAUNCHER_ACTIVITY;

    public static ThirdSDKWrapper getInstance() {
        return mInstance;
    }

    public void onAttachBaseContext(Context appContext,Application app) {
        try {
            // GET_META_DATA is required for ai.metaData to be filled in; without it the bundle is
            // not loaded.
            ApplicationInfo ai = app.getPackageManager().getApplicationInfo(
                    app.getPackageName(), PackageManager.GET_META_DATA);
            LAUNCHER_ACTIVITY = ai.metaData.getString("GAME_LAUNCH_ACTIVITY");
        } catch (PackageManager.NameNotFoundException e) {
            new RuntimeException("Please add GAME_LAUNCH_ACTIVITY to your manifest");
            e.printStackTrace();
        }
        // Forwarded whether or not the meta-data lookup succeeded.
        ThirdSDKManager.getInstance().onAttachBaseContext( appContext, app );
    }

    public void onApplicationCreate(Application app) {
        // Kept for init, which hands it to DeviceInfo; calling init before this method leaves the
        // field null.
        this.app = app;
        //构建HttpRequest并进行初始化操作;
        HulkHttp.init(app);
        // Callbacks are registered before ThirdSDKManager sees onApplicationCreate, so they are in
        // place when the launch activity is first created.
        registActivity( app );
        ThirdSDKManager.getInstance().onApplicationCreate( app );
    }

    public void init(SdkConfig config, InitListener listener) {
        // The debug flag is applied first so that logging during the initializations below follows
        // the config.
        SDKLog.setIsLog( config.isDebug() );

        DeviceInfo.getInstance().init( app );

        ThirdSDKManager.getInstance().init( config, listener );
    }


    private void registActivity(Application app) {
        // Held in a field so the same instance can later be passed to
        // unregisterActivityLifecycleCallbacks.
        activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only the matching launch activity is forwarded; lifecycle events of every other
                // activity are ignored here and in each callback below.
                if (LAUNCHER_ACTIVITY.contains( activity.getClass().getName() )) {
                    SDKLog.d( "onActivityCreated: " + activity );
                    ThirdSDKManager.getInstance().onActivityCreate(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (LAUNCHER_ACTIVITY.contains( activity.getClass().getName() )) {
                    SDKLog.d( "onActivityStarted: " + activity );
                    ThirdSDKManager.getInstance().onActivityStart(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (LAUNCHER_ACTIVITY.contains( activity.getClass().getName() )) {
                    SDKLog.d( "onActivityResumed: " + activity );
                    ThirdSDKManager.getInstance().onActivityResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (LAUNCHER_ACTIVITY.contains( activity.getClass().getName() )) {
                    SDKLog.d( "onActivityPaused: " + activity );
                    ThirdSDKManager.getInstance().onActivityPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (LAUNCHER_ACTIVITY.contains( activity.getClass().getName() )) {
                    SDKLog.d( "onActivityStopped: " + activity );
                    ThirdSDKManager.getInstance().onActivityStop(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LAUNCHER_ACTIVITY.contains( activity.getClass().getName() );
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (LAUNCHER_ACTIVITY.contains( activity.getClass().getName() )) {
                    SDKLog.d( "onActivityDestroyed: " + activity );
                    ThirdSDKManager.getInstance().onActivityDestory(activity);
                }
            }
        };
        app.registerActivityLifecycleCallbacks( activityLifecycleCallbacks );
    }

    private void unreregistActivity(Application app) {
        app.unregisterActivityLifecycleCallbacks( activityLifecycleCallbacks );
    }

    private Application app;
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
}
