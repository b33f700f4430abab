package com.talvetor.guahao.server.entity;

import java.io.Serializable;

/**
 * One navigation page of a hospital; photos are the picture paths.
 */
public class HospitalNavigation implements Serializable {

	private static final long serialVersionUID = 1109001484295555932L;

	private String navigationId;
	private String explain;
	private String photos;

	public String getNavigationId() {
		return navigationId;
	}

	public void setNavigationId(String navigationId) {
		this.navigationId = navigationId;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}
}
