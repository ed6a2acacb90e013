/*
 * Logs the isFirstEnterGame entry and forwards its string form to
 * SNSWrapper.requestStoragePermission; a missing key throws into the catch and no request is made.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class requestStoragePermission implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            String isFirstEnterGame = map.get("isFirstEnterGame").toString();
            Log.i(TAG, "devuser say isFirstEnterGame:" + isFirstEnterGame);

            SNSWrapper.getInstance().requestStoragePermission(isFirstEnterGame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
