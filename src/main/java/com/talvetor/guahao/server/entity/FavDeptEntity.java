package com.talvetor.guahao.server.entity;

import java.io.Serializable;

/**
 * A department in the user's favourites.
 */
public class FavDeptEntity implements Serializable {

	private static final long serialVersionUID = 1610829676146009651L;

	private String id;
	private String hospId;
	private String hospName;
	private String deptId;
	private String deptName;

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

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
