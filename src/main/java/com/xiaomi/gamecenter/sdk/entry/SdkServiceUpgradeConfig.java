/*
 * Keeps one shared upgrade configuration and per-key daily counters for dialogs. parseConfig takes
 * the "sdkServiceUpgradeConfigRsp" object from a response, caches it in the static bean and writes
 * its JSON text to c.c() storage. getConfig returns the cached bean, or rebuilds it from that
 * stored text when the cache is empty. isDialogUnExhaust and saveShowDialog share a stored
 * "day_count" string per key, which limits how often a dialog is shown each day. Every method
 * first passes its arguments to PatchProxy.proxy; when the result is supported, that result is
 * used and the body is skipped.
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.basetool.c;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sdk服务升级配置
 */
public class SdkServiceUpgradeConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static SdkServiceUpgradeConfig instance;
    /**
     * The bean is static, so every caller of getInstance and getConfig sees the same parsed
     * config.
     */
    private static SdkServiceUpgradeBean bean;

    public static SdkServiceUpgradeConfig getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 681, new Class[0],
                SdkServiceUpgradeConfig.class);
        if (proxy.isSupported) {
            return (SdkServiceUpgradeConfig) proxy.result;
        }
        // The lock is taken only while the instance is still null, and the second check stops two
        // threads from each creating one.
        if (instance == null) {
            synchronized (SdkServiceUpgradeConfig.class) {
                if (instance == null) {
                    instance = new SdkServiceUpgradeConfig();
                }
            }
        }

        return instance;
    }

    public void parseConfig(JSONObject result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 682, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
        JSONObject configJsonObject = result.optJSONObject("sdkServiceUpgradeConfigRsp");
        // When the response has no such object, the cached bean and the stored copy are both left
        // as they were.
        if (configJsonObject != null) {
            bean = new SdkServiceUpgradeBean(configJsonObject);
            // The stored text lets getConfigFromLocal rebuild the bean later when the static field
            // is empty.
            saveConfigToLocal(configJsonObject);
        }
    }

    public SdkServiceUpgradeBean getConfig() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 683,
                new Class[0], SdkServiceUpgradeBean.class);
        if (proxy.isSupported) {
            return (SdkServiceUpgradeBean) proxy.result;
        }
        if (bean != null) {
            return bean;
        }
        return getConfigFromLocal();
    }

    private void saveConfigToLocal(JSONObject configJsonObject) {
        if (PatchProxy.proxy(new Object[]{configJsonObject}, this, changeQuickRedirect, false, 684, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
        c.c().b("SdkServiceUpgradeConfig", configJsonObject.toString());
        c.c().b();
    }

    private SdkServiceUpgradeBean getConfigFromLocal() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 685, new Class[0],
                SdkServiceUpgradeBean.class);
        if (proxy.isSupported) {
            return (SdkServiceUpgradeBean) proxy.result;
        }
        String localConfig = c.c().a("SdkServiceUpgradeConfig");
        try {
            // A missing or empty stored value returns null. Malformed JSON is logged and also
            // returns null. A successful parse refills the cache.
            if (!TextUtils.isEmpty(localConfig)) {
                JSONObject jsonObject = new JSONObject(localConfig);
                bean = new SdkServiceUpgradeBean(jsonObject);
                return bean;
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return null;
    }

    /**
     * Returns true while today's count for the key is below accumulate. For example, with stored
     * "45_2", day 45 and accumulate 3, 2 < 3 gives true. With accumulate 2 the result is false. On
     * day 46 the count is treated as 0, so the result is true again. An accumulate of 0 or less
     * always gives false.
     */
    public boolean isDialogUnExhaust(String key, int accumulate) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, accumulate}, this, changeQuickRedirect, false, 686,
                new Class[]{String.class, Integer.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // With no stored value the default "currentDay_0" reads as zero shows today.
        String todayExitNum = c.c().a(key + "_exit_maintenance_", currentDay + "_" + "0");
        String[] splitStr = todayExitNum.split("_");
        int saveDay = Integer.parseInt(splitStr[0]);
        int exitNum = Integer.parseInt(splitStr[1]);

        if (currentDay != saveDay) {
            exitNum = 0;
        }
        if (exitNum >= 0 && exitNum < accumulate) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds one show to today's count, but never stores a count above accumulate. With accumulate
     * 2, "45_0" becomes "45_1" and then "45_2". The next call computes 3 > 2 and returns without
     * writing.
     */
    public void saveShowDialog(String key, int accumulate) {
        if (PatchProxy.proxy(new Object[]{key, accumulate}, this, changeQuickRedirect, false, 687, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        String todayExitNum = c.c().a(key + "_exit_maintenance_", currentDay + "_" + "0");

        String[] splitStr = todayExitNum.split("_");
        int saveDay = Integer.parseInt(splitStr[0]);
        int exitNum = Integer.parseInt(splitStr[1]);

        // the counter is kept per day
        if (currentDay != saveDay) {
            // A count stored on an earlier day starts again from 0, so the first call on a new day
            // writes 1.
            exitNum = 0;
        }
        exitNum = exitNum + 1;
        if (exitNum > accumulate) {
            return;
        }
        c.c().b(key + "_exit_maintenance_", currentDay + "_" + exitNum);
        c.c().b();
    }
}
