/*
 * Starts a Wi-Fi hotspot before the server begins listening, and on close switches Wi-Fi off again
 * if it was off when the server started. The hotspot SSID is built from the device model and the
 * last six characters of the Android ID. beforeServerStart records the initial Wi-Fi state, and
 * close reads it after the base server has closed.
 */
package com.alritra.framework.connect.wifiAp;

import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.alritra.framework.connect.Connector;
import com.alritra.framework.connect.wifi.WifiServer;

import java.io.IOException;

public class WifiApServer extends WifiServer {
    public static final String TAG = "WifiApServer";

    /**
     * Set in beforeServerStart. It stays false if that hook never ran, and in that case close
     * turns Wi-Fi off.
     */
    private boolean initialWifiEnabled = false;

    public WifiApServer(Connector connector) {
        super(connector);
    }

    private WifiApConnector getConnector() {
        // The cast only succeeds when the constructor was given a WifiApConnector; any other
        // Connector throws ClassCastException here.
        return (WifiApConnector) connector;
    }

    private WifiManager getWifiManager() {
        return getConnector().wifiManager;
    }

   @Override
    protected void beforeServerStart() {
       initialWifiEnabled = getWifiManager().isWifiEnabled();
    }

    /**
     * Override beforeServerListen to start Wi-Fi hotspot
     */
    @Override
    protected void beforeServerListen() {
        WifiApAdmin wifiAp = new WifiApAdmin(Connector.context);
        // Get the phone name
        String deviceName = Build.MODEL;
        if (deviceName == null || deviceName.length() == 0) {
            deviceName = "PhoneGame";
        } else {
            // Removes every non-ASCII character, so the model "Phöne X" becomes "Phne X"; a fully
            // non-ASCII model leaves an empty string.
            deviceName = deviceName.replaceAll("[^\\x00-\\x7F]","");
        }
        String androidId = Settings.Secure.getString(Connector.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("wifi", "androidId=" + androidId);
        int digit = 6;
        String tail = "4651";
        // A null ID or one shorter than six characters keeps the fixed tail. For example, the ID
        // "a1b2c3d4e5f6" with model "Pixel" gives the SSID "June_Pixel_d4e5f6".
        if (androidId != null && androidId.length() >= digit)
            tail = androidId.substring(androidId.length()-digit);

        String ssid = "June_" + deviceName + "_" + tail;
        wifiAp.startWifiAp(ssid, "123456");
    }

    @Override
    public void close() throws IOException {
        super.close();
        if (!initialWifiEnabled) {
            getWifiManager().setWifiEnabled(false);
        }
    }
}
