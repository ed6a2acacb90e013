package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

/**
 * Product purchase; a missing field skips the call and is only logged.
 */
class RunBuy implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            // All three fields are required. A missing one throws NullPointerException, which is
            // only printed, so the purchase is skipped.
            PayCallWrapper.getInstance().pay(
                    map.get("prodId").toString(),
                    map.get("prodName").toString(),
                    map.get("appInfo").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
