/*
 * Login type that always starts a guest login with the event's context and the event itself.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.LoginManager;

/**
 * 内部登录方式 tyGuest：游客登录
 */
public class TyGuestSDK extends SDKBase implements SDKLogin {

    @Override
    public void login(LoginEventData.Login ev) {
        LoginManager.getInstance().guestLogin(ev.context, ev);
    }
}
