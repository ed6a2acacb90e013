/*
 * Runs a TCP server that accepts peers on WifiConnector.SOCKET_PORT and relays text messages to
 * them. start() first lets the connector's broadcaster listen, then moves the blocking accept loop
 * onto its own thread. Each accepted socket becomes a WifiIOStream that runs on a separate thread
 * and is kept in clientList. The accept thread, send callers and disconnect callbacks all share
 * clientList, so every access takes a lock on the list.
 */
package com.alritra.framework.connect.wifi;

import android.util.Log;

import com.alritra.framework.connect.Connector;
import com.alritra.framework.connect.Device;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class WifiServer extends WifiActor implements Runnable {
	final static public String TAG = "WifiServer";
	protected ServerSocket serverSocket = null;
	protected boolean running;	
	protected ArrayList<WifiIOStream> clientList;
	Thread acceptThread;

	public WifiServer(Connector _conn){
		connector = _conn;
		clientList = new ArrayList<WifiIOStream>();
	}
		
	public void start(){
		beforeServerStart();
		acceptThread = new Thread(this);
		acceptThread.start();
	}
	
	@Override
	public final void run() {
		android.util.Log.d(TAG, "server running...");
		try {
			beforeServerListen();
			startServerListen();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void beforeServerStart(){
		// The cast needs the connector to be a WifiConnector; a null connector skips the
		// broadcaster.
		WifiConnector conn = (WifiConnector)connector;
		if(conn != null)
			conn.broadcaster.startListen();
	}
	
	protected void beforeServerListen(){
				
	}
	
	private void startServerListen() throws IOException{
		serverSocket = new ServerSocket(WifiConnector.SOCKET_PORT);
        if (null == serverSocket) {
          android.util.Log.d(TAG, "Error: Unable to create ServerSocket...");
          return;
        }
        // A timeout of zero makes accept() wait with no limit.
        serverSocket.setSoTimeout(0);
        serverSocket.setReuseAddress(true);
        	
        while (true) {
            Socket client = serverSocket.accept();
            String ip = client.getInetAddress().getHostAddress();
            // Resolving the host name may do a reverse lookup, which delays accepting the next
            // peer.
            String hostName = client.getInetAddress().getHostName();
            Device newDevice = new Device();
            newDevice.setName(hostName);
            newDevice.setAddress(ip);

            WifiIOStream stream = new WifiIOStream(this, client, newDevice);
            synchronized (clientList) {
                clientList.add(stream);
            }
            // Listeners hear of the connection before the stream's reader thread starts.
            connector.fireDeviceConnect(newDevice.getName(), newDevice.getAddress(), true);
            new Thread(stream).start();
        }
	}
	
	public final void send(String msg) {
		android.util.Log.d(TAG, "WifiServer.send.msg=" + msg);
		send(msg, null);
	}
	
	/**
	 * An address that is null or empty sends to every client. Any other address sends only to the
	 * first client whose device address matches, then stops. A write failure on one client is
	 * printed, and the loop goes on to the next client.
	 */
	public final void send(String msg, String addr) {
		android.util.Log.d(TAG, "WifiServer.send.clientList.size="+clientList.size());
        if (clientList == null)
        	return;
        
		android.util.Log.d(TAG, "WifiServer.send.msg="+msg+", addr="+addr);

        synchronized (clientList) {
	        for(int i = 0; i < clientList.size(); i++) {
	        	WifiIOStream stream = clientList.get(i);
	            String streamAddr = stream.device.getAddress();
	            try {
		            android.util.Log.d(TAG, "WifiServer.send.streamAddr="+streamAddr);
		            if(addr != null && !addr.equals("")){	            	
		            	if(streamAddr.equals(addr)){
		            		stream.write(msg);
		            		break;
		            	}
			            else{
			            	android.util.Log.d(TAG, "WifiServer.send.not send!");
			            }
		            }
		            else{
		            	stream.write(msg);		            	
		            }	        	
	        	} catch (IOException e) {
		            	e.printStackTrace();
		        }
	         }
        }
	}
	
	/**
	 * The server socket is closed first so the accept loop ends. Then each stream and its socket
	 * are closed, and the list is emptied under the same lock.
	 */
	public void close() throws IOException {
		if(serverSocket != null){
			serverSocket.close();
		}
		if(clientList != null){
			synchronized (clientList) {
		        for (WifiIOStream stream : clientList) {
		        	Socket socket = stream.socket;
		        	stream.close();
		        	if (socket != null) {
		        		socket.close();
		        	}
		        }
		        clientList.clear();
			}
		}		
	}
	
	/**
	 * The connector is notified before the stream is taken out of the list and closed.
	 */
	public void fireDeviceDisconnect(WifiIOStream stream ,String deviceName, String addr) {
		connector.fireDeviceDisconnect(deviceName, addr);
		
		if(clientList != null){
			synchronized (clientList) {
				clientList.remove(stream);
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Only the first client whose address matches is removed, its socket closed and its disconnect
	 * reported. If no client matches, nothing changes.
	 */
	public void removeAClient(String addr) {
		synchronized (clientList) {
			for(int i = 0; i < clientList.size(); i++) {
				WifiIOStream stream = clientList.get(i);
	            String streamAddr = stream.device.getAddress();
	            try {
		            if(streamAddr.equals(addr)){
		            	android.util.Log.d(TAG, "WifiServer remove client, Addr = " + addr);			                			                
		            	clientList.remove(stream);
		            	stream.socket.close();
		            	connector.fireDeviceDisconnect(stream.device.name, stream.device.address);
		            	break;
		            }
	            	else{
		            	android.util.Log.d(TAG, "not the right client!");
		            }
	        	} catch (IOException e) {
		            	e.printStackTrace();
		        }
	        }			                						
		}
	}
}
