/*
 * Carries a login, exit or extend request for a channel SDK named by sdkName, with the game's
 * listeners and extras attached as public fields.
 */
package com.alritra.gamesdk.event.data;

import android.content.Context;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

import java.util.HashMap;

/**
 * 发给渠道 SDK 的登录/退出/扩展请求
 */
public class LoginEventData {

    public static class Login {
        public String sdkName;
        public Context context;
        public HashMap<String, String> extras;
        public SDKCallBack.Login login;
        public SDKCallBack.Extend extend;
        public SDKCallBack.Exit exit;
        /**
         * A plain string payload for extend requests, kept apart from the extras map.
         */
        public String thirdExtendInfo;
    }

    /**
     * 渠道 SDK 直接登录: 由它接收 snsId / token 的结果
     */
    public static abstract class SDKDirectlyLogin extends Login {
        /**
         * Subclasses receive the channel's outcome: success with the sns id, token and extras,
         * failure with a code and message, or a bare token.
         */
        public abstract void onGetSnsIdSuc(String snsId, String snsToken, Bundle extras, SDKCallBack.Sns sns);

        public abstract void onGetSnsIdFail(int code, String msg);

        public abstract void onGetToken(String token);
    }
}
