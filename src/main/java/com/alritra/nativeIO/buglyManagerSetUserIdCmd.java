/*
 * Passes the userid entry to SurveyManagerHall37.setBuglyUserID; a missing userid throws
 * NullPointerException, which the catch prints.
 */
package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

class buglyManagerSetUserIdCmd implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            //userid
            String userid = map.get("userid").toString();
            SurveyManagerHall37.getInstance().setBuglyUserID(userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
