/*
 * Device subtype that reads whether it is open and whether it has been triggered from the current
 * DeviceStatus, giving false when no status is present.
 */
package com.solmeno.data;

/**
 * 传感器
 */
public class Sensor extends Device {

	private static final long serialVersionUID = -7262881446043766093L;

	public Sensor() {
		
	}
	
	/**
	 * @param deviceId
	 * @param picNo
	 * @param roomId
	 * @param type
	 * @param channelNo
	 */
	public Sensor(int deviceId,short picNo,int roomId,Constants.DeviceType type,int channelNo) {
		super(deviceId, picNo, roomId, type, channelNo);
	}
	
	/**
	 * @param roomId
	 * @param picNo
	 * @param name
	 */
	public Sensor(int roomId,short picNo,String name) {
		super(roomId, picNo, name);
	}
	
	
	/**
	 * 传感器是否打开
	 */
	public boolean isOpen() {
		DeviceStatus deviceStatus = this.getDeviceStatus();
		// Open only when the status value is exactly 1.
		return null != deviceStatus?(deviceStatus.getStatus()) == 1:false;
	}
	
	/**
	 * 传感器是否触发
	 */
	public boolean isTriggered() {
		DeviceStatus deviceStatus = this.getDeviceStatus();
		boolean retval = false;
		if(null != deviceStatus){
			byte[] statusData = deviceStatus.getStatusData();
			if(null != statusData && statusData.length >= 1) {
				// The first status byte is read unsigned and must be exactly 1. Null or empty data
				// leaves false; for example, {1, 0} gives true and {2} gives false.
				retval = (statusData[0]&0xFF) == 1;
			}
		}
		return retval;
	}
}
