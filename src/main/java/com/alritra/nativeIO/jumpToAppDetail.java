/*
 * Passes the market entry to SNSWrapper.jumpToAppDetail; a missing market key throws into the
 * catch and no jump happens.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

class jumpToAppDetail implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            //market
            String market = map.get("market").toString();
            SNSWrapper.getInstance().jumpToAppDetail(market);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
