package com.zenlavia.trust.net;

import com.zenlavia.trust.data.PlugDownloadInfo;
import com.zenlavia.trust.net.requests.GsonStruct;

class DownloadPlugResponseStructure extends GsonStruct {

	// 表示用户自定义请求返回码
	public String return_code;
	// 表示服务器返回错误详细信息
	public String err_detail;
	public PlugDownloadInfo return_msg;

	public String getErr_detail() {
		return err_detail;
	}

	public String getReturn_code() {
		return return_code;
	}

	public PlugDownloadInfo getReturn_msg() {
		return return_msg;
	}
}
