/*
 * Holds a doctor's summary as a serializable bean: doctor, hospital and department ids and names,
 * titles, photo, ratings, counts and schedule fields, most with plain getters and setters.
 * Identity is the doctor, department and hospital ids taken together. Both equals and hashCode use
 * exactly those three ids, so the object can act as a key in hash-based collections. Two getters
 * compute their result instead of returning the field as stored: one tests the schedule count
 * field, and the other normalizes the patient count text.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

public class DoctorBriefEntity implements Serializable {

	/**
	 * Integer codes for a day's state. Nothing in this class checks that doctorHaoyuanStatusForDay
	 * holds one of these three values.
	 */
	public static final int STATE_CANCELED = 0;
	public static final int STATE_AVAILABLE = 1;
	public static final int STATE_FULL = 2;

	private static final long serialVersionUID = -3192073106575221681L;

	private String doctId;
	private String doctName;
	private String doctTechnicalTitle;
	private String doctAcademicTitle;

	private String hospId;
	private String hospName;
	private String hospDeptId;
	private String hospDeptName;

	private String doctPhotoAddr;

	/**
	 * Plain flag that starts false and changes only through its setter.
	 */
	private boolean hasOrder;

	private String doctFeature;

	// 收藏专家id
	private String favoritesId;

	// 预约挂号号源
	private int doctorHaoyuan;
	// 医生预约挂号当天的状态
	private int doctorHaoyuanStatusForDay;

	// 推荐语
	private String remark;
	// 患者数
	private String patientNum;
	// 疗效
	private String effect;
	// 态度
	private String attitude;
	// 近期动态
	private String recentNews;
	// 排班更新时间
	private String scheduleUpdate;
	// 医生预约接口当前操作的userId
	private String doctorUserId;

	public String getDoctId() {
		return doctId;
	}

	public void setDoctId(String doctId) {
		this.doctId = doctId;
	}

	public String getDoctName() {
		return doctName;
	}

	public void setDoctName(String doctName) {
		this.doctName = doctName;
	}

	public String getDoctTechnicalTitle() {
		return doctTechnicalTitle;
	}

	public void setDoctTechnicalTitle(String doctTechnicalTitle) {
		this.doctTechnicalTitle = doctTechnicalTitle;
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

	public String getDoctAcademicTitle() {
		return doctAcademicTitle;
	}

	public void setDoctAcademicTitle(String doctAcademicTitle) {
		this.doctAcademicTitle = doctAcademicTitle;
	}

	public String getDoctPhotoAddr() {
		return doctPhotoAddr;
	}

	public void setDoctPhotoAddr(String doctPhotoAddr) {
		this.doctPhotoAddr = doctPhotoAddr;
	}

	public boolean isHasOrder() {
		return hasOrder;
	}

	public void setHasOrder(boolean hasOrder) {
		this.hasOrder = hasOrder;
	}

	public String getDoctFeature() {
		return doctFeature;
	}

	public void setDoctFeature(String doctFeature) {
		this.doctFeature = doctFeature;
	}

	public String getFavoritesId() {
		return favoritesId;
	}

	public void setFavoritesId(String favoritesId) {
		this.favoritesId = favoritesId;
	}

	/**
	 * True only when the count field is exactly 1. Any other value gives false, including 0, 2 and
	 * the default 0 of a field that was never set.
	 */
	public boolean isHaveAvailableShiftTable() {
		return doctorHaoyuan == 1;
	}

	/**
	 * First tests identity through Object.equals. Otherwise, for another DoctorBriefEntity, the
	 * result is true when the doctor, department and hospital ids all match by String.equals.
	 * String.equals is called on the argument's three ids, so they must be non-null. Names,
	 * titles, counts and every other field are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		result = super.equals(o);
		if (!result && o instanceof DoctorBriefEntity) {
			DoctorBriefEntity doct = (DoctorBriefEntity) o;
			result = doct.getDoctId().equals(getDoctId())
					&& doct.getHospDeptId().equals(getHospDeptId())
					&& doct.getHospId().equals(getHospId());
		}
		return result;
	}

	/**
	 * Combines the same three ids as equals with the 31-multiplier scheme, counting a null id as
	 * 0, so equal objects hash alike. Example: doctId "a" (hash 97) with both other ids null gives
	 * 97, then 31*97 = 3007, then 31*3007 = 93217.
	 */
	@Override
	public int hashCode() {
		int result = doctId == null ? 0 : doctId.hashCode();
		result = 31 * result + (hospDeptId == null ? 0 : hospDeptId.hashCode());
		result = 31 * result + (hospId == null ? 0 : hospId.hashCode());
		return result;
	}

	/**
	 * Turns null, the text "null" and the empty string into "0" and writes the result back into
	 * the field, so later reads also see "0". The null test runs first, so the two equals calls
	 * never run on null. Any other text, such as "12" or " ", is returned unchanged.
	 */
	public String getPatientNum() {
		patientNum = patientNum == null ? "0" : patientNum;
		patientNum = patientNum.equals("null") ? "0" : patientNum;
		patientNum = patientNum.equals("") ? "0" : patientNum;
		return patientNum;
	}

	public void setPatientNum(String patientNum) {
		this.patientNum = patientNum;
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

	public String getRecentNews() {
		return recentNews;
	}

	public void setRecentNews(String recentNews) {
		this.recentNews = recentNews;
	}

	public String getScheduleUpdate() {
		return scheduleUpdate;
	}

	public void setScheduleUpdate(String scheduleUpdate) {
		this.scheduleUpdate = scheduleUpdate;
	}

	public String getDoctorUserId() {
		return doctorUserId;
	}

	public void setDoctorUserId(String doctorUserId) {
		this.doctorUserId = doctorUserId;
	}
	public int getDoctorHaoyuan() {
		return doctorHaoyuan;
	}

	public void setDoctorHaoyuan(int doctorHaoyuan) {
		this.doctorHaoyuan = doctorHaoyuan;
	}

	public int getDoctorHaoyuanStatusForDay() {
		return doctorHaoyuanStatusForDay;
	}

	public void setDoctorHaoyuanStatusForDay(int doctorHaoyuanStatusForDay) {
		this.doctorHaoyuanStatusForDay = doctorHaoyuanStatusForDay;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
