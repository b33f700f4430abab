package com.talvetor.guahao.consult;

import com.talvetor.guahao.dao.BeforeConsultHistoryMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of consult detail messages; addVaules appends the items of a later page.
 */
public class ConsultDetailEntity implements Serializable {

	private static final long serialVersionUID = 3614551944735260138L;

	private String doctorPhoto;
	private String doctorName;
	private int pageCount;
	private int pageNo;
	private int recordCount;
	private int pageSize;
	private List<BeforeConsultHistoryMessage> items = new ArrayList<BeforeConsultHistoryMessage>();

	public String getDoctorPhoto() {
		return doctorPhoto;
	}

	public void setDoctorPhoto(String doctorPhoto) {
		this.doctorPhoto = doctorPhoto;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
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

	public List<BeforeConsultHistoryMessage> getItems() {
		return items;
	}

	public void setItems(List<BeforeConsultHistoryMessage> items) {
		this.items = items;
	}

	public void addVaules(List<BeforeConsultHistoryMessage> values) {
		items.addAll(values);
	}
}
