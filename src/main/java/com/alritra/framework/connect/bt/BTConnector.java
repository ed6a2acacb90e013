/*
 * Bluetooth connector. init checks for an adapter, startServer runs a BTServer on the host, and
 * connectServer opens an insecure RFCOMM socket on a background thread. Each start or connect
 * first tears down the previous link. A client link is one BTIOStream whose reader thread passes
 * each line on; send goes to the server when one runs, otherwise to that stream.
 */
package com.alritra.framework.connect.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.alritra.framework.connect.Connector;
import com.alritra.framework.connect.ConnectorListenerImpl;
import com.alritra.libs.log.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙连接器: 服务端用 BTServer 接受连接, 客户端直接连 RFCOMM
 */
public class BTConnector extends Connector {
	/**
	 * Static, so each new connector replaces it.
	 */
	public static BluetoothAdapter adapter;
	/**
	 * 服务端可被发现的秒数
	 */
	public static int SERVER_SHOWTIME = 300;
	/**
	 * Server and client must use this same service UUID for the RFCOMM connection to be found.
	 */
	private static final UUID SERVICE_UUID = UUID.fromString("8ce255c0-200a-11e0-ac64-0800200c9a66");

	private BTService service;
	private BTServer server;
	private BTIOStream clientStream;

	public BTConnector(Context context) {
		// Stores into the static Connector.context shared by all connectors; a Context that is not
		// an Activity throws here.
		BTConnector.context = (Activity) context;
		adapter = BTService.getBTAdapter();
		service = new BTService(this);
	}

	/**
	 * 去掉服务端名称的 "TY_" 标识
	 */
	public static String getDeviceName(BluetoothDevice device) {
		String name = device.getName();
		if (name != null && name.startsWith("TY_")) {
			// For example, "TY_Host" becomes "Host"; a null name passes through as null.
			name = name.substring(3);
		}
		return name;
	}

	@Override
	public boolean init(String connectId, String userName) {
		if (connectorListener == null) {
			connectorListener = new ConnectorListenerImpl();
		}
		if (adapter == null) {
			fireConnectorInited(false);
			return false;
		}
		service.enableBluetooth();
		return true;
	}

	@Override
	public void close() {
		// Cleared before closeConnection, so the disconnect raised while closing the client stream
		// never reaches the engine.
		connectorListener = null;
		closeConnection();
		service.close();
	}

	@Override
	public void startServer(boolean isServer) {
		closeConnection();
		isClosed = false;
		isCreator = isServer;
		if (isServer) {
			// Only the host creates a server; with false, this call only resets the state.
			server = new BTServer(SERVICE_UUID, this);
			server.start();
		}
	}

	@Override
	public void connectServer(final String addr) {
		closeConnection();
		isClosed = false;
		isCreator = false;
		// Discovery is cancelled first because an ongoing scan slows RFCOMM connects.
		service.cancelDiscovery();
		new Thread(new Runnable() {
			public void run() {
				BluetoothDevice device = adapter.getRemoteDevice(addr);
				try {
					BluetoothSocket socket = device.createInsecureRfcommSocketToServiceRecord(SERVICE_UUID);
					// connect blocks until the link is made or fails, which is why this runs on
					// its own thread.
					socket.connect();
					clientStream = new BTIOStream(new BTActor() {
						{
							manager = BTConnector.this;
						}

						@Override
						public void fireDeviceDisconnect(BTIOStream stream, String deviceName, String address) {
							clientStream = null;
							manager.fireDeviceDisconnect(deviceName, address);
						}
					}, socket, device);
					// The connect event fires before the reader thread starts, so the engine sees
					// the connection before any message.
					fireDeviceConnect(getDeviceName(device), addr, true);
					new Thread(clientStream).start();
				} catch (IOException e) {
					Log.e(TAG, "connectServer failed: " + e);
					fireDeviceConnect(getDeviceName(device), addr, false);
				}
			}
		}).start();
	}

	@Override
	public void closeConnection() {
		try {
			if (server != null) {
				server.close();
				server = null;
			}
			if (clientStream != null) {
				clientStream.close();
				// This local close reports the disconnect here, because the stream's reader then
				// sees running as false and stays silent.
				fireDeviceDisconnect(getDeviceName(clientStream.device), clientStream.device.getAddress());
				clientStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		isCreator = false;
		isClosed = true;
	}

	@Override
	public void send(String msg, String addr) {
		try {
			if (server != null) {
				// addr is passed to the server only; a client stream ignores it.
				server.send(msg, addr);
			} else if (clientStream != null) {
				clientStream.write(msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startSearch() {
		service.startDiscovery();
	}
}
