/*
 * Banner contract: bannerLoad returns nothing and reports success or failure only through the
 * listener it is given.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.InternalAdConfig;
import com.ads.tuyooads.listener.InternalBannerListener;

public interface SdkBanner extends SDK {
    void bannerLoad(Activity activity, AdConfig adConfig, InternalAdConfig internalAdConfig, InternalBannerListener listener);
}
