/*
 * Adapts one serial-mode native feed attempt's third-party SDK callbacks into BI reports and
 * callbacks to the external listener. The setters record the request context of the attempt and
 * are read by every callback. On a load success within the timer window, the ad is cached in
 * StatusManager under unitId and the manager's layers are reset. On a load failure, the manager
 * first tries the next provider, then the next layer, and reports an overall failure only when
 * both are empty. Load callbacks that arrive after the timer has timed out are logged and ignored;
 * click, close and impression callbacks have no timeout gate.
 */
package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.NativeFeedManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.error.AdBoxError;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.SdkNativeFeed;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;

/**
 * @描述 NativeFeed 串行
 */
public class SerialNativeFeedListener extends InternalNativeFeedListener {

    //最后请求的成员对象信息
    private AlriTraChannel alriTraChannel;
    /**
     * These strings go unchanged into every BIParams built here; none of them is checked or
     * parsed.
     */
    private String priority;
    private String filterPriority;
    private String slotId;
    /**
     * Besides tagging reports, unitId keys StatusManager's policy status, its ad cache and the
     * errMsg status tag in reportBiLog.
     */
    private String unitId;
    private String floorPrice;
    private String filterId;
    private String configId;

    //当前广告请求上报流程错误类
    private AdBoxError adBoxError;

    //第三方SDK渠道初始化对象
    private SdkNativeFeed sdkNativeFeed;
    //外界回调对象
    private NativeFeedListener rebackListener;
    //广告控制器
    private NativeFeedManager manager;
    //串行下的定时器
    private ADBoxTimer adBoxTimer;

    /**
     * The callbacks dereference rebackListener, adBoxTimer, manager and alriTraChannel without null
     * checks. All of them must be bound before the SDK can call back.
     */
    public void bindListner(NativeFeedListener externalListener) {
        rebackListener = externalListener;
    }

    /**
     * Both load callbacks read this timer's timeout status before acting, so it must be the timer
     * started for this same attempt.
     */
    public void bindTimer(ADBoxTimer timer) {
        adBoxTimer = timer;
    }

    /**
     * The manager owns the shared load error and the remaining provider and layer queues that
     * drive the serial fallback.
     */
    public void bindManager(NativeFeedManager manager) {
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
     * On load success this object is cast to AdSdk for the cached AdBoxAd, so an SDK that does not
     * also implement AdSdk makes the success path throw ClassCastException.
     */
    public void setSDK(SdkNativeFeed sdk) {
        sdkNativeFeed = sdk;
    }

    public void setAdBoxError(AdBoxError error) {
        adBoxError = error;
    }

    /**
     * Ends a successful attempt: stop the timer, mark the policy status NONE, report, cache the
     * ad, reset the manager and notify the outside.
     */
    @Override
    public void onInternalNativeFeedLoadSuccess(InternalAd ad, View view) {
        // A null ad is replaced with an empty InternalAd so the later getNetworkName calls still
        // have an object to read.
        if (ad == null) {
            ad = new InternalAd.Builder().build();
        }
        // A timed-out timer means the timeout path already handled this request, so a late success
        // is dropped: nothing is cached, reported or forwarded.
        if (adBoxTimer.getTimeoutStatus()) {
            SDKLog.i(unitId + " -> adbox nativeFeed load time out >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            return;

        }
        // Cancelled before any other work so the timer cannot fire and run the timeout path for a
        // request that has succeeded.
        adBoxTimer.cancelAdTimer();
        SDKLog.i(unitId + " -> ============ adbox nativeFeed load success >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        //更改策略位状态码
        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
        //bi上报 load_success
        BIParams params = new BIParams.Builder()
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

        // The same params feed both load_success and load_status_success, so the two events carry
        // identical fields.
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS, params);
        //bi上报 load_status_success
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS, params);
        //填充到全局加载缓存数据中去
        AdBoxAd adBoxAd = new AdBoxAd.Builder()
                .withChannel(alriTraChannel)
                .withSoltId(slotId)
                .withNativeFeedView(view)
                .withSDK((AdSdk) sdkNativeFeed)
                .withFloorPrice(floorPrice)
                .build();
        // Cached before the external callbacks run, so a listener that reacts by using the ad for
        // this unitId can find it.
        StatusManager.getInstance().setAdBoxAdMap(unitId, adBoxAd);

        //初始化下次控制器状态
        manager.resetLayers();
        //告知管理者当前的竞价的网络名称
        manager.setBiddingNetworkName(ad.getNetworkName());
        //回调给外界
        rebackListener.onNativeFeedLoadSuccess(view);
        // Both overloads are called, the view-only one first, then the one that also gets the
        // cached AdBoxAd.
        rebackListener.onNativeFeedLoadSuccess(view, adBoxAd);
    }

    /**
     * Records this attempt's third-party error on the manager, reports it, then picks the next
     * step of the serial fallback.
     */
    @Override
    public void onInternalNativeFeedLoadFailure(InternalAd ad, String message, int errorCode) {
        if (ad == null) {
            ad = new InternalAd.Builder().build();
        }
        if (adBoxTimer.getTimeoutStatus()) {
            SDKLog.i(unitId + " -> adbox nativeFeed load time out >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            return;

        }
        // Cancelled before the fallback starts so this attempt's timeout cannot fire while the
        // next request runs; the following line overwrites the manager's shared error with this
        // SDK's code and message.
        adBoxTimer.cancelAdTimer();
        //标识错误结束状态
        manager.getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.THIRD_PARTNER_ERROR.updateMessage(String.valueOf(errorCode), message));
        SDKLog.i(unitId + " -> ============ adbox nativeFeed load failed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        SDKLog.i(unitId + " -> ============ adbox nativeFeed load failed >>  " + manager.getLoadAdBoxError().toString());
        //bi上报 load_fail
        BIParams params = new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setErrMsg(manager.getLoadAdBoxError().getErrorMessage())
                .setErrCode(manager.getLoadAdBoxError().getErrorCode())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId)
                .build();

        // load_fail is reported for each failed attempt, whichever fallback branch follows.
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL, params);

        //判断当前广告对象列表执行完毕 ，继续上浮至 Layer 层进行请求
        if (manager.getProvidersLength() > 0) {
            // Providers inside the current layer come first: with 2 providers left the next one
            // loads; with 0 providers and 1 layer left loadLayersBySerial runs; only with both at
            // 0 does the final failure branch run.
            manager.loadAdBySerial();
        } else {
            //判断:执行策略列表层中是否存在需要执行的数据
            if (manager.getLayersLength() > 0) {
                manager.loadLayersBySerial();
            } else {
                //上传 LoadStatus Fail  并回调给上层
                manager.getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.ALL_FAILED);
                SDKLog.i(unitId + " -> ============ adbox nativeFeed load failed " + manager.getLoadAdBoxError().toString());
                // Reaching this branch means every provider and layer failed, so the error ending
                // becomes ALL_FAILED and the policy status returns to NONE, the same value set on
                // success.
                StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
                //bi上报 Load Status Fail
                BIParams info = new BIParams.Builder()
                        .setErrMsg(manager.getLoadAdBoxError().getErrorMessage())
                        .setErrCode(manager.getLoadAdBoxError().getErrorCode())
                        .setRepeatTimes(String.valueOf(-1))
                        .setFilterPriority(filterPriority)
                        .setFilterId(filterId)
                        .setConfigId(configId)
                        .build();

                // load_status_fail describes the whole request, so it carries no slot, provider,
                // price or network fields, and repeatTimes is sent as "-1".
                reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, info);
                // The listener gets the ALL_FAILED message and the int form of its code, not the
                // last SDK's raw code.
                rebackListener.onNativeFeedLoadFailed(manager.getLoadAdBoxError().getErrorMessage(), manager.getLoadAdBoxError().getErrorCodeByInt());
            }
        }
    }

    /**
     * Clicks are not gated by the timer; each one is reported and forwarded with the network name
     * of the ad, or the empty one.
     */
    @Override
    public void onInternalNativeFeedClicked(InternalAd ad) {
        if (ad == null) {
            ad = new InternalAd.Builder().build();
        }
        SDKLog.i(unitId + " -> ============ adbox nativeFeed click >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        //bi上报 click
        BIParams params = new BIParams.Builder()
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
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK, params);

        //回调给外界
        rebackListener.onNativeFeedClicked();
    }

    /**
     * Close is reported and forwarded unconditionally; it does not touch the timer, the cache or
     * the manager.
     */
    @Override
    public void onInternalNativeFeedClosed(InternalAd ad) {
        if (ad == null) {
            ad = new InternalAd.Builder().build();
        }
        SDKLog.i(unitId + " -> ============ adbox nativeFeed closed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        //bi上报 close
        BIParams params = new BIParams.Builder()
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

        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE, params);

        //回调给外界
        rebackListener.onNativeFeedClosed();
    }

    /**
     * An SDK impression is reported as show_success before the external listener hears of it.
     */
    @Override
    public void onInternalNativeFeedImpression(InternalAd ad) {
        if (ad == null) {
            ad = new InternalAd.Builder().build();
        }
        SDKLog.i(unitId + " -> ============ adbox nativeFeed impression >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        //bi上报 show_success
        BIParams params = new BIParams.Builder()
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
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS, params);

        //回调给外界
        rebackListener.onNativeFeedImpression();
    }

    /**
     * Overwrites the manager's shared load error with this SDK's code and message and reports
     * show_fail; unlike a load failure it neither tries another provider nor calls the external
     * listener.
     */
    @Override
    public void onInternalNativeFeedImpressionFailure(InternalAd ad, String message, int errorCode) {
        if (ad == null) {
            ad = new InternalAd.Builder().build();
        }
        //标识错误结束状态
        manager.getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.THIRD_PARTNER_ERROR.updateMessage(String.valueOf(errorCode), message));
        SDKLog.i(unitId + " -> ============ adbox nativeFeed impression failed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId + " " + manager.getLoadAdBoxError().toString());
        //bi上报show_fail
        BIParams params = new BIParams.Builder()
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .setPriority(priority)
                .setErrMsg(manager.getLoadAdBoxError().getErrorMessage())
                .setErrCode(manager.getLoadAdBoxError().getErrorCode())
                .setNetworkName(ad.getNetworkName())
                .setSdk_version(alriTraChannel.getSDKVersion())
                .setAdapter_version(alriTraChannel.getAdapterVersion())
                .setFilterPriority(filterPriority)
                .setFilterId(filterId)
                .setConfigId(configId)
                .build();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL, params);
    }

    /**
     * @描述 统一上报 BI 事件的接口
     */
    private void reportBiLog(String eventName, BIParams params) {
        // Every event gets the fixed tags adType "nativeFeed" and mark "serial" plus policyId from
        // unitId; each other field comes from params as-is, with errMsg first passed through
        // StatusManager.addStatusTag for this unitId.
        ReportBIEvent.Builder()
                .track(eventName, ReportBIEvent.Builder()
                        .withGABuilder()
                        .append("adType", "nativeFeed")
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
                        .append("configId", params.getConfigId())
                );
    }
}
