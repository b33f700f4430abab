package com.talvetor.guahao.consult;

import java.io.Serializable;
import java.util.List;

/**
 * One page of list items.
 */
public class PageItemResult<T> implements Serializable {

	private static final long serialVersionUID = 3233883060313544670L;

	private int pageCount;
	private int pageNo;
	private int pageSize;
	private int recordCount;
	private List<T> list;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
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

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
