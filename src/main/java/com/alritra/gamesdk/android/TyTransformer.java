/*
 * Builds RxJava 1 transformers for SDK network calls. The JSON transformers turn a Gson JsonObject
 * response into an org.json JSONObject on the main thread, show a loading dialog while the request
 * runs and hide it on the first item or on error; one variant also adds a timeout and error
 * toasts. The verification transformer checks each parsed response for captcha or live-detect
 * codes and turns a match into a typed error. retryWhen then gets a captcha validate string or a
 * live-detect token, writes it into the caller's parameter map and resubscribes to the source. The
 * verification transformer takes the JSONObject type the JSON transformers emit, so the two can be
 * composed in that order.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.JsonObject;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.exception.YiDunCaptchaError;
import com.alritra.gamesdk.exception.YiDunDetectError;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TyTransformer {

    /**
     * 默认参数，当网络获取Json数据时，显示Loading 圈，遇到异常自动隐藏
     *
     * @return
     */
    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer() {
        // Shows the loading dialog and takes the Context from the SDKWrapper singleton; this
        // variant applies no timeout and shows no error toasts.
        return getJsonTransformer(true, SDKWrapper.getInstance().getContext());
    }

    /**
     * Same as the no-argument form but lets the caller suppress the loading dialog.
     */
    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(final boolean showLoading) {
        return getJsonTransformer(showLoading, SDKWrapper.getInstance().getContext());
    }

    /**
     * 默认参数，当网络获取Json数据时，显示Loading 圈，遇到异常自动隐藏
     *
     * @param context
     * @return
     */
    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(Context context) {
        return getJsonTransformer(true, context);
    }

    /**
     * 可控制loading圈是否显示
     *
     * @param showLoading
     * @param context
     * @return
     */
    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(final boolean showLoading, final Context context) {

        // A new Transformer instance is built on every call, so the loading field below belongs to
        // that instance; if one instance is composed into several streams, they share and
        // overwrite it.
        Observable.Transformer<JsonObject, JSONObject> transformer = new Observable.Transformer<JsonObject, JSONObject>() {
            // Set in doOnSubscribe and read in map and doOnError; stays null when showLoading is
            // false, the context is null or dialog creation throws.
            Dialog loading = null;

            @Override
            public Observable<JSONObject> call(Observable<JsonObject> out) {
                // In RxJava 1 doOnSubscribe runs on the scheduler of the nearest subscribeOn after
                // it, so the dialog is created on the main thread while the earlier subscribeOn
                // moves the upstream request to an io thread; observeOn then delivers results on
                // the main thread, where map can touch the dialog and show toasts.
                return out.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if(showLoading){
                                    try {
                                        if (context != null) {
                                            loading = DialogFactory.loading(context);
                                        }
                                    } catch (Exception e) {
                                        // A failure to show the dialog is only logged; the request
                                        // still proceeds without a loading indicator.
                                        SDKLog.i(e.getMessage());
                                    }
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .map(new Func1<JsonObject, JSONObject>() {
                            @Override
                            public JSONObject call(JsonObject raw) {
                                // The dialog is hidden on the first item; later items find it
                                // already dismissed, which dismissLoading tolerates.
                                if(showLoading) {
                                    dismissLoading(loading);
                                }
                                try {
                                    // A null response yields a toast plus null, and text org.json
                                    // cannot parse also yields null; the filter below drops both,
                                    // so the subscriber sees completion with no item rather than
                                    // an error.
                                    if (raw == null) {
                                        SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_json_data_exception"));
                                        return null;
                                    } else {
                                        SDKLog.i("json : " + raw.toString());
                                        return new JSONObject(raw.toString());
                                    }
                                } catch (JSONException e) {
                                    return null;
                                }
                            }
                        })
                        .filter(new Func1<JSONObject, Boolean>() {
                            @Override
                            public Boolean call(JSONObject jsonObject) {
                                return jsonObject != null;
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Runs for errors from any earlier step, including the request
                                // itself, so the dialog does not stay on screen; unlike map it
                                // ignores showLoading, and dismissLoading accepts the null loading
                                // left in that case.
                                dismissLoading(loading);
                            }
                        });
            }
        };
        return transformer;
    }

    /**
     * 添加超时
     *
     * @param showLoading
     * @param context
     * @param overTime
     * @return
     */
    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(final boolean showLoading, final Context context, final int overTime) {

        // Same pipeline as the two-argument form plus a timeout and error reporting; overTime is
        // in seconds, so 15 means a TimeoutException if the source emits nothing for 15 seconds.
        Observable.Transformer<JsonObject, JSONObject> transformer = new Observable.Transformer<JsonObject, JSONObject>() {
            Dialog loading = null;

            @Override
            public Observable<JSONObject> call(Observable<JsonObject> out) {
                // The timeout sits after doOnSubscribe and before the main-thread subscribeOn, so
                // its timer starts when the request is subscribed and a TimeoutException reaches
                // doOnError like any other failure.
                return out.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if(showLoading){
                                    try {
                                        if (context != null) {
                                            loading = DialogFactory.loading(context);
                                        }
                                    } catch (Exception e) {
                                        SDKLog.i(e.getMessage());
                                    }
                                }
                            }
                        })
                        .timeout(overTime, TimeUnit.SECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .map(new Func1<JsonObject, JSONObject>() {// 处理请求数据
                            @Override
                            public JSONObject call(JsonObject raw) {
                                if(showLoading) {
                                    dismissLoading(loading);
                                }
                                try {
                                    if (raw == null) {
                                        SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_json_data_exception"));
                                        return null;
                                    } else {
                                        SDKLog.i("json : " + raw.toString());
                                        return new JSONObject(raw.toString());
                                    }
                                } catch (JSONException e) {
                                    return null;
                                }
                            }
                        })
                        .filter(new Func1<JSONObject, Boolean>() {
                            @Override
                            public Boolean call(JSONObject jsonObject) {
                                return jsonObject != null;
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dismissLoading(loading);
                                // Errors are routed by type: a timeout is only logged, a
                                // ConnectException shows a generic network toast unless SDKAPI
                                // reports isOverSea, and anything else goes to onError.
                                if (throwable instanceof TimeoutException) {
                                    SDKLog.e("TyTransformer, order timeout");
                                } else if (throwable instanceof ConnectException) {
                                    if(!SDKAPI.getIns().isOverSea()) {
                                        SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_net_error_0"));
                                    }
                                } else {
                                    onError(throwable, showLoading, context);
                                }
                            }
                        });
            }
        };
        return transformer;
    }

    /**
     * Checks for null and only dismisses a dialog that is showing, so repeated calls from map and
     * doOnError are tolerated.
     */
    private static void dismissLoading(Dialog loading) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Every error is logged, but user feedback depends on showLoading: for a silent request
     * nothing more happens. Otherwise SDKWrapper gets the first chance to handle the error, and
     * only when it returns false and isOverSea is false is the throwable text toasted. Exceptions
     * raised while reporting are logged and swallowed, so nothing is thrown out of the doOnError
     * callback.
     */
    private static void onError(Throwable throwable, boolean showLoading, Context context) {
        SDKLog.e(throwable.toString());
        if (showLoading) {
            try {
                if (!SDKWrapper.getInstance().handledNetworkError(throwable)) {
                    if(!SDKAPI.getIns().isOverSea()) {
                        SDKToast.Toast(throwable.toString());
                    }
                }
            } catch (Exception e) {
                SDKLog.i(e.toString());
            }
        }
    }

    /**
     * 易盾验证
     *
     * @param extra 登录或支付数据
     * @return
     */
    public static Observable.Transformer<JSONObject, JSONObject> ydVerifyTransformer(final HashMap<String, String> extra) {
        // Defaults the type to "login", which enables both the captcha check and the login
        // live-detect check.
        return ydVerifyTransformer("login", extra);
    }

    /**
     * 易盾验证
     *
     * @param type  类型，支付还是登录
     * @param extra 登录或支付数据
     * @return
     */
    public static Observable.Transformer<JSONObject, JSONObject> ydVerifyTransformer(final String type, final HashMap<String, String> extra) {

        // A matching verification code becomes a typed error, and retryWhen turns that error into
        // a verification step followed by a resubscription to the same upstream. A failed
        // verification, or any other error, ends the stream with that error. The extra map is
        // modified in place between attempts.
        Observable.Transformer<JSONObject, JSONObject> transformer = new Observable.Transformer<JSONObject, JSONObject>() {

            @Override
            public Observable<JSONObject> call(final Observable<JSONObject> observable) {
                Observable<JSONObject> out = observable.
                        flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
                            @Override
                            public Observable<JSONObject> call(JSONObject jsonObject) {
                                JSONObject result = jsonObject.optJSONObject("result");
                                // A missing result object or a missing code leaves code at 1,
                                // which matches none of the verification codes, so the response
                                // passes through unchanged.
                                int code = 1;

                                if (result != null) {
                                    code = result.optInt("code", 1);
                                }

                                // Only the "login" type checks captcha code 11394 and live-detect
                                // code 11978; "order" checks only 25012, and any other type passes
                                // every response through. An order response with code 11394, for
                                // example, is emitted unchanged.
                                if (type.equals("login") && isYidunCaptchaCode(code)) {
                                    // The result object rides on the error as extra data so the
                                    // retry step can read the track ids and captcha id from it.
                                    YiDunCaptchaError error = new YiDunCaptchaError(code, "Need captcha verify", result);
                                    return Observable.error(error);
                                }
                                if (type.equals("login") && code == 11978) {
                                    YiDunDetectError error = new YiDunDetectError(code, "Login need live detect verify", result);
                                    return Observable.error(error);
                                }
                                if (type.equals("order") && code == 25012) {
                                    YiDunDetectError error = new YiDunDetectError(code, "Order need live detect verify", result);
                                    return Observable.error(error);
                                }

                                return Observable.just(jsonObject);
                            }
                        })
                        .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                            @Override
                            public Observable<?> call(Observable<? extends Throwable> errorObservable) {
                                // retryWhen resubscribes the upstream each time this observable
                                // emits an item and ends the stream when it emits an error, so
                                // every branch below yields either a verification that emits once
                                // or Observable.error.
                                return errorObservable.
                                        flatMap(new Func1<Throwable, Observable<?>>() {
                                            @Override
                                            public Observable<?> call(final Throwable throwable) {
                                                if (throwable instanceof YiDunCaptchaError) {
                                                    YiDunCaptchaError error = (YiDunCaptchaError) throwable;
                                                    // Only captcha errors carrying code 11394 start a
                                                    // captcha round; other YiDunCaptchaError instances
                                                    // fall through to Observable.error below.
                                                    if (isYidunCaptchaCode(error.getCode())) {
                                                        return getYidunValidate(error.getExtraData())
                                                                .flatMap(new Func1<String, Observable<?>>() {
                                                                    @Override
                                                                    public Observable<?> call(String validate) {
                                                                        YiDunCaptchaError error = (YiDunCaptchaError) throwable;
                                                                        processYDCaptchaParams(extra, error.getExtraData(), validate);
                                                                        // The emitted value is only a signal: any item makes
                                                                        // retryWhen resubscribe, and by then the validate
                                                                        // string has been written into extra.
                                                                        return Observable.just(observable);
                                                                    }
                                                                });
                                                    }
                                                }

                                                if (throwable instanceof YiDunDetectError) {
                                                    YiDunDetectError error = (YiDunDetectError) throwable;
                                                    // Both 11978 and 25012 start live detection; the
                                                    // type check already ran when the error was raised.
                                                    if (isYidunDetectCode(error.getCode())) {
                                                        return getYDDetectToken(error.getExtraData())
                                                                .flatMap(new Func1<String, Observable<?>>() {
                                                                    @Override
                                                                    public Observable<?> call(String token) {
                                                                        YiDunDetectError error = (YiDunDetectError) throwable;
                                                                        processYDDetectParams(extra, error.getExtraData(), token);
                                                                        return Observable.just(observable);
                                                                    }
                                                                });
                                                    }
                                                }

                                                // Anything not recovered above, such as an upstream
                                                // network error or an unmatched code, is passed on
                                                // and ends the stream.
                                                return Observable.error(throwable);
                                            }
                                        });
                            }
                        });
                return out;
            }
        };
        return transformer;
    }

    /**
     * Wraps the callback-based captcha component in an Observable that emits one validate string
     * and completes when the callback reports code 0, otherwise errors. The command is sent at
     * subscription time, so each new subscription asks the user again.
     */
    private static Observable<String> getYidunValidate(final JSONObject result) {
        Observable<String> out = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                SDKExtend sdk = ExtendSDKs.get().getSDK("yidunCaptcha");
                if (sdk != null) {
                    LoginEventData.Login login = new LoginEventData.Login();
                    JSONObject extra = new JSONObject();
                    try {
                        extra.put("action", "REQUEST_YIDUN_CAPTCHA");
                        // The server may supply the captcha id under "ydc"; otherwise the id from
                        // the string resources is used, and processYDCaptchaParams applies the
                        // same fallback so the request carries the id that was shown.
                        extra.put("yidunCaptchaId", result.optString("ydc", ThirdSDKManager.getString("yidun_captcha_id")));
                        login.thirdExtendInfo = extra.toString();
                        login.extend = new SDKCallBack.Extend() {
                            @Override
                            public void callback(int code, String extra) {
                                if (code == 0) {
                                    subscriber.onNext(extra);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new YiDunCaptchaError(code, extra));
                                }
                            }
                        };
                        sdk.command(login);
                    } catch (Exception e) {
                        SDKLog.e(e.getMessage());
                    }
                } else {
                    // Without the captcha component the verification fails at once, and retryWhen
                    // ends the stream with this error.
                    subscriber.onError(new Throwable("缺少yidunCaptcha SDK"));
                }
            }
        });

        return out;
    }

    /**
     * Adds the captcha track id, captcha id and validate string to the request parameters and
     * records the track id as a common analytics parameter. The live-detect keys are removed so a
     * request that needed face detection earlier does not send an old dun_token alongside the
     * captcha result.
     */
    private static void processYDCaptchaParams(HashMap<String, String> params, JSONObject extra, String yidunValidate) {
        params.put("yidunCaptchaTrackId", extra.optString("yidunCaptchaTrackId", ""));
        SDKParamsBuilder.addGACommonParams("sdk_yidun_captcha_track_id", extra.optString("yidunCaptchaTrackId"));
        params.put("yidunCaptchaId", extra.optString("ydc", ThirdSDKManager.getString("yidun_captcha_id")));
        params.put("yidunValidate", yidunValidate);
        params.remove("dun_token");
        params.remove("sdk_yidun_face_track_id");
    }

    /**
     * Mirror of processYDCaptchaParams for live detection: stores the face track id and token and
     * drops the captcha keys, so after several rounds the map carries only the latest
     * verification's fields. A missing track id is stored as an empty string.
     */
    private static void processYDDetectParams(HashMap<String, String> params, JSONObject extra, String dunToken) {
        params.put("sdk_yidun_face_track_id", extra.optString("sdk_yidun_face_track_id", ""));
        SDKParamsBuilder.addGACommonParams("sdk_yidun_face_track_id", extra.optString("sdk_yidun_face_track_id"));
        params.put("dun_token", dunToken);
        params.remove("yidunValidate");
        params.remove("yidunCaptchaTrackId");
    }

    /**
     * Asks SDKAPI for a live-detect token, passing the face track id and the two authorize
     * messages copied from the server result; optString turns missing fields into empty strings.
     * Emits the token once on callback code 0, otherwise a YiDunDetectError built from the
     * callback's extend text.
     */
    private static Observable<String> getYDDetectToken(final JSONObject result) {
        Observable<String> out = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {

                SDKCallBack.LiveDetectInfo liveDetectInfo = new SDKCallBack.LiveDetectInfo() {

                    @Override
                    public void onLiveDetectInfo(int code, String token, String extend) {
                        if (code == 0) {
                            subscriber.onNext(token);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new YiDunDetectError(code, extend));
                        }
                    }
                };

                JSONObject extra = new JSONObject();
                try {
                    extra.put("sdk_yidun_face_track_id", result.optString("sdk_yidun_face_track_id"));
                    extra.put("authorize_msg", result.optString("authorize_msg"));
                    extra.put("authorize_msg2", result.optString("authorize_msg2"));

                    SDKAPI.getIns().getLiveDetectInfo(liveDetectInfo, extra);
                } catch (JSONException e) {
                    SDKLog.e(e.getMessage());
                }
            }
        });
        return out;
    }

    /**
     * One definition of the captcha code, used both when raising the error and when deciding to
     * recover from it.
     */
    private static boolean isYidunCaptchaCode(int code) {
        return code == 11394;
    }

    /**
     * Accepts both the login and the order live-detect codes; which one applies is decided by the
     * type check where the error is raised.
     */
    private static boolean isYidunDetectCode(int code) {
        return code == 11978 || code == 25012;
    }

}
