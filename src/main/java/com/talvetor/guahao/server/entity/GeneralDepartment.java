package com.talvetor.guahao.server.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A group of departments under one name.
 */
public class GeneralDepartment implements Serializable {

	private static final long serialVersionUID = 3014113481564465191L;

	private String name;
	private List<Department> departmentList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Department> getDepartmentList() {
		return departmentList;
	}

	public void setDepartmentList(List<Department> departmentList) {
		this.departmentList = departmentList;
	}
}
