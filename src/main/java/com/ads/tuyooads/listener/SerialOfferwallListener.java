/*
 * Relays one ad network's offerwall callbacks in serial loading mode to an outer
 * OfferwallListener, reporting a BI event at each step and updating per-unit state in
 * StatusManager. The bind and set methods must supply the listener, timer, manager, channel, SDK,
 * error holder and the identifying strings before callbacks arrive, because the callbacks use them
 * without null checks. A load success that arrives before the timer has timed out cancels the
 * timer, marks the unit LOADED, stores an AdBoxAd and notifies the outer listener. A load failure
 * clears the slot's bidding token, then asks the manager to try the next provider or the next
 * layer, and reports a final failure only when both are used up. Display, click, close and reward
 * callbacks are reported and forwarded, and display error and close also reset the unit's show
 * state.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.OfferwallManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.error.AdBoxError;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.SdkOfferwall;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;

import java.util.Map;

/**
 * Description: Serial模式下，offerwall回调监听类
 */
public class SerialOfferwallListener extends InternalOfferwallListener {

    /**
     * Outer listener that receives every callback after it has been reported; the callbacks call
     * it without a null check.
     */
    private OfferwallListener rebackListener;
    /**
     * Its timeout status decides whether load callbacks are acted on or only logged, so a late
     * result after a timeout has no effect.
     */
    private ADBoxTimer adBoxTimer;
    /**
     * Drives the serial sequence: it supplies the provider and layer counts that decide the next
     * attempt, the config holding bidding tokens, and the error holder used for display errors.
     */
    private OfferwallManager manager;
    private AlriTraChannel alriTraChannel;
    /**
     * The identifying strings from here down to floorPrice are copied into the BIParams of each
     * reported event; unitId also keys every StatusManager call.
     */
    private String priority;
    private String filterPriority;
    private String filterId;
    private String configId;
    private String unitId;
    private String slotId;
    private String floorPrice;
    /**
     * The field has the same name as its type, so in expressions such as the AdSdk cast below the
     * name resolves to this field, because Java prefers a variable over a type of the same name.
     */
    private SdkOfferwall SdkOfferwall;
    /**
     * Shared load error holder: each provider failure overwrites its ending, and the ending
     * becomes ALL_FAILED once nothing is left to try.
     */
    private AdBoxError adBoxError;

    public void bindListner(OfferwallListener rebackListener) {
        this.rebackListener = rebackListener;
    }

    public void bindTimer(ADBoxTimer adBoxTimer) {
        this.adBoxTimer = adBoxTimer;
    }

    public void bindManager(OfferwallManager manager) {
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

    public void setSDK(SdkOfferwall SdkOfferwall) {
        this.SdkOfferwall = SdkOfferwall;
    }

    public void setAdBoxError(AdBoxError adboxError) {
        this.adBoxError = adboxError;
    }

    @Override
    public void onInternalOfferwallLoadSuccess(InternalAd internalAd) {
        // A null ad is replaced with an empty built one so getNetworkName below can be called; the
        // network name then comes from the builder's default.
        if (internalAd == null) {
            internalAd = new InternalAd.Builder().build();
        }
        // A result after timeout goes to the else branch and is only logged; otherwise the timer
        // is cancelled first so it cannot fire after the success.
        if (!adBoxTimer.getTimeoutStatus()) {
            adBoxTimer.cancelAdTimer();
            SDKLog.i(unitId + " -> ============ adbox offerwall load success >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);

            // Setting LOADED before the ad is stored and the listener is called means the unit
            // already reads as loaded when the outer code reacts.
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADED);
            BIParams adsLoadParams = new BIParams.Builder()
                    .setSlotId(slotId)
                    .setFloorPrice(floorPrice)
                    .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).setPriority(priority)
                    .setNetworkName(internalAd.getNetworkName())
                    .setSdk_version(alriTraChannel.getSDKVersion())
                    .setAdapter_version(alriTraChannel.getAdapterVersion())
                    .setFilterPriority(filterPriority)
                    .setFilterId(filterId)
                    .setConfigId(configId)
                    .build();
            // The same parameters are reported twice, once as a load success and once as a load
            // status success.
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS, adsLoadParams);
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS, adsLoadParams);

            // The ad records the channel, slot, SDK and floor price, and is stored under unitId
            // for later use.
            AdBoxAd adBoxAd = new AdBoxAd.Builder().withChannel(alriTraChannel).withSoltId(slotId)
                    .withSDK((AdSdk) SdkOfferwall).withFloorPrice(floorPrice).build();
            StatusManager.getInstance().setAdBoxAdMap(unitId, adBoxAd);
            // The manager's layers are reset and the winning network name is recorded before the
            // outer listener is told.
            manager.resetLayers();
            manager.setBiddingNetworkName(internalAd.getNetworkName());
            //回调到外层监听
            rebackListener.onOfferwallLoadSuccess();
            rebackListener.onOfferwallLoadSuccess(adBoxAd);
        } else {
            SDKLog.i(unitId + " -> adbox offerwall load time out >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        }
    }

    @Override
    public void onInternalOfferwallLoadFailure(InternalAd internalAd, String s, int i) {
        if (internalAd == null) {
            internalAd = new InternalAd.Builder().build();
        }
        SDKLog.i(unitId + " -> adbox offerwall adBoxTimer: " + adBoxTimer + ", TimeoutStatus: " + adBoxTimer.getTimeoutStatus());
        // As with success, a failure after timeout is only logged and does not advance the serial
        // sequence.
        if (!adBoxTimer.getTimeoutStatus()) {
            adBoxTimer.cancelAdTimer();
            // The int code is turned into a string for the ending; for example code 3 with message
            // "no fill" becomes THIRD_PARTNER_ERROR carrying "3" and "no fill".
            AdBoxError.ENDDING ending = AdBoxError.ENDDING.THIRD_PARTNER_ERROR.updateMessage(String.valueOf(i), s);
            adBoxError.updateEndding(ending);

            SDKLog.i(unitId + " -> ============ adbox offerwall load failed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            SDKLog.i(unitId + " -> ============ adbox offerwall load failed >>  " + adBoxError.toString());
            //清空之前的biddingToken
            Map<String, String> biddingTokenMap = manager.getConfig().getBiddingTokenMap();
            // The slot's token is set to null rather than removed, and the map is written back; a
            // null map skips this step.
            if (biddingTokenMap != null) {
                biddingTokenMap.put(slotId, null);
                manager.getConfig().setBiddingToken(biddingTokenMap);
            }
            BIParams loadFailParams = new BIParams.Builder()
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
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL, loadFailParams);

            //如果还有可以轮询的次数 那么继续轮询
            if (manager.getProvidersLength() > 0) {
                manager.loadAdBySerial();
            } else if (manager.getLayersLength() > 0) { //如果有下一层
                manager.loadLayersBySerial();
            } else { //如果网络都尝试完了
                // The previous third-party ending is replaced, so the final report and callback
                // carry ALL_FAILED.
                adBoxError.updateEndding(AdBoxError.ENDDING.ALL_FAILED);
                SDKLog.i(unitId + " -> ============ adbox offerwall load failed " + adBoxError.toString());
                // NONE lets the unit be loaded again.
                StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
                // This summary event sets no slot, provider or floor price; repeatTimes is -1.
                BIParams loadStatusFailParams = new BIParams.Builder()
                        .setErrMsg(adBoxError.getErrorMessage())
                        .setErrCode(adBoxError.getErrorCode())
                        .setRepeatTimes(String.valueOf(-1))
                        .setFilterPriority(filterPriority)
                        .setFilterId(filterId)
                        .setConfigId(configId)
                        .build();
                reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, loadStatusFailParams);
                //全部失败 回调广告加载失败
                rebackListener.onOfferwallLoadFailure(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
            }
        } else {
            SDKLog.i(unitId + " -> adbox offerwall load time out >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        }
    }

    @Override
    public void onInternalOfferwallDisplay(InternalAd internalAd) {
        // Unlike the load callbacks, display is not gated by the timer.
        if (internalAd == null) {
            internalAd = new InternalAd.Builder().build();
        }
        SDKLog.i(unitId + " -> ============ adbox offerwall show start >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        //给当前渠道展示成功计次
        AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.OFFERWALL);
        BIParams showSuceessParams = new BIParams.Builder()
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
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS, showSuceessParams);
        //回调到外层监听
        rebackListener.onOfferwallDisplay();
    }

    @Override
    public void onInternalOfferwallDisplayError(InternalAd internalAd, String msg, int code) {
        if (internalAd == null) {
            internalAd = new InternalAd.Builder().build();
        }
        // Display errors use the manager's show error holder, not the adBoxError field, so the
        // load error state is left as it was.
        AdBoxError.ENDDING ending = AdBoxError.ENDDING.THIRD_PARTNER_ERROR.updateMessage(String.valueOf(code), msg);
        manager.getShowAdBoxError().updateEndding(ending);

        SDKLog.i(unitId + " -> ============ adbox offerwall playback error >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        SDKLog.i(unitId + " -> ============ adbox offerwall playback error >>  " + manager.getShowAdBoxError().toString());
        // The show timeout is cancelled, the status is set to NONE and the shown slot is cleared,
        // in the same way as on close.
        StatusManager.getInstance().cancelShowTimeout(unitId);
        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
        StatusManager.getInstance().setShowSlotIdMap(unitId, null);
        BIParams playbackErrorParams = new BIParams.Builder()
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
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL, playbackErrorParams);

        // The raw message and code from the network are forwarded, not the updated ending.
        rebackListener.onOfferwallDisplayError(msg, code);

    }

    @Override
    public void onInternalOfferwallClicked(InternalAd internalAd) {
        // A click only reports and forwards; it changes no status.
        if (internalAd == null) {
            internalAd = new InternalAd.Builder().build();
        }
        SDKLog.i(unitId + " -> ============ adbox offerwall click >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        BIParams clickParams = new BIParams.Builder()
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
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK, clickParams);
        //回调到外层监听
        rebackListener.onOfferwallClicked();
    }

    @Override
    public void onInternalOfferwallClosed(InternalAd internalAd) {
        if (internalAd == null) {
            internalAd = new InternalAd.Builder().build();
        }
        SDKLog.i(unitId + " -> ============ adbox offerwall close >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        // Closing ends the show: the pending show timeout is cancelled, the unit returns to NONE
        // and its shown slot mapping is cleared.
        StatusManager.getInstance().cancelShowTimeout(unitId);
        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
        StatusManager.getInstance().setShowSlotIdMap(unitId, null);
        BIParams closeParams = new BIParams.Builder()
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
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE, closeParams);
        //回调到外层监听
        rebackListener.onOfferwallClosed();
    }

    @Override
    public void onInternalOfferwallReward(InternalAd internalAd, double amount) {
        if (internalAd == null) {
            // The reward is not gated by the timer and changes no status.
            internalAd = new InternalAd.Builder().build();
        }
        // The amount is reported as a string from String.valueOf, so 5 is sent as "5.0".
        SDKLog.i(unitId + " -> ============ adbox offerwall earn currency >>  " + amount + ", " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        BIParams offerwallEarnCurrencyParams = new BIParams.Builder()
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
                .setOfferwallEarnCurrency(String.valueOf(amount))
                .build();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_REWARD, offerwallEarnCurrencyParams);
        //回调到外层监听
        rebackListener.onOfferwallReward(amount);
    }

    /**
     * Builds one flat event whose adType is always "offerwall" and whose mark is always "serial",
     * keyed by unitId as policyId; fields a caller did not set on params are appended with
     * whatever the getter returns, and the error message is passed through
     * StatusManager.addStatusTag for this unit first.
     */
    private void reportBiLog(String type, BIParams params) {
        ReportBIEvent.Builder()
                .track(type, ReportBIEvent.Builder().withGABuilder()
                        .append("adType", "offerwall")
                        .append("mark", "serial")
                        .append("policyId", unitId)
                        .append("slotId", params.getSlotId())
                        .append("provider", params.getProvider())
                        .append("floorPrice", params.getFloorPrice())
                        .append("offerwallEarnCurrency", params.getOfferwallEarnCurrency())
                        .append("errCode", params.getErrCode())
                        .append("errMsg", StatusManager.getInstance().addStatusTag(unitId, params.getErrMsg()))
                        .append("priority", params.getPriority())
                        .append("repeatTimes", params.getRepeatTimes())
                        .append("networkName", params.getNetworkName())
                        .append("providerVersion", params.getSdk_version())
                        .append("adapterVersion", params.getAdapter_version())
                        .append("filterPriority", params.getFilterPriority())
                        .append("filterId",params.getFilterId())
                        .append("configId",params.getConfigId()));
    }
}
