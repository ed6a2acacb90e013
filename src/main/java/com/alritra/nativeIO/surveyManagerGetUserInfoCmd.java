/*
 * Asks SurveyManagerHall37 for the survey info, ignores the map and prints any exception.
 */
package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

class surveyManagerGetUserInfoCmd implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            SurveyManagerHall37.getInstance().getSurveyInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
