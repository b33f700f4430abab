package com.talvetor.guahao.consult;

import java.io.Serializable;
import java.util.List;

/**
 * One page of consult results for a patient.
 */
public class ConsultResultListEntity<T> implements Serializable {

	private static final long serialVersionUID = 459436945993274530L;

	private int currentPageNum;
	private int pageSize;
	private int pageCount;
	private int recordCount;
	private String patientName;
	private int age;
	private String sex;
	private int consultNum;
	private List<T> resultList;

	public int getCurrentPageNum() {
		return currentPageNum;
	}

	public void setCurrentPageNum(int currentPageNum) {
		this.currentPageNum = currentPageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getConsultNum() {
		return consultNum;
	}

	public void setConsultNum(int consultNum) {
		this.consultNum = consultNum;
	}

	public List<T> getResultList() {
		return resultList;
	}

	public void setResultList(List<T> resultList) {
		this.resultList = resultList;
	}
}
