package com.talvetor.guahao.server.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of hospital appraisals with the rating summary.
 */
public class HospitalAppraiseResult implements Serializable {

	private static final long serialVersionUID = 2482896072430388854L;

	private int currentPageNum;
	private int pageSize;
	private int pageCount;
	private int recordCount;
	private String patientNum;
	private int attitude;
	private int effect;
	private List<HospitalAppraise> resultList;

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

	public String getPatientNum() {
		return patientNum;
	}

	public void setPatientNum(String patientNum) {
		this.patientNum = patientNum;
	}

	public int getAttitude() {
		return attitude;
	}

	public void setAttitude(int attitude) {
		this.attitude = attitude;
	}

	public int getEffect() {
		return effect;
	}

	public void setEffect(int effect) {
		this.effect = effect;
	}

	public List<HospitalAppraise> getResultList() {
		return resultList;
	}

	public void setResultList(List<HospitalAppraise> resultList) {
		this.resultList = resultList;
	}
}
