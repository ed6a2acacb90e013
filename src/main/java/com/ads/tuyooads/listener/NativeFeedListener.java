/*
 * Abstract set of callbacks for native feed ad events. Subclasses must implement load success,
 * load failure, click and close, while impression and the load overload that carries the ad do
 * nothing by default.
 */
package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.model.AdBoxAd;

public abstract class NativeFeedListener implements AdListener {

    public abstract void onNativeFeedLoadSuccess(View view);

    public void onNativeFeedLoadSuccess(View view, AdBoxAd adBoxAd){

    }

    public abstract void onNativeFeedLoadFailed(String err, int code);

    public abstract void onNativeFeedClicked();

    public void onNativeFeedImpression(){

    }

    @Deprecated
    public abstract void onNativeFeedClosed();
}
