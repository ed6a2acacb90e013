/*
 * Finds nearby hotspots with a one-shot Wi-Fi scan. startScan registers this receiver for scan
 * results, then starts the scan. onReceive turns each matching SSID into a HotSpot in the shared
 * DeviceList and reports it, then unregisters.
 */
package com.alritra.framework.connect.wifiAp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.alritra.framework.connect.Connector;
import com.alritra.framework.connect.DeviceList;

import java.util.List;

class HotSpotScaner extends BroadcastReceiver{
	private WifiApConnector connector;
	private DeviceList deviceList;
	
	public HotSpotScaner(WifiApConnector _connector, DeviceList deviceList) {
		connector = _connector;
		this.deviceList = deviceList;
	}
	
	public void startScan(){
		Log.d("HotSpotScaner", "startScan");
		Connector.context.registerReceiver(this, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		connector.wifiManager.startScan();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		Log.d("wifi", "HotSpotScaner.onReceive action:"+action);

		if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				
			List<ScanResult> list = this.connector.wifiManager.getScanResults();
				if (list == null)
					return;

				for (int i = 0; i < list.size(); i++) {
					ScanResult result = list.get(i);
					// For example, "P_Q_R" splits into three parts. It is kept only if P equals
					// the expected session prefix, and Q becomes the name. An SSID with fewer than
					// three parts is skipped.
					String[] ids = result.SSID.split("_");
					String ourSessionId = "June";
					Log.d("wifi", "found SSID:" + result.SSID);
					
					if (ids.length < 3 || ids[0].equals(ourSessionId) == false)
						continue;

					HotSpot info = new HotSpot();
					info.name = ids[1];
					info.bssid = result.BSSID;
					info.ssid = result.SSID;
					// The full SSID is the connect id that the client later joins by.
					info.connectID = result.SSID;
					this.deviceList.addDevice(info);
					this.connector.fireDeviceFound(info.name, info.connectID);
				}
				
				Connector.context.unregisterReceiver(this);
			}
		}

	
}
