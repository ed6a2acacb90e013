/*
 * Sits between a channel's splash-ad callbacks and the app's SplashListener. Each
 * onInternalSplash* callback logs the event, updates the policy status in StatusManager keyed by
 * unitId, reports BI events, and then forwards a simpler event to the bound listener. The setters
 * and bind methods must run before any callback arrives, because alriTraChannel, rebackListener
 * and, for errors, adBoxError are used without checks. All BI events go through reportBiLog, which
 * adds the ad type and the policy id to the per-event BIParams.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.SplashManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.error.AdBoxError;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.sdk.SdkSplash;
import com.ads.tuyooads.utils.SDKLog;

/**
 * 对 AdListener进行一级代理预处理
 */
public class SerialSplashListener extends InternalSplashListener {

    //摸些字段做BI日志上报需要
    private String unitId;
    private String floorPrice;
    private String slotId;
    private String priority;
    private String filterPriority;
    private String filterId;
    private String configId;
    /**
     * Channel of the ad; it supplies the channel name for logs, the provider looked up through
     * AdboxManager, and the SDK and adapter versions for every report.
     */
    private AlriTraChannel alriTraChannel;
    /**
     * App-facing listener that receives each forwarded event; it must be bound with bindListner
     * before any callback, since every callback calls it.
     */
    private SplashListener rebackListener;
    private SplashManager manager;
    private SdkSplash sdkSplash;
    /**
     * Error object that onInternalSplashError updates and reports; setAdBoxError must run before
     * an error is delivered.
     */
    private AdBoxError adBoxError;

    public SerialSplashListener() {
    }

    public void bindListner(SplashListener listener) {
        this.rebackListener = listener;
    }

    public void bindManager(SplashManager splashManager) {
        manager = splashManager;
    }

    public void setAlriTraChannel(AlriTraChannel channel) {
        this.alriTraChannel = channel;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setFilterPriority(String filterPriority) {
        this.filterPriority = filterPriority;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setFloorPrice(String floorPrice) {
        this.floorPrice = floorPrice;
    }

    public void setSDK(SdkSplash sdk) {
        sdkSplash = sdk;
    }

    public void setAdBoxError(AdBoxError error) {
        adBoxError = error;
    }

    /**
     * Turns a channel error into a THIRD_PARTNER_ERROR ending that carries the channel's code (as
     * a string) and message. It then resets the policy status, reports three failure events and
     * passes the resulting message and int code to the app.
     */
    @Override
    public void onInternalSplashError(InternalAd ad, String msg, int code) {

        // A null ad becomes an empty InternalAd, so getNetworkName yields "UNKNOWN" instead of
        // failing.
        ad = (null == ad) ? ad = new InternalAd.Builder().build() : ad;
        adBoxError.updateEndding(AdBoxError.ENDDING.THIRD_PARTNER_ERROR.updateMessage(String.valueOf(code), msg));
        SDKLog.i("============ adbox splash error >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId + " " + adBoxError.toString());

        // The status is set before reporting, so the status tag that reportBiLog adds to errMsg is
        // computed after the reset to NONE.
        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
        BIParams splashBIParams = new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setErrMsg(adBoxError.getErrorMessage())
                .setErrCode(adBoxError.getErrorCode())
                .setNetworkName(ad.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId)
                .build();
        // One error produces a load-fail, a load-status-fail and a show-fail event in that order,
        // all with the same parameters.
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL, splashBIParams);
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, splashBIParams);
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL, splashBIParams);

        // The app receives the message and code read back from adBoxError after the update, not
        // the raw msg and code arguments.
        rebackListener.onError(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
    }

    /**
     * Marks the policy as SHOWING and reports load success, load-status success and show success
     * together, then notifies the app.
     */
    @Override
    public void onInternalSplashShow(InternalAd ad) {

        ad = (null == ad) ? ad = new InternalAd.Builder().build() : ad;
        SDKLog.i("============ adbox splash show >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);

        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.SHOWING);
        BIParams splashBIParams = new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setNetworkName(ad.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId)
                .build();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS, splashBIParams);
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS, splashBIParams);
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS, splashBIParams);

        rebackListener.onAdShow();
    }

    /**
     * Skip resets the status as dismiss does, but it reaches the app as onAdDismiss, not onAdSkip.
     */
    @Override
    public void onInternalSplashSkip(InternalAd ad) {

        ad = (null == ad) ? ad = new InternalAd.Builder().build() : ad;
        SDKLog.i("============ adbox splash skip >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);

        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
        // Skip reports a smaller parameter set than the other events: floor price, filter
        // priority, filter id and config id are not set here.
        BIParams splashBIParams = new BIParams.Builder()
                .setSlotId(slotId)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setNetworkName(ad.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .build();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SKIP, splashBIParams);

        rebackListener.onAdDismiss();
    }

    /**
     * Closing resets the policy status to NONE, reports a close event and forwards onAdDismiss, so
     * the app sees the same callback for close and for skip.
     */
    @Override
    public void onInternalSplashDismiss(InternalAd ad) {

        ad = (null == ad) ? ad = new InternalAd.Builder().build() : ad;
        SDKLog.i("============ adbox splash close >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);

        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
        BIParams splashBIParams = new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setNetworkName(ad.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId)
                .build();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE, splashBIParams);

        rebackListener.onAdDismiss();
    }

    /**
     * Clicks leave the policy status unchanged; only a click event is reported before onAdClick is
     * forwarded.
     */
    @Override
    public void onInternalSplashClick(InternalAd ad) {

        ad = (null == ad) ? ad = new InternalAd.Builder().build() : ad;
        SDKLog.i("============ adbox splash click >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        BIParams splashBIParams = new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setNetworkName(ad.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId)
                .build();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK, splashBIParams);
        rebackListener.onAdClick();
    }

    /**
     * Time-over neither changes the status nor reports a BI event; it only logs and forwards
     * onAdTimeOver.
     */
    @Override
    public void onInternalSplashTimeOver(InternalAd ad) {

        ad = (null == ad) ? ad = new InternalAd.Builder().build() : ad;
        SDKLog.i("adbox splash time over >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        rebackListener.onAdTimeOver();
    }

    /**
     * Builds one GA event from the given parameters plus the fixed adType "splash" and the
     * policyId unitId, and tracks it under biId. Fields the caller did not set are read from
     * BIParams as built.
     */
    private void reportBiLog(String biId, BIParams splashBIParams) {

        ReportBIEvent.Builder().track(biId, ReportBIEvent.Builder()
                .withGABuilder()
                .append("adType", "splash")
                .append("policyId", unitId)
                .append("slotId", splashBIParams.getSlotId())
                .append("provider", splashBIParams.getProvider())
                .append("floorPrice", splashBIParams.getFloorPrice())
                .append("errCode", splashBIParams.getErrCode())
                .append("errMsg", StatusManager.getInstance().addStatusTag(unitId, splashBIParams.getErrMsg()))
                .append("priority", splashBIParams.getPriority())
                .append("repeatTimes", splashBIParams.getRepeatTimes())
                .append("networkName", splashBIParams.getNetworkName())
                .append("providerVersion", splashBIParams.getSdk_version())
                .append("adapterVersion", splashBIParams.getAdapter_version())
                .append("filterPriority", splashBIParams.getFilterPriority())
                .append("filterId", splashBIParams.getFilterId())
                .append("configId", splashBIParams.getConfigId()));
    }
}
