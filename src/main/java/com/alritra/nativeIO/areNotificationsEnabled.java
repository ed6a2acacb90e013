/*
 * Asks SNSWrapper whether notifications are enabled; the map is ignored and any exception is
 * printed.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

class areNotificationsEnabled implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
