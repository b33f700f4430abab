/*
 * Collects what a booking submission carries: hospital, department, expert, shift and chosen time
 * section, visit type, patient and optional escort contacts, first-visit flag, stated reason,
 * verification codes, payment mode and the answers to required fields. It is a mutable bean filled
 * step by step through its setters and read back through getters. Only setRequiredDatas does more
 * than store its argument. Unset fields stay null or false, except diseaseStatusContent and
 * diseaseStatus, which have defaults.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderSubmitEntity implements Serializable {

    private static final long serialVersionUID = 8343475120611415103L;
    private String hospId;// 预约医院ID
    private String deptId;// 预约科室ID
    private String expertId;// 专家ID
    private String shiftCaseId;// 预约的班次ID
    private String timeSectionId;// 预约的时间号段ID
    private String timeSectionValue;// 预约的时间号段Name
    private String visitTypeId;
    private String visitTypeName;// 预约类别
    private String backupMobile;// 备用手机号
    private String checkCode;// 校验码
    /**
     * Read via isHasEscort and written via setHasEscort; escortEntity is stored separately, so
     * nothing here ties this flag to whether an escort contact has been set.
     */
    private boolean isHasEscort;
    private boolean patientHasFirstVisit;// 就诊人是否第一次来院
    private ContactEntity escortEntity;
    private ContactEntity patientEntity;// 就诊人实体
    private String patientVisitReason;// 就诊自诉
    private String patientVisitReasonDesc;// 就诊自诉描述
    /**
     * Stays null until setRequiredDatas is first called, so getRequiredDatas can return null on a
     * fresh object.
     */
    private List<NameValuePair> requiredDatas;// 需要的必填信息
    private String imageCode;
    /**
     * Written by setPayType, where true means online payment, and read by isPayOnline.
     */
    private boolean mIsPayOnline;

    /**
     * An untouched object reports non-null, empty content and a status of true rather than null
     * and false.
     */
    private String diseaseStatusContent = "";
    private boolean diseaseStatus = true;

    public String getPatientVisitReason() {
        return patientVisitReason;
    }

    public void setPatientVisitReason(String patientVisitReason) {
        this.patientVisitReason = patientVisitReason;
    }

    public String getPatientVisitReasonDesc() {
        return patientVisitReasonDesc;
    }

    public void setPatientVisitReasonDesc(String patientVisitReasonDesc) {
        this.patientVisitReasonDesc = patientVisitReasonDesc;
    }

    public String getHospId() {
        return hospId;
    }

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getShiftCaseId() {
        return shiftCaseId;
    }

    public void setShiftCaseId(String shiftCaseId) {
        this.shiftCaseId = shiftCaseId;
    }

    public String getTimeSectionId() {
        return timeSectionId;
    }

    public void setTimeSectionId(String timeSectionId) {
        this.timeSectionId = timeSectionId;
    }

    public String getTimeSectionValue() {
        return timeSectionValue;
    }

    public void setTimeSectionValue(String timeSectionValue) {
        this.timeSectionValue = timeSectionValue;
    }

    public List<NameValuePair> getRequiredDatas() {
        return requiredDatas;
    }

    /**
     * Creates the list on first use, then clears it and copies the elements in, so the same list
     * object is kept across calls. There is no identity check here, so the argument must not be
     * the list returned by getRequiredDatas: clear() would empty it before addAll reads it. A null
     * argument throws NullPointerException from addAll.
     */
    public void setRequiredDatas(List<? extends NameValuePair> requiredDatas) {
        if (this.requiredDatas == null) {
            this.requiredDatas = new ArrayList<NameValuePair>();
        }
        this.requiredDatas.clear();
        this.requiredDatas.addAll(requiredDatas);
    }

    public boolean isHasEscort() {
        return isHasEscort;
    }

    public void setHasEscort(boolean isHasEscort) {
        this.isHasEscort = isHasEscort;
    }

    public String getVisitTypeId() {
        return visitTypeId;
    }

    /**
     * The parameter is named visitType but fills the visit type id; the display name goes through
     * setVisitTypeName.
     */
    public void setVisitTypeId(String visitType) {
        this.visitTypeId = visitType;
    }

    public String getBackupMobile() {
        return backupMobile;
    }

    public void setBackupMobile(String backupMobile) {
        this.backupMobile = backupMobile;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public boolean isPatientHasFirstVisit() {
        return patientHasFirstVisit;
    }

    public void setPatientHasFirstVisit(boolean patientHasFirstVisit) {
        this.patientHasFirstVisit = patientHasFirstVisit;
    }

    public ContactEntity getEscortEntity() {
        return escortEntity;
    }

    public void setEscortEntity(ContactEntity escortEntity) {
        this.escortEntity = escortEntity;
    }

    public ContactEntity getPatientEntity() {
        return patientEntity;
    }

    public void setPatientEntity(ContactEntity patientEntity) {
        this.patientEntity = patientEntity;
    }

    public String getVisitTypeName() {
        return visitTypeName;
    }

    public void setVisitTypeName(String visitTypeName) {
        this.visitTypeName = visitTypeName;
    }

    public String getDiseaseStatusContent() {
        return diseaseStatusContent;
    }

    public void setDiseaseStatusContent(String diseaseStatusContent) {
        this.diseaseStatusContent = diseaseStatusContent;
    }

    public boolean isDiseaseStatus() {
        return diseaseStatus;
    }

    public void setDiseaseStatus(boolean diseaseStatus) {
        this.diseaseStatus = diseaseStatus;
    }

    public void setImageCode(String code) {
        this.imageCode = code;
    }

    public String getImageCode() {
        return imageCode;
    }

    public void setPayType(boolean bOnline) {
        this.mIsPayOnline = bOnline;
    }

    public boolean isPayOnline() {
        return mIsPayOnline;
    }
}
