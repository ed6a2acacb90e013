/*
 * Gathers channel SDK init settings through a Builder that writes straight into one
 * ProviderConfig. Unset strings and the device-id list stay null, and the flags stay false. Only
 * getAppId reads a value back here.
 */
package com.ads.tuyooads.channel.config;

import android.app.Activity;

import java.util.List;

/**
 * 渠道SDK初始化参数, built by ThirdSDKManager from the init config's provider entry.
 */
public class ProviderConfig {
    private String appId;
    private String appKey;
    private boolean debug;
    private boolean debugger;
    private String fbTestDeviceId;
    private List<String> glTestDeviceIds;
    private Activity activity;
    private boolean skipInit;
    private String userId;

    public String getAppId() {
        return appId;
    }

    public static final class Builder {
        /**
         * Made once per Builder, and every with-method writes into it in place.
         */
        private final ProviderConfig config = new ProviderConfig();

        public Builder withAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder withAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder withDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder withDebugger(boolean debugger) {
            config.debugger = debugger;
            return this;
        }

        public Builder withFBTestDeviceId(String deviceId) {
            config.fbTestDeviceId = deviceId;
            return this;
        }

        public Builder withGLTestDeviceIds(List<String> deviceIds) {
            config.glTestDeviceIds = deviceIds;
            return this;
        }

        public Builder withActivity(Activity activity) {
            config.activity = activity;
            return this;
        }

        public Builder withSkipInit(boolean skipInit) {
            config.skipInit = skipInit;
            return this;
        }

        public Builder withUserId(String userId) {
            config.userId = userId;
            return this;
        }

        /**
         * Returns the same object on every call, not a copy, so a with-call made after build still
         * changes the config already handed out.
         */
        public ProviderConfig build() {
            return config;
        }
    }
}
