/*
 * Loads and checks the ad slot configuration for one ad type, and records why a load failed. The
 * direct subclass's generic listener type sets the ad type string and the type tag on both error
 * records. requestConfig posts a load request, stores a valid response in the ad cache and reports
 * the result through IRequestListener. doubleCheckConfig parses a config string into the layer,
 * bidding and filter fields that the getters expose. loadAdBoxError collects the HTTP or cache
 * reason for the current load, and every failure is also sent as a BI event tagged with the unit
 * id.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.observer.SerialMapFunction;
import com.ads.tuyooads.error.AdBoxError;
import com.ads.tuyooads.listener.AdListener;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.NativeFeedListener;
import com.ads.tuyooads.listener.OfferwallListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.listener.SplashListener;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.utils.SDKLog;
import com.ads.tuyooads.utils.Utils;
import com.barton.log.builder.ParamsBuilder;
import com.hulk.http.callback.CallBack;
import com.hulk.http.exception.HulkException;
import com.hulk.http.request.PostRequest;

import io.reactivex.Observable;

import java.lang.reflect.ParameterizedType;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.ads.tuyooads.bi.ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL;
import static com.ads.tuyooads.bi.ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT;
import static com.ads.tuyooads.bi.ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL;
import static com.ads.tuyooads.bi.ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS;

/**
 * The direct subclass must give T as a concrete listener class, for example extends
 * AdManager<BannerListener>, because getRealType reads it from the generic superclass while the
 * object is being constructed.
 */
public abstract class AdManager<T extends AdListener> {

    /**
     * All three values reach the caller through onRequestSuccess, so WRONG and EXCEPTION both mean
     * the HTTP request completed but its body was rejected or could not be handled.
     */
    public enum RequestResult {
        CORRECT, // 正确的请求结果
        WRONG, // 错误的请求结果
        EXCEPTION // 异常
    }

    /**
     * requestConfig reports through these callbacks. onRequestError means the HTTP request failed,
     * and onRequestException means building or starting the request threw.
     */
    public interface IRequestListener {

        void onRequestSuccess(RequestResult result, BIParams params);

        void onRequestError(BIParams params);

        void onRequestException(BIParams params);
    }

    public interface ReLoadListener {
        boolean OnReloadBySerial(BIParams params);
    }

    protected Activity mActivity;
    /**
     * Set by doubleCheckConfig from the "layers" key. A non-empty array is the only thing that
     * makes a config count as valid.
     */
    private JSONArray layers;
    /**
     * doubleCheckConfig replaces this only when "headerBidding" is a non-empty array. Otherwise
     * the previous value stays until resetLayers or setBiddingArray.
     */
    private JSONArray biddingArray;
    private String filterPriority = "";
    private String filterId = "";
    private String configId = "";
    private String priority = "";
    /**
     * Read from "loadParallel" and 0 when the key is absent. resetLayers does not clear it.
     */
    private int loadParallel = 0;
    /**
     * doubleCheckConfig can set this to true but never back to false, so clearing it between loads
     * depends on resetLayers or setBidding.
     */
    private boolean isBidding = false;

    /**
     * The concrete listener class resolved in the constructor. It is compared by equality against
     * the six known listener types to choose adType.
     */
    private Class<T> clazz = null;
    /**
     * Stays "" when clazz matches none of the six listener classes or the constructor throws.
     * Every BI event built by reportBiLog sends it as "adType".
     */
    private String adType = "";

    /**
     * The stage is fixed to LOAD and the ad type is set once in the constructor. The HTTP and
     * cache reasons are overwritten on each failure.
     */
    private AdBoxError loadAdBoxError; // 记录load过程中的异常
    private AdBoxError showAdBoxError; // 记录show过程中的异常

    public AdManager() {
        try {
            // If the generic superclass is not parameterized, for example because the class
            // extends another subclass, the cast throws. The catch below then leaves adType as "".
            clazz = getRealType();

            adType = "";
            // Both error objects carry their stage tag, so load and show failures stay distinct
            // when reported.
            loadAdBoxError = new AdBoxError();
            loadAdBoxError.updateStage(AdBoxError.STAGE.LOAD);
            showAdBoxError = new AdBoxError();
            showAdBoxError.updateStage(AdBoxError.STAGE.SHOW);

            // 根据监听器类型设置广告类型
            if(BannerListener.class.equals(clazz)){
                adType = "banner";
                loadAdBoxError.updateAdtype(AdBoxError.ADTYPE.BANNER);
                showAdBoxError.updateAdtype(AdBoxError.ADTYPE.BANNER);
            }else if(NativeFeedListener.class.equals(clazz)){
                adType = "nativeFeed";
                loadAdBoxError.updateAdtype(AdBoxError.ADTYPE.NATIVEFEED);
                showAdBoxError.updateAdtype(AdBoxError.ADTYPE.NATIVEFEED);
            }else if(InterstitialListener.class.equals(clazz)){
                adType = "interstitial";
                loadAdBoxError.updateAdtype(AdBoxError.ADTYPE.INTERSTITIAL);
                showAdBoxError.updateAdtype(AdBoxError.ADTYPE.INTERSTITIAL);
            }else if(RewardedVideosListener.class.equals(clazz)) {
                adType = "rewardedVideo";
                loadAdBoxError.updateAdtype(AdBoxError.ADTYPE.REWARDEDVIDEO);
                showAdBoxError.updateAdtype(AdBoxError.ADTYPE.REWARDEDVIDEO);
            }else if(SplashListener.class.equals(clazz)){
                 adType = "splash";
                 loadAdBoxError.updateAdtype(AdBoxError.ADTYPE.SPLASH);
                 showAdBoxError.updateAdtype(AdBoxError.ADTYPE.SPLASH);
            }else if(OfferwallListener.class.equals(clazz)){
                adType = "offerwall";
                loadAdBoxError.updateAdtype(AdBoxError.ADTYPE.OFFERWALL);
                showAdBoxError.updateAdtype(AdBoxError.ADTYPE.OFFERWALL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            adType = "";
        }
    }

    public JSONArray getLayers() {
        return layers;
    }

    public void setLayers(JSONArray layers) {
        this.layers = layers;
    }

    public JSONArray getBiddingArray() {
        return biddingArray;
    }

    public void setBiddingArray(JSONArray biddingArray) {
        this.biddingArray = biddingArray;
    }

    public String getFilterPriority() {
        return filterPriority;
    }

    public void setFilterPriority(String filterPriority) {
        this.filterPriority = filterPriority;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setBidding(boolean bidding) {
        isBidding = bidding;
    }

    public boolean isBidding() {
        return isBidding;
    }

    public int getLoadParallel() {
        return loadParallel;
    }

    public void setLoadParallel(int loadParallel) {
        this.loadParallel = loadParallel;
    }

    public AdBoxError getLoadAdBoxError() {
        return loadAdBoxError;
    }

    public void setLoadAdBoxError(AdBoxError loadAdBoxError) {
        this.loadAdBoxError = loadAdBoxError;
    }

    public AdBoxError getShowAdBoxError() {
        return showAdBoxError;
    }

    public void setShowAdBoxError(AdBoxError showAdBoxError) {
        this.showAdBoxError = showAdBoxError;
    }

    /**
     * Clears only the per-attempt reasons. The stage and ad type set in the constructor stay, so
     * an earlier HTTP or cache reason does not carry into the next load's report.
     */
    public void resetLoadAdBoxError(){
        loadAdBoxError.updatePrecall(AdBoxError.PRECALL.NONE);
        loadAdBoxError.updateHttp(AdBoxError.HTTP.NONE);
        loadAdBoxError.updateCache(AdBoxError.CACHE.NONE);
        loadAdBoxError.updateEndding(AdBoxError.ENDDING.NONE);
    }

    /**
     * The show-side counterpart of resetLoadAdBoxError. The SHOW stage and the ad type are kept.
     */
    public void resetShowAdBoxError(){
        showAdBoxError.updatePrecall(AdBoxError.PRECALL.NONE);
        showAdBoxError.updateHttp(AdBoxError.HTTP.NONE);
        showAdBoxError.updateCache(AdBoxError.CACHE.NONE);
        showAdBoxError.updateEndding(AdBoxError.ENDDING.NONE);
    }

    /**
     * bi log part(ads slot)
     * @param policyId
     * @return
     */
    ParamsBuilder reportBiLog(String policyId) {
        // Returns a new builder on each call with policyId and adType. Callers append errMsg and
        // errCode or the filter fields before passing it to track.
        return ReportBIEvent.Builder()
                .withGABuilder()
                .append("policyId",policyId)
                .append("adType",adType);
    }

    /**
     * 为配置数组中的每一项创建序列
     * @param adArray
     * @return
     */
    Observable<JSONObject> adObservable(JSONArray adArray){
        SDKLog.d("AdManager adObservable -->> adObservable");
        // Emits one item for each index from 0 to length minus 1, in order, and SerialMapFunction
        // maps each index over adArray. An empty array gives an observable that completes with no
        // items.
        return Observable.range(0, adArray.length()).map(new SerialMapFunction<>(adArray));
    }

    /**
     * 通过反射获取基类范型
     * @return
     */
    private Class getRealType(){
         // Takes the first type argument of the direct superclass. It also stores that argument in
         // clazz as well as returning it.
         clazz = (Class<T>) ((ParameterizedType)getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
         return clazz;
    }

    /**
     * 通用配置请求，获取instance广告配置接口
     * @param unitId
     * @param requestListener
     *
     *  1 请求发起异常 对应 onRequestException
     *  2 请求成功: 返回内容正确 对应 RequestResult.CORRECT，内容错误 对应 RequestResult.WRONG，解析异常 对应 RequestResult.EXCEPTION
     *  3 请求错误 对应 onRequestError
     */
    public void requestConfig(final String unitId, final IRequestListener requestListener) {
        try{
            // The attempt event is tracked before the request is built, so it is counted even when
            // building the request throws.
            ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SLOT_CONFIG_INT, reportBiLog(unitId));
            // 请求成功后校验返回内容: 正确/错误
            PostRequest postRequest = (PostRequest) EasyHttpManager.getInstance().post("/api/adbox/1.8/load")
                    .upJson(EasyHttpManager.getInstance().prepareLoadParams(unitId));

            // These callbacks run when the response arrives. The outer catch only covers failures
            // while the request is built or started.
            postRequest.execute(new CallBack<String>() {
                @Override
                public void onStart() {
                    SDKLog.i(unitId + " -> adbox load config onStart");
                }

                @Override
                public void onCompleted() {
                    SDKLog.i(unitId + " -> adbox load config onCompleted");
                }

                @Override
                public void onSuccess(String s) {
                    SDKLog.i(unitId + " -> adbox load config onSuccess >>  " + s);
                    // Utils.checkConfig decides between the CORRECT path and the WRONG path. The
                    // body is parsed only when it passes.
                    final boolean status = Utils.checkConfig(s);
                    if (status) {
                        JSONObject response = null;
                        try {
                            // An exception from parsing, reporting, caching or the listener call
                            // drops to the catch below, which then reports EXCEPTION through
                            // onRequestSuccess.
                            response = new JSONObject(s);
                            final String responseFilterPriority = response.optString("filterPriority");
                            final String responseFilterId = response.optString("filterId");
                            final String responseConfigId = response.optString("configId");
                            ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS,
                                    reportBiLog(unitId).
                                            append("filterPriority", responseFilterPriority).
                                            append("filterId", responseFilterId).
                                            append("configId", responseConfigId));
                            // 存储成功配置
                            AdboxManager.getInstance().getAdCache().storeLoadConfig(unitId,s);

                            // The raw response string is passed on. This method does not set
                            // layers or the filter fields; doubleCheckConfig does that from a
                            // config string.
                            requestListener.onRequestSuccess(RequestResult.CORRECT,new BIParams.Builder().
                                    setResponseConfig(s).build());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The exception message is recorded under the UNKNOWN HTTP reason.
                            loadAdBoxError.updateHttp(AdBoxError.HTTP.UNKNOWN.updateMessage(e.getMessage()));
                            SDKLog.i(unitId + " -> adbox load config onSuccess exception >>  " + loadAdBoxError.toString());

                            ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,
                                    reportBiLog(unitId).
                                            append("errMsg",StatusManager.getInstance().addStatusTag(unitId,loadAdBoxError.getErrorMessage())).
                                            append("errCode", loadAdBoxError.getErrorCode()));
                            requestListener.onRequestSuccess(RequestResult.EXCEPTION,new BIParams.Builder().
                                    setErrMsg(loadAdBoxError.getErrorMessage()).setErrCodeWithInt(loadAdBoxError.getErrorCodeByInt()).build());
                        }
                    } else {
                        // The rejected response text itself becomes the error message. For
                        // example, a body that fails checkConfig is reported verbatim under
                        // RESPONSE_ERROR.
                        loadAdBoxError.updateHttp(AdBoxError.HTTP.RESPONSE_ERROR.updateMessage(s));
                        SDKLog.i(unitId + " -> adbox get wrong load config: " + loadAdBoxError.toString());
                        ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,
                                reportBiLog(unitId).
                                        append("errMsg",StatusManager.getInstance().addStatusTag(unitId,loadAdBoxError.getErrorMessage())).
                                        append("errCode", loadAdBoxError.getErrorCode()));
                        requestListener.onRequestSuccess(RequestResult.WRONG,new BIParams.Builder().
                                setErrMsg(loadAdBoxError.getErrorMessage()).setErrCodeWithInt(loadAdBoxError.getErrorCodeByInt()).build());
                    }
                }

                @Override
                public void onError(HulkException e) {
                    // The HulkException code is converted to a string and recorded together with
                    // its message under REQUEST_FAILED.
                    loadAdBoxError.updateHttp(AdBoxError.HTTP.REQUEST_FAILED.updateMessage(String.valueOf(e.getCode()), e.getMessage()));
                    SDKLog.i(unitId + " -> adbox load config onError >> " + loadAdBoxError.toString());
                    e.printStackTrace();
                    ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,
                            reportBiLog(unitId).
                                    append("errMsg",StatusManager.getInstance().addStatusTag(unitId,loadAdBoxError.getErrorMessage())).
                                    append("errCode", loadAdBoxError.getErrorCode()));
                    requestListener.onRequestError(new BIParams.Builder().
                            setErrMsg(loadAdBoxError.getErrorMessage()).setErrCodeWithInt(loadAdBoxError.getErrorCodeByInt()).build());
                }
            });

        }catch (Exception ex) {
            // This is reached only when building or starting the request throws synchronously, and
            // the caller gets onRequestException instead of a callback result.
            loadAdBoxError.updateHttp(AdBoxError.HTTP.UNKNOWN.updateMessage(ex.getMessage()));
            SDKLog.i(unitId + " -> adbox load request exception >>  " + loadAdBoxError.toString());
            ex.printStackTrace();
            ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,
                    reportBiLog(unitId).
                            append("errMsg",StatusManager.getInstance().addStatusTag(unitId,loadAdBoxError.getErrorMessage())).
                            append("errCode", loadAdBoxError.getErrorCode()));
            requestListener.onRequestException(new BIParams.Builder().
                    setErrMsg(loadAdBoxError.getErrorMessage()).setErrCodeWithInt(loadAdBoxError.getErrorCodeByInt()).build());
        }
    }

    /**
     * 二次校验配置信息
     * @param unitId
     * @param config
     * @param isCache
     * @return
     */
    public boolean doubleCheckConfig(String unitId, String config, boolean isCache) {
        try {
            SDKLog.i(unitId + " -> adbox doubleCheckConfig >>  " + config);
            JSONObject response = new JSONObject(config);
            // Each call overwrites these fields. optString turns a missing key into "",
            // loadParallel defaults to 0, and priority is always cleared.
            loadParallel = response.optInt("loadParallel", 0);
            layers = response.optJSONArray("layers");
            filterPriority = response.optString("filterPriority");
            filterId = response.optString("filterId");
            configId = response.optString("configId");
            priority = "";
            // For example, {"layers":[]} or a config with no "layers" key returns false, while
            // {"layers":[{}]} returns true.
            if (null != layers && layers.length() > 0) {
                SDKLog.i(unitId + " -> adbox config correct");
                //headerBidding check
                if (response.has("headerBidding")){
                    SDKLog.i(unitId + " -> =============> start HeaderBidding request and load");
                    JSONArray bidding = response.optJSONArray("headerBidding");
                    if (null != bidding && bidding.length() > 0) {
                        isBidding = true;
                        biddingArray = bidding;
                    }
                }

                return true;
            } else {
                SDKLog.i(unitId + " -> adbox layers is empty");
                // isCache decides which reason and event are used. A cached config sets the CACHE
                // reason and the cache-fail event, and a fresh response sets the HTTP reason and
                // the init-fail event.
                if(isCache){
                    loadAdBoxError.updateCache(AdBoxError.CACHE.INVALID_CONFIG);
                    ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL,
                            reportBiLog(unitId).
                                    append("errMsg",StatusManager.getInstance().addStatusTag(unitId,loadAdBoxError.getErrorMessage())).
                                    append("errCode", loadAdBoxError.getErrorCode()));
                }else {
                    loadAdBoxError.updateHttp(AdBoxError.HTTP.INVALID_RESPONSE);
                    ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,
                            reportBiLog(unitId).
                                    append("errMsg",StatusManager.getInstance().addStatusTag(unitId,loadAdBoxError.getErrorMessage())).
                                    append("errCode", loadAdBoxError.getErrorCode()));
                }

                return false;
            }
        } catch (Exception e) {
            // If the string is not valid JSON, the throw happens before any field is assigned, so
            // the previous load's values remain.
            SDKLog.i(unitId + " -> adbox doubleCheckConfig Exception >>  " + e.getMessage());
            e.printStackTrace();
            if(isCache){
                loadAdBoxError.updateCache(AdBoxError.CACHE.UNKNOWN.updateMessage(e.getMessage()));
                ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL,
                        reportBiLog(unitId).
                                append("errMsg",StatusManager.getInstance().addStatusTag(unitId,loadAdBoxError.getErrorMessage())).
                                append("errCode", loadAdBoxError.getErrorCode()));
            }else {
                loadAdBoxError.updateHttp(AdBoxError.HTTP.UNKNOWN.updateMessage(e.getMessage()));
                ReportBIEvent.Builder().track(ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,
                        reportBiLog(unitId).
                                append("errMsg",StatusManager.getInstance().addStatusTag(unitId,loadAdBoxError.getErrorMessage())).
                                append("errCode", loadAdBoxError.getErrorCode()));
            }

            return false;
        }
    }

    /**
     * 重置每次加载的影响因子
     */
    public void resetLayers() {
        // Resets to empty arrays rather than null, so callers can read length() right after a
        // reset. loadParallel is left unchanged.
        this.layers = new JSONArray();
        this.isBidding = false;
        this.biddingArray = new JSONArray();
        this.filterPriority = "";
        this.filterId = "";
        this.configId = "";
        this.priority= "";
    }

    public abstract void createAdView(Activity activity);

    public abstract void setADListener(T listener);

    /**
     * Each subclass loads its own ad type from the given AdConfig.
     */
    public abstract void loadAd(AdConfig adConfig);

    /**
     * The default does nothing, so an ad type that has no show step does not need to override it.
     */
    public void showAd(){

    }
}
