/*
 * Holds one hospital's summary: id, name, address, photo, level, coordinates, distance, whether
 * online registration is open, and patient count. It also defines string constants that name sort
 * orders. Fields are set only through setters; there is no parsing here.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

public class HospitalBriefEntity implements Serializable {

    private static final long serialVersionUID = -4346018663994356905L;

    private String hospId;
    private String hospName;
    private String hospAddr;
    private String hospPhotoAddr;
    private String hospLevel;
    /**
     * Boxed Doubles stay null until set. Unboxing a getter result into a double at that point
     * throws NullPointerException.
     */
    private Double hospLongitude;
    private Double hospLatitude;
    private Double hospDistance;
    /**
     * Defaults to false until setHasOpenGuahao is called.
     */
    private boolean hasOpenGuahao;//判断医院是否开通在线挂号值
    private int patientNumber; //医院患者数量

    /**
     * Plain string values. Any code that compares or sends them depends on these exact spellings.
     */
    public static final String SORT_DEFAULT = "default"; // 默认排序
    public static final String SORT_COMMENT = "comment"; // 按综合评价排序
    public static final String SORT_PATIENT = "patient";
    public static final String SORT_HAOYUAN = "haoyuan"; // 按号源数排序

    @Override
    public String toString() {
        return "HospitalBriefEntity [hospId=" + hospId + ", hospName="
                + hospName + ", hospAddr=" + hospAddr + ", hospPhotoAddr="
                + hospPhotoAddr + ", hospLevel=" + hospLevel
                + ", hospLongitude=" + hospLongitude + ", hospLatitude="
                + hospLatitude + ", hospDistance=" + hospDistance + "]";
    }

    public String getHospId() {
        return hospId;
    }

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getHospAddr() {
        return hospAddr;
    }

    public void setHospAddr(String hospAddr) {
        this.hospAddr = hospAddr;
    }

    public String getHospPhotoAddr() {
        return hospPhotoAddr;
    }

    public void setHospPhotoAddr(String hospPhotoAddr) {
        this.hospPhotoAddr = hospPhotoAddr;
    }

    public String getHospLevel() {
        return hospLevel;
    }

    public void setHospLevel(String hospLevel) {
        this.hospLevel = hospLevel;
    }

    public Double getHospLongitude() {
        return hospLongitude;
    }

    public void setHospLongitude(Double hospLongitude) {
        this.hospLongitude = hospLongitude;
    }

    public Double getHospLatitude() {
        return hospLatitude;
    }

    public void setHospLatitude(Double hospLatitude) {
        this.hospLatitude = hospLatitude;
    }

    public Double getHospDistance() {
        return hospDistance;
    }

    public void setHospDistance(Double hospDistance) {
        this.hospDistance = hospDistance;
    }
    
    public boolean isHasOpenGuahao() {
        return hasOpenGuahao;
    } 
    
    public void setHasOpenGuahao(boolean hasOpenGuahao) {
        this.hasOpenGuahao = hasOpenGuahao;
    }
   
    public int getPatientNumber() {
        return patientNumber;
    }

    public void setPatientNumber(int patientNumber) {
        this.patientNumber = patientNumber;
    }
}
