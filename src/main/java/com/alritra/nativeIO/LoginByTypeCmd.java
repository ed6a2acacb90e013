/*
 * Starts a login through SNSWrapper with the "loginType" string from the map; a missing key or any
 * other exception is printed and swallowed.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class LoginByTypeCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            String loginType = map.get("loginType").toString();
            SNSWrapper.getInstance().LoginByType(loginType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
