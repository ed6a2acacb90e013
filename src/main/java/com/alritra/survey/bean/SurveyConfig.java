/*
 * Collects the SDK's runtime settings: HTTP server, debug flag, survey switch, log endpoint and a
 * nested MqttConfig. Instances come only from Builder, because the constructor is private. build()
 * creates the config first so that its track id, read from CommonUtils in the constructor, can be
 * copied into the MqttConfig it then attaches. Every field except the track id can still be
 * changed through setters after build.
 */
package com.alritra.survey.bean;

import com.barton.log.ebarton.BaseUrl;
import com.alritra.survey.utils.CommonUtils;

public class SurveyConfig {
    /**
     * Assigned once in the constructor and never replaced. getTrackId and the copy inside the
     * MqttConfig from build() therefore match, unless a later setMqttConfig call swaps in a
     * different config.
     */
    private final String mTrackId;
    private String mHttpServer;
    private MqttConfig mMqttConfig;
    private boolean mDebug;
    private BaseUrl mLogBaseUrl;

    public boolean isEnableSurvey() {
        return mEnableSurvey;
    }

    public void setEnableSurvey(boolean enableSurvey) {
        this.mEnableSurvey = enableSurvey;
    }

    /**
     * The field itself defaults to false, but build() always overwrites it with the builder's
     * value, which starts as true.
     */
    private boolean mEnableSurvey;

    private SurveyConfig() {
        mTrackId = CommonUtils.getTrackId();
    }

    public String getHttpServer() {
        return mHttpServer;
    }

    public void setHttpServer(String httpServer) {
        this.mHttpServer = httpServer;
    }

    public MqttConfig getMqttConfig() {
        return mMqttConfig;
    }

    public void setMqttConfig(MqttConfig mqttConfig) {
        this.mMqttConfig = mqttConfig;
    }

    public void setDebug(boolean debug) {
        this.mDebug = debug;
    }

    public void setLogBaseUrl(BaseUrl logBaseUrl) {
        this.mLogBaseUrl = logBaseUrl;
    }

    public BaseUrl getLogBaseUrl() {
        return mLogBaseUrl;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public String getTrackId() {
        return mTrackId;
    }

    public static final class Builder {
        /**
         * These defaults apply when the matching with... call is skipped. An HTTP address like
         * this one, once passed to SdkNetMsgCenter.init, becomes the Retrofit base URL, and
         * Retrofit needs it to end with a slash to resolve the relative paths in SdkService.
         */
        private String httpServer = "https://api.service.example/";//http 协议请求地址
        private String tcpServer = "tcp://mqtt.service.example:3563";
        private boolean enableSurvey = true;
        private boolean debug = false;
        /**
         * The string ids have no default and stay null unless set, while cloudId and gameId fall
         * back to 0. build() passes all of them on without any checks.
         */
        private String clientId;
        private String projectId;
        private String namespace;
        private String appId;
        private int cloudId;
        private int gameId;
        private BaseUrl logBaseUrl = BaseUrl.INTERNAL;

        public Builder() {
        }

        public Builder withHttpServer(String httpServer) {
            this.httpServer = httpServer;
            return this;
        }

        public Builder withEnableSurvey(boolean enableSurvey) {
            this.enableSurvey = enableSurvey;
            return this;
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withGameId(int gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder withNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder withCloudId(int cloudId) {
            this.cloudId = cloudId;
            return this;
        }

        public Builder withTcpServer(String tcp) {
            this.tcpServer = tcp;
            return this;
        }

        public Builder withLogBaseUrl(BaseUrl logBaseUrl) {
            this.logBaseUrl = logBaseUrl;
            return this;
        }

        /**
         * The track id itself always comes from SurveyConfig.
         */
        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Order matters here: config must exist before the MqttConfig is created, because the
         * MqttConfig's track id comes from config.getTrackId(). Each call creates a new
         * SurveyConfig, so CommonUtils.getTrackId runs again.
         */
        public SurveyConfig build() {
            SurveyConfig config = new SurveyConfig();
            config.setHttpServer(this.httpServer);
            config.setDebug(this.debug);
            config.setEnableSurvey(this.enableSurvey);
            config.setLogBaseUrl(this.logBaseUrl);
            config.setMqttConfig(new MqttConfig(this.tcpServer, this.namespace, this.clientId, this.cloudId, this.gameId, config.getTrackId(), this.projectId, this.appId));
            return config;
        }
    }
}
