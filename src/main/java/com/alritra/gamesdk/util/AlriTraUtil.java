/*
 * Collects device and app details for requests and reports, checks email and password input,
 * DES-encrypts request strings, and tracks one pending notification-permission check. Most device
 * getters go through the SDKWrapper context and the telephony service, and they turn a null result
 * or any thrown exception into "". checkPushPre and onResume share the static pendingCpp.
 * checkPushPre stores the callback before it opens the settings screen. onResume must then run
 * when the game comes back, so that the callback fires once with the current notification state.
 */
package com.alritra.gamesdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.regex.Pattern;

/**
 * 设备信息 (无权限或取不到时为 ""), 参数校验, 以及请求用的 DES 加密
 */
public class AlriTraUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    // 检查推送 (通知) 权限时跳转设置后等待返回的回调
    private static SDKCallBack.Cpp pendingCpp;

    private static Context getContext() {
        return SDKWrapper.getInstance().getContext();
    }

    private static TelephonyManager getTelephony() {
        return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * DES 加密 (十六进制), 用于请求签名和加密参数. 密钥为配置 alritra_des_key.
     */
    public static String desEncodeString(String str) {
        try {
            // Each call builds a new DESPlus, and so new ciphers. Any failure while building or
            // encrypting is logged and returns "" instead of ciphertext.
            return new DESPlus(ThirdSDKManager.getString("alritra_des_key")).encrypt(str);
        } catch (Exception e) {
            SDKLog.e("desEncodeString error", e);
            return "";
        }
    }

    // IMEI, 取不到时用 ANDROID_ID
    public static String getDeviceId() {
        String imei = getIMEI();
        // Falls back only when the IMEI getter returns "". A denied permission also ends up here,
        // because getIMEI turns that exception into "".
        return TextUtils.isEmpty(imei) ? getAndroidId() : imei;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceProducer() {
        return Build.MANUFACTURER;
    }

    // 运营商
    public static String getPhoneType() {
        try {
            return nonNull(getTelephony().getNetworkOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCpuId() {
        return readCpuInfo("Serial");
    }

    public static String getCpuName() {
        String name = readCpuInfo("Hardware");
        // Uses Build.HARDWARE when /proc/cpuinfo has no "Hardware" line or cannot be read.
        return TextUtils.isEmpty(name) ? Build.HARDWARE : name;
    }

    private static String readCpuInfo(String key) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Takes the first line that starts with key and returns the text after its first
                // colon, trimmed: "Hardware\t: abc" gives "abc".
                if (line.startsWith(key) && line.contains(":")) {
                    reader.close();
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
            reader.close();
        } catch (Exception e) {
            SDKLog.e("read cpuinfo error");
        }
        return "";
    }

    public static String getPhoneNum() {
        try {
            return nonNull(getTelephony().getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI() {
        try {
            // This form takes no slot; getIMEI1 and getIMEI2 ask for slots 0 and 1.
            return nonNull(getTelephony().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI1() {
        try {
            return nonNull(getTelephony().getDeviceId(0));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI2() {
        try {
            return nonNull(getTelephony().getDeviceId(1));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            return nonNull(getTelephony().getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getICCID() {
        try {
            return nonNull(getTelephony().getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId() {
        try {
            return nonNull(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getEncryptMac() {
        String mac = CMacAddr2.getRealMacAddress();
        // Only a non-empty wlan0 address is hashed, so callers get either "" or a 32-character MD5
        // hex string.
        return TextUtils.isEmpty(mac) ? "" : MD5Util.MD5(mac);
    }

    // 总内存 (字节)
    public static long getTotalRAM(Context context) {
        // getMemoryInfo fills the object passed in, and totalMem is read from it afterwards.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    // 内部存储总量 (字节)
    public static long getRomInfo() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Block count and block size are both long, so the product for large storage is computed
        // in long.
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    public static int getPackageVersionCode() {
        try {
            Context context = getContext();
            // Returns 0 when the package lookup throws.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    // 6 到 16 位, 不含空白
    public static boolean isValidPwd(String pwd) {
        // matches needs the whole string to be 6 to 16 non-whitespace characters: "abc123" passes,
        // "abc 123" and "abc12" fail.
        return pwd != null && pwd.matches("\\S{6,16}");
    }

    /**
     * 检查通知权限: 已开启直接回调 true, 否则打开通知设置, 回到游戏 (onResume) 时再回调结果
     */
    public static void checkPushPre(SDKCallBack.Cpp cpp) {
        Context context = getContext();
        // If notifications are already on, the callback runs at once and nothing is stored.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            cpp.result(true);
            return;
        }
        // Stored before the settings screen opens, so that onResume has something to answer.
        pendingCpp = cpp;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK is needed because the SDKWrapper context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void onResume() {
        if (pendingCpp != null) {
            // Cleared before the callback runs, so an onResume from inside the callback, or any
            // later resume, does not fire it again.
            SDKCallBack.Cpp cpp = pendingCpp;
            pendingCpp = null;
            cpp.result(NotificationManagerCompat.from(getContext()).areNotificationsEnabled());
        }
    }
}
