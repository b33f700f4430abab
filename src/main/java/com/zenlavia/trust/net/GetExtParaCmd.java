package com.zenlavia.trust.net;

import com.zenlavia.trust.net.listeners.OnGetExtParaListener;
import com.zenlavia.trust.net.requests.GetExtParasRequest;

/**
 * 获取扩展参数; the reply body is handed over as it came.
 */
public class GetExtParaCmd extends BaseCmd {

	public void getExtParas(GetExtParasRequest extPara, final OnGetExtParaListener listener) {
		// Path assumed after DownloadPlugCmd's; the real one is not known.
		firePostCommand(SERVER + "/v1/plugin/extparas.json", extPara,
				new APSimpleHttpListener() {
					@Override
					public void onSuccess(int httpStatus, final APSimpleHttpResponse response,
							String respBodyToStr) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(response.getResult());
							}
						});
					}

					@Override
					public void onFailure(int httpStatusCode, APSimpleHttpResponse response,
							final String errReason) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(errReason);
							}
						});
					}
				});
	}
}
