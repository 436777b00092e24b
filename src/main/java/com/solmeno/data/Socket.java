/*
 * Device subtype that adds a power reading: on when the current DeviceStatus value is exactly 1,
 * off for any other value or when there is no status.
 */
package com.solmeno.data;

/**
 * 插座设备类
 */
public class Socket extends Device {

	private static final long serialVersionUID = 5167893912857098282L;


	public Socket() {

	}
	public Socket(int deviceId,short picNo,int roomId,Constants.DeviceType type,int channelNo) {
		super(deviceId,picNo,roomId,type,channelNo);
	}
	public Socket(int roomId,short picNo,String name) {
		super(roomId,picNo,name);
	}
	
	/**
	 * 插座设备是否打开
	 */
	public boolean isPowerOn() {
		DeviceStatus deviceStatus = this.getDeviceStatus();
		return null != deviceStatus?(deviceStatus.getStatus()) == 1:false;
	}
}
