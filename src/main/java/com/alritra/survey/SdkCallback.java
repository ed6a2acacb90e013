/*
 * Result callbacks for a survey, a re-survey and a survey-info change: the first two report
 * success or failure as one string each, the last only success.
 */
package com.alritra.survey;

/**
 * 防沉迷 SDK 回调
 */
public interface SdkCallback {

    interface Survey {
        void onSuccess(String result);

        void onFail(String error);
    }

    interface ReSurvey {
        void onSuccess(String result);

        void onFail(String error);
    }

    interface SurveyInfoChanged {
        void onSuccess(String surveyInfo);
    }
}
