/*
 * Sends a click event in the same encoded key=value format as TPageEventEntity, reusing all of its
 * fields and setters. The fields differ only in that click_event replaces refer_url and pv_seq is
 * left out. The whole "|"-joined record is URL-encoded as the pdata value, and the message is
 * appended as the data value. Both go to the endpoint held in TPageEventEntity.server.
 */
package com.talvetor.tipstatistic.entity;

import com.talvetor.tipstatistic.http.HttpTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 界面处理事件(用户的一些操作)
 *
 */
public class TOperateEventEntity extends TPageEventEntity {

    //标识
    private String clickCode;

    public String getClickCode() {
        return clickCode;
    }

    public void setClickCode(String clickCode) {
        this.clickCode = clickCode;
    }

    /**
     * Overrides the page upload completely. The clickCode set beforehand is the only value this
     * class adds.
     */
    @Override
    public void upload() {
        //uuid|user_id|client|osv|device_id|app_ver|app_type|device|net_type|report_time|click_event|url|lon|lat|pv_sid|st_time|uid_cat|channel|tk
        StringBuffer sb = new StringBuffer();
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

        sb.append("app_type=");
        sb.append("1");
        sb.append("|");

        sb.append("device=");
        sb.append(getDeviceName());
        sb.append("|");

        sb.append("net_type=");
        sb.append(getNetType());
        sb.append("|");

        sb.append("report_time=");
        // report_time comes from setVisitetime in PageEventEntity and is 0 if it was never set.
        sb.append(getVisitetime());
        sb.append("|");

        // This pair takes the place of refer_url in the page format, and the page name still fills
        // url.
        sb.append("click_event=");
        sb.append(getClickCode());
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
            // Encoding the joined text turns "|" and "=" into percent escapes, so the whole record
            // travels as one pdata parameter.
            String paramUrl = URLEncoder.encode(sb.toString(), "utf-8");
            String msg = getMsg();
            // A non-empty message is encoded. An empty one is sent as is, and a null one becomes
            // the text null through string concatenation.
            if (msg != null && msg.length() > 0) {
                msg = URLEncoder.encode(getMsg(), "utf-8");
            }
            // server here resolves to the static TPageEventEntity.server, so assigning that field
            // redirects both classes.
            HttpTool.upLoaddate(common_key + paramUrl + "&data=" + msg, server);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


}
