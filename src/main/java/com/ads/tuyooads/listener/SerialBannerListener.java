/*
 * Relays one network's banner callbacks to the app's BannerListener while a serial waterfall runs.
 * Each handler uses the bound listener, timer, manager, channel and error holder without null
 * checks, so they must be set before any callback arrives. A load result counts only if the timer
 * has not timed out. A success cancels the timer, stores the ad in StatusManager and notifies the
 * app. A failure asks BannerManager for the next provider or layer and tells the app only when
 * both are used up. Each event is also tracked as a BI event tagged as a serial banner.
 */
package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.BannerManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.error.AdBoxError;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.SdkBanner;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;

/**
 * Every field is filled through the bind and set methods and then read by the callbacks. Nothing
 * is reset between callbacks.
 */
public class SerialBannerListener extends InternalBannerListener {
    /**
     * App-facing listener that receives the final loaded, failed, clicked, impression and collapse
     * events.
     */
    private BannerListener rebackListener;

    /**
     * Shared load timer; its timeout status decides whether a load result is acted on or only
     * logged.
     */
    private ADBoxTimer adBoxTimer;
    /**
     * Waterfall driver, moved on after a failure and reset after a success.
     */
    private BannerManager manager;
    /**
     * Network channel that supplies the log text, the provider lookup, the SDK and adapter
     * versions, and the channel of the stored AdBoxAd.
     */
    private AlriTraChannel alriTraChannel;
    /**
     * Copied unchanged into every BI event.
     */
    private String filterPriority, filterId, configId;
    private String priority;
    /**
     * Policy id for this request. It keys the StatusManager state and is sent as policyId in every
     * BI event.
     */
    private String unitId;
    private String slotId;
    /**
     * Kept as text and passed as-is into the BI params and the AdBoxAd.
     */
    private String floorPrice;
    /**
     * On success it is cast to AdSdk, so the object must also be an AdSdk or a ClassCastException
     * is thrown.
     */
    private SdkBanner sdkBanner;
    /**
     * Mutable error holder updated by the failure handlers; its current ending supplies the
     * message and code sent to BI and to the app.
     */
    private AdBoxError adBoxError;

    public void bindListner(BannerListener rebackListener) {
        this.rebackListener = rebackListener;
    }

    public void bindTimer(ADBoxTimer adBoxTimer) {
        this.adBoxTimer = adBoxTimer;
    }

    public void bindManager(BannerManager manager) {
        this.manager = manager;
    }

    public void setAlriTraChannel(AlriTraChannel alriTraChannel) {
        this.alriTraChannel = alriTraChannel;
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

    public void setPriority(String priority) {
        this.priority = priority;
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

    public void setSDK(SdkBanner sdk) {
        this.sdkBanner = sdk;
    }

    public void setAdBoxError(AdBoxError adBoxError) {
        this.adBoxError = adBoxError;
    }

    /**
     * A null ad is replaced by an empty one so that getNetworkName can still be called.
     */
    @Override
    public void onInternalBannerLoadSuccess(InternalAd ad, View view) {
        if (ad == null){
            ad = new InternalAd.Builder().build();
        }
        // Once the timer has timed out, a late success is only logged: the app, the manager and
        // StatusManager are left untouched.
        if (!adBoxTimer.getTimeoutStatus()) {
            // A result arrived in time, so the timer is stopped before the success is reported.
            adBoxTimer.cancelAdTimer();
            SDKLog.i(unitId + " -> ============ adbox banner load success >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);

            // The policy id's status is set back to NONE, the same reset the all-failed path
            // performs.
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
            BIParams biParams = new BIParams.Builder().setSlotId(slotId).setFloorPrice(floorPrice).setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).setPriority(priority).setNetworkName(ad.getNetworkName()).setSdk_version(alriTraChannel.getSDKVersion()).setAdapter_version(alriTraChannel.getAdapterVersion()).setFilterPriority(filterPriority).setFilterId(filterId).setConfigId(configId).build();
            // Two events are sent: one for this network's load and one for the status of the whole
            // request.
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS, biParams);
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS, biParams);
            // The winning ad is built from this network's channel, slot, view, SDK and floor
            // price, then stored in StatusManager under the unit id.
            AdBoxAd currentAdBoxAd = new AdBoxAd.Builder().withChannel(alriTraChannel).withSoltId(slotId).withBannerView(view).withSDK((AdSdk) sdkBanner).withFloorPrice(floorPrice).build();
            StatusManager.getInstance().setAdBoxAdMap(unitId, currentAdBoxAd);

            // A success ends the waterfall, so the manager's layers are reset and it is given the
            // network name the ad reported.
            manager.resetLayers();
            manager.setBiddingNetworkName(ad.getNetworkName());

            // Both overloads run in this order: the abstract one first, then the one with the
            // AdBoxAd, which does nothing unless overridden.
            rebackListener.onBannerLoaded(view);
            rebackListener.onBannerLoaded(view, currentAdBoxAd);
        } else {
            // 加载超时
            SDKLog.i(unitId + " -> adbox banner load time out >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        }
    }

    @Override
    public void onInternalBannerLoadFailure(InternalAd ad, String err, int code) {
        if (ad == null){
            new InternalAd.Builder().build();
        }
        if (!adBoxTimer.getTimeoutStatus()) {
            adBoxTimer.cancelAdTimer();
            // The ending becomes a third-party error built from the network's code as text and its
            // message; for example, code 3 is stored as "3".
            adBoxError.updateEndding(AdBoxError.ENDDING.THIRD_PARTNER_ERROR.updateMessage(String.valueOf(code), err));
            SDKLog.i(unitId + " -> ============ adbox banner load failed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            SDKLog.i(unitId + " -> ============ adbox banner load failed >>  " + adBoxError.toString());

            BIParams biParams = new BIParams.Builder().setSlotId(slotId).setFloorPrice(floorPrice).setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).setPriority(priority).setErrMsg(adBoxError.getErrorMessage()).setErrCode(adBoxError.getErrorCode()).setSdk_version(alriTraChannel.getSDKVersion()).setAdapter_version(alriTraChannel.getAdapterVersion()).setFilterPriority(filterPriority).setFilterId(filterId).setConfigId(configId).build();

            // This event is sent for every in-time network failure, even when another provider
            // will be tried next.
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL, biParams);

            // Fallback order: with providers left in the current layer (say 2), the next provider
            // loads. With 0 providers but 1 layer left, the next layer loads. With 0 and 0, the
            // whole request fails.
            if (manager.getProvidersLength() > 0) {
                // 当前层还剩有广告，则级联到下个广告
                manager.loadAdBySerial();
            } else {
                // 尝试下一层级
                if (manager.getLayersLength() > 0) {
                    // 当前层为空，切换到下一层级
                    manager.loadLayersBySerial();
                } else {
                    // 队列全部为空，链接全部断开
                    adBoxError.updateEndding(AdBoxError.ENDDING.ALL_FAILED);
                    // The ALL_FAILED ending replaces the last network's error, so this log, the
                    // status event and the app callback all carry it.
                    SDKLog.i(unitId + " -> ============ adbox banner load failed " + adBoxError.toString());

                    // 重置加载状态
                    StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);

                    // The status event has no slot or provider, and its repeatTimes is fixed at
                    // "-1".
                    BIParams statusRequestBI = new BIParams.Builder().setErrMsg(adBoxError.getErrorMessage()).setErrCode(adBoxError.getErrorCode()).setRepeatTimes(String.valueOf(-1)).setFilterPriority(filterPriority).setFilterId(filterId).setConfigId(configId).build();
                    reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, statusRequestBI);

                    // Reached only when every provider in every layer has failed in time; the code
                    // is passed to the app as an int.
                    rebackListener.onBannerFailed(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
                }
            }
        } else {
            // 加载超时
            SDKLog.i(unitId + " -> adbox banner load time out >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        }
    }

    /**
     * Clicks do not check the timer; each one is tracked with the network name and forwarded to
     * the app.
     */
    @Override
    public void onInternalBannerClicked(InternalAd ad) {
        if (ad == null){
            ad = new InternalAd.Builder().build();
        }
        SDKLog.i(unitId + " -> ============ adbox banner click >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        BIParams biParams = new BIParams.Builder().setSlotId(slotId).setFloorPrice(floorPrice).setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).setPriority(priority).setNetworkName(ad.getNetworkName()).setSdk_version(alriTraChannel.getSDKVersion()).setAdapter_version(alriTraChannel.getAdapterVersion()).setFilterPriority(filterPriority).setFilterId(filterId).setConfigId(configId).build();

        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK, biParams);

        rebackListener.onBannerClicked();
    }

    /**
     * A close is only logged and forwarded to onBannerCollapsed; no BI event is sent.
     */
    @Override
    public void onInternalBannerClosed(InternalAd ad) {
        if (ad == null){
            new InternalAd.Builder().build();
        }
        SDKLog.i(unitId + " -> ============ adbox banner close >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        rebackListener.onBannerCollapsed();
    }

    /**
     * Impressions do not check the timer; each one is tracked as a show success and forwarded to
     * the app.
     */
    @Override
    public void onInternalBannerImpression(InternalAd ad) {
        if (ad == null){
            ad = new InternalAd.Builder().build();
        }
        SDKLog.i(unitId + " -> ============ adbox banner impression >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        BIParams biParams = new BIParams.Builder().setSlotId(slotId).setFloorPrice(floorPrice).setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).setPriority(priority).setNetworkName(ad.getNetworkName()).setSdk_version(alriTraChannel.getSDKVersion()).setAdapter_version(alriTraChannel.getAdapterVersion()).setFilterPriority(filterPriority).setFilterId(filterId).setConfigId(configId).build();

        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS, biParams);

        rebackListener.onBannerImpression();
    }

    /**
     * A show failure is written into the shared error holder and tracked, but the app is not
     * notified and the waterfall does not move.
     */
    @Override
    public void onInternalBannerImpressionFailure(InternalAd ad, String err, int code) {
        if (ad == null){
            ad = new InternalAd.Builder().build();
        }
        adBoxError.updateEndding(AdBoxError.ENDDING.THIRD_PARTNER_ERROR.updateMessage(String.valueOf(code), err));
        SDKLog.i(unitId + " -> ============ adbox banner impression failed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId + " " + adBoxError.toString());

        BIParams biParams = new BIParams.Builder().setSlotId(slotId).setFloorPrice(floorPrice).setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).setPriority(priority).setErrMsg(adBoxError.getErrorMessage()).setErrCode(adBoxError.getErrorCode()).setNetworkName(ad.getNetworkName()).setSdk_version(alriTraChannel.getSDKVersion()).setAdapter_version(alriTraChannel.getAdapterVersion()).setFilterPriority(filterPriority).setFilterId(filterId).setConfigId(configId).build();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL, biParams);
    }

    /**
     * Every event carries the same field set with adType "banner" and mark "serial". Fields a
     * caller's params never set are sent with whatever their getters return, and errMsg goes
     * through StatusManager.addStatusTag for this unit id first.
     */
    private void reportBiLog(String eventName, BIParams biParams) {
        ReportBIEvent.Builder().track(eventName,
                ReportBIEvent.Builder()
                        .withGABuilder()
                        .append("adType", "banner")
                        .append("mark", "serial")
                        .append("policyId", unitId)
                        .append("slotId", biParams.getSlotId())
                        .append("provider", biParams.getProvider())
                        .append("floorPrice", biParams.getFloorPrice())
                        .append("errCode", biParams.getErrCode())
                        .append("errMsg", StatusManager.getInstance().addStatusTag(unitId, biParams.getErrMsg()))
                        .append("priority", biParams.getPriority())
                        .append("repeatTimes", biParams.getRepeatTimes())
                        .append("networkName", biParams.getNetworkName())
                        .append("providerVersion", biParams.getSdk_version())
                        .append("adapterVersion", biParams.getAdapter_version())
                        .append("filterPriority", biParams.getFilterPriority())
                        .append("filterId", biParams.getFilterId())
                        .append("configId", biParams.getConfigId())
        );
    }

}
