package com.talvetor.guahao.me;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of "my orders".
 */
public class OrderListEntity implements Serializable {

	private static final long serialVersionUID = 3545046534438013991L;

	private int pageNo;
	private int pageCount;
	private int pageSize;
	private int recordCount;
	private ArrayList<OrderEntity> orders;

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

	public ArrayList<OrderEntity> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<OrderEntity> orders) {
		this.orders = orders;
	}
}
