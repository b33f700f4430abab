package com.talvetor.guahao.server.entity;

import java.io.Serializable;

/**
 * One feedback on how a disease develops after a visit.
 */
public class DiseaseStatusEntity implements Serializable {

	private static final long serialVersionUID = 273481937724511863L;

	private long id;
	private int afterdays;
	private String description;
	private String status;
	private String imgUrls;
	private int pageCount;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getAfterdays() {
		return afterdays;
	}

	public void setAfterdays(int afterdays) {
		this.afterdays = afterdays;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(String imgUrls) {
		this.imgUrls = imgUrls;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
