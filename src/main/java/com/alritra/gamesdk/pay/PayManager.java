/*
 * Runs a purchase from the game's request to a payment channel. A "PAY_BEGIN" event or a direct
 * call to pay asks the server either to create a charge order or to consume diamonds, logs a
 * tracking event at each step, and passes the reply to chargeBack or consumeBack. chargeBack
 * stores the request and product in the shared payData and installs a wrapper as the global pay
 * callback. It then either shows the pay-type dialog and auto-starts the best-ranked type, or
 * starts the only type, by publishing "THIRD_SDK_ORDER". Channel results come back through the
 * wrapper, where a cancel or failure may make autoPayAgain try the next-ranked type before the
 * game's own callback hears of it. payData, payTypesDialog, tablet and oneTypeFlag are single
 * fields that every request overwrites, so they describe one purchase at a time.
 */
package com.alritra.gamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.ConsumeInfoResult;
import com.alritra.gamesdk.pay.model.response.ProductInfoResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.pay.ui.PayUIManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Lazily created singleton; all purchase state lives in instance fields shared by the event
 * handler, the server replies and the channel callbacks.
 */
public class PayManager {

    /**
     * Created on the first getIns call and kept for the life of the process.
     */
    private static PayManager _ins;

    /**
     * Set only in chargeBack's multi-type branch; needAutoPayAgain and autoPayAgain read it to
     * prefer types whose name contains "code" on tablets and the other types on phones.
     */
    private boolean tablet;

    /**
     * Built once and then reused; each chargeBack installs it again as the global pay callback so
     * channel results pass through it before reaching the game.
     */
    private SDKCallBack.Pay payWrapper = null;
    /**
     * The purchase in progress, replaced by every chargeBack; payNoDefaultAgain ignores results
     * for any other PayData, and the wrapper reads the order and product from it.
     */
    private PayEventData.PayData payData = null;
    /**
     * Kept so that success can dismiss the dialog and onResume can refresh it; it stays at its old
     * value when showPayTypesDialog returns early.
     */
    private AlriTraPayTypeDialog payTypesDialog = null;

    /**
     * True when the product offers exactly one pay type; chargeBack sets it on both branches and
     * other callers read it through getOneTypeFlag.
     */
    private boolean oneTypeFlag = false;

    /**
     * init runs right after construction, so the PAY_BEGIN handler is registered once for the
     * single instance.
     */
    public static PayManager getIns() {
        if (_ins == null) {
            _ins = new PayManager();
            _ins.init();
        }
        return _ins;
    }

    private void init() {
        // The network center is initialised before the handler exists, so a pay request from the
        // event always has a ready sender.
        PayNetMsgCenter.getIns().init();
        // Every published PAY_BEGIN request is routed into pay, the same entry point games can
        // call directly.
        EventBus.subscribe("PAY_BEGIN", new EventHandler<PayEventData.PayReq>() {
            @Override
            public void call(PayEventData.PayReq payReq) {
                pay(payReq);
            }
        });
    }

    /**
     * 发起支付
     */
    public void pay(final PayEventData.PayReq payReq) {
        // The game's callback is stored globally first, so early errors sent through
        // getPayCallBack reach the game. chargeBack later swaps in payWrapper for channel results.
        // Only CHARGE_DIRECT and CONSUME_DIAMOND send a request; any other product type leaves
        // this switch without a request or a callback.
        SDKCallBacks.getIns().setPayCallback(payReq.pay);
        switch (payReq.productType) {
            case CHARGE_DIRECT:
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_start",
                        getParamsBuilder(payReq).append("sdk_event_type", "normal"));
                // The reply is a JSON object. onError reports code 1 with the exception text, and
                // onNext hands every reply, successful or not, to chargeBack.
                PayNetMsgCenter.getIns().charge(payReq, true).subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_fail",
                                getParamsBuilder(payReq).append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", e.getMessage()));
                        SDKLog.e(e.getMessage(), e);
                        // The toast is shown only when the wrapper did not already handle the
                        // network error, so the user sees one message.
                        if (!SDKWrapper.getInstance().handledNetworkError(e)) {
                            SDKToast.Toast(e.getMessage());
                        }
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
                                getParamsBuilder(payReq).append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", e.getMessage()).append("sdk_event_tips", "lost_callback"));
                        SDKCallBacks.getIns().getPayCallBack().callback(1, e.getMessage());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        ProductInfoResult productInfoResult = new ProductInfoResult().parse(jsonObject);
                        // The result code here only chooses which tracking event is logged;
                        // chargeBack checks the code again and decides what the game is told.
                        if (productInfoResult.getCode() == 0) {
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_succ",
                                    getParamsBuilder(payReq).append("sdk_event_type", "normal"));
                        } else {
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_fail",
                                    getParamsBuilder(payReq).append("sdk_event_type", "abnormal").append("sdk_error_msg", productInfoResult.getInfo()).append("sdk_error_code", String.valueOf(productInfoResult.getCode())));
                        }
                        chargeBack(jsonObject, payReq);
                    }
                });
                break;
            case CONSUME_DIAMOND:
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_start",
                        getParamsBuilder(payReq).append("sdk_event_type", "normal"));
                PayNetMsgCenter.getIns().consume(payReq).subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_fail",
                                getParamsBuilder(payReq).append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", e.getMessage()));
                        SDKLog.e(e.getMessage(), e);
                        // Network errors on consume are handled by the wrapper, and the game gets
                        // code 1 with the error text in the result object its reply parser reads.
                        SDKWrapper.getInstance().handledNetworkError(e);
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail",
                                getParamsBuilder(payReq).append("sdk_error_code", "defualt_params").append("sdk_error_msg", e.getMessage()).append("sdk_event_type", "abnormal").append("sdk_event_tips", "lost_callback"));
                        // The message is passed through JSONObject.quote so quotes or a null
                        // message still give valid JSON; a null message becomes an empty string.
                        payReq.pay.callback(1, "{\"result\":{\"info\":" + JSONObject.quote(e.getMessage()) + "}}");
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // optString gives an empty string when "cmd" is absent, so the equals
                        // calls below cannot meet a null and such replies take the last branch.
                        String cmd = jsonObject.optString("cmd");
                        ProductInfoResult productInfoResult = new ProductInfoResult().parse(jsonObject);
                        if (productInfoResult.getCode() == 0) {
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_succ",
                                    getParamsBuilder(payReq).append("sdk_event_type", "normal"));
                        } else {
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_fail",
                                    getParamsBuilder(payReq).append("sdk_event_type", "abnormal").append("sdk_error_msg", productInfoResult.getInfo()).append("sdk_error_code", String.valueOf(productInfoResult.getCode())));
                        }
                        // A consume request can be answered either as a consume result or as a
                        // charge order. A "charge" reply goes through the normal charge flow with
                        // pay-type selection.
                        if (cmd.equals("consume")) {
                            consumeBack(jsonObject, payReq);
                        } else if (cmd.equals("charge")) {
                            chargeBack(jsonObject, payReq);
                        } else {
                            try {
                                // An anonymous ResultBase with an empty parseResult reads only the
                                // common code and info envelope of an unrecognised reply.
                                ResultBase resultBase = new ResultBase() {
                                    @Override
                                    protected void parseResult(JSONObject resultbase) {

                                    }
                                };
                                resultBase.parse(jsonObject.toString());
                                // An empty info shows no dialog. This branch sends nothing to the
                                // game's callback and only logs the tracking event below.
                                if (!TextUtils.isEmpty(resultBase.getInfo())) {
                                    showErrorMsgDialog(resultBase.getInfo());
                                }

                            } catch (Exception e) {
                                SDKToast.Toast(e.getLocalizedMessage());
                            }
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail",
                                    getParamsBuilder(payReq).append("sdk_error_code", "defualt_params").append("sdk_error_msg", cmd).append("sdk_event_type", "abnormal").append("sdk_event_tips", "lost_but_toast"));
                        }

                    }
                });
                break;
        }

    }

    private void chargeBack(JSONObject jsonObject, PayEventData.PayReq payReq) {
        // The reply is parsed again here, so callers may pass any reply, including failed ones.
        ProductInfoResult productInfoResult = new ProductInfoResult().parse(jsonObject);
        ProductInfo productInfo = productInfoResult.productInfo;

        // A new PayData replaces the previous purchase, so results still pending for an older one
        // stop matching in payNoDefaultAgain.
        payData = new PayEventData.PayData();
        payData.payReq = payReq;
        payData.productInfo = productInfo;

        // The purchase ends when the code is non-zero, the product is missing or it has no pay
        // types. The game's callback, still the one pay installed, then gets 1 with the server's
        // info.
        if (productInfoResult.getCode() != 0 || productInfo == null ||
                productInfo.types == null || productInfo.types.size() <= 0) {
            // 商品不存在 或 无可用支付类型
            showErrorMsgDialog(productInfoResult.getInfo());
            // Consume requests can reach this method through a "charge" reply, so the failure
            // event name follows the request's product type.
            GASDKMnanger.getGASDK().track(EventType.PAY, (payReq.productType.equals(PayEventData.ProductType.CONSUME_DIAMOND) ? "sdk_c_diamond_consume_fail" : "sdk_c_pay_fail"),
                    getParamsBuilder(payData).append("sdk_event_type", "abnormal").append("sdk_error_msg", productInfoResult.getInfo()).append("sdk_error_code", "defualt_params").append("sdk_event_tips", "lost_but_toast"));
            SDKCallBacks.getIns().getPayCallBack().callback(1, productInfoResult.getInfo());
            return;
        } else if (PayUIManager.getInstance().supportNewPayUI()) {
            PayUIManager.getInstance().onChargeBack(productInfoResult, payReq);
            return;
        }
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_start",
                getParamsBuilder(payData).append("sdk_event_type", "normal"));
        // The wrapper goes in before any channel is started, so the first result from a channel
        // already passes through it.
        addPayListenerWrapper();
        // With several types the dialog is shown and the best default type is started at the same
        // time; the user can still choose another from the dialog.
        if (productInfo.types.size() > 1) {
            setPayWithOneType(false);
            showPayTypesDialog(payData);
            tablet = Util.isTablet(AlriTra.getAct());
            SDKLog.i("payManager pay is tablet " + tablet);
            // Picks the highest isDefault above 0, using only names without "code" on a phone and
            // only names with "code" on a tablet. The first wins a tie because the comparison is
            // strict. Example: on a phone with A=2, B_code=5, C=3, C is chosen; on a tablet B_code
            // is chosen.
            int maxIsDefault = 0;
            int maxIdx = -1;
            for (int i = 0; i < productInfo.types.size(); i++) {
                PayType payType = productInfo.types.get(i);
                if (payType.isDefault > maxIsDefault
                        && !payType.paytype.contains("code") && !tablet) {
                    maxIsDefault = payType.isDefault;
                    maxIdx = i;
                } else if (tablet && payType.isDefault > maxIsDefault
                        && payType.paytype.contains("code")) {
                    maxIsDefault = payType.isDefault;
                    maxIdx = i;
                }
            }
            // When no type qualifies, for instance when every isDefault is 0, nothing starts
            // automatically and the dialog is the only way forward.
            if (maxIdx > -1) {
                PayType payType = productInfo.types.get(maxIdx);
                if (thirdSDKPayAuto(payData, payType)) {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_succ",
                            getParamsBuilder(payData).append("sdk_event_type", "normal").append("sdk_pay_type", payType.paytype));
                } else {
                    // No game callback is sent here because the dialog may still be open for a
                    // manual choice.
                    SDKLog.e("try auto pay, but failed, cause no pay type named : " + payType.paytype);
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_fail",
                            getParamsBuilder(payData).append("sdk_event_type", "abnormal").append("sdk_error_msg", "try auto pay, but failed, cause no pay type named : " + payType.paytype).append("sdk_error_code", "defualt_params").append("sdk_event_tips", "lost_callback"));
                }
            }
        } else {
            // A single type skips the dialog and the tablet check, so tablet keeps the value from
            // the last multi-type purchase.
            setPayWithOneType(true);
            PayType payType = productInfo.types.get(0);
            if (thirdSDKPayAuto(payData, payType)) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_succ",
                        getParamsBuilder(payData).append("sdk_event_type", "normal").append("sdk_pay_type", payType.paytype));
            } else {
                SDKLog.e("try auto pay, but failed, cause no pay type named : " + payType.paytype);
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_fail",
                        getParamsBuilder(payData).append("sdk_event_type", "abnormal").append("sdk_error_msg", "try auto pay, but failed, cause no pay type named : " + payType.paytype).append("sdk_error_code", "defualt_params").append("sdk_event_tips", "lost_callback"));
                // Unlike the multi-type branch, this failure is reported at once, since there is
                // nothing left for the user to choose.
                SDKCallBacks.getIns().getPayCallBack().callback(1, "try auto pay, but failed, cause no pay type named : " + payType.paytype);
            }
        }

    }

    public void setPayWithOneType(boolean flag) {
        oneTypeFlag = flag;
    }

    public boolean getOneTypeFlag() {
        return oneTypeFlag;
    }

    private void addPayListenerWrapper() {
        if (payWrapper == null) {
            payWrapper = new SDKCallBack.Pay() {
                @Override
                public void callback(int code, String massage) {


                    // Codes 30300 to 30310, both included, are forwarded untouched before the
                    // dialog is closed or a retry is considered.
                    if (30300 <= code && code <= 30310) {
                        SDKLog.i("====" + code);
                        payData.payReq.pay.callback(code, massage);
                        return;
                    }

                    String orderId = "";
                    String prodId = "";
                    // Only success closes the pay-type dialog; after a cancel or failure it stays
                    // open for another choice.
                    if (code == 0) {
                        closePayTypesDialog();
                    }
                    if (payData != null) {
                        orderId = payData.orderInfo != null ? payData.orderInfo.platformOrderId : "";
                        prodId = payData.payReq != null ? payData.payReq.prodId : "";
                    }

                    // Codes 0, 2 and -2 go straight to the game. A cancel (-1) either retries or
                    // goes to payCancel, and a failure (1) either retries or reaches the game as
                    // -1. Example: code 1 when the current type's switchPay is false sends the
                    // game -1 with the same message. Any other code triggers none of these calls.
                    if (code != 2 && code != 0 && code != -2) {

                        if (code == -1) {
                            if (needAutoPayAgain(payData)) {
                                SDKLog.i("自动拉起的支付方式：" + payData.payType.paytype);
                                autoPayAgain(payData, massage);
                            } else {
                                payCancel(massage);
                            }

                        } else if (code == 1) {
                            if (needAutoPayAgain(payData)) {
                                autoPayAgain(payData, massage);
                            } else {
                                payData.payReq.pay.callback(-1, massage);
                            }
                        }


                    } else {
                        payData.payReq.pay.callback(code, massage);
                    }
                }
            };
        }
        // This runs on every chargeBack because pay installs the game's own callback again at the
        // start of each purchase.
        SDKCallBacks.getIns().setPayCallback(payWrapper);
    }


    /**
     * Called from onResume, so a dialog that is showing redraws its layout when the activity comes
     * back.
     */
    private void refreshPayTypesDialog() {
        if (payTypesDialog != null && payTypesDialog.isShowing()) {
            payTypesDialog.refreshLayout();
        }
    }

    /**
     * Dismisses only a dialog that is showing, so calling it after the dialog is gone, or before
     * any dialog exists, does nothing.
     */
    private void closePayTypesDialog() {
        if (payTypesDialog != null && payTypesDialog.isShowing()) {
            payTypesDialog.dismiss();
        }
    }

    /**
     * 除了默认支付方式以外，是否还能尝试自动支付
     */
    private boolean needAutoPayAgain(PayEventData.PayData payData) {

        // Returns the switchPay flag of the type whose name equals the order's chargeType. It does
        // so only when the product has more than one type and that type passes the same phone or
        // tablet filter used when picking types. Example: on a phone with chargeType X and types X
        // (switchPay true) and Y, the result is true; a "code" chargeType on a phone finds no
        // match and gives false. It is also false while orderInfo is null.
        boolean needStart = false;

        if (payData == null || payData.orderInfo == null || payData.productInfo == null) {
            return needStart;
        }

        ProductInfo productInfo = payData.productInfo;
        OrderInfo orderInfo = payData.orderInfo;
        ArrayList<PayType> types = productInfo.types;
        if (types != null && types.size() > 1) {
            int size = types.size();
            for (int i = 0; i < size; i++) {
                PayType payType = types.get(i);
                if (orderInfo.chargeType.equals(payType.paytype)
                        && !orderInfo.chargeType.contains("code") && !tablet) {
                    needStart = payType.switchPay;
                    break;
                } else if (orderInfo.chargeType.equals(payType.paytype)
                        && orderInfo.chargeType.contains("code") && tablet) {
                    needStart = payType.switchPay;
                    break;
                }
            }
        }
        return needStart;
    }

    /**
     * Starts a channel only if PaySDKs has an SDK registered under the type's name. payType is
     * recorded in the shared PayData before the order event is published, so the subscriber and
     * later retries see which type is active. On failure it returns false and leaves payData
     * unchanged.
     */
    private boolean thirdSDKPayAuto(PayEventData.PayData alriTraPayData, PayType payType) {
        SDKPayImpl pay = (SDKPayImpl) PaySDKs.get().getSDK(payType.paytype);
        if (pay != null) {
            SDKLog.i("third SDK Pay Auto : " + payType.paytype);
            alriTraPayData.payType = payType;

            EventBus.publish("THIRD_SDK_ORDER", alriTraPayData);

            return true;
        }
        SDKLog.i("try third SDK Pay Auto failed, cause pay type [" + payType.paytype + "] not exist");
        return false;
    }

    /**
     * @param jsonObject 消耗钻石回调
     */

    private void consumeBack(JSONObject jsonObject, PayEventData.PayReq payReq) {

        // Success needs code 0, a consume info and a product id equal to the requested one. The
        // game then gets 0 with the whole reply as text; in every other case an error dialog is
        // shown and the game gets 1 with the same raw reply.
        ConsumeInfoResult consumeInfoResult = new ConsumeInfoResult().parse(jsonObject.toString());
        if (consumeInfoResult.getCode() == 0 && consumeInfoResult.consumeInfo != null) {
            if (consumeInfoResult.consumeInfo.prodId.equals(payReq.prodId)) {
                // 成功
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_succ",
                        getParamsBuilder(payReq).append("sdk_event_type", "normal"));
                payReq.pay.callback(0, jsonObject.toString());
                return;
            } else {
                // 失败不存在
                showErrorMsgDialog(consumeInfoResult.getInfo());
            }
        } else {
            // 失败
            showErrorMsgDialog(consumeInfoResult.getInfo());
        }
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail",
                getParamsBuilder(payReq).append("sdk_error_msg", jsonObject.toString()).append("sdk_error_code", String.valueOf(1)).append("sdk_event_type", "abnormal"));
        payReq.pay.callback(1, jsonObject.toString());


    }

    /**
     * If the game's activity is not on top, no dialog is created, but chargeBack still goes on to
     * auto-start a type.
     */
    private void showPayTypesDialog(final PayEventData.PayData payData) {
        if (!Util.isActivityTop(SDKWrapper.getInstance().getAct())) {
            SDKLog.e("====>  activity is not top");
            return;
        }
        payTypesDialog = DialogFactory.createPayTypesDialog(payData, new SDKDialog.More() {

            @Override
            public void onButtonClick(Dialog dialog, PayEventData.PayData alriTraPayData) {
                // The dialog stores the chosen type in alriTraPayData. The order event is
                // published even when no SDK is registered for that type; the check only decides
                // which tracking event is logged.
                PayType payType = alriTraPayData.payType;
                // 自动拉起第三方支付
                SDKPayImpl pay = (SDKPayImpl) PaySDKs.get().getSDK(payType.paytype);
                if (pay != null) {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_succ",
                            getParamsBuilder(payData).append("sdk_pay_type", payType.paytype).append("sdk_event_type", "normal"));
                } else {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_fail",
                            getParamsBuilder(payData).append("sdk_pay_type", payType.paytype).append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", "pay type [" + payType.paytype + "] not exist"));
                }
                EventBus.publish("THIRD_SDK_ORDER", alriTraPayData);
            }

            @Override
            public void onClose() {
                // Closing the dialog logs a cancel under the event name for the product type. It
                // then sends -1 "cancel" straight to the request's own callback, not through the
                // wrapper.
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_check_pay_type_fail",
                        getParamsBuilder(payData).append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", "cancel"));
                if (!payData.payReq.productType.equals(PayEventData.ProductType.CONSUME_DIAMOND)) {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
                            getParamsBuilder(payData).append("sdk_event_type", "abnormal").append("sdk_error_msg", "cancel").append("sdk_error_code", String.valueOf(-1)).append("sdk_event_tips", "lost_callback"));
                } else {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail",
                            getParamsBuilder(payData).append("sdk_event_type", "abnormal").append("sdk_error_msg", "cancel").append("sdk_error_code", String.valueOf(-1)).append("sdk_event_tips", "lost_callback"));

                }
                payData.payReq.pay.callback(-1, "cancel");
            }
        });
    }

    /**
     * 支付失败
     */
    public void payFailed(PayEventData.PayData alriTraPayData, String massage) {
        // A failure is handled like a cancel but with code 1, so the game hears of it only for
        // single-type products.
        payNoDefaultAgain(alriTraPayData, massage, 1);
    }

    /**
     * 支付取消
     */
    private void payCancel(String massage) {
        // Uses the current payData, so the identity check in payNoDefaultAgain always passes
        // unless payData is null.
        payNoDefaultAgain(payData, massage, -1);
    }

    /**
     * 调起其他支付方式失败
     */
    private void payNoDefaultAgain(PayEventData.PayData alriTraPayData, String errMassage, int code) {
        // Results for any PayData other than the current one are dropped. A null argument throws
        // inside the try and is logged and dropped as well.
        try {
            if (!alriTraPayData.equals(payData)) {
                return;
            }
        } catch (NullPointerException e) {
            SDKLog.e(e.getMessage(), e);
            return;
        }
        // Only a product with one type reports the result to the game here. With more types the
        // dialog stays available, so no callback is sent. Example: a single type cancelled gives
        // the game -1 with the message.
        if (payData.productInfo.types.size() <= 1) {
            // 最后统一处理一次失败回调
            // 单一支付方式，处理错误提示
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
                    getParamsBuilder(alriTraPayData).append("sdk_error_msg", errMassage).append("sdk_error_code", String.valueOf(code)).append("sdk_event_type", "abnormal"));
            payData.payReq.pay.callback(code, errMassage);
        }

    }

    /**
     * 自动支付一次
     */
    public void autoPayAgain(PayEventData.PayData alriTraPayData, String errMassage) {

        // Picks the next-ranked type after the one that just failed and starts it. Because
        // thirdSDKPayAuto overwrites payType, repeated failures walk down the ranking.
        SDKLog.i("auto pay again with msg:" + errMassage);
        PayType payType = alriTraPayData.payType;
        ProductInfo productInfo = alriTraPayData.productInfo;

        // Missing type or product data shows the message in an error dialog and starts nothing.
        if (payType == null || productInfo == null
                || productInfo.types == null || productInfo.types.size() <= 0) {
            // 未知错误
            showErrorMsgDialog(errMassage);
            return;
        }
        if (productInfo.types.size() > 1) {
            int lastIsDefault = 0;
            int lastIdx = -1;
            int currentIdx = -1;
            // currentIdx stays -1 if the current type is not in the list. Then every other type
            // with an equal isDefault counts as after it, because i > -1 holds for all.
            for (int i = 0; i < productInfo.types.size(); i++) {
                if (payType.paytype.equals(productInfo.types.get(i).paytype)) {
                    currentIdx = i;
                    break;
                }
            }
            for (int i = 0; i < productInfo.types.size(); i++) {
                PayType anotherPayType = productInfo.types.get(i);
                // Choose a fallback type. It must differ from the current type and have an
                // isDefault lower than the current one's, or equal to it and placed after the
                // current type in the list, and it follows the same phone and tablet rule.
                // Among those, the highest isDefault wins and the first one wins a tie.
                // Example: the current type is first with 5 and the others have 5, 3 and 1, so
                // the other 5 is chosen.
                if (!payType.paytype.equals(anotherPayType.paytype)
                        && anotherPayType.isDefault > lastIsDefault
                        && (payType.isDefault > anotherPayType.isDefault || (payType.isDefault == anotherPayType.isDefault && i > currentIdx))
                        && !anotherPayType.paytype.contains("code") && !tablet) {
                    lastIsDefault = anotherPayType.isDefault;
                    lastIdx = i;
                } else if (!payType.paytype.equals(anotherPayType.paytype)
                        && anotherPayType.isDefault > lastIsDefault
                        && (payType.isDefault > anotherPayType.isDefault || (payType.isDefault == anotherPayType.isDefault && i > currentIdx))
                        && anotherPayType.paytype.contains("code") && tablet) {
                    lastIsDefault = anotherPayType.isDefault;
                    lastIdx = i;
                }
            }
            // Continuing the example with 5, 5, 3 and 1: once the second 5 fails it becomes
            // current, so the 3 is tried next, then the 1, then nothing. When no fallback remains
            // the message is only logged and the game is not called from here.
            if (lastIdx > -1) {
                PayType anotherPayType = productInfo.types.get(lastIdx);
                if (!thirdSDKPayAuto(alriTraPayData, anotherPayType)) {
                    SDKLog.i(errMassage);
                }
            } else {
                SDKLog.i(errMassage);
            }
        } else {
            SDKLog.i(errMassage);
        }
    }


    /**
     * The button dismisses the dialog and sends -1 "pay failed" to whatever callback is installed
     * globally at that moment; closing the dialog does nothing.
     */
    private void showPayFailedDialog(PayEventData.PayData alriTraPayData, String massage) {
        SDKLog.i("show pay failed dialog for pay type:" + alriTraPayData.payType.paytype
                + "\tmsg:" + massage);
        DialogFactory.createPayFailDialog(alriTraPayData, massage, new SDKDialog.Fail() {
            @Override
            public void onButtonClick(Dialog d) {
                d.dismiss();
                SDKCallBacks.getIns().getPayCallBack().callback(-1, "pay failed");
            }

            @Override
            public void onClose() {

            }
        });
    }

    /**
     * 弹出错误提示对话框
     */
    private void showErrorMsgDialog(String errMassage) {
        // The dialog is shown only while the game's activity is on top; otherwise the message is
        // just logged, and no listener is attached either way.
        if (!Util.isActivityTop(SDKWrapper.getInstance().getAct())) {
            SDKLog.e("====>  activity is not top");
            return;
        }
        DialogFactory.createOneButtonDialog(errMassage, null);
    }

    /**
     * The activity argument is not read; only the open pay-type dialog is refreshed.
     */
    public void onResume(Activity act) {
        refreshPayTypesDialog();
    }

    /**
     * 只向服务端请求下单信息，结果通过 cb 返回
     */
    public void charge(final PayEventData.PayReq payReq, final SDKCallBack.Base1 cb) {

        // Requests an order without picking a pay type or starting a channel, passing false where
        // pay passes true. cb is optional: it gets 0 with the raw reply on success, and 1 with the
        // raw reply or the exception message otherwise. The network error handler runs after cb.
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_start",
                getParamsBuilder(payReq).append("sdk_event_type", "normal"));
        PayNetMsgCenter.getIns().charge(payReq, false).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_fail",
                        getParamsBuilder(payReq).append("sdk_event_type", "abnormal").append("sdk_error_code", "defualt_params").append("sdk_error_msg", e.getMessage()));
                if (cb != null) {
                    cb.callback(1, e.getMessage());
                }
                SDKLog.e(e.getMessage(), e);
                SDKWrapper.getInstance().handledNetworkError(e);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                ProductInfoResult productInfoResult = new ProductInfoResult().parse(jsonObject);
                if (productInfoResult.getCode() == 0) {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_succ",
                            getParamsBuilder(payReq).append("sdk_event_type", "normal"));
                    if (cb != null) {
                        cb.callback(0, jsonObject.toString());
                    }

                } else {
                    GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_charge_by_sdkserver_fail",
                            getParamsBuilder(payReq).append("sdk_event_type", "abnormal").append("sdk_error_msg", productInfoResult.getInfo()).append("sdk_error_code", String.valueOf(productInfoResult.getCode())));
                    if (cb != null) {
                        cb.callback(1, jsonObject.toString());
                    }
                }
            }
        });

    }

    /**
     * Works like thirdSDKPayAuto but publishes "THIRD_SDK_ORDER_NEW". When no SDK is registered it
     * logs a failure and sends -1 to the request's own callback, if one is set, before returning
     * false.
     */
    public boolean thirdSDKPay(PayEventData.PayData alriTraPayData, PayType payType) {
        SDKPayImpl pay = (SDKPayImpl) PaySDKs.get().getSDK(payType.paytype);

        if (pay != null) {
            SDKLog.i("third SDK Pay Auto : " + payType.paytype);
            alriTraPayData.payType = payType;


            EventBus.publish("THIRD_SDK_ORDER_NEW", alriTraPayData);

            return true;
        }
        SDKLog.i("try third SDK Pay Auto failed, cause pay type [" + payType.paytype + "] not exist");
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
                getParamsBuilder(alriTraPayData).append("sdk_pay_type", payType.paytype).append("sdk_error_code", String.valueOf(-1)).append("sdk_error_msg", "try third SDK Pay Auto failed, cause pay type [" + payType.paytype + "] not exist").append("sdk_event_type", "abnormal"));
        if (alriTraPayData.payReq.pay != null) {
            alriTraPayData.payReq.pay.callback(-1, "try third SDK Pay Auto failed, cause pay type [" + payType.paytype + "] not exist");
        }
        return false;
    }


    /**
     * Any null on the way gives an empty value instead of an exception. Example: a null payReq
     * gives "" for the product, count and game order id, and "" for both extra keys.
     */
    private ParamsBuilder getParamsBuilder(PayEventData.PayReq payReq) {
        String interfacetype = (payReq != null && payReq.extra != null && payReq.extra.containsKey("sdk_interface_type")) ? payReq.extra.get("sdk_interface_type") : "";
        String orderTrackId = (payReq != null && payReq.extra != null && payReq.extra.containsKey("sdk_order_track_id")) ? payReq.extra.get("sdk_order_track_id") : "";
        ParamsBuilder paramsBuilder = SDKParamsBuilder.newInstance()
                .append("sdk_product_id", payReq != null ? payReq.prodId : "")
                .append("sdk_product_count", String.valueOf(payReq != null ? payReq.prodCount : ""))
                .append("sdk_game_order_id", payReq != null ? payReq.appInfo : "")
                .append("sdk_order_track_id", orderTrackId)
                .append("sdk_interface_type", interfacetype);


        return paramsBuilder;
    }

    /**
     * Product id, count and game order id come from the server's productInfo rather than the
     * request, and the price is added. payData itself must not be null, though its payReq and
     * productInfo may be.
     */
    private ParamsBuilder getParamsBuilder(PayEventData.PayData payData) {
        PayEventData.PayReq payReq = payData.payReq;
        ProductInfo productInfo = payData.productInfo;
        String interfacetype = (payReq != null && payReq.extra != null && payReq.extra.containsKey("sdk_interface_type")) ? payReq.extra.get("sdk_interface_type") : "";
        String orderTrackId = (payReq != null && payReq.extra != null && payReq.extra.containsKey("sdk_order_track_id")) ? payReq.extra.get("sdk_order_track_id") : "";
        ParamsBuilder paramsBuilder = SDKParamsBuilder.newInstance()
                .append("sdk_product_id", productInfo != null ? productInfo.prodId : "")
                .append("sdk_product_count", String.valueOf(productInfo != null ? productInfo.prodCount : ""))
                .append("sdk_product_price", productInfo != null ? productInfo.prodPrice : "")
                .append("sdk_game_order_id", productInfo != null ? productInfo.appInfo : "")
                .append("sdk_order_track_id", orderTrackId)
                .append("sdk_interface_type", interfacetype);

        return paramsBuilder;
    }

}
