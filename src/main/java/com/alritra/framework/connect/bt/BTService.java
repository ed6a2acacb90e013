package com.alritra.framework.connect.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Set;
import java.util.Vector;

public class BTService {
	BTConnector btmanager;
	Vector<String> devices;
	boolean isSearching;

	public BTService(BTConnector manager) {
		btmanager = manager;
		devices = new Vector<String>();
	}
	
	/**
	 * These are static, so across all instances each receiver is registered at most once. They
	 * also prevent unregistering a receiver that is not registered, which would throw.
	 */
	public static boolean isBTConnectorRegisterState = false;
	public static boolean isBTConnectorRegisterDiscover  = false;
	public static boolean isBTConnectorRegisterFound = false;

	public void close() {
		devices.clear();
	}

	private static boolean hasJudgmentBT = false;
	private static boolean isBTSupport = false;

	/**
	 * The result is cached after the first call. A null default adapter means Bluetooth is not
	 * supported.
	 */
	public static final boolean isBTSupport() {
		if (hasJudgmentBT) return isBTSupport; // 已判断过，直接返回

		hasJudgmentBT = true; // 判断是否支持蓝牙
		isBTSupport = getBTAdapter() != null;

		return isBTSupport;
	}

	//取得蓝牙设备适配器
	public static final BluetoothAdapter getBTAdapter() {
		try {
			// Fails where the class does not exist. The Throwable is caught and null is returned.
			Class.forName("android.bluetooth.BluetoothAdapter"); // Check API Version
			return BluetoothAdapter.getDefaultAdapter();
		} catch (Throwable e) {	e.printStackTrace(); }
		return null;
	}


	public final void enableBluetooth() {
		Log.d("bt", "enableBluetooth...");
		final BluetoothAdapter adapter = BTConnector.adapter;
		// When the adapter is already on, success is reported at once and no receiver is
		// registered.
		if (adapter.getState() == BluetoothAdapter.STATE_ON) {
			btmanager.fireConnectorInited(adapter.getState() == BluetoothAdapter.STATE_ON);
			return;
		}
		
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
            public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Log.i("bt", "enable bt receive broadcarst action=" + action + "; state=" + adapter.getState());
				
				// A state-change broadcast to on or off unregisters this receiver and reports
				// whether the adapter is on. Intermediate states are ignored.
				if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
					if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) return;
					if (isBTConnectorRegisterState) {
						BTConnector.context.unregisterReceiver(this); // unregister the broadcast
						isBTConnectorRegisterState = false;
					}
					btmanager.fireConnectorInited(state == BluetoothAdapter.STATE_ON);
				} 
			} 
		};
		
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		if (!isBTConnectorRegisterState) {
            BTConnector.context.registerReceiver(receiver, filter); // register the broadcast...
            isBTConnectorRegisterState = true;
     }

		// enable() returns before the adapter is on. The outcome arrives through the receiver
		// above.
		adapter.enable();
	}

	public void startDiscovery() {
		Log.d("bt", "startDiscovery.isSearching=" + isSearching);
		// isSearching blocks overlapping searches. It is cleared when the discovery-finished
		// broadcast unregisters the receiver, or when discovery fails to start.
		if (isSearching) return;

		isSearching = true;
		cancelDiscovery();

		// Bonded devices are reported first with isfind false, so they skip the TY_ name check.
		Set<BluetoothDevice> pairedDevices = BTConnector.adapter.getBondedDevices(); // If there are paired devices
		for (BluetoothDevice device : pairedDevices) {
			onDeviceFound(device, false);
		}
		
		final BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
            public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Log.i("bt", "receive: " + intent.getClass().getName() + "  " + action); // Do several things depending on the action type
				if (action.equals(BluetoothDevice.ACTION_FOUND)) { // Found a device
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					Log.i("bt", "find device: " + device.getName() + " state: " + device.getBondState() + " addr=" + device.getAddress());
					onDeviceFound(device, true);
				} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
					btmanager.fireSearchEnd();
					if (isBTConnectorRegisterDiscover) {
						isBTConnectorRegisterDiscover = false;
						BTConnector.context.unregisterReceiver(this); // unregister the broadcast
						isSearching = false;
					}
				}
			}
		};
		// 一个接收器同时接收两个广播, 只注册和注销一次
		IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter2.addAction(BluetoothDevice.ACTION_FOUND);
		if (!isBTConnectorRegisterDiscover) {
			BTConnector.context.registerReceiver(receiver, filter2); // register the broadcast
			// Discovery starts only when the finished-receiver is freshly registered, so a finish
			// event follows once discovery has started.
			if (!BTConnector.adapter.startDiscovery()) { // start discovery
				BTConnector.context.unregisterReceiver(receiver); // unregister the broadcast
				isSearching = false;
				btmanager.fireSearchEnd();
				return;
			}
            isBTConnectorRegisterDiscover = true;
		}
	}
	
	public final void cancelDiscovery() {
		BluetoothAdapter adapter = BTConnector.adapter;
		if (adapter != null && adapter.isEnabled() && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}

	// check for new devices when new one discover.
	private void onDeviceFound(BluetoothDevice device, boolean isfind) {
		// type is only used in the log line.
		int type = 1; // type: 0-bonded, 1-not bonded
		if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
			type = 0; // 0-bonded
		}
		String name = device.getName(); // Get the device name
		Log.d("bt", "checkForNewDevice type=" + type + "; name=" + name);

		if (name == null || name == "") return ;

		// Devices found by discovery must carry the TY_ prefix. Bonded devices are listed whatever
		// their name.
		if (isfind && name != null) {
			if (!name.startsWith("TY_")) return;
		}
		
		String new_name = BTConnector.getDeviceName(device); // 去除标识符
		
		// There is no duplicate check. A bonded device that discovery also finds with the prefix
		// is added and reported again.
		devices.add(device.getAddress());
		btmanager.fireDeviceFound(new_name, device.getAddress());
	}
}
