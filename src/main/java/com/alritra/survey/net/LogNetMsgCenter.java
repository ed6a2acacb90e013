/*
 * Sends analytics events through a GA logging SDK that init builds from named string resources.
 * reportLog merges each event's params with the MqttConfig fields given via setMqttInfo, then adds
 * the device id, network type, carrier and a millisecond timestamp. A single lazily created
 * instance is reached through getIns. init must run before reportLog or setUserId, since both use
 * gaLogSdk.
 */
package com.alritra.survey.net;

import android.app.Application;

import com.barton.log.GASDK2InnerFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.BaseUrl;
import com.barton.log.ebarton.EventType;
import com.barton.log.logapi.IGASDK;
import com.alritra.survey.SurveyManager;
import com.alritra.survey.bean.MqttConfig;
import com.alritra.survey.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class LogNetMsgCenter {
    private IGASDK gaLogSdk;
    private Application context;
    private boolean isDebug;
    private MqttConfig mqttConfig;
    private String device_id;

    /**
     * The sdk, trackId and the fields set through setMqttInfo are not used for the SDK identity.
     * The project, client and game ids passed here are the survey_ga_* settings.
     */
    public void init(SurveyManager sdk, Application context, BaseUrl url, String trackId) {
        this.context = context;
        // Only the debug flag is taken from sdk here; it is later reported as sdk_is_debug on
        // events sent after setMqttInfo.
        isDebug = sdk.getSurveyConfig().isDebug();
        gaLogSdk = GASDK2InnerFactory.createGASDK(new GAConfiguration.Builder()
                .withContext(context)
                .withProjectId(getSetting(context, "survey_ga_project_id"))
                .withClientId(getSetting(context, "survey_ga_client_id"))
                .withGameId(getSetting(context, "survey_ga_game_id"))
                .withBaseUrl(url)
                .build());
    }


    /**
     * A null map is replaced with an empty one. A map passed in by the caller is changed in place
     * by the MQTT fields added below.
     */
    public void reportLog(String eventType, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        processParamsByMqttInfo(params);
        String phoneCarrier = CommonUtils.getNetworkOperatorName(context);
        gaLogSdk.track(EventType.TRACK, eventType, ParamsBuilder.newInstance()
                .append(params)
                .append("device_id", device_id)
                .append("network_type", CommonUtils.getNetworkType(context))
                .append("phone_carrier", phoneCarrier)
                .append("event_time", String.valueOf(System.currentTimeMillis()))
        );
    }

    /**
     * Looks up a string resource by name at runtime. If the name does not exist, getIdentifier
     * returns 0 and getString throws Resources.NotFoundException.
     */
    private static String getSetting(Application context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public void setMqttInfo(MqttConfig mqttConfig) {
        this.mqttConfig = mqttConfig;
    }

    public void setUserId(String uid) {
        gaLogSdk.setUserId(uid);
    }

    public void setDeviceId(String deviceId) {
        this.device_id = deviceId;
    }

    /**
     * Does nothing until setMqttInfo has supplied a config, so earlier events carry only the
     * device and network fields. After that, each call overwrites these keys in params, with
     * numeric ids turned into strings, e.g. cloudId 7 becomes "7".
     */
    private void processParamsByMqttInfo(Map<String, String> params) {
        if (mqttConfig == null) {
            return;
        }
        params.put("sdk_namespace", mqttConfig.getNamespace());
        params.put("cloud_id", String.valueOf(mqttConfig.getCloudId()));
        params.put("game_id", String.valueOf(mqttConfig.getGameId()));
        params.put("client_id", mqttConfig.getClientId());
        params.put("project_id", mqttConfig.getProjectId());
        params.put("sdk_name", "survey");
        params.put("sdk_version", "1.2.8_0626-RELEASE");
        params.put("sdk_is_debug", String.valueOf(isDebug));
    }

    /**
     * Holder is loaded on the first getIns call, so the instance is created lazily, and class
     * initialisation makes that creation thread-safe.
     */
    public static LogNetMsgCenter getIns() {
        return Holder.INS;
    }

    private static final class Holder {
        private static final LogNetMsgCenter INS = new LogNetMsgCenter();
    }
}
