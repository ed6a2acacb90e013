/*
 * Wraps one Bluetooth socket as a text channel framed by newlines. The constructor opens the
 * reader and writer, and run loops on its own thread, forwarding each line to the connector. close
 * stops the loop by closing the socket.
 */
package com.alritra.framework.connect.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * 一条蓝牙连接, 按行收发消息
 */
public final class BTIOStream implements Runnable {
	private BTActor actor;
	private BluetoothSocket socket;
	private BufferedReader dis;
	private PrintWriter dos;
	public BluetoothDevice device;
	private boolean running = true;

	public BTIOStream(BTActor actor, BluetoothSocket socket, BluetoothDevice device) throws IOException {
		this.actor = actor;
		this.socket = socket;
		this.device = device;
		// Decodes with the platform default charset.
		dis = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		// Auto-flush is on, so each println is sent at once.
		dos = new PrintWriter(socket.getOutputStream(), true);
	}

	public final void run() {
		try {
			String msg;
			// readLine blocks, and each line is one message, so a message containing a newline
			// arrives split in two.
			while (running && (msg = dis.readLine()) != null) {
				actor.manager.fireMessageReceived(BTConnector.getDeviceName(device), device.getAddress(), msg);
			}
		} catch (IOException e) {
			Log.d("bt", "BTIOStream exception: " + e);
		}
		// 自己关闭的连接不再上报断开
		if (running) {
			actor.fireDeviceDisconnect(this, BTConnector.getDeviceName(device), device.getAddress());
		}
		close();
	}

	public final void write(String msg) throws IOException {
		if (dos != null) {
			dos.println(msg);
		}
	}

	public final void close() {
		// running is cleared before the socket closes, so the reader, woken by the close, skips
		// the disconnect report.
		running = false;
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
