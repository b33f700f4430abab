/*
 * Holds an explanation, a location and a photo string for a navigation entry, with plain
 * accessors. Unlike most of the other entities here, it does not implement Serializable.
 */
package com.talvetor.guahao.server.entity;

public class NavigationDetail {
	private String explain;
	private String locationn;
	private String Photo;
	
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getLocationn() {
		return locationn;
	}
	public void setLocationn(String locationn) {
		this.locationn = locationn;
	}
	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String photo) {
		// The field and parameter names differ only in case, so this assignment needs no this
		// qualifier.
		Photo = photo;
	}
	
	
}
