/*
 * Holds one hospital's data as a plain bean with a getter and setter for each instance field and
 * no logic of its own. Being Serializable lets the whole object travel in Intent extras and
 * Bundles, as HospitalBrief does when it saves it and when it hands it to
 * HospitalAppraiseActivity. Some values arrive as text, such as the patient count, and the screens
 * that show them do the parsing and fallback.
 */
package com.talvetor.guahao.hospital;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HospitalEntity implements Serializable {

    /**
     * Declared explicitly so Java serialization does not compute its own id from the class shape,
     * which would change whenever members change.
     */
    private static final long serialVersionUID = -453518509087369444L;
    private String hospitalName;
    private String hospitalId;
    private String hospitalLevel;
    private String hospitalLongitude;
    private String hospitalLatitude;
    private String hospitalRank;
    /**
     * Kept as text; HospitalBrief shows null or empty as 0 and shortens parsable counts of 10000
     * and up.
     */
    private String hospitalPatientNum;
    /**
     * HospitalBrief runs this through ToDBC and HTML parsing, so it is read as HTML and must not
     * be null when that screen shows.
     */
    private String hospitalIntroduction; // 医院介绍
    /**
     * Passed as the image source to the lazy image loader in HospitalBrief.
     */
    private String hospitalPhoto;
    private List<String> modules; // 所属科室
    /**
     * 医院服务态度
     */
    private int hospServiceRate; // 医院服务数
    private String hospServiceDesc; // 医院服务描述
    /**
     * 医院治疗效果
     */
    private int hospEffectRate;// 医院效果数
    private String hospEffectDesc;// 医院效果描述
    /**
     * Formatted into HospitalBrief's review-count label, whose tap opens HospitalAppraiseActivity.
     */
    private long commNum; // 医院评价数
    private String headPic;

    private int favor;// 是否收藏
    private List<String> actions;

    /**
     * Declared as ArrayList, a Serializable list type; its HospitalModules elements must also be
     * serializable for the entity to be written out.
     */
    private ArrayList<HospitalModules> hospModules;

    private String hospitalAddress; // 医院地址
    private String hospitalPhone; // 医院联系电话
    private String favorId; // 收藏id
    /**
     * Defaults to false, so a bean built without calling setHasNavigation reports no navigation.
     */
    private boolean hasNavigation = false;

    public boolean isHasNavigation() {
        return hasNavigation;
    }

    public void setHasNavigation(boolean hasNavigation) {
        this.hasNavigation = hasNavigation;
    }

    public int getFavor() {
        return favor;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public List<String> getActions() {
        // Returns the stored list itself, so a caller's changes to it show up in this entity.
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    /**
     * @return the hospitalName
     */
    public String getHospitalName() {
        return hospitalName;
    }

    /**
     * @param hospitalName the hospitalName to set
     */
    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /**
     * @return the hospitalAddress
     */
    public String getHospitalAddress() {
        return hospitalAddress;
    }

    /**
     * @param hospitalAddress the hospitalAddress to set
     */
    public void setHospitalAddress(String hospitalAddress) {
        this.hospitalAddress = hospitalAddress;
    }

    /**
     * @return the hospitalPhone
     */
    public String getHospitalPhone() {
        return hospitalPhone;
    }

    /**
     * @param hospitalPhone the hospitalPhone to set
     */
    public void setHospitalPhone(String hospitalPhone) {
        this.hospitalPhone = hospitalPhone;
    }

    /**
     * @return the hospitalId
     */
    public String getHospitalId() {
        return hospitalId;
    }

    /**
     * @param hospitalId the hospitalId to set
     */
    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    /**
     * @return the hospitalLevel
     */
    public String getHospitalLevel() {
        return hospitalLevel;
    }

    /**
     * @param hospitalLevel the hospitalLevel to set
     */
    public void setHospitalLevel(String hospitalLevel) {
        this.hospitalLevel = hospitalLevel;
    }

    /**
     * @return the hospitalLongitude
     */
    public String getHospitalLongitude() {
        return hospitalLongitude;
    }

    /**
     * @param hospitalLongitude the hospitalLongitude to set
     */
    public void setHospitalLongitude(String hospitalLongitude) {
        this.hospitalLongitude = hospitalLongitude;
    }

    /**
     * @return the hospitalLatitude
     */
    public String getHospitalLatitude() {
        return hospitalLatitude;
    }

    /**
     * @param hospitalLatitude the hospitalLatitude to set
     */
    public void setHospitalLatitude(String hospitalLatitude) {
        this.hospitalLatitude = hospitalLatitude;
    }

    /**
     * @return the hospitalRank
     */
    public String getHospitalRank() {
        return hospitalRank;
    }

    /**
     * @param hospitalRank the hospitalRank to set
     */
    public void setHospitalRank(String hospitalRank) {
        this.hospitalRank = hospitalRank;
    }

    /**
     * @return the hospitalPatientNum
     */
    public String getHospitalPatientNum() {
        // May be null or empty; callers must handle both, as HospitalBrief does.
        return hospitalPatientNum;
    }

    /**
     * @param hospitalPatientNum the hospitalPatientNum to set
     */
    public void setHospitalPatientNum(String hospitalPatientNum) {
        this.hospitalPatientNum = hospitalPatientNum;
    }

    /**
     * @return the hospitalIntroduction
     */
    public String getHospitalIntroduction() {
        return hospitalIntroduction;
    }

    /**
     * @param hospitalIntroduction the hospitalIntroduction to set
     */
    public void setHospitalIntroduction(String hospitalIntroduction) {
        this.hospitalIntroduction = hospitalIntroduction;
    }

    /**
     * @return the modules
     */
    public List<String> getModules() {
        return modules;
    }

    /**
     * @param modules the modules to set
     */
    public void setModules(List<String> modules) {
        this.modules = modules;
    }

    public String getHospitalPhoto() {
        return hospitalPhoto;
    }

    public void setHospitalPhoto(String hospitalPhoto) {
        this.hospitalPhoto = hospitalPhoto;
    }

    public int getHospServiceRate() {
        // Returns the raw percentage; callers do any scaling.
        return hospServiceRate;
    }

    public void setHospServiceRate(int hospServiceRate) {
        this.hospServiceRate = hospServiceRate;
    }

    public int getHospEffectRate() {
        return hospEffectRate;
    }

    public void setHospEffectRate(int hospEffectRate) {
        this.hospEffectRate = hospEffectRate;
    }

    public String getHospServiceDesc() {
        return hospServiceDesc;
    }

    public void setHospServiceDesc(String hospServiceDesc) {
        this.hospServiceDesc = hospServiceDesc;
    }

    public String getHospEffectDesc() {
        return hospEffectDesc;
    }

    public void setHospEffectDesc(String hospEffectDesc) {
        this.hospEffectDesc = hospEffectDesc;
    }

    public long getCommNum() {
        // Returned as a long, so a format string receiving it must accept a long argument.
        return commNum;
    }

    public void setCommNum(long commNum) {
        this.commNum = commNum;
    }

    public String getFavorId() {
        return favorId;
    }

    public void setFavorId(String favorId) {
        this.favorId = favorId;
    }

    public ArrayList<HospitalModules> getHospModules() {
        // Returns the stored list itself rather than a copy.
        return hospModules;
    }

    public void setHospModules(ArrayList<HospitalModules> hospModules) {
        // Stores the caller's list without copying, so the caller and the entity share it.
        this.hospModules = hospModules;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

}
