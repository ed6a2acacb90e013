/*
 * Handles the callbacks of one rewarded-video network while networks are tried one after another,
 * keeps the shared StatusManager state for this policy id up to date, reports each event as a BI
 * log, and passes it on to the outer RewardedVideosListener. Every bind and set method must run
 * before the first callback, because the timer, manager, channel, listener and load error are used
 * with no null checks. Load callbacks go through only while the timer has not timed out. A late
 * result is only logged. On a load failure the RewardedManager moves to the next provider, then to
 * the next layer, and the outer listener hears of a failure only when both are used up.
 */
package com.ads.tuyooads.listener;

import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.RewardedManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.error.AdBoxError;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.SdkRewarded;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;

import java.util.Map;

/**
 * <p>
 * 串行rewardedVideo监听
 */

public class SerialRewardedVideoListener extends InternalRewardedVideosListener {

    /**
     * Outer listener that gets every forwarded callback; rewarded success calls both of its
     * load-success overloads.
     */
    private RewardedVideosListener rebackListener; //透传监听
    /**
     * Load timer for this attempt; its timeout flag decides whether load callbacks are acted on,
     * and it is cancelled once a result is accepted.
     */
    private ADBoxTimer adBoxTimer; //计时器
    private RewardedManager manager; //管理器
    private String slotId; //广告位id
    private String unitId; //策略id
    /**
     * Network channel used for log text, the provider lookup, the SDK and adapter versions in BI
     * params, and the per-channel play count.
     */
    private AlriTraChannel alriTraChannel;
    private String priority; //优先级
    private String filterPriority; //筛选后优先级
    private String filterId; //筛选id
    private String configId; //配置id
    private String floorPrice; //底价价格
    /**
     * Cast to AdSdk when the loaded ad is wrapped, so the object passed in must also be an AdSdk
     * or a ClassCastException follows.
     */
    private SdkRewarded sdkRewarded;
    /**
     * Load-side error. A partner failure overwrites it, and ALL_FAILED overwrites it again when
     * nothing is left to try. Display errors use the manager's separate show error instead.
     */
    private AdBoxError adBoxError;

      /**
       * Binds the outer listener; like the other setters below it only stores the reference, so
       * calls must come before the network starts loading.
       */
      public void bindListner(RewardedVideosListener listener) {
        this.rebackListener = listener;
    }

    public void bindTimer(ADBoxTimer adBoxTimer) {
        this.adBoxTimer = adBoxTimer;
    }

      public void bindManager(RewardedManager manager) {
        this.manager = manager;
    }

    public void setAlriTraChannel(AlriTraChannel alriTraChannel) {
        this.alriTraChannel = alriTraChannel;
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

    /**
     * The stored SDK object is the one later wrapped into the AdBoxAd handed out on load success.
     */
    public void setSDK(SdkRewarded sdkRewarded) {
        this.sdkRewarded = sdkRewarded;
    }

    public void setAdBoxError(AdBoxError adBoxError) {
        this.adBoxError = adBoxError;
    }

    @Override
    public void onInternalRewardedVideoLoadSuccess(InternalAd ad) {
        // A null ad is swapped for an empty built InternalAd, so the later getNetworkName calls
        // never dereference null; every callback below does the same.
        ad = ad == null ? new InternalAd.Builder().build() : ad;
        // Cancelling the timer here stops it from firing a timeout after the load has already been
        // accepted.
        if (!adBoxTimer.getTimeoutStatus()) {
            adBoxTimer.cancelAdTimer();

            SDKLog.i(  unitId  + " -> ============ adbox rewardedVideo load success >>  " + alriTraChannel.getChannel() + ", slotId: " + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));

            // If the load was started while a show was in progress, the status becomes
            // LOADED_IN_SHOW so the show context is kept; otherwise it becomes plain LOADED.
            if (StatusManager.getInstance().isPolicyIdLoadingInShow(unitId)) {
                StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADED_IN_SHOW);
            } else {
                StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADED);
            }

            BIParams.Builder builder = new BIParams.Builder()
                    .setSlotId(slotId)
                    .setFloorPrice(floorPrice)
                    .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .setPriority(priority)
                    .setNetworkName(ad.getNetworkName())
                    .setSdk_version(alriTraChannel.getSDKVersion())
                    .setAdapter_version(alriTraChannel.getAdapterVersion())
                    .setFilterPriority(filterPriority)
                    .setFilterId(filterId)
                    .setConfigId(configId);
            // The same builder is built twice, giving a load-success event and a
            // load-status-success event with identical fields.
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS, builder.build());
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS, builder.build());

            AdBoxAd adBoxAd = new AdBoxAd.Builder().withChannel(alriTraChannel)
                    .withSoltId(slotId)
                    .withSDK((AdSdk) sdkRewarded)
                    .withFloorPrice(floorPrice)
                    .build();
            // Storing the ad under the policy id is what the failure handler checks to ignore
            // failures that arrive after a success.
            StatusManager.getInstance().setAdBoxAdMap(unitId, adBoxAd);
            // Layers are reset and the winning network name is recorded before the outer listener
            // is told, so its callbacks see the finished manager state.
            manager.resetLayers();
            manager.setBiddingNetworkName(ad.getNetworkName());
            // The no-argument overload is called first, then the overload that carries the
            // AdBoxAd.
            rebackListener.onRewardedVideoLoadSuccess();
            rebackListener.onRewardedVideoLoadSuccess(adBoxAd);

        } else {
            SDKLog.i( unitId + " -> adbox rewardedVideo load time out >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        }
    }

    @Override
    public void onInternalRewardedVideoLoadFailure(InternalAd ad,String mesString, int errorCode) {
        // Runs before the timeout check. If the policy can already show and an ad is stored for
        // it, a failure from another network is only logged and does not undo the success.
        if (StatusManager.getInstance().isPolicyIdCanShow(unitId) && StatusManager.getInstance().getAdBoxAdMap(unitId) != null) {
            SDKLog.i(  unitId  + " -> ============ adbox rewardedVideo already load success >>  " + alriTraChannel.getChannel() + ", slotId: " + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));
            return;
        }
        ad =  ad == null ? new InternalAd.Builder().build()  : ad;
        if (!adBoxTimer.getTimeoutStatus()) {
            adBoxTimer.cancelAdTimer();
            // The partner's integer code becomes a string inside the third-party error ending; the
            // message is kept with it for logs and BI.
            adBoxError.updateEndding(AdBoxError.ENDDING.THIRD_PARTNER_ERROR.updateMessage(String.valueOf(errorCode),mesString));
            SDKLog.i(  unitId  + " -> ============ adbox rewardedVideo load failed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            SDKLog.i(  unitId  + " -> ============ adbox rewardedVideo load failed >>  " + adBoxError.toString());

            //清空该广告位的bidding token
            Map<String, String> biddingTokenMap = manager.getConfig().getBiddingTokenMap();
            // The slot's bidding token is cleared by putting null under its slot id, and the map
            // is written back to the config. When there is no map, nothing is changed.
            if (biddingTokenMap != null) {
                biddingTokenMap.put(slotId, null);
                manager.getConfig().setBiddingToken(biddingTokenMap);
            }

            BIParams.Builder builder  = new BIParams.Builder()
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
                    .setConfigId(configId);
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL, builder.build());

            // Serial fallback order: first the remaining providers in the current layer, then the
            // next layer. Only when both counts are 0 does the attempt end as a failure.
            if (manager.getProvidersLength() > 0) {
                manager.loadAdBySerial();
            } else {
                if (manager.getLayersLength() > 0) {
                    manager.loadLayersBySerial();
                } else { //全部加载失败
                    // Replaces the last partner error with the all-failed ending, so the final
                    // report and callback carry that ending, not the last network's error.
                    adBoxError.updateEndding(AdBoxError.ENDDING.ALL_FAILED);
                    SDKLog.i(  unitId  + " -> ============ adbox rewardedVideo load failed " + adBoxError.toString());
                    // After a total failure during a show, the status goes back to SHOWING if an
                    // ad is still on screen, otherwise to NONE; without a show in progress it is
                    // always NONE.
                    if (StatusManager.getInstance().isPolicyIdLoadingInShow(unitId)) {
                        if (StatusManager.getInstance().isAdShowing()) {
                            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.SHOWING);
                        } else {
                            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
                        }
                    } else {
                        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
                    }
                    BIParams.Builder builderStatus = new BIParams.Builder()
                            .setErrMsg(adBoxError.getErrorMessage())
                            .setErrCode(adBoxError.getErrorCode())
                            .setRepeatTimes(String.valueOf(-1))
                            .setFilterPriority(filterPriority)
                            .setFilterId(filterId)
                            .setConfigId(configId);
                    reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, builderStatus.build());
                    // The outer listener is told of the failure only here, once per fully used-up
                    // waterfall, not once for each network that fails.
                    rebackListener.onRewardedVideoLoadFailure(adBoxError.getErrorMessage(),adBoxError.getErrorCodeByInt());
                }
            }
        } else {
            SDKLog.i(  unitId  + " -> adbox rewardedVideo load time out >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        }
    }

    @Override
    public void onInternalRewardedVideoDisplayStarted(InternalAd ad) {
        ad = ad == null ? new InternalAd.Builder().build() : ad;
        SDKLog.i(  unitId  + " -> ============ adbox rewardedVideo play start >>  " + alriTraChannel.getChannel() + ", slotId: " + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));

        // Counts one rewarded play for this channel in the ad cache before the show-success event
        // is reported.
        AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.REWARD);
        BIParams.Builder builder =  new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setNetworkName(ad.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId);
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS, builder.build());
        rebackListener.onRewardedVideoStarted();
    }

    @Override
    public void onInternalRewardedVideoDisplayCompleted(InternalAd ad) {
        ad = ad == null ? new InternalAd.Builder().build() : ad;
        SDKLog.i(  unitId  + " -> ============ adbox rewardedVideo play end >>  " + alriTraChannel.getChannel() + ", slotId: " + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));

        BIParams.Builder builder =  new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setNetworkName(ad.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId);
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_COMPLETE, builder.build());
        // Passes the manager's current extra reward info. If the rewarded callback ran first, it
        // has already reset this to an empty string.
        rebackListener.onRewardedVideoCompleted(manager.getExtraRewardInfo());
    }

    @Override
    public void onInternalRewardedVideoDisplayError(InternalAd ad , String mesString, int errorCode) {
        ad = ad == null ? new InternalAd.Builder().build() : ad;
        // Display errors update the manager's show error, not this listener's load error, so
        // load-failure state is left untouched.
        manager.getShowAdBoxError().updateEndding(AdBoxError.ENDDING.THIRD_PARTNER_ERROR.updateMessage(String.valueOf(errorCode),mesString));
        SDKLog.i(  unitId  + " -> ============ adbox rewardedVideo play error >>  " + alriTraChannel.getChannel() + ", slotId: " + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));
        SDKLog.i(  unitId  + " -> ============ adbox rewardedVideo play error >>  " + manager.getShowAdBoxError().toString());
        // Cancelling the show timeout first keeps it from firing after the show has already ended
        // in an error.
        StatusManager.getInstance().cancelShowTimeout(unitId);
        // A pending in-show load state is kept as it is (LOADED_IN_SHOW or LOADING_IN_SHOW); any
        // other state falls back to NONE.
        if (StatusManager.getInstance().isPolicyIdLoadedInShow(unitId)) {
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADED_IN_SHOW);
        } else if (StatusManager.getInstance().isPolicyIdLoadingInShow(unitId)) {
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADING_IN_SHOW);
        } else {
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
        }
        // Clears the slot recorded for the current show of this policy id; the close handler does
        // the same.
        StatusManager.getInstance().setShowSlotIdMap(unitId, null);

        BIParams.Builder builder =  new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setErrMsg(manager.getShowAdBoxError().getErrorMessage())
                .setErrCode(manager.getShowAdBoxError().getErrorCode())
                .setNetworkName(ad.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId);
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL, builder.build());
        rebackListener.onRewardedVideoPlaybackError();
    }

    @Override
    public void onInternalRewardedVideoClicked(InternalAd ad) {
        ad = ad == null ? new InternalAd.Builder().build() : ad;
        SDKLog.i(  unitId  + " -> ============ adbox rewardedVideo click >>  " + alriTraChannel.getChannel() + ", slotId: " + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));

        BIParams.Builder builder =  new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setNetworkName(ad.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId);
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK, builder.build());
        rebackListener.onRewardedVideoClicked();
    }

    @Override
    public void onInternalRewardedVideoClosed(InternalAd ad) {
        ad =  ad == null ? new InternalAd.Builder().build() : ad;
        SDKLog.i(  unitId  + " -> ============ adbox rewardedVideo close >>  " + alriTraChannel.getChannel() + ", slotId: " + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));

       // Close follows the same order as a display error: cancel the show timeout, restore the
       // in-show load state or NONE, then clear the show slot.
       StatusManager.getInstance().cancelShowTimeout(unitId);
        if (StatusManager.getInstance().isPolicyIdLoadedInShow(unitId)) {
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADED_IN_SHOW);
        } else if (StatusManager.getInstance().isPolicyIdLoadingInShow(unitId)) {
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADING_IN_SHOW);
        } else {
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
        }
        StatusManager.getInstance().setShowSlotIdMap(unitId, null);

        BIParams.Builder builder =  new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setNetworkName(ad.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId);
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE, builder.build());
        rebackListener.onRewardedVideoClosed();
    }

    @Override
    public void onInternalRewardedVideoRewarded(InternalAd ad) {
        ad = ad == null ? new InternalAd.Builder().build() : ad;
        SDKLog.i(  unitId + " -> ============ adbox rewardedVideo rewarded >>  " + this.manager.getExtraRewardInfo() + ", channel: " + alriTraChannel.getChannel() + ", slotId: " + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));
        // A reward is acted on only when extra reward info is present. Otherwise the callback is
        // only logged, with no server notice, BI event or forward.
        if (!TextUtils.isEmpty(this.manager.getExtraRewardInfo())) {
            // The server is notified before the BI event and before the reward reaches the outer
            // listener.
            manager.notifyServerShowReward(manager.getExtraRewardInfo());
            BIParams.Builder builder =  new BIParams.Builder()
                    .setSlotId(slotId)
                    .setFloorPrice(floorPrice)
                    .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .setPriority(priority)
                    .setNetworkName(ad.getNetworkName())
                    .setSdk_version(alriTraChannel.getSDKVersion())
                    .setAdapter_version(alriTraChannel.getAdapterVersion())
                    .setFilterPriority(filterPriority)
                    .setFilterId(filterId)
                    .setConfigId(configId);
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_REWARD, builder.build());
            rebackListener.onRewardedVideoReward(manager.getExtraRewardInfo());
            // Reset to an empty string after forwarding, so a second reward callback for the same
            // show fails the emptiness check and grants nothing.
            manager.setExtraRewardInfo("");

        }
    }

    /**
     * Sends a BI event with fixed adType and serial mark plus the policy id. Fields left unset in
     * params are appended as the getters return them. The error message first passes through
     * StatusManager.addStatusTag for this policy id.
     */
    private void reportBiLog(String eventName, BIParams params) {
        ReportBIEvent.Builder()
                .track(eventName, ReportBIEvent.Builder()
                        .withGABuilder()
                        .append("adType", "rewardedVideo")
                        .append("mark", "serial")
                        .append("policyId", unitId)
                        .append("slotId", params.getSlotId())
                        .append("provider", params.getProvider())
                        .append("floorPrice", params.getFloorPrice())
                        .append("errCode", params.getErrCode())
                        .append("errMsg", StatusManager.getInstance().addStatusTag(unitId, params.getErrMsg()))
                        .append("priority", params.getPriority())
                        .append("repeatTimes", params.getRepeatTimes())
                        .append("networkName", params.getNetworkName())
                        .append("providerVersion", params.getSdk_version())
                        .append("adapterVersion", params.getAdapter_version())
                        .append("filterPriority", params.getFilterPriority())
                        .append("filterId", params.getFilterId())
                        .append("configId", params.getConfigId()));
    }

}
