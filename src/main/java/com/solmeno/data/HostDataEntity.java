/*
 * Base for records that belong to a host. It carries the host id, a create/edit/delete mode, an
 * ordering value within the host, one within a room and one within a directory, and a directory
 * id. Equality and hashing use the host id alone, and subclasses add their own keys on top. update
 * copies these base fields from another entity in place.
 */
package com.solmeno.data;

import java.io.Serializable;

/**
 * 主机数据实体基类
 */
public class HostDataEntity implements Serializable, Cloneable {

	/**
	 * 实体操作模式
	 * 
	 */
	public enum EntityMode {
		Create, Edit, Del, Unknow
	}

	private static final long serialVersionUID = 6096813768575200764L;

	/**
	 * 实体对应主机的Id
	 */
	private long hostId;

	/**
	 * 实体操作模式
	 */
	private EntityMode entityMode;


	private int order;
	
	private int orderInRoom;
	private int orderInDirectory;
	
	
	private int directoryId;
	
	
	

	/**
	 * @return the entityMode
	 */
	public EntityMode getEntityMode() {
		return entityMode;
	}

	/**
	 * @param entityMode
	 *            the entityMode to set
	 */
	public void setEntityMode(EntityMode entityMode) {
		this.entityMode = entityMode;
	}

	/**
	 * @return the hostId
	 */
	public long getHostId() {
		return hostId;
	}

	/**
	 * @param hostId
	 *            the hostId to set
	 */
	public void setHostId(long hostId) {
		this.hostId = hostId;
	}

	/** the order sort in host. */
	public int getOrder() {
		return order;
	}
	/** set the order. */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * @return the orderInRoom
	 */
	public int getOrderInRoom() {
		return orderInRoom;
	}

	/**
	 * @param orderInRoom the orderInRoom to set
	 */
	public void setOrderInRoom(int orderInRoom) {
		this.orderInRoom = orderInRoom;
	}

	/** the directory id*/
	public int getDirectoryId() {
		return directoryId;
	}

	/** set the directory id*/
	public void setDirectoryId(int directoryId) {
		this.directoryId = directoryId;
		
	}

	public int getOrderInDirectory() {
		return orderInDirectory;
	}
	
	public void setOrderInDirectory(int orderInDirectory) {
		this.orderInDirectory = orderInDirectory;
		
	}


	/**
	 * 更新主机数据实体对象
	 * 
	 * @param hostDataEntity
	 *            被更新的对象
	 * @return 更新后的新对象实例 {@link HostDataEntity}
	 */
	public HostDataEntity update(HostDataEntity hostDataEntity) {
		if (hostDataEntity == null) {
			throw new NullPointerException("data is null");
		}

		if (hostDataEntity == this) {
			return this;
		}

		// Overwrites all six base fields and returns this same instance; Room.update relies on
		// this before copying its own fields.
		this.hostId = hostDataEntity.hostId;
		this.entityMode = hostDataEntity.entityMode;
		this.order = hostDataEntity.order;
		this.orderInRoom = hostDataEntity.orderInRoom;
		this.orderInDirectory = hostDataEntity.orderInDirectory;
		this.directoryId = hostDataEntity.directoryId;

		return this;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The cast keeps the low 32 bits, so hostId 4294967301 hashes like 5; equals still
		// compares the full long.
		result = prime * result + (int) hostId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;

       // Any HostDataEntity subclass with the same hostId passes here; subclasses such as Room and
       // Favorite add their own class check.
       if (!(obj instanceof HostDataEntity)) {
			return false;
		}

		HostDataEntity other = (HostDataEntity) obj;

		if (hostId != other.hostId)
			return false;
		return true;
	}

	@Override
	protected HostDataEntity clone()  {
		// Because the class implements Cloneable, Object.clone is not expected to throw; if it
		// does, the checked exception is rethrown as an Error naming the class.
		try {
			return (HostDataEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(String.format("%s.clone()",this.getClass().getSimpleName()),e );
		}
	}
	
}
