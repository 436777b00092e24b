/*
 * Models a scene: an id, a name, a picture number, a room id, a stored command count and an
 * ordered list of SceneCmd entries, each either a device command or a trigger switch, with a
 * delay. The put methods keep one entry per key through SceneCmd.equals. The key is the device id
 * for device commands and the logic id for trigger commands. update, getSceneCmds and clone copy
 * the list but share its entries, so a SceneCmd changed through one scene also changes in the
 * others.
 */
package com.solmeno.data;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 场景类
 */

public class Scene extends HostDataEntity {

	private static final long serialVersionUID = 4961939278073100930L;

	/**
	 * 场景id
	 */
	private int sceneId;
	
	/**
	 * 场景名
	 */
	private String name;
	
	/**
	 * 图片号
	 */
	private short picNo = 1;
	
	/**
	 * 场景包含的操作
	 */
	private ArrayList<SceneCmd> sceneCmds = new ArrayList<Scene.SceneCmd>(); 

	/**
	 * 场景所属房间
	 */
	private int roomId;
	
	/***场景包含的设置操作的数目**/
	private int sceneCmdNumner;
	/**
	 * 无参数构造函数
	 */
	public Scene() {
	}
	
	/**
	 * @param sceneId
	 * @param name
	 */
	public Scene(int sceneId,String name) {
		// picNo is not passed here, so it keeps its default of 1, and the command list starts
		// empty.
		this.sceneId = sceneId;
		this.name = name;
	}
	
	/**
	 * @param sceneId
	 * @param name
	 * @param picNo
	 */
	public Scene(int sceneId,String name,short picNo) {
		this.sceneId = sceneId;
		this.name = name;
		this.picNo = picNo;
	}
	
	/**
	 * 完整构造场景
	 * @param sceneId
	 * @param name
	 * @param picNo
	 * @param sceneCmds
	 */
	public Scene(int sceneId,String name,short picNo,ArrayList<SceneCmd> sceneCmds) {
		this.sceneId = sceneId;
		this.name = name;
		this.picNo = picNo;
		// The caller's list is stored without copying, so later changes to it show in this scene;
		// setSceneCmds copies instead.
		this.sceneCmds = sceneCmds;
	}

	public int getSceneId() {
		return sceneId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getPicNo() {
		return picNo;
	}

	public void setPicNo(short picNo) {
		this.picNo = picNo;
	}
	
	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	
	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	/**
	 * sceneId is not copied, so the target keeps its own identity while taking the other scene's
	 * content.
	 */
	public Scene update(Scene scene) {
		super.update(scene);
		// This check must come before clear(), or the snapshot read in the loop below would
		// already be empty.
		if(scene == this) return this;
		this.name = scene.name;
		this.picNo = scene.picNo;
		this.roomId = scene.roomId;
		this.sceneCmds.clear();
		this.sceneCmdNumner = scene.sceneCmdNumner;
		for(SceneCmd sceneCmd : scene.getSceneCmds()){
			this.sceneCmds.add(sceneCmd);
		}
		return this;
	}

	public ArrayList<SceneCmd> getSceneCmds() {
		return new ArrayList<Scene.SceneCmd>(this.sceneCmds);
	}

	/**
	 * Refills the existing list in place; null leaves it empty, and entries with equal keys are
	 * not merged.
	 */
	public void setSceneCmds(ArrayList<SceneCmd> sceneCmds) {
		this.sceneCmds.clear();
		if(sceneCmds == null) return;
		this.sceneCmds.addAll(sceneCmds);
	}
	
	/**
	 * Replaces or appends by key. With entries for devices 3, 5 and 7, a new command for device 5
	 * takes the second slot, so order is kept, while a command for device 9 is appended as a
	 * fourth.
	 */
	public void putSceneCmd(SceneCmd sceneCmd) {
		if(sceneCmd == null) return;
		int index = this.sceneCmds.indexOf(sceneCmd);
		if(index >= 0) 
			this.sceneCmds.set(index, sceneCmd);
		else 
			this.sceneCmds.add(sceneCmd);
	}
	
	/**
	 * When addDirectly is true the key check is skipped, so one device can hold several entries.
	 */
	public void putSceneCmd(SceneCmd sceneCmd,boolean addDirectly) {
		if(sceneCmd == null) return;
		if(addDirectly)
			this.sceneCmds.add(sceneCmd);
		else putSceneCmd(sceneCmd);
	}
	
	public void delSceneCmd(SceneCmd sceneCmd) {
		if(sceneCmd == null) return;
		// Removes the first entry with the same key, whatever its delay or command.
		this.sceneCmds.remove(sceneCmd);
	}
	
	public void clearSceneCmds() {
		this.sceneCmds.clear();
	}

	/**
	 * @return the sceneCmdNumber
	 */
	public int getSceneCmdNumber() {
		// The stored count is kept apart from the list; nothing here ties it to
		// getSceneCmds().size().
		return sceneCmdNumner;
	}

	/**
	 * @param sceneCmdNumber the sceneCmdNumber to set
	 */
	public void setSceneCmdNumber(int sceneCmdNumber) {
		this.sceneCmdNumner = sceneCmdNumber;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		// The inherited hash times 31 plus sceneId; an inherited hash of 7 and sceneId 2 give 219.
		// This matches equals, which needs both parts.
		int result = super.hashCode();
		result = prime * result + this.sceneId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(super.equals(obj)){
			if (this == obj)
				return true;
			if (!super.equals(obj))
				return false;
			if (getClass() != obj.getClass())
				return false;
			Scene other = (Scene) obj;
			return this.sceneId == other.sceneId;
		}
		return false;
	}

	@Override  
	public Scene clone() {  
	    // The list is cloned so the copy can be changed on its own, but its SceneCmd entries stay
	    // shared.
	    Scene copy = (Scene)super.clone();  
	    copy.sceneCmds = (ArrayList<Scene.SceneCmd>) this.sceneCmds.clone();  
	    return copy;  
	} 
	@Override
	public String toString() {
		return String.format(Locale.CHINESE, "h:%d sc:%s",this.getHostId(),this.name);
	}
	
	public boolean hasDevice(Device device) {
		if(device == null)
			return false;
		for (SceneCmd sceneCmd : sceneCmds) {
			if(sceneCmd.deviceId == device.getDeviceId())
				return true;
		}
		return false;
	}
	
	/*
	 * 场景执行方式
	 */
	public enum SceneExecuteMode{
		STANDARD(0), 	// 标准
		FAST(1),		// 快速
		UNKNOW(-1);
		private int value = 0;
		
		private SceneExecuteMode(int value) {   
	        this.value = value;   
	    }
		public int value() {	return this.value;	}
        /**
         * Linear search over the constants: 1 gives FAST, and any code without a constant, such as
         * 7, gives UNKNOW.
         */
        public static SceneExecuteMode valueOf(int value) {     
            for (SceneExecuteMode mode : SceneExecuteMode.values()) {
                if (mode.value() == value) {   
                    return mode;   
                }   
            }
            return UNKNOW;
        }   
	}
	
	/**
	 * 场景包含的操作类
	 */
	public static final class SceneCmd implements Cmd{

		private static final long serialVersionUID = 3765163217600267334L;
		
		/**
		 * 设备id
		 */
		private int deviceId;
		
		/**
		 * 延时时间
		 */
		private int delayTime;
		
		/**
		 * getCmd, setData and getData delegate to this object. Only the device constructor and
		 * setCmd set it, so those calls need one set first.
		 */
		private Cmd cmd;
		
		/*
		 *  条件触发id
		 */
		private int logicId;
		
		/*
		 * 条件触发状态
		 */
		private boolean logicOn;
		
		/**
		 * 命令类型
		 */
		private SceneCmdType cmdTye = SceneCmdType.Device;
		
		/**
		 * 没有参数的构造函数
		 */
		public SceneCmd() {
			
		}
		
		
		/**
		 * 完整构造函数
		 * @param deviceId
		 * @param delayTime
		 * @param cmd
		 */
		public SceneCmd(int deviceId,int delayTime,Cmd cmd) {
			this.deviceId = deviceId;
			this.delayTime = delayTime;
			this.cmd = cmd;
			this.cmdTye = SceneCmdType.Device;
		}
		
		/*
		 * 条件触发器执行操作
		 */
		public SceneCmd(int logicId,int delayTime,boolean logicOn) {
			this.logicId = logicId;
			this.delayTime = delayTime;
			this.logicOn = logicOn;
			// This type makes logicId, not deviceId, the key in equals and hashCode.
			this.cmdTye = SceneCmdType.LogicOnOf;
		}

		public int getDeviceId() {
			return deviceId;
		}


		/**
		 * 设置设备id
		 * @param deviceId
		 */
		public void setDeviceId(int deviceId) {
			this.deviceId = deviceId;
		}


		public int getDelayTime() {
			return delayTime;
		}


		/**
		 * 设置延时时间
		 * @param delayTime
		 */
		public void setDelayTime(int delayTime) {
			this.delayTime = delayTime;
		}



		/**
		 * 设置命令
		 * @param cmd
		 */
		public void setCmd(Cmd cmd) {
			this.cmd = cmd;
		}
		@Override
		public int getCmd() {
			return cmd.getCmd();
		}
		
		public Cmd getCmdObj() {
			return cmd;
		}
		@Override
		public Cmd setData(byte[] data) {
			return cmd.setData(data);
		}
		@Override
		public byte[] getData() {
			return cmd.getData();
		}


		public SceneCmdType getCmdType() {
			return cmdTye;
		}


		public void setCmdType(SceneCmdType cmdType) {
			this.cmdTye = cmdType;
		}


		public int getLogicId() {
			return logicId;
		}


		public void setLogicId(int logicId) {
			this.logicId = logicId;
		}


		public boolean isLogicOn() {
			return logicOn;
		}


		public void setLogicOn(boolean logicOn) {
			this.logicOn = logicOn;
		}


		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Only the key counts: a device command for device 4 hashes to 31 + 4 = 35, whatever
			// its delay or command.
			return prime * result + (cmdTye == SceneCmdType.LogicOnOf?logicId:deviceId);
		}


		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SceneCmd other = (SceneCmd) obj;
			if(cmdTye == SceneCmdType.LogicOnOf) {
				if (logicId != other.logicId)
					return false;
			}
			else {
				if (deviceId != other.deviceId)
					return false;
			}
			return true;
		}
		
		
		@Override
		public String toString() {
			if(cmdTye == SceneCmdType.LogicOnOf)
				return String.format("{logicId=%d,delay=%d,status=%s}",this.logicId,this.delayTime,this.logicOn);
			else
				return String.format("{did=%d,delay=%d,cmd=%s}",this.deviceId,this.delayTime,cmd.toString());
		}


		@Override
		public SceneCmd clone() {
			SceneCmd sceneCmd = null;
			try {
				sceneCmd = (SceneCmd) super.clone();
				// Only a CmdShadow is copied deeply; any other Cmd is shared between the original
				// and the copy.
				if(this.cmd!=null && cmd instanceof CmdShadow){
					CmdShadow cmdShadow = (CmdShadow) this.cmd;
					sceneCmd.cmd = cmdShadow.clone();
				}
			} catch (CloneNotSupportedException e) {
				// Turns the checked exception into an unchecked one, so clone needs no throws
				// clause.
				throw new IllegalStateException("SceneCmd.clone()", e);
			}
			return sceneCmd;
		}
		
		public enum SceneCmdType {
			Device,
			LogicOnOf,
			Unknow
		}
	}
	
	

}
