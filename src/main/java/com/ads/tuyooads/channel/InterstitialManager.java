/*
 * Loads and shows interstitial ads for one ad unit by walking a configured list of layers, each
 * holding providers, one provider at a time. createAdView first maps each initialised channel to
 * an SDK interstitial object. loadAd then either reuses an ad already stored for the unit or marks
 * the unit LOADING and obtains a config, from cache or from a remote request. A good config leads
 * to optional header bidding and then to loadLayersBySerial and loadAdBySerial. Failures pass
 * through SerialSubscribeErrorConsumer, whose reload callback moves on to the next provider or
 * layer. Per-unit status, the stored ad, the repeat counter and the show timer live in the
 * StatusManager singleton, keyed by unit id; showAd plays the stored ad on the UI thread.
 */
package com.ads.tuyooads.channel;

import static com.ads.tuyooads.bi.ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD;
import static com.ads.tuyooads.bi.ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL;
import static com.ads.tuyooads.bi.ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL;
import static com.ads.tuyooads.bi.ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW;
import static com.ads.tuyooads.bi.ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL;
import static com.ads.tuyooads.bi.ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL;
import static com.ads.tuyooads.bi.ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_SUCCESS;
import static com.ads.tuyooads.bi.ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_LOAD;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.InternalAdConfig;
import com.ads.tuyooads.channel.observer.SerialSubscribeErrorConsumer;
import com.ads.tuyooads.error.AdBoxError;
import com.ads.tuyooads.error.exception.LayerException;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.HeaderBiddingRespondedListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.SerialInterstitialListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.InterstitialSdks;
import com.ads.tuyooads.sdk.SdkInterstitial;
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
 * One instance holds the load progress for whichever AdConfig was last passed to loadAd, because
 * mConfig is replaced on each call. State that must outlive a single call, such as status, the
 * stored ad and the frequency count, is read from and written to StatusManager under the config's
 * unit id.
 */
public class InterstitialManager extends AdManager<InterstitialListener> {
    /**
     * Must be set before loadAd, which only logs an error and returns when it is null. The same
     * object is bound into every per-provider SerialInterstitialListener and every error consumer,
     * so all load and show outcomes reach it.
     */
    private InterstitialListener listener;
    /**
     * Sent as networkName in show events. It stays "UNKNOWN" unless setBiddingNetworkName is
     * called.
     */
    private String biddingNetworkName = "UNKNOWN";

    /**
     * Maps a channel name to the SDK object used to load and show on that channel. createAdView
     * fills it, loadAd re-registers the SDK of an already stored ad, and header bidding receives
     * the whole map.
     */
    private Map<String, SdkInterstitial> interstitialMap = new HashMap<>();
    /**
     * Scratch list that createAdView refills with the channels InitQueue reports as initialised.
     */
    private ArrayList<AlriTraChannel> interstitialList = new ArrayList<>();
    private ArrayList<AlriTraChannel> interstitialStatus = new ArrayList<>();

    /**
     * Set at the start of loadAd. canShow, showAd, destroyLastAd and the load steps all read its
     * unit id, so they need loadAd to have run at least once.
     */
    private AdConfig mConfig;
    private volatile boolean topCallback = false;
    private volatile boolean hasCallback = false;
    private AlriTraChannel topSuccess = null;

    /**
     * Providers array of the layer currently being loaded. loadAdBySerial draws providers from it,
     * and the reload callbacks check its length to choose between the next provider and the next
     * layer. resetLayers replaces it with an empty array.
     */
    private JSONArray mProviders;
    /**
     * Number of providers in the current layer, recorded when loadLayersBySerial starts that
     * layer.
     */
    private int parallelCount;
    private int failedSDKCount;
    /**
     * First provider object of the current layer, recorded when the layer starts.
     */
    private JSONObject levelTop;

    public InterstitialManager() {
    }

    /**
     * Builds interstitialMap from the channels that completed initialisation. For each channel it
     * looks up the registered SdkInterstitial and stores the object returned by newInstance(),
     * falling back to the registered object when that returns null. A channel with no registered
     * SDK is only logged, so a later load of that provider fails with LACK_SDK.
     */
    @Override
    public void createAdView(Activity mActivity) {
        this.mActivity = mActivity;

        // Emptied before being passed to InitQueue, so the loop iterates only the channels it
        // currently returns.
        interstitialList.clear();
        InitQueue.getInstance().getSuccessQueue(interstitialList);
        for (AlriTraChannel alriTraChannel : interstitialList) {
            SdkInterstitial sdkInterstitial = InterstitialSdks.get().getSDK(alriTraChannel.getChannel());
            if (sdkInterstitial != null) {
                // The registered object is cast to AdSdk to reach newInstance(), then cast back to
                // SdkInterstitial for storage.
                SdkInterstitial interstitial = ((SdkInterstitial) ((AdSdk) sdkInterstitial).newInstance());
                if (interstitial != null) {
                    interstitialMap.put(alriTraChannel.getChannel(), interstitial);
                } else {
                    interstitialMap.put(alriTraChannel.getChannel(), sdkInterstitial);
                }
            } else {
                SDKLog.i("InterstitialManager createAdView don't find sdk channel ==> " + alriTraChannel.getChannel());
            }
        }
    }

    @Override
    public void setADListener(InterstitialListener setListener) {
        this.listener = setListener;
    }

    /**
     * Checks run in a fixed order: listener present, SDK map non-empty, stored ad ready to show,
     * unit allowed to load, unit already loading, and otherwise not initialised. Each failing
     * check reports an ADS_LOAD_STATUS_FAIL event marked "serial", except the ready-ad branch and
     * a repeat call below the frequency limit. Every outcome except that silent repeat call ends
     * in an immediate listener callback or in starting an asynchronous load.
     */
    @Override
    public void loadAd(AdConfig loadConfig) {
        mConfig = loadConfig;
        // Tracked before any check, so every call counts as a slot load, including calls later
        // rejected.
        ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SLOT_LOAD, reportBiLog());
        if (listener == null) {
            SDKLog.e(mConfig.getUnitId() + " -> Please set listener before loadAd");
            return;
        }
        // An empty map means createAdView found no usable SDK or has not been called. This is
        // reported as NO_INITIALIZATION with repeatTimes -1, since no load is running to count
        // against.
        if (interstitialMap == null || interstitialMap.size() <= 0) {
            AdBoxError adBoxError = new AdBoxError();
            adBoxError.updateStage(AdBoxError.STAGE.LOAD);
            adBoxError.updateAdtype(AdBoxError.ADTYPE.INTERSTITIAL);
            adBoxError.updatePrecall(AdBoxError.PRECALL.NO_INITIALIZATION);
            SDKLog.e(mConfig.getUnitId() + " -> Please call initSDK before loadAd " + adBoxError.toString());

            ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog()
                    .append("mark", "serial")
                    .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), adBoxError.getErrorMessage()))
                    .append("errCode", adBoxError.getErrorCode())
                    .append("filterPriority", getFilterPriority())
                    .append("filterId", getFilterId())
                    .append("configId", getConfigId())
                    .append("repeatTimes", String.valueOf(-1)));

            listener.onInterstitialFailed(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
            return;
        }

        // canShow is tested before canLoad, so a stored ad that may still be shown wins over
        // starting a new request. The caller gets the loaded callbacks again without any network
        // traffic.
        if (canShow()) {
            AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
            if (adBoxAd != null) {
                SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial already load success: serialSuccess:"
                        + adBoxAd.toString());
                // Puts the exact SDK object that produced the stored ad back under its channel, so
                // showSerialAd later calls interstitialShow on that instance.
                interstitialMap.put(adBoxAd.getChannel().getChannel(), adBoxAd.getSDK());
                listener.onInterstitialLoaded();
                listener.onInterstitialLoaded(adBoxAd);
            } else {
                AdBoxError adBoxError = new AdBoxError();
                adBoxError.updateStage(AdBoxError.STAGE.LOAD);
                adBoxError.updateAdtype(AdBoxError.ADTYPE.INTERSTITIAL);
                adBoxError.updatePrecall(AdBoxError.PRECALL.NO_AD);
                SDKLog.i(mConfig.getUnitId() + " -> " + adBoxError.toString());
                // Before failing with NO_AD, the unit's status is put back to NONE.
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                listener.onInterstitialFailed(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
            }
            return;
        }

        // canLoad needs both successful third-party initialisation and a status that StatusManager
        // accepts for loading.
        if (canLoad(mConfig.getUnitId())) {
            // The order matters. The old error state is cleared, the previous ad is hidden and
            // dropped, and the status becomes LOADING before any asynchronous work begins. A
            // second loadAd arriving meanwhile therefore takes the isPolicyIdLoading branch below
            // instead of starting a parallel load.
            resetLoadAdBoxError();
            destroyLastAd();
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);
            StatusManager.getInstance().resetFrequencyCount(mConfig.getUnitId());
            // A cached config string is used only when it is non-empty and passes
            // Utils.checkConfig.
            String config = AdboxManager.getInstance().getAdCache().getLoadConfig(mConfig.getUnitId());
            if (!TextUtils.isEmpty(config) && Utils.checkConfig(config)) {
                SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial load with cache config");
                // The true flag tells doubleCheckConfig the config came from cache. On success the
                // serial load starts at once from the cached layers.
                boolean isSuccess = doubleCheckConfig(mConfig.getUnitId(), config, true);
                if (isSuccess) {
                    ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_SUCCESS,
                            reportBiLog()
                                    .append("filterPriority", getFilterPriority())
                                    .append("filterId", getFilterId())
                                    .append("configId", getConfigId()));
                    getLoadConfigSuccessCallback();
                }
                // In this branch the remote request is made either way. For example, a valid cache
                // gives isSuccess true and requestAdSlotInfo(false), whose callbacks then do
                // nothing here. An unusable cached config gives requestAdSlotInfo(true), and the
                // response drives the load.
                requestAdSlotInfo(!isSuccess);
            } else {
                // Records why the cache was skipped. Emptiness is tested first, so an empty string
                // is tagged EMPTY_CONFIG, never INVALID_CONFIG.
                if (TextUtils.isEmpty(config)) {
                    getLoadAdBoxError().updateCache(AdBoxError.CACHE.EMPTY_CONFIG);
                } else if (!Utils.checkConfig(config)) {
                    getLoadAdBoxError().updateCache(AdBoxError.CACHE.INVALID_CONFIG);
                }
                SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial load with new config " + getLoadAdBoxError().toString());
                ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL,
                        reportBiLog()
                                .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), getLoadAdBoxError().getErrorMessage()))
                                .append("errCode", getLoadAdBoxError().getErrorCode()));
                // No usable cache, so the remote response must start the load or report the
                // failure.
                requestAdSlotInfo(true);
            }
        } else if (StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())) {
            StatusManager.getInstance().addFrequencyCount(mConfig.getUnitId());
            AdBoxError adBoxError = new AdBoxError();
            adBoxError.updateStage(AdBoxError.STAGE.LOAD);
            adBoxError.updateAdtype(AdBoxError.ADTYPE.INTERSTITIAL);
            adBoxError.updatePrecall(AdBoxError.PRECALL.METHOD_RUNNING);
            SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial stop loading, " +
                    adBoxError.toString() + " Left retry times: " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));

            ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog()
                    .append("mark", "serial")
                    .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), adBoxError.getErrorMessage()))
                    .append("errCode", adBoxError.getErrorCode())
                    .append("filterPriority", getFilterPriority())
                    .append("filterId", getFilterId())
                    .append("configId", getConfigId())
                    .append("repeatTimes", String.valueOf((StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId())))));

            if (StatusManager.getInstance().isOverFrequencyCount(mConfig.getUnitId())) {
                listener.onInterstitialFailed(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
            }
        } else {
            AdBoxError adBoxError = new AdBoxError();
            adBoxError.updateStage(AdBoxError.STAGE.LOAD);
            adBoxError.updateAdtype(AdBoxError.ADTYPE.INTERSTITIAL);
            adBoxError.updatePrecall(AdBoxError.PRECALL.NO_INITIALIZATION);
            SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial stop loading, " + adBoxError.toString());
            ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog()
                    .append("mark", "serial")
                    .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), adBoxError.getErrorMessage()))
                    .append("errCode", adBoxError.getErrorCode())
                    .append("filterPriority", getFilterPriority())
                    .append("filterId", getFilterId())
                    .append("configId", getConfigId())
                    .append("repeatTimes", String.valueOf(-1)));
            listener.onInterstitialFailed(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
        }
    }

    /**
     * Does nothing when mActivity is null. Otherwise the stored ad's SDK is hidden later on the UI
     * thread, while the stored-ad entry is cleared at once. The runnable holds its own adBoxAd
     * reference, so clearing the map first does not stop the hide.
     */
    private void destroyLastAd() {
        if (mActivity != null) {
            final AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
            if (adBoxAd != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial destroy third sdk ad: " + adBoxAd.toString());
                        AdSdk sdk = adBoxAd.getSDK();
                        if (sdk != null) {
                            sdk.interstitialHide();
                        }
                    }
                });
            }
            // Runs even when no ad was stored, leaving the entry null either way.
            StatusManager.getInstance().setAdBoxAdMap(mConfig.getUnitId(), null);
        }
    }

    /**
     * Logs the current status and returns true only when ThirdSDKManager reports init success and
     * StatusManager allows loading this policy id.
     */
    public boolean canLoad(String policyId) {
        SDKLog.i("adbox current policyId: " + policyId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        return ThirdSDKManager.getInstance().isInitSuccess()
                && StatusManager.getInstance().isPolicyIdCanLoad(policyId);
    }

    /**
     * True only when an ad is stored for the unit and its status allows showing. It reads mConfig,
     * so it needs a prior loadAd.
     */
    public boolean canShow() {
        SDKLog.i("adbox current policyId: " + mConfig.getUnitId() + ", status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
        return StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId()) != null
                && StatusManager.getInstance().isPolicyIdCanShow(mConfig.getUnitId());
    }

    /**
     * isLoad gates every callback. With false, a cache-based load is already running and the
     * response is ignored here. With true, each outcome either starts the serial load or ends in
     * getLoadConfigFailedCallback.
     */
    private void requestAdSlotInfo(final boolean isLoad) {
        requestConfig(mConfig.getUnitId(), new IRequestListener() {
            @Override
            public void onRequestSuccess(RequestResult requestResult, BIParams params) {
                if (isLoad) {
                    if (requestResult == RequestResult.CORRECT) {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial onRequestSuccess RequestResult.CORRECT");
                        // The false flag marks this config as freshly fetched. On failure the
                        // message and code come from the load error that doubleCheckConfig
                        // updated, not from params.
                        boolean isSuccess = doubleCheckConfig(mConfig.getUnitId(), params.getResponseConfig(), false);
                        if (isSuccess) {
                            getLoadConfigSuccessCallback();
                        } else {
                            getLoadConfigFailedCallback(getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());
                        }
                    } else if (requestResult == RequestResult.WRONG) {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial onRequestSuccess RequestResult.WRONG");
                        // The server answered but the result is unusable. The request's own error
                        // message and code are passed through unchanged.
                        getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                    } else if (requestResult == RequestResult.EXCEPTION) {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial onRequestSuccess RequestResult.EXCEPTION");
                        getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                    }
                }
            }

            @Override
            public void onRequestError(BIParams params) {
                if (isLoad) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial onRequestError");
                    getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                }
            }

            @Override
            public void onRequestException(BIParams params) {
                if (isLoad) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial onRequestException");
                    getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                }
            }
        });
    }

    /**
     * Ends a load that never reached the providers. The status goes from LOADING back to NONE, a
     * status-fail event is reported with repeatTimes -1, and the listener receives the given
     * message and code.
     */
    private void getLoadConfigFailedCallback(String errMsg, int errCode) {
        StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
        ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog()
                .append("mark", "serial")
                .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errMsg))
                .append("errCode", String.valueOf(errCode))
                .append("repeatTimes", String.valueOf(-1))
                .append("filterPriority", getFilterPriority())
                .append("filterId", getFilterId())
                .append("configId", getConfigId()));
        listener.onInterstitialFailed(errMsg, errCode);
    }

    /**
     * When bidding is enabled, header bidding runs before any provider load. The serial load
     * resumes either way: on success with the layers bidding returned, on failure with the layers
     * already set.
     */
    private void getLoadConfigSuccessCallback() {
        SDKLog.i(mConfig.getUnitId() + " -> =============> interstitial start load "
                + "loadParallel " + getLoadParallel() + ", loadFrequencyCount "
                + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
        if (isBidding()) {
            SDKLog.i(mConfig.getUnitId() + " -> =============> interstitial start HeaderBidding request and load");
            BIParams params = new BIParams.Builder()
                    .setMark("serial")
                    .setAdType("interstitial")
                    .setPolicyId(mConfig.getUnitId())
                    .setFilterPriority(getFilterPriority())
                    .setFilterId(getFilterId())
                    .setConfigId(getConfigId())
                    .setAdBoxError(getLoadAdBoxError())
                    .build();
            // Gets a SerialInterstitialListener of its own, the current layers, the bidding array,
            // the channel-to-SDK map and a BIParams carrying the unit's filter and config ids.
            HeaderBiddingManager.getInstance().loadBiddingLayers(mActivity, new SerialInterstitialListener(), getLayers(), getBiddingArray()
                    , interstitialMap, new HeaderBiddingRespondedListener() {
                        @Override
                        public void onSuccess(JSONArray layers) {
                            SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial HeaderBiddingRespondedListener onSuccess");
                            // The layer swap and the start of the serial load are posted to the
                            // main looper, so they run on the main thread whatever thread the
                            // bidding result arrives on.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    setLayers(layers);
                                    loadLayersBySerial();
                                }
                            });
                        }

                        @Override
                        public void onFailed(final String errorMessage, final int errorCode) {
                            SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial HeaderBiddingRespondedListener onFailed: "
                                    + "errorMessage: " + errorMessage + ", errorCode: " + errorCode);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    loadLayersBySerial();
                                }
                            });

                        }
                    }, params);
        } else {
            SDKLog.i(mConfig.getUnitId() + " -> =============> interstitial start common load");
            loadLayersBySerial();
        }
    }

    /**
     * Length of the layers array held by the base class.
     */
    public int getLayersLength() {
        return getLayers().length();
    }

    /**
     * Length of the providers array of the layer being loaded.
     */
    public int getProvidersLength() {
        return mProviders.length();
    }

    public AdConfig getConfig() {
        return mConfig;
    }

    /**
     * Besides the base-class reset, mProviders becomes an empty array, so length checks see 0
     * instead of a previous load's providers.
     */
    @Override
    public void resetLayers() {
        super.resetLayers();
        mProviders = new JSONArray();
    }

    /**
     * Takes one layer from adObservable over the layers, then sets mProviders, the priority and
     * levelTop from it and starts loadAdBySerial. Throwing LayerException inside the consumer
     * sends control to SerialSubscribeErrorConsumer, whose reload callback picks the next step.
     */
    public void loadLayersBySerial() {
        adObservable(getLayers()).take(1).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                SDKLog.i(mConfig.getUnitId() + " -> adObservable -->> loadLayersBySerial next");
                SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial loadLayersBySerial: accept JSONObject >>  " + jsonObject);
                mProviders = jsonObject.optJSONArray("providers");
                // A layer without "priority" counts as priority 1. For example,
                // {"priority":3,"providers":[...]} sets "3", and {"providers":[...]} sets "1".
                setPriority(String.valueOf(jsonObject.optInt("priority", 1)));

                // Covers a missing providers key and an empty array alike. The exception carries
                // only priority, message and code, because no provider was tried.
                if (mProviders == null || mProviders.length() <= 0) {
                    // This layer does not have any providers, next layer.
                    getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage("Providers is null"));
                    SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial loadLayersBySerial: " + getLoadAdBoxError().toString());
                    BIParams params = new BIParams.Builder()
                            .setPriority(getPriority())
                            .setErrMsg(getLoadAdBoxError().getErrorMessage())
                            .setErrCode(getLoadAdBoxError().getErrorCode())
                            .build();
                    throw new LayerException(params);
                }

                parallelCount = mProviders.length();

                levelTop = mProviders.optJSONObject(0);
                SDKLog.i(mConfig.getUnitId() + " -> ============ begin load interstitial providers ============");
                SDKLog.i(mConfig.getUnitId() + " -> ============ priority: " + getPriority());
                loadAdBySerial();
            }
        }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
            @Override
            public boolean OnReloadBySerial(BIParams errInfo) {
                // Returns false when the layers array is empty, leaving the error consumer to end
                // the load. Otherwise it starts another layer attempt and returns true.
                if (getLayers().length() <= 0) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial loadLayersBySerial OnReloadBySerial end");
                    return false;
                } else {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial loadLayersBySerial OnReloadBySerial next");
                    loadLayersBySerial();
                    return true;
                }
            }
        }, getLoadAdBoxError())
        ).dispose();
    }

    /**
     * Stops without a callback when the unit is no longer LOADING, so a chain whose load has
     * already ended by another path does not start another provider.
     */
    public void loadAdBySerial() {
        if (!StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())) {
            SDKLog.i("adbox current policyId: " + mConfig.getUnitId() + ", status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
            return;
        }

        // Takes one provider entry from mProviders. Any LayerException thrown below goes to the
        // error consumer, which reports it and moves on.
        adObservable(mProviders).take(1).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                SDKLog.d("adObservable -->> loadAdBySerial next");
                SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial loadAdBySerial: accept JSONObject >>  " + jsonObject);
                // A missing "params" object becomes empty, so slotId and biddingToken read as
                // empty strings instead of failing.
                JSONObject object = jsonObject.optJSONObject("params");
                if (object == null) {
                    object = new JSONObject();
                }
                final String slotId = object.optString("slotId");
                // Defaults to 0 when absent. String.valueOf on that Double then reports "0.0".
                final Double floorPrice = jsonObject.optDouble("floorPrice", 0);
                String biddingToken = object.optString("biddingToken");
                // A non-empty token replaces the config's bidding-token map with one entry, slotId
                // to token. Providers without a token leave the previous map as it is.
                if (!TextUtils.isEmpty(biddingToken)) {
                    Map<String, String> biddingTokenMap = new HashMap<String, String>();
                    biddingTokenMap.put(slotId, biddingToken);
                    mConfig.setBiddingToken(biddingTokenMap);
                }
                // The provider name is turned into a channel, and that channel's SDK is looked up
                // in interstitialMap. When none is registered, a LayerException with LACK_SDK and
                // full provider context is thrown, so this provider is reported as a load failure
                // and skipped.
                final AlriTraChannel alriTraChannel = AdboxManager.getInstance().getChannelByProvider(jsonObject.optString("provider"));
                final SdkInterstitial sdkInterstitial = interstitialMap.get(alriTraChannel.getChannel());
                if (sdkInterstitial == null) {
                    getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.LACK_SDK);
                    SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial no corresponding sdk found >>  " + alriTraChannel.getChannel() + " " + getLoadAdBoxError().toString());
                    BIParams params = new BIParams.Builder()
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
                    throw new LayerException(params);
                }

                SDKLog.i("\r\n");
                SDKLog.i(mConfig.getUnitId() + " -> ------------<<< begin load interstitial >>>------------");
                SDKLog.i("------------<<< " + alriTraChannel.getChannel()
                        + ",  policyId: " + mConfig.getUnitId()
                        + ",  slotId: " + slotId
                        + ",  slot name: " + jsonObject.optString("name") + "\n");
                SDKLog.i(mConfig.getUnitId() + " -> ------------<<< begin end interstitial >>>------------");
                SDKLog.i("\r\n");
                // Have a timer for single ad load
                final ADBoxTimer adboxTimer = new ADBoxTimer();
                final SerialInterstitialListener serialInterstitialListener = new SerialInterstitialListener();
                adboxTimer.createAdTimer(ThirdSDKManager.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                    @Override
                    public void onTimeOut() {
                        getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.TIMEOUT);
                        SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial timeout by adbox " + getLoadAdBoxError().toString());
                        InternalAd internalAd = new InternalAd.Builder()
                                .withChannel(alriTraChannel)
                                .withSoltId(slotId)
                                .withNetworkName("UNKNOWN")
                                .build();
                        serialInterstitialListener.onInternalInterstitialLoadFailure(internalAd, getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());
                    }
                });

                // Manager, app listener, timer and all reporting context are bound before
                // interstitialLoad is called, because the SDK may report its result at any point
                // after that call.
                serialInterstitialListener.bindManager(InterstitialManager.this);
                serialInterstitialListener.bindListner(listener);
                serialInterstitialListener.bindTimer(adboxTimer);
                serialInterstitialListener.setPriority(getPriority());
                serialInterstitialListener.setAlriTraChannel(alriTraChannel);
                serialInterstitialListener.setUnitId(mConfig.getUnitId());
                serialInterstitialListener.setSlotId(slotId);
                serialInterstitialListener.setFloorPrice(String.valueOf(floorPrice));
                serialInterstitialListener.setFilterPriority(getFilterPriority());
                serialInterstitialListener.setFilterId(getFilterId());
                serialInterstitialListener.setConfigId(getConfigId());
                serialInterstitialListener.setSDK(sdkInterstitial);
                serialInterstitialListener.setAdBoxError(getLoadAdBoxError());

                try {
                    // The ADS_LOAD event is sent before the SDK call, so an attempt that throws is
                    // still counted as a load.
                    ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_LOAD, reportBiLog()
                            .append("mark", "serial")
                            .append("slotId", slotId)
                            .append("floorPrice", String.valueOf(floorPrice))
                            .append("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                            .append("priority", getPriority())
                            .append("providerVersion", alriTraChannel.getSDKVersion())
                            .append("adapterVersion", alriTraChannel.getAdapterVersion())
                            .append("filterPriority", getFilterPriority())
                            .append("filterId", getFilterId())
                            .append("configId", getConfigId()));

                    InternalAdConfig internalAdConfig = new InternalAdConfig.Builder()
                            .setSlotId(slotId)
                            .setPlacementId("")
                            .build();
                    // The outcome arrives through serialInterstitialListener, not as a return
                    // value.
                    sdkInterstitial.interstitialLoad(mActivity, mConfig, internalAdConfig, serialInterstitialListener);
                } catch (Exception e) {
                    getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(e.getMessage()));
                    SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial load catch exception >>  " + getLoadAdBoxError().toString());
                    adboxTimer.cancelAdTimer();
                    BIParams params = new BIParams.Builder()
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
                    throw new LayerException(params);
                }
            }
        }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
            @Override
            public boolean OnReloadBySerial(BIParams errInfo) {
                // Every failed provider attempt that reaches this callback is reported as
                // ADS_LOAD_FAIL before the next step is chosen.
                reportSingleAdLoadErrorEvent(errInfo);

                // Providers left in the layer leads to the next provider. An empty layer with
                // layers left leads to the next layer. No layers left returns false and ends the
                // load.
                if (mProviders.length() <= 0) {
                    // No providers left in this layer, next layer.
                    if (getLayers().length() <= 0) {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial loadAdBySerial OnReloadBySerial end");
                        return false;
                    } else {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial loadAdBySerial OnReloadBySerial next loadLayersBySerial");
                        loadLayersBySerial();
                        return true;
                    }
                } else {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial loadAdBySerial OnReloadBySerial next");
                    loadAdBySerial();
                    return true;
                }
            }
        }, getLoadAdBoxError())
        ).dispose();
    }

    public void setBiddingNetworkName(String biddingNetworkName) {
        this.biddingNetworkName = biddingNetworkName;
    }

    /**
     * Runs on the UI thread. The mark is "serial" when getLoadParallel() is 0 and "parallel"
     * otherwise. Without a showable stored ad it reports a show with provider "UNKNOWN", a NO_AD
     * show failure and a playback error. Otherwise it reports the show, but only serial mode goes
     * on to showSerialAd.
     */
    @Override
    public void showAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mark = (getLoadParallel() == 0? "serial": "parallel");
                AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
                if (!canShow() || adBoxAd == null) {
                    SDKLog.i("adbox interstitial can not show, policyId: " + mConfig.getUnitId() + ", status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));

                    ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SHOW, reportBiLog()
                            .append("mark", mark)
                            .append("provider", "UNKNOWN")
                            .append("priority", getPriority())
                            .append("networkName", biddingNetworkName)
                            .append("filterPriority", getFilterPriority())
                            .append("filterId", getFilterId())
                            .append("configId", getConfigId()));

                    AdBoxError adBoxError = new AdBoxError();
                    adBoxError.updateStage(AdBoxError.STAGE.SHOW);
                    adBoxError.updateAdtype(AdBoxError.ADTYPE.INTERSTITIAL);
                    adBoxError.updatePrecall(AdBoxError.PRECALL.NO_AD);
                    ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SHOW_FAIL, reportBiLog()
                            .append("mark", mark)
                            .append("errCode", adBoxError.getErrorCode())
                            .append("errMsg", adBoxError.getErrorMessage())
                            .append("priority", getPriority())
                            .append("networkName", "UNKNOWN")
                            .append("filterPriority", getFilterPriority())
                            .append("filterId", getFilterId())
                            .append("configId", getConfigId()));
                    listener.onInterstitialPlaybackError(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
                    return;
                }
                // Clears errors left from an earlier show, so a failure below reports only this
                // attempt.
                resetShowAdBoxError();
                AlriTraChannel channel = adBoxAd.getChannel();
                // The slot being shown is recorded before the SDK show call. The 60-second timeout
                // clears it again, and so does a thrown exception.
                StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), adBoxAd.getSlotId());
                SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial showAd >>  " + channel);

                ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SHOW, reportBiLog()
                        .append("mark", mark)
                        .append("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                        .append("priority", getPriority())
                        .append("providerVersion", channel.getSDKVersion())
                        .append("adapterVersion", channel.getAdapterVersion())
                        .append("networkName", biddingNetworkName)
                        .append("filterPriority", getFilterPriority())
                        .append("filterId", getFilterId())
                        .append("configId", getConfigId()));
                if (getLoadParallel() == 0) {
                    showSerialAd(channel);
                }
            }
        });
    }

    /**
     * Does nothing when no SDK is mapped to the channel. Otherwise it marks the unit SHOWING and
     * starts a 60000 ms timer that returns the status to NONE and clears the shown slot when it
     * fires. The timer is stored in StatusManager so it can be cancelled.
     */
    private void showSerialAd(AlriTraChannel channel) {
        SdkInterstitial sdkInterstitial = interstitialMap.get(channel.getChannel());
        if (sdkInterstitial != null) {
            SDKLog.i(mConfig.getUnitId() + " -> ============ adbox interstitial " + "SERIAL"
                    + " showAd >>  " + channel.getChannel());
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.SHOWING);
            ADBoxTimer adboxTimer = new ADBoxTimer();
            adboxTimer.createAdTimer(60000L, new ADBoxTimerListener() {
                @Override
                public void onTimeOut() {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial reset status");
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                    StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), null);
                }
            });
            StatusManager.getInstance().setShowTimeout(mConfig.getUnitId(), adboxTimer);
            try {
                sdkInterstitial.interstitialShow();
            } catch (Exception e) {
                getShowAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(e.getMessage()));
                SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial show catch exception: " + getShowAdBoxError().toString());
                StatusManager.getInstance().cancelShowTimeout(mConfig.getUnitId());
                StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), null);
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);

                ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SHOW_FAIL, reportBiLog()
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
                        .append("configId", getConfigId()));

                listener.onInterstitialPlaybackError(getShowAdBoxError().getErrorMessage(), getShowAdBoxError().getErrorCodeByInt());
            }
        }
    }

    /**
     * Base BI parameters for the current unit id. Each event appends its own fields to these.
     */
    private ParamsBuilder reportBiLog() {
        return reportBiLog(mConfig.getUnitId());
    }

    /**
     * Copies the fields carried by a LayerException's BIParams into an ADS_LOAD_FAIL event. The
     * error message is tagged with the unit's status through StatusManager.addStatusTag.
     */
    private void reportSingleAdLoadErrorEvent(BIParams errInfo) {
        ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_LOAD_FAIL, reportBiLog()
                .append("mark", "serial")
                .append("slotId", errInfo.getSlotId())
                .append("floorPrice", errInfo.getFloorPrice())
                .append("provider", errInfo.getProvider())
                .append("errCode", errInfo.getErrCode())
                .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errInfo.getErrMsg()))
                .append("priority", errInfo.getPriority())
                .append("providerVersion", errInfo.getSdk_version())
                .append("adapterVersion", errInfo.getAdapter_version())
                .append("filterPriority", errInfo.getFilterPriority())
                .append("filterId", errInfo.getFilterId())
                .append("configId", errInfo.getConfigId()));
    }

}
