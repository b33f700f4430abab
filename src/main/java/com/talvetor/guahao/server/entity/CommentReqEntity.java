/*
 * Builds the JSON body of a comment for an order: order number, clinic reason, optional comment,
 * the hasVisit code and, only for a visit, the scores. hasVisit holds an int code that setHasVisit
 * converts from a boolean and isHasVisit converts back. Each score starts as ScoreStar.STAR_NONE,
 * so toJason has no null to dereference unless a setter was given one.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentReqEntity implements Serializable {
    private static final long serialVersionUID = -1063205460713322060L;

    /**
     * Wire codes sent as "hasVisit": 0 means visited and 2 means not visited. The int field starts
     * at 0, so a new object counts as visited until setHasVisit(false) is called.
     */
    private static final int HAS_VISIT_NO = 2;
    private static final int HAS_VISIT_YES = 0;

    private String orderNo;
    private int hasVisit;
    private ScoreStar guideService = ScoreStar.STAR_NONE;
    private ScoreStar waitingTime = ScoreStar.STAR_NONE;
    private ScoreStar doctorAttitude = ScoreStar.STAR_NONE;
    private ScoreStar treatmentEffect = ScoreStar.STAR_NONE;
    private String clinicReason;
    private String comment;

    /**
     * After setHasVisit(false), the output has orderNo, clinicReason, comment when non-null, and
     * hasVisit 2, with no scores. For a visit, guideService, waitingTime and doctorAttitude are
     * always sent, even at STAR_NONE. treatmentEffect is sent only when its value is above 0.
     */
    public JSONObject toJason() throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("orderNo", orderNo);
        ret.put("clinicReason", clinicReason);
        if (comment != null) {
            ret.put("comment", comment);
        }
        ret.put("hasVisit", hasVisit);
        if (isHasVisit()) {
            ret.put("guideService", guideService.getValue());
            ret.put("waitingTime", waitingTime.getValue());
            ret.put("doctorAttitude", doctorAttitude.getValue());
            if (treatmentEffect.getValue() > 0) {
                ret.put("treatmentEffect", treatmentEffect.getValue());
            }
        }
        return ret;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean isHasVisit() {
        return hasVisit == HAS_VISIT_YES;
    }

    public void setHasVisit(boolean hasVisit) {
        this.hasVisit = hasVisit ? HAS_VISIT_YES : HAS_VISIT_NO;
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

    public String getClinicReason() {
        return clinicReason;
    }

    public void setClinicReason(String clinicReason) {
        this.clinicReason = clinicReason;
    }

    public ScoreStar getTreatmentEffect() {
        return treatmentEffect;
    }

    public void setTreatmentEffect(ScoreStar treatmentEffect) {
        this.treatmentEffect = treatmentEffect;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
