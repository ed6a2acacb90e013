package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * 渠道退出: ThirdSDKManager hands each THIRD_SDK_EXIT to the SDK loaded under its sdkName; the SDK
 * answers ev.exit.
 */
public interface SDKExit extends SDK {

    /**
     * The manager itself answers ev.exit only when no exit SDK matches ev.sdkName.
     */
    void exit(LoginEventData.Login ev);
}
