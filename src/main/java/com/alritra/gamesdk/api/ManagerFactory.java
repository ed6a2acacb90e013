package com.alritra.gamesdk.api;

import com.alritra.gamesdk.login.LoginManager;

/**
 * 创建登录管理器; DomesticSDKAPI hands out its own subclass.
 */
public class ManagerFactory {

    /**
     * Each call returns a new manager. A subclass overrides this to hand out its own kind.
     */
    public LoginManager create() {
        return new LoginManager();
    }
}
