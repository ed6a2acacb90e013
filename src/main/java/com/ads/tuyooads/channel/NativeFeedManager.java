/*
 * Loads native feed ads for one ad unit, walking a mediation config one layer and one provider at
 * a time until a network fills the slot or all options fail. createAdView fills sdkMap with
 * adapters for channels that finished init, and setADListener must run before loadAd. loadAd
 * checks StatusManager, loads at once from a valid cached config and refreshes the config from the
 * network, optionally running header bidding first. loadLayersBySerial picks a layer and
 * loadAdBySerial picks one of its providers. Failures come back through
 * SerialSubscribeErrorConsumer into ReLoadListener callbacks, which choose the next provider or
 * layer, all sharing mConfig, mProviders and the load error object.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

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
import com.ads.tuyooads.listener.NativeFeedListener;
import com.ads.tuyooads.listener.SerialNativeFeedListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.NativeFeedSdks;
import com.ads.tuyooads.sdk.SdkNativeFeed;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;
import com.ads.tuyooads.utils.Utils;
import com.barton.log.builder.ParamsBuilder;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeFeedManager extends AdManager<NativeFeedListener> {

    private String biddingNetworkName = "UNKNOWN";
    /**
     * Adapters keyed by channel name, filled by createAdView; an empty map makes loadAd report
     * NO_INITIALIZATION, and loadAdBySerial and header bidding read it.
     */
    private Map<String, SdkNativeFeed> sdkMap = new HashMap<>();

    /**
     * Publisher callback; loadAd returns without loading while this is null, and every failure
     * path in this class reports to it.
     */
    private NativeFeedListener listener;

    /**
     * Scratch list that InitQueue refills on each createAdView call; it is cleared first so
     * repeated calls do not stack channels.
     */
    private ArrayList<AlriTraChannel> nativeFeedList = new ArrayList<>();

    /**
     * Providers of the layer being tried, replaced each time loadLayersBySerial takes a layer and
     * dropped by resetLayers; loadAdBySerial draws its next provider from here.
     */
    private JSONArray mProviders = new JSONArray();

    /**
     * Set at the start of loadAd and read by almost every method here, so loading, callbacks and
     * BI logging all assume loadAd has run.
     */
    private AdConfig mConfig;

    @Override
    public void createAdView(Activity activity) {
        // Kept for running view teardown on the UI thread and for passing to each SDK load and to
        // header bidding.
        mActivity = activity;

        nativeFeedList.clear();
        InitQueue.getInstance().getSuccessQueue(nativeFeedList);
        for (AlriTraChannel alriTraChannel : nativeFeedList) {
            // A channel without a native feed adapter is logged and skipped; sdkMap is never
            // cleared, so adapters found by earlier calls stay, and a repeat channel overwrites
            // its own entry.
            SdkNativeFeed sdkNativeFeed = NativeFeedSdks.get().getSDK(alriTraChannel.getChannel());
            if (sdkNativeFeed != null) {
                sdkMap.put(alriTraChannel.getChannel(), sdkNativeFeed);
            } else {
                SDKLog.i("NativeFeedManager createAdView don't find sdk channel ==> " + alriTraChannel.getChannel());
            }
        }
    }

    @Override
    public void setADListener(NativeFeedListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(AdConfig config) {
        // Stored before the slot-load event because reportBiLog reads the unit id from mConfig.
        this.mConfig = config;

        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_LOAD, reportBiLog());

        // The slot-load event above is already tracked even when this early return skips the load.
        if (listener == null) {
            SDKLog.e(mConfig.getUnitId() + " -> Please set listener before loadAd");
            return;
        }

        // Three outcomes: adapters present and loadable, adapters present but blocked by status,
        // or no adapters at all, each failure reported with its own precall reason.
        if (sdkMap != null && sdkMap.size() > 0) {
            if (canLoad(config.getUnitId())) {
                // Clears the shared error object so codes from the previous attempt do not leak
                // into this one's reports.
                resetLoadAdBoxError();

                destroyLastView();

                // 将当前的 policyId 在 状态管理里 置为 Loading
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);

                // 频次控制 置0
                StatusManager.getInstance().resetFrequencyCount(mConfig.getUnitId());

                // 读取本地缓存的聚合配置
                String localConfig = AdboxManager.getInstance().getAdCache().getLoadConfig(mConfig.getUnitId());
                // With a cached config that passes both checks, loading starts at once and the
                // network refresh runs with callbacks ignored; if the deep check fails, the
                // refresh drives the load instead.
                if (!TextUtils.isEmpty(localConfig) && Utils.checkConfig(localConfig)) { // 使用本地缓存
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed load with cache config");

                    //  缓存数据做深度校验
                    boolean isPass = doubleCheckConfig(mConfig.getUnitId(), localConfig, true);
                    // Example: cache valid but doubleCheckConfig false, so nothing loads here and
                    // requestAdSlotInfo(true) lets the network result start or fail the load.
                    if (isPass) {
                        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_SUCCESS, reportBiLog().append("filterPriority", getFilterPriority()).append("filterId", getFilterId()).append("configId", getConfigId()));
                        getLoadConfigSuccessCallback();
                    }
                    // 这里不论本地缓存是否正确，都需要请求一次最新的
                    requestAdSlotInfo(!isPass);
                } else { // 本地缓存为空或无效
                    // Records why the cache was unusable, empty versus malformed, so the failure
                    // event and log carry the cause.
                    if (TextUtils.isEmpty(localConfig)) {
                        getLoadAdBoxError().updateCache(AdBoxError.CACHE.EMPTY_CONFIG);
                    } else if (!Utils.checkConfig(localConfig)) {
                        getLoadAdBoxError().updateCache(AdBoxError.CACHE.INVALID_CONFIG);
                    }

                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed load with new config " + getLoadAdBoxError().toString());
                    ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL, reportBiLog().append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), getLoadAdBoxError().getErrorMessage())).append("errCode", getLoadAdBoxError().getErrorCode()));
                    requestAdSlotInfo(true);
                }

            } else {
                // A repeat loadAd while this unit is still loading only bumps the frequency
                // counter; the publisher hears of a failure only once StatusManager says the count
                // is exceeded.
                if (StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())) { //policyId 正在加载
                    StatusManager.getInstance().addFrequencyCount(mConfig.getUnitId());

                    AdBoxError adBoxError = new AdBoxError();
                    adBoxError.updateStage(AdBoxError.STAGE.LOAD);
                    adBoxError.updateAdtype(AdBoxError.ADTYPE.NATIVEFEED);
                    adBoxError.updatePrecall(AdBoxError.PRECALL.METHOD_RUNNING);
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed stop loading, " + adBoxError.toString() + " Left retry times: " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));

                    ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog().append("mark", "serial").append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), adBoxError.getErrorMessage())).append("errCode", adBoxError.getErrorCode()).append("filterPriority", getFilterPriority()).append("filterId", getFilterId()).append("configId", getConfigId()).append("repeatTimes", String.valueOf(StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()))));

                    if (StatusManager.getInstance().isOverFrequencyCount(mConfig.getUnitId())) {
                        listener.onNativeFeedLoadFailed(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
                    }
                } else { // policyId 没有初始化
                    // Not currently loading yet not loadable, so the failure is reported at once
                    // with repeatTimes -1.
                    AdBoxError adBoxError = new AdBoxError();
                    adBoxError.updateStage(AdBoxError.STAGE.LOAD);
                    adBoxError.updateAdtype(AdBoxError.ADTYPE.NATIVEFEED);
                    adBoxError.updatePrecall(AdBoxError.PRECALL.NO_INITIALIZATION);
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed stop loading, " + adBoxError.toString());

                    ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog().append("mark", "serial").append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), adBoxError.getErrorMessage())).append("errCode", adBoxError.getErrorCode()).append("filterPriority", getFilterPriority()).append("filterId", getFilterId()).append("configId", getConfigId()).append("repeatTimes", String.valueOf(-1)));

                    listener.onNativeFeedLoadFailed(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
                }
            }

        } else {
            // No adapters were collected, meaning createAdView found none or was not called;
            // reported as NO_INITIALIZATION.
            AdBoxError adBoxError = new AdBoxError();
            adBoxError.updateStage(AdBoxError.STAGE.LOAD);
            adBoxError.updateAdtype(AdBoxError.ADTYPE.NATIVEFEED);
            adBoxError.updatePrecall(AdBoxError.PRECALL.NO_INITIALIZATION);
            SDKLog.e(mConfig.getUnitId() + " -> Please call initSDK before loadAd " + adBoxError.toString());

            ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog().append("mark", "serial").append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), adBoxError.getErrorMessage())).append("errCode", adBoxError.getErrorCode()).append("filterPriority", getFilterPriority()).append("filterId", getFilterId()).append("configId", getConfigId()).append("repeatTimes", String.valueOf(-1)));

            listener.onNativeFeedLoadFailed(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());
        }
    }

    /**
     * Tears down the ad shown by the previous load of this unit: the SDK hides it and its view is
     * detached from its parent on the UI thread.
     */
    private void destroyLastView() {
        if (mActivity != null) {
            AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
            // The ad is captured before the map entry is cleared below, so the posted teardown
            // still has it even though the entry is already null by the time it runs.
            if(adBoxAd != null){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed destroy third sdk ad: " + adBoxAd.toString());
                        AdSdk sdk = adBoxAd.getSDK();
                        if (sdk != null) {
                            sdk.nativeFeedHide();

                            View adView = adBoxAd.getNativeFeedView();
                            if (adView != null) {
                                if (adView.getParent() != null) {
                                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed destroy view from the parent");
                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                }
                            }
                        }
                    }
                });
            }
            // Runs only when an activity is set; without one, the previous ad stays in
            // StatusManager and is not torn down.
            StatusManager.getInstance().setAdBoxAdMap(mConfig.getUnitId(), null);
        }
    }

    /**
     * Loadable only when third-party SDK init succeeded and StatusManager allows this policy id;
     * the current status is logged either way.
     */
    public boolean canLoad(String policyId) {
        SDKLog.i("adbox current policyId: " + policyId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        return ThirdSDKManager.getInstance().isInitSuccess() && StatusManager.getInstance().isPolicyIdCanLoad(policyId);
    }

    /**
     * isAsync true means this request's outcome starts or fails the load; false means the
     * callbacks do nothing because the cached config already started loading.
     */
    private void requestAdSlotInfo(boolean isAsync) {
        requestConfig(mConfig.getUnitId(), new IRequestListener() {
            @Override
            public void onRequestSuccess(RequestResult requestResult, BIParams params) {
                if (isAsync) {
                    if (requestResult == RequestResult.CORRECT) { // 请求到的config正确
                        SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed onRequestSuccess RequestResult.CORRECT");

                        // A CORRECT response still has to pass the deep config check before
                        // loading; if it does not, the error the check left in the load error
                        // object is reported.
                        if (doubleCheckConfig(mConfig.getUnitId(), params.getResponseConfig(), false)) {
                            getLoadConfigSuccessCallback();
                        } else {
                            getLoadConfigFailedCallback(getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());
                        }
                    } else if (requestResult == RequestResult.WRONG) { // 请求`成功`，但是业务错误
                        SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed onRequestSuccess RequestResult.WRONG");
                        // WRONG and EXCEPTION both report the error message and code carried in
                        // params.
                        getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                    } else if (requestResult == RequestResult.EXCEPTION) { // 数据无法解析 or 数据异常
                        SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed onRequestSuccess RequestResult.EXCEPTION");
                        getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                    }
                }
            }

            @Override
            public void onRequestError(BIParams params) {
                if (isAsync) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed onRequestError");
                    getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                }
            }

            @Override
            public void onRequestException(BIParams params) {
                if (isAsync) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed onRequestException");
                    getLoadConfigFailedCallback(params.getErrMsg(), params.getErrCodeWithInt());
                }
            }
        });
    }

    /**
     * Ends a load that never reached the ad networks: status goes from LOADING back to NONE, a
     * load-fail event is tracked, then the publisher is told.
     */
    private void getLoadConfigFailedCallback(String errMsg, int errCode) {
        // 将当前的 policyId 在 状态管理里 置为 初始态
        StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);

        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog().append("mark", "serial").append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errMsg)).append("errCode", String.valueOf(errCode)).append("repeatTimes", String.valueOf(-1)).append("filterPriority", getFilterPriority()).append("filterId", getFilterId()).append("configId", getConfigId()));
        listener.onNativeFeedLoadFailed(errMsg, errCode);
    }

    /**
     * Starts loading once a config is accepted, going through header bidding first when the config
     * calls for it.
     */
    private void getLoadConfigSuccessCallback() {
        SDKLog.i(mConfig.getUnitId() + " -> =============> nativeFeed start load Serial" + ", loadFrequencyCount " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
        if (isBidding()) { // 如果接入了 headerBidding
            SDKLog.i(mConfig.getUnitId() + " -> =============> nativeFeed start HeaderBidding request and load");

            // Carries the unit's banner width and height and the shared load error so bidding can
            // report with the same context.
            BIParams params = new BIParams.Builder()
                    .setMark("serial")
                    .setAdType("nativeFeed")
                    .setPolicyId(mConfig.getUnitId())
                    .setFilterPriority(getFilterPriority())
                    .setFilterId(getFilterId())
                    .setConfigId(getConfigId())
                    .setBannerHeight(mConfig.getHight())
                    .setBannerWidth(mConfig.getWidth())
                    .setAdBoxError(getLoadAdBoxError())
                    .build();

            // Bidding gets the current layers, the bidding array and the adapters; on success its
            // returned layers replace the current ones, and on failure the existing layers are
            // loaded unchanged.
            HeaderBiddingManager.getInstance().loadBiddingLayers(mActivity, new SerialNativeFeedListener(), getLayers(), getBiddingArray(), sdkMap,
                    new HeaderBiddingRespondedListener() {

                        @Override
                        public void onSuccess(JSONArray layers) {
                            SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed HeaderBiddingRespondedListener onSuccess");

                            // Both outcomes are posted to the main looper, so serial loading
                            // starts on the main thread whichever thread the bidding callback
                            // used.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setLayers(layers);
                                    loadLayersBySerial();
                                }
                            });
                        }

                        @Override
                        public void onFailed(String errorMessage, int errorCode) {
                            SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed HeaderBiddingRespondedListener onFailed: errorMessage: " + errorMessage + ", errorCode: " + errorCode);

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadLayersBySerial();
                                }
                            });
                        }
                    }, params);
        } else {
            SDKLog.i(mConfig.getUnitId() + " -> =============>nativeFeed start common load");
            loadLayersBySerial();
        }
    }

    /**
     * Count of layers still in the current config.
     */
    public int getLayersLength() {
        return getLayers().length();
    }

    /**
     * Count of providers in the layer currently being tried.
     */
    public int getProvidersLength() {
        return mProviders.length();
    }

    @Override
    public void resetLayers() {
        // Also drops the previous layer's providers so loadAdBySerial cannot resume a stale layer.
        super.resetLayers();

        mProviders = new JSONArray();
    }

    /**
     * 按层级加载广告（串行）
     */
    public void loadLayersBySerial() {

        // take(1) handles only one layer per call; later layers are reached only when the reload
        // callback below calls this method again.
        Disposable disposable = adObservable(getLayers()).take(1).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject layer) throws Exception {
                SDKLog.d("adObservable -->> loadLayersBySerial next");
                SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadLayersBySerial: accept JSONObject >>  " + layer);
                // optJSONArray gives null when the layer has no providers key, which the check
                // below treats like an empty list.
                mProviders = layer.optJSONArray("providers");

                // Priority defaults to 1 when absent; for example a layer with "priority":3 sets
                // priority "3", and all reports for its providers carry it.
                String priority = String.valueOf(layer.optInt("priority", 1));
                setPriority(priority);

                if (mProviders != null && mProviders.length() > 0) {

                    SDKLog.i(mConfig.getUnitId() + " -> ============ begin load nativeFeed providers ============");
                    SDKLog.i(mConfig.getUnitId() + " -> ============ priority: " + getPriority());

                    // 按层的广告开始生成
                    loadAdBySerial();
                } else {

                    // An empty layer is turned into a LayerException so the error consumer moves
                    // on to the next layer as if a provider had failed.
                    getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage("Providers is null"));
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadLayersBySerial " + getLoadAdBoxError().toString());

                    BIParams params = new BIParams.Builder()
                            .setPriority(getPriority())
                            .setErrMsg(getLoadAdBoxError().getErrorMessage())
                            .setErrCode(getLoadAdBoxError().getErrorCode())
                            .build();
                    throw new LayerException(params);
                }
            }
        }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
            @Override
            public boolean OnReloadBySerial(BIParams params) {
                // Continues with the next layer while the layer array still has entries; returning
                // false ends the serial chain for this load.
                int count = getLayers().length();
                if (count > 0) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadLayersBySerial OnReloadBySerial next");

                    loadLayersBySerial();

                    return true;
                }
                SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadLayersBySerial OnReloadBySerial end");

                return false;
            }
        }, getLoadAdBoxError()));
        // Disposed as soon as subscribe returns; moving to the next layer happens through a fresh
        // call from the reload callback, not through this subscription.
        disposable.dispose();
    }

    public void loadAdBySerial() {
        // Tries one provider of the current layer per call; the reload callback below calls this
        // again for the next one.
        Disposable disposable = adObservable(mProviders).take(1).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                SDKLog.d("adObservable -->> loadAdBySerial next");
                SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadAdBySerial: accept JSONObject >>  " + jsonObject);

                // A provider without params is given an empty object, so slotId and biddingToken
                // become empty strings rather than null.
                JSONObject params = jsonObject.optJSONObject("params");
                if (params == null) {
                    params = new JSONObject();
                }

                String slotId = params.optString("slotId");

                // Defaults to 0 when missing; String.valueOf on the Double then gives "0.0" in the
                // events and listener fields.
                Double floorPrice = jsonObject.optDouble("floorPrice", 0);

                // Only a non-empty token replaces mConfig's token map, as a single slotId-to-token
                // entry; with no token, any map an earlier provider set stays on the shared
                // config.
                String biddingToken = params.optString("biddingToken");
                if (!TextUtils.isEmpty(biddingToken)) {
                    Map<String, String> tokenMap = new HashMap<>();
                    tokenMap.put(slotId, biddingToken);

                    mConfig.setBiddingToken(tokenMap);
                }

                final AlriTraChannel alriTraChannel = AdboxManager.getInstance().getChannelByProvider(jsonObject.optString("provider"));
                // The provider string is mapped to a channel and then to the adapter collected by
                // createAdView.
                final SdkNativeFeed sdk = sdkMap.get(alriTraChannel.getChannel());
                // A provider whose adapter is missing fails with LACK_SDK and a LayerException, so
                // the reload callback moves to the next provider.
                if (sdk == null) {
                    getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.LACK_SDK);
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed no corresponding sdk found >>  " + alriTraChannel.getChannel() + " " + getLoadAdBoxError().toString());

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
                    SDKLog.i(mConfig.getUnitId() + " -> ------------<<< begin load nativeFeed >>>------------");
                    SDKLog.i("------------<<< " + alriTraChannel.getChannel() + ",  policyId: " + mConfig.getUnitId() + ",  slotId: " + slotId + ",  slot name: " + jsonObject.optString("name") + "\n");
                    SDKLog.i(mConfig.getUnitId() + " -> ------------<<< begin end nativeFeed >>>------------");
                    SDKLog.i("\r\n");

                    // Each attempt gets its own timer and listener, so a late timeout or callback
                    // is tied to this slot only.
                    final ADBoxTimer mNativeFeedTimer = new ADBoxTimer<>();
                    final SerialNativeFeedListener mSerialNativeFeedListener = new SerialNativeFeedListener();

                    // 超时回调处理
                    mNativeFeedTimer.createAdTimer(ThirdSDKManager.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                        @Override
                        public void onTimeOut() {

                            getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.TIMEOUT);
                            SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed timeout by adbox " + getLoadAdBoxError().toString());

                            InternalAd internalAd = new InternalAd.Builder()
                                    .withChannel(alriTraChannel)
                                    .withSoltId(slotId)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            mSerialNativeFeedListener.onInternalNativeFeedLoadFailure(internalAd, getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());
                        }
                    });

                    // Hands the listener this manager, its timer, the publisher callback and this
                    // slot's report context, so it can settle the attempt and report with the same
                    // fields.
                    mSerialNativeFeedListener.bindManager(NativeFeedManager.this);
                    mSerialNativeFeedListener.bindTimer(mNativeFeedTimer);
                    mSerialNativeFeedListener.bindListner(listener);
                    mSerialNativeFeedListener.setPriority(getPriority());
                    mSerialNativeFeedListener.setAlriTraChannel(alriTraChannel);
                    mSerialNativeFeedListener.setUnitId(mConfig.getUnitId());
                    mSerialNativeFeedListener.setSlotId(slotId);
                    mSerialNativeFeedListener.setFloorPrice(String.valueOf(floorPrice));
                    mSerialNativeFeedListener.setFilterPriority(getFilterPriority());
                    mSerialNativeFeedListener.setFilterId(getFilterId());
                    mSerialNativeFeedListener.setConfigId(getConfigId());
                    mSerialNativeFeedListener.setSDK(sdk);
                    mSerialNativeFeedListener.setAdBoxError(getLoadAdBoxError());

                    try {
                        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD, reportBiLog().append("mark", "serial").append("slotId", slotId).append("floorPrice", String.valueOf(floorPrice)).append("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).append("providerVersion", alriTraChannel.getSDKVersion()).append("adapterVersion", alriTraChannel.getAdapterVersion()).append("priority", getPriority()).append("filterPriority", getFilterPriority()).append("filterId", getFilterId()).append("configId", getConfigId()));

                        // The native feed load needs only the slot id; placement id is passed
                        // empty.
                        InternalAdConfig internalAdConfig = new InternalAdConfig.Builder()
                                .setSlotId(slotId)
                                .setPlacementId("")
                                .build();
                        sdk.nativeFeedLoad(mActivity, mConfig, internalAdConfig, mSerialNativeFeedListener);

                    } catch (Exception e) {
                        getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(e.getMessage()));
                        SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed load catch exception >>  " + getLoadAdBoxError().toString());
                        mNativeFeedTimer.cancelAdTimer();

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
                    }

                }
            }
        }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
            @Override
            public boolean OnReloadBySerial(BIParams params) {
                // Every failed provider is reported once before the next step is chosen.
                reportSingleAdLoadErrorEvent(params);

                // Order of fallback: next provider in the same layer, then next layer, else false
                // to end the chain.
                if (mProviders.length() > 0) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadAdBySerial OnReloadBySerial next");

                    loadAdBySerial();

                    return true;
                } else {
                    int count = getLayers().length();
                    if (count > 0) {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadAdBySerial OnReloadBySerial next loadLayersBySerial");

                        loadLayersBySerial();

                        return true;
                    }
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadAdBySerial OnReloadBySerial end");

                    return false;
                }
            }

        }, getLoadAdBoxError()));
        // Disposed right after subscribe; later providers are tried through new calls from the
        // reload callback.
        disposable.dispose();
    }

    public void setBiddingNetworkName(final String networkName) {
        biddingNetworkName = networkName;
    }

    /**
     * 用于BI日志通用参数
     */
    private ParamsBuilder reportBiLog() {
        // Delegates to the base builder with this unit's id, so it needs mConfig set by loadAd.
        return reportBiLog(mConfig.getUnitId());
    }

    /**
     * Tracks one ADS_LOAD_FAIL event for a single provider, taking slot, price, provider and error
     * fields from the BIParams built where that provider failed.
     */
    private void reportSingleAdLoadErrorEvent(BIParams params) {
        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL, reportBiLog().append("mark", "serial").append("slotId", params.getSlotId()).append("floorPrice", params.getFloorPrice()).append("provider", params.getProvider()).append("errCode", params.getErrCode()).append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), params.getErrMsg())).append("priority", params.getPriority()).append("providerVersion", params.getSdk_version()).append("adapterVersion", params.getAdapter_version()).append("filterPriority", params.getFilterPriority()).append("filterId", params.getFilterId()).append("configId", params.getConfigId()));
    }

}
