/*
 * A motorized curtain whose readings come from its device status. The status code maps to a motor
 * state, and the status data bytes carry position, angle, and alarm or defence bits. Every reader
 * falls back to a default (unknown, 0 or false) when the status or the bytes it needs are missing.
 */
package com.solmeno.data;

/**
 * 电机窗帘(电机窗帘设备）
 */
public class MotoCurtain extends Device {
	/**
	 * These are the public motor states returned by getMotoStatus; raw status codes are translated
	 * there rather than compared with these directly.
	 */
	public static final int MOTO_STATUS_STOP = 0x10;
	public static final int MOTO_STATUS_UP = 0x11;
	public static final int MOTO_STATUS_DOWN = 0x12;

	public static final int MOTO_STATUS_NO_XC_DOWN = 0x13;
	public static final int MOTO_STATUS_NO_XC_UP = 0x14;
	public static final int MOTO_STATUS_NO_XC_STOP = 0x15;

	public static final int MOTO_STATUS_XC_SET_ONGOING = 0x16;
	

	public static final int MOTO_STATUS_OVER_HOT_PROTECT = 0x17;
	public static final int MOTO_STATUS_UNKNOW = -1;

	private static final long serialVersionUID = 8567248225683691306L;

	public MotoCurtain() {
		super();
	}

	public MotoCurtain(int deviceId, short picNo, int roomId, Constants.DeviceType deviceType, int channelNo) {
		super(deviceId, picNo, roomId, deviceType, channelNo);
	}

	public MotoCurtain(int roomId, short picNo, String deviceName) {
		super(roomId, picNo, deviceName);
	}

	/**
	 * Raw codes 0x11 and 0x13 to 0x17 pass through unchanged, raw 0x12 becomes STOP (0x10) and raw
	 * 0x10 becomes DOWN (0x12); any other code, or no status, yields UNKNOW (-1).
	 */
	public int getMotoStatus() {
		int result = MOTO_STATUS_UNKNOW;
		
		DeviceStatus deviceStatus = getDeviceStatus();
		
		if (deviceStatus != null) {
			int status = deviceStatus.getStatus();
			// the raw stop and down codes are swapped relative to the public constants
			if (0x12 == status) {
				result = MOTO_STATUS_STOP;
			} else if (0x11 == status) {
				result = MOTO_STATUS_UP;
			} else if (0x10 == status) {
				result = MOTO_STATUS_DOWN;
			} else if (0x13 == status) {
				result = MOTO_STATUS_NO_XC_DOWN;
			} else if (0x14 == status) {
				result = MOTO_STATUS_NO_XC_UP;
			} else if (0x15 == status) {
				result = MOTO_STATUS_NO_XC_STOP;
			} else if (0x16 == status) {
				result = MOTO_STATUS_XC_SET_ONGOING;
			}else if (0x17 == status) {
				result = MOTO_STATUS_OVER_HOT_PROTECT;
			}
		}

		return result;
	}

	/**
	 * 窗帘状态数据第一个字节代表窗帘百分比
	 * 
	 * @return
	 */
	public int getXCValue() {
		int result = 0;
		DeviceStatus deviceStatus = getDeviceStatus();
		if (deviceStatus != null) {
			byte[] statusData = deviceStatus.getStatusData();
			if (statusData != null && statusData.length >= 1) {
				// Masking with 0xff reads the byte as unsigned, so a stored -56 comes back as 200.
				result = statusData[0] & 0xff;
			}
		}
		return result;
	}

	/**
	 * 窗帘状态数据第二个字节代表窗帘角度
	 * 
	 * @return
	 */
	public int getAngleValue() {
		int result = 0;
		DeviceStatus deviceStatus = getDeviceStatus();
		if (deviceStatus != null) {
			byte[] statusData = deviceStatus.getStatusData();
			if (statusData != null && statusData.length >= 2) {
				// The second byte, read as unsigned from 0 to 255; 0 when there are fewer than two
				// bytes.
				result = statusData[1] & 0xff;
			}
		}
		return result;
	}

	/*
	 * 窗帘是否报警
	 */
	public boolean isAlarm() {
		boolean result = false;
		DeviceStatus deviceStatus = getDeviceStatus();

		if (deviceStatus != null) {
			byte[] statusData = deviceStatus.getStatusData();
			if (statusData != null && statusData.length >= 3) {
				// The third status byte packs flags: bit 0 defence, bit 1 inner alarm, bit 2 outer
				// alarm, bit 3 alarm. E.g. 0x0B sets defence, inner alarm and alarm but not outer
				// alarm. Data shorter than three bytes reads as all clear.
				if ((statusData[2] >> 3 & 0x01) == 1) {
					result = true;
				}
			}
		}

		return result;
	}

	/*
	 * 窗帘布撤防状态
	 */
	public boolean isDefenceOn() {
		boolean result = false;
		DeviceStatus deviceStatus = getDeviceStatus();

		if (deviceStatus != null) {
			byte[] statusData = deviceStatus.getStatusData();
			if (statusData != null && statusData.length >= 3) {
				if ((statusData[2] & 0x01) == 1) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * 内部报警
	 * 
	 * @return
	 */
	public boolean isInnerAlarmOn() {
		boolean result = false;
		DeviceStatus deviceStatus = getDeviceStatus();
		if (deviceStatus != null) {
			byte[] statusData = deviceStatus.getStatusData();
			if (statusData != null && statusData.length >= 3) {
				result = (statusData[2] >> 1 & 0x01) == 1;
			}
		}
		return result;
	}

	/**
	 * 外部报警
	 * 
	 * @return
	 */
	public boolean isOuterAlarmOn() {
		boolean result = false;
		DeviceStatus deviceStatus = getDeviceStatus();
		if (deviceStatus != null) {
			byte[] statusData = deviceStatus.getStatusData();
			if (statusData != null && statusData.length >= 3) {
				result = (statusData[2] >> 2 & 0x01) == 1;
			}
		}
		return result;
	}

}
