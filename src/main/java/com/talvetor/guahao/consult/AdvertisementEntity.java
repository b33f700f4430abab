/*
 * Holds one advertisement's image URL, which the gallery loads, plus a second URL, h5Url.
 */
package com.talvetor.guahao.consult;

public class AdvertisementEntity {

	private  String adUrl;
	
	private String h5Url;

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}
}
