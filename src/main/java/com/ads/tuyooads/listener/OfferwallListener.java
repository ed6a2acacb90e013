/*
 * Declares public offerwall callbacks in which only the no-argument load success and the load
 * failure are abstract. The AdBoxAd overload and the display, error, click, close and reward hooks
 * do nothing unless overridden.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.AdBoxAd;

/**
 * OfferwallListener 积分墙广告对外回调的用户事件
 */
public abstract class OfferwallListener implements AdListener {

    public abstract void onOfferwallLoadSuccess();

    public void onOfferwallLoadSuccess(AdBoxAd adBoxAd) {
    }

    public abstract void onOfferwallLoadFailure(String err, int code);

    public void onOfferwallDisplay() {
    }

    public void onOfferwallDisplayError(String err, int code) {
    }

    public void onOfferwallClicked() {
    }

    public void onOfferwallClosed() {
    }

    public void onOfferwallReward(double amount) {
    }
}
