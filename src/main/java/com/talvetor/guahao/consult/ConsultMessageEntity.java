package com.talvetor.guahao.consult;

import java.io.Serializable;

/**
 * A consult message the user is about to send, with the contact (patient) it is about.
 */
public class ConsultMessageEntity implements Serializable {

	private static final long serialVersionUID = 1969292275652161872L;

	/** 0 until the message has a stored row (SubmitMessageTask reads it as a long). */
	private Long id = 0L;
	private String doctorUserId;
	private String doctorName;
	private String doctorPhoto;
	private String contactId;
	private String contactName;
	private String contactSex;
	private String contactAge;
	private int contentType;
	private String message;
	private String imgsPath;
	private String audioPath;
	private Integer status;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDoctorUserId() {
		return doctorUserId;
	}

	public void setDoctorUserId(String doctorUserId) {
		this.doctorUserId = doctorUserId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorPhoto() {
		return doctorPhoto;
	}

	public void setDoctorPhoto(String doctorPhoto) {
		this.doctorPhoto = doctorPhoto;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactSex() {
		return contactSex;
	}

	public void setContactSex(String contactSex) {
		this.contactSex = contactSex;
	}

	public String getContactAge() {
		return contactAge;
	}

	public void setContactAge(String contactAge) {
		this.contactAge = contactAge;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getImgsPath() {
		return imgsPath;
	}

	public void setImgsPath(String imgsPath) {
		this.imgsPath = imgsPath;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
