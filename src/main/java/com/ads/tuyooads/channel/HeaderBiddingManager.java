/*
 * Runs one round of header bidding for a list of ad layers and merges the bids back into that list
 * by price. loadBiddingLayers moves the work onto the HB cache thread pool, where biddingRequest
 * sends one BiddingRequest per entry of biddingArray through the matching AdSdk, and a
 * CountDownLatch sized to that array blocks the worker until every entry has been counted down by
 * a skip, a failure, a timeout or a callback. Each callback rewrites its own slot of biddingArray:
 * null on failure, or the entry with floorPrice replaced by the bid converted to local currency
 * and params.biddingToken added. updateLayers then passes every surviving entry to sortLayers,
 * which places it in the first layer whose last provider it matches or beats, or else in a new
 * layer one priority below the rest. The merged layers go to the HeaderBiddingRespondedListener,
 * and one AdBoxError inside BIParams is overwritten by each failure along the way.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.error.AdBoxError;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.AdListener;
import com.ads.tuyooads.listener.HeaderBiddingRequestListener;
import com.ads.tuyooads.listener.HeaderBiddingRespondedListener;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.BiddingRequest;
import com.ads.tuyooads.model.BiddingResponsed;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.SDK;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so all per-round state lives in the arguments and in the latch and timers
 * created for each call; concurrent rounds share nothing through this object.
 */
public class HeaderBiddingManager {

    /**
     * Sentinel from findPriorityIndex meaning no layer can take the object; -1 is never a valid
     * array index, so sortLayers and findPriority use it to choose a new layer instead.
     */
    private static final int NOT_FOUND_PRIORITY = -1;

    private HeaderBiddingManager() {
    }

    //静态内部类实现懒加载的单例模式
    private static class Holder {
        private static final HeaderBiddingManager INSTANCE = new HeaderBiddingManager();
    }

    public static HeaderBiddingManager getInstance() {
        return HeaderBiddingManager.Holder.INSTANCE;
    }

    /**
     * Returns at once; the listener is called later on a pool thread, onSuccess with the merged
     * layers or onFailed with the shared AdBoxError's message and code. Both layers and
     * biddingArray are modified in place.
     */
    public <T extends SDK, L extends AdListener> void loadBiddingLayers(final Activity activity, final L listenerHook,
                                                                        final JSONArray layers,
                                                                        final JSONArray biddingArray,
                                                                        final Map<String, T> sdks,
                                                                        final HeaderBiddingRespondedListener headerBiddingRespondedListener,
                                                                        final BIParams biParams) {
        StatusManager.getInstance().getHBCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final int size = biddingArray.length();
                    // One count per bidding entry. biddingRequest and its callbacks count each
                    // index down, and if any index were never counted down, the await below would
                    // block this pool thread with no time limit.
                    final CountDownLatch countDownLatch = new CountDownLatch(size);
                    SDKLog.i(biParams.getPolicyId() + " -> biddingResponded before layers: " + layers);
                    SDKLog.i(biParams.getPolicyId() + " -> biddingResponded before array: " + biddingArray);
                    //获得当前层layer的所有bidding provider的result；
                    biddingRequest(activity, listenerHook, biddingArray, sdks, countDownLatch, biParams);
                    // A latch created with zero counts would not block anyway; the guard only
                    // skips the call for an empty array.
                    if (size > 0) {
                        countDownLatch.await();//hb代理线程阻塞，当前层全部result返回后，停止阻塞。
                    }
                    // Runs only after the latch opens. Slots skipped for a missing provider,
                    // params or slotId still hold their original object and configured floor
                    // price, so they are merged as well; failed slots are null and are dropped.
                    JSONArray biddingLayers = updateLayers(biddingArray, layers);
                    SDKLog.i(biParams.getPolicyId() + " -> biddingResponded biddingArray: " + biddingArray);
                    SDKLog.i(biParams.getPolicyId() + " -> biddingResponded biddingLayers: " + biddingLayers);
                    //获得全部result时返回onsuccess
                    headerBiddingRespondedListener.onSuccess(biddingLayers);
                } catch (Exception e) {
                    // Only exceptions thrown in this runnable itself land here, such as an
                    // interrupted await; failures of single providers are recorded in biddingArray
                    // instead and do not reach onFailed.
                    biParams.getAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(e.getMessage()));
                    SDKLog.i(biParams.getPolicyId() + " -> bidding Exception: " + biParams.getAdBoxError().toString());
                    e.printStackTrace();
                    //出现异常时返回onfailed
                    headerBiddingRespondedListener.onFailed(biParams.getAdBoxError().getErrorMessage(), biParams.getAdBoxError().getErrorCodeByInt());
                }
                //无论成功失败，此处均结束。
                ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FINISH,
                        ReportBIEvent.Builder().withGABuilder()
                                .append("mark", biParams.getMark())
                                .append("adType", biParams.getAdType())
                                .append("policyId", biParams.getPolicyId())
                                .append("filterPriority", biParams.getFilterPriority())
                                .append("filterId", biParams.getFilterId())
                                .append("configId", biParams.getConfigId()));
            }
        });
    }

    /**
     * Returns layers itself when there are no bids; otherwise inserts each non-null entry in array
     * order through sortLayers. Order matters for equal prices: with a layer [C 1.0], bids X 2.0
     * then Y 2.0 give [X, C] and then [Y, X, C], because insertProvider puts a new entry ahead of
     * the first provider it ties with.
     */
    private JSONArray updateLayers(JSONArray array, JSONArray layers) {
        if (array == null || array.length() == 0) {
            return layers;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject biddingObject = array.optJSONObject(i);
            if (biddingObject != null) {
                SDKLog.i("biddingResponded biddingObject: " + biddingObject);
                layers = sortLayers(layers, biddingObject);
            }
        }
        return layers;
    }

    /**
     * Sends every request without waiting for answers; results arrive on the listener and timer
     * callbacks, which write into array and count down the latch. A slot that cannot be requested
     * is counted down on the spot, and slots failing on a missing channel, SDK or exchange rate
     * are also set to null so updateLayers drops them.
     */
    private <T extends SDK, L extends AdListener> void biddingRequest(final Activity activity, final L listener,
                                                                      final JSONArray array,
                                                                      final Map<String, T> sdks,
                                                                      final CountDownLatch countDownLatch,
                                                                      final BIParams biParams) {
        try {
            //循环遍历本层所有的bidding provider，发起竞标请求，并将错误部分置空处理。
            for (int i = 0; i < array.length(); i++) {
                // requested stays false for a null entry, so the check at the bottom of the loop still
                // counts it down.
                boolean requested = false;
                // Copied into a final local so each callback writes to its own slot after the loop
                // has moved on.
                final int currentIndex = i;
                // optJSONObject gives null both for a missing index and for a slot that is not an
                // object, so such slots fall through to the requested check at the bottom.
                JSONObject biddingObject = array.optJSONObject(i);
                if (biddingObject != null) {
                    final String biddingProvider = biddingObject.optString("provider");
                    // The configured floor is in local currency; 0.0 is used when the key is
                    // missing or not numeric.
                    final double floorPrice = biddingObject.optDouble("floorPrice", 0.0);
                    SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed start biddingProvider: " + biddingProvider);
                    JSONObject paramsData = biddingObject.optJSONObject("params");
                    if (TextUtils.isEmpty(biddingProvider) || paramsData == null) {
                        // These early exits count down but leave the slot untouched, so the entry
                        // keeps its configured floor and is still merged into the layers later;
                        // the same holds for an empty slotId below.
                        countDownLatch.countDown();
                        continue;
                    }
                    final String biddingSlotId = paramsData.optString("slotId");
                    if (TextUtils.isEmpty(biddingSlotId)) {
                        countDownLatch.countDown();
                        continue;
                    }
                    // The start event is sent only for entries that have a provider, params and a
                    // slotId; each later exit reports a failed or success event with the same
                    // keys.
                    ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_START,
                            ReportBIEvent.Builder().withGABuilder()
                                    .append("mark", biParams.getMark())
                                    .append("adType", biParams.getAdType())
                                    .append("policyId", biParams.getPolicyId())
                                    .append("provider", biddingProvider)
                                    .append("slotId", biddingSlotId)
                                    .append("floorPrice", String.valueOf(floorPrice))
                                    .append("filterPriority", biParams.getFilterPriority())
                                    .append("filterId", biParams.getFilterId())
                                    .append("configId", biParams.getConfigId()));
                    // A provider string with no known channel ends here; unlike the exits above,
                    // this one nulls the slot.
                    AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(biddingProvider);
                    if (channel == null) {
                        // Nulling the slot makes updateLayers skip it, since optJSONObject yields
                        // null there; the latch is still counted down before continue.
                        array.put(i, null);
                        // The AdBoxError in biParams is shared by all providers of the round, so
                        // each failure overwrites the ending recorded by an earlier one.
                        biParams.getAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage("Providers is null"));
                        SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed no found biddingProvider: " + biddingProvider + " " + biParams.getAdBoxError().toString());
                        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED,
                                ReportBIEvent.Builder().withGABuilder()
                                        .append("mark", biParams.getMark())
                                        .append("adType", biParams.getAdType())
                                        .append("policyId", biParams.getPolicyId())
                                        .append("provider", biddingProvider)
                                        .append("slotId", biddingSlotId)
                                        .append("floorPrice", String.valueOf(floorPrice))
                                        .append("errMsg", biParams.getAdBoxError().getErrorMessage())
                                        .append("errCode", biParams.getAdBoxError().getErrorCode())
                                        .append("filterPriority", biParams.getFilterPriority())
                                        .append("filterId", biParams.getFilterId())
                                        .append("configId", biParams.getConfigId()));
                        countDownLatch.countDown();
                        continue;
                    }
                    // sdks is keyed by the channel name, not the provider string; the value is
                    // cast to AdSdk to reach biddingRequest.
                    AdSdk adSdk = (AdSdk) sdks.get(channel.getChannel());
                    if (adSdk == null) {
                        array.put(i, null);
                        biParams.getAdBoxError().updateEndding(AdBoxError.ENDDING.LACK_SDK);
                        SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed no found SDK: " + biParams.getAdBoxError().toString());
                        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED,
                                ReportBIEvent.Builder().withGABuilder()
                                        .append("mark", biParams.getMark())
                                        .append("adType", biParams.getAdType())
                                        .append("policyId", biParams.getPolicyId())
                                        .append("provider", biddingProvider)
                                        .append("slotId", biddingSlotId)
                                        .append("floorPrice", String.valueOf(floorPrice))
                                        .append("errMsg", biParams.getAdBoxError().getErrorMessage())
                                        .append("errCode", biParams.getAdBoxError().getErrorCode())
                                        .append("filterPriority", biParams.getFilterPriority())
                                        .append("filterId", biParams.getFilterId())
                                        .append("configId", biParams.getConfigId()));
                        countDownLatch.countDown();
                        continue;
                    }
                    // One timer per request; both callbacks read its timeout status to decide
                    // whether they still handle the slot and its count.
                    final ADBoxTimer<String> adBoxTimer = new ADBoxTimer<>();
                    //单位转换防止崩溃
                    String requestCurrencyUnit = ThirdSDKManager.getInstance().getBiddingRequestCurrencyUnit(AdboxManager.getInstance().getChannelByProvider(biddingProvider).getChannel());
                    SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed start biddingSlotId: " + biddingSlotId + ", floorPrice: " + floorPrice + ", requestCurrencyUnit: " + requestCurrencyUnit);
                    // getExchangeRate returns -1 when the unit is empty or has no rate; the
                    // request currency comes from the channel's configuration in ThirdSDKManager.
                    double exchangeRate = getExchangeRate(requestCurrencyUnit);
                    // Written as a negated greater-than so that -1, 0 and NaN all fail; a zero or
                    // NaN rate would otherwise send a floor of 0 or NaN.
                    if (!(exchangeRate > 0)) {
                        SDKLog.i(biParams.getPolicyId() + " -> biddingRequest no currency unit biddingProvider : " + biddingProvider + "biddingSlotId: " + biddingSlotId);
                        array.put(i, null);
                        biParams.getAdBoxError().updateEndding(AdBoxError.ENDDING.LACK_CURRENCY);
                        SDKLog.i(biParams.getPolicyId() + " -> biddingRequest no currency unit biddingProvider : " + biddingProvider + " " + biParams.getAdBoxError().toString());
                        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED,
                                ReportBIEvent.Builder().withGABuilder()
                                        .append("mark", biParams.getMark())
                                        .append("adType", biParams.getAdType())
                                        .append("policyId", biParams.getPolicyId())
                                        .append("provider", biddingProvider)
                                        .append("slotId", biddingSlotId)
                                        .append("floorPrice", String.valueOf(floorPrice))
                                        .append("errMsg", biParams.getAdBoxError().getErrorMessage())
                                        .append("errCode", biParams.getAdBoxError().getErrorCode())
                                        .append("filterPriority", biParams.getFilterPriority())
                                        .append("filterId", biParams.getFilterId())
                                        .append("configId", biParams.getConfigId()));
                        countDownLatch.countDown();
                        continue;
                    }
                    // Floor in the request currency: a configured floor of 10.0 at a rate of 0.5
                    // is sent as 5.0.
                    double requestPrice = localConvertToForeign(floorPrice, requestCurrencyUnit, exchangeRate);
                    // Both callbacks act only while the timer has not fired; once it has, the
                    // timeout path has already handled the slot, so a late answer is only logged.
                    HeaderBiddingRequestListener headerBiddingRequestListener = new HeaderBiddingRequestListener() {
                        @Override
                        public void onSuccess(BiddingResponsed biddingResponsed) {
                            if (!adBoxTimer.getTimeoutStatus()) {
                                SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed onSuccess: biddingProvider: " + biddingProvider + "biddingSlotId: " + biddingSlotId + ", biddingResponsed:" + biddingResponsed.toString());
                                adBoxTimer.cancelAdTimer();
                                double tempPrice = 0;
                                try {
                                    //单位转换防止崩溃
                                    double biddingExchangeRate = getExchangeRate(biddingResponsed.getCurrencyUnit());
                                    // The response's own currency unit is tried first; when it has
                                    // no rate (-1) the channel's configured response unit is used
                                    // instead. A rate of exactly 0 skips that fallback and then
                                    // fails the positive check below.
                                    String tempCurrencyUnit = ThirdSDKManager.getInstance().getBiddingRespondedCurrencyUnit(AdboxManager.getInstance().getChannelByProvider(biddingProvider).getChannel());
                                    //返回的币种没有兑换率时，改用渠道配置的返回币种的兑换率
                                    if (biddingExchangeRate < 0) {
                                        biddingExchangeRate = getExchangeRate(tempCurrencyUnit);
                                    }
                                    // Any rate that is not positive, including -1 from both
                                    // lookups, nulls the slot rather than dividing by it.
                                    if (!(biddingExchangeRate > 0)) {
                                        SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed onSuccess no currency unit biddingProvider : " + biddingProvider + "biddingSlotId: " + biddingSlotId);
                                        array.put(currentIndex, null);
                                        biParams.getAdBoxError().updateEndding(AdBoxError.ENDDING.LACK_CURRENCY);
                                        SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed onSuccess no currency unit biddingProvider : " + biddingProvider + " " + biParams.getAdBoxError().toString());
                                        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED,
                                                ReportBIEvent.Builder().withGABuilder()
                                                        .append("mark", biParams.getMark())
                                                        .append("adType", biParams.getAdType())
                                                        .append("policyId", biParams.getPolicyId())
                                                        .append("provider", biddingProvider)
                                                        .append("slotId", biddingSlotId)
                                                        .append("floorPrice", String.valueOf(floorPrice))
                                                        .append("errMsg", biParams.getAdBoxError().getErrorMessage())
                                                        .append("errCode", biParams.getAdBoxError().getErrorCode())
                                                        .append("filterPriority", biParams.getFilterPriority())
                                                        .append("filterId", biParams.getFilterId())
                                                        .append("configId", biParams.getConfigId()));
                                    } else {
                                        // The bid is converted back to local currency and replaces
                                        // floorPrice, so sortLayers ranks it against the
                                        // configured floors of other providers: a bid of 5.0 at a
                                        // rate of 0.5 becomes 10.0. tempCurrencyUnit is passed
                                        // only for the log line.
                                        tempPrice = foreignConvertToLocal(biddingResponsed.getBiddingPrice(), tempCurrencyUnit, biddingExchangeRate);
                                        biddingObject.put("floorPrice", tempPrice);
                                        JSONObject params = biddingObject.optJSONObject("params");
                                        if (params != null) {
                                            // The token is stored in the entry's params so it
                                            // travels with the provider into the merged layers.
                                            params.put("biddingToken", biddingResponsed.getBiddingToken());
                                        }
                                        // biddingObject is the same instance read from this slot;
                                        // putting it back keeps the slot non-null for
                                        // updateLayers.
                                        array.put(currentIndex, biddingObject);
                                        // The floorPrice key here reports the configured floor
                                        // captured before the request, while biddingPrice carries
                                        // the converted bid.
                                        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_SUCCESS,
                                                ReportBIEvent.Builder().withGABuilder()
                                                        .append("mark", biParams.getMark())
                                                        .append("adType", biParams.getAdType())
                                                        .append("policyId", biParams.getPolicyId())
                                                        .append("provider", biddingProvider)
                                                        .append("slotId", biddingSlotId)
                                                        .append("floorPrice", String.valueOf(floorPrice))
                                                        .append("biddingPrice", String.valueOf(tempPrice))
                                                        .append("filterPriority", biParams.getFilterPriority())
                                                        .append("filterId", biParams.getFilterId())
                                                        .append("configId", biParams.getConfigId()));
                                    }
                                } catch (Exception e) {
                                    // Any exception from reading the response or converting it
                                    // nulls the slot; a JSONException from that put is caught on
                                    // its own so the countDown below still runs.
                                    biParams.getAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(e.getMessage()));
                                    SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed onSuccess exception: " + biParams.getAdBoxError());
                                    e.printStackTrace();
                                    ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED,
                                            ReportBIEvent.Builder().withGABuilder()
                                                    .append("mark", biParams.getMark())
                                                    .append("adType", biParams.getAdType())
                                                    .append("policyId", biParams.getPolicyId())
                                                    .append("provider", biddingProvider)
                                                    .append("slotId", biddingSlotId)
                                                    .append("floorPrice", String.valueOf(floorPrice))
                                                    .append("errMsg", biParams.getAdBoxError().getErrorMessage())
                                                    .append("errCode", biParams.getAdBoxError().getErrorCode())
                                                    .append("filterPriority", biParams.getFilterPriority())
                                                    .append("filterId", biParams.getFilterId())
                                                    .append("configId", biParams.getConfigId()));
                                    try {
                                        array.put(currentIndex, null);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                // Reached on every path of this branch after the slot has been
                                // written; CountDownLatch makes writes made before countDown
                                // visible to the thread returning from await.
                                countDownLatch.countDown();
                            } else {
                                SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed already finish, biddingProvider : " + biddingProvider + "biddingSlotId: " + biddingSlotId);
                            }
                        }

                        @Override
                        public void onFailed(String message, int code) {
                            if (!adBoxTimer.getTimeoutStatus()) {
                                // Records the partner's code and message in the shared error,
                                // overwriting any earlier ending.
                                biParams.getAdBoxError().updateEndding(AdBoxError.ENDDING.THIRD_PARTNER_ERROR.updateMessage(String.valueOf(code), message));
                                SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed onFailed: biddingProvider: " + biddingProvider + "biddingSlotId: " + biddingSlotId + ", " + biParams.getAdBoxError().toString());
                                adBoxTimer.cancelAdTimer();
                                try {
                                    array.put(currentIndex, null);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED,
                                        ReportBIEvent.Builder().withGABuilder()
                                                .append("mark", biParams.getMark())
                                                .append("adType", biParams.getAdType())
                                                .append("policyId", biParams.getPolicyId())
                                                .append("provider", biddingProvider)
                                                .append("slotId", biddingSlotId)
                                                .append("floorPrice", String.valueOf(floorPrice))
                                                .append("errMsg", biParams.getAdBoxError().getErrorMessage())
                                                .append("errCode", biParams.getAdBoxError().getErrorCode())
                                                .append("filterPriority", biParams.getFilterPriority())
                                                .append("filterId", biParams.getFilterId())
                                                .append("configId", biParams.getConfigId()));
                                countDownLatch.countDown();
                            }else {
                                SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed already finish, biddingProvider : " + biddingProvider + "biddingSlotId: " + biddingSlotId);
                            }
                        }
                    };
                    // placementId is sent empty, the floor is the converted requestPrice, and the
                    // ad listener passed to loadBiddingLayers is attached along with the bidding
                    // result listener.
                    BiddingRequest request = new BiddingRequest.Builder()
                            .setAdType(biParams.getAdType())
                            .setSlotId(biddingSlotId)
                            .setPlacementId("")
                            .setFloorPrice(requestPrice)
                            .setHeaderBiddingRequestListener(headerBiddingRequestListener)
                            .setActivity(activity)
                            .setAdListener(listener)
                            .setBannerHeight(biParams.getBannerHeight())
                            .setBannerWidth(biParams.getBannerWidth())
                            .build();
                    // The timer is armed before the request is sent, so a callback that arrives
                    // during biddingRequest still finds a timer to cancel; the timeout length
                    // comes from ThirdSDKManager.
                    adBoxTimer.createAdTimer(ThirdSDKManager.getInstance().gethbLoadTimeout(), new ADBoxTimerListener() {
                        @Override
                        public void onTimeOut() {
                            // On expiry the slot is nulled and counted down, the same outcome as
                            // onFailed.
                            biParams.getAdBoxError().updateEndding(AdBoxError.ENDDING.TIMEOUT);
                            SDKLog.i(biParams.getPolicyId() + " -> biddingRequest timeout, biddingProvider : " + biddingProvider + "biddingSlotId: " + biddingSlotId + " " + biParams.getAdBoxError().toString());
                            ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED,
                                    ReportBIEvent.Builder().withGABuilder()
                                            .append("mark", biParams.getMark())
                                            .append("adType", biParams.getAdType())
                                            .append("policyId", biParams.getPolicyId())
                                            .append("provider", biddingProvider)
                                            .append("slotId", biddingSlotId)
                                            .append("floorPrice", String.valueOf(floorPrice))
                                            .append("errMsg", biParams.getAdBoxError().getErrorMessage())
                                            .append("errCode", biParams.getAdBoxError().getErrorCode())
                                            .append("filterPriority", biParams.getFilterPriority())
                                            .append("filterId", biParams.getFilterId())
                                            .append("configId", biParams.getConfigId()));
                            try {
                                array.put(currentIndex, null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            countDownLatch.countDown();
                        }
                    });
                    adSdk.biddingRequest(request);
                    // Set only after the request is handed to the SDK; from here the callbacks or
                    // the timer count this slot down.
                    requested = true;
                }
                if (!requested) {
                    countDownLatch.countDown();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SDKLog.i(biParams.getPolicyId() + " -> biddingRequest exception: " + e.getMessage());
            // An exception partway through the loop can leave slots never counted down. Counting
            // down array.length() more times opens the latch in every case; CountDownLatch ignores
            // countDown once it reaches zero, so the extra calls and any later callbacks do not
            // matter.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    countDownLatch.countDown();
                }
            }
        }
    }

    /**
     * 将生成的新的provider，和新的 priority 插入现有的 layers中
     */
    public JSONArray sortLayers(JSONArray layers, JSONObject object) {
        // A null layers or object returns layers as given; an exception while inserting is logged
        // and layers is returned in whatever state it reached.
        if (layers == null || object == null) {
            return layers;
        }
        try {
            // Example with layers [{1, [A 5.0, B 3.0]}, {2, [C 1.0]}]: an object at 4.0 gets index
            // 0 and layer 1 becomes [A, obj, B]; at 2.0 it gets index 1 and lands before C; at 0.5
            // no layer fits and a new layer with priority 3 is appended.
            int index = findPriorityIndex(layers, object);
            if (index == NOT_FOUND_PRIORITY) {//没有可插入object的层，则需要新增一层
                layers = addExtraPriority(layers, object);
            } else {//找到可插入object的层，则不需要新增层
                layers = insertProvider(layers, object, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layers;
    }

    /**
     * 找到当前的 layers 里面的 providers 比 object
     * 的 floorPrice  小的层级；没有的话，就是要 new 一层了；
     */
    public int findPriorityIndex(JSONArray layers, JSONObject object) throws Exception {
        // Only each layer's last provider is compared, which matches the descending order
        // insertProvider keeps; null layers, empty provider lists and a last entry without a
        // provider key are skipped. BigDecimal(double) keeps the exact binary value, so equal
        // doubles compare as equal and the object joins that layer.
        double floorPrice = object.optDouble("floorPrice", 0.0d);
        for (int i = 0; i < layers.length(); i++) {
            JSONObject layerObj = layers.optJSONObject(i);
            if (layerObj == null) {
                continue;
            }
            JSONArray providers = layerObj.optJSONArray("providers");
            if (providers == null || providers.length() <= 0) {
                continue;
            }
            JSONObject lastProviderObj = providers.optJSONObject(providers.length() - 1);
            if (lastProviderObj == null || !lastProviderObj.has("provider")) {
                continue;
            }
            double lastFloorPrice = lastProviderObj.optDouble("floorPrice", 0.0d);
            BigDecimal floorDecimal = new BigDecimal(floorPrice);
            BigDecimal lastPriceDecimal = new BigDecimal(lastFloorPrice);
            if (floorDecimal.compareTo(lastPriceDecimal) >= 0) {
                return i;
            }
        }
        return NOT_FOUND_PRIORITY;
    }


    /**
     * Computes the priority number the object would get without changing layers: the target
     * layer's own priority, or one more than the last layer's. Falls back to "1" when the lookup
     * throws.
     */
    private String findPriority(JSONArray layers, JSONObject object) throws Exception {
        String priority = String.valueOf(1);
        try {
            int index = findPriorityIndex(layers, object);
            priority = String.valueOf((index == NOT_FOUND_PRIORITY ? getExtraPriority(layers, object) : insertProviderPriority(layers, object, index)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return priority;
    }

    /**
     * add object(this object is new AdSDK and its floorPrice must be bigger than the provider with smallest priority) into layers
     *
     * @return JSONArray
     */
    public JSONArray insertProvider(JSONArray layers, JSONObject object, int index) throws Exception {
        // The providers list is rebuilt rather than edited: the object goes in front of the first
        // provider whose floor it matches or beats, and null entries or entries without a provider
        // key are dropped. If it beats none it is not added; via sortLayers this cannot happen,
        // since the chosen layer's last provider is at or below its price. An empty or missing
        // list becomes just the object.
        JSONObject layerObj = layers.optJSONObject(index);
        if (layerObj != null) {
            JSONArray providers = layerObj.optJSONArray("providers");
            JSONArray newProviders = new JSONArray();
            if (providers != null && providers.length() > 0) {
                double objectfloorPrice = object.optDouble("floorPrice", 0.0d);
                //设置插入的标志位，之前需要对层级中的provider进行排序
                boolean inserted = false;
                for (int i = 0; i < providers.length(); i++) {
                    JSONObject provider = providers.optJSONObject(i);
                    if (provider != null && provider.has("provider")) {
                        double floorPrice = provider.optDouble("floorPrice", 0.0d);
                        BigDecimal newObjectfloorPrice = new BigDecimal(objectfloorPrice);
                        BigDecimal floorPriceDecimal = new BigDecimal(floorPrice);
                        // inserted makes sure the object is inserted only once, even when several
                        // later providers are also cheaper.
                        if (!inserted && newObjectfloorPrice.compareTo(floorPriceDecimal) >= 0) {
                            newProviders.put(object);
                            inserted = true;
                        }
                        newProviders.put(provider);
                    }
                }
            } else {
                newProviders.put(object);
            }
            layerObj.put("providers", newProviders);
        }
        return layers;
    }

    /**
     * Returns the layer's own priority, reading a missing one as 1, and also 1 when the layer is
     * null or has no providers.
     */
    private int insertProviderPriority(JSONArray layers, JSONObject object, int index) throws Exception {
        int priority = 1;
        JSONObject layerObj = layers.optJSONObject(index);
        if (layerObj != null) {
            JSONArray providers = layerObj.optJSONArray("providers");
            if (providers != null && providers.length() > 0) {
                priority = layerObj.optInt("priority", 1);
            }
        }
        return priority;
    }

    public JSONArray addExtraPriority(JSONArray layers, JSONObject object) throws Exception {
        // With no layers the object becomes the first one. If the last layer is null, or the
        // object is null or empty, nothing is added and the layers are returned unchanged.
        JSONObject lastObj = layers.optJSONObject(layers.length() - 1);
        // optJSONObject(-1) on an empty array returns null, which is why an empty layers array is
        // allowed through by the length test.
        if ((lastObj != null || layers.length() == 0) && object != null && object.length() > 0) {
            // The new layer is appended at the end and holds only the object, with its priority
            // from getExtraPriority.
            JSONObject objTemp = new JSONObject();
            objTemp.put("priority", getExtraPriority(layers, object));
            JSONArray array = new JSONArray();
            array.put(object);
            objTemp.put("providers", array);
            layers.put(objTemp);
        }
        return layers;
    }


    /**
     * One above the last layer's priority, with a missing priority read as 1: a last layer of
     * priority 3 gives 4. An empty layers array, a last slot that is not an object, or an empty
     * object gives 1.
     */
    private int getExtraPriority(JSONArray layers, JSONObject object) throws Exception {
        JSONObject lastObj = layers.optJSONObject(layers.length() - 1);
        if (lastObj != null && object != null && object.length() > 0) {
            return lastObj.optInt("priority", 1) + 1;
        }
        return 1;
    }


    /**
     * 本地币种(CNY)兑换为外币
     *
     * @param currencyUnit 目标外币单位
     */
    public double localConvertToForeign(double price, String currencyUnit, double exchangeRate) {
        double finalResult = 0;
        try {
            // Plain multiplication by the rate of the target unit: 10.0 at 0.5 gives 5.0;
            // currencyUnit appears only in the log.
            finalResult = price * exchangeRate;
            SDKLog.i("biddingExchange localConvertToForeign: floorPrice: " + price + " CNY to finalResult: " + finalResult + " " + currencyUnit + " (exchangeRate: " + exchangeRate + ")");
        } catch (Exception e) {
            SDKLog.i("biddingExchange localConvertToForeign Exception");
            e.printStackTrace();
            finalResult = 0;
        }
        return finalResult;
    }

    /**
     * 外币兑换为本地币种(CNY)
     *
     * @param currencyUnit 竞价返回的外币单位
     */
    public double foreignConvertToLocal(double price, String currencyUnit, double exchangeRate) {
        double finalResult = 0;
        try {
            //防止出现 NaN
            Double tempFinal = price / exchangeRate;
            if (tempFinal.isNaN()) {
                SDKLog.i("biddingExchange foreignConvertToLocal error exchangeRate: " + exchangeRate);
            } else {
                finalResult = price / exchangeRate;
                SDKLog.i("biddingExchange foreignConvertToLocal: biddingPrice: " + price + " " + currencyUnit + " to finalResult: " + finalResult + " CNY (exchangeRate: " + exchangeRate + ")");
            }

        } catch (Exception e) {
            SDKLog.i("biddingExchange foreignConvertToLocal Exception");
            e.printStackTrace();
        }
        return finalResult;
    }

    /**
     * 获取兑换率
     */
    private double getExchangeRate(String currencyUnit) {
        // -1 marks a missing rate to callers, which test for it with < 0 or > 0.
        double exchangeRate = -1;
        if (!TextUtils.isEmpty(currencyUnit)) {
            // Rates come from the JSON table ThirdSDKManager returns, keyed by currency unit;
            // optDouble returns -1 for a missing key or a value that cannot be read as a number.
            exchangeRate = ThirdSDKManager.getInstance().getExchangeRate().optDouble(currencyUnit, -1);
        }
        return exchangeRate;
    }
}
