/*
 * Holds the state of one smart host: naming, LAN address and port, gateway and cloud ids, online
 * and login flags, a six-byte clock, latest-firmware details, and its current and last login
 * users. Flags that several threads read and write are volatile or sit behind synchronized
 * accessors. update merges another box's fields into this one in place, and clone gives the copy
 * its own clock array. Identity comes only from the inherited hostId.
 */
package com.solmeno.data;

import android.text.TextUtils;

import com.solmeno.it2.cloud.ds.DsCloudDataManager;

import java.io.Serializable;

/**
 * 智能主机实体对象 {@link HostBox}
 */
public class HostBox extends HostDataEntity implements Serializable {
	/**主机时间的byte长度*/
	private static final int HOST_TIME_BYTE_ARRAY_LENGTH = 6;

	private static final long serialVersionUID = 2607975069286353762L;

	private String name;
	/**用户给主机起的昵称*/
	private String alias;
	private volatile boolean isLogined;
	private boolean isMainHost;
	private String ipAddr;

	private int tcpServicePort;


	/**DS网关id*/
	private String dsGatewayId;

	/** 主机检测到在线的mac地址 */
	private String mac;
	/** 主机时间 */
	private byte[] hostTime = { 0, 0, 0, 0, 0, 0 };
	private String hostVersion;
	/**主机返回的登录结果*/
	private volatile int authResult = -1;

	private boolean isLan;
	private boolean isCloudOnline;
	private boolean isLanOnLine;

	/**主机的最新版本*/
	private String hostLatestVerson;
	private String hostLatestVervionMd5;
	/**最新版本url */
	private String hostlatestVersionUrl;
	/**主机数据是否加载完成*/
	private volatile boolean isHostDataLoadFinished = false;

	private String hostCloudServiceId;

	/**主机当前已登录用户*/
	private User currentLoginUser;
	/**主机最后登录用户*/
	private User lastLoginUser;
	
	public HostBox() {
		
	}
	
	/**
	 * Only hostId, name and the main-host flag are set; every flag starts false, the port starts
	 * at 0 and authResult starts at -1.
	 */
	public HostBox(long hostId,String name,boolean ismainHost){
		super.setHostId(hostId);
		this.name = name;
		this.isMainHost = ismainHost;
	}

	

	public String getHostCloudServiceId() {
		return hostCloudServiceId;
	}

	public void setHostCloudServiceId(String hostCloudServiceId) {
		this.hostCloudServiceId = hostCloudServiceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean isMainHost() {
		return isMainHost;
	}

	public void setMainHost(boolean isMainHost) {
		this.isMainHost = isMainHost;
	}

	/**
	 * Synchronized on this box, as are the other flag accessors; isOnLine below reads the two
	 * online flags without the lock.
	 */
	public synchronized boolean isLogined() {
		return isLogined;
	}

	public synchronized void setLogined(boolean isLogined) {
		this.isLogined = isLogined;
	}

	/**
	 * 合并更新主机对象
	 * @param hostBox 更新后的主机对象
	 * @return 新的主机对象实例
	 */
	public HostBox update(HostBox hostBox) {
		// Copies this box's own fields from hostBox and returns this same instance, not a new one.
		// Base fields such as hostId and order are left as they were, and so are the
		// latest-version name, MD5 and URL. A null argument throws, and passing the box itself
		// returns at once.
		if (hostBox == null) {
			throw new NullPointerException("hostBox is null");
		}

		if (hostBox == this) {
			return this;
		}
		
		this.name = hostBox.name;
		this.isLogined = hostBox.isLogined;
		this.isMainHost = hostBox.isMainHost;
		this.ipAddr = hostBox.ipAddr;
		this.tcpServicePort = hostBox.tcpServicePort;

		this.hostCloudServiceId =  hostBox.hostCloudServiceId;
		this.dsGatewayId = hostBox.dsGatewayId;
		this.mac = hostBox.mac;
		this.hostVersion = hostBox.hostVersion;
		// hostTime is copied, so setHostTime on either box leaves the other's time as it is.
		this.hostTime = hostBox.hostTime.clone();
		this.isLan = hostBox.isLan;
		this.isCloudOnline = hostBox.isCloudOnline;
		this.isLanOnLine = hostBox.isLanOnLine;
		
		this.isHostDataLoadFinished = hostBox.isHostDataLoadFinished;
		
		this.alias = hostBox.alias;
		this.authResult = hostBox.authResult;
		this.currentLoginUser = hostBox.currentLoginUser;
		this.lastLoginUser = hostBox.lastLoginUser;
		
		this.ipAddr = hostBox.ipAddr;
		
		return this;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public int getTcpServicePort() {
		return tcpServicePort;
	}

	public void setTcpServicePort(int tcpServicePort) {
		this.tcpServicePort = tcpServicePort;
	}

	public String getHostVersion() {
		return hostVersion;
	}

	public void setHostVersion(String hostVersion) {
		this.hostVersion = hostVersion;
	}

	public String getDsGatewayId() {
		return dsGatewayId;
	}

	public void setDsGatewayId(String dsGatewayId) {
		this.dsGatewayId = dsGatewayId;
	}

	/**
	 * True when the host is reachable over either path: online on the LAN or online through the
	 * cloud.
	 */
	public boolean isOnLine() {
		return isLanOnLine || isCloudOnline;
	}

	public synchronized boolean isCloudOnline() {
		return isCloudOnline;
	}

	public synchronized void setCloudOnline(boolean isCloudOnline) {
		this.isCloudOnline = isCloudOnline;

	}

	public synchronized boolean isLanOnLine() {
		return isLanOnLine;
	}

	public synchronized void setLanOnLine(boolean isLanOnLine) {
		this.isLanOnLine = isLanOnLine;

	}

	public synchronized boolean isLan() {
		return isLan;
	}

	public synchronized void setLan(boolean isLan) {
		this.isLan = isLan;
	}

	/**
	 * The cloud manager is asked only when a gateway id is set; with a null or empty id the result
	 * is false.
	 */
	public boolean isBind() {
		boolean result = false;
		if (!TextUtils.isEmpty(dsGatewayId)) {
			result = DsCloudDataManager.isBind(this);
		}

		return result;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * Returns the live array, so writes into it change this box's clock; the layout is year minus
	 * 2000, month, day, hour, minute, second.
	 */
	public byte[] getHostTime() {
		return hostTime;
	}

	/**
	 * Null input, or an array of any length other than six, is ignored and the old time is kept; a
	 * valid array is copied into the existing buffer rather than held.
	 */
	public void setHostTime(byte[] hostTime) {
		if (hostTime != null && hostTime.length == HOST_TIME_BYTE_ARRAY_LENGTH) {
			System.arraycopy(hostTime, 0, this.hostTime, 0, HOST_TIME_BYTE_ARRAY_LENGTH);
		}
	}

	/**
	 * Each value is cut to a byte; e.g. 2024, 3, 9 becomes 24, 3, 9, while a year such as 2200
	 * gives an offset of 200, which wraps to -56.
	 */
	public void setHostTime(int year, int month, int day, int hour, int minute, int second) {
		// the year is stored as an offset from 2000
		hostTime[0] = (byte) (year - 2000);
		hostTime[1] = (byte) month;
		hostTime[2] = (byte) day;
		hostTime[3] = (byte) hour;
		hostTime[4] = (byte) minute;
		hostTime[5] = (byte) second;
	}

	/**
	 * Stays -1 until a login result is stored.
	 */
	public int getAuthResult() {
		return authResult;
	}

	public void setAuthResult(int authResult) {
		this.authResult = authResult;
	}

	public String getHostLatestVersion() {
		return hostLatestVerson;
	}

	public void setHostLatestVersion(String hostLatestVersion) {
		this.hostLatestVerson = hostLatestVersion;
	}

	public String getHostLatestVersionMd5() {
		return hostLatestVervionMd5;
	}

	public void setHostLatestVersionMd5(String hostLatestVersionMd5) {
		this.hostLatestVervionMd5 = hostLatestVersionMd5;
	}

	public String getHostlatestVersionUrl() {
		return hostlatestVersionUrl;
	}

	public synchronized void setHostlatestVersionUrl(String hostlatestVersionUrl) {
		this.hostlatestVersionUrl = hostlatestVersionUrl;
	}

	public synchronized boolean isHostDataLoadFinished() {
		return isHostDataLoadFinished;
	}

	public synchronized void setHostDataLoadFinished(boolean isHostDataLoadFinished) {
		this.isHostDataLoadFinished = isHostDataLoadFinished;
	}

	public User getCurrentLoginUser() {
		return currentLoginUser;
	}

	public void setCurrentLoginUser(User currentLoginUser) {
		this.currentLoginUser = currentLoginUser;
	}

	public User getLastLoginUser() {
		return lastLoginUser;
	}

	public void setLastLoginUser(User lastLoginUser) {
		this.lastLoginUser = lastLoginUser;
	}

	/**
	 * Two boxes are equal when their hostIds match, whatever their other fields hold.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		return String.format("h:%d h:%s", getHostId(), name);
	}

	@Override
	public HostBox clone() {
		// The base clone is shallow; the clock array is then replaced with a fresh copy, while the
		// user objects and strings stay shared.
		HostBox result = (HostBox) super.clone();
		result.hostTime = hostTime.clone();
		
		return result;
	}

	

	
}
