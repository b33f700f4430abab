package com.talvetor.guahao.videoconsult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the user's video consults.
 */
public class VideoConsultListEntity implements Serializable {

	private static final long serialVersionUID = 265176999250199641L;

	private int pageNo;
	private int pageSize;
	private int pageCount;
	private int recordCount;
	private ArrayList<VideoConsultEntity> orders;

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

	public ArrayList<VideoConsultEntity> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<VideoConsultEntity> orders) {
		this.orders = orders;
	}
}
