/*
 * Base for payment channel integrations. order() logs an order-start analytics event and asks the
 * server for order info through PayNetMsgCenter. On the reply it reports a failure to the pay
 * callback, shows a warning dialog first, or goes straight to onOrderBack. onOrderBack parses
 * payData.obj, which onNext fills from the server reply, and hands a successful order to pay()
 * only when this instance is the SDK registered for the pay type; otherwise it logs a failure
 * event and reports a mapped client error code. payData is mutated along the way (extraMap, obj,
 * orderInfo), so later steps depend on earlier ones having filled it.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.PayErrorCodeHandler;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.ActivityTaskStackUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * pay(), called from onOrderBack, is not defined here, so each concrete subclass supplies it along
 * with any other SDKPay methods left open.
 */
public abstract class SDKPayImpl implements SDKPay
{

    /**
     * No-op by default; a subclass overrides it when its channel needs the base context.
     */
    @Override
    public void onAttachBaseContext(Context base, Application app)
    {
    }

    /**
     * No-op by default; a subclass overrides it when its channel reacts to configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
    }

    @Override
    public void order(final PayEventData.PayData payData)
    {
        // Direct-pay data skips the order-start event and the server request; onOrderBack then
        // parses whatever payData.obj already holds.
        if (payData instanceof PayEventData.SDKDirectlyPayData)
        {
            onOrderBack(payData);
            return;
        }
        // extraMap is replaced on every call with the configured extra parameters, before
        // getOrderInfo receives payData.
        payData.extraMap = getExtraParamsMap();
        PayEventData.PayReq payReq = payData.payReq;
        final ProductInfo productInfo = payData.productInfo;
        // Both the track id and the interface type fall back to "" when extra is null or lacks the
        // key, so the analytics fields below get an empty string rather than a missing value in
        // that case.
        final String orderTrackId;
        if (payReq.extra != null && payReq.extra.containsKey("sdk_order_track_id"))
        {
            orderTrackId = payReq.extra.get("sdk_order_track_id");
        } else
        {
            orderTrackId = "";
        }
        final String methodName;
        if (payReq.extra != null && payReq.extra.containsKey("sdk_interface_type"))
        {
            methodName = payReq.extra.get("sdk_interface_type");
        } else
        {
            methodName = "";
        }
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_order_start", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", methodName)
                .append("sdk_product_id", productInfo.prodId)
                .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                .append("sdk_pay_type", payData.payType.paytype)
                .append("sdk_game_order_id", productInfo.appInfo)
                .append("sdk_order_track_id", orderTrackId)
                .append("sdk_event_type", "normal"));
        // Captures the outer instance so onNext can compare it with the SDK registered for the pay
        // type.
        final SDKPayImpl ins = this;
        PayNetMsgCenter.getIns().getOrderInfo(payData).subscribe(new Subscriber<JSONObject>()
        {
            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onError(Throwable e)
            {
                // A request failure logs an order-fail event and passes the error to
                // handledCaptchaError. Only the "new_pay" interface type also gets a pay-fail
                // event and a callback with code 1; other interface types get no callback from
                // this path.
                GASDKMnanger.getGASDK()
                        .track(EventType.PAY, "sdk_c_order_fail", SDKParamsBuilder.newInstance()
                                .append("sdk_interface_type", methodName)
                                .append("sdk_product_id", productInfo.prodId)
                                .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                .append("sdk_pay_type", payData.payType.paytype)
                                .append("sdk_game_order_id", productInfo.appInfo)
                                .append("sdk_order_track_id", orderTrackId)
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_error_msg", e.getMessage()));
                SDKLog.e(e.getMessage(), e);
                SDKWrapper.getInstance().handledCaptchaError(e);
                if ("new_pay".equals(methodName))
                {
                    GASDKMnanger.getGASDK()
                            .track(EventType.PAY, "sdk_c_pay_fail", SDKParamsBuilder.newInstance()
                                    .append("sdk_product_id", payData.payReq.prodId)
                                    .append("sdk_product_count", payData.payReq.prodCount)
                                    .append("sdk_game_order_id", payData.payReq.appInfo)
                                    .append("sdk_interface_type", "new_pay")
                                    .append("sdk_pay_type", payData.payType.paytype)
                                    .append("sdk_error_msg", e.getMessage())
                                    .append("sdk_order_track_id", orderTrackId)
                                    .append("sdk_error_code", String.valueOf(1))
                                    .append("sdk_event_type", "abnormal"));
                    SDKCallBacks.getIns().getPayCallBack().callback(1, e.getMessage());
                }
            }

            @Override
            public void onNext(JSONObject obj)
            {
                // A reply is handled only while this instance is still the registered SDK for the
                // pay type; otherwise it is dropped with no event and no callback.
                if (PaySDKs.get().getSDK(payData.payType.paytype).equals(ins))
                {
                    // The raw JSON is kept as a string because onOrderBack parses payData.obj
                    // again on its own.
                    payData.obj = obj.toString();
                    OrderInfoResult orderInfoResult = new OrderInfoResult().parse(((String) payData.obj));
                    OrderInfo orderInfo = orderInfoResult.orderInfo;
                    // Success needs both code 0 and a non-null orderInfo; anything else is logged
                    // as an order failure with the server code and info, or "" when the info is
                    // empty.
                    if (orderInfoResult.getCode() == 0 && orderInfo != null)
                    {
                        GASDKMnanger.getGASDK()
                                .track(EventType.PAY, "sdk_c_order_succ", SDKParamsBuilder.newInstance()
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_order_id", orderInfo.platformOrderId)
                                        .append("sdk_product_id", productInfo.prodId)
                                        .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                        .append("sdk_pay_type", payData.payType.paytype)
                                        .append("sdk_game_order_id", productInfo.appInfo)
                                        .append("sdk_order_track_id", orderTrackId)
                                        .append("sdk_event_type", "normal"));
                    } else
                    {
                        GASDKMnanger.getGASDK()
                                .track(EventType.PAY, "sdk_c_order_fail", SDKParamsBuilder.newInstance()
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_product_id", productInfo.prodId)
                                        .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                        .append("sdk_pay_type", payData.payType.paytype)
                                        .append("sdk_game_order_id", productInfo.appInfo)
                                        .append("sdk_order_track_id", orderTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_code", String.valueOf(orderInfoResult.getCode()))
                                        .append("sdk_error_msg", !TextUtils.isEmpty(orderInfoResult.getInfo()) ? orderInfoResult.getInfo() : ""));
                    }
                    // Dialogs use the foreground activity when one exists and fall back to
                    // SDKWrapper's activity otherwise.
                    Activity context;
                    if (ActivityTaskStackUtil.getForegroundActivity() != null)
                    {
                        context = ActivityTaskStackUtil.getForegroundActivity();
                    } else
                    {
                        context = SDKWrapper.getInstance().getAct();
                    }
                    // Codes 30300 through 30310 inclusive, for example 30305, go straight to the
                    // pay callback with the raw server code and info. onOrderBack is not called,
                    // so pay() never runs for them.
                    if (30300 <= orderInfoResult.getCode() && orderInfoResult.getCode() <= 30310)
                    {
                        SDKCallBacks.getIns().getPayCallBack().callback(orderInfoResult.getCode(), orderInfoResult.getInfo());
                        // The failure event name depends on whether the product is a diamond
                        // consumption.
                        if (!payData.payReq.productType.equals(PayEventData.ProductType.CONSUME_DIAMOND))
                        {
                            GASDKMnanger.getGASDK()
                                    .track(EventType.PAY, "sdk_c_pay_fail", SDKParamsBuilder.newInstance()
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_product_id", productInfo.prodId)
                                            .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                            .append("sdk_pay_type", payData.payType.paytype)
                                            .append("sdk_game_order_id", productInfo.appInfo)
                                            .append("sdk_order_track_id", orderTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", String.valueOf(orderInfoResult.getCode()))
                                            .append("sdk_error_msg", !TextUtils.isEmpty(orderInfoResult.getInfo()) ? orderInfoResult.getInfo() : ""));
                        } else
                        {
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail", SDKParamsBuilder.newInstance()
                                    .append("sdk_interface_type", methodName)
                                    .append("sdk_product_id", productInfo.prodId)
                                    .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                    .append("sdk_pay_type", payData.payType.paytype)
                                    .append("sdk_game_order_id", productInfo.appInfo)
                                    .append("sdk_order_track_id", orderTrackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_code", String.valueOf(orderInfoResult.getCode()))
                                    .append("sdk_error_msg", !TextUtils.isEmpty(orderInfoResult.getInfo()) ? orderInfoResult.getInfo() : ""));
                        }
                    } else if (isChargeRiskCode(orderInfoResult.getCode()) && !TextUtils.isEmpty(orderInfoResult.getInfo()))
                    {
                        // Risk codes with non-empty info wait for the user: onOrderBack runs only
                        // after the dialog button is clicked.
                        showWarningDialog(context, orderInfoResult.getInfo(), payData);
                    } else if (orderInfoResult.getCode() == 0 && orderInfo != null && !TextUtils.isEmpty(orderInfo.notice_tip))
                    {
                        // A successful order that carries a notice tip also waits for the user to
                        // confirm before it proceeds.
                        showWarningDialog(context, orderInfo.notice_tip, payData);
                    } else
                    {
                        // Covers success without a tip and every other failure code. For example,
                        // 25010 with empty info lands here and onOrderBack reports it as a
                        // failure.
                        onOrderBack(payData);
                    }
                }
            }
        });
    }

    private void showWarningDialog(Context context, String msg, final PayEventData.PayData payData)
    {
        DialogFactory.createWarningDialog(context, msg, new SDKDialog.One()
        {
            @Override
            public void onButtonClick(Dialog dialog)
            {
                // Dismisses before continuing so the warning is gone before pay() or any failure
                // dialog from onOrderBack appears.
                dialog.dismiss();
                onOrderBack(payData);
            }

            // Closing the dialog without the button does nothing, so the order stops there with no
            // callback from this class.
            @Override
            public void onClose()
            {
            }
        });
    }

    /**
     * PayErrorCodeHandler returns -1 when a server code has no client mapping; that case becomes
     * the generic client code 4.
     */
    protected int getClientOrderErrorCode(int serverOrderErrorCode)
    {
        int code = PayErrorCodeHandler.convertServerOrderCode(serverOrderErrorCode);
        return code == -1 ? 4 : code;
    }

    /**
     * Uses the same extra lookup as order() and onOrderBack; true only when sdk_interface_type is
     * exactly "new_pay".
     */
    protected boolean isNewPayInterface(PayEventData.PayData payData)
    {
        String methodName = "";
        if (payData.payReq.extra != null)
        {
            if (payData.payReq.extra.containsKey("sdk_interface_type"))
            {
                methodName = payData.payReq.extra.get("sdk_interface_type");
            }
        }
        return "new_pay".equals(methodName);
    }

    /**
     * The config value "alritra_pay_properties" lists parameter names separated by commas, for
     * example "a,b". Each name is read again as its own config key, and names whose value is empty
     * are left out. An empty list gives an empty map, never null.
     */
    protected HashMap<String, String> getExtraParamsMap()
    {
        HashMap<String, String> extraParamsMap = new HashMap<>();
        String extraParams = getString("alritra_pay_properties");
        if (!TextUtils.isEmpty(extraParams))
        {
            for (String extraParamName : extraParams.split(","))
            {
                String value = getString(extraParamName);
                if (!TextUtils.isEmpty(value))
                {
                    extraParamsMap.put(extraParamName, value);
                }
            }
        }
        return extraParamsMap;
    }

    /**
     * getExtraParamsMap reads every key through this method, so a subclass can override it to
     * change where all pay config values come from.
     */
    protected String getString(String paramName)
    {
        return ThirdSDKManager.getString(paramName);
    }

    /**
     * Decides the outcome from payData.obj alone, so it works the same whether it is called from
     * order() or after a warning dialog.
     */
    protected void onOrderBack(PayEventData.PayData payData)
    {
        String methodName = "";
        if (payData.payReq.extra != null)
        {
            if (payData.payReq.extra.containsKey("sdk_interface_type"))
            {
                methodName = payData.payReq.extra.get("sdk_interface_type");
            }
        }
        OrderInfoResult orderInfoResult = new OrderInfoResult().parse(((String) payData.obj));

        // On success the parsed order is stored on payData, and pay() runs only if this instance
        // is still the registered SDK; otherwise the call ends silently.
        if (orderInfoResult.getCode() == 0 && orderInfoResult.orderInfo != null)
        {
            payData.orderInfo = orderInfoResult.orderInfo;
            if (PaySDKs.get().getSDK(payData.payType.paytype).equals(this))
            {
                pay(payData);
            }
        } else
        {
            // Outside overseas mode, a generic dialog shows for non-risk failures that are not
            // "new_pay" and only while the one-type flag is off. The branches below cover
            // "new_pay" and the flag-on case, so one failure gets at most one such dialog.
            if (!SDKAPI.getIns().isOverSea())
            {
                if (!isChargeRiskCode(orderInfoResult.getCode()))
                {//风险提醒不需要再这里弹出对话框
                    if (!"new_pay".equals(methodName))
                    {
                        if (!PayManager.getIns().getOneTypeFlag()) DialogFactory.createOneButtonDialog(orderInfoResult.getInfo(), null);
                    }
                }
            }
            // For "new_pay", the failure event and the pay callback both use the mapped client
            // code, for example 4 when the server code has no mapping. The callback always runs,
            // even when the dialog is suppressed.
            if ("new_pay".equals(methodName))
            {
                GASDKMnanger.getGASDK()
                        .track(EventType.PAY, "sdk_c_pay_fail", SDKParamsBuilder.newInstance()
                                .append("sdk_product_id", payData.payReq.prodId)
                                .append("sdk_product_count", payData.payReq.prodCount)
                                .append("sdk_game_order_id", payData.payReq.appInfo)
                                .append("sdk_interface_type", "new_pay")
                                .append("sdk_pay_type", payData.payType.paytype)
                                .append("sdk_error_msg", TextUtils.isEmpty(orderInfoResult.getInfo()) ? "orderInfoResult.getInfo() is null!" : orderInfoResult.getInfo())
                                .append("sdk_order_track_id", payData.payReq.extra != null && payData.payReq.extra.containsKey("sdk_order_track_id") ? payData.payReq.extra.get("sdk_order_track_id") : "")
                                .append("sdk_error_code", String.valueOf(getClientOrderErrorCode(orderInfoResult.getCode())))
                                .append("sdk_event_type", "abnormal"));
                // Order-callback codes also suppress the dialog here, because the callback below
                // already reports them.
                if (!isChargeRiskCode(orderInfoResult.getCode())&&!PayErrorCodeHandler.isOrderCallbackCode(orderInfoResult.getCode()))
                {//风险提醒不需要再这里弹出对话框
                    DialogFactory.createOneButtonDialog(orderInfoResult.getInfo(), null);
                }
                SDKCallBacks.getIns().getPayCallBack().callback(getClientOrderErrorCode(orderInfoResult.getCode()), orderInfoResult.getInfo());
            } else
            {
                // Other interface types are reported only when the request carries its own pay
                // callback. The event name switches on diamond consumption, as in order().
                if (payData.payReq != null && payData.payReq.pay != null)
                {
                    GASDKMnanger.getGASDK()
                            .track(EventType.PAY, payData.payReq.productType.equals(PayEventData.ProductType.CONSUME_DIAMOND) ? "sdk_c_diamond_consume_fail" : "sdk_c_pay_fail", SDKParamsBuilder.newInstance()
                                    .append("sdk_error_msg", TextUtils.isEmpty(orderInfoResult.getInfo()) ? "orderInfoResult.getInfo() is null!" : orderInfoResult.getInfo())
                                    .append("sdk_order_track_id", payData.payReq.extra != null && payData.payReq.extra.containsKey("sdk_order_track_id") ? payData.payReq.extra.get("sdk_order_track_id") : "")
                                    .append("sdk_error_code", String.valueOf(getClientOrderErrorCode(orderInfoResult.getCode())))
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_event_tips", "lost_but_toast"));
                            // The request's callback and dialog run only in one-type mode. The
                            // flag is cleared first, so a later failure without the flag is logged
                            // but not called back here.
                            if (PayManager.getIns().getOneTypeFlag())
                            {
                                PayManager.getIns().setPayWithOneType(false);
                                if (!isChargeRiskCode(orderInfoResult.getCode())&&!PayErrorCodeHandler.isOrderCallbackCode(orderInfoResult.getCode()))
                                {//风险提醒不需要再这里弹出对话框
                                    DialogFactory.createOneButtonDialog(orderInfoResult.getInfo(), null);
                                }
                                payData.payReq.pay.callback(getClientOrderErrorCode(orderInfoResult.getCode()), orderInfoResult.getInfo());
                            }
                }
            }
        }
    }

    /**
     * 25010 and 25011 are the only risk codes. They get a warning dialog in order() and suppress
     * the generic failure dialogs in onOrderBack.
     */
    protected boolean isChargeRiskCode(int resultCode)
    {
        return resultCode == 25010 || resultCode == 25011;
    }
}
