/*
 * Handles the forum command by logging the command name and the url entry from the map, then
 * asking the BBS singleton to show that url.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.BBS;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunShowForum implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            String url = map.get("url").toString();
            Log.i(TAG, "url:" + url);
            BBS.getInstance().showBBS(url);
        } catch (Exception e) {
        }
    }
}
