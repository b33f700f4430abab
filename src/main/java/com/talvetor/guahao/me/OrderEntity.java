package com.talvetor.guahao.me;

import java.io.Serializable;

/**
 * An appointment order in "my orders"; fee and action are kept as text.
 */
public class OrderEntity implements Serializable {

	private static final long serialVersionUID = 4156850141996356837L;

	private String orderNo;
	private String createdTime;
	private String hospitalId;
	private String hospitalName;
	private String expertId;
	private String expertName;
	private String expertPhoto;
	private String expertTechicalTitle;
	private String expertAcademicTitle;
	private String hospDeptId;
	private String hospDeptName;
	private String name;
	private String clinicDate;
	private String clinicTime;
	private String clinicFee;
	private String orderStatus;
	private String action;
	private int resendSMS;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getExpertId() {
		return expertId;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getExpertPhoto() {
		return expertPhoto;
	}

	public void setExpertPhoto(String expertPhoto) {
		this.expertPhoto = expertPhoto;
	}

	public String getExpertTechicalTitle() {
		return expertTechicalTitle;
	}

	public void setExpertTechicalTitle(String expertTechicalTitle) {
		this.expertTechicalTitle = expertTechicalTitle;
	}

	public String getExpertAcademicTitle() {
		return expertAcademicTitle;
	}

	public void setExpertAcademicTitle(String expertAcademicTitle) {
		this.expertAcademicTitle = expertAcademicTitle;
	}

	public String getHospDeptId() {
		return hospDeptId;
	}

	public void setHospDeptId(String hospDeptId) {
		this.hospDeptId = hospDeptId;
	}

	public String getHospDeptName() {
		return hospDeptName;
	}

	public void setHospDeptName(String hospDeptName) {
		this.hospDeptName = hospDeptName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClinicDate() {
		return clinicDate;
	}

	public void setClinicDate(String clinicDate) {
		this.clinicDate = clinicDate;
	}

	public String getClinicTime() {
		return clinicTime;
	}

	public void setClinicTime(String clinicTime) {
		this.clinicTime = clinicTime;
	}

	public String getClinicFee() {
		return clinicFee;
	}

	public void setClinicFee(String clinicFee) {
		this.clinicFee = clinicFee;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getResendSMS() {
		return resendSMS;
	}

	public void setResendSMS(int resendSMS) {
		this.resendSMS = resendSMS;
	}
}
