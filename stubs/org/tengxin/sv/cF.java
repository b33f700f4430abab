// Stand-in for the obfuscated plugin-trust SDK class org.tengxin.sv.cF (not served by any registry): the download listener, with the members the app implements or calls.
package org.tengxin.sv;

import android.os.Bundle;

public interface cF {
	void onCancel(int taskId, String url, String saveTo);

	void onFailure(int taskId, String url, String cause, int errorNo, String failMsg);

	void onProgress(int taskId, String url, String saveTo, long byteWritten, long totalByte);

	void onRetry(int taskId, String url, String saveTo);

	void onStart(int taskId, String url, String fileName, long totalByte);

	void onStop(int taskId, String url, String fileName);

	void onSuccess(int taskId, String url, String filePath);

	void onSuccess(Bundle bundle);

	void onProgressUpdate(Bundle bundle);

	void onStart(String plugId);
}
