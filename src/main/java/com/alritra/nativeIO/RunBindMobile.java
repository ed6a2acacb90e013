/*
 * Handles a bind-mobile command by logging its cmd and passing the map's sdk value to
 * SNSWrapper.bindMobile.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunBindMobile implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        Log.i(TAG, "run-map:" + map.get("cmd"));
        // A missing sdk key makes toString throw NullPointerException, and nothing here catches
        // it.
        String sdk = map.get("sdk").toString();
        SNSWrapper.getInstance().bindMobile(sdk);
    }

}
