/*
 * Plain holder for login screen settings: flags for each login method, a force-login value, a tips
 * text and the third-party SDK entries, each with a name, label and force flag.
 */
package com.alritra.gamesdk.login.model.data;

import java.util.ArrayList;

/**
 * 登录界面配置: 显示哪些登录方式, 本地账号, 单机入口
 */
public class LoginConfig {
    public boolean account;
    public boolean lotteries;
    public boolean local;
    public boolean single;
    public String forceLogin;
    public String tips;
    public ArrayList<SdkInfo> sdks;

    public static class SdkInfo {
        public String name;
        public String label;
        public boolean force;
    }
}
