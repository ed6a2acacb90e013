/*
 * Native-feed contract: a single load whose result arrives only through the listener; no show
 * method is declared.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.InternalAdConfig;
import com.ads.tuyooads.listener.InternalNativeFeedListener;

public interface SdkNativeFeed extends SDK {
    void nativeFeedLoad(Activity activity, AdConfig adConfig, InternalAdConfig internalAdConfig, InternalNativeFeedListener listener);
}
