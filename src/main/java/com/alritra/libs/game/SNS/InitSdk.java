/*
 * Initialises the game SDK once per process. init must first store a Context that is the
 * GameActivity; initSdk then resolves the login URL and light-mode flag, records the URL in
 * SystemInfo, and calls SDKAPI init only on its first run. Light mode is enabled on every call
 * whose flag is 1, including repeated calls, and any exception, such as a failed cast, is printed
 * and swallowed.
 */
package com.alritra.libs.game.SNS;

import android.content.Context;

import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.libs.log.Log;
import com.alritra.main.GameActivity;

public class InitSdk {

    static final String TAG = InitSdk.class.getSimpleName();

    private static Context sContext = null;

    public static void init(Context mContext) {
        sContext = mContext;
    }


    private static Boolean isInited = false;

    public static void initSdk(String loginUrl, int isLightMode) {

        try {

            Log.d(TAG, "InitSdk initSdk begin. = ");

            Log.d(TAG, "ClientId = " + SystemInfo.getInstance().clientId);

            Log.d(TAG, "LoginUrl = " + loginUrl);

            // Passing "default" takes both urlList and isLightMode from SystemInfo, replacing the
            // isLightMode argument as well.
            if ("default".equals(loginUrl)) {

                loginUrl = SystemInfo.getInstance().urlList;
                isLightMode = SystemInfo.getInstance().isLightMode;
                Log.d(TAG, "change default LoginUrl = " + loginUrl);
                Log.d(TAG, "change default isLightMode = " + isLightMode);
            }

            SystemInfo.getInstance().loginUrl = loginUrl;

            GameActivity mainAct = (GameActivity) InitSdk.sContext;

            // Creating the wrapper registers it as the SDK user-action callback before the SDK is
            // initialised.
            SDKActionWrapper.getInstance();

            if (!isInited) {
                //初始化
                SDKAPI.getIns().init(mainAct, SystemInfo.getInstance().gameid, SystemInfo.getInstance().clientId, loginUrl);
                isInited = true;
            } else {
                Log.d(TAG, "initSdk have inited return = ");
            }

            if (isLightMode == 1) {
                SDKAPI.getIns().lightModeEnable();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
