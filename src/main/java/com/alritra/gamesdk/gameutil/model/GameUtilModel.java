/*
 * Plain mutable holders, one per event kind, filled by GameUtil and read by the subscriber of each
 * event; they do no checking of their own.
 */
package com.alritra.gamesdk.gameutil.model;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * Payloads of the NET_* and VIEW_SHOW_SERVICE events.
 */
public class GameUtilModel {

    public static class USERINFO {
        public String platform;
        public String name;
        public String sex;
        public String trueName;
        public String phoneNumber;
        public String idcardno;
        public String address;
        public String headurl;
        public String openId;
    }

    public static class NETWORK {
        public Bundle sendParams;
        public String url;
        public String httpMethod;
        /**
         * GameUtil never sets isEncrty, so its payloads carry the default false.
         */
        public boolean isEncrty;
        public SDKCallBack.Base1 callback;
    }

    /**
     * GameUtil sets exactly one of headURL and headPath, depending on which upload method was
     * called.
     */
    public static class PIC {
        public String headURL;
        public String headPath;
        public SDKCallBack.Base1 uploadCallBack;
    }

    public static class SERVICE {
        public String id;
        /**
         * The only place the service callback is kept, since GameUtil stores no field for it.
         */
        public SDKCallBack.UserInfo callback;
    }
}
