/*
 * Runs the SDK's account login. A single LoginManager is created by the SDKAPI factory and set up
 * by init(). It fetches a login configuration, falling back to values from SDKWrapper, then
 * replays the last login type saved in SharedPreferences as a local-account login, a channel login
 * or a forced channel. Requests go out as RxJava observables from LoginNetMsgCenter or ApiHelper;
 * token replies are parsed into the shared loginResult field, saved through SDKWrapper and
 * LocalDataManager, and reported to the SDK-wide listener in SDKCallBacks or to a callback the
 * caller passed in. Failures meet in loginFailed, which sends them to an SDKDirectlyLogin, an
 * installed SnsCallbackHook, the login UI or the game, depending on the caller and on light mode.
 * Other entry points cover guest, password, SMS-code and email-code login, binding, password reset
 * and logout, and most steps record start, success and failure events tagged with a login track
 * id.
 */
package com.alritra.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.SDKLogout;
import com.alritra.gamecenter.android.thirdSDK.manager.LogoutSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.exception.YiDunCaptchaError;
import com.alritra.gamesdk.gameutil.request.WXAuthorizeReq;
import com.alritra.gamesdk.gameutil.request.WeChatAuthInfoReq;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginConfigResult;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.login.v3.LoginManagerV3;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.GAUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import io.realm.Realm;
import io.realm.RealmResults;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * getInstance uses whatever LoginManager the SDKAPI factory creates, so the protected members
 * (loginResult, bindBySnsIdForSpecialChannel, recommendChangPassword) are the points a subclass
 * can change. On this class itself showLoginWays does nothing, and the show*, switch* and WX
 * methods throw UnsupportedOperationException.
 */
public class LoginManager {

    /**
     * Separator that getLocalConfig splits each alritra_login_sdk entry on. String.split treats it
     * as a regular expression, but an underscore has no special meaning there, so it splits on the
     * plain character.
     */
    private static final String LOGIN_TYPE_SPLIT = "_";
    /**
     * Lazily created singleton. It is written only inside the synchronized getInstance, and the
     * rest of the code reaches it through getInstance or this.
     */
    private static LoginManager loginManager;
    /**
     * Last login reply parsed by a parse method or by the login-event token subscriber. It is
     * overwritten even when the server code is not 0, so a non-null value does not mean logged in.
     * logout checks it (non-null, loginInfo set, code 0) and clears it, and loginSuccessV3 reports
     * whatever it holds.
     */
    protected LoginResult loginResult = null;
    /**
     * Set only by init(). configLoginWay is the one method that reads this field, so login() needs
     * init() to have run first. Every other network call fetches LoginNetMsgCenter.getInstance()
     * itself.
     */
    private LoginNetMsgCenter netMsgCenter = null;

    /**
     * Returns the field as last written, which can be a failed reply with a non-zero code, or null
     * after logout.
     */
    public LoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * The first call builds the instance through the SDKAPI factory. The class-level lock makes
     * concurrent first calls share one instance, and later calls return that same object.
     */
    public static synchronized LoginManager getInstance() {
        if (loginManager == null) {
            loginManager = SDKAPI.getIns().factory().create();
        }
        return loginManager;
    }

    /**
     * Sets up, in this order, local login storage, the network message center (kept in
     * netMsgCenter for configLoginWay) and FcmUtil. It must run before login().
     */
    public void init() {
        LocalDataManager.getIns().init();
        netMsgCenter = LoginNetMsgCenter.getInstance();
        netMsgCenter.init();
        FcmUtil.init();
    }

    /**
     * Does nothing here. bindBySnsId calls it with the refresh token saved under
     * "<clientId>_refresh_token" (an empty string if none) and the caller's SnsInfo. The call
     * comes before snsInfo.ids and snsInfo.extras are copied into the request, so an override that
     * edits snsInfo changes what is sent.
     */
    protected void bindBySnsIdForSpecialChannel(String refreshToken, SnsInfo snsInfo) {
    }

    /**
     * Entry point of automatic login. It fetches the server login configuration, uses the local
     * one when the server gives none, stores the chosen config on SDKWrapper with single set from
     * singleEnable, and lets configLogin pick the route. The game hears the outcome through the
     * callbacks of whichever route then runs.
     */
    public void login(final Context context, final boolean singleEnable) {
        // Depends on netMsgCenter, so init() must have run. No schedulers are applied here, so the
        // subscriber runs on the thread the observable emits on.
        configLoginWay(context)
                .map(new Func1<LoginConfigResult, LoginConfig>() {
                    // Turns the server answer into a config only when it parsed and its code is 0.
                    // Any other answer becomes null, and onNext then substitutes getLocalConfig().
                    @Override
                    public LoginConfig call(LoginConfigResult loginConfigResult) {
                        if (loginConfigResult != null && loginConfigResult.getCode() == 0)
                            return loginConfigResult.loginConfig;
                        return null;
                    }
                })
                .subscribe(new Subscriber<LoginConfig>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed config request still finishes setup with the local config, so
                    // SDKWrapper holds a config even when the login then fails. Errors that
                    // handledNetworkError accepts end in loginFailed(6). Any other error goes on
                    // to configLogin with the local config, as if the server had answered nothing.
                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.toString(), e);
                        LoginConfig config = getLocalConfig();
                        config.single = singleEnable;
                        SDKWrapper.getInstance().setLoginConfig(config);
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            loginFailed(6);
                        } else {
                            configLogin(context, config);
                        }
                    }

                    @Override
                    public void onNext(LoginConfig config) {

                        // Null arrives when the server code was not 0 (see the map step above);
                        // for example, a reply with code 3 leads to the local config here. The
                        // single flag is always overwritten from singleEnable, whichever config is
                        // used.
                        if (config == null) config = getLocalConfig();
                        config.single = singleEnable;
                        SDKWrapper.getInstance().setLoginConfig(config);
                        configLogin(context, config);
                    }
                });
    }

    /**
     * Chooses how to log in from a ready config. First every SDK entry's label is registered with
     * ThirdSDKManager. Then forceLogin, if set, decides alone; otherwise the last saved login type
     * is replayed, either as local-account auto-login or as a channel login. An unknown or missing
     * saved type ends in loginFailed.
     */
    private void configLogin(Context context, LoginConfig config) {
        // Labels are registered even when a forced login follows, so label lookups work for every
        // configured SDK. A null or empty sdks list registers nothing.
        if (config.sdks != null && config.sdks.size() > 0) {
            String sdkName;
            String label;
            int len = config.sdks.size();
            for (int i = 0; i < len; i++) {
                LoginConfig.SdkInfo sdkInfo = config.sdks.get(i);
                sdkName = sdkInfo.name;
                label = sdkInfo.label;
                ThirdSDKManager.getIns().putLoginLabel(sdkName, label);
            }
        }

        // A forced SDK ignores the saved history. thirdLogin saves it as the new login type when
        // it is valid. An invalid forced name is only logged and returns false, so no failure
        // callback comes from here.
        if (!TextUtils.isEmpty(config.forceLogin)) {
            thirdLogin(context, config.forceLogin);
            return;
        }
        // Null when nothing was ever saved, and an empty string after a logout that cleared it;
        // validateLoginType decides whether either counts. A null type that fails validation gives
        // a message ending in "(null)", because string concatenation prints null that way.
        String lastLoginType = getLastLoginType();
        // Local types are compared ignoring case, so a saved "TYGUEST" also selects tyAutoLogin.
        // Any other valid type goes back to thirdLogin, which saves it again and publishes
        // THIRD_LOGIN.
        if (ThirdSDKManager.getIns().validateLoginType(lastLoginType)) {
            // 本地账号类登录方式走自动登录
            if ("tyAccount".equalsIgnoreCase(lastLoginType) || "tyGuest".equalsIgnoreCase(lastLoginType) || "tyOneKey".equalsIgnoreCase(lastLoginType) ||
                    "tyId".equalsIgnoreCase(lastLoginType) || "tyOld".equalsIgnoreCase(lastLoginType)) {
                tyAutoLogin();
            } else {// 已登录渠道自动登录
                thirdLogin(context, lastLoginType);
            }
        } else {
            // The message is the localized text plus the type in parentheses. For example, a saved
            // type "abc" that this package does not know gives "<text>(abc)", and the one-string
            // loginFailed reports it with code -1.
            loginFailed(ThirdSDKManager.getString("ty_sdk_local_login_type_invalid") + "(" + lastLoginType + ")");
        }
    }

    /**
     * Builds the config from local data. Rules for the account flag: alritra_passwd_login "true" or
     * "false" decides it, and any other value falls back to !isForCP(). An empty lotteries value
     * means true.
     */
    public LoginConfig getLocalConfig() {
        // Starts from a fresh LoginConfig, so fields not set below (sdks when alritra_login_sdk is
        // empty, forceLogin, tips) keep what LoginConfig's constructor gives them.
        LoginConfig config = new LoginConfig();
        String sdks = SDKWrapper.getInstance().getStringData("alritra_login_sdk");
        String hideLocalAccount = SDKWrapper.getInstance().getStringData("hideLocalAccount");
        // The forced SDK name comes from an SDKWrapper accessor, not from a string key like the
        // other settings.
        String forceLogin = SDKWrapper.getInstance().getForceLoginSDKName();
        String loginTips = SDKWrapper.getInstance().getStringData("alritra_login_tips");
        String passwdLogin = SDKWrapper.getInstance().getStringData("alritra_passwd_login");
        String isLotteries = SDKWrapper.getInstance().getStringData("alritra_login_lotteries");
        // The comparison is case-sensitive, so "True" or "1" counts as any other value here.
        if (passwdLogin != null && passwdLogin.equals("true")) {
            config.account = true;
        } else if (passwdLogin != null && passwdLogin.equals("false")) {
            config.account = false;
        } else {
            if (SDKWrapper.getInstance().isForCP()) {
                config.account = false;
            } else {
                config.account = true;
            }
        }
        // Boolean.parseBoolean ignores case and returns true only for "true". So "TRUE" enables
        // lotteries, while "yes" or "1" disables them. Only a null or empty value enables them by
        // default.
        if (TextUtils.isEmpty(isLotteries)) {
            config.lotteries = true;
        } else {
            config.lotteries = Boolean.parseBoolean(isLotteries);
        }
        // A missing hideLocalAccount setting keeps local accounts visible. Only the exact string
        // "true" hides local accounts.
        config.local = !"true".equals(hideLocalAccount);
        // Only a non-empty name sets forceLogin. configLogin tests it with TextUtils.isEmpty, so
        // leaving it unset means no forced login.
        if (!TextUtils.isEmpty(forceLogin)) {
            // 强制登陆
            config.forceLogin = forceLogin;
        }

        if (!TextUtils.isEmpty(loginTips)) {
            config.tips = loginTips;
        }

        String sdkName;
        // String.split drops trailing empty strings, so "wx,tyGuest," gives two entries. An empty
        // middle entry, as in "wx,,tyGuest", gives an SdkInfo whose name is the empty string.
        if (!TextUtils.isEmpty(sdks)) {
            String[] sdkArr = sdks.split(",");
            config.sdks = new ArrayList<>();
            for (String name : sdkArr) {
                LoginConfig.SdkInfo info = new LoginConfig.SdkInfo();
                // Entries of alritra_login_sdk may carry a suffix after "_", and only the part
                // before the first "_" is kept. For example, "wx_2,tyGuest" gives the names wx and
                // tyGuest.
                if (name.contains(LOGIN_TYPE_SPLIT)) {
                    info.name = name.split(LOGIN_TYPE_SPLIT)[0];
                } else {
                    info.name = name;
                }
                sdkName = info.name;
                // The label comes from ThirdSDKManager, not from the setting. An SDK without a
                // label is still added; only an error is logged.
                info.label = ThirdSDKManager.getIns().getSDKLabel(sdkName);
                if (TextUtils.isEmpty(info.label)) {
                    SDKLog.e("sdk:" + sdkName + ".label == null");
                }
                // The local config never marks an SDK as forced; forcing comes only from
                // forceLogin.
                info.force = false;
                config.sdks.add(info);
            }
        }
        return config;
    }

    /**
     * 获取初始化配置
     */
    public Observable<LoginConfigResult> configLoginWay(Context context) {
        // Joins the SDK names into one comma-separated string, so [wx, tyGuest] becomes
        // "wx,tyGuest". With no names, or a null list, the request carries an empty string.
        StringBuilder builder = new StringBuilder("");
        List<String> sdkNames = ThirdSDKManager.getIns().getSdkNames();
        if (sdkNames != null && sdkNames.size() > 0) {
            for (String name : sdkNames) {
                builder.append(name);
                builder.append(",");
            }
            //去掉最后的逗号
            builder.deleteCharAt(builder.lastIndexOf(","));
        }
        // The raw JSON reply is mapped into a LoginConfigResult. Whether its code is 0 is left to
        // the caller; login() treats any other code as no config.
        return netMsgCenter.configLoginWay(context, builder.toString()).map(new Func1<JSONObject, LoginConfigResult>() {
            @Override
            public LoginConfigResult call(JSONObject jsonObject) {
                return new LoginConfigResult().parse(jsonObject);
            }
        });
    }

    /**
     * Auto-login for saved local accounts. It reads every LocalLoginData row from the default
     * Realm on an io thread and delivers, on the main thread, a copied list or null when there are
     * none. Any stored account leads to alritraLogin. No account leads to the tyAccount flow of
     * LoginManagerV3, except when isForCP() holds, where the login fails with a missing-local-data
     * message.
     */
    private void tyAutoLogin() {
        Observable
                .create(new Observable.OnSubscribe<ArrayList<LocalLoginData>>() {
                    @Override
                    public void call(Subscriber<? super ArrayList<LocalLoginData>> subscriber) {
                        // Each subscription opens its own Realm instance and closes it after
                        // emitting, so no instance is shared across threads.
                        Realm realm = Realm.getDefaultInstance();
                        RealmResults<LocalLoginData> result = realm.allObjects(LocalLoginData.class);
                        result.load();
                        if (result.size() > 0) {
                            // Rows are copied into an ArrayList before the Realm is closed. The
                            // main-thread observer below only checks the list's size and never
                            // reads row fields.
                            subscriber.onNext(new ArrayList<LocalLoginData>(result));
                        } else {
                            // Null instead of an empty list means no saved accounts; the observer
                            // treats both the same way.
                            subscriber.onNext(null);
                        }
                        realm.close();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<LocalLoginData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failure while reading local data is logged and falls back to the tyAccount
                    // flow of LoginManagerV3, whatever isForCP() returns.
                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        LoginManagerV3.getInstance().tyAccount();
                    }

                    @Override
                    public void onNext(ArrayList<LocalLoginData> localLoginData) {
                        // Uses SDKWrapper's stored context, since this pipeline has none of its
                        // own.
                        if (localLoginData != null && localLoginData.size() > 0) {
                            alritraLogin(SDKWrapper.getInstance().getContext());
                        } else {
                            // 以下处理使用用户名密码登录 TYAccount
                            if (SDKWrapper.getInstance().isForCP()) {
                                loginFailed(ThirdSDKManager.getString("ty_sdk_miss_local_data"));
                            } else {
                                LoginManagerV3.getInstance().tyAccount();
                            }
                        }
                    }
                });
    }

    /**
     * Short form for channel logins the SDK starts itself. It clears any SnsCallbackHook first, so
     * a failure reaches the normal login listener instead of the hook, and it always records the
     * SDK as the last login type.
     */
    public boolean thirdLogin(Context context, String sdkName) {
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        return thirdLogin(context, sdkName, true, new HashMap<String, String>());
    }

    /**
     * Validates the SDK name, saves it as the last login type if asked, then publishes a
     * THIRD_LOGIN event. The event carries the game's login listener, the SDK name, the context
     * and the extras, and the login itself is left to that event's subscribers. Returns the
     * validation result; an invalid name is only logged and produces no callback.
     */
    public boolean thirdLogin(Context context, String sdkName, boolean useHistory, HashMap<String, String> extras) {
        boolean validate = ThirdSDKManager.getIns().validateLoginType(sdkName);
        if (validate) {
            // With useHistory false the previous login type stays saved, so auto-login keeps
            // replaying it.
            if (useHistory) {
                saveLoginType(sdkName);
            }
            LoginEventData.Login param = new LoginEventData.Login();
            param.login = SDKCallBacks.getIns().getLoginListener();
            param.sdkName = sdkName;
            param.context = context;
            // The extras map goes into the event by reference; it is not copied.
            param.extras = extras;
            EventBus.publish("THIRD_LOGIN", param);
            SDKLog.i("third SDK Login:[" + sdkName + "]");
        } else {
            SDKLog.e("本包不存在SDK:" + sdkName);
        }
        return validate;
    }

    /**
     * Does nothing in this class. loginFailed calls it whenever SDKWrapper is not in light mode,
     * and so does the logout callback.
     */
    public void showLoginWays() {
    }

    /**
     * Same as showBindActivity(true, null), so on this class it throws
     * UnsupportedOperationException.
     */
    public void showBindActivity() {
        showBindActivity(true, null);
    }

    /**
     * Throws on this class; the no-argument form above ends here too.
     */
    public void showBindActivity(final boolean canCancel, String bindTips) {
        throw new UnsupportedOperationException();
    }

    /**
     * Has two outcomes. With no successful login held (loginResult null, without loginInfo, or
     * with a non-zero code), the user sees a not-logged-in toast and loginFailed reports code 7.
     * Otherwise the login is cleared, and once LocalDataManager calls back, the game is told code
     * 4 and the channel SDK is asked to log out through a THIRD_LOGOUT event.
     */
    public void logout(final boolean cleanSaveLoginType) {
        if (loginResult == null || loginResult.loginInfo == null || loginResult.getCode() != 0) {
            SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_not_login"));
            loginFailed(7, ThirdSDKManager.getString("ty_sdk_not_login"));
        } else {
            // Cleared before LocalDataManager runs, so a second logout call or getLoginResult sees
            // no login straight away.
            loginResult = null;
            // clear local user data
            LocalDataManager.getIns().logout(new SDKCallBack.Base() {
                @Override
                public void callback(int code) {
                    // Read before saveLoginType("") runs. In the other order, the logout event and
                    // THIRD_LOGOUT would get an empty type instead of the channel that was logged
                    // in.
                    String loginType = getLastLoginType();
                    //清空玩家信息
                    SDKWrapper.getInstance().clearLoginInfo();
                    //清除记录的上次登录类型
                    if (cleanSaveLoginType) saveLoginType("");
                    //通知游戏
                    SDKCallBacks.getIns().getLoginListener().callback(4, null);
                    //显示登录
                    if (!SDKWrapper.getInstance().isLightMode()) {
                        // The game listener has already been given code 4 at this point. In light
                        // mode no login UI is requested.
                        LoginManager.getInstance().showLoginWays();
                    }
                    // The logout event records the type read above, even when cleanSaveLoginType
                    // has just erased it from storage.
                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_logout",
                            SDKParamsBuilder.newInstance().append("sdk_login_channel_type", loginType)
                                    .append("sdk_event_tips", ""));
                    // Channel logout is the last step, after the game has been told code 4. An
                    // exception from validation or from publishing is only logged, so it cannot
                    // undo the local logout.
                    try {
                        if (ThirdSDKManager.getIns().validateLoginType(loginType)) {
                            EventBus.publish("THIRD_LOGOUT", loginType);
                            SDKLog.i("third SDK Logout:[" + loginType + "]");
                        } else {
                            SDKLog.e("本包不存在此退出方式:" + loginType);
                        }
                    } catch (Exception e) {
                        SDKLog.e("渠道退出登录 error = " + e.getMessage());
                    }
                }
            });

        }
    }

    /**
     * Channel logout by type name. It looks up the SDKLogout registered in LogoutSDKs and calls
     * it. An unknown type is logged at info level and any exception is logged, so this method
     * neither throws nor reports back.
     */
    public void logout(String loginType) {
        try {
            SDKLogout sdkLogout = LogoutSDKs.get().getSDK(loginType);
            if (sdkLogout != null)
                sdkLogout.logout();
            else
                SDKLog.i("third sdk for logout:[" + loginType + "] is null");
        } catch (Exception e) {
            SDKLog.e("渠道退出登录 error = " + e.getMessage());
        }
    }

    /**
     * This method and the show* methods below throw UnsupportedOperationException when called on
     * this class.
     */
    public void switchAccount() {
        throw new UnsupportedOperationException();
    }

    public void switchAlritra() {
        throw new UnsupportedOperationException();
    }

    public void showMobileLogin(LocalLoginDataWrapper wrapper) {
        throw new UnsupportedOperationException();
    }

    public void showMobileLoginWithOutPwd(Context mContext) throws Exception {
        throw new UnsupportedOperationException();
    }

    public void showPwdLogin(Context context, LocalLoginDataWrapper wrapper) {
        throw new UnsupportedOperationException();
    }

    public void showLocalAccount(Context mContext) {
        throw new UnsupportedOperationException();
    }

    /**
     * Guest login without a LoginEventData. It sends the locally stored guest id and a flag that
     * is "1" only when the create_user string is exactly "false", and empty otherwise. On success
     * the guest token goes through loginByToken(Context, String).
     */
    public void guestLogin(final Context context) {
        String guestId = LocalDataManager.getIns().getLocalGuest();
        String guestFlag = ThirdSDKManager.getString("create_user").equals("false") ? "1" : "";
        LoginNetMsgCenter.getInstance().loginGuest(context, guestId, guestFlag)
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            loginFailed(6);
                        } else {
                            loginFailed(ThirdSDKManager.getString("ty_sdk_guest_login_failed"));
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        TokenResult result = new TokenResult().parse(jsonObject);
                        // Server code 2 is reported as 10002 with the server text; in light mode
                        // loginFailed turns 10002 back into 2 for the game.
                        if (result.getCode() == 2) {
                            loginFailed(10002, result.getInfo());
                            return;
                        }
                        // Any other non-zero code only shows the server text as a toast; no login
                        // callback is made for it.
                        if (result.getCode() != 0) {
                            SDKToast.Toast(result.getInfo());
                        } else {
                            // REGISTER_SUCCESS_DATA carries the raw guest reply and is published
                            // before the token login starts, so subscribers see it even if the
                            // token login then fails.
                            EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                            loginByToken(context, result.token);
                        }
                    }
                });
    }

    /**
     * Guest login driven by a LoginEventData.Login. It sends the same request as the other
     * overload, adds tracking and the caller's extras, and reports results with login attached. So
     * an SDKDirectlyLogin hears failures through onGetSnsIdFail and receives the token through
     * onGetToken.
     */
    public void guestLogin(final Context context, final LoginEventData.Login login) {
        String trackId = "";
        if (login != null && login.extras != null && !TextUtils.isEmpty(login.extras.get("sdk_login_track_id"))) {
            trackId = login.extras.get("sdk_login_track_id");
        }
        String guestId = LocalDataManager.getIns().getLocalGuest();
        String guestFlag = ThirdSDKManager.getString("create_user").equals("false") ? "1" : "";
        // When login carries extras, that same map is used and gets sdk_login_track_id and
        // sdk_c_login_channel_type written into it, so a caller holding the map sees those keys
        // afterwards. A missing track id is written as an empty string.
        HashMap<String, String> param = (login != null && login.extras != null) ? login.extras : new HashMap<String, String>();
        param.put("sdk_login_track_id", trackId);
        param.put("sdk_c_login_channel_type", "tyGuest");
        //游客登录开始
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_start",
                GAUtil.appendInternalChannelName(login, SDKParamsBuilder.newInstance())
                        .append("sdk_login_channel_type", "tyGuest")
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));
        final String finalTrackId = trackId;
        LoginNetMsgCenter.getInstance().loginGuest(context, guestId, guestFlag, param)
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                GAUtil.appendInternalChannelName(login, SDKParamsBuilder.newInstance())
                                        .append("sdk_login_channel_type", "tyGuest")
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getMessage()));
                        SDKLog.e(e.getLocalizedMessage(), e);
                        // Network errors keep code 6. Every other error becomes -1, which light
                        // mode reports to the game as 2.
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            loginFailed(6, null, login);
                        } else {
                            loginFailed(-1, ThirdSDKManager.getString("ty_sdk_guest_login_failed"), login);
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        TokenResult result = new TokenResult().parse(jsonObject);
                        if (result.getCode() != 0) {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                    GAUtil.appendInternalChannelName(login, SDKParamsBuilder.newInstance())
                                            .append("sdk_login_channel_type", "tyGuest")
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", result.getInfo())
                                            .append("sdk_error_code", String.valueOf(result.getCode())));
                            // Any non-zero server code is reported as 2 here. The other guestLogin
                            // instead maps 2 to 10002 and only shows a toast for the rest.
                            loginFailed(2, result.getInfo(), login);
                        } else {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_succ",
                                    GAUtil.appendInternalChannelName(login, SDKParamsBuilder.newInstance())
                                            .append("sdk_login_channel_type", "tyGuest")
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "normal"));
                            EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                            loginByToken(context, result.token, login);
                        }
                    }
                });
    }

    /**
     * Local-account login used by auto-login. Without tyGuestPro among the packaged SDK names, the
     * saved type becomes "tyId" unless it was tyOneKey; a saved "tyAccount", for example, is
     * rewritten to "tyId", and the last local login is replayed. With tyGuestPro, a saved type
     * that is another packaged SDK is replayed as a channel login; anything else is saved as
     * "tyGuestPro" and replayed locally. A null SDK list fails with a configuration message.
     */
    public void alritraLogin(Context context) {
        List<String> sdkNames = ThirdSDKManager.getIns().getSdkNames();
        if (sdkNames != null) {
            if (!sdkNames.contains("tyGuestPro")) {
                // 除一键登录外，本地登录类型统一记为 tyId
                String lastLoginType = getLastLoginType();
                // Compared ignoring case but saved as stored, so "TYONEKEY" is kept as "TYONEKEY".
                boolean isOneKey = !TextUtils.isEmpty(lastLoginType) && "tyOneKey".equalsIgnoreCase(lastLoginType);
                saveLoginType(isOneKey ? lastLoginType : "tyId");
                loginByLocalData(context);
            } else {
                String lastLoginType = getLastLoginType();
                // equals is case-sensitive and contains needs an exact list match. So a saved
                // "TYGUESTPRO", unless listed in that spelling, falls to the local branch.
                if (!TextUtils.isEmpty(lastLoginType) && !lastLoginType.equals("tyGuestPro")
                        && sdkNames.contains(lastLoginType)) {
                    // 渠道登录
                    SDKAPI.getIns().thirdLogin(context, lastLoginType);
                } else {
                    // 本地登录
                    saveLoginType("tyGuestPro");
                    loginByLocalData(context);
                }
            }
        } else {
            loginFailed(ThirdSDKManager.getString("ty_sdk_third_part_configuration_error"));
        }
    }

    /**
     * Replays the most recent local account by its saved token. With no saved account, a tyGuest
     * channel login starts through SDKAPI instead. An account without a token fails with a
     * token-missing message and is not replaced by a guest login.
     */
    public void loginByLocalData(Context context) {
        // 获取上一个登录的信息
        LocalLoginDataWrapper dataWrapper = LocalDataManager.getIns()
                .getLastLoginInfo();
        if (dataWrapper != null) {
            if (!TextUtils.isEmpty(dataWrapper.getToken())) {
                loginByToken(context, dataWrapper.getToken());
            } else {
                loginFailed(ThirdSDKManager.getString("ty_sdk_token_miss_in_local_user_data"));
            }
        } else {
            SDKAPI.getIns().thirdLogin(context, "tyGuest");
        }
    }

    /**
     * Default form: extras holding an empty track id, and useTokenAsTrackId set to false.
     */
    public Observable<JSONObject> getTokenLoginObservable(Context context, String token) {
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("sdk_login_track_id", "");
        return getTokenLoginObservable(context, token, extras);
    }

    public Observable<JSONObject> getTokenLoginObservable(Context context, String token, HashMap<String, String> extras) {
        return getTokenLoginObservable(context, token, extras, false);
    }

    /**
     * Every token-login request is subscribed on the io scheduler and observed on the Android main
     * thread, so all subscribers that use this method run their callbacks on the main thread.
     */
    public Observable<JSONObject> getTokenLoginObservable(Context context, String token, HashMap<String, String> extras, boolean useTokenAsTrackId) {
        return LoginNetMsgCenter.getInstance().loginByToken(context, token, extras, useTokenAsTrackId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sets onlyCallbackParameterCb to false. A successful login is then reported through
     * SDKCallBacks, and so is a 30003–30013 failure in light mode. Request errors and the other
     * failures go straight to cb.
     */
    public void loginByToken(String token, final SDKCallBack.Login cb, final HashMap<String, String> extras) {
        loginByToken(token, cb, extras, false);
    }

    /**
     * Checks a token with the server and tracks start and outcome under the track id, channel type
     * and internal channel name taken from extras. A non-null reply goes to
     * parseLoginResultBySnsInfo, which stores and reports the login. Only a request error or a
     * null reply reaches cb from here. When cb is null, a reply is tracked but neither stored nor
     * reported, because the parse step runs only with a callback.
     */
    public void loginByToken(String token, final SDKCallBack.Login cb, HashMap<String, String> map, final boolean onlyCallbackParameterCb) {
        // A null map is replaced, so the lookups below and FcmUtil.addTokenToExtra always have a
        // map. A map passed in is used as is and can be changed in place.
        final HashMap<String, String> extras = map == null ? new HashMap<String, String>() : map;
        String trackId = "";
        if (extras != null && extras.containsKey("sdk_login_track_id") && extras.get("sdk_login_track_id") != null) {
            trackId = extras.get("sdk_login_track_id");
        }
        String type = "";
        if (extras != null && extras.containsKey("sdk_login_channel_type") && extras.get("sdk_login_channel_type") != null) {
            type = extras.get("sdk_login_channel_type");
        }
        // Takes the method name at index 2 of the current thread's stack trace and sends it as
        // sdk_interface_type in every event of this call.
        String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
        final String internalChannelName = extras != null && extras.containsKey("sdk_internal_channel_name") && extras.get("sdk_internal_channel_name") != null ? extras.get("sdk_internal_channel_name") : "";
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_start",
                GAUtil.appendInternalChannelName(internalChannelName, SDKParamsBuilder.newInstance())
                        .append("sdk_login_channel_type", type)
                        .append("sdk_interface_type", caller)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));
        final String finalType = type;
        final String finalCaller = caller;
        final String finalTrackId = trackId;
        // Uses SDKWrapper's stored context, since this overload takes none.
        getTokenLoginObservable(SDKWrapper.getInstance().getContext(), token, extras)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_fail",
                                GAUtil.appendInternalChannelName(internalChannelName,
                                        SDKParamsBuilder.newInstance())
                                        .append("sdk_error_code", "defualt_params")
                                        .append("sdk_error_msg", e.getMessage())
                                        .append("sdk_login_channel_type", finalType)
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal"));
                        // The default message is the network-error text when handledNetworkError
                        // accepts the error, and the generic login-failed text otherwise; the code
                        // stays 1.
                        String msg = SDKWrapper.getInstance().handledNetworkError(e) ? ThirdSDKManager.getString("ty_sdk_net_error_3") : ThirdSDKManager.getString("ty_sdk_login_failed");
                        int code = 1;
                        // A YiDunCaptchaError replaces both with its own code and message, so cb
                        // can react to them directly; an error whose getCode() is 5, for example,
                        // reaches cb as 5.
                        if (e instanceof YiDunCaptchaError) {
                            code = ((YiDunCaptchaError) e).getCode();
                            msg = e.getMessage();
                        }
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_fail",
                                GAUtil.appendInternalChannelName(internalChannelName, SDKParamsBuilder.newInstance())
                                        .append("sdk_login_channel_type", finalType)
                                        .append("sdk_error_msg", msg)
                                        .append("sdk_error_code", String.valueOf(code))
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal"));
                        // A null cb is tolerated here as on the onNext path.
                        if (cb != null) {
                            cb.callback(code, msg);
                        }
                    }

                    @Override
                    public void onNext(JSONObject data) {
                        SDKLog.i("loginByToken success：" + this.toString());
                        if (data != null) {
                            // Parsed only to pick the tracking event. This local result is not
                            // stored; parseLoginResultBySnsInfo parses the same JSON again into
                            // the loginResult field.
                            LoginResult result = new LoginResult().parse(data);
                            int code = result.getCode();
                            if (code == 0) {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_succ",
                                        GAUtil.appendInternalChannelName(internalChannelName, SDKParamsBuilder.newInstance())
                                                .append("sdk_login_channel_type", finalType)
                                                .append("sdk_interface_type", finalCaller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "normal"));
                            } else {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_fail",
                                        GAUtil.appendInternalChannelName(internalChannelName, SDKParamsBuilder.newInstance())
                                                .append("sdk_login_channel_type", finalType)
                                                .append("sdk_error_msg", result.getInfo())
                                                .append("sdk_error_code", String.valueOf(code))
                                                .append("sdk_interface_type", finalCaller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal"));
                            }
                            if (cb != null) {
                                // The token is added to extras before parsing, and
                                // parseLoginResultBySnsInfo passes extras on to FcmUtil.showFcmMsg
                                // on success.
                                FcmUtil.addTokenToExtra(extras, token);
                                parseLoginResultBySnsInfo(data.toString(), cb, extras, onlyCallbackParameterCb);
                            }
                        } else {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_fail",
                                    GAUtil.appendInternalChannelName(internalChannelName, SDKParamsBuilder.newInstance())
                                            .append("sdk_login_channel_type", finalType)
                                            .append("sdk_error_code", "defualt_params")
                                            .append("sdk_error_msg", "result json is null!")
                                            .append("sdk_interface_type", finalCaller)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal"));
                            // A null reply with no cb is only tracked; with a cb it is reported as
                            // code 1.
                            if (cb != null) {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_fail",
                                        GAUtil.appendInternalChannelName(internalChannelName, SDKParamsBuilder.newInstance())
                                                .append("sdk_login_channel_type", finalType)
                                                .append("sdk_error_msg", "result json is null!")
                                                .append("sdk_error_code", String.valueOf(1))
                                                .append("sdk_interface_type", finalCaller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal"));
                                cb.callback(1, "result json is null!");
                            }
                        }
                    }
                });
    }

    /**
     * Token login for flows the SDK drives itself: no tracking and no caller callback. A network
     * error gives loginFailed(6). A captcha error that handledCaptchaError accepts leads to no
     * loginFailed call here. Any other error fails with a token-authentication message. A non-null
     * reply goes to the three-argument parseLoginResult; a null reply ends the flow with no
     * report.
     */
    public void loginByToken(Context context, String token) {
        getTokenLoginObservable(context, token)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {// 网络错误
                            loginFailed(6);
                        } else if (!SDKWrapper.getInstance().handledCaptchaError(e)) {
                            loginFailed(ThirdSDKManager.getString("ty_sdk_token_auth_failed"));
                        }
                    }

                    @Override
                    public void onNext(JSONObject data) {
                        if (data != null) {
                            SDKLog.i("JSON", "token login result received");
                            parseLoginResult(context, data.toString(), token);
                        }
                    }
                });
    }

    /**
     * Sets useTokenAsTrackId to false.
     */
    public void loginByToken(final Context context, final String token, final LoginEventData.Login login) {
        loginByToken(context, token, login, false);
    }

    /**
     * Token login tied to a LoginEventData.Login. An SDKDirectlyLogin gets the token through
     * onGetToken, and no request is made. Otherwise the request carries the login's extras with
     * channel type and track id added, and the reply is stored and judged by the four-argument
     * parseLoginResult.
     */
    public void loginByToken(final Context context, final String token, final LoginEventData.Login login, boolean useTokenAsTrackId) {

        if (login instanceof LoginEventData.SDKDirectlyLogin) {
            ((LoginEventData.SDKDirectlyLogin) login).onGetToken(token);
            return;
        }

        String trackId = "";
        if (login != null && login.extras != null && !TextUtils.isEmpty(login.extras.get("sdk_login_track_id"))) {
            trackId = login.extras.get("sdk_login_track_id");
        }
        String type = "";
        if (login != null) {
            // login.sdkName is used unchanged, both as the tracked channel type and as
            // sdk_c_login_channel_type in the request.
            type = login.sdkName;
        }
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_start",
                SDKParamsBuilder.newInstance().append("sdk_login_channel_type", type)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));
        final String finalType = type;
        final String finalTrackId = trackId;

        // 转换LoginEventData.Login 对象
        HashMap<String, String> extra;
        if (login == null || login.extras == null) {
            extra = new HashMap<>();
        } else {
            extra = login.extras;
        }
        // This modifies login.extras in place when it is present.
        extra.put("sdk_c_login_channel_type", type);
        extra.put("sdk_login_track_id", trackId);

        getTokenLoginObservable(context, token, extra, useTokenAsTrackId)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance().append("sdk_login_channel_type", finalType)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getMessage()));
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {// 网络错误
                            // This branch calls the one-argument loginFailed, which builds a new
                            // LoginEventData.Login instead of passing login, so an
                            // SDKDirectlyLogin gets no onGetSnsIdFail on this path. The other
                            // failure branch passes login.
                            loginFailed(6);
                        } else if (!SDKWrapper.getInstance().handledCaptchaError(e)) {
                            loginFailed(-1, ThirdSDKManager.getString("ty_sdk_token_auth_failed"), login);
                        }
                    }

                    @Override
                    public void onNext(JSONObject data) {
                        if (data != null) {
                            // Stored into the field before parseLoginResult, which parses the same
                            // JSON again and overwrites it; here it only selects the tracking
                            // event.
                            loginResult = new LoginResult().parse(data);
                            int code = loginResult.getCode();
                            if (code == 0) {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_succ",
                                        SDKParamsBuilder.newInstance().append("sdk_login_channel_type", finalType)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "normal"));
                            } else {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance().append("sdk_login_channel_type", finalType)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", loginResult.getInfo())
                                                .append("sdk_error_code", String.valueOf(code)));
                            }
                            SDKLog.i("JSON", "token login result received");
                            parseLoginResult(context, data.toString(), token, login);
                        }
                    }
                });
    }

    /**
     * Handles server code 17, which both parseLoginResult variants send here. An empty token ends
     * with no callback at all. Only saved data marked as old, with both an id and a password, lets
     * the login be retried through tryLoginAgainWithOldData; any other case fails with "Token
     * Invalidate".
     */
    private void tokenInvalidate(Context context, String token) {
        if (TextUtils.isEmpty(token))
            return;
        LocalLoginDataWrapper dataWrapper = LocalDataManager.getIns()
                .getUserInfoWrapperByToken(token);
        if (dataWrapper == null || !dataWrapper.isOldData()) {
            loginFailed("Token Invalidate");
        } else {
            if (TextUtils.isEmpty(dataWrapper.getId()) || TextUtils.isEmpty(dataWrapper.getPwd())) {
                loginFailed("Token Invalidate");
            } else {
                tryLoginAgainWithOldData(context, dataWrapper);
            }
        }

    }

    /**
     * 根据老的id，老的password 和当前手机号重新登录，验证绑定码
     */
    private void tryLoginAgainWithOldData(final Context context, LocalLoginDataWrapper dataWrapper) {
        final String phone = dataWrapper.getPhone();
        final String id = dataWrapper.getId();
        final String pwd = dataWrapper.getPwd();
        // Asks for a bind code with the saved phone, id and password. A reply is read as a token
        // result by parseTokenResult. Network errors give code 6, and other errors a generic
        // failure message.
        LoginNetMsgCenter.getInstance()
                .requestBindTyIDCode(context, phone, id, pwd)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {// 网络错误
                            loginFailed(6);
                        } else {
                            loginFailed(ThirdSDKManager.getString("ty_sdk_login_failed_1"));
                        }

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        parseTokenResult(jsonObject, context);
                    }
                });
    }

    /**
     * Code 0 starts a fresh loginByToken(Context, String) with the returned token; if that token
     * again gets code 17, the same invalid-token handling runs once more. Any other code only
     * shows the server text as a toast, with no login callback.
     */
    private void parseTokenResult(JSONObject data, Context context) {
        TokenResult result = new TokenResult().parse(data);
        if (result.getCode() == 0) {
            loginByToken(context, result.token);
        } else {
            SDKToast.Toast(result.getInfo());
        }
    }

    /**
     * Sets onlyCallbackParameterCb to false.
     */
    public void parseLoginResultBySnsInfo(String jresult, final SDKCallBack.Login cb, HashMap extras) {
        parseLoginResultBySnsInfo(jresult, cb, extras, false);
    }

    /**
     * Stores and reports a login reply for flows driven by a callback. Code 0: the result is saved
     * in SDKWrapper and LocalDataManager and tracked, the track id becomes the global login track
     * id, success is reported and all SDK activities are closed. Success goes to cb with a
     * converted code when onlyCallbackParameterCb is true, and to the SDK-wide listener otherwise.
     * Non-zero: a toast, then codes 30003–30013 go through loginFailed, captcha codes reach cb
     * unchanged, and every other code reaches cb as 1.
     */
    public void parseLoginResultBySnsInfo(String jresult, final SDKCallBack.Login cb, HashMap extras, boolean onlyCallbackParameterCb) {
        // Set even for a failed reply, so the field always holds the latest parse.
        loginResult = new LoginResult().parse(jresult);
        String trackId = "";
        if (extras != null && extras.containsKey("sdk_login_track_id") && extras.get("sdk_login_track_id") != null) {
            trackId = (String) extras.get("sdk_login_track_id");
        }
        String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
        String internalChannelName = extras != null && extras.containsKey("sdk_internal_channel_name") && extras.get("sdk_internal_channel_name") != null ? (String) extras.get("sdk_internal_channel_name") : "";
        final String finalCaller = caller;
        final String finalTrackId = trackId;
        final String finalInternalChannelName = internalChannelName;
        String type = "";

        int code = loginResult.getCode();
        if (code == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);
            LocalDataManager.getIns().saveLoginInfo(loginResult);
            FcmUtil.showFcmMsg(jresult, extras);
            if (extras != null && extras.containsKey("sdk_login_channel_type") && extras.get("sdk_login_channel_type") != null) {
                type = (String) extras.get("sdk_login_channel_type");
            }
            final String finalType = type;
            // The success event name depends on extras: sdk_c_login_by_token_succ with no
            // sdk_login_channel_type, sdk_c_login_succ with one. loginBySnsInfo sets it to
            // snsInfo.type, so a non-empty type there records sdk_c_login_succ.
            if (TextUtils.isEmpty(finalType)) {
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_succ",
                        GAUtil.appendInternalChannelName(finalInternalChannelName, SDKParamsBuilder.newInstance()).append("sdk_interface_type", finalCaller).append("sdk_login_track_id", finalTrackId).append("sdk_event_type", "normal"));
            } else {
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_succ",
                        GAUtil.appendInternalChannelName(finalInternalChannelName, SDKParamsBuilder.newInstance()).append("sdk_login_channel_type", finalType).append("sdk_interface_type", finalCaller).append("sdk_login_track_id", finalTrackId).append("sdk_event_type", "normal"));
            }
            // An empty track id leaves the global track id that was set earlier unchanged.
            if (!TextUtils.isEmpty(trackId)) {
                SDKParamsBuilder.setLoginTrackId(trackId);
            }
            loginSuccess(loginResult, cb, onlyCallbackParameterCb);
            // SDK activities are closed only after success has been reported.
            ActivityStack.getInstance().finishAll();
        } else {
            SDKToast.Toast(loginResult.getInfo());
            SDKLog.i("======" + code + loginResult.getInfo());
            // The range is inclusive and uses a fresh LoginEventData.Login, so the failure goes
            // through loginFailed's hook, light-mode and UI rules. cb is reached only when
            // onlyCallbackParameterCb is true and light mode is on.
            if (code >= 30003 && code <= 30013) {
                loginFailed(code, loginResult.getInfo(), new LoginEventData.Login(), cb, onlyCallbackParameterCb);
            } else if (isYDDetectCode(code)) {// 验证码相关错误回调
                // Captcha-related codes reach cb with the server code and text, without tracking.
                // This branch and the ones after it call cb directly, so they need a non-null cb.
                cb.callback(code, loginResult.getInfo());
            } else {
                String msgInfo = loginResult.getInfo();
                // Codes 17 and 19 only swap the text for a localized one, and every branch reports
                // code 1; code 19, for example, reaches cb as (1, text of ty_sdk_login_failed_2).
                switch (code) {
                    case 17:
                        // token失效
                        msgInfo = ThirdSDKManager.getString("ty_sdk_token_invalid");
                        cb.callback(1, msgInfo);
                        break;
                    case 19:
                        msgInfo = ThirdSDKManager.getString("ty_sdk_login_failed_2");
                        cb.callback(1, msgInfo);
                        break;
                    default:
                        cb.callback(1, msgInfo);
                        break;
                }
                if (extras != null && extras.containsKey("sdk_login_channel_type") && extras.get("sdk_login_channel_type") != null) {
                    type = (String) extras.get("sdk_login_channel_type");
                }
                final String finalMsgInfo = msgInfo;
                final String finalType2 = type;
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_fail",
                        GAUtil.appendInternalChannelName(finalInternalChannelName, SDKParamsBuilder.newInstance())
                                .append("sdk_login_channel_type", finalType2)
                                .append("sdk_error_msg", finalMsgInfo)
                                .append("sdk_error_code", String.valueOf(code))
                                .append("sdk_interface_type", finalCaller)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_type", "abnormal"));
            }
        }
    }

    /**
     * Stores and reports a login reply for token logins the SDK drives, using loginSuccess and
     * loginFailed rather than a caller's callback. Code 0 saves the login, reports success and
     * closes SDK activities. Other codes show a toast (see the exception below), then fail by
     * range, by codes 17 and 19, or with code 2 and the server text.
     */
    public void parseLoginResult(Context context, String jresult, String token) {
        loginResult = new LoginResult().parse(jresult);
        int code = loginResult.getCode();
        if (code == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);
            LocalDataManager.getIns().saveLoginInfo(loginResult);
            loginSuccess(loginResult);
            ActivityStack.getInstance().finishAll();
        } else {
            String allSdkLabels = ThirdSDKManager.getString("alritra_all_sdk");
            // The toast is suppressed only for the exact message 参数校验失败 when alritra_all_sdk
            // mentions ysdk.
            if (TextUtils.isEmpty(allSdkLabels) || !allSdkLabels.contains("ysdk") || !"参数校验失败".equals(loginResult.getInfo())) {
                SDKToast.Toast(loginResult.getInfo());
            }
            // 30003 through 30013, inclusive, keep their own code; 30005, for example, reaches
            // loginFailed as 30005 with the server text.
            if (code >= 30003 && code <= 30013) {
                loginFailed(code, loginResult.getInfo());
            } else {
                switch (code) {
                    // Code 17 may retry with saved old credentials through tokenInvalidate; the
                    // toast above has already been shown either way.
                    case 17:
                        // token失效
                        tokenInvalidate(context, token);
                        break;
                    // Code 19 goes to the overridable recommendChangPassword, which in this class
                    // fails with code 2.
                    case 19:
                        recommendChangPassword(context, loginResult);
                        break;
                    default:
                        loginFailed(2, loginResult.getInfo());
                        break;
                }
            }
        }
    }

    /**
     * Variant tied to a LoginEventData.Login. It shows no toast, tracks success with the login's
     * sdkName and track id, and passes login with every failure except those handled in
     * tokenInvalidate and recommendChangPassword, so an SDKDirectlyLogin hears them through
     * onGetSnsIdFail. Captcha codes keep their own code like the 30003–30013 range, and other
     * codes are first translated by ErrorCodeHandler.
     */
    public void parseLoginResult(Context context, String jresult, String token, LoginEventData.Login login) {
        loginResult = new LoginResult().parse(jresult);
        int code = loginResult.getCode();
        if (code == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);
            LocalDataManager.getIns().saveLoginInfo(loginResult);
            // FcmUtil.showFcmMsg gets the token here, while parseLoginResultBySnsInfo passes it
            // the extras map.
            FcmUtil.showFcmMsg(jresult, token);
            String type = "";
            String trackId = "";
            if (login != null) {
                type = login.sdkName;
            }
            if (login != null && login.extras != null && login.extras.containsKey("sdk_login_track_id") && !TextUtils.isEmpty(login.extras.get("sdk_login_track_id"))) {
                trackId = login.extras.get("sdk_login_track_id");
            }
            final String finalType = type;
            final String finalTrackId = trackId;
            String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_succ",
                    GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(login, SDKParamsBuilder.newInstance()), login)
                            .append("sdk_login_channel_type", finalType)
                            .append("sdk_interface_type", caller)
                            .append("sdk_login_track_id", finalTrackId)
                            .append("sdk_event_type", "normal"));
            if (!TextUtils.isEmpty(trackId)) {
                SDKParamsBuilder.setLoginTrackId(trackId);
            }
            loginSuccess(loginResult);
            ActivityStack.getInstance().finishAll();
        } else {
            SDKLog.i("======" + code + loginResult.getInfo());
            if (code >= 30003 && code <= 30013) {
                loginFailed(code, loginResult.getInfo(), login);
            } else if (isYDDetectCode(code)) {// 验证码相关错误回调
                loginFailed(code, loginResult.getInfo(), login);
            } else {
                switch (code) {
                    case 17:
                        // token失效
                        tokenInvalidate(context, token);
                        break;
                    case 19:
                        recommendChangPassword(context, loginResult);
                        break;
                    default:
                        // A translated code of -1 means no mapping and falls back to 2, so a
                        // server code that ErrorCodeHandler does not know reaches loginFailed as
                        // 2.
                        int loginErrorCode = ErrorCodeHandler.convertLoginServerResultCode(code);
                        if (loginErrorCode != -1) {
                            loginFailed(loginErrorCode, loginResult.getInfo(), login);
                        } else {
                            loginFailed(2, loginResult.getInfo(), login);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Reached for server code 19 from both parseLoginResult variants. Here it reports code 2 with
     * no text, so the message comes from alritra_login_error_msg_2, or from
     * alritra_login_error_msg_0 when that is empty. It passes no LoginEventData.Login, so an
     * SDKDirectlyLogin gets no onGetSnsIdFail.
     */
    protected void recommendChangPassword(Context context, LoginResult loginResult) {
        loginFailed(2);
    }

    /**
     * @param jresult login result
     * @return LocalLoginDataWrapper with login Data, or null
     */
    public LocalLoginDataWrapper parseLoginResultForV3(String jresult) {
        // The field is set whatever the code, so a failed reply stays in loginResult while this
        // method returns null.
        loginResult = new LoginResult().parse(jresult);
        if (loginResult == null || loginResult.getCode() != 0) {
            return null;
        }
        // Success saves the login in SDKWrapper and LocalDataManager but reports nothing. The
        // wrapper is read from the LocalLoginData that saveLoginInfo returns.
        SDKWrapper.getInstance().saveLoginInfo(loginResult);
        LocalLoginData localLoginData = LocalDataManager.getIns().saveLoginInfo(loginResult);
        LocalLoginDataWrapper wrapper = new LocalLoginDataWrapper();
        wrapper.read(localLoginData);
        return wrapper;
    }

    /**
     * Reports whatever loginResult holds and closes SDK activities. loginSuccess reads
     * result.loginInfo, so this belongs after a parseLoginResultForV3 call that returned non-null.
     */
    public void loginSuccessV3() {
        loginSuccess(loginResult);
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Code only: the message comes from the alritra_login_error_msg_<code> setting.
     */
    public void loginFailed(int currentCode) {
        loginFailed(currentCode, null, new LoginEventData.Login());
    }

    /**
     * Message only: the code is -1, which light mode reports to the game as 2.
     */
    public void loginFailed(String str) {
        loginFailed(-1, str, new LoginEventData.Login());
    }

    public void loginFailed(int currentCode, String str) {
        loginFailed(currentCode, str, new LoginEventData.Login());
    }

    /**
     * No caller callback: onlyCallbackParameterCb is false, so light mode reports through
     * SDKCallBacks.
     */
    public void loginFailed(int currentCode, String str, LoginEventData.Login login) {
        loginFailed(currentCode, str, login, null, false);
    }

    /**
     * Central failure router, and the order of its checks matters. An SDKDirectlyLogin is told
     * first and nothing else happens. Then SDK activities are closed, the message is built, and an
     * installed SnsCallbackHook takes the failure and stops it. Otherwise, outside light mode only
     * code 4 reaches the game, and the login UI is requested. In light mode every code reaches
     * either cb, converted by getLoginCallbackCode, or SDKCallBacks, unconverted.
     */
    public void loginFailed(int currentCode, String str, final LoginEventData.Login login, final SDKCallBack.Login cb, boolean onlyCallbackParameterCb) {
        if (login instanceof LoginEventData.SDKDirectlyLogin) {
            ((LoginEventData.SDKDirectlyLogin) login).onGetSnsIdFail(currentCode, str);
            return;
        }
        // Activities are closed before the hook and mode checks, so every path past the
        // SDKDirectlyLogin check closes them.
        ActivityStack.getInstance().finishAll();
        if (!TextUtils.isEmpty(str))
            SDKLog.e("login failed called: code=" + currentCode + "\tmsg=" + str);
        String loginFailedMsg;
        // An empty str gets the configured message for the code. Any other str is wrapped into the
        // error JSON unless it already has that shape (see getLoginCallbackFailedMessage).
        if (TextUtils.isEmpty(str)) {
            loginFailedMsg = getLoginCallbackFailedMessage(currentCode);
        } else {
            loginFailedMsg = getLoginCallbackFailedMessage(currentCode, str);
        }
        String trackId = "";
        if (login != null && login.extras != null && !TextUtils.isEmpty(login.extras.get("sdk_login_track_id"))) {
            trackId = login.extras.get("sdk_login_track_id");
        }
        final String finalTrackId = trackId;
        // Sent as sdk_interface_type in every event below.
        final String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
        String type = "";
        if (login != null) {
            type = login.sdkName;
        }
        final String finalType = type;
        // The hook comes before the mode split. Callers that reset it to null, such as
        // thirdLogin(Context, String), loginByVerifyCode and loginByPwd, make failures reach the
        // game listener instead.
        if (SDKCallBacks.getIns().getSnsCallbackHook() != null) {
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_fail",
                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", finalType)
                            .append("sdk_error_code", String.valueOf(currentCode))
                            .append("sdk_error_msg", loginFailedMsg)
                            .append("sdk_interface_type", caller)
                            .append("sdk_login_track_id", finalTrackId)
                            .append("sdk_event_type", "abnormal"));
            // The hook gets the raw code, since the light-mode rewrite of negative codes and 10002
            // happens later.
            SDKCallBacks.getIns().getSnsCallbackHook().getSnsInfoFailed(currentCode, loginFailedMsg);
            return;
        }
        if (!SDKWrapper.getInstance().isLightMode()) {
            // Outside light mode: code 4 is tracked as a logout and passed to the game, code 7 is
            // tracked as a logout but not passed on, and every other code is only tracked with the
            // tip lost_but_toast. In all three cases showLoginWays follows, which does nothing in
            // this class.
            if (currentCode != 4) {
                if (currentCode == 7) {
                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_logout",
                            SDKParamsBuilder.newInstance().append("sdk_login_channel_type", finalType));
                } else {// 登录失败，SDK记录
                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                            SDKParamsBuilder.newInstance().append("sdk_login_channel_type", finalType)
                                    .append("sdk_error_code", String.valueOf(currentCode))
                                    .append("sdk_interface_type", caller)
                                    .append("sdk_login_track_id", finalTrackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_event_tips", "lost_but_toast"));
                }
            } else {//登出成功后直接呼出显示登录方式
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_logout",
                        SDKParamsBuilder.newInstance().append("sdk_login_channel_type", finalType));
                // SDKCallBacks.loginCallback gets code 4 with the built message.
                SDKCallBacks.getIns().loginCallback(currentCode, loginFailedMsg);
            }
            showLoginWays();
        } else {
            // Negative codes and 10002 become 2 before tracking and reporting; loginFailed(-1,
            // msg) reaches the game as 2, while 6 stays 6.
            if (currentCode < 0 || currentCode == 10002) {
                currentCode = 2;
            }
            if (currentCode != 4 && currentCode != 7) {// 登录失败，SDK记录
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                        GAUtil.appendLoginUserNameType(SDKParamsBuilder.newInstance(), login)
                                .append("sdk_login_channel_type", finalType)
                                .append("sdk_error_code", String.valueOf(currentCode))
                                .append("sdk_interface_type", caller)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_type", "abnormal"));
            } else {
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_logout",
                        SDKParamsBuilder.newInstance().append("sdk_login_channel_type", finalType)
                                .append("sdk_event_tips", loginFailedMsg));
            }
            // With onlyCallbackParameterCb set, the caller's cb gets the converted code (2 becomes
            // 1, 6 becomes -2) and nothing reaches SDKCallBacks; a null cb then means no report at
            // all.
            if (onlyCallbackParameterCb) {
                if (cb != null)
                    cb.callback(getLoginCallbackCode(currentCode), loginFailedMsg);
            } else {
                // Unconverted here: a -1 input arrives as 2 after the step above, and 6 arrives as
                // 6.
                SDKCallBacks.getIns().loginCallback(currentCode, loginFailedMsg);
            }
        }
    }

    /**
     * Returns str unchanged when it already parses as JSON with an error object holding both code
     * and info. Any other str, JSON or not, is wrapped as an error object with the given code and
     * str as info; (2, "bad") returns the JSON text of {"error":{"code":2,"info":"bad"}}. If
     * wrapping fails as well, the configured message for the code is used instead.
     */
    private String getLoginCallbackFailedMessage(int currentCode, String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // optJSONObject returns null for a missing error member or one that is not an object,
            // which sends such JSON to the wrapping branch too.
            if (jsonObject.optJSONObject("error") != null && jsonObject.optJSONObject("error").has("code") && jsonObject.optJSONObject("error").has("info")) {
                return str;
            } else {
                return getFormatLoginCallbackData(currentCode, str).toString();
            }
        } catch (JSONException e) {
            try {
                SDKLog.e("getLoginCallbackFailedMessage(" + currentCode + ", " + str + ") failed, try wrap it");
                return getFormatLoginCallbackData(currentCode, str).toString();
            } catch (JSONException ex) {
                SDKLog.e("getFormatLoginCallbackData(" + currentCode + ", " + str + ") exception, try with code only", ex);
                // This overwrites str, so the final return gives the code-only message, which is
                // null when building it failed.
                str = getLoginCallbackFailedMessage(currentCode);
            }
        }
        return str;
    }

    /**
     * Looks up "alritra_login_error_msg_<code>" and falls back to "alritra_login_error_msg_0" when
     * that is empty. For example, code 6 reads alritra_login_error_msg_6. Returns null if building
     * the JSON fails.
     */
    private String getLoginCallbackFailedMessage(int currentCode) {
        try {
            String str = SDKWrapper.getInstance().getStringData("alritra_login_error_msg_" + currentCode);
            return getFormatLoginCallbackData(currentCode, TextUtils.isEmpty(str) ? SDKWrapper.getInstance().getStringData("alritra_login_error_msg_0") : str).toString();
        } catch (Exception e) {
            SDKLog.e(e.toString());
            return null;
        }
    }

    /**
     * 格式化登录错误的内容
     *
     * @param currentCode 错误码
     * @param msg         错误信息
     * @return 错误信息Json
     * @throws JSONException
     */
    private JSONObject getFormatLoginCallbackData(int currentCode, String msg) throws JSONException {
        // Builds the error envelope that getLoginCallbackFailedMessage passes through unchanged.
        // org.json's put with a null value removes the key, so a null msg gives an error object
        // holding only code.
        JSONObject result = new JSONObject();
        JSONObject error = new JSONObject();
        error.put("code", currentCode);
        error.put("info", msg);
        result.put("error", error);
        return result;
    }

    /*
     * 登录成功
     */
    public void loginSuccess(LoginResult result, SDKCallBack.Login cb, boolean onlyCallbackParameterCb) {
        // Sets the analytics user id and, when SDKAPI says the build is not for overseas, reports
        // the user id and token through ReportUtil before anyone is told of the success. result
        // must carry loginInfo.
        GASDKMnanger.getInstance().setUserId(result.loginInfo.userId);
        if (!SDKAPI.getIns().isOverSea()) {
            ReportUtil.report(result.loginInfo.userId, result.loginInfo.token);
        }
        // With onlyCallbackParameterCb set, cb gets getLoginCallbackCode(1), which is 0, and the
        // JSON. Otherwise the SDK-wide listener gets 1 and the JSON. A null cb in the first case
        // means the success is reported to no one.
        if (onlyCallbackParameterCb) {
            if (cb != null)
                cb.callback(LoginManager.getInstance().getLoginCallbackCode(1), result.getJson());
        } else {
            SDKCallBacks.getIns().getLoginListener().callback(1, result.getJson());
        }
    }

    /**
     * Reports to the SDK-wide listener in SDKCallBacks with code 1.
     */
    public void loginSuccess(LoginResult loginResult) {
        loginSuccess(loginResult, null, false);
    }

    //---------------------GET VERIFY CODE----------------------------

    /**
     * 获取短信验证码
     */
    public void getV6VerfyCode(final String mobile,
                               final String type, final SDKCallBack.Base1 listener, HashMap<String, String> extras) {
        // extras may be null here; it is passed to the request as given.
        String trackId = "";
        if (extras != null && extras.containsKey("sdk_login_track_id") && extras.get("sdk_login_track_id") != null) {
            trackId = extras.get("sdk_login_track_id");
        }
        final String finalTrackId = trackId;
        String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
        final String finalCaller = caller;
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_start",
                SDKParamsBuilder.newInstance().append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                        .append("sdk_interface_type", caller)
                        .append("sdk_login_track_id", finalTrackId)
                        .append("sdk_event_type", "normal"));
        LoginNetMsgCenter.getInstance().getV6VerfyCode(mobile, type,extras)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                        .append("sdk_error_msg", e.getMessage())
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal"));
                        // The error text depends only on current connectivity, not on the
                        // exception, and the listener always gets code 1. The listener is called
                        // without a null check, so it must be non-null.
                        String msg = SDKWrapper.getInstance().isNetAvailable() ? "发送失败，请稍后再试" : "网络异常，请稍后再试";
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                        .append("sdk_error_msg", msg)
                                        .append("sdk_error_code", String.valueOf(1))
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal"));
                        listener.callback(1, msg);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // A reply without a result object ends the flow without calling the
                        // listener.
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result != null) {
                            // The code arrives as a string and is parsed to an int; "0" selects
                            // success, and "3", for example, selects failure with the server's
                            // info text.
                            int code = Integer.parseInt(result
                                    .optString("code"));
                            if (code == 0) {
                                ParamsBuilder params = SDKParamsBuilder.newInstance()
                                        .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "normal");
                                GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_succ",
                                        params);
                                GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_succ",
                                        params);
                                listener.callback(0, result.optString("info"));
                            } else {
                                GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                                .append("sdk_error_msg", result.optString("info"))
                                                .append("sdk_error_code", String.valueOf(code))
                                                .append("sdk_interface_type", finalCaller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal"));
                                GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                                .append("sdk_error_msg", result.optString("info"))
                                                .append("sdk_error_code", String.valueOf(1))
                                                .append("sdk_interface_type", finalCaller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal"));
                                listener.callback(1, result
                                        .optString("info"));
                            }
                        }
                    }
                });

    }

    /**
     * @param verifyCode 短信验证码
     */
    public void exchangeMobile(String mobile, String verifyCode,
                               String exType, String srcUid, String destPwdOrPhn, final SDKCallBack.Base1 callback) {
        // Reads the password of the login held by SDKWrapper, so an account must be logged in when
        // this runs.
        String userPwd = SDKWrapper.getInstance().getLoginInfo().userPwd;
        LoginNetMsgCenter.getInstance()
                .exchangeMobile(mobile, verifyCode, userPwd, srcUid, destPwdOrPhn)
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!SDKWrapper.getInstance().isNetAvailable()) {
                            callback.callback(1, "网络异常，请稍后再试");
                        } else {
                            callback.callback(1, "解绑失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        // Stays null unless userList has at least one entry that Util.fromJson
                        // turns into a ServerUserInfo, so updateUserList can receive null.
                        ArrayList<ServerUserInfo> infos = null;
                        JSONArray users = result.optJSONArray("userList");
                        if (users != null && users.length() > 0) {
                            for (int i = 0; i < users.length(); i++) {
                                JSONObject user = users.optJSONObject(i);
                                if (user != null) {
                                    ServerUserInfo info = Util.fromJson(
                                            user.toString(),
                                            ServerUserInfo.class);
                                    if (info != null) {
                                        if (infos == null) {
                                            infos = new ArrayList<>();
                                        }
                                        infos.add(info);
                                    }
                                }

                            }
                        }
                        int code = Integer
                                .parseInt(result.optString("code"));
                        if (code == 0) {
                            callback.callback(0, result.optString("info"));
                            LocalDataManager.getIns().updateUserList(mobile, infos);
                        } else {
                            callback.callback(1, result
                                    .optString("info"));
                        }
                    }
                });
    }

    public void getWXAuthInfo(WeChatAuthInfoReq req) {
        throw new UnsupportedOperationException();
    }


    /**
     * Same as updateLoginType; every saved login type in this class goes through here.
     */
    public void saveLoginType(String loginType) {
        updateLoginType(loginType);
    }

    /**
     * Writes key login_type into the private SharedPreferences file named after the package.
     * apply() changes the in-memory value at once and writes to disk later, so getLastLoginType
     * sees the new value right away. An empty string is stored as such and does not remove the
     * key.
     */
    public void updateLoginType(String loginType) {
        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putString("login_type", loginType).apply();
    }

    /**
     * Returns null when no type was ever saved, and "" after a logout that cleared it.
     */
    public String getLastLoginType() {
        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getString("login_type", null);
    }

    /**
     * Records tySingle as the last login type, gives the game listener code 3 with an empty
     * string, and closes SDK activities; no server call is made.
     */
    public void singleLogin() {
        saveLoginType("tySingle");
        SDKCallBacks.getIns().getLoginListener().callback(3, "");
        ActivityStack.getInstance().finishAll();
    }

    //---------------------给游戏提供的接口----------------------

    public void loginBySnsInfo(final SnsInfo snsInfo, final SDKCallBack.Login cb) {
        final String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
        // An invalid SnsInfo calls cb before tracking, so cb must be non-null here even though
        // later paths check it.
        if (snsInfo == null || TextUtils.isEmpty(snsInfo.indentity)) {
            SDKLog.e("snsInfo is illegal!");
            cb.callback(1, "snsInfo is illegal!");
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", snsInfo != null ? snsInfo.type : "")
                            .append("sdk_interface_type", caller)
                            .append("sdk_login_track_id", "")
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", "snsInfo is illegal!")
                            .append("sdk_error_code", String.valueOf(1)));
            return;
        }
        Bundle params = new Bundle();
        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The key is the client id plus "_refresh_token"; client id "c1" reads "c1_refresh_token".
        // checkSnsInfo writes the same key.
        String refreshToken = preferences.getString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "");
        // 微信登录优先使用本地保存的 refresh token
        if (!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(snsInfo.indentity)
                && (snsInfo.indentity.contains("wx.v2") || snsInfo.indentity.contains("wx.refresh"))) {
            // With a saved token "r" and an identity containing wx.v2, the identity becomes
            // "wx.refresh:r" and extras gains refresh_token "r". This changes the caller's
            // SnsInfo.
            snsInfo.indentity = "wx.refresh:" + refreshToken;
            if (snsInfo.extras == null) {
                snsInfo.extras = new Bundle();
            }
            snsInfo.extras.putString("refresh_token", refreshToken);
        }
        String trackId = "";
        if (snsInfo.ids != null && snsInfo.ids.containsKey("sdk_login_track_id") && snsInfo.ids.get("sdk_login_track_id") != null) {
            trackId = snsInfo.ids.get("sdk_login_track_id");
        }
        // ids is created when missing because the track id is written back into it; the caller's
        // SnsInfo keeps these changes.
        if (snsInfo.ids == null) {
            snsInfo.ids = new HashMap<String, String>();
        }
        // The sdkName from ids is saved as the last login type once a reply arrives; without one,
        // an empty string is saved.
        final String sdkName = !TextUtils.isEmpty(snsInfo.ids.get("sdkName")) ? snsInfo.ids.get("sdkName") : "";
        snsInfo.ids.put("sdk_login_track_id", trackId);
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        params.putString("deviceId", SDKWrapper.getInstance().getPhoneInfo().getDevice());
        params.putString("mac", AlriTraUtil.getEncryptMac());
        params.putString("imei", AlriTraUtil.getIMEI());
        params.putString("androidId", AlriTraUtil.getAndroidId());
        params.putString("snsId", AlriTraUtil.desEncodeString(snsInfo.indentity));
        params.putString("phoneType", SDKWrapper.getInstance().getPhoneInfo().getPhoneType());
        params.putString("iccid", AlriTraUtil.getICCID());
        params.putString("imsi", AlriTraUtil.getIMSI());
        params.putString("deviceName", SDKWrapper.getInstance().getPhoneInfo().getDeviceName());
        params.putString("ty_uid", SDKWrapper.getInstance().getUid());
        params.putString("uuid_v4", CMacAddr2.getins().getUuid());
        params.putString("packageName", SDKWrapper.getInstance().getPackageName());
        params.putString("sdk_login_track_id", trackId);
        params.putString("sdk_c_login_channel_type", snsInfo.type);
        // ids and then extras are copied over the fixed fields. So a key in extras replaces the
        // same key from ids, and either replaces a fixed field such as appId. Bundle.getString
        // gives null for a value that is not a String.
        if (snsInfo.ids != null) {
            for (String key : snsInfo.ids.keySet()) {
                params.putString(key, snsInfo.ids.get(key));
            }
        }
        Bundle extras = snsInfo.extras;
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.putString(key, extras.getString(key));
            }
        }
        final String finalTrackId = trackId;
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_start",
                SDKParamsBuilder.newInstance().append("sdk_login_channel_type", snsInfo.type)
                        .append("sdk_interface_type", caller)
                        .append("sdk_login_track_id", finalTrackId)
                        .append("sdk_event_type", "normal"));
        // The path is appended directly to getServer(), with no separator added.
        String url = SDKWrapper.getInstance().getServer() + "open/v6/user/LoginBySnsId";
        // This request goes through ApiHelper rather than LoginNetMsgCenter; it is subscribed on
        // io and observed on the main thread.
        ApiHelper.getInstance().get(url, params, true, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance().append("sdk_login_channel_type", snsInfo.type)
                                        .append("sdk_interface_type", caller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getMessage()));
                        // handledNetworkError is called, but its result does not change what cb
                        // receives, which is always code 1 and the exception text.
                        SDKWrapper.getInstance().handledNetworkError(e);
                        if (cb != null) {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", snsInfo.type)
                                            .append("sdk_interface_type", caller)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", e.toString())
                                            .append("sdk_error_code", String.valueOf(1)));
                            cb.callback(1, e.toString());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // A null reply ends the flow with no report.
                        if (jsonObject != null) {
                            LoginResult result = new LoginResult().parse(jsonObject);
                            String data = result.getJson();
                            if (result.getCode() == 0) {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_succ",
                                        SDKParamsBuilder.newInstance().append("sdk_login_channel_type", snsInfo.type)
                                                .append("sdk_interface_type", caller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "normal"));
                            } else {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance().append("sdk_login_channel_type", snsInfo.type)
                                                .append("sdk_interface_type", caller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_code", String.valueOf(result.getCode()))
                                                .append("sdk_error_msg", data));
                            }
                            if (cb != null) {
                                // The login type is saved before the reply's code is checked, so a
                                // failed login also replaces the saved type. Nothing is saved when
                                // cb is null.
                                saveLoginType(sdkName);
                                HashMap<String, String> extra = new HashMap<>();
                                extra.put("sdk_login_track_id", finalTrackId);
                                extra.put("sdk_login_channel_type", snsInfo.type);
                                // data is the JSON text of the parsed result. With
                                // onlyCallbackParameterCb false, success is reported to the
                                // SDK-wide listener, not to cb.
                                parseLoginResultBySnsInfo(data, cb, extra);
                            }
                        }
                    }
                });
    }

    /**
     * bind user by sns ids
     */
    public void bindBySnsId(SnsInfo snsInfo, String serverId, final SDKCallBack.Base1 cb) {
        String userPwd;
        // A non-empty userPwd in extras is used in place of the current login's password.
        if (snsInfo.extras != null && !TextUtils.isEmpty(snsInfo.extras.getString("userPwd"))) {
            userPwd = snsInfo.extras.getString("userPwd");
        } else {
            userPwd = SDKWrapper.getInstance().getLoginInfo().userPwd;
        }

        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String refresh_token = preferences.getString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "");

        String trackId = "";
        if (snsInfo.ids != null && snsInfo.ids.containsKey("sdk_login_track_id") && snsInfo.ids.get("sdk_login_track_id") != null) {
            trackId = snsInfo.ids.get("sdk_login_track_id");
        }
        String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
        final String finalCaller = caller;
        final String finalTrackId = trackId;
        // The refresh token read above is used only by this hook; the bind request does not send
        // it.
        bindBySnsIdForSpecialChannel(refresh_token, snsInfo);
        if (snsInfo.ids == null) {
            snsInfo.ids = new HashMap<String, String>();
        }
        snsInfo.ids.put("sdk_login_track_id", trackId);
        // Request extras are built from ids first, then snsInfo.extras on top, then the channel
        // type. So a userPwd key in snsInfo.extras is sent as an extra as well as in the password
        // argument.
        HashMap<String, String> extras = new HashMap<>();
        if (snsInfo.ids != null) {
            for (String key : snsInfo.ids.keySet()) {
                extras.put(key, snsInfo.ids.get(key));
            }
        }
        if (snsInfo.extras != null) {
            for (String key : snsInfo.extras.keySet()) {
                extras.put(key, snsInfo.extras.getString(key));
            }
        }
        extras.put("sdk_c_login_channel_type", snsInfo.type);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_start",
                SDKParamsBuilder.newInstance().append("sdk_bind_type", snsInfo.type)
                        .append("sdk_interface_type", caller)
                        .append("sdk_login_track_id", finalTrackId)
                        .append("sdk_event_type", "normal"));
        // snsToken comes from ids; a missing key passes null.
        LoginNetMsgCenter.getInstance()
                .bindBySnsId(snsInfo.indentity, snsInfo.ids.get("snsToken"), serverId, (userPwd), extras)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance().append("sdk_bind_type", snsInfo.type)
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_code", "defualt_params")
                                        .append("sdk_error_msg", e.getMessage()));
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                                SDKParamsBuilder.newInstance().append("sdk_bind_type", snsInfo.type)
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getLocalizedMessage())
                                        .append("sdk_error_code", String.valueOf(1)));
                        // cb is called without a null check on every path of this method, so it
                        // must be non-null.
                        cb.callback(1, e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            LoginResult result = new LoginResult().parse(jsonObject);
                            String data = result.getJson();
                            if (result.getCode() == 0) {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_succ",
                                        SDKParamsBuilder.newInstance().append("sdk_bind_type", snsInfo.type)
                                                .append("sdk_interface_type", finalCaller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "normal")
                                                .append("sdk_event_tips", data));
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_succ",
                                        SDKParamsBuilder.newInstance().append("sdk_bind_type", snsInfo.type)
                                                .append("sdk_interface_type", finalCaller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "normal")
                                                .append("sdk_event_tips", data));
                                // BIND_SUCCESS_DATA carries the parsed LoginResult and is
                                // published before cb hears of the success. The bind changes
                                // neither loginResult nor any saved login.
                                EventBus.publish("BIND_SUCCESS_DATA", result);
                                cb.callback(0, data);
                            } else {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance().append("sdk_bind_type", snsInfo.type)
                                                .append("sdk_interface_type", finalCaller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", data)
                                                .append("sdk_error_code", String.valueOf(result.getCode())));
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                                        SDKParamsBuilder.newInstance().append("sdk_bind_type", snsInfo.type)
                                                .append("sdk_interface_type", finalCaller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", data)
                                                .append("sdk_error_code", String.valueOf(1)));
                                cb.callback(1, data);
                            }
                        } else {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_bind_type", snsInfo.type)
                                            .append("sdk_interface_type", finalCaller)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", "defualt_params")
                                            .append("sdk_error_msg", "result json is null"));
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_bind_type", snsInfo.type)
                                            .append("sdk_interface_type", finalCaller)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", "result json is null")
                                            .append("sdk_error_code", String.valueOf(1)));
                            cb.callback(1, "result json is null");
                        }

                    }
                });
    }

    /**
     * Asks the server whether an account exists for a channel identity. Request extras are ids,
     * then snsId set to the identity, then snsInfo.extras, then the channel type, so a snsId key
     * in snsInfo.extras replaces the identity. For identities containing wx.v2 or wx.refresh, a
     * refresh token in the reply is saved where loginBySnsInfo and bindBySnsId later read it. The
     * listener gets code 0 with the whole reply text.
     */
    public void checkSnsInfo(final SnsInfo snsInfo, final SDKCallBack.Base1 listener) {
        Context mContext = SDKWrapper.getInstance().getContext();
        HashMap<String, String> extras = new HashMap<>();
        String trackId = "";
        if (snsInfo.ids != null && snsInfo.ids.containsKey("sdk_login_track_id") && snsInfo.ids.get("sdk_login_track_id") != null) {
            trackId = snsInfo.ids.get("sdk_login_track_id");
        }
        String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
        // ids is created if needed and given the track id, which changes the caller's SnsInfo.
        if (snsInfo.ids == null) {
            snsInfo.ids = new HashMap<String, String>();
        }
        snsInfo.ids.put("sdk_login_track_id", trackId);
        if (snsInfo.ids != null) {
            for (String key : snsInfo.ids.keySet()) {
                extras.put(key, snsInfo.ids.get(key));
            }
        }
        extras.put("snsId", snsInfo.indentity);
        if (snsInfo.extras != null) {
            for (String key : snsInfo.extras.keySet()) {
                extras.put(key, snsInfo.extras.getString(key));
            }
        }
        extras.put("sdk_c_login_channel_type", snsInfo.type);
        final String finalCaller = caller;
        final String finalTrackId = trackId;
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_by_sdkserver_start",
                SDKParamsBuilder.newInstance().append("sdk_check_type", snsInfo.type)
                        .append("sdk_interface_type", caller)
                        .append("sdk_login_track_id", finalTrackId)
                        .append("sdk_event_type", "normal"));
        // No schedulers are applied here, unlike in loginBySnsInfo and bindBySnsId.
        LoginNetMsgCenter.getInstance().accountExistCheck(mContext, extras)
                .subscribe(new Observer<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance().append("sdk_check_type", snsInfo.type)
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_code", "defualt_params")
                                        .append("sdk_error_msg", e.getMessage()));
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_fail",
                                SDKParamsBuilder.newInstance().append("sdk_check_type", snsInfo.type)
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getMessage())
                                        .append("sdk_error_code", String.valueOf(1)));
                        listener.callback(1, e.toString());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_by_sdkserver_succ",
                                SDKParamsBuilder.newInstance().append("sdk_check_type", snsInfo.type)
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "normal")
                                        .append("sdk_event_tips", jsonObject.toString()));
                        // Any exception while reading the token, including from a reply without a
                        // result object, is printed and ignored; the success event and listener(0,
                        // ...) still follow.
                        try {
                            JSONObject result = jsonObject.optJSONObject("result");
                            if (result.has("refreshToken")) {
                                String value = result.optString("refreshToken");
                                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(snsInfo.indentity) && (snsInfo.indentity.contains("wx.v2") || snsInfo.indentity.contains("wx.refresh"))) {
                                    Context context = SDKWrapper.getInstance().getContext();
                                    SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                                    // The log line shows the key but not the token value.
                                    SDKLog.i("save refresh token:" + "key:" + SDKWrapper.getInstance().getClientId() + "_refresh_token" + ":");
                                    preferences.edit().putString(SDKWrapper.getInstance().getClientId() + "_refresh_token", value).apply();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_succ",
                                SDKParamsBuilder.newInstance().append("sdk_check_type", snsInfo.type)
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "normal")
                                        .append("sdk_event_tips", jsonObject.toString())
                        );
                        listener.callback(0, jsonObject.toString());
                    }
                });
    }

    /**
     * 校验账号信息
     *
     * @param listener 结果返回
     */
    public void accountInfoCheck(final SDKCallBack.Base listener, final String destination, final String verifyCode) {
        // The listener gets 0 only when result.code is the string "0", and a request error gives
        // 1. A reply without a result object throws JSONException, which is printed, and the
        // listener is not called at all.
        LoginNetMsgCenter.getInstance()
                .accountInfoCheck(destination, verifyCode)
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onCompleted() {
                        SDKLog.i("loginManager accountInfoCheck：onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.i("loginManager accountInfoCheck：onError");
                        listener.callback(1);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.i("loginManager accountInfoCheck：onNext");
                        try {
                            JSONObject result = jsonObject.getJSONObject("result");
                            if (result.optString("code").equals("0"))
                                listener.callback(0);
                            else
                                listener.callback(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks whether the device already has a guest account. With result.code 0 the callback gets
     * DEVICE_ACCOUNT_EXIST when exist is 1 and DEVICE_ACCOUNT_NOT_EXIST otherwise. Any other code
     * is passed on with the reply text, and a reply without result counts as code 1. Errors give
     * code 1 and the exception message.
     */
    public void checkDevice(final SDKCallBack.Base1 cb) {
        LoginNetMsgCenter.getInstance()
                .deviceAccountExistCheck(SDKWrapper.getInstance().getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage());
                        cb.callback(1, e.getMessage());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        int code = 1;
                        int exist = 0;
                        if (result != null) {
                            code = result.optInt("code");
                            exist = result.optInt("exist");
                        }
                        if (code == 0) {
                            if (exist == 1) {
                                cb.callback(SDKCallBack.deviceAccountInfo.DEVICE_ACCOUNT_EXIST, "存在游客账号");
                            } else {
                                cb.callback(SDKCallBack.deviceAccountInfo.DEVICE_ACCOUNT_NOT_EXIST, "不存在游客账号");
                            }
                        } else {
                            cb.callback(code, jsonObject.toString());
                        }
                    }
                });
    }

    /**
     * Copies every key of a non-empty Bundle into a new map, reading each value with getString. A
     * null or empty Bundle returns null, not an empty map.
     */
    private HashMap<String, String> bundle2Map(Bundle bundle) {
        if (bundle != null && bundle.size() > 0) {
            Set<String> keys = bundle.keySet();
            HashMap<String, String> map = new HashMap<>();
            for (String key : keys) {
                map.put(key, bundle.getString(key));
            }
            return map;
        }
        return null;
    }

    /**
     * 绑定手机验证码发送
     *
     * @param mobile
     * @param bindUserId
     */
    public void requestBindVerifyCode(String mobile, String bindUserId, final SDKCallBack<JSONObject> listener, Activity activity, HashMap<String, String> extras) {
        String trackId = "";
        if (extras != null && extras.containsKey("sdk_login_track_id") && extras.get("sdk_login_track_id") != null) {
            trackId = extras.get("sdk_login_track_id");
        }
        String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
        final String finalCaller = caller;
        final String finalTrackId = trackId;
        SDKLog.d("mobile:" + mobile + ",bindUserId:" + bindUserId);
        final String errorMessage;
        // Binding needs a logged-in uid that is neither empty nor "0", and bindUserId must equal
        // it. If either check fails, code 1 with a message and null data is reported and no
        // request is made.
        String uid = SDKWrapper.getInstance().getUid();
        if (TextUtils.isEmpty(uid) || uid.equals("0")) {
            errorMessage = "绑定前要先登陆用户";
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                    SDKParamsBuilder.newInstance().append("sdk_bind_type", "phone_sms_code")
                            .append("sdk_interface_type", finalCaller)
                            .append("sdk_login_track_id", finalTrackId)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", errorMessage)
                            .append("sdk_error_code", String.valueOf(1)));
            if (listener != null) {
                listener.call(1, null, errorMessage);
            }
            return;
        } else {
            if (!TextUtils.equals(uid, bindUserId)) {
                errorMessage = "只能绑定当前登陆的用户";
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                        SDKParamsBuilder.newInstance().append("sdk_bind_type", "phone_sms_code")
                                .append("sdk_interface_type", finalCaller)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_error_msg", errorMessage)
                                .append("sdk_error_code", String.valueOf(1)));
                if (listener != null) {
                    listener.call(1, null, errorMessage);
                }
                return;
            }
        }
        //绑定发送验证码
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_start",
                SDKParamsBuilder.newInstance().append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("3"))
                        .append("sdk_interface_type", caller)
                        .append("sdk_login_track_id", finalTrackId)
                        .append("sdk_event_type", "normal"));
        // Reply rules: code and info are read from result first, and an error object's code and
        // info replace them; the code is 1 when neither is present. So
        // {"result":{"code":0},"error":{"code":5,"info":"x"}} is a failure with code 5 and info
        // "x". Any non-zero code reaches the listener as 1; zero passes on the result object.
        final Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_fail",
                        SDKParamsBuilder.newInstance().append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("3"))
                                .append("sdk_error_msg", e.getMessage())
                                .append("sdk_interface_type", finalCaller)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_type", "abnormal"));
                String msg = SDKWrapper.getInstance().isNetAvailable() ? "发送失败，请稍后再试" : "网络异常，请稍后再试";
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_fail",
                        SDKParamsBuilder.newInstance().append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("3"))
                                .append("sdk_error_msg", msg)
                                .append("sdk_error_code", String.valueOf(1))
                                .append("sdk_interface_type", finalCaller)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_type", "abnormal"));
                SDKLog.e(e.getLocalizedMessage(), e);
                if (listener != null) {
                    listener.call(1, null, e.getMessage());
                }

            }

            @Override
            public void onNext(JSONObject jsonObject) {

                SDKLog.d("JSON====>" + jsonObject.toString());
                JSONObject data = jsonObject.optJSONObject("result");
                JSONObject errorObj = jsonObject.optJSONObject("error");
                int code = 1;
                String errorInfo = "";
                if (data != null) {
                    code = data.optInt("code", 1);
                    errorInfo = data.optString("info", "");
                }
                if (errorObj != null) {
                    code = errorObj.optInt("code", code);
                    errorInfo = errorObj.optString("info", errorInfo);
                }
                if (code != 0) {
                    GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_fail",
                            SDKParamsBuilder.newInstance().append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("3"))
                                    .append("sdk_error_msg", errorInfo)
                                    .append("sdk_error_code", String.valueOf(1))
                                    .append("sdk_channel_error_msg", errorInfo)
                                    .append("sdk_channel_error_code", String.valueOf(code))
                                    .append("sdk_interface_type", finalCaller)
                                    .append("sdk_login_track_id", finalTrackId)
                                    .append("sdk_event_type", "abnormal"));

                    GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_fail",
                            SDKParamsBuilder.newInstance().append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("3"))
                                    .append("sdk_error_msg", errorInfo)
                                    .append("sdk_error_code", String.valueOf(1))
                                    .append("sdk_channel_error_msg", errorInfo)
                                    .append("sdk_channel_error_code", String.valueOf(code))
                                    .append("sdk_interface_type", finalCaller)
                                    .append("sdk_login_track_id", finalTrackId)
                                    .append("sdk_event_type", "abnormal"));
                    SDKLog.e(errorInfo);
                    if (listener != null) {
                        listener.call(1, null, errorInfo);
                    }
                } else {
                    GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_succ",
                            SDKParamsBuilder.newInstance().append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("3"))
                                    .append("sdk_interface_type", finalCaller)
                                    .append("sdk_login_track_id", finalTrackId)
                                    .append("sdk_event_type", "normal"));
                    GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_succ",
                            SDKParamsBuilder.newInstance().append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("3"))
                                    .append("sdk_interface_type", finalCaller)
                                    .append("sdk_login_track_id", finalTrackId)
                                    .append("sdk_event_type", "normal"));
                    if (listener != null) {
                        listener.call(0, data, null);
                    }
                }
            }
        };
        // Uses the same request as tryLoginAgainWithOldData, here with the current login's
        // password. The subscriber is built first so it can be passed in.
        LoginNetMsgCenter.getInstance()
                .requestBindTyIDCode(activity, mobile, bindUserId, SDKWrapper.getInstance().getLoginInfo().userPwd)
                .subscribe(subscriber);

    }


    //-----------验证码登录相关接口实现 GET BY LOGIN------------
    public void loginByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login verifyCodeLoginListenner, Activity activity, HashMap<String, String> extras) {
        // extras must be non-null. A missing track id goes to tracking as null rather than as an
        // empty string.
        String trackId = extras.get("sdk_login_track_id");
        String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(verifyCodeLoginListenner);
        ViewEventData.LoginClick eventData = new ViewEventData.LoginClick();
        eventData.account = mobile;
        eventData.smsCode = verifyCode;
        final String errorMsg;
        String errorCode;
        // An empty mobile or code records defualt_params and gives the listener code 1 with a text
        // different from the tracked one.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(verifyCode)) {
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_start",
                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "phone_sms_code")
                            .append("sdk_interface_type", caller)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_type", "normal"));
            LoginNetMsgCenter.getInstance().checkSmsVerifyCode(activity, eventData)
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "phone_sms_code")
                                            .append("sdk_interface_type", caller)
                                            .append("sdk_login_track_id", trackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", e.getMessage()));
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "phone_sms_code")
                                            .append("sdk_interface_type", caller)
                                            .append("sdk_login_track_id", trackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", e.toString())
                                            .append("sdk_error_code", String.valueOf(1)));
                            SDKLog.e("error:" + e + ", msg:" + e.getMessage());
                            if (verifyCodeLoginListenner != null) {
                                verifyCodeLoginListenner.callback(1, e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            SDKLog.d("JSON====> token result received");
                            TokenResult data = new TokenResult().parse(jsonObject.toString());
                            // Success needs both code 0 and a non-empty token; a code 0 reply
                            // without a token reports code 1 with the server info or a default
                            // text.
                            if (data.getCode() == 0 && !TextUtils.isEmpty(data.token)) {
                                // 收集参数
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_succ",
                                        SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "phone_sms_code")
                                                .append("sdk_interface_type", caller)
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_event_type", "normal"));
                                String token = data.token;
                                // 回调登录成功
                                EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                                // REGISTER_SUCCESS_DATA is published with the raw verify reply
                                // before the token login, so it fires even if that login fails.
                                LoginManager.getInstance().loginByToken(token, verifyCodeLoginListenner, extras, false);
                            } else {
                                String msg = data.getInfo() == null ? "登陆失败" : data.getInfo();

                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "phone_sms_code")
                                                .append("sdk_interface_type", caller)
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_code", String.valueOf(data.getCode()))
                                                .append("sdk_error_msg", msg));
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                                        SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "phone_sms_code")
                                                .append("sdk_interface_type", caller)
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_error_code", String.valueOf(data.getCode()))
                                                .append("sdk_error_msg", msg)
                                                .append("sdk_event_type", "abnormal"));
                                if (verifyCodeLoginListenner != null) {
                                    verifyCodeLoginListenner.callback(1, msg);
                                }

                            }
                        }
                    });


        } else {
            // 收集参数
            errorMsg = "参数传入不全";
            errorCode = "defualt_params";
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "phone_sms_code")
                            .append("sdk_interface_type", caller)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_error_msg", errorMsg)
                            .append("sdk_error_code", errorCode)
                            .append("sdk_event_type", "abnormal"));
            if (verifyCodeLoginListenner != null) {
                verifyCodeLoginListenner.callback(1, "参数有误,请检查传入参数");
            }
        }
    }

    //-------------------绑定验证码登录相关接口实现---------------
    public void bindByVerifyCode(String mobile, String code, final SDKCallBack.Login bindByVerifyLoginListener, Activity activity, HashMap<String, String> extras) {
        String trackId = extras.get("sdk_login_track_id");
        String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
        final String finalCaller = caller;
        final String finalTrackId = trackId;
        final String bindType = extras.get("sdk_bind_type");
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        ViewEventData.LoginClick eventData = new ViewEventData.LoginClick();
        eventData.account = mobile;
        eventData.smsCode = code;
        final String errorMsg;
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code)) {
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_start",
                    SDKParamsBuilder.newInstance().append("sdk_bind_type", bindType)
                            .append("sdk_interface_type", finalCaller)
                            .append("sdk_login_track_id", finalTrackId)
                            .append("sdk_event_type", "normal"));
            LoginNetMsgCenter.getInstance().checkSmsVerifyCode(activity, eventData)
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_bind_type", bindType)
                                            .append("sdk_interface_type", finalCaller)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", "defualt_params")
                                            .append("sdk_error_msg", e.getMessage()));
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_bind_type", bindType)
                                            .append("sdk_interface_type", finalCaller)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", e.getLocalizedMessage())
                                            .append("sdk_error_code", String.valueOf(1)));
                            if (bindByVerifyLoginListener != null) {
                                bindByVerifyLoginListener.callback(1, e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            SDKLog.d("JSON====> token result received");

                            TokenResult result = new TokenResult().parse(jsonObject.toString());
                            // Binding is tracked as successful once the server issues a token,
                            // without waiting for the token login that follows.
                            if (result.getCode() == 0 && !TextUtils.isEmpty(result.token)) {
                                // 收集参数
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_succ",
                                        SDKParamsBuilder.newInstance().append("sdk_bind_type", bindType)
                                                .append("sdk_interface_type", finalCaller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "normal"));
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_succ",
                                        SDKParamsBuilder.newInstance().append("sdk_bind_type", bindType)
                                                .append("sdk_interface_type", finalCaller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "normal"));
                                String token = result.token;
                                EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                                // true sends loginSuccess and light-mode loginFailed to this
                                // listener, with codes converted by getLoginCallbackCode.
                                LoginManager.getInstance().loginByToken(token, bindByVerifyLoginListener, extras, true);

                            } else {
                                String msg = result.getInfo() == null ? "绑定失败" : result.getInfo();
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance().append("sdk_bind_type", bindType)
                                                .append("sdk_interface_type", finalCaller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", msg)
                                                .append("sdk_error_code", String.valueOf(result.getCode())));
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                                        SDKParamsBuilder.newInstance().append("sdk_bind_type", bindType)
                                                .append("sdk_interface_type", finalCaller)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", msg)
                                                .append("sdk_error_code", String.valueOf(1)));
                                if (bindByVerifyLoginListener != null) {
                                    bindByVerifyLoginListener.callback(1, msg);
                                }

                            }
                        }
                    });


        } else {
            // 收集参数
            errorMsg = "参数传入不全";
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", bindType)
                            .append("sdk_interface_type", finalCaller)
                            .append("sdk_login_track_id", finalTrackId)
                            .append("sdk_error_msg", errorMsg)
                            .append("sdk_error_code", String.valueOf(1))
                            .append("sdk_event_type", "abnormal"));
            if (bindByVerifyLoginListener != null) {
                bindByVerifyLoginListener.callback(1, errorMsg);
            }
        }
    }

    /**
     * Reports 0 with the result object only when result.code is 0; a missing code reads as -1 and
     * fails. Failures give 1 with result.info, or a fixed text when there is no result.
     */
    public void checkUserIsBindMobile(Activity activity, String phoneNumber, final SDKCallBack<JSONObject> cb) {
        LoginNetMsgCenter.getInstance()
                .checkUserIsBindMobile(activity, phoneNumber)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage());
                        if (cb != null) {
                            cb.call(1, null, e.getMessage());
                        }

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d(jsonObject.toString());
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result != null && result.optInt("code", -1) == 0) {
                            if (cb != null) {
                                cb.call(0, result, null);
                            }
                        } else {
                            String info = result == null ? "错误" : result.optString("info");
                            if (cb != null) {
                                cb.call(1, null, info);
                            }
                        }
                    }
                });
    }

    /**
     * Requests an SMS code of the given type, with typeVerifyCode "register" and the caller's
     * extras. Replies follow the same result/error rules as requestBindVerifyCode, except that a
     * failed code is first translated by ErrorCodeHandler.
     */
    public void requestSmsVerifyCode(String mobile, final String type, final SDKCallBack<JSONObject> listener, Activity activity, HashMap<String, String> extras) {
        String trackId = "";
        if (extras != null && extras.containsKey("sdk_login_track_id") && extras.get("sdk_login_track_id") != null) {
            trackId = extras.get("sdk_login_track_id");
        }
        final String finalTrackId = trackId;
        final String finalCaller = Thread.currentThread().getStackTrace()[2].getMethodName();
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_start",
                SDKParamsBuilder.newInstance().append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                        .append("sdk_interface_type", finalCaller)
                        .append("sdk_login_track_id", finalTrackId)
                        .append("sdk_event_type", "normal"));
        ViewEventData.LoginClick eventData = new ViewEventData.LoginClick();
        eventData.account = mobile;
        eventData.typeVerifyCode = "register";
        eventData.type = type;
        LoginNetMsgCenter.getInstance().requestVerifyCode(activity, eventData, extras)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance().append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                        .append("sdk_error_msg", e.getMessage())
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal"));
                        String msg = SDKWrapper.getInstance().isNetAvailable() ? "发送失败，请稍后再试" : "网络异常，请稍后再试";
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_fail",
                                SDKParamsBuilder.newInstance().append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                        .append("sdk_error_msg", msg)
                                        .append("sdk_error_code", String.valueOf(1))
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal"));
                        SDKLog.e(e.getLocalizedMessage(), e);
                        if (listener != null) {
                            listener.call(1, null, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d("JSON====>" + jsonObject.toString());
                        JSONObject data = jsonObject.optJSONObject("result");
                        JSONObject errorObj = jsonObject.optJSONObject("error");
                        int code = 1;
                        String errorInfo = "";
                        if (data != null) {
                            code = data.optInt("code", 1);
                            errorInfo = data.optString("info", "");
                        }
                        if (errorObj != null) {
                            code = errorObj.optInt("code", code);
                            errorInfo = errorObj.optString("info", errorInfo);
                        }
                        if (code != 0) {
                            GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                            .append("sdk_error_msg", errorInfo)
                                            .append("sdk_error_code", String.valueOf(1))
                                            .append("sdk_channel_error_msg", errorInfo)
                                            .append("sdk_channel_error_code", String.valueOf(code))
                                            .append("sdk_interface_type", finalCaller)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal"));
                            GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                            .append("sdk_error_msg", errorInfo)
                                            .append("sdk_error_code", String.valueOf(1))
                                            .append("sdk_channel_error_msg", errorInfo)
                                            .append("sdk_channel_error_code", String.valueOf(code))
                                            .append("sdk_interface_type", finalCaller)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal"));
                            SDKLog.e(errorInfo);
                            if (listener != null) {
                                // A code ErrorCodeHandler does not map gives -1, and the listener
                                // then receives 1.
                                int errCode = ErrorCodeHandler.convertRequestSmsCodeResultCode(code);
                                if (errCode != -1) {
                                    listener.call(errCode, null, errorInfo);
                                } else {
                                    listener.call(1, null, errorInfo);
                                }
                            }
                        } else {
                            ParamsBuilder params = SDKParamsBuilder.newInstance()
                                    .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                    .append("sdk_interface_type", finalCaller)
                                    .append("sdk_login_track_id", finalTrackId)
                                    .append("sdk_event_type", "normal");
                            GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_succ", params);
                            GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_succ", params);
                            if (listener != null) {
                                listener.call(0, data, null);
                            }
                        }
                    }
                });
    }

    //-----------账号密码登录------------
    public void loginByPwd(String account, String password, final SDKCallBack.Login callback, Activity activity, final HashMap<String, String> extras) {
        final String trackId = extras.get("sdk_login_track_id");
        final String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(callback);
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_start",
                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "user_password")
                            .append("sdk_interface_type", caller)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_type", "normal"));
            ViewEventData.LoginClick eventData = new ViewEventData.LoginClick();
            eventData.localLoginData = new LocalLoginDataWrapper();
            eventData.localLoginData.setId(account);
            eventData.password = password;
            LoginNetMsgCenter.getInstance().loginNormal(activity, eventData)
                    .subscribe(new Subscriber<TokenResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "user_password")
                                            .append("sdk_interface_type", caller)
                                            .append("sdk_login_track_id", trackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", e.getMessage()));
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "user_password")
                                            .append("sdk_interface_type", caller)
                                            .append("sdk_login_track_id", trackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", e.toString())
                                            .append("sdk_error_code", String.valueOf(1)));
                            SDKLog.e("error:" + e + ", msg:" + e.getMessage());
                            if (callback != null) {
                                callback.callback(1, e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(TokenResult data) {
                            if (data.getCode() == 0 && !TextUtils.isEmpty(data.token)) {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_succ",
                                        SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "user_password")
                                                .append("sdk_interface_type", caller)
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_event_type", "normal"));
                                String token = data.token;
                                LoginManager.getInstance().loginByToken(token, callback, extras, false);
                            } else {
                                String msg = data.getInfo() == null ? "登陆失败" : data.getInfo();
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "user_password")
                                                .append("sdk_interface_type", caller)
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_code", String.valueOf(data.getCode()))
                                                .append("sdk_error_msg", msg));
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                                        SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "user_password")
                                                .append("sdk_interface_type", caller)
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_error_code", String.valueOf(data.getCode()))
                                                .append("sdk_error_msg", msg)
                                                .append("sdk_event_type", "abnormal"));
                                if (callback != null) {
                                    callback.callback(1, msg);
                                }
                            }
                        }
                    });
        } else {
            String errorMsg = "参数传入不全";
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "user_password")
                            .append("sdk_interface_type", caller)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_error_msg", errorMsg)
                            .append("sdk_error_code", "defualt_params")
                            .append("sdk_event_type", "abnormal"));
            if (callback != null) {
                callback.callback(1, errorMsg);
            }
        }
    }

    //---------------- 绑定邮箱 --------------

    //1. 获取邮箱验证码
    public void requestEmailVerifyCode(String account, int type, SDKCallBack<JSONObject> callBack, Activity activity, HashMap<String, String> extras) {
        String trackId = "";
        if (extras != null && extras.containsKey("sdk_login_track_id") && extras.get("sdk_login_track_id") != null) {
            trackId = extras.get("sdk_login_track_id");
        }
        // A fixed interface name, instead of one read from the stack.
        String caller = "requestEmailVerifyCode";
        String codeType = ThirdSDKManager.getIns().getEmailCodeType(type);
        ServerLangEnum lang = SDKWrapper.getInstance().getCurrentServerLanguage();
        final String projectLang = lang != null ? lang.getValue() : "";
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_ses_code_start",
                SDKParamsBuilder.newInstance().append("sdk_send_ses_code_purpose", codeType)
                        .append("sdk_login_channel_type", "email.global.app")
                        .append("sdk_interface_type", caller)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_project_language", projectLang)
                        .append("sdk_event_tips", account)// 对应邮箱
                        .append("sdk_event_type", "normal"));
        if (!AlriTraUtil.isValidEmail(account)) {// 判断邮箱格式
            String invalidMsg = "email is invalid";
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_ses_code_fail",
                    SDKParamsBuilder.newInstance().append("sdk_send_ses_code_purpose", codeType)
                            .append("sdk_error_msg", invalidMsg)
                            .append("sdk_error_code", String.valueOf(SDKCallBack.CODE_FAIL_ILLEGAL_PARAM))
                            .append("sdk_channel_error_code", "defualt_params")
                            .append("sdk_channel_error_msg", invalidMsg)
                            .append("sdk_interface_type", caller)
                            .append("sdk_login_channel_type", "email.global.app")
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_tips", account)// 对应邮箱
                            .append("sdk_project_language", projectLang)
                            .append("sdk_event_type", "abnormal"));
            if (callBack != null) {
                callBack.call(SDKCallBack.CODE_FAIL_ILLEGAL_PARAM, null, invalidMsg);
            }
            return;
        }
        final String finalTrackId = trackId;
        LoginNetMsgCenter.getInstance()
                .sendEmailVerifyCode(activity, account, type, extras)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error classes: SocketTimeoutException or ConnectTimeoutException give
                        // CODE_FAIL_HTTP_TIMEOUT; other errors that isNetWorkError accepts give
                        // CODE_FAIL_NETWORK_ERROR; everything else gives
                        // CODE_FAIL_HTTP_NOT_COMPLETE. The same rule recurs in the email and
                        // password methods below.
                        int errorCode = SDKCallBack.CODE_FAIL_HTTP_NOT_COMPLETE;
                        if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {//请求超时
                            errorCode = SDKCallBack.CODE_FAIL_HTTP_TIMEOUT;
                        } else if (SDKWrapper.getInstance().isNetWorkError(e)) {
                            errorCode = SDKCallBack.CODE_FAIL_NETWORK_ERROR;//网络异常
                        }
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_ses_code_fail",
                                SDKParamsBuilder.newInstance().append("sdk_send_ses_code_purpose", codeType)
                                        .append("sdk_error_msg", e.getMessage())
                                        .append("sdk_error_code", String.valueOf(errorCode))
                                        .append("sdk_channel_error_code", "defualt_params")
                                        .append("sdk_channel_error_msg", e.getMessage())
                                        .append("sdk_interface_type", caller)
                                        .append("sdk_login_channel_type", "email.global.app")
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_tips", account)// 对应邮箱
                                        .append("sdk_project_language", projectLang)
                                        .append("sdk_event_type", "abnormal"));
                        SDKLog.e(e.getMessage(), e);
                        if (callBack != null) {
                            // The text is the message, a comma and the exception's toString, for
                            // example "timeout,java.net.SocketTimeoutException: timeout".
                            callBack.call(errorCode, null, e.getMessage() + "," + e);
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d("JSON====>" + jsonObject.toString());
                        JSONObject data = jsonObject.optJSONObject("result");
                        JSONObject errorObj = jsonObject.optJSONObject("error");
                        int code = 1;
                        String errorInfo = "";
                        if (data != null) {
                            code = data.optInt("code", 1);
                            errorInfo = data.optString("info", "");
                        }
                        if (errorObj != null) {
                            code = errorObj.optInt("code", code);
                            errorInfo = errorObj.optString("info", errorInfo);
                        }
                        if (code != 0) {
                            GASDKMnanger.getGASDK().track("sdk_c_send_ses_code_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_send_ses_code_purpose", codeType)
                                            .append("sdk_error_msg", errorInfo)
                                            .append("sdk_error_code", String.valueOf(1))
                                            .append("sdk_channel_error_msg", errorInfo)
                                            .append("sdk_channel_error_code", String.valueOf(code))
                                            .append("sdk_login_channel_type", "email.global.app")
                                            .append("sdk_interface_type", caller)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_tips", account)// 对应邮箱
                                            .append("sdk_project_language", projectLang)
                                            .append("sdk_event_type", "abnormal"));
                            SDKLog.e(errorInfo);
                            if (callBack != null) {
                                int errCode = ErrorCodeHandler.convertRequestEmailCodeResultCode(code);
                                if (errCode == -1) {
                                    callBack.call(1, null, errorInfo);
                                } else {
                                    callBack.call(errCode, null, errorInfo);
                                }
                            }
                        } else {
                            GASDKMnanger.getGASDK().track("sdk_c_send_ses_code_succ",
                                    SDKParamsBuilder.newInstance().append("sdk_send_ses_code_purpose", codeType)
                                            .append("sdk_interface_type", caller)
                                            .append("sdk_login_channel_type", "email.global.app")
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_tips", account)// 对应邮箱
                                            .append("sdk_project_language", projectLang)
                                            .append("sdk_event_type", "normal"));
                            if (callBack != null) {
                                callBack.call(0, data, null);
                            }
                        }
                    }
                });
    }

    //-----------邮箱验证码登录相关接口实现 GET BY LOGIN------------
    public void loginByEmailVerifyCode(String email, String code, SDKCallBack.Login callback, Activity activity, HashMap<String, String> extras) {
        String trackId = "";
        if (extras != null && extras.containsKey("sdk_login_track_id") && extras.get("sdk_login_track_id") != null) {
            trackId = extras.get("sdk_login_track_id");
        }
        String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
        final String finalCaller = caller;
        final String finalTrackId = trackId;
        if (extras != null) {
            // parseLoginResultBySnsInfo reads this key, so a success is tracked as
            // sdk_c_login_succ.
            extras.put("sdk_login_channel_type", "email.global.app");
        }
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(callback);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start",
                SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "email.global.app")
                        .append("sdk_interface_type", caller)
                        .append("sdk_login_track_id", finalTrackId)
                        .append("sdk_event_tips", email)// 对应邮箱
                        .append("sdk_event_type", "normal"));
        if (!AlriTraUtil.isValidEmail(email) || TextUtils.isEmpty(code)) {
            String errorMsg = "please check input param";
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "email.global.app")
                            .append("sdk_interface_type", caller)
                            .append("sdk_login_track_id", finalTrackId)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_event_tips", email)// 对应邮箱
                            .append("sdk_channel_error_code", "defualt_params")
                            .append("sdk_channel_error_msg", errorMsg)
                            .append("sdk_error_msg", errorMsg)
                            .append("sdk_error_code", String.valueOf(SDKCallBack.CODE_FAIL_ILLEGAL_PARAM)));
            if (callback != null) {
                callback.callback(SDKCallBack.CODE_FAIL_ILLEGAL_PARAM, errorMsg);
            }
            return;
        }

        // The caller's extras, now holding the channel type, are sent with the request and later
        // passed to parseLoginResultBySnsInfo.
        LoginNetMsgCenter.getInstance().loginByEmailCode(activity, email, code, extras)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        int errorCode = SDKCallBack.CODE_FAIL_HTTP_NOT_COMPLETE;
                        if (e instanceof SocketTimeoutException
                                || e instanceof ConnectTimeoutException) {//请求超时
                            errorCode = SDKCallBack.CODE_FAIL_HTTP_TIMEOUT;
                        } else if (SDKWrapper.getInstance().isNetWorkError(e)) {
                            errorCode = SDKCallBack.CODE_FAIL_NETWORK_ERROR;//网络异常
                        }
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                                SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "email.global.app")
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_event_tips", email)// 对应邮箱
                                        .append("sdk_channel_error_code", "defualt_params")
                                        .append("sdk_channel_error_msg", e.getMessage())
                                        .append("sdk_error_msg", e.toString())
                                        .append("sdk_error_code", String.valueOf(errorCode)));
                        SDKLog.e("error:" + e + ", msg:" + e.getMessage());
                        if (callback != null) {
                            callback.callback(errorCode, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d("JSON====> token result received");
                        TokenResult data = new TokenResult().parse(jsonObject.toString());
                        // On a failed reply the callback code comes from result.err_code through
                        // ErrorCodeHandler. A missing, non-numeric or unmapped value gives 1;
                        // err_code "abc", for example, fails Integer.parseInt and leaves 1.
                        if (data.getCode() != 0) {
                            int errorCode = 1;
                            JSONObject resultObj = jsonObject.optJSONObject("result");
                            if (resultObj != null && resultObj.has("err_code")) {
                                String strCode = resultObj.optString("err_code");
                                try {
                                    int code = Integer.parseInt(strCode);
                                    errorCode = ErrorCodeHandler.convertEmailCodeLoginResultCode(code);
                                    if (errorCode == -1) {
                                        errorCode = 1;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            String errorMsg = data.getInfo() == null ? "empty info" : data.getInfo();
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "email.global.app")
                                            .append("sdk_interface_type", finalCaller)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_event_tips", email)// 对应邮箱
                                            .append("sdk_channel_error_code", String.valueOf(data.getCode()))
                                            .append("sdk_channel_error_msg", errorMsg)
                                            .append("sdk_error_code", String.valueOf(errorCode))
                                            .append("sdk_error_msg", errorMsg));
                            if (callback != null) {
                                callback.callback(errorCode, errorMsg);
                            }
                        } else {
                            EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                            // With onlyCallbackParameterCb false, success is reported through
                            // SDKCallBacks, and failures at that step reach callback directly.
                            parseLoginResultBySnsInfo(jsonObject.toString(), callback, extras, false);
                        }
                    }
                });
    }

    //-----------邮箱密码登录相关接口实现 GET BY LOGIN------------
    public void loginByEmailPwd(String email, String pwd, SDKCallBack.Login callback, Activity activity, HashMap<String, String> extras) {
        String trackId = "";
        if (extras != null && extras.containsKey("sdk_login_track_id") && extras.get("sdk_login_track_id") != null) {
            trackId = extras.get("sdk_login_track_id");
        }
        String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
        final String finalCaller = caller;
        final String finalTrackId = trackId;
        if (extras != null) {
            extras.put("sdk_login_channel_type", "emailpwd.global.app");
        }
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(callback);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start",
                SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "emailpwd.global.app")
                        .append("sdk_interface_type", caller)
                        .append("sdk_login_track_id", finalTrackId)
                        .append("sdk_event_tips", email)// 对应邮箱
                        .append("sdk_event_type", "normal"));
        if (!AlriTraUtil.isValidEmail(email) || !AlriTraUtil.isValidPwd(pwd)) {
            String errorMsg = "please check input param";
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "emailpwd.global.app")
                            .append("sdk_interface_type", caller)
                            .append("sdk_login_track_id", finalTrackId)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_event_tips", email)// 对应邮箱
                            .append("sdk_channel_error_code", "defualt_params")
                            .append("sdk_channel_error_msg", errorMsg)
                            .append("sdk_error_msg", errorMsg)
                            .append("sdk_error_code", String.valueOf(SDKCallBack.CODE_FAIL_ILLEGAL_PARAM)));
            if (callback != null) {
                callback.callback(SDKCallBack.CODE_FAIL_ILLEGAL_PARAM, errorMsg);
            }
            return;
        }
        LoginNetMsgCenter.getInstance().loginByEmailPwd(activity, email, pwd, extras)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        int errorCode = SDKCallBack.CODE_FAIL_HTTP_NOT_COMPLETE;
                        if (e instanceof SocketTimeoutException
                                || e instanceof ConnectTimeoutException) {//请求超时
                            errorCode = SDKCallBack.CODE_FAIL_HTTP_TIMEOUT;
                        } else if (SDKWrapper.getInstance().isNetWorkError(e)) {
                            errorCode = SDKCallBack.CODE_FAIL_NETWORK_ERROR;//网络异常
                        }
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                                SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "emailpwd.global.app")
                                        .append("sdk_interface_type", finalCaller)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_event_tips", email)// 对应邮箱
                                        .append("sdk_channel_error_code", "defualt_params")
                                        .append("sdk_channel_error_msg", e.getMessage())
                                        .append("sdk_error_msg", e.toString())
                                        .append("sdk_error_code", String.valueOf(errorCode)));
                        SDKLog.e("error:" + e + ", msg:" + e.getMessage());
                        if (callback != null) {
                            callback.callback(errorCode, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d("JSON====> token result received");
                        TokenResult data = new TokenResult().parse(jsonObject.toString());
                        if (data.getCode() != 0) {
                            int errorCode = 1;
                            JSONObject resultObj = jsonObject.optJSONObject("result");
                            if (resultObj != null && resultObj.has("err_code")) {
                                String strCode = resultObj.optString("err_code");
                                try {
                                    int code = Integer.parseInt(strCode);
                                    errorCode = ErrorCodeHandler.convertEmailPwdLoginResultCode(code);
                                    if (errorCode == -1) {
                                        errorCode = 1;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            String errorMsg = data.getInfo() == null ? "empty info" : data.getInfo();
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_login_channel_type", "emailpwd.global.app")
                                            .append("sdk_interface_type", finalCaller)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_event_tips", email)// 对应邮箱
                                            .append("sdk_channel_error_code", String.valueOf(data.getCode()))
                                            .append("sdk_channel_error_msg", errorMsg)
                                            .append("sdk_error_code", String.valueOf(errorCode))
                                            .append("sdk_error_msg", errorMsg));
                            if (callback != null) {
                                callback.callback(errorCode, errorMsg);
                            }
                        } else {
                            EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                            parseLoginResultBySnsInfo(jsonObject.toString(), callback, extras, false);
                        }
                    }
                });
    }

    //-------------------邮箱绑定接口---------------
    public void bindByEmailVerifyCode(String uid, String token, String email, String code, SDKCallBack<JSONObject> callBack, Activity activity, HashMap<String, String> extras) {
        String trackId = "";
        if (extras != null && extras.containsKey("sdk_login_track_id") && extras.get("sdk_login_track_id") != null) {
            trackId = extras.get("sdk_login_track_id");
        }
        String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
        final String finalCaller = caller;
        final String finalTrackId = trackId;
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_start",
                SDKParamsBuilder.newInstance().append("sdk_bind_type", "email.global.app")
                        .append("sdk_interface_type", caller)
                        .append("sdk_login_track_id", finalTrackId)
                        .append("sdk_event_tips", email)// 对应邮箱
                        .append("sdk_user_id_path", uid)
                        .append("sdk_event_type", "normal"));
        if (!AlriTraUtil.isValidEmail(email) || TextUtils.isEmpty(code) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            String errorMsg = "please check input param";
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                    SDKParamsBuilder.newInstance().append("sdk_error_msg", errorMsg)
                            .append("sdk_error_code", String.valueOf(SDKCallBack.CODE_FAIL_ILLEGAL_PARAM))
                            .append("sdk_channel_error_code", "defualt_params")
                            .append("sdk_channel_error_msg", errorMsg)
                            .append("sdk_interface_type", caller)
                            .append("sdk_bind_type", "email.global.app")
                            .append("sdk_login_track_id", finalTrackId)
                            .append("sdk_event_tips", email)// 对应邮箱
                            .append("sdk_user_id_path", uid)
                            .append("sdk_event_type", "abnormal"));
            if (callBack != null) {
                callBack.call(SDKCallBack.CODE_FAIL_ILLEGAL_PARAM, null, errorMsg);
            }
            return;
        }
        final Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                int errorCode = SDKCallBack.CODE_FAIL_HTTP_NOT_COMPLETE;
                if (e instanceof SocketTimeoutException
                        || e instanceof ConnectTimeoutException) {//请求超时
                    errorCode = SDKCallBack.CODE_FAIL_HTTP_TIMEOUT;
                } else if (SDKWrapper.getInstance().isNetWorkError(e)) {
                    errorCode = SDKCallBack.CODE_FAIL_NETWORK_ERROR;//网络异常
                }
                // 收集日志
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                        SDKParamsBuilder.newInstance().append("sdk_error_msg", e.getMessage())
                                .append("sdk_error_code", String.valueOf(errorCode))
                                .append("sdk_channel_error_code", "defualt_params")
                                .append("sdk_channel_error_msg", e.getMessage())
                                .append("sdk_interface_type", finalCaller)
                                .append("sdk_bind_type", "email.global.app")
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_tips", email)// 对应邮箱
                                .append("sdk_user_id_path", uid)
                                .append("sdk_event_type", "abnormal"));
                SDKLog.e(e.getLocalizedMessage(), e);
                if (callBack != null) {
                    callBack.call(errorCode, null, e.getMessage());
                }

            }

            @Override
            public void onNext(JSONObject jsonObject) {

                SDKLog.d("JSON====>" + jsonObject.toString());
                JSONObject data = jsonObject.optJSONObject("result");
                JSONObject errorObj = jsonObject.optJSONObject("error");
                int code = 1;
                String errorInfo = "";
                if (data != null) {
                    code = data.optInt("code", 1);
                    errorInfo = data.optString("info", "");
                }
                if (errorObj != null) {
                    code = errorObj.optInt("code", code);
                    errorInfo = errorObj.optString("info", errorInfo);
                }
                if (code != 0) {
                    GASDKMnanger.getGASDK().track("sdk_c_bind_fail",
                            SDKParamsBuilder.newInstance().append("sdk_error_msg", errorInfo)
                                    .append("sdk_error_code", String.valueOf(1))
                                    .append("sdk_channel_error_msg", errorInfo)
                                    .append("sdk_channel_error_code", String.valueOf(code))
                                    .append("sdk_bind_type", "email.global.app")
                                    .append("sdk_interface_type", finalCaller)
                                    .append("sdk_login_track_id", finalTrackId)
                                    .append("sdk_event_tips", email)// 对应邮箱
                                    .append("sdk_user_id_path", uid)
                                    .append("sdk_event_type", "abnormal"));
                    SDKLog.e(errorInfo);
                    if (callBack != null) {
                        int errCode = ErrorCodeHandler.convertEmailBindResultCode(code);
                        if (errCode == -1) {
                            callBack.call(1, null, errorInfo);
                        } else {
                            callBack.call(errCode, null, errorInfo);
                        }
                    }
                } else {
                    GASDKMnanger.getGASDK().track("sdk_c_bind_succ",
                            SDKParamsBuilder.newInstance().append("sdk_interface_type", finalCaller)
                                    .append("sdk_bind_type", "email.global.app")
                                    .append("sdk_login_track_id", finalTrackId)
                                    .append("sdk_event_tips", email)// 对应邮箱
                                    .append("sdk_user_id_path", uid)
                                    .append("sdk_event_type", "normal"));
                    if (callBack != null) {
                        callBack.call(0, data, null);
                    }
                }
            }
        };
        LoginNetMsgCenter.getInstance()
                .bindByEmailCode(activity, uid, token, email, code, extras)
                .subscribe(subscriber);
    }


    //-------------------邮箱校验接口---------------
    public void checkUserIsBindEmail(Activity activity, String email, String code, SDKCallBack<JSONObject> callBack) {

        LoginNetMsgCenter.getInstance()
                .checkUserIsBindEmail(activity, email, code, new HashMap<String, String>())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        int errorCode = SDKCallBack.CODE_FAIL_HTTP_NOT_COMPLETE;
                        if (e instanceof SocketTimeoutException
                                || e instanceof ConnectTimeoutException) {//请求超时
                            errorCode = SDKCallBack.CODE_FAIL_HTTP_TIMEOUT;
                        } else if (SDKWrapper.getInstance().isNetWorkError(e)) {
                            errorCode = SDKCallBack.CODE_FAIL_NETWORK_ERROR;//网络异常
                        }
                        SDKLog.e(e.getMessage());
                        if (callBack != null) {
                            callBack.call(errorCode, null, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d(jsonObject.toString());
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result != null && result.optInt("code", -1) == 0) {
                            if (callBack != null) {
                                callBack.call(0, result, null);
                            }
                        } else {
                            String info = result == null ? "error" : result.optString("info");
                            if (callBack != null) {
                                callBack.call(1, null, info);
                            }
                        }
                    }
                });
    }


    //-------------------邮箱密码重置接口---------------
    public void changePwdByEmailCode(String email, String code, String pwd, SDKCallBack<JSONObject> callBack, Activity activity, HashMap<String, String> extras) {
        if (!AlriTraUtil.isValidEmail(email) || TextUtils.isEmpty(code) || !AlriTraUtil.isValidPwd(pwd)) {
            if (callBack != null) {
                callBack.call(SDKCallBack.CODE_FAIL_ILLEGAL_PARAM, null, "please check input param");
            }
            return;
        }
        LoginNetMsgCenter.getInstance()
                .changePwdByEmailCode(activity, email, code, pwd, new HashMap<String, String>())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        int errorCode = SDKCallBack.CODE_FAIL_HTTP_NOT_COMPLETE;
                        if (e instanceof SocketTimeoutException
                                || e instanceof ConnectTimeoutException) {//请求超时
                            errorCode = SDKCallBack.CODE_FAIL_HTTP_TIMEOUT;
                        } else if (SDKWrapper.getInstance().isNetWorkError(e)) {
                            errorCode = SDKCallBack.CODE_FAIL_NETWORK_ERROR;//网络异常
                        }
                        SDKLog.e(e.getMessage());
                        if (callBack != null) {
                            callBack.call(errorCode, null, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d(jsonObject.toString());
                        // Without a callback the reply is only logged.
                        if (callBack == null) return;
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result == null) {
                            callBack.call(1, null, "server error:miss result");
                            return;
                        }
                        // A missing code reads as -1 and counts as failure. Failures are
                        // translated by ErrorCodeHandler, and -1 from the translation becomes 1.
                        int code = result.optInt("code", -1);
                        if (code == 0) {
                            callBack.call(0, result, null);
                        } else {
                            int errCode = ErrorCodeHandler.convertEmailChangePwdResultCode(code);
                            String info = result.optString("info");
                            if (errCode == -1) {
                                callBack.call(1, null, info);
                            } else {
                                callBack.call(errCode, null, info);
                            }
                        }
                    }
                });
    }

    public void requestWXAuthorize(WXAuthorizeReq req) {
        throw new UnsupportedOperationException();
    }

    /**
     * Resets a password by SMS code; the inputs only need to be non-empty. A non-zero reply code
     * always becomes 1, with no ErrorCodeHandler translation.
     */
    public void changePwdByPhoneCode(String phoneNumber, String phoneCode, String pwd, SDKCallBack<JSONObject> callBack, Activity activity, HashMap<String, String> extras) {
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(phoneCode) || TextUtils.isEmpty(pwd)) {
            if (callBack != null) {
                callBack.call(SDKCallBack.CODE_FAIL_ILLEGAL_PARAM, null, "please check input param");
            }
            return;
        }
        ViewEventData.LoginClick eventData = new ViewEventData.LoginClick();
        eventData.account = phoneNumber;
        eventData.smsCode = phoneCode;
        eventData.password = pwd;
        LoginNetMsgCenter.getInstance()
                .setPwdByVerifyCode(activity, eventData, new HashMap<String, String>())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        int errorCode = SDKCallBack.CODE_FAIL_HTTP_NOT_COMPLETE;
                        if (e instanceof SocketTimeoutException
                                || e instanceof ConnectTimeoutException) {//请求超时
                            errorCode = SDKCallBack.CODE_FAIL_HTTP_TIMEOUT;
                        } else if (SDKWrapper.getInstance().isNetWorkError(e)) {
                            errorCode = SDKCallBack.CODE_FAIL_NETWORK_ERROR;//网络异常
                        }
                        SDKLog.e(e.getMessage());
                        if (callBack != null) {
                            callBack.call(errorCode, null, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d(jsonObject.toString());
                        if (callBack == null) return;
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result == null) {
                            callBack.call(1, null, "server error:miss result");
                            return;
                        }
                        int code = result.optInt("code", -1);
                        if (code == 0) {
                            callBack.call(0, result, null);
                        } else {
                            String info = result.optString("info");
                            callBack.call(1, null, info);
                        }
                    }
                });
    }

    // 易盾验证码相关错误码
    private boolean isYDDetectCode(int code) {
        // Inclusive set: 11966, 11971 through 11975, and 11977; 11976, for example, returns false.
        return code == 11966 ||
                (code >= 11971 && code <= 11975) ||
                code == 11977;
    }

    /**
     * Maps internal status codes to the values given to a caller's own callback: 1→0, 2→1, 3→2,
     * 4→3, 5→-1, 6→-2, 7→4. Any other value is returned unchanged, so 10002 stays 10002.
     */
    public int getLoginCallbackCode(int loginStatus) {
        switch (loginStatus) {
            case 1:// 登录成功
                loginStatus = 0;
                break;
            case 2:
                loginStatus = 1;
                break;
            case 3:
                loginStatus = 2;
                break;
            case 4:// 登出
                loginStatus = 3;
                break;
            case 5:
                loginStatus = -1;
                break;
            case 6:
                loginStatus = -2;
                break;
            case 7:
                loginStatus = 4;
                break;
            default:
                break;
        }
        return loginStatus;
    }

}
