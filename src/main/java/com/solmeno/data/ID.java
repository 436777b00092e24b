/*
 * Pairs a member kind with an int id so that, for example, Device 5 and Scene 5 stay distinct as
 * map keys or set entries. Instances come only from obtainIDObj and their fields are final.
 * equals, hashCode and toString all use both parts; toString gives, for example, Device:5.
 */
package com.solmeno.data;

import java.io.Serializable;

/**
 * 房间成员标识：成员类型加成员Id。不可变，按值比较。
 */
public final class ID implements Serializable {

	private static final long serialVersionUID = -2795163470120487352L;

	public enum IDType {
		Device, Scene, SceneArray
	}

	private final IDType idType;

	private final int idValue;

	private ID(IDType idType, int idValue) {
		this.idType = idType;
		this.idValue = idValue;
	}

	public static ID obtainIDObj(IDType idType, int idValue) {
		return new ID(idType, idValue);
	}

	public IDType getIdType() {
		return idType;
	}

	public int getIdValue() {
		return idValue;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null type hashes as 0, so hashCode does not throw on null.
		result = prime * result + ((idType == null) ? 0 : idType.hashCode());
		result = prime * result + idValue;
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
		ID other = (ID) obj;
		return idType == other.idType && idValue == other.idValue;
	}

	@Override
	public String toString() {
		return String.format("%s:%d", idType, idValue);
	}
}
