/*
 * Gives the SDK one process-wide entry object that forwards each call, arguments unchanged, to a
 * single SurveyManager it owns. The holder-class idiom creates that object once, on the first
 * getInstance call, with no explicit locking.
 */
package com.alritra.survey;

import android.app.Activity;
import android.app.Application;

import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.bean.UserInfoBean;

public class SurveyAPI {

    /**
     * Set in the private constructor and never reassigned, so all getInstance callers share this
     * manager.
     */
    private final SurveyManager mManager;


    private SurveyAPI() {
        mManager = new SurveyManager();
    }

    public static SurveyAPI getInstance() {
        return Holder.INS;
    }

    /**
     * Loaded only when getInstance reads INS, and the JVM runs its initialisation once even with
     * concurrent callers.
     */
    private static final class Holder {
        private static final SurveyAPI INS = new SurveyAPI();
    }

    public void onApplicationCreate(Application app) {
        mManager.onApplicationCreate(app);
    }

    public void init(Activity activity, SurveyConfig config) {
        mManager.init(activity, config);
    }

    public void survey(SurveyBean bean, SdkCallback.Survey surveyCallback) {
        mManager.survey(bean, surveyCallback);
    }

    public void setNewUserInfo(UserInfoBean bean) {
        mManager.setNewUserInfo(bean);
    }

    public String getSurveyInfo() {
        return mManager.getSurveyInfo();
    }

    public void reSurvey(ReSurveyBean bean, SdkCallback.ReSurvey callback) {
        mManager.reSurvey(bean, callback);
    }

    public void refreshSurveyInfo() {
        mManager.refreshSurveyInfo();
    }

    public void setSurveyInfoChangedListener(
            SdkCallback.SurveyInfoChanged surveyInfoChanged) {
        mManager.setSurveyInfoChangedListener(surveyInfoChanged);
    }

    public void easySurvey(SdkCallback.Survey surveyCallback) {
        mManager.easySurvey(surveyCallback);
    }
}
