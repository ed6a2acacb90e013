/*
 * Records timings: the timers entry is re-serialized with the shared NativeIn Gson and parsed as a
 * JSON array, and each element's event and duration go to UMengStat.timerStat in array order.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.statistic.UMengStat;
import com.alritra.libs.log.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RunTimerStat implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        Log.d(TAG, "RunTimerStat map is " + map.toString());
        Object timers = map.get("timers");
        String timersStr = NativeIn.gson.toJson(timers);
        Log.d(TAG, "timers content is " + timersStr);

        try {
            // A timers value that is not a JSON array throws JSONException here, so nothing is
            // recorded.
            JSONArray ary = new JSONArray(timersStr);
            int count = ary.length();
            for (int i = 0; i < count; i++) {
                JSONObject jobj = (JSONObject) ary.get(i);
                String event = jobj.optString("event");
                // optDouble yields NaN when duration is absent, and the int cast turns NaN into 0,
                // while 12.7 becomes 12.
                Double duration_f = jobj.optDouble("duration");
                int duration = (int) duration_f.doubleValue();
                Log.d(TAG, "exec timerStat EVENT=" + event + " and DURATION=" + duration);
                UMengStat.timerStat(event, duration);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
