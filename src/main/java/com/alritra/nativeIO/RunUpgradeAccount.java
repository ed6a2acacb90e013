/*
 * Passes the sdk entry to SNSWrapper.upgradeAccount; a missing sdk key throws
 * NullPointerException, which the catch prints instead of passing on.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunUpgradeAccount implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            String userSdk = map.get("sdk").toString();
            SNSWrapper.getInstance().upgradeAccount(userSdk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
};
