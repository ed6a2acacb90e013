/*
 * Turns on the device's Wi-Fi hotspot with a WPA-PSK configuration built from the given SSID and
 * password. The hotspot method is looked up and called by reflection on the WifiManager that the
 * constructor fetched.
 */
package com.alritra.framework.connect.wifiAp;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * 开启本机热点. 系统的 setWifiApEnabled 从 Android 8.0 起不再对应用开放, 失败时只记录日志
 */
public class WifiApAdmin {
	private WifiManager wifiManager;

	public WifiApAdmin(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public void startWifiAp(String ssid, String password) {
		// Station Wi-Fi is switched off first, and it stays off even when the hotspot call then
		// fails.
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		config.preSharedKey = password;
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		try {
			// Reflection covers lookup and invocation together. An exception from either,
			// including one thrown inside the method, is only logged, so the caller gets no
			// result.
			WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
					.invoke(wifiManager, config, true);
		} catch (Exception e) {
			Log.e("WifiApAdmin", "startWifiAp failed: " + e);
		}
	}
}
