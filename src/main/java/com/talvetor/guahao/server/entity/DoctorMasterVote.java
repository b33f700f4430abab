/*
 * Holds whether voting is allowed and a list of expert labels, both filled from a JSON object by
 * fromJson. fromJson returns the same instance. The label list is final and only appended to, so
 * repeated calls add to it.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加v专家评价
 */
public class DoctorMasterVote implements Serializable {

    private static final long serialVersionUID = 8925625452659736652L;

    private boolean mIsVote;

    private final List<ExpertLabel> mExpertLabels = new ArrayList<ExpertLabel>();

    public boolean isVote() {
        return mIsVote;
    }

    public void setVoteabel(boolean vote) {
        mIsVote = vote;
    }

    public List<ExpertLabel> getExpertLabels() {
        return mExpertLabels;
    }

    /**
     * "isVote" is required: getBoolean throws JSONException when it is missing or not a boolean.
     * "items" is optional: optJSONArray returns null when it is absent or not an array, and the
     * list then stays as it was.
     */
    public DoctorMasterVote fromJson(JSONObject obj) throws JSONException {
        setVoteabel(obj.getBoolean("isVote"));
        final JSONArray array = obj.optJSONArray("items");
        if (array != null) {
            final int len = array.length();
            for (int i = 0; i < len; i++) {
                final JSONObject item = array.getJSONObject(i);
                mExpertLabels.add(ExpertLabel.fromJson(item));
            }
        }

        return this;
    }
}
