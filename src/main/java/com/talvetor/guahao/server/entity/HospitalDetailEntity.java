/*
 * Holds a hospital's full details: id, name, photo, level, coordinates, introduction, phone,
 * score, address and rules. All access is through plain getters and setters, with no parsing
 * logic.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

public class HospitalDetailEntity implements Serializable {

    private static final long serialVersionUID = 4009290769608960390L;
	private String hospId;
	private String hospName;
	private String hospPhotoAddr;
	private String hospLevel;
	/**
	 * Primitive doubles start at 0.0, not null as in HospitalBriefEntity. An unset coordinate
	 * therefore reads as 0.0 and cannot be told apart from a real zero.
	 */
	private double hospLongitude;
	private double hospLatitude;
	private String hospIntroduction;
	private String hospPhone;
	/**
	 * The score is kept as a string; nothing here converts it to a number.
	 */
	private String hospScore;
	private String hospAddress;
	private String hospRule;
	

	public String getHospId() {
		return hospId;
	}
	public void setHospId(String hospId) {
		this.hospId = hospId;
	}
	public String getHospName() {
		return hospName;
	}
	public void setHospName(String hospName) {
		this.hospName = hospName;
	}
	public String getHospPhotoAddr() {
		return hospPhotoAddr;
	}
	public void setHospPhotoAddr(String hospPhotoAddr) {
		this.hospPhotoAddr = hospPhotoAddr;
	}
	public String getHospLevel() {
		return hospLevel;
	}
	public void setHospLevel(String hospLevel) {
		this.hospLevel = hospLevel;
	}
	public double getHospLongitude() {
		return hospLongitude;
	}
	public void setHospLongitude(double hospLongitude) {
		this.hospLongitude = hospLongitude;
	}
	public double getHospLatitude() {
		return hospLatitude;
	}
	public void setHospLatitude(double hospLatitude) {
		this.hospLatitude = hospLatitude;
	}
	public String getHospIntroduction() {
		return hospIntroduction;
	}
	public void setHospIntroduction(String hospIntroduction) {
		this.hospIntroduction = hospIntroduction;
	}
	public String getHospPhone() {
		return hospPhone;
	}
	public void setHospPhone(String hospPhone) {
		this.hospPhone = hospPhone;
	}
	public String getHospScore() {
		return hospScore;
	}
	public void setHospScore(String hospScore) {
		this.hospScore = hospScore;
	}
	public String getHospAddress() {
		return hospAddress;
	}
	public void setHospAddress(String hospAddress) {
		this.hospAddress = hospAddress;
	}
	public String getHospRule() {
		return hospRule;
	}
	public void setHospRule(String hospRule) {
		this.hospRule = hospRule;
	}



}
