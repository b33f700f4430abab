package com.talvetor.guahao.server.entity;

import java.io.Serializable;

/**
 * The doctor found by a mobile number; expertId is "" when there is none.
 */
public class FindDoctorEntity implements Serializable {

	private static final long serialVersionUID = 4319226683640961502L;

	private String expertId;
	private String hospitalId;

	public String getExpertId() {
		return expertId;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
}
