/*
 * Models a condition trigger: on, push and repeat flags, a picture, a logic type, start and end
 * times as six-byte arrays, and two lists. TriggerLogic entries are conditions on devices, and
 * TriggerEvent entries are actions that target a device, scene, scene list or timer. Conditions
 * are keyed by device id and events by type plus id, so the put methods keep one of each key
 * unless addDirectly is used. The setters copy six bytes into the time arrays in place, and update
 * and clone give each trigger its own arrays.
 */
package com.solmeno.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *	条件触发
 */
public class SensorTrigger extends HostDataEntity {

	private static final long serialVersionUID = 80375951695856904L;


	/**
	 * Values for logicType; the field is a short and stays 0 when no constructor sets it.
	 */
	public static final short LOGIC_TYPE_CONDITION = 1;
	public static final short LOGIC_TYPE_SEQUENCE = 2;
	public static final int LOGIC_TYPE_UNKNOW = -1;
	
	public SensorTrigger() {
		
	}
	
	
	/**
	 * Only the id is set; every other field keeps its declared default.
	 */
	public SensorTrigger(int id) {
		this.triggerId = id;
	}
	
	/**
	 * 构造函数
	 * @param name
	 * @param picNo
	 * @param logicType
	 * @param isRepeateOn
	 */
	public SensorTrigger(String name,short picNo,short logicType,boolean isRepeateOn) {
		this.name = name;
		this.picNo = picNo;
		this.logicType = logicType;
		this.isRepeateOn = isRepeateOn;
	}

	/**
	 * 情景联动器id
	 */
	private int triggerId;
	
	/**
	 * 情景联动器名称
	 */
	private String name;
	
	/**
	 * 情景联动器是否打开
	 */
	private boolean isOn = false;
	
	/**
	 * 是否可推送
	 */
	private boolean isPushOn = false;
	
	/**
	 * 是否可重复触发
	 */
	private boolean isRepeateOn = false;
	
	/**
	 * 情景联动器的图标
	 */
	private short picNo = 1;
	
	/**
	 * 逻辑类型
	 */
	private short logicType ;
	
	/**
	 * 开始时间
	 */
	private byte[] startTime = new byte[]{16,5,4,12,0,0};
	
	/**
	 * 结束时间
	 */
	private byte[] endTime = new byte[]{16,5,4,12,9,0};
	
	/**
	 * 情景联动器的传感器个数
	 */
	private int sensorNumber;
	
	/**
	 * 情景联动器的触发逻辑条件
	 */
	private ArrayList<TriggerLogic> logics = new ArrayList<SensorTrigger.TriggerLogic>();
	
	/**
	 * 情景联动器的触发事件
	 */
	private ArrayList<TriggerEvent> events = new ArrayList<SensorTrigger.TriggerEvent>();
	/**
	 *  触发事件的个数
	 */
	private int eventNumber;

	 
	public int getTriggerId() {
		return triggerId;
	}
	
	/**
	 * Copies state from the other trigger after the base fields. The self check must stay before
	 * the clears, or the lists would be emptied. The time arrays are copied, so setStartTime or
	 * setEndTime on one trigger leaves the other untouched.
	 */
	public SensorTrigger update(SensorTrigger sensorTrigger){
		super.update(sensorTrigger);
		if(this == sensorTrigger) return this;
		// triggerId is not copied here, so the target keeps its own id.
		this.isOn = sensorTrigger.isOn();
		this.name = sensorTrigger.getName();
		this.picNo = sensorTrigger.picNo;
		this.logicType = sensorTrigger.logicType;
		this.endTime = sensorTrigger.endTime.clone();
		this.startTime = sensorTrigger.startTime.clone();
		this.eventNumber = sensorTrigger.eventNumber;
		this.sensorNumber = sensorTrigger.sensorNumber;
		this.isPushOn = sensorTrigger.isPushOn;
		this.isRepeateOn = sensorTrigger.isRepeateOn;
		// getLogics and getEvents return fresh lists, so the entries are shared rather than
		// cloned.
		this.logics.clear();
		this.logics.addAll(sensorTrigger.getLogics());
		this.events.clear();
		this.events.addAll(sensorTrigger.getEvents());
		return this;
	}
	public void setTriggerId(int sensorTriggerId) {
		this.triggerId = sensorTriggerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean isOn) {
		this.isOn = isOn;
	}

	public boolean isPushOn() {
		return isPushOn;
	}

	public void setPushOn(boolean isPushOn) {
		this.isPushOn = isPushOn;
	}
	
	public short getPicNo() {
		return picNo;
	}

	public void setPicNo(short picNo) {
		this.picNo = picNo;
	}
	

	public boolean isRepeateOn() {
		return isRepeateOn;
	}

	public void setRepeateOn(boolean isRepeateOn) {
		this.isRepeateOn = isRepeateOn;
	}
	

	public short getLogicType() {
		return logicType;
	}

	public void setLogicType(short logicType) {
		this.logicType = logicType;
	}

	public byte[] getStartTime() {
		// Returns the internal array, not a copy, so writing into it changes this trigger's start
		// time.
		return startTime;
	}

	/**
	 * 设置开始时间 (取前6个字节)
	 * @param startTime
	 */
	public void setStartTime(byte[] startTime) {
		// Rejects null or fewer than six bytes. Longer input is accepted and only its first six
		// bytes are used, so the stored array always stays six bytes long.
		if(startTime == null || startTime.length < 6)
			throw new IllegalArgumentException("startTime is null or length less than 6 ");
		System.arraycopy(startTime, 0, this.startTime, 0, 6);
	}

	public byte[] getEndTime() {
		return endTime;
	}

	/**
	 * 设置结束时间 (取前6个字节)
	 * @param endTime
	 */
	public void setEndTime(byte[] endTime) {
		// Same rule as setStartTime: at least six bytes, and the first six are copied in place.
		if(endTime == null || endTime.length < 6)
			throw new IllegalArgumentException("endTime is null or length less than 6 ");
		System.arraycopy(endTime, 0, this.endTime, 0, 6);
	}

	public int getSensorNumber() {
		return sensorNumber;
	}

	public void setSensorNumber(int sensorNumber) {
		this.sensorNumber = sensorNumber;
	}

	public ArrayList<TriggerLogic> getLogics() {
		return new ArrayList<SensorTrigger.TriggerLogic>(this.logics);
	}

	public void setLogics(ArrayList<TriggerLogic> logics) {
		this.logics.clear();
		// The list is cleared first, so null leaves no conditions.
		if(logics == null) return;
		this.logics.addAll(logics);
	}
	
	public void putLogic(TriggerLogic logic){
		if(logic == null) return;
		// Keyed by deviceId alone. With conditions on devices 2 and 6, a new condition on device 6
		// replaces the second at its index instead of being added.
		int index = this.logics.indexOf(logic);
		if(index >= 0)
			this.logics.set(index, logic);
		else 
			this.logics.add(logic);
	}
	
	public void delTriggerLogic(TriggerLogic logic) {
		// Removes the first condition with the same deviceId, whatever its value or delay.
		this.logics.remove(logic);
	}

	public int getEventNumber() {
		return eventNumber;
	}

	public void setEventNumber(int eventNumber) {
		this.eventNumber = eventNumber;
	}

	public ArrayList<TriggerEvent> getEvents() {
		return new ArrayList<SensorTrigger.TriggerEvent>(this.events);
	}

	public void setEvents(ArrayList<TriggerEvent> events) {
		this.events.clear();
		if(events == null) return;
		this.events.addAll(events);
	}
	
	public void putTriggerEvent(TriggerEvent event) {
		if(event == null) return;
		// Keyed by event type and id; eventData is ignored. Putting Scene 3 with new data replaces
		// the existing Scene 3 event in place, while Timer 3 is a different key and is appended.
		int index = this.events.indexOf(event);
		if(index >= 0)
			this.events.set(index, event);
		else
			this.events.add(event);
	}
	
	public void putTriggerEvent(TriggerEvent event,boolean addDirectly) {
		if(event == null) return;
		// When addDirectly is true the key check is skipped, so events with equal keys can
		// coexist.
		if(addDirectly) 
			this.events.add(event);
		else
			putTriggerEvent(event);
	}
	
	public void delTriggerEvent(TriggerEvent event) {
		this.events.remove(event);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Adds rather than multiplies: triggerId 4 with an inherited hash of 10 gives 31 + 4 + 10
		// = 45. Equal triggers agree on both parts, so the result matches equals.
		return prime + triggerId + super.hashCode();
	}
	

	@Override
	public boolean equals(Object obj) {
		if(super.equals(obj)){
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SensorTrigger other = (SensorTrigger) obj;
			return this.triggerId == other.triggerId ;
		}
		return false;
	}


	@Override
	public String toString() {
		return String.format("h:%d s:%s",this.getHostId(),this.name);
	}


	@Override
	public SensorTrigger clone() {
		// The time arrays and lists are replaced with new objects on the copy, but the list
		// entries are still shared.
		SensorTrigger copy = (SensorTrigger) super.clone();
		copy.endTime = this.endTime.clone();
		copy.startTime = this.startTime.clone();
		copy.events = (ArrayList<TriggerEvent>) this.events.clone();
		copy.logics = (ArrayList<TriggerLogic>) this.logics.clone();
		return copy;
	}

	/**
	 * 触发事件类
	 */
	public static class TriggerEvent implements Serializable,Cloneable {
		private static final long serialVersionUID = -2008367531154447653L;
		
		/**
		 * 触发事件的类型 
		 */
		public TriggerEventType eventType;
		
		/**
		 * 触发事件id(场景ID,定时器ID...)
		 */
		public int id;
		
		/**
		 * Extra payload carried with the event; it plays no part in equality or the hash.
		 */
		public Object eventData;
		
		public TriggerEvent () {
			
		}
		public TriggerEvent (TriggerEventType eventType,int id) {
			this.eventType = eventType;
			this.id = id;
		}
		
		public TriggerEvent (TriggerEventType eventType,int id,Object eventData) {
			this.eventType = eventType;
			this.id = id;
			this.eventData = eventData;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((eventType == null) ? 0 : eventType.hashCode());
			result = prime * result + id;
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TriggerEvent other = (TriggerEvent) obj;
			if (eventType != other.eventType)
				return false;
			if (id != other.id)
				return false;
			return true;
		}
		
	}
	
	
	/**
	 * 触发逻辑命令类
	 */
	public static class TriggerLogic implements Serializable,Cloneable{

		private static final long serialVersionUID = 927726554439760744L;
		
		/**
		 * 设备id
		 */
		public int deviceId;
		
		/**
		 * 触发值
		 */
		public TriggerValue value;
		
		/**
		 * 下一个触发条件的逻辑类型(与/或)
		 */
		public TriggerLogicType nextTriggerLogicType = TriggerLogicType.LOGIC_AND;
		/**
		 *  触发条件后的延时时间
		 */
		public int delay;

		/**
		 * 无参数构造函数
		 */
		public TriggerLogic() {
		}
		
		/**
		 * 构造函数
		 * @param deviceId
		 * @param value
		 * @param nextTriggerLogicType
		 */
		public TriggerLogic(int deviceId,TriggerValue value,TriggerLogicType nextTriggerLogicType) {
			// delay is not set by this constructor and stays 0.
			this.deviceId = deviceId;
			this.value = value;
			this.nextTriggerLogicType = nextTriggerLogicType;
		}

		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + deviceId;
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TriggerLogic other = (TriggerLogic) obj;
			// Only deviceId counts; value, delay and the joining logic type are ignored. This is
			// what lets putLogic treat a second condition on the same device as a replacement.
			return deviceId == other.deviceId;
		}
		
	}
	
	/**
	 * Pairs a comparison from TriggerValueLogic with a number. The setters return this so they can
	 * be chained, as in new
	 * TriggerValue().setTriggerValueLogic(TriggerValueLogic.VALUE_BT).setValue(30). equals is not
	 * overridden, so two instances are equal only when they are the same object.
	 */
	public static final class TriggerValue implements Serializable,Cloneable {
		private static final long serialVersionUID = 8721434133563049991L;
		public TriggerValueLogic triggerValueLogic;
		public int value;
		public TriggerValue() {
			
		}
		public TriggerValue(TriggerValueLogic triggerValueLogic,int value) {
			this.triggerValueLogic = triggerValueLogic;
			this.value = value;
		}
		public TriggerValue setTriggerValueLogic(TriggerValueLogic triggerValueLogic){  
			this.triggerValueLogic = triggerValueLogic;
			return this;
		}  
		public TriggerValue setValue(int value){  
			this.value = value;
			return this;
		} 
	}
	
	/**
	 * 触发事件类型枚举
	 */
	public enum TriggerEventType{
		Device, 	// 设备
		Scene, 		// 场景
		SceneArray, // 场景列表
		Timer,		// 定时
		Unknow
	}
	
	/**
	 * 触发逻辑类型枚举
	 */
	public enum TriggerLogicType {
		LOGIC_AND, 	// 与
		LOGIC_OR,	// 或
		UNKNOW
	}
	
	public enum TriggerValueLogic {
		VALUE_EQ, 	// 等于
		VALUE_BT,	// 大于
		VALUE_LT,	// 小于
		UNKNOW
	}
}
