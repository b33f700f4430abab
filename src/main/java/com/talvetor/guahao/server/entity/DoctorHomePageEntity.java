package com.talvetor.guahao.server.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorHomePageEntity implements Serializable {

    private static final long serialVersionUID = -3984001976475799444L;

    private String expertId; // 专家ID
    private int patientNum; // 服务病人数
    /**
     * Read by isVideoDoctor, which counts only the value 1 as true. Any other value, including the
     * default 0, means false. fromJson does not set this field; only setIsVideo does.
     */
    private int isVideo; // 是否支持视频问诊：1是
    private String scheduleUpdate; // 排班更新时间
    private String recentNews; // 最新排班信息
    /**
     * Both scores stay as the raw strings from "effectRate" and "serviceRate". Nothing here parses
     * them as numbers.
     */
    private String effect; // 治疗效果评分
    private String attitude; // 服务态度评分
    private int experienceNum; // 问诊经验数量
    private int publishNum; // 发表数量
    private String doctorUserId; // 医生的用户ID
    private String doctorName; // 医生姓名
    private String doctorTechicalTitle; // 技术职务
    private String doctorAcademicTitle; // 学术职务
    private String hospitalId; // 医院ID
    private String hospitalName; // 医院名称
    private String hospDeptId; // 科室ID
    private String hospDeptName; // 科室名称
    private String doctorPhoto; // 医生照片地址
    private String feature; // 专家擅长
    private String introduction; // 专家介绍：专家介绍内容
    private String latestPublish; // 最新发布
    private String remark; //个人评价

    /**
     * Final and never replaced. getExpertLabels hands out this same list, so anything a caller
     * adds or removes is seen here too.
     */
    private final List<ExpertLabel> mExpertLabels = new ArrayList<ExpertLabel>();

    /**
     * Keys read with getString or getInt are required: a missing key, or a value that cannot be
     * converted, throws JSONException. Fields set before that point keep their new values. Only
     * doctorUserId, patientNum, latestPublish and remark are read with opt methods, so only those
     * fall back to a default when absent.
     */
    public DoctorHomePageEntity fromJson(JSONObject obj) throws JSONException, ParseException {

        // Many JSON keys differ from the field names. For example, "doctorId" goes to expertId,
        // "departmentId" to hospDeptId, "reserveOpentime" to scheduleUpdate, "latestClinicShift"
        // to recentNews and "commNum" to experienceNum.
        setExpertId(obj.getString("doctorId"));
        setDoctorUserId(obj.optString("doctorUserId"));
        setDoctorName(obj.getString("doctorName"));
        setDoctorTechicalTitle(obj.getString("doctorTechnicalTitle"));
        setDoctorAcademicTitle(obj.getString("doctorAcademicTitle"));
        setHospitalId(obj.getString("hospitalId"));
        setHospitalName(obj.getString("hospitalName"));
        setHospDeptId(obj.getString("departmentId"));
        setHospDeptName(obj.getString("departmentName"));
        setDoctorPhoto(obj.getString("doctorPhoto"));
        setFeature(obj.getString("feature"));
        setIntroduction(obj.getString("introduction"));
        // A missing or non-numeric patientNum becomes 0 instead of throwing.
        setPatientNum(obj.optInt("patientNum", 0));
        setScheduleUpdate(obj.getString("reserveOpentime"));
        setRecentNews(obj.getString("latestClinicShift"));
        setEffect(obj.getString("effectRate"));
        setAttitude(obj.getString("serviceRate"));
        setExperienceNum(obj.getInt("commNum"));
        setPublishNum(obj.getInt("publishNum"));
        setLatestPublish(obj.optString("latestPublish", ""));
        // "relation" becomes the favor level, which is compared against the FAVOR_ constants.
        // "appUserFlag" becomes the userFlag that isWeiyiDoctor checks.
        setFavor(obj.getInt("relation"));
        setUserFlag(obj.getInt("appUserFlag"));
        setRemark(obj.optString("remark", ""));

        // isNull is true both when the key is absent and when its value is JSON null, so either
        // case leaves the label list unchanged. Each element goes through ExpertLabel.fromJson. A
        // bad element throws, and the labels added before it stay in the list.
        if (!obj.isNull("diseaseStatItems")) {
            JSONArray array = obj.getJSONArray("diseaseStatItems");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                mExpertLabels.add(ExpertLabel.fromJson(item));
            }
        }

        return this;
    }

    public int getPatientNum() {
        return patientNum;
    }

    public void setPatientNum(int patientNum) {
        this.patientNum = patientNum;
    }

    public String getScheduleUpdate() {
        return scheduleUpdate;
    }

    public void setScheduleUpdate(String scheduleUpdate) {
        this.scheduleUpdate = scheduleUpdate;
    }

    public String getRecentNews() {
        return recentNews;
    }

    public void setRecentNews(String recentNews) {
        this.recentNews = recentNews;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getAttitude() {
        return attitude;
    }

    public void setAttitude(String attitude) {
        this.attitude = attitude;
    }

    public int getExperienceNum() {
        return experienceNum;
    }

    public void setExperienceNum(int experienceNum) {
        this.experienceNum = experienceNum;
    }

    public int getPublishNum() {
        return publishNum;
    }

    public void setPublishNum(int publishNum) {
        this.publishNum = publishNum;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ExpertLabel> getExpertLabels() {
        return mExpertLabels;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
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

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospDeptId() {
        return hospDeptId;
    }

    public void setHospDeptId(String hospDeptId) {
        this.hospDeptId = hospDeptId;
    }

    public String getHospDeptName() {
        return hospDeptName;
    }

    public void setHospDeptName(String hospDeptName) {
        this.hospDeptName = hospDeptName;
    }

    public String getDoctorPhoto() {
        return doctorPhoto;
    }

    public void setDoctorPhoto(String doctorPhoto) {
        this.doctorPhoto = doctorPhoto;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getConsult() {
        return consult;
    }

    public void setConsult(int consult) {
        this.consult = consult;
    }

    public int getFavor() {
        return favor;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public String getFavorId() {
        return favorId;
    }

    public void setFavorId(String favorId) {
        this.favorId = favorId;
    }

    /**
     * Every value except CONSULT_CLOSED counts as open. For example, consult 2 (CONSULT_SERIOUS)
     * returns true and consult 0 returns false. fromJson never sets consult, so a freshly parsed
     * object returns false until setConsult is called.
     */
    public boolean isConsult() {
        return consult != CONSULT_CLOSED;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    /**
     * Copies only the identity, title, hospital, department, schedule and remark fields. Counts,
     * scores, labels, the favor level, consult and the video flag are not carried over. favorId is
     * copied as it is; it stays null unless setFavorId was called, because fromJson does not fill
     * it.
     */
    public DoctorBriefEntity toDoctorBrief() {
        DoctorBriefEntity entity = new DoctorBriefEntity();
        entity.setDoctAcademicTitle(this.getDoctorAcademicTitle());
        entity.setDoctFeature(this.getFeature());
        entity.setDoctId(this.getExpertId());
        entity.setDoctName(this.getDoctorName());
        entity.setDoctPhotoAddr(this.getDoctorPhoto());
        entity.setDoctTechnicalTitle(this.getDoctorTechicalTitle());
        entity.setFavoritesId(this.getFavorId());
        entity.setHospDeptId(this.getHospDeptId());
        entity.setHospDeptName(this.getHospDeptName());
        entity.setHospId(this.getHospitalId());
        entity.setHospName(this.getHospitalName());
        entity.setRecentNews(this.getRecentNews());
        entity.setScheduleUpdate(this.getScheduleUpdate());
        entity.setDoctorUserId(this.getDoctorUserId());
        entity.setRemark(this.getRemark());
        return entity;
    }

    public String getLatestPublish() {
        return latestPublish;
    }

    public void setLatestPublish(String latestPublish) {
        this.latestPublish = latestPublish;
    }

    /**
     * Only userFlag 1 gives true. The value comes from "appUserFlag" in fromJson.
     */
    public boolean isWeiyiDoctor() {
        return userFlag == 1;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }

    public boolean isVideoDoctor() {
        return isVideo == 1;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Values compared by isConsult. CONSULT_CLOSED (0) is the only one it treats as closed.
     */
    public static final int CONSULT_CLOSED = 0; // 不接受预约
    public static final int CONSULT_ALL = 1; // 接受所有预约
    public static final int CONSULT_SERIOUS = 2;

    /**
     * Values for the favor level that fromJson reads from "relation".
     */
    public static final int FAVOR_NO = 0; // 不是关注
    public static final int FAVOR_SINGLE = 1;
    public static final int FAVOR_DOUBLE = 2;

    /**
     * Declared below the constants but still ordinary instance fields. They start at 0 or null.
     */
    private int consult; // 预约级别
    private int favor; // 关注级别
    private String favorId; // 关注Id

    private int userFlag; // 用户标识，1 表示微医医生
}
