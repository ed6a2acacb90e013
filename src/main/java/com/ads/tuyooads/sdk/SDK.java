/*
 * Lifecycle hooks that every format interface inherits, so an adapter serving several formats
 * implements them only once.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * 渠道SDK的应用/启动Activity生命周期
 */
public interface SDK {
    void onAttachBaseContext(Application application, Context context);

    void onApplicationCreate(Application application);

    void onActivityCreate(Activity activity);
}
