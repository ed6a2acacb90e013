/*
 * Requests third-party SNS account info by passing the map's sdkName, userId and password to
 * SNSWrapper.getThirdSnsInfo.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunGetThirdSnsInfo implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        Log.i(TAG, "getThirdSnsInfo run-map:" + map.get("cmd"));
        String sdkName=map.get("sdkName").toString();
        String userId=map.get("userId").toString();
        // All three keys are required: a missing one throws NullPointerException before the
        // wrapper is called.
        String password=map.get("password").toString();
        SNSWrapper.getInstance().getThirdSnsInfo(sdkName,userId,password);
    }

}
