package com.zenlavia.trust.net.listeners;

/**
 * 获取设备UUID响应监听器
 */
public interface OnGetUUIDListener {
	void onSuccess(String apuuid);

	void onFailure(String errMsg);
}
