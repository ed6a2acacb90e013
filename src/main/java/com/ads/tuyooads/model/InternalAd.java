/*
 * Describes an ad as reported by a channel callback: its channel, slot id and network name,
 * created through Builder. Listeners read the network name for reporting, and an empty name is
 * normalized when it is read.
 */
package com.ads.tuyooads.model;

import android.text.TextUtils;

import com.ads.tuyooads.channel.AlriTraChannel;

/**
 * 返回包含广告的相关信息,不包含广告实体类（非adbox-sdk 层面的广告实体）. InternalAd会负责回调的数据处理
 */
public class InternalAd {

    private AlriTraChannel channel;

    private String slotId;

    private String networkName;

    public AlriTraChannel getChannel() {
        return channel;
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * A null or empty name is replaced by "UNKNOWN" and stored, so later calls and toString also
     * show "UNKNOWN"; before the first call toString shows the raw value, for example null.
     */
    public String getNetworkName() {
        if (TextUtils.isEmpty(networkName)) {
            networkName = "UNKNOWN";
        }
        return networkName;
    }

    @Override
    public String toString() {
        return "InternalAd:[" + "channel: " + channel + ", slotId: " + slotId + ", networkName: " + networkName + "]";
    }

    /**
     * 广告返回信息类对象的创建建造器
     */
    public static final class Builder {
        private AlriTraChannel channel;
        private String slotId;
        private String networkName;

        public static Builder Builder() {
            return new Builder();
        }

        public Builder withChannel(AlriTraChannel channel) {
            this.channel = channel;
            return this;
        }

        public Builder withSoltId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withNetworkName(String networkName) {
            this.networkName = networkName;
            return this;
        }

        /**
         * Fields left unset stay null; an empty build gives an ad whose network name reads as
         * "UNKNOWN".
         */
        public InternalAd build() {
            InternalAd internalAd = new InternalAd();
            internalAd.channel = this.channel;
            internalAd.slotId = this.slotId;
            internalAd.networkName = this.networkName;
            return internalAd;
        }
    }
}
