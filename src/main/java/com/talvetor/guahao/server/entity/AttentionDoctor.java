/*
 * Holds one followed doctor's profile and ratings as plain fields filled through setters. The
 * patient count is normalized when it is read. toBrief copies the identity, title, photo,
 * department and hospital fields into a new DoctorBriefEntity. Effect, attitude, favor, feature,
 * haoyuan and the patient count are not carried into the brief.
 */
package com.talvetor.guahao.server.entity;

public class AttentionDoctor {

  private String expertId;
  private String hospitalId;
  private String hospitalName;
  private String doctorName;
  private String doctorTechicalTitle;
  private String doctorAcademicTitle;
  private String doctorPhoto;
  private String hospDeptId;
  private String hospDeptName;
  /**
   * Kept as text, so a server value that is null, the literal "null" or an empty string can be
   * stored as is; getPatientNum maps all three to "0".
   */
  private String patientNum;
  private int haoyuan;
  private String effect;
  private String attitude;
  private int favor;
  private String feature;

  public String getFeature() {
    return feature;
  }
  public void setFeature(String feature) {
    this.feature = feature;
  }
  public int getHaoyuan() {
    return haoyuan;
  }
  public void setHaoyuan(int haoyuan) {
    this.haoyuan = haoyuan;
  }
  public String getExpertId() {
    return expertId;
  }
  public void setExpertId(String expertId) {
    this.expertId = expertId;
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
  /**
   * The checks run in order: null becomes "0" first, so the later equals calls cannot throw; then
   * the literal text "null" is handled, then the empty string. For example, a stored "" returns
   * "0", while "12" is returned unchanged. The field itself is overwritten, so the normalized
   * value stays in the object.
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
  public int getFavor() {
    return favor;
  }
  public void setFavor(int favor) {
    this.favor = favor;
  }


  /**
   * Builds a new DoctorBriefEntity on each call. expertId is mapped to the doctor id and
   * doctorPhoto to the photo address. Brief fields not set here keep whatever values a new
   * DoctorBriefEntity starts with.
   */
  public DoctorBriefEntity toBrief() {
    DoctorBriefEntity e = new DoctorBriefEntity();
    e.setDoctId(expertId);
    e.setDoctName(doctorName);
    e.setDoctTechnicalTitle(doctorTechicalTitle);
    e.setDoctAcademicTitle(doctorAcademicTitle);
    e.setDoctPhotoAddr(doctorPhoto);
    e.setHospDeptId(hospDeptId);
    e.setHospDeptName(hospDeptName);
    e.setHospId(hospitalId);
    e.setHospName(hospitalName);
    return e;
  }
}
