/*
 * Passes userid and token to SurveyManagerHall37.setUserInfoBean, with userid parsed as an int.
 */
package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

class surveyManagerSetUserInfoCmd implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            //userid  token
            String token = map.get("token").toString();
            String userid = map.get("userid").toString();
            // With Integer.parseInt, "1001" gives 1001, but "1001.0" throws NumberFormatException
            // into the catch and nothing is set.
            SurveyManagerHall37.getInstance().setUserInfoBean(Integer.parseInt(userid),token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
