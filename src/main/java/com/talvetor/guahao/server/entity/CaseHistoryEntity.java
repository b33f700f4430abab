/*
 * Serializable record of one past case or visit, holding plain getter and setter fields. It covers
 * the visit's date, weekday and half-day text, the doctor's name and titles, the department and
 * hospital, disease details, and patient sex, age, name and case type. No field is validated or
 * derived from another.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

public class CaseHistoryEntity implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 4108463159693044737L;
	/**
	 * Date and week are stored as separate strings, so nothing here keeps them consistent with
	 * each other.
	 */
	private String date;
	private String week;
	/**
	 * Set through setPMAM, whose parameter pMAM differs in case, so the bare assignment there
	 * reaches this field without needing this.
	 */
	private String PMAM;
	private String doctorName;
	private String academicTitle;
	private String techicalTitle;
	private String hospDeptName;
	private String hospitalName;
	private String diseaseStatus;
	private String diseases;
	private String diseaseSymptoms;
	/**
	 * A primitive, so it defaults to false when never set; which sex true stands for is not fixed
	 * by this class.
	 */
	private boolean sex;
	/**
	 * A primitive int, so an unset age reads as 0 rather than null.
	 */
	private int patientAge;
	private String caseType;
	private String patientName;
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getPMAM() {
		return PMAM;
	}
	public void setPMAM(String pMAM) {
		PMAM = pMAM;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public String getAcademicTitle() {
		return academicTitle;
	}
	public void setAcademicTitle(String academicTitle) {
		this.academicTitle = academicTitle;
	}
	public String getTechicalTitle() {
		return techicalTitle;
	}
	public void setTechicalTitle(String techicalTitle) {
		this.techicalTitle = techicalTitle;
	}
	public String getHospDeptName() {
		return hospDeptName;
	}
	public void setHospDeptName(String hospDeptName) {
		this.hospDeptName = hospDeptName;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getDiseaseStatus() {
		return diseaseStatus;
	}
	public void setDiseaseStatus(String diseaseStatus) {
		this.diseaseStatus = diseaseStatus;
	}
	public String getDiseases() {
		return diseases;
	}
	public void setDiseases(String diseases) {
		this.diseases = diseases;
	}
	public String getDiseaseSymptoms() {
		return diseaseSymptoms;
	}
	public void setDiseaseSymptoms(String diseaseSymptoms) {
		this.diseaseSymptoms = diseaseSymptoms;
	}
	public boolean isSex() {
		return sex;
	}
	public void setSex(boolean sex) {
		this.sex = sex;
	}
	public int getPatientAge() {
		return patientAge;
	}
	public void setPatientAge(int patientAge) {
		this.patientAge = patientAge;
	}
	public String getCaseType() {
		return caseType;
	}
	public void setCaseType(String caseType) {
		this.caseType = caseType;
	}
	public String getPatientName() {
		return patientName;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	
	
}
