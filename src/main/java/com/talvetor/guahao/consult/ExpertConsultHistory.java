package com.talvetor.guahao.consult;

import java.io.Serializable;

/**
 * A consult another patient made with an expert, shown in the expert's history list.
 */
public class ExpertConsultHistory implements Serializable {

	private static final long serialVersionUID = 2586115349394420583L;

	private String patientId;
	private String patientName;
	private int sex;
	private String consultReason;
	private String consultDate;
	private int patientAge;
	private String consultId;
	private int consultObject;

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getConsultReason() {
		return consultReason;
	}

	public void setConsultReason(String consultReason) {
		this.consultReason = consultReason;
	}

	public String getConsultDate() {
		return consultDate;
	}

	public void setConsultDate(String consultDate) {
		this.consultDate = consultDate;
	}

	public int getPatientAge() {
		return patientAge;
	}

	public void setPatientAge(int patientAge) {
		this.patientAge = patientAge;
	}

	public String getConsultId() {
		return consultId;
	}

	public void setConsultId(String consultId) {
		this.consultId = consultId;
	}

	public int getConsultObject() {
		return consultObject;
	}

	public void setConsultObject(int consultObject) {
		this.consultObject = consultObject;
	}
}
