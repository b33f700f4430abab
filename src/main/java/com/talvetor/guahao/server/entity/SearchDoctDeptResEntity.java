/*
 * Serializable search result for one department: its id, its name and the number of matching
 * doctors, kept in a hospital result's department list.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

public class SearchDoctDeptResEntity  implements Serializable {

	private static final long serialVersionUID = 6018617317834949727L;
	private String deptId;
	private String deptName;
	private int doctNum;
	
	public String getDeptId() {
		return deptId;
	}
	/**
	 * Despite the parameter names hospId and hospName, these setters fill the department id and
	 * name.
	 */
	public void setDeptId(String hospId) {
		this.deptId = hospId;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String hospName) {
		this.deptName = hospName;
	}
	public int getDoctNum() {
		return doctNum;
	}
	public void setDoctNum(int doctNum) {
		this.doctNum = doctNum;
	}


	
}
