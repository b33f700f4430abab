/*
 * Holds one consultation order as received from the server. parseJson copies each field from a
 * JSONObject into this same instance, using optional reads with defaults. The fragment uses only
 * status, which picks the reply-bar state, and surplusAskNum, the remaining ask count.
 */
package com.talvetor.guahao.consult.before;

import org.json.JSONObject;

public class BeforeOrderInfo {
    /**
     * Read from the JSON key refundType, with 0 when the key is absent.
     */
    private int refundType;

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    private long consultId;
    private String consultOrderId;
    private int businessType;
    /**
     * Compared with ConsultState values to choose the reply bar's display.
     */
    private int status;
    private int isPay;
    /**
     * Remaining follow-up asks; 0 combined with a replied or waiting status shows a closed bar.
     */
    private int surplusAskNum;
    private int source;
    private String doctorName;
    private String doctorId;
    /**
     * Filled from the JSON key content, not context.
     */
    private String context;

    public long getConsultId() {
        return consultId;
    }

    public void setConsultId(long consultId) {
        this.consultId = consultId;
    }

    public String getConsultOrderId() {
        return consultOrderId;
    }

    public void setConsultOrderId(String consultOrderId) {
        this.consultOrderId = consultOrderId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getSurplusAskNum() {
        return surplusAskNum;
    }

    public void setSurplusAskNum(int surplusAskNum) {
        this.surplusAskNum = surplusAskNum;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Overwrites every field and returns this for chaining. Missing keys become 0 or an empty
     * string instead of throwing; for example, {"status":3} gives status 3 with every other number
     * 0 and every string empty.
     */
    public BeforeOrderInfo parseJson(JSONObject object) {
        consultId = object.optLong("consultId", 0);
        consultOrderId = object.optString("consultOrderId",
                "");
        businessType = object.optInt("businessType",
                0);
        status = object.optInt("status", 0);
        isPay = object.optInt("isPay", 0);
        surplusAskNum = object.optInt("surplusAskNum", 0);
        source = object.optInt("source", 0);
        doctorId = object.optString("doctorId", "");
        doctorName = object.optString("doctorName", "");
        // The key read here is content, although the field is named context.
        context = object.optString("content", "");
        refundType = object.optInt("refundType", 0);
        return this;
    }
}
