/*
 * Holds one comment with two integer ratings, its text and its time, and can read them from a JSON
 * object.
 */
package com.talvetor.guahao.video;

import org.json.JSONObject;

public class CommentInfo {
	private int doctorAttitude;
	private int treatmentEffect;
	private String comment;
	private String commentTime;

	public CommentInfo() {
	}

	public CommentInfo(JSONObject json) {
		setDoctorAttitude(json.optInt("doctorAttitude", 0));
		setTreatmentEffect(json.optInt("treatmentEffect", 0));
		// The text comes from the "content" key; a missing rating becomes 0, a missing text
		// becomes a fixed placeholder and a missing time becomes an empty string.
		setComment(json.optString("content", "暂无评价内容"));
		setCommentTime(json.optString("commentTime", ""));
	}

	public int getDoctorAttitude() {
		return doctorAttitude;
	}

	public void setDoctorAttitude(int doctorAttitude) {
		this.doctorAttitude = doctorAttitude;
	}

	public int getTreatmentEffect() {
		return treatmentEffect;
	}

	public void setTreatmentEffect(int treatmentEffect) {
		this.treatmentEffect = treatmentEffect;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
}
