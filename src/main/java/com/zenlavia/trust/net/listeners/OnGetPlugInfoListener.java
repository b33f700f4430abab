package com.zenlavia.trust.net.listeners;

import com.zenlavia.trust.data.PlugInfo;

import java.util.List;

/**
 * 获取插件信息响应监听器
 */
public interface OnGetPlugInfoListener {
	void onSuccess(List<PlugInfo> plugInfos);

	void onNoUpdate();

	void onFailure(String errMsg);
}
