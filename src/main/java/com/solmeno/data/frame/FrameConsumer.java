/*
 * Runs a single background worker that takes decoded frames from a shared queue and writes their
 * contents into the per-host DataCenter. Producers call pushFrame, which queues a frame and wakes
 * the worker. The worker waits while the queue is empty, polls one frame, hands it to consume, and
 * catches failures so one bad frame does not end the loop. consume switches on the frame key and
 * reads the frame's fields as an ordered stream: a record starts at an id field, and the fields
 * after it are removed one by one until the next id field. The static start flag and the executor
 * are shared by getInstance, startConsum, stopConsum and the worker, which checks both before each
 * frame.
 */
package com.solmeno.data.frame;

import com.solmeno.data.AirConditioner;
import com.solmeno.data.AirerDevice;
import com.solmeno.data.Camera;
import com.solmeno.data.Cmd;
import com.solmeno.data.Constants;
import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.DeviceType;
import com.solmeno.data.Device;
import com.solmeno.data.Device.DeviceStatus;
import com.solmeno.data.Emmiter;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.ID;
import com.solmeno.data.Light;
import com.solmeno.data.MediaDevice;
import com.solmeno.data.ModelDevice;
import com.solmeno.data.MotoCurtain;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.Scene.SceneCmd;
import com.solmeno.data.SceneArray;
import com.solmeno.data.SceneArray.SceneArrayCmd;
import com.solmeno.data.Sensor;
import com.solmeno.data.SensorTrigger;
import com.solmeno.data.SensorTrigger.TriggerEvent;
import com.solmeno.data.SensorTrigger.TriggerEventType;
import com.solmeno.data.SensorTrigger.TriggerLogic;
import com.solmeno.data.SensorTrigger.TriggerLogicType;
import com.solmeno.data.SensorTrigger.TriggerValue;
import com.solmeno.data.SensorTrigger.TriggerValueLogic;
import com.solmeno.data.Socket;
import com.solmeno.data.Timer;
import com.solmeno.data.User;
import com.solmeno.data.center.DataCenter;
import com.solmeno.it2.sdk.SDKConfig;
import com.solmeno.threading.ExecutorFactory;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

/**
 * 帧处理类,负责处理帧.同时负责将处理过后的数据放入到DataCenter中
 */

public class FrameConsumer {
	/**
	 * Freme消费容器
	 */
	private ConcurrentLinkedQueue<Frame> frameQueue = new ConcurrentLinkedQueue<Frame>();
	/**
	 * 用于帧的消息消费
	 */
	private ExecutorService executor;
	/**
	 * Shared run flag: startConsum sets it, stopConsum clears it, and the worker reads it before
	 * each frame. Because it is static, it belongs to the class rather than to one instance.
	 */
	private static boolean start;
	/**
	 * Lazily created singleton; getInstance builds it once under the class lock.
	 */
	private static FrameConsumer instance;
	private Logger Log = LoggerManager.getLogger(FrameConsumer.class);

	/**
	 * Private so that getInstance is the only way to obtain the consumer.
	 */
	private FrameConsumer() {
	}

	/**
	 * Returns the single consumer and makes sure it is consuming. The first call creates it and
	 * starts the worker. A later call made after stopConsum starts a fresh worker, because start
	 * is false again.
	 */
	public static FrameConsumer getInstance() {
		if (instance == null) {
			synchronized (FrameConsumer.class) {
				if (instance == null) {
					instance = new FrameConsumer();
					instance.startConsum();
				}
			}
		}
		// Restarts consumption after stopConsum. startConsum returns at once when start is already
		// set, so repeated calls here start nothing new.
		if (!start) {
			instance.startConsum();
		}
		return instance;
	}

	/**
	 * Adds a frame for the worker and drops null frames. The add and notify run while holding the
	 * queue's monitor, which notify requires and which is the monitor the worker waits on, so a
	 * frame pushed during the worker's wait wakes it.
	 */
	public void pushFrame(Frame frame) {
		if (frame == null)
			return;
		synchronized (frameQueue) {
			this.frameQueue.add(frame);
			this.frameQueue.notify();
		}
	}

	/**
	 * 停止帧处理
	 */
	public void stopConsum() {
		// Clearing start first makes the worker loop end at its next check, and the restart branch
		// after that loop is skipped because start is false.
		start = false;
		if (executor != null) {
			// After shutdown, isShutdown on this executor reports true, which the worker's loop
			// condition also checks; shutdownNow additionally attempts to stop the running worker.
			executor.shutdown();
			executor.shutdownNow();
		}
		// Pending frames are discarded, so frames pushed before the stop are never consumed.
		frameQueue.clear();
	}

	/**
	 * Drops every queued frame without touching the worker, which then waits for the next push.
	 */
	public void clearFrame() {
		if (!frameQueue.isEmpty())
			frameQueue.clear();
	}

	/**
	 * Synchronized on the instance so that two concurrent starts cannot both pass the start check.
	 * Any previous executor is shut down before a new single-thread executor is taken, and that
	 * shutdown is what makes the previous worker's own.isShutdown() check end its loop.
	 */
	private synchronized void startConsum() {
		if (start)
			return;
		if (executor != null) {
			executor.shutdown();
			executor.shutdownNow();
			executor = null;
		}
		// Set before the worker is submitted, because the worker's loop exits immediately while
		// start is false.
		start = true;
		executor = ExecutorFactory.getSingleThreadExecutor();
		consumDaemon();
	}

	/**
	 * Submits the long-running loop to the current executor. Frames are consumed one at a time, in
	 * queue order, on that executor's thread.
	 */
	private void consumDaemon() {
		// Captures the executor this worker belongs to, so a later startConsum that replaces the
		// field does not change which shutdown this loop watches.
		final ExecutorService own = executor;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// A worker whose executor was shut down ends even when a later start set start
				// again, so only the newest worker takes frames.
				while (start && !own.isShutdown()) {
					ConcurrentLinkedQueue<Frame> frames = FrameConsumer.this.frameQueue;
					try {
						synchronized (frames) {
							// The emptiness check and the wait happen under the queue lock.
							// Otherwise pushFrame could add and notify between them and leave the
							// worker asleep with a frame queued.
							if (frames.isEmpty()) {
								frames.wait();
							}
						}
						// poll returns null when the queue is empty, for example when clearFrame
						// empties it between the wake-up and this line; consume ignores null.
						Frame frame = frames.poll();
						consume(frame);
					} catch (InterruptedException e) {
						Log.e("interupt frame consum thread.%s", e.getMessage());
					} catch (Exception e) {
						Log.e("consum frame error.%s", e.getMessage());
					}
				}
				Log.d("Frame consum deamon finishing .... restart");
				// Only when start is still set does the worker pause two seconds and call
				// startConsum, and startConsum itself starts nothing while start is set.
				if (start)
					try {
						Thread.sleep(2000);
						startConsum();
					} catch (Exception e) {
						Log.e("frame consume restart. %s", e.getMessage());
					}

			}
		});
	}

	/**
	 * Builds the ID used to compare a room's current members with the ids listed in a
	 * ROOM_EDIT_RSP frame. Entities other than a Device, Scene or SceneArray yield null.
	 */
	private ID obtainID(HostDataEntity obj) {
		if (obj instanceof Device)
			return ID.obtainIDObj(ID.IDType.Device, ((Device) obj)
					.getDeviceId());
		if (obj instanceof Scene)
			return ID.obtainIDObj(ID.IDType.Scene, ((Scene) obj).getSceneId());
		if (obj instanceof SceneArray)
			return ID.obtainIDObj(ID.IDType.SceneArray,
					((SceneArray) obj).getSceneArrayId());
		return null;
	}

	/**
	 * Applies one frame to the store of its host, ignoring null frames, UNKNOW keys and frames
	 * with no fields. Most branches remove each field as they read it, so hasDataField and
	 * getHeadDataField see only what is left. A while loop over an id key then handles one record
	 * per id until none remain.
	 */
	private void consume(Frame frame) {
		if (frame == null || frame.getKey() == Constants.FrameKey.UNKNOW
				|| frame.getDataCount() == 0)
			return;
		Constants.FrameKey key = frame.getKey();
		// The store is looked up by the frame's host id. Every branch below writes to that store,
		// except the host-time branch, which writes to the static host-box table.
		DataCenter dataCenter = DataCenter.getInstance(frame.getHostId());
		switch (key) {
		case ROOM_ADD_RSP:
		case ROOM_EDIT_RSP:
		case ROOM_LIST_RSP: {
			// An ERROR field carries an error code. The code is decoded only for the log, and the
			// frame is otherwise dropped.
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			// NUMBER is only logged; records are counted by walking ROOM_ID fields, not by this
			// value.
			if (frame.hasDataField(Constants.DataKey.NUMBER)) {
				DataField numField = frame
						.removeDataFiled(Constants.DataKey.NUMBER);
				Log.d("接收到的房间数量:%d", ((Number) numField.getData()).intValue());
			}
			// Each pass handles one room record: a ROOM_ID, an optional NAME and PICTURE, then
			// member id fields up to the next ROOM_ID.
			while (frame.getDataCount() > 0
					&& frame.hasDataField(Constants.DataKey.ROOM_ID)) {
				// 获得房间数据
				int id = ((Number) frame.removeDataFiled(
						Constants.DataKey.ROOM_ID).getData()).intValue();
				// An existing room object is updated in place, so fields missing from this frame
				// keep their old values; otherwise a new room with this id is made.
				Room room = dataCenter.getRoom(id);
				if (room == null) {
					room = new Room();
					room.setRoomId(id);
				}
				if (frame.hasDataField(Constants.DataKey.NAME)) {
					room.setName((String) frame.removeDataFiled(
							Constants.DataKey.NAME).getData());
				}
				if (frame.hasDataField(Constants.DataKey.PICTURE)) {
					room.setPic(((Number) frame.removeDataFiled(
							Constants.DataKey.PICTURE).getData()).shortValue());
				}
				DataField tempField = frame.getHeadDataField();
				// 处理对应房间下的设备\场景\时序场景
				List<ID> idList = new ArrayList<ID>();
				// Consumes the room's member list. The loop stops at the next ROOM_ID or at the
				// end of the frame, leaving that id for the outer loop.
				while ((tempField = frame.getHeadDataField()) != null
						&& tempField.getKey() != Constants.DataKey.ROOM_ID) {
					DataField deviceIdField, sceneIdField, sceneArrayIdField;
					Device device;
					Scene scene;
					SceneArray sceneArray;
					switch (tempField.getKey()) {
					// Only devices already in the store are moved into this room. An unknown
					// device id is consumed and ignored and is not added to idList; the scene and
					// sequence cases below behave the same way.
					case DEVICE_ID:
						deviceIdField = frame
								.removeDataFiled(Constants.DataKey.DEVICE_ID);
						device = dataCenter.getDevice(((Number) deviceIdField
								.getData()).intValue());
						if (device != null) {
							device.setRoomId(id);
							dataCenter.putDevice(device);
							idList.add(ID.obtainIDObj(ID.IDType.Device,
									device.getDeviceId()));
						}
						break;
					case SCENE_ID:
						sceneIdField = frame
								.removeDataFiled(Constants.DataKey.SCENE_ID);
						scene = dataCenter.getScene(((Number) sceneIdField
								.getData()).intValue());
						if (scene != null) {
							scene.setRoomId(id);
							dataCenter.putScene(scene);
							idList.add(ID.obtainIDObj(ID.IDType.Scene,
									scene.getSceneId()));
						}
						break;
					case SEQUENCE_GROUP_ID:
						sceneArrayIdField = frame
								.removeDataFiled(Constants.DataKey.SEQUENCE_GROUP_ID);
						sceneArray = dataCenter
								.getSceneArray(((Number) sceneArrayIdField
										.getData()).intValue());
						if (sceneArray != null) {
							sceneArray.setRoomId(id);
							dataCenter.putSceneArray(sceneArray);
							idList.add(ID.obtainIDObj(
									ID.IDType.SceneArray,
									sceneArray.getSceneArrayId()));
						}
						break;
					default:
						// Unrecognised fields must be removed here, because the loop looks only at
						// the head field and would otherwise see the same field forever.
						frame.removeDataFiled(tempField.getKey());
						break;
					}
				}
				room.setHostId(frame.getHostId());
				// For an edit, the listed members are treated as the room's full membership:
				// anything stored under this room but absent from idList has its room id reset to
				// 0. For example, if devices 3 and 4 are in room 2 and the edit lists only device
				// 3, device 4 ends with room 0.
				if (key == Constants.FrameKey.ROOM_EDIT_RSP) {
					List<HostDataEntity> clanData = dataCenter
							.getRoomData(id, true, true, true);
					for (HostDataEntity obj : clanData) {
						if (!idList.contains(obtainID(obj))) {
							if (obj instanceof Device) {
								((Device) obj).setRoomId(0);
							} else if (obj instanceof Scene) {
								((Scene) obj).setRoomId(0);
							} else if (obj instanceof SceneArray) {
								((SceneArray) obj).setRoomId(0);
							}
						}
					}
				}
				// Stored once per record, after the member pass, so a room with no members is
				// still saved.
				dataCenter.putRoom(room);
			}
		}
			break;
		case ROOM_DEL_RSP: {
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("Frame(%s),error:%s", frame.getKey().toString(), err);
				return;
			}
			// 获得房间数据
			int id = ((Number) frame.removeDataFiled(Constants.DataKey.ROOM_ID)
					.getData()).intValue();
			// Every device, scene and sequence still linked to the room is unlinked by setting its
			// room id to 0 before the room itself is deleted.
			List<HostDataEntity> clanData = dataCenter.getRoomData(id, true,
					true, true);
			for (HostDataEntity obj : clanData) {
				if (obj instanceof Device) {
					((Device) obj).setRoomId(0);
				} else if (obj instanceof Scene) {
					((Scene) obj).setRoomId(0);
				} else if (obj instanceof SceneArray) {
					((SceneArray) obj).setRoomId(0);
				}
			}
			dataCenter.delRoom(id);
		}
			break;
		case DEVICE_SATUS_RSP:
		case DEVICE_LIST_RSP:
		case DEVICE_ADD_RSP:
		// The add request is handled like the device responses and shares this record parser.
		case DEVICE_ADD_REQ:
		case DEVICE_EDIT_RSP: {
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("Frame(%s),error:%s", frame.getKey().toString(), err);
				return;
			}
			if (frame.hasDataField(Constants.DataKey.NUMBER)) {
				DataField numField = frame
						.removeDataFiled(Constants.DataKey.NUMBER);
				Log.d("接收到的设备数量:%d", ((Number) numField.getData()).intValue());
			}
			// Each pass handles one device record: a DEVICE_ID, an optional DEVICE_TYPE, then
			// attribute fields up to the next DEVICE_ID.
			while (frame.getDataCount() > 0
					&& frame.hasDataField(Constants.DataKey.DEVICE_ID)) {
				// 获得设备数据
				int id = ((Number) frame.removeDataFiled(
						Constants.DataKey.DEVICE_ID).getData()).intValue();
				// UNKNOW stands for a missing DEVICE_TYPE in the comparison below.
				Constants.DeviceType frameDeviceType = DeviceType.UNKNOW;
				DataField deviceTypeField = null;
				// The type is only peeked at here, not removed, so it can be compared with the
				// stored device before deciding whether to rebuild the object.
				if (frame.hasDataField(DataKey.DEVICE_TYPE)) {
					deviceTypeField = frame
							.getDataField(Constants.DataKey.DEVICE_TYPE);
					frameDeviceType = Constants.DeviceType
							.valueOf(((Number) deviceTypeField.getData())
									.shortValue());
				}
				Device device = dataCenter.getDevice(id);
				// A new object is needed when the device is unknown, or when a non-status frame
				// reports a type different from the stored one, since the concrete subclass
				// depends on the type. A status frame never rebuilds a stored device.
				if (device == null
						|| (frame.getKey() != Constants.FrameKey.DEVICE_SATUS_RSP && device
								.getDeviceType() != frameDeviceType)) {
					// A status report for a device not in the store does not create a device. This
					// break leaves the record loop, so later records in the same frame are not
					// processed.
					if (key == Constants.FrameKey.DEVICE_SATUS_RSP)
						break;
					if (frame.hasDataField(DataKey.DEVICE_TYPE)) {
						deviceTypeField = frame
								.removeDataFiled(Constants.DataKey.DEVICE_TYPE);
						Constants.DeviceType deviceType = Constants.DeviceType
								.valueOf(((Number) deviceTypeField.getData())
										.shortValue());
						// The first matching type test decides the subclass, so the order of these
						// checks matters for a type that passes more than one test; any other type
						// becomes a plain Device.
						if (DeviceType.isEmitter(deviceType)) {
							device = new Emmiter();
						} else if (DeviceType.isIrDevice(deviceType)) {
							device = new MediaDevice();
						} else if (DeviceType.isAirerDevice(deviceType)) {
							device = new AirerDevice();
						} else if (DeviceType.isLight(deviceType)) {
							device = new Light();
						}else if(DeviceType.isMotor(deviceType)) {
							device = new MotoCurtain();
						}else if (DeviceType.isSocket(deviceType)) {
							device = new Socket();
						}else if(Constants.DeviceType.isAirConditioner(deviceType)){
							device = new AirConditioner();
						}else if(Constants.DeviceType.isSensor(deviceType)){
							device = new Sensor();
						}else {
							device = new Device();
						}
						device.setDeviceId(id);
						device.setDeviceType(deviceType);
					} else if (device == null) {
						device = new Device();
						device.setDeviceId(id);
						device.setDeviceType(frameDeviceType);
					}
				} else if (frame.hasDataField(DataKey.DEVICE_TYPE)) {
					// The class stays the same here. The type field is consumed and copied onto
					// the stored object, which in a status frame can change the type without
					// changing the class.
					deviceTypeField = frame
							.removeDataFiled(Constants.DataKey.DEVICE_TYPE);
					device.setDeviceType(Constants.DeviceType
							.valueOf(((Number) deviceTypeField.getData())
									.shortValue()));
				}
				device.setHostId(frame.getHostId());
				DataField tempField = frame.getHeadDataField();

				// Applies the remaining fields of this record. Each case removes the field it
				// reads so the head moves on, and the loop ends at the next DEVICE_ID or at the
				// end of the frame.
				while ((tempField = frame.getHeadDataField()) != null
						&& tempField.getKey() != Constants.DataKey.DEVICE_ID) {
					switch (tempField.getKey()) {
					case PICTURE:
						device.setPicNo(((Number) frame.removeDataFiled(
								Constants.DataKey.PICTURE).getData())
								.shortValue());
						break;
					case NAME:
						device.setName((String) frame.removeDataFiled(
								Constants.DataKey.NAME).getData());
						break;
					case ROOM_ID:
						device.setRoomId(((Number) frame.removeDataFiled(
								Constants.DataKey.ROOM_ID).getData())
								.intValue());
						break;
					case DEVICE_ATTR:
						device.setDeviceAttr(((Number) frame.removeDataFiled(
								Constants.DataKey.DEVICE_ATTR).getData())
								.intValue());
						break;
					case DEVCIE_CHANNEL_NUMBER:
						device.setChannelNumber(((Number) frame
								.removeDataFiled(
										Constants.DataKey.DEVCIE_CHANNEL_NUMBER)
								.getData()).intValue());
						break;
					case PARENT_DEVICE_ID:
						device.setParentDeviceId(((Number) frame
								.removeDataFiled(
										Constants.DataKey.PARENT_DEVICE_ID)
								.getData()).intValue());
						break;
					case DEVICE_CHANNEL:
						device.setChannelNo(((Number) frame.removeDataFiled(
								Constants.DataKey.DEVICE_CHANNEL).getData())
								.intValue());
						break;
					case DEVICE_STATUS:
						// DEVICE_STATUS replaces the status with a new object built from the code
						// alone, so status data set earlier in the same record is no longer on the
						// device.
						short status = ((Number) frame.removeDataFiled(
								Constants.DataKey.DEVICE_STATUS).getData())
								.shortValue();
						device.setDeviceStatus(new Device.DeviceStatus(status));
						break;
					case DEVICE_STATUS_DATA:
						byte[] statusData = (byte[]) frame.removeDataFiled(
								Constants.DataKey.DEVICE_STATUS_DATA).getData();
						// Status data attaches to the current status object, and a status with
						// code 0 is created first when the device has none.
						DeviceStatus deviceStatus = device.getDeviceStatus();
						if (deviceStatus == null) {
							deviceStatus = new Device.DeviceStatus(0);
							device.setDeviceStatus(deviceStatus);
						}
						deviceStatus.setStatusData(statusData);
						break;
					case EMITTER_DATA:
						// Emitter data is parsed even when the device is not an Emmiter, so its
						// bytes are still consumed. The channels are stored only on an Emmiter,
						// whose old channel data is cleared first.
						boolean isEmmitter = device instanceof Emmiter;
						if (isEmmitter)
							((Emmiter) device).clearChannelData();
						// 按照字节序处理该数据
						byte[] emitterData = (byte[]) frame.removeDataFiled(
								Constants.DataKey.EMITTER_DATA).getData();
						// A copied buffer is read in the frame's default byte order, which matters
						// for the two-byte channel id.
						ByteBuf buf = Unpooled
								.copiedBuffer(emitterData)
								.order(Frame.IT_DEFAULT_ORDER);
						// Each pass decodes one channel entry: channel number (1 byte), an action
						// byte only when SDKConfig.EMMITER_SUPPORT_ACTION is set, type (1 byte)
						// and target id (2 bytes). A normal-device channel then adds a command
						// code byte, a length byte and that many data bytes; a scene channel adds
						// one execute-mode byte. Without the action byte, a normal-device entry
						// with 2 data bytes takes 1+1+2+1+1+2 = 8 bytes.
						while (buf.isReadable()) {
							// 读取对应的通道编号
							short channelNo = buf.readUnsignedByte();
							Emmiter.Channel channel = new Emmiter.Channel(
									channelNo);
							Emmiter.ChannelData channelData = new Emmiter.ChannelData();
							if(SDKConfig.EMMITER_SUPPORT_ACTION){
								Emmiter.ActionType action = Emmiter.ActionType
										.valueOf(buf.readUnsignedByte());
								channelData.setAction(action);
							}
							// The channel data is attached before its fields are filled; the
							// fields set below go onto this same object.
							channel.putChannelData(channelData);
							// 读取通道数据类型
							Emmiter.ChannelType type = Emmiter.ChannelType
									.valueOf(buf.readUnsignedByte());
							channelData.setType(type);
							// 读取通道对应的ID
							int channelId = buf.readUnsignedShort();
							channelData.setId(channelId);
							// Other channel types carry no payload here, so the next entry starts
							// right after the id.
							if (type == Emmiter.ChannelType.NORMALDEVICE) {
								int cmdCode = buf.readUnsignedByte();
								// 数据长度,后面携带的数据为Cmd的参数
								int dataLength = buf.readUnsignedByte();
								Device channelDevice = dataCenter.getDevice(channelData.getId());
								// 获得常规设备类型
								Constants.DeviceType deviceType = DeviceType.UNKNOW;
								Cmd cmd = null;
								// A device missing from the store gets a generic command built
								// from the raw code, and a warning is logged. Otherwise the code
								// is resolved against the device's type, or taken as a generic
								// command when the type has no such code.
								if (channelDevice == null) {
									cmd = Cmd.Factory.createCmd(cmdCode, null);
									Log.w("Emiiter(%s)'s channel(%d) has a normal non exist device(%d)",
											device.getName(),
											channel.getNo(),
											channelData.getId());
								} else {
									deviceType = channelDevice
											.getDeviceType();
									cmd = Cmd.Ex.valueOf(deviceType, cmdCode);
									if (cmd == null)
										cmd = Cmd.Factory.createCmd(cmdCode, null);
								}
								// setData returns the command to keep, so its result is reassigned
								// rather than discarded.
								if (dataLength > 0) {
									byte[] data = new byte[dataLength];
									buf.readBytes(data);
									cmd = cmd.setData(data);
								}
								channelData.setData(cmd);
							} else if (type == Emmiter.ChannelType.SCENE) {
								Scene.SceneExecuteMode mode = Scene.SceneExecuteMode
										.valueOf(buf.readUnsignedByte());
								channelData.setData(mode);
							}
							if (isEmmitter)
								((Emmiter) device).putChannel(channel);
						}
						// The copied buffer is reference counted and is released once all entries
						// have been read.
						buf.release();
						break;
					case IR_KEYCODE_LEARNED:
						// 获得已经学习到的按键
						byte[] irKeyData = (byte[]) frame.removeDataFiled(
								DataKey.IR_KEYCODE_LEARNED).getData();
						// Each byte is one learned key code read as unsigned, so byte 0xFF gives
						// 255. Devices other than MediaDevice consume the field but keep nothing.
						if (device instanceof MediaDevice) {
							MediaDevice mediaDevice = ((MediaDevice) device);
							for (byte i : irKeyData) {
								int keycode = i & 0xff;
								mediaDevice.putAlreadyLearnedKeyCode(keycode);
							}
						}
						break;
					default:
						// Unknown fields are dropped so the head moves on; without this the loop
						// would keep seeing the same field.
						frame.removeDataFiled(tempField.getKey());
						break;
					}
					// The device is written back to the store after each applied field, inside the
					// field loop.
					dataCenter.putDevice(device);
				}
			}
		}
			break;
		case DEVICE_DEL_REQ:
		// The delete request and the delete response are handled the same way.
		case DEVICE_DEL_RSP: {
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.w("%s", err);
				return;
			}
			// Only the first DEVICE_ID is removed and deleted, and it is read without a presence
			// check.
			dataCenter.delDevice(((Number) frame.removeDataFiled(
					Constants.DataKey.DEVICE_ID).getData()).intValue());
		}
			break;
		case DEVICE_PARA_RSP: {
			if (frame.hasDataField(DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.w("%s", err);
				return;
			}
			Device device = null;
			// The device id is peeked at, not removed, and only a stored AirerDevice takes the
			// configuration bytes.
			if (frame.hasDataField(DataKey.DEVICE_ID)) {
				device = dataCenter.getDevice(((Number) frame.getDataField(
						DataKey.DEVICE_ID).getData()).intValue());
			}
			if (frame.hasDataField(DataKey.DEVICE_STATUS_DATA) && device != null
					&& device instanceof AirerDevice) {
				byte[] configData = (byte[]) frame.removeDataFiled(
						DataKey.DEVICE_STATUS_DATA).getData();
				AirerDevice airer = (AirerDevice) device;
				airer.setConfigData(configData);
			}
			dataCenter.putDevice(device);
		}
			break;
		case CAMERA_ADD_RSP:
		case CAMERA_EDIT_RSP:
		case CAMERA_LIST_RSP: {
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			// Each pass takes one camera record keyed by CAMERA_ID. The id is kept as a string
			// through toString, whatever the field's data type.
			while (frame.getDataCount() > 0
					&& frame.hasDataField(Constants.DataKey.CAMERA_ID)) {
				String id = frame.removeDataFiled(Constants.DataKey.CAMERA_ID)
						.getData().toString();
				Camera camera = dataCenter.getCamera(id);
				if (camera == null) {
					camera = new Camera(id);
				}
				camera.setHostId(frame.getHostId());
				if (frame.hasDataField(Constants.DataKey.CAMERA_PASSWORD)) {
					camera.setCamerapwd((String) frame.removeDataFiled(
							Constants.DataKey.CAMERA_PASSWORD).getData());
				}
				if (frame.hasDataField(Constants.DataKey.NAME)) {
					camera.setCameraName((String) frame.removeDataFiled(
							Constants.DataKey.NAME).getData());
				}
				dataCenter.putCamera(camera);
			}
		}
			break;
		case CAMERA_DEL_RSP:
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			// The delete happens only when a CAMERA_ID is present; here the id is cast to String
			// rather than converted.
			if (frame.hasDataField(Constants.DataKey.CAMERA_ID)) {
				dataCenter.delCamera((String) frame.removeDataFiled(
						Constants.DataKey.CAMERA_ID).getData());
			}
			break;
		case MODEL_CONFGI_TABLE_RSP:
		case MODEL_CONFIG_ADD_RSP:
		case MODEL_CONFIG_EDIT_RSP: {
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			// Each pass handles one model record keyed by its MAC bytes; all other fields are
			// optional.
			while (frame.getDataCount() > 0
					&& frame.hasDataField(Constants.DataKey.DEVICE_MAC)) {
				// 处理添加的Model
				byte[] mac = (byte[]) frame.removeDataFiled(
						Constants.DataKey.DEVICE_MAC).getData();
				// The store keys model devices by the hex dump of the MAC, so bytes 0x0A 0xFF
				// become the string 0aff. Lookups and deletes must use the same conversion.
				ModelDevice modelDevice = dataCenter
						.getModelDevice(ByteBufUtil.hexDump(mac));
				if (modelDevice == null) {
					modelDevice = new ModelDevice(mac);
				}
				modelDevice.setHostId(frame.getHostId());
				if (frame.hasDataField(Constants.DataKey.NAME)) {
					modelDevice.setName(frame.removeDataFiled(
							Constants.DataKey.NAME).getData().toString());
				}
				if (frame.hasDataField(Constants.DataKey.DEVCIE_CHANNEL_NUMBER)) {
					modelDevice
							.setChannelNumber(((Number) frame
									.removeDataFiled(
											Constants.DataKey.DEVCIE_CHANNEL_NUMBER)
									.getData()).intValue());
				}
				if (frame.hasDataField(Constants.DataKey.MODEL_TYPE_NO)) {
					modelDevice.setType(((Number) frame.removeDataFiled(
							Constants.DataKey.MODEL_TYPE_NO).getData())
							.intValue());
				}
				if (frame
						.hasDataField(Constants.DataKey.MODEL_CONFIGABLE_CHANNEL_NUMBER)) {
					modelDevice
							.setAvailableChannelNumber(((Number) frame
									.removeDataFiled(
											Constants.DataKey.MODEL_CONFIGABLE_CHANNEL_NUMBER)
									.getData()).intValue());
				}
				if (frame.hasDataField(Constants.DataKey.ROOM_ID)) {
					modelDevice
							.setRoomId(((Number) frame.removeDataFiled(
									Constants.DataKey.ROOM_ID).getData())
									.intValue());
				}
				if (frame
						.hasDataField(Constants.DataKey.MODEL_CONFIGED_CHANNEL_NUMBER)) {
					modelDevice
							.setConfigedChannelNumber(((Number) frame
									.removeDataFiled(
											Constants.DataKey.MODEL_CONFIGED_CHANNEL_NUMBER)
									.getData()).intValue());
				}
				dataCenter.putModelDevice(modelDevice);
			}
		}
			break;
		case MODEL_CONFIG_DEL_RSP:
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			if (frame.hasDataField(Constants.DataKey.DEVICE_MAC)) {
				byte[] mac = (byte[]) frame.removeDataFiled(
						Constants.DataKey.DEVICE_MAC).getData();
				// Uses the same hex-dump key as the add and list branch above.
				dataCenter.delModelDevice(ByteBufUtil.hexDump(mac));
			}
			break;
		case SCENE_ADD_RSP:
		case SCENE_DATA_RSP:
		case SCENE_EDIT_RSP:
		case SCENE_LIST_RSP: {
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			if (frame.hasDataField(Constants.DataKey.NUMBER)) {
				DataField numField = frame
						.removeDataFiled(Constants.DataKey.NUMBER);
				Log.d("接收到的场景数量:%d", ((Number) numField.getData()).intValue());
			}
			// Each pass handles one scene record, ending at the next SCENE_ID.
			while (frame.getDataCount() > 0
					&& frame.hasDataField(Constants.DataKey.SCENE_ID)) {
				// 获得场景数据
				int id = ((Number) frame.removeDataFiled(
						Constants.DataKey.SCENE_ID).getData()).intValue();
				Scene scene = dataCenter.getScene(id);
				if (scene == null) {
					scene = new Scene();
					scene.setSceneId(id);
				}
				scene.setHostId(frame.getHostId());
				if (frame.hasDataField(Constants.DataKey.NAME)) {
					scene.setName((String) frame.removeDataFiled(
							Constants.DataKey.NAME).getData());
				}
				if (frame.hasDataField(Constants.DataKey.PICTURE)) {
					scene.setPicNo(((Number) frame.removeDataFiled(
							Constants.DataKey.PICTURE).getData()).shortValue());
				}
				if (frame.hasDataField(Constants.DataKey.ROOM_ID)) {
					scene.setRoomId(((Number) frame.removeDataFiled(
							Constants.DataKey.ROOM_ID).getData()).intValue());
				}
				// The command list is rebuilt only when SCENE_CMD_NUMBER is present. A frame
				// without it keeps the stored commands and updates only the header fields.
				if (frame.hasDataField(Constants.DataKey.SCENE_CMD_NUMBER)) {
					scene.clearSceneCmds();
					DataField cmdNumberField = frame
							.removeDataFiled(Constants.DataKey.SCENE_CMD_NUMBER);
					// The announced count is stored, but parsing below runs until the next
					// SCENE_ID rather than stopping at this count.
					scene.setSceneCmdNumber(((Number) cmdNumberField.getData())
							.intValue());
					DataField tempField = null;
					Scene.SceneCmd sceneCmd = null;
					int deviceId = 0;
					// 处理数据段的场景数据 例如 <DEVICE_ID 1><DEVICE_CMD CH_OFF>...
					// 注册开关数据解析 ,包括自定义逻辑触发开关和Sensor触发开关(统一为SensorTrigger)根据逻辑ID区分
					int tempCmd = 0;
					byte[] tempCmdData = null;
					// sceneCmd carries over between passes: DEVICE_ID and LOGIC_ID each start a
					// new command, and the fields after them fill that command until the next one
					// begins.
					while ((tempField = frame.getHeadDataField()) != null
							&& tempField.getKey() != DataKey.SCENE_ID) {
						Device device;
						switch (tempField.getKey()) {
						case DEVICE_ID:
							sceneCmd = new Scene.SceneCmd();
							sceneCmd.setCmdType(Scene.SceneCmd.SceneCmdType.Device);
							deviceId = ((Number) frame
									.removeDataFiled(
											Constants.DataKey.DEVICE_ID)
									.getData()).intValue();
							sceneCmd.setDeviceId(deviceId);
							break;
						case DEVICE_CMD:
							tempCmd = ((Number) frame.removeDataFiled(
									Constants.DataKey.DEVICE_CMD).getData())
									.intValue();
							// DEVICE_CMD_DATA belongs to this command only when it is the very
							// next field.
							DataField headDataField = frame.getHeadDataField();
							tempCmdData = null;
							if (headDataField != null
									&& headDataField.getKey() == Constants.DataKey.DEVICE_CMD_DATA)
								tempCmdData = (byte[]) frame
										.removeDataFiled(
												Constants.DataKey.DEVICE_CMD_DATA)
										.getData();
							// A known device resolves the code against its type. An unknown
							// device, or a code its type does not define, falls back to a generic
							// command built from the raw code and data.
							device = dataCenter.getDevice(deviceId);
							Cmd cmdEx = null;
							if (device == null) {
								cmdEx = Cmd.Factory.createCmd(tempCmd,
										tempCmdData);
								Log.w("host(%d) scene(%d) have one device with  addr %d dosen'n exist",
										frame.getHostId(), scene.getSceneId(),
										deviceId);
							} else {
								cmdEx = Cmd.Ex.valueOf(device.getDeviceType(),
										tempCmd);
								if (cmdEx == null) {
									cmdEx = Cmd.Factory.createCmd(tempCmd,
											tempCmdData);
								} else
									cmdEx = cmdEx.setData(tempCmdData);
							}
							sceneCmd.setCmd(cmdEx);
							// The device command is added to the scene once its DEVICE_CMD is
							// read; a later DELAY_TIME still sets the delay on this same sceneCmd
							// object.
							scene.putSceneCmd(sceneCmd, true);
							break;
						case LOGIC_ID:
							sceneCmd = new Scene.SceneCmd();
							sceneCmd.setCmdType(Scene.SceneCmd.SceneCmdType.LogicOnOf);

							int logicId = ((Number) frame.removeDataFiled(
									Constants.DataKey.LOGIC_ID).getData())
									.intValue();
							sceneCmd.setLogicId(logicId);
							SensorTrigger sensorTrigger = dataCenter
									.getSensorTrigger(logicId);
							// A missing trigger is only logged. The logic command is still built
							// and added once its on/off mark arrives.
							if (sensorTrigger == null)// 开关不存在
								Log.w("host(%d) scene(%d) have one sensortriggger with id %d dosen'n exist",
										frame.getHostId(), scene.getSceneId(),
										logicId);
							break;
						case LOGIC_ONOFF_MARK:
							// A mark of 1 means on; any other value means off.
							sceneCmd.setLogicOn(((Number) frame
									.removeDataFiled(
											Constants.DataKey.LOGIC_ONOFF_MARK)
									.getData()).intValue() == 1);
							// There is no break, so control falls into DELAY_TIME, and a delay
							// field is removed and set right after the on/off mark.
							scene.putSceneCmd(sceneCmd,true);
							// 继续读取延迟时间
						case DELAY_TIME:
							sceneCmd.setDelayTime(((Number) frame
									.removeDataFiled(Constants.DataKey.DELAY_TIME)
									.getData()).intValue());
							break;
						default:
							// Unrelated fields are logged and removed so the head moves on.
							Log.w("data %s unreleted with SceneCmd ",
									tempField.getKey().name());
							frame.removeDataFiled(tempField.getKey());
							break;
						}
					}
					// Turns the stored delays into gaps from the previous command. Each earlier
					// entry is already converted when it is subtracted, so the result is raw[i]
					// minus raw[i-1]: raw delays 2, 5, 9 become 2, 3, 4.
					ArrayList<SceneCmd> sceneCmds = scene.getSceneCmds();
					for (int i = 1; i < sceneCmds.size(); i++) {
						SceneCmd tempSceneCmd = sceneCmds.get(i);
						int delay = tempSceneCmd.getDelayTime();
						for (int k = 0; k < i; k++) {
							SceneCmd tempOtherSceneCmd = sceneCmds.get(k);
							delay = delay - tempOtherSceneCmd.getDelayTime();
						}
						tempSceneCmd.setDelayTime(delay);
					}
				}
				dataCenter.putScene(scene);
			}
		}
			break;
		case SCENE_DEL_RSP: {
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			// Deletes a single scene when its id is present.
			if (frame.hasDataField(Constants.DataKey.SCENE_ID)) {
				dataCenter.delScene(((Number) frame.removeDataFiled(
						Constants.DataKey.SCENE_ID).getData()).intValue());
			}

		}
			break;
		case TIMER_EDIT_RSP:
		case TIMER_ADD_RSP:
		case TIMER_LIST_RSP: {
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			if (frame.hasDataField(Constants.DataKey.NUMBER)) {
				DataField numField = frame
						.removeDataFiled(Constants.DataKey.NUMBER);
				Log.d("接收到的定时器数量:%d", ((Number) numField.getData()).intValue());
			}
			// Each pass handles one timer record per TIMER_ID, updating a stored timer or creating
			// one.
			while (frame.getDataCount() > 0
					&& frame.hasDataField(Constants.DataKey.TIMER_ID)) {
				// 获得定时器数据
				int id = ((Number) frame.removeDataFiled(
						Constants.DataKey.TIMER_ID).getData()).intValue();
				Timer timer = dataCenter.getTimer(id);
				if (timer == null) {
					timer = new Timer();
					timer.setTimerId(id);
				}
				timer.setHostId(frame.getHostId());

				if (frame.hasDataField(Constants.DataKey.NAME)) {
					timer.setName((String) frame.removeDataFiled(
							Constants.DataKey.NAME).getData());
				}
				if (frame.hasDataField(Constants.DataKey.PICTURE)) {
					timer.setPicNo(((Number) frame.removeDataFiled(
							Constants.DataKey.PICTURE).getData()).shortValue());
				}
				// A mark of 1 means the timer is on; any other value means off.
				if (frame.hasDataField(Constants.DataKey.TIMER_ONOFF_MARK)) {
					timer.setOn(((Number) frame.removeDataFiled(
							Constants.DataKey.TIMER_ONOFF_MARK).getData())
							.shortValue() == 1);
				}
				if (frame.hasDataField(Constants.DataKey.TIME)) {
					timer.setTime((byte[]) frame.removeDataFiled(
							Constants.DataKey.TIME).getData());
				}
				if (frame.hasDataField(Constants.DataKey.TIMER_LOOP_MARK)) {
					timer.setTimerLoopMark(((Number) frame
							.removeDataFiled(Constants.DataKey.TIMER_LOOP_MARK)
							.getData()).byteValue());
				}
				// A timer targets one of three things, chosen by which field is present and
				// checked in this order: a list of device commands, a scene, or a sequence.
				// SCENE_ID and SEQUENCE_GROUP_ID both go into the scene id and are told apart by
				// the sceneArray flag.
				if (frame.hasDataField(Constants.DataKey.DEVICE_ID)) {
					// 处理设备定时的情况:<DEVICE_ID><DELAY_TIME><CMD><CMD_DATA>
					DataField tempField = null;
					Scene.SceneCmd sceneCmd;
					int deviceId, cmd = 0;
					byte[] cmd_data = null;
					// Each pass reads one device command: a DEVICE_ID, then an optional
					// DELAY_TIME, DEVICE_CMD and DEVICE_CMD_DATA. A missing code stays 0 and
					// missing data stays null, and the loop ends once the head field is no longer
					// a DEVICE_ID.
					while (true) {
						sceneCmd = new Scene.SceneCmd();
						// Resetting the code and data for each command keeps one command's values
						// out of the next.
						cmd = 0;
						cmd_data = null;
						deviceId = ((Number) frame.removeDataFiled(
								Constants.DataKey.DEVICE_ID).getData())
								.intValue();
						sceneCmd.setDeviceId(deviceId);
						if (frame.hasDataField(Constants.DataKey.DELAY_TIME))
							sceneCmd.setDelayTime(((Number) frame
									.removeDataFiled(
											Constants.DataKey.DELAY_TIME)
									.getData()).intValue());
						if (frame.hasDataField(Constants.DataKey.DEVICE_CMD))
							cmd = ((Number) frame.removeDataFiled(
									Constants.DataKey.DEVICE_CMD).getData())
									.intValue();
						if (frame.hasDataField(Constants.DataKey.DEVICE_CMD_DATA))
							cmd_data = (byte[]) frame.removeDataFiled(
									Constants.DataKey.DEVICE_CMD_DATA)
									.getData();
						Device device = dataCenter.getDevice(deviceId);
						Cmd cmdEx = null;
						if (device == null) {
							cmdEx = Cmd.Factory.createCmd(cmd, cmd_data);
							Log.w("host(%d) timer(%d) have one device with  addr %d dosen'n exist",
									frame.getHostId(), timer.getTimerId(),
									deviceId);
						} else {
							// Resolution matches the scene branch: a typed command when the device
							// and code are known, otherwise a generic command.
							cmdEx = Cmd.Ex.valueOf(device.getDeviceType(), cmd);
							if (cmdEx == null) {
								cmdEx = Cmd.Factory.createCmd(cmd, cmd_data);
							} else
								cmdEx = cmdEx.setData(cmd_data);
						}
						sceneCmd.setCmd(cmdEx);
						timer.putSceneCmd(sceneCmd);
						// 下一个字段不是设备ID时结束
						if ((tempField = frame.getHeadDataField()) == null
								|| tempField.getKey() != Constants.DataKey.DEVICE_ID)
							break;
					}
				} else if (frame.hasDataField(DataKey.SCENE_ID)) {
					timer.setSceneId(((Number) frame.removeDataFiled(
							DataKey.SCENE_ID).getData()).intValue());
					timer.setSceneArray(false);
				} else if (frame.hasDataField(DataKey.SEQUENCE_GROUP_ID)) {
					timer.setSceneId(((Number) frame.removeDataFiled(
							DataKey.SEQUENCE_GROUP_ID).getData()).intValue());
					timer.setSceneArray(true);
				}
				dataCenter.putTimer(timer);
			}
		}
			break;
		case TIMER_ONOFF_EDIT_RSP: {
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			// Updates only the on/off state of one timer, creating a bare timer when the id is
			// unknown.
			int id = ((Number) frame.removeDataFiled(
					Constants.DataKey.TIMER_ID).getData()).intValue();
			Timer timer = dataCenter.getTimer(id);
			if (timer == null) {
				timer = new Timer();
				timer.setTimerId(id);
			}
			timer.setHostId(frame.getHostId());
			if (frame.hasDataField(Constants.DataKey.TIMER_ONOFF_MARK)) {
				// Here the timer is on only when the low byte is exactly 0x01.
				timer.setOn(((Number) frame.removeDataFiled(
						Constants.DataKey.TIMER_ONOFF_MARK).getData())
						.byteValue() == 0x01);
			}
			dataCenter.putTimer(timer);
		}
			break;
		case TIMER_DEL_RSP:
			// There is no ERROR check in this branch; the TIMER_ID is read directly.
			dataCenter.delTimer(((Number) frame
					.removeDataFiled(Constants.DataKey.TIMER_ID).getData())
					.intValue());
			break;
		case USER_ADD_RSP:
		case USER_EDIT_RSP:
		case USER_LIST_RSP: {
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			// Each pass handles one user per USER_NAME, which is also the store key.
			while (frame.getDataCount() > 0
					&& frame.hasDataField(Constants.DataKey.USER_NAME)) {
				String name = (String) frame.removeDataFiled(
						Constants.DataKey.USER_NAME).getData();
				User user = dataCenter.getUser(name);
				if (user == null) {
					user = new User(name);
				}
				user.setHostId(frame.getHostId());
				if (frame.hasDataField(Constants.DataKey.USER_PASSWD)) {
					user.setPassswd((String) frame.removeDataFiled(
							Constants.DataKey.USER_PASSWD).getData());
				}
				if (frame.hasDataField(Constants.DataKey.USER_ROLE)) {
					user.setUserRole(Constants.Role.valueOf(((Number) frame
							.removeDataFiled(Constants.DataKey.USER_ROLE)
							.getData()).intValue()));
				}

				// The user's rooms are the ROOM_ID fields that follow directly; the first head
				// field that is not a ROOM_ID ends the list.
				if (frame.getDataCount() > 0) {
					DataField tempField;
					while ((tempField = frame.getHeadDataField()) != null
							&& tempField.getKey() == Constants.DataKey.ROOM_ID) {
						// The value is read from the head field, and the field is then removed so
						// the next pass sees the following one.
						user.putRoomId(((Number) tempField.getData())
								.intValue());
						frame.removeDataFiled(Constants.DataKey.ROOM_ID);
					}
				}
				Log.e("user.name==" + user.getName());
				Log.e("user.role==" + user.getUserRole());
				Log.e("======================");
				dataCenter.putUser(user);
			}
		}
			break;
		case USER_DEL_RSP: {
			// Deletes by name without an ERROR check; the name field is read but not removed.
			if (frame.hasDataField(Constants.DataKey.USER_NAME)) {
				dataCenter.delUser(
						(String) frame.getDataField(Constants.DataKey.USER_NAME)
								.getData());
			}
		}
			break;
		case FAVORITE_ADD_RSP:
		case FAVORITE_LIST_RSP: {
			if (frame.hasDataField(Constants.DataKey.NUMBER)) {
				DataField numField = frame
						.removeDataFiled(Constants.DataKey.NUMBER);
				Log.d("接收到的收藏数量:%d", ((Number) numField.getData()).intValue());
			}
			// After NUMBER is removed, each remaining id field is one favorite, typed by its key, and
			// other fields are skipped. The frame is cleared afterwards.
			for (DataField data : frame.getData()) {
				Favorite f = null;
				// Only the three id keys make favorites, each holding the numeric id.
				if (data.getKey() == DataKey.SCENE_ID)
					f = new Favorite<Integer>(Favorite.FavoriteType.Scene,
							((Number) data.getData()).intValue());
				else if (data.getKey() == DataKey.DEVICE_ID)
					f = new Favorite<Integer>(Favorite.FavoriteType.Device,
							((Number) data.getData()).intValue());
				else if (data.getKey() == DataKey.SEQUENCE_GROUP_ID)
					f = new Favorite<Integer>(Favorite.FavoriteType.SceneArray,
							((Number) data.getData()).intValue());
				if (f == null)
					continue;
				f.setHostId(frame.getHostId());
				dataCenter.putFavorite(f);
			}
			frame.getData().clear();
		}
			break;
		case FAVORITE_DEL_RSP: {
			// Each SCENE_ID, DEVICE_ID or SEQUENCE_GROUP_ID field removes the matching favorite,
			// identified by a new Favorite built from its type and id. The fields are cleared
			// afterwards.
			for (DataField data : frame.getData()) {
				if (data.getKey() == DataKey.SCENE_ID)
					dataCenter.delFavorite(new Favorite<Integer>(
							Favorite.FavoriteType.Scene, ((Number) data
									.getData()).intValue()));
				else if (data.getKey() == DataKey.DEVICE_ID)
					dataCenter.delFavorite(new Favorite<Integer>(
							Favorite.FavoriteType.Device, ((Number) data
									.getData()).intValue()));
				else if (data.getKey() == DataKey.SEQUENCE_GROUP_ID)
					dataCenter.delFavorite(new Favorite<Integer>(
							Favorite.FavoriteType.SceneArray, ((Number) data
									.getData()).intValue()));
			}
			frame.getData().clear();
		}
			break;
		case HOSTTIME_EDIT_RSP:
		case HOSTTIME_GET_RSP:
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			if (frame.hasDataField(DataKey.TIME)) {
				// Host time is kept on the HostBox in the static table, not in the per-host store,
				// and is set only when the host is already known.
				HostBox host = DataCenter.getHostBox(frame.getHostId());
				if (host != null) {
					host.setHostTime((byte[]) frame
							.removeDataFiled(DataKey.TIME).getData());
					DataCenter.putHostBox(host);
				}
			}
			break;
		case SEQUENCE_LIST_RSP:
		case SEQUENCE_ADD_RSP:
		case SEQUENCE_EDIT_RSP:
		case SEQUENCE_DATA_RSP: {
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			// Each pass handles one sequence record per SEQUENCE_GROUP_ID.
			while (frame.getDataCount() > 0
					&& frame.hasDataField(Constants.DataKey.SEQUENCE_GROUP_ID)) {
				// 获得时序数据
				int sequenceID = ((Number) frame.removeDataFiled(
						Constants.DataKey.SEQUENCE_GROUP_ID).getData())
						.intValue();
				SceneArray sceneArray = dataCenter.getSceneArray(sequenceID);
				if (sceneArray == null) {
					sceneArray = new SceneArray(sequenceID);
				}
				sceneArray.setHostId(frame.getHostId());
				if (frame.hasDataField(Constants.DataKey.NAME)) {
					sceneArray.setName((String) frame.removeDataFiled(
							Constants.DataKey.NAME).getData());
				}
				if (frame.hasDataField(Constants.DataKey.PICTURE)) {
					sceneArray.setPicNo(((Number) frame.removeDataFiled(
							Constants.DataKey.PICTURE).getData()).shortValue());
				}
				if (frame.hasDataField(Constants.DataKey.ROOM_ID)) {
					sceneArray.setRoomId(((Number) frame.removeDataFiled(
							Constants.DataKey.ROOM_ID).getData()).intValue());
				}
				// Steps are rebuilt only when SEQUENCE_DATA_NUMBER is present, and at most that
				// many steps are read.
				if (frame.hasDataField(Constants.DataKey.SEQUENCE_DATA_NUMBER)) {
					sceneArray.clearSceneArrayCmds();
					short count = ((Number) frame.removeDataFiled(
							Constants.DataKey.SEQUENCE_DATA_NUMBER).getData())
							.shortValue();
					sceneArray.setSceneArrayCmdNumber(count);
					int tempCmd = 0;
					byte[] tempCmdData = null;
					// 处理时序命令
					for (int i = 0; i < count; i++) {
						// <SCENE_ID 1><DELAY_TIME 1><SCENE_ID XX><DELAY_TIME
						// XX>...
						if (!frame.hasDataField(Constants.DataKey.SCENE_ID)
								&& !frame
										.hasDataField(DataKey.DEVICE_ID))
							break;
						SceneArrayCmd sceneArrayCmd;
						DataField tempField = null;
						int deviceId = 0;
						// The head field decides the step: SCENE_ID makes a scene step and
						// DEVICE_ID a device command. A head of another key consumes nothing but
						// still uses up one of count, so the loop ends after count passes; the
						// break above stops once neither key remains in the frame.
						if ((tempField = frame.getHeadDataField()) != null
								&& tempField.getKey() == DataKey.SCENE_ID) {
							sceneArrayCmd = new SceneArrayCmd<Integer>(
									((Number) frame.removeDataFiled(
											DataKey.SCENE_ID).getData())
											.intValue());
							if (frame.hasDataField(DataKey.DELAY_TIME))
								sceneArrayCmd.setDelayTime(((Number) frame.removeDataFiled(
										DataKey.DELAY_TIME).getData())
										.intValue());
							sceneArray.putSceneArrayCmd(sceneArrayCmd);
						} else if (tempField != null
								&& tempField.getKey() == DataKey.DEVICE_ID) {
							// <DEVICE_ID 1><DEVICE_CMD XX>
							deviceId = ((Number) frame.removeDataFiled(
									DataKey.DEVICE_ID).getData())
									.intValue();
							SceneCmd sceneCmd = new Scene.SceneCmd();
							// A device step wraps a SceneCmd. The code and data fill that SceneCmd
							// after the wrapper is created, and the delay goes on the wrapper.
							sceneArrayCmd = new SceneArrayCmd<Scene.SceneCmd>(
									sceneCmd);
							sceneCmd.setDeviceId(deviceId);
							tempCmd = 0;
							tempCmdData = null;
							if (frame.hasDataField(DataKey.DEVICE_CMD))
								tempCmd = ((Number) frame.removeDataFiled(
										Constants.DataKey.DEVICE_CMD).getData())
										.intValue();
							if (frame.hasDataField(DataKey.DEVICE_CMD_DATA))
								tempCmdData = (byte[]) frame
										.removeDataFiled(
												Constants.DataKey.DEVICE_CMD_DATA)
										.getData();
							Device device = dataCenter.getDevice(deviceId);
							Cmd cmdEx = null;
							if (device == null) {
								cmdEx = Cmd.Factory.createCmd(tempCmd,
										tempCmdData);
								Log.w("host(%d) sceneArray(%d) have one device with  addr %d dosen'n exist",
										frame.getHostId(),
										sceneArray.getSceneArrayId(), deviceId);
							} else {
								cmdEx = Cmd.Ex.valueOf(device.getDeviceType(),
										tempCmd);
								if (cmdEx == null) {
									cmdEx = Cmd.Factory.createCmd(tempCmd,
											tempCmdData);
								} else
									cmdEx = cmdEx.setData(tempCmdData);
							}
							sceneCmd.setCmd(cmdEx);
							if (frame.hasDataField(Constants.DataKey.DELAY_TIME))
								sceneArrayCmd.setDelayTime(((Number) frame
										.removeDataFiled(
												Constants.DataKey.DELAY_TIME)
										.getData()).intValue());
							sceneArray.putSceneArrayCmd(sceneArrayCmd);
						}
					}
				}
				dataCenter.putSceneArray(sceneArray);
			}
		}
			break;
		case SEQUENCE_DEL_RSP: {
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			// Deletes every SEQUENCE_GROUP_ID in the frame.
			while (frame.getDataCount() > 0
					&& frame.hasDataField(Constants.DataKey.SEQUENCE_GROUP_ID)) {
				// 获得时序数据
				int sequenceID = ((Number) frame.removeDataFiled(
						Constants.DataKey.SEQUENCE_GROUP_ID).getData())
						.intValue();
				dataCenter.delSceneArray(sequenceID);
			}
		}
			break;
		case LOGIC_ADD_RSP:
		case LOGIC_EDIT_RSP:
		case LOGIC_LIST_RSP:
		case LOGIC_ONOFF_EDIT_RSP:
		case LOGIC_DATA_RSP: {
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			// 逻辑数量和事件数量在多个触发条件之间沿用
			short logicNumber = 0;
			short eventNumber = 0;
			// 获得自定义触发条件数据
			while (frame.getDataCount() > 0
					&& frame.hasDataField(Constants.DataKey.LOGIC_ID)) {
				// 获得逻辑数据
				int logicId = ((Number) frame.removeDataFiled(
						Constants.DataKey.LOGIC_ID).getData()).intValue();
				// An existing trigger keeps its header fields unless this record overrides them.
				// Its conditions and events, however, are cleared and rebuilt from this record.
				SensorTrigger trigger = dataCenter.getSensorTrigger(logicId);
				if (trigger == null) {
					trigger = new SensorTrigger(logicId);
				}
				trigger.setLogics(null);
				trigger.setEvents(null);
				trigger.setHostId(frame.getHostId());
				if (frame.hasDataField(Constants.DataKey.NAME)) {
					trigger.setName((String) frame.removeDataFiled(
							Constants.DataKey.NAME).getData());
				}
				if (frame.hasDataField(Constants.DataKey.PICTURE)) {
					trigger.setPicNo(((Number) frame.removeDataFiled(
							Constants.DataKey.PICTURE).getData()).shortValue());
				}
				if (frame.hasDataField(Constants.DataKey.LOGIC_TYPE)) {
					trigger.setLogicType(((Number) frame.removeDataFiled(
							Constants.DataKey.LOGIC_TYPE).getData())
							.shortValue());
				}
				if (frame.hasDataField(Constants.DataKey.LOGIC_ONOFF_MARK)) {
					trigger.setOn(((Number) frame.removeDataFiled(
							Constants.DataKey.LOGIC_ONOFF_MARK).getData())
							.shortValue() == 1);
				}
				if (frame.hasDataField(Constants.DataKey.LOGIC_PUSH_ONOFF)) {
					trigger.setPushOn(((Number) frame.removeDataFiled(
							Constants.DataKey.LOGIC_PUSH_ONOFF).getData())
							.shortValue() == 1);
				}
				if (frame
						.hasDataField(Constants.DataKey.LOGIC_TRIGGER_REPEATE)) {
					trigger.setRepeateOn(((Number) frame.removeDataFiled(
							Constants.DataKey.LOGIC_TRIGGER_REPEATE).getData())
							.shortValue() == 1);
				}
				if (frame.hasDataField(Constants.DataKey.START_TIME)) {
					trigger.setStartTime((byte[]) frame.removeDataFiled(
							Constants.DataKey.START_TIME).getData());
				}

				if (frame.hasDataField(Constants.DataKey.END_TIME)) {
					trigger.setEndTime((byte[]) frame.removeDataFiled(
							Constants.DataKey.END_TIME).getData());
				}
				// Because logicNumber outlives the record, a trigger without SENSORS_NUMBER reads
				// as many conditions as the previous trigger announced; the first trigger reads
				// none.
				if (frame.hasDataField(Constants.DataKey.SENSORS_NUMBER)) {
					logicNumber = ((Number) frame.removeDataFiled(
							Constants.DataKey.SENSORS_NUMBER).getData())
							.shortValue();
					trigger.setSensorNumber(logicNumber);
				}

				// 处理逻辑和事件调用调用过程 <...><...><...><...> ...
				trigger.setLogics(null);
				DataField tempField = null;
				TriggerValue triggerValue = null;
				// Reads up to logicNumber conditions, each starting with DEVICE_ID. A pass whose
				// head is another key consumes nothing but still counts.
				for (int i = 0; i < logicNumber; i++) {
					if ((tempField = frame.getHeadDataField()) == null)
						break;
					if (tempField.getKey() == DataKey.DEVICE_ID) {
						TriggerLogic logic = new TriggerLogic();
						triggerValue = null;
						logic.deviceId = ((Number) frame.removeDataFiled(
								DataKey.DEVICE_ID).getData()).intValue();
						DataField headField;
						// The comparison key picks the operator: LOGIC_EQUAL gives VALUE_EQ,
						// LOGIC_LT gives VALUE_LT and LOGIC_GT gives VALUE_BT. With none of them,
						// the condition has no value.
						if ((headField = frame.getHeadDataField()) != null
								&& headField.getKey() == DataKey.LOGIC_EQUAL) {
							triggerValue = new TriggerValue();
							triggerValue.triggerValueLogic = TriggerValueLogic.VALUE_EQ;
							triggerValue.value = ((Number) frame.removeDataFiled(
									DataKey.LOGIC_EQUAL).getData())
									.shortValue();
						} else if (headField != null
								&& headField.getKey() == DataKey.LOGIC_LT) {
							triggerValue = new TriggerValue();
							triggerValue.triggerValueLogic = TriggerValueLogic.VALUE_LT;
							triggerValue.value = ((Number) frame.removeDataFiled(
									DataKey.LOGIC_LT).getData())
									.shortValue();
						} else if (headField != null
								&& headField.getKey() == DataKey.LOGIC_GT) {
							triggerValue = new TriggerValue();
							triggerValue.triggerValueLogic = TriggerValueLogic.VALUE_BT;
							triggerValue.value = ((Number) frame.removeDataFiled(
									DataKey.LOGIC_GT).getData())
									.shortValue();
						}
						logic.value = triggerValue;

						// Two identical checks let the connector and the delay follow the value in
						// either order. LOGIC_ADD_OR 1 is AND, 2 is OR, and any other code leaves
						// the connector unset.
						if ((headField = frame.getHeadDataField()) != null
								&& headField.getKey() == DataKey.LOGIC_ADD_OR) {
							int logicType = ((Number) frame.removeDataFiled(
									DataKey.LOGIC_ADD_OR).getData())
									.shortValue();
							if (logicType == 1)
								logic.nextTriggerLogicType = TriggerLogicType.LOGIC_AND;
							else if (logicType == 2)
								logic.nextTriggerLogicType = TriggerLogicType.LOGIC_OR;
						} else if (headField != null
								&& headField.getKey() == DataKey.DELAY_TIME) {
							logic.delay = ((Number) frame.removeDataFiled(
									DataKey.DELAY_TIME).getData()).intValue();
						}
						if ((headField = frame.getHeadDataField()) != null
								&& headField.getKey() == DataKey.LOGIC_ADD_OR) {
							int logicType = ((Number) frame.removeDataFiled(
									DataKey.LOGIC_ADD_OR).getData())
									.shortValue();
							if (logicType == 1)
								logic.nextTriggerLogicType = TriggerLogicType.LOGIC_AND;
							else if (logicType == 2)
								logic.nextTriggerLogicType = TriggerLogicType.LOGIC_OR;
						} else if (headField != null
								&& headField.getKey() == DataKey.DELAY_TIME) {
							logic.delay = ((Number) frame.removeDataFiled(
									DataKey.DELAY_TIME).getData()).intValue();
						}
						trigger.putLogic(logic);
					}
				}
				// 处理事件
				int cmdDeviceId = -1;
				if (frame.hasDataField(Constants.DataKey.EVENTS_NUMBER)) {
					eventNumber = ((Number) frame.removeDataFiled(
							Constants.DataKey.EVENTS_NUMBER).getData())
							.shortValue();
				}
				trigger.setEvents(null);
				// mCmd and cmdDeviceId keep their values across this trigger's events. DEVICE_CMD
				// resolves against the most recent device event's id, which is -1 before any, and
				// DEVICE_CMD_DATA is applied to whatever command mCmd holds.
				Cmd mCmd = null;
				// Each pass first adds a new event to the trigger, then fills its type and id from
				// the head field. A head of another key leaves the event without a type and
				// consumes nothing.
				for (int i = 0; i < eventNumber; i++) {
					if ((tempField = frame.getHeadDataField()) == null)
						break;

					TriggerEvent triggerEvent = new TriggerEvent();
					trigger.putTriggerEvent(triggerEvent);
					if (tempField.getKey() == DataKey.DEVICE_ID) {
						triggerEvent.eventType = TriggerEventType.Device;
						cmdDeviceId = ((Number) frame.removeDataFiled(
								DataKey.DEVICE_ID).getData()).intValue();
						triggerEvent.id = cmdDeviceId;
					} else if (tempField.getKey() == DataKey.SCENE_ID) {
						triggerEvent.eventType = TriggerEventType.Scene;
						triggerEvent.id = ((Number) frame.removeDataFiled(
								DataKey.SCENE_ID).getData()).intValue();
					} else if (tempField.getKey() == DataKey.SEQUENCE_GROUP_ID) {
						triggerEvent.eventType = TriggerEventType.SceneArray;
						triggerEvent.id = ((Number) frame.removeDataFiled(
								DataKey.SEQUENCE_GROUP_ID).getData())
								.intValue();
					} else if (tempField.getKey() == DataKey.TIMER_ID) {
						triggerEvent.eventType = TriggerEventType.Timer;
						triggerEvent.id = ((Number) frame.removeDataFiled(
								DataKey.TIMER_ID).getData()).intValue();
					}
					// 判断事件数据
					if ((tempField = frame.getHeadDataField()) != null
							&& tempField.getKey() == DataKey.DEVICE_CMD) {
						Device device = dataCenter.getDevice(cmdDeviceId);
						// Only one of the two removal expressions runs. A known device resolves
						// the code against its type, with no generic fallback; an unknown device
						// gets a generic command.
						mCmd = device != null ? Cmd.Ex.valueOf(
								device.getDeviceType(),
								((Number) frame.removeDataFiled(
										DataKey.DEVICE_CMD).getData())
										.intValue()) : Cmd.Factory.createCmd(
								((Number) frame.removeDataFiled(
										DataKey.DEVICE_CMD).getData())
										.intValue(), null);
						triggerEvent.eventData = mCmd;
					} else if ((tempField = frame.getHeadDataField()) != null
							&& tempField.getKey() == DataKey.TIMER_ONOFF_MARK) {
						// A TIMER_ONOFF_MARK of 1 becomes Boolean true as the event data.
						triggerEvent.eventData = ((Number) frame
								.removeDataFiled(DataKey.TIMER_ONOFF_MARK)
								.getData()).shortValue() == 1;
					}
					// 处理命令
					if ((tempField = frame.getHeadDataField()) != null
							&& tempField.getKey() == Constants.DataKey.DEVICE_CMD_DATA) {
						// Command data replaces mCmd with the result of setData. When no command
						// is held, the bytes are consumed and dropped.
						byte[] cmdData = (byte[]) frame.removeDataFiled(
								Constants.DataKey.DEVICE_CMD_DATA).getData();
						if (mCmd != null) {
							mCmd = mCmd.setData(cmdData);
							triggerEvent.eventData = mCmd;
						}
					}
				}
				dataCenter.putSensorTrigger(trigger);
			}
		}
			break;
		case LOGIC_DEL_RSP:
			if (frame.hasDataField(Constants.DataKey.ERROR)) {
				DataField field = frame.getDataField(Constants.DataKey.ERROR);
				Constants.Error err = Constants.Error.valueOf(((Number) field
						.getData()).intValue());
				Log.d("%s", err);
				return;
			}
			// Deletes every LOGIC_ID in the frame.
			while (frame.getDataCount() > 0
					&& frame.hasDataField(Constants.DataKey.LOGIC_ID)) {
				// 获得 逻辑集合
				int logicId = ((Number) frame.removeDataFiled(
						Constants.DataKey.LOGIC_ID).getData()).intValue();
				dataCenter.delSensorTrigger(logicId);
			}
			break;
		case OTA_UPGRADE_RSP:
			// Reads no fields; it only passes the host id to notifyHostFirmwareUpdateStart.
			dataCenter.notifyHostFirmwareUpdateStart(frame.getHostId());
			break;
		default:
			// Keys without a branch are logged with their numeric value in hex.
			Log.w("Unknow Frame Key. %X", key.getValue());
			break;
		}
	}

}
