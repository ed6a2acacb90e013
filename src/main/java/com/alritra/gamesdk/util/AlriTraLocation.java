/*
 * Reports the freshest last known location from the enabled providers as JSON through a callback,
 * without asking for a new fix.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;

import org.json.JSONObject;

/**
 * 定位: 取最近一次已知位置, 回调 0 与 {"latitude":..,"longitude":..}, 取不到时回调 1
 */
public class AlriTraLocation {

    public static void getLocation(SDKCallBack.Base1 callback) {
        try {
            LocationManager lm = (LocationManager) SDKWrapper.getInstance().getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // getProviders(true) lists only enabled providers, and among their cached fixes the
            // one with the latest timestamp wins.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            // No enabled provider, or no cached fix, gives code 1.
            if (best == null) {
                callback.callback(1, "location unavailable");
                return;
            }
            JSONObject json = new JSONObject();
            json.put("latitude", best.getLatitude());
            json.put("longitude", best.getLongitude());
            callback.callback(0, json.toString());
        } catch (Exception e) {
            SDKLog.e("getLocation error", e);
            callback.callback(1, "location unavailable");
        }
    }
}
