/*
 * TCP client side of the Wi-Fi connector. connectToServer finds the server Device by address in
 * the connector's device list. run() then opens a socket to it on SOCKET_PORT on a new thread,
 * wraps it in a WifiIOStream read on a further thread, and reports success or failure through
 * fireDeviceConnect. Outgoing messages go through that stream; close() sends a close request,
 * reports the disconnect and closes the stream.
 */
package com.alritra.framework.connect.wifi;

import android.util.Log;

import com.alritra.framework.connect.Connector;
import com.alritra.framework.connect.Device;

import java.io.IOException;
import java.net.Socket;

public class WifiClient extends WifiActor implements Runnable {
    public static final String TAG = "WifiClient";
    protected Socket socket = null;
    protected boolean isConnecting;
    /**
     * Set by setServerDevice before start(); run() reads its address and name.
     */
    protected Device serverDevice = null;
    
    
    public WifiClient(Connector connector) {
    	this.connector = connector;
    }

    /**
     * start client
     */
    public void start() {
        Thread thread = new Thread(this);
        thread.start();
    }
    
    /**
     * send server one message
     */
	public final void send(String msg) {
		Log.d("bt", "client send msg:" + msg + ", ts=" + ts);
		// ts is null until a connection succeeds and after close(), so messages sent then are
		// dropped.
		if (ts == null) return;
		try {
			ts.write(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void send(String msg, String deviceName) {
		this.send(msg);
	}
	
	/**
	 * close client
	 */
	public void close() throws IOException {
		// The server's stream answers "CLOSE_CLIENT" with "RESPONSE_CLOSE_CLIENT" and removes this
		// client from its list.
		this.send("CLOSE_CLIENT"); // tell server close request
		
		if (ts != null) {
			connector.fireDeviceDisconnect(ts.device.name, ts.device.getAddress());
			ts.close();
			ts = null;
		}
		
		isConnecting = false;
	}

	@Override
	public void fireDeviceDisconnect(WifiIOStream ts, String deviceName, String addr) {
		try {
			this.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		connector.fireDeviceDisconnect(deviceName, addr);
	}

	@Override
	public void run() {
		try {
			socket = new Socket(this.serverDevice.getAddress(), WifiConnector.SOCKET_PORT);
			socket.setReuseAddress(true);
			ts = new WifiIOStream(this, socket, serverDevice);
			// Success is reported before the read thread starts.
			connector.fireDeviceConnect(serverDevice.name, serverDevice.address, true);
			Thread thread = new Thread(ts);
			thread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Connection failures, including a bad address, are reported with false.
			connector.fireDeviceConnect(serverDevice.name, serverDevice.address, false);
			return;
		}
	}
	
	/**
	 * @param addr the server' addr
	 */
	protected void setServerDevice(String addr) {
		serverDevice = connector.deviceList.findDeviceForConnect(addr);
	}
	
	/**
	 * server address to connect
	 * @param addr the server' addr
	 */
	public void connectToServer(String addr) {
		setServerDevice(addr);
		start();
	}
}
