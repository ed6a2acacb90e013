/*
 * Sends a tracking event: the eventname_ entry names it, and every other entry except the cmd and
 * id keys becomes a string parameter for SNSWrapper.gatrack.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class gaTrackCmd implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            Map<String, String> param = new HashMap();
            String event_name = map.get("eventname_").toString();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next().toString();
                // For {cmd, eventname_:"login", level:3.0}, the event is "login" with params
                // {level:"3.0"}.
                if (key.equals("eventname_") || key.equals("cmd") || key.equals("client_id") || key.equals("project_id")) {
                    continue;
                }
                // A null value throws here, and the event is then not sent at all.
                String value = map.get(key).toString();
                param.put(key, value);

                Log.i(TAG, "打点测试 111: " + key + " : " +value);

            }
            SNSWrapper.getInstance().gatrack(event_name, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
