/*
 * Buys diamonds through PayCallWrapper.payDiamond, passing the diamond fields, appInfo, a
 * show-success flag and a truncated game id from the command map.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunPayDiamond implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            Double tmpStr = Double.parseDouble(map.get("gameId").toString());
            int gameId = tmpStr.intValue();
            // isShowSuccess must be an integer string: "1" gives true, and "0" or negative values
            // give false. "1.0" throws NumberFormatException, which, like any missing key, is
            // caught below, so no payment starts.
            boolean isShowSuccess = Integer.parseInt(map.get("isShowSuccess")
                    .toString()) > 0 ? true : false;

            // In this call the count comes before the name, unlike in the product purchase calls.
            PayCallWrapper.getInstance().payDiamond(
                    map.get("diamondId").toString(),
                    map.get("diamondCount").toString(),
                    map.get("diamondName").toString(),
                    map.get("diamondPrice").toString(),
                    map.get("appInfo").toString(), isShowSuccess, gameId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
