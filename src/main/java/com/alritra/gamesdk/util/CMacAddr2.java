/*
 * Supplies a per-install id and MAC addresses. getUuid reads the id from private preferences, or
 * makes one and saves it. It then counts down a latch a caller may have set, so that caller can
 * wait until the id exists. setUuidCounterDown and getUuid share the latch and are synchronized,
 * so the count-down happens once, whichever of them runs first.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * MAC 地址与本地 UUID (首次生成后保存; 开启 ty_enable_gaid_4_uuid 且有 GAID 时用 GAID)
 */
public class CMacAddr2 {
    private static final CMacAddr2 ins = new CMacAddr2();
    private String uuid;
    private CountDownLatch uuidCounterDown;

    public static CMacAddr2 getins() {
        return ins;
    }

    // uuid 确定后 countDown 一次
    public synchronized void setUuidCounterDown(CountDownLatch latch) {
        // If the id is already known, the latch is counted down at once instead of waiting for
        // getUuid.
        uuidCounterDown = latch;
        if (uuid != null) {
            countDown();
        }
    }

    public synchronized String getUuid() {
        if (uuid == null) {
            Context context = SDKWrapper.getInstance().getContext();
            // Without a context nothing is read or saved and uuid stays null, so the next call
            // tries again.
            if (context == null) {
                return "";
            }
            SharedPreferences sp = context.getSharedPreferences("alritra_uuid", Context.MODE_PRIVATE);
            uuid = sp.getString("uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                String gaid = SDKWrapper.getInstance().getGAID();
                // The GAID is used only when the switch is on and a GAID is already available;
                // otherwise a random UUID is made. Once saved, the id is read back on later runs,
                // so the switch does not change an existing id.
                uuid = SDKWrapper.getInstance().enableUseGAID4UUID() && !TextUtils.isEmpty(gaid)
                        ? gaid : UUID.randomUUID().toString();
                sp.edit().putString("uuid", uuid).apply();
            }
            // Also runs when the id came from preferences, which releases a waiting caller either
            // way.
            countDown();
        }
        return uuid;
    }

    private void countDown() {
        if (uuidCounterDown != null) {
            uuidCounterDown.countDown();
            // Set to null so each latch is counted down at most once.
            uuidCounterDown = null;
        }
    }

    public String GetMac() {
        try {
            WifiManager wifi = (WifiManager) SDKWrapper.getInstance().getContext()
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Uses the address WifiManager reports; a null address or any error gives "".
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    // wlan0 的硬件地址
    public static String getRealMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 (in any case) that has a hardware address is
                // used.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || nif.getHardwareAddress() == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : nif.getHardwareAddress()) {
                    if (sb.length() > 0) {
                        sb.append(":");
                    }
                    // Each byte becomes two upper-case hex digits joined by colons: bytes 0x0a and
                    // 0xff give "0A:FF".
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            SDKLog.e("getRealMacAddress error", e);
        }
        return "";
    }
}
