/*
 * Holds one label: an id, a name and a vote count. A label is built either with the constructor or
 * with the static fromJson, which DoctorHomePageEntity and DoctorMasterVote call for each element
 * of their JSON arrays.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家标签
 */
public class ExpertLabel implements Serializable {

    private static final long serialVersionUID = -606448521919005855L;

    private String diseaseId;
    private String diseaseName;
    private int votes;

    /**
     * Stores the values through the setters, so any later logic added to a setter also applies at
     * construction.
     */
    public ExpertLabel(String id, String name, int votes) {
        setId(id);
        setName(name);
        setVoteCount(votes);
    }

    /**
     * All three keys are required: a missing or unconvertible value throws JSONException and no
     * label is made. The JSON key "commentNum" becomes the vote count.
     */
    public static ExpertLabel fromJson(JSONObject obj) throws JSONException {
        return new ExpertLabel(obj.getString("diseaseId"), obj.getString("diseaseName"),
                obj.getInt("commentNum"));
    }

    /**
     * 
     * @return 标签ID
     */
    public String getId() {
        return diseaseId;
    }

    /**
     * 
     * @param id 标签ID
     */
    public void setId(String id) {
        this.diseaseId = id;
    }

    /**
     * 
     * @return 标签名
     */
    public String getName() {
        return diseaseName;
    }

    public void setName(String name) {
        this.diseaseName = name;
    }

    /**
     * 
     * @return 支持人数
     */
    public int getVoteCount() {
        return votes;
    }

    public void setVoteCount(int votes) {
        this.votes = votes;
    }
}
