package com.talvetor.guahao.consult;

import com.talvetor.guahao.server.entity.Gender;

import java.io.Serializable;

/**
 * A consult friend; passed between screens as an Intent extra.
 */
public class ConsultFriendEntity implements Serializable {

	private static final long serialVersionUID = 4535447913362925511L;

	private String friendId;
	private String friendName;
	private String friendPhoto;
	private int age;
	private Gender sex;

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getFriendPhoto() {
		return friendPhoto;
	}

	public void setFriendPhoto(String friendPhoto) {
		this.friendPhoto = friendPhoto;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public Gender getSex() {
		return sex;
	}

	public void setSex(Gender sex) {
		this.sex = sex;
	}
}
