/*
 * Holds counts of video consultations per status plus an overall count, as plain int fields with
 * getters and setters. It is serializable so it can be passed between components.
 */
package com.talvetor.guahao.videoconsult;

import java.io.Serializable;

public class VideoConsultCountByStatus implements Serializable {
	/**
	 * A fixed id keeps previously serialized instances readable after edits to the class; changing
	 * it breaks that.
	 */
	private static final long serialVersionUID = -5847370289249899029L;
	private int pendingAuditCount;
	private int waitingInTheCount;
	/**
	 * The field name is capitalized, so its setter assigns without this; the parameter differs
	 * only in case.
	 */
	private int InvideoCount;
	private int notPassCount;
	private int canceledCount;
	private int completedCount;
	/**
	 * Set independently; nothing here keeps it equal to the sum of the other counts.
	 */
	private int allCount;

	public int getPendingAuditCount() {
		return pendingAuditCount;
	}

	public void setPendingAuditCount(int pendingAuditCount) {
		this.pendingAuditCount = pendingAuditCount;
	}

	public int getWaitingInTheCount() {
		return waitingInTheCount;
	}

	public void setWaitingInTheCount(int waitingInTheCount) {
		this.waitingInTheCount = waitingInTheCount;
	}

	public int getInvideoCount() {
		return InvideoCount;
	}

	public void setInvideoCount(int invideoCount) {
		InvideoCount = invideoCount;
	}

	public int getNotPassCount() {
		return notPassCount;
	}

	public void setNotPassCount(int notPassCount) {
		this.notPassCount = notPassCount;
	}

	public int getCanceledCount() {
		return canceledCount;
	}

	public void setCanceledCount(int canceledCount) {
		this.canceledCount = canceledCount;
	}

	public int getCompletedCount() {
		return completedCount;
	}

	public void setCompletedCount(int completedCount) {
		this.completedCount = completedCount;
	}

	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

}
