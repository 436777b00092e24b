/*
 * Models a scene list: an id, a name, a room id, a picture number, a stored command count and an
 * ordered list of SceneArrayCmd entries. Each entry pairs a command object of any type with a
 * delay. Entries are keyed by their command object alone, so the put methods replace the entry
 * holding an equal command. update, getSceneListCmds and clone copy the list but share its
 * entries. Identity is the inherited equality plus sceneArrayId.
 */
package com.solmeno.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 场景列表
 * 场景列表包含了多个场景
 **/
public class SceneArray extends HostDataEntity  {
	
	private static final long serialVersionUID = 4179884876610430162L;

	/**
	 * 场景列表id
	 */
	private int sceneArrayId;
	
	/**
	 * 场景列表名称
	 */
	private String name;
	
	/**
	 * 房间id
	 */
	private int roomId;

	/**
	 * 场景图片
	 */
	private short picNo=1;
	
	/**
	 * 场景列表所包含的场景
	 */
	private ArrayList<SceneArrayCmd<?>> sceneArrayCmds = new ArrayList<SceneArray.SceneArrayCmd<?>>();

	/*****场景列表的操作命令数***/
	private int sceneArrayCmdNumber;

	/**
	 * 无参数构造函数
	 */
	public SceneArray() {
		
	}
	
	/**
	 * Only the id is set; picNo keeps its default of 1.
	 */
	public SceneArray(int id) {
		this.sceneArrayId=id;
	}
	public int getSceneArrayId() {
		return sceneArrayId;
	}


	public void setSceneArrayId(int sceneArrayId) {
		this.sceneArrayId = sceneArrayId;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public int getRoomId() {
		return roomId;
	}


	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public short getPicNo() {
		return picNo;
	}


	public void setPicNo(short picNo) {
		this.picNo = picNo;
	}

	/**
	 * @return the sceneArrayCmdNumber
	 */
	public int getSceneArrayCmdNumber() {
		return sceneArrayCmdNumber;
	}



	/**
	 * @param sceneArrayCmdNumber the sceneArrayCmdNumber to set
	 */
	public void setSceneArrayCmdNumber(int sceneArrayCmdNumber) {
		this.sceneArrayCmdNumber = sceneArrayCmdNumber;
	}



	public ArrayList<SceneArrayCmd<?>> getSceneListCmds() {
		// Returns a fresh list each call, so changing it leaves this object unchanged, though the
		// entries are shared.
		return new ArrayList<SceneArray.SceneArrayCmd<?>>(this.sceneArrayCmds);
	}


	public void setSceneArrayCmds(ArrayList<SceneArrayCmd<?>> sceneArrayCmds) {
		this.sceneArrayCmds.clear();
		// The argument must be non-null, since addAll throws on null. Entries are added as given,
		// with no key check.
		this.sceneArrayCmds.addAll(sceneArrayCmds);
	}
	
	public void putSceneArrayCmd(SceneArrayCmd<?> sceneArrayCmd) {
		if(sceneArrayCmd == null) return;
		// Replaces or appends by command equality. With entries for commands A and B, putting A
		// with a new delay replaces the first entry in place, while a command C is appended.
		int index = this.sceneArrayCmds.indexOf(sceneArrayCmd);
		if(index >= 0) 
			this.sceneArrayCmds.set(index, sceneArrayCmd); 
		else 
			this.sceneArrayCmds.add(sceneArrayCmd);
	}

	public void putSceneArrayCmd(SceneArrayCmd<?> sceneArrayCmd,boolean addDirectly) {
		if(sceneArrayCmd == null) return;
		// When addDirectly is true, the entry is appended even if an equal command is present.
		if(addDirectly)
			this.sceneArrayCmds.add(sceneArrayCmd);
		else
			putSceneArrayCmd(sceneArrayCmd);
	}
	
	public void delSceneArrayCmd(SceneArrayCmd<?> sceneArrayCmd) {
		if(sceneArrayCmd == null) return;
		this.sceneArrayCmds.remove(sceneArrayCmd);
	}
	
	public void clearSceneArrayCmds() {
		this.sceneArrayCmds.clear();
	}


	public SceneArray update(SceneArray sceneList) {
		super.update(sceneList);
		// This check must come before clear(), or the snapshot read in the loop would already be
		// empty.
		if(sceneList == this) return this;
		this.name = sceneList.name;
		this.picNo = sceneList.picNo;
		this.roomId = sceneList.roomId;
		this.sceneArrayCmds.clear();
		this.sceneArrayCmdNumber = sceneList.sceneArrayCmdNumber;
		for (SceneArrayCmd<?> sceneListCmd: sceneList.getSceneListCmds()) {
			this.sceneArrayCmds.add(sceneListCmd);
		}
		return this;
	}
		
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Mixes sceneArrayId into the inherited hash, matching the two parts that equals compares.
		result = prime * result + this.sceneArrayId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		SceneArray other = (SceneArray) obj;
		return this.sceneArrayId == other.sceneArrayId;
	}

	@Override
	public String toString() {
		// Returns only the name, which is null until it is set.
		return this.name;
	}
	
	@Override  
	public SceneArray clone() {  
	    SceneArray copy = (SceneArray)super.clone();  
	    // The copy gets its own list, which it can change on its own, but holds the same
	    // SceneArrayCmd objects.
	    copy.sceneArrayCmds = (ArrayList<SceneArray.SceneArrayCmd<?>>) this.sceneArrayCmds.clone();  
	    return copy;  
	}  
	/**
	 * 场景列表包含的命令
	 */
	public static final class SceneArrayCmd<T> implements Serializable,Cloneable {

		private static final long serialVersionUID = -5548399602470262024L;
		/**
		 * 执行的命令对象
		 */
		 T cmd;
		
		
		/**
		 * 该命令的执行的延时时间
		 */
		 int delayTime;
		 
		public SceneArrayCmd(T cmd) {
			super();
			this.cmd = cmd;
		}

		public SceneArrayCmd(T cmd, int delayTime) {
			super();
			this.cmd = cmd;
			this.delayTime = delayTime;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Only cmd is hashed: the result is 31 + cmd.hashCode(), or 31 for a null command.
			result = prime * result + ((cmd == null) ? 0 : cmd.hashCode());
			return result;
		}

		public T getCmd() {
			return cmd;
		}


		/**
		 * 设置执行的命令
		 * @param cmd
		 */
		public void setCmd(T cmd) {
			this.cmd = cmd;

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


		@SuppressWarnings("unchecked")
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SceneArrayCmd<T> other = (SceneArrayCmd<T>) obj;
			// Compares only the commands, and two nulls count as equal. delayTime is ignored, so
			// entries that differ only in delay share a key.
			if (cmd == null) {
				if (other.cmd != null)
					return false;
			} else if (!cmd.equals(other.cmd))
				return false;
			return true;
		}

		
		@Override
		public String toString() {
			return String.format("{cmd=%s,delay=%d}",this.cmd,this.delayTime);
		}
	}
}
