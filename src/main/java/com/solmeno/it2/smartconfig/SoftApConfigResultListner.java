/*
 * Callback that receives an integer result code from a SoftAP configuration.
 */
package com.solmeno.it2.smartconfig;

/**
 * SoftAP配置回掉接口
 */
public interface SoftApConfigResultListner {

	public abstract void softApConfigResult(int code);
}
