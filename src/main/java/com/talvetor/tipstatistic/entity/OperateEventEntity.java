/*
 * Records one user operation and sends it through HttpTool.upLoaddate as a single string. The
 * common part joins the device and session values, ending with the role "1". The data part joins
 * the current time, the from page, the to page, es, the module, the action, lt and the message,
 * separated by "^|^". Setters only fill fields, and nothing is sent until upload builds the string
 * in this fixed order.
 */
package com.talvetor.tipstatistic.entity;

import com.talvetor.tipstatistic.http.HttpTool;

/**
 * 界面处理事件(用户的一些操作)
 *
 */
public class OperateEventEntity extends EventEntity {
    public static final String server = "http://apptrack.analytics.example/blank.gif";
    public static final String common_key = "pdata=";
    public static final String common_space = "~|~";
    public static final String private_key = "data=";
    public static final String private_space = "^|^";


    /**
     * The string fields start as "" so unset slots go out empty instead of as the text null. A
     * setter given null still prints null.
     */
    private String token = "";
    /**
     * upload reads the clock through getVisitetime, so this field does not affect what is sent.
     */
    private long visitetime;
    //用户访问前进入的页面
    private String from = "";
    //用户访问下一个页面的页面名
    private String to = "";
    private String es ="";
    //所属模块
    private String mod = "";
    //操作动作
    private String action = "";

    /**
     * lt goes out as "1" unless setLt changes it.
     */
    private String lt = "1";
    //消息说明
    private String msg = "";



    private final static String ROLE_PAITENT = "1";
    private final static String ROLE_DOCTOR = "2";
    /**
     * Returns the clock on every call, so each upload is stamped with the time it runs.
     */
    public long getVisitetime() {
//		这里取系统当前时间
        return System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getEs() {
        return es;
    }

    public void setEs(String es) {
        this.es = es;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLt() {

        return lt;
    }

    public void setLt(String lt) {

        this.lt = lt;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void upload() {
        // With only from "A" and to "B" set, the data part reads "data=T^|^A^|^B^|^^|^^|^^|^1^|^"
        // with T the current time.
        StringBuffer sb = new StringBuffer();
        sb.append(common_key);

        sb.append(getDeviceid());
        sb.append(common_space);

        sb.append(getOs());
        sb.append(common_space);

        sb.append(getOsversion());
        sb.append(common_space);

        sb.append(getVersion());
        sb.append(common_space);

        sb.append(getToken());
        sb.append(common_space);

        sb.append(getUuid());
        sb.append(common_space);
        // The role slot is the constant "1" in this class, whatever user sent the event.
        sb.append(ROLE_PAITENT);
        sb.append("&");
        // Seven "^|^" separators follow, giving eight data slots. A value that itself contains
        // "^|^" would shift every later slot.
        sb.append(private_key);

        sb.append(getVisitetime());
        sb.append(private_space);

        sb.append(getFrom());
        sb.append(private_space);

        sb.append(getTo());
        sb.append(private_space);

        sb.append(getEs());
        sb.append(private_space);

        sb.append(getMod());
        sb.append(private_space);

        sb.append(getAction());
        sb.append(private_space);

        sb.append(getLt());
        sb.append(private_space);

        // The message is the last slot and has no separator after it.
        sb.append(getMsg());


        HttpTool.upLoaddate(sb.toString());
    }


}
