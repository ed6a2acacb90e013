/*
 * Splash contract: one load call with no separate show, its result delivered only through the
 * listener.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.InternalAdConfig;
import com.ads.tuyooads.listener.InternalSplashListener;

public interface SdkSplash extends SDK {
    void splashLoad(Activity activity, AdConfig adConfig, InternalAdConfig internalAdConfig, InternalSplashListener listener);
}
