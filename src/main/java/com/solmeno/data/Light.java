/*
 * A device whose on state and level are read from its current device status: status code 1 means
 * on, and the status data bytes give the level or the RGB values.
 */
package com.solmeno.data;

/**
 * 灯属性
 */
public class Light extends Device {
	private static final long serialVersionUID = -3554787474109494177L;

	public Light() {
		super();
	}

	public Light(int deviceId, short picNo, int roomId, Constants.DeviceType deviceType, int channelNo) {
		super(deviceId, picNo, roomId, deviceType, channelNo);
	}

	public Light(int roomId, short picNo, String name) {
		super(roomId, picNo, name);
	}

	public boolean isOpen() {
		boolean result = false;
		DeviceStatus deviceStatus = getDeviceStatus();
		if (deviceStatus != null && deviceStatus.getStatus() == 1) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns the first status byte, sign-extended into the int; it is 0 when there is no status
	 * or the data is empty.
	 */
	public int getLightLevel() {
		int result = 0;
		DeviceStatus deviceStatus = getDeviceStatus();
		if (deviceStatus != null) {
			byte[] statusData = deviceStatus.getStatusData();
			if (statusData != null && statusData.length >= 1) {
				result = statusData[0];
			}
		}
		return result;
	}
	
	public byte[] getRGBValue() {
		// A new array each call; bytes missing from short status data stay 0, e.g. two bytes {10,
		// 20} give {10, 20, 0}.
		byte[] DatBuf = {0,0,0};
		DeviceStatus deviceStatus = getDeviceStatus();
		if (deviceStatus != null) {
			
				byte[] statusData = deviceStatus.getStatusData();
				if (statusData != null && statusData.length >= 1) {
					DatBuf[0] = statusData[0];
				}
				if (statusData != null && statusData.length >= 2) {
					DatBuf[1] = statusData[1];
				}
				if (statusData != null && statusData.length >= 3) {
					DatBuf[2] = statusData[2];
				}
			
		}
		
		return DatBuf;
	}

}
