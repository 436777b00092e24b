/*
 * Pairs a favorite kind (device, scene, scene array or unknown) with an id of any type, tied to a
 * host through the inherited hostId. Equality and hashing combine the base hostId check with the
 * kind and the id. Numeric ids are compared by their int value, so an Integer 7 and a Long 7 count
 * as the same favorite.
 */
package com.solmeno.data;

import com.noveogroup.android.log.Log;

/**
 * 
 * 收藏对象
 */
public class Favorite<T> extends HostDataEntity {
private static final long serialVersionUID = 8125684525689906401L;

	private FavoriteType type;


	private T favoriteId;

	public Favorite() {
	}

	/**
	 * @param type
	 * @param favoriteId
	 */
	public Favorite(FavoriteType type, T favoriteId) {
		super();
		this.type = type;
		this.favoriteId = favoriteId;
	}

	/**
	 * @return the type
	 */
	public FavoriteType getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(FavoriteType type) {
		this.type = type;
	}

	/**
	 * @return the favoriteId
	 */
	public T getFavoriteId() {
		return favoriteId;
	}

	/**
	 * @param favoriteId
	 *            the favoriteId to set
	 */
	public void setFavoriteId(T favoriteId) {
		this.favoriteId = favoriteId;
	}


	/**
	 * Starts from the base hash (31 plus the int of hostId), folds in the id, then adds the kind's
	 * hash. Numbers use intValue to stay consistent with equals; e.g. hostId 1 and id 7 give
	 * 31*32+7 = 999 before the kind is added.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		
		if (null==favoriteId) {
			result = prime * result ;
		} else if( favoriteId instanceof Number ){
			result = prime * result + ((Number) favoriteId).intValue() ;
		} else {
			result = prime * result + favoriteId.hashCode();
		}
		
		result = result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object obj) {
		if (super.equals(obj)) {
			if (this == obj)
				return true;
			if (!super.equals(obj))
				return false;
			if (getClass() != obj.getClass())
				return false;
			Favorite<T> other = (Favorite<T>) obj;
			if (type != other.type)
				return false;
			// Both null is a match. When both ids are Numbers the equals call is skipped and the
			// intValue check below decides, so Integer 3 and Long 3 match.
			if (favoriteId == null) {
				if (other.favoriteId != null)
					return false;
			} else if (!(favoriteId instanceof Number && other.favoriteId instanceof Number)
					&& !favoriteId.equals(other.favoriteId))
				return false;
			
			
			if (favoriteId instanceof Number && other.favoriteId instanceof Number
					&& ((Number)favoriteId).intValue()!=((Number)other.favoriteId).intValue() ) {
				Log.d("fav:this=%d that=%d",((Number)favoriteId).intValue(),((Number)other.favoriteId).intValue());
				return false;
			}
			
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return String.format("fav{type=%s,id=%s}", type, favoriteId);
	}

	public enum FavoriteType {
		Device, Scene, SceneArray, UnKnow
	}

	@Override
	public Favorite<?> clone() {
		return (Favorite<?>) super.clone();
	}

}
