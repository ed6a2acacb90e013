/*
 * Receives the load, display, click and close callbacks of one network's interstitial in a serial
 * waterfall. It turns each callback into status updates, analytics events and calls on the
 * app-facing listener. Each bind and set method must be called before any callback arrives,
 * because the handlers dereference the timer, channel, manager, listener and error without checks.
 * A load success within the timeout stores the ad under the policy id and resets the manager's
 * layers. A load failure within the timeout asks the manager for the next provider in the layer,
 * then the next layer, and reports overall failure only when both are exhausted.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.InterstitialManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.error.AdBoxError;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.SdkInterstitial;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;

import java.util.Map;

/**
 * Holds the context of one slot attempt. The slot id, floor price, priority, filter and config
 * values set below are copied into every BI event, so each event identifies which slot and layer
 * produced it.
 */
public class SerialInterstitialListener extends InternalInterstitialListener {
    private InterstitialManager manager;
    /**
     * App-facing listener; each handler ends by forwarding to it, except a load failure that still
     * has providers or layers left to try.
     */
    private InterstitialListener rebackListener;
    /**
     * Load timeout for this attempt. Once getTimeoutStatus returns true, load results are only
     * logged and cause no state change or callback.
     */
    private ADBoxTimer adBoxTimer;
    private AlriTraChannel alriTraChannel;
    private String priority;
    /**
     * Policy id: the key for every StatusManager lookup here, and sent as "policyId" in BI events.
     */
    private String unitId;
    private String slotId;
    private String floorPrice;
    private SdkInterstitial sdkInterstitial;
    private String filterPriority;
    private String filterId;
    private String configId;
    /**
     * Load outcome for the policy. Load failures record into it and read it back for BI fields;
     * display errors use the manager's separate show error instead.
     */
    private AdBoxError adBoxError;


    public void bindListner(InterstitialListener listener) {
        this.rebackListener = listener;
    }

    public void bindTimer(ADBoxTimer timer) {
        this.adBoxTimer = timer;
    }

    public void bindManager(InterstitialManager manager) {
        this.manager = manager;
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

    public void setSDK(SdkInterstitial sdk) {
        this.sdkInterstitial = sdk;
    }

    public void setAdBoxError(AdBoxError adBoxError) {
        this.adBoxError = adBoxError;
    }

    @Override
    public void onInternalInterstitialLoadSuccess(InternalAd internalAd) {

        // A null ad is replaced by an empty built one, so the getNetworkName calls below need no
        // null checks.
        if (internalAd == null) {
            internalAd = new InternalAd.Builder().build();
        }

        // Only a success that arrives before the timer fires counts; a later one takes the else
        // branch and is just logged.
        if (!adBoxTimer.getTimeoutStatus()) {
            // Cancelled first so the timer cannot fire after the ad has already been accepted.
            adBoxTimer.cancelAdTimer();
            SDKLog.i(unitId + " -> ============ adbox interstitial load success >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            // LOADED, together with the map entry stored below, is what the failure handler checks
            // to ignore late failures from other providers.
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADED);

            BIParams biParams = new BIParams.Builder()
                    .setSlotId(slotId)
                    .setFloorPrice(floorPrice)
                    .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .setPriority(priority)
                    .setNetworkName(internalAd.getNetworkName())
                    .setSdk_version(alriTraChannel.getSDKVersion())
                    .setAdapter_version(alriTraChannel.getAdapterVersion())
                    .setFilterPriority(filterPriority)
                    .setFilterId(filterId)
                    .setConfigId(configId)
                    .build();

            // Two events are sent with the same params: one for this slot's request and one for
            // the policy's overall load status.
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS, biParams);
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS, biParams);

            // The SDK is cast to AdSdk, so the SdkInterstitial given to setSDK must also be an
            // AdSdk or this throws ClassCastException.
            AdBoxAd adBoxAd = new AdBoxAd
                    .Builder()
                    .withChannel(alriTraChannel)
                    .withSoltId(slotId)
                    .withSDK((AdSdk) sdkInterstitial)
                    .withFloorPrice(floorPrice)
                    .build();
            // Stores the ready ad under the policy id.
            StatusManager.getInstance().setAdBoxAdMap(unitId, adBoxAd);
            //请求完成后重置层次和游标
            manager.resetLayers();
            // Records on the manager the network that actually filled, taken from the callback's
            // ad.
            manager.setBiddingNetworkName(internalAd.getNetworkName());
            // Both loaded overloads are called in order, the no-argument one first, then the one
            // carrying the AdBoxAd.
            rebackListener.onInterstitialLoaded();
            rebackListener.onInterstitialLoaded(adBoxAd);
        } else {
            SDKLog.i(unitId + " -> adbox interstitial load time out >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        }


    }

    @Override
    public void onInternalInterstitialLoadFailure(InternalAd internalAd, String err, int code) {

        // If the policy can already show and has a stored ad, another provider has succeeded. This
        // failure is logged and dropped so it neither advances the waterfall nor resets the
        // status.
        if (StatusManager.getInstance().isPolicyIdCanShow(unitId) && StatusManager.getInstance().getAdBoxAdMap(unitId) != null) {
            SDKLog.i(unitId + " -> ============ adbox interstitial already load success >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));
            return;
        }

        if (internalAd == null) {
            new InternalAd.Builder().build();
        }

        // Logs the timer and its timeout flag before the decision below.
        SDKLog.i(unitId + " -> adbox interstitial adBoxTimer: " + adBoxTimer + ", TimeoutStatus: " + adBoxTimer.getTimeoutStatus());

        // As with success, only a failure before the timeout moves the waterfall; a late one is
        // only logged.
        if (!adBoxTimer.getTimeoutStatus()) {
            adBoxTimer.cancelAdTimer();
            // The partner's int code is turned into a string and stored with its message as a
            // third-party error ending.
            adBoxError.updateEndding(AdBoxError.ENDDING.THIRD_PARTNER_ERROR.updateMessage(String.valueOf(code), err));
            SDKLog.i(unitId + " -> ============ adbox interstitial load failed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            SDKLog.i(unitId + " -> ============ adbox interstitial load failed >>  " + adBoxError.toString());
            // Clears this slot's bidding token by putting null under the slot id and writing the
            // map back. If the config has no map, nothing changes.
            Map<String, String> biddingTokenMap = manager.getConfig().getBiddingTokenMap();
            if (biddingTokenMap != null) {
                biddingTokenMap.put(slotId, null);
                manager.getConfig().setBiddingToken(biddingTokenMap);
            }
            //请求失败上报
            BIParams biParams = new BIParams.Builder()
                    .setSlotId(slotId)
                    .setFloorPrice(floorPrice)
                    .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .setPriority(priority)
                    .setErrMsg(adBoxError.getErrorMessage())
                    .setErrCode(adBoxError.getErrorCode())
                    .setSdk_version(alriTraChannel.getSDKVersion())
                    .setAdapter_version(alriTraChannel.getAdapterVersion())
                    .setFilterPriority(filterPriority)
                    .setFilterId(filterId)
                    .setConfigId(configId)
                    .build();
            // The per-slot failure is reported before the waterfall decides what to try next.
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL, biParams);

            // Order is: remaining providers in the current layer, then the next layer, then give
            // up. For example, 2 providers left calls loadAdBySerial; 0 providers and 1 layer left
            // calls loadLayersBySerial; 0 and 0 ends the policy.
            if (manager.getProvidersLength() > 0) {
                //加载同层次其它sdk
                manager.loadAdBySerial();
            } else if (manager.getLayersLength() > 0) {
                //下一层次继续加载
                manager.loadLayersBySerial();
            } else {
                //结束了
                adBoxError.updateEndding(AdBoxError.ENDDING.ALL_FAILED);
                // Reached only when the waterfall is exhausted; the error now carries the
                // ALL_FAILED ending rather than the last partner error.
                SDKLog.i(unitId + " -> ============ adbox interstitial load failed " + adBoxError.toString());
                //重置
                StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
                //状态失败上报
                BIParams statusParams = new BIParams.Builder()
                        .setErrMsg(adBoxError.getErrorMessage())
                        .setErrCode(adBoxError.getErrorCode())
                        .setRepeatTimes(String.valueOf(-1))
                        .setFilterPriority(filterPriority)
                        .setFilterId(filterId)
                        .setConfigId(configId)
                        .build();
                // The status-failure event has no slot, provider or priority fields because it
                // describes the whole policy; repeatTimes is sent as "-1".
                reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, statusParams);

                // This is the single point where the app learns the load failed; failures in the
                // middle of the waterfall are not forwarded.
                rebackListener.onInterstitialFailed(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
            }
        } else {
            // A failure after the timeout is only logged; waterfall state and listener are
            // untouched.
            SDKLog.i(unitId + " -> adbox interstitial load time out >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        }


    }

    @Override
    public void onInternalInterstitialDisplayStarted(InternalAd internalAd) {

        // A null ad is replaced by an empty built one so the network name lookup below is safe.
        if (internalAd == null) {
            internalAd = new InternalAd.Builder().build();
        }

        SDKLog.i(unitId + " -> ============ adbox interstitial show start >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);

        // Increments the play count kept per channel for the interstitial type before reporting
        // the show.
        AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.INTERSTITIAL);
        BIParams biParams = new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setNetworkName(internalAd.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId)
                .build();
        // Show success is reported from the display-started callback, before the app's shown
        // callback.
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS, biParams);

        rebackListener.onInterstitialShown();
    }

    @Override
    public void onInternalInterstitialDisplayCompleted(InternalAd internalAd) {

        // A null ad is replaced by an empty built one so the network name lookup below is safe.
        if (internalAd == null) {
            internalAd = new InternalAd.Builder().build();
        }
        SDKLog.i(unitId + " -> ============ adbox interstitial show Completed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        BIParams biParams = new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setNetworkName(internalAd.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId)
                .build();
        // Completion gets its own event, apart from show and close.
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_COMPLETE, biParams);

        rebackListener.onInterstitialShownCompleted();
    }

    @Override
    public void onInternalInterstitialDisplayError(InternalAd internalAd, String err, int code) {

        if (internalAd == null) {
            internalAd = new InternalAd.Builder().build();
        }

        // Writes into the manager's show error, not this listener's load error, so the recorded
        // load outcome is kept.
        manager.getShowAdBoxError().updateEndding(AdBoxError.ENDDING.THIRD_PARTNER_ERROR.updateMessage(String.valueOf(code), err));

        SDKLog.i(unitId + " -> ============ adbox interstitial playback error >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        SDKLog.i(unitId + " -> ============ adbox interstitial playback error >>  " + manager.getShowAdBoxError().toString());


        // The show timeout is cancelled before the reset so it does not also fire for a show that
        // has already failed.
        StatusManager.getInstance().cancelShowTimeout(unitId);

        //播放失败重置
        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);

        // Drops the policy's show slot mapping.
        StatusManager.getInstance().setShowSlotIdMap(unitId, null);

        BIParams biParams = new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setErrMsg(manager.getShowAdBoxError().getErrorMessage())
                .setErrCode(manager.getShowAdBoxError().getErrorCode())
                .setNetworkName(internalAd.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId)
                .build();
        // The BI event carries the show error's message and code, wrapped as a third-party error.
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL, biParams);

        // The app receives the partner's raw message and code, not the AdBoxError wrapper.
        rebackListener.onInterstitialPlaybackError(err, code);

    }

    @Override
    public void onInternalInterstitialClicked(InternalAd internalAd) {

        // A null ad is replaced by an empty built one so the network name lookup below is safe.
        if (internalAd == null) {
            internalAd = new InternalAd.Builder().build();
        }

        SDKLog.i(unitId + " -> ============ adbox interstitial click >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        BIParams biParams = new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setNetworkName(internalAd.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId)
                .build();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK, biParams);
        // Clicks only report and forward; no status changes.
        rebackListener.onInterstitialClicked();
    }

    @Override
    public void onInternalInterstitialClosed(InternalAd internalAd) {

        if (internalAd == null) {
            // A null ad is replaced by an empty built one so the network name lookup below is
            // safe.
            internalAd = new InternalAd.Builder().build();
        }

        SDKLog.i(unitId + " -> ============ adbox interstitial close >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        //播放关闭重置
        StatusManager.getInstance().cancelShowTimeout(unitId);
        // Close does the same reset as a display error: status NONE and the show slot mapping
        // cleared.
        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
        StatusManager.getInstance().setShowSlotIdMap(unitId, null);

        BIParams biParams = new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setNetworkName(internalAd.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId)
                .build();
        // The close event is sent after the reset, so any status tag added to errMsg reflects the
        // cleared state.
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE, biParams);
        rebackListener.onInterstitialClosed();
    }


    /**
     * Sends one event with a fixed field set. adType and mark are constant, policyId comes from
     * the unit id, and the rest come from the params. Fields a caller never set are passed as the
     * getters return them. errMsg first goes through StatusManager.addStatusTag with the policy
     * id.
     */
    private void reportBiLog(String eventName, BIParams biParams) {
        ReportBIEvent.Builder().track(eventName
                ,
                ReportBIEvent.Builder()
                        .withGABuilder()
                        .append("adType", "interstitial")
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
