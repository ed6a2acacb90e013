/*
 * Line-based text channel over one TCP socket, used by both server and client actors. run() reads
 * lines on its own thread and passes each one to the connector as a received message, and write()
 * sends lines through an auto-flushing PrintWriter. Two control lines end the session:
 * "CLOSE_CLIENT", which the server side answers before removing the client, and
 * "RESPONSE_CLOSE_CLIENT". When the loop ends, realClose closes the streams and socket and drops
 * the actor and device references.
 */
package com.alritra.framework.connect.wifi;

import android.util.Log;

import com.alritra.framework.connect.Device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public final class WifiIOStream implements Runnable {
	BufferedReader dis;
	PrintWriter dos;
	WifiActor actor;
	Socket socket;
	public Device device;
	/**
	 * Volatile so a close() call on another thread is seen by the read loop.
	 */
	volatile boolean running;
	
	public WifiIOStream(WifiActor actor, Socket socket, Device device) throws IOException {
		this.socket = socket;
		this.actor = actor;
		this.device = device;
		this.running = true;
		
		dis = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		// Auto-flush sends each println at once.
		dos = new PrintWriter(socket.getOutputStream(), true);
	}
	
	public final void close() throws IOException {
		Log.d("wifiIOStream", "close stream name:" + device.name + ";this.dos= " + dos);
		// Only clears the flag; a readLine already in progress keeps blocking until a line arrives
		// or the socket fails.
		running = false;
	}
	
	public final void run() {
		String msg = "";
		try {
			while (true) {
				if (!running) { // close
					break;
				}
				Log.d("wifi", "iostream receive one msg...");
				msg = dis.readLine();
				// A null line means the peer closed the connection. This ends the loop with a
				// disconnect event.
				if (msg == null) { // line broken
					this.onDisconnect();
					break;
				}
				
				// Only a server-side stream gets this line, so actor is cast to WifiServer.
				if (msg.equals("CLOSE_CLIENT")) {
					Log.e("WifiIOStream", "quit server io socket");
					// The reply lets the client's read loop end through the branch below.
					this.write("RESPONSE_CLOSE_CLIENT");
					WifiServer svr = (WifiServer)actor;
					svr.removeAClient(this.device.getAddress());
					break;
				} else if (msg.equals("RESPONSE_CLOSE_CLIENT")) {
					Log.i("WifiIOStream", "quit client socket");
					break;
				}

				// Control lines are not passed on; every other line is delivered as a message.
				actor.connector.fireMessageReceived(this.device.name, this.device.getAddress(), msg);
			}
		} catch (Throwable e) {
			Log.d("wifi", "WifiIOStream exception...");
			e.printStackTrace();
			// A disconnect is reported on exceptions and when the peer closes, not on a close by this side.
			if (running) {
				this.onDisconnect();
			}
		}

		// Runs after every exit from the loop, whether by break or by exception.
		this.realClose();
	}
	
	private void realClose() {
		if (dos != null) {
			Log.d("WifiIOStream", "close stream out");
			dos.flush();
			dos.close();
			// With dos set to null, later write calls do nothing.
			dos = null;
		}

		try {
			if (dis != null) {
				Log.d("WifiIOStream", "close stream in");
				dis.close();
				dis = null;
			}
			if (socket != null) {
				Log.e("WifiIOStream", "try to close socket");
				if (!socket.isClosed()) {	
					Log.e("WifiIOStream", "socket need to close!");
					socket.close();
				}
				socket = null;
			}
		} catch (IOException e2) {
			Log.d("WifiIOStream", "InStream close exception");
			e2.printStackTrace();
		}

		// With actor null, a late onDisconnect sends no event.
		this.actor = null;
		this.device = null;
	}
	
	public final void write(String msg) throws IOException {
		Log.d("bt", "WifiIOStream write msg:" + msg + ", dos=" + dos);
		if (dos != null) {
			// println adds a line terminator, which the peer's readLine uses to split messages.
			dos.println(msg);
		}
	}
	
	private void onDisconnect() { // only process when network broken, and not if u close socket by yourself.
		Log.d("bt", "onDisconnect connector: name=");
		if (actor != null) {
			actor.fireDeviceDisconnect(this, device.name, device.getAddress());
		}
	}
}
