/*
 * Exposes a game SDK's public calls as static methods that hand each request to a singleton:
 * SDKAPI for payment, login and lifecycle, GameUtil for profile, avatar and report work,
 * SDKWrapper for session values, SDKCallBacks for registered listeners, and PayNetMsgCenter for
 * the diamond list. Asynchronous calls wrap the caller's listener in an SDKCallBack adapter that
 * turns the integer result code into a named listener method and drops codes it does not map. Most
 * methods also send a "sdk_c_verify" tracking event with a method name and line number read from
 * stack frame index 2. init, onCreate and setUserActionCallback write the static fields;
 * getClientIdObj and onExit read them.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.config.Platform;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraLocation;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Every member is static and the class holds no instance state, so all callers share the same
 * fields.
 */
public class AlriTra {

    /**
     * Holds the server argument from the most recent init call and stays null until then. Outside
     * code can read or overwrite it.
     */
    public static String SERVER;

    /**
     * Only getClientIdObj reads this field.
     */
    private static AlriTraClientID _clientIdObj;

    /**
     * Written two ways: init sets it only while it is still null, and onCreate overwrites it on
     * every call. getAct, onPause and onResume do not read this field; they use SDKWrapper's
     * activity.
     */
    private static Activity _act;

    /**
     * Holds the appId from the most recent init; it is 0 until then. It is passed to SDKAPI.init
     * together with _act.
     */
    public static int _appId;

    /**
     * Set by setUserActionCallback and read by onExit when the exit result is 0. It can be null,
     * so onExit checks it before use.
     */
    private static UserActionCallback _userActionListener;

    /**
     * Wraps a PurchaseListener in an SDKCallBack.Pay. It maps 0 to onSuccess, -1 to onCancel and 1
     * to onFail, both -2 and 2 to onPayInitiated, and the limit codes 30300 to 30310 to
     * onComplete. Any other code is dropped, and onPayInProcess is never called from here. The
     * callback argument is not null-checked.
     */
    private static SDKCallBack.Pay getPayCallBack(final PurchaseListener callback) {

        // This event is recorded inside the helper. The argument is evaluated before SDKAPI.pay
        // runs, so a pay call that uses this helper sends two events: this one first, then the
        // public method's own event. Because this frame sits one level deeper, stack index 2
        // points at a different frame than in the caller's event.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        return new SDKCallBack.Pay() {
            @Override
            public void callback(int ret, String msg) {
                switch (ret) {
                    case 0:
                        callback.onSuccess(msg);
                        break;
                    case -1:
                        callback.onCancel(msg);
                        break;
                    case 1:
                        callback.onFail(msg);
                        break;
                    case -2:
                    case 2:
                        callback.onPayInitiated(msg);
                        break;
                    default:
                        // Worked cases: ret 30305 calls onComplete(30305, msg) with the raw code
                        // kept. ret 30311, 3 or -3 matches no case and fails this range test, so
                        // the purchase listener is never told about it.
                        if (30300 <= ret && ret <= 30310) {
                            callback.onComplete(ret, msg);
                        }
                        break;
                }
            }
        };
    }

    /**
     * The observable reports its outcome through the subscriber. A transport error becomes
     * onFailure(1, exception message), and a JSON reply is sorted by its result.code. The tracking
     * call runs right after subscribe returns, so it may come before the listener fires. The
     * callback is not null-checked.
     */
    public static void requestDiamondList(final DiamondCallback callback) {
        PayNetMsgCenter.getIns().requestDiamondList().subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(1, e.getMessage());
            }

            @Override
            public void onNext(JSONObject json) {
                // A missing "result" object counts as code 1, a failure. optInt returns 0 when
                // "code" is missing, so {"result":{}} counts as success, as does
                // {"result":{"code":0}}. {"result":{"code":5}} calls onFailure(5, ...). In every
                // case the listener gets the whole reply as text.
                int code = json.optJSONObject("result") != null ? json.optJSONObject("result").optInt("code") : 1;
                if (code == 0) {
                    callback.onSuccess(code, json.toString());
                } else {
                    callback.onFailure(code, json.toString());
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    public static void pay(String diamondId, String diamondCount, String appInfo, int gameId, final PurchaseListener callback) {
        // appInfo is not forwarded. The literal "1" takes the third argument slot and the last
        // slot gets an empty string. Results reach the listener through getPayCallBack.
        SDKAPI.getIns().pay(diamondId, diamondCount, "1", gameId, getPayCallBack(callback), "");
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void pay(String diamondId, String diamondCount, String appInfo, final PurchaseListener callback) {
        // Same as the gameId overload but calls the SDKAPI.pay form without a game id. appInfo is
        // again replaced by "1" and "".
        SDKAPI.getIns().pay(diamondId, diamondCount, "1", getPayCallBack(callback), "");
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void consumeDiamond(String diamondId, String diamondCount, String consumePrice, String priceCount, String appInfo, int unit, final PurchaseListener callback) {
        // priceCount is accepted but not forwarded. appInfo goes into the last slot, after the
        // wrapped callback, and unit goes between consumePrice and the callback.
        SDKAPI.getIns().consumeDiamond(diamondId, diamondCount, consumePrice, unit, getPayCallBack(callback), appInfo);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
        .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void consumeDiamond(String diamondId, String diamondCount, String consumePrice, String priceCount, String appInfo, final PurchaseListener callback) {
        // Without unit this calls the shorter consumeDiamond form. priceCount is still not
        // forwarded.
        SDKAPI.getIns().consumeDiamond(diamondId, diamondCount, consumePrice, getPayCallBack(callback), appInfo);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void consumeDiamond(String diamondId, String diamondCount, String consumePrice, String priceCount, String appInfo, int unit, final PurchaseListener callback, HashMap params) {
        // The raw HashMap is passed through unchanged after appInfo, so its key and value types
        // are not checked here.
        SDKAPI.getIns().consumeDiamond(diamondId, diamondCount, consumePrice, unit, getPayCallBack(callback), appInfo, params);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void payDiamond(String diamondId, String diamondCount, String diamondName,
                                  String diamondPrice, String appInfo, int gameId, final PurchaseListener callback) {
        // diamondName is passed before diamondCount, the reverse of this method's own parameter
        // order, so the SDKAPI.pay slots get name and then count. diamondPrice is not forwarded.
        SDKAPI.getIns().pay(diamondId, diamondName, diamondCount, gameId, getPayCallBack(callback), appInfo);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void payDiamond(String diamondId, String diamondCount, String diamondName,
                                  String diamondPrice, String appInfo, final PurchaseListener callback) {
        // Same argument order as the gameId overload, calling the SDKAPI.pay form without a game
        // id.
        SDKAPI.getIns().pay(diamondId, diamondName, diamondCount, getPayCallBack(callback), appInfo);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    public static void payDiamond(String diamondId, String diamondCount, String diamondName,
                                  String diamondPrice, String appInfo, boolean showSuccessDialog,
                                  final PurchaseListener callback) {
        // showSuccessDialog and diamondPrice are not read, so this behaves exactly like the
        // six-argument payDiamond.
        SDKAPI.getIns().pay(diamondId, diamondName, diamondCount, getPayCallBack(callback), appInfo);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void payDiamond(String diamondId, String diamondCount, String diamondName,
                                  String diamondPrice, String appInfo, int gameId, boolean showSuccessDialog,
                                  final PurchaseListener callback) {
        // This is the overload that showSuccessDialog's confirm button calls. showSuccessDialog
        // itself is not forwarded, so the call matches the seven-argument gameId overload.
        SDKAPI.getIns().pay(diamondId, diamondName, diamondCount, gameId, getPayCallBack(callback), appInfo);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void buyCoinDirect(String diamondId, String diamondCount, String moreParams, String diamondPrice, String payInfo, int gameId, final PurchaseListener callback) {
        // moreParams takes the third slot, where pay passes "1", and payInfo goes last.
        // diamondPrice is not forwarded.
        SDKAPI.getIns().pay(diamondId, diamondCount, moreParams, gameId, getPayCallBack(callback), payInfo);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void buyCoinDirect(String diamondId, String diamondCount, String moreParams, String diamondPrice, String payInfo, final PurchaseListener callback) {
        // Same mapping as the gameId overload but without a game id.
        SDKAPI.getIns().pay(diamondId, diamondCount, moreParams, getPayCallBack(callback), payInfo);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void buyCoinDirect(String diamondId, String diamondCount, String moreParams, String diamondPrice, String payInfo, int gameId, final PurchaseListener callback, HashMap params) {
        // The params map is appended after payInfo for the SDKAPI.pay form that accepts extra
        // parameters.
        SDKAPI.getIns().pay(diamondId, diamondCount, moreParams, gameId, getPayCallBack(callback), payInfo, params);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void buyDanJiProds(final String djProdId, String djProdName,
                                     String payInfo, final DanjiPurchaseListener callback) {
        // This uses its own adapter instead of getPayCallBack, so only the public method's
        // tracking event is sent. payInfo is not forwarded: the third slot gets "1" and the last
        // gets null.
        SDKAPI.getIns().pay(djProdId, djProdName, "1", new SDKCallBack.Pay() {

            @Override
            public void callback(int ret, String msg) {
                // A null listener is allowed here. The pay request still goes out and the result
                // is simply discarded.
                if (callback == null) return;
                // Each branch reports djProdId instead of the SDK's msg, so the listener learns
                // which product finished but gets no detail. Codes such as 2 or 30300 match no
                // case and are dropped.
                switch (ret) {
                    case 0:
                        callback.onSuccess(djProdId);
                        break;
                    case -1:
                        callback.onCancel(djProdId);
                        break;
                    case 1:
                        callback.onFail(djProdId);
                        break;
                }
            }
        }, null);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void buyDanJiProds(final String djProdId, String djProdName, String payInfo, int gameId, final DanjiPurchaseListener callback) {
        // Same as the four-argument buyDanJiProds, with gameId passed after the "1" slot.
        SDKAPI.getIns().pay(djProdId, djProdName, "1", gameId, new SDKCallBack.Pay() {

            @Override
            public void callback(int ret, String msg) {
                if (callback == null) return;
                switch (ret) {
                    case 0:
                        callback.onSuccess(djProdId);
                        break;
                    case -1:
                        callback.onCancel(djProdId);
                        break;
                    case 1:
                        callback.onFail(djProdId);
                        break;
                }
            }
        }, null);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    public static void autoLogin(final TYLoginListener listener) {
        // Login result codes map as follows: 0 is onSuccess, 1 is onFailure, 2 and 3 are onExtend
        // with a null message, -1 is onBack, and anything else is ignored. The listener is not
        // null-checked.
        SDKAPI.getIns().login(new SDKCallBack.Login() {
            @Override
            public void callback(int ret, String msg) {
                switch (ret) {
                    case 0:
                        // The float-window show event is published before the listener runs, so it
                        // goes out before the game's success handler. Only codes 0 and 2 publish
                        // it.
                        AlriTra.OpenFloatCrossWnd();
                        listener.onSuccess(ret, msg);
                        break;
                    case 1:
                        listener.onFailure(ret, msg);
                        break;
                    case 2:
                        AlriTra.OpenFloatCrossWnd();
                        listener.onExtend(ret, null);
                        break;
                    case 3:
                        // Code 3 gets the same onExtend call as code 2 but publishes no show
                        // event.
                        listener.onExtend(ret, null);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    public static void guestLogin(final TYLoginListener listener) {
        // The adapter is registered through SDKCallBacks before the guest login starts, so it is
        // in place before LoginManager can report a result. Its code mapping is the same as in
        // autoLogin.
        SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {
            @Override
            public void callback(int ret, String msg) {
                switch (ret) {
                    case 0:
                        AlriTra.OpenFloatCrossWnd();
                        listener.onSuccess(ret, msg);
                        break;
                    case 1:
                        listener.onFailure(ret, msg);
                        break;
                    case 2:
                        AlriTra.OpenFloatCrossWnd();
                        listener.onExtend(ret, null);
                        break;
                    case 3:
                        listener.onExtend(ret, null);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                }
            }
        });
        // The login runs on SDKWrapper's context, not on the _act field.
        LoginManager.getInstance().guestLogin(SDKWrapper.getInstance().getContext());
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void setPlatformUserInfo(String jsonStr, String lbsinfo, String DDZphoto,
                                           String extra1, String DDZAccount, String channelAccount, final UserInfoCallback callback) {
        // Calls the eight-argument overload with an empty uuid. That overload sends its own
        // tracking event first, so this call sends two events.
        setPlatformUserInfo(jsonStr, lbsinfo, DDZphoto, extra1, DDZAccount, channelAccount, "", callback);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void setPlatformUserInfo(String jsonStr, String lbsinfo, String DDZphoto,
                                           String extra1, String DDZAccount, String channelAccount,
                                           String uuid, final UserInfoCallback callback) {
        // All seven strings and the uuid go to GameUtil unchanged. The adapter maps 0 to onSuccess
        // and 1 to onFailure and drops any other code, which means no callback fires for it.
        GameUtil.getIns().setUserInfo(jsonStr, lbsinfo, DDZphoto, extra1, DDZAccount, channelAccount, uuid, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int ret, String msg) {
                switch (ret) {
                    case 0:
                        callback.onSuccess(ret, msg);
                        break;
                    case 1:
                        callback.onFailure(ret, msg);
                        break;
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void getPlatformUserInfo(final UserInfoCallback callback) {
        // Uses the same 0 and 1 mapping as setPlatformUserInfo. Other codes reach no callback, and
        // the callback is not null-checked.
        GameUtil.getIns().getUserInfo(new SDKCallBack.UserInfo() {

            @Override
            public void callback(int ret, String msg) {
                switch (ret) {
                    case 0:
                        callback.onSuccess(ret, msg);
                        break;
                    case 1:
                        callback.onFailure(ret, msg);
                        break;
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Callback for thirdExtend. onSucc and onFail receive the raw code, which is 0 or 1
     * respectively.
     */
    public interface thirdExtendCallback {
        void onSucc(int code, String msg);

        void onFail(int code, String msg);
    }

    public static void thirdExtend(String orderJson, final thirdExtendCallback listener) {
        // orderJson goes to SDKAPI unparsed. The adapter forwards codes 0 and 1 and drops the
        // rest.
        SDKAPI.getIns().thirdExtend(orderJson, new SDKCallBack.Extend() {

            @Override
            public void callback(int code, String msg) {
                switch (code) {
                    case 0:
                        listener.onSucc(code, msg);
                        break;
                    case 1:
                        listener.onFail(code, msg);
                        break;
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void switchAccount(String platformId, final TYLoginListener listener) {
        // platformId picks the account type to switch to; alritraAccount passes "tyGuest". The
        // result mapping and float-window publishing match autoLogin.
        SDKAPI.getIns().switchAccount(platformId, new SDKCallBack.Login() {

            @Override
            public void callback(int ret, String msg) {
                switch (ret) {
                    case 0:
                        AlriTra.OpenFloatCrossWnd();
                        listener.onSuccess(ret, msg);
                        break;
                    case 1:
                        listener.onFailure(ret, msg);
                        break;
                    case 2:
                        AlriTra.OpenFloatCrossWnd();
                        listener.onExtend(ret, null);
                        break;
                    case 3:
                        listener.onExtend(ret, null);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static String getAppId() {
        // The tracking event is sent before the value is read, so it is recorded even when the
        // returned id is null.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        return SDKWrapper.getInstance().getAppId();
    }

    public static String getClientId() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // The value comes from SDKWrapper each time and is not cached here.
        return SDKWrapper.getInstance().getClientId();
    }

    public static Dialog getCurrentDialog() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Returns whatever dialog SDKWrapper last stored, which may have been set through
        // setCurrentDialog.
        return SDKWrapper.getInstance().getCurDialog();
    }

    public static void setCurrentDialog(Dialog dialog) {
        // Stored in SDKWrapper, so getCurrentDialog in this class or any other SDKWrapper reader
        // sees it.
        SDKWrapper.getInstance().setCurDialog(dialog);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Unlike the private overload, this builds no adapter. It returns the pay callback currently
     * registered in SDKCallBacks and sends no tracking event.
     */
    public static SDKCallBack.Pay getPayCallBack() {
        return SDKCallBacks.getIns().getPayCallBack();
    }

    public static SDKCallBack.Login getLoginListener() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Returns the login listener registered in SDKCallBacks, such as the adapter guestLogin
        // adds.
        return SDKCallBacks.getIns().getLoginListener();
    }

    public static String getAuthCode() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Read from SDKWrapper after the tracking event.
        return SDKWrapper.getInstance().getAuthCode();
    }

    public static String getUid() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Read from SDKWrapper after the tracking event.
        return SDKWrapper.getInstance().getUid();
    }

    public static Platform getPf() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Returns the Platform singleton itself, so changes made through it are shared.
        return Platform.getIns();
    }

    public static AlriTraDiamond getDiamond() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Returns the AlriTraDiamond singleton.
        return AlriTraDiamond.getIns();
    }

    /**
     * The provider argument is not read. _appId, SERVER and the client-id object are updated even
     * when act is null, but then SDKAPI is not initialised and only an error is logged.
     */
    public static void init(Activity act, int appId, String clientId, String server, StringsProvider provider) {
        SDKLog.i("AlriTra", "AlriTra.init");
        _appId = appId;
        SERVER = server;
        // A new AlriTraClientID is built on every init, and getClientIdObj returns null before the
        // first init.
        _clientIdObj = new AlriTraClientID(clientId);
        // The first non-null activity is kept. Example: init(A) and later init(B) keeps _act as A,
        // so SDKAPI.init gets A while onActivityCreate gets B. An onCreate(B) call in between
        // would make _act equal B.
        if (_act == null && act != null) {
            _act = act;
        }
        if (null != act) {
            // This passes _act, not act, so the SDK may be initialised with an earlier activity.
            SDKAPI.getIns().init(_act, _appId, clientId, server);
            SDKAPI.getIns().onActivityCreate(act);
        } else {
            SDKLog.e("onCreate--->act== null");
        }
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static AlriTraClientID getClientIdObj() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Returns null before the first init. After that it returns the object built by the most
        // recent init.
        return _clientIdObj;
    }

    public static void onExit(String extra) {
        // extra goes to SDKAPI.exit. Only code 0 does anything here: it calls onClickExit on the
        // listener stored by setUserActionCallback, if one is set.
        SDKAPI.getIns().exit(extra, new SDKCallBack.Exit() {

            @Override
            public void callback(int ret) {
                switch (ret) {
                    case -1:
                        // not exit
                        break;
                    case 0:
                        // onClickExit can also be reached through the UserAction adapter that
                        // setUserActionCallback registers, with code 0 on that path too.
                        if (_userActionListener != null) {
                            _userActionListener.onClickExit();
                        }

                        break;
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * type 0 routes to GameUtil.upLoadNativeHead and type 1 to GameUtil.upLoadPreHead. Both
     * adapters map 0 to onUploadSucc(msg) and 1 to onUploadFail. Any other type fails at once
     * without contacting GameUtil. ob is not null-checked.
     */
    public static void uploadHead(String headPreId, int type, final CUserInfo.IUploadHeadOb ob) {
        if (0 == type) {
            GameUtil.getIns().upLoadNativeHead(headPreId, new SDKCallBack.UserInfo() {
                @Override
                public void callback(int ret, String msg) {
                    switch (ret) {
                        case 0:
                            ob.onUploadSucc(msg);
                            break;
                        case 1:
                            ob.onUploadFail(ret, msg);
                            break;
                    }
                }
            });
        } else if (1 == type) {
            GameUtil.getIns().upLoadPreHead(headPreId, new SDKCallBack.UserInfo() {
                @Override
                public void callback(int ret, String msg) {
                    switch (ret) {
                        case 0:
                            ob.onUploadSucc(msg);
                            break;
                        case 1:
                            ob.onUploadFail(ret, msg);
                            break;
                    }
                }
            });
        } else {
            // This failure is reported synchronously with code -1 and a localized string from
            // ThirdSDKManager, before the tracking event. Example: type 2 gives onUploadFail(-1,
            // that text).
            ob.onUploadFail(-1, ThirdSDKManager.getString("ty_sdk_unsupported_custom_avatar_method"));
        }
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void inviteFriend() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void reportLBS(final AlritraCallback callback) {
        // ret and info pass through unchanged, so the caller sees the location layer's own codes.
        AlriTraLocation.getLocation(new SDKCallBack.Base1() {

            @Override
            public void callback(int ret, String info) {
                // A null callback is allowed. The location lookup still runs, but its result is
                // discarded.
                if (callback != null) {
                    callback.onComplete(ret, info);
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void uploadLifePic(String path, CUserInfo.IUploadHeadOb ob) {
        // Passes straight to CUserInfo.uploadLifePic, which delivers the result to ob. Only the
        // tracking event is added here.
        CUserInfo.uploadLifePic(path, ob);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void onCreate(String extra, Activity activity) {
        SDKLog.i("AlriTra", "AlriTra.onCreate");
        // Unlike init, this replaces _act even when it is already set and even when activity is
        // null. extra is not read.
        _act = activity;
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static boolean onPluginCreate(Application app) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // The tracking event is sent before the SDK hook runs, and the boolean result is returned
        // unchanged.
        return SDKAPI.getIns().onPluginCreate(app);
    }

    public static void onApplicationCreate(String extra, Application app) {
        // extra is not read; only the Application is forwarded.
        SDKAPI.getIns().onApplicationCreate(app);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void onAttachBaseContext(Context base, Application app) {
        // Forwards both contexts to SDKAPI before tracking.
        SDKAPI.getIns().onAttachBaseContext(base, app);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void onPause(String extra) {
        // Uses SDKWrapper's activity, not _act and not any argument. extra is ignored.
        SDKAPI.getIns().onActivityPause(SDKWrapper.getInstance().getAct());
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void onResume(String extra) {
        // Uses the same activity source as onPause.
        SDKAPI.getIns().onActivityResume(SDKWrapper.getInstance().getAct());
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void OpenFloatCrossWnd() {
        // Publishes with a null payload and sends no tracking event, so login adapters that call
        // it add no extra events.
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
    }

    public static void HideFloatCrossWnd() {
        // The hide event name pairs with the show event published by OpenFloatCrossWnd.
        EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static Activity getAct() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Reads SDKWrapper's activity, which can differ from the _act field set by init and
        // onCreate.
        return SDKWrapper.getInstance().getAct();
    }

    // 切换到 tyGuest 账号登录，upgradeListener 不使用
    public static void alritraAccount(guestUpgradeListener upgradeListener, LoginListener loginListener) {
        // LoginListener extends TYLoginListener, so it can be passed straight in. switchAccount
        // sends its own tracking event first, so this call sends two events.
        switchAccount("tyGuest", loginListener);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Receives oneKeyBind results: onSuccess for 0, onFailure for 1, and onBack for -1.
     */
    public interface guestUpgradeListener {
        void onSuccess(int ret, String msg);

        void onFailure(int ret, String msg);

        void onBack();
    }

    /**
     * Listener type for showDdzForum, showForum and showCSWithParent.
     */
    public interface showForumListener {
        void onBack();
    }

    public static void oneKeyBind(final guestUpgradeListener listener) {
        // Unlike the login adapters, a successful bind publishes no float-window event. Codes
        // other than 0, 1 and -1 are dropped, and the listener is not null-checked.
        SDKAPI.getIns().bindAccountByMobile(new SDKCallBack.Login() {
            @Override
            public void callback(int ret, String msg) {
                switch (ret) {
                    case 0:
                        listener.onSuccess(ret, msg);
                        break;
                    case 1:
                        listener.onFailure(ret, msg);
                        break;
                    case -1:
                        listener.onBack();
                        break;
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void showDdzForum(String serviceId, final showForumListener listener) {
        // serviceId goes to GameUtil.showService.
        GameUtil.getIns().showService(serviceId, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int ret, String msg) {
                // Every result, whatever ret is, ends in onBack, and ret and msg are discarded.
                listener.onBack();
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void showForum(showForumListener listener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * The listener is kept in _userActionListener for onExit and is also registered with
     * SDKCallBacks through two adapters, one for user actions and one for the Weixin callback.
     * This method sends no tracking event. The adapters do not null-check callback, so passing
     * null fails only when an event arrives.
     */
    public static void setUserActionCallback(final UserActionCallback callback) {
        _userActionListener = callback;
        SDKCallBacks.getIns().setUserAction(new SDKCallBack.UserAction() {
            @Override
            public void callback(int ret) {
                switch (ret) {
                    case 0:
                        callback.onClickExit();
                        break;
                    case 1:
                        callback.onOpenServiceView();
                        break;
                    // Case order does not matter in this switch: 2 calls onEnterThirdAPK and 3
                    // calls onExitThirdAPK. Codes outside 0 to 5 are ignored.
                    case 3:
                        callback.onExitThirdAPK();
                        break;
                    case 2:
                        callback.onEnterThirdAPK();
                        break;
                    case 4:
                        callback.bindMobileSuccess();
                        break;
                    case 5:
                        callback.onCloseMusic();
                        break;
                    default:
                        break;
                }
            }
        });
        // 添加监听微信回调
        SDKCallBacks.getIns().setWeixin(new SDKCallBack.Weixin() {
            @Override
            public void callback(int i) {
                // Every Weixin result is forwarded with its integer unchanged, with no filtering
                // by value.
                callback.onWeiXinCallback(i);
            }
        });
    }

    /**
     * setUserActionCallback maps user-action codes 0 to 5 onto the first six methods.
     * onWeiXinCallback comes from the separate Weixin adapter.
     */
    public interface UserActionCallback {

        // 点击用户返回
        void onClickExit();

        // 点击客服
        void onOpenServiceView();

        // 第三方SDK退出
        void onExitThirdAPK();

        // 第三方SDK进入
        void onEnterThirdAPK();

        // 绑定手机号成功
        void bindMobileSuccess();

        // 关闭音乐
        void onCloseMusic();

        /**
         * Receives the raw integer from the Weixin adapter.
         */
        void onWeiXinCallback(int code);
    }

    /**
     * Receives reportUser results, with the code passed through.
     */
    public interface ReportUserListener {
        void onReportSuccess(int ret, String msg);

        void onReportFail(int ret, String msg);
    }

    public static void reportUser(String uid, String reason, final ReportUserListener reportUserListener) {
        // Success here is ret == 1, the reverse of the other adapters in this class. Example: ret
        // 1 calls onReportSuccess(1, msg), while ret 0 or -1 calls onReportFail with that code.
        GameUtil.getIns().reportUser(uid, reason, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int ret, String msg) {
                if (ret == 1) {
                    reportUserListener.onReportSuccess(ret, msg);
                } else {
                    reportUserListener.onReportFail(ret, msg);
                }
            }
        });
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public static void showCSWithParent(final showForumListener listener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 修改密码回调
     *
     */
    public interface userEditPasswordListener {
        //成功
        void onSuccess(int ret, String msg);

        //失败
        void onFailure(int ret, String msg);

        //用户返回
        void onBack();

    }

    public static void setPassword(final userEditPasswordListener listener){
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    /**
     * 弹出确认框，确认后调用 payDiamond
     *
     * @param message     提示信息
     */
    public static void showPayDiamondDialog(String message, final String diamondId, final String diamondCount, final String diamondName, final String diamondPrice, final String appInfo, final boolean showSuccessDialog, final int gameId, final PurchaseListener buyListener) {
        // The dialog is built on SDKWrapper's context. The tracking call runs right after show()
        // returns, before the user chooses.
        new AlertDialog.Builder(SDKWrapper.getInstance().getContext())
                .setMessage(message)
                .setNegativeButton(ThirdSDKManager.getString("ty_sdk_cancel"), new DialogInterface.OnClickListener() {
                    // Cancel only dismisses the dialog. buyListener gets no callback, so the
                    // caller is not told the purchase was declined.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setPositiveButton(ThirdSDKManager.getString("ty_sdk_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirm calls the eight-argument payDiamond with gameId, so its results
                        // reach buyListener through getPayCallBack.
                        payDiamond(diamondId, diamondCount, diamondName, diamondPrice, appInfo, gameId, showSuccessDialog, buyListener);
                    }
                })
                .show();
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_event_tips", "AlriTra")
                .append("sdk_interface_type",Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * requestDiamondList calls onSuccess only with rs 0. onFailure gets 1 on a transport error or
     * a missing result object, and otherwise the server's code.
     */
    public interface DiamondCallback {
        void onSuccess(int rs, String msg);

        void onFailure(int rs, String msg);
    }

    /**
     * Only getPayCallBack adapters deliver to this interface; buyDanJiProds uses
     * DanjiPurchaseListener instead.
     */
    public interface PurchaseListener {
        void onSuccess(String msg);

        // 支付已发起
        void onPayInitiated(String msg);

        void onPayInProcess(String msg);

        void onCancel(String msg);

        void onFail(String msg);

        void onComplete(int ret, String info);
    }

    /**
     * Adds no methods. It lets alritraAccount accept a named login listener and pass it to
     * switchAccount.
     */
    public interface LoginListener extends TYLoginListener {

    }

    /**
     * init accepts an instance of this type but does not read it.
     */
    public interface StringsProvider {
        String getStringData(String code);
    }

    /**
     * In buyDanJiProds every method receives the product id rather than an SDK message.
     */
    public interface DanjiPurchaseListener {

        void onSuccess(String msg);

        void onCancel(String s);

        void onFail(String s);
    }

    /**
     * Used by setPlatformUserInfo and getPlatformUserInfo, where onSuccess gets code 0 and
     * onFailure gets code 1.
     */
    public interface UserInfoCallback {
        void onSuccess(int ret, String msg);

        void onFailure(int ret, String msg);
    }

    /**
     * Returns true for every ctx, including null, without reading it.
     */
    public static boolean hasAlritraDB(Context ctx) {
        return true;
    }
}
