/*
 * Calls SNSWrapper.showCollectedUserInfo without reading the map; any exception is printed rather
 * than passed on.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

class showCollectedUserInfo implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().showCollectedUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
