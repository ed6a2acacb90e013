/*
 * Stand-in for the barton GA analytics SDK (com.barton.log): makes trackers. The stand-in tracker
 * builds each event (type, name, user id, parameters, configuration) and writes it to the log;
 * it sends nothing.
 */
package com.barton.log;

import android.util.Log;

import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.barton.log.logapi.IGASDK;

import org.json.JSONObject;

public class GASDK2InnerFactory {
    private static final String TAG = "GASDK";

    public static IGASDK createGASDK(final GAConfiguration configuration) {
        return new IGASDK() {
            private volatile String mUserId = "";

            @Override
            public void setUserId(String userId) {
                mUserId = userId;
            }

            @Override
            public void track(EventType type, String event, ParamsBuilder params) {
                Log.i(TAG, "{\"type\":\"" + type + "\",\"event\":" + JSONObject.quote(event) + ",\"user_id\":"
                        + JSONObject.quote(mUserId) + ",\"params\":" + params + ",\"config\":" + configuration + "}");
            }

            @Override
            public void track(String event, ParamsBuilder params) {
                track(EventType.TRACK, event, params);
            }
        };
    }
}
