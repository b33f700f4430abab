/*
 * Carries the full detail of one video consultation: ids for the consult, meeting, doctor and
 * patient, and display text for the doctor, hospital and patient. It also holds the consultation
 * content and attachments, timing, payment and withdrawal data, plus a set of int state codes.
 * parseVideoOrderDetailEntity creates an instance from a server JSONObject and fills each field
 * through its setter, and callers read it back through the getters. orderStatus is kept as a raw
 * int and is not checked against the STATE_ constants here.
 */
package com.talvetor.guahao.videoconsult;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详细信息实体
 */
public class VideoOrderDetailEntity implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; if it changes, instances serialized earlier
     * no longer deserialize.
     */
    private static final long serialVersionUID = -4613402756430155403L;
    /** 等待视频 */
    public static final int STATE_WAIT = 0;
    /** 进行视频 */
    public static final int STATE_PLAYING = 1;
    /**
     * These two codes have no description and fill 2 and 3 in the 0–5 run; the pay-related codes
     * 10 and 11 sit apart from that run.
     */
    public static final int STATE_APPRISE = 2;
    public static final int STATE_APPRISED = 3;
    /** 退款 */
    public static final int STATE_BACK = 4;
    /** 失效 */
    public static final int STATE_INVALID = 5;

    /** 待支付 */
    public static final int STATE_WAIT_PAY = 10;
    /** 待支付（支付超时） */
    public static final int STATE_WAIT_PAY_TIMEOUT = 11;
    // 视频Id
    private long consultId;
    /**
     * Empty string when orderNo is absent from the JSON.
     */
    private String orderNo;
    /**
     * 0 when absent, from optLong's default.
     */
    private long meetingId;
    /**
     * doctorId is a string id and doctorUserId is a numeric one; both are optional in the JSON,
     * giving "" and 0 when missing.
     */
    private String doctorId;
    private long doctorUserId;
    private String doctorName;
    private String doctorHeadPhoto;
    private String departmentName;
    private String hospitalName;
    private String techicalTitle;
    private String disease;
    /**
     * patientId and patientUserId both default to 0 when their keys are absent.
     */
    private long patientId;
    private long patientUserId;
    private String patientName;
    /**
     * Age defaults to 0 when absent, and patientSex below defaults to 1.
     */
    private int patientAge;
    private int patientSex;
    private String patientHeadPhoto;
    private String content;
    /**
     * Kept as the raw string from the images key and not split into separate entries.
     */
    private String images;
    private String voiceFile;

    // 订单状态
    private int orderStatus;

    /**
     * Filled from the JSON key videoStartTime, and videoEndDate from videoEndTime; the keys end in
     * Time while the fields end in Date.
     */
    private String videoStartDate;
    private String videoEndDate;
    /**
     * Integer read from consultTotalTime, 0 when absent.
     */
    private int consultTotalTime;
    /**
     * Filled from the JSON key orderTime, not orderDate.
     */
    private String orderDate;

    // 付款状态
    private int isPay;
    /**
     * payTime, payType and payName stay strings, and missing keys give empty text.
     */
    private String payTime;
    private String payType;
    private String payName;

    // 取消原因
    private int withdrawType;
    /**
     * withdrawType (0 when absent) and withdrawReason are read separately, so either one can be
     * set without the other.
     */
    private String withdrawReason;
    /**
     * An int read from fee, 0 when absent, with no conversion applied during parsing.
     */
    private int fee;

    public long getConsultId() {
        return consultId;
    }

    public void setConsultId(long consultId) {
        this.consultId = consultId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(long meetingId) {
        this.meetingId = meetingId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public long getDoctorUserId() {
        return doctorUserId;
    }

    public void setDoctorUserId(long doctorUserId) {
        this.doctorUserId = doctorUserId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorHeadPhoto() {
        return doctorHeadPhoto;
    }

    public void setDoctorHeadPhoto(String doctorHeadPhoto) {
        this.doctorHeadPhoto = doctorHeadPhoto;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getTechicalTitle() {
        return techicalTitle;
    }

    public void setTechicalTitle(String techicalTitle) {
        this.techicalTitle = techicalTitle;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public long getPatientUserId() {
        return patientUserId;
    }

    public void setPatientUserId(long patientUserId) {
        this.patientUserId = patientUserId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public int getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(int patientAge) {
        this.patientAge = patientAge;
    }

    public int getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(int patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientHeadPhoto() {
        return patientHeadPhoto;
    }

    public void setPatientHeadPhoto(String patientHeadPhoto) {
        this.patientHeadPhoto = patientHeadPhoto;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getVoiceFile() {
        return voiceFile;
    }

    public void setVoiceFile(String voiceFile) {
        this.voiceFile = voiceFile;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getVideoStartDate() {
        return videoStartDate;
    }

    public void setVideoStartDate(String videoStartDate) {
        this.videoStartDate = videoStartDate;
    }

    public String getVideoEndDate() {
        return videoEndDate;
    }

    public void setVideoEndDate(String videoEndDate) {
        this.videoEndDate = videoEndDate;
    }

    public int getConsultTotalTime() {
        return consultTotalTime;
    }

    public void setConsultTotalTime(int consultTotalTime) {
        this.consultTotalTime = consultTotalTime;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public int getWithdrawType() {
        return withdrawType;
    }

    public void setWithdrawType(int withdrawType) {
        this.withdrawType = withdrawType;
    }

    public String getWithdrawReason() {
        return withdrawReason;
    }

    public void setWithdrawReason(String withdrawReason) {
        this.withdrawReason = withdrawReason;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /**
     * Only consultId is required: getLong throws JSONException when it is missing or cannot be
     * converted, and no entity is returned. Every other key is read with opt* and a default, so
     * partial responses still parse. Three JSON names differ from their fields: videoStartTime,
     * videoEndTime and orderTime.
     */
    public static VideoOrderDetailEntity parseVideoOrderDetailEntity(JSONObject jobj) throws JSONException {

        VideoOrderDetailEntity entity = new VideoOrderDetailEntity();
        entity.setConsultId(jobj.getLong("consultId"));
        entity.setOrderNo(jobj.optString("orderNo"));
        entity.setMeetingId(jobj.optLong("meetingId"));
        entity.setDoctorId(jobj.optString("doctorId"));
        entity.setDoctorUserId(jobj.optLong("doctorUserId"));
        entity.setDoctorName(jobj.optString("doctorName"));
        entity.setDoctorHeadPhoto(jobj.optString("doctorHeadPhoto"));
        entity.setDepartmentName(jobj.optString("departmentName"));
        entity.setTechicalTitle(jobj.optString("techicalTitle"));
        entity.setDisease(jobj.optString("disease"));
        entity.setPatientId(jobj.optLong("patientId"));
        entity.setPatientUserId(jobj.optLong("patientUserId"));
        entity.setPatientName(jobj.optString("patientName"));
        entity.setPatientAge(jobj.optInt("patientAge"));
        // Fallback 1 for a missing patientSex, so the field is never 0 through absence alone.
        entity.setPatientSex(jobj.optInt("patientSex", 1));
        entity.setPatientHeadPhoto(jobj.optString("patientHeadPhoto"));
        entity.setContent(jobj.optString("content"));
        entity.setImages(jobj.optString("images"));
        entity.setVoiceFile(jobj.optString("voiceFile"));
        // -1 when orderStatus is absent. That value matches none of the STATE_ constants, so a
        // missing status can be told apart from STATE_WAIT (0).
        entity.setOrderStatus(jobj.optInt("orderStatus", -1));
        entity.setVideoStartDate(jobj.optString("videoStartTime"));
        entity.setVideoEndDate(jobj.optString("videoEndTime"));
        entity.setConsultTotalTime(jobj.optInt("consultTotalTime"));
        entity.setOrderDate(jobj.optString("orderTime"));
        entity.setIsPay(jobj.optInt("isPay"));
        entity.setPayTime(jobj.optString("payTime"));
        entity.setPayType(jobj.optString("payType"));
        entity.setPayName(jobj.optString("payName"));
        entity.setWithdrawType(jobj.optInt("withdrawType"));
        entity.setWithdrawReason(jobj.optString("withdrawReason"));
        entity.setFee(jobj.optInt("fee"));
        // The explicit "" fallback gives the same result as the one-argument optString used for
        // the other keys.
        entity.setHospitalName(jobj.optString("hospitalName", ""));

        return entity;
    }

}
