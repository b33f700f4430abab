package com.talvetor.guahao.server.entity;

import java.io.Serializable;

/**
 * One appraisal of a hospital, with an optional later addition.
 */
public class HospitalAppraise implements Serializable {

	private static final long serialVersionUID = 90369862179378916L;

	private int score;
	private String disease;
	private String patient;
	private String time;
	private String afterTime;
	private String description;
	private boolean hasAdd;
	private String addAfterTime;
	private String addDescription;
	private String addTime;
	private String attitude;
	private String waitTime;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getDisease() {
		return disease;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}

	public String getPatient() {
		return patient;
	}

	public void setPatient(String patient) {
		this.patient = patient;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAfterTime() {
		return afterTime;
	}

	public void setAfterTime(String afterTime) {
		this.afterTime = afterTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isHasAdd() {
		return hasAdd;
	}

	public void setHasAdd(boolean hasAdd) {
		this.hasAdd = hasAdd;
	}

	public String getAddAfterTime() {
		return addAfterTime;
	}

	public void setAddAfterTime(String addAfterTime) {
		this.addAfterTime = addAfterTime;
	}

	public String getAddDescription() {
		return addDescription;
	}

	public void setAddDescription(String addDescription) {
		this.addDescription = addDescription;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getAttitude() {
		return attitude;
	}

	public void setAttitude(String attitude) {
		this.attitude = attitude;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}
}
