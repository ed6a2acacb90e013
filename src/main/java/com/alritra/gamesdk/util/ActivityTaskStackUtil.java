/*
 * Tracks the most recently created or resumed Activity through lifecycle callbacks registered by
 * init. The Activity is held only weakly, so it can still be garbage collected.
 * getForegroundActivity returns null before init, after the tracked Activity is destroyed, or once
 * the reference is cleared.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录最前台的 Activity
 */
public class ActivityTaskStackUtil {
    private static WeakReference<Activity> foreground;

    /**
     * Call once with the Application, because each call registers another listener.
     */
    public static void init(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Creation also counts, so an Activity can be returned before its first resume.
                foreground = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                foreground = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed Activity is the tracked one, so destroying a
                // background Activity keeps the current reference.
                if (getForegroundActivity() == activity) {
                    foreground = null;
                }
            }
        });
    }

    public static Activity getForegroundActivity() {
        return foreground == null ? null : foreground.get();
    }
}
