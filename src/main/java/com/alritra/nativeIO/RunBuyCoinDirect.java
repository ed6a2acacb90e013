/*
 * Starts a direct coin purchase by reading the product fields from the command map as strings and
 * passing them, with a numeric game id, to PayCallWrapper.buyCoinDirect.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunBuyCoinDirect implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            // gameId is parsed as a double and truncated, so "6" and "6.0" both give 6. A missing
            // key or a bad number is caught below and only printed, and no purchase starts.
            Double tmpStr = Double.parseDouble(map.get("gameId").toString());
            int gameId = tmpStr.intValue();
            PayCallWrapper.getInstance().buyCoinDirect(
                    map.get("prodId").toString(),
                    map.get("prodName").toString(),
                    map.get("prodCount").toString(),
                    map.get("prodPrice").toString(),
                    map.get("appInfo").toString(), gameId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
