/*
 * Base for local games, with no-op lifecycle methods so that subclasses override only the steps
 * they need.
 */
package com.alritra.localgames;

import android.app.Activity;

import java.util.Map;

public abstract class LG_Base {
    public String GetGameType() {
        return "null";
    }

    public void init(Map<String, Object> map) {
    }
    public void setDebugMode(boolean buildTest) {

    }

    public void start(Activity currentActivity) {

    }
    public void downloadBackground(Activity currentActivity) {

    }
}
