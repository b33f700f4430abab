package com.zenlavia.trust.net;

import com.zenlavia.trust.net.requests.SendDownloadInfoRequest;

/**
 * 上报下载结果; nobody waits for the reply.
 */
public class SendDownloadInfoCmd extends BaseCmd {

	public void sendDownladInfo(SendDownloadInfoRequest request) {
		// Path assumed after DownloadPlugCmd's; the real one is not known.
		firePostCommand(SERVER + "/v1/plugin/downloadinfo.json", request,
				new APSimpleHttpListener() {
					@Override
					public void onSuccess(int httpStatus, APSimpleHttpResponse response,
							String respBodyToStr) {
					}

					@Override
					public void onFailure(int httpStatusCode, APSimpleHttpResponse response,
							String errReason) {
					}
				});
	}
}
