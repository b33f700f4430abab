package com.zenlavia.trust.net;

import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;
import com.zenlavia.trust.net.requests.DownloadPlugRequest;

import org.tengxin.sv.A;

/**
 * 下载插件
 */
public class DownloadPlugCmd extends BaseCmd {

	/**
	 * 下载插件
	 *
	 * @param plugInfo 插件信息
	 * @param listener 下载插件监听器
	 */
	public void downloadPlug(PlugInfo plugInfo, OnDownloadPlugListener listener) {
		DownloadPlugRequest downloadPlugRequest = new DownloadPlugRequest();
		downloadPlugRequest.setPlug_id(plugInfo.getPlug_id());
		downloadPlugRequest.setVersion(plugInfo.getVersion());

        // 请求使用的标识
        String uuid = A.a(plugInfo.getPlug_id(), plugInfo.getIdentification());
        if (uuid != null) {
            downloadPlugRequest.setIdentification(uuid);
        }

		final DownloadPlugCallback callback = new DownloadPlugCallback(this, plugInfo, listener);
		firePostCommand(SERVER + "/v1/plugin/download.json", downloadPlugRequest, callback);

	}
}
