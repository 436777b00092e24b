package com.solmeno.it2.smartconfig;

import com.solmeno.data.HostBox;

/**
 * EasyLink模块对外的一个接口
 */
public interface EasyLinkResultListner {

	/**
	 * 获取easylink的结果：失败或者成功
	 * 
	 * @see HostBox
	 */
	public void easyLinkResult(int code, HostBox hostBox);
}
