/*
 * Reads the diamond purchase fields from the command map and hands them to the PayCallWrapper
 * singleton, which opens the pay dialog.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunShowPayDiamondDialog implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            String content = map.get("content").toString();
            String diamondId = map.get("diamondId").toString();
            String diamondCount = map.get("diamondCount").toString();
            String diamondName = map.get("diamondName").toString();
            String diamondPrice = map.get("diamondPrice").toString();
            String appInfo = map.get("appInfo").toString();
            String gameIdStr=map.get("gameId").toString();
            // Parsed as a double and then truncated, so "12.0" and "12" both give 12, and "12.9"
            // gives 12.
            int gameId=(int)Double.parseDouble(gameIdStr);
            String isShowSuccessStr= map.get("isShowSuccess").toString();
            // Integer.parseInt is used here, so "1" shows success and "0" does not, while "1.0"
            // throws and the catch ends the call before any dialog opens.
            int isShowSuccess = Integer.parseInt(isShowSuccessStr);
            PayCallWrapper.getInstance().showPayDiamondDialog(content,
                    diamondId, diamondCount, diamondName, diamondPrice, appInfo, isShowSuccess>0, gameId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
