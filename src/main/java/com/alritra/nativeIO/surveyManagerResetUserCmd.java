/*
 * Reads the current and previous identityCard and name entries and passes them to
 * SurveyManagerHall37.setReJudgeSurveyBean, the new pair first and then the old pair.
 */
package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

class surveyManagerResetUserCmd implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            //identityCard  name oldIdentityCard  oldName
            String identityCard = map.get("identityCard").toString();
            String name = map.get("name").toString();
            String oldIdentityCard = map.get("oldIdentityCard").toString();
            String oldName = map.get("oldName").toString();
            // A missing key among the four throws before this call, so a partial update never
            // reaches the manager.
            SurveyManagerHall37.getInstance().setReJudgeSurveyBean(identityCard,name,oldIdentityCard,oldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
