/*
 * Serializable search result for one hospital: id, name, level, doctor count, photo, patient count
 * and the departments where doctors matched. toBrief converts it into a HospitalBriefEntity
 * carrying only the id and name.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchDoctHospResEntity implements Serializable {
	private static final long serialVersionUID = -5179960282238919326L;
	private String hospId;
	private String hospName;
	private String hospLevel;
	private int doctNum;
	/**
	 * Starts empty; setDeptList stores the given list itself rather than a copy.
	 */
	private List<SearchDoctDeptResEntity> deptList = new ArrayList<SearchDoctDeptResEntity>();
	private String patientNum;
	private String hospPhoto;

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

	public String getHospLevel() {
		return hospLevel;
	}

	public void setHospLevel(String hospLevel) {
		this.hospLevel = hospLevel;
	}

	public int getDoctNum() {
		return doctNum;
	}

	public void setDoctNum(int doctNum) {
		this.doctNum = doctNum;
	}

	public List<SearchDoctDeptResEntity> getDeptList() {
		return deptList;
	}

	public void setDeptList(List<SearchDoctDeptResEntity> deptList) {
		this.deptList = deptList;
	}

	/**
	 * Normalizes missing values to "0" and writes the result back into the field. null is checked
	 * first, so the equals calls after it cannot throw, then the text "null" and the empty string
	 * are replaced. For example, after setPatientNum("null") this returns "0", and the field now
	 * holds "0" as well.
	 */
	public String getPatientNum() {
		patientNum = patientNum == null? "0" : patientNum;
		patientNum = patientNum.equals("null")? "0" : patientNum;
		patientNum = patientNum.equals("")? "0" : patientNum; 
		return patientNum;
	}

	public String getHospPhoto() {
		return hospPhoto;
	}

	public void setHospPhoto(String hospPhoto) {
		this.hospPhoto = hospPhoto;
	}

	public void setPatientNum(String patientNum) {
		this.patientNum = patientNum;
	}
	
	/**
	 * Only the id and name carry over; level, counts, photo and departments are dropped.
	 */
	public HospitalBriefEntity toBrief(){
		HospitalBriefEntity hospitalBrief = new HospitalBriefEntity();
		hospitalBrief.setHospId(hospId);
		hospitalBrief.setHospName(hospName);
		
		return hospitalBrief;
	}

}
