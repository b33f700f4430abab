/*
 * Collects a patient's comment on a doctor (expert id, disease, text, doctor name and four star
 * ratings) and turns it into a JSONObject through toJSON for sending.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorCommentReq implements Serializable {

  private static final long serialVersionUID = -4025315282796089065L;
  private String expertId;
  private String diseaseName;
  private String content;
  /**
   * Each rating starts as STAR_NONE, so toJSON can call getValue even when the caller never sets
   * it. Setting a rating to null makes toJSON throw a NullPointerException.
   */
  private ScoreStar guideService = ScoreStar.STAR_NONE;
  private ScoreStar waitingTime = ScoreStar.STAR_NONE;
  private ScoreStar doctorAttitude = ScoreStar.STAR_NONE;
  private ScoreStar treatmentEffect = ScoreStar.STAR_NONE;
  private String doctorName;

  public String getExpertId() {
    return expertId;
  }

  public void setExpertId(String expertId) {
    this.expertId = expertId;
  }

  public String getDiseaseName() {
    return diseaseName;
  }

  public void setDiseaseName(String diseaseName) {
    this.diseaseName = diseaseName;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public ScoreStar getGuideService() {
    return guideService;
  }

  public void setGuideService(ScoreStar guideService) {
    this.guideService = guideService;
  }

  public ScoreStar getWaitingTime() {
    return waitingTime;
  }

  public void setWaitingTime(ScoreStar waitingTime) {
    this.waitingTime = waitingTime;
  }

  public ScoreStar getDoctorAttitude() {
    return doctorAttitude;
  }

  public void setDoctorAttitude(ScoreStar doctorAttitude) {
    this.doctorAttitude = doctorAttitude;
  }

  public ScoreStar getTreatmentEffect() {
    return treatmentEffect;
  }

  public void setTreatmentEffect(ScoreStar treatmentEffect) {
    this.treatmentEffect = treatmentEffect;
  }

  /**
   * Some ratings go out under keys that differ from their field names: treatmentEffect is written
   * as "effect" and doctorAttitude as "attitude". A string field that is still null is left out of
   * the result, because org.json's put with a null value removes the key instead of storing it.
   */
  public JSONObject toJSON() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("expertId", getExpertId());
    json.put("diseaseName", getDiseaseName());
    json.put("content", getContent());
    json.put("effect", getTreatmentEffect().getValue());
    json.put("attitude", getDoctorAttitude().getValue());
    json.put("guideService", getGuideService().getValue());
    json.put("waitingTime", getWaitingTime().getValue());
    json.put("doctorName", getDoctorName());
    return json;
  }

  public String getDoctorName() {
    return doctorName;
  }

  public void setDoctorName(String doctorName) {
    this.doctorName = doctorName;
  }

}
