/*
 * A media device that remembers which remote key codes have been learned. It can turn those codes
 * into a code-to-name map using the infrared key map for its device type. update and clone each
 * copy the set, so every instance keeps its own.
 */
package com.solmeno.data;

import android.util.SparseArray;

import com.solmeno.it2.utils.IT2SdkUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 媒体终端设备实体对象
 */
public class MediaDevice extends Device {
	private static final long serialVersionUID = -2637574584572562196L;
	/**
	 * 已学习的key集合
	 */
	private Set<Integer> learnedKeySet;

	public MediaDevice() {
		super();
		learnedKeySet = new HashSet<Integer>();
	}

	public MediaDevice(int deviceId, short picNo, int roomId, Constants.DeviceType deviceType, int channelNo) {
		super(deviceId, picNo, roomId, deviceType, channelNo);
		learnedKeySet = new HashSet<Integer>();
	}

	public MediaDevice(int roomId, short picNo, String deviceName) {
		super(roomId, picNo, deviceName);
		learnedKeySet = new HashSet<Integer>();
	}

	public void putAlreadyLearnedKeyCode(int keyCode) {
		// Zero and negative codes are dropped; repeats collapse because the set holds each code
		// only once.
		if (keyCode <= 0) {
			return;
		}

		learnedKeySet.add(keyCode);
	}

	@Override
	public Device update(Device device) {
		super.update(device);
		if (device instanceof MediaDevice) {
			MediaDevice mediaDevice = (MediaDevice) device;
			// The set is replaced, not merged, so keys absent from the source are forgotten.
			this.learnedKeySet.clear();
			for (int key : mediaDevice.learnedKeySet) {
				this.learnedKeySet.add(key);
			}
		}

		return this;
	}

	public SparseArray<String> getAlreadyLearnedKeyCode() {
		SparseArray<String> result = new SparseArray<String>();
		if (!learnedKeySet.isEmpty()) {
			SparseArray<String> irMaps = IT2SdkUtils.loadIrKeyMap(getDeviceType());
			for (Integer keyCode : learnedKeySet) {
				// When the key map can't be loaded, each name is an empty string; a code missing
				// from a loaded map gets null.
				result.put(keyCode, irMaps != null ? irMaps.get(keyCode.intValue()) : "");

			}
		}

		return result;
	}

	/**
	 * @return 媒体设备打开状态
	 */
	public boolean isOn() {
		boolean result = false;
		DeviceStatus deviceStatus = getDeviceStatus();
		if (deviceStatus != null && deviceStatus.getStatus() == 1) {
			result = true;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public MediaDevice clone() {
		MediaDevice result = (MediaDevice) super.clone();
		result.learnedKeySet = (Set<Integer>) ((HashSet<Integer>) learnedKeySet).clone();
		return result;
	}
	
}
