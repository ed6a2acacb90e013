package com.alritra.framework.connect;

import java.util.ArrayList;

/**
 * 搜索到的设备列表
 */
public class DeviceList {
	private final ArrayList<Device> devices = new ArrayList<Device>();

	public synchronized void addDevice(Device device) {
		// The key is the address, or connectID when the address is null; a matching entry is
		// removed and the new record appended, so the newest copy sits last.
		Device old = findDevice(device.address != null ? device.address : device.connectID);
		if (old != null) {
			devices.remove(old);
		}
		devices.add(device);
	}

	private Device findDevice(String addr) {
		for (Device d : devices) {
			// Either field may match, so an address can find a hotspot by its connectID; a null
			// key matches nothing.
			if ((addr != null) && (addr.equals(d.address) || addr.equals(d.connectID))) {
				return d;
			}
		}
		return null;
	}

	/**
	 * 按地址或连接 id 查找; 没搜索到时 (直接输入的 IP) 按该地址新建一个设备
	 */
	public synchronized Device findDeviceForConnect(String addr) {
		Device device = findDevice(addr);
		if (device == null) {
			// Built for the caller only and never added, so the list is unchanged afterwards.
			device = new Device();
			device.name = addr;
			device.address = addr;
			device.connectID = addr;
		}
		return device;
	}
}
