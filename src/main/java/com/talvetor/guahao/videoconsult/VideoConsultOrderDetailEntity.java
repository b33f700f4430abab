/*
 * Holds one video consultation order as the patient side sees it: order identity and status,
 * doctor and hospital details, patient and disease text, and timing values for the meeting. The
 * static parseVideoOrderDetailEntity builds an instance from a server JSONObject, filling each
 * field through its setter, and the getters then read it back. The class is Serializable, so a
 * parsed instance can be written with Java serialization, as Android Bundles and Intent extras
 * allow.
 */
package com.talvetor.guahao.videoconsult;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体类VideoConsultOrderDetailEntity用于处理视频问诊订单数据
 * 
 */
public class VideoConsultOrderDetailEntity implements Serializable {
    /**
     * Fixed stream identifier for Java serialization; if it changes, instances serialized earlier
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3968590877264045482L;

    // 订单id
    private long orderId;
    // 订单状态
    private VideoConsultOrderState orderStatus;
    // 预约视频时间
    private String videoStartDate;
    // 订单流水号
    private String orderNo;
    // 订单时间
    private String orderDate;

    // 专家ID
    private String expertId;
    // 医生头像
    private String doctorPhoto;
    // 医生名字
    private String doctorName;
    // 医生职称
    private String doctorTechicalTitle;
    // 医生头衔
    private String doctorAcademicTitle;
    // 所在医院
    private String hospitalName;
    // 所在科室
    private String hospDeptName;
    // 就诊人
    private String patientName;
    // 疾病
    private String disease;
    // 病况描述
    private String diseaseDesc;
    // 图片路径
    private String imagePath;
    /**
     * Read from the optional remindTime key and set to -1 when the key is absent, so a sent value
     * of 0 stays distinct from a missing one.
     */
    private long remindTime;

    // 会议服务ID
    private long meetingId;
    // 距离开始倒计时
    private long countDown;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public VideoConsultOrderState getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(VideoConsultOrderState orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getVideoStartDate() {
        return videoStartDate;
    }

    public void setVideoStartDate(String videoStartDate) {
        this.videoStartDate = videoStartDate;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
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

    public String getDoctorTechicalTitle() {
        return doctorTechicalTitle;
    }

    public void setDoctorTechicalTitle(String doctorTechicalTitle) {
        this.doctorTechicalTitle = doctorTechicalTitle;
    }

    public String getDoctorAcademicTitle() {
        return doctorAcademicTitle;
    }

    public void setDoctorAcademicTitle(String doctorAcademicTitle) {
        this.doctorAcademicTitle = doctorAcademicTitle;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospDeptName() {
        return hospDeptName;
    }

    public void setHospDeptName(String hospDeptName) {
        this.hospDeptName = hospDeptName;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getDiseaseDesc() {
        return diseaseDesc;
    }

    public void setDiseaseDesc(String diseaseDesc) {
        this.diseaseDesc = diseaseDesc;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public long getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(long meetingId) {
        this.meetingId = meetingId;
    }

    public long getCountDown() {
        return countDown;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    /**
     * Builds an entity from one order JSON object. orderId, orderStatus and videoStartDate are
     * read with get*, so a missing or unconvertible value throws JSONException and no entity is
     * returned. Every other key is optional: absent string keys become the empty string, absent
     * meetingId becomes 0, absent remindTime becomes -1 and absent countDown becomes 0.
     */
    public static VideoConsultOrderDetailEntity parseVideoOrderDetailEntity(JSONObject jobj) throws JSONException {
        VideoConsultOrderDetailEntity entity = new VideoConsultOrderDetailEntity();
        entity.setOrderId(jobj.getLong("orderId"));
        // The int code goes through the enum lookup, so orderStatus 2 gives ONVIDEO and an
        // unlisted code such as 9 gives UNKNOW instead of an error.
        entity.setOrderStatus(VideoConsultOrderState.getVideoConsultOrderState(jobj.getInt("orderStatus")));
        entity.setVideoStartDate(jobj.getString("videoStartDate"));
        // From here on optString is used, which yields "" instead of throwing when the key is
        // missing, so callers get empty text rather than null for these fields.
        entity.setOrderNo(jobj.optString("orderNo"));
        entity.setOrderDate(jobj.optString("orderDate"));
        entity.setExpertId(jobj.optString("expertId"));
        entity.setDoctorName(jobj.optString("doctorName"));
        entity.setDoctorPhoto(jobj.optString("doctorPhoto"));
        entity.setDoctorAcademicTitle(jobj.optString("doctorAcademicTitle"));
        entity.setDoctorTechicalTitle(jobj.optString("doctorTechicalTitle"));
        entity.setHospitalName(jobj.optString("hospitalName"));
        entity.setHospDeptName(jobj.optString("hospDeptName"));
        entity.setPatientName(jobj.optString("patientName"));
        entity.setDisease(jobj.optString("disease"));
        entity.setDiseaseDesc(jobj.optString("diseaseDesc"));
        entity.setImagePath(jobj.optString("imagePath"));
        // The -1 fallback marks a missing reminder time; with optLong's plain default of 0 it
        // could not be told apart from a real 0.
        entity.setRemindTime(jobj.optLong("remindTime", -1L));
        entity.setMeetingId(jobj.optLong("meetingId"));
        // The explicit 0 is the same as optLong's own default, so a missing countDown reads as a
        // zero countdown.
        entity.setCountDown(jobj.optLong("countDown", 0L));
        return entity;
    }
}
