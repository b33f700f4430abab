package com.talvetor.guahao.server.entity;

import java.io.Serializable;

/**
 * A hospital in the user's favourites.
 */
public class FavHospEntity implements Serializable {

	private static final long serialVersionUID = 293164387602582483L;

	private String id;
	private String hospId;
	private String hospName;
	private String hospLevel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHospId() {
		return hospId;
	}

	public void setHospId(String hospId) {
		this.hospId = hospId;
	}

	public String getHospName() {
		return hospName;
	}

	public void setHospName(String hospName) {
		this.hospName = hospName;
	}

	public String getHospLevel() {
		return hospLevel;
	}

	public void setHospLevel(String hospLevel) {
		this.hospLevel = hospLevel;
	}
}
