package com.talvetor.guahao.casedetail.entity;

import java.io.Serializable;

/**
 * Plain serializable holder for one appointment's details. Dates, weekday and time are kept as
 * unparsed strings, and nothing here checks their format.
 */
public class GuahaoEntity implements Serializable{

	/**
	 * With serialVersionUID fixed at 1L, renaming a field makes previously serialized data lose
	 * that value, and changing a field's type makes deserialization fail.
	 */
	private static final long serialVersionUID = 1L;
	private String doctorId;
	private String clinicName; 
	private String action;
	private String dossierId;
	private String showDate;
	private String time;
	private String hospitalId   ; 
	private String patientId        ;
	/**
	 * The accessors follow this spelling as getPatientNam and setPatientNam; renaming the field
	 * changes both its serialized name and the accessor names.
	 */
	private String patientNam   ;
	private String guahaoDate  ;
	/**
	 * guahaoApm and clinicApm are ints, so unset values read as 0 rather than null.
	 */
	private int guahaoApm  ;
	private String hospitalName  ;
	private String hospDeptName;
	private String doctorName;
	private String doctorTechicalTitle;
	private String doctorAcademicTitle;
	private String clinicType;
	private String guahaoWeek;
	private int clinicApm;

	/**
	 * @return the doctorId
	 */
	public String getDoctorId() {
		return doctorId;
	}
	/**
	 * @param doctorId the doctorId to set
	 */
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	/**
	 * @return the clinicName
	 */
	public String getClinicName() {
		return clinicName;
	}
	/**
	 * @param clinicName the clinicName to set
	 */
	public void setClinicName(String clinicName) {
		this.clinicName = clinicName;
	}
	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}
	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * @return the dossierId
	 */
	public String getDossierId() {
		return dossierId;
	}
	/**
	 * @param dossierId the dossierId to set
	 */
	public void setDossierId(String dossierId) {
		this.dossierId = dossierId;
	}
	/**
	 * @return the showDate
	 */
	public String getShowDate() {
		return showDate;
	}
	/**
	 * @param showDate the showDate to set
	 */
	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}
	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}
	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * @return the hospitalId
	 */
	public String getHospitalId() {
		return hospitalId;
	}
	/**
	 * @param hospitalId the hospitalId to set
	 */
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	/**
	 * @return the patientId
	 */
	public String getPatientId() {
		return patientId;
	}
	/**
	 * @param patientId the patientId to set
	 */
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	/**
	 * @return the patientNam
	 */
	public String getPatientNam() {
		return patientNam;
	}
	/**
	 * @param patientNam the patientNam to set
	 */
	public void setPatientNam(String patientNam) {
		this.patientNam = patientNam;
	}
	/**
	 * @return the guahaoDate
	 */
	public String getGuahaoDate() {
		return guahaoDate;
	}
	/**
	 * @param guahaoDate the guahaoDate to set
	 */
	public void setGuahaoDate(String guahaoDate) {
		this.guahaoDate = guahaoDate;
	}
	/**
	 * @return the guahaoApm
	 */
	public int getGuahaoApm() {
		return guahaoApm;
	}
	/**
	 * @param guahaoApm the guahaoApm to set
	 */
	public void setGuahaoApm(int guahaoApm) {
		this.guahaoApm = guahaoApm;
	}
	/**
	 * @return the hospitalName
	 */
	public String getHospitalName() {
		return hospitalName;
	}
	/**
	 * @param hospitalName the hospitalName to set
	 */
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	/**
	 * @return the hospDeptName
	 */
	public String getHospDeptName() {
		return hospDeptName;
	}
	/**
	 * @param hospDeptName the hospDeptName to set
	 */
	public void setHospDeptName(String hospDeptName) {
		this.hospDeptName = hospDeptName;
	}
	/**
	 * @return the doctorName
	 */
	public String getDoctorName() {
		return doctorName;
	}
	/**
	 * @param doctorName the doctorName to set
	 */
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	/**
	 * @return the doctorTechicalTitle
	 */
	public String getDoctorTechicalTitle() {
		return doctorTechicalTitle;
	}
	/**
	 * @param doctorTechicalTitle the doctorTechicalTitle to set
	 */
	public void setDoctorTechicalTitle(String doctorTechicalTitle) {
		this.doctorTechicalTitle = doctorTechicalTitle;
	}
	/**
	 * @return the doctorAcademicTitle
	 */
	public String getDoctorAcademicTitle() {
		return doctorAcademicTitle;
	}
	/**
	 * @param doctorAcademicTitle the doctorAcademicTitle to set
	 */
	public void setDoctorAcademicTitle(String doctorAcademicTitle) {
		this.doctorAcademicTitle = doctorAcademicTitle;
	}
	/**
	 * @return the clinicType
	 */
	public String getClinicType() {
		return clinicType;
	}
	/**
	 * @param clinicType the clinicType to set
	 */
	public void setClinicType(String clinicType) {
		this.clinicType = clinicType;
	}
	/**
	 * @return the guahaoWeek
	 */
	public String getGuahaoWeek() {
		return guahaoWeek;
	}
	/**
	 * @param guahaoWeek the guahaoWeek to set
	 */
	public void setGuahaoWeek(String guahaoWeek) {
		this.guahaoWeek = guahaoWeek;
	}
	/**
	 * @return the clinicApm
	 */
	public int getClinicApm() {
		return clinicApm;
	}
	/**
	 * @param clinicApm the clinicApm to set
	 */
	public void setClinicApm(int clinicApm) {
		this.clinicApm = clinicApm;
	}



}
