/*
 * Base for local multiplayer connectors. Subclasses open the link and call the fire methods, which
 * forward events to the engine while a listener is present. The Activity is static, so every
 * connector shares whichever one was stored last. isClosed tracks whether a session is active, and
 * isCreator whether this side hosts it.
 */
package com.alritra.framework.connect;

import android.app.Activity;

/**
 * 本地联机连接器基类: Wi-Fi、热点和蓝牙连接器的公共状态与事件分发
 */
public abstract class Connector {
	protected static final String TAG = "Connector";
	/**
	 * 游戏 Activity, 用于注册广播、取系统服务和启动界面
	 */
	public static Activity context;

	public DeviceList deviceList;
	/**
	 * Stays null until a subclass sets it; while it is null, the fire methods drop every event.
	 */
	protected ConnectorListenerImpl connectorListener;
	/**
	 * Starts true, meaning no session, until a subclass clears it.
	 */
	protected boolean isClosed = true;
	protected boolean isCreator = false;

	public Connector() {
	}

	public abstract boolean init(String connectId, String userName);

	public abstract void close();

	public abstract void startServer(boolean isServer);

	public abstract void connectServer(String addr);

	public abstract void closeConnection();

	public abstract void send(String msg, String addr);

	public abstract void startSearch();

	public boolean isCreator() {
		return isCreator;
	}

	// close() 会先把监听置空再断开, 所以每个事件都要判空
	public void fireConnectorInited(boolean opened) {
		if (connectorListener != null) connectorListener.onConnectorInited(opened);
	}

	public void fireDeviceFound(String name, String addr) {
		if (connectorListener != null) connectorListener.onDeviceFound(name, addr);
	}

	public void fireDeviceConnect(String name, String addr, boolean success) {
		// isCreator is read when the event fires, so it reflects the side chosen by the latest
		// start call.
		if (connectorListener != null) connectorListener.onDeviceConnect(name, addr, isCreator, success);
	}

	public void fireDeviceDisconnect(String name, String addr) {
		if (connectorListener != null) connectorListener.onDeviceDisconnect(name, addr);
	}

	public void fireMessageReceived(String name, String addr, String msg) {
		if (connectorListener != null) connectorListener.onMessageReceived(name, addr, msg);
	}

	public void fireErrorMessage(int errCode, String desc) {
		if (connectorListener != null) connectorListener.onError(errCode, desc);
	}

	public void fireSearchEnd() {
		if (connectorListener != null) connectorListener.onSearchEnd();
	}
}
