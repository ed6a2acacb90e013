/*
 * Connects the survey SDK to the in-app messaging singleton. init passes the broker address and
 * debug flag, then copies the namespace, ids and track id from MqttConfig into a CommonData.
 * setDeviceIdAndConnect stores the device id, registers a push-topic listener and a
 * connection-lost callback, and posts the connect one second later. Registered MsgHandlers receive
 * each push payload as a string and are told of each lost connection. setLoginData and
 * refreshSurveyInfo pass user credentials to the messaging layer; refreshSurveyInfo also posts
 * them as JSON on the refresh topic.
 */
package com.alritra.survey.message;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.inappmessaging.CommonData;
import com.alritra.inappmessaging.InappmessagingManager;
import com.alritra.inappmessaging.InappmessagingUtils;
import com.alritra.inappmessaging.LoginData;
import com.alritra.inappmessaging.MessageCallback;
import com.alritra.inappmessaging.utils.LogUtils;
import com.alritra.survey.Constant;
import com.alritra.survey.base.BaseMqttCallbackExtended;
import com.alritra.survey.bean.MqttConfig;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.net.LogNetMsgCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MessagingManager extends InappmessagingUtils {
    private static final String CLIENT_ID = "ClientId";
    private static final String CLOUD_ID = "CloudId";
    private static final String GAME_ID = "GameId";
    private static final String TOKEN = "JwtToken";
    private static final String USER_ID = "UserId";
    private static final String DEVICE_ID = "DeviceId";
    private static final String NAMESPACE = "Namespace";
    private static final String TAG = "MessagingManager";
    //用于注册结果

    private final ArrayList<MsgHandler> mMsgHandlers = new ArrayList<>();

    public void onApplicationCreate(Application context) {
        realManager.onApplicationCreate(context);
    }

    /**
     * Field initialisers run before any method, so onApplicationCreate can use this field even
     * though it appears above the declaration.
     */
    private final InappmessagingManager realManager = InappmessagingManager.getInstance();

    /**
     * Needs a SurveyConfig whose MqttConfig is set, as build() provides. A null MqttConfig would
     * throw at getTcpServer before setClientInfo's null check is ever reached.
     */
    public void init(Application context, SurveyConfig surveyConfig) {
        realManager.init(context, surveyConfig.getMqttConfig().getTcpServer(), surveyConfig.isDebug());
        setClientInfo(surveyConfig.getMqttConfig());
    }

    /**
     * The track id fills the trace id slot of CommonData. The project id and app id are not copied
     * here.
     */
    private void setClientInfo(MqttConfig mqttConfig) {
        if (mqttConfig == null) {
            return;
        }
        CommonData commonData = new CommonData();
        commonData.setNamespace(mqttConfig.getNamespace());
        commonData.setGameId(mqttConfig.getGameId());
        commonData.setCloudId(mqttConfig.getCloudId());
        commonData.setTraceId(mqttConfig.getTrackId());
        commonData.setClientId(mqttConfig.getClientId());
        realManager.setCommonData(commonData);
    }


    /**
     * new Handler() binds to the calling thread's Looper, so this method must be called from a
     * thread that has one, such as the main thread. The listeners are registered first, so they
     * are already in place when the connect posted for one second later runs.
     */
    public void setDeviceIdAndConnect(String deviceId) {
        realManager.setDeviceId(deviceId);
        LogNetMsgCenter.getIns().reportLog("sdk_c_connect_tcp_start", new HashMap<String, String>());
        internalRegistTCPListener();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InappmessagingManager.getInstance().connect(new MessageCallback() {
                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                        // Any message arriving on the connect callback is logged as a successful
                        // TCP connect.
                        LogNetMsgCenter.getIns().reportLog("sdk_c_connect_tcp_succ", null);
                        // 有设备 id 时才上报设备信息
                        if (!TextUtils.isEmpty(InappmessagingManager.getInstance().getDeviceId())) {
                            reportDeviceId(InappmessagingManager.getInstance().getmContext());
                        } else {
                            LogUtils.d("report:can't get deviceId!");
                        }
                    }

                    @Override
                    public void messageFailure(Throwable exception) {
                        LogNetMsgCenter.getIns().reportLog("sdk_c_connect_tcp_fail_and_retry", null);
                        LogUtils.e("connectReportCommon--onConnectFailure=", exception);
                    }
                });
            }
        }, 1000);
    }


    /**
     * Both registrations go to the messaging singleton. Pushes on the anti-addiction push topic
     * are decoded and passed to every registered MsgHandler, and lost connections are forwarded
     * after the base callback's own handling.
     */
    private void internalRegistTCPListener() {
        realManager.on("anti-addiction://modulus/push", new MessageCallback() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // new String(bytes) uses the platform default charset, which is UTF-8 on Android.
                final String msg = new String(message.getPayload());
                com.alritra.survey.utils.LogUtils.d("MessagingManagermessageArrived<<<<<<<<<<<<<<<<<<<<<<<anti-addiction://modulus/push" + msg);
                // Iterating over a snapshot lets a handler register or unregister itself inside
                // the callback without causing a ConcurrentModificationException on mMsgHandlers.
                final ArrayList<MsgHandler> list = new ArrayList<>(mMsgHandlers);
                for (MsgHandler handler : list) {
                    handler.onMsgArrive("anti-addiction://modulus/push", msg);
                }
            }

            @Override
            public void messageFailure(Throwable exception) {
                com.alritra.survey.utils.LogUtils.d("MessagingManager,messageFailure: " + exception.getMessage());
            }
        });
        realManager.setMqttCallback(new BaseMqttCallbackExtended() {
            @Override
            public void connectionLost(Throwable cause) {
                super.connectionLost(cause);
                final ArrayList<MsgHandler> list = new ArrayList<>(mMsgHandlers);
                for (MsgHandler handler : list) {
                    handler.onConnectionLost();
                }
            }
        });
    }

    /**
     * The contains check keeps each handler only once, compared by equals, so registering twice
     * does not lead to duplicate deliveries. Removal also uses equals and ignores handlers that
     * are not in the list.
     */
    public void registMsgHandler(MsgHandler handler) {
        if (!mMsgHandlers.contains(handler)) {
            mMsgHandlers.add(handler);
        }
    }


    public void unRegistMsgHandler(MsgHandler handler) {
        mMsgHandlers.remove(handler);
    }

    /**
     * Sets the login data first and only then calls connectReportLoginInfo, which is inherited
     * from InappmessagingUtils.
     */
    public void setLoginData(int userId, String jwtToken) {
        LoginData data = new LoginData();
        data.setUserId(userId);
        data.setJwtToken(jwtToken);
        realManager.setLoginData(data);
        connectReportLoginInfo();
    }

    /**
     * Builds a flat string map. Login fields are added only once setLoginData has run, common
     * fields only after init, and the device id always. For example, user id 42 with token "t"
     * produces UserId "42" and JwtToken "t". Gson leaves out null map values by default, so a null
     * device id or token drops that key from the JSON.
     */
    public void refreshSurveyInfo() {
        com.alritra.survey.utils.LogUtils.d(TAG + ", refreshSurveyInfo");
        Map<String, String> dataMap = new HashMap<>();
        if (realManager.getLoginData() != null) {
            dataMap.put(USER_ID, String.valueOf(realManager.getLoginData().getUserId()));
            dataMap.put(TOKEN, realManager.getLoginData().getJwtToken());
        }
        if (realManager.getCommonData() != null) {
            dataMap.put(CLOUD_ID, String.valueOf(realManager.getCommonData().getCloudId()));
            dataMap.put(GAME_ID, String.valueOf(realManager.getCommonData().getGameId()));
            dataMap.put(CLIENT_ID, realManager.getCommonData().getClientId());
            dataMap.put(NAMESPACE, realManager.getCommonData().getNamespace());
        }
        dataMap.put(DEVICE_ID, realManager.getDeviceId());
        String postMsg = new Gson().toJson(dataMap);
        com.alritra.survey.utils.LogUtils.d(TAG + ", refreshSurveyInfo: sendMessage:topic:anti-addiction://modulus/refresh, msg:" + postMsg);
        // The empty callback ignores both the reply and any failure. The request uses
        // Constant.ZEUS_SEND_TIMEOUT as its timeout.
        realManager.request("anti-addiction://modulus/refresh", postMsg.getBytes(), Constant.ZEUS_SEND_TIMEOUT,
                new MessageCallback() {
                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                    }

                    @Override
                    public void messageFailure(Throwable exception) {
                    }
                }
        );
    }


    /**
     * Implemented by callers of registMsgHandler. onMsgArrive receives the topic and the payload
     * as a string; onConnectionLost takes no arguments and fires after the base callback's
     * connectionLost.
     */
    public interface MsgHandler {
        void onMsgArrive(String topic, String msg);

        void onConnectionLost();
    }


}
