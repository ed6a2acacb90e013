/*
 * Runs the two-step login report over the messaging connection. After connecting, it sends device
 * data on the init_by_deviceid topic. Only when that reply arrives does it send the user's id and
 * token on the login_by_user_id topic. Both payloads are flat string maps serialized with Gson,
 * extended with the shared client, cloud, game, namespace and device fields from
 * InappmessagingManager's common data. Around the user step it posts event-log records through
 * LogNetMsgCenter: 6123 before sending, then 6124 when the reply's Error is empty, or 6125 on an
 * error reply or a failed request.
 */
package com.alritra.inappmessaging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.inappmessaging.net.LogNetMsgCenter;
import com.alritra.inappmessaging.utils.CommonUtils;
import com.alritra.inappmessaging.utils.LogUtils;
import com.alritra.survey.Constant;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class InappmessagingUtils {
    private static final String GAME_ID = "GameId";      ///< 游戏唯一Id,联系cbi确认
    private static final String CLOUD_ID = "CloudId";    ///< 云Id
    private static final String NAMESPACE = "Namespace"; ///< namespace,string类型，联系cbi确定
    private static final String DEVICE_ID = "DeviceId"; ///< 设备Id
    private static final String CLIENT_ID = "ClientId"; ///< 渠道id
    private static final String USER_ID = "UserId"; ///< 用户Id
    /**
     * Payload key for the user token. reportUserInfo removes it only from the copy written to the
     * debug log, never from the payload that is sent.
     */
    private static final String TOKEN = "JwtToken";
    /**
     * Key read from the login reply. An empty value counts as success. A missing key makes
     * getString throw JSONException, which is only printed, so no outcome event is reported.
     */
    private static final String ERROR = "Error";

    /**
     * Sends the device record and, once the server answers this request, chains into
     * reportUserInfo. A failed request is only logged, so the user step never runs in that case.
     */
    protected static void reportDeviceId(Context context) {
        Map<String, String> map = new HashMap<>();
        // The OS key carries the device model with all whitespace removed, e.g. "Pixel 5" is sent
        // as "Pixel5".
        String model = CommonUtils.getModel();
        map.put("OS", model); // 设备os
        String name = "";
        if (context != null) {
            name = context.getPackageName();
        }
        map.put("PackageName", name); //游戏包名
        map.put("LibVersion", "1.0.0");//inapp库版本号
        // Adds the shared fields in place. If common data is not yet set, the payload goes out
        // without them.
        addCommonParames(map);

        Gson gson = new Gson();
        String sendMesage = gson.toJson(map);
        LogUtils.d("reportDeviceId:" + sendMesage);
        String topic = "account://modulus/init_by_deviceid";
        LogUtils.d("sendMessagetopic:" + topic + "msg:" + sendMesage);
        InappmessagingManager.getInstance().request(topic, sendMesage.getBytes(),
                Constant.ZEUS_SEND_TIMEOUT, new MessageCallback() {
                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                        LogUtils.d("messageArrived>>>>>>>>>>>>>>>>topicName:" + topic
                                + "message:" + new String(message.getPayload()));
                        //设备id登录数据报送后进行用户登录信息登录
                        reportUserInfo();
                    }

                    @Override
                    public void messageFailure(Throwable cause) {
                        LogUtils.e("messageFailure ", cause);
                    }
                });
    }

    /**
     * Fills map in place with the five shared keys and also returns it; a null argument yields a
     * fresh map instead. Nothing is added when common data is null, and a null or empty device id
     * is sent as an empty string.
     */
    private static Map<String, String> addCommonParames(Map<String, String> map) {
        if (null == map) {
            map = new HashMap<>();
        }
        CommonData data = InappmessagingManager.getInstance().getCommonData();
        if (null != data) {
            map.put(CLIENT_ID, data.getClientId());
            map.put(CLOUD_ID, String.valueOf(data.getCloudId()));
            map.put(GAME_ID, String.valueOf(data.getGameId()));
            map.put(NAMESPACE, data.getNamespace());
            String dId = InappmessagingManager.getInstance().getDeviceId();
            map.put(DEVICE_ID, (TextUtils.isEmpty(dId) ? "" : dId));
        }
        return map;
    }

    protected static void reportUserInfo() {
        // Without login data nothing is reported or sent, so this must run after the manager holds
        // LoginData.
        LoginData loginData = InappmessagingManager.getInstance().getLoginData();
        if (loginData == null) {
            LogUtils.d("report:can't get loginData!");
            return;
        }

        // 上报用户登录日志
        Map<String, String> params = new HashMap<>();
        params.put("token", loginData.getJwtToken());
        // Event 6123 is posted before the login request, whatever that request's outcome turns out
        // to be.
        LogNetMsgCenter.getIns().reportLog(6123, params);

        Map<String, String> map = new HashMap<>();
        map.put(USER_ID, String.valueOf(loginData.getUserId()));//user id
        map.put(TOKEN, loginData.getJwtToken());//用户票据
        addCommonParames(map);

        Gson gson = new Gson();
        final String sendMesage = gson.toJson(map);
        String topic = "account://modulus/login_by_user_id";

        // 日志中不输出用户票据
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove(TOKEN);
        LogUtils.d("sendMessage:topic:" + topic + "msg:" + gson.toJson(logMap));
        InappmessagingManager.getInstance().request(topic, sendMesage.getBytes(), Constant.ZEUS_SEND_TIMEOUT, new MessageCallback() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
                LogUtils.d("messageArrived>>>>>>>>>>>>>>>>topicName:" + topic + "message:" + new String(message.getPayload()));
                try {
                    JSONObject jsonObject = new JSONObject(new String(message.getPayload()));
                    String error = jsonObject.getString(ERROR);
                    // An empty Error reports 6124 with the token. Any other text reports 6125
                    // carrying that text as sdk_err_msg and code 6004.
                    if (TextUtils.isEmpty(error)) { // success
                        Map<String, String> params = new HashMap<>();
                        params.put("token", loginData.getJwtToken());
                        LogNetMsgCenter.getIns().reportLog(6124, params);
                    } else { // fail
                        Map<String, String> params = new HashMap<>();
                        params.put("sdk_err_msg", error);
                        params.put("sdk_err_code", "6004");
                        params.put("token", loginData.getJwtToken());
                        LogNetMsgCenter.getIns().reportLog(6125, params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void messageFailure(Throwable cause) {
                LogUtils.e("messageFailure ", cause);
                Map<String, String> params = new HashMap<>();
                // Request failures reuse event 6125 and code 6004, with the throwable's message as
                // the error text.
                params.put("sdk_err_msg", cause.getMessage());
                params.put("sdk_err_code", "6004");
                params.put("token", loginData.getJwtToken());
                LogNetMsgCenter.getIns().reportLog(6125, params);
            }
        });
    }

    public static void connectReportDeviceId() {
        // Waits 1000 ms on the main thread before connecting. The connect callback's
        // messageArrived is what starts the device report.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                InappmessagingManager.getInstance().connect(new MessageCallback() {
                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                        //设备id上报后，再报user信息；
                        if (!TextUtils.isEmpty(InappmessagingManager.getInstance().getDeviceId())) {
                            reportDeviceId(InappmessagingManager.getInstance().getmContext());
                        } else {
                            LogUtils.d("report:can't get deviceId!");
                        }
                    }

                    @Override
                    public void messageFailure(Throwable cause) {
                        LogUtils.e("connectReportCommon--onConnectFailure=", cause);

                    }
                });
            }
        }, 1000);
    }

    /**
     * 连接成功后，上报登录用户数据
     */
    public static void connectReportLoginInfo() {
        // With no device id neither path can finish, so the call does nothing.
        if (TextUtils.isEmpty(InappmessagingManager.getInstance().getDeviceId())) {
            return;
        }
        // When disconnected, the full chain runs, and user info is sent only after the device
        // step's reply arrives.
        if (!InappmessagingManager.getInstance().isConnected()) {//未连接，重新连接
            connectReportDeviceId();
        } else { //连接了设备id登录，直接进行用户信息登录。
            reportUserInfo();
        }
    }
}
