/*
 * Serializable bean for one first-aid patient record, holding identity, medical details, location,
 * contact phones, up to three vehicle plates, a recommended hospital and a registration flag, all
 * as plain strings. It has no logic beyond accessors and toString, and it never validates,
 * converts or defaults any value.
 */
package com.talvetor.guahao.emergency.info;

import java.io.Serializable;

/**
 * Every field is a String, so the default Java serialization of the whole object needs no custom
 * writeObject or readObject.
 */
public class FirstAidPatient implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form compatible across recompiles. Changing it
     * makes previously serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4108463159693044737L;
    /**
     * 急救主键
     */
    private String patientid;
    /**
     * 别名
     */
    private String nickname;
    /**
     * 真实姓名
     */
    private String name;
    /**
     * 图象地址
     */
    private String picurl;
    /**
     * 生日
     */
    private String birthday;
    /**
     * 性别
     */
    private String sex;
    /**
     * 血型
     */
    private String blood;
    /**
     * 体重
     */
    private String weight;
    /**
     * 既往病史
     */
    private String medicalhistory;
    /**
     * 过敏史
     */
    private String allergy;
    /**
     * 当前地址
     */
    private String address;
    /**
     * 地址经度
     */
    private String longitude;
    /**
     * 地址纬度
     */
    private String latitude;
    /**
     * 紧急联系人电话
     */
    private String linktelephone;
    /**
     * 固定电话
     */
    private String fixedtelephone;
    /**
     * 车牌型个 1
     */
    private String carno1;
    /**
     * 车牌型个 2
     */
    private String carno2;
    /**
     * 车牌型个 3
     */
    private String carno3;
    /**
     * 推荐医院
     */
    private String hospital;
    /**
     * 描述
     */
    private String remark;
    // 是注册用户还是临时用户
    private String isreguser;

    /**
     * Each getter returns the field exactly as stored, which is null when the matching setter was
     * never called, since no field has an initializer.
     */
    public String getPatientid() {
        return patientid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getBlood() {
        return blood;
    }

    public String getWeight() {
        return weight;
    }

    public String getMedicalhistory() {
        return medicalhistory;
    }

    public String getAllergy() {
        return allergy;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Longitude and latitude are kept as text, so any parsing into numbers is left to the caller.
     * An empty or non-numeric value passes through unchanged.
     */
    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLinktelephone() {
        return linktelephone;
    }

    public String getFixedtelephone() {
        return fixedtelephone;
    }

    /**
     * The three plates are separate fixed slots rather than a list, so a patient can hold at most
     * three, and an unused slot stays null.
     */
    public String getCarno1() {
        return carno1;
    }

    public String getCarno2() {
        return carno2;
    }

    public String getCarno3() {
        return carno3;
    }

    public String getHospital() {
        return hospital;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Setters store whatever they receive, including null, empty or untrimmed strings. Nothing
     * checks the value or keeps fields consistent with each other, such as longitude with
     * latitude.
     */
    public void setBlood(String blood) {
        this.blood = blood;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setMedicalhistory(String medicalhistory) {
        this.medicalhistory = medicalhistory;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLinktelephone(String linktelephone) {
        this.linktelephone = linktelephone;
    }

    public void setFixedtelephone(String fixedtelephone) {
        this.fixedtelephone = fixedtelephone;
    }

    public void setCarno1(String carno1) {
        this.carno1 = carno1;
    }

    public void setCarno2(String carno2) {
        this.carno2 = carno2;
    }

    public void setCarno3(String carno3) {
        this.carno3 = carno3;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The registration flag is a String, not a boolean, and this class does not fix which values
     * mean registered or temporary.
     */
    public String getIsreguser() {
        return isreguser;
    }

    public void setIsreguser(String isreguser) {
        this.isreguser = isreguser;
    }

    /**
     * toString prints all 21 fields in declaration order, each wrapped in single quotes. An unset
     * field therefore appears as name='null', which cannot be told apart from the literal text
     * "null".
     */
    @Override
    public String toString() {
        return "FirstAidPatient{" +
                "patientid='" + patientid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", name='" + name + '\'' +
                ", picurl='" + picurl + '\'' +
                ", birthday='" + birthday + '\'' +
                ", sex='" + sex + '\'' +
                ", blood='" + blood + '\'' +
                ", weight='" + weight + '\'' +
                ", medicalhistory='" + medicalhistory + '\'' +
                ", allergy='" + allergy + '\'' +
                ", address='" + address + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", linktelephone='" + linktelephone + '\'' +
                ", fixedtelephone='" + fixedtelephone + '\'' +
                ", carno1='" + carno1 + '\'' +
                ", carno2='" + carno2 + '\'' +
                ", carno3='" + carno3 + '\'' +
                ", hospital='" + hospital + '\'' +
                ", remark='" + remark + '\'' +
                ", isreguser='" + isreguser + '\'' +
                '}';
    }
}
