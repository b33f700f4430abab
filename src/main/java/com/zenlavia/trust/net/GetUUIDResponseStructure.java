package com.zenlavia.trust.net;

import com.zenlavia.trust.net.requests.GsonStruct;

class GetUUIDResponseStructure extends GsonStruct {

	static final String RETURN_CODE_SUCCESS = "SUCCESS";

	// 表示用户自定义请求返回码
	public String return_code;
	// 表示服务器返回错误详细信息
	public String err_detail;
	public GetUUIDReturnMsg return_msg;

	public String getErr_detail() {
		return err_detail;
	}

	public String getReturn_code() {
		return return_code;
	}

	public GetUUIDReturnMsg getReturn_msg() {
		return return_msg;
	}

	public void setErr_detail(String err_detail) {
		this.err_detail = err_detail;
	}

	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}

	public void setReturn_msg(GetUUIDReturnMsg return_msg) {
		this.return_msg = return_msg;
	}

}
