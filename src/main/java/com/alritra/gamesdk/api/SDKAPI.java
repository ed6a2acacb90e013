/*
 * Exposes the game SDK's public entry points: initialization, the login and bind flows, payments
 * and diamond consumption, exit handling and forwarding of Android lifecycle callbacks. A single
 * instance is built by reflection from a domestic or a foreign subclass and is reached through
 * getIns. Most calls follow one pattern: build an extras map holding a freshly generated track id,
 * send a start event to the GA tracker, then hand the work to LoginManager, PayManager, SDKWrapper
 * or the EventBus. Lifecycle methods mostly publish a named EventBus topic carrying the Activity,
 * Intent or Bundle, and subscribers do the real work. The init overloads all funnel into one
 * private init that needs an Activity and that calls onActivityCreate itself.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.barton.log.ebarton.EventType;
import com.alritra.component.device.DeviceInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKWrapper;
import com.alritra.gamesdk.adtrack.TYTracking;
import com.alritra.gamesdk.android.GetSnsInfoImp;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.gameutil.request.WXAuthorizeReq;
import com.alritra.gamesdk.gameutil.request.WeChatAuthInfoReq;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.UserRegisterManager;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.model.GameUserInfoParam;
import com.alritra.gamesdk.model.InitParam;
import com.alritra.gamesdk.model.RequestSmsVerifyCodeParam;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ActivityTaskStackUtil;
import com.alritra.gamesdk.util.AntiEmulatorUtil;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.GAUtil;
import com.alritra.gamesdk.util.PermissionsHelper;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the region-specific API; getIns picks the concrete subclass at runtime, so any
 * behaviour added here is shared by both the domestic and the foreign build.
 */
public abstract class SDKAPI implements ISDKAPI {

    /**
     * Volatile so the double-checked locking in getIns never publishes a half-built instance to
     * another thread.
     */
    private static volatile SDKAPI ins = null;

    /**
     * Set only inside createInstanceByReflection, on the branch whose class loads; it stays false
     * if no instance has been created through getIns.
     */
    private static boolean isOversea;

    /**
     * Lazily creates the singleton on first use. The outer null check skips locking on the fast
     * path, and the inner check stops two racing threads from each building an instance.
     */
    public static SDKAPI getIns() {
        if (ins == null) {
            synchronized (SDKAPI.class) {
                if (ins == null) {
                    // Runs at most once per process while the class lock is held; a
                    // RuntimeException thrown here escapes getIns and leaves ins null, so the next
                    // call tries again.
                    ins = createInstanceByReflection();
                }
            }
        }
        return ins;
    }

    /**
     * Picks the concrete API by probing class names in a fixed order, domestic first and foreign
     * second, so a build packaging both classes always gets the domestic one.
     */
    private static SDKAPI createInstanceByReflection() {

        Class<?> c = null;
        try {
            // A missing class is expected in a single-region build; it is only logged and the next
            // candidate is tried.
            c = Class.forName("com.alritra.gamesdk.api.DomesticSDKAPI");
            isOversea = false;
        } catch (ClassNotFoundException e) {
            Log.e("SDKLOG", "createInstanceByReflection fail, e:" + e.getMessage());
        }
        // The foreign class is probed only when the domestic one failed to load.
        if (c == null) {
            try {
                c = Class.forName("com.alritra.gamesdk.api.ForeignSDKAPI");
                isOversea = true;
            } catch (ClassNotFoundException e) {
                Log.e("SDKLOG", "createInstanceByReflection fail, e:" + e.getMessage());
            }
        }
        // With neither class present the SDK cannot run at all, so this fails fast with an
        // unchecked exception instead of returning null.
        if (c == null) {
            throw new RuntimeException("miss OverSeaAPI and DomesticAPI class");
        } else {
            try {
                // newInstance needs a public no-argument constructor on the subclass; any
                // reflective failure, including one thrown by that constructor, is wrapped in a
                // RuntimeException.
                return (SDKAPI) c.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     *
     * 用于标记TYPE_TRACK_ID的关键字
     */
    private final String TYPE_TRACK_ID_TYPE = "P";
    /**
     * Prefix letters for the track ids built below. Each id is one of these letters followed by a
     * random UUID string with its first character cut off, so every id keeps the 36-character UUID
     * length; for example "3f2a…" becomes "If2a…" for an identity id.
     */
    private final String IDENTITY_TRACK_ID_TYPE = "I";
    private final String PAY_TRACK_ID_TYPE = "P";
    private final String CONSUME_TRACK_ID_TYPE = "C";
    private final String NEW_PAY_TRACK_ID_TYPE = "N";

    public SDKAPI() {
    }

    /**
     * Reads appId and clientId from packaged configuration instead of taking them as arguments. If
     * either is empty it logs and returns without initializing, so later SDK calls run
     * uninitialized.
     */
    @Deprecated
    public void init(final Activity act) {
        long currentTime = System.currentTimeMillis();
        SDKLog.i("init");
        // The Activity is stored as current before the configuration is read, so SDKWrapper has a
        // context to read it through.
        SDKWrapper.getInstance().setCurAct(act);
        String appId = SDKWrapper.getInstance()
                .getStringData("alritra_appId");
        String clientId = SDKWrapper.getInstance()
                .getStringData("alritra_clientId");
        SDKLog.i("init-appId : " + appId);
        SDKLog.i(clientId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(clientId)) {
            SDKLog.e("sdk init illegal");
            return;
        }

        // The configured ty_server_url wins; only when it is empty is the locally cached or
        // default URL used.
        String server = getStringServer();
        if (TextUtils.isEmpty(server)) {
            server = getCachedServer();
        }
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("sdk_interface_type", "init_params_1");
        extras.put("currentTime", String.valueOf(currentTime));
        // parseInt throws NumberFormatException if alritra_appId is not a plain decimal integer; it
        // is not caught here.
        init(act, Integer.parseInt(appId), clientId, server, extras);
        SDKLog.i("init success");
    }

    /**
     * Derives the clientId from the packaged one by replacing the "0-hall6." segment with the
     * given appId; for appId 20 a value containing "0-hall6." becomes "0-hall20.". If the segment
     * is absent the value passes through unchanged.
     */
    @Deprecated
    public void init(Activity act, int appId) {
        long currentTime = System.currentTimeMillis();
        SDKLog.i("init appId=" + appId);
        // getStringData must not return null here, because replace is called on its result
        // directly.
        String clientId = SDKWrapper.getInstance()
                .getStringData("alritra_clientId")
                .replace("0-hall6.", "0-hall" + appId + ".");
        SDKLog.e(clientId);
        String server = getStringServer();
        if (TextUtils.isEmpty(server)) {
            server = getCachedServer();
        }
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("sdk_interface_type", "init_params_2");
        extras.put("currentTime", String.valueOf(currentTime));
        init(act, appId, clientId, server, extras);
        SDKLog.i("init appId=" + appId + " success");
    }

    /**
     * Each public init overload tags extras with its own sdk_interface_type value and its entry
     * time, so the init-end event can tell which overload was used and how long it took.
     */
    @Override
    @Deprecated
    public void init(final Activity act, int appId, String clientId, String server) {
        long currentTime = System.currentTimeMillis();
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("sdk_interface_type", "init_params_3");
        extras.put("currentTime", String.valueOf(currentTime));
        init(act, appId, clientId, server, extras);
    }

    @Override
    public void init(InitParam param) throws Exception {
        // check() may throw, which leaves the SDK uninitialized; it runs before any state is
        // touched.
        param.check();
        long currentTime = System.currentTimeMillis();
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("sdk_interface_type", "init_params_4");
        extras.put("currentTime", String.valueOf(currentTime));
        init(param.getAct(), param.getAppId(), param.getClientId(), param.getServer(), extras);
    }

    /**
     * Shared initialization path. The order matters: DeviceInfo and DataManager first get the
     * application context, then onActivityCreate registers the Activity, then SDKWrapper receives
     * the ids and server, and only then are tracking and device-id work started.
     */
    private void init(final Activity act, int appId, String clientId,
                      String server, HashMap<String, String> extras) {
        // act must be non-null; both managers are given application-level objects, so they do not
        // hold on to this Activity.
        DeviceInfo.getInstance().init(act.getApplication());
        DataManager.getInstance().init(act.getApplicationContext());
        SDKLog.i("init appId=" + appId + " clientId=" + clientId + "server="
                + server);
        long currentTime = System.currentTimeMillis();
        // Timing starts at the public entry point when it supplied currentTime, so the reported
        // duration also covers reading configuration; for example entry at 1000 ms and end at 1250
        // ms gives "250".
        if (!TextUtils.isEmpty(extras.get("currentTime"))) {
            currentTime = Long.parseLong(extras.get("currentTime"));
        }
        // One latch with count one is shared by the device-id and UUID steps below, so a single
        // countDown from either side releases it.
        CountDownLatch downLatch = new CountDownLatch(1);
        // onActivityCreate can end the process if the launching Intent carries the ExitGame extra,
        // in which case the rest of init never runs.
        onActivityCreate(act);
        SDKWrapper.getInstance().init(act, appId, clientId, server);
        GASDKMnanger.getInstance().init();
        TYTracking.getInstance().initAidAndNameSpace();
        // Device unique-id setup receives the latch before the UUID thread may start.
        ThirdSDKManager.getIns().initDeviceUniqueId(downLatch);
        // Must follow SDKWrapper.init, because preInitUuid asks SDKWrapper whether the GAID-based
        // UUID is enabled.
        preInitUuid(downLatch);
        // Sent after the asynchronous steps have only been started, so the duration excludes their
        // completion.
        GASDKMnanger.getGASDK().track("sdk_c_init_end", SDKParamsBuilder.newInstance()
                .append("sdk_init_duration_time", String.valueOf((System.currentTimeMillis() - currentTime)))
                .append("sdk_interface_type", extras.get("sdk_interface_type")));
        SDKLog.i("init appId=" + appId + " clientId=" + clientId + "server="
                + server + " success");
    }

    /**
     * Does nothing when the GAID-for-UUID option is off; otherwise hands the shared latch to
     * CMacAddr2 and fetches the UUID on a new background thread so init does not block on it.
     */
    private static void preInitUuid(CountDownLatch downLatch) {
        if (SDKWrapper.getInstance().enableUseGAID4UUID()) {
            CMacAddr2.getins()
                    .setUuidCounterDown(downLatch);
            // A plain thread is started on every call that reaches here, with no reuse or
            // cancellation.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    CMacAddr2.getins()
                            .getUuid();
                }
            }).start();
        }

    }

    /**
     * Empty or null servers are rejected with an error log and the current server is kept.
     */
    @Override
    public void updateServer(String server) {
        if (!TextUtils.isEmpty(server)) {
            SDKWrapper.getInstance().updateServer(server);
            SDKLog.i("update server : " + server);
        } else {
            SDKLog.e("empty server");
        }
    }

    private String getStringServer() {
        // Verification events tag the method name and line number read from a fixed frame of the
        // current stack; the tag depends on call depth, so moving this tracking call into another
        // helper shifts which frame is recorded.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        return SDKWrapper.getInstance().getStringData(
                "ty_server_url");
    }

    /**
     * Returns a login URL read from a local config file, or the built-in default URL when the file
     * is missing, empty, unparseable or has no loginurl.
     */
    private String getCachedServer() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2]
                        .getLineNumber())));
        String url = "http://open.server.example/";
        // The directory and file names are fixed, so this only finds a config.txt written to
        // exactly this path.
        String tempCfgPath = SDKBufDir.GetBufDir("tuyooddz");
        String filename = tempCfgPath + File.separator + "tuyoodanjidoudizhu_123456";
        String cfgPath = filename + File.separator + "config.txt";
        File cfgfile = new File(cfgPath);
        if (cfgfile.exists()) {
            String c = SDKBufDir.readFile(cfgPath);
            if (!TextUtils.isEmpty(c)) {
                try {
                    JSONObject locCfg = new JSONObject(c);
                    // optString returns an empty string for a missing key, so an absent or blank
                    // loginurl leaves the default in place.
                    if (!TextUtils.isEmpty(locCfg.optString("loginurl"))) {
                        url = locCfg.optString("loginurl");
                    }
                } catch (JSONException e) {
                    // A malformed file is only printed and the default URL is still returned.
                    e.printStackTrace();
                }
            }

        }
        return url;
    }

    /**
     * 轻游戏模式
     */
    @Override
    public void lightModeEnable() {
        SDKLog.i("Enable Light Mode");
        // Only sets a flag in SDKWrapper; the code that reads it decides what light mode changes.
        SDKWrapper.getInstance().setLightMode(true);
    }

    /**
     * login for third channel
     */
    @Override
    public void loginByType(final String type,
                            SDKCallBack.Login loginListener) {
        // The extras carry the track id and interface type into LoginManager so later login events
        // can be tied to this start event.
        HashMap<String, String> extras = new HashMap<>();
        String loginTrackId = TYPE_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        // The interface type is the method name from a fixed stack frame, so it names a caller
        // frame rather than a constant string.
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        extras.put("sdk_login_track_id", loginTrackId);
        extras.put("sdk_interface_type", interfaceType);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start", SDKParamsBuilder.newInstance()
                .append("sdk_login_channel_type", type)
                .append("sdk_interface_type", interfaceType)
                .append("sdk_login_track_id", loginTrackId)
                .append("sdk_event_type", "normal"));
        SDKLog.i("login begin" + type);
        // Clearing the SNS hook makes this a normal login, so a hook left by an earlier getSnsInfo
        // call does not take over the result.
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        // The listener is registered before thirdLogin, so it is already in place for a result or
        // for the failure reported below.
        SDKCallBacks.getIns().addLoginListener(loginListener);
        // A false return means the type could not be started; the failure is then reported through
        // LoginManager with code -1 and the type-error string, using the same listener and extras.
        if (!LoginManager.getInstance().thirdLogin(
                SDKWrapper.getInstance().getContext(), type, true, extras)) {
            LoginEventData.Login loginEvent = new LoginEventData.Login();
            loginEvent.login = loginListener;
            loginEvent.sdkName = type;
            loginEvent.context = SDKWrapper.getInstance().getContext();
            loginEvent.extras = extras;
            LoginManager.getInstance().loginFailed(-1,
                    ThirdSDKManager.getString("ty_sdk_login_fail_type_error"),
                    loginEvent);
        }


        SDKLog.i("login end");
    }

    /**
     * Same flow as loginByType, except that caller-supplied extras are merged in after the track
     * id and interface type are set, so they can overwrite those two keys.
     */
    public void loginByTypeWithExtra(final String type,
                                     SDKCallBack.Login loginListener, HashMap<String, String> paramsExtra) {
        HashMap<String, String> extras = new HashMap<>();
        String loginTrackId = TYPE_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        extras.put("sdk_login_track_id", loginTrackId);
        extras.put("sdk_interface_type", interfaceType);
        if (paramsExtra != null) {
            extras.putAll(paramsExtra);
        }
        // GAUtil adds user-name-type fields taken from the merged extras before the usual start
        // fields are appended.
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start", GAUtil.appendLoginUserNameType(SDKParamsBuilder.newInstance(), extras)
                .append("sdk_login_channel_type", type)
                .append("sdk_interface_type", interfaceType)
                .append("sdk_login_track_id", loginTrackId)
                .append("sdk_event_type", "normal"));
        SDKLog.i("login begin" + type);
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(loginListener);
        if (!LoginManager.getInstance().thirdLogin(
                SDKWrapper.getInstance().getContext(), type, true, extras)) {
            LoginEventData.Login loginEvent = new LoginEventData.Login();
            loginEvent.login = loginListener;
            loginEvent.sdkName = type;
            loginEvent.context = SDKWrapper.getInstance().getContext();
            loginEvent.extras = extras;
            LoginManager.getInstance().loginFailed(-1,
                    ThirdSDKManager.getString("ty_sdk_login_fail_type_error"),
                    loginEvent);
        }


        SDKLog.i("login end");
    }

    /**
     * @return Array of String  显示注册登录的sns的类型
     */
    @Override
    public List<String> getRegistLoginTypes() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("get Regist Login Types:");
        return ThirdSDKManager.getIns().getAllLoginTypes();
    }

    @Override
    public void showLocalAccount(SDKCallBack.Login loginListener) {
        throw new UnsupportedOperationException();
    }

    /**
     * 已经废弃,请使用 {@link #loginByType(String, SDKCallBack.Login)}登陆
     */
    @Override
    public void login(SDKCallBack.Login loginListener) {
        throw new UnsupportedOperationException();
    }

    /**
     * 已经废弃,请使用 {@link #loginByType(String, SDKCallBack.Login)}登陆
     */
    @Override
    public void login(boolean fullscreen, SDKCallBack.Login listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Login variant without a listener: nothing is added to SDKCallBacks, and the failure event
     * carries a null listener, so a failed start is only visible through LoginManager.loginFailed.
     */
    @Override
    public void thirdLogin(Context context, String sdkName) {
        HashMap<String, String> extras = new HashMap<>();
        String loginTrackId = TYPE_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        extras.put("sdk_login_track_id", loginTrackId);
        extras.put("sdk_interface_type", interfaceType);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start", SDKParamsBuilder.newInstance()
                .append("sdk_login_channel_type", sdkName)
                .append("sdk_interface_type", interfaceType)
                .append("sdk_login_track_id", loginTrackId)
                .append("sdk_event_type", "normal"));
        SDKLog.i("login begin" + sdkName);
        SDKCallBacks.getIns().setSnsCallbackHook(null);

        if (!LoginManager.getInstance().thirdLogin(context, sdkName, true,
                extras)) {
            LoginEventData.Login loginEvent = new LoginEventData.Login();
            loginEvent.login = null;
            loginEvent.sdkName = sdkName;
            loginEvent.context = context;
            loginEvent.extras = extras;
            LoginManager.getInstance().loginFailed(-1,
                    ThirdSDKManager.getString("ty_sdk_login_fail_type_error"),
                    loginEvent);
        }

        // Sent after thirdLogin returns, so it is tracked whether the start succeeded or not.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 已经废弃,请使用 {@link #loginByType(String, SDKCallBack.Login)}登陆
     */
    @Override
    public void switchAccount(SDKCallBack.Login listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * 已经废弃,请使用 {@link #loginByType(String, SDKCallBack.Login)}登陆
     */
    @Override
    public void switchAccount(String thirdType, SDKCallBack.Login listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void bindAccountByMobile(SDKCallBack.Login listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Logging out without an argument keeps auto-login enabled by passing true.
     */
    @Override
    public void logout() {
        SDKLog.i("logout");
        LoginManager.getInstance().logout(true);
    }

    @Override
    public void logout(boolean autoLogin) {
        SDKLog.i("logout");
        LoginManager.getInstance().logout(autoLogin);
    }

    /**
     * 按sns类型清除登录态
     *
     * @param sdkName sns类型
     */
    public void logout(String sdkName) {
        SDKLog.i("logout typeName:" + sdkName);
        LoginManager.getInstance().logout(sdkName);
    }

    /**
     * Forwards the game-side user info to SDKWrapper; nothing is checked here.
     */
    public void setGameUserInfo(GameUserInfoParam gameUserInfoParam) {
        SDKWrapper.getInstance().setGameUserInfo(gameUserInfoParam);
    }

    @Override
    public void pay(String goodsId, String goodsName, String cost,
                    SDKCallBack.Pay payListener, String appInfo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void pay(String goodsId, String goodsName, String cost,
                    int gameId, SDKCallBack.Pay payListener, String appInfo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void pay(String goodsId, String goodsName, String cost, int gameId,
                    SDKCallBack.Pay payListener, String appInfo, HashMap<String, String> extras) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void pay(String goodsId, String goodsName, String count,
                    String cost, String handleExt, SDKCallBack.Pay payListener) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void pay(String goodsId, String goodsName, String count,
                    String cost, int gameId, String handleExt,
                    SDKCallBack.Pay payListener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Overloads that take tyUid route to the pay variant that checks the uid against the logged-in
     * user; gameId -1 means no game id.
     */
    @Override
    public void consumeDiamond(String goodsId, String goodsName, String count,
                               String tyUid, String ext, SDKCallBack.Pay payListener) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sdk_interface_type", "consume_check_user_1");
        pay(goodsId, goodsName, count, PayEventData.ProductType.CONSUME_DIAMOND, tyUid, -1, ext,
                payListener, extras);
    }

    @Override
    public void consumeDiamond(String goodsId, String goodsName, String count, String tyUid, int gameId, String ext, final SDKCallBack.Pay payListener) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sdk_interface_type", "consume_check_user_2");
        pay(goodsId, goodsName, count, PayEventData.ProductType.CONSUME_DIAMOND, tyUid, gameId, ext, payListener, extras);
    }

    /**
     * Overloads without tyUid route to the variant that skips the uid check.
     */
    @Override
    public void consumeDiamond(String goodsId, String goodsName, String count, SDKCallBack.Pay payListener, String ext) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sdk_interface_type", "consume_no_check_user_1");
        pay(goodsId, goodsName, count, PayEventData.ProductType.CONSUME_DIAMOND, ext, -1, payListener, extras);
    }

    @Override
    public void consumeDiamond(String goodsId, String goodsName, String count, int gameId, SDKCallBack.Pay payListener, String ext) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sdk_interface_type", "consume_no_check_user_2");
        pay(goodsId, goodsName, count, PayEventData.ProductType.CONSUME_DIAMOND, ext, gameId, payListener, extras);
    }

    /**
     * A null extras map is replaced so the interface type can be written; a map passed in is
     * modified in place.
     */
    @Override
    public void consumeDiamond(String goodsId, String goodsName, String count, int gameId, SDKCallBack.Pay payListener, String ext, HashMap<String, String> extras) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("sdk_interface_type", "consume_no_check_user_3");
        pay(goodsId, goodsName, count, PayEventData.ProductType.CONSUME_DIAMOND, ext, gameId, payListener, extras);
    }

    /**
     * Starts a charge or diamond consumption after checking the network and that tyUid matches the
     * logged-in uid. Its parameter order (tyUid, gameId, ext) differs from the overload below
     * (ext, gameId), which is what separates the two.
     */
    protected void pay(String goodsId, String goodsName, String count,
                       PayEventData.ProductType tyType, String tyUid, int gameId, String ext,
                       SDKCallBack.Pay payListener, HashMap<String, String> extras) {
        SDKLog.i("pay");

        // A caller-supplied map is written into directly, so the order track id added below
        // becomes visible to the caller.
        if (extras == null) {
            extras = new HashMap<>();
        }
        // Defaults to an empty string when the caller gave no interface type, so the tracked field
        // is never null.
        String interfaceType = "";
        if (extras.containsKey("sdk_interface_type")
                && extras.get("sdk_interface_type") != null) {
            interfaceType = extras.get("sdk_interface_type");
        }

        // tyType must be non-null because equals is called on it. CHARGE_DIRECT gets the "P"
        // prefix and the charge event names; every other product type gets the "C" prefix and the
        // diamond-consume names.
        String orderTraceId;
        String eventName = "";
        if (tyType.equals(PayEventData.ProductType.CHARGE_DIRECT)) {
            orderTraceId = PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
            eventName = "sdk_c_pay_start";
        } else {
            orderTraceId = CONSUME_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
            eventName = "sdk_c_diamond_consume_start";
        }

        // Stored statically in SDKParamsBuilder as well as in extras, so later events built by
        // SDKParamsBuilder can use the latest order id; a second order started before this one
        // finishes replaces it.
        SDKParamsBuilder.setOrderTrackId(orderTraceId);
        extras.put("sdk_order_track_id", orderTraceId);
        GASDKMnanger.getGASDK().track(EventType.PAY, eventName, SDKParamsBuilder.newInstance()
                .append("sdk_product_id", goodsId)
                .append("sdk_product_count", count)
                .append("sdk_game_order_id", ext)
                .append("sdk_interface_type", interfaceType)
                .append("sdk_order_track_id", orderTraceId)
                .append("sdk_event_type", "normal"));
        // The network check comes before the uid check, so offline users get code -2 even when the
        // uid also does not match.
        if (SDKWrapper.getInstance().isNetAvailable()) {
            // An empty tyUid counts as a mismatch, so only a non-empty uid equal to SDKWrapper's
            // current uid passes.
            if (TextUtils.isEmpty(tyUid)
                    || !TextUtils.equals(tyUid, SDKWrapper.getInstance()
                    .getUid())) {
                String codeEventName = tyType.equals(PayEventData.ProductType.CHARGE_DIRECT) ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail";
                GASDKMnanger.getGASDK().track(EventType.PAY, codeEventName, SDKParamsBuilder.newInstance()
                        .append("sdk_product_id", goodsId)
                        .append("sdk_product_count", count)
                        .append("sdk_game_order_id", ext)
                        .append("sdk_interface_type", interfaceType)
                        .append("sdk_order_track_id", orderTraceId)
                        .append("sdk_event_type", "abnormal")
                        .append("sdk_error_msg", "tyUid dose not match! need relogin!")
                        .append("sdk_error_code", String.valueOf(3)));
                // Reports code 3 with a JSON string whose inner code is 1; payListener must be
                // non-null on this path and the offline path.
                payListener.callback(
                        3,
                        "{\"result\":{\"code\": 1,\"info\":\"tyUid dose not match! need relogin!\"}}");
                return;
            }
            PayEventData.PayReq param = new PayEventData.PayReq();
            param.prodId = goodsId;
            param.prodName = goodsName;
            param.pay = payListener;
            param.productType = tyType;
            param.appInfo = ext;
            // -1 is the "no game id" marker and turns into an empty string; any other value,
            // including 0, is sent as its decimal text.
            if (gameId == -1) {
                param.gameId = "";
            } else {
                param.gameId = gameId + "";
            }
            param.prodCount = count;
            param.extra = extras;
            // The request is published to EventBus rather than called directly, so whichever
            // component subscribes to PAY_BEGIN carries out the payment and calls back through
            // param.pay.
            EventBus.publish("PAY_BEGIN", param);
        } else {
            // A toast tells the user about the network first, then the failure is tracked and the
            // listener gets code -2 with a null message.
            SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_net_error_0"));
            String codeEventName = tyType.equals(PayEventData.ProductType.CHARGE_DIRECT) ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail";
            GASDKMnanger.getGASDK().track(EventType.PAY, codeEventName, SDKParamsBuilder.newInstance()
                    .append("sdk_product_id", goodsId)
                    .append("sdk_product_count", count)
                    .append("sdk_game_order_id", ext)
                    .append("sdk_interface_type", interfaceType)
                    .append("sdk_order_track_id", orderTraceId)
                    .append("sdk_error_msg", "网络异常!")
                    .append("sdk_error_code", String.valueOf(-2))
                    .append("sdk_event_type", "abnormal"));
            payListener.callback(-2, null);
        }
    }

    /**
     * 支付接口
     *
     * @param goodsId     商品id
     * @param goodsName   商品名称
     * @param count       商品数量
     * @param tyType      虚拟货币购买或者消耗 @PayEventData.ProductType
     * @param ext         透传信息
     * @param gameId      游戏id
     * @param payListener 支付回调
     * @param extras      扩展字段
     */
    protected void pay(String goodsId, String goodsName, String count,
                       PayEventData.ProductType tyType, String ext, int gameId,
                       SDKCallBack.Pay payListener, HashMap<String, String> extras) {
        SDKLog.i("pay");
        if (extras == null) {
            extras = new HashMap<>();
        }
        //打点
        String interfaceType = "";
        if (extras.containsKey("sdk_interface_type")
                && extras.get("sdk_interface_type") != null) {
            interfaceType = extras.get("sdk_interface_type");
        }
        String eventName = "";
        String orderTraceId;
        if (tyType.equals(PayEventData.ProductType.CHARGE_DIRECT)) {
            orderTraceId = PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
            eventName = "sdk_c_pay_start";
        } else {
            orderTraceId = CONSUME_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
            eventName = "sdk_c_diamond_consume_start";
        }

        SDKParamsBuilder.setOrderTrackId(orderTraceId);
        extras.put("sdk_order_track_id", orderTraceId);
        GASDKMnanger.getGASDK().track(EventType.PAY, eventName, SDKParamsBuilder.newInstance()
                .append("sdk_product_id", goodsId)
                .append("sdk_product_count", count)
                .append("sdk_game_order_id", ext)
                .append("sdk_interface_type", interfaceType)
                .append("sdk_order_track_id", orderTraceId)
                .append("sdk_event_type", "normal"));
        // Unlike the tyUid overload, no user check runs here; with the network up the request
        // always goes to PAY_BEGIN.
        if (SDKWrapper.getInstance().isNetAvailable()) {
            PayEventData.PayReq param = new PayEventData.PayReq();
            param.prodId = goodsId;
            param.prodName = goodsName;
            param.pay = payListener;
            param.productType = tyType;
            param.appInfo = ext;
            if (gameId == -1) {
                param.gameId = "";
            } else {
                param.gameId = gameId + "";
            }
            param.prodCount = count;
            param.extra = extras;
            EventBus.publish("PAY_BEGIN", param);
        } else {
            SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_net_error_0"));
            String codeEventName = tyType.equals(PayEventData.ProductType.CHARGE_DIRECT) ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail";
            GASDKMnanger.getGASDK().track(EventType.PAY, codeEventName, SDKParamsBuilder.newInstance()
                    .append("sdk_product_id", goodsId)
                    .append("sdk_product_count", count)
                    .append("sdk_game_order_id", ext)
                    .append("sdk_interface_type", interfaceType)
                    .append("sdk_order_track_id", orderTraceId)
                    .append("sdk_event_type", "abnormal")
                    .append("sdk_error_msg", "网络异常!")
                    .append("sdk_error_code", String.valueOf(-2)));
            payListener.callback(-2, null);
        }
    }

    /**
     * 充值列表拉起支付
     *
     * @param param    PayReq 支付请求参数
     * @param callback 支付回调
     */
    @Override
    public void charge(PayEventData.PayReq param, SDKCallBack.Base1 callback) {
        SDKLog.i("charge begin");
        // Fills defaults in place on the caller's request: empty gameId becomes "" and an empty
        // count becomes "1".
        if (param.extra == null) {
            param.extra = new HashMap<>();
        }
        if (TextUtils.isEmpty(param.gameId)) {
            param.gameId = "";
        }
        if (TextUtils.isEmpty(param.prodCount)) {
            param.prodCount = "1";
        }
        // A new "N"-prefixed track id is generated on every call and overwrites any
        // sdk_order_track_id and interface type already in extras.
        String orderTraceId = NEW_PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        param.extra.put("sdk_order_track_id", orderTraceId);
        param.extra.put("sdk_interface_type", "new_pay");
        PayManager.getIns().charge(param, callback);
    }

    /**
     * 新外部支付
     *
     * @param payData  参数 PayData
     * @param payType  支付方式 PayType
     * @param callback 回调 {@link SDKCallBack.Pay}
     */
    @Override
    public void payNew(PayEventData.PayData payData, PayType payType, SDKCallBack.Pay callback) {
        // Prepares a request for a chosen pay type: fills defaults, keeps or creates the track id,
        // builds ProductInfo when missing, then checks login and payType before handing off to
        // PayManager.thirdSDKPay.
        SDKLog.i("payNew begin");
        if (payData.payReq.extra == null) {
            payData.payReq.extra = new HashMap<>();
        }
        // A missing product type defaults to a direct charge.
        if (payData.payReq.productType == null) {
            payData.payReq.productType = PayEventData.ProductType.CHARGE_DIRECT;
        }
        String orderTrackId;
        // An existing non-empty track id is reused so events for the same order keep one id;
        // otherwise a new "N" id is made.
        if (!payData.payReq.extra.containsKey("sdk_order_track_id")
                || TextUtils.isEmpty(payData.payReq.extra.get("sdk_order_track_id"))) {
            orderTrackId = NEW_PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        } else {
            orderTrackId = payData.payReq.extra.get("sdk_order_track_id");
        }

        // ProductInfo is rebuilt from payReq only when it is absent or has no prodId; a partly
        // filled one with a prodId is used as given.
        if (payData.productInfo == null || TextUtils.isEmpty(payData.productInfo.prodId)) {
            payData.productInfo = new ProductInfo();
            payData.productInfo.prodId = payData.payReq.prodId;
            payData.productInfo.userId = SDKWrapper.getInstance().getUid();
            payData.productInfo.prodName = payData.payReq.prodName;
            if (!TextUtils.isEmpty(payData.payReq.prodCount)) {
                // prodCount must be a plain decimal integer; parseInt throws NumberFormatException
                // otherwise, and that is not caught here.
                payData.productInfo.prodCount = Integer.parseInt(payData.payReq.prodCount);
            } else {
                payData.productInfo.prodCount = 1;
            }
            payData.productInfo.prodPrice = payData.payReq.prodPrice;
            payData.productInfo.clientId = SDKWrapper.getInstance().getClientId();
        }

        // A callback set on the request wins over the callback argument.
        if (payData.payReq.pay == null) {
            payData.payReq.pay = callback;
        }
        payData.payType = payType;

        // The callback is registered before the login and payType checks, so it stays registered
        // even when this call fails early.
        SDKCallBacks.getIns().setPayCallback(payData.payReq.pay);
        payData.payReq.extra.put("sdk_order_track_id", orderTrackId);
        payData.payReq.extra.put("sdk_interface_type", "new_pay");
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_pay_type", payType != null ? payType.paytype : "")
                        .append("sdk_product_id", payData.payReq.prodId)
                        .append("sdk_product_count", payData.payReq.prodCount)
                        .append("sdk_game_order_id", payData.payReq.appInfo)
                        .append("sdk_interface_type", "new_pay")
                        .append("sdk_order_track_id", orderTrackId)
                        .append("sdk_event_type", "normal")
        );
        // Only checks that some user is logged in; unlike the tyUid pay path there is no
        // comparison with a given uid. Failure reports code 3 as plain text.
        if (TextUtils.isEmpty(SDKWrapper.getInstance().getUid())) {
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
            SDKParamsBuilder.newInstance()
                    .append("sdk_pay_type", payType != null ? payType.paytype : "")
                    .append("sdk_product_id", payData.payReq.prodId)
                    .append("sdk_product_count", payData.payReq.prodCount)
                    .append("sdk_game_order_id", payData.payReq.appInfo)
                    .append("sdk_interface_type", "new_pay")
                    .append("sdk_order_track_id", orderTrackId)
                    .append("sdk_event_type", "abnormal")
                    .append("sdk_error_msg", "tyUid dose not match! need relogin!")
                    .append("sdk_error_code", String.valueOf(3)));
            if (payData.payReq.pay != null) {
                payData.payReq.pay.callback(3, "tyUid dose not match! need relogin!");
            }
            return;
        }

        // A null payType or one with an empty paytype fails with code 1; the callback is invoked
        // only if one was set.
        if (payType != null && !TextUtils.isEmpty(payType.paytype)) {
            PayManager.getIns().thirdSDKPay(payData, payType);
        } else {
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_pay_type", payType != null ? payType.paytype : "")
                                    .append("sdk_product_id", payData.payReq.prodId)
                                    .append("sdk_product_count", payData.payReq.prodCount)
                                    .append("sdk_game_order_id", payData.payReq.appInfo)
                                    .append("sdk_interface_type", "new_pay")
                                    .append("sdk_order_track_id", orderTrackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_msg", "payType is empty!")
                                    .append("sdk_error_code", String.valueOf(1)));
            if (payData.payReq.pay != null) {
                payData.payReq.pay.callback(1, "payType is empty!");
            }
        }
    }


    @Override
    public void thirdExtend(String extendData, SDKCallBack.Extend extend) {
        SDKLog.i("third extend : " + extendData);
        LoginEventData.Login loginEvent = new LoginEventData.Login();
        loginEvent.thirdExtendInfo = extendData;
        loginEvent.extend = extend;
        EventBus.publish("THIRD_EXTEND_INTERFACE", loginEvent);
    }

    /**
     * 退出
     */
    @Override
    public void exit(String sdkName, SDKCallBack.Exit exitCallback) {
        SDKLog.w("exit : " + sdkName);
        LoginEventData.Login loginEvent = new LoginEventData.Login();
        // A configured exit SDK overrides sdkName; the argument is used only when none is
        // configured.
        String name = SDKWrapper.getInstance().getExitSDK();
        if (TextUtils.isEmpty(name)) {
            name = sdkName;
        }
        loginEvent.exit = exitCallback;
        loginEvent.sdkName = name;
        EventBus.publish("THIRD_SDK_EXIT", loginEvent);
    }

    /**
     * 不指定名称的退出, 未设置退出渠道时使用 alritra_third_exit 配置
     */
    @Override
    public void exit(SDKCallBack.Exit exitCallback) {
        SDKLog.w("AlriTra exit without name");
        LoginEventData.Login loginEvent = new LoginEventData.Login();
        loginEvent.exit = exitCallback;
        String name = SDKWrapper.getInstance().getExitSDK();
        // With no configured exit SDK, the packaged alritra_third_exit value names the channel. If
        // that is also missing, sdkName is whatever getStringData returns.
        loginEvent.sdkName = TextUtils.isEmpty(name) ? SDKWrapper.getInstance().getStringData("alritra_third_exit") : name;
        EventBus.publish("THIRD_SDK_EXIT", loginEvent);
    }

    @Override
    public void finalExit(String sdkName) {
        SDKLog.i("finalExit");
        // Publishes an empty login event, so sdkName is not passed on; subscribers to
        // THIRD_SDK_EXIT_FINALLY get no channel name from here.
        EventBus.publish("THIRD_SDK_EXIT_FINALLY",
                new LoginEventData.Login());
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Float window show and hide only publish a topic with a null payload; the float-window code
     * subscribed to it does the work.
     */
    public void showFloatWin() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
    }

    public void hideFloatWin() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);
    }

    @Override
    public ServerLangEnum getCurrentServerLanguage() {
        return SDKWrapper.getInstance().getCurrentServerLanguage();
    }


    @Override
    public void setServerLanguage(ServerLangEnum lang) {
        SDKWrapper.getInstance().setServerLanguage(lang);
    }

    /**
     * Meant to run from Application.onCreate: subscribers hear APPLICATION_CREATE first, then the
     * crash handler, the third-party SDK manager and the activity stack tracker are set up.
     */
    @Override
    public void onApplicationCreate(Application app) {
        SDKLog.i("onApplicationCreate");
        EventBus.publish("APPLICATION_CREATE", app);
        CrashHandler.get().init();
        ThirdSDKManager.getIns().init(app);
        ActivityTaskStackUtil.init(app);
        SDKLog.i("onApplicationCreate success");

    }

    /**
     * The return value is whatever ThirdSDKManager.onPluginCreate reports; this method adds only
     * tracking.
     */
    @Override
    public boolean onPluginCreate(Application app) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("onPluginCreate");
        return ThirdSDKManager.getIns().onPluginCreate(app);
    }

    /**
     * Only forwards to ThirdSDKManager, with no logging or tracking.
     */
    @Override
    public void onAttachBaseContext(Context base, Application app) {
        ThirdSDKManager.getIns().onAttachBaseContext(base, app);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKLog.i("onConfigurationChanged");
        ThirdSDKManager.getIns().onConfigurationChanged(newConfig);
    }

    /**
     * Also called from init, so an Activity passed to init goes through these steps without the
     * game calling this separately.
     */
    @Override
    public void onActivityCreate(Activity act) {
        SDKLog.i("onActivityCreate");
        // ExitGame is read from the launching Intent with false as default, so a normal start
        // takes the regular path below.
        boolean exitGame = act.getIntent().getBooleanExtra("ExitGame", false);
        if (exitGame) {// 带 ExitGame 标记的 Intent: 通知游戏后结束页面并退出进程
            SDKLog.i("exitGame", "handle GameActivity with ExitGame");
            if (SDKCallBacks.getIns().getUserAction() != null) {
                // The game's user-action callback, if registered, gets 0 before the Activity is
                // finished.
                SDKCallBacks.getIns().getUserAction().callback(0);
            }
            act.finish();
            // killProcess ends the process, so System.exit and the return are reached only if the
            // kill has not yet taken effect.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }
        // ACTIVITY_CREATE is published before this Activity is stored as current in SDKWrapper, so
        // subscribers run before setCurAct.
        EventBus.publish("ACTIVITY_CREATE", act);
        SDKLog.i("onActivityCreate----->AntiEmulatorUtil.getInstance().init");
        AntiEmulatorUtil.getInstance().init(act);
        SDKLog.i("onActivityCreate----->SDKWrapper.getInstance().setCurAct");
        SDKWrapper.getInstance().setCurAct(act);
        SDKLog.i("onActivityCreate----->ThirdSDKWrapper.get().init");
        ThirdSDKWrapper.get().init();
        SDKLog.i("onActivityCreate success");
    }

    /**
     * Tracks and publishes only; the launcher Activity is not stored as current.
     */
    @Override
    public void onLauncherActivityCreate(Activity act) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber())));
        Log.w("xoxo", "onLauncherActivityCreate");
        EventBus.publish("LAUNCHER_ACTIVITY_CREATE", act);
    }

    /**
     * Restarts the top activity SDKWrapper recorded, with its saved extras, when a name is stored;
     * the Intent is started from SDKWrapper's current Activity rather than from act.
     */
    private void recoverState(Activity act) {
        // No recorded top activity means there is nothing to restore and restart is a plain event.
        if (!TextUtils.isEmpty(SDKWrapper.getInstance().getTopAct())) {
            Intent t = new Intent();
            t.setComponent(new ComponentName(act.getPackageName(),
                    SDKWrapper.getInstance().getTopAct()));
            t.putExtras(SDKWrapper.getInstance().getTopData());
            SDKWrapper.getInstance().getAct().startActivity(t);
        }
    }

    @Override
    public void onBackPressed(Activity act) {
        SDKLog.i("onBackPressed");
        EventBus.publish("ACTIVITY_BACK_PRESSED", act);
    }

    /**
     * DataManager, LocalDataManager and ThirdSDKManager are released after ACTIVITY_DESTROY is
     * published, so subscribers can still use them while handling the event.
     */
    @Override
    public void onActivityDestroy(Activity act) {
        SDKLog.i("onActivityDestroy");
        EventBus.publish("ACTIVITY_DESTROY", act);
        DataManager.getInstance().release();
        LocalDataManager.getIns().release();
        ThirdSDKManager.getIns().onDestory();
    }

    @Override
    public void onActivityStop(Activity act) {
        SDKLog.i("onActivityStop");
        EventBus.publish("ACTIVITY_STOP", act);
    }

    @Override
    public void onActivityPause(Activity act) {
        SDKLog.i("onActivityPause");
        EventBus.publish("ACTIVITY_PAUSE", act);
    }

    @Override
    public void onActivityRestart(Activity act) {
        SDKLog.i("onActivityRestart");
        EventBus.publish("ACTIVITY_RESTART", act);
        // Runs after ACTIVITY_RESTART subscribers, so any state they change is in place before the
        // top activity is relaunched.
        recoverState(act);
    }

    @Override
    public void onActivityStart(Activity act) {
        SDKLog.i("onActivityStart");
        EventBus.publish("ACTIVITY_START", act);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SDKLog.i("onNewIntent");
        EventBus.publish("ACTIVITY_NEW_INTENT", intent);
    }

    @Override
    public void onLauncherNewIntent(Intent intent) {
        SDKLog.i("onLauncherNewIntent");
        EventBus.publish("LAUNCHER_ACTIVITY_NEW_INTENT", intent);
    }

    @Override
    public void onLauncherResume(Activity activity) {
        SDKLog.i("onLauncherResume");
        EventBus.publish("LAUNCHER_RESUME", activity);
    }

    @Override
    public void onActivityResume(Activity act) {
        SDKLog.i("onActivityResume");
        EventBus.publish("ACTIVITY_RESUME", act);
        // PayManager and AlriTraUtil are told after subscribers, so pay results pending on resume
        // are handled after the ACTIVITY_RESUME subscribers have run.
        PayManager.getIns().onResume(act);
        AlriTraUtil.onResume();
    }

    /**
     * Request code, result code and data are bundled into one event object for EventBus
     * subscribers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKLog.i("onActivityResult");
        EventBus.publish("ACTIVITY_RESULT", new GameEventData.ActivityResult(requestCode,
                resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        SDKLog.i("onRequestPermissionsResult");
        // Permission results are published under the PERMISSIONS_PAUSE topic, not a name
        // containing "result"; subscribers must listen on that exact name.
        EventBus.publish("PERMISSIONS_PAUSE", new GameEventData.ActivityPermissonResult(
                requestCode, permissions, grantResults));
    }

    @Override
    public void onActivitySaveInstanceState(Bundle outState) {
        EventBus.publish("ACTIVITY_SAVEINSTANCE", outState);
    }

    @Override
    public void onActivityRestoreInstanceState(Bundle savedInstanceState) {
        EventBus.publish("ACTIVITY_RESTOREINSTANCE", savedInstanceState);
    }

    /**
     * ============================ 功能方法
     * =============================================================
     */

    /**
     * v6获得验证码
     */
    @Override
    public void getV6VerfyCode(String mobile, String v6Action,
                               SDKCallBack.Base1 callback) {
        // The "I" identity track id travels in extras so LoginManager's later events for this code
        // request share it.
        HashMap<String, String> extras = new HashMap<>();
        String identityTrackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", identityTrackId);
        // The purpose field is ThirdSDKManager's mapping of v6Action, not the raw action string.
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(v6Action))
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                                .getMethodName())
                        .append("sdk_login_track_id", identityTrackId)
                        .append("sdk_event_type", "normal"));
        LoginManager.getInstance().getV6VerfyCode(mobile, v6Action, callback, extras);
    }

    /**
     * 普通登陆账号交换前验证码校验
     *
     * @param token        用户登陆令牌
     * @param code         验证码
     * @param exType       交换类型
     * @param srcUid       交换方UID
     * @param destPwdOrPhn 交换方密码or手机号
     * @param callback     回调
     */
    public void exchangeMobile(String token, String code, String exType,
                               String srcUid, String destPwdOrPhn, SDKCallBack.Base1 callback) {
        // Forwarded first and tracked afterwards; no track id is created for this flow.
        LoginManager.getInstance().exchangeMobile(token, code, exType, srcUid, destPwdOrPhn, callback);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 获取sns信息
     *
     * @param snsType  sns类型
     * @param callback {@link SnsInfo}
     */
    @Override
    public void getSnsInfo(String snsType, SDKCallBack<SnsInfo> callback) {
        SDKLog.i("login begin" + snsType);
        HashMap<String, String> extras = new HashMap<>();
        String identityTrackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", identityTrackId);
        // Marks the third-party login as a fetch for binding; together with the false flag passed
        // to thirdLogin below, this separates it from a normal login.
        extras.put("sdk_login_for_bind", "true");
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_start", SDKParamsBuilder.newInstance()
                .append("sdk_login_channel_type", snsType)
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_login_track_id", identityTrackId)
                .append("sdk_event_type", "normal"));
        // The hook redirects the third-party result to GetSnsInfoImp and the given callback
        // instead of the login listeners; loginByType and thirdLogin clear it again.
        SDKCallBacks.getIns().setSnsCallbackHook(new GetSnsInfoImp(snsType, callback));
        if (!LoginManager.getInstance().thirdLogin(
                SDKWrapper.getInstance().getContext(), snsType, false, extras)) {
            SnsInfo info = new SnsInfo();
            info.extras = new Bundle();
            info.extras.putString("sdk_login_track_id", identityTrackId);
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_fail", SDKParamsBuilder.newInstance()
                    .append("sdk_login_channel_type", snsType)
                    .append("sdk_error_msg", "拉起三方授权失败，登录方式不合法")
                    .append("sdk_error_code", String.valueOf(1))
                    .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                            .getMethodName())
                    .append("sdk_login_track_id", identityTrackId)
                    .append("sdk_event_type", "abnormal"));
            // On a failed start the callback gets code 1 and an SnsInfo holding only the track id
            // in its extras bundle, so the caller can still tie the failure to its events.
            callback.call(1, info, ThirdSDKManager.getString("ty_sdk_login_fail_type_error"));

        }
        SDKLog.i("login end");
    }

    /**
     * 根据sns登陆
     *
     * @param snsInfo  SnsInfo
     * @param callback SDKCallBack.Login
     */
    @Override
    public void loginBySnsInfo(SnsInfo snsInfo, SDKCallBack.Login callback) {
        // Reuses the track id from an earlier getSnsInfo when snsInfo.ids has one, keeping the
        // whole fetch-then-login chain under one id; otherwise a new "I" id is made. A null
        // snsInfo is tracked with an empty channel type.
        String identityTrackId = "";
        if (snsInfo != null && snsInfo.ids != null && !TextUtils.isEmpty(snsInfo.ids.get("sdk_login_track_id"))) {
            identityTrackId = snsInfo.ids.get("sdk_login_track_id");
        } else {
            identityTrackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        }
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start", SDKParamsBuilder.newInstance()
                .append("sdk_login_channel_type", snsInfo != null ? snsInfo.type : "")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_login_track_id", identityTrackId)
                .append("sdk_event_type", "normal"));
        // Registered before LoginManager runs, as in the other login paths.
        SDKCallBacks.getIns().addLoginListener(callback);
        LoginManager.getInstance().loginBySnsInfo(snsInfo, callback);
    }

    /**
     * 检查sns是否已经注册
     *
     * @param snsInfo  SnsInfo
     * @param callback SDKCallBack.Base1
     */
    @Override
    public void checkSnsInfo(SnsInfo snsInfo, SDKCallBack.Base1 callback) {
        // Same track-id reuse as loginBySnsInfo; the check itself is left to LoginManager.
        String identityTrackId = "";
        if (snsInfo != null && snsInfo.ids != null && !TextUtils.isEmpty(snsInfo.ids.get("sdk_login_track_id"))) {
            identityTrackId = snsInfo.ids.get("sdk_login_track_id");
        } else {
            identityTrackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        }
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_start", SDKParamsBuilder.newInstance()
                .append("sdk_check_type", snsInfo != null ? snsInfo.type : "")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_login_track_id", identityTrackId)
                .append("sdk_event_type", "normal"));
        LoginManager.getInstance().checkSnsInfo(snsInfo, callback);
    }

    /**
     * 把自己身份的sns绑定到snsId的账号下
     *
     * @param snsInfo  自己身份的sns
     * @param snsId    另外的账号
     * @param callback SDKCallBack.Base1
     */
    @Override
    public void bindBySnsId(SnsInfo snsInfo, String snsId,
                            SDKCallBack.Base1 callback) {
        // Same track-id reuse; snsId names the account the caller's SNS identity is bound into.
        String identityTrackId = "";
        if (snsInfo != null && snsInfo.ids != null && !TextUtils.isEmpty(snsInfo.ids.get("sdk_login_track_id"))) {
            identityTrackId = snsInfo.ids.get("sdk_login_track_id");
        } else {
            identityTrackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        }
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_start", SDKParamsBuilder.newInstance()
                .append("sdk_bind_type", snsInfo != null ? snsInfo.type : "")
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_login_track_id", identityTrackId)
                .append("sdk_event_type", "normal"));
        LoginManager.getInstance().bindBySnsId(snsInfo, snsId, callback);
    }

    @Override
    public void checkDevice(SDKCallBack.Base1 callback) {
        LoginManager.getInstance().checkDevice(callback);
    }

    /**
     * Token logins get a "T"-prefixed track id, built from the literal rather than one of the
     * prefix fields.
     */
    @Override
    public void loginByToken(String token, SDKCallBack.Login loginListener) {
        HashMap<String, String> extras = new HashMap<>();
        String loginTrackId = "T" + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", loginTrackId);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_start", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_login_track_id", loginTrackId)
                .append("sdk_event_type", "normal"));
        SDKCallBacks.getIns().addLoginListener(loginListener);
        LoginManager.getInstance().loginByToken(token, loginListener, extras);
    }

    /**
     * 调用即可校验, 内部消化
     *
     * @param cpp 回调
     */
    public void checkPushPre(SDKCallBack.Cpp cpp) {
        // The check and any follow-up are left to AlriTraUtil; nothing is returned to the caller.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("check1");
        AlriTraUtil.checkPushPre(cpp);
    }

    /**
     * 检测权限是否存在 不存在会弹出提示取权限
     *
     * @param context   上下文
     * @param needPerms 需要的权限们
     * @param tip       弹出提示文字
     * @return 权限是否存在
     */
    public boolean checkPermissions(Context context, String[] needPerms,
                                    String tip) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Requests use the fixed request code 98, so the result reaches onRequestPermissionsResult
        // under that code.
        return PermissionsHelper.checkAndRequestPermissions(context, needPerms,
                tip, 98);
    }

    @Override
    public void getDeviceId(SDKCallBack.Base1 base1) {
        // The device id arrives through the callback; the tracking call runs right after the
        // request is handed off.
        SDKWrapper.getInstance().getDeviceId(base1);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    @Override
    public void getDeviceId(SDKCallBack.DeviceInfo deviceInfoCallback) {
        SDKWrapper.getInstance().getDeviceId(deviceInfoCallback);
    }

    /**
     * 获取易盾的指纹报文信息
     *
     * @param callback 回调, 不能为null
     */
    @Override
    public void getFingerPointInfo(SDKCallBack.FingerPointInfo callback) {
        // A null callback is rejected with an error log and no request is made.
        if (callback == null) {
            SDKLog.e("Callback can not be null.");
            return;
        }
        SDKWrapper.getInstance().getYiDunZhiWenInfo(callback);
    }

    /**
     * 获取三元组报文(活体检测报文)
     *
     * @param callback 回调
     * @param data     请求数据
     */
    @Override
    public void getLiveDetectInfo(SDKCallBack.LiveDetectInfo callback, JSONObject data) {
        SDKWrapper.getInstance().getLiveDetectInfo(callback, data);
    }

    /**
     * 设置AppsFlyer参数
     */
    public void setAppsFlyerCommonParam(HashMap<String, String> params) {
        throw new UnsupportedOperationException();
    }

    /**
     * 设置Firebase参数
     */
    public void setFirebaseCommonParam(HashMap<String, String> params) {
        throw new UnsupportedOperationException();
    }

    /**
     * 设置AppsFlyer打点
     */
    public void appsFlyerEventReport(String event, HashMap<String, String> params) {
        throw new UnsupportedOperationException();
    }

    /**
     * 设置Firebase打点
     */
    public void firebaseEventReport(String event, HashMap<String, String> params) {
        throw new UnsupportedOperationException();
    }

    /**
     * 获取 AppsFlyer的DeviceId
     */
    public void getAppsFlyerDeviceId(SDKCallBack.Extend callback) {
        throw new UnsupportedOperationException();
    }

    /**
     * 设置Firebase用户信息
     */
    public void setFirebaseUserProperty(HashMap<String, String> extraInfo) {
        throw new UnsupportedOperationException();
    }

    /**
     * 获取账号体系登录短信验证码
     *
     * @param mobileNumber 手机号码
     * @param callback     回调 SDKCallBack<JSONObject>
     */
    @Override
    public void requestLoginVerifyCode(String mobileNumber, SDKCallBack<JSONObject> callback) {
        // Falls back to SDKWrapper's current Activity when none is given.
        requestLoginVerifyCode(mobileNumber, callback, SDKWrapper.getInstance().getAct());
    }

    /**
     * 获取账号体系登录短信验证码
     *
     * @param mobileNumber 手机号码
     * @param callback     回调 SDKCallBack<JSONObject>
     */
    @Override
    public void requestLoginVerifyCode(String mobileNumber, SDKCallBack<JSONObject> callback, Activity activity) {
        // Login codes are requested with action type "2" through the general SMS path.
        requestSmsVerifyCode(mobileNumber, "2", callback, activity);
    }

    /**
     * 获取短信验证码
     *
     * @param mobileNumber 手机号码
     * @param v6ActionType 请求验证码对应的动作
     * @param callback     回调 SDKCallBack<JSONObject>
     */
    public void requestSmsVerifyCode(String mobileNumber, String v6ActionType, SDKCallBack<JSONObject> callback) {
        //如果没有传Activity，使用当前的Activity
        requestSmsVerifyCode(mobileNumber, v6ActionType, callback, SDKWrapper.getInstance().getAct());
    }

    /**
     * 获取短信验证码
     *
     * @param mobileNumber 手机号码
     * @param v6ActionType 请求验证码对应的动作
     * @param callback     回调 SDKCallBack<JSONObject>
     * @param ctx          申请验证码时对应的 ctx
     */
    public void requestSmsVerifyCode(String mobileNumber, String v6ActionType, SDKCallBack<JSONObject> callback,
                                     Activity ctx) {
        // Creates an "I" identity track id and tracks the purpose mapped from v6ActionType before
        // LoginManager sends the code request.
        HashMap<String, String> extras = new HashMap<>();
        String identityTrackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", identityTrackId);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_start", SDKParamsBuilder.newInstance()
                .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(v6ActionType))
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_login_track_id", identityTrackId)
                .append("sdk_event_type", "normal"));
        LoginManager.getInstance().requestSmsVerifyCode(mobileNumber, v6ActionType, callback, ctx, extras);
    }

    /**
     * 获取短信验证码
     *
     * @param params   请求参数
     * @param callback 回调
     */
    public void requestSmsVerifyCode(RequestSmsVerifyCodeParam params, SDKCallBack<JSONObject> callback) {
        // Unpacks the parameter object into the four-argument overload; params must be non-null.
        requestSmsVerifyCode(params.getMobile(), params.getType(), callback, params.getActivity());
    }

    /**
     * 获取绑定手机短信验证码
     *
     * @param mobileNumber 手机号码
     * @param bindUserId   要绑定的用户 id
     * @param callback     回调 SDKCallBack<JSONObject>
     */
    @Override
    public void requestBindVerifyCode(String mobileNumber, String bindUserId, SDKCallBack<JSONObject> callback) {
        //如果没有传Activity，使用当前的Activity
        requestBindVerifyCode(mobileNumber, bindUserId, callback, SDKWrapper.getInstance().getAct());
    }

    /**
     * 获取绑定手机短信验证码
     *
     * @param mobileNumber 手机号码
     * @param bindUserId   要绑定的用户 id
     * @param callback     回调 SDKCallBack<JSONObject>
     * @param ctx          申请验证码时对应的 ctx
     */
    @Override
    public void requestBindVerifyCode(String mobileNumber, String bindUserId,
                                      SDKCallBack<JSONObject> callback, Activity ctx) {
        HashMap<String, String> extras = new HashMap<>();
        String identityTrackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", identityTrackId);
        // The purpose is always tracked as "3". bindUserId is passed on to LoginManager as the
        // user id to bind.
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_start", SDKParamsBuilder.newInstance()
                .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("3"))
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_login_track_id", identityTrackId)
                .append("sdk_event_type", "normal"));
        LoginManager.getInstance().requestBindVerifyCode(mobileNumber, bindUserId, callback, ctx, extras);
    }

    /**
     * 手机验证码登录
     *
     * @param mobile        手机号
     * @param code          验证码
     * @param loginListener SDKCallBack.Login
     */
    @Override
    public void loginByVerifyCode(String mobile, String code, SDKCallBack.Login loginListener) {
        loginByVerifyCode(mobile, code, loginListener, SDKWrapper.getInstance().getAct());
    }

    /**
     * 手机验证码登录
     *
     * @param mobile        手机号
     * @param code          验证码
     * @param loginListener SDKCallBack.Login
     * @param ctx           申请验证码时对应的 ctx
     */
    @Override
    public void loginByVerifyCode(String mobile, String code, SDKCallBack.Login loginListener, Activity ctx) {
        // Tracked as channel phone_sms_code with a "P" track id; the track id is passed through
        // extras but the interface type is not.
        HashMap<String, String> extras = new HashMap<>();
        String loginTrackId = TYPE_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        extras.put("sdk_login_track_id", loginTrackId);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start", SDKParamsBuilder.newInstance()
                .append("sdk_login_channel_type", "phone_sms_code")
                .append("sdk_interface_type", interfaceType)
                .append("sdk_login_track_id", loginTrackId)
                .append("sdk_event_type", "normal"));
        LoginManager.getInstance().loginByVerifyCode(mobile, code, loginListener, ctx, extras);
    }

    /**
     * 手机验证码绑定
     *
     * @param mobile        手机号
     * @param code          验证码
     * @param loginListener SDKCallBack.Login
     */
    @Override
    public void bindByVerifyCode(String mobile, String code, SDKCallBack.Login loginListener) {
        bindByVerifyCode(mobile, code, loginListener, SDKWrapper.getInstance().getAct());
    }

    /**
     * 手机验证码绑定
     *
     * @param mobile        手机号
     * @param code          验证码
     * @param loginListener SDKCallBack.Login
     * @param ctx           申请验证码时对应的 ctx
     */
    @Override
    public void bindByVerifyCode(String mobile, String code, SDKCallBack.Login loginListener, Activity ctx) {
        HashMap<String, String> extras = new HashMap<>();
        String loginTrackId = TYPE_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        extras.put("sdk_login_track_id", loginTrackId);
        // The bind type goes into extras as well as into the start event, so LoginManager's later
        // events can carry it.
        extras.put("sdk_bind_type", "phone_sms_code");
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_start", SDKParamsBuilder.newInstance()
                .append("sdk_bind_type", "phone_sms_code")
                .append("sdk_interface_type", interfaceType)
                .append("sdk_login_track_id", loginTrackId)
                .append("sdk_event_type", "normal"));
        LoginManager.getInstance().bindByVerifyCode(mobile, code, loginListener, ctx, extras);
    }

    /**
     * 检测当前用户是否绑定在了指定的手机号下
     *
     * @param mobile   手机号
     * @param callback 回调 SDKCallBack<JSONObject>
     */
    @Override
    public void checkUserIsBindMobile(String mobile, SDKCallBack<JSONObject> callback, Activity ctx) {
        // ctx comes first in LoginManager's signature, unlike this method's parameter order.
        LoginManager.getInstance().checkUserIsBindMobile(ctx, mobile, callback);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2]
                        .getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 检测当前用户是否绑定在了指定的手机号下
     *
     * @param mobile   手机号
     * @param callback 回调 SDKCallBack<JSONObject>
     */
    @Override
    public void checkUserIsBindMobile(String mobile, SDKCallBack<JSONObject> callback) {
        checkUserIsBindMobile(mobile, callback, SDKWrapper.getInstance().getAct());
    }

    /**
     * 邮箱/密码登录
     *
     * @param email         邮箱
     * @param pwd           密码
     * @param loginListener SDKCallBack.Login
     */
    @Override
    public void loginByPwd(String email, String pwd, SDKCallBack.Login loginListener) {
        loginByPwd(email, pwd, loginListener, SDKWrapper.getInstance().getAct());
    }

    /**
     * 邮箱/密码登录
     *
     * @param email         邮箱
     * @param pwd           密码
     * @param loginListener SDKCallBack.Login
     * @param ctx           申请验证码时对应的 ctx
     */
    @Override
    public void loginByPwd(String email, String pwd, SDKCallBack.Login loginListener, Activity ctx) {
        // The start event has no channel type, unlike the other login starts in this class.
        HashMap<String, String> extras = new HashMap<>();
        String loginTrackId = TYPE_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        extras.put("sdk_login_track_id", loginTrackId);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", interfaceType)
                .append("sdk_login_track_id", loginTrackId)
                .append("sdk_event_type", "normal"));
        LoginManager.getInstance().loginByPwd(email, pwd, loginListener, ctx, extras);
    }

    /**
     * 获取邮箱验证码
     *
     * @param email    邮箱
     * @param type     请求验证码对应的动作
     * @param callback 回调 SDKCallBack<JSONObject>
     */
    public void requestEmailVerifyCode(String email, int type, SDKCallBack<JSONObject> callback) {
        requestEmailVerifyCode(email, type, callback, SDKWrapper.getInstance().getAct());
    }

    /**
     * 获取邮箱验证码
     *
     * @param email    邮箱
     * @param type     请求验证码对应的动作
     * @param callback 回调 SDKCallBack<JSONObject>
     * @param ctx      申请验证码时对应的 ctx
     */
    public void requestEmailVerifyCode(String email, int type, SDKCallBack<JSONObject> callback, Activity ctx) {
        // No start event is tracked for email code requests; the track id only reaches
        // LoginManager through extras.
        HashMap<String, String> extras = new HashMap<>();
        String identityTrackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", identityTrackId);
        LoginManager.getInstance().requestEmailVerifyCode(email, type, callback, ctx, extras);
    }

    /**
     * 邮箱验证码登录
     *
     * @param email         邮箱
     * @param code          验证码
     * @param loginListener SDKCallBack.Login
     */
    public void loginByEmailVerifyCode(String email, String code, SDKCallBack.Login loginListener) {
        loginByEmailVerifyCode(email, code, loginListener, SDKWrapper.getInstance().getAct());
    }

    /**
     * 邮箱验证码登录
     *
     * @param email         邮箱
     * @param code          验证码
     * @param loginListener SDKCallBack.Login
     * @param ctx           申请验证码时对应的 ctx
     */
    public void loginByEmailVerifyCode(String email, String code, SDKCallBack.Login loginListener, Activity ctx) {
        // Email code login and email password login each make a "P" track id and leave all
        // tracking to LoginManager.
        HashMap<String, String> extras = new HashMap<>();
        String loginTrackId = TYPE_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", loginTrackId);
        LoginManager.getInstance().loginByEmailVerifyCode(email, code, loginListener, ctx, extras);
    }

    public void loginByEmailPwd(String email, String pwd, SDKCallBack.Login loginListener) {
        loginByEmailPwd(email, pwd, loginListener, SDKWrapper.getInstance().getAct());
    }

    /**
     * 邮箱登录,邮箱和密码
     */
    public void loginByEmailPwd(String email, String pwd, SDKCallBack.Login loginListener, Activity ctx) {
        HashMap<String, String> extras = new HashMap<>();
        String loginTrackId = TYPE_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", loginTrackId);
        LoginManager.getInstance().loginByEmailPwd(email, pwd, loginListener, ctx, extras);
    }

    /**
     * 根据邮箱验证码修改密码
     *
     * @param email    邮箱
     * @param code     验证码
     * @param newPwd   新密码
     * @param callback SDKCallBack<JSONObject>
     */
    public void changePwdByEmailCode(String email, String code, String newPwd, SDKCallBack<JSONObject> callback) {
        changePwdByEmailCode(email, code, newPwd, callback, SDKWrapper.getInstance().getAct());
    }

    /**
     * 根据邮箱验证码修改密码
     *
     * @param email    邮箱
     * @param code     验证码
     * @param newPwd   新密码
     * @param callback SDKCallBack<JSONObject>
     * @param ctx      申请验证码时对应的 ctx
     */
    public void changePwdByEmailCode(String email, String code, String newPwd, SDKCallBack<JSONObject> callback, Activity ctx) {
        // Password changes use the "I" identity prefix, not the login prefix.
        HashMap<String, String> extras = new HashMap<>();
        String loginTrackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", loginTrackId);
        LoginManager.getInstance().changePwdByEmailCode(email, code, newPwd, callback, ctx, extras);
    }

    /**
     * 根据邮箱绑定手机号
     *
     * @param email    邮箱
     * @param emailKey 验证码的key,从{@link #requestEmailVerifyCode(String, int, SDKCallBack)}获得
     * @param mobile   手机号
     * @param code     手机验证码
     * @param callback SDKCallBack<JSONObject>>
     */
    public void bindByEmailVerifyCode(String email, String emailKey, String mobile, String code, SDKCallBack<JSONObject> callback) {
        bindByEmailVerifyCode(email, emailKey, mobile, code, callback, SDKWrapper.getInstance().getAct());
    }

    /**
     * 根据邮箱绑定手机号
     *
     * @param email    邮箱
     * @param emailKey 验证码的key,从{@link #requestEmailVerifyCode(String, int, SDKCallBack)}获得
     * @param mobile   手机号
     * @param code     手机验证码
     * @param callback SDKCallBack<JSONObject>>
     * @param ctx      申请验证码时对应的 ctx
     */
    public void bindByEmailVerifyCode(String email, String emailKey, String mobile, String code, SDKCallBack<JSONObject> callback, Activity ctx) {
        HashMap<String, String> extras = new HashMap<>();
        String loginTrackId = TYPE_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", loginTrackId);
        // The argument order changes here: LoginManager takes mobile and code before email and
        // emailKey.
        LoginManager.getInstance().bindByEmailVerifyCode(mobile, code, email, emailKey, callback, ctx, extras);
    }

    /**
     * 检测当前用户是否绑定在了指定邮箱下
     *
     * @param email       邮箱
     * @param emailKeyMap {@link #requestEmailVerifyCode(String, int, SDKCallBack)}返回的json
     * @param callback    回调 SDKCallBack<JSONObject>>
     */
    public void checkUserIsBindEmail(String email, String emailKeyMap,
                                     SDKCallBack<JSONObject> callback) {
        checkUserIsBindEmail(email, emailKeyMap, callback, SDKWrapper.getInstance().getAct());
    }

    /**
     * 检测当前用户是否绑定在了指定邮箱下
     *
     * @param email       邮箱
     * @param emailKeyMap {@link #requestEmailVerifyCode(String, int, SDKCallBack)}返回的json
     * @param callback    回调 SDKCallBack<JSONObject>>
     * @param ctx         申请验证码时对应的 ctx
     */
    public void checkUserIsBindEmail(String email, String emailKeyMap,
                                     SDKCallBack<JSONObject> callback, Activity ctx) {
        LoginManager.getInstance().checkUserIsBindEmail(ctx, email, emailKeyMap, callback);
    }

    /**
     * 对外sdk方法接口组件化
     *
     * @return ExtendAPIImpl.class
     */
    @Override
    public ExtendAPI getExtendAPI() {
        // Returns the ExtendAPIImpl singleton, independent of which subclass this instance is.
        return ExtendAPIImpl.getIns();
    }

    /**
     * 通过factory下获取对应的manager
     */
    public ManagerFactory factory() {
        // A new ManagerFactory is made on every call; nothing is cached here.
        return new ManagerFactory();
    }

    /**
     * 判断是否为海外版
     *
     * @return 是否海外版sdk
     */
    public boolean isOverSea() {
        // True only when the instance came from the ForeignSDKAPI branch of
        // createInstanceByReflection.
        return isOversea;
    }

    /**
     * 获取微信授权信息
     *
     * @param wxAuthInfoReq {@link WeChatAuthInfoReq}
     */
    public void getWXAuthInfo(WeChatAuthInfoReq wxAuthInfoReq) {
        LoginManager.getInstance().getWXAuthInfo(wxAuthInfoReq);
    }

    /**
     * 请求微信授权登录
     *
     * @param wxAuthorizeReq {@link WXAuthorizeReq}
     */
    public void requestWXAuthorize(WXAuthorizeReq wxAuthorizeReq) {
        LoginManager.getInstance().requestWXAuthorize(wxAuthorizeReq);
    }

    /**
     * 通过手机验证码重置密码
     */
    public void changePwdByPhoneCode(String phone, String v6Verfycode, String password, SDKCallBack<JSONObject> callback) {
        changePwdByPhoneCode(phone, v6Verfycode, password, callback, SDKWrapper.getInstance().getAct());
    }

    /**
     * 通过手机验证码重置密码
     */
    public void changePwdByPhoneCode(String phone, String v6Verfycode, String password, SDKCallBack<JSONObject> callback, Activity ctx) {
        HashMap<String, String> extras = new HashMap<>();
        String identityTrackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", identityTrackId);
        LoginManager.getInstance().changePwdByPhoneCode(phone, v6Verfycode, password, callback, ctx, extras);
    }

    /**
     * 检测用户是否注册成功
     *
     * @param callback 回调
     */
    public void addUserRegisterListener(SDKCallBack.UserRegisterListener callback) {
        // Delegates to a static check in UserRegisterManager; nothing is stored on this instance.
        UserRegisterManager.checkUserIsRegister(callback);
    }

    // 默认空实现
    public void showCollectedThirdInfo() {

    }

    // 默认空实现
    public void showCollectedUserInfo() {

    }
}
