package com.talvetor.guahao.videoconsult;

import java.io.Serializable;
import java.util.List;

/**
 * The video consult slots of one day.
 */
public class VideoConsultScheduleListEntity implements Serializable {

	private static final long serialVersionUID = 1486632385229118051L;

	private int weekDay;
	private String scheduleDate;
	private List<VideoConsultScheduleEntity> scheduleList;

	public int getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(int weekDay) {
		this.weekDay = weekDay;
	}

	public String getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public List<VideoConsultScheduleEntity> getScheduleList() {
		return scheduleList;
	}

	public void setScheduleList(List<VideoConsultScheduleEntity> scheduleList) {
		this.scheduleList = scheduleList;
	}
}
