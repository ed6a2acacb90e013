/*
 * Adapts the MiCommplatform channel SDK to the game SDK's lifecycle, login, payment, exit and
 * command entry points, and records analytics events around each channel call. onCreate must run
 * first, because the channel calls use the activity it stores. A successful channel login stores
 * the channel uid and session and sets loginSuccess. thirdSDKPay and the survey command read that
 * flag and, when it is false, run a login with their own callback before continuing. Login results
 * go to a supplied callback, or else to an sns login or the LoginManager; payment results lead to
 * an order status query or an order cancellation.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.XiaomiSDK;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.android.SDKThirdGetCommon;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.v2.ExitCallback;
import com.alritra.gamesdk.event.data.LoginEventData.Login;
import com.alritra.gamesdk.event.data.PayEventData.PayData;
import com.alritra.gamesdk.event.data.PayEventData.PayReq;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;

public class Xiaomi {
    /**
     * Set by onCreate and passed to miLogin, miUniPay and miAppExit, so login, pay and exit depend
     * on onCreate having run first.
     */
    private Activity activity;
    /**
     * Stored from onApplicationCreate and sent with both the survey sync request and the sns login
     * parameters.
     */
    private String xiaomi_appId;
    /**
     * Filled only by a channel login with code 0 and never cleared; getMiSurveyInfo needs both
     * this and the session to be non-empty.
     */
    private String xiaomi_uid;
    private String xiaomi_session;
    /**
     * Overwritten with the order's charge type by each thirdSDKPay call before any order of that
     * call can be cancelled, then passed to ActionRecord.cancelOrder.
     */
    private String _paytype = "xiaomi.common";
    private static final String ACTION_THIRD_SURVEY = "ACTION_THIRD_SURVEY";
    /**
     * True after realLogin and false after loginFailed; a -18006 login result changes neither.
     * thirdSDKPay and command read it to decide whether a channel login must come first.
     */
    private boolean loginSuccess;

    public Xiaomi() {
    }

    public void onApplicationCreate(Application application,
                                    String appId,
                                    String appKey) {
        xiaomi_appId = appId;
    }

    public void onActivityDestroy() {
    }

    /**
     * Must be called before the channel login, pay and exit methods. It stores the activity, then
     * places MiCommplatform.onUserAgreed between an init-start and an init-success event; the
     * success event also carries ApkInfoGather data on top of the base channel params.
     */
    public void onCreate(Activity act) {
        activity = act;
        // 打印收集的ga日志
        GASDKMnanger.getGASDK()
                .track(EventType.SDK
                        , "sdk_c_channel_init_start"
                        , baseParamsBuilder().append("sdk_channel_init_type", "mi"));
        MiCommplatform.getInstance().onUserAgreed(this.activity);
        GASDKMnanger.getGASDK()
                .track(EventType.SDK
                        , "sdk_c_channel_init_succ"
                        , ApkInfoGather.gatherInfoToGA(getParamsBuilder(null))
                                .append("sdk_channel_init_type", "mi"));
    }

    /**
     * 退出游戏
     */
    public void exit(final Login[] args) {
        SDKLog.i("args==>" + args.length);
        // Only the first Login is used, and only when it has an exit callback; an empty array or a
        // null exit means no channel exit is requested.
        if (args.length > 0) {
            final Login login = args[0];
            if (login.exit != null) {
                MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        // Only result 10001 acts: the callback gets 0 and the process is killed
                        // right after, so work the callback starts asynchronously may not finish;
                        // other results invoke nothing.
                        if(code == 10001) {
                            login.exit.callback(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });
            }
        }
    }

    /**
     * Unlike exit, this reports every result and does not kill the process: 10001 goes to
     * onUserConfirmExit and any other code to onUserCancelExit.
     */
    public void exitGame(final ExitCallback mExitCallback) {
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {

            @Override
            public void onExit(int errorCode) {
                if (errorCode == 10001) {
                    mExitCallback.onUserConfirmExit();
                } else {
                    mExitCallback.onUserCancelExit();
                }
            }
        });
    }

    /**
     * 接收上层透传的通知
     */
    public void command(String param, final SDKCallBack.Extend extend) {
        // Expects a JSON object string such as {"action":"ACTION_THIRD_SURVEY"}; only that action
        // is handled, and an absent, empty or different action returns with no callback. Text that
        // is not valid JSON falls into the catch, which reports 1 to extend when extend is
        // non-null.
        SDKLog.i("extendInfo==>" + param);
        try {
            JSONObject jo = new JSONObject(param);
            String action = "";
            if (jo.has("action")) {
                action = jo.optString("action", "");
            }
            SDKLog.i("action：" + action);
            if (!TextUtils.isEmpty(action)) {
                if (ACTION_THIRD_SURVEY.equals(action)) {
                    // Without a prior successful login, a channel login runs first with its own
                    // callback, so realLogin reports to that callback instead of starting the sns
                    // login. A result of 1 continues to the sync; any other result reports 1 to
                    // extend.
                    if (!loginSuccess) {
                        login(new Login(), "login_for_survey", new SDKCallBack.Login() {
                            @Override
                            public void callback(int ret, String data) {
                                if (ret == 1) {
                                    getMiSurveyInfo(extend);
                                } else {
                                    if (extend != null) {
                                        extend.callback(1, "xiaomi login fail!");
                                    }
                                }
                            }
                        });
                    } else {
                        getMiSurveyInfo(extend);
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.i("======>exception" + e);
            if (extend != null) {
                extend.callback(1, "xiaomi command parse fail!");
            }
            e.printStackTrace();
        }
    }

    /**
     * Syncs the stored channel uid and session with the game server. extend must be non-null,
     * since every outcome goes through it. The result is 0 only when getCommon returns 0 and the
     * body's code field is 0; anything else gives 1, e.g. body {"code":3}, a missing code,
     * unparsable text or a nonzero ret.
     */
    void getMiSurveyInfo(final SDKCallBack.Extend extend) {
        String url = SDKWrapper.getInstance().getServer() + "open/v6/user/update/sync/channel/xiaomi";
        Bundle gameInfo = new Bundle();
        gameInfo.putString("xiaomi_appId", xiaomi_appId);
        gameInfo.putString("ignore", "1");
        // Both values come only from a successful channel login; without them no request is sent.
        if (!TextUtils.isEmpty(xiaomi_uid) && !TextUtils.isEmpty(xiaomi_session)) {
            gameInfo.putString("xiaomi_session", xiaomi_session);
            gameInfo.putString("xiaomi_uid", xiaomi_uid);

            SDKThirdGetCommon.getIns().getCommon(url, gameInfo, new SDKCallBack.GetThirdCommon() {
                @Override
                public void callback(int ret, String data) {
                    // Here 0 from getCommon means success, unlike the login callback, where
                    // success is 1.
                    if (ret == 0) {
                        try {
                            JSONObject jo = new JSONObject(data);
                            if (jo.has("code")) {
                                int code = jo.optInt("code", -1);
                                if (code == 0) {
                                    extend.callback(0, "同步成功");
                                } else {
                                    extend.callback(1, "同步失败");
                                }
                            } else {
                                extend.callback(1, "同步失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            extend.callback(1, "同步失败");
                        }
                    } else {
                        extend.callback(1, "同步失败");
                    }
                }
            });

        } else {
            extend.callback(1, "渠道未登录时，不支持查询");
        }
    }

    /**
     * 用户登录
     */
    public void login(final Login args, final String loginTips, final SDKCallBack.Login cb) {
        // Derives the tracking fields once so the start, success and failure events share them.
        // For example, a Login with an empty sdkName and no extras gives channel type "mi", an
        // empty interface type and an empty track id; a non-empty sdk_login_track_id extra is
        // passed through unchanged.
        String eventType;
        String loginChannelType;
        String interfaceType;
        eventType = "normal";
        loginChannelType = (args == null || TextUtils.isEmpty(args.sdkName)) ? "mi" : args.sdkName;
        interfaceType = (args == null || args.extras == null
                || !args.extras.containsKey("sdk_interface_type")) ?
                "" : args.extras.get("sdk_interface_type");
        final String xmLoginTrackId = (args == null || args.extras == null
                || TextUtils.isEmpty(args.extras.get("sdk_login_track_id")))
                ? "" : args.extras.get("sdk_login_track_id");
        GASDKMnanger.getGASDK()
                .track(EventType.LOGIN, "sdk_c_login_by_channel_start"
                        , baseParamsBuilder().append("sdk_event_tips", loginTips)
                        .append("sdk_login_channel_type", loginChannelType)
                        .append("sdk_interface_type", interfaceType)
                        .append("sdk_login_track_id", xmLoginTrackId)
                        .append("sdk_event_type", eventType)
                );
        // The listener stores uid and session only on code 0; failure events are tagged "abnormal"
        // and carry the channel code.
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                switch (code) {
                    case 0:
                        xiaomi_uid = accountInfo.getUid();
                        xiaomi_session = accountInfo.getSessionId();
                        GASDKMnanger.getGASDK()
                                .track(EventType.LOGIN, "sdk_c_login_by_channel_succ"
                                        , baseParamsBuilder().append("sdk_event_tips", loginTips)
                                        .append("sdk_login_channel_type", loginChannelType)
                                        .append("sdk_interface_type", interfaceType)
                                        .append("sdk_login_track_id", xmLoginTrackId)
                                        .append("sdk_event_type", eventType)
                                );
                        realLogin(xiaomi_uid, xiaomi_session
                                , cb, args);
                        break;
                    // For -18006 only the failure event is tracked; loginSuccess, cb and
                    // LoginManager are all left untouched.
                    case -18006:
                        GASDKMnanger.getGASDK()
                                .track(EventType.LOGIN, "sdk_c_login_by_channel_fail"
                                        , baseParamsBuilder().append("sdk_channel_error_code", String.valueOf(code))
                                        .append("sdk_event_tips", loginTips)
                                        .append("sdk_login_channel_type", loginChannelType)
                                        .append("sdk_interface_type", interfaceType)
                                        .append("sdk_login_track_id", xmLoginTrackId)
                                        .append("sdk_event_type", "abnormal")
                                );
                        break;
                    // -12 reports result 5 through loginFailed; any other nonzero code falls to
                    // default and reports 2.
                    case -12:
                        GASDKMnanger.getGASDK()
                                .track(EventType.LOGIN, "sdk_c_login_by_channel_fail"
                                        , baseParamsBuilder().append("sdk_channel_error_code", String.valueOf(code))
                                        .append("sdk_event_tips", loginTips)
                                        .append("sdk_login_channel_type", loginChannelType)
                                        .append("sdk_interface_type", interfaceType)
                                        .append("sdk_login_track_id", xmLoginTrackId)
                                        .append("sdk_event_type", "abnormal")
                                );
                        loginFailed(5, "登录取消", cb, args);
                        break;
                    default:
                        GASDKMnanger.getGASDK()
                                .track(EventType.LOGIN, "sdk_c_login_by_channel_fail"
                                        , baseParamsBuilder().append("sdk_channel_error_code", String.valueOf(code))
                                        .append("sdk_event_tips", loginTips)
                                        .append("sdk_login_channel_type", loginChannelType)
                                        .append("sdk_interface_type", interfaceType)
                                        .append("sdk_login_track_id", xmLoginTrackId)
                                        .append("sdk_event_type", "abnormal")
                                );
                        loginFailed(2, "登录失败", cb, args);
                        break;
                }
            }
        });
    }

    /**
     * Marks the login as successful before reporting. With a callback, as the pay and survey paths
     * pass, it only reports 1. Without one, it hands the channel session to SDKSnsLogin under the
     * id "xiaomi:" plus the uid, so uid 123 gives "xiaomi:123".
     */
    private void realLogin(final String xmUID, final String xmSession,
                           final SDKCallBack.Login cb, final Login args) {

        final String xmSnsID = "xiaomi:" + xmUID;
        SDKLog.i("=======xiaomi " + " loginSuccess xiaomisnsID = " + xmSnsID);
        loginSuccess = true;
        if (cb != null) {
            cb.callback(1, "登录成功");
        } else {
            Bundle cusParams = new Bundle();
            cusParams.putString("xiaomi_session", xmSession);
            cusParams.putString("xiaomi_uid", xmUID);
            cusParams.putString("xiaomi_appId", xiaomi_appId);
            cusParams.putString("ignore", "1");
            cusParams.putString("deviceName", "");
            SDKSnsLogin.getIns().snsLogin(xmSnsID, "", cusParams, new SDKCallBack.Sns() {

                @Override
                public int callback(int ret, String data) {
                    // Ignores ret and data and returns RESULT_CODE_CONTINUE for every result.
                    return RESULT_CODE_CONTINUE;
                }
            }, args);

        }
    }

    /**
     * Clears loginSuccess so the next pay or survey request logs in again. It then routes the
     * failure the same way realLogin routes success: to cb when one is given, otherwise to
     * LoginManager with the original args.
     */
    private void loginFailed(int ret, String data, final SDKCallBack.Login cb, Login args) {
        loginSuccess = false;
        if (cb != null) {
            cb.callback(ret, data);
        } else {
            LoginManager.getInstance().loginFailed(ret, data, args);
        }
    }

    /**
     * 用户登录后进行支付
     */
    public void thirdSDKPay(final PayData args) {
        final OrderInfo orderInfo = args.orderInfo;
        final String orderPlatformId = orderInfo.platformOrderId;
        // args and its orderInfo must be non-null; the charge type is recorded here so
        // cancellations from either branch below use this order's type.
        _paytype = orderInfo.chargeType;
        // If not logged in, a channel login runs first. Any failed result cancels the order with 0
        // as the fourth argument; a -18006 login never calls back, so it reaches neither pay nor
        // cancelOrder.
        if (loginSuccess) {
            pay(args, orderPlatformId, orderInfo, args.productInfo);
        } else {
            login(new Login(), "login_for_pay", new SDKCallBack.Login() {
                @Override
                public void callback(int ret, String data) {
                    if (ret == 1) {
                        pay(args, orderPlatformId, orderInfo, args.productInfo);
                    } else {
                        ActionRecord.cancelOrder(orderPlatformId, _paytype, "支付失败", 0, args);
                    }
                }
            });
        }
    }

    /**
     * Builds the channel purchase from the platform order id and the product count, tracks a start
     * event, then starts miUniPay. Exceptions thrown while tracking or starting the purchase are
     * only printed, and the order is not cancelled.
     */
    private void pay(final PayData payData,
                    final String orderId, OrderInfo orderInfo,
                    ProductInfo productInfo) {
        final String orderID = orderId;

        SDKLog.i("===>orderId" + orderID + ", productId" + productInfo.prodId + ", productCount" + productInfo.prodCount);
        String xmBillingPoint;
        // Charge data takes priority over the product id: {"productId":"p1"} gives "p1", and data
        // without that key gives an empty string from optString. Only a null chargeData falls back
        // to productInfo.prodId.
        if (orderInfo.chargeData != null) {
            xmBillingPoint = orderInfo.chargeData.optString("productId");
        } else {
            xmBillingPoint = productInfo.prodId;
        }
        SDKLog.i("===>xmBillingPoint" + xmBillingPoint);
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(orderID);
        miBuyInfo.setProductCode(xmBillingPoint);
        miBuyInfo.setCount(productInfo.prodCount);
        // Effectively final copy so the listener can put the billing point into its events.
        final String xmBillingPointForGAShow = xmBillingPoint;
        try {
            GASDKMnanger.getGASDK()
                    .track(EventType.PAY
                            , "sdk_c_request_channel_pay_start"
                            , getParamsBuilder(payData)
                                    .append("sdk_billing_point", xmBillingPointForGAShow)
                                    .append("sdk_event_type", "normal"));
            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    // Result codes map to follow-ups: 0 queries the order status instead of
                    // reporting success here, and -18006 only tracks. -102 and default cancel with
                    // 0 as the fourth cancelOrder argument, while -12 and -18004 cancel with 1.
                    switch (code) {
                        case 0:
                            SDKLog.i("MI_XIAOMI_PAYMENT_SUCCESS：" + code);
                            GASDKMnanger.getGASDK()
                                    .track(EventType.PAY
                                            , "sdk_c_request_channel_pay_succ"
                                            , getParamsBuilder(payData)
                                                    .append("sdk_billing_point", xmBillingPointForGAShow)
                                                    .append("sdk_event_type", "normal"));
                            // 调用订单查询接口
                            new QueryOrder().queryOrderStatus(payData);
                            break;
                        case -18006:
                            SDKLog.i(">>mi: MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED：" + code);
                            GASDKMnanger.getGASDK()
                                    .track(EventType.PAY
                                            , "sdk_c_request_channel_pay_fail"
                                            , getParamsBuilder(payData)
                                                    .append("sdk_billing_point", xmBillingPointForGAShow)
                                                    .append("sdk_channel_error_code", String.valueOf(code))
                                                    .append("sdk_event_type", "abnormal"));
                            break;
                        case -102:
                            SDKLog.i(">>mi: MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL：" + code);
                            //登录失败
                            GASDKMnanger.getGASDK()
                                    .track(EventType.PAY
                                            , "sdk_c_request_channel_pay_fail"
                                            , getParamsBuilder(payData)
                                                    .append("sdk_billing_point", xmBillingPointForGAShow)
                                                    .append("sdk_channel_error_code", String.valueOf(code))
                                                    .append("sdk_event_type", "abnormal"));
                            ActionRecord.cancelOrder(orderID, _paytype, "MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL", 0, payData);
                            break;
                        case -12:
                        case -18004:
                            SDKLog.i("MI_XIAOMI_PAYMENT_ERROR_CANCEL："
                                    + code);
                            GASDKMnanger.getGASDK()
                                    .track(EventType.PAY
                                            , "sdk_c_request_channel_pay_fail"
                                            , getParamsBuilder(payData)
                                                    .append("sdk_billing_point", xmBillingPointForGAShow)
                                                    .append("sdk_channel_error_code", String.valueOf(code))
                                                    .append("sdk_event_type", "abnormal"));
                            ActionRecord.cancelOrder(orderID, _paytype, "MI_XIAOMI_PAYMENT_ERROR_CANCEL", 1, payData);
                            //支付取消处理
                            break;
                        default:
                            SDKLog.i("MI_XIAOMI_PAYMENT_ERROR_FAILED："
                                    + code);
                            //支付失败处理
                            GASDKMnanger.getGASDK()
                                    .track(EventType.PAY
                                            , "sdk_c_request_channel_pay_fail"
                                            , getParamsBuilder(payData)
                                                    .append("sdk_billing_point", xmBillingPointForGAShow)
                                                    .append("sdk_channel_error_code", String.valueOf(code))
                                                    .append("sdk_event_type", "abnormal"));
                            ActionRecord.cancelOrder(orderID, _paytype, "MI_XIAOMI_PAYMENT_ERROR_FAILED", 0, payData);
                            break;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With null payData, as in the init-success event, only the channel pay type is added.
     * Otherwise payReq and productInfo must be non-null; a null orderInfo gives an empty pay type
     * and order id, and missing extras give an empty interface type and track id.
     */
    private ParamsBuilder getParamsBuilder(PayData payData) {
        if (payData == null) {
            return baseParamsBuilder()
                    .append("sdk_pay_type", XiaomiSDK.sdkName);
        }
        PayReq payReq = payData.payReq;
        ProductInfo productInfo = payData.productInfo;
        OrderInfo orderInfo = payData.orderInfo;
        String sdk_interface_type = "";
        if (payReq.extra != null
                && payReq.extra.containsKey("sdk_interface_type")) {
            sdk_interface_type = payReq.extra.get("sdk_interface_type");
        }
        String sdk_order_track_id = "";
        if (payReq.extra != null
                && payReq.extra.containsKey("sdk_order_track_id")
                && payReq.extra.get("sdk_order_track_id") != null) {
            sdk_order_track_id = payReq.extra.get("sdk_order_track_id");
        }
        return baseParamsBuilder()
                .append("sdk_pay_type", orderInfo == null ? "" : orderInfo.chargeType)
                .append("sdk_order_id", orderInfo == null ? "" : orderInfo.platformOrderId)
                .append("sdk_product_id", productInfo.prodId)
                .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                .append("sdk_product_price", productInfo.prodPrice)
                .append("sdk_game_order_id", productInfo.appInfo)
                .append("sdk_order_track_id", sdk_order_track_id)
                .append("sdk_interface_type", sdk_interface_type);
    }

    /**
     * Each event's parameters start from a fresh SDKParamsBuilder with the channel update time and
     * version, so no builder is shared between events.
     */
    private ParamsBuilder baseParamsBuilder() {
        return SDKParamsBuilder.newInstance()
                .append("sdk_channel_update_time", XiaoxMiConstant.updateTime)
                .append("sdk_channel_version", XiaoxMiConstant.channelVersion);
    }
}
