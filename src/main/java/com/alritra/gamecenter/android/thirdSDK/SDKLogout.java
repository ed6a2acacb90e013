/*
 * Logout hook, found in LogoutSDKs by login type on THIRD_LOGOUT.
 */
package com.alritra.gamecenter.android.thirdSDK;

/**
 * 渠道退出登录
 */
public interface SDKLogout extends SDK {

    void logout();
}
