package com.talvetor.guahao.server.entity;

import java.io.Serializable;

/**
 * One case history (visit) of a patient. PMAM is the half day of the visit.
 */
public class DiseaseSituationEntity implements Serializable {

	private static final long serialVersionUID = 1021353679457818903L;

	private String dossierId;
	private String date;
	private String week;
	private int PMAM;
	private String patientId;
	private String doctorName;
	private String academicTitle;
	private String hospDeptName;
	private String hospitalName;
	private int state;
	private String diseases;
	private String patientName;
	private int patientAge;
	private int sex;
	private String action;
	private String orderNo;
	private String techicalTitle;
	/** Marks the first row of a disease group in the case list (DiseaseSituationListAdapter2). */
	private boolean flag;

	public String getDossierId() {
		return dossierId;
	}

	public void setDossierId(String dossierId) {
		this.dossierId = dossierId;
	}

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

	public int getPMAM() {
		return PMAM;
	}

	public void setPMAM(int PMAM) {
		this.PMAM = PMAM;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDiseases() {
		return diseases;
	}

	public void setDiseases(String diseases) {
		this.diseases = diseases;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public int getPatientAge() {
		return patientAge;
	}

	public void setPatientAge(int patientAge) {
		this.patientAge = patientAge;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getTechicalTitle() {
		return techicalTitle;
	}

	public void setTechicalTitle(String techicalTitle) {
		this.techicalTitle = techicalTitle;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
