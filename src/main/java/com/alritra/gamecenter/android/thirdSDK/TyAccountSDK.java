/*
 * Login type that opens the password login screen with the last local login info. Only the event's
 * context is passed on, not the event or its callbacks.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;

/**
 * 内部登录方式 tyAccount：账号密码登录界面
 */
public class TyAccountSDK extends SDKBase implements SDKLogin {

    @Override
    public void login(LoginEventData.Login ev) {
        LoginManager.getInstance().showPwdLogin(ev.context, LocalDataManager.getIns().getLastLoginInfo());
    }
}
