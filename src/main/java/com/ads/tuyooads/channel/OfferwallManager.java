/*
 * Runs the offerwall ad lifecycle for one policy id from mConfig: createAdView builds a
 * per-channel SDK map, loadAd decides from StatusManager state whether to reuse a ready ad, report
 * a failure, or start a load, and showAd hands a ready ad to its SDK. A load fetches or reuses a
 * slot config, then walks the configured layers one at a time and, inside each layer, its
 * providers one at a time. A failed provider triggers the next provider, then the next layer,
 * until one succeeds or both lists run out. StatusManager is the shared state between calls:
 * per-unit status, the ready AdBoxAd, a frequency counter, the shown slot id and the show timer.
 * The flow expects createAdView, then setADListener, then loadAd, then showAd, because most
 * methods read mActivity, listener, offerwallMap or mConfig.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.InternalAdConfig;
import com.ads.tuyooads.channel.observer.SerialSubscribeErrorConsumer;
import com.ads.tuyooads.error.AdBoxError;
import com.ads.tuyooads.error.exception.LayerException;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.HeaderBiddingRespondedListener;
import com.ads.tuyooads.listener.OfferwallListener;
import com.ads.tuyooads.listener.SerialOfferwallListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.OfferwallSdks;
import com.ads.tuyooads.sdk.SdkOfferwall;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;
import com.ads.tuyooads.utils.Utils;
import com.barton.log.builder.ParamsBuilder;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * offerwall 管理器
 */
public class OfferwallManager extends AdManager<OfferwallListener> {
    /**
     * Network name sent with show BI events; stays "UNKNOWN" until setBiddingNetworkName is
     * called.
     */
    private String biddingNetworkName = "UNKNOWN";

    /**
     * Channel name to SDK instance, filled by createAdView and read when loading and showing. A
     * ready ad found in loadAd is put back here so showSerialAd can find its SDK under the same
     * channel key.
     */
    private Map<String, SdkOfferwall> offerwallMap = new HashMap<>();
    /**
     * Scratch list of channels that InitQueue reports as initialized; createAdView clears and
     * refills it on each call.
     */
    private ArrayList<AlriTraChannel> offerwallList = new ArrayList<>();

    /**
     * Receiver of all load and display results; loadAd logs an error and returns without any
     * callback while this is null.
     */
    private OfferwallListener listener;
    /**
     * Providers of the layer being loaded, replaced by each layer taken in loadLayersBySerial and
     * set to an empty array by resetLayers. getProvidersLength and the provider reload logic read
     * it.
     */
    private JSONArray mProviders;
    /**
     * Set at the start of loadAd; its unit id keys every StatusManager entry and BI event, so
     * canLoad, canShow and showAd need loadAd to have run first.
     */
    private AdConfig mConfig;

    @Override
    public void createAdView(Activity context) {
        // Kept for runOnUiThread calls and passed to each SDK load.
        this.mActivity = context;
        // Cleared first so repeated createAdView calls do not list the same channel twice.
        offerwallList.clear();
        // InitQueue fills the passed list with the initialized channels.
        InitQueue.getInstance().getSuccessQueue(offerwallList);
        for (AlriTraChannel alriTraChannel : offerwallList) {
            // Registered SDK for the channel; a null result means no adapter is available for it.
            SdkOfferwall sdkTemp = OfferwallSdks.get().getSDK(alriTraChannel.getChannel());
            if (sdkTemp != null) {
                // Asks the registered SDK for a fresh instance so this manager gets its own copy;
                // if that returns null the shared registered object is stored instead.
                SdkOfferwall sdk = (SdkOfferwall) ((AdSdk) sdkTemp).newInstance();
                if (sdk != null) {
                    // Keyed by channel name, so a later channel with the same name replaces the
                    // earlier entry.
                    offerwallMap.put(alriTraChannel.getChannel(), sdk);
                } else {
                    offerwallMap.put(alriTraChannel.getChannel(), sdkTemp);
                }
            } else {
                // A channel without a registered SDK is only logged, so the map can end up empty,
                // which loadAd then reports as not initialized.
                SDKLog.i("OfferwallManager createAdView don't find sdk channel ==> " + alriTraChannel.getChannel());
            }
        }
    }

    @Override
    public void setADListener(OfferwallListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(AdConfig adConfig) {
        this.mConfig = adConfig;
        // Tracked before any check, so every loadAd call is counted, including calls that fail
        // right away.
        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_LOAD, reportBiLog());
        // mConfig is already stored at this point, so later calls still see this config even
        // though nothing was loaded.
        if (listener == null) {
            SDKLog.e(mConfig.getUnitId() + " -> Please set listener before loadAd");
            return;
        }
        // An empty map means createAdView did not run or no channel had an SDK. It is reported as
        // NO_INITIALIZATION with repeatTimes -1, the value used where no retry count applies.
        if (offerwallMap == null || offerwallMap.size() <= 0) {
            // 错误汇报
            AdBoxError error = new AdBoxError();
            error.updateStage(AdBoxError.STAGE.LOAD);
            error.updateAdtype(AdBoxError.ADTYPE.OFFERWALL);
            error.updatePrecall(AdBoxError.PRECALL.NO_INITIALIZATION);
            SDKLog.e(mConfig.getUnitId() + " -> Please call initSDK before loadAd " + error.toString());
            ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL,
                    reportBiLog().append("mark", "serial").append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), error.getErrorMessage()))
                            .append(("errCode"), error.getErrorCode()).append("filterPriority", getFilterPriority())
                            .append("filterId", getFilterId()).append("configId", getConfigId())
                            .append("repeatTimes", String.valueOf(-1)));
            listener.onOfferwallLoadFailure(error.getErrorMessage(), error.getErrorCodeByInt());
            return;
        }
        // A ready ad whose status allows showing is reused as it is; no config request and no SDK
        // load happen.
        if(canShow()){
            // Read again after canShow; if it is null here the ad was cleared after the check, and
            // the else branch below handles that.
            AdBoxAd adBoxAdMap = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
            if (adBoxAdMap != null) {
                SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall already load success: serialSuccess:" + adBoxAdMap.toString());
                // Puts the ready ad's SDK back under its channel so showSerialAd finds the same
                // instance that loaded it.
                offerwallMap.put(adBoxAdMap.getChannel().getChannel(), adBoxAdMap.getSDK());
                // Both success overloads fire, the plain one and the one carrying the ready ad.
                listener.onOfferwallLoadSuccess();
                listener.onOfferwallLoadSuccess(adBoxAdMap);
            } else {
                // 错误汇报
                AdBoxError error = new AdBoxError();
                error.updateStage(AdBoxError.STAGE.LOAD);
                error.updateAdtype(AdBoxError.ADTYPE.OFFERWALL);
                error.updatePrecall(AdBoxError.PRECALL.NO_AD);
                SDKLog.i(mConfig.getUnitId() + " -> " + error.toString());
                // Status goes back to NONE so the next loadAd can start a new load instead of
                // waiting for an ad that is gone.
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                listener.onOfferwallLoadFailure(error.getErrorMessage(), error.getErrorCodeByInt());
            }
        }else {
            // 广告策略ID 是否可以加载
            if (canLoad(adConfig.getUnitId())) {
                // 重置 ADBox 错误码
                resetLoadAdBoxError();
                // 尝试销毁第三方sdk显示的广告
                destroyLastAd();
                // 设置状态信息
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);
                // Starts a new count of loadAd calls that arrive while this load is running; the
                // waiting branch below checks this count.
                StatusManager.getInstance().resetFrequencyCount(mConfig.getUnitId());
                // Config cached from an earlier request for this unit; it may be empty or fail
                // Utils.checkConfig.
                String loadConfig = AdboxManager.getInstance().getAdCache().getLoadConfig(mConfig.getUnitId());
                // 兜底下检测缓存 Config
                if (!(TextUtils.isEmpty(loadConfig) || !Utils.checkConfig(loadConfig))) {
                    // Reached only when the cached config is non-empty and passes
                    // Utils.checkConfig.
                    SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall load with cache config");
                    // 双检测Config
                    boolean check = doubleCheckConfig(mConfig.getUnitId(), loadConfig, true);
                    // 缓存 Config 可用时直接加载,后续请求不再触发加载
                    if (check) {
                        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_SUCCESS,
                                reportBiLog()
                                        .append("filterPriority", getFilterPriority())
                                        .append("filterId", getFilterId())
                                        .append("configId", getConfigId()));
                        // A cached config that also passes doubleCheckConfig starts loading at
                        // once, without waiting for the network.
                        getLoadConfigSuccessCallback();
                    }
                    // The request is always sent. If the cache passed (check true), isLoad is
                    // false and every request callback does nothing. If the cache failed
                    // doubleCheckConfig (check false), isLoad is true and the response drives the
                    // load.
                    requestAdSlotInfo(!check);
                } else {
                    // Records why the cache could not be used, empty or invalid, on the shared
                    // load error, which the later load and failure reports carry.
                    if (TextUtils.isEmpty(loadConfig)) {
                        getLoadAdBoxError().updateCache(AdBoxError.CACHE.EMPTY_CONFIG);
                    } else if (!Utils.checkConfig(loadConfig)) {
                        getLoadAdBoxError().updateCache(AdBoxError.CACHE.INVALID_CONFIG);
                    }
                    SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall load with new config " + getLoadAdBoxError().toString());
                    ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL,
                            reportBiLog().append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), getLoadAdBoxError().getErrorMessage()))
                                    .append(("errCode"), getLoadAdBoxError().getErrorCode()));
                    // With no usable cache the fresh response is the only source of a config, so
                    // its result drives the load.
                    requestAdSlotInfo(true);
                }
            } else {
              // 当前策略状态不可以加载
              if(StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())){
                  // Each extra loadAd during a running load raises the per-unit counter. The
                  // listener hears about it only once isOverFrequencyCount reports true; below
                  // that threshold the call is just logged and reported to BI.
                  StatusManager.getInstance().addFrequencyCount(mConfig.getUnitId());

                  AdBoxError error = new AdBoxError();
                  error.updateStage(AdBoxError.STAGE.LOAD);
                  error.updateAdtype(AdBoxError.ADTYPE.OFFERWALL);
                  error.updatePrecall(AdBoxError.PRECALL.METHOD_RUNNING);
                  SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall stop loading, " + error.toString() + " Left retry times: " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
                  //串行如果是等待,汇报系统异常
                  ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL,
                          reportBiLog().append("mark", "serial").append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), error.getErrorMessage()))
                                  .append(("errCode"), error.getErrorCode()).append("filterPriority", getFilterPriority())
                                  .append("filterId", getFilterId()).append("configId", getConfigId())
                                  .append("repeatTimes", String.valueOf(StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()))));
                  // Until the count passes StatusManager's limit, callers get no callback for
                  // these repeated calls.
                  if (StatusManager.getInstance().isOverFrequencyCount(mConfig.getUnitId())) {
                      listener.onOfferwallLoadFailure(error.getErrorMessage(), error.getErrorCodeByInt());
                  }
              }else {
                  // Not loading yet still not loadable, for example because ThirdSDKManager has
                  // not finished initializing, so it is reported as not initialized and the
                  // listener is told at once.
                  AdBoxError error = new AdBoxError();
                  error.updateStage(AdBoxError.STAGE.LOAD);
                  error.updateAdtype(AdBoxError.ADTYPE.OFFERWALL);
                  error.updatePrecall(AdBoxError.PRECALL.NO_INITIALIZATION);
                  SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall stop loading, " + error.toString());
                  //未初始化,汇报加载状态失败
                  ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL,
                          reportBiLog().append("mark", "serial").append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), error.getErrorMessage()))
                                  .append(("errCode"), error.getErrorCode()).append("filterPriority", getFilterPriority())
                                  .append("filterId", getFilterId()).append("configId", getConfigId())
                                  .append("repeatTimes", String.valueOf(-1)));
                  listener.onOfferwallLoadFailure(error.getErrorMessage(), error.getErrorCodeByInt());
              }
            }
        }

    }

    /**
     * 立即销毁adbox ad.
     */
    private void destroyLastAd() {
        // With no activity nothing is hidden and the stored ad is kept. runOnUiThread runs the
        // body right away on the UI thread; from any other thread it posts it, so loadAd may
        // continue before the old ad is hidden.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reads the ad for the current mConfig unit when the runnable runs, not when
                    // it was posted.
                    AdBoxAd ad = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
                    if (ad != null) {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall destroy third sdk ad: " + ad.toString());
                        AdSdk lastSdk = ad.getSDK();
                        if (lastSdk != null)
                            lastSdk.offerwallHide();
                        // Clearing the stored ad makes canShow false for this unit, so the old ad
                        // cannot be shown while the new load runs.
                        StatusManager.getInstance().setAdBoxAdMap(mConfig.getUnitId(), null);
                    }
                }
            });
        }
    }

    /**
     * 根据策略id判断是否可以加载.<br>也可在外部根据需要使用该API
     *
     * @return true可以加载,false等待
     */
    public boolean canLoad(String policyId) {
        // Logs with mConfig's unit id, so mConfig must be set even though the status is read for
        // the policyId argument.
        SDKLog.i(mConfig.getUnitId() + " -> adbox current policyId: " + policyId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        // Both conditions must hold: third-party SDK init finished successfully and
        // StatusManager's status for this policy id allows a load.
        return ThirdSDKManager.getInstance().isInitSuccess() && StatusManager.getInstance().isPolicyIdCanLoad(policyId);
    }

    /**
     * True only when a ready ad is stored for the unit and StatusManager's status allows showing;
     * showAd and loadAd both depend on this.
     */
    public boolean canShow(){
        SDKLog.i(mConfig.getUnitId() + " -> adbox current policyId: " + mConfig.getUnitId() + ", status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
        return StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId()) != null && StatusManager.getInstance().isPolicyIdCanShow(mConfig.getUnitId());
    }

    /**
     * 请求广告策略
     */
    private void requestAdSlotInfo(final boolean isLoad) {
        // isLoad decides whether the response matters. When false, every callback below ignores
        // its input, so the request runs without driving this load or firing listener callbacks.
        requestConfig(mConfig.getUnitId(), new IRequestListener() {
            @Override
            public void onRequestSuccess(RequestResult result, BIParams params) {
                if (isLoad) {
                    if (result == RequestResult.CORRECT) {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall onRequestSuccess RequestResult.CORRECT");
                        // A correct response still goes through doubleCheckConfig before loading;
                        // if the check fails, the reason stored on the load error is reported.
                        if (doubleCheckConfig(mConfig.getUnitId(), params.getResponseConfig(), false)) {
                            getLoadConfigSuccessCallback();
                        } else {
                            getLoadConfigFailedCallback(getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());
                        }

                    } else if (result == RequestResult.WRONG) {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall onRequestSuccess RequestResult.CORRECT");
                        // WRONG and EXCEPTION both fail the load with the error text and code
                        // carried in params. A result other than these three triggers no callback
                        // at all.
                        getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                    } else if (result == RequestResult.EXCEPTION) {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall onRequestSuccess RequestResult.CORRECT");
                        getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                    }
                }
            }

            @Override
            public void onRequestError(BIParams params) {
                if (isLoad) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall onRequestError");
                    // Transport errors and exceptions both end the load with the params error,
                    // like a WRONG result.
                    getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                }
            }

            @Override
            public void onRequestException(BIParams params) {
                if (isLoad) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall onRequestException");
                    getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                }
            }
        });
    }

    /**
     * 获取数据失败回调
     */
    private void getLoadConfigFailedCallback(String errMsg, int errCode) {
        // 设置状态信息
        StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
        // Status goes back to NONE before the report and callback, so a loadAd made from inside
        // onOfferwallLoadFailure can start a new load.
        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL,
                reportBiLog().append("mark", "serial").append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errMsg))
                        .append(("errCode"), String.valueOf(errCode)).append("repeatTimes", String.valueOf(-1))
                        .append("filterPriority", getFilterPriority())
                        .append("filterId", getFilterId()).append("configId", getConfigId()));
        // Final failure callback for a load that could not get a usable config.
        listener.onOfferwallLoadFailure(errMsg, errCode);
    }

    /**
     * 获取数据成功回调
     */
    private void getLoadConfigSuccessCallback() {
        // Starts the actual layer loading; reached from a usable cached config or a correct,
        // double-checked response.
        SDKLog.i(mConfig.getUnitId() + " -> =============> offerwall start load loadParallel " + getLoadParallel() + ", loadFrequencyCount " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
        if (isBidding()) {
            SDKLog.i(mConfig.getUnitId() + " -> =============> offerwall start HeaderBidding request and load");
            // Carries the unit id, filter data and the shared load error into the header bidding
            // run for its own reporting.
            BIParams params = new BIParams.Builder().setMark("serial").setAdType("offerwall")
                    .setPolicyId(mConfig.getUnitId())
                    .setFilterPriority(getFilterPriority())
                    .setFilterId(getFilterId())
                    .setConfigId(getConfigId())
                    .setAdBoxError(getLoadAdBoxError()).build();
            // Header bidding gets the current layers, the bidding array and the channel SDK map,
            // and answers through the listener below.
            HeaderBiddingManager.getInstance().loadBiddingLayers(mActivity, new SerialOfferwallListener(), getLayers(), getBiddingArray(), offerwallMap, new HeaderBiddingRespondedListener() {
                @Override
                public void onSuccess(final JSONArray layers) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall HeaderBiddingRespondedListener onSuccess");
                    // Posted to the main looper so serial loading always starts on the main
                    // thread, whichever thread the bidding result arrives on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Bidding results replace the layers before the walk starts, so the
                            // serial walk uses the order bidding returned.
                            setLayers(layers);
                            loadLayersBySerial();
                        }
                    });
                }

                @Override
                public void onFailed(String errorMessage, int errorCode) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall HeaderBiddingRespondedListener onFailed: errorMessage: " + errorMessage + ", errorCode: " + errorCode);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // A bidding failure does not end the load; the existing layers are
                            // walked without bidding results.
                            loadLayersBySerial();
                        }
                    });
                }
            }, params);
        } else {
            SDKLog.i(mConfig.getUnitId() + " -> =============> offerwall start common load");
            // Without bidding, the configured layers are walked in order right away.
            loadLayersBySerial();

        }
    }

    public int getLayersLength() {
        // Length of the current layer array; it reflects how many layers are left to try.
        return getLayers().length();
    }

    public int getProvidersLength() {
        // Reads mProviders directly, so it is only meaningful after resetLayers or after a layer
        // has been taken.
        return mProviders.length();
    }

    public AdConfig getConfig() {
        return mConfig;
    }

    @Override
    public void resetLayers() {
        // Also empties mProviders so providers from a previous load are not tried again.
        super.resetLayers();
        mProviders = new JSONArray();
    }

    /**
     * 数组 "layers" 按序加载 调用一次,获取一个layer成功后,通过设置reload 可继续循环加载下一个
     */
    public void loadLayersBySerial() {
        // take(1) handles only the first layer emitted. Further layers are reached only through
        // the reload listener below, which calls this method again after a failure.
        adObservable(getLayers()).take(1).subscribe(new Consumer<JSONObject>() {
                                                        @Override
                                                        public void accept(JSONObject layers) throws Exception {
                                                            SDKLog.i(mConfig.getUnitId() + " -> adObservable -->> loadLayersBySerial next");
                                                            SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall loadLayersBySerial: accept JSONObject >>  " + layers);

                                                            // Example: {"priority":3,"providers":[...]} sets
                                                            // priority "3"; a layer without "priority" gets "1".
                                                            mProviders = layers.optJSONArray("providers");
                                                            setPriority(String.valueOf(layers.optInt("priority", 1)));
                                                            // A layer with no providers or an empty array counts
                                                            // as a failed layer. The LayerException goes to the
                                                            // error consumer, whose reload listener tries the
                                                            // next layer.
                                                            if (mProviders == null || mProviders.length() <= 0) {
                                                                // 错误汇报
                                                                getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage("Providers is null"));
                                                                SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall loadLayersBySerial: " + getLoadAdBoxError().toString());
                                                                BIParams params = new BIParams.Builder().setPriority(getPriority())
                                                                        .setErrMsg(getLoadAdBoxError().getErrorMessage())
                                                                        .setErrCode(getLoadAdBoxError().getErrorCode()).build();
                                                                throw new LayerException(params);
                                                            }
                                                            SDKLog.i(mConfig.getUnitId() + " -> ============ begin load offerwall providers ============");
                                                            SDKLog.i(mConfig.getUnitId() + " -> ============ priority: " + getPriority());
                                                            // Starts the provider walk inside the layer just
                                                            // taken.
                                                            loadAdBySerial();

                                                        }
                                                    }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(),
                                                            new AdManager.ReLoadListener() {
                                                                @Override
                                                                public boolean OnReloadBySerial(BIParams params) {
                                                                    // Returning false means no layer is left, so no
                                                                    // further load is started; true means the next layer
                                                                    // has already been started.
                                                                    if (getLayers().length() <= 0) {
                                                                        SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall loadLayersBySerial OnReloadBySerial end");
                                                                        return false;
                                                                    }
                                                                    SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall loadLayersBySerial OnReloadBySerial next");
                                                                    loadLayersBySerial();
                                                                    return true;
                                                                }
                                                            }, getLoadAdBoxError())
        ).dispose();
    }

    /**
     * 按序加载列表
     */
    public void loadAdBySerial() {
        // Like the layer walk, only the first provider emitted is handled per call; later
        // providers are reached through the reload listener below.
        adObservable(mProviders).take(1).subscribe(new Consumer<JSONObject>() {
                                                       @Override
                                                       public void accept(JSONObject provider) throws Exception {
                                                           SDKLog.d("adObservable -->> loadAdBySerial next");
                                                           SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall loadAdBySerial: accept JSONObject >>  " + provider);
                                                           JSONObject params;
                                                           // A provider without a "params" object uses an empty
                                                           // one, so slotId and biddingToken become "" instead
                                                           // of failing.
                                                           if (provider.optJSONObject("params") == null) {
                                                               params = new JSONObject();
                                                           } else {
                                                               params = provider.optJSONObject("params");
                                                           }
                                                           final String slotId = params.optString("slotId");
                                                           // A missing floorPrice becomes 0.0, reported as the
                                                           // string "0.0".
                                                           Double floorPrice = provider.optDouble("floorPrice", 0.00);
                                                           String biddingToken = params.optString("biddingToken");
                                                           // A non-empty token is stored on mConfig in a new
                                                           // single-entry map keyed by slot id, for example
                                                           // {slotId: token}, before the SDK load receives
                                                           // mConfig.
                                                           if (!TextUtils.isEmpty(biddingToken)) {
                                                               Map<String, String> token_map = new HashMap<>();
                                                               token_map.put(slotId, biddingToken);
                                                               mConfig.setBiddingToken(token_map);
                                                           }
                                                           // alriTraChannel is dereferenced without a null check,
                                                           // so getChannelByProvider is expected to return a
                                                           // channel for every provider name.
                                                           final AlriTraChannel alriTraChannel = AdboxManager.getInstance().getChannelByProvider(provider.optString(("provider")));
                                                           // Lookup by channel name in the map built by
                                                           // createAdView.
                                                           SdkOfferwall sdk = offerwallMap.get(alriTraChannel.getChannel());

                                                           // A found SDK only produces log lines here; the load
                                                           // itself happens after the timer is set up.
                                                           if (sdk != null) {
                                                               SDKLog.i("\r\n");
                                                               SDKLog.i(mConfig.getUnitId() + " -> ------------<<< begin load offerwall >>>------------");
                                                               SDKLog.i("------------<<< " + alriTraChannel.getChannel() + ",  policyId: " + mConfig.getUnitId() + ",  slotId: " + slotId
                                                                       + ",  slot name: " + provider.optString("name") + "\n");
                                                               SDKLog.i(mConfig.getUnitId() + " -> ------------<<< begin end offerwall >>>------------");
                                                               SDKLog.i("\r\n");
                                                           } else {
                                                               // A provider whose channel has no SDK instance fails
                                                               // with LACK_SDK. The exception carries the provider
                                                               // details so the reload listener can report this
                                                               // single failure and move on.
                                                               getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.LACK_SDK);
                                                               SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall no corresponding sdk found >>  " + alriTraChannel.getChannel() + " " + getLoadAdBoxError().toString());
                                                               BIParams params2 = new BIParams.Builder().setPriority(getPriority()).setSlotId(slotId)
                                                                       .setFloorPrice(String.valueOf(floorPrice)).setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                                                       .setSdk_version(alriTraChannel.getSDKVersion()).setAdapter_version(alriTraChannel.getAdapterVersion())
                                                                       .setErrMsg(getLoadAdBoxError().getErrorMessage())
                                                                       .setErrCode(getLoadAdBoxError().getErrorCode())
                                                                       .setFilterPriority(getFilterPriority())
                                                                       .setFilterId(getFilterId())
                                                                       .setConfigId(getConfigId())
                                                                       .build();
                                                               throw new LayerException(params2);
                                                           }

                                                           // Each provider gets its own timer and listener. The
                                                           // timer length comes from ThirdSDKManager's load
                                                           // timeout.
                                                           final ADBoxTimer mTimer = new ADBoxTimer<>();
                                                           final SerialOfferwallListener serialListener = new SerialOfferwallListener();
                                                           mTimer.createAdTimer(ThirdSDKManager.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                                                               @Override
                                                               public void onTimeOut() {
                                                                   getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.TIMEOUT);
                                                                   SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall timeout by adbox " + getLoadAdBoxError().toString());
                                                                   InternalAd internalAd = new InternalAd.Builder().withChannel(alriTraChannel).withSoltId(slotId).withNetworkName("UNKNOWN").build();
                                                                   // A timeout is reported through the same serial
                                                                   // listener as an SDK failure, with network name
                                                                   // "UNKNOWN", so both take the same failure path.
                                                                   serialListener.onInternalOfferwallLoadFailure(internalAd, getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());
                                                               }
                                                           });
                                                           // The serial listener is given the manager, the
                                                           // outer listener, the timer and every field its
                                                           // result handling reports on; all of this is set
                                                           // before the SDK load starts.
                                                           serialListener.bindManager(OfferwallManager.this);
                                                           serialListener.bindListner(listener);
                                                           serialListener.bindTimer(mTimer);
                                                           serialListener.setPriority(getPriority());
                                                           serialListener.setAlriTraChannel(alriTraChannel);
                                                           serialListener.setUnitId(mConfig.getUnitId());
                                                           serialListener.setSlotId(slotId);
                                                           serialListener.setFloorPrice(String.valueOf(floorPrice));
                                                           serialListener.setFilterPriority(getFilterPriority());
                                                           serialListener.setFilterId(getFilterId());
                                                           serialListener.setConfigId(getConfigId());
                                                           serialListener.setSDK(sdk);
                                                           // The same AdBoxError object that this manager
                                                           // updates is shared, not a separate one for each
                                                           // provider.
                                                           serialListener.setAdBoxError(getLoadAdBoxError());

                                                           // The try also covers the BI report, so an exception
                                                           // from the report is handled like an SDK load
                                                           // exception.
                                                           try {
                                                               ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD,
                                                                       reportBiLog().append("mark", "serial").append("slotId", slotId).append("floorPrice", String.valueOf(floorPrice))
                                                                               .append("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                                                               .append("priority", getPriority())
                                                                               .append("providerVersion", alriTraChannel.getSDKVersion())
                                                                               .append("adapterVersion", alriTraChannel.getAdapterVersion())
                                                                               .append("filterPriority", getFilterPriority())
                                                                               .append("filterId", getFilterId()).append("configId", getConfigId()));

                                                               // Only the slot id is passed to the SDK; the
                                                               // placement id is always empty.
                                                               InternalAdConfig internalAdConfig = new InternalAdConfig.Builder().setSlotId(slotId).setPlacementId("").build();
                                                               sdk.offerwallLoad(mActivity, mConfig, internalAdConfig, serialListener);
                                                           } catch (Exception e) {
                                                               // 错误汇报
                                                               getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(e.getMessage()));
                                                               SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall load catch exception >>  " + getLoadAdBoxError().toString());
                                                               // Cancels the timer so a load that already failed by
                                                               // exception does not also report a timeout later.
                                                               mTimer.cancelAdTimer();
                                                               BIParams params2 = new BIParams.Builder().setPriority(getPriority()).setSlotId(slotId)
                                                                       .setFloorPrice(String.valueOf(floorPrice)).setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                                                       .setSdk_version(alriTraChannel.getSDKVersion()).setAdapter_version(alriTraChannel.getAdapterVersion())
                                                                       .setErrMsg(getLoadAdBoxError().getErrorMessage())
                                                                       .setErrCode(getLoadAdBoxError().getErrorCode())
                                                                       .setFilterPriority(getFilterPriority())
                                                                       .setFilterId(getFilterId()).setConfigId(getConfigId()).build();
                                                               // Rethrown as LayerException so the failure goes to
                                                               // the error consumer and the provider walk
                                                               // continues.
                                                               throw new LayerException(params2);
                                                           }

                                                       }
                                                   }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(),
                                                           new AdManager.ReLoadListener() {
                                                               @Override
                                                               public boolean OnReloadBySerial(BIParams params) {
                                                                   // Each provider failure is reported on its own
                                                                   // first. Then the next provider in this layer is
                                                                   // tried; with none left, the next layer; with no
                                                                   // layers either, false ends the load.
                                                                   reportSingleAdLoadErrorEvent(params);
                                                                   if (mProviders.length() <= 0) {
                                                                       if (getLayers().length() <= 0) {
                                                                           SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall loadAdBySerial OnReloadBySerial end");
                                                                           return false;
                                                                       } else {
                                                                           SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall loadAdBySerial OnReloadBySerial next loadLayersBySerial");
                                                                           loadLayersBySerial();
                                                                           return true;
                                                                       }
                                                                   } else {
                                                                       SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall loadAdBySerial OnReloadBySerial next");
                                                                       loadAdBySerial();
                                                                       return true;
                                                                   }
                                                               }
                                                           }, getLoadAdBoxError())
        ).dispose();

    }

    /**
     * Stored for later show events; it has no effect on loading.
     */
    public void setBiddingNetworkName(String name) {
        biddingNetworkName = name;
    }

    @Override
    public void showAd() {
        // The whole show decision runs on the UI thread because the SDK show and status changes
        // happen inside it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mark = "serial";
                // getLoadParallel 0 marks the show as serial; any other value marks it parallel,
                // and the mark is used only in BI fields.
                if (getLoadParallel() == 0) {
                    mark = "serial";
                } else {
                    mark = "parallel";
                }
                AdBoxAd ad = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
                // Rechecks both the status and the stored ad on the UI thread, since either may
                // have changed after the call was made.
                if (canShow() && ad != null) {
                    //重置show错误
                    resetShowAdBoxError();
                    final AlriTraChannel alriTraChannel = ad.getChannel();
                    //设置策略id-slotid 对应map
                    StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), ad.getSlotId());
                    SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall showAd >>  " + alriTraChannel);
                    ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW,
                            reportBiLog().append("mark", mark)
                                    .append("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                    .append("priority", getPriority())
                                    .append("providerVersion", alriTraChannel.getSDKVersion())
                                    .append("adapterVersion", alriTraChannel.getAdapterVersion())
                                    .append("networkName", biddingNetworkName)
                                    .append("filterPriority", getFilterPriority())
                                    .append("filterId", getFilterId()).append("configId", getConfigId())
                    );
                    // 串行才会进入展示流程
                    if (getLoadParallel() == 0) {
                        // Only serial mode calls the SDK show. In parallel mode this method only
                        // tracks the show event.
                        showSerialAd(alriTraChannel);
                    }

                } else {
                    // Without a showable ad a show attempt is still tracked with provider
                    // "UNKNOWN", then a NO_AD show failure is reported and the listener is told.
                    SDKLog.i("adbox offerwall can not show, policyId: " + mConfig.getUnitId() + ", status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
                    ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW,
                            reportBiLog().append("mark", mark)
                                    .append("provider", "UNKNOWN").append("priority", getPriority())
                                    .append("networkName", biddingNetworkName)
                                    .append("filterPriority", getFilterPriority())
                                    .append("filterId", getFilterId()).append("configId", getConfigId()));
                    // 错误汇报
                    AdBoxError error = new AdBoxError();
                    error.updateStage(AdBoxError.STAGE.SHOW);
                    error.updateAdtype(AdBoxError.ADTYPE.OFFERWALL);
                    error.updatePrecall(AdBoxError.PRECALL.NO_AD);
                    ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL,
                            reportBiLog().append("mark", mark)
                                    .append("errCode", error.getErrorCode()).append("errMsg", error.getErrorMessage())
                                    .append("priority", getPriority())
                                    .append("networkName", "UNKNOWN")
                                    .append("filterPriority", getFilterPriority())
                                    .append("filterId", getFilterId()).append("configId", getConfigId()));
                    listener.onOfferwallDisplayError(error.getErrorMessage(), error.getErrorCodeByInt());
                }
            }
        });
    }

    private void showSerialAd(final AlriTraChannel alriTraChannel) {
        // The SDK is found by the channel of the stored ad. If none is found nothing is shown and
        // no callback fires.
        SdkOfferwall sdk = offerwallMap.get(alriTraChannel.getChannel());
        if (sdk != null) {
            //串行时,重置AdBoxAdMap,通过状态机判断是否可以播放
            StatusManager.getInstance().setAdBoxAdMap(mConfig.getUnitId(), null);
            SDKLog.i(mConfig.getUnitId() + " -> ============ adbox offerwall SERIAL showAd >>  " + alriTraChannel.getChannel());

            //设置状态,记录正在展示广告
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.SHOWING);
            // 60s 定时重置状态
            ADBoxTimer mTimer = new ADBoxTimer<>();
            // 60 * 1000L = 60000 ms. After that the status is forced back to NONE and the shown
            // slot mapping cleared, so a show that never finishes does not block later loads.
            mTimer.createAdTimer(60 * 1000L, new ADBoxTimerListener() {
                @Override
                public void onTimeOut() {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall reset status");
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                    StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), null);
                }

            });
            // Stored in StatusManager so the catch block below can cancel it through
            // cancelShowTimeout.
            StatusManager.getInstance().setShowTimeout(mConfig.getUnitId(), mTimer);
            try {
                // A thrown exception is treated as a failed show; an SDK that fails without
                // throwing is not handled here.
                sdk.offerwallShow();
            } catch (Exception e) {
                // 错误汇报
                getShowAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(e.getMessage()));
                SDKLog.i(mConfig.getUnitId() + " -> adbox offerwall show catch exception: " + getShowAdBoxError().toString());
                // adbox ad timer取消及一些状态重置
                StatusManager.getInstance().cancelShowTimeout(mConfig.getUnitId());
                // 策略id-slotid 展示映射重置
                StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), null);
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL,
                        reportBiLog().append("mark", "serial")
                                .append("errCode", getShowAdBoxError().getErrorCode()).append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), getShowAdBoxError().getErrorMessage()))
                                .append("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).append("priority", getPriority())
                                .append("providerVersion", alriTraChannel.getSDKVersion())
                                .append("adapterVersion", alriTraChannel.getAdapterVersion())
                                .append("networkName", biddingNetworkName)
                                .append("filterPriority", getFilterPriority())
                                .append("filterId", getFilterId()).append("configId", getConfigId()));
                // Display error callback for a show that threw.
                listener.onOfferwallDisplayError(getShowAdBoxError().getErrorMessage(), getShowAdBoxError().getErrorCodeByInt());
            }
        }
    }

    private ParamsBuilder reportBiLog() {
        // Wraps the shared BI builder with the current unit id, so each report here is tagged with
        // mConfig's policy id.
        return reportBiLog(mConfig.getUnitId());
    }

    /**
     * Per-provider failure event built entirely from the BIParams given, including its priority
     * and versions. The error message gets the unit's status tag added before it is reported.
     */
    private void reportSingleAdLoadErrorEvent(BIParams params) {
        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL,
                reportBiLog().append("mark", "serial").append("slotId", params.getSlotId())
                        .append("floorPrice", params.getFloorPrice()).append("provider", params.getProvider())
                        .append("errCode", params.getErrCode())
                        .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), params.getErrMsg()))
                        .append("priority", params.getPriority()).append("providerVersion", params.getSdk_version())
                        .append("adapterVersion", params.getAdapter_version())
                        .append("filterPriority", params.getFilterPriority())
                        .append("filterId", params.getFilterId()).append("configId", params.getConfigId())
        );
    }

}
