/*
 * Holds the fields of one BI report, filled through a Builder and read back through getters only.
 * Nearly every field is a String, including numeric ones such as floor price, priority and repeat
 * times. The error is kept both as code and message strings and as an optional AdBoxError object,
 * and these are set independently of each other.
 */
package com.ads.tuyooads.model;

import android.text.TextUtils;

import com.ads.tuyooads.error.AdBoxError;

/**
 * BI上报参数. Unset fields stay null and are reported as they are. The error code is kept once, as
 * the six-digit AdBoxError string; getErrCodeWithInt parses it (0 when empty). One banner size is
 * kept for every ad type that needs a size.
 */
public class BIParams {
    private String slotId;
    /**
     * Kept as text, while BiddingRequest holds the floor price as a double.
     */
    private String floorPrice;
    private String provider;
    private String priority;
    private String networkName;
    private String sdk_version;
    private String adapter_version;
    private String filterPriority;
    private String filterId;
    private String configId;
    private String errMsg;
    /**
     * Can be written as text by setErrCode or from an int by setErrCodeWithInt; whichever Builder
     * call comes last wins.
     */
    private String errCode;
    private String repeatTimes;
    private String offerwallEarnCurrency;
    private String channelAppId;
    private String adType;
    private String responseConfig;
    private String mark;
    private String policyId;
    /**
     * Unlike the String fields, the two size ints read 0 when unset rather than null.
     */
    private int bannerHeight;
    private int bannerWidth;
    /**
     * Not tied to errCode or errMsg: setting the AdBoxError fills neither of them, and setting
     * those does not fill this.
     */
    private AdBoxError adBoxError;

    public String getSlotId() {
        return slotId;
    }

    public String getFloorPrice() {
        return floorPrice;
    }

    public String getProvider() {
        return provider;
    }

    public String getPriority() {
        return priority;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public String getAdapter_version() {
        return adapter_version;
    }

    public String getFilterPriority() {
        return filterPriority;
    }

    public String getFilterId() {
        return filterId;
    }

    public String getConfigId() {
        return configId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getRepeatTimes() {
        return repeatTimes;
    }

    public String getOfferwallEarnCurrency() {
        return offerwallEarnCurrency;
    }

    public String getChannelAppId() {
        return channelAppId;
    }

    public String getAdType() {
        return adType;
    }

    public String getResponseConfig() {
        return responseConfig;
    }

    public String getMark() {
        return mark;
    }

    public String getPolicyId() {
        return policyId;
    }

    /**
     * Integer.parseInt accepts a leading sign, e.g. "12" gives 12 and "-3" gives -3. Text that is
     * not a number throws NumberFormatException rather than returning 0.
     */
    public int getErrCodeWithInt() {
        return TextUtils.isEmpty(errCode) ? 0 : Integer.parseInt(errCode);
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public AdBoxError getAdBoxError() {
        return adBoxError;
    }

    public static final class Builder {
        /**
         * One object per Builder; every setter changes it in place and returns the Builder for
         * chaining.
         */
        private final BIParams params = new BIParams();

        public Builder setSlotId(String slotId) {
            params.slotId = slotId;
            return this;
        }

        public Builder setFloorPrice(String floorPrice) {
            params.floorPrice = floorPrice;
            return this;
        }

        public Builder setProvider(String provider) {
            params.provider = provider;
            return this;
        }

        public Builder setPriority(String priority) {
            params.priority = priority;
            return this;
        }

        public Builder setNetworkName(String networkName) {
            params.networkName = networkName;
            return this;
        }

        public Builder setSdk_version(String sdk_version) {
            params.sdk_version = sdk_version;
            return this;
        }

        public Builder setAdapter_version(String adapter_version) {
            params.adapter_version = adapter_version;
            return this;
        }

        public Builder setFilterPriority(String filterPriority) {
            params.filterPriority = filterPriority;
            return this;
        }

        public Builder setFilterId(String filterId) {
            params.filterId = filterId;
            return this;
        }

        public Builder setConfigId(String configId) {
            params.configId = configId;
            return this;
        }

        public Builder setErrMsg(String errMsg) {
            params.errMsg = errMsg;
            return this;
        }

        public Builder setErrCode(String errCode) {
            params.errCode = errCode;
            return this;
        }

        public Builder setRepeatTimes(String repeatTimes) {
            params.repeatTimes = repeatTimes;
            return this;
        }

        public Builder setOfferwallEarnCurrency(String offerwallEarnCurrency) {
            params.offerwallEarnCurrency = offerwallEarnCurrency;
            return this;
        }

        public Builder setChannelAppId(String channelAppId) {
            params.channelAppId = channelAppId;
            return this;
        }

        public Builder setAdType(String adType) {
            params.adType = adType;
            return this;
        }

        public Builder setResponseConfig(String responseConfig) {
            params.responseConfig = responseConfig;
            return this;
        }

        public Builder setMark(String mark) {
            params.mark = mark;
            return this;
        }

        public Builder setPolicyId(String policyId) {
            params.policyId = policyId;
            return this;
        }

        public Builder setErrCodeWithInt(int errCode) {
            // String.valueOf gives plain decimal text, e.g. 7 becomes "7", which parses back to 7
            // in getErrCodeWithInt. It replaces any text set by setErrCode.
            params.errCode = String.valueOf(errCode);
            return this;
        }

        public Builder setBannerHeight(int bannerHeight) {
            params.bannerHeight = bannerHeight;
            return this;
        }

        public Builder setBannerWidth(int bannerWidth) {
            params.bannerWidth = bannerWidth;
            return this;
        }

        public Builder setAdBoxError(AdBoxError adBoxError) {
            params.adBoxError = adBoxError;
            return this;
        }

        /**
         * Returns the same object on every call, so reusing this Builder after build also changes
         * the report already built.
         */
        public BIParams build() {
            return params;
        }
    }
}
