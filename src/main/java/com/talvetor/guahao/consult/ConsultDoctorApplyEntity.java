/*
 * Plain mutable data holder for one doctor follow application, read by the apply adapter and
 * passed whole to the server stub when its status is changed.
 */
package com.talvetor.guahao.consult;

public class ConsultDoctorApplyEntity {

    /**
     * 0 means pending; the adapter renders 1 as accepted and 2 as ignored, and the update task
     * sends one of those to the server.
     */
    private int applyStatus;
    /**
     * Passed through ThumbnailUtils to build the avatar URL rather than shown directly.
     */
    private String doctorHeadPhoto;
    private String applyId;
    private String doctorUserId;
    /**
     * Substituted into the list message's format string.
     */
    private String doctorName;
    private String expertId;
    private String patientId;
    private String patientName;
    private String patientNickName;
    private String patientUserId;
    /**
     * Shown as-is in the row's time field, so it holds display text rather than a parsed date.
     */
    private String applyDate;

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(final int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getDoctorHeadPhoto() {
        return doctorHeadPhoto;
    }

    public void setDoctorHeadPhoto(final String doctorHeadPhoto) {
        this.doctorHeadPhoto = doctorHeadPhoto;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(final String applyId) {
        this.applyId = applyId;
    }

    public String getDoctorUserId() {
        return doctorUserId;
    }

    public void setDoctorUserId(final String doctorUserId) {
        this.doctorUserId = doctorUserId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(final String doctorName) {
        this.doctorName = doctorName;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(final String expertId) {
        this.expertId = expertId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(final String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(final String patientName) {
        this.patientName = patientName;
    }

    public String getPatientNickName() {
        return patientNickName;
    }

    public void setPatientNickName(final String patientNickName) {
        this.patientNickName = patientNickName;
    }

    public String getPatientUserId() {
        return patientUserId;
    }

    public void setPatientUserId(final String patientUserId) {
        this.patientUserId = patientUserId;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(final String applyDate) {
        this.applyDate = applyDate;
    }
}
