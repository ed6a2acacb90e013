/*
 * Joins a hotspot named by serverDevice.connectID before running the inherited socket client.
 * connectWifiAp runs on the calling thread: it turns Wi-Fi on, adds the network, then checks twice
 * a second, up to 200 times (about 100 seconds), until the link is connected to that SSID. On
 * success the DHCP gateway becomes the server address and the inherited run logic starts on a new
 * thread. On failure listeners get a failed connect.
 */
package com.alritra.framework.connect.wifiAp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import com.alritra.framework.connect.Connector;
import com.alritra.framework.connect.wifi.WifiClient;

public class WifiApClient extends WifiClient{

	public WifiApClient(Connector _conn) {
		super(_conn);
	}
	
	@Override
	public void start(){
		connectWifiAp();	
	}
	
	private void connectWifiAp(){
		android.util.Log.d("WifiApClient", "connectWifiAp");		
		WifiAdmin admin = new WifiAdmin(Connector.context);
		// open wifi
		admin.openWifi();
		android.util.Log.d("WifiClient", "connectWifiAp serverId:"+serverDevice.connectID);
		// add network
		if(!admin.addNetwork(admin.createWifiInfo(serverDevice.connectID, "123456", 0x11))){
			onWifiConnected(false);
			return;
		}
		
		ConnectivityManager man = (ConnectivityManager)Connector.context.getSystemService(Connector.context.CONNECTIVITY_SERVICE);
		WifiManager wifiMan = (WifiManager)Connector.context.getSystemService(Context.WIFI_SERVICE);
		int tryCount = 200;
		// poll the wifi state until connected or the attempts run out
		while(tryCount > 0){
		    try {
				Thread.sleep(500);
			tryCount--;
			// Any exception in one check, such as a null network info, is printed, and polling
			// continues.
			NetworkInfo netInfo = man.getNetworkInfo(man.TYPE_WIFI);
			Log.d("wifi", "connect state:"+netInfo.getDetailedState());
			String ssid = wifiMan.getConnectionInfo().getSSID();
			if(netInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED
					&& (("\"" + serverDevice.connectID + "\"").equals(ssid) || ("" + serverDevice.connectID).equals(ssid))){
				onWifiConnected(true);
				return;
			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }
			
		}
		onWifiConnected(false);
	}

	private void onWifiConnected(boolean success){
		android.util.Log.d("WifiApClient", "onWifiConnected");
		
		if(!success)
		{
			connector.fireDeviceConnect(serverDevice.name, serverDevice.connectID, false);
			return;
		}
		
		WifiManager  wifiManager = (WifiManager)Connector.context.getSystemService(Context.WIFI_SERVICE);
		android.util.Log.d("WifiApClient", "ipAddress:" + Formatter.formatIpAddress(wifiManager.getDhcpInfo().ipAddress));
		String gateway = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway); 
		android.util.Log.d("WifiApClient", "gateway:"+gateway);
		
		// On a hotspot the DHCP gateway is the hosting device, so the socket client connects to
		// it.
		serverDevice.address = gateway;
		new Thread(this).start();																									
	}
}
