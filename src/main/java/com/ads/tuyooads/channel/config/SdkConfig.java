/*
 * Holds the ad SDK's settings, which callers can only read. Every field is written only by the
 * nested Builder's build(), which copies the builder's values into a fresh instance; the outer
 * class offers getters alone. Callers chain the with* methods, each returning the same builder,
 * and call build() last. Values set after build() do not reach a config already built, except test
 * device ids added to the list the config shares with its builder. The GAUrl enum is the public
 * choice of analytics endpoint, which the builder turns into a BaseUrl.
 */
package com.ads.tuyooads.channel.config;

import android.text.TextUtils;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.barton.log.ebarton.BaseUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SdkConfig {
    private boolean debug;
    /**
     * Kept separate from debug and exposed through isShowDebugger, not isDebug.
     */
    private boolean debugger;
    private String fbTestDeviceId;
    /**
     * Null until the builder's withGLTestDeviceId has been called at least once.
     */
    private List<String> glTestDeviceIds;
    private boolean randomTest = false;
    private String adid;
    private String adboxServerUrl;
    private String gameId;
    private String projectId;
    private String clientId;
    private String cloudId;
    private String biServerUrl;
    private BaseUrl gaUrl;
    private String trackDeviceId;

    public boolean isDebug() {
        return debug;
    }

    public boolean isShowDebugger() {
        return debugger;
    }

    public String getTestFBTestDeviceId() {
        return fbTestDeviceId;
    }

    public List<String> getTestGLTestDeviceIds() {
        return glTestDeviceIds;
    }

    public boolean getRandomTest() {
        return randomTest;
    }

    public String getAdid() {
        return adid;
    }

    public String getAdboxServerUrl() {
        return adboxServerUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getBiServerUrl() {
        return biServerUrl;
    }

    public BaseUrl getGAServerUrl(){
        return gaUrl;
    }

    /**
     * Never returns null: a null or empty stored id becomes "", so callers can concatenate or
     * compare it without a null check.
     */
    public String getTrackDeviceId() {
        if (TextUtils.isEmpty(trackDeviceId)) {
            return "";
        } else {
            return trackDeviceId;
        }
    }

    /**
     * Prints debug, the test device ids and the id and URL strings; debugger, randomTest, gaUrl
     * and trackDeviceId are not printed.
     */
    @Override
    public String toString() {
        return "SdkConfig{" +
                "debug=" + debug +
                ", fbTestDeviceId='" + fbTestDeviceId + '\'' +
                ", glTestDeviceIds='" + glTestDeviceIds + '\'' +
                ", adid='" + adid + '\'' +
                ", adboxServerUrl='" + adboxServerUrl + '\'' +
                ", gameId='" + gameId + '\'' +
                ", projectId='" + projectId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", cloudId='" + cloudId + '\'' +
                ", biServerUrl='" + biServerUrl + '\'' +
                '}';
    }

    /**
     * Analytics endpoint choice passed to Builder.withGAServerUrl; each constant maps to the
     * BaseUrl constant of the same name.
     */
    public enum GAUrl {
        INTERNAL,
        INTERNATIONAL
    }

    public static final class Builder {
        private boolean debug;
        private boolean debugger;
        private String fbTestDeviceId;
        private List<String> glTestDeviceIds;
        private boolean randomTest = false;
        private String adid;
        private String adboxServerUrl;
        private String gameId;
        private String projectId;
        private String clientId;
        private String cloudId;
        private String biServerUrl;
        private Map<AlriTraChannel, String> channel;
        private BaseUrl gaUrl;
        private String trackDeviceId;

        /**
         * gameId, clientId and cloudId start as "", so a config built without them returns empty
         * strings from those getters, while the other string settings stay null.
         */
        public Builder() {
            this.gameId = "";
            this.clientId = "";
            this.cloudId = "";
        }

        /**
         * Static factory equal to new Builder(); because its name matches the class, it is called
         * as SdkConfig.Builder.Builder().
         */
        public static Builder Builder() {
            return new Builder();
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder withDebugger(boolean debugger) {
            this.debugger = debugger;
            return this;
        }

        public Builder withFBTestDeviceId(String deviceId) {
            this.fbTestDeviceId = deviceId;
            return this;
        }

        /**
         * Appends rather than replaces: each call adds one id and creates the list on first use,
         * so calls with "a" then "b" give [a, b]; duplicates and null are added as given.
         */
        public Builder withGLTestDeviceId(String deviceId) {
            if (glTestDeviceIds == null) {
                glTestDeviceIds = new ArrayList<>();
            }
            glTestDeviceIds.add(deviceId);
            return this;
        }

        public Builder withRandomTest(boolean randomTest) {
            this.randomTest = randomTest;
            return this;
        }

        public Builder withAdid(String adid) {
            this.adid = adid;
            return this;
        }

        public Builder withAdboxServerUrl(String adboxServerUrl) {
            this.adboxServerUrl = adboxServerUrl;
            return this;
        }

        public Builder withGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withCloudId(String cloudId) {
            this.cloudId = cloudId;
            return this;
        }

        public Builder withBiServerUrl(String url) {
            this.biServerUrl = url;
            return this;
        }

        /**
         * A null argument matches neither branch and leaves any earlier choice in place; gaUrl
         * stays null if it is never set.
         */
        public Builder withGAServerUrl(GAUrl gaUrl) {
            if(gaUrl == GAUrl.INTERNAL){
                this.gaUrl = BaseUrl.INTERNAL;
            }else if(gaUrl == GAUrl.INTERNATIONAL){
                this.gaUrl = BaseUrl.INTERNATIONAL;
            }
            return this;
        }

        /**
         * Sets the value that getTrackDeviceId returns; null or "" passed here reads back as "".
         */
        public Builder withrackDeviceId(String id) {
            this.trackDeviceId = id;
            return this;
        }

        /**
         * Copies each field into a new SdkConfig, so the builder can be reused. The test device id
         * list is passed by reference, not copied, so later withGLTestDeviceId calls on this
         * builder also show up in configs it has already built.
         */
        public SdkConfig build() {
            SdkConfig sdkConfig = new SdkConfig();
            sdkConfig.debug = this.debug;
            sdkConfig.debugger = this.debugger;
            sdkConfig.fbTestDeviceId = this.fbTestDeviceId;
            sdkConfig.glTestDeviceIds = this.glTestDeviceIds;
            sdkConfig.randomTest = this.randomTest;
            sdkConfig.adid = this.adid;
            sdkConfig.adboxServerUrl = this.adboxServerUrl;
            sdkConfig.clientId = this.clientId;
            sdkConfig.gameId = this.gameId;
            sdkConfig.projectId = this.projectId;
            sdkConfig.cloudId = this.cloudId;
            sdkConfig.biServerUrl = this.biServerUrl;
            sdkConfig.gaUrl = this.gaUrl;
            sdkConfig.trackDeviceId = trackDeviceId;
            return sdkConfig;
        }
    }
}
