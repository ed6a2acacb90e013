/*
 * Owns at most one connector at a time and forwards the engine's calls to it; every call except
 * init does nothing until a connector exists.
 */
package com.alritra.framework.connect;

import android.content.Context;

import com.alritra.framework.connect.bt.BTConnector;
import com.alritra.framework.connect.wifi.WifiConnector;
import com.alritra.framework.connect.wifiAp.WifiApConnector;
import com.alritra.libs.log.Log;

/**
 * 按引擎传来的通道 id 选用连接器: "bt" 为蓝牙, "wifiAp" 为热点, 其它为局域网 Wi-Fi
 */
public class ConnectorManager {
	private static final String TAG = "ConnectorManager";
	private Context context;
	private Connector connector;

	public ConnectorManager(Context context) {
		this.context = context;
	}

	public void init(String channelId, String user) {
		Log.d(TAG, "init channelId=" + channelId);
		// Closing first stops the old connector before it is replaced.
		close();
		// Matching ignores case, and a null or unknown id falls through to Wi-Fi.
		if ("bt".equalsIgnoreCase(channelId)) {
			connector = new BTConnector(context);
		} else if ("wifiAp".equalsIgnoreCase(channelId)) {
			connector = new WifiApConnector(context);
		} else {
			connector = new WifiConnector(context);
		}
		// The boolean result is ignored; a failed Bluetooth init is reported only through the
		// listener, as an opened flag of 0.
		connector.init(channelId, user);
	}

	public void close() {
		if (connector != null) {
			connector.close();
			connector = null;
		}
	}

	public void startServer(boolean isCreator) {
		if (connector != null) connector.startServer(isCreator);
	}

	public void connectServer(String ip) {
		if (connector != null) connector.connectServer(ip);
	}

	public void closeConnection() {
		if (connector != null) connector.closeConnection();
	}

	public void startSearch() {
		if (connector != null) connector.startSearch();
	}

	/**
	 * 引擎按 (uuid, msg) 传参, 连接器的 send 取 (msg, addr)
	 */
	public void send(String uuid, String msg) {
		// uuid becomes the connector's addr argument; in Bluetooth it is passed on only while a
		// server is running.
		if (connector != null) connector.send(msg, uuid);
	}
}
