package com.talvetor.guahao.consult.expert;

import com.talvetor.guahao.server.entity.OtherConsultHistory;

import java.io.Serializable;
import java.util.List;

/**
 * One page of another patient's consult with an expert.
 */
public class OtherConsultDetailEntity implements Serializable {

	private static final long serialVersionUID = 1830333221693511012L;

	private String doctorPhoto;
	private int pageCount;
	private int pageNo;
	private int recordCount;
	private int pageSize;
	private List<OtherConsultHistory> items;

	public String getDoctorPhoto() {
		return doctorPhoto;
	}

	public void setDoctorPhoto(String doctorPhoto) {
		this.doctorPhoto = doctorPhoto;
	}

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

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public List<OtherConsultHistory> getItems() {
		return items;
	}

	public void setItems(List<OtherConsultHistory> items) {
		this.items = items;
	}
}
