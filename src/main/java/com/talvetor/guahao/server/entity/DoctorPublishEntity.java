/*
 * Holds one item published by a doctor: text, modification time, type, id, an optional linked
 * article and image paths. fromJson fills it from a JSON object. Every scalar key is optional. For
 * example, an empty JSON object gives empty strings everywhere and an article id of -1.
 * DoctorTrendsEntity extends this class, runs this fromJson first and then reads its own keys.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorPublishEntity implements Serializable{

    private static final long serialVersionUID = 5419746611491505386L;
    
    private String content;
    /**
     * Kept as the raw string from JSON; nothing here parses it as a date.
     */
    private String gmtModified;
    /**
     * Final; the getter returns this live list. fromJson only appends, so a second call adds the
     * images again.
     */
    private final List<String> imagePathList = new ArrayList<String>();
    private String publishType; //资讯类型
    private String publishId;
    private long expertArticleId;
    private String expertArticleUrl;
    private String expertArticleTitle;
    

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public List<String> getImagePathList() {
        return imagePathList;
    }
    
    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }
    
    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public long getExpertArticleId() {
        return expertArticleId;
    }

    public void setExpertArticleId(long expertArticleId) {
        this.expertArticleId = expertArticleId;
    }
    
    public String getExpertArticleUrl() {
        return expertArticleUrl;
    }

    public void setExpertArticleUrl(String expertArticleUrl) {
        this.expertArticleUrl = expertArticleUrl;
    }
    
    public String getExpertArticleTitle() {
        return expertArticleTitle;
    }

    public void setExpertArticleTitle(String expertArticleTitle) {
        this.expertArticleTitle = expertArticleTitle;
    }
    
    /**
     * Returns this, so a subclass override can chain the call and return its own type.
     */
    public DoctorPublishEntity fromJson(JSONObject obj) throws JSONException {
        // Fields are assigned directly so that overridden setters in subclasses are not invoked
        content = obj.optString("content", "");
        gmtModified = obj.optString("gmtModified", "");
        publishType = obj.optString("publishType", "");
        // This writes the field of this class directly. A subclass that overrides getPublishId, as
        // DoctorTrendsEntity does, returns its own field instead of this one.
        publishId = obj.optString("publishId","");
        // -1 is stored when the key is missing or its value cannot be read as a number.
        expertArticleId = obj.optLong("expertArticleId",-1L);
        expertArticleUrl = obj.optString("expertArticleUrl","");
        expertArticleTitle = obj.optString("expertArticleTitle","");

        // An absent key and a JSON null both skip the loop. Otherwise each string is appended in
        // array order.
        if (!obj.isNull("imagePathList")) {
            final JSONArray array = obj.getJSONArray("imagePathList");
            for (int i = 0; i < array.length(); i++) {
                final String item = array.getString(i);
                imagePathList.add(item);
            }
        }
        
        return this;
    }


}
