package com.zenlavia.trust.net.listeners;

import com.zenlavia.trust.data.PlugInfo;

import java.util.List;

/**
 * 检查更新响应监听器
 */
public interface OnCheckVersionListener {
	void onSuccess(List<PlugInfo> plugInfos);

	void onNoUpdate();

	void onFailure(String errMsg);
}
