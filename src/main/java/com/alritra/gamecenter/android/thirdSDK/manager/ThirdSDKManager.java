/*
 * Loads channel SDK classes by name and routes events to them. init runs once per process: it
 * reads a comma-separated resource list of codes and maps each to a class name through
 * AlriTraClientID. It then creates each class once under SDK_PACKAGE, calls onApplicationCreate,
 * and finally subscribes the EventBus handlers. Login and exit events find their SDK in mSdks by
 * sdkName. Logout, pay, extend and lifecycle events go through the LogoutSDKs, PaySDKs, ExtendSDKs
 * and LifeSDKs registries, which the SDKs fill themselves. The lifecycle forwarders reach only
 * SDKs already loaded.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;
import com.alritra.gamecenter.android.thirdSDK.SDK;
import com.alritra.gamecenter.android.thirdSDK.SDKExit;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKPay;
import com.alritra.gamesdk.adtrack.TYTracking;
import com.alritra.gamesdk.api.AlriTraClientID;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 渠道SDK管理: loads the channel SDK classes the build names (alritra_all_sdk, mapped by
 * AlriTraClientID), runs their lifecycle and hands them the THIRD_* events by name.
 */
public class ThirdSDKManager {
    /**
     * Class names from the map are relative to this package, so "XiaomiSDK" loads this package's
     * XiaomiSDK.
     */
    private static final String SDK_PACKAGE = "com.alritra.gamecenter.android.thirdSDK.";
    private static ThirdSDKManager instance;

    /**
     * Application context, set by init and onAttachBaseContext; getString prefers it over mAct.
     */
    private Application mApp;
    /**
     * Current game activity, cleared by onDestory. getContext falls back to mApp when it is null
     * or finishing.
     */
    private Activity mAct;
    /**
     * Keeps SDK loading and event subscription to one run, even when both onPluginCreate and
     * ThirdSDKWrapper call init.
     */
    private boolean mInited;
    /**
     * 渠道码 -> SDK 实例; codes that name one class share one instance.
     */
    private final LinkedHashMap<String, SDK> mSdks = new LinkedHashMap<>();
    /**
     * SDK name to display label, filled by AlriTraClientID and putLoginLabel.
     */
    private final HashMap<String, String> mLabels = new HashMap<>();
    /**
     * Nothing here adds to this list, so getSpecialPayType hands out this live, initially empty
     * list.
     */
    private final List<String> mSpecialPayTypes = new ArrayList<>();

    /**
     * Created lazily on first call, without synchronization.
     */
    public static ThirdSDKManager getIns() {
        if (instance == null) {
            instance = new ThirdSDKManager();
        }
        return instance;
    }

    private ThirdSDKManager() {
    }

    /**
     * The string resource of that name, "" when there is none or no context yet.
     */
    public static String getString(String key) {
        Context ctx = getIns().mApp != null ? getIns().mApp : getIns().mAct;
        if (ctx == null || TextUtils.isEmpty(key)) {
            return "";
        }
        // Looks the string up by name at runtime, so a key such as alritra_all_sdk only has to
        // exist as a string resource of the app.
        int id = ctx.getResources().getIdentifier(key, "string", ctx.getPackageName());
        // getIdentifier gives 0 for an unknown name, which maps to the empty string.
        return id == 0 ? "" : ctx.getString(id);
    }

    public Context getContext() {
        // A finishing activity is passed over, so callers get the application context instead.
        if (mAct != null && !mAct.isFinishing()) {
            return mAct;
        }
        return mApp;
    }

    /**
     * Runs once: a name with no class in this build is skipped.
     */
    public void init(Application app) {
        // mApp is updated even on repeat calls, because this assignment comes before the once-only
        // guard.
        mApp = app;
        if (mInited) {
            return;
        }
        mInited = true;
        HashMap<String, String> classes = new HashMap<>();
        AlriTraClientID.initSDKMap(classes);
        AlriTraClientID.initSdkLabel(mLabels);
        // byClass makes codes naming one class share one instance, so onApplicationCreate runs
        // once per class.
        HashMap<String, SDK> byClass = new HashMap<>();
        // Example: "tyGuest, mi ,,xiaomi" gives tyGuest, mi and xiaomi. If mi and xiaomi both map
        // to XiaomiSDK, one XiaomiSDK is created and stored under both names.
        for (String name : splitNames(getString("alritra_all_sdk"))) {
            String cls = classes.get(name);
            if (TextUtils.isEmpty(cls)) {
                SDKLog.e("no sdk class for:" + name);
                continue;
            }
            SDK sdk = byClass.get(cls);
            if (sdk == null) {
                try {
                    // Needs a public no-argument constructor. A missing class, a class that is not
                    // an SDK, or a throwing constructor all skip this name.
                    sdk = (SDK) Class.forName(SDK_PACKAGE + cls).newInstance();
                } catch (Exception e) {
                    SDKLog.w("sdk class not in this build:" + cls);
                    continue;
                }
                byClass.put(cls, sdk);
                // Runs right after creation, before the name is stored. This is where SDKs such as
                // XiaomiSDK register themselves in the pay and extend registries.
                sdk.onApplicationCreate(app);
            }
            mSdks.put(name, sdk);
        }
        // Subscription happens after loading and inside the guard. Handlers therefore see a filled
        // mSdks and are never subscribed twice.
        subscribeEvents();
    }

    /**
     * Returns true whether or not this call did the loading.
     */
    public boolean onPluginCreate(Application app) {
        init(app);
        return true;
    }

    /**
     * Before init has run, mSdks is empty and no SDK receives this call.
     */
    public void onAttachBaseContext(Context base, Application app) {
        mApp = app;
        for (SDK sdk : getLoadedSDKs()) {
            sdk.onAttachBaseContext(base, app);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDK sdk : getLoadedSDKs()) {
            sdk.onConfigurationChanged(newConfig);
        }
    }

    public void onActCreate(Activity act) {
        // Stored before forwarding, so getContext returns this activity during the forwarded
        // calls.
        mAct = act;
        for (SDK sdk : getLoadedSDKs()) {
            sdk.onActivityCreate(act);
        }
    }

    public void onDestory() {
        // Only drops the reference; the SDKs are not told.
        mAct = null;
    }

    /**
     * 设备ID: hands the device id, GAID and OAID to SDKWrapper; the OAID ends the wait and starts
     * the launch report.
     */
    public void initDeviceUniqueId(final CountDownLatch latch) {
        // The device id and GAID callbacks only store their values. The OAID callback counts the
        // latch down before AppLaunch, so a waiting thread may resume before the launch report
        // starts.
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
                SDKWrapper.getInstance().setDeviceId(deviceId);
            }

            @Override
            public void onGAID(boolean ok, String gaid) {
                SDKWrapper.getInstance().setGAID(gaid);
            }

            @Override
            public void onOAIDAvalid(boolean ok, String oaid, String vaid, String aaid) {
                SDKWrapper.getInstance().setOaid(oaid);
                latch.countDown();
                TYTracking.getInstance().AppLaunch(oaid);
            }
        });
    }

    public List<String> getSdkNames() {
        List<String> names = new ArrayList<>();
        for (String name : splitNames(getString("alritra_login_sdk"))) {
            // Each name is cut at its first underscore: "tyGuest_pro" gives "tyGuest". Names come
            // from alritra_login_sdk rather than from the loaded SDKs, and repeats are kept.
            names.add(name.split("_")[0]);
        }
        return names;
    }

    /**
     * 已加载的登录方式
     */
    public List<String> getAllLoginTypes() {
        List<String> types = new ArrayList<>();
        // Order follows the alritra_all_sdk list. A login class stored under two codes lists both
        // codes.
        for (String name : mSdks.keySet()) {
            if (mSdks.get(name) instanceof SDKLogin) {
                types.add(name);
            }
        }
        return types;
    }

    /**
     * A loaded login SDK, or a local account type (tyId, tyOld) that resumes from local data.
     */
    public boolean validateLoginType(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        // Only tyId and tyOld pass without a loaded SDK, matched in any case; the mSdks lookup is
        // case-sensitive.
        return mSdks.get(type) instanceof SDKLogin || "tyId".equalsIgnoreCase(type) || "tyOld".equalsIgnoreCase(type);
    }

    public boolean validateSdkName(String name) {
        // Any loaded SDK counts here, whether it supports login or not.
        return !TextUtils.isEmpty(name) && mSdks.containsKey(name);
    }

    /**
     * No SDK of this build offers sub login types.
     */
    public boolean validateSubLoginType(String sdkName, String subType) {
        return false;
    }

    public boolean exLoginTypeSupported(String sdkName) {
        return false;
    }

    public ArrayList<LoginConfig.SdkInfo> getSubLoginTypes(String sdkName) {
        // A new empty list on each call.
        return new ArrayList<>();
    }

    public String getSDKLabel(String sdkName) {
        // Unknown names give "" rather than null.
        String label = mLabels.get(sdkName);
        return label == null ? "" : label;
    }

    public void putLoginLabel(String sdkName, String label) {
        // Null or empty labels are ignored, so an existing label is kept.
        if (!TextUtils.isEmpty(label)) {
            mLabels.put(sdkName, label);
        }
    }

    /**
     * 验证码用途: 2 登录, 3 绑定; other actions are tracked by their code.
     */
    public String getSMSCodeType(String v6Action) {
        if ("2".equals(v6Action)) {
            return "login";
        } else if ("3".equals(v6Action)) {
            return "bind";
        }
        // For example "5" comes back as "5", and null gives "".
        return v6Action == null ? "" : v6Action;
    }

    public String getEmailCodeType(int type) {
        // Email codes share the numbering: 2 gives "login", 3 gives "bind", 7 gives "7".
        return getSMSCodeType(String.valueOf(type));
    }

    public List<String> getSpecialPayType() {
        return mSpecialPayTypes;
    }

    private List<SDK> getLoadedSDKs() {
        List<SDK> list = new ArrayList<>();
        for (SDK sdk : mSdks.values()) {
            // Removes the repeat entries left by codes sharing one instance, comparing with
            // equals. Each SDK then gets lifecycle calls once, in first-seen order.
            if (!list.contains(sdk)) {
                list.add(sdk);
            }
        }
        return list;
    }

    private static List<String> splitNames(String names) {
        List<String> list = new ArrayList<>();
        // Blank entries are dropped and the rest trimmed, so " a, ,b " gives a and b.
        for (String name : names.split(",")) {
            if (!TextUtils.isEmpty(name.trim())) {
                list.add(name.trim());
            }
        }
        return list;
    }

    private void subscribeEvents() {
        EventBus.subscribe("THIRD_LOGIN", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login ev) {
                // The login SDK is found by name in mSdks, not through a registry.
                SDK sdk = mSdks.get(ev.sdkName);
                if (sdk instanceof SDKLogin) {
                    ((SDKLogin) sdk).login(ev);
                } else if (ev.login != null) {
                    // With no login-capable SDK under that name, code 2 is sent, if the event
                    // carries a login callback.
                    ev.login.callback(2, "no login sdk:" + ev.sdkName);
                }
            }
        });
        EventBus.subscribe("THIRD_LOGOUT", new EventHandler<String>() {
            @Override
            public void call(String loginType) {
                // An unknown login type does nothing and sends no callback.
                if (LogoutSDKs.get().getSDK(loginType) != null) {
                    LogoutSDKs.get().getSDK(loginType).logout();
                }
            }
        });
        EventBus.subscribe("THIRD_EXTEND_INTERFACE", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login ev) {
                // With no extend SDK registered, the caller gets code 1. Otherwise no code is sent
                // here, and the reply is left to the SDKs.
                List<SDKExtend> all = ExtendSDKs.get().getAll();
                if (all.isEmpty() && ev.extend != null) {
                    ev.extend.callback(1, "no extend sdk");
                }
                for (SDKExtend sdk : all) {
                    sdk.command(ev);
                }
            }
        });
        EventBus.subscribe("THIRD_SDK_EXIT", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login ev) {
                SDK sdk = mSdks.get(ev.sdkName);
                // A loaded SDK without exit support, or no SDK at all, answers code 1 on the exit
                // callback.
                if (sdk instanceof SDKExit) {
                    ((SDKExit) sdk).exit(ev);
                } else if (ev.exit != null) {
                    ev.exit.callback(1);
                }
            }
        });
        EventBus.subscribe("THIRD_SDK_EXIT_FINALLY", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login ev) {
                // Only logged; no SDK is told.
                SDKLog.i("third sdk exit finally");
            }
        });
        // Both order events share this handler. The SDK is found in PaySDKs by the pay type
        // string, the same key XiaomiSDK registers under sdkName.
        EventHandler<PayEventData.PayData> order = new EventHandler<PayEventData.PayData>() {
            @Override
            public void call(PayEventData.PayData payData) {
                SDKPay sdk = PaySDKs.get().getSDK(payData.payType.paytype);
                if (sdk != null) {
                    sdk.order(payData);
                } else if (payData.payReq.pay != null) {
                    // An unknown pay type answers -1 with a message naming it, e.g. "pay type
                    // [abc] not exist".
                    payData.payReq.pay.callback(-1, "pay type [" + payData.payType.paytype + "] not exist");
                }
            }
        };
        EventBus.subscribe("THIRD_SDK_ORDER", order);
        EventBus.subscribe("THIRD_SDK_ORDER_NEW", order);
        EventBus.subscribe("ACTIVITY_RESUME", new EventHandler<Activity>() {
            @Override
            public void call(Activity act) {
                // getAll returns a copy, so an SDK registering from inside a callback does not
                // disturb the loop.
                for (SDKLife sdk : LifeSDKs.get().getAll()) {
                    sdk.onResume(act);
                }
            }
        });
        EventBus.subscribe("ACTIVITY_PAUSE", new EventHandler<Activity>() {
            @Override
            public void call(Activity act) {
                for (SDKLife sdk : LifeSDKs.get().getAll()) {
                    sdk.onPause(act);
                }
            }
        });
        EventBus.subscribe("ACTIVITY_RESULT", new EventHandler<GameEventData.ActivityResult>() {
            @Override
            public void call(GameEventData.ActivityResult result) {
                for (SDKLife sdk : LifeSDKs.get().getAll()) {
                    sdk.onActivityResult(result);
                }
            }
        });
    }
}
