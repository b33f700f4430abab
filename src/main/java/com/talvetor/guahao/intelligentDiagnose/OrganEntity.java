package com.talvetor.guahao.intelligentDiagnose;

import java.io.Serializable;

/**
 * A body part to choose symptoms from; sex selects the symptom set.
 */
public class OrganEntity implements Serializable {

	private static final long serialVersionUID = 1377372146525747047L;

	private String organId;
	private String organName;
	private int sex;

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
