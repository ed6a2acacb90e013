/*
 * Carries the slot and placement ids for a channel adapter. build copies both fields into a new
 * object, so one Builder can produce several separate configs. Only the slot id has a getter here.
 */
package com.ads.tuyooads.channel.config;

/**
 * 传给渠道适配器的广告位配置.
 */
public class InternalAdConfig {
    private String slotId;
    private String placementId;

    public String getSlotId() {
        return slotId;
    }

    public static final class Builder {
        private String slotId;
        private String placementId;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public InternalAdConfig build() {
            InternalAdConfig config = new InternalAdConfig();
            config.slotId = this.slotId;
            config.placementId = this.placementId;
            return config;
        }
    }
}
