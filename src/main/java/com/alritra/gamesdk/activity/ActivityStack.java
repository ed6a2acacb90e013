/*
 * Tracks open SDK activities in creation order. Each activity must call onActCreate and
 * onActFinish itself, and the list keeps a reference to it until then.
 */
package com.alritra.gamesdk.activity;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 打开着的 SDK 界面
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final ArrayList<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void onActCreate(Activity activity) {
        activities.add(activity);
    }

    public void onActFinish(Activity activity) {
        activities.remove(activity);
    }

    // 除 activity 外没有其他未关闭的界面
    public boolean isEmpty(Activity activity) {
        for (Activity act : activities) {
            // Finishing activities count as closed, so isEmpty(current) is true when every other
            // activity is already finishing.
            if (act != activity && !act.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    public void finishAll() {
        // Iterates over a copy, so an activity that removes itself during finish cannot break the
        // loop.
        for (Activity act : new ArrayList<>(activities)) {
            act.finish();
        }
        activities.clear();
    }
}
