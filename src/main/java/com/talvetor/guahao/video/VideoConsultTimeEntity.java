/*
 * Carries the two timing values of a video consultation, built from a JSON object by the static
 * parse method.
 */
package com.talvetor.guahao.video;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频咨询实体类
 */
public class VideoConsultTimeEntity implements Serializable {

    private static final long serialVersionUID = -3227114873078113971L;

    /**
     * 会诊进入总时间（分钟）
     */
    private int consultTotalTime;
    /**
     * 如果在当前时间就不需要描述信息，如果小于当前时间需要 描述：医生或患者此次进入视频咨询的时间，这个时间距离现在已经过去${countDown}毫秒
     */
    private long countDown;

    public long getCountDown() {
        return countDown;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    /**
     * 会诊进入总时间（分钟）
     */
    public int getConsultTotalTime() {
        return consultTotalTime;
    }

    public void setConsultTotalTime(int consultTotalTime) {
        this.consultTotalTime = consultTotalTime;
    }

    /**
     * Missing keys never throw here. countDown falls back to -1, so an absent value differs from 0
     * ms, and consultTotalTime falls back to 0 through optInt's default. A null json throws
     * NullPointerException.
     */
    public static VideoConsultTimeEntity parseVideoConsultTimeEntity(
            JSONObject json) throws JSONException {

        VideoConsultTimeEntity entity = new VideoConsultTimeEntity();

        entity.setCountDown(json.optLong("countDown", -1));
        entity.setConsultTotalTime(json.optInt("consultTotalTime"));
        return entity;

    }
}
