/*
 * Wraps one waiting-queue record read from a JSONObject: the constructor copies eight string
 * values out of the JSON, and plain getters and setters expose them afterwards. Every field stays
 * a String, including number-like ones such as mySeq, currentSeq and waitingNum, so callers must
 * parse them before doing arithmetic or comparisons.
 */
package com.talvetor.guahao.server.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitingDocEntity {
    // "mySeq" : "4",
    // "currentSeq" : "2",
    // "state" : "2",
    // "predictTime" : "12:22",
    // "waitingNum" : "2",
    // "waitingRoomAddress" : "门诊一楼候诊室C区"
    private String mySeq;// 我的号码
    private String name;// 姓名
    private String currentSeq;// 当前就诊号
    private String state;// 状态
    private String predictTime;// 预计时间
    private String waitingNum;// 候诊人数
    private String waitingRoomAddress;// 候诊室地址
    private String departName;

    /**
     * Uses getString for every key, so a missing key makes org.json throw JSONException and no
     * object is created. The JSON key deptName fills departName, the only field whose key differs
     * from its own name.
     */
    public WaitingDocEntity(JSONObject json) throws JSONException {
        this.setMySeq(json.getString("mySeq"));
        this.setName(json.getString("name"));
        this.setCurrentSeq(json.getString("currentSeq"));
        this.setState(json.getString("state"));
        this.setPredictTime(json.getString("predictTime"));
        this.setWaitingNum(json.getString("waitingNum"));
        this.setWaitingRoomAddress(json.getString("waitingRoomAddress"));
        this.setDepartName(json.getString("deptName"));
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getMySeq() {
        return mySeq;
    }

    public void setMySeq(String mySeq) {
        this.mySeq = mySeq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrentSeq() {
        return currentSeq;
    }

    public void setCurrentSeq(String currentSeq) {
        this.currentSeq = currentSeq;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPredictTime() {
        return predictTime;
    }

    public void setPredictTime(String predictTime) {
        this.predictTime = predictTime;
    }

    public String getWaitingNum() {
        return waitingNum;
    }

    public void setWaitingNum(String waitingNum) {
        this.waitingNum = waitingNum;
    }

    public String getWaitingRoomAddress() {
        return waitingRoomAddress;
    }

    public void setWaitingRoomAddress(String waitingRoomAddress) {
        this.waitingRoomAddress = waitingRoomAddress;
    }

}
