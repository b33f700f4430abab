package com.talvetor.guahao.dao;

/**
 * Row object for ExpertInfoDao: the name and photo of an expert, one row per expertId.
 */
public class ExpertInfo {

	private Long id;
	private String expertId;
	private String doctorName;
	private String doctorPhoto;

	public ExpertInfo() {
	}

	public ExpertInfo(Long id) {
		this.id = id;
	}

	public ExpertInfo(Long id, String expertId, String doctorName, String doctorPhoto) {
		this.id = id;
		this.expertId = expertId;
		this.doctorName = doctorName;
		this.doctorPhoto = doctorPhoto;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getExpertId() {
		return expertId;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorPhoto() {
		return doctorPhoto;
	}

	public void setDoctorPhoto(String doctorPhoto) {
		this.doctorPhoto = doctorPhoto;
	}
}
