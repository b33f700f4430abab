package com.talvetor.guahao.server.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * An appointment order with its details. clinicFee is in fen (1/100 yuan). payState 1 is
 * online payment.
 */
public class AppointmentOrder implements Serializable {

	private static final long serialVersionUID = 1643511176661452176L;

	private String orderNo;
	private String createdTime;
	private String hospId;
	private String hospName;
	private String hospitalAddress;
	private String expertId;
	private String expertName;
	private String expertPhoto;
	private String expertAcademicTitle;
	private String expertTechicalTitle;
	private String deptId;
	private String deptName;
	private String orderStatus;
	private int action;
	private String clinicType;
	private int clinicFee;
	private Date clinicDate;
	private String clinicTime;
	private String clinicAddress;
	private String fetchAddress;
	private String mobile;
	private String cardNo;
	private String name;
	private String visitType;
	private String agentName;
	private String agentCardNO;
	private String agentMobile;
	private String hospOrderNo;
	private String clinicNo;
	private int timeDiff;	// seconds left to pay
	private int payState;
	private int resendSMS;
	private boolean waitingForPayResult;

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

	public String getHospId() {
		return hospId;
	}

	public void setHospId(String hospId) {
		this.hospId = hospId;
	}

	public String getHospName() {
		return hospName;
	}

	public void setHospName(String hospName) {
		this.hospName = hospName;
	}

	public String getHospitalAddress() {
		return hospitalAddress;
	}

	public void setHospitalAddress(String hospitalAddress) {
		this.hospitalAddress = hospitalAddress;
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

	public String getExpertAcademicTitle() {
		return expertAcademicTitle;
	}

	public void setExpertAcademicTitle(String expertAcademicTitle) {
		this.expertAcademicTitle = expertAcademicTitle;
	}

	public String getExpertTechicalTitle() {
		return expertTechicalTitle;
	}

	public void setExpertTechicalTitle(String expertTechicalTitle) {
		this.expertTechicalTitle = expertTechicalTitle;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getClinicType() {
		return clinicType;
	}

	public void setClinicType(String clinicType) {
		this.clinicType = clinicType;
	}

	public int getClinicFee() {
		return clinicFee;
	}

	public void setClinicFee(int clinicFee) {
		this.clinicFee = clinicFee;
	}

	public Date getClinicDate() {
		return clinicDate;
	}

	public void setClinicDate(Date clinicDate) {
		this.clinicDate = clinicDate;
	}

	public String getClinicTime() {
		return clinicTime;
	}

	public void setClinicTime(String clinicTime) {
		this.clinicTime = clinicTime;
	}

	public String getClinicAddress() {
		return clinicAddress;
	}

	public void setClinicAddress(String clinicAddress) {
		this.clinicAddress = clinicAddress;
	}

	public String getFetchAddress() {
		return fetchAddress;
	}

	public void setFetchAddress(String fetchAddress) {
		this.fetchAddress = fetchAddress;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVisitType() {
		return visitType;
	}

	public void setVisitType(String visitType) {
		this.visitType = visitType;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getAgentCardNO() {
		return agentCardNO;
	}

	public void setAgentCardNO(String agentCardNO) {
		this.agentCardNO = agentCardNO;
	}

	public String getAgentMobile() {
		return agentMobile;
	}

	public void setAgentMobile(String agentMobile) {
		this.agentMobile = agentMobile;
	}

	public String getHospOrderNo() {
		return hospOrderNo;
	}

	public void setHospOrderNo(String hospOrderNo) {
		this.hospOrderNo = hospOrderNo;
	}

	public String getClinicNo() {
		return clinicNo;
	}

	public void setClinicNo(String clinicNo) {
		this.clinicNo = clinicNo;
	}

	public int getTimeDiff() {
		return timeDiff;
	}

	public void setTimeDiff(int timeDiff) {
		this.timeDiff = timeDiff;
	}

	public int getPayState() {
		return payState;
	}

	public void setPayState(int payState) {
		this.payState = payState;
	}

	public int getResendSMS() {
		return resendSMS;
	}

	public void setResendSMS(int resendSMS) {
		this.resendSMS = resendSMS;
	}

	public boolean isWaitingForPayResult() {
		return waitingForPayResult;
	}

	public void setWaitingForPayResult(boolean waitingForPayResult) {
		this.waitingForPayResult = waitingForPayResult;
	}

	public boolean isPayOnline() {
		return payState == 1;
	}
}
