/*
 * Base for the Bluetooth stream's owner; manager is the connector that receives the stream's
 * events.
 */
package com.alritra.framework.connect.bt;

/**
 * 蓝牙连接的执行者: 服务器或客户端
 */
public abstract class BTActor {
	BTConnector manager;

	public abstract void fireDeviceDisconnect(BTIOStream stream, String deviceName, String address);
}
