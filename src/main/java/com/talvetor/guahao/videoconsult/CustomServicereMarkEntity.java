package com.talvetor.guahao.videoconsult;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A remark customer service added to a video consult order. Keys missing from the reply read as
 * "".
 */
public class CustomServicereMarkEntity implements Serializable {

	private static final long serialVersionUID = -7716432589103942517L;

	private String remark;
	private String createTime;

	public static CustomServicereMarkEntity parseCustomServicereMarkEntity(JSONObject json) {
		CustomServicereMarkEntity entity = new CustomServicereMarkEntity();
		entity.remark = json.optString("remark", "");
		entity.createTime = json.optString("createTime", "");
		return entity;
	}

	public String getRemark() {
		return remark;
	}

	public String getCreateTime() {
		return createTime;
	}
}
