package com.talvetor.guahao.doctor;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Answer to "can this video consult be applied for": flag 1 = message only, 2 = an unfinished
 * video consult exists (consultId names it), other values let the user go ahead.
 */
public class DoctorIsBuyEntity implements Serializable {

	private static final long serialVersionUID = 3735663241214019594L;

	private int flag;
	private String message;
	private Long consultId;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Long getConsultId() {
		return consultId;
	}

	public void setConsultId(Long consultId) {
		this.consultId = consultId;
	}

	public void parseEntity(JSONObject json) {
		flag = json.optInt("flag", 0);
		message = json.optString("message", "");
		consultId = json.isNull("consultId") ? null : json.optLong("consultId");
	}
}
