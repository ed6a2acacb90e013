package com.alritra.gamesdk.api;

/**
 * 登录结果: 0 success, 1 failure, 2 and 3 extend, -1 back.
 */
public interface TYLoginListener {

    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);

    void onExtend(int code, String msg);

    /**
     * The back case, code -1, carries no arguments.
     */
    void onBack();
}
