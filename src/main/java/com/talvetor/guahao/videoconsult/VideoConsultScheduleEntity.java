package com.talvetor.guahao.videoconsult;

import java.io.Serializable;

/**
 * One video consult time slot of a day.
 */
public class VideoConsultScheduleEntity implements Serializable {

	private static final long serialVersionUID = 4190103519631390312L;

	private String startTime;
	private String endTime;
	private int number;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
