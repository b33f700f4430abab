/*
 * Builds the JSON body for a request about a doctor. The body holds five caller-set strings plus
 * two fixed values, applyType 0 and source "1", which toJSON adds to every object.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorFavriteReq implements Serializable {


    private static final long serialVersionUID = 8463929507160381463L;
    /**
     * Fixed for every request. applyType is written as the number 0 while source is written as the
     * string "1", so their JSON types differ.
     */
    private static final int applyType = 0;

    private static final String source = "1";

    private String doctorUserId;
    private String patientId;
    private String clinicDate;
    private String disease;
    private String imagePath;

    /**
     * Any of the five string fields still null is left out, because org.json's put removes a key
     * when given null. The two constants are always present.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("applyType", applyType);
        json.put("source", source);
        json.put("doctorUserId", doctorUserId);
        json.put("patientId", patientId);
        json.put("clinicDate", clinicDate);
        json.put("disease", disease);
        json.put("imagePath", imagePath);
        return json;
    }


    /**
     * Static, so it returns the constant without needing an instance. There is no setter, since
     * both fixed values are final.
     */
    public static int getApplytype() {
        return applyType;
    }


    public String getDoctorUserId() {
        return doctorUserId;
    }


    public void setDoctorUserId(String doctorUserId) {
        this.doctorUserId = doctorUserId;
    }


    public String getPatientId() {
        return patientId;
    }


    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }


    public String getClinicDate() {
        return clinicDate;
    }


    public void setClinicDate(String clinicDate) {
        this.clinicDate = clinicDate;
    }


    public String getDisease() {
        return disease;
    }


    public void setDisease(String disease) {
        this.disease = disease;
    }


    public String getImagePath() {
        return imagePath;
    }


    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

}
