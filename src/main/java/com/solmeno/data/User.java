/*
 * Holds a host user's name, account, password, token, role, permitted room ids and notification
 * switches. update copies another user's state in, leaving the name and a few other fields as they
 * are, and equality and hashing combine the base entity's identity with the name. isDsCloudUser
 * decides the account kind from whether a token is present.
 */
package com.solmeno.data;

import android.text.TextUtils;

import com.solmeno.data.Constants.Role;

import java.util.ArrayList;

public class User extends HostDataEntity {

	private static final long serialVersionUID = 1484198159905891562L;

	private String name;
	private String account;
	private String passswd;
	private String userToken;

	private Role userRole;
	/**
	 * getRoomIds returns this list itself, and setRoomIds stores the given list by reference, so
	 * callers share it.
	 */
	private ArrayList<Integer> roomIds = new ArrayList<>();

	private boolean isMsmNoticeEnabled;
	private boolean isWeChatNoticeEnabled;
	private boolean isAppPushEnabled;
	private boolean isMailNoticeEnabled;
	private boolean isUserInfoFetched = false;

	private String userMark;
	private String userAlias;
	private String userImgUrl;

	public User() {
		super();
	}

	public User(String name) {
		this();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassswd() {
		return passswd;
	}

	public void setPassswd(String passswd) {
		this.passswd = passswd;
	}

	public Role getUserRole() {
		return userRole;
	}

	public void setUserRole(Role userRole) {
		this.userRole = userRole;
	}

	public ArrayList<Integer> getRoomIds() {
		return roomIds;
	}

	public void setRoomIds(ArrayList<Integer> roomIds) {
		this.roomIds = roomIds;
	}

	public void putRoomId(int roomId) throws IllegalArgumentException {
		// Negative ids throw; any other id, including one already present, is appended.
		if (roomId < 0)
			throw new IllegalArgumentException("roomId must be bigger than 0");

		roomIds.add(roomId);
	}

	public User update(User user) throws NullPointerException {
		super.update(user);
		// The early return matters for a self-update: clearing roomIds and then adding from the
		// same list would leave it empty.
		if (user == this)
			return this;

		// Name, account, the WeChat switch and the image URL are not copied and keep this user's
		// values.
		this.userRole = user.getUserRole();
		this.passswd = user.passswd;
		this.isAppPushEnabled = user.isAppPushEnabled;
		this.isMailNoticeEnabled = user.isMailNoticeEnabled;
		this.isMsmNoticeEnabled = user.isMsmNoticeEnabled;
		this.isUserInfoFetched = user.isUserInfoFetched;
		this.userAlias = user.userAlias;
		this.userToken = user.userToken;
		this.userMark = user.userMark;

		this.roomIds.clear();
		this.roomIds.addAll(user.getRoomIds());
		return this;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only the name plus the base hash, matching the fields that equals compares.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result + super.hashCode();
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public boolean isSmsNoticeEnabled() {
		return isMsmNoticeEnabled;
	}

	public boolean isWeChatNoticeEnabled() {
		return isWeChatNoticeEnabled;
	}

	public boolean isAppPushEnabled() {
		return isAppPushEnabled;
	}

	public boolean isMailNoticeEnabled() {
		return isMailNoticeEnabled;
	}

	public void setSmsNoticeEnabled(boolean isSmsNoticeEnabled) {
		this.isMsmNoticeEnabled = isSmsNoticeEnabled;
	}

	public void setWeChatNoticeEnabled(boolean isWeChatNoticeEnabled) {
		this.isWeChatNoticeEnabled = isWeChatNoticeEnabled;
	}

	public void setAppPushEnabled(boolean isAppPushEnabled) {
		this.isAppPushEnabled = isAppPushEnabled;
	}

	public void setMailNoticeEnabled(boolean isMailNoticeEnabled) {
		this.isMailNoticeEnabled = isMailNoticeEnabled;
	}

	public boolean isUserInfoFetched() {
		return isUserInfoFetched;
	}

	public synchronized void setUserInfoFetched(boolean isUserInfoFetched) {
		this.isUserInfoFetched = isUserInfoFetched;
	}

	public String getUserMark() {
		return userMark;
	}

	public void setUserMark(String userMark) {
		this.userMark = userMark;
	}

	public String getUserAlias() {
		return userAlias;
	}

	public void setUserAlias(String userAlias) {
		this.userAlias = userAlias;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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
			User other = (User) obj;
			// Two users are equal when the base entity matches and the names are equal, with two
			// null names counting as equal.
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;

			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return String.format("h:%d u:%s r:%s", super.getHostId(), name, userRole);
	}

	public boolean isDsCloudUser() {
		// A null or empty token means false, and any non-empty token means true.
		return !TextUtils.isEmpty(userToken);
	}

	@Override
	public User clone() {
		User clone = (User) super.clone();
		// The room id list is copied so the clone can add or remove ids without affecting the
		// original.
		clone.roomIds = (ArrayList<Integer>) this.roomIds.clone();
		return clone;
	}

}
