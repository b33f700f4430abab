package com.zenlavia.trust.net;

import com.zenlavia.trust.net.listeners.OnCheckVersionListener;
import com.zenlavia.trust.net.requests.CheckVersionRequest;

/**
 * 检查插件更新版本
 */
public class CheckVersionCmd extends BaseCmd {

	public void checkPlugVersion(CheckVersionRequest cvr, OnCheckVersionListener listener) {
		// Path assumed after DownloadPlugCmd's; the real one is not known.
		firePostCommand(SERVER + "/v1/plugin/checkversion.json", cvr,
				new CheckVersionCallback(this, listener));
	}
}
