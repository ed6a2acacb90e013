/*
 * Opens a Vivo mini game by handing the gamePackageName entry to SNSWrapper; a missing key ends in
 * the catch, which prints the stack trace, and nothing is opened.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunVivoMiniGame implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            String packageName = map.get("gamePackageName").toString();
            SNSWrapper.getInstance().openVivoMiniGame(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
