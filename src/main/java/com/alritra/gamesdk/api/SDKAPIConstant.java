/*
 * Distinct integer request codes for login, bind, password change and REQUEST_FOR_VN_AUTH.
 */
package com.alritra.gamesdk.api;

public class SDKAPIConstant {
    public static final int REQUEST_FOR_LOGIN = 1;

    public static final int REQUEST_FOR_BIND = 2;

    public static final int REQUEST_FOR_CHANGE_PWD = 3;

    public static final int REQUEST_FOR_VN_AUTH = 11;
}
