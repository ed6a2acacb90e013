/*
 * Runs a Bluetooth RFCOMM server. start() hands run() to a new thread, which asks for
 * discoverability, opens a listening socket for the given UUID and then loops on accept. Each
 * accepted socket is wrapped in a BTIOStream that runs on its own thread and is kept in
 * clientStreams. The constructor adds a "TY_" prefix to the local adapter name and keeps the name
 * without it, so close() can put the plain name back. The accept loop, send, the disconnect
 * callback and close all lock clientStreams before touching it.
 */
package com.alritra.framework.connect.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public final class BTServer extends BTActor implements Runnable {
	/**
	 * Service UUID the listening socket is registered under; a client must connect with the same
	 * UUID.
	 */
	final UUID uuid;
	BluetoothServerSocket socket;
	/**
	 * Checked only after accept() returns, so stopListening takes effect once the next client
	 * connects or the socket is closed.
	 */
	boolean listening;
	ArrayList<BTIOStream> clientStreams; //服务器同时有多个客户端
	boolean running;
	public String deviceName;
    
	
	public BTServer(UUID uuid, BTConnector manager) {
		Log.d("bt", "create BTServer");
		this.uuid = uuid;
        this.manager = manager;
        this.running = true;
        this.clientStreams = new ArrayList<BTIOStream>();
        
        //取得本机名称
        deviceName = BTConnector.adapter.getName();
        Log.d("bt", "device name = " + deviceName);
        // 本机名称加上 TY_ 前缀作为标识，deviceName 保存去掉前缀的名称
        if (!deviceName.startsWith("TY_")) {
			BTConnector.adapter.setName("TY_" + deviceName);
			Log.d("bt", "device new name = " + BTConnector.adapter.getName());
		} else {
			deviceName = deviceName.substring(3);
		}
    }

	// 可供服务搜索
	public final void setDiscoverable() {
		Log.d("bt", "btserver.setDiscoverable");
		Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		// The device stays visible for SERVER_SHOWTIME seconds, after the user accepts the system
		// prompt.
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BTConnector.SERVER_SHOWTIME);
		BTConnector.context.startActivity(discoverableIntent);
	}

	public final void start() {
		Log.d("bt", "server start...");
		// run() blocks in accept(), so it needs its own thread.
		new Thread(this).start();
	}
	
	public final void close() throws IOException {
		Log.d("bt", "server close...");
		running = false;
		// Restores the name without the "TY_" prefix added by the constructor.
		BTConnector.adapter.setName(deviceName);
		if (socket != null) {
			// Closing the server socket makes a blocked accept() throw IOException, which ends the
			// loop in run().
			socket.close();
			socket = null;
		}
		if (clientStreams == null) return;
		
		synchronized (clientStreams) {
			for (BTIOStream stream : clientStreams) {
				stream.close();
			}
			clientStreams.clear();
		}
		
		Log.d("bt", "server close finish");
	}
	
	/**
	 * Called from a client stream when its peer drops; the manager is told first, then the stream
	 * is removed so later sends skip it.
	 */
	public final void fireDeviceDisconnect(BTIOStream stream, String deviceName, String address) {
		manager.fireDeviceDisconnect(deviceName, address);
		if (clientStreams != null) {
			synchronized (clientStreams) {
				clientStreams.remove(stream);
			}
		}
	}
	
	@Override
	public final void run() {
		Log.d("bt", "server running...");
		setDiscoverable();
		try {
			// An insecure RFCOMM socket accepts links without authenticated pairing; "btspp" is
			// the service name in the SDP record.
			socket = BTConnector.adapter.listenUsingInsecureRfcommWithServiceRecord("btspp", uuid);
			clientStreams.clear();
			running = true;
			Log.i("bt", "End Server");
		} catch (Throwable e) {
			e.printStackTrace();
			manager.fireErrorMessage(1, "蓝牙服务初始化错误");
			return;
		}
		

		try {
			listening = true;
			while (listening) {
				Log.d("bt", "listening...");
				// Blocks until a client connects.
				BluetoothSocket accepted = socket.accept();
				Log.d("bt", "socket.accepted...");
				BluetoothDevice rdevice = accepted.getRemoteDevice();
				BTIOStream stream = new BTIOStream(this, accepted, rdevice);
				synchronized (clientStreams) {
					clientStreams.add(stream);
				}
				manager.fireDeviceConnect(rdevice.getName(), rdevice.getAddress(), true);
				// Each client is read on its own thread so the loop can return to accept() at
				// once.
				Thread th = new Thread(stream);
				th.start();
			}
		} catch (IOException e) {
			// Any IOException, including the one caused by close(), ends listening for good; a new
			// thread is needed to listen again.
			e.printStackTrace();
			Log.e("bt", "BTServer error...");
		}
	}

	public void stopListening() {
		this.listening = false;
	}

	public final void send(String msg) {
		this.send(msg, null);
	}
	
	/**
	 * An addr that is null or "" sends to every client. Otherwise the message goes only to the
	 * first stream whose device address equals addr, and the loop stops there.
	 */
	public final void send(String msg, String addr) {
		Log.d("bt", "BTServer.send.clientStreams.size=" + clientStreams.size());
		if (clientStreams == null) return;
		Log.d("bt", "BTServer.send.msg=" + msg + ", addr=" + addr);
		synchronized (clientStreams) {
			for (int i=0; i<clientStreams.size(); i++) {
				BTIOStream stream = clientStreams.get(i);
				String streamAddr = stream.device.getAddress();
				try {
					Log.d("bt", "BTServer.send.streamAddr=" + streamAddr);
					if (addr != null && !addr.equals("")) {
						if (streamAddr.equals(addr)) {
							stream.write(msg);
							break;
						} else {
							Log.d("bt", "BTServer.send.not send!");
						}
					} else {
						stream.write(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
