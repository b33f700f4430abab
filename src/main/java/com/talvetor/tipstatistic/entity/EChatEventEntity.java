/*
 * Turns one chat event into a single query-style string and hands it to HttpTool.upLoaddate. The
 * "pdata=" part joins the device, OS, OS version, app version, token and uuid values, each
 * followed by "~|~", and ends with the resource type 3. The "data=" part is a "^|^"-separated
 * block holding the time, the monitor point and the JSON message. Token, monitor point and message
 * must be set before upload is called for them to appear.
 */
package com.talvetor.tipstatistic.entity;

import com.talvetor.tipstatistic.http.HttpTool;

import org.json.JSONObject;

/**
 * 沟通事件
 *
 */
public class EChatEventEntity extends EventEntity {

    public final static int RESOURCE_TYPE = 3;

    public static final String server = "http://apptrack.analytics.example/blank.gif";
    public static final String common_key = "pdata=";
    public static final String common_space = "~|~";
    public static final String private_key = "data=";
    public static final String private_space = "^|^";

    private String token = null;
    private String monitorPoint = null;
    private JSONObject object = null;

    @Override
    public void upload() {
        // The data block has eight slots: the time, four empty slots, the monitor point, one more
        // empty slot, then the message. With time T, point P and message M it reads
        // "data=T^|^^|^^|^^|^^|^P^|^^|^M".
        StringBuffer sbf = new StringBuffer();
        sbf.append(common_key);
        sbf.append(getDeviceid());
        sbf.append(common_space);

        sbf.append(getOs());
        sbf.append(common_space);

        sbf.append(getOsversion());
        sbf.append(common_space);

        sbf.append(getVersion());
        sbf.append(common_space);

        // The token starts as null, and StringBuffer.append writes a null String as the text null.
        sbf.append(getToken());
        sbf.append(common_space);

        sbf.append(getUuid());
        sbf.append(common_space);

        sbf.append(RESOURCE_TYPE);
        sbf.append("&");
        sbf.append(private_key);

        sbf.append(getTime());
        sbf.append(private_space);

        sbf.append(private_space);

        sbf.append(private_space);

        sbf.append(private_space);

        sbf.append(private_space);

        sbf.append(getMonitorPoint());
        sbf.append(private_space);

        sbf.append(private_space);

        //其他数据
        sbf.append(getMsg());

        HttpTool.upLoaddate(sbf.toString());
    }

    /**
     * Read on each call, so the time sent is the moment upload runs, not when the fields were set.
     */
    public long getTime() {
        return System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMonitorPoint() {
        return monitorPoint;
    }

    public void setMonitorPoint(String monitorPoint) {
        this.monitorPoint = monitorPoint;
    }


    public String getMsg() {

        // With no JSON object set, the message slot is empty rather than the text null.
        return object == null ? "" : object.toString();
    }

    public void setMsg(JSONObject object) {
        this.object = object;
    }

}
