package com.talvetor.guahao.server.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the doctors the user follows.
 */
public class AttentionEntity implements Serializable {

	private static final long serialVersionUID = 3270477318760680028L;

	private int pageNo;
	private int pageCount;
	private int pageSize;
	private int recordCount;
	private List<AttentionDoctor> items;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public List<AttentionDoctor> getItems() {
		return items;
	}

	public void setItems(List<AttentionDoctor> items) {
		this.items = items;
	}
}
