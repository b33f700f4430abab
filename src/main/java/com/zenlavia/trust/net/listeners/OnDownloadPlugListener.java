/*
 * Keeps a per-url download record current as a download task reports events. It stores progress
 * numbers and a state string, sends a FAIL report when a download fails, and passes failure and
 * success on to subclasses. The record is looked up again on every call, and nothing is held in
 * fields.
 */
package com.zenlavia.trust.net.listeners;

import android.util.Log;

import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.net.SendDownloadInfoCmd;
import com.zenlavia.trust.net.requests.SendDownloadInfoRequest;

import org.tengxin.sv.cF;
import org.tengxin.sv.n;

/**
 * Every callback looks up the entry for the url and records a state string on it; any exception
 * from that bookkeeping (or from reporting a failure) is printed and swallowed. The subclass's
 * onFailure(String) and onSuccess(String, String) are called in any case.
 */
public abstract class OnDownloadPlugListener implements cF {

	@Override
	public void onCancel(int taskId, String url, String saveTo) {
		try {
			n.g().e(url).setState("cancel");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int taskId, String url, String cause, int errorNo,
			String failMsg) {
		try {
			// The state is set before the report is built, so a report that fails to send still
			// leaves the record marked. If the lookup throws, nothing is sent, but
			// onFailure(failMsg) below still runs.
			n.g().e(url).setState("failuer");

			// 上报错误信息
			PlugDownloadState plugDownloadState = n.g().e(url);
			SendDownloadInfoRequest request = new SendDownloadInfoRequest(
					plugDownloadState.getPulgId(),
					plugDownloadState.getVersion(), "FAIL");
			request.setError_code("download_failed");
			request.setError_msg(failMsg);
			request.setFile_size(plugDownloadState.getTotalByte());
			request.setMd5(plugDownloadState.getMd5());
			SendDownloadInfoCmd cmd = new SendDownloadInfoCmd();
			cmd.sendDownladInfo(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		onFailure(failMsg);
	}

	public abstract void onFailure(String failMsg);

	@Override
	public void onProgress(int taskId, String url, String saveTo,
			long byteWritten, long totalByte) {
		try {
			// Fraction done, rounded to two places: 1000 of 3000 bytes gives 33.33, which rounds
			// to 33 and becomes 0.33. A total of zero does not throw, because float division gives
			// NaN or Infinity instead.
			float percent = (float) Math.round((float) byteWritten / totalByte
					* 100) / 100;
			n.g().e(url).setPercent(percent);
			n.g().e(url).setByteWritted(byteWritten);
			n.g().e(url).setTotalByte(totalByte);
			n.g().e(url).setState("progress");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRetry(int taskId, String url, String saveTo) {
		try {
			n.g().e(url).setState("retry");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(int taskId, String url, String fileName, long totalByte) {
		try {
			Log.d("start", "onstart");
			n.g().e(url).setFilePath(fileName);
			n.g().e(url).setState("start");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop(int taskId, String url, String fileName) {
		try {
			n.g().e(url).setState("stop");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(int taskId, String url, String filePath) {
		try {
			n.g().e(url).setState("success");
		} catch (Exception e) {
			e.printStackTrace();
		}
		onSuccess(url, filePath);
	}

	/**
	 * Empty by default, so a subclass overrides it only when it needs the saved path.
	 */
	public void onSuccess(String url, String filePath) {}

}
