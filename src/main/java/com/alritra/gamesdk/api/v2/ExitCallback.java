/*
 * Reports the user's choice on a channel's exit prompt through one of two methods: confirm or
 * cancel.
 */
package com.alritra.gamesdk.api.v2;

/**
 * 渠道退出弹窗的结果
 */
public interface ExitCallback {

    void onUserConfirmExit();

    void onUserCancelExit();
}
