/*
 * Passes the identityCard and name entries to SurveyManagerHall37.setJudgeSurveyBean; if either
 * key is missing, toString throws and the call is skipped.
 */
package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

class surveyManagerJudgeUserCmd implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            //identityCard  name
            String identityCard = map.get("identityCard").toString();
            String name = map.get("name").toString();
            SurveyManagerHall37.getInstance().setJudgeSurveyBean(identityCard,name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
