/*
 * Holds one consultation evaluation: identifiers of the order, doctor, hospital and department, a
 * comment type, the text and four numeric scores. The activity fills it through the setters, and
 * toJSON turns a subset of it into the request body.
 */
package com.talvetor.guahao.consult.before;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultEvaluateEntity {
    private String orderId;
    private String hospitalId;
    private String hospDeptId;
    private int commentType;
    private String expertId;
    private String content;
    private String doctorName;
    private int effect;
    private int attitude;
    private int guideService;
    private int waitingTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospDeptId() {
        return hospDeptId;
    }

    public void setHospDeptId(String hospDeptId) {
        this.hospDeptId = hospDeptId;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getAttitude() {
        return attitude;
    }

    public void setAttitude(int attitude) {
        this.attitude = attitude;
    }

    public int getGuideService() {
        return guideService;
    }

    public void setGuideService(int guideService) {
        this.guideService = guideService;
    }

    public int getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(int waitingTime) {
        this.waitingTime = waitingTime;
    }

    /**
     * Only content, effect, attitude, commentType and the order id go into the JSON; hospital,
     * department, expert, doctor name, guide-service and waiting-time values are left out. The
     * order id is sent under the key "consultId". Both it and commentType become strings by
     * concatenation, so commentType 2 becomes "2" and a null orderId becomes the text "null". A
     * null content leaves the "content" key out, as org.json does for null values.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("content", getContent());
        json.put("effect", effect);
        json.put("attitude", attitude);
        json.put("commentType", commentType + "");
        json.put("consultId", orderId + "");
        return json;
    }
}
