/*
 * Login type that resumes from the last stored login token, or falls back to a guest login,
 * passing the event on in both cases.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.text.TextUtils;

import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

/**
 * 内部登录方式 tyGuestPro：用上次登录的token登录，没有本地账号时游客登录
 */
public class TyGuestProSDK extends SDKBase implements SDKLogin {

    @Override
    public void login(LoginEventData.Login ev) {
        LocalLoginDataWrapper last = LocalDataManager.getIns().getLastLoginInfo();
        // A stored login with a null or empty token counts as no login and takes the guest route.
        if (last != null && !TextUtils.isEmpty(last.getToken())) {
            LoginManager.getInstance().loginByToken(ev.context, last.getToken(), ev);
        } else {
            LoginManager.getInstance().guestLogin(ev.context, ev);
        }
    }
}
