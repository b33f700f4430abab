/*
 * Carries the inputs for submitting a new consultation: the question text and an optional image
 * path, the consultation type and target, a payment flag, a fee, and the patient's identity,
 * contact and demographic details. It has no logic beyond getters and setters, so its defaults are
 * the only rules it keeps.
 */
package com.talvetor.guahao.consult.before;

public class ConsultParams {

    private String consultContent;
    private String imagePath;
    /**
     * Type and target start at 0 and the payment flag starts at 2 unless a caller sets them.
     */
    private int consultType = 0;
    private int consultObject = 0;
    private int isPay = 2;

    private String patientId;
    /**
     * These four strings start empty rather than null, so their getters return "" when nothing was
     * set. patientId, areaName, consultDeptId, consultContent and imagePath start as null.
     */
    private String patientName = "";
    private int sex;
    private int age;
    private String areaName; // 地区信息
    private String consultDeptId;
    private String patientMobile = "";
    private String disease = "";
    private String expertId = "";

    /**
     * Values for sex. The field itself starts at 0, which matches none of the three until setSex
     * is called.
     */
    public final static int SEX_MAN = 1;
    public final static int SEX_WOMAN = 2;
    public final static int SEX_UNKNOW = 3;

    /**
     * Whole-number fee, 0 by default; no unit is fixed here.
     */
    private int fee;

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getConsultContent() {
        return consultContent;
    }

    public void setConsultContent(String consultContent) {
        this.consultContent = consultContent;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getConsultType() {
        return consultType;
    }

    public void setConsultType(int consultType) {
        this.consultType = consultType;
    }

    public int getConsultObject() {
        return consultObject;
    }

    public void setConsultObject(int consultObject) {
        this.consultObject = consultObject;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getConsultDeptId() {
        return consultDeptId;
    }

    public void setConsultDeptId(String consultDeptId) {
        this.consultDeptId = consultDeptId;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

}
