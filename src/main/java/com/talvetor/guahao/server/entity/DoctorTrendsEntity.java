/*
 * Adds the expert's id, name and photo to a published item. fromJson runs the parent parse first,
 * then reads four more keys, all of which are required. The publish id is kept in this class's own
 * field: getPublishId and setPublishId are overridden, so callers never see the value the parent's
 * fromJson writes into the parent's field.
 */
package com.talvetor.guahao.server.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorTrendsEntity extends DoctorPublishEntity{
    
    private static final long serialVersionUID = 8491387695526870111L;
    private String mExpertName;
    private String mDoctorPhoto;
    private String mExpertId;
    /**
     * Used by the overridden getPublishId and setPublishId instead of the parent's field.
     */
    private String mPublishId;
    
    public String getPhotoUrl() {
        return mDoctorPhoto;
    }
    public void setPhotoUrl(String mDoctorPhoto) {
        this.mDoctorPhoto = mDoctorPhoto;
    }
    
    public String getExpertName() {
        return mExpertName;
    }
    
    public void setExpertName(String mExpertName) {
        this.mExpertName = mExpertName;
    }
    
    public String getExpertId() {
        return mExpertId;
    }
    
    public void setExpertId(String mExpertId) {
        this.mExpertId = mExpertId;
    }
    @Override
    public DoctorTrendsEntity fromJson(JSONObject obj) throws JSONException {
        // Must run first. It fills content, type, article fields and images with defaults allowed.
        super.fromJson(obj);
        // Unlike the parent's keys, these are read with getString and throw JSONException when
        // missing. The parent's fields have already been set by then.
        setExpertId(obj.getString("expertId"));
        setExpertName(obj.getString("doctorName"));
        setPhotoUrl(obj.getString("doctorPhoto"));
        // "publishId" is read a second time here, as a required key, and goes through the
        // overridden setter into mPublishId.
        setPublishId(obj.getString("publishId"));
        return this;
    }
    
    @Override
    public String getPublishId() {
        return mPublishId;
    }
    @Override
    public void setPublishId(String publishId) {
        this.mPublishId = publishId;
    }
    
}
