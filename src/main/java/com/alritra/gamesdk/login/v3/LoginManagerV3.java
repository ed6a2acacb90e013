/*
 * Lazily created singleton whose tyAccount opens the password login through LoginManager, passing
 * the SDK context and the last saved login info from LocalDataManager.
 */
package com.alritra.gamesdk.login.v3;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;

/**
 * 账号登录（tyAccount）：本地数据缺失或读取失败时打开账号密码登录界面
 */
public class LoginManagerV3 {

    private static LoginManagerV3 instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized LoginManagerV3 getInstance() {
        if (instance == null) {
            instance = new LoginManagerV3();
        }
        return instance;
    }

    public void tyAccount() {
        LoginManager.getInstance().showPwdLogin(SDKWrapper.getInstance().getContext(),
                LocalDataManager.getIns().getLastLoginInfo());
    }
}
