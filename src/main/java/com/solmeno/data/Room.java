/*
 * A room on a host, identified by its room id within that host, with a name, a picture number and
 * a duplicate-free list of ID entries. Equality and hashing combine the base hostId with roomId.
 * update and the copy constructor move the id, name and picture but not the ID list.
 */
package com.solmeno.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 房间数据对象
 */
public class Room extends HostDataEntity {
	private static final long serialVersionUID = 803630807426850250L;
	private int roomId = -1;
	/**房间名称*/
	private String name;
	/** 房间类型 (（房间图片ID）) */
	private short pic = 1;

	private ArrayList<ID> ids = new ArrayList<>();

	public Room() {
		super();
	}

	public Room(int roomId, String name, short pic) {
		super();
		this.roomId = roomId;
		this.name = name;
		this.pic = pic;

	}

	/**
	 * Copies only roomId, name and pic; hostId and the other base fields stay at their defaults,
	 * and the ID list starts empty.
	 */
	public Room(Room room) throws NullPointerException {
		if (room == null) {
			throw new NullPointerException("room is null");
		}

		roomId = room.getRoomId();
		this.name = room.getName();
		pic = room.getPic();

	}

	/**
	 * @return 房间Id
	 */
	public int getRoomId() {
		return roomId;
	}

	/**
	 * 修改房间ID
	 * 
	 * @param roomId
	 *            the roomId to set
	 */
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/**
	 * @return 房间名
	 */
	public String getName() {
		return name;
	}

	/**
	 * 修改房间名
	 * 
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type 房间图片等级
	 */
	public short getPic() {
		return pic;
	}

	/**
	 * 修改房间图片等级
	 * 
	 * @param pic
	 *            the type to set
	 */
	public void setPic(short pic) {
		this.pic = pic;
	}

	public void putId(ID id) {
		if (!ids.contains(id)) {
			ids.add(id);
		}
	}

	public void putIds(List<ID> ids) {
		if (ids == null || ids.isEmpty()) {
			return;
		}

		for (ID iter : ids) {
			putId(iter);
		}
	}

	public ArrayList<ID> getIds() {
		// Returns a copy, so callers can't change the room's list through it.
		return new ArrayList<>(ids);
	}

	public void setIds(ArrayList<ID> ids) {
		// A non-empty list is merged into the current ids without removing existing entries; only
		// a null or empty list clears them.
		if (ids == null || ids.isEmpty()) {
			this.ids.clear();
		} else {
			putIds(ids);
		}
	}

	public Room update(Room room) {
		// Called first, so a null room throws there before any fields are copied.
		super.update(room);

		if (this == room) {
			return this;
		}

		this.roomId = room.getRoomId();
		this.name = room.getName();
		this.pic = room.getPic();

		return this;
	}

	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		// E.g. hostId 1 and roomId 2 give 31*32+2 = 994.
		int result = super.hashCode();
		result = prime * result + roomId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (super.equals(obj)) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Room other = (Room) obj;
			if (roomId != other.roomId)
				return false;
			return true;
		}
		return false;

	}

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "h:%d r:%s", getHostId(), name);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Room clone() {
		Room result = (Room) super.clone();
		// The new list holds the same ID objects as the original.
		result.ids = (ArrayList<ID>) ids.clone();
		return result;
	}

	
}
