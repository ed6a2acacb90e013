/*
 * Splits the launch activity's lifecycle into one sub-interface per event, so an adapter
 * implements only the callbacks it needs; onCreate and onRestart declare no method and only mark
 * the implementing type.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

/**
 * 启动Activity的生命周期事件; an adapter implements the sub-interfaces it needs.
 */
public interface ActivityLife {

    interface onCreate extends ActivityLife {
    }

    interface onStart extends ActivityLife {
        void onActivityStart(Activity activity);
    }

    interface onResume extends ActivityLife {
        void onActivityResume(Activity activity);
    }

    interface onPause extends ActivityLife {
        void onActivityPause(Activity activity);
    }

    interface onStop extends ActivityLife {
        void onActivityStop(Activity activity);
    }

    interface onDestory extends ActivityLife {
        void onActivityDestory(Activity activity);
    }

    interface onRestart extends ActivityLife {
    }
}
