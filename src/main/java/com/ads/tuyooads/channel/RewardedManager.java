/*
 * Loads and shows rewarded-video ads for one unit id by walking a server-supplied waterfall. The
 * waterfall is a list of layers, and each layer holds providers; providers are tried one at a time
 * until an SDK accepts the load. createAdView fills rewardMap with an SDK object per initialized
 * channel. loadAd then checks the unit's state in the StatusManager singleton and takes a cached
 * or freshly requested config, optionally runs header bidding first, and hands off to
 * loadLayersBySerial and loadAdBySerial. Each provider failure is thrown as a LayerException to
 * SerialSubscribeErrorConsumer, whose reload listeners step to the next provider or layer. showAd
 * reads back the ad StatusManager holds for the unit and shows it, so createAdView, setADListener
 * and loadAd must all precede it.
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
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.listener.SerialRewardedVideoListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.RewardedSdks;
import com.ads.tuyooads.sdk.SdkRewarded;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;
import com.ads.tuyooads.utils.Utils;
import com.barton.log.builder.ParamsBuilder;
import com.google.gson.Gson;
import com.hulk.http.callback.CallBack;
import com.hulk.http.exception.HulkException;
import com.hulk.http.request.PostRequest;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardedManager extends AdManager<RewardedVideosListener> {
    /**
     * Receives every load and playback outcome; loadAd returns after logging when it is unset, so
     * it must be set first.
     */
    private RewardedVideosListener listener;
    /**
     * Maps a channel name to the SDK object used for that channel; createAdView fills it,
     * loadAdBySerial and showSerialAd look it up, header bidding receives it, and loadAd re-puts a
     * held ad's SDK into it.
     */
    private Map<String, SdkRewarded> rewardMap = new HashMap<>();
    /**
     * Scratch list refilled from InitQueue on each createAdView call and only read inside that
     * call.
     */
    private ArrayList<AlriTraChannel> rewardList = new ArrayList<>();
    private ArrayList<AlriTraChannel> rewardStatus = new ArrayList<>();
    /**
     * Set on every loadAd; most methods read the unit id from it, so they need loadAd to have run
     * before them.
     */
    private AdConfig mConfig;
    /**
     * Providers of the layer now being tried; loadLayersBySerial assigns it (null when the layer
     * has no "providers" array) and resetLayers replaces it with an empty array.
     */
    private JSONArray mProviders;
    private volatile boolean hasCallback = false;
    private volatile boolean topCallback = false;
    private JSONObject levelTop;
    private AlriTraChannel topSuccess;
    private String extraRewardInfo;
    /**
     * Reported as networkName in show events; it stays "UNKNOWN" until setBiddingNetworkName is
     * called.
     */
    private String biddingNetworkName = "UNKNOWN";

    /**
     * Set to the provider count of the current layer each time loadLayersBySerial accepts one.
     */
    private int parallelCount;
    private int failedSDKCount;

    /**
     * Rebuilds rewardMap from the channels InitQueue reports as initialized. Each channel gets the
     * object from newInstance when that returns non-null, and otherwise the registered SDK object
     * itself. The map is not cleared first, so entries from an earlier call remain unless a
     * channel of the same name overwrites them.
     */
    @Override
    public void createAdView(Activity mActivity) {
        // Kept for destroyLastAd, the SDK load call in loadAdBySerial and the UI-thread hop in
        // showAd.
        this.mActivity = mActivity;
        // Cleared because the list is handed to getSuccessQueue and then iterated, so channels
        // from a previous call would otherwise be processed again.
        rewardList.clear();
        InitQueue.getInstance().getSuccessQueue(rewardList);
        for (AlriTraChannel channel : rewardList) {
            SdkRewarded rewardSDK = RewardedSdks.get().getSDK(channel.getChannel());
            if (rewardSDK != null) {
                // newInstance lives on AdSdk, so the registered SdkRewarded is cast to AdSdk; a
                // registered SDK that is not an AdSdk would throw ClassCastException here.
                SdkRewarded newSdk = (SdkRewarded) ((AdSdk) rewardSDK).newInstance();
                if (newSdk != null) {
                    rewardMap.put(channel.getChannel(), newSdk);
                } else {
                    // Fallback when no new instance is produced: the registry's own object is
                    // stored and used by this manager.
                    rewardMap.put(channel.getChannel(), rewardSDK);
                }
            } else {
                // A channel with no rewarded adapter gets no map entry, so any provider of that
                // channel later fails in loadAdBySerial with LACK_SDK.
                SDKLog.i("RewardedManager createAdView don't find sdk channel ==> " + channel.getChannel());
            }
        }
    }

    /**
     * Must be called before loadAd; every result of loading and showing goes to this listener.
     */
    @Override
    public void setADListener(RewardedVideosListener listener) {
        this.listener = listener;
    }

    /**
     * Entry point for a load. It reports a slot-load event and then takes one of three routes. An
     * ad already held and showable is reported as loaded at once. A unit whose status allows
     * loading starts a new waterfall from cached or fetched config. Otherwise loading fails with
     * METHOD_RUNNING or NO_INITIALIZATION. Results reach the listener, some of them later and
     * asynchronously.
     */
    @Override
    public void loadAd(AdConfig config) {
        // Stored before the first event because reportBiLog reads the unit id from mConfig.
        mConfig = config;
        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_LOAD, reportBiLog());

        // Without a listener nothing can be reported back, so the call stops after the slot-load
        // event.
        if (listener == null) {
            SDKLog.e(mConfig.getUnitId() + " -> Please set listener before loadAd");
            return;
        }
        // An empty map means createAdView has not run or no initialized channel had a rewarded
        // SDK, and the call fails with NO_INITIALIZATION.
        if (rewardMap == null || rewardMap.size() <= 0) {
            AdBoxError adBoxError = new AdBoxError();
            adBoxError.updateStage(AdBoxError.STAGE.LOAD);
            adBoxError.updateAdtype(AdBoxError.ADTYPE.REWARDEDVIDEO);
            adBoxError.updatePrecall(AdBoxError.PRECALL.NO_INITIALIZATION);
            SDKLog.e(mConfig.getUnitId() + " -> Please call createView before loadAd " + adBoxError.toString());

            // A repeatTimes of -1 marks failures that are not counted against the loading
            // frequency limit.
            ReportBIEvent.Builder()
                    .track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog()
                            .append("mark", "serial")
                            .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), adBoxError.getErrorMessage()))
                            .append("errCode", adBoxError.getErrorCode())
                            .append("filterPriority", getFilterPriority())
                            .append("filterId", getFilterId())
                            .append("configId", getConfigId())
                            .append("repeatTimes", String.valueOf(-1))
                    );

            listener.onRewardedVideoLoadFailure(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
            return;
        }

        // canShow is true only when StatusManager holds an ad for the unit and the unit's status
        // allows showing, so no new load starts.
        if (canShow()) {
            //已准备好AD
            AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
            // Fallback for when the held ad is gone: the unit's status is reset to NONE and NO_AD
            // is reported.
            if (adBoxAd != null) {
//                callback onload success
                SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo already load success: serialSuccess:" + adBoxAd.toString());
                // Re-registers the held ad's own SDK object under its channel, so showSerialAd
                // later shows that exact instance.
                rewardMap.put(adBoxAd.getChannel().getChannel(), (SdkRewarded) adBoxAd.getSDK());
                // Both success overloads fire, first the one without arguments and then the one
                // that carries the held ad.
                listener.onRewardedVideoLoadSuccess();
                listener.onRewardedVideoLoadSuccess(adBoxAd);
            } else {
                AdBoxError adBoxError = new AdBoxError();
                adBoxError.updateStage(AdBoxError.STAGE.LOAD);
                adBoxError.updateAdtype(AdBoxError.ADTYPE.REWARDEDVIDEO);
                adBoxError.updatePrecall(AdBoxError.PRECALL.NO_AD);

                SDKLog.i(mConfig.getUnitId() + " -> " + adBoxError.toString());

                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                listener.onRewardedVideoLoadFailure(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
            }
        } else {
            // Loading needs both third-party SDK initialization to have succeeded and a
            // load-allowed status for this unit id.
            if (canLoad(config.getUnitId())) {
                // A fresh load error object keeps cache, ending and message details of a previous
                // attempt out of this attempt's reports.
                resetLoadAdBoxError();
                //销毁上次广告
                destroyLastAd();
                //转换当前ID状态为Loading
                if (StatusManager.getInstance().isPolicyIdShowing(mConfig.getUnitId())) {
                    // A load that starts while the unit is showing becomes LOADING_IN_SHOW, so
                    // resetStatus can return it to SHOWING if config fails.
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING_IN_SHOW);
                } else {
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);
                }

                //初始化网络重试次数
                StatusManager.getInstance().resetFrequencyCount(mConfig.getUnitId());
                // The cached config is used only when it is non-empty and passes
                // Utils.checkConfig; anything else falls through to a network request.
                String loadConfig = AdboxManager.getInstance().getAdCache().getLoadConfig(mConfig.getUnitId());
                if (!TextUtils.isEmpty(loadConfig) && Utils.checkConfig(loadConfig)) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo load with cache config");
                    // doubleCheckConfig decides whether the cached config may start the waterfall
                    // right now.
                    boolean isAccept = doubleCheckConfig(mConfig.getUnitId(), loadConfig, true);
                    if (isAccept) {
                        ReportBIEvent.Builder()
                                .track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_SUCCESS, reportBiLog()
                                .append("filterPriority", getFilterPriority())
                                .append("filterId", getFilterId())
                                .append("configId", getConfigId()));

                        // The waterfall starts from the cached config here, before the config
                        // request below is sent.
                        getLoadConfigSuccessCallback();
                    }
                    // The config request is always sent. When the cache was accepted, isLoad is
                    // false and the response callbacks do nothing here, so the waterfall is not
                    // started twice. When the cache was rejected, the response drives the load.
                    requestAdSlotInfo(!isAccept);
                } else {
                    // Records in the load error why the cache was unusable, as EMPTY_CONFIG or
                    // INVALID_CONFIG, before the failure event is reported.
                    if (TextUtils.isEmpty(loadConfig)) {
                        getLoadAdBoxError().updateCache(AdBoxError.CACHE.EMPTY_CONFIG);
                    } else if (!Utils.checkConfig(loadConfig)) {
                        getLoadAdBoxError().updateCache(AdBoxError.CACHE.INVALID_CONFIG);
                    }
                    SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo load with new config " + getLoadAdBoxError().toString());

                    ReportBIEvent.Builder()
                            .track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL, reportBiLog()
                                    .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), getLoadAdBoxError().getErrorMessage()))
                                    .append("errCode", getLoadAdBoxError().getErrorCode()));

                    // With no usable cache, only the fresh config response can start or fail the
                    // load.
                    requestAdSlotInfo(true);
                }
            } else {
                // A load is already running for this unit, so no second waterfall starts; each
                // such call is counted by addFrequencyCount.
                if (StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())) {
                    //广告正在load的过程中 不再重新触发
                    StatusManager.getInstance().addFrequencyCount(mConfig.getUnitId());

                    AdBoxError adBoxError = new AdBoxError();
                    adBoxError.updateStage(AdBoxError.STAGE.LOAD);
                    adBoxError.updateAdtype(AdBoxError.ADTYPE.REWARDEDVIDEO);
                    adBoxError.updatePrecall(AdBoxError.PRECALL.METHOD_RUNNING);

                    SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo stop loading, " + adBoxError.toString()
                            + " Left retry times: " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));

                    ReportBIEvent.Builder()
                            .track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog()
                                    .append("mark", "serial")
                                    .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), adBoxError.getErrorMessage()))
                                    .append("errCode", adBoxError.getErrorCode())
                                    .append("filterPriority", getFilterPriority())
                                    .append("filterId", getFilterId())
                                    .append("configId", getConfigId())
                                    .append("repeatTimes", String.valueOf(StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId())))
                            );
                    // The listener hears METHOD_RUNNING only once isOverFrequencyCount is true;
                    // repeated calls below that limit produce only the log and BI event.
                    if (StatusManager.getInstance().isOverFrequencyCount(mConfig.getUnitId())) {
                        listener.onRewardedVideoLoadFailure(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
                    }
                } else {
                    // Neither loadable nor loading, for example before third-party SDK
                    // initialization succeeds; this fails with NO_INITIALIZATION and repeatTimes
                    // -1.
                    AdBoxError adBoxError = new AdBoxError();
                    adBoxError.updateStage(AdBoxError.STAGE.LOAD);
                    adBoxError.updateAdtype(AdBoxError.ADTYPE.REWARDEDVIDEO);
                    adBoxError.updatePrecall(AdBoxError.PRECALL.NO_INITIALIZATION);


                    SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo stop loading, " + adBoxError.toString());
                    ReportBIEvent.Builder()
                            .track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog()
                                    .append("mark", "serial")
                                    .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), adBoxError.getErrorMessage()))
                                    .append("errCode", adBoxError.getErrorCode())
                                    .append("filterPriority", getFilterPriority())
                                    .append("filterId", getFilterId())
                                    .append("configId", getConfigId())
                                    .append("repeatTimes", String.valueOf(-1))
                            );
                    listener.onRewardedVideoLoadFailure(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
                }
            }
        }
    }

    /**
     * Drops the ad held for the unit before a new load starts. The SDK ad is hidden on the UI
     * thread and the StatusManager entry is cleared. With no activity set, neither step happens
     * and the old entry stays.
     */
    private void destroyLastAd() {
        if (mActivity != null) {
            AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
            if (adBoxAd != null) {
                // The runnable captures adBoxAd before the entry is cleared below, so the hide
                // still reaches the old SDK even though the clear runs first.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo destroy third sdk ad: " + adBoxAd.toString());
                        AdSdk adSdk = adBoxAd.getSDK();
                        if (adSdk != null) {
                            adSdk.rewardedVideoHide();
                        }
                    }
                });
            }

            // Cleared right away, without waiting for the posted hide, so canShow is false for
            // this unit from this point.
            StatusManager.getInstance().setAdBoxAdMap(mConfig.getUnitId(), null);
        }
    }

    /**
     * Logs the unit's current status and requires both successful third-party initialization and a
     * load-allowed status.
     */
    public boolean canLoad(String policyId) {
        SDKLog.i("adbox current policyId: " + policyId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        //已经初始化成功且拥有可请求的状态
        return ThirdSDKManager.getInstance().isInitSuccess()
                && StatusManager.getInstance().isPolicyIdCanLoad(policyId);
    }

    /**
     * Reads mConfig without a null check, so it needs loadAd to have set the config; it also needs
     * a held ad and a show-allowed status.
     */
    public boolean canShow() {
        SDKLog.i("adbox current policyId: " + mConfig.getUnitId() + ", status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
        return StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId()) != null
                && StatusManager.getInstance().isPolicyIdCanShow(mConfig.getUnitId());
    }

    /**
     * Requests slot config for the unit. When isLoad is false every callback ignores the result.
     * When it is true, a CORRECT result that passes doubleCheckConfig starts the waterfall. WRONG,
     * EXCEPTION, request errors and request exceptions become a load failure carrying the
     * request's message and code. Any other result value leads to no action.
     */
    private void requestAdSlotInfo(final boolean isLoad) {
        requestConfig(mConfig.getUnitId(), new IRequestListener() {
            @Override
            public void onRequestSuccess(RequestResult result, BIParams params) {
                if (isLoad) {
                    if (result == RequestResult.CORRECT) {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo onRequestSuccess RequestResult.CORRECT");
                        // A CORRECT response can still be rejected by doubleCheckConfig; the
                        // failure then uses the message and code held in the load error.
                        if (doubleCheckConfig(mConfig.getUnitId(), params.getResponseConfig(), false)) {
                            getLoadConfigSuccessCallback();
                        } else {
                            getLoadConfigFailedCallback(getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());
                        }
                    } else if (result == RequestResult.WRONG) {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo onRequestSuccess RequestResult.WRONG");
                        getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                    } else if (result == RequestResult.EXCEPTION) {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo onRequestSuccess RequestResult.EXCEPTION");
                        getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                    }
                }
            }

            @Override
            public void onRequestError(BIParams params) {
                if (isLoad) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo onRequestError");
                    getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                }
            }

            @Override
            public void onRequestException(BIParams params) {
                if (isLoad) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo onRequestException");
                    getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                }
            }
        });
    }

    /**
     * Ends a load that never reached a provider. Status is reset before the listener is called, so
     * a loadAd made from inside the failure callback sees the reset status and not the loading
     * one.
     */
    private void getLoadConfigFailedCallback(String errMsg, int errCode) {
        resetStatus();
        ReportBIEvent.Builder()
                .track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog()
                        .append("mark", "serial")
                        .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errMsg))
                        .append("errCode", String.valueOf(errCode))
                        .append("repeatTimes", String.valueOf(-1))
                        .append("filterPriority", getFilterPriority())
                        .append("filterId", getFilterId())
                        .append("configId", getConfigId())
                );
        listener.onRewardedVideoLoadFailure(errMsg, errCode);
    }

    /**
     * Starts the provider waterfall once config is in place, either directly or after header
     * bidding. With bidding, HeaderBiddingManager receives the current layers, the bidding array
     * and rewardMap. Its success replaces the layers and its failure keeps them, and both continue
     * with the serial walk.
     */
    private void getLoadConfigSuccessCallback() {
        SDKLog.i(mConfig.getUnitId() + " -> =============>rewardedVideo start load loadParallel " + getLoadParallel() + ", loadFrequencyCount " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
        if (isBidding()) {
            SDKLog.i(mConfig.getUnitId() + " -> =============> rewardedVideo start HeaderBidding request and load");
            BIParams params = new BIParams.Builder()
                    .setMark("serial")
                    .setAdType("rewardedVideo")
                    .setPolicyId(mConfig.getUnitId())
                    .setFilterPriority(getFilterPriority())
                    .setFilterId(getFilterId())
                    .setConfigId(getConfigId())
                    .setAdBoxError(getLoadAdBoxError())
                    .build();

            HeaderBiddingManager.getInstance().loadBiddingLayers(mActivity, new SerialRewardedVideoListener(),
                    getLayers(), getBiddingArray(), rewardMap, new HeaderBiddingRespondedListener() {
                        @Override
                        public void onSuccess(final JSONArray layers) {
                            SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo HeaderBiddingRespondedListener onSuccess");
                            // Posted to the main looper, so the serial walk starts on the main
                            // thread whatever thread delivers the bidding result.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                public void run() {
                                    // The layers returned by bidding replace the configured ones
                                    // before the walk, so bidding decides the order.
                                    setLayers(layers);
                                    loadLayersBySerial();
                                }
                            });
                        }

                        @Override
                        public void onFailed(final String errorMessage, final int errorCode) {
                            SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo HeaderBiddingRespondedListener onFailed: errorMessage: " + errorMessage + ", errorCode: " + errorCode);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                public void run() {
                                    // Bidding failure does not fail the load; the walk runs over
                                    // the layers already set.
                                    loadLayersBySerial();
                                }
                            });
                        }
                    }, params);
        } else {
            SDKLog.i(mConfig.getUnitId() + " -> =============>rewardedVideo start common load");
            loadLayersBySerial();
        }
    }

    /**
     * Length of the current layer array as returned by getLayers.
     */
    public int getLayersLength() {
        return getLayers().length();
    }

    /**
     * Throws NullPointerException while mProviders is null, which is the case before any layer is
     * accepted or after a layer without providers.
     */
    public int getProvidersLength() {
        return mProviders.length();
    }

    public AdConfig getConfig() {
        return mConfig;
    }


    /**
     * Also empties mProviders, so the provider reload check sees zero providers and moves on to
     * the next layer instead of reusing a stale list.
     */
    @Override
    public void resetLayers() {
        super.resetLayers();
        mProviders = new JSONArray();
    }

    /**
     * 按顺序xml load
     */
    public void loadLayersBySerial() {
        // Only the first item adObservable emits is taken; the reload listener's check of
        // getLayers().length() is what ends the walk. dispose() runs as soon as subscribe returns,
        // so only items delivered during subscribe are handled.
        adObservable(getLayers())
                .take(1)
                .subscribe(new Consumer<JSONObject>() {         // 接收成功消息,进行 消息的处理
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        SDKLog.d("adObservable -->> loadLayersBySerial next");
                        SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo loadLayersBySerial: accept JSONObject >>  " + jsonObject);
                        // Example: a layer {"priority":3,"providers":[...]} sets the priority to
                        // "3". A layer without "priority" sets it to "1".
                        mProviders = jsonObject.optJSONArray("providers");
                        setPriority(String.valueOf(jsonObject.optInt("priority", 1)));

                        // A layer with no providers is thrown as a LayerException. RxJava passes
                        // it from accept to the SerialSubscribeErrorConsumer, which is given the
                        // reload listener that tries the next layer.
                        if (mProviders == null || mProviders.length() <= 0) {
                            getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage("Providers is null"));
                            SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo loadLayersBySerial " + getLoadAdBoxError().toString());

                            BIParams params = new BIParams.Builder()
                                    .setPriority(getPriority())
                                    .setErrMsg(getLoadAdBoxError().getErrorMessage())
                                    .setErrCode(getLoadAdBoxError().getErrorCode())
                                    .build();
                            //获取xml idx数据异常 需要再次loadLayer
                            throw new LayerException(params);
                        }

                        parallelCount = mProviders.length();
                        // The first provider of the layer is kept.
                        levelTop = mProviders.optJSONObject(0);

                        SDKLog.i(mConfig.getUnitId() + " -> ============ begin load rewardedVideo providers ============");
                        SDKLog.i(mConfig.getUnitId() + " -> ============ priority: " + getPriority());
                        // Tries the first provider of this layer; any later provider is reached
                        // only through the reload listener in loadAdBySerial.
                        loadAdBySerial();
                    }
                }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new AdManager.ReLoadListener() {
                    // Returns false when no layers remain, telling the consumer the waterfall is
                    // exhausted. Otherwise it starts the next layer and returns true.
                    @Override
                    public boolean OnReloadBySerial(BIParams params) {
                        if (getLayers().length() <= 0) {
                            SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo loadLayersBySerial OnReloadBySerial end");
                            return false;
                        }
                        SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo loadLayersBySerial OnReloadBySerial next");
                        loadLayersBySerial();
                        return true;
                    }
                }, getLoadAdBoxError())).dispose();
    }

    /**
     * 按顺序load
     */
    public void loadAdBySerial() {
        // Tries one provider of the current layer using the same take-one, dispose-at-once
        // pattern. Every failure found before or during the SDK call is thrown as a LayerException
        // whose BIParams feed the per-provider failure event. The reload listener then moves on.
        adObservable(mProviders)
                .take(1)
                .subscribe(new Consumer<JSONObject>() {         // 接收成功消息,进行 消息的处理
                               @Override
                               public void accept(JSONObject jsonObject) throws Exception {
                                   SDKLog.d("adObservable -->> loadAdBySerial next");
                                   SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo loadAdBySerial: accept JSONObject >>  " + jsonObject);
                                   JSONObject temp = jsonObject.optJSONObject("params");
                                   // A provider without "params" gets an empty object, so the
                                   // optString reads below return "" instead of throwing.
                                   JSONObject params = temp != null ? temp : new JSONObject();
                                   final String slotId = params.optString("slotId");
                                   // A missing floor price becomes 0.0, which String.valueOf
                                   // reports as "0.0".
                                   final Double floorPrice = jsonObject.optDouble("floorPrice", 0D);
                                   String biddingToken = params.optString("biddingToken");
                                   // A non-empty token is passed on as a new one-entry map of slot
                                   // id to token; for example slot "a" with token "t" gives
                                   // {"a":"t"}.
                                   if (!TextUtils.isEmpty(biddingToken)) {
                                       Map<String, String> token = new HashMap<>();
                                       token.put(slotId, biddingToken);
                                       mConfig.setBiddingToken(token);
                                   }
                                   final AlriTraChannel alriTraChannel = AdboxManager.getInstance().getChannelByProvider(jsonObject.optString("provider"));
                                   final SdkRewarded rewardedSdk = rewardMap.get(alriTraChannel.getChannel());

                                   // showAd records the slot id of the ad on screen. When a load
                                   // during playback reaches that same slot, the slot is skipped
                                   // with SKIP_SHOWING_AD. A load event is reported first, so BI
                                   // sees a load and a failure for the skipped slot.
                                   String idRecord = StatusManager.getInstance().getShowSlotIdMap(mConfig.getUnitId());
                                   if (!TextUtils.isEmpty(idRecord) && idRecord.equals(slotId)) {
                                       getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.SKIP_SHOWING_AD);
                                       SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo skip showing slotId: channel: " + alriTraChannel.getChannel()
                                               + ",  policyId: " + mConfig.getUnitId()
                                               + ",  slotId: " + slotId
                                               + ",  slot name: " + jsonObject.optString("name")
                                               + " " + getLoadAdBoxError().toString());

                                       ReportBIEvent.Builder()
                                               .track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD, reportBiLog()
                                                       .append("mark", "serial")
                                                       .append("slotId", slotId)
                                                       .append("floorPrice", String.valueOf(floorPrice))
                                                       .append("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                                       .append("priority", getPriority())
                                                       .append("providerVersion", alriTraChannel.getSDKVersion())
                                                       .append("adapterVersion", alriTraChannel.getAdapterVersion())
                                                       .append("filterPriority", getFilterPriority())
                                                       .append("filterId", getFilterId())
                                                       .append("configId", getConfigId())
                                               );
                                       BIParams biParams = new BIParams.Builder()
                                               .setPriority(getPriority())
                                               .setSlotId(slotId)
                                               .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                               .setSdk_version(alriTraChannel.getSDKVersion())
                                               .setAdapter_version(alriTraChannel.getAdapterVersion())
                                               .setErrMsg(getLoadAdBoxError().getErrorMessage())
                                               .setErrCode(getLoadAdBoxError().getErrorCode())
                                               .build();
                                       //跳过显示中广告位 需要从下一个provider开始load
                                       throw new LayerException(biParams);
                                   }
                                   // No SDK object exists for this provider's channel, so the
                                   // provider fails with LACK_SDK and the walk continues.
                                   if (rewardedSdk == null) {
                                       //not found sdk
                                       getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.LACK_SDK);
                                       SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo no corresponding sdk found >>  "
                                               + alriTraChannel.getChannel()
                                               + " " + getLoadAdBoxError().toString());
                                       BIParams biParams = new BIParams.Builder()
                                               .setPriority(getPriority())
                                               .setSlotId(slotId)
                                               .setFloorPrice(String.valueOf(floorPrice))
                                               .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                               .setSdk_version(alriTraChannel.getSDKVersion())
                                               .setAdapter_version(alriTraChannel.getAdapterVersion())
                                               .setErrMsg(getLoadAdBoxError().getErrorMessage())
                                               .setErrCode(getLoadAdBoxError().getErrorCode())
                                               .setFilterPriority(getFilterPriority())
                                               .setFilterId(getFilterId())
                                               .setConfigId(getConfigId())
                                               .build();
                                       throw new LayerException(biParams);
                                   } else {
                                       SDKLog.i("\r\n");
                                       SDKLog.i(mConfig.getUnitId() + " -> ------------<<< begin load rewardedVideo >>>------------");
                                       SDKLog.i("------------<<< " + alriTraChannel.getChannel()
                                               + ",  policyId: " + mConfig.getUnitId()
                                               + ",  slotId: " + slotId
                                               + ",  slot name: " + jsonObject.optString("name")
                                               + "\n");
                                       SDKLog.i(mConfig.getUnitId() + " -> ------------<<< begin end rewardedVideo >>>------------");
                                       SDKLog.i("\r\n");
                                       // The timeout length comes from ThirdSDKManager. On expiry
                                       // it sends a TIMEOUT failure, with network name "UNKNOWN",
                                       // through the same listener object the SDK reports to, so
                                       // timeouts and SDK failures take one path.
                                       final ADBoxTimer adBoxTimer = new ADBoxTimer<>();
                                       final SerialRewardedVideoListener action = new SerialRewardedVideoListener();
                                       adBoxTimer.createAdTimer(ThirdSDKManager.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                                           @Override
                                           public void onTimeOut() {
                                               getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.TIMEOUT);
                                               SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo timeout by adbox " + getLoadAdBoxError().toString());
                                               InternalAd internalAd = new InternalAd.Builder().withChannel(alriTraChannel).withSoltId(slotId).withNetworkName("UNKNOWN").build();
                                               action.onInternalRewardedVideoLoadFailure(internalAd, getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());
                                           }
                                       });
                                       // Everything the per-attempt listener reports with is bound
                                       // before rewardedVideoLoad, since the SDK may call back at
                                       // any point once the load starts.
                                       action.bindManager(RewardedManager.this);
                                       action.bindListner(listener);
                                       action.bindTimer(adBoxTimer);
                                       action.setAlriTraChannel(alriTraChannel);
                                       action.setUnitId(mConfig.getUnitId());
                                       action.setSlotId(slotId);
                                       action.setFloorPrice(String.valueOf(floorPrice));
                                       action.setPriority(getPriority());
                                       action.setFilterPriority(getFilterPriority());
                                       action.setFilterId(getFilterId());
                                       action.setConfigId(getConfigId());
                                       action.setSDK(rewardedSdk);
                                       action.setAdBoxError(getLoadAdBoxError());
                                       try {

                                           ReportBIEvent.Builder()
                                                   .track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD, reportBiLog()
                                                           .append("mark", "serial")
                                                           .append("slotId", slotId)
                                                           .append("floorPrice", String.valueOf(floorPrice))
                                                           .append("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                                           .append("priority", getPriority())
                                                           .append("providerVersion", alriTraChannel.getSDKVersion())
                                                           .append("adapterVersion", alriTraChannel.getAdapterVersion())
                                                           .append("filterPriority", getFilterPriority())
                                                           .append("filterId", getFilterId())
                                                           .append("configId", getConfigId())
                                                   );

                                           // The slot id from the provider's params is passed to
                                           // the SDK, with an empty placement id.
                                           InternalAdConfig internalAdConfig = new InternalAdConfig.Builder()
                                                   .setSlotId(slotId)
                                                   .setPlacementId("")
                                                   .build();

                                           // Results of the load arrive later through action; this
                                           // call itself only throws when the SDK fails
                                           // synchronously.
                                           rewardedSdk.rewardedVideoLoad(mActivity, mConfig, internalAdConfig, action);
                                       } catch (Exception e) {
                                           // A synchronous exception is recorded as an UNKNOWN
                                           // ending that carries the exception message.
                                           getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(e.getMessage()));
                                           SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo load catch exception >>  " + getLoadAdBoxError().toString());
                                           // Cancelled so the timeout cannot report a second
                                           // failure for an attempt that already failed.
                                           adBoxTimer.cancelAdTimer();

                                           BIParams biParams = new BIParams.Builder()
                                                   .setPriority(getPriority())
                                                   .setSlotId(slotId)
                                                   .setFloorPrice(String.valueOf(floorPrice))
                                                   .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                                   .setSdk_version(alriTraChannel.getSDKVersion())
                                                   .setAdapter_version(alriTraChannel.getAdapterVersion())
                                                   .setErrMsg(getLoadAdBoxError().getErrorMessage())
                                                   .setErrCode(getLoadAdBoxError().getErrorCode())
                                                   .setFilterPriority(getFilterPriority())
                                                   .setFilterId(getFilterId())
                                                   .setConfigId(getConfigId())
                                                   .build();

                                           //广告请求过程中发生异常
                                           throw new LayerException(biParams);
                                       }
                                   }
                               }
                           }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new AdManager.ReLoadListener() {
                               // Runs for every failed provider. It first reports ADS_LOAD_FAIL
                               // from the thrown BIParams, then tries the next provider in this
                               // layer if any remain. Otherwise it starts the next layer, or
                               // returns false once layers are also empty. Example: with zero
                               // providers and two layers left it starts loadLayersBySerial and
                               // returns true.
                               @Override
                               public boolean OnReloadBySerial(BIParams params) {
                                   reportSingleAdLoadErrorEvent(params);
                                   if (mProviders.length() <= 0) {
                                       if (getLayers().length() <= 0) {
                                           SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo loadAdBySerial OnReloadBySerial end");
                                           return false;
                                       }
                                       SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo loadAdBySerial OnReloadBySerial next loadLayersBySerial");
                                       loadLayersBySerial();
                                       return true;
                                   } else {
                                       SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo loadAdBySerial OnReloadBySerial next");
                                       loadAdBySerial();
                                       return true;
                                   }
                               }
                           },
                            getLoadAdBoxError())).
                dispose();
    }

    /**
     * Sets the network name that later show events report.
     */
    public void setBiddingNetworkName(String networkName) {
        biddingNetworkName = networkName;
    }

    /**
     * Runs entirely on the UI thread through mActivity, so createAdView must have set the
     * activity. With no config the listener gets a playback error and a show-fail event is sent
     * under the unit id "unknown".
     */
    @Override
    public void showAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mark;
                if (mConfig == null) {
                    if (listener != null) {
                        listener.onRewardedVideoPlaybackError();
                    }
                    try {
                        // Caught separately so a failure while reporting this event is only logged
                        // and does not escape the UI-thread runnable.
                        ReportBIEvent.Builder()
                                .track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL, reportBiLog("unknown"));
                    } catch (Exception e2) {
                        SDKLog.e("RewardedManager.showAd, mConfig is null. e:" + e2.getMessage());
                    }
                    return;
                }
                // The mark is "serial" when loadParallel is 0 and "parallel" otherwise; only the
                // serial value leads to showSerialAd below.
                if (getLoadParallel() == 0) {
                    mark = "serial";
                } else {
                    mark = "parallel";
                }

                AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
                if (canShow() && adBoxAd != null) {
                    resetShowAdBoxError();
                    AlriTraChannel channel = adBoxAd.getChannel();
                    // Recorded before the SDK call so a load started during playback skips this
                    // slot. The timeout and the show-exception path in showSerialAd clear it.
                    StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), adBoxAd.getSlotId());

                    SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo showAd >>  " + channel);

                    ReportBIEvent.Builder()
                            .track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW, reportBiLog()
                                    .append("mark", mark)
                                    .append("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                                    .append("priority", getPriority())
                                    .append("providerVersion", channel.getSDKVersion())
                                    .append("adapterVersion", channel.getAdapterVersion())
                                    .append("networkName", biddingNetworkName)
                                    .append("filterPriority", getFilterPriority())
                                    .append("filterId", getFilterId())
                                    .append("configId", getConfigId())
                            );

                    // With a non-zero loadParallel, the show event is reported and no SDK show
                    // call is made here.
                    if (getLoadParallel() == 0) {
                        showSerialAd(channel);
                    }
                } else {
                    // No showable ad: two events are sent, ADS_SHOW with provider "UNKNOWN" and
                    // then ADS_SHOW_FAIL with NO_AD, and the listener gets a playback error.
                    SDKLog.i("adbox rewardedVideo can not show, policyId: " + mConfig.getUnitId() + ", status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));

                    ReportBIEvent.Builder()
                            .track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW, reportBiLog()
                                    .append("mark", mark)
                                    .append("provider", "UNKNOWN")
                                    .append("priority", getPriority())
                                    .append("networkName", biddingNetworkName)
                                    .append("filterPriority", getFilterPriority())
                                    .append("filterId", getFilterId())
                                    .append("configId", getConfigId())
                            );
                    AdBoxError adBoxError = new AdBoxError();
                    adBoxError.updateStage(AdBoxError.STAGE.SHOW);
                    adBoxError.updateAdtype(AdBoxError.ADTYPE.REWARDEDVIDEO);
                    adBoxError.updatePrecall(AdBoxError.PRECALL.NO_AD);
                    ReportBIEvent.Builder()
                            .track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL, reportBiLog()
                                    .append("mark", mark)
                                    .append("errCode", adBoxError.getErrorCode())
                                    .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), adBoxError.getErrorMessage()))
                                    .append("priority", getPriority())
                                    .append("networkName", "UNKNOWN")
                                    .append("filterPriority", getFilterPriority())
                                    .append("filterId", getFilterId())
                                    .append("configId", getConfigId())
                            );
                    listener.onRewardedVideoPlaybackError();
                }
            }
        });
    }

    /**
     * 按顺序播放视频
     *
     * @param channel
     */
    private void showSerialAd(AlriTraChannel channel) {
        // A channel with no SDK in rewardMap leads to no show, status change or callback.
        SdkRewarded rewardedSdk = rewardMap.get(channel.getChannel());
        if (rewardedSdk != null) {
            SDKLog.i(mConfig.getUnitId() + " -> ============ adbox rewardedVideo SERIAL showAd >>  " + channel.getChannel());
            // The unit is marked SHOWING before the SDK call. A loadAd made during playback then
            // sets LOADING_IN_SHOW instead of LOADING.
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.SHOWING);
            final ADBoxTimer adBoxTimer = new ADBoxTimer<>();
            // 60 * 1000 ms is a 60-second guard: if the unit is still SHOWING then, its status
            // returns to NONE and the showing slot record is cleared, so the unit does not stay
            // stuck in SHOWING.
            adBoxTimer.createAdTimer(60 * 1000L, new ADBoxTimerListener() {
                @Override
                public void onTimeOut() {
                    //重置状态
                    if (StatusManager.getInstance().isPolicyIdShowing(mConfig.getUnitId())) {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo reset status from showing");
                        StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                        StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), null);
                    }
                }
            });
            // Handing the timer to StatusManager lets it be cancelled there, as the exception path
            // below does with cancelShowTimeout.
            StatusManager.getInstance().setShowTimeout(mConfig.getUnitId(), adBoxTimer);
            //show
            try {
                rewardedSdk.rewardedVideoShow();
            } catch (Exception e) {
                // A synchronous show failure is recorded as an UNKNOWN ending that carries the
                // exception message.
                getShowAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(e.getMessage()));
                SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo show catch exception: " + getShowAdBoxError().toString());
                StatusManager.getInstance().cancelShowTimeout(mConfig.getUnitId());
                StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), null);

                //重置状态
                if (StatusManager.getInstance().isPolicyIdLoadedInShow(mConfig.getUnitId())) {
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADED_IN_SHOW);
                } else if (StatusManager.getInstance().isPolicyIdLoadingInShow(mConfig.getUnitId())) {
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING_IN_SHOW);
                } else {
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                }
                ReportBIEvent.Builder()
                        .track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL, reportBiLog()
                                .append("mark", "serial")
                                .append("errCode", getShowAdBoxError().getErrorCode())
                                .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), getShowAdBoxError().getErrorMessage()))
                                .append("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                                .append("priority", getPriority())
                                .append("providerVersion", channel.getSDKVersion())
                                .append("adapterVersion", channel.getAdapterVersion())
                                .append("networkName", biddingNetworkName)
                                .append("filterPriority", getFilterPriority())
                                .append("filterId", getFilterId())
                                .append("configId", getConfigId())
                        );
                // The listener is told of the failure only after status and slot record are
                // restored.
                listener.onRewardedVideoPlaybackError();
            }
        }
    }

    /**
     * Serializes the map with Gson; for example {"coin":"10"} becomes the string {"coin":"10"},
     * and a null map gives "null". The value is stored and logged, and the later setter call
     * replaces it.
     */
    public void setExtraRewardInfo(Map<String, String> info) {

        Gson gson = new Gson();
        extraRewardInfo = gson.toJson(info);
        SDKLog.i("adbox rewardedVideo setExtraRewardInfo------->>>" + extraRewardInfo);
    }

    /**
     * Stores the string unchanged, replacing any earlier value.
     */
    public void setExtraRewardInfo(String info) {
        extraRewardInfo = info;
    }

    /**
     * Returns the last value set, or null when neither setter has run.
     */
    public String getExtraRewardInfo() {
        return extraRewardInfo;
    }

    /**
     * Used when config fails: a load started during a show returns to SHOWING, and every other
     * status becomes NONE.
     */
    private void resetStatus() {
        if (StatusManager.getInstance().isPolicyIdLoadingInShow(mConfig.getUnitId())) {
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.SHOWING);
        } else {
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
        }
    }

    /**
     * Builds the common BI parameters for this unit id; it dereferences mConfig, so loadAd must
     * have set it.
     */
    private ParamsBuilder reportBiLog() {
        return reportBiLog(mConfig.getUnitId());
    }

    /**
     * Reports one ADS_LOAD_FAIL event per failed provider, with every field taken from the
     * BIParams built where the LayerException was thrown. The skip-showing path sets no floor
     * price or filter fields, so those come from whatever BIParams holds by default.
     */
    private void reportSingleAdLoadErrorEvent(BIParams params) {
        ReportBIEvent.Builder()
                .track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL, reportBiLog()
                        .append("mark", "serial")
                        .append("slotId", params.getSlotId())
                        .append("floorPrice", params.getFloorPrice())
                        .append("provider", params.getProvider())
                        .append("errCode", params.getErrCode())
                        .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), params.getErrMsg()))
                        .append("priority", params.getPriority())
                        .append("providerVersion", params.getSdk_version())
                        .append("adapterVersion", params.getAdapter_version())
                        .append("filterPriority", params.getFilterPriority())
                        .append("filterId", params.getFilterId())
                        .append("configId", params.getConfigId())
                );
    }

    /**
     * Posts reward details as JSON to the reward endpoint when rewards is non-empty. ctime is in
     * seconds, so 12345678 ms becomes 12345. The callbacks only log, so the caller never learns
     * the outcome. Empty rewards send nothing, and any exception while building or sending is
     * logged and swallowed.
     */
    public void notifyServerShowReward(String rewards) {
        try {
            JSONObject sendData = new JSONObject();
            if (!TextUtils.isEmpty(rewards)) {
                sendData.put("uuid", EasyHttpManager.getInstance().getLocalUUID());
                sendData.put("adid", AdboxManager.getInstance().getAdid());
                sendData.put("userId", AdboxManager.getInstance().getUserId());
                sendData.put("ctime", System.currentTimeMillis() / 1000L);
                sendData.put("rewardInfo", rewards);
                SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo notify server show reward: " + sendData);
                ((PostRequest) EasyHttpManager.getInstance().post("/api/adbox/1.8/reward").upJson(sendData.toString())).execute(new CallBack<String>() {
                    @Override
                    public void onCompleted() {
                        SDKLog.i(mConfig.getUnitId() + " -> ============ adbox rewardedVideo notify server get reward onCompleted");
                    }

                    @Override
                    public void onError(HulkException hulkException) {
                        SDKLog.i(mConfig.getUnitId() + " -> ============ adbox rewardedVideo notify server get reward onError: " + hulkException.getMessage());
                    }

                    @Override
                    public void onStart() {
                        SDKLog.i(mConfig.getUnitId() + " -> ============ adbox rewardedVideo notify server get reward onStart");
                    }

                    @Override
                    public void onSuccess(String response) {
                        SDKLog.i(mConfig.getUnitId() + " -> ============ adbox rewardedVideo notify server get reward onSuccess: " + response);
                    }
                });
                // Returns so the "no more notify" log below is written only when rewards is empty.
                return;
            }
            SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo no more notify server show reward");
        } catch (Exception e) {
            SDKLog.i(mConfig.getUnitId() + " -> adbox rewardedVideo notify server show reward exception");
            e.printStackTrace();
        }
    }
}
