/*
 * Holds the connection and session details for one video consultation room. parseJSON fills it
 * from a server JSON object, and the getters then read the values back. Every field except the
 * serialization id is plain data with a matching getter and setter, so the entity has no behaviour
 * beyond parsing. Because it is Serializable, an instance can be written and restored as a whole
 * by Java serialization.
 */
package com.talvetor.guahao.video;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 数据分装实体
 *
 */
public class MeetingEntity implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized under the old id fail to
     * deserialize into this class.
     */
    private static final long serialVersionUID = -7918490469387568259L;
    // 视频服务器地址
    private String serverIp;
    // 视频服务器端口
    private String serverPort;
    // 视频诊室编号
    private String siteId;
    // 视频诊室名称
    private String siteName;
    // 会议ID
    private String meetingId;
    // 会议密钥
    private String meetingKey;
    // 用户绑定线路的编号
    private String userSequenceId;
    // 会议的ActiveX下载地址
    private String activeXUrl;
    // 患者进入视频诊室最早排除时间与当前时间的时间差，单位毫秒数
    private long countDown;
    // 指定医生与患者进入视频诊室的初始密码
    private String meetingPassword;
    //咨询时间
    private int consultTotalTime;
    //医生用户ID和患者用户ID
    private long userId;
    private String userName;
    /**
     * Kept as the raw string from the JSON; nothing here parses its contents.
     */
    private String meetingConfig;

    /**
     * Overwrites every field of this instance from json and returns this same object, so new
     * MeetingEntity().parseJSON(json) both builds and fills an entity. Missing string keys become
     * empty strings rather than null, because optString with no fallback returns "". A null json
     * throws NullPointerException on the first read.
     */
    public MeetingEntity parseJSON(JSONObject json) {
        MeetingEntity entity = this;
        entity.serverIp = json.optString("serverIp");
        entity.serverPort = json.optString("serverPort");
        entity.siteId = json.optString("siteId");
        entity.siteName = json.optString("siteName");
        entity.meetingId = json.optString("meetingId");
        entity.meetingKey = json.optString("meetingKey");
        entity.userSequenceId = json.optString("userSequenceId");
        entity.activeXUrl = json.optString("activeXUrl");
        // A missing or non-numeric countDown yields -1, which stays distinguishable from a real
        // difference of 0 ms; treat -1 as absent before using the value as a delay.
        entity.countDown = json.optLong("countDown", -1);
        entity.meetingPassword = json.optString("meetingPassword");
        // consultTotalTime and userId fall back to 0 when absent, so a zero here cannot be told
        // apart from a missing key.
        entity.consultTotalTime = json.optInt("consultTotalTime", 0);
        entity.userId = json.optLong("userId", 0);
        entity.userName = json.optString("userName");
        entity.meetingConfig = json.optString("meetingConfig");
        return entity;

    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingKey() {
        return meetingKey;
    }

    public void setMeetingKey(String meetingKey) {
        this.meetingKey = meetingKey;
    }

    public String getUserSequenceId() {
        return userSequenceId;
    }

    public void setUserSequenceId(String userSequenceId) {
        this.userSequenceId = userSequenceId;
    }

    public String getActiveXUrl() {
        return activeXUrl;
    }

    public void setActiveXUrl(String activeXUrl) {
        this.activeXUrl = activeXUrl;
    }

    public long getCountDown() {
        return countDown;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    public String getMeetingPassword() {
        return meetingPassword;
    }

    public void setMeetingPassword(String meetingPassword) {
        this.meetingPassword = meetingPassword;
    }

    public int getConsultTotalTime() {
        return consultTotalTime;
    }

    public void setConsultTotalTime(int consultTotalTime) {
        this.consultTotalTime = consultTotalTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMeetingConfig() {
        return meetingConfig;
    }

    public void setMeetingConfig(String meetingConfig) {
        this.meetingConfig = meetingConfig;
    }

}
