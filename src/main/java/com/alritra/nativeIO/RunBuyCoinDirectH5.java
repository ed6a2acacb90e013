/*
 * Runs the H5 variant of the direct coin purchase, sending the product fields, appInfo, a
 * truncated game id and an appId to PayCallWrapper.buyCoinDirectH5.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunBuyCoinDirectH5 implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            Double tmpStr = Double.parseDouble(map.get("gameId").toString());
            int gameId = tmpStr.intValue();
            // appId is required: a missing value throws before the purchase call, and the
            // exception is only printed.
            String appId = map.get("appId").toString();
            PayCallWrapper.getInstance().buyCoinDirectH5(map.get("prodId").toString(), map.get("prodName").toString(), map.get("prodCount").toString(), map.get("prodPrice").toString(), map.get("appInfo").toString(), gameId, appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
