package com.zenlavia.trust.net.listeners;

/**
 * 扩展参数响应监听器; onSuccess gets the reply body.
 */
public interface OnGetExtParaListener {
	void onSuccess(String result);

	void onFailure(String errMsg);
}
