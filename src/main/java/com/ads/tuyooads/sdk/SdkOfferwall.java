/*
 * Offerwall contract: the load reports through its listener, and offerwallShow takes no arguments,
 * so the adapter holds the loaded offerwall between the calls.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.InternalAdConfig;
import com.ads.tuyooads.listener.InternalOfferwallListener;

public interface SdkOfferwall extends SDK {
    void offerwallLoad(Activity activity, AdConfig adConfig, InternalAdConfig internalAdConfig, InternalOfferwallListener listener);

    void offerwallShow();
}
