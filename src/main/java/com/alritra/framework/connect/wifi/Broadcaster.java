/*
 * Finds peers on the local network over UDP multicast. The hosting side (Listener) joins the group
 * and sends "SESSION_ID||name||address" once a second while mListen is set. The searching side
 * (Searcher) joins the same group and port and reads datagrams until one starts with SESSION_ID
 * and splits into exactly three fields. It then adds that device to the shared DeviceList, reports
 * it through the connector and stops. Each runnable gets its own thread. The start and stop
 * methods set the loop flags, create or close the runnables, and hold the connector's Wi-Fi
 * multicast lock while one is running.
 */
package com.alritra.framework.connect.wifi;

import android.text.format.Formatter;
import android.util.Log;

import com.alritra.framework.connect.Device;
import com.alritra.framework.connect.DeviceList;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class Broadcaster {
    private DeviceList deviceList;
    private WifiConnector connector;

    /**
     * Loop flags that the Listener and Searcher threads check on each pass; the stop methods clear
     * them.
     */
    private boolean mListen = false;
    private boolean mSearch = false;
    private Listener mListener = null;
    private Searcher mSearcher = null;
    /**
     * Re-read from connector.getUserName() on each start, so a changed user name is used the next
     * time a thread starts.
     */
    private String myName = "";
    /**
     * Dotted IPv4 string worked out once in the constructor and sent in every broadcast.
     */
    private String myAddr = "";
    
    /**
     * 每秒向多播组广播本机名称和地址的线程类
     */
    private class Listener implements Runnable {
        MulticastSocket ms;
        InetAddress group;

        public void run( ) {
            try {
                group = InetAddress.getByName(WifiConnector.BROADCAST_IP);
                ms = new MulticastSocket(WifiConnector.BROADCAST_PORT);
                // A TTL of 1 keeps the datagrams on the local subnet; routers do not forward them.
                ms.setTimeToLive(1); // 局部区域
                ms.joinGroup(group);

                String msg = WifiConnector.SESSION_ID + "||" + myName + "||" + myAddr;
                Log.d("wifi", "ready listen broadcast IP=" + WifiConnector.BROADCAST_IP);
                byte[] bt = msg.getBytes();
                Log.d("wifi", "this.mListen=" + mListen);
                // After mListen is cleared the loop ends within about a second; if close() shuts
                // the socket first, send throws and the catch below ends the thread.
                while (mListen) {
                    Log.d("wifi", "broadcasting: " + msg);
                    DatagramPacket dgm = new DatagramPacket(bt, bt.length, group, WifiConnector.BROADCAST_PORT);
                    ms.send(dgm);
                    Thread.sleep(1000);
                }
            } 
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        public void close() {
        	// ms is still null if the thread has not yet created the socket.
        	if (ms != null) {
        		try {
					ms.leaveGroup(group);
					ms.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
    }

    /**
     * 接收多播消息、发现服务设备的线程类
     */
    private class Searcher implements Runnable {
    	MulticastSocket ms;
		InetAddress group;

        public void run( ) {
            try {
            	group = InetAddress.getByName(WifiConnector.BROADCAST_IP);

				// Binds the same port the Listener sends to, so it gets those datagrams.
				ms = new MulticastSocket(WifiConnector.BROADCAST_PORT);
                ms.joinGroup(group);
                // Datagrams longer than 1024 bytes are cut to the buffer length.
                byte[] buf = new byte[1024];

                Log.d("wifi", "start receive from IP: " + WifiConnector.BROADCAST_IP);
                while (mSearch) {
                    DatagramPacket dp = new DatagramPacket(buf, buf.length);
                    // Blocks until a datagram arrives; close() shutting the socket makes receive
                    // throw, which ends the thread.
                    ms.receive(dp);
                    // Decodes only the bytes received in this packet, with the platform default
                    // charset.
                    String msg = new String(buf, 0, dp.getLength());
                    Log.d("wifi", "on received broadcast msg:" + msg);

                    if (msg.startsWith(WifiConnector.SESSION_ID)) {
                    	String[] strs = msg.split("\\|\\|");
                    	if (strs.length != 3) continue ; // Error message
                    	
                    	Device dv = new Device();
                    	dv.name = strs[1];
                    	dv.address = strs[2];
                    	Log.d("wifi", "on received broadcast name:" + dv.name + ";addr:" + dv.address);
                    	
                        deviceList.addDevice(dv);// 将服务地址添加进列表
                        connector.fireDeviceFound(dv.name, dv.address);
                        break; // find one one the end the loop
                    }
                }
            } 
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        public void close() {
        	if (ms != null) {
        		try {
					ms.leaveGroup(group);
					ms.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
    }

    public Broadcaster(WifiConnector bc, DeviceList dList, int intaddr) {
		connector = bc;
		deviceList = dList;
    	myAddr = Formatter.formatIpAddress(intaddr);
	}
    
    /**
     * connector multilock
     */
	private void checkLock() {
		// The isHeld check stops repeated starts from acquiring the lock again.
		if (connector.multicastLock.isHeld() == false) {
			connector.multicastLock.acquire();
			Log.d("wifi", "multicastLock acquired");
		}
	}
	
	private void releaseLock() {
		if (connector.multicastLock.isHeld() == true) {
			connector.multicastLock.release();
			Log.d("wifi", "multicastLock released");
		}
	}

    /**
     * start search
     */
    protected void startSearch() {
        Log.d("wifi", "Attempting to start search...");
        // A search already running is closed and replaced, so calling again restarts the search.
        if (mSearcher != null) { // 已经搜索
        	mSearcher.close();
        	mSearcher = null;
        }
        checkLock();
        mSearch = true;
        myName = connector.getUserName();
        // Always true here, because the block above has already cleared mSearcher.
        if (mSearcher == null) {
        	mSearcher = new Searcher();
        	new Thread(mSearcher).start();
        	Log.d("wifi", "Starting broadcast searcher thread...");
        }
    }
    
    protected void startListen() {
        Log.d("wifi", "Attempting to start listen...");
        // A second call while the Listener is running does nothing.
        if (mListen) return;

        checkLock();
        myName = connector.getUserName();
        mListen = true;
        if (mListener == null) {
        	mListener = new Listener();
        	new Thread(mListener).start();
            Log.d("wifi", "Starting broadcast listener thread...");
        }
    }

    protected void stopSearch() {
    	mSearch = false;
    	if (mSearcher != null) {
    		mSearcher.close();
    		mSearcher = null;
    		// The lock is released only if a Searcher existed.
    		this.releaseLock();
    	}
    }

	protected void stopListen() {
		this.mListen = false;
    	if (mListener != null) {
    		mListener.close();
    		mListener = null;
    		this.releaseLock();
    	}
    }
	
	/**
	 * Stops the Listener, then the Searcher, and each stop releases the multicast lock if held.
	 */
	public void close() {
		stopListen();
		stopSearch();
	}
}
