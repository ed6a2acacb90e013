package com.ads.tuyooads.listener;

/**
 * 初始化结果回调; ThirdSDKManager calls it from its init thread.
 */
public interface InitListener {
    void onInitializationSuccess();

    void onInitializationFailed();

    /**
     * Splash channel results are reported apart from the main initialization result.
     */
    void onSplashChannelInitializationSuccess();

    void onSplashChannelInitializationFailed();
}
