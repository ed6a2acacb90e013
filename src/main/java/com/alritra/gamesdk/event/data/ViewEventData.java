/*
 * Serializable holder for one login click: type, account, password, verification code type, SMS
 * code and locally stored login data.
 */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

import java.io.Serializable;

public class ViewEventData implements Serializable {

    public static class LoginClick implements Serializable {
        public String type;
        public String account;
        public String password;
        public String typeVerifyCode;
        public String smsCode;
        public LocalLoginDataWrapper localLoginData;
    }
}
