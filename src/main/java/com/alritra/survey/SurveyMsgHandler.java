/*
 * Receives messages from the messaging layer and keeps SurveyManager's cache current. A payload on
 * the anti-addiction push topic replaces the cached verification JSON and is forwarded to the
 * registered listener, and a lost connection empties the cache.
 */
package com.alritra.survey;

import com.alritra.survey.message.MessagingManager;
import com.alritra.survey.utils.LogUtils;

/**
 * 消息处理
 */
public class SurveyMsgHandler implements MessagingManager.MsgHandler {

    private final SurveyManager mApi;
    private static final String TAG = "SurveyMsgHandler";

    public SurveyMsgHandler(SurveyManager api) {
        mApi = api;
    }


    @Override
    public void onMsgArrive(String topicName, String payLoad) {
        if (!"anti-addiction://modulus/push".equals(topicName)) {
            return;
        }
        LogUtils.d(TAG + ", onMsgArrive, topicName:" + topicName + ", payload:" + payLoad);
        mApi.setSurveyInfo(payLoad);
        SdkCallback.SurveyInfoChanged surveyInfoChanged = mApi.getSurveyInfoChanged();
        if (surveyInfoChanged != null) {
            surveyInfoChanged.onSuccess(payLoad);
        } else {
            LogUtils.e(TAG + ", onMsgArrive: " + "SurveyInfoChanged callback =null!");
        }
    }

    @Override
    public void onConnectionLost() {
        // After this, getSurveyInfo returns empty and requests a refresh until a new push arrives.
        LogUtils.d(TAG + ", onConnectionLost");
        mApi.clearSurveyCache();
    }
}
