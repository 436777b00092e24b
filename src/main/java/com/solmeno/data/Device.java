/*
 * Holds the host-side description of one device: identifiers, room, channel placement, type, power
 * and energy readings, an attribute bit field and a mutable status. Identity is the superclass
 * test plus deviceId. update copies the descriptive fields from another instance but not deviceId,
 * so a record can be refreshed without changing which device it is. clone deep-copies the nested
 * DeviceStatus, and DeviceStatus.setStatusData overwrites only the leading stored bytes when it is
 * given a shorter array.
 */
package com.solmeno.data;

import java.io.Serializable;

/**
 * <h1>设备Device 描述类</h1>
 * <p>
 * see {@link HostDataEntity}
 */
public class Device extends HostDataEntity {

	private static final long serialVersionUID = 5724688400081805149L;
	private int deviceId;
	/**
	 * The icon number defaults to 1 when a constructor does not set it.
	 */
	private short picNo = 1;
	private int roomId;
	private int channelNo;
	private String name;
	private int parentDeviceId;
	private Constants.DeviceType deviceType;
	private int power;
	private int energy;
	private int cahnnelNumber;
	private int deviceAttr;
	/**
	 * Starts with status -1 and no status bytes, so a new device has a non-null status until
	 * setDeviceStatus is given null.
	 */
	private DeviceStatus deviceStatus = new DeviceStatus(-1);

	public Device() {
		super();
	}

	public Device(int deviceId, short picNo, int roomId, Constants.DeviceType deviceType,
			int channelNo) {
		super();
		this.deviceId = deviceId;
		this.picNo = picNo;
		this.roomId = roomId;
		this.deviceType = deviceType;
		this.channelNo = channelNo;
	}

	/**
	 * Builds a device that is not yet identified: deviceId is -1, the type is null and the channel
	 * number is 0.
	 */
	public Device(int roomId, short picNo, String name) {
		this(-1, picNo, roomId, null, 0);
		this.name = name;
	}

	/**
	 *
	 * 获取设备id
	 *
	 * @return 设备id
	 */
	public int getDeviceId() {
		return deviceId;
	}

	/**
	 *
	 * 设置设备id
	 *
	 * @param deviceId
	 *            设备id
	 */
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 *
	 * 获取设备图标编号
	 *
	 * @return 设备图标编号
	 */
	public short getPicNo() {
		return picNo;
	}

	/**
	 *
	 * 设置设置图标编号
	 *
	 * @param picNo
	 *            图标编号
	 */
	public void setPicNo(short picNo) {
		this.picNo = picNo;
	}

	/**
	 *
	 * 获取房间id
	 *
	 * @return 房间id
	 */
	public int getRoomId() {
		return roomId;
	}

	/**
	 *
	 * 设置房间id
	 *
	 * @param roomId
	 *            房间id
	 */
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/**
	 *
	 * 获取设备类型
	 *
	 * @return 设备类型
	 */
	public Constants.DeviceType getDeviceType() {
		return deviceType;
	}

	/**
	 *
	 * 设置设备类型
	 *
	 * @param deviceType
	 *            设置设备类型
	 */
	public void setDeviceType(Constants.DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 *
	 * 获取当前设备所在通道号
	 *
	 * @return 所在通道号
	 */
	public int getChannelNo() {
		return channelNo;
	}

	/**
	 *
	 * 设置当前设备所在通道号
	 *
	 * @param channelNo
	 *            所在通道号
	 */
	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	/**
	 *
	 * 获取设备名
	 *
	 * @return 设备名
	 */
	public String getName() {
		return name;
	}

	/**
	 *
	 * 设置设备名
	 *
	 * @param deviceName
	 *            设备名
	 */
	public void setName(String deviceName) {
		this.name = deviceName;
	}

	/**
	 * 
	 * 获取所在父设备id
	 * 
	 * @return 所在父设备id
	 */
	public int getParentDeviceId() {
		return parentDeviceId;
	}

	/**
	 *
	 * 设置所在父设备id
	 *
	 * @param deviceId
	 *            父设备id
	 */
	public void setParentDeviceId(int deviceId) {
		this.parentDeviceId = deviceId;
	}

	/**
	 *
	 * 获取设备功率
	 *
	 * @return 功率
	 */
	public int getPower() {
		return power;
	}

	/**
	 *
	 * 设置设备功率
	 *
	 * @param power
	 *            功率
	 */
	public void setPower(int power) {
		this.power = power;
	}

	/**
	 * 获取电量
	 *
	 * @return 电量
	 */
	public int getEnergy() {
		return energy;
	}

	/**
	 *
	 * 设置 设备的电量
	 *
	 * @param energy
	 *            电量
	 */
	public void setEnergy(int energy) {
		this.energy = energy;
	}

	/**
	 *
	 * 通道数（用于区分多联 的数量）
	 *
	 * @return 通道数
	 */
	public int getChannelNumber() {
		return cahnnelNumber;
	}

	/**
	 *
	 * 设置通道数（用于区分多联的数量）
	 *
	 * @param channelNumber
	 *            通道数
	 */
	public void setChannelNumber(int channelNumber) {
		this.cahnnelNumber = channelNumber;
	}

	/**
	 *
	 * 获取设备当前状态
	 *
	 * @return 设备当前状态
	 * @see {@link DeviceStatus}
	 */
	public DeviceStatus getDeviceStatus() {
		return deviceStatus;
	}

	/**
	 *
	 * 设置设备状态
	 *
	 * @param deviceStatus
	 *            {@link DeviceStatus}
	 */
	public void setDeviceStatus(DeviceStatus deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	/**
	 *
	 * 获取设备属性
	 *
	 * @return 设备属性
	 */
	public int getDeviceAttr() {
		return deviceAttr;
	}

	/**
	 *
	 * 获取当前联网状态（属性第0位）
	 *
	 * @return 联网状态
	 */
	public boolean isOnline() {
		// Reads bit 0 of the attribute field; e.g. attr 3 (binary 11) is online and virtual, while
		// attr 2 is virtual but offline.
		return (deviceAttr & 1) == 1;
	}

	/**
	 *
	 * 当前设备是否为虚拟设备（属性第1位）
	 *
	 * @return true则为虚拟设备
	 */
	public boolean isVirtual() {
		// Reads bit 1 of the attribute field, independent of the online bit.
		return (deviceAttr >> 1 & 0x01) == 0x01;
	}

	/**
	 *
	 * 设置设备属性
	 *
	 * @param deviceAttr
	 *            设备属性
	 */
	public void setDeviceAttr(int deviceAttr) {
		this.deviceAttr = deviceAttr;
	}

	/**
	 * 
	 * 以另一个设备为数据源更新当前设备
	 * 
	 * @param another
	 *            以另一个设备为数据源
	 * @return 更新后的设备
	 */
	public Device update(Device another) {
		// The superclass update runs first, even for a self-update; the identity check after it
		// skips copying fields onto themselves. deviceStatus is taken by reference, so both
		// devices then share one status object.
		super.update(another);
		if (another == this) return this;
		this.roomId = another.roomId;
		this.channelNo = another.channelNo;
		this.cahnnelNumber = another.cahnnelNumber;
		this.picNo = another.picNo;
		this.deviceType = another.deviceType;
		this.name = another.name;
		this.cahnnelNumber = another.cahnnelNumber;
		this.deviceAttr = another.deviceAttr;
		this.parentDeviceId = another.parentDeviceId;
		this.deviceStatus = another.deviceStatus;
		this.power = another.power;
		this.energy = another.energy;
		return this;
	}

	/**
	 * 
	 * @hide
	 */
	@Override
	public int hashCode() {
		// Extends the superclass hash with deviceId, matching equals, which also requires deviceId
		// to match.
		final int prime = 31;
		int result = super.hashCode();
		result = result * prime + deviceId;
		return result;
	}

	/**
	 * 
	 * @hide
	 */
	@Override
	public boolean equals(Object obj) {
		// The superclass test must pass first; after that the runtime class and deviceId must also
		// match, so devices of different subclasses are never equal.
		boolean value = super.equals(obj);
		if (value) {
			value = true;
			if (this == obj) return true;
			if (!super.equals(obj)) return false;
			if (getClass() != obj.getClass()) return false;
			Device other = (Device) obj;
			if (this.deviceId != other.deviceId) return false;
		}
		return value;
	}

	@Override
	public String toString() {
		// Formats the host id and the name, e.g. host 3 with name Lamp gives h:3-d:Lamp; a null
		// name prints as null.
		return String.format("h:%d-d:%s", this.getHostId(), this.name);
	}

	@Override
	public Device clone() {
		// The superclass clone copies fields shallowly; replacing deviceStatus with its own clone
		// keeps status changes on the copy from reaching the original.
		Device copy = (Device) super.clone();
		if (this.deviceStatus != null) {
			copy.deviceStatus = this.deviceStatus.clone();
		}
		return copy;
	}

	/**
	 * <h1>设备状态实体类</h1>
	 */
	public static class DeviceStatus implements Serializable, Cloneable {

		private static final long serialVersionUID = 1L;
		/**
		 * Raw status bytes; they stay null when the object is built with the one-argument
		 * constructor.
		 */
		private byte[] statusData;
		/**
		 * Packed status word; -1 is the value a new Device starts with.
		 */
		private int status;

		public DeviceStatus(int status) {
			super();
			this.status = status;
		}

		public DeviceStatus(int status, byte[] statusData) {
			super();
			this.status = status;
			this.statusData = statusData;
		}

		/**
		 * 获取状态信息(4个字节，各个字节的意义跟具体的设备类型有关) <br>
		 * see {@link Constants.DeviceType}
		 * 
		 * @return 4个字节的状态数据
		 */
		public int getStatus() {
			return status;
		}

		/**
		 * 设置状态数据
		 * 
		 * @param status
		 *            4个字节的状态
		 */
		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * 
		 * 获取状态数据
		 * 
		 * @return
		 */
		public byte[] getStatusData() {
			return statusData;
		}

		/**
		 * 
		 * 设置状态数据（较短的新数据只覆盖已有数据的开头部分）
		 * 
		 * @param statusData
		 */
		public void setStatusData(byte[] statusData) {
			// A shorter non-null array overwrites only the leading bytes: stored {a,b,c,d} with
			// new {x,y} becomes {x,y,c,d}. An equal or longer array, a null argument, or no stored
			// array replaces the reference outright, and the caller's array is then kept without
			// copying.
			if (this.statusData != null && statusData != null &&
					statusData.length < this.statusData.length) {
				System.arraycopy(statusData, 0, this.statusData, 0,
						statusData.length);
			} else {
				this.statusData = statusData;
			}
		}

		@Override
		public DeviceStatus clone() {
			try {
				// Clones the status bytes so that the copy and the original do not share them;
				// DeviceStatus implements Cloneable, so Object.clone does not throw here.
				DeviceStatus copy = (DeviceStatus) super.clone();
				if (this.statusData != null) {
					copy.statusData = this.statusData.clone();
				}
				return copy;
			} catch (CloneNotSupportedException e) {
				throw new Error("DeviceStatus.clone()", e);
			}
		}
	}
}
