/*
 * Device subtype that also keeps a scanned access point's bssid and ssid.
 */
package com.alritra.framework.connect.wifiAp;

import com.alritra.framework.connect.Device;

/**
 * 扫描到的热点
 */
public class HotSpot extends Device {
	public String bssid;
	public String ssid;
}
