/*
 * Builds request frames for a host from the app's data objects, from raw keys and fields, and from
 * device commands. getInstance keeps one factory per caller-supplied key, and each factory numbers
 * the frames it makes with its own counter. The entity overload of produceFrame picks a request
 * key from the entity's type and its create, edit or delete mode, then adds that type's fields in
 * a fixed order. The static helpers build frames that get no sequence number, plus a
 * length-prefixed byte block holding a network name and password.
 */
package com.solmeno.data.frame;

import static com.solmeno.it2.sdk.SDKConfig.DEFAULT_CHARSET;

import android.text.TextUtils;

import com.solmeno.data.Camera;
import com.solmeno.data.Cmd;
import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.Constants.TerminalType;
import com.solmeno.data.DataUtils;
import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.HostDataEntity.EntityMode;
import com.solmeno.data.ID;
import com.solmeno.data.ModelDevice;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.Scene.SceneCmd;
import com.solmeno.data.SceneArray;
import com.solmeno.data.SceneArray.SceneArrayCmd;
import com.solmeno.data.SensorTrigger;
import com.solmeno.data.SensorTrigger.TriggerEvent;
import com.solmeno.data.SensorTrigger.TriggerLogic;
import com.solmeno.data.SensorTrigger.TriggerValue;
import com.solmeno.data.Timer;
import com.solmeno.data.User;
import com.noveogroup.android.log.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrameFactory {
	/**
	 * Registry of factories by key. A ConcurrentHashMap lets getInstance read it without taking a
	 * lock, and it rejects null keys, which is why getInstance checks for null first.
	 */
	private static Map<Object, FrameFactory> frameFactory = new ConcurrentHashMap<Object, FrameFactory>();
	
	
	/**
	 * Per-instance frame counter. It starts at 0, so the first frame a factory makes gets number
	 * 1, and a key removed and later re-requested starts again from 1.
	 */
	private int curFrameNo = 0;
	
	/**
	 * Double-checked creation: the first get runs without a lock. On a miss the class lock is
	 * taken and the map is checked again, so two threads racing on a new key end up with the same
	 * instance.
	 */
	public static FrameFactory getInstance(Object key) throws  NullPointerException{
		if(key==null){
			throw new NullPointerException("key is null");
		}
		FrameFactory instance =frameFactory.get(key);
		if(instance==null){
			synchronized (FrameFactory.class) {
				instance = frameFactory.get(key);
				if(instance==null){
					instance = new FrameFactory();
					frameFactory.put(key, instance);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Each entity type gets its own if block rather than an else-if chain. For every type but
	 * Favorite, Create picks the ADD key, Edit picks EDIT, and any other mode picks DEL. An entity
	 * matching none of the types returns a numbered frame with no key set.
	 */
	public Frame produceFrame(HostDataEntity entity){
		if(entity==null){
			throw new NullPointerException("entity is null");
		}
		
		Frame frame = new Frame();
		frame.setFrameNo(generateFrameSeqNo());
		
		EntityMode entityMode = entity.getEntityMode();
		
		if(entity instanceof Room){
			frame.setKey(entityMode==EntityMode.Create?FrameKey.ROOM_ADD_REQ:(entityMode==EntityMode.Edit?FrameKey.ROOM_EDIT_REQ:FrameKey.ROOM_DEL_REQ));
			
			Room room = (Room)entity;
			switch (entityMode) {
			case Create:
			case Edit:
				// Edit sends ROOM_ID ahead of the other fields. Create leaves it out and sends
				// only name, picture and the member ids.
				if(entityMode==EntityMode.Edit)
					frame.putDataField(new DataField(DataKey.ROOM_ID,room.getRoomId()));
				frame.putDataField(new DataField(DataKey.NAME,room.getName()));
				frame.putDataField(new DataField(DataKey.PICTURE,room.getPic()));
				
				
				List<ID> ids = room.getIds();
				
				// Each member id becomes one field whose key comes from its id type. Ids of a type
				// not listed here add nothing.
				for (ID id : ids) {
					switch (id.getIdType()) {
					case Device:
						frame.putDataField(new DataField(DataKey.DEVICE_ID,id.getIdValue()));						
						break;
					case Scene:
						frame.putDataField(new DataField(DataKey.SCENE_ID,id.getIdValue()));	
						break;
					case SceneArray:
						frame.putDataField(new DataField(DataKey.SEQUENCE_GROUP_ID,id.getIdValue()));	
						break;
					}
				}				
				break;
			case Del:
				frame.putDataField(new DataField(DataKey.ROOM_ID,room.getRoomId()));
				break;
			}			
		}
		
		if(entity instanceof User){
			frame.setKey(entityMode==EntityMode.Create?FrameKey.USER_ADD_REQ:(entityMode==EntityMode.Edit?FrameKey.USER_EDIT_REQ:FrameKey.USER_DEL_REQ));
			
			User user = (User)entity;
			switch (entityMode) {
			case Create:
			case Edit:
				frame.putDataField(new DataField(DataKey.USER_NAME,user.getName()));
				// The password is passed through DataUtils.md5 before it goes into the frame, and
				// the role goes in as its numeric value.
				frame.putDataField(new DataField(DataKey.USER_PASSWD,DataUtils.md5(user.getPassswd())));
				frame.putDataField(new DataField(DataKey.USER_ROLE,user.getUserRole().value()));
				
				List<Integer> roomIds = user.getRoomIds();
				
				// Each room gets its own ROOM_ID field, so a user with rooms [3, 5] adds two
				// ROOM_ID fields.
				for (Integer roomId : roomIds) {
					frame.putDataField(new DataField(DataKey.ROOM_ID,roomId));
				}				
				break;
			case Del:
				frame.putDataField(new DataField(DataKey.USER_NAME,user.getName()));
				break;
			}			
		}
		
		if(entity instanceof Device){
			frame.setKey(entityMode==EntityMode.Create?FrameKey.DEVICE_ADD_REQ:(entityMode==EntityMode.Edit?FrameKey.DEVICE_EDIT_REQ:FrameKey.DEVICE_DEL_REQ));
			
			Device device = (Device)entity;
			
			switch (entityMode) {
			case Create:
			case Edit:
				frame.putDataField(new DataField(DataKey.ROOM_ID,device.getRoomId()));
				frame.putDataField(new DataField(DataKey.PICTURE,device.getPicNo()));
				frame.putDataField(new DataField(DataKey.NAME,device.getName()));
				
				// The ids, the type and the channel fields are sent only when set (positive or
				// non-null). A Create with device id 0 leaves DEVICE_ID out, while DEVICE_ATTR is
				// always sent.
				if(device.getDeviceId()>0)
					frame.putDataField(new DataField(DataKey.DEVICE_ID,device.getDeviceId()));
				if(device.getParentDeviceId()>0)
					frame.putDataField(new DataField(DataKey.PARENT_DEVICE_ID,device.getParentDeviceId()));
				if(device.getDeviceType()!=null)
					frame.putDataField(new DataField(DataKey.DEVICE_TYPE,device.getDeviceType().getType()));
				
				frame.putDataField(new DataField(DataKey.DEVICE_ATTR,device.getDeviceAttr()));
				
				if(device.getChannelNumber()>0)
					frame.putDataField(new DataField(DataKey.DEVCIE_CHANNEL_NUMBER,device.getChannelNumber()));
				
				if(device.getChannelNo()>0)
					frame.putDataField(new DataField(DataKey.DEVICE_CHANNEL,device.getChannelNo()));
					
				break;
			case Del:
				// A delete whose device id is 0 or less produces a frame that has a key but no
				// data.
				if(device.getDeviceId()>0)
					frame.putDataField(new DataField(DataKey.DEVICE_ID,device.getDeviceId()));				
				break;
			}			
		}
		if(entity instanceof ModelDevice){
			frame.setKey(entityMode==EntityMode.Create?FrameKey.MODEL_CONFIG_ADD_REQ:(entityMode==EntityMode.Edit?FrameKey.MODEL_CONFIG_EDIT_REQ:FrameKey.MODEL_CONFIG_DEL_REQ));
			
			ModelDevice device = (ModelDevice)entity;
			
			// Only Del adds data here, namely the MAC. Create and Edit frames carry just the key.
			switch (entityMode) {
			case Del:
				frame.putDataField(new DataField(DataKey.DEVICE_MAC,device.getMac()));				
				break;
			}			
		}
		if(entity instanceof Scene){
			frame.setKey(entityMode==EntityMode.Create?FrameKey.SCENE_ADD_REQ:(entityMode==EntityMode.Edit?FrameKey.SCENE_EDIT_REQ:FrameKey.SCENE_DEL_REQ));
			
			Scene scene = (Scene)entity;
			
			switch (entityMode) {
			case Create:				
			case Edit:
				if(entityMode==EntityMode.Edit)
					frame.putDataField(new DataField(DataKey.SCENE_ID,scene.getSceneId()));
				frame.putDataField(new DataField(DataKey.NAME,scene.getName()));
				frame.putDataField(new DataField(DataKey.PICTURE,scene.getPicNo()));
				frame.putDataField(new DataField(DataKey.ROOM_ID,scene.getRoomId()));
				
				int commandCount = scene.getSceneCmds().size();
				
				// The command count is written before the per-command fields. It comes from the
				// list size, so commands of an unlisted type still count.
				frame.putDataField(new DataField(DataKey.SCENE_CMD_NUMBER,commandCount));
				
				if(commandCount>0){
					// delay is sent as the running total of all preceding delays
					int delayTime_all = 0;
					for (SceneCmd command : scene.getSceneCmds()) {
						switch (command.getCmdType()) {
						case Device:	
							frame.putDataField(new DataField(DataKey.DEVICE_ID,command.getDeviceId()));
							
							Cmd cmd = command.getCmdObj();
							if(cmd!=null){
								frame.putDataField(new DataField(DataKey.DEVICE_CMD,cmd.getCmd()));
								byte[] data = cmd.getData();
								
								// A null or zero-length data array is left out, so the command
								// goes without DEVICE_CMD_DATA.
								if(data!=null&&data.length>0){
									frame.putDataField(new DataField(DataKey.DEVICE_CMD_DATA,data));
								}
							}
							
							break;
						case LogicOnOf:
							frame.putDataField(new DataField(DataKey.LOGIC_ID,command.getLogicId()));
							frame.putDataField(new DataField(DataKey.LOGIC_ONOFF_MARK,command.isLogicOn()?1:0));
							break;
						default:
							break;
						}
						
						// Every command, whatever its type, ends with a DELAY_TIME field. For
						// example, delays of 2, 0 and 3 are sent as 2, 2 and 5.
						delayTime_all+=command.getDelayTime();
						
						frame.putDataField(new DataField(DataKey.DELAY_TIME,delayTime_all));
					}
				}
				break;
			case Del:
				if(scene.getSceneId()>0)
					frame.putDataField(new DataField(DataKey.SCENE_ID,scene.getSceneId()));
				
				break;
			}			
		}
		if(entity instanceof Timer){
			frame.setKey(entityMode==EntityMode.Create?FrameKey.TIMER_ADD_REQ:(entityMode==EntityMode.Edit?FrameKey.TIMER_EDIT_REQ:FrameKey.TIMER_DEL_REQ));
			
			Timer timer = (Timer)entity;
			
			switch (entityMode) {
			case Create:				
			case Edit:
				if(entityMode == EntityMode.Edit){
					frame.putDataField(new DataField(DataKey.TIMER_ID,timer.getTimerId()));
				}
				
				frame.putDataField(
						new DataField(DataKey.NAME,timer.getName()),
						new DataField(DataKey.PICTURE,timer.getPicNo()),
						new DataField(DataKey.TIMER_ONOFF_MARK,timer.isOn()?1:0),
						new DataField(DataKey.TIMER_LOOP_MARK,timer.getTimerLoopMark()),
						new DataField(DataKey.TIME,timer.getTime())						
						);
				
					// The timer targets one thing. A non-empty command list wins. Otherwise
					// isSceneArray decides whether getSceneId is sent as a sequence group id or as
					// a scene id.
					if(timer.getSceneCmdList().size()>0){						
						for (SceneCmd command : timer.getSceneCmdList()) {
							frame.putDataField(
									new DataField(DataKey.DEVICE_ID,command.getDeviceId()),
									new DataField(DataKey.DEVICE_CMD,command.getCmd()));
							// Unlike the scene branch, a non-null but empty data array is still
							// sent here.
							if(command.getData()!=null)
								frame.putDataField(new DataField(DataKey.DEVICE_CMD_DATA,command.getData()));	
						}
						
						
					}else if(timer.isSceneArray()){
						frame.putDataField(new DataField(DataKey.SEQUENCE_GROUP_ID,timer.getSceneId()));
					}
					else{						
						frame.putDataField(new DataField(DataKey.SCENE_ID,timer.getSceneId()));
					}
				
				break;
			case Del:
								
				frame.putDataField(
						new DataField(DataKey.TIMER_ID,timer.getTimerId())
						);
				
				break;
			}			
		}
		if(entity instanceof Camera){
			frame.setKey(entityMode==EntityMode.Create?FrameKey.CAMERA_ADD_REQ:(entityMode==EntityMode.Edit?FrameKey.CAMERA_EDIT_REQ:FrameKey.CAMERA_DEL_REQ));
			
			Camera camera = (Camera)entity;
			
			switch (entityMode) {
			case Create:				
			case Edit:
				// Create and Edit send the same three fields, and CAMERA_ID is included in both
				// modes.
				frame.putDataField(
						new DataField(DataKey.CAMERA_ID,camera.getCameraId()),
						new DataField(DataKey.NAME,camera.getCameraName()),
						new DataField(DataKey.CAMERA_PASSWORD,camera.getCamerapwd())
						);
				break;
			case Del:
				frame.putDataField(new DataField(DataKey.CAMERA_ID,camera.getCameraId()));				
				break;
			}			
		}
		if(entity instanceof SceneArray){
			frame.setKey(entityMode==EntityMode.Create?FrameKey.SEQUENCE_ADD_REQ:(entityMode==EntityMode.Edit?FrameKey.SEQUENCE_EDIT_REQ:FrameKey.SEQUENCE_DEL_REQ));
			
			SceneArray sceneArray = (SceneArray)entity;
			
			switch (entityMode) {
			case Create:				
			case Edit:
				if(entityMode == EntityMode.Edit){
					frame.putDataField(new DataField(DataKey.SEQUENCE_GROUP_ID,sceneArray.getSceneArrayId()));
				}
				
				frame.putDataField(
						new DataField(DataKey.NAME,sceneArray.getName()),
						new DataField(DataKey.PICTURE,sceneArray.getPicNo()),
						new DataField(DataKey.ROOM_ID,sceneArray.getRoomId()),
						new DataField(DataKey.SEQUENCE_DATA_NUMBER,sceneArray.getSceneListCmds().size())	
				);
				
				for (SceneArrayCmd arrayCmd : sceneArray.getSceneListCmds()) {
					Object cmd = arrayCmd.getCmd();
					
					// A numeric command is a scene id. A SceneCmd is a direct device command. Each
					// entry's delay is sent as stored, not as the running total the scene branch
					// uses.
					if(cmd instanceof Number){
						frame.putDataField(
								new DataField(DataKey.SCENE_ID,((Number)cmd).intValue()),
								new DataField(DataKey.DELAY_TIME,arrayCmd.getDelayTime())
							);
							
					}else if(cmd instanceof SceneCmd){
						SceneCmd sceneCmd = (SceneCmd)cmd;
						frame.putDataField(
								new DataField(DataKey.DEVICE_ID,sceneCmd.getDeviceId()),
								new DataField(DataKey.DEVICE_CMD,sceneCmd.getCmd())
							);
						
						if(sceneCmd.getData()!=null){
							frame.putDataField(
									new DataField(DataKey.DEVICE_CMD_DATA,sceneCmd.getData())
								);
						}
						
						frame.putDataField(
								new DataField(DataKey.DELAY_TIME,arrayCmd.getDelayTime())
						);							
					}	
					
					
				}				
				break;
			case Del:
				frame.putDataField(new DataField(DataKey.SEQUENCE_GROUP_ID,sceneArray.getSceneArrayId()));
				break;
			}			
		}
		if(entity instanceof SensorTrigger){
			frame.setKey(entityMode==EntityMode.Create?FrameKey.LOGIC_ADD_REQ:(entityMode==EntityMode.Edit?FrameKey.LOGIC_EDIT_REQ:FrameKey.LOGIC_DEL_REQ));
			
			SensorTrigger sensorTrigger = (SensorTrigger)entity;
			
			switch (entityMode) {
			case Create:
			case Edit:
				if(entityMode == EntityMode.Edit){
					frame.putDataField(new DataField(DataKey.LOGIC_ID,sensorTrigger.getTriggerId()));
				}
				
				frame.putDataField(new DataField(DataKey.NAME,sensorTrigger.getName()));
				frame.putDataField(new DataField(DataKey.PICTURE,sensorTrigger.getPicNo()));
				frame.putDataField(new DataField(DataKey.LOGIC_TYPE,sensorTrigger.getLogicType()));
				frame.putDataField(new DataField(DataKey.LOGIC_ONOFF_MARK,sensorTrigger.isOn()?1:0));
				frame.putDataField(new DataField(DataKey.LOGIC_TRIGGER_REPEATE,sensorTrigger.isRepeateOn()?1:0));
				frame.putDataField(new DataField(DataKey.LOGIC_PUSH_ONOFF,sensorTrigger.isPushOn()?1:0));
				
				frame.putDataField(new DataField(DataKey.START_TIME,sensorTrigger.getStartTime()));
				frame.putDataField(new DataField(DataKey.END_TIME,sensorTrigger.getEndTime()));
				// The count is taken from the full logic list before the loop below skips any
				// entries.
				frame.putDataField(new DataField(DataKey.SENSORS_NUMBER,sensorTrigger.getLogics().size()));				
				
				for (TriggerLogic logic : sensorTrigger.getLogics()) {
					TriggerValue value = logic.value;
					
					// A logic with no value adds no fields at all, not even its device id.
					if(value==null)
						continue;
					frame.putDataField(new DataField(DataKey.DEVICE_ID,logic.deviceId));
					
					if(value!=null){
						// The comparison picks the field key: VALUE_EQ goes to LOGIC_EQUAL,
						// VALUE_LT to LOGIC_LT, and VALUE_BT to LOGIC_GT. Each carries the
						// threshold value.
						switch (value.triggerValueLogic) {
						case VALUE_EQ:
							frame.putDataField(new DataField(DataKey.LOGIC_EQUAL,value.value));	
							break;
						case VALUE_LT:
							frame.putDataField(new DataField(DataKey.LOGIC_LT,value.value));	
							break;
						case VALUE_BT:
							frame.putDataField(new DataField(DataKey.LOGIC_GT,value.value));	
							break;
						}
					}				
					
					// Logic type 1 links each sensor to the next with LOGIC_ADD_OR, where AND is 1
					// and OR is 2. Type 2 sends the sensor's delay instead, and any other type
					// sends neither.
					if(sensorTrigger.getLogicType()==1){
						switch (logic.nextTriggerLogicType) {
						case LOGIC_AND:
							frame.putDataField(new DataField(DataKey.LOGIC_ADD_OR,1));
							break;
						case LOGIC_OR:
							frame.putDataField(new DataField(DataKey.LOGIC_ADD_OR,2));
							break;						
						}
					}
					else
						if(sensorTrigger.getLogicType()==2){
							frame.putDataField(new DataField(DataKey.DELAY_TIME,logic.delay));
						}
				}
				frame.putDataField(new DataField(DataKey.EVENTS_NUMBER,sensorTrigger.getEvents().size()));
				
				for (TriggerEvent event : sensorTrigger.getEvents()) {
					// An event with no type is skipped whole, including its data.
					if(event.eventType==null)
						continue;
					
					switch (event.eventType) {
					case Device:
						frame.putDataField(new DataField(DataKey.DEVICE_ID,event.id));
						break;
					case Scene:
						frame.putDataField(new DataField(DataKey.SCENE_ID,event.id));
						break;
					case SceneArray:
						frame.putDataField(new DataField(DataKey.SEQUENCE_GROUP_ID,event.id));
						break;
					case Timer:
						frame.putDataField(new DataField(DataKey.TIMER_ID,event.id));
						break;
					}
					
					// The event payload depends on its runtime class. A Cmd adds the command and
					// its data. A Boolean adds 1 or 0 under TIMER_ONOFF_MARK. Anything else adds
					// nothing.
					if(event.eventData!=null){
						if(event.eventData instanceof Cmd){
							Cmd cmd = (Cmd)event.eventData;
							frame.putDataField(new DataField(DataKey.DEVICE_CMD,cmd.getCmd()));
							if(cmd.getData()!=null){
								frame.putDataField(new DataField(DataKey.DEVICE_CMD_DATA,cmd.getData()));
							}
						}else if(event.eventData instanceof Boolean){
							Boolean onoff = (Boolean)event.eventData;
							frame.putDataField(new DataField(DataKey.TIMER_ONOFF_MARK,onoff?1:0));
						}
					}
				}
				break;
			case Del:
				frame.putDataField(new DataField(DataKey.LOGIC_ID,sensorTrigger.getTriggerId()));				
				break;
			}			
		}
		if(entity instanceof Favorite){
			// Only Create maps to the add request. Edit and Del both become a delete request and
			// send the same id field.
			frame.setKey(entityMode==EntityMode.Create?FrameKey.FAVORITE_ADD_REQ:FrameKey.FAVORITE_DEL_REQ);
			
			Favorite favorite = (Favorite)entity;
			
			switch (entityMode) {
			case Create:
			case Edit:
			case Del:
				switch (favorite.getType()) {
				case Device:
					// The id is cast to Number, so a non-numeric favorite id throws
					// ClassCastException here.
					frame.putDataField(new DataField(DataKey.DEVICE_ID,(Number)favorite.getFavoriteId()));
					break;
				case Scene:
					frame.putDataField(new DataField(DataKey.SCENE_ID,(Number)favorite.getFavoriteId()));
					break;
				case SceneArray:
					frame.putDataField(new DataField(DataKey.SEQUENCE_GROUP_ID,(Number)favorite.getFavoriteId()));
					break;
					
				case UnKnow:
					// An unknown type only logs a warning, and the frame goes back with its key
					// but no id.
					Log.w("Unknow favorite type");
					break;
				}
				break;
			}			
		}		
		
		return frame;
	}
	
	
	/**
	 * Produces a numbered frame with only a key. A null or UNKNOW key throws NullPointerException
	 * here, while the overloads below throw IllegalArgumentException.
	 */
	public Frame produceFrame(FrameKey key){
		if(key==null||key==FrameKey.UNKNOW)
			throw new NullPointerException("key is null or key is unknow.");
		
		Frame frame = new Frame();
		frame.setFrameNo(generateFrameSeqNo());
		frame.setKey(key);
		
		return frame;
	}
	/**
	 * The single field must be non-null and have a known data key, otherwise an
	 * IllegalArgumentException is thrown.
	 */
	public Frame produceFrame(FrameKey key,DataField<?> datafiled){
		if(key==null||key==FrameKey.UNKNOW)
			throw new IllegalArgumentException("key is null or key is unknow.");
		
		if(datafiled==null||datafiled.getKey()==DataKey.UNKNOW)
			throw new IllegalArgumentException("data is null or data is unknow.");
		
		Frame frame = new Frame();
		frame.setFrameNo(generateFrameSeqNo());
		frame.setKey(key);
		frame.putDataField(datafiled);
		
		return frame;
	}
	
	/**
	 * Unlike the single-field overload, the varargs fields are passed on to the frame without
	 * being checked one by one.
	 */
	public Frame produceFrame(FrameKey key,DataField<?> ...datafileds){
		if(key==null||key==FrameKey.UNKNOW)
			throw new IllegalArgumentException("key is null or key is unknow.");
		
		Frame frame = new Frame();
		frame.setFrameNo(generateFrameSeqNo());
		frame.setKey(key);
		frame.putDataField(datafileds);
		
		return frame;
	}
	
	public Frame produceDeviceExecuteFrame(int deviceId,Cmd cmd){
		// Device ids start at 1. A null command is rejected before any frame is built.
		if(deviceId<1||cmd==null)
			throw new IllegalArgumentException("cmd is null or deviceId less than 1");
		
		Frame frame = new Frame();
		frame.setKey(FrameKey.DEVICE_EXECUTE_REQ);		
		
		frame.setFrameNo(generateFrameSeqNo());
		frame.putDataField(
				new DataField(DataKey.DEVICE_ID,deviceId),
				new DataField(DataKey.DEVICE_CMD,cmd.getCmd())
				);
		
		// Command data is added only when non-null, so a command without data sends just the id
		// and the command.
		if(cmd.getData()!=null){
			frame.putDataField(new DataField(DataKey.DEVICE_CMD_DATA,cmd.getData()));
		}
		return frame;
	}
	
	private int generateFrameSeqNo(){
		// The counter is pre-incremented, then the remainder is taken. From 0 the counter becomes
		// 1 and returns 1, and it would return 0 only when the counter equals Integer.MAX_VALUE.
		return ++curFrameNo % Integer.MAX_VALUE;
	}
	
	/**
	 * Static, so the frame is not tied to any factory counter and gets no sequence number. It
	 * carries only the terminal type's numeric value.
	 */
	public static Frame produceSearcHostFrame(TerminalType type){
		if(type==null)
			throw new NullPointerException("type is null");
		
		Frame frame = new Frame();
		frame.setKey(FrameKey.SEARCH_HOST_REQ);
		frame.putDataField(new DataField(DataKey.CLIENT_TYPE,type.value()));
		return frame;
	}
	
	/**
	 * Same as the varargs produceFrame except that it is static and sets no frame number, so it
	 * uses no factory counter.
	 */
	public static Frame produceNoSequenceNoFrame(FrameKey key,DataField<?> ...datafileds){
		if(key==null||key==FrameKey.UNKNOW)
			throw new IllegalArgumentException("key is null or key is unknow.");
		
		Frame frame = new Frame();
		frame.setKey(key);
		
		frame.putDataField(datafileds);
		
		return frame;
	}
	
	
	public static byte[] produceWifiSoftApConfigData(String routeSSID,String routePwd){
		if(TextUtils.isEmpty(routeSSID))
			throw new IllegalArgumentException("routeSSID is null");
		
		// A null or empty password becomes an empty string, so its length byte is 0 and no
		// password bytes follow.
		if(TextUtils.isEmpty(routePwd))
			routePwd="";
		
		byte[] routeSSIDbyte = routeSSID.getBytes(DEFAULT_CHARSET);
		byte[] routePwdbyte = routePwd.getBytes(DEFAULT_CHARSET);
		
		// layout: [ssid length][ssid bytes][password length][password bytes]
		byte[] configbyte = new byte[routeSSIDbyte.length+1+routePwdbyte.length+1];
		
		// Each length is stored in a single byte by a narrowing cast.
		configbyte[0] = (byte)routeSSIDbyte.length;
		System.arraycopy(routeSSIDbyte, 0, configbyte, 1, routeSSIDbyte.length);
		configbyte[routeSSIDbyte.length+1] = (byte)routePwdbyte.length;
		System.arraycopy(routePwdbyte, 0, configbyte, 1+routeSSIDbyte.length+1, routePwdbyte.length);
		
		return configbyte;
	}
	
	/**
	 * 删除实例 ，已防止内存泄漏
	 */
	public static FrameFactory removeInstance(Object key){
		// Returns the removed factory, or null if the key had none. A later getInstance with the
		// same key creates a new factory whose numbering restarts at 1.
		return frameFactory.remove(key);
	}
	
	
}
