package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

/**
 * Asks for the diamond list; the reply is request_diamond_list_success_ret or _failed_ret.
 */
class RunRequestDiamondList implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        Log.i(TAG, "run-map:" + map.get("cmd"));
        // This class sends no reply itself, and no map fields are read.
        PayCallWrapper.getInstance().requestDiamondList();
    }

}
