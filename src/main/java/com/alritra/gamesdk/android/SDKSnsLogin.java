/*
 * Turns a third-party account id and optional token into a game login by calling the server's
 * processSnsId endpoint, unless a direct-login event object or a registered sns callback hook
 * takes the request instead. Every public overload fills in defaults and funnels into the
 * five-argument snsLogin, which chooses between those three paths. On the server path,
 * generateProcessSnsParameter builds the query Bundle and analytics events mark start, success and
 * failure under one track id. The singleton's shared loading dialog is shown on subscribe and
 * dismissed when a result or error arrives. The caller's Sns callback sees each outcome first, and
 * LoginManager acts only when that callback returns RESULT_CODE_CONTINUE or no callback was given.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.barton.log.ebarton.EventType;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.SampleSns;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.exception.YiDunCaptchaError;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.GAUtil;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SDKSnsLogin
{
    /**
     * Shared instance created on the first getIns call; because it is shared, every login goes
     * through the same loading dialog.
     */
    private static SDKSnsLogin snsLogin = null;

    /**
     * Built lazily by showLoading and never cleared afterwards, so later requests reuse the same
     * dialog object.
     */
    private Dialog loading = null;

    /**
     * Builds the instance and runs init only the first time; every later call returns the same
     * object.
     */
    public static SDKSnsLogin getIns()
    {
        if (snsLogin == null)
        {
            snsLogin = new SDKSnsLogin();
            snsLogin.init();
        }

        return snsLogin;
    }

    /**
     * Does nothing; getIns calls it once, right after construction.
     */
    private void init()
    {

    }

    /**
     * Each overload supplies defaults for what it lacks (an empty Bundle of extras, a null token
     * or callback, a fresh LoginEventData.Login) and then delegates to the five-argument method.
     */
    public void snsLogin(final String snsId, final String snsToken, final SDKCallBack.Sns sns)
    {
        snsLogin(snsId, snsToken, new Bundle(), sns, new LoginEventData.Login());
    }

    public void snsLogin(final String snsId, final String snsToken)
    {
        snsLogin(snsId, snsToken, new Bundle(), null, new LoginEventData.Login());
    }

    /**
     * The token is null here, so generateProcessSnsParameter leaves the snsToken key out of the
     * request.
     */
    public void snsLogin(final String snsId, final SDKCallBack.Sns sns)
    {
        snsLogin(snsId, null, new Bundle(), sns, new LoginEventData.Login());
    }

    public void snsLogin(final String snsId)
    {
        snsLogin(snsId, null, new Bundle(), null, new LoginEventData.Login());
    }

    /**
     * Behaves the same as the next overload; only the order of the sns and extras parameters
     * differs.
     */
    public void snsLogin(final String snsId, final String snsToken, final SDKCallBack.Sns sns, final Bundle extras)
    {
        snsLogin(snsId, snsToken, extras, sns, new LoginEventData.Login());
    }

    public void snsLogin(final String snsId, final String snsToken, final Bundle bundle, final SDKCallBack.Sns sns)
    {
        snsLogin(snsId, snsToken, bundle, sns, new LoginEventData.Login());
    }

    public void snsLogin(final String snsId, final String snsToken, final Bundle extras, final SDKCallBack.Sns sns, final LoginEventData.Login loginEventData)
    {

        // A SDKDirectlyLogin event takes over completely: it receives the id, token, extras and
        // callback, and no tracking, hook call or request happens here.
        if (loginEventData instanceof LoginEventData.SDKDirectlyLogin) {
            ((LoginEventData.SDKDirectlyLogin) loginEventData).onGetSnsIdSuc(snsId,snsToken, extras, sns);
            return;
        }
        // Empty when no event data is given; the value is sent to the server as
        // sdk_c_login_channel_type.
        final String sdkName = loginEventData != null? loginEventData.sdkName : "";

        // Taken from the event's extras only when the key is present and non-empty, otherwise
        // empty; the same value tags each analytics event, the hook map and the request, so they
        // can be matched up.
        final String trackId = (loginEventData != null && loginEventData.extras != null
                && loginEventData.extras.containsKey("sdk_login_track_id")
                && !TextUtils.isEmpty(loginEventData.extras.get("sdk_login_track_id")))
                ? loginEventData.extras.get("sdk_login_track_id") : "";

        // Index 0 is getStackTrace and index 1 is this method, so index 2 is its direct caller.
        // That is "snsLogin" when one of the overloads was used, or the outside method name
        // otherwise, and it is reported as sdk_interface_type.
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

        // With a hook registered the server call is skipped: only the channel-info event is
        // tracked, and the hook receives the id, token, extras, callback and a map holding the
        // track id.
        if(SDKCallBacks.getIns().getSnsCallbackHook() != null){
            GASDKMnanger.getGASDK().track(
                    EventType.LOGIN,
                    "sdk_c_get_channel_info_succ",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type" ,loginEventData != null? loginEventData.sdkName : "")
                            .append("sdk_login_track_id",trackId)
                            .append("sdk_interface_type", methodName)
                            .append("sdk_event_type", "normal")
            );

            HashMap<String, String> mainExtras = new HashMap<>();
            mainExtras.put("sdk_login_track_id",trackId);

            SDKCallBacks.getIns().getSnsCallbackHook().snsLogin(snsId, snsToken, mainExtras, extras, sns);
            return;
        }

        //将snsId等信息转换得到自己的用户id
        Bundle params = new Bundle();
        generateProcessSnsParameter(params, extras, snsToken, snsId, trackId, sdkName);

        GASDKMnanger.getGASDK().track(
                EventType.LOGIN,
                "sdk_c_login_by_sdkserver_start",
                GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginEventData,SDKParamsBuilder.newInstance()),loginEventData)
                        .append("sdk_login_channel_type" ,loginEventData != null? loginEventData.sdkName : "")
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id",trackId)
                        .append("sdk_event_type", "normal")
        );

        // The relative path is appended directly to the configured server base, so the base is
        // expected to end with a slash.
        String url = SDKWrapper.getInstance().getServer() + "open/v3/user/processSnsId";
        // In RxJava 1 the subscribeOn nearest the source wins, so the request runs on io. The
        // later subscribeOn(mainThread) makes doOnSubscribe, and with it showLoading, run on the
        // main thread. Results and errors are delivered on the main thread as well.
        ApiHelper.getInstance().get(url, params, true, null).subscribeOn(Schedulers.io()).
                doOnSubscribe(new Action0()
                {
                    @Override
                    public void call()
                    {
                        showLoading();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                GASDKMnanger.getGASDK().track(
                        EventType.LOGIN,
                        "sdk_c_login_by_sdkserver_fail",
                        GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginEventData,SDKParamsBuilder.newInstance()),loginEventData)
                                .append("sdk_login_channel_type" ,loginEventData != null? loginEventData.sdkName : "")
                                .append("sdk_error_msg", e.getMessage())
                                .append("sdk_interface_type", methodName)
                                .append("sdk_login_track_id",trackId)
                                .append("sdk_event_type", "abnormal")
                );

                dismissLoading();

                // Set to true only when handledNetworkError returns true and the SDK is not in
                // overseas mode; only a SampleSns callback is told this flag.
                boolean has_show_toast = false;
                Boolean is_error_tips = SDKWrapper.getInstance().handledNetworkError(e);

                if (is_error_tips && !SDKAPI.getIns().isOverSea())
                {
                    has_show_toast = true;
                }

                // The captcha handler runs for every error, before the callback or LoginManager
                // hears of the failure.
                SDKWrapper.getInstance().handledCaptchaError(e);

                if (sns != null)
                {
                    // A captcha error passes its own code both to the callback and to
                    // LoginManager. Other errors reach the callback as code 1 with the exception
                    // string, and LoginManager as code 2 with the message.
                    if (e instanceof YiDunCaptchaError)
                    {
                        YiDunCaptchaError yiDunCaptchaError = (YiDunCaptchaError) e;
                        int result = sns.callback(yiDunCaptchaError.getCode(), e.getMessage());

                        // The callback decides: only RESULT_CODE_CONTINUE lets LoginManager record
                        // the failure.
                        if(result == SDKCallBack.Sns.RESULT_CODE_CONTINUE){
                            LoginManager.getInstance().loginFailed(yiDunCaptchaError.getCode(), e.getMessage(), loginEventData);
                        }

                    }
                    else
                    {
                        if (sns instanceof SampleSns)
                        {
                            ((SampleSns) sns).setShowedToast(has_show_toast);
                        }

                        int code = 1;
                        int result = sns.callback(code, e.toString());

                        if(result == SDKCallBack.Sns.RESULT_CODE_CONTINUE){
                            LoginManager.getInstance().loginFailed(2, e.getMessage(), loginEventData);
                        }
                    }

                }
                else
                {
                    // With no callback, LoginManager is told directly, using the captcha code or
                    // 2.
                    if (e instanceof YiDunCaptchaError)
                    {
                        YiDunCaptchaError yiDunCaptchaError = (YiDunCaptchaError) e;
                        LoginManager.getInstance().loginFailed(yiDunCaptchaError.getCode(), e.getMessage(), loginEventData);

                    }
                    else
                    {
                        LoginManager.getInstance().loginFailed(2, e.getMessage(), loginEventData);
                    }

                }

            }

            @Override
            public void onNext(JSONObject jsonObject)
            {
                dismissLoading();

                if (jsonObject != null)
                {
                    // The parsed code only chooses which analytics event is sent (0 is success).
                    // The raw json is passed on in both cases.
                    LoginResult result = new LoginResult().parse(jsonObject);

                    String json = result.getJson();

                    if (result.getCode() == 0)
                    {
                        GASDKMnanger.getGASDK().track(
                                EventType.LOGIN,
                                "sdk_c_login_by_sdkserver_succ",
                                GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginEventData,SDKParamsBuilder.newInstance()),loginEventData)
                                        .append("sdk_login_channel_type" ,loginEventData != null? loginEventData.sdkName : "")
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id",trackId)
                                        .append("sdk_event_type", "normal")
                        );
                    }
                    else {
                        GASDKMnanger.getGASDK().track(
                                EventType.LOGIN,
                                "sdk_c_login_by_sdkserver_fail",
                                GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginEventData,SDKParamsBuilder.newInstance()),loginEventData)
                                        .append("sdk_login_channel_type" ,loginEventData != null? loginEventData.sdkName : "")
                                        .append("sdk_error_code" , String.valueOf(result.getCode()))
                                        .append("sdk_error_msg" , result.getInfo())
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id",trackId)
                                        .append("sdk_event_type", "abnormal")
                        );
                    }

                    if (sns != null)
                    {
                        // The callback sees the server code and json first. On
                        // RESULT_CODE_CONTINUE, or when there is no callback, parseLoginResult
                        // gets the json whatever its code was.
                        int callResult = sns.callback(result.getCode(), json);

                        if(callResult == SDKCallBack.Sns.RESULT_CODE_CONTINUE){
                            LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), json, null, loginEventData);
                        }

                    }
                    else
                    {
                        LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), json, null, loginEventData);
                    }
                }else{
                    // For a null response, only a failure event is tracked in this branch.
                    GASDKMnanger.getGASDK().track(
                            EventType.LOGIN,
                            "sdk_c_login_by_sdkserver_fail",
                            GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginEventData,SDKParamsBuilder.newInstance()),loginEventData)
                                    .append("sdk_login_channel_type" ,loginEventData != null? loginEventData.sdkName : "")
                                    .append("sdk_error_msg", "result is null")
                                    .append("sdk_error_code", "defualt_params")
                                    .append("sdk_interface_type", methodName)
                                    .append("sdk_login_track_id",trackId)
                                    .append("sdk_event_type", "abnormal")
                    );
                }
            }
        });
    }

    /**
     * Fills params with the app and client ids, device identifiers, the snsId run through
     * desEncodeString, the uid, the package name, the track id and the channel type. svninfo and
     * ty_bindmobile are always empty strings.
     */
    public static void generateProcessSnsParameter(Bundle params, Bundle extras, String snsToken, String snsId, String sdkLoginTrackId, String cLoginChannelType)
    {
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        params.putString("deviceId", SDKWrapper.getInstance().getPhoneInfo().getDevice());
        params.putString("mac", AlriTraUtil.getEncryptMac());
        params.putString("imei", AlriTraUtil.getIMEI());
        params.putString("androidId", AlriTraUtil.getAndroidId());
        params.putString("snsId", AlriTraUtil.desEncodeString(snsId));
        params.putString("phoneType", SDKWrapper.getInstance().getPhoneInfo().getPhoneType());
        params.putString("iccid", AlriTraUtil.getICCID());
        params.putString("imsi", AlriTraUtil.getIMSI());
        params.putString("deviceName", SDKWrapper.getInstance().getPhoneInfo().getDeviceName());
        params.putString("svninfo","");
        params.putString("ty_uid", SDKWrapper.getInstance().getUid());
        params.putString("ty_bindmobile", "");
        params.putString("uuid_v4", CMacAddr2.getins().getUuid());
        params.putString("packageName", SDKWrapper.getInstance().getPackageName());
        params.putString("imei1", AlriTraUtil.getIMEI1());
        params.putString("imei2",AlriTraUtil.getIMEI2());
        params.putString("sdk_login_track_id",sdkLoginTrackId);
        params.putString("sdk_c_login_channel_type",cLoginChannelType);

        // The snsToken key is added only for a non-null token; an empty string is still sent.
        if (snsToken != null)
        {
            params.putString("snsToken", snsToken);
        }

        // Extras are copied after the fixed fields, so an extra with the same key replaces them;
        // for example, an "appId" extra overrides the SDK's app id.
        if (extras != null)
        {
            Set<String> adprefixkeys = extras.keySet();
            Iterator<String> iterator = adprefixkeys.iterator();
            while (iterator.hasNext())
            {
                String key = iterator.next();
                params.putString(key, extras.getString(key));
            }
        }
    }

    /**
     * On the first call the dialog is only obtained from DialogFactory.loading; on later calls an
     * existing dialog is shown again if it is hidden.
     */
    private void showLoading()
    {
        if (loading == null)
        {
            loading = DialogFactory.loading();
        }
        else if (!loading.isShowing())
        {
            loading.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so both result paths can call it
     * unconditionally.
     */
    private void dismissLoading()
    {
        if (loading != null && loading.isShowing())
        {
            loading.dismiss();
        }
    }
}
