/*
 * Models a multi-channel trigger device and turns its configuration into a byte payload. An
 * Emmiter holds Channels told apart by channel number alone, and each Channel holds ChannelData
 * entries told apart by trigger action alone, so indexOf and equals let these lists act like maps
 * keyed by those values. putChannel and update merge incoming channels without replacing actions
 * that already exist. channelData walks every channel and action and writes one record for each in
 * Frame.IT_DEFAULT_ORDER. ChannelType and ActionType carry the codes written into those records
 * and map codes back, falling back to UNKNOW.
 */
package com.solmeno.data;

import com.solmeno.data.frame.Frame;
import com.solmeno.it2.sdk.SDKConfig;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * <h1> Emmiter 模块实体类</h1>
 *
 * see {@link Device} <br>
 * see {@link Emmiter.Channel} <br>
 */
public class Emmiter extends Device {

	private static final long serialVersionUID = -7631025612772277053L;
	/**
	 * Private and exposed only through copies, so callers change which channels it holds only
	 * through setChannels, putChannel and clearChannelData.
	 */
	private ArrayList<Channel> channels = new ArrayList<Channel>();

	public Emmiter() {
		super();
	}

	public Emmiter(int deviceId, short picNo, int roomId, Constants.DeviceType deviceType,
			int channelNo) {
		super(deviceId, picNo, roomId, deviceType, channelNo);
	}

	public Emmiter(int roomId, short picNo, String deviceName) {
		super(roomId, picNo, deviceName);
	}

	/**
	 * 
	 * 获取 Emmiter 设备的通道数据
	 *
	 * @return 通道列表
	 */
	public ArrayList<Channel> getChannels() {
		// Returns a new list on each call; adding to or removing from it has no effect here,
		// though the Channel objects themselves are shared.
		return new ArrayList<Channel>(channels);
	}

	/**
	 *
	 * 设置 Emmiter 通道数据
	 *
	 * @param channels
	 *            通道列表
	 */
	public void setChannels(ArrayList<Channel> channels) {
		// Clears first, so passing null leaves the device with no channels.
		this.channels.clear();
		if (channels != null) {
			this.channels.addAll(channels);
		}
	}

	/**
	 * A channel whose number is not yet present is added as given. Example of a merge: stored
	 * CLICK with incoming CLICK and DOUBLE_CLICK keeps the stored CLICK entry untouched and adds
	 * DOUBLE_CLICK.
	 */
	public void putChannel(Channel channel) {
		if (channel == null) return;
		int index = this.channels.indexOf(channel);
		if (index < 0) {
			this.channels.add(channel);
		} else {
			// merge only the actions the existing channel does not have yet
			Channel existingChannel = this.channels.get(index);
			ArrayList<ChannelData> newChannelData = channel.getChannelData();
			for (ChannelData channelData : newChannelData) {
				if (!existingChannel.hasChannelData(channelData.getAction())) {
					existingChannel.putChannelData(channelData);
				}
			}
		}
	}

	/**
	 * 
	 * 清除 Emmiter 所有Channel数据
	 * 
	 */
	public void clearChannelData() {
		this.channels.clear();
	}

	@Override
	public Device update(Device another) {
		// Device fields are refreshed first; channels of another Emmiter are then merged through
		// putChannel, so channels that the source lacks are kept rather than removed.
		super.update(another);
		if (another instanceof Emmiter) {
			ArrayList<Channel> channels = ((Emmiter) another).getChannels();
			for (Channel channel : channels) {
				putChannel(channel);
			}
		}
		return this;
	}

	/**
	 * 
	 * 获取当前 Emmiter 设备通道数据的字节数组形式
	 * 
	 * @return 通道数据字节数组
	 */
	public byte[] channelData() {
		// Each record is the channel number byte, an action code byte only when
		// SDKConfig.EMMITER_SUPPORT_ACTION is set, the channel type byte, a 2-byte id, then a
		// type-specific payload. E.g. channel 1, CLICK, NORMALDEVICE, id 5 and cmd 3 with 2 data
		// bytes take 9 bytes with the action byte and 8 without it.
		ByteBuf byteBuf = Unpooled.buffer().order(Frame.IT_DEFAULT_ORDER);
		for (Channel channel : channels) {
			// Null channels and channels numbered below 0 or above getChannelNumber() are skipped,
			// so a device whose channel count is still 0 emits records only for channel 0.
			if (channel != null && channel.no >= 0 &&
					channel.no <= getChannelNumber()) {
				// Only the ChannelData list is serialized; channels built with the deprecated
				// constructors that set type, id or data directly contribute no records.
				ArrayList<ChannelData> channelDatas = channel.getChannelData();
				for (ChannelData channelData : channelDatas) {
					byteBuf.writeByte(channel.no);
					if (SDKConfig.EMMITER_SUPPORT_ACTION) {
						byteBuf.writeByte(channelData.action.value);
					}
					byteBuf.writeByte(channelData.type.value);
					byteBuf.writeShort(channelData.id);
					switch (channelData.getType()) {
					case NORMALDEVICE:
						// A device-command entry must carry a Cmd; anything else stops
						// serialization with an IllegalStateException naming the device, the
						// channel and the action.
						if (channelData.data == null || !(channelData.data instanceof Cmd)) { throw new IllegalStateException(
								String.format(
										"Emmiter(%s) channel(%d) with Action(%s) "
												+ "has illegal device cmd data",
										this.getName(), channel.no,
										channelData.getAction().toString())); }
						Cmd cmd = (Cmd) channelData.data;
						byteBuf.writeByte(cmd.getCmd());
						byte[] cmdData = cmd.getData();
						// The payload is the command byte, then a length byte and the bytes; a
						// null payload writes length 0, so every device-command record keeps the
						// same field layout.
						if (cmdData != null) {
							byteBuf.writeByte(cmdData.length);
							byteBuf.writeBytes(cmdData);
						} else {
							byteBuf.writeByte(0);
						}
						break;
					case SCENE:
						// Scene entries write the execute-mode code, or 0 when the data is missing
						// or is not a SceneExecuteMode; instanceof already rejects null.
						if (channelData.data != null &&
								channelData.data instanceof Scene.SceneExecuteMode) {
							Scene.SceneExecuteMode mode = (Scene.SceneExecuteMode) channelData
									.getData();
							byteBuf.writeByte(mode.value());
						} else {
							byteBuf.writeByte(0);
						}
						break;
					// These types write the record header only, with no payload bytes.
					case SCENEARRAY:
					case ONOFF:
					case UNKNOW:
					default:
						break;
					}
				}
			}
		}
		// Copies out exactly the bytes written and releases the buffer; an Emmiter with no
		// eligible entries returns an empty array.
		byte[] channelData = new byte[byteBuf.readableBytes()];
		byteBuf.readBytes(channelData);
		byteBuf.release();
		return channelData;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public Emmiter clone() {
		// Device.clone already deep-copies the status; the channel list is then cloned shallowly,
		// so the copy can add or remove channels on its own but shares the Channel objects.
		Emmiter copy = (Emmiter) super.clone();
		copy.channels = (ArrayList<Channel>) channels.clone();
		return copy;
	}

	/**
	 * <h1> Emmiter 通道数据实体类</h1>
	 */
	public static final class Channel implements Serializable, Cloneable {

		private static final long serialVersionUID = 132187971611484112L;
		/**
		 * Channel number; the only field that equals and hashCode use.
		 */
		private int no;

		/**
		 * Legacy single-action fields, kept alongside channelDatas but not read by channelData().
		 */
		@Deprecated
		private Emmiter.ChannelType type;
		@Deprecated
		private Emmiter.ActionType action;
		@Deprecated
		private int id;
		@Deprecated
		private Object data;
		/**
		 * Per-action entries, kept to one per ActionType when they are added through
		 * putChannelData, which replaces an entry with an equal action.
		 */
		private ArrayList<Emmiter.ChannelData> channelDatas = new ArrayList<Emmiter.ChannelData>();

		public Channel() {
			super();
		}

		public Channel(int no) {
			super();
			this.no = no;
		}

		@Deprecated
		public Channel(int no, ActionType action, ChannelType type) {
			super();
			this.type = type;
			this.no = no;
			this.action = action;
		}

		/**
		 * Besides filling the legacy fields, registers one ChannelData for the action, which is
		 * the part that channelData() serializes.
		 */
		public Channel(int no, ActionType action, ChannelType type, int id,
				Object data) {
			super();
			this.no = no;
			this.action = action;
			this.type = type;
			this.id = id;
			this.data = data;
			ChannelData channelData = new ChannelData(action, type, id);
			channelData.setData(data);
			putChannelData(channelData);
		}

		@Deprecated
		public Channel(int no, ChannelType type) {
			super();
			this.type = type;
			this.no = no;
		}

		@Deprecated
		public Channel(int no, ChannelType type, int id, Object data) {
			super();
			this.no = no;
			this.type = type;
			this.id = id;
			this.data = data;
		}

		/**
		 *
		 * 获取 Channel 数据类型
		 *
		 * @return
		 * @see {@link ChannelType}
		 */
		@Deprecated
		public ChannelType getType() {
			return type;
		}

		/**
		 *
		 * 设置 Channel 数据类型
		 *
		 * @param type
		 * @see {@link ChannelType}
		 */
		@Deprecated
		public void setType(ChannelType type) {
			this.type = type;
		}

		/**
		 *
		 * 获取 Channel 的通道序号
		 *
		 * @return
		 */
		public int getNo() {
			return no;
		}

		/**
		 *
		 * 设置 Channel 的序号
		 *
		 * @param no
		 */
		public void setNo(int no) {
			this.no = no;
		}

		/**
		 *
		 * 获取 Channel对应的目标id
		 *
		 * @return
		 */
		@Deprecated
		public int getId() {
			return id;
		}

		/**
		 *
		 * 设置 Channel 的目标id
		 *
		 * @param id
		 */
		@Deprecated
		public void setId(int id) {
			this.id = id;
		}

		/**
		 *
		 * 获取 Channel 对应的目标数据
		 *
		 * @return
		 * @see {@link Cmd} {@link Scene.SceneExecuteMode}
		 */
		@Deprecated
		public Object getData() {
			return data;
		}

		/**
		 *
		 * 设置 Channel 的目标数据
		 *
		 * @param data
		 * @see {@link Cmd} {@link Scene.SceneExecuteMode}
		 */
		@Deprecated
		public void setData(Object data) {
			this.data = data;
		}

		/**
		 *
		 * 获取 Channel 的触发类型（按下，松开等）
		 *
		 * @return
		 * @see {@link ActionType}
		 */
		@Deprecated
		public ActionType getAction() {
			return action;
		}

		/**
		 *
		 * 设置 Channel 的触发类型(按下，松开等)
		 *
		 * @param action
		 * @see {@link ActionType}
		 */
		@Deprecated
		public void setAction(ActionType action) {
			this.action = action;
		}

		/**
		 * Returns a copy, so callers must use putChannelData, removeChannelData or setChannelsData
		 * to change the entries.
		 */
		public ArrayList<ChannelData> getChannelData() {
			return new ArrayList<ChannelData>(channelDatas);
		}

		/**
		 * Takes all the given entries as they are, without the per-action replacement that
		 * putChannelData applies; null leaves the list empty.
		 */
		public void setChannelsData(ArrayList<ChannelData> channelDatas) {
			this.channelDatas.clear();
			if (channelDatas != null) {
				this.channelDatas.addAll(channelDatas);
			}
		}

		/**
		 * Compares actions by identity; a null action gives false, even when an entry has a null
		 * action.
		 */
		public boolean hasChannelData(ActionType action) {
			if (action == null) return false;
			ListIterator<ChannelData> iterator = channelDatas.listIterator();
			while (iterator.hasNext()) {
				ChannelData cd = iterator.next();
				if (cd.action == action) { return true; }
			}
			return false;
		}

		/**
		 * ChannelData equality uses the action only, so an entry for an action that is already
		 * present replaces the old one in place and keeps the list order.
		 */
		public void putChannelData(ChannelData channelsData) {
			if (channelsData == null) return;
			int index = this.channelDatas.indexOf(channelsData);
			if (index < 0) {
				this.channelDatas.add(channelsData);
			} else {
				this.channelDatas.set(index, channelsData);
			}
		}

		public void removeChannelData(ChannelData channelsData) {
			this.channelDatas.remove(channelsData);
		}

		/**
		 * Identity is the channel number alone, which lets putChannel find an existing channel
		 * through indexOf whatever actions it holds.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + no;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			Channel other = (Channel) obj;
			if (no != other.no) return false;
			return true;
		}
	}

	/**
	 *
	 * Emmiter Channel 数据（按触发动作区分）
	 * 
	 */
	public static final class ChannelData implements Serializable, Cloneable {

		private static final long serialVersionUID = -7691369469647925836L;
		/**
		 * Defaults to CLICK when the object is built with the no-argument constructor.
		 */
		private ActionType action = ActionType.CLICK;
		private ChannelType type;
		private int id;
		private Object data;

		public ChannelData() {
			super();
		}

		public ChannelData(ActionType action, ChannelType type, int id) {
			super();
			this.action = action;
			this.type = type;
			this.id = id;
		}

		public ActionType getAction() {
			return action;
		}

		public void setAction(ActionType action) {
			this.action = action;
		}

		public ChannelType getType() {
			return type;
		}

		public void setType(ChannelType type) {
			this.type = type;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}

		/**
		 * Hash and equality use only the action, so type, id and data are ignored when entries are
		 * matched.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((action == null) ? 0 : action.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			ChannelData other = (ChannelData) obj;
			if (action != other.action) return false;
			return true;
		}

	}

	/**
	 *
	 * Emmiter Channel 类型
	 * 
	 */
	public static enum ChannelType {
		NORMALDEVICE(0x01), SCENE(0x02), SCENEARRAY(0x03), ONOFF(0x04), UNKNOW(
				-1);

		private int value;

		private ChannelType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		/**
		 * Linear search over the constants: 0x02 gives SCENE, and an unmatched code such as 7
		 * gives UNKNOW.
		 */
		public static ChannelType valueOf(int value) {
			ChannelType[] types = ChannelType.values();
			for (ChannelType t : types) {
				if (t.value == value) return t;
			}
			return UNKNOW;
		}
	}

	/**
	 *
	 * Emmiter Channel 动作类型
	 * 
	 */
	public static enum ActionType {
		CLICK(0x01), DOUBLE_CLICK(0x02), LONG_PRESS(0x03), LONG_PRESS_UP(0x04), TRIBLE_CLICK(
				0x05), UNKNOW(-1);

		private int value;

		private ActionType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		/**
		 * Same lookup for action codes: 0x05 gives TRIBLE_CLICK, and any unlisted code gives
		 * UNKNOW.
		 */
		public static ActionType valueOf(int value) {
			ActionType[] types = ActionType.values();
			for (ActionType t : types) {
				if (t.value == value) return t;
			}
			return UNKNOW;
		}
	}
}
