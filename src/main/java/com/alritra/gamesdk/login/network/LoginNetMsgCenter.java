/*
 * Builds the SDK's account requests and returns each one as an RxJava Observable of the server's
 * JSON. The requests cover login by password, token, guest, SMS or email code, account binding,
 * password changes, account checks and user reports. One shared instance holds an SDKWrapper and a
 * Retrofit-generated UserService, and init (or refreshApi) must run before any request method.
 * Each method takes the app id, client id and device identifiers from SDKWrapper, AlriTraUtil and
 * CMacAddr2, adds the caller's data and often an extra-parameter map, and calls UserService. It
 * then composes TyTransformer's JSON transformer, and many methods also compose
 * ydVerifyTransformer with that same map.
 */
package com.alritra.gamesdk.login.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Used as a lazily created singleton through getInstance. The constructor does no setup, so both
 * instance fields stay null until init runs.
 */
public class LoginNetMsgCenter {

    /**
     * Source of the app id, client id, stored context, cached phone info and the Retrofit
     * instance; it is captured only when init runs.
     */
    private SDKWrapper sdkWrapper;

    /**
     * Retrofit proxy that every request method except reportUser calls; it is rebuilt each time
     * init runs.
     */
    private UserService userService;

    /**
     * Set on the first getInstance call and returned unchanged after that.
     */
    private static LoginNetMsgCenter instance;

    /**
     * Must be called before any request method, or the first access to sdkWrapper or userService
     * throws a NullPointerException.
     */
    public void init() {
        sdkWrapper = SDKWrapper.getInstance();
        userService = sdkWrapper.getRetrofit().create(UserService.class);
    }

    /**
     * Re-runs init, which rebuilds userService from whatever Retrofit instance SDKWrapper returns
     * now, so requests made afterwards use that instance.
     */
    public void refreshApi(){
        this.init();
    }

    /**
     * Creates the instance on first use but does not call init, so the caller must still call it.
     */
    public static LoginNetMsgCenter getInstance() {
        if (null == instance) {
            instance = new LoginNetMsgCenter();
        }
        return instance;
    }

    /**
     * Sends the full set of device identifiers plus the package name read from the
     * alritra_packageName string resource; type is forwarded unchanged.
     */
    public Observable<JSONObject> configLoginWay(Context context, String type) {
        return userService.configLoginWay(sdkWrapper.getAppId(), AlriTraUtil.getDeviceId(), sdkWrapper.getClientId(),
                AlriTraUtil.getPhoneType(), AlriTraUtil.getDeviceName(), AlriTraUtil.getEncryptMac(),
                AlriTraUtil.getIMEI(), AlriTraUtil.getIMSI(), AlriTraUtil.getAndroidId(), AlriTraUtil.getICCID(), type,
                ResourceUtil.getString(context, "alritra_packageName"))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    public Observable<JSONObject> get360UserInfo(Context context, String code) {
        return userService.get360UserInfo(code)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    public Observable<JSONObject> checkUserIsBindMobile(Context context, String mobile) {
        return userService.checkUserIsBindMobile(mobile)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    /**
     * verfyMap starts empty, and the same map object goes both into the request and into
     * ydVerifyTransformer; what the transformer does with it is decided inside TyTransformer.
     */
    public Observable<JSONObject> requestBindTyIDCode(Context context, String mobile, String alritraId, String password) {
        final HashMap<String, String> verfyMap = new HashMap<>();
        return userService.bindByTyId(sdkWrapper.getAppId(), sdkWrapper.getClientId(), mobile, alritraId, password, verfyMap)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
                .compose(TyTransformer.<JSONObject>ydVerifyTransformer(verfyMap));
    }

    public Observable<JSONObject> listUserByToken(Context context, String verifyToken) {
        return userService.listSamePhoneUser(sdkWrapper.getAppId(), sdkWrapper.getClientId(), verifyToken)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    /**
     * 手机短信验证码
     */
    public Observable<JSONObject> checkSmsVerifyCode(Context context, ViewEventData.LoginClick loginClick) {
        // As in requestBindTyIDCode, a fresh empty map is shared between the request and
        // ydVerifyTransformer.
        final HashMap<String, String> verfyMap = new HashMap<>();
        return userService.checkSmsVerifyCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                loginClick.account, loginClick.smsCode, verfyMap)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
                .compose(TyTransformer.<JSONObject>ydVerifyTransformer(verfyMap));
    }

    public Observable<JSONObject> requestVerifyCode(Context context, ViewEventData.LoginClick loginClick) {
        // Passes a null map, which the three-argument overload replaces with a new empty one.
        return requestVerifyCode(context, loginClick, null);
    }

    /**
     * @param loginClick 获取短信验证码
     */
    public Observable<JSONObject> requestVerifyCode(Context context, ViewEventData.LoginClick loginClick,
                                                    HashMap<String, String> returnMap) {
        // userId falls back to "0" when there is no saved login data or its id is empty; for
        // example, a first-time user whose localLoginData is null sends userId "0".
        String userId = "0";
        if (loginClick != null && loginClick.localLoginData != null &&
                !TextUtils.isEmpty(loginClick.localLoginData.getId())) {
            userId = loginClick.localLoginData.getId();
        }
        // A null map is replaced so that the put below and the transformer always have a map to
        // use; a map supplied by the caller is changed in place and can be read back afterwards.
        if (null == returnMap) {
            returnMap = new HashMap<>();
        }
        // type falls back to "2" when loginClick gives none; only the exact string "11" triggers
        // the token entry below.
        String type = "2";
        if (loginClick != null && !TextUtils.isEmpty(loginClick.type)) {
            type = loginClick.type;
        }
        // type 11 also sends the current token
        if(type.equals("11")){
           // The token is read from the SDKWrapper singleton when the method is called and stored
           // under the key "token", replacing any token entry the caller already put there.
           returnMap.put("token", SDKWrapper.getInstance().getToken());
        }
        // returnMap goes both to the request and to ydVerifyTransformer, so entries added above,
        // such as the token, reach both.
        return userService.getSmsLoginVerifyCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                loginClick.account, loginClick.typeVerifyCode, type, userId , returnMap)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
                .compose(TyTransformer.<JSONObject>ydVerifyTransformer(returnMap));
    }

    public Observable<JSONObject> loginByToken(Context context, String token, HashMap<String, String> returnMap) {
        // Delegates with disableDialog false, so the JSON transformer receives true and shows its
        // dialog.
        return loginByToken(context, token, returnMap, false);
    }

    /**
     * 用token登录游戏
     */
    public Observable<JSONObject> loginByToken(Context context, String token,
                                               HashMap<String, String> returnMap, boolean disableDialog) {
        // Phone type and device name come from the PhoneInfo cached in SDKWrapper, not from
        // AlriTraUtil as in most other methods here.
        PhoneInfo phoneInfo = sdkWrapper.getPhoneInfo();
        // From here on the method uses the map returned by addCommonParames, both for the request
        // and for ydVerifyTransformer.
        returnMap = Http.addCommonParames(returnMap);
        // subscribeOn(Schedulers.io()) starts the subscription, and so the request, on RxJava's IO
        // scheduler. The dialog flag is inverted when passed on: disableDialog true gives
        // getJsonTransformer false.
        return userService.loginByToken(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                token,
                phoneInfo.getPhoneType(), phoneInfo.getDeviceName(),
                AlriTraUtil.getEncryptMac(),AlriTraUtil.getIMEI(),
                AlriTraUtil.getIMSI(),AlriTraUtil.getAndroidId(), AlriTraUtil.getICCID(),
                ResourceUtil.getString(context, "alritra_packageName"),
                ResourceUtil.getString(context, "alritra_channelName"),
                ResourceUtil.getString(context, "alritra_build_number"),
                AlriTraUtil.getPackageVersionCode(), CMacAddr2.getins().getUuid(),
                AlriTraUtil.getIMEI1(), AlriTraUtil.getIMEI2(),
                returnMap)
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(!disableDialog, context))
                .compose(TyTransformer.<JSONObject>ydVerifyTransformer(returnMap));
    }

    /**
     * 游客登录
     */
    public Observable<JSONObject> loginGuest(Context context, String guestId, String guestFlag) {
        // Passes a new empty map, so callers of this short form cannot read back anything placed
        // in it.
        return loginGuest(context, guestId, guestFlag, new HashMap<String, String>());
    }

    public Observable<JSONObject> loginGuest(Context context, String guestId, String guestFlag,
                                             HashMap<String, String> returnMap) {
        // Common parameters are merged first, and the resulting map is used for both the request
        // and ydVerifyTransformer.
        returnMap = Http.addCommonParames(returnMap);
        return userService.guestLogin(sdkWrapper.getAppId(), AlriTraUtil.getDeviceId(), sdkWrapper.getClientId(),
                AlriTraUtil.getPhoneType(), AlriTraUtil.getDeviceName(), AlriTraUtil.getEncryptMac(),
                AlriTraUtil.getIMEI(), AlriTraUtil.getIMSI(), AlriTraUtil.getAndroidId(), AlriTraUtil.getICCID(),
                AlriTraUtil.getIMEI1(), AlriTraUtil.getIMEI2(), guestId, guestFlag, returnMap)
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
                .compose(TyTransformer.<JSONObject>ydVerifyTransformer(returnMap));
    }

    /**
     * 华为游客登录
     */
    public Observable<JSONObject> loginHwGuest(Context context, String guestId, String guestFlag, String uuid, String mac,
                                               HashMap<String, String> returnMap, boolean disableDialog) {
        // Common parameters are merged before the uuid is added, so the caller's uuid replaces any
        // "uuid" entry already in the map.
        returnMap = Http.addCommonParames(returnMap);
        returnMap.put("uuid", uuid);
        // Calls the same guestLogin endpoint as loginGuest, but the caller's mac replaces the
        // encrypted MAC and the IMEI slot is sent as an empty string. Unlike loginGuest, only the
        // JSON transformer is applied here, without ydVerifyTransformer.
        return userService.guestLogin(sdkWrapper.getAppId(), AlriTraUtil.getDeviceId(), sdkWrapper.getClientId(),
                AlriTraUtil.getPhoneType(), AlriTraUtil.getDeviceName(), mac,
                "", AlriTraUtil.getIMSI(), AlriTraUtil.getAndroidId(), AlriTraUtil.getICCID(),
                AlriTraUtil.getIMEI1(), AlriTraUtil.getIMEI2(), guestId, guestFlag, returnMap)
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(!disableDialog, context));
    }

    /**
     * 普通登录
     */
    public Observable<TokenResult> loginNormal(Context context, ViewEventData.LoginClick loginClick) {
        // Delegates with a null map, which the overload below replaces with a new empty one.
        return loginNormal(context, loginClick, null);
    }

    public Observable<TokenResult> loginNormal(Context context, ViewEventData.LoginClick loginClick,
                                               HashMap<String, String> returnMap) {
        // Here userId falls back to an empty string, not "0" as in requestVerifyCode.
        String userId = "";
        if (loginClick.localLoginData != null && !TextUtils.isEmpty(loginClick.localLoginData.getId())) {
            userId = loginClick.localLoginData.getId();
        }
        // Only a null map is replaced; no common parameters are added to it in this method.
        if (null == returnMap) {
            returnMap = new HashMap<>();
        }
        // After the JSON and verify transformers, the final transformer maps each JSON result to a
        // TokenResult, so subscribers get a parsed object instead of raw JSON.
        return userService.checkPassword(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                loginClick.account, loginClick.password, userId, returnMap)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
                .compose(TyTransformer.<JSONObject>ydVerifyTransformer(returnMap))
                .compose(new Observable.Transformer<JSONObject, TokenResult>() {
                    @Override
                    public Observable<TokenResult> call(Observable<JSONObject> jsonObjectObservable) {
                        return jsonObjectObservable.map(new Func1<JSONObject, TokenResult>() {
                            @Override
                            public TokenResult call(JSONObject jsonObject) {
                                // Builds a new TokenResult for each JSON object emitted and
                                // returns whatever parse returns.
                                return new TokenResult().parse(jsonObject);
                            }
                        });
                    }
                });
    }

    /**
     * 忘记密码提交新密码
     */
    public Observable<JSONObject> setPwdByVerifyCode(Context context, ViewEventData.LoginClick loginClick,
                                                     HashMap<String, String> returnMap) {
        // The map with the common parameters added is the one passed to changePassword and to
        // ydVerifyTransformer.
        returnMap = Http.addCommonParames(returnMap);
        return userService.changePassword(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                loginClick.account, loginClick.password, loginClick.smsCode, returnMap)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
                .compose(TyTransformer.<JSONObject>ydVerifyTransformer(returnMap));
    }

    /**
     * 举报用户
     */
    public Observable<JSONObject> reportUser(Context context, String accused_userid) {
        // Uses a separate Retrofit instance built for its own base URL instead of the shared
        // userService, so init and refreshApi do not affect this request.
        UserService userService2;
        userService2 = SDKWrapper.getInstance().getRetrofit("http://reports.example")
                .create(UserService.class);
        // The signature text has a fixed layout: a prefix, then the userid, accused_userid,
        // clientid, gameid and type name=value pairs joined with no separator between them, then a
        // suffix. Changing any piece or its order changes the resulting hash.
        StringBuilder sb = new StringBuilder();
        sb.append("reports.example");
        sb.append("-");
        sb.append("api");
        sb.append("-");
        sb.append("userid");
        sb.append("=");
        // The uid is read from the SDKWrapper singleton both here and in the request below, so
        // both places see the same value unless it changes between the two reads.
        sb.append(SDKWrapper.getInstance().getUid());
        sb.append("accused_userid");
        sb.append("=");
        sb.append(accused_userid);
        sb.append("clientid");
        sb.append("=");
        sb.append(SDKWrapper.getInstance().getClientId());
        sb.append("gameid");
        sb.append("=");
        sb.append(SDKWrapper.getInstance().getAppId());
        sb.append("type");
        sb.append("=");
        sb.append("1");
        sb.append("-");
        sb.append("reports.example");
        sb.append("-");
        sb.append("api");

        // The MD5 of the text is sent as verifyCode next to the same uid, client id, app id,
        // accused id and type "1", so the request fields and the signature must stay in step.
        String verifyCode = MD5Util.MD5(sb.toString());
        return userService2.reportUser("api.reportUser", SDKWrapper.getInstance().getUid(),
                SDKWrapper.getInstance().getClientId(), SDKWrapper.getInstance().getAppId(),
                accused_userid, "1", verifyCode)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    /**
     * 请求V6短信验证码
     */
    public Observable<JSONObject> getV6VerfyCode(String phoneNum, String type, HashMap<String, String> verifyBackMap) {
        // No Context is taken here; the JSON transformer gets the context stored in sdkWrapper
        // instead.
        verifyBackMap = Http.addCommonParames(verifyBackMap);
        return userService.getVerifyCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                AlriTraUtil.getIMEI(), AlriTraUtil.getAndroidId(), AlriTraUtil.getEncryptMac(), CMacAddr2.getins().getUuid(),
                phoneNum, type, verifyBackMap)
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(sdkWrapper.getContext()));
    }

    public Observable<JSONObject> exchangeMobile(String mobile, String vcode, String passwd, String userId, String extra) {
        // Sends the plain MAC from CMacAddr2.GetMac instead of the encrypted one, and passes extra
        // as its own argument; no common parameters are added.
        return userService.exchangeMobile(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                AlriTraUtil.getIMEI(), AlriTraUtil.getAndroidId(), CMacAddr2.getins().GetMac(), CMacAddr2.getins().getUuid(),
                userId, passwd, vcode, mobile, extra)
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(sdkWrapper.getContext()));
    }

    /**
     * 用户是否以注册
     */
    public Observable<JSONObject> accountExistCheck(Context context, HashMap<String, String> backMap) {
        // Common parameters are merged into backMap inline as the last argument, and the verify
        // transformer is not applied.
        return userService.v6accountExistCheck(sdkWrapper.getAppId(), AlriTraUtil.getDeviceId(),
                sdkWrapper.getClientId(), AlriTraUtil.getPhoneType(), AlriTraUtil.getDeviceName(),
                AlriTraUtil.getEncryptMac(), AlriTraUtil.getIMEI(), AlriTraUtil.getIMSI(), AlriTraUtil.getAndroidId(),
                AlriTraUtil.getICCID(),
                Http.addCommonParames(backMap))
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    /**
     * 第三方账号绑定
     */
    public Observable<JSONObject> bindBySnsId(String snsId, String snsToken, String userId,String passwd, HashMap<String, String> backMap) {
        // snsId and snsToken are forwarded unchanged, and the JSON transformer gets the context
        // from the SDKWrapper singleton because none is passed in.
        return userService.v6BindBySnsId(sdkWrapper.getAppId(), AlriTraUtil.getDeviceId(), sdkWrapper.getClientId(), AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(), AlriTraUtil.getEncryptMac(), AlriTraUtil.getIMEI(), AlriTraUtil.getIMSI(), AlriTraUtil.getAndroidId(),
                AlriTraUtil.getICCID(), snsId, snsToken,userId,passwd, Http.addCommonParames(backMap))
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(SDKWrapper.getInstance().getContext()));
    }

    /**
     * 检测设备是否已有账号
     */
    public Observable<JSONObject> deviceAccountExistCheck(Context context) {
        // Sends only the device identifiers, with no extra-parameter map.
        return userService.v6deviceAccountExistCheck(sdkWrapper.getAppId(), AlriTraUtil.getDeviceId(), sdkWrapper.getClientId(), AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(), AlriTraUtil.getEncryptMac(), AlriTraUtil.getIMEI(), AlriTraUtil.getIMSI(), AlriTraUtil.getAndroidId(),
                AlriTraUtil.getICCID())
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    /**
     * 验证账号信息
     */
    public Observable<JSONObject> accountInfoCheck(String account, String userId) {
        // Uses the getJsonTransformer overload that takes no context, since the caller supplies
        // none.
        return userService.v6AccountInfoCheck(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                AlriTraUtil.getIMSI(), AlriTraUtil.getAndroidId(), AlriTraUtil.getEncryptMac(), CMacAddr2.getins().getUuid(),
                account, userId).subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JSONObject>getJsonTransformer());
    }

    /**
     * 发送邮箱 email
     */
    public Observable<JSONObject> sendEmailVerifyCode(Context context, String emailAddr, int type, HashMap<String, String> backMap) {
        // type is sent as an int, unlike the string types used by the SMS methods, and the request
        // is not moved onto the IO scheduler here.
        return userService.v6SendEmailVerifyCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(), CMacAddr2.getins().getUuid(),
                emailAddr, type, Http.addCommonParames(backMap)).compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    /**
     * 邮箱验证码登录
     */
    public Observable<JSONObject> loginByEmailCode(Activity activity, String emailAddr, String smsCode, HashMap<String, String> backMap) {
        // The account is sent with the prefix "email.global.app:" in front; for example, address A
        // is sent as "email.global.app:A".
        return userService.v6LoginByEmailCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                CMacAddr2.getins().getUuid(), "email.global.app:"+emailAddr, smsCode, Http.addCommonParames(backMap))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(activity));
    }

    /**
     * 邮箱密码登录
     */
    public Observable<JSONObject> loginByEmailPwd(Activity activity, String emailAddr, String pwd, HashMap<String, String> backMap) {
        // The prefix here is "emailpwd.global.app:", and the password is encoded with
        // desEncodeString before it is sent.
        return userService.v6LoginByEmailPwd(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                CMacAddr2.getins().getUuid(), "emailpwd.global.app:"+emailAddr,
                AlriTraUtil.desEncodeString(pwd), Http.addCommonParames(backMap))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(activity));
    }

    public Observable<JSONObject> bindByEmailCode(Activity activity, String userId, String token, String email,
                                                  String vcode, HashMap<String, String> backMap) {
        // userId, token, email and vcode are forwarded unchanged, with the common parameters
        // merged into backMap.
        return userService.v6BindByEmailCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                CMacAddr2.getins().getUuid(), userId, token, email,vcode, Http.addCommonParames(backMap))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(activity));
    }

    public Observable<JSONObject> checkUserIsBindEmail(Activity activity, String userId,
                                                       String token, HashMap<String, String> backMap) {
        // Checks a given user id and token for a bound email and returns the raw JSON response.
        return userService.checkUserIsBindEmail(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                CMacAddr2.getins().getUuid(), userId, token, Http.addCommonParames(backMap))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(activity));
    }

    public Observable<JSONObject> changePwdByEmailCode(Activity activity, String emailAddr, String smsCode,
                                                       String pwd, HashMap<String, String> backMap) {
        // emailAddr is sent without the login prefixes used above, while the new password is
        // encoded with desEncodeString just as in loginByEmailPwd.
        return userService.emailChangePwd(sdkWrapper.getAppId(), sdkWrapper.getClientId(),
                CMacAddr2.getins().getUuid(), emailAddr, smsCode, AlriTraUtil.desEncodeString(pwd),
                Http.addCommonParames(backMap))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(activity));
    }

}
