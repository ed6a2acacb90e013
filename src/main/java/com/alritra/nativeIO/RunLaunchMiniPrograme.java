/*
 * Launches a mini program through SNSWrapper, using an id, a path and an integer type from the
 * command map.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunLaunchMiniPrograme implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        Log.i(TAG, "run-map:" + map.get("cmd"));
        String miniProgramId = map.get("miniProgramId").toString();
        String miniProgramPath = map.get("miniProgramPath").toString();
        // Integer.valueOf rejects decimals, so a type sent as "1.0" throws NumberFormatException,
        // and nothing here catches it.
        int miniProgrameType = Integer.valueOf(map.get("miniProgrameType").toString());

        SNSWrapper.getInstance().launchMiniPrograme(miniProgramId, miniProgramPath, miniProgrameType);
    }

}
