package com.ads.tuyooads.channel;

/**
 * 广告渠道. getChannel() is the key of the SDK registries and the play cache; the versions are
 * filled in at run time by the adapter (or by ThirdSDKManager for ADBOX).
 */
public enum AlriTraChannel {
    ADBOX("adbox"),
    MAX("max"),
    APPLOVIN("applovin");

    private final String channel;
    /**
     * The versions start as empty strings rather than null, so getters return "" until an adapter
     * sets them.
     */
    private String sdkVersion = "";
    private String adapterVersion = "";

    AlriTraChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public String getSDKVersion() {
        return sdkVersion;
    }

    /**
     * Enum constants are shared across the process, so a version set here is seen by every user of
     * this channel.
     */
    public void setSDKVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAdapterVersion() {
        return adapterVersion;
    }

    public void setAdapterVersion(String adapterVersion) {
        this.adapterVersion = adapterVersion;
    }
}
