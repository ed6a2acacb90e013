/*
 * Plain holder whose public fields DeviceList reads directly; connectID has no accessors and is
 * set only through the field.
 */
package com.alritra.framework.connect;

/**
 * 联机设备: 名称、地址, 热点设备另有连接用的 id (SSID)
 */
public class Device {
	public String name;
	public String address;
	public String connectID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
