package com.talvetor.guahao.consult;

import java.io.Serializable;

/**
 * A doctor the user has consulted.
 */
public class ConsultDoctorEntity implements Serializable {

	private static final long serialVersionUID = 1476239181076510629L;

	private String doctorId;
	private String doctorName;
	private String doctorTechicalTitle;
	private String doctorAcademicTitle;
	private String hospitalId;
	private int consultNum;
	private String hospitalName;
	private String hospDeptName;
	private String doctorPhoto;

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

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public int getConsultNum() {
		return consultNum;
	}

	public void setConsultNum(int consultNum) {
		this.consultNum = consultNum;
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

	public String getDoctorPhoto() {
		return doctorPhoto;
	}

	public void setDoctorPhoto(String doctorPhoto) {
		this.doctorPhoto = doctorPhoto;
	}
}
