/*
 * Holds the device id entered on the registration device page. It can be given at construction or
 * set later on an empty instance.
 */
package com.lanriren.wristsmoniter.data;

/**
 * 注册：设备信息
 */
public class DeviceRegInfo {
	String deviceID;

	public DeviceRegInfo() {

	}
	public DeviceRegInfo(String deviceID) {
		this.deviceID = deviceID;
	}
	public String getDeviceID() {
		return deviceID;
	}
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
}
