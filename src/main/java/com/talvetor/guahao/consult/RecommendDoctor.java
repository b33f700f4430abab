package com.talvetor.guahao.consult;

import java.io.Serializable;

/**
 * A doctor recommended for consults.
 */
public class RecommendDoctor implements Serializable {

	private static final long serialVersionUID = 2546644584920150377L;

	private String doctorName;
	private String doctorId;
	private String departmentName;
	private String hospitalName;
	private String departmentId;
	private String hospitalId;
	private String doctorPhoto;
	private String doctorAcademicTitle;
	private String doctorTechnicalTitle;
	private String feature;
	private int volunteerRemainCount;

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getDoctorPhoto() {
		return doctorPhoto;
	}

	public void setDoctorPhoto(String doctorPhoto) {
		this.doctorPhoto = doctorPhoto;
	}

	public String getDoctorAcademicTitle() {
		return doctorAcademicTitle;
	}

	public void setDoctorAcademicTitle(String doctorAcademicTitle) {
		this.doctorAcademicTitle = doctorAcademicTitle;
	}

	public String getDoctorTechnicalTitle() {
		return doctorTechnicalTitle;
	}

	public void setDoctorTechnicalTitle(String doctorTechnicalTitle) {
		this.doctorTechnicalTitle = doctorTechnicalTitle;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public int getVolunteerRemainCount() {
		return volunteerRemainCount;
	}

	public void setVolunteerRemainCount(int volunteerRemainCount) {
		this.volunteerRemainCount = volunteerRemainCount;
	}
}
