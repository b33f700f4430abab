package com.talvetor.guahao.video;

import java.io.Serializable;

/**
 * Who joins a video meeting: the user id and the user type.
 */
public class VideoUserInfo implements Serializable {

	private static final long serialVersionUID = 2332575115150254276L;

	private long userId;
	private int userType;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
