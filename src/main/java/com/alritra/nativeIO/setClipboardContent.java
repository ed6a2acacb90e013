/*
 * Logs the copyContent entry and hands it to SNSWrapper.setClipboardContent; a missing key throws
 * NullPointerException into the catch before anything is copied.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class setClipboardContent implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            String copyContent = map.get("copyContent").toString();
            Log.i(TAG, "devuser say copyContent:" + copyContent);

            SNSWrapper.getInstance().setClipboardContent(copyContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
