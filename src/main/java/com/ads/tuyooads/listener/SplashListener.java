package com.ads.tuyooads.listener;

/**
 * Subclasses must implement onError, onAdShow and onAdTimeOver; the other callbacks default to
 * doing nothing.
 */
public abstract class SplashListener implements AdListener {
    /**
     * 开屏广告请求失败回调接口
     *
     * @param msg  : error description
     * @param code : Refer to ErrorCode
     */
    public abstract void onError(String msg, int code);

    /**
     * 开屏广告展示回调接口
     */
    public abstract void onAdShow();

    /**
     * 开屏广告关闭回调接口
     */
    public void onAdDismiss() {
    }

    /**
     * 开屏广告跳过回调接口
     * 即将废弃,
     */
    @Deprecated
    public void onAdSkip() {
    }

    /**
     * 开屏广告点击回调接口
     */
    public void onAdClick() {
    }

    /**
     * 开屏广告展示等待时间结束
     */
    public abstract void onAdTimeOver();
}
