package com.solmeno.data;

import io.netty.buffer.ByteBufUtil;

import java.util.Arrays;

/**
 * 
 * This is hostBox's Model Device example:light
 */
public class ModelDevice extends HostDataEntity {
	/**
	 * The constructor requires exactly this many bytes.
	 */
	public final static int MAC_ADDRESS_LENGTH = 8;// mac地址长度
	private static final long serialVersionUID = -4775393649660481202L;
	private byte[] mac = { 0, 0, 0, 0, 0, 0, 0, 0 };
	
	private int roomId;
	
	private int type;// 类型ID
	private int channelNumber;// 通道数
	private int availableChannelNumber;// 需要手动编码的通道数
	private String name;// 名称
	private int configedChannelNumber;

	/**
	 * @param mac
	 */
	public ModelDevice(byte[] mac) {
		// The bytes are copied, so later changes to the caller's array do not affect this device.
		// Null or any length other than 8 throws IllegalArgumentException.
		super();
		if (mac != null && mac.length == MAC_ADDRESS_LENGTH) {
			System.arraycopy(mac, 0, this.mac, 0, MAC_ADDRESS_LENGTH);
		}else {
			throw new IllegalArgumentException("invalide mac address");
		}
	}

	public String getMacString() {
		// Eight bytes give 16 hex characters from Netty's hexDump.
		return ByteBufUtil.hexDump(mac);
	}

	/**
	 * @return the mac
	 */
	public byte[] getMac() {
		return mac;
	}

	/**
	 * @param mac
	 *            the mac to set
	 */
	public void setMac(byte[] mac) {
		// Stores the given array as is, with no length check and no copy. getMacString, hashCode
		// and equals then use this array.
		this.mac = mac;
	}

	/**
	 * @return the roomId
	 */
	public int getRoomId() {
		return roomId;
	}

	/**
	 * @param roomId
	 *            the roomId to set
	 */
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the channelNumber
	 */
	public int getChannelNumber() {
		return channelNumber;
	}

	/**
	 * @param channelNumber
	 *            the channelNumber to set
	 */
	public void setChannelNumber(int channelNumber) {
		this.channelNumber = channelNumber;
	}

	/**
	 * @return the availableChannelNumber
	 */
	public int getAvailableChannelNumber() {
		return availableChannelNumber;
	}

	/**
	 * @param availableChannelNumber
	 *            the availableChannelNumber to set
	 */
	public void setAvailableChannelNumber(int availableChannelNumber) {
		this.availableChannelNumber = availableChannelNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the configedChannelNumber(已编码的通道数）
	 */
	public int getConfigedChannelNumber() {
		return configedChannelNumber;
	}

	/**
	 * @param configedChannelNumber
	 *            the configedChannelNumber to set（已编码的通道数）
	 */
	public void setConfigedChannelNumber(int configedChannelNumber) {
		this.configedChannelNumber = configedChannelNumber;
	}

	/**
	 * Copies only availableChannelNumber, channelNumber, roomId and type. name, mac,
	 * configedChannelNumber and the inherited fields stay as they were. A null argument throws.
	 */
	public ModelDevice update(ModelDevice modelDevice) {
		if (modelDevice == null) {
			throw new NullPointerException("modelDevice is null");
		}
		if (modelDevice == this) {
			return this;
		}

		this.availableChannelNumber = modelDevice.availableChannelNumber;
		this.channelNumber = modelDevice.channelNumber;
		this.roomId = modelDevice.roomId;
		this.type = modelDevice.type;

		return this;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Combines hostId with the MAC contents, so equal bytes in different arrays hash alike.
		result = prime * result + Arrays.hashCode(mac);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Subclass instances never equal a ModelDevice, even with the same hostId and MAC.
		if (getClass() != obj.getClass())
			return false;
		ModelDevice other = (ModelDevice) obj;
		if (!Arrays.equals(mac, other.mac))
			return false;
		return true;
	}

	/**
	 * to string name. 
	 */
	@Override
	public String toString() {
		// May return null when no name has been set.
		return name;
	}

	@Override
	public ModelDevice clone() {
		ModelDevice result = (ModelDevice) super.clone();
		// The MAC array is copied so the clone's bytes change independently.
		result.mac = mac.clone();
		
		return result;
	}
	
	
}
