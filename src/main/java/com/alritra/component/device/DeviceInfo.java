/*
 * Collects device, app and network details, plus persistent identifiers kept in one private
 * SharedPreferences file. init must receive the Application first. Until then identifiers come
 * back empty, display sizes and version fields give "", and the carrier and network lookups end in
 * their catch blocks. getDeviceId takes the OAID from whatever getter OaidGetterManager holds at
 * call time.
 */
package com.alritra.component.device;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alritra.component.listener.UniqueIdListener;
import com.alritra.component.oaid.IOaidGetter;
import com.alritra.component.oaid.Oaid;
import com.alritra.component.oaid.OaidGetterManager;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息与设备标识. 设备 id 与 uuid 首次生成后保存在本地.
 */
public class DeviceInfo {
    /**
     * Eager singleton, so every caller shares the one stored Application.
     */
    private static final DeviceInfo instance = new DeviceInfo();
    private static final String PREFS = "alritra_device_info";
    private Application app;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void init(Application application) {
        // A null argument is ignored, so init cannot clear an Application that is already set.
        if (application != null) {
            app = application;
        }
    }

    /**
     * onDeviceId 和 onGAID 在调用线程上各回调一次 (等待这两个回调的 CountDownLatch 依赖于此);
     * OAID 由注册的 IOaidGetter 给出, 没有时回调失败.
     * GAID 需要 Google Play 服务, 这里给空值.
     */
    public void getDeviceId(final UniqueIdListener listener) {
        // ANDROID_ID is only the candidate on the first call; afterwards the stored value wins,
        // even if ANDROID_ID changes.
        listener.onDeviceId(getStoredId("device_id", app == null ? null
                : Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)));
        listener.onGAID(false, "");
        IOaidGetter getter = OaidGetterManager.getInstance().getOaidGetter();
        if (getter == null || app == null) {
            // With no registered getter, or before init, the OAID fails at once with empty
            // strings.
            listener.onOAIDAvalid(false, "", "", "");
            return;
        }
        // Which thread delivers this callback, and when, is up to the getter; its error string is
        // dropped.
        getter.getOaid(app, new Oaid.AppIdsUpdater() {
            @Override
            public void onIdsAvalid(boolean ok, String oaid, String vaid, String aaid, String err) {
                listener.onOAIDAvalid(ok, oaid, vaid, aaid);
            }
        });
    }

    // 读取保存的标识, 没有时用 value (为空则随机 UUID) 并保存
    private String getStoredId(String key, String value) {
        if (app == null) {
            // Nothing is stored in this case, so the first call after init still generates and
            // saves an id.
            return "";
        }
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(key, "");
        if (TextUtils.isEmpty(id)) {
            id = TextUtils.isEmpty(value) ? UUID.randomUUID().toString() : value;
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // id, so an immediate second call reads it back.
            sp.edit().putString(key, id).apply();
        }
        return id;
    }

    public String getLocalUUID() {
        // Passing null forces a random UUID on first use, which is kept from then on until the
        // app's data is cleared.
        return getStoredId("uuid", null);
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getApiLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getPhoneMaker() {
        return Build.MANUFACTURER;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public String getLanguage() {
        // Joins language and country, for example "zh_CN"; when the locale has no country the
        // result ends in a bare underscore, as in "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    public String getDeviceCpuCores() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    public String getDisplayWidth() {
        return app == null ? "" : String.valueOf(getMetrics().widthPixels);
    }

    public String getDisplayHeight() {
        return app == null ? "" : String.valueOf(getMetrics().heightPixels);
    }

    private DisplayMetrics getMetrics() {
        return app.getResources().getDisplayMetrics();
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public String getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private PackageInfo getPackageInfo() {
        try {
            // With no Application, the NullPointerException lands in the catch, so callers see
            // null and return "".
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getCarrier() {
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // The name may be empty on a device with no SIM or no network.
            return tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    // wifi / mobile / none
    public String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile"; an
            // exception gives "" rather than "none".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "";
        }
    }
}
