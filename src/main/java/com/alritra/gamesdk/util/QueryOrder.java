/*
 * Confirms a payment the client reports as done and answers the game. queryOrderStatus either
 * replies at once from local data, when polling is switched off or there is no order to poll, or
 * starts an Rx interval whose ticks call doQuery and whose responses pass through parseQueryInfo
 * until it returns true. parseQueryInfo enforces the time limit and maps the server action to
 * queryResult, which adds consumption details to the JSON, tracks analytics events, manages the
 * waiting dialog and calls back. Per-order state lives in fields reset by init, so an instance
 * tracks one order at a time; abortQuery dismisses the dialog and cancels polling.
 */
package com.alritra.gamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.QueryInfo;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.pay.ui.PayUIManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.OnErrorFailedException;
import rx.functions.Func1;

public class QueryOrder {

    /**
     * Told once when polling stops on the time limit, with the pay data in use.
     */
    public interface OrderListener {
        public void onTimeOut(PayEventData.PayData payData);
    }

	/**
	 * Platform order id that is polled on; empty when the pay data had no order info.
	 */
	private String mOrderId = "";
	/**
	 * Counts doQuery calls since init; queryResult shows the waiting dialog only when it is 1.
	 */
	private int querynums = 1;// 轮询计数 单位：次
	/**
	 * Seconds between polls; init sets 2 on Wi-Fi and 1 otherwise, and doQuery doubles it every
	 * tenth call.
	 */
	private int interval = 2;// 轮询间隔 单位：秒
	private long start = System.currentTimeMillis();// 轮询开始时间
	/**
	 * Ten minutes (600000 ms) by default, cut to 10000 ms by the constructor when the new pay UI
	 * is set; setMaxtime can replace it.
	 */
	private long maxtime = 1000 * 60 * 10;// 最大轮询限时 单位：毫秒
	private String mPayType = "";
	private PayEventData.PayData payData = null;
	private Dialog waitingDialog = null;
    private OrderListener orderListener = null;
    /**
     * Polling subscription, kept so abortQuery can cancel it.
     */
    private Subscription query = null;

	public QueryOrder() {
        // Read once here, so the 10-second limit depends on whether a new pay UI was set before
        // this object was built.
        if(PayUIManager.getInstance().supportNewPayUI()) {
            maxtime = 1000 * 10;
        }
	}

	/**
	 * init must run first: it throws on null data and resets the order id, counters and start time
	 * that the polling chain reads.
	 */
	public synchronized void queryOrderStatus(PayEventData.PayData data) {
		init(data);

		// Published before any checks, so subscribers hear of the client-side success even when no
		// server query follows.
		EventBus.publish("CLIENT_PAY_SUCC", data);

		// In these cases no polling happens: the game is answered at once with code 0 and JSON
		// built from local data.
		if (SDKWrapper.getInstance().isForCP()
				|| "true".equals(ThirdSDKManager.getString("alritra_sdk_disable_waiting_dialog"))
				|| data.orderInfo == null
                || SDKAPI.getIns().isOverSea()) {
			String cpjson = getCPJson();
			// getCPJson returns null after reporting failure on a JSON error, so the success event
			// and callback are then skipped.
			if (!TextUtils.isEmpty(cpjson)) {
                // Diamond consumption orders are tracked under their own event names throughout
                // this class.
                if(!PayEventData.ProductType.CONSUME_DIAMOND.equals(data.payReq.productType)) {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_succ",
                            getParamsBuilder(data).append("sdk_event_type", "normal"));
                } else {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_succ",
                            getParamsBuilder(data).append("sdk_event_type", "normal"));
                }
				SDKCallBacks.getIns().getPayCallBack().callback(0, cpjson);
			}
		} else {
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_status_start",
                    getParamsBuilder(data).append("sdk_event_type", "normal"));
            // The request's extra map is the base of the query parameters; an empty map is used
            // when there is no request.
            HashMap<String, String> params = null;
            if (data.payReq != null) {
                params = data.payReq.extra;
            } else {
                params = new HashMap<>();
            }
            final HashMap<String, String> finalParams = params;
			// interval(0, ...) fires the first query at once; each response flows into takeUntil,
			// which ends the stream after the first response for which parseQueryInfo returns
			// true.
			query = Observable
                    .interval(0, interval, TimeUnit.SECONDS)
                    .flatMap(new Func1<Long, Observable<JSONObject>>() {
                        @Override
                        public Observable<JSONObject> call(Long aLong) {
                            Observable<JSONObject> result = doQuery(aLong, mOrderId,
                                    mPayType, finalParams);
                            return result;
                        }
                    })
                    .takeUntil(new Func1<JSONObject, Boolean>() {
                        @Override
                        public Boolean call(JSONObject jsonObject) {
                            return parseQueryInfo(jsonObject);
                        }
                    })
                    .onBackpressureDrop()
					.subscribe(new Subscriber<JSONObject>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							// An error from any query ends the polling stream; this handler only
							// logs it.
							SDKLog.e(e.getMessage(), e);
						}

						@Override
						public void onNext(JSONObject jsonObject) {
							// Results are handled in parseQueryInfo; this only logs the current
							// query count.
							SDKLog.i("查询订单第:[" + querynums + "]次");
						}
					});
		}
	}

	/**
	 * Builds {"result":{orderId, userId, prodId, payType, prodPrice}} for the direct-answer path;
	 * orderId here is the request's appInfo, not the platform order id.
	 */
	private String getCPJson() {
		String ret = null;
		try {
			JSONObject root = new JSONObject();
			JSONObject job = new JSONObject();
			job.put("orderId", payData.payReq.appInfo);
			job.put("userId", "" + SDKWrapper.getInstance().getUid());
			job.put("prodId", payData.payReq.prodId);
			job.put("payType", mPayType);
            if(payData.orderInfo != null) {
                job.put("prodPrice", payData.orderInfo.chargeTotal);
            } else {
                job.put("prodPrice", payData.productInfo.prodPrice);  //没有订单信息时使用商品价格
            }
			root.put("result", job);
			ret = root.toString();
		} catch (JSONException e) {
			SDKLog.e(e.getLocalizedMessage(), e);
            if(!PayEventData.ProductType.CONSUME_DIAMOND.equals(payData.payReq.productType)) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", getParamsBuilder(payData)
                        .append("sdk_error_msg", "exception")
                        .append("sdk_error_code", String.valueOf(1))
                        .append("sdk_event_type", "abnormal"));
            } else {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail", getParamsBuilder(payData)
                        .append("sdk_error_msg", "exception")
                        .append("sdk_error_code", String.valueOf(1))
                        .append("sdk_event_type", "abnormal"));
            }
            // Failure is reported with code 1 and a fixed JSON, and null is returned.
            SDKCallBacks.getIns().getPayCallBack().callback(1, "{\"reason\":\"-1\",\"info\":\"exception\"}");
        }
		return ret;
	}

    private Boolean parseQueryInfo(JSONObject jsonObject) {
        final long m = maxtime;
        // The time limit is only checked when a response arrives, e.g. with maxtime 10000 a
        // response at 10500 ms after start ends polling as a timeout even if it reports success.
        final long escape = System.currentTimeMillis() - start;
        Boolean retStatus = false;
        if (escape> m) {
            if (orderListener != null) {
                orderListener.onTimeOut(payData);
            }
            // With the new pay UI the waiting dialog is replaced by a one-button notice asking the
            // user to check later.
            if(PayUIManager.getInstance().supportNewPayUI()) {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                DialogFactory.createOneButtonDialog(SDKWrapper.getInstance().getAct(),
                        "提示", "请稍后查询支付结果。如遇问题请联系客服。", null);
            }

            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_status_fail", getParamsBuilder(payData)
                        .append("sdk_error_code", "defualt_params")
                        .append("sdk_error_msg", "查询订单超时停止")
                            .append("sdk_event_type", "abnormal"));
            SDKLog.i("查询订单-------超时停止--------");

            if(!PayEventData.ProductType.CONSUME_DIAMOND.equals(payData.payReq.productType)) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", getParamsBuilder(payData)
                        .append("sdk_error_msg", "查询订单超时停止")
                        .append("sdk_error_code", String.valueOf(-2))
                        .append("sdk_event_type", "abnormal"));
            } else {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail", getParamsBuilder(payData)
                        .append("sdk_error_msg", "查询订单超时停止")
                        .append("sdk_error_code", String.valueOf(-2))
                        .append("sdk_event_type", "abnormal"));
            }

			// A timeout reaches the game as code -2 with no data, and returning true stops
			// polling.
			SDKCallBacks.getIns().getPayCallBack().callback(-2, null);
            retStatus = true;
		} else {
            final String json = jsonObject.toString();
            // A null result is handled below as a failure.
            OrderQueryResult result = new OrderQueryResult().parse(json);
            try {
                // A non-zero code or missing queryInfo reports failure once and ends polling.
                if (result != null && result.queryInfo != null && result.getCode() == 0) {
                    String action = result.queryInfo.action;
                    // success and bug/fail are final and stop polling; process or any other action
                    // keeps polling and may show the waiting dialog.
                    if ("success".equals(action)) {
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_status_succ",
                                getParamsBuilder(payData).append("sdk_event_type", "normal"));
                        queryResult(0, json, result.queryInfo);
                        retStatus = true;
                    } else if ("process".equals(action)) {
                        queryResult(2, json, result.queryInfo);
                    } else if ("bug".equals(action) || "fail".equals(action)) {
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_status_fail", getParamsBuilder(payData)
                                .append("sdk_error_msg", result.getInfo()).append("sdk_error_code", String.valueOf(result.getCode()))
                                .append("sdk_event_type", "abnormal"));
                        queryResult(1, json, result.queryInfo);
                        retStatus = true;
                    } else {
                        queryResult(2, json, result.queryInfo);
                    }
                } else {
                    SDKLog.e(result != null ? result.getInfo() : "queryResult is null");
                    retStatus = true;
                    queryResult(1, json, result != null ? result.queryInfo : new QueryInfo());
                }
            } catch (Exception ex) {
                SDKLog.e(ex.getLocalizedMessage(), ex);
            }
        }
        return retStatus;
    }

	private Observable<JSONObject> doQuery(long tick, String mOrderId, String payType, HashMap<String, String> params) {
		// Runs once per tick, before the request is sent; e.g. on Wi-Fi the tenth call raises
		// querynums to 10 and interval from 2 to 4.
		querynums++;
		if (querynums % 10 == 0) {
			interval *= 2;
		}
		SDKLog.i("try to query order state:[" + tick + "]");
		// The order id and pay type come from the fields set by init; the request's extra map is
		// passed through Http.addCommonParames.
		Observable<JSONObject> result = PayNetMsgCenter.getIns().queryOrder(mOrderId, payType, Http.addCommonParames(params));
		return result;
	}

	private void init(PayEventData.PayData data) {
		if (data == null) {
			// Null data is rejected with an OnErrorFailedException wrapping a
			// NullPointerException, thrown straight to the caller.
			throw new OnErrorFailedException(new NullPointerException("paydata == null"));
		} else {
			this.payData = data;
            if (data.orderInfo != null) {
                this.mOrderId = data.orderInfo.platformOrderId;
                this.mPayType = data.orderInfo.chargeType;
            } else {
                // Without order info there is no platform order id, and the pay type comes from
                // the selected pay type instead.
                this.mOrderId = "";
                this.mPayType = data.payType.paytype;
            }
            // Reset to 0 so the first doQuery makes it 1, the value queryResult tests before
            // showing the waiting dialog.
            querynums = 0;
            interval = isWifi() ? 2 : 1;
            start = System.currentTimeMillis();
        }
	}

	private boolean isWifi() {
		Context ctx = SDKWrapper.getInstance().getContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network counts as not Wi-Fi, giving the 1-second interval.
		if (activeNetInfo == null) {
			return false;
		}
		return activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private void queryResult(int code, String rst, QueryInfo queryinfo) {
		SDKLog.e("queryResult code:[" + code + "]");
		// The time stamp uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date());
		try {
            SDKLog.d("orderinfo ===>" + payData.obj.toString());
			// Adds a consumemo block to the server response's result, taking leftCoin and
			// consumeCoin from payData.obj's result and the rest from order, product and session
			// data.
			JSONObject _obj = new JSONObject(payData.obj.toString());
			JSONObject _objresult= _obj.optJSONObject("result");
			JSONObject tempobj = new JSONObject(rst);
			JSONObject tempresult = tempobj.optJSONObject("result");
			JSONObject consumemo = new JSONObject();
			consumemo.put("orderId", mOrderId);
			consumemo.put("leftCoin",_objresult.optString("leftCoin"));
			consumemo.put("appInfo", payData.orderInfo.appInfo);
			consumemo.put("appId", "" + SDKWrapper.getInstance().getAppId());
			consumemo.put("userId", "" + SDKWrapper.getInstance().getUid());
			consumemo.put("prodCount", payData.orderInfo.diamondCount);
			consumemo.put("clientId", SDKWrapper.getInstance().getClientId());
			consumemo.put("prodPrice", payData.orderInfo.chargeTotal);
			consumemo.put("prodId", payData.productInfo.prodId);
			consumemo.put("prodName", payData.orderInfo.buttonName);
			consumemo.put("consumeCoin", _objresult.optString("consumeCoin"));
			consumemo.put("payType", mPayType);
            consumemo.put("time", time);
			tempresult.put("consumemo", consumemo);
			tempobj.put("result", tempresult);
			rst = tempobj.toString();
		} catch (JSONException e1) {
			// On a JSON error rst stays the raw server response, so callbacks still receive the
			// response without consumemo.
			SDKLog.e(e1.getLocalizedMessage(), e1);
		}
		// Code 0 answers through the SDKCallBacks pay callback, code 1 through the request's own
		// pay callback, and code 2 sends no callback.
		if (code == 0) {
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            if(!PayEventData.ProductType.CONSUME_DIAMOND.equals(payData.payReq.productType)) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_succ",
                        getParamsBuilder(payData).append("sdk_event_type", "normal"));
            } else {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_succ",
                        getParamsBuilder(payData).append("sdk_event_type", "normal"));
            }
			SDKCallBacks.getIns().getPayCallBack().callback(0, rst);
		} else if (code == 1) {
			// The failure toast shows the server's info text for this order.
			SDKToast.Toast(queryinfo.info);
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            if(!PayEventData.ProductType.CONSUME_DIAMOND.equals(payData.payReq.productType)) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail", getParamsBuilder(payData)
                        .append("sdk_error_msg", rst)
                        .append("sdk_error_code", String.valueOf(1))
                        .append("sdk_event_type", "abnormal"));
            } else {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail", getParamsBuilder(payData)
                        .append("sdk_error_msg", rst)
                        .append("sdk_error_code", String.valueOf(1))
                        .append("sdk_event_type", "abnormal"));
            }
			payData.payReq.pay.callback(1, rst);
		} else if (code == 2) {
			// 弹出过query dialog后，就暂时不再弹窗提示
            if(querynums == 1 && Util.isActivityTop(SDKWrapper.getInstance().getAct())) {
                waitingDialog = DialogFactory.createPayWaitingDialog(payData.productInfo, queryinfo.info, queryinfo.content, null);
            }
		}
	}

	public void setMaxtime(long maxtime) {
		// Values of 0 or less are ignored; since parseQueryInfo reads maxtime on each response, a
		// new limit also applies to a poll already running.
		if (maxtime > 0) {
			this.maxtime = maxtime;
			SDKLog.i("set max query order time limit : " + maxtime);
		}
	}

    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    public void abortQuery() {
        // Dismisses any waiting dialog and stops further queries; no pay callback is sent.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        // 取消任务
        if (query != null && !query.isUnsubscribed()) {
            query.unsubscribe();
        }
    }

    private ParamsBuilder getParamsBuilder(PayEventData.PayData payData) {
	    // Without pay data the event gets no pay fields.
	    if(payData == null) {
	        return SDKParamsBuilder.newInstance();
        }
	    PayEventData.PayReq payReq = payData.payReq;
        ProductInfo productInfo = payData.productInfo;
        // productInfo is read without a check, so it must be set; order fields fall back to empty
        // strings when order info is missing.
        OrderInfo orderInfo = payData.orderInfo;
        String sdkInterfaceType = "", orderTrackId = "";
        if(payReq != null && payReq.extra != null && payReq.extra.containsKey("sdk_interface_type")) {
            sdkInterfaceType = payReq.extra.get("sdk_interface_type");
        }
        // A missing or null track id is sent as an empty string.
        if(payReq != null && payReq.extra != null && payReq.extra.containsKey("sdk_order_track_id") && payReq.extra.get("sdk_order_track_id") != null) {
            orderTrackId = payReq.extra.get("sdk_order_track_id");
        }
        return SDKParamsBuilder.newInstance()
                .append("sdk_pay_type", orderInfo != null ? orderInfo.chargeType : "")
                .append("sdk_order_id", orderInfo != null ? orderInfo.platformOrderId : "")
                .append("sdk_product_id", productInfo.prodId)
                .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                .append("sdk_product_price", productInfo.prodPrice)
                .append("sdk_game_order_id", productInfo.appInfo)
                .append("sdk_order_track_id", orderTrackId)
                .append("sdk_interface_type", sdkInterfaceType);
    }
}
