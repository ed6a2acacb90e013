/*
 * Logs the isAgree entry and forwards its string form to SNSWrapper.updatePrivacyState; a missing
 * key throws into the catch and nothing is updated.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class updatePrivacyState implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            String isAgree = map.get("isAgree").toString();
            Log.i(TAG, "devuser say isAgree:" + isAgree);

            SNSWrapper.getInstance().updatePrivacyState(isAgree);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
