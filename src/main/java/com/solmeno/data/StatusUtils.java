/*
 * Reads device state from a DeviceStatus's status code and status byte array, and maps between
 * that state and control commands in both directions. The is and get readers take a DeviceType to
 * choose how the code or bytes are read. The four alarm checks all go through getAlarmMotoStatus,
 * which unpacks one byte into flags. convertDeviceStatusToCmd builds the command matching a
 * reported state, while getDeviceStatusByCmd predicts the state a command will leave a device in,
 * writing into the device's existing status object when there is one.
 */
package com.solmeno.data;

import com.solmeno.data.Constants.AirConditonCmd;
import com.solmeno.data.Constants.DeviceType;
import com.solmeno.data.Constants.LightCmd;
import com.solmeno.data.Constants.MotoCmd;
import com.solmeno.data.Constants.SensorCmd;
import com.solmeno.data.Constants.SocketCmd;
import com.solmeno.data.Constants.Status;
import com.solmeno.data.Device.DeviceStatus;
import com.noveogroup.android.log.Log;

import java.util.ArrayList;

public class StatusUtils {

	/**
	 * Lights and sockets count as open on status 1, and motors on status 0x11 or 0x14; every other
	 * type, and null arguments, give false.
	 */
	public static boolean isOpen(DeviceType deviceType, DeviceStatus deviceStatus) {
		boolean isOpen = false;
		if (deviceType == null || deviceStatus == null)
			return isOpen;

		int status = deviceStatus.getStatus();
		if (DeviceType.isLight(deviceType) || DeviceType.isSocket(deviceType)) {
			isOpen = status == 1;
		} else if (DeviceType.isMotor(deviceType)) {
			isOpen = status == 0x11 || status == 0x14;
		}
		return isOpen;
	}

	/**
	 * Only motors can report stopped, on status 0x12 or 0x15; every other type gives false.
	 */
	public static boolean isStop(DeviceType deviceType, DeviceStatus deviceStatus) {
		boolean isStop = false;
		if (deviceType == null || deviceStatus == null)
			return isStop;

		int status = deviceStatus.getStatus();
		if (DeviceType.isMotor(deviceType)) {
			isStop = status == 0x12 || status == 0x15;
		}

		return isStop;
	}

	public static int getMotoXC(DeviceType deviceType, DeviceStatus deviceStatus) {
		int xc = 0;
		if (deviceType == null || deviceStatus == null)
			return xc;

		byte[] data = deviceStatus.getStatusData();
		if (data == null || data.length == 0)
			return xc;

		if (DeviceType.isMotor(deviceType)) {
			// The byte is widened with its sign, so a stored 0xC8 comes back as -56 rather than
			// 200.
			xc = data[0];
		}

		return xc;
	}

	public static int getMotoLightLevel(DeviceType deviceType, DeviceStatus deviceStatus) {
		int level = 0;
		if (deviceType == null || deviceStatus == null)
			return level;

		byte[] data = deviceStatus.getStatusData();
		// The level is the second byte, so at least two bytes are needed; shorter data gives 0.
		if (data == null || data.length <= 1)
			return level;

		if (DeviceType.isMotor(deviceType)) {
			level = data[1];
		}

		return level;
	}

	public static Status[] getAlarmMotoStatus(DeviceType deviceType, DeviceStatus deviceStatus) {
		// This single-element fallback is returned for null arguments, for fewer than three data
		// bytes, or for an unhandled device type, because the list then stays empty.
		Status[] statuses = new Status[] { Status.UNKNOW };
		if (deviceType == null || deviceStatus == null)
			return statuses;

		byte[] data = deviceStatus.getStatusData();
		ArrayList<Status> list = new ArrayList<>();
		if (data == null || data.length < 3)
			return statuses;

		switch (deviceType) {
		case ELECTRIC_ALARM_ROLL_X:
		case ELECTRIC_ALARM_ROLL:
			// bit0: defence, bit1: inner alarm, bit2: outer alarm, bit3: alarm
			byte b = data[2];
			// Example: b = 0x09 (binary 1001) yields DEFENCE_ON, INNNER_ALARM_OFF,
			// OUTER_ALARM_OFF, ALARM_ON, in that order.
			boolean defenceOn = (b & 1) == 1;
			list.add(defenceOn ? Status.DEFENCE_ON : Status.DEFENCE_OFF);

			boolean innerAlarmOn = (b >> 1 & 1) == 1;
			list.add(innerAlarmOn ? Status.INNNER_ALARM_ON : Status.INNNER_ALARM_OFF);

			boolean outerAlarmOn = (b >> 2 & 1) == 1;
			list.add(outerAlarmOn ? Status.OUTER_ALARM_ON : Status.OUTER_ALARM_OFF);

			boolean alarmOn = (b >> 3 & 1) == 1;
			list.add(alarmOn ? Status.ALARM_ON : Status.ALARM_OFF);

			break;

		default:
			Log.w("getAlarmMotoStatus: Unknow DeviceType %s", deviceType);
			break;
		}

		if (!list.isEmpty()) {
			statuses = new Status[list.size()];
			list.toArray(statuses);
		}
		return statuses;
	}

	public static boolean isAlarm(DeviceType deviceType, DeviceStatus deviceStatus) {
		// Non-alarm device types yield only UNKNOW, so this check and the matching checks below
		// return false for them.
		Status[] statuses = getAlarmMotoStatus(deviceType, deviceStatus);
		boolean isAlarm = false;
		for (Status status : statuses) {
			if (status == Status.ALARM_ON) {
				isAlarm = true;
				break;
			}
		}

		return isAlarm;
	}

	public static boolean isDefenceOn(DeviceType deviceType, DeviceStatus deviceStatus) {
		Status[] statuses = getAlarmMotoStatus(deviceType, deviceStatus);
		boolean isDefenceOn = false;
		for (Status status : statuses) {
			if (status == Status.DEFENCE_ON) {
				isDefenceOn = true;
				break;
			}
		}

		return isDefenceOn;
	}

	public static boolean isInnerAlarmOn(DeviceType deviceType, DeviceStatus deviceStatus) {
		Status[] statuses = getAlarmMotoStatus(deviceType, deviceStatus);
		boolean isInnerAlarmOn = false;
		for (Status status : statuses) {
			if (status == Status.INNNER_ALARM_ON) {
				isInnerAlarmOn = true;
				break;
			}
		}

		return isInnerAlarmOn;
	}

	public static boolean isOuterAlarmOn(DeviceType deviceType, DeviceStatus deviceStatus) {
		Status[] statuses = getAlarmMotoStatus(deviceType, deviceStatus);
		boolean isOuterAlarmOn = false;
		for (Status status : statuses) {
			if (status == Status.OUTER_ALARM_ON) {
				isOuterAlarmOn = true;
				break;
			}
		}

		return isOuterAlarmOn;
	}

	public static Cmd convertDeviceStatusToCmd(DeviceType deviceType, DeviceStatus deviceStatus) {
		if (deviceType == null || deviceStatus == null)
			return null;

		Cmd cmd = null;
		if (DeviceType.isLight(deviceType)) {
			cmd = isOpen(deviceType, deviceStatus) ? LightCmd.OPEN : LightCmd.CLOSE;
		} else if (DeviceType.isMotor(deviceType)) {
			// A motor defaults to UP when open and DOWN otherwise, and the STOP check then
			// overrides it; for example, status 0x15 is not open, so it gives DOWN, then STOP.
			cmd = isOpen(deviceType, deviceStatus) ? MotoCmd.UP : MotoCmd.DOWN;
			cmd = isStop(deviceType, deviceStatus) ? MotoCmd.STOP : cmd;
		} else if (DeviceType.isAirConditioner(deviceType)) {
			// Air conditioners and sensors compare the status code to 1 directly, since isOpen
			// only handles lights, sockets and motors. Sockets match no branch here, so they get
			// null.
			boolean isOpen = deviceStatus.getStatus() == 1;
			cmd = isOpen ? AirConditonCmd.AIRCON_POWER_ON : AirConditonCmd.AIRCON_POWER_OFF;
		} else if (DeviceType.isSensor(deviceType)) {
			boolean isOn = deviceStatus.getStatus() == 1;
			cmd = isOn ? SensorCmd.ON : SensorCmd.OFF;
		}

		byte[] data = deviceStatus.getStatusData();
		// The raw status bytes are attached to the chosen command, which is one of the named
		// constants rather than a new instance.
		if (null != data && cmd != null)
			cmd.setData(data);

		return cmd;

	}

	/*
	 * 根据cmd 对设备中的status得到推测来对 Status的值进行更新
	 */
	public static DeviceStatus getDeviceStatusByCmd(Device device, Cmd cmd) {
		if (device == null || cmd == null)
			return null;

		DeviceType deviceType = device.getDeviceType();
		DeviceStatus deviceStatus = device.getDeviceStatus();

		byte[] cmdData = cmd.getData();
		byte[] statusData = null;
		// With no prior status, a fresh one with code 0 is made, and the command's own bytes stand
		// in as the old data for the merges below; this new object is returned but not stored on
		// the device.
		if (deviceStatus == null) {
			deviceStatus = new DeviceStatus(0);
			statusData = cmdData;
		} else {
			statusData = deviceStatus.getStatusData();
		}

		if (DeviceType.isMotor(deviceType)) {
			if (cmd.getCmd() == MotoCmd.UP.getCmd()) {
				deviceStatus.setStatus(0x11);
			} else if (cmd.getCmd() == MotoCmd.DOWN.getCmd()) {
				deviceStatus.setStatus(0x10);
			} else if (cmd.getCmd() == MotoCmd.STOP.getCmd()) {
				deviceStatus.setStatus(0x12);
			} else if (cmd.getCmd() == MotoCmd.LIGHT_ADJUST.getCmd()) {
				if (cmdData != null && cmdData.length >= 1) {
					// Builds {old first byte, new level}: status {0x32, 0x05} and command {0x0A}
					// give {0x32, 0x0A}. With no prior status, the command byte fills both slots,
					// giving {0x0A, 0x0A}.
					cmdData = new byte[] { 0, cmdData[0] };
					if (statusData != null && statusData.length >= 1)
						cmdData[0] = statusData[0];
				}
			} else if (cmd.getCmd() == MotoCmd.SCENE_ROUTING_LIGHTING.getCmd()) {
				if (cmdData != null && cmdData.length >= 2) {
					cmdData = new byte[] { cmdData[0], cmdData[1] };
				}
			} else if (cmd.getCmd() == MotoCmd.POINTER_EXECUTE.getCmd()) {
				if (cmdData != null && cmdData.length >= 1) {
					// This mirrors the light-adjust case: the command supplies the first byte, and
					// the second byte is kept from the old status, or left 0 if the old status has
					// fewer than two bytes.
					cmdData = new byte[] { cmdData[0], 0 };
					if (statusData != null && statusData.length >= 2)
						cmdData[1] = statusData[1];
				}
			}
		} else if (DeviceType.isLight(deviceType)) {
			if (cmd.getCmd() == LightCmd.OPEN.getCmd()) {
				deviceStatus.setStatus(1);
			} else if (cmd.getCmd() == LightCmd.CLOSE.getCmd()) {
				deviceStatus.setStatus(0);
			}
		} else if (DeviceType.isSocket(deviceType)) {
			if (cmd.getCmd() == SocketCmd.OPEN.getCmd()) {
				deviceStatus.setStatus(1);
			} else if (cmd.getCmd() == SocketCmd.CLOSE.getCmd()) {
				deviceStatus.setStatus(0);
			}
		}

		// Runs for every device type: the status bytes become the command data, merged above for
		// motors, and become null when the command carries none.
		deviceStatus.setStatusData(cmdData);
		return deviceStatus;
	}

}
