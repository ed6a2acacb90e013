/*
 * Calls SNSWrapper.jumpSettingDetail without reading the map and prints any exception it throws.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

class jumpSettingDetail implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().jumpSettingDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
