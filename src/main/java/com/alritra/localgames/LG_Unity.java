/*
 * Unity local game that logs each lifecycle call and then uses the base behaviour, which does
 * nothing.
 */
package com.alritra.localgames;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Map;

public class LG_Unity extends LG_Base {

    private static String TAG = "LG_Unity";

    @Override
    public void init (final Map<String, Object> data)
    {
        String gameType = "";
        // A missing "gametype" key makes toString throw NullPointerException, and after that the
        // whole map is serialized to JSON with Gson.
        gameType = data.get("gametype").toString();
        Gson g = new Gson();
        String strMsg = g.toJson(data);

    }

    @Override
    public void start(final Activity activity){
        Log.d(TAG, "start activity");
        super.start(activity);
    }

    @Override
    public void downloadBackground(final Activity activity){
        Log.d(TAG, "downloadBackground activity");
        super.start(activity);
    }

    @Override
    public void setDebugMode(boolean b) {
        Log.d(TAG,"setDebugMode :" + b);

        super.setDebugMode(b);
    }
}
