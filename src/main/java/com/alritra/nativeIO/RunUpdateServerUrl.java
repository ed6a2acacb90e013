/*
 * Logs the command name and passes the url entry to SNSWrapper.updateServer; nothing catches here,
 * so a missing url throws to the caller.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunUpdateServerUrl implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        Log.i(TAG, "run-map:" + map.get("cmd"));
        String url = map.get("url").toString();
        SNSWrapper.getInstance().updateServer(url);
    }
};
