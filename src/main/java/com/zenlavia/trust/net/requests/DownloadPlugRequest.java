package com.zenlavia.trust.net.requests;

/**
 * 下载插件请求参数
 */
public class DownloadPlugRequest extends GsonStruct {
	private String plug_id;
	private String version;
	private String identification;

	public void setPlug_id(String plug_id) {
		this.plug_id = plug_id;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}
}
