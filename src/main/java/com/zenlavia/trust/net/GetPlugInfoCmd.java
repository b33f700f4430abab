package com.zenlavia.trust.net;

import com.zenlavia.trust.net.listeners.OnGetPlugInfoListener;
import com.zenlavia.trust.net.requests.GetPlugInfoRequest;

/**
 * 获取插件信息
 */
public class GetPlugInfoCmd extends BaseCmd {

	public void getPlugInfoList(GetPlugInfoRequest getPlugInfo, OnGetPlugInfoListener listener) {
		// Path assumed after DownloadPlugCmd's; the real one is not known.
		firePostCommand(SERVER + "/v1/plugin/info.json", getPlugInfo,
				new GetPlugInfoCallback(this, listener));
	}
}
