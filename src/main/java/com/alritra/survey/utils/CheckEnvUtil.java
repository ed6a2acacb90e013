/*
 * Checks, off the main thread, a JSON asset of white and black lists, then shows a warning dialog
 * on the main thread when this build's client id or derived channel id hits a black list first.
 * currentPkgDntNeedSurvey reads the asset through getAssets on an IO thread. It hands the parsed
 * object, or the failure, to showWarningDialogIfNeeded. That method tests client ids before
 * channel ids and white lists before black ones, and it stops at the first hit; the channel id
 * comes from getChannelIdFromClientId. If the asset cannot be read or parsed, only the built-in
 * channel black list is applied.
 */
package com.alritra.survey.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.net.LogNetMsgCenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckEnvUtil {
    /**
     * Relative to the app's assets root; a missing file makes AssetManager.open throw, which leads
     * to the fallback lists.
     */
    private static final String SURVEY_AST_CONFIG_FILE_PATH = "ty_sdk/survey_config.json";
    // 添加不需要上报的渠道id，从每个项目的client id获得渠道id
    private static final String[] DISABLE_SURVEY_SDK_LIST = new String[]{"nearme", "vivo","huawei5", "huawei", "mi"};

    /**
     * Returns at once: the asset read runs on the RxJava IO scheduler, and the decision and any
     * dialog run later on the Android main thread. surveyConfig and its MQTT config must be
     * non-null, since the client id is read here, before subscribing.
     */
    public static void currentPkgDntNeedSurvey(Activity activity, SurveyConfig surveyConfig) {


        final String projClientId = surveyConfig.getMqttConfig().getClientId();

        LogUtils.d("currentPkgDntNeedSurvey, projClientId:" + projClientId);
        // An exception thrown by getAssets inside subscribe is caught by Observable.create and
        // delivered to onError, which is how a missing or malformed asset reaches the fallback
        // path.
        Observable<JSONObject> observable = Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> subscriber) throws Exception {
                JSONObject surveyConfigJsonObject = getAssets(activity);

                // 循环读取asset下的配置文件

                if (surveyConfigJsonObject == null) {
                    subscriber.onError(new Throwable("dnt config"));
                } else {
                    subscriber.onNext(surveyConfigJsonObject);
                }

                subscriber.onComplete();
            }
        });

        Observer<JSONObject> observer = new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject jsonObject) {

                // A key that is absent or not an array yields an empty array, so that list never
                // matches.
                String[] white_client_ids = getStringArrayFromJsonObj(jsonObject, "white_client_ids");
                String[] black_client_ids = getStringArrayFromJsonObj(jsonObject, "black_client_ids");
                String[] white_channel_ids = getStringArrayFromJsonObj(jsonObject, "white_channel_ids");
                String[] black_channel_ids = getStringArrayFromJsonObj(jsonObject, "black_channel_ids");

                showWarningDialogIfNeeded(activity, projClientId, white_client_ids, black_client_ids, white_channel_ids, black_channel_ids);

            }

            @Override
            public void onError(Throwable e) {
                // Fallback when the asset is unavailable: with no white lists and no client black
                // list, only a channel id containing an entry of DISABLE_SURVEY_SDK_LIST triggers
                // the dialog.
                String[] white_client_ids = {};
                String[] black_client_ids = {};
                String[] white_channel_ids = {};
                String[] black_channel_ids = DISABLE_SURVEY_SDK_LIST;
                showWarningDialogIfNeeded(activity, projClientId, white_client_ids, black_client_ids, white_channel_ids, black_channel_ids);

            }

            @Override
            public void onComplete() {

            }
        };

        // subscribeOn moves the file read off the UI thread, and observeOn brings the callbacks
        // back to the main thread, where the AlertDialog is built and shown.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

    }


    private static String[] getStringArrayFromJsonObj(JSONObject jsonObject, String key) {
        String[] result = {};
        JSONArray white_client_ids = jsonObject.optJSONArray(key);
        if (white_client_ids != null) {
            result = new String[white_client_ids.length()];
            for (int i = 0; i < white_client_ids.length(); i++) {
                try {
                    result[i] = (String) white_client_ids.get(i);
                } catch (JSONException e) {
                    LogUtils.e("getStringArrayFromJsonObj, e:" + e.getMessage());

                }
            }
        }

        return result;
    }

    /**
     * The first hit returns, so a white-listed client id suppresses the dialog even when its
     * channel is black-listed. Client ids must match exactly, but channel entries match as
     * substrings: with the fallback list, a channel id "vivo_cn" contains "vivo" and shows the
     * dialog.
     */
    private static void showWarningDialogIfNeeded(Activity activity, String projClientId, String[] white_client_ids, String[] black_client_ids, String[] white_channel_ids, String[] black_channel_ids) {
        //  比较clientid
        for (String client_id : white_client_ids) {
            if (projClientId.equals(client_id)) {
                // this is a trial pkg, ignore warning
                LogUtils.d("hit white clientId:" + client_id);
                return;
            }
        }

        for (String client_id : black_client_ids) {
            if (projClientId.equals(client_id)) {
                // this is not a trial pkg,  show warning
                LogUtils.d("hit black clientId:" + client_id);
                showWarningDialog(activity);
                return;
            }
        }

        // 获取channelid
        String channelId = getChannelIdFromClientId(activity, projClientId);
        // 比较channelid
        for (String channel_id : white_channel_ids) {
            // An entry matches anywhere inside the channel id, so a short entry such as "mi"
            // matches any channel id containing those two letters.
            if (channelId.contains(channel_id)) {
                // this is a trial pkg, ignore warning
                LogUtils.d("hit white channelId:" + channel_id);
                return;
            }
        }

        for (String channel_id : black_channel_ids) {
            if (channelId.contains(channel_id)) {
                // this is not a trial pkg,  show warning
                LogUtils.d("hit black channelId:" + channel_id);
                showWarningDialog(activity);
                return;
            }
        }

        LogUtils.d("not hit ,pass");


    }


    /**
     * Returns the "alritra_login_sdk" string resource when present and non-empty, otherwise the
     * client id itself, so channel lists are matched against the client id.
     */
    private static String getChannelIdFromClientId(Activity activity, String clientId) {

        // getIdentifier returns 0 when no string resource has this name, so context.getString(0)
        // throws. The catch then leaves loginSdks null, and the client id is returned.
        String loginSdks = null;
        try {
            loginSdks = getString(activity,"alritra_login_sdk");
        } catch (Exception e) {
            LogUtils.e("getChannelIdFromClientId, error:" + e.getMessage());
        }

        LogUtils.d("getChannelIdFromClientId, loginSdks:" + loginSdks);
        if (TextUtils.isEmpty(loginSdks)) {
            return clientId;
        } else {
            // 如果lognsdks字段不为空则返回，这样可以通过这个值，去匹配多渠道的插件是忽略还是拦截
            return loginSdks;
        }
    }

    private static void showWarningDialog(Activity activity) {
        // The event is reported before the finishing check, so it is logged even when no dialog is
        // shown.
        LogNetMsgCenter.getIns().reportLog("sdk_c_ovhm_forbidden", new HashMap<String, String>());
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("联运包不使用平台服务进行中宣部实名，请关闭防沉迷初始化");
            builder.setNegativeButton("取消", null);
            builder.show();
        }

    }

    private static JSONObject getAssets(Activity activity) throws Exception {
        // An exception from open, readLine or JSON parsing propagates to the caller after the
        // finally block has closed what was opened.
        JSONObject jsonObject = new JSONObject();

        InputStream inputStream = null;
        BufferedReader bufferedReader = null;

        try {
            inputStream = activity.getAssets().open(SURVEY_AST_CONFIG_FILE_PATH);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            jsonObject = new JSONObject(sb.toString());
        } finally {
            // Closing the reader also closes the wrapped stream; the stream is closed directly
            // only when open succeeded but the reader was never built.
            if (bufferedReader == null) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }


    private static int getStringId(Context context, String key) {
        return context.getResources().getIdentifier(key, "string", context.getPackageName());
    }

    private static String getString(Context context, String key) throws Exception {
        int id = getStringId(context, key);
        return context.getString(id);
    }
}
