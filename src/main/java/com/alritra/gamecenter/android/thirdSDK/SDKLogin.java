package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * 渠道登录: ThirdSDKManager hands each THIRD_LOGIN to the SDK loaded under its sdkName; the SDK
 * answers ev.login.
 */
public interface SDKLogin extends SDK {

    /**
     * If sdkName matches no login SDK, the manager answers ev.login with code 2.
     */
    void login(LoginEventData.Login ev);
}
