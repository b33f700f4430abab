/*
 * Sends a page view as one URL-encoded record of "key=value" pairs joined by "|", followed by a
 * separate message parameter. The fields inherited from PageEventEntity, such as token, visit time
 * and page names, are combined with the location, network, device and session fields declared
 * here. upload builds the record in a fixed key order, encodes it as UTF-8, prefixes it with
 * "pdata=" and sends it with HttpTool.upLoaddate to the static server address. TOperateEventEntity
 * follows the same path with a slightly different key set.
 */
package com.talvetor.tipstatistic.entity;

import com.talvetor.tipstatistic.http.HttpTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 页面事件
 *
 */
public class TPageEventEntity extends PageEventEntity {
    // A setting: the tracking endpoint, the backend stand-in on this machine.
    public static String server = "http://127.0.0.1:8090/trackapp/blank.gif";

    /**
     * Free text sent as the data parameter, URL-encoded separately from the record.
     */
    private String msg;
    /**
     * The session fields are stored as strings, so pv_sid, pv_seq and the visit start time are
     * sent exactly as the caller formatted them.
     */
    private String pv_sid;
    private String pv_seq;
    private String currentVisitTime;
    /**
     * Only unionLoginType starts as "". Every other field here starts as null and is written as
     * the text null in the record until it is set.
     */
    private String unionLoginType = "";
    private String appChannel;
    private String lat;
    private String lon;
    private String netType;
    private String deviceName;
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getCurrentVisitTime() {
        return currentVisitTime;
    }

    public void setCurrentVisitTime(String currentVisitTime) {
        this.currentVisitTime = currentVisitTime;
    }

    public String getUnionLoginType() {
        return unionLoginType;
    }

    public void setUnionLoginType(String unionLoginType) {
        this.unionLoginType = unionLoginType;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getPv_sid() {
        return pv_sid;
    }

    public void setPv_sid(String pv_sid) {
        this.pv_sid = pv_sid;
    }

    public String getPv_seq() {
        return pv_seq;
    }

    public void setPv_seq(String pv_seq) {
        this.pv_seq = pv_seq;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void upload() {
        //uuid|user_id|client|osv|device_id|app_ver|app_type|device|net_type|report_time|refer_url|url|lon|lat|pv_sid|pv_seq|st_time|uid_cat|channel|tk
        StringBuffer sb = new StringBuffer();
        // Each pair is written as "key=" plus its value, followed by "|" except the last, e.g.
        // "uuid=U|user_id=7|...|tk=" when the token is left empty.
        sb.append("uuid=");
        sb.append(getUuid());
        sb.append("|");

        sb.append("user_id=");
        sb.append(getUser_id());
        sb.append("|");

        sb.append("client=");
        sb.append(getOs());
        sb.append("|");

        sb.append("osv=");
        sb.append(getOsversion());
        sb.append("|");

        sb.append("device_id=");
        sb.append(getDeviceid());
        sb.append("|");

        sb.append("app_ver=");
        sb.append(getVersion());
        sb.append("|");

        // app_type is fixed at "1" for every record this class sends.
        sb.append("app_type=");
        sb.append("1");
        sb.append("|");

        sb.append("device=");
        sb.append(getDeviceName());
        sb.append("|");

        sb.append("net_type=");
        sb.append(getNetType());
        sb.append("|");

        // report_time is the stored visit time from PageEventEntity, not the clock, so it is 0
        // unless setVisitetime was called.
        sb.append("report_time=");
        sb.append(getVisitetime());
        sb.append("|");

        sb.append("refer_url=");
        sb.append(getReferpagename());
        sb.append("|");

        sb.append("url=");
        sb.append(getPagename());
        sb.append("|");

        sb.append("lon=");
        sb.append(getLon());
        sb.append("|");

        sb.append("lat=");
        sb.append(getLat());
        sb.append("|");

        sb.append("pv_sid=");
        sb.append(getPv_sid());
        sb.append("|");

        // pv_seq appears only in this page format, and st_time follows it.
        sb.append("pv_seq=");
        sb.append(getPv_seq());
        sb.append("|");


        sb.append("st_time=");
        sb.append(getCurrentVisitTime());
        sb.append("|");

        sb.append("uid_cat=");
        sb.append(getUnionLoginType());
        sb.append("|");

        sb.append("channel=");
        sb.append(getAppChannel());
        sb.append("|");

        sb.append("tk=");
        sb.append(getToken());

        try {
            // URLEncoder escapes "|" as %7C and "=" as %3D, so separators inside the record cannot
            // be read as query syntax.
            String paramUrl = URLEncoder.encode(sb.toString(), "utf-8");
            String msg = getMsg();

            // Only a non-empty message is encoded. "" goes out as is, and null becomes the text
            // null when concatenated.
            if (msg != null && msg.length() > 0) {
                msg = URLEncoder.encode(getMsg(), "utf-8");
            }
            // The final string is "pdata=" plus the encoded record, then "&data=" plus the
            // message, sent to the class's server value.
            HttpTool.upLoaddate(common_key + paramUrl + "&data=" + msg, server);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only prints the
            // trace and nothing is sent.
            e.printStackTrace();
        }

    }


}
