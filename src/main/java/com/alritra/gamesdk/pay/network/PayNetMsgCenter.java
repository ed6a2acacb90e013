/*
 * Defines the pay endpoints as a Retrofit interface and fills each call with the SDK's identity
 * values (app id, client id, user id, auth code), read from SDKWrapper at call time. Every public
 * request goes through service(), which builds the Retrofit service on first use once SDKWrapper
 * has a server. Each request then applies TyTransformer's JSON transformer, which turns the Gson
 * JsonObject reply into an org.json JSONObject and takes a showLoading flag for that call. The
 * singleton keeps one service, and refreshApi rebuilds it.
 */
package com.alritra.gamesdk.pay.network;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 支付相关网络请求：商品信息(charge)、钻石消耗(consume)、下单(order)、订单查询(query)、钻石列表
 */
public class PayNetMsgCenter {

    interface PayService {

        @GET("open/v4/pay/charge")
        Observable<JsonObject> charge(@Query("appId") String appId,
                                      @Query("clientId") String clientId,
                                      @Query("userId") String userId,
                                      @Query("authCode") String authCode,
                                      @Query("prodId") String prodId,
                                      @Query("prodName") String prodName,
                                      @Query("prodCount") String prodCount,
                                      @Query("appInfo") String appInfo,
                                      @Query("gameId") String gameId,
                                      @QueryMap HashMap<String, String> params);

        @GET("open/v4/pay/consume")
        Observable<JsonObject> consume(@Query("appId") String appId,
                                       @Query("clientId") String clientId,
                                       @Query("userId") String userId,
                                       @Query("authCode") String authCode,
                                       @Query("prodId") String prodId,
                                       @Query("prodName") String prodName,
                                       @Query("prodCount") String prodCount,
                                       @Query("appInfo") String appInfo,
                                       @Query("gameId") String gameId,
                                       @QueryMap HashMap<String, String> params);

        /**
         * prodCount is an int here, taken from ProductInfo, while charge and consume send it as
         * the request's String.
         */
        @GET("open/v4/pay/order")
        Observable<JsonObject> order(@Query("appId") String appId,
                                     @Query("clientId") String clientId,
                                     @Query("userId") String userId,
                                     @Query("authCode") String authCode,
                                     @Query("prodId") String prodId,
                                     @Query("prodName") String prodName,
                                     @Query("prodCount") int prodCount,
                                     @Query("prodPrice") String prodPrice,
                                     @Query("appInfo") String appInfo,
                                     @Query("gameId") String gameId,
                                     @Query("chargeType") String chargeType,
                                     @QueryMap HashMap<String, String> params);

        /**
         * The order query sends only the order id, the channel type and the caller's map, with no
         * user identity added.
         */
        @GET("open/v4/pay/query")
        Observable<JsonObject> queryOrder(@Query("orderId") String orderId,
                                          @Query("chargeType") String chargeType,
                                          @QueryMap HashMap<String, String> params);

        @GET("open/v4/pay/diamondList")
        Observable<JsonObject> diamondList(@Query("appId") String appId,
                                           @Query("clientId") String clientId,
                                           @Query("userId") String userId);
    }

    /**
     * Set by init. Each request calls service() as its target before its arguments are evaluated,
     * so sdkWrapper is set before its getters run.
     */
    private SDKWrapper sdkWrapper;

    private PayService payService;

    private static PayNetMsgCenter instance;

    /**
     * PayManager may start (activity resume) before the SDK has its server; the service is then
     * built on the first request.
     */
    public void init() {
        sdkWrapper = SDKWrapper.getInstance();
        // With no server set, payService stays null, so the next service() call tries init again.
        payService = TextUtils.isEmpty(sdkWrapper.getServer()) ? null
                : sdkWrapper.getRetrofit().create(PayService.class);
    }

    private PayService service() {
        if (payService == null) {
            init();
        }
        return payService;
    }

    /**
     * Rebuilds the service from SDKWrapper's current Retrofit and replaces the earlier one.
     */
    public void refreshApi() {
        this.init();
    }

    /**
     * Creates the single instance on the first call; init is not run here, because service() runs
     * it on the first request.
     */
    public static PayNetMsgCenter getIns() {
        if (null == instance) {
            instance = new PayNetMsgCenter();
        }
        return instance;
    }

    /**
     * 请求商品信息及可用支付方式
     */
    public Observable<JSONObject> charge(PayEventData.PayReq payReq, boolean showLoading) {
        // payReq.extra is passed as the query map, so its entries are sent along with the fixed
        // parameters.
        return service().charge(sdkWrapper.getAppId(), sdkWrapper.getClientId(), sdkWrapper.getUid(),
                sdkWrapper.getAuthCode(), payReq.prodId, payReq.prodName, payReq.prodCount,
                payReq.appInfo, payReq.gameId, payReq.extra)
                .compose(TyTransformer.getJsonTransformer(showLoading, sdkWrapper.getAct()));
    }

    /**
     * 消耗钻石，服务端回复 cmd 为 consume（已消耗）或 charge（需先充值）
     */
    public Observable<JSONObject> consume(PayEventData.PayReq payReq) {
        // Passes true for showLoading, while charge lets its caller choose.
        return service().consume(sdkWrapper.getAppId(), sdkWrapper.getClientId(), sdkWrapper.getUid(),
                sdkWrapper.getAuthCode(), payReq.prodId, payReq.prodName, payReq.prodCount,
                payReq.appInfo, payReq.gameId, payReq.extra)
                .compose(TyTransformer.getJsonTransformer(true, sdkWrapper.getAct()));
    }

    /**
     * 下单，带上渠道配置的额外参数 payData.extraMap；易盾活体验证(25012)后用同一 map 重新下单
     */
    public Observable<JSONObject> getOrderInfo(PayEventData.PayData payData) {
        // Copies payReq.extra first, so adding extraMap leaves the request's own map unchanged. On
        // a key found in both, extraMap's value wins: extra {a=1} and extraMap {a=2, b=3} send a=2
        // and b=3.
        HashMap<String, String> params = new HashMap<>(payData.payReq.extra);
        params.putAll(payData.extraMap);
        // Product fields come from the server's ProductInfo, appInfo and gameId come from the
        // original request, and chargeType is the chosen PayType's paytype string.
        return service().order(sdkWrapper.getAppId(), sdkWrapper.getClientId(), sdkWrapper.getUid(),
                sdkWrapper.getAuthCode(), payData.productInfo.prodId, payData.productInfo.prodName,
                payData.productInfo.prodCount, payData.productInfo.prodPrice, payData.payReq.appInfo,
                payData.payReq.gameId, payData.payType.paytype, params)
                .compose(TyTransformer.getJsonTransformer(true, sdkWrapper.getAct()))
                .compose(TyTransformer.ydVerifyTransformer("order", params));
    }

    /**
     * 查询订单状态，轮询时不显示loading
     */
    public Observable<JSONObject> queryOrder(String orderId, String payType, HashMap<String, String> params) {
        // The caller's params map is sent as it is, with showLoading false.
        return service().queryOrder(orderId, payType, params)
                .compose(TyTransformer.getJsonTransformer(false, sdkWrapper.getAct()));
    }

    /**
     * 请求钻石列表
     */
    public Observable<JSONObject> requestDiamondList() {
        // Sends only app id, client id and user id, with no auth code, and passes false for
        // showLoading.
        return service().diamondList(sdkWrapper.getAppId(), sdkWrapper.getClientId(), sdkWrapper.getUid())
                .compose(TyTransformer.getJsonTransformer(false, sdkWrapper.getAct()));
    }
}
