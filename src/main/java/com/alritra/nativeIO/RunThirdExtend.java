/*
 * Forwards a third-party SDK extension call: the param value, whatever its shape, is serialized to
 * a JSON string with Gson and sent with the sdk name to SNSWrapper.
 */
package com.alritra.nativeIO;

import com.google.gson.Gson;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunThirdExtend implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        Log.d(TAG, "map is " + map.toString());
        Object param = map.get("param");
        String sdk = map.get("sdk").toString();

        Gson gson = new Gson();
        String json = gson.toJson(param);
        Log.d(TAG, "param is " + json);

        SNSWrapper.getInstance().thirdExtend(json, sdk);
    }
}
