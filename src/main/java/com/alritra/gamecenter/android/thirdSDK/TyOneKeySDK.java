/*
 * Login type that opens the phone verification-code screen. An exception while showing it is only
 * logged, and the event gets no callback.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;

/**
 * 内部登录方式 tyOneKey：手机号验证码登录界面（不显示密码登录）
 */
public class TyOneKeySDK extends SDKBase implements SDKLogin {

    @Override
    public void login(LoginEventData.Login ev) {
        try {
            LoginManager.getInstance().showMobileLoginWithOutPwd(ev.context);
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        }
    }
}
