package com.zenlavia.trust.net;

import android.os.Bundle;

import com.zenlavia.trust.data.PlugDownloadInfo;
import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;

import org.tengxin.sv.L;
import org.tengxin.sv.a;
import org.tengxin.sv.k;
import org.tengxin.sv.l;
import org.tengxin.sv.n;

class DownloadPlugCallback extends APSimpleHttpListener {

	final DownloadPlugCmd cmd;
	final PlugInfo plugInfo;
	final OnDownloadPlugListener listener;

	DownloadPlugCallback(final DownloadPlugCmd cmd, PlugInfo plugInfo, OnDownloadPlugListener listener) {
		super();
		this.cmd = cmd;
		this.plugInfo = plugInfo;
		this.listener = listener;
	}


	@Override
	public void onSuccess(final int httpStatus, final APSimpleHttpResponse response, String respBodyToStr) {
		L gson = new L();

		try {
			// 解序列化json字符串
			final DownloadPlugResponseStructure responseStructure = gson.a(response.getResult(), DownloadPlugResponseStructure.class);
			// 校验结果
			if ("SUCCESS".equals(responseStructure.getReturn_code())) {

				final PlugDownloadInfo plugDownloadInfo = responseStructure.getReturn_msg();
				// 放进下载队列
				PlugDownloadState state = new PlugDownloadState();
				state.setVersion(plugDownloadInfo.getVersion());
				state.setPulgId(plugDownloadInfo.getPlug_id());
				state.setPlug_name(plugInfo.getPlug_name());

				if (plugDownloadInfo.getDiff().getMd5() != null) {
					state.setMd5(plugDownloadInfo.getDiff().getMd5());
					state.setUrl(plugDownloadInfo.getDiff().getUri());
				} else {
					state.setMd5(plugDownloadInfo.getMd5());
					state.setUrl(plugDownloadInfo.getUri());
				}
				n.g().a(state);
				// 比较字段diff，如果不为空，则做差值更新
				if (plugDownloadInfo.getDiff().getUri() != null && a.a) {
					k task = new k();
					// 下载差分包的字段要存放diff有值的uri
					task.setUrl(plugDownloadInfo.getDiff().getUri());
					// 存放完整包的md5
					task.b(plugDownloadInfo.getMd5());
					task.c(plugDownloadInfo.getDiff().getBase_identification());
					task.setIdentification(plugDownloadInfo.getIdentification());
					task.a(plugDownloadInfo.getPlug_id());

					//回调
					a.a().a(task, new OnDownloadPlugListener() {
						@Override
						public void onSuccess(Bundle bundle) {
							listener.onSuccess(bundle);
						}

						@Override
						public void onFailure(String errMsg) {
							listener.onFailure("update faile, please try again :" + errMsg);
							//下载全包
							l job = new l();
							job.setUrl(plugDownloadInfo.getUri());
							job.d(plugDownloadInfo.getIdentification());
							// 存放插件id
							job.a(plugDownloadInfo.getPlug_id());
							a.a().a(job, listener);
						}

						@Override
						public void onProgressUpdate(Bundle bundle) {
							listener.onProgressUpdate(bundle);
						}

						@Override
						public void onStart(String plug_id) {
							listener.onStart(plug_id);
						}
					});
				} else {
					// 进行下载
					l job = new l();
					job.setUrl(plugDownloadInfo.getUri());
					job.d(plugDownloadInfo.getIdentification());
				
					// 存放插件id
					job.a(plugDownloadInfo.getPlug_id());
					a.a().a(job, listener);
				}

			} else {
				cmd.mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure(responseStructure.getErr_detail());
					}
				});
			}

		} catch (final Exception e) {
			e.printStackTrace();
			onFailure(httpStatus, response, e.toString());
		}
	}

	@Override
	public void onFailure(final int httpStatusCode, final APSimpleHttpResponse response, final String errReason) {
		cmd.mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFailure(errReason);
			}
		});
	}
}
