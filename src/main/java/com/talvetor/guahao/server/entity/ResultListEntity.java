package com.talvetor.guahao.server.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list. Page numbers start at 1.
 */
public class ResultListEntity<T> implements Serializable {

	private static final long serialVersionUID = 2121540292072390359L;

	private int currentPageNum;
	private int pageSize;
	private int pageCount;
	private int recordCount;
	private List<T> resultList;
	private int subItemNumber;
	private String resultType;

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

	public List<T> getResultList() {
		return resultList;
	}

	public void setResultList(List<T> resultList) {
		this.resultList = resultList;
	}

	public int getSubItemNumber() {
		return subItemNumber;
	}

	public void setSubItemNumber(int subItemNumber) {
		this.subItemNumber = subItemNumber;
	}

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}
}
