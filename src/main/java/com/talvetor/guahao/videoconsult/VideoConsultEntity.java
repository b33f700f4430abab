/*
 * Serializable value object for one video consultation order, with a field per JSON key and plain
 * getters and setters. fromJSON fills an existing instance from a JSONObject and returns it. The
 * list adapter then reads it to draw a row: names, fee, read flag, status and head photo.
 */
package com.talvetor.guahao.videoconsult;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoConsultEntity implements Serializable {
	private static final long serialVersionUID = -2383768850211008994L;
	private String doctorId;
	private String doctorName;
	private String doctorTechicalTitle;
	private String doctorAcademicTitle;
	private String hospitalName;
	private String hospDeptName;
	private String hospitalId;
	/**
	 * Read from the JSON key videoStartTime, not videoStartDate.
	 */
	private String videoStartDate;
	private String patientName;
	private String diseaseDesc;
	/**
	 * Kept as the raw number received; this class does no mapping of it.
	 */
	private int patientSex;
	private int patientAge;
	/**
	 * The list adapter treats 0 as unread by the patient, and 0 is also the default when the key
	 * is missing.
	 */
	private int patientRead;
	private int doctorRead;
	/**
	 * The adapter turns this into a string for the evaluation order id, so a missing key leaves 0
	 * and gives "0".
	 */
	private long consultId;
	private long scheduleId;

	private String videoEndTime;
	/**
	 * The adapter compares this against the VideoOrderDetailEntity state constants; any other
	 * value shows an empty label.
	 */
	private int orderStatus;
	private String orderNo;
	/**
	 * An integer amount that the adapter divides by 100.0 for display, so 9900 is passed to the
	 * price format as 99.0.
	 */
	private int fee;
	private int consultTotalTime;
	private String areaName;
	/**
	 * Filled from the key orderTime; the adapter shows it as given, without parsing.
	 */
	private String orderTimeDesc;
	/**
	 * Run through the thumbnail helper before being loaded into the row's head image.
	 */
	private String doctorHeadPhoto;

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorTechicalTitle() {
		return doctorTechicalTitle;
	}

	public void setDoctorTechicalTitle(String doctorTechicalTitle) {
		this.doctorTechicalTitle = doctorTechicalTitle;
	}

	public String getDoctorAcademicTitle() {
		return doctorAcademicTitle;
	}

	public void setDoctorAcademicTitle(String doctorAcademicTitle) {
		this.doctorAcademicTitle = doctorAcademicTitle;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getHospDeptName() {
		return hospDeptName;
	}

	public void setHospDeptName(String hospDeptName) {
		this.hospDeptName = hospDeptName;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getVideoStartDate() {
		return videoStartDate;
	}

	public void setVideoStartDate(String videoStartDate) {
		this.videoStartDate = videoStartDate;
	}

	public String getVideoEndTime() {
		return videoEndTime;
	}

	public void setVideoEndTime(String videoEndTime) {
		this.videoEndTime = videoEndTime;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getDiseaseDesc() {
		return diseaseDesc;
	}

	public void setDiseaseDesc(String diseaseDesc) {
		this.diseaseDesc = diseaseDesc;
	}

	public int getPatientSex() {
		return patientSex;
	}

	public void setPatientSex(int patientSex) {
		this.patientSex = patientSex;
	}

	public int getPatientAge() {
		return patientAge;
	}

	public void setPatientAge(int patientAge) {
		this.patientAge = patientAge;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public long getConsultId() {
		return consultId;
	}

	public void setConsultId(long consultId) {
		this.consultId = consultId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getPatientRead() {
		return patientRead;
	}

	public void setPatientRead(int patientRead) {
		this.patientRead = patientRead;
	}

	public int getDoctorRead() {
		return doctorRead;
	}

	public void setDoctorRead(int doctorRead) {
		this.doctorRead = doctorRead;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public int getConsultTotalTime() {
		return consultTotalTime;
	}

	public void setConsultTotalTime(int consultTotalTime) {
		this.consultTotalTime = consultTotalTime;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public long getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(long scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getOrderTimeDesc() {
		return orderTimeDesc;
	}

	public void setOrderTimeDesc(String orderTimeDesc) {
		this.orderTimeDesc = orderTimeDesc;
	}

	public String getDoctorHeadPhoto() {
		return doctorHeadPhoto;
	}

	public void setDoctorHeadPhoto(String doctorHeadPhoto) {
		this.doctorHeadPhoto = doctorHeadPhoto;
	}

	/**
	 * Overwrites every field of this instance, so a reused object keeps nothing from an earlier
	 * parse. It returns this, which allows chaining such as new
	 * VideoConsultEntity().fromJSON(obj).
	 */
	public VideoConsultEntity fromJSON(JSONObject json) throws JSONException {
		// optString gives an empty string for a missing key, so a parsed object's string fields
		// are not null.
		doctorId = json.optString("doctorId");
		doctorName = json.optString("doctorName");
		doctorTechicalTitle = json.optString("doctorTechicalTitle");
		doctorAcademicTitle = json.optString("doctorAcademicTitle");
		hospitalName = json.optString("hospitalName");
		hospDeptName = json.optString("hospDeptName");
		hospitalId = json.optString("hospitalId");
		videoStartDate = json.optString("videoStartTime");
		videoEndTime = json.optString("videoEndTime");
		patientName = json.optString("patientName");
		diseaseDesc = json.optString("diseaseDesc");
		// Numeric fields fall back to 0 when the key is absent or its value cannot be read as a
		// number.
		patientSex = json.optInt("patientSex", 0);
		patientAge = json.optInt("patientAge", 0);
		orderStatus = json.optInt("orderStatus", 0);
		consultId = json.optLong("consultId", 0);
		orderNo = json.optString("orderNo");
		// patientRead and doctorRead are parsed separately; only patientRead drives the unread
		// mark in the adapter.
		patientRead = json.optInt("patientRead", 0);
		doctorRead = json.optInt("doctorRead", 0);
		fee = json.optInt("fee", 0);
		consultTotalTime = json.optInt("consultTotalTime", 0);
		areaName = json.optString("areaName");
		scheduleId = json.optLong("scheduleId", 0);
		orderTimeDesc = json.optString("orderTime");
		doctorHeadPhoto = json.optString("doctorHeadPhoto");
		return this;
	}
}
