package com.solmeno.it2.cloud.ds;

/**
 * One item of the gwList the cloud returns with the user info (parsed by fastjson).
 */
public class DSSmartGatewayBean {

	/** The hub's cloud service id. */
	private String mac;

	private String gwCode;

	private String version;

	/** 1 when the gateway is online. */
	private int gwOnline;

	/** Two hex chars of icon number followed by the name. */
	private String gwAlias;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getGwCode() {
		return gwCode;
	}

	public void setGwCode(String gwCode) {
		this.gwCode = gwCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getGwOnline() {
		return gwOnline;
	}

	public void setGwOnline(int gwOnline) {
		this.gwOnline = gwOnline;
	}

	public String getGwAlias() {
		return gwAlias;
	}

	public void setGwAlias(String gwAlias) {
		this.gwAlias = gwAlias;
	}
}
