/*
 * Connector for hotspot mode. It holds the WifiManager, the DeviceList and a scanner, and one
 * actor, either a WifiApServer or a WifiApClient. init sets the listener and user name.
 * startServer(true) builds and starts a server, while startServer(false) or connectServer builds a
 * client. Building either kind first closes any existing actor, so only one actor is live at a
 * time. send delegates to the actor, and startSearch runs a hotspot scan.
 */
package com.alritra.framework.connect.wifiAp;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.alritra.framework.connect.Connector;
import com.alritra.framework.connect.ConnectorListenerImpl;
import com.alritra.framework.connect.DeviceList;
import com.alritra.framework.connect.wifi.WifiActor;
import com.alritra.libs.log.Log;

public class WifiApConnector extends Connector {

	final static public int SOCKET_PORT = 8888;
	public WifiManager wifiManager;
	WifiActor actor;
	private HotSpotScaner scaner;
	public static String SESSION_ID = "tuyoogame";
	public String userName;
	
	public WifiApConnector(Context _activity){
		// The context must be an Activity or the cast throws.
		context = (Activity)_activity;
		wifiManager = (WifiManager)_activity.getSystemService(Context.WIFI_SERVICE);
		deviceList = new DeviceList();
		scaner = new HotSpotScaner(this, deviceList);
	}
	
	public String getUserName(){
		return userName;
	}
	
	public boolean connectionAvailable(){
		return wifiManager.isWifiEnabled();
	}
	
	public final void start(){
		Log.d(TAG, "start...");
		isClosed = false;
		// actor must already be set by initServer or initClient, or this throws.
		actor.start();
	}
	
	public boolean init(String sessionId, String name) {
		if(connectorListener == null)
			connectorListener = new ConnectorListenerImpl();
		if(name != null && !name.equals(""))	
			userName = name;
		else
			userName = Build.MODEL;
		fireConnectorInited(true);
		return true;
	}

	@Override
	public void close() {
		// The listener is cleared before closing, so it is not notified of this shutdown.
		connectorListener = null;
		closeConnection();
	}
		
	public void startServer(boolean isServer){
		if(isServer){
			initServer();
			start();
		}else{
			initClient();
		}
	}
	
	public void initServer(){
		Log.d(TAG, "initServer");
		if(actor != null)
			closeConnection();
		// closeConnection normally clears actor, so a new one is built. If closing failed, the old
		// actor stays and no new one is made.
		if(actor == null){
			actor = new WifiApServer(this);
			isClosed = false;
			isCreator = true;
		}
	}
	
	public void initClient(){
		Log.d(TAG, "initClient");
		if(actor != null)
			closeConnection();		
		if(actor == null){
			actor = new WifiApClient(this);
			isClosed = false;
			isCreator = false;	
		}
	}
	
	public void connectServer(String addr){
		initClient();
		((WifiApClient)actor).connectToServer(addr);
	}
	
	public void closeConnection(){
		Log.d("WifiApConnector", "closeConnection");
		try {
			if(actor != null){
				actor.close();
				actor = null;
				isCreator = false;
				isClosed = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
		
	public void send(String msg, String addr){
		Log.i(TAG, "send msg:" + msg);
		if(actor != null)
			actor.send(msg, addr);
	}
	
	public void startSearch() {
		Log.i(TAG, "startSearch");
		scaner.startScan();
	}	
}
