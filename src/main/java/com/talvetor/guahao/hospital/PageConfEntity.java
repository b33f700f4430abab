/*
 * Serializable holder for one page or module configuration entry, built from a JSON object by
 * parseJson.
 */
package com.talvetor.guahao.hospital;

import java.io.Serializable;

import org.json.JSONObject;

public class PageConfEntity implements Serializable {
    private static final long serialVersionUID = -453518509087369444L;

    public String moduleCode;
    public String title;
    public String subtitle;
    public String icon;
    public String url;
    public String isNeedLogin;
    public String sort;
    public String isOpen;


    /**
     * Missing keys fall back to "" for the text fields, "1" for isNeedLogin and isOpen, and "0"
     * for sort. Every value stays a String, so callers must parse the flags and the sort order
     * themselves.
     */
    public static PageConfEntity parseJson(JSONObject json) {
        PageConfEntity pageConf = new PageConfEntity();
        pageConf.moduleCode = json.optString("moduleCode", "");
        pageConf.title = json.optString("title", "");
        pageConf.subtitle = json.optString("subtitle", "");
        pageConf.icon = json.optString("icon", "");
        pageConf.url = json.optString("url", "");
        pageConf.isNeedLogin = json.optString("isNeedLogin", "1");
        pageConf.sort = json.optString("sort", "0");
        pageConf.isOpen = json.optString("isOpen", "1");
        return pageConf;
    }
}
