/*
 * Acts as the SDK facade: init wires up logging, HTTP and the push messaging layer, then fetches a
 * device id asynchronously and connects the messaging layer with it on the main thread.
 * onApplicationCreate must run before init, because init, setNewUserInfo and the refresh paths use
 * the MessagingManager it creates. The cached verification JSON in mSurveyInfo is filled by
 * SurveyMsgHandler when a push arrives, and it is emptied on a login change or a lost connection.
 * getSurveyInfo reads that cache and asks for a refresh when it is missing or unverified. survey,
 * reSurvey and easySurvey each send a request and map the response code to the caller's callback
 * and to report events.
 */
package com.alritra.survey;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.bean.UserInfoBean;
import com.alritra.survey.message.MessagingManager;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.net.SdkNetMsgCenter;
import com.alritra.survey.utils.CheckEnvUtil;
import com.alritra.survey.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK入口类, api实现类
 */
public class SurveyManager {
    private static final String TAG = "SurveyManager";
    private UserInfoBean mUserInfo;
    private MessagingManager mMsgManager;
    /**
     * Time of the last getSurveyInfo call that found cached info. -1 means none yet, which makes
     * the 60 s check in isNeedRefresh pass for any clock value.
     */
    private long mSurveyInfoLastGetTime = -1;
    private SurveyConfig mConfig;
    private SdkCallback.SurveyInfoChanged mSurveyInfoChangedCb;
    /**
     * Raw JSON pushed by the server and set through setSurveyInfo. Empty or null means nothing is
     * cached yet.
     */
    private String mSurveyInfo;
    /**
     * Written by the device id callback and read by the main-thread connect task and the request
     * methods, hence volatile. It stays null until that callback fires.
     */
    private volatile String mDeviceId;
    /**
     * Set only when init ran with survey enabled and a non-null activity. Most public operations
     * do nothing while it is false.
     */
    private boolean mInited = false;

    /**
     * Must be called before init, because it creates the MessagingManager that init and the later
     * calls dereference.
     */
    public void onApplicationCreate(Application app) {
        mMsgManager = new MessagingManager();
        mMsgManager.onApplicationCreate(app);
    }

    /**
     * A null config falls back to the builder defaults. When survey is disabled or activity is
     * null, nothing is set up and mInited stays false, so later calls silently do nothing.
     */
    public void init(Activity activity, SurveyConfig config) {
        if (config == null) {
            mConfig = createDefaultSurveyConfig();
        } else {
            mConfig = config;
        }
        if (mConfig.isEnableSurvey() && activity != null) {
            LogUtils.setDebugEnable(mConfig.isDebug());
            LogUtils.d("SurveyManager, init x");
            // Logging is initialised first so that the init_start event below can be reported.
            LogNetMsgCenter.getIns().init(SurveyManager.this, activity.getApplication(), mConfig.getLogBaseUrl(), mConfig.getTrackId());
            LogNetMsgCenter.getIns().setMqttInfo(mConfig.getMqttConfig());
            SdkNetMsgCenter.getIns().init(mConfig.getHttpServer());

            LogNetMsgCenter.getIns().reportLog("sdk_c_init_start", new HashMap<String, String>());
            DeviceInfo.getInstance().init(activity.getApplication());
            // Registers the push handler and starts the asynchronous device id lookup. The
            // connection itself happens later, once the id arrives.
            initTcpMsg(activity.getApplication());

            LogNetMsgCenter.getIns().reportLog("sdk_c_init_succ", new HashMap<String, String>());

            // 检查当前包是否需要防沉迷
            CheckEnvUtil.currentPkgDntNeedSurvey(activity, mConfig);
            mInited = true;
            LogUtils.d("SurveyManager, init e");
        }
    }

    /**
     * Ignored before init. Stores the user that survey, reSurvey and easySurvey require, clears
     * the cached info so the previous user's data is not returned, and passes the id and token to
     * the messaging layer.
     */
    public void setNewUserInfo(UserInfoBean userInfo) {
        if (mConfig == null || !mConfig.isEnableSurvey() || userInfo == null) return;
        if (mInited) {
            mUserInfo = userInfo;
            Map<String, String> ext = new HashMap<>();
            ext.put("token", userInfo.getJwtToken());
            LogNetMsgCenter.getIns().setUserId(String.valueOf(mUserInfo.getUserId()));
            LogNetMsgCenter.getIns().reportLog("sdk_c_receive_user_login_status_change", ext);
            clearSurveyCache();
            mMsgManager.setLoginData(userInfo.getUserId(), userInfo.getJwtToken());
        }
    }

    /**
     * Returns the cached verification JSON. It returns an empty string when survey is disabled,
     * before init, or when nothing is cached; in that last case it also triggers a refresh so that
     * a later call can succeed.
     */
    public String getSurveyInfo() {
        if (mConfig == null || !mConfig.isEnableSurvey()) return "";
        if (!mInited) return "";

        LogUtils.d("SurveyManager, getSurveyInfo, info:" + mSurveyInfo);
        boolean verified = false;
        Map<String, String> ext = new HashMap<>();
        LogNetMsgCenter.getIns().reportLog("sdk_c_check_verified_status_from_gameclient_start", null);
        // With an empty cache it requests fresh info, reports the failure and returns empty
        // without touching mSurveyInfoLastGetTime.
        if (TextUtils.isEmpty(mSurveyInfo)) {
            mMsgManager.refreshSurveyInfo();
            ext.put("sdk_err_code", Constant.GET_SURVEY_INFO_CALLBACK_FAIL);
            ext.put("sdk_err_msg", "getSurveyInfo 项目组主动获取防沉迷信息内存为空");
            ext.put("sdk_verified", "");
            LogNetMsgCenter.getIns().reportLog("sdk_c_check_verified_status_from_gameclient_fail", ext);
            return "";
        }
        // If the JSON cannot be parsed or lacks a boolean verified field, the exception is
        // swallowed and verified stays false, so the refresh check below still runs.
        try {
            JSONObject sInfo = new JSONObject(mSurveyInfo);
            verified = sInfo.getBoolean("verified");
            if (sInfo.has("verified")) {
                ext.put("sdk_verified", String.valueOf(verified));
            } else {
                ext.put("sdk_verified", "");
            }
            LogNetMsgCenter.getIns().reportLog("sdk_c_check_verified_status_from_gameclient_succ", ext);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Refreshes only unverified info, and only when more than 60 s have passed since the
        // previous call that got here. For example, a call at 100000 ms after one at 50000 ms does
        // not refresh, while one at 110001 ms does.
        long current = System.currentTimeMillis();
        if (isNeedRefresh(verified, current)) {
            mMsgManager.refreshSurveyInfo();
        }

        // Updated on every call that reaches this point, whether or not it refreshed, so calls
        // less than 60 s apart keep postponing the next refresh.
        mSurveyInfoLastGetTime = current;

        return mSurveyInfo;
    }

    /**
     * Does nothing when survey is disabled, before init, or when surveyBean is null, and fails
     * through the callback when no user was set. mDeviceId is sent as it is and may still be null
     * if the device id callback has not fired yet.
     */
    public void survey(SurveyBean surveyBean, final SdkCallback.Survey surveyCallback) {
        if (mConfig == null || !mConfig.isEnableSurvey() || surveyBean == null) return;
        if (mInited) {
            if (mUserInfo == null) {
                if (surveyCallback != null) {
                    surveyCallback.onFail("need set setNewUserInfo");
                }
                return;
            }
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_start", new HashMap<String, String>());
            SdkNetMsgCenter.getIns().survey(surveyBean, mConfig.getMqttConfig(), mUserInfo, mDeviceId)
                    .subscribe(new Observer<JsonObject>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(JsonObject jsonObject) {
                    surveyOnNext(jsonObject, surveyCallback);
                }

                @Override
                public void onError(Throwable e) {
                    surveyOnError(e, surveyCallback);
                }

                @Override
                public void onComplete() {
                    LogUtils.d("survey onComplete");
                }
            });
        }
    }

    /**
     * A missing code counts as -1, code 0 is success, and any other code is a failure that passes
     * the whole response JSON to onFail. For example, {"code":304,"error":"e"} reports
     * sdk_verified true with sdk_err_code 304 but still calls onFail.
     */
    private void surveyOnNext(JsonObject response, SdkCallback.Survey surveyCallback) {
        LogUtils.d("survey onNext response:" + response.toString());
        Map<String, String> ext = new HashMap<>();
        if (surveyCallback != null) {
            try {
                int code = -1;
                if (response.has("code")) {
                    code = response.get("code").getAsInt();
                }

                String error = "";
                if (response.has("error")) {
                    error = response.get("error").getAsString();
                }

                if (code == 0) {
                    ext.put("sdk_verified", "true");
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_succ", ext);
                    surveyCallback.onSuccess(response.toString());
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_from_gameclient_succ", ext);
                } else {
                    ext.put("sdk_verified", String.valueOf(304 == code));
                    ext.put("sdk_err_code", String.valueOf(code));
                    ext.put("sdk_err_msg", error);
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_fail", ext);
                    surveyCallback.onFail(response.toString());
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_from_gameclient_fail", ext);
                }

            } catch (Exception e) {
                // Reached when code or error cannot be converted, or when the caller's callback
                // throws. The caller then gets onFail with the exception message.
                e.printStackTrace();
                surveyCallback.onFail(e.getMessage());
                ext.put("sdk_err_code", Constant.SURVEY_CALLBACK_FAIL);
                ext.put("sdk_err_msg", e.getMessage());
                ext.put("sdk_verified", "");
                LogNetMsgCenter.getIns().reportLog("sdk_c_verify_from_gameclient_fail", ext);
            }
        } else {
            LogUtils.e("survey onNext response:" + "surveyCallback is null!");
        }
    }

    /**
     * Handles a stream error. The sdk_c_verify_fail event is reported only when the exception has
     * a message, while a non-null callback always gets onFail, possibly with a null message.
     */
    private void surveyOnError(Throwable e, SdkCallback.Survey surveyCallback) {
        Map<String, String> ext = new HashMap<>();
        ext.put("sdk_verified", "");
        if (!TextUtils.isEmpty(e.getMessage())) {
            LogUtils.e("survey onError response", e);
            ext.put("sdk_err_code", Constant.SURVEY_FAIL);
            ext.put("sdk_err_msg", e.getMessage());
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_fail", ext);
        }

        if (surveyCallback != null) {
            surveyCallback.onFail(e.getMessage());
            // Reuses ext, so the callback-failure code overwrites the error code set above.
            ext.put("sdk_err_code", Constant.SURVEY_CALLBACK_FAIL);
            ext.put("sdk_err_msg", e.getMessage());
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_from_gameclient_fail", ext);
        } else {
            LogUtils.e("survey onError response: " + "surveyCallback is null!");
        }
    }

    /**
     * Unlike survey, a call made while disabled, before init or with a null bean is reported
     * through onFail instead of returning silently. A missing user also fails through the
     * callback.
     */
    public void reSurvey(ReSurveyBean reSurveyBean, final SdkCallback.ReSurvey reSurveyCallback) {
        if (mConfig != null && mConfig.isEnableSurvey() && reSurveyBean != null && mInited) {
            if (mUserInfo == null) {
                if (reSurveyCallback != null) {
                    reSurveyCallback.onFail("need set setNewUserInfo");
                }
                return;
            }
            LogUtils.d("SurveyManager" + "用户重新实名认证");
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_start", new HashMap<String, String>());
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_start", new HashMap<String, String>());
            SdkNetMsgCenter.getIns().reSurvey(reSurveyBean, mConfig.getMqttConfig(), mUserInfo, mDeviceId)
                    .subscribe(new Observer<JsonObject>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(JsonObject jsonObject) {
                    reSurveyOnNext(jsonObject, reSurveyCallback);
                }

                @Override
                public void onError(Throwable e) {
                    reSurveyOnError(e, reSurveyCallback);
                }

                @Override
                public void onComplete() {
                    LogUtils.d("reSurvey onComplete");
                }
            });
        } else {
            if (reSurveyCallback != null) {
                reSurveyCallback.onFail("防沉迷开关未启用，无法重新实名认证");
            }
            LogUtils.d("SurveyManager" + "reSurvey enableSurvey is false!");
        }
    }

    /**
     * Uses the same mapping as surveyOnNext but with the verify_changed events. Here sdk_verified
     * is false only for code 303 and true for every other non-zero code, so 304 gives true and 303
     * gives false.
     */
    private void reSurveyOnNext(JsonObject response, SdkCallback.ReSurvey reSurveyCallback) {
        LogUtils.d("reSurvey onNext response:" + response.toString());
        Map<String, String> ext = new HashMap<>();
        if (reSurveyCallback != null) {
            try {
                int code = -1;
                if (response.has("code")) {
                    code = response.get("code").getAsInt();
                }

                String error = "";
                if (response.has("error")) {
                    error = response.get("error").getAsString();
                }


                if (code == 0) {
                    ext.put("sdk_verified", "true");
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_succ", ext);
                    reSurveyCallback.onSuccess(response.toString());
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_succ", ext);
                } else {
                    ext.put("sdk_verified", String.valueOf(303 != code));
                    ext.put("sdk_err_code", String.valueOf(code));
                    ext.put("sdk_err_msg", error);
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_fail", ext);
                    reSurveyCallback.onFail(response.toString());
                    LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_fail", ext);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reSurveyCallback.onFail(e.getMessage());
                ext.put("sdk_err_code", Constant.RE_SURVEY_CALLBACK_FAIL);
                ext.put("sdk_err_msg", e.getMessage());
                ext.put("sdk_verified", "");
                LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_fail", ext);
            }
        } else {
            LogUtils.e("reSurvey onNext response:" + "reSurveyCallback is null!");
        }
    }


    /**
     * Mirrors surveyOnError for the re-verification events. The second report overwrites the error
     * code in the shared ext map.
     */
    private void reSurveyOnError(Throwable e, SdkCallback.ReSurvey reSurveyCallback) {
        Map<String, String> ext = new HashMap<>();
        ext.put("sdk_verified", "");
        if (!TextUtils.isEmpty(e.getMessage())) {
            LogUtils.e("reSurvey onError response", e);
            ext.put("sdk_err_code", Constant.RE_SURVEY_FAIL);
            ext.put("sdk_err_msg", e.getMessage());
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_fail", ext);
        }

        if (reSurveyCallback != null) {
            reSurveyCallback.onFail(e.getMessage());
            ext.put("sdk_err_code", Constant.RE_SURVEY_CALLBACK_FAIL);
            ext.put("sdk_err_msg", e.getMessage());
            LogNetMsgCenter.getIns().reportLog("sdk_c_verify_changed_from_gameclient_fail", ext);
        } else {
            LogUtils.e("reSurvey onError response: " + "reSurveyCallback is null!");
        }
    }

    /**
     * Nothing is returned here. mSurveyInfo changes only when setSurveyInfo is called, as
     * SurveyMsgHandler does when a push arrives.
     */
    public void refreshSurveyInfo() {
        if (mConfig != null && mConfig.isEnableSurvey() && mInited) {
            LogUtils.d("SurveyManager" + "refreshSurveyInfo");
            mMsgManager.refreshSurveyInfo();
        } else {
            LogUtils.d("SurveyManager" + " refreshSurveyInfo enableSurvey is false!");
        }
    }

    /**
     * SurveyMsgHandler invokes this listener with each pushed payload. A null listener turns
     * notification off.
     */
    public void setSurveyInfoChangedListener(SdkCallback.SurveyInfoChanged surveyInfoChanged) {
        mSurveyInfoChangedCb = surveyInfoChanged;
    }

    /**
     * Called on a user change and when the push connection drops. Resetting the timestamp to -1
     * lets the first unverified read after new info arrives refresh at once.
     */
    public void clearSurveyCache() {
        mSurveyInfo = "";
        mSurveyInfoLastGetTime = -1;
    }

    /**
     * 未认证时, 距上次获取超过60s才刷新防沉迷信息
     */
    private boolean isNeedRefresh(boolean lastedSurveyInfoIsValid, long current) {
        // While mSurveyInfoLastGetTime is -1, the difference exceeds 60000 for any current time,
        // so an unverified read always refreshes.
        return !lastedSurveyInfoIsValid && ((current - mSurveyInfoLastGetTime) > 60 * 1000);
    }

    /**
     * Order matters here: the handler is registered first, and connecting waits for the device id.
     * Whatever thread the listener fires on, the connect and log-id steps run on the main thread
     * through the posted task.
     */
    private void initTcpMsg(Application app) {
        mMsgManager.init(app, mConfig);
        mMsgManager.registMsgHandler(new SurveyMsgHandler(SurveyManager.this));
        final android.os.Handler mainHandler = new Handler(Looper.getMainLooper());

        final Runnable continueTask = new Runnable() {
            @Override
            public void run() {
                LogUtils.d("SurveyManager获取到deviceId=====" + mDeviceId);
                mMsgManager.setDeviceIdAndConnect(mDeviceId);
                LogNetMsgCenter.getIns().setDeviceId(mDeviceId);
            }
        };

        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
                // Stored before posting so that the task reads the new id through the volatile
                // field.
                mDeviceId = deviceId;
                mainHandler.post(continueTask);
            }

            // Only the device id is used here; the GAID and OAID results are ignored.
            @Override
            public void onGAID(boolean status, String gaId) {

            }

            @Override
            public void onOAIDAvalid(boolean isSupport, String oaId, String vaid, String aaid) {
            }
        });
    }

    /**
     * Called by SurveyMsgHandler with the raw pushed payload. It is stored without validation and
     * parsed later by getSurveyInfo.
     */
    public void setSurveyInfo(String surveyInfo) {
        mSurveyInfo = surveyInfo;
    }

    public SdkCallback.SurveyInfoChanged getSurveyInfoChanged() {
        return mSurveyInfoChangedCb;
    }

    /**
     * Uses only builder defaults, so whether survey is enabled depends on the defaults of
     * SurveyConfig.Builder.
     */
    private SurveyConfig createDefaultSurveyConfig() {
        SurveyConfig.Builder builder = new SurveyConfig.Builder();

        return builder.build();
    }

    /**
     * Requests verification with only the stored user and device id, without a bean. The guards
     * are the same as in survey, minus the bean check.
     */
    public void easySurvey(final SdkCallback.Survey easySurveyCallback) {
        if (mConfig == null || !mConfig.isEnableSurvey()) return;
        if (mInited) {
            if (mUserInfo == null) {
                if (easySurveyCallback != null) {
                    easySurveyCallback.onFail("need set setNewUserInfo");
                }
                return;
            }
            LogNetMsgCenter.getIns().reportLog("sdk_c_interflow_authentication_start", new HashMap<String, String>());
            SdkNetMsgCenter.getIns().easySurvey(mConfig.getMqttConfig(), mUserInfo, mDeviceId)
                    .subscribe(new Observer<JsonObject>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(JsonObject jsonObject) {
                    easySurveyOnNext(jsonObject, easySurveyCallback);
                }

                @Override
                public void onError(Throwable e) {
                    easySurveyOnError(e, easySurveyCallback);
                }

                @Override
                public void onComplete() {
                    LogUtils.d("survey onComplete");
                }
            });
        }
    }

    /**
     * Uses the same code mapping as surveyOnNext, where 304 marks sdk_verified true, but reports
     * only the interflow_authentication events and no separate callback-side event.
     */
    private void easySurveyOnNext(JsonObject response, SdkCallback.Survey easySurveyCallback) {
        LogUtils.d("easySurveyOnNext onNext response:" + response.toString());
        Map<String, String> ext = new HashMap<>();
        if (easySurveyCallback != null) {
            try {
                int code = -1;
                if (response.has("code")) {
                    code = response.get("code").getAsInt();
                }

                String error = "";
                if (response.has("error")) {
                    error = response.get("error").getAsString();
                }

                if (code == 0) {
                    ext.put("sdk_verified", "true");
                    LogNetMsgCenter.getIns().reportLog("sdk_c_interflow_authentication_succ", ext);
                    easySurveyCallback.onSuccess(response.toString());
                } else {
                    ext.put("sdk_verified", String.valueOf(304 == code));
                    ext.put("sdk_err_code", String.valueOf(code));
                    ext.put("sdk_err_msg", error);
                    LogNetMsgCenter.getIns().reportLog("sdk_c_interflow_authentication_fail", ext);
                    easySurveyCallback.onFail(response.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
                easySurveyCallback.onFail(e.getMessage());
                ext.put("sdk_err_code", Constant.SURVEY_CALLBACK_FAIL);
                ext.put("sdk_err_msg", e.getMessage());
                ext.put("sdk_verified", "");
                LogNetMsgCenter.getIns().reportLog("sdk_c_interflow_authentication_fail", ext);
            }
        } else {
            LogUtils.e("survey onNext response:" + "surveyCallback is null!");
        }
    }

    /**
     * Reports a failure event only when the exception message is non-empty. Unlike the other error
     * handlers, it sends no callback-side report.
     */
    private void easySurveyOnError(Throwable e, SdkCallback.Survey easySurveyCallback) {
        LogUtils.e("easySurveyOnError, e:" + e.getMessage());
        Map<String, String> ext = new HashMap<>();
        ext.put("sdk_verified", "");
        if (!TextUtils.isEmpty(e.getMessage())) {
            LogUtils.e("survey onError response", e);
            ext.put("sdk_err_code", Constant.SURVEY_FAIL);
            ext.put("sdk_err_msg", e.getMessage());
            LogNetMsgCenter.getIns().reportLog("sdk_c_interflow_authentication_fail", ext);
        }

        if (easySurveyCallback != null) {
            easySurveyCallback.onFail(e.getMessage());
        } else {
            LogUtils.e("survey onError response: " + "surveyCallback is null!");
        }
    }

    /**
     * Returns null before init.
     */
    public SurveyConfig getSurveyConfig() {
        return mConfig;
    }
}
