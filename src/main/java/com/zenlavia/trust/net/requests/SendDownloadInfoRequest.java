package com.zenlavia.trust.net.requests;

/**
 * 上报下载结果请求参数; status is for example "FAIL".
 */
public class SendDownloadInfoRequest extends GsonStruct {
	private String plug_id;
	private String version;
	private String status;
	private String error_code;
	private String error_msg;
	private long file_size;
	private String md5;

	public SendDownloadInfoRequest(String plug_id, String version, String status) {
		this.plug_id = plug_id;
		this.version = version;
		this.status = status;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
