package com.zenlavia.trust.net;

import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnCheckVersionListener;

import java.util.List;

import org.tengxin.sv.L;
import org.tengxin.sv.S;

class CheckVersionCallback extends APSimpleHttpListener {

	final CheckVersionCmd cmd;
	final OnCheckVersionListener listener;

	CheckVersionCallback(final CheckVersionCmd cmd,
						 final OnCheckVersionListener listener) {
		super();
		this.cmd = cmd;
		this.listener = listener;
	}


	@Override
	public void onSuccess(final int httpStatus,
						  final APSimpleHttpResponse response, String respBodyToStr) {
		// 解析检查更新响应结构
		L parser = new S().i().j();
		try {
			final CheckVersionResponseStructure responseStructure = parser.a(
					response.getResult(), CheckVersionResponseStructure.class);
			// 请求网络成功，根据自定义返回码处理后续业务逻辑
			if ("SUCCESS".equals(responseStructure.getReturn_code()) && responseStructure.getReturn_msg().getRecords_number() > 0) {
				// 处理targetList
				final List<PlugInfo> targetPubList = responseStructure.getReturn_msg().getList();
				cmd.mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onSuccess(targetPubList);
					}
				});
			} else if (responseStructure.getReturn_msg() != null && responseStructure.getReturn_msg().getRecords_number() == 0) {
				cmd.mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onNoUpdate();
					}
				});
			} else if (responseStructure.getErr_detail() != null) {
				// 失败
				cmd.mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure(responseStructure.getErr_detail());
					}
				});
			} else {
				// 其他错误
				cmd.mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure("unknown error");
					}
				});
			}

		} catch (final Exception e) {
			e.printStackTrace();
			onFailure(httpStatus, response, "unknown error");
		}
	}

	@Override
	public void onFailure(final int httpStatusCode,
						  final APSimpleHttpResponse response, final String errReason) {
		// 请求网络失败，直接通过mHandler调用回调接口告知调用者
		cmd.mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFailure(errReason);
			}
		});
	}
}
