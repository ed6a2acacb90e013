/*
 * Bridges a survey SDK and the script layer. A lazily created singleton passes user credentials
 * and citizen id/name pairs to SurveyAPI. It turns each SDK answer into a JSON event sent through
 * NativeOut.onCallNativeFunction. createWithActivity should run first, because it stores the
 * context and the Cocos2d-x activity and registers the info-changed listener. Every outcome is
 * reported as a numeric return code plus a message under the cmd "Hall37_SurveyGamer_CallEvent".
 */
package com.alritra.main;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alritra.nativeIO.NativeOut;
import com.alritra.survey.SdkCallback;
import com.alritra.survey.SurveyAPI;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.UserInfoBean;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyManagerHall37 {


    /**
     * Holds the single instance; getInstance creates it on the first call and never replaces it.
     */
    private static SurveyManagerHall37 _instance;

    private static final String TAG = "hall37_Java_防沉迷系统";
    private Context context_;
    private Cocos2dxActivity activity_;
    /**
     * Codes sent as "returnCode" by callJSFunction; the receiving side must use the same numbers.
     */
    private int SurveyReturnCode_initSuccess = 0;
    private int SurveyReturnCode_initFail = 1;
    private int SurveyReturnCode_SurveySuccess = 2;
    private int SurveyReturnCode_SurveyFail = 3;
    private int SurveyReturnCode_SurveyChangeInfo = 4;
    private int SurveyReturnCode_ReSurveySuccess = 5;
    private int SurveyReturnCode_ReSurveyFail = 6;
    private SurveyManagerHall37(){
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public synchronized static SurveyManagerHall37 getInstance(){
        if(_instance==null){
            _instance =  new SurveyManagerHall37();
        }
        return _instance;
    }



    /**
     * The field initializer has already set the listener when this runs, so registration never
     * passes null. Returns this so the call can chain after getInstance().
     */
    public SurveyManagerHall37 createWithActivity(Context context, Cocos2dxActivity activity){
        this.context_ = context;
        this.activity_ = activity;
        SurveyAPI.getInstance().setSurveyInfoChangedListener(surveyInfoChangedListener);
        return  this;
    }

    /**
     * Reports code 0 with "初始化成功" as soon as setNewUserInfo returns, whatever the SDK does
     * afterwards.
     */
    public void setUserInfoBean(int userId, String jwtToken){
        UserInfoBean infoBean = new UserInfoBean();
        infoBean.setJwtToken(jwtToken);
        infoBean.setUserId(userId);
        SurveyAPI.getInstance().setNewUserInfo(infoBean);

        callJSFunction(SurveyReturnCode_initSuccess, "初始化成功");
    }


    /**
     * Reports code 4 even when the SDK returns an empty string, unlike the change listener below,
     * which drops empty values.
     */
    public void getSurveyInfo(){
        String userInfo = SurveyAPI.getInstance().getSurveyInfo();
        callJSFunction(SurveyReturnCode_SurveyChangeInfo, userInfo);
    }

    /**
     * One callback shared by every setJudgeSurveyBean call: failure maps to code 3 and success to
     * code 2, each passing the SDK's message through.
     */
    private SdkCallback.Survey surveyListener = new SdkCallback.Survey() {
        @Override
        public void onFail(String s) {
            Log.d(TAG, "SdkCallback.survey__onFail:" + s);
            callJSFunction(SurveyReturnCode_SurveyFail, s);
        }

        @Override
        public void onSuccess(String s) {
            Log.d(TAG, "SdkCallback.survey__onSuccess:" + s);
            callJSFunction(SurveyReturnCode_SurveySuccess, s);
        }
    };

    private SdkCallback.SurveyInfoChanged surveyInfoChangedListener = new SdkCallback.SurveyInfoChanged() {
        @Override
        public void onSuccess(String userInfo) {
            Log.d(TAG, "Calbak.SureyInfoChanged_" + userInfo);
            // Empty updates are dropped; a null userInfo would throw here.
            if (userInfo.isEmpty() == false) {
                callJSFunction(SurveyReturnCode_SurveyChangeInfo, userInfo);
            }
        }
    };

    public void setJudgeSurveyBean(String identityNumber, String realname){
        SurveyBean surveyBean = new SurveyBean.Builder()
                .withCitizenId(identityNumber)
                .withCitizenName(realname)
                .build();
        SurveyAPI.getInstance().survey(surveyBean, surveyListener);

    }

    /**
     * Builds a new callback for each call, mapping failure to code 6 and success to code 5; the
     * request carries both the new and the previous id/name pair.
     */
    public void setReJudgeSurveyBean(String identityNumber, String realname, String oldIdentityNumber, String oldRealname) {
        ReSurveyBean reSurveyBean = new ReSurveyBean.Builder()
                .withCitizenId(identityNumber)
                .withCitizenName(realname)
                .withOldCitizenId(oldIdentityNumber)
                .withOldCitizenName(oldRealname)
                .build();
        SurveyAPI.getInstance().reSurvey(reSurveyBean, new SdkCallback.ReSurvey() {
            @Override
            public void onFail(String s) {
                Log.i("SdkCallback.reSurvey","onFail:" + s);
                callJSFunction(SurveyReturnCode_ReSurveyFail, s);
            }

            @Override
            public void onSuccess(String s) {
                Log.i("SdkCallback.reSurvey","onSuccess:" + s);
                callJSFunction(SurveyReturnCode_ReSurveySuccess, s);
            }
        });
    }

    public void setBuglyUserID(String userID){
    }

    public Context getContext() {
        return context_;
    }

    /**
     * Returns the stored Cocos2dxActivity typed as Activity; this is null until createWithActivity
     * has run.
     */
    public Activity getActivity() {
        return activity_;
    }


    /**
     * Static, so the SDK callbacks can report without an instance. If building the JSON throws,
     * the trace is printed and nothing is sent. For example, code 2 with "ok" yields
     * {"cmd":"Hall37_SurveyGamer_CallEvent","returnCode":2,"returnMessage":"ok"}.
     */
    static public void callJSFunction(int code, String returnMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd","Hall37_SurveyGamer_CallEvent");
            jsonObject.put("returnCode",code);
            jsonObject.put("returnMessage",returnMsg);
            Log.i("SdkCallback.reSurvey","callJSFunction:" + returnMsg);
            NativeOut.onCallNativeFunction(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
