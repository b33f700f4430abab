/*
 * Records one page visit and sends it as a single string through HttpTool.upLoaddate. The common
 * part joins the device, OS, OS version, app version, token and uuid values with "~|~" and ends
 * with the role "1". The data part holds the visit time, the referring page and the page name,
 * separated by "^|^". getUrlStr builds the same string without sending it. Subclasses in this
 * package reuse the setters and the "pdata=" key but replace the string format.
 */
package com.talvetor.tipstatistic.entity;

import com.talvetor.tipstatistic.http.HttpTool;

/**
 * 界面打开事件
 *
 */
public class PageEventEntity extends EventEntity {

    public static final String common_key = "pdata=";
    public static final String common_space = "~|~";
    public static final String private_key = "data=";
    public static final String private_space = "^|^";


    /**
     * Only the token defaults to "". The two page names start as null and go out as the text null
     * until they are set.
     */
    private String token = "";
    private long visitetime;
    //用户访问前进入的页面
    private String referpagename;
    //用户访问下一个页面的页面名
    private String pagename;

    private final static String ROLE_PAITENT = "1";
    private final static String ROLE_DOCTOR = "2";
    /**
     * Returns the stored value, which is 0 until setVisitetime is called. OperateEventEntity reads
     * the clock instead.
     */
    public long getVisitetime() {
        return visitetime;
    }

    public void setVisitetime(long visitetime) {
        this.visitetime = visitetime;
    }

    public String getReferpagename() {
        return referpagename;
    }

    public void setReferpagename(String referpagename) {
        this.referpagename = referpagename;
    }

    public String getPagename() {
        return pagename;
    }

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void upload() {
        // With refer page "A", page "B" and time 5, the data part reads "data=5^|^A^|^B".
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
        sb.append(ROLE_PAITENT);
        sb.append("&");
        sb.append(private_key);
        sb.append(getVisitetime());
        sb.append(private_space);

        sb.append(getReferpagename());
        sb.append(private_space);

        // The page name is the last slot, so no separator follows it.
        sb.append(getPagename());

        HttpTool.upLoaddate(sb.toString());

    }
    /**
     * Builds exactly the same text as upload but returns it instead of sending it. The two methods
     * must be changed together to keep one format.
     */
    public String getUrlStr(){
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
        sb.append(ROLE_PAITENT);
        sb.append("&");
        sb.append(private_key);
        sb.append(getVisitetime());
        sb.append(private_space);

        sb.append(getReferpagename());
        sb.append(private_space);

        sb.append(getPagename());
        return sb.toString();
    }
}
