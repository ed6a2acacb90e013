/*
 * Wi-Fi implementation of Connector. It holds the multicast Broadcaster used for discovery and one
 * WifiActor, which is either a WifiServer or a WifiClient. init sets the user name. startServer
 * and connectServer create the actor, first closing any existing one through closeConnection,
 * which also stops the broadcaster. send passes messages to the current actor. Only the Context
 * constructor sets wifiManager, multicastLock and broadcaster; the empty one leaves them null.
 */
package com.alritra.framework.connect.wifi;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.alritra.framework.connect.Connector;
import com.alritra.framework.connect.ConnectorListenerImpl;
import com.alritra.framework.connect.DeviceList;
import com.alritra.libs.log.Log;

public class WifiConnector extends Connector {
	public static final int SOCKET_PORT = 8888;
	/**
	 * Replaced in the Context constructor by the connector_broadcast_ip string resource.
	 */
	public static String BROADCAST_IP = "224.0.0.255"; //D类多点广播地址
	public static int BROADCAST_PORT = 9090;
	/**
	 * Prefix that marks this app's multicast datagrams; also used as the multicast lock's tag.
	 */
	public static String SESSION_ID = "tuyoogame"; // identify the message come from typlayer

	public Broadcaster broadcaster;
    public WifiManager wifiManager;
    public WifiManager.MulticastLock multicastLock;
    
    /**
     * Null when no connection is set up; closeConnection resets it to null.
     */
    WifiActor actor; // 执行者可以是服务器或客户端
    
    public String userName; // player's username
    
    public WifiConnector() {
    	// this is just a empty constructor
    }
	
    public WifiConnector(Context context) {
    	// The context must be an Activity, or this cast throws ClassCastException.
    	WifiConnector.context = (Activity)context;
    	// 组播地址取自配置 connector_broadcast_ip
    	BROADCAST_IP = context.getString(context.getResources().getIdentifier("connector_broadcast_ip", "string", context.getPackageName()));
    	
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The IP address is read once here; the Broadcaster advertises it until a new connector is
        // built.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo(); 
        multicastLock = wifiManager.createMulticastLock(SESSION_ID);
        
        deviceList = new DeviceList();
        broadcaster = new Broadcaster(this, deviceList, wifiInfo.getIpAddress());
    }

    public String getUserName() {
		return userName;
	}

    public boolean connectionAvailable() {
        return wifiManager.isWifiEnabled();
    }
    
    public final void start() {
    	Log.d(TAG, "start...");
    	isClosed = false;
    	// initServer or initClient must have set actor first; otherwise this throws
    	// NullPointerException.
    	actor.start();
    }

	@Override
	public boolean init(String connectid, String username) {
		if (connectorListener == null) {
			connectorListener = new ConnectorListenerImpl();
		}
		
		// A null or empty username falls back to the device model name from Build.MODEL.
		if (username == null || username.equals("")) {
			this.userName = Build.MODEL;
		} else {
			this.userName = username;
		}
		
		fireConnectorInited(true);
		
		return true;
	}
	
	@Override
	public void close() {
		this.connectorListener = null;
		this.closeConnection();
	}
    
    
	@Override
	public void startServer(boolean isServer) {
		// A server is started at once; a client is only created here and connects later through
		// connectServer.
		if (isServer) {
			this.initServer();
			this.start();
		} else {
			this.initClient();
		}
	}
	
	public void initServer() {
		Log.d(TAG, "initServer");
		//如果actor不为空，则先关闭连接
		if (actor != null) closeConnection();
		
		if (actor == null) {
			actor = new WifiServer(this);
			isClosed = false;
			isCreator = true;
		}
	}
	public void initClient() {
		Log.d(TAG, "initClient");
		//如果不为空，先断开连接
		if (actor != null) this.closeConnection();

		if (actor == null) {
			actor = new WifiClient(this);
			isClosed = false;
			isCreator = false;
		}
	}
	
	@Override
	public void connectServer(String addr) {
		// Any existing actor, server or client, is closed and replaced by a new client.
		this.initClient();
    	
		WifiClient wclient = (WifiClient)this.actor;
		wclient.connectToServer(addr);
	}
	
	@Override
	public void closeConnection() {
		Log.d(TAG, "closeConnection");

		try {
			if (actor != null) {
				actor.close();
				actor = null;
				isCreator = false;
				isClosed = true;
				// The broadcaster is stopped only when an actor existed.
				broadcaster.close();
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * send message to peer
	 */
	@Override
	public void send(String message, String device) {
		Log.i(TAG, "send msg:" + message);
		if (actor != null) {
			actor.send(message, device);
		}
	}

	@Override
	public void startSearch() {
		Log.i(TAG, "startSearch");
		broadcaster.startSearch();
	}
}
