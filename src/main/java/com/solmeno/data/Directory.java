package com.solmeno.data;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 虚拟目录，只保存在手机上，不上传主机。成员各自记录所在目录的Id（directoryId）。
 */
public class Directory extends HostDataEntity {
	private static final long serialVersionUID = -4310652818273367431L;

	/**
	 * Ids are handed out from the current time in seconds upwards, so they are never 0 (no
	 * directory) and do not repeat ids of directories saved in an earlier run.
	 */
	private static final AtomicInteger ID_SEQUENCE = new AtomicInteger(
			(int) (System.currentTimeMillis() / 1000));

	/** 目录Id */
	private int id;
	/** 目录名称 */
	private String name;
	/** 目录所在房间Id */
	private int roomId;
	/** 目录图片 */
	private int pic;

	public Directory(String name, int roomId, int pic) {
		super();
		this.id = ID_SEQUENCE.incrementAndGet();
		this.name = name;
		this.roomId = roomId;
		this.pic = pic;
	}

	public int getId() {
		return id;
	}

	/**
	 * For a directory this is its own id, the key it is stored and deleted by; the inherited
	 * field means the directory an entity sits in.
	 */
	@Override
	public int getDirectoryId() {
		return id;
	}

	public int getRoomId() {
		return roomId;
	}

	/**
	 * Copies name, roomId and pic; the id stays.
	 */
	public Directory update(Directory directory) {
		super.update(directory);

		if (this == directory) {
			return this;
		}

		this.name = directory.name;
		this.roomId = directory.roomId;
		this.pic = directory.pic;

		return this;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (super.equals(obj)) {
			if (this == obj)
				return true;
			if (getClass() != obj.getClass())
				return false;
			Directory other = (Directory) obj;
			return id == other.id;
		}
		return false;
	}

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "h:%d d:%d %s", getHostId(), id, name);
	}
}
