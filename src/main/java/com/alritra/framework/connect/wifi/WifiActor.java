/*
 * Base for the Wi-Fi server or client: start opens it, send delivers a message to an address, and
 * fireDeviceDisconnect reports a dropped stream.
 */
package com.alritra.framework.connect.wifi;

import com.alritra.framework.connect.Connector;

import java.io.IOException;

/**
 * Wi-Fi 连接的执行者: 服务器或客户端
 */
public abstract class WifiActor {
	protected Connector connector;
	WifiIOStream ts;

	public abstract void start();

	public abstract void close() throws IOException;

	public abstract void send(String msg, String addr);

	public abstract void fireDeviceDisconnect(WifiIOStream stream, String deviceName, String addr);
}
