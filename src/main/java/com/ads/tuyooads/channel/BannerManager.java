/*
 * Loads a banner ad for one placement unit across the third-party SDKs that finished initialising.
 * createAdView collects the SdkBanner of each ready channel into sdkMap. loadAd checks the
 * listener, that map and the unit's status in StatusManager, then takes the unit's layered config
 * from AdCache or from a fresh requestConfig call. Once a config is accepted, optional header
 * bidding may rebuild the layers, and serial loading starts: loadLayersBySerial picks a layer and
 * loadAdBySerial tries its providers one at a time under a timeout. Each failure passes through
 * SerialSubscribeErrorConsumer to a reload callback that picks the next provider, the next layer
 * or the end, and each stage reports BI events.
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
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.HeaderBiddingRespondedListener;
import com.ads.tuyooads.listener.SerialBannerListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.BannerSdks;
import com.ads.tuyooads.sdk.SdkBanner;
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
 * Holds the state of one load flow: the channel SDK map built by createAdView, the config of the
 * latest loadAd, and the providers of the layer being tried. Layers, priority, filter ids and the
 * load error object are inherited and are shared with the hooks created here.
 */
public class BannerManager extends AdManager<BannerListener> {
    /**
     * Receives onBannerFailed here and is handed to every SerialBannerListener hook and
     * SerialSubscribeErrorConsumer, so it must be set before loadAd, which otherwise only logs and
     * returns.
     */
    private BannerListener listener;
    /**
     * Replaced on each loadAd; the load-path methods read the unit id from it, so none of them may
     * run before the first loadAd.
     */
    private AdConfig mConfig;
    /**
     * Written only through setBiddingNetworkName; it stays UNKNOWN until then.
     */
    private String biddingNetworkName = "UNKNOWN";   //记录该轮bidding 是哪家渠道

    /**
     * Maps a channel name to its SdkBanner; loadAdBySerial looks providers up here, a missing
     * entry ends that provider with LACK_SDK, and the map is also handed to header bidding.
     */
    private Map<String, SdkBanner> sdkMap = new HashMap<>(); // hold 成功的sdk
    /**
     * Scratch list refilled from InitQueue on each createAdView.
     */
    private ArrayList<AlriTraChannel> bannerList = new ArrayList<>();
    /**
     * Providers of the layer currently being loaded; loadLayersBySerial replaces it from each
     * layer's providers array and resetLayers empties it.
     */
    private JSONArray mProviders = new JSONArray();

    /*初始化baner相关的sdk*/
    @Override
    public void createAdView(Activity mActivity) {
        // Stored for destroyLastView, header bidding and bannerLoad; while it is null
        // destroyLastView skips both the view removal and the clearing of the stored ad.
        this.mActivity = mActivity;

        // The list is cleared before being refilled, but sdkMap is not, so channels added by an
        // earlier call stay and a repeated channel simply overwrites its entry.
        bannerList.clear();
        InitQueue.getInstance().getSuccessQueue(bannerList); // 获取初始化SDK成功的支持Banner队列
        // Only channels with a registered banner SDK enter sdkMap; the rest are logged and
        // skipped, so a channel can be initialised yet never loadable here.
        for (AlriTraChannel channel : bannerList) {
            SdkBanner sdk = BannerSdks.get().getSDK(channel.getChannel());
            if (null != sdk) {
                sdkMap.put(channel.getChannel(), sdk);
            } else {
                SDKLog.i("BannerManager createAdView don't find sdk channel ==> " + channel.getChannel());
            }
        }
    }

    @Override
    public void setADListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * Entry point for one load request. After the listener and sdkMap checks it takes one of three
     * paths: a fresh load when canLoad passes, a counted repeat while the unit is still LOADING,
     * or an immediate NO_INITIALIZATION failure otherwise.
     */
    @Override
    public void loadAd(AdConfig mConfig) {
        this.mConfig = mConfig;
        // Tracked before the listener check, so an attempt is reported even when it returns early;
        // mConfig is assigned first because reportBiLog reads its unit id.
        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_LOAD, reportBiLog());
        if (listener == null) {
            SDKLog.e(this.mConfig.getUnitId() + " -> Please set listener before loadAd");
            return;
        }
        // An empty map means createAdView found no ready banner SDK or was never called; the
        // caller gets NO_INITIALIZATION, and repeatTimes -1 is used on every failure path that is
        // not a counted repeat.
        if (sdkMap == null || sdkMap.size() <= 0) {
            AdBoxError mAdBoxError = new AdBoxError();
            mAdBoxError.updateStage(AdBoxError.STAGE.LOAD);
            mAdBoxError.updateAdtype(AdBoxError.ADTYPE.BANNER);
            mAdBoxError.updatePrecall(AdBoxError.PRECALL.NO_INITIALIZATION);
            SDKLog.e(this.mConfig.getUnitId() + " -> Please call initSDK before loadAd " + mAdBoxError.toString());
            ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL,
                    reportBiLog()
                            .append("mark", "serial")
                            .append("errMsg", StatusManager.getInstance().addStatusTag(this.mConfig.getUnitId(), mAdBoxError.getErrorMessage()))
                            .append("errCode", mAdBoxError.getErrorCode())
                            .append("filterPriority", getFilterPriority())
                            .append("filterId", getFilterId())
                            .append("configId", getConfigId())
                            .append("repeatTimes", String.valueOf(-1)));
            listener.onBannerFailed(mAdBoxError.getErrorMessage(), mAdBoxError.getErrorCodeByInt());
            return;
        }

        if (canLoad(mConfig.getUnitId())) {
            // Resets the shared load error so cache, ending and other reasons from the previous
            // load do not carry into this one.
            resetLoadAdBoxError();
            // The interval is copied from ThirdSDKManager onto the config on each load, so a
            // change there applies from the next loadAd.
            this.mConfig.setBannerIntervalTime(ThirdSDKManager.getInstance().getBannerIntervalTime());
            // The previous banner of this unit is taken down before the new load begins.
            destroyLastView();
            // The unit is marked LOADING and its repeat counter zeroed;
            // getLoadConfigFailedCallback later sets the status back to NONE.
            StatusManager.getInstance().setPolicyIdStatus(this.mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);
            StatusManager.getInstance().resetFrequencyCount(this.mConfig.getUnitId());
            String cacheConfig = AdboxManager.getInstance().getAdCache().getLoadConfig(this.mConfig.getUnitId());
            // A cached config is tried only when it is non-empty and passes Utils.checkConfig;
            // doubleCheckConfig with true then decides whether the load actually starts from it.
            if (!TextUtils.isEmpty(cacheConfig) && Utils.checkConfig(cacheConfig)) {
                SDKLog.i(this.mConfig.getUnitId() + " -> adbox banner load with cache config");
                boolean result = doubleCheckConfig(this.mConfig.getUnitId(), cacheConfig, true);
                if (result) {
                    ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_SUCCESS,
                            reportBiLog()
                                    .append("filterPriority", getFilterPriority())
                                    .append("filterId", getFilterId())
                                    .append("configId", getConfigId()));
                    // With an accepted cache the ad load starts at once, without waiting for the
                    // network.
                    getLoadConfigSuccessCallback();
                }
                // The config is still refreshed for later loads. isLoad is the inverse of result:
                // after a successful cache start the response starts nothing, so this load is not
                // begun twice; if doubleCheckConfig rejected the cache, the fresh config drives
                // this load instead.
                requestAdSlotInfo(!result); // 更新云控的数据,为了下次使用
            } else {
                // Records why the cache was skipped: EMPTY_CONFIG for an empty string, otherwise
                // INVALID_CONFIG; the else-if repeats checkConfig only to tell the two apart.
                if (TextUtils.isEmpty(cacheConfig)) {
                    getLoadAdBoxError().updateCache(AdBoxError.CACHE.EMPTY_CONFIG);
                } else if (!Utils.checkConfig(cacheConfig))
                    getLoadAdBoxError().updateCache(AdBoxError.CACHE.INVALID_CONFIG);
                SDKLog.i(this.mConfig.getUnitId() + " -> adbox banner load with new config " + getLoadAdBoxError().toString());
                ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL,
                        reportBiLog()
                                .append("errMsg", StatusManager.getInstance().addStatusTag(this.mConfig.getUnitId(), getLoadAdBoxError().getErrorMessage()))
                                .append("errCode", getLoadAdBoxError().getErrorCode()));
                // Without a usable cache the load depends entirely on the network response.
                requestAdSlotInfo(true);
            }
        } else if (StatusManager.getInstance().isPolicyIdLoading(this.mConfig.getUnitId())) {
            // 如果正在加载中,则累加加载频次,并设置统一的最终错误对象
            StatusManager.getInstance().addFrequencyCount(this.mConfig.getUnitId());
            AdBoxError mAdBoxError = new AdBoxError();
            mAdBoxError.updateStage(AdBoxError.STAGE.LOAD);
            mAdBoxError.updateAdtype(AdBoxError.ADTYPE.BANNER);
            mAdBoxError.updatePrecall(AdBoxError.PRECALL.METHOD_RUNNING);
            SDKLog.i(this.mConfig.getUnitId() + " -> adbox banner stop loading, " + mAdBoxError.toString()
                    + " Left retry times: " + StatusManager.getInstance().getFrequencyCount(this.mConfig.getUnitId()));
            ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL,
                    reportBiLog()
                            .append("mark", "serial")
                            .append("errMsg", StatusManager.getInstance().addStatusTag(this.mConfig.getUnitId(), mAdBoxError.getErrorMessage()))
                            .append("errCode", mAdBoxError.getErrorCode())
                            .append("repeatTimes", String.valueOf(StatusManager.getInstance().getFrequencyCount(this.mConfig.getUnitId())))
                            .append("filterPriority", getFilterPriority())
                            .append("filterId", getFilterId())
                            .append("configId", getConfigId()));
            // Each extra call while loading raises the count; the caller hears of the failure only
            // once isOverFrequencyCount holds, and earlier repeats go to BI alone.
            if (StatusManager.getInstance().isOverFrequencyCount(this.mConfig.getUnitId())) {
                listener.onBannerFailed(mAdBoxError.getErrorMessage(), mAdBoxError.getErrorCodeByInt());
            }
        } else {
            // Reached when SDK init has not succeeded or the unit's status is neither loadable nor
            // LOADING; both cases are reported as NO_INITIALIZATION.
            AdBoxError mAdBoxError = new AdBoxError();
            mAdBoxError.updateStage(AdBoxError.STAGE.LOAD);
            mAdBoxError.updateAdtype(AdBoxError.ADTYPE.BANNER);
            mAdBoxError.updatePrecall(AdBoxError.PRECALL.NO_INITIALIZATION);
            SDKLog.i(this.mConfig.getUnitId() + " -> adbox banner stop loading, " + mAdBoxError.toString());
            ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL,
                    reportBiLog()
                            .append("mark", "serial")
                            .append("errMsg", StatusManager.getInstance().addStatusTag(this.mConfig.getUnitId(), mAdBoxError.getErrorMessage()))
                            .append("errCode", mAdBoxError.getErrorCode())
                            .append("filterPriority", getFilterPriority())
                            .append("filterId", getFilterId())
                            .append("configId", getConfigId())
                            .append("repeatTimes", String.valueOf(-1)));
            listener.onBannerFailed(mAdBoxError.getErrorMessage(), mAdBoxError.getErrorCodeByInt());
        }
    }

    /**
     * Hides and detaches the banner left from the previous load of this unit. View work is posted
     * to the UI thread because Android views may only be changed there, while the StatusManager
     * entry is cleared at once on the calling thread; adBoxAd is a final local, so the posted
     * runnable still holds it after the entry is nulled.
     */
    private void destroyLastView() {
        if (mActivity != null) {
            final AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
            if (adBoxAd != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox banner destroy third sdk ad: " + adBoxAd.toString());
                        AdSdk mSdk = adBoxAd.getSDK();
                        if (mSdk != null) {
                            mSdk.bannerHide();
                            View view = adBoxAd.getBannerView();
                            // Only a view still attached to a parent is removed; the parent is
                            // cast to ViewGroup because removeView is declared there.
                            if (view != null && view.getParent() != null) {
                                SDKLog.i(mConfig.getUnitId() + " -> adbox banner destroy view from the parent");
                                ((ViewGroup) (view.getParent())).removeView(view);
                            }
                        }
                    }
                });
            }
            StatusManager.getInstance().setAdBoxAdMap(mConfig.getUnitId(), null);
        }

    }

    /**
     * Both SDK init in ThirdSDKManager and the unit's status must allow a load; the log line shows
     * the status that decided it.
     */
    public boolean canLoad(String policyId) {
        SDKLog.i("adbox current policyId: " + policyId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        return ThirdSDKManager.getInstance().isInitSuccess() && StatusManager.getInstance().isPolicyIdCanLoad(policyId);
    }

    /**
     * Fetches the placement config through requestConfig. isLoad says whether this request drives
     * the current load: when false every callback does nothing and the response only serves later
     * loads. A CORRECT result must still pass doubleCheckConfig; WRONG, EXCEPTION, onRequestError
     * and onRequestException end the load with the message and code carried by BIParams.
     */
    private void requestAdSlotInfo(final boolean isLoad) {
        requestConfig(mConfig.getUnitId(), new IRequestListener() {
            @Override
            public void onRequestSuccess(RequestResult result, BIParams mBIParceller) {
                if (isLoad) {
                    if (result == RequestResult.CORRECT) {    // 更新配置后的回调
                        SDKLog.i(mConfig.getUnitId() + " -> adbox banner onRequestSuccess RequestResult.CORRECT");
                        // false marks this as the network config rather than the cache; when the
                        // check fails, the caller gets the message and code held by the load
                        // error.
                        if (doubleCheckConfig(mConfig.getUnitId(), mBIParceller.getResponseConfig(), false)) {
                            getLoadConfigSuccessCallback();
                        } else {
                            getLoadConfigFailedCallback(getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());
                        }
                    } else if (result == RequestResult.WRONG) {   // 请求失败但是获得了状态码
                        SDKLog.i(mConfig.getUnitId() + " -> adbox banner onRequestSuccess RequestResult.WRONG");
                        getLoadConfigFailedCallback(mBIParceller.getErrMsg(), mBIParceller.getErrCodeWithInt());
                    } else if (result == RequestResult.EXCEPTION) {   // 请求异常
                        SDKLog.i(mConfig.getUnitId() + " -> adbox banner onRequestSuccess RequestResult.EXCEPTION");
                        getLoadConfigFailedCallback(mBIParceller.getErrMsg(), mBIParceller.getErrCodeWithInt());
                    }
                }
            }

            @Override
            public void onRequestError(BIParams mBIParceller) {
                if (isLoad) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox banner onRequestError");
                    getLoadConfigFailedCallback(mBIParceller.getErrMsg(), mBIParceller.getErrCodeWithInt());
                }
            }

            @Override
            public void onRequestException(BIParams mBIParceller) {
                if (isLoad) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox banner onRequestException");
                    getLoadConfigFailedCallback(mBIParceller.getErrMsg(), mBIParceller.getErrCodeWithInt());
                }
            }
        });
    }

    /**
     * Ends a load that never reached an ad network: the unit's status returns to NONE, the failure
     * is tracked with repeatTimes -1, and then onBannerFailed is called.
     */
    private void getLoadConfigFailedCallback(String errMsg, int errCode) {
        StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL,
                reportBiLog()
                        .append("mark", "serial")
                        .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errMsg))
                        .append("errCode", String.valueOf(errCode))
                        .append("repeatTimes", String.valueOf(-1))
                        .append("filterPriority", getFilterPriority())
                        .append("filterId", getFilterId())
                        .append("configId", getConfigId()));
        listener.onBannerFailed(errMsg, errCode);
    }

    /**
     * Starts ad loading once a config is accepted. With bidding, HeaderBiddingManager gets the
     * current layers, bidding array and sdkMap plus BIParams describing the unit and banner size;
     * on success the returned layers replace the current ones, on failure they are kept, and both
     * paths then run loadLayersBySerial. Without bidding the serial load starts directly.
     */
    private void getLoadConfigSuccessCallback() {
        SDKLog.i(mConfig.getUnitId() + " -> =============> banner start load Serial, loadFrequencyCount " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
        if (isBidding()) {
            SDKLog.i(mConfig.getUnitId() + " -> =============> banner start HeaderBidding request and load");
            BIParams mParams = new BIParams.Builder()
                    .setMark("serial")
                    .setAdType("banner")
                    .setPolicyId(mConfig.getUnitId())
                    .setFilterPriority(getFilterPriority())
                    .setFilterId(getFilterId())
                    .setConfigId(getConfigId())
                    .setBannerHeight(mConfig.getHight())
                    .setBannerWidth(mConfig.getWidth())
                    .setAdBoxError(getLoadAdBoxError())
                    .build();

            HeaderBiddingManager.getInstance().loadBiddingLayers(
                    mActivity, new SerialBannerListener(), getLayers(), getBiddingArray(),
                    sdkMap, new HeaderBiddingRespondedListener() {
                        @Override
                        public void onSuccess(final JSONArray layers) {
                            SDKLog.i(mConfig.getUnitId() + " -> adbox banner HeaderBiddingRespondedListener onSuccess");
                            // Posted to the main looper so serial loading, which passes the
                            // activity to bannerLoad, begins on the main thread whatever thread
                            // delivers the bidding result.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    //返回构建好的Layers直接调用父类的layers
                                    setLayers(layers);
                                    loadLayersBySerial();
                                }
                            });
                        }

                        @Override
                        public void onFailed(String errorMessage, int errorCode) {
                            SDKLog.i(mConfig.getUnitId() + " -> adbox banner HeaderBiddingRespondedListener onFailed: errorMessage: " + errorMessage + ", errorCode: " + errorCode);
                            // The current layers are left as they were, so a failed bidding round
                            // falls back to the plain serial order.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    loadLayersBySerial();
                                }
                            });
                        }
                    }, mParams);
        } else {
            SDKLog.i(mConfig.getUnitId() + " -> =============>banner start common load");
            loadLayersBySerial();
        }
    }

    /**
     * Current lengths of the inherited layers array and of the present layer's provider array.
     */
    public int getLayersLength() {
        return getLayers().length();
    }

    public int getProvidersLength() {
        return mProviders.length();
    }

    /**
     * Also drops the providers of the current layer, so a later loadAdBySerial cannot pick up
     * providers left from a previous load.
     */
    @Override
    public void resetLayers() {
        super.resetLayers();
        mProviders = new JSONArray();
    }

    /**
     * Step one of the serial load: takes the first layer from getLayers() and hands its providers
     * to loadAdBySerial. take(1) limits each call to one layer; the next layer is reached only
     * when the reload callback calls this method again. An exception thrown in accept is passed by
     * RxJava to the error consumer, which is given the reload callback and the shared load error.
     * The subscription is disposed as soon as subscribe returns.
     */
    public void loadLayersBySerial() {
        // step.1
        adObservable(getLayers()).take(1).subscribe(new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject o) throws Exception {
                    SDKLog.d("adObservable -->> loadLayersBySerial next");
                    SDKLog.i(mConfig.getUnitId() + " -> adbox banner loadLayersBySerial: accept JSONObject >>  " + o);
                    mProviders = o.optJSONArray("providers");
                    // Priority is kept as a string; a layer without "priority" gets "1", and
                    // {"priority":3} gives "3".
                    setPriority(String.valueOf(o.optInt("priority", 1)));
                    // A layer whose providers array is missing or empty counts as a failed layer:
                    // the load error gets UNKNOWN with "Providers is null", and the LayerException
                    // hands control to the error consumer.
                    if (mProviders == null || mProviders.length() <= 0) {
                        getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage("Providers is null"));
                        SDKLog.i(mConfig.getUnitId() + " -> adbox banner loadLayersBySerial " + getLoadAdBoxError().toString());
                        BIParams mBIParceller = new BIParams.Builder()
                                .setPriority(getPriority())
                                .setErrMsg(getLoadAdBoxError().getErrorMessage())
                                .setErrCode(getLoadAdBoxError().getErrorCode())
                                .build();
                        throw new LayerException(mBIParceller);
                    } else {
                        SDKLog.i(mConfig.getUnitId() + " -> ============ begin load banner providers ============");
                        SDKLog.i(mConfig.getUnitId() + " -> ============ priority: " + getPriority());
                        loadAdBySerial();
                    }
                }
            }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
                // Decides what follows a failed layer: while getLayers() is non-empty the next
                // layer is loaded and true is returned; with no layer left it returns false.
                @Override
                public boolean OnReloadBySerial(BIParams p) {
                    //判断如果返回的layers数组size>0 (下一个layers组中可能还包装有layers) 继续加载 否则提示fail
                    if (getLayers().length() > 0) {
                        //加载下一个layer
                        SDKLog.i(mConfig.getUnitId() + " -> adbox banner loadLayersBySerial OnReloadBySerial next");
                        loadLayersBySerial();
                        return true;
                    } else {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox banner loadLayersBySerial OnReloadBySerial end");
                        return false;
                    }
                }
            }, getLoadAdBoxError())).dispose();
    }

    // step.2
    public void loadAdBySerial() {
        // Step two: tries the first provider of mProviders. A missing SDK or an exception from
        // bannerLoad is thrown as LayerException and reaches the reload callback below through the
        // error consumer.
        adObservable(mProviders).take(1).subscribe(new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject o) throws Exception {
                    SDKLog.d("adObservable -->> loadAdBySerial next");
                    SDKLog.i(mConfig.getUnitId() + " -> adbox banner loadAdBySerial: accept JSONObject >>  " + o);
                    // params is optional; an empty object makes slotId and biddingToken read as
                    // empty strings.
                    JSONObject params = o.optJSONObject("params");
                    if (null == params) {
                        params = new JSONObject();
                    }
                    final String slot_id = params.optString("slotId");
                    // floorPrice is read from the provider object, not from params, and is 0.0
                    // when absent; it travels on as a string, so 1.5 becomes "1.5".
                    final Double floor_price = o.optDouble("floorPrice", 0f);
                    String bidding = params.optString("biddingToken");
                    // A non-empty token replaces the config's bidding map with one entry keyed by
                    // this slot id: slotId "s1" with token "t1" gives {s1=t1}.
                    if (!TextUtils.isEmpty(bidding)) {
                        Map<String, String> biddingToken = new HashMap<>();
                        biddingToken.put(slot_id, bidding);
                        mConfig.setBiddingToken(biddingToken);
                    }
                    final AlriTraChannel alriTraChannel = AdboxManager.getInstance().getChannelByProvider(o.optString("provider"));

                    // The provider name is mapped to a channel, and the channel to the SdkBanner
                    // gathered in createAdView.
                    final SdkBanner banner = sdkMap.get(alriTraChannel.getChannel());
                    // A missing SDK ends only this provider: LACK_SDK is set, and the
                    // LayerException carries slot, price, provider and versions so the
                    // single-failure BI event can report them.
                    if (null == banner) {
                        getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.LACK_SDK);
                        SDKLog.i(mConfig.getUnitId() + " -> adbox banner no corresponding sdk found >>  " + alriTraChannel.getChannel() + " " + getLoadAdBoxError().toString());
                        BIParams mBIParceller = new BIParams.Builder()
                                .setPriority(getPriority())
                                .setSlotId(slot_id)
                                .setFloorPrice(String.valueOf(floor_price))
                                .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                .setSdk_version(alriTraChannel.getSDKVersion())
                                .setAdapter_version(alriTraChannel.getAdapterVersion())
                                .setErrMsg(getLoadAdBoxError().getErrorMessage())
                                .setErrCode(getLoadAdBoxError().getErrorCode())
                                .setFilterPriority(getFilterPriority())
                                .setFilterId(getFilterId())
                                .setConfigId(getConfigId())
                                .build();
                        throw new LayerException(mBIParceller);
                    } else {
                        SDKLog.i("\r\n");
                        SDKLog.i(mConfig.getUnitId() + " -> ------------<<< begin load banner >>>------------");
                        SDKLog.i("------------<<< " + alriTraChannel.getChannel() + ",  policyId: " + mConfig.getUnitId()
                                + ",  slotId: " + slot_id
                                + ",  slot name: " + o.optString("name") + "\n");
                        SDKLog.i(mConfig.getUnitId() + " -> ------------<<< begin end banner >>>------------");
                        SDKLog.i("\r\n");

                        // A new timer and hook are made for each provider attempt, so each
                        // attempt's outcome is tied to its own timer and settings.
                        final ADBoxTimer adBoxTimer = new ADBoxTimer();

                        // 设置ADBOX的超时
                        final SerialBannerListener serialHook = new SerialBannerListener();
                        // On timeout the failure is fed into the hook as if the SDK had failed,
                        // with TIMEOUT on the load error and network name UNKNOWN, so timeouts and
                        // SDK failures share one path.
                        adBoxTimer.createAdTimer(ThirdSDKManager.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                            @Override
                            public void onTimeOut() {
                                getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.TIMEOUT);
                                SDKLog.i(mConfig.getUnitId() + " -> adbox banner timeout by adbox " + getLoadAdBoxError().toString());
                                InternalAd ad = new InternalAd.Builder()
                                        .withChannel(alriTraChannel)
                                        .withSoltId(slot_id)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                serialHook.onInternalBannerLoadFailure(ad, getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());
                            }
                        });

                        // The hook gets everything needed to report and continue this attempt,
                        // including this manager, the timer, the caller's listener and the shared
                        // load error.
                        serialHook.bindManager(BannerManager.this);
                        serialHook.bindTimer(adBoxTimer);
                        serialHook.bindListner(listener);
                        serialHook.setPriority(getPriority());
                        serialHook.setAlriTraChannel(alriTraChannel);
                        serialHook.setUnitId(mConfig.getUnitId());
                        serialHook.setSlotId(slot_id);
                        serialHook.setFloorPrice(String.valueOf(floor_price));
                        serialHook.setFilterPriority(getFilterPriority());
                        serialHook.setFilterId(getFilterId());
                        serialHook.setConfigId(getConfigId());
                        serialHook.setSDK(banner);
                        serialHook.setAdBoxError(getLoadAdBoxError());
                        // The load event is tracked before bannerLoad, so every attempt logs
                        // ADS_LOAD even when the call throws.
                        try {
                            ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD,
                                    reportBiLog()
                                            .append("mark", "serial")
                                            .append("slotId", slot_id)
                                            .append("floorPrice", String.valueOf(floor_price))
                                            .append("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                            .append("providerVersion", alriTraChannel.getSDKVersion())
                                            .append("adapterVersion", alriTraChannel.getAdapterVersion())
                                            .append("priority", getPriority())
                                            .append("filterPriority", getFilterPriority())
                                            .append("filterId", getFilterId())
                                            .append("configId", getConfigId()));
                            // The internal config carries only the slot id; the placement id is
                            // always empty here.
                            InternalAdConfig mInternalAdConfig = new InternalAdConfig.Builder().setSlotId(slot_id).setPlacementId("").build();
                            // The outcome of the SDK load arrives through serialHook, not through
                            // a return value.
                            banner.bannerLoad(mActivity, mConfig, mInternalAdConfig, serialHook);
                        } catch (Exception e) {
                            getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(e.getMessage()));
                            SDKLog.i(mConfig.getUnitId() + " -> adbox banner load catch exception >>  " + getLoadAdBoxError().toString());
                            // The timer is cancelled so it cannot report a second failure for an
                            // attempt that already failed by exception.
                            adBoxTimer.cancelAdTimer();
                            BIParams mBIParceller = new BIParams.Builder()
                                    .setPriority(getPriority())
                                    .setSlotId(slot_id)
                                    .setFloorPrice(String.valueOf(floor_price))
                                    .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                    .setSdk_version(alriTraChannel.getSDKVersion())
                                    .setAdapter_version(alriTraChannel.getAdapterVersion())
                                    .setErrMsg(getLoadAdBoxError().getErrorMessage())
                                    .setErrCode(getLoadAdBoxError().getErrorCode())
                                    .setFilterPriority(getFilterPriority())
                                    .setFilterId(getFilterId())
                                    .setConfigId(getConfigId())
                                    .build();
                            throw new LayerException(mBIParceller);
                        }
                    }

                }
            }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
                // Each failed provider is first reported on its own. When mProviders is empty the
                // flow moves on to the next layer if any remain, otherwise it returns false; with
                // providers left it tries the next one. For example, a failure seen with
                // mProviders length 0 and getLayers() length 1 runs loadLayersBySerial for that
                // last layer.
                @Override
                public boolean OnReloadBySerial(BIParams p) {
                    reportSingleAdLoadErrorEvent(p);
                    if (mProviders.length() <= 0) {
                        if (getLayers().length() > 0) {
                            SDKLog.i(mConfig.getUnitId() + " -> adbox banner loadAdBySerial OnReloadBySerial next loadLayersBySerial");
                            loadLayersBySerial();
                            return true;
                        } else {
                            SDKLog.i(mConfig.getUnitId() + " -> adbox banner loadAdBySerial OnReloadBySerial end");
                            return false;
                        }
                    } else {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox banner loadAdBySerial OnReloadBySerial next");
                        loadAdBySerial();
                        return true;
                    }
                }
            }, getLoadAdBoxError())).dispose();
    }

    public void setBiddingNetworkName(String networkName) {
        this.biddingNetworkName = networkName;
    }

    /**
     * Base BI parameters for this unit from the inherited overload; it reads mConfig, so it works
     * only after loadAd has set the config.
     */
    private ParamsBuilder reportBiLog() {
        return reportBiLog(mConfig.getUnitId());
    }

    /**
     * Sends one ADS_LOAD_FAIL per failed provider from the fields the LayerException's BIParams
     * carry; the message is passed through StatusManager.addStatusTag with the unit id.
     */
    private void reportSingleAdLoadErrorEvent(BIParams params) {
        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL,
                reportBiLog()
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
                        .append("configId", params.getConfigId()));
    }
}
